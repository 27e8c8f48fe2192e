/*
 * A single test checks the daily reminder that Constants schedules through AlarmManager. It reads
 * the alarm from Robolectric's ShadowAlarmManager, fires its PendingIntent by hand and expects
 * InternetNotificationService to start. It then changes the reminder preferences and expects no
 * new alarm.
 */
package pk.branolia.internettimer.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static pk.branolia.internettimer.TestSupport.idle;
import static pk.branolia.internettimer.TestSupport.nextStartedService;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	@Test
	public void reminderAlarmStartsTheServiceUnlessTurnedOff() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

		Constants.setReminderAlarm(app, "home");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// Calendar.getInstance uses the default time zone, so this means 10:00 local time.
		assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));

		// This fires the PendingIntent as the alarm manager would; idle(0) lets the queued start
		// run before it is checked.
		alarm.operation.send();
		idle(0);
		assertEquals(InternetNotificationService.class.getName(), nextStartedService());

		Constants.setReminderPreferences(app, -1, -1, 2);
		Constants.setReminderAlarm(app, "home");
		// getNextScheduledAlarm has already taken the first alarm off the shadow's list, so null
		// means the second call scheduled none.
		assertNull(alarms.getNextScheduledAlarm());
	}
}
