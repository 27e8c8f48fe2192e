/*
 * Tests ShareAppDialog: opened with a "message" extra, it starts a chooser whose wrapped intent
 * carries that message and the app's store link in EXTRA_TEXT, then finishes at once.
 */
package pk.branolia.internettimer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pk.wiseapps.internettimer.R;

@RunWith(RobolectricTestRunner.class)
public class ShareAppDialogTest {

	@Test
	public void shareOpensAChooserWithTheMessageAndStoreLinkThenFinishes() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification with id 2 is posted first, so the test can check that the dialog cancels
		// it.
		nm.notify(2, new Notification.Builder(app).setSmallIcon(R.drawable.ic_quran).build());

		Intent share = new Intent(app, ShareAppDialog.class).putExtra("message", "Try this timer");
		ShareAppDialog dialog = Robolectric.buildActivity(ShareAppDialog.class, share).setup().get();

		// The chooser is the first activity the dialog starts; its EXTRA_INTENT holds the actual
		// share intent.
		Intent chooser = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Try this timer"));
		assertTrue(text.contains("https://play.google.com/store/apps/details?id=pk.wiseapps.internettimer"));
		// The dialog finishes during setup, so it never stays on screen.
		assertTrue(dialog.isFinishing());
		assertNull(shadowOf(nm).getNotification(2));
	}
}
