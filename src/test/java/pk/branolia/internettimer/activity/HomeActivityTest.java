/*
 * Robolectric tests of HomeActivity with a BackendRule backend. They cover starting and stopping a
 * timer, with the service built by hand so its broadcasts reach the screen, and rejected minutes.
 * They also cover the menu's four screens and the exit path with its ad dialog, plain finish or
 * share screen.
 */
package pk.branolia.internettimer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pk.branolia.internettimer.TestSupport.idle;
import static pk.branolia.internettimer.TestSupport.nextStartedService;
import static pk.branolia.internettimer.TestSupport.text;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pk.branolia.internettimer.BackendRule;
import pk.branolia.internettimer.library.Constants;
import pk.branolia.internettimer.library.InternetNotificationService;
import pk.branolia.internettimer.model.TimerModel;
import pk.branolia.internettimer.vo.TimerVO;
import pk.wiseapps.internettimer.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	Application app = RuntimeEnvironment.getApplication();

	/**
	 * HomeActivity.timerResponce and Constants.STARTCLICK are static and outlive each test, so
	 * both are cleared before every test.
	 */
	@Before
	public void reset() {
		Constants.STARTCLICK = false;
		HomeActivity.timerResponce = null;
	}

	private HomeActivity launch() {
		// Built with the package's launcher intent, the way the device opens the app.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
	}

	private void start(HomeActivity home, String minutes) {
		((EditText) home.findViewById(R.id.eMinutes)).setText(minutes);
		home.findViewById(R.id.bStart).performClick();
	}

	@Test
	public void startCountsDownOnScreenAndStopStoresTheStopTime() {
		HomeActivity home = launch();
		assertTrue(home.getSupportActionBar().isShowing());
		start(home, "1");

		TimerVO timer = new TimerModel(app).getDurations();
		assertEquals("60000", timer.getDuration());
		assertEquals("0", timer.getStopTime());
		assertTrue(Constants.STARTCLICK);
		// Robolectric only records startService, so the service is created and started by hand
		// next, which also gives HomeActivity its timerResponce.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(InternetNotificationService.class.getName(), service.getComponent().getClassName());

		Robolectric.buildService(InternetNotificationService.class, service).create().startCommand(0, 1);
		// Five seconds into a 60000 ms timer about 55 seconds remain, so the text starts
		// "00:00:5".
		idle(5);
		TextView timeLeft = (TextView) home.findViewById(R.id.txtTimeLeft);
		assertTrue(text(timeLeft).startsWith("00:00:5"));

		home.findViewById(R.id.bStop).performClick();
		assertNotEquals("0", new TimerModel(app).getDurations().getStopTime());
		// HomeActivity never clears STARTCLICK itself, so this assertion rests on what stopTimer
		// does.
		assertFalse(Constants.STARTCLICK);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service's notification with id 1 is expected to be gone once the countdown stops.
		assertNull(shadowOf(nm).getNotification(1));
		idle(60);
		// Sixty more seconds would pass the timer's end; the text staying "00:00:00" shows no
		// later broadcast changed it.
		assertEquals("00:00:00", text(timeLeft));
	}

	@Test
	public void emptyOrZeroMinutesStartNothing() {
		HomeActivity home = launch();
		for (String minutes : new String[]{"", "0"}) {
			start(home, minutes);
			assertEquals("Please enter the minutes", ShadowToast.getTextOfLatestToast());
		}
		// With nothing stored, getDurations still returns a TimerVO, whose duration reads null.
		assertNull(new TimerModel(app).getDurations().getDuration());
		assertNull(nextStartedService());
		assertFalse(Constants.STARTCLICK);
	}

	@Test
	public void moreMenuOpensLogSettingsFeedbackAndShare() {
		HomeActivity home = launch();
		int[] items = {R.id.menuLog, R.id.menuSettings, R.id.menuFeedback, R.id.menuShare};
		Class<?>[] screens = {LogActivity.class, SettingsActivity.class, FeedbackActivity.class, ShareAppDialog.class};
		for (int i = 0; i < items.length; i++) {
			shadowOf(home).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// Inflating into a fresh MenuBuilder checks that the four items sit in the submenu of
		// R.id.More.
		MenuBuilder menu = new MenuBuilder(home);
		home.onCreateOptionsMenu(menu);
		assertEquals(items.length, menu.findItem(R.id.More).getSubMenu().size());
	}

	@Test
	public void leavingWithCustomAdsShowsTheAdDialog() throws Exception {
		// With SHARE_DIALOG off and CUSTOM_ADS at its default, back takes the custom ad path.
		Constants.SHARE_DIALOG = false;
		// Each pair is an ad link and the store label the dialog is expected to pick for it.
		String[][] stores = {{"samsungapps://ProductDetail/x", "GET FROM GALAXY APPS"}, {"https://example.com/app", "GET FROM GOOGLE PLAY"}};
		for (String[] store : stores) {
			backend.ad("{\"notifications\":[{\"title\":\"Sample\",\"downloads\":\"500\",\"link\":\"" + store[0] + "\"}]}");
			HomeActivity home = launch();
			home.onBackPressed();
			backend.runTasks();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("Sample", text((TextView) dialog.findViewById(R.id.txtAppName)));
			// The downloads value "500" is expected to show as "500 Download".
			assertEquals("500 Download", text((TextView) dialog.findViewById(R.id.txtAppDownloads)));
			assertEquals(store[1], text((TextView) dialog.findViewById(R.id.txtPlayStore)));

			dialog.findViewById(R.id.layoutPlayStore).performClick();
			assertEquals(store[0], shadowOf(app).getNextStartedActivity().getDataString());
			// Opening the store link keeps the screen open; only the dialog's Exit finishes it.
			assertFalse(home.isFinishing());
			dialog.findViewById(R.id.txtExit).performClick();
			assertTrue(home.isFinishing());
		}
	}

	@Test
	public void leavingWithNoAdFinishesAndWithTheShareDialogSharesFirst() {
		// The backend still serves the empty ad JSON set by the rule, so processFinish finds no ad
		// and finishes.
		Constants.SHARE_DIALOG = false;
		HomeActivity home = launch();
		home.onBackPressed();
		backend.runTasks();
		assertTrue(home.isFinishing());

		// With custom ads off and the share switch on, back starts ShareAppDialog and finishes in
		// the same call, with no task to run.
		Constants.CUSTOM_ADS = false;
		Constants.SHARE_DIALOG = true;
		home = launch();
		home.onBackPressed();
		Intent share = shadowOf(home).getNextStartedActivity();
		assertEquals(ShareAppDialog.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringExtra("message").length() > 0);
		assertTrue(home.isFinishing());
	}
}
