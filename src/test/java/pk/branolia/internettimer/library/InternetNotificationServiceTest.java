/*
 * Robolectric tests that start InternetNotificationService directly and judge it only by what it
 * leaves behind: the notification with id 1 in the shadow NotificationManager, the "message"
 * extras of its Progress_update broadcasts, and the stop time read back through TimerModel. Each
 * test seeds a timer with addTimer, starts one command, then calls idle before asserting.
 * Constants.STARTCLICK and the default preferences are shared static or app state that the service
 * reads.
 */
package pk.branolia.internettimer.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pk.branolia.internettimer.TestSupport.addTimer;
import static pk.branolia.internettimer.TestSupport.idle;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pk.branolia.internettimer.model.TimerModel;

@RunWith(RobolectricTestRunner.class)
public class InternetNotificationServiceTest {

	Application app = RuntimeEnvironment.getApplication();
	NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Every Progress_update message in the order received; the tests read the first for the start
	 * of the countdown and the last for its end.
	 */
	List<String> progress = new ArrayList<String>();

	/**
	 * Runs before each test, so the receiver is already listening when startService sends its
	 * first broadcast.
	 */
	@Before
	public void listen() {
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				progress.add(intent.getStringExtra("message"));
			}
		}, new IntentFilter("Progress_update"));
	}

	private void startService() {
		Robolectric.buildService(InternetNotificationService.class).create().startCommand(0, 1);
	}

	/**
	 * Id 1 is the one the service posts under; null means nothing was posted, which the run-out
	 * test expects.
	 */
	private String notificationText() {
		Notification notification = shadowOf(nm).getNotification(1);
		return notification == null ? null : shadowOf(notification).getContentText().toString();
	}

	/**
	 * A finished run must change this from "0", while a timer that has already run out must leave
	 * it at "0".
	 */
	private String stopTime() {
		return new TimerModel(app).getDurations().getStopTime();
	}

	@Test
	public void countsDownThenFinishesWithSoundAndVibrationAndStoresTheStopTime() {
		Constants.STARTCLICK = true;
		addTimer(0, 3000, "0");
		startService();
		idle(1);
		// With 3000 ms to run, any remaining time from 3 s down to 0 s prints as "00:00:0x", so
		// only the prefix is fixed.
		assertTrue(notificationText().startsWith("Time Left: 00:00:0"));
		assertTrue(progress.get(0).startsWith("00:00:0"));

		idle(5);
		assertEquals("Timer finished", notificationText());
		Notification finished = shadowOf(nm).getNotification(1);
		assertNotNull(finished.sound);
		assertNotNull(finished.vibrate);
		assertEquals("00:00:00", progress.get(progress.size() - 1));
		assertNotEquals("0", stopTime());
		assertFalse(Constants.STARTCLICK);
	}

	@Test
	public void settingsTurnSoundAndVibrationOff() {
		// commit writes synchronously, so the service already sees both switches off when it
		// starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("ChkSound", false).putBoolean("ChkVibrate", false).commit();
		addTimer(0, 1000, "0");
		startService();
		idle(3);
		Notification finished = shadowOf(nm).getNotification(1);
		assertEquals("Timer finished", notificationText());
		assertNull(finished.sound);
		assertNull(finished.vibrate);
	}

	@Test
	public void resumesOnlyTheTimeLeft() {
		addTimer(30000, 60000, "0");
		startService();
		idle(1);
		// The bounds are compared as strings, which works because the format is zero-padded
		// "HH:MM:SS". With 30000 and 60000 the first message must fall in (00:00:25, 00:00:30], so
		// only the 30 s left are counted, not the whole minute.
		assertTrue(progress.get(0).compareTo("00:00:30") <= 0);
		assertTrue(progress.get(0).compareTo("00:00:25") > 0);
	}

	@Test
	public void aTimerThatHasRunOutIsNotCountedAgain() {
		// The first number exceeds the second, so there is no time left: even after idle(120)
		// nothing is posted or broadcast.
		addTimer(120000, 60000, "0");
		startService();
		idle(120);
		assertNull(notificationText());
		assertTrue(progress.isEmpty());
		assertEquals("0", stopTime());
	}
}
