/*
 * Tests that the sound and vibration switches start on and that changes survive destroying the
 * activity and opening a new one.
 */
package pk.branolia.internettimer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pk.branolia.internettimer.TestSupport.text;

import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pk.wiseapps.internettimer.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void soundAndVibrationSwitchesPersistAcrossARestart() {
		ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = first.get();
		assertTrue(((CheckBox) settings.findViewById(R.id.ChkSound)).isChecked());
		assertEquals("On", text((TextView) settings.findViewById(R.id.txtVibrateDisc)));

		// Both the row layout and the checkbox toggle a switch; here sound flips through its row
		// and vibration through its box.
		settings.findViewById(R.id.layoutSound).performClick();
		settings.findViewById(R.id.ChkVibrate).performClick();
		assertEquals("Off", text((TextView) settings.findViewById(R.id.txtSoundDisc)));
		// The first instance is destroyed before the second is built, so the values the second
		// shows are not held by the first.
		first.pause().stop().destroy();

		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(((CheckBox) settings.findViewById(R.id.ChkSound)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.ChkVibrate)).isChecked());
		// The description follows the saved state on start, not only after a click.
		assertEquals("Off", text((TextView) settings.findViewById(R.id.txtVibrateDisc)));

		settings.findViewById(R.id.layoutVibrate).performClick();
		assertTrue(((CheckBox) settings.findViewById(R.id.ChkVibrate)).isChecked());
	}
}
