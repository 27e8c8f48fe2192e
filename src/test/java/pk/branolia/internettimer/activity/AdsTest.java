/*
 * Robolectric tests of the bottom ad on the Log, Settings and Feedback screens, each opened with
 * its ad fetch run to the end. With the default switches the Google banner is expected to hide
 * when it gets no ad, and each screen sends one analytics hit. With Constants.BOTTOM_ADS off, the
 * screens show the backend's custom HTML or image banner, whose click opens the ad's link.
 */
package pk.branolia.internettimer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pk.branolia.internettimer.TestSupport.idle;
import static pk.branolia.internettimer.TestSupport.waitFor;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.analytics.Tracker;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pk.branolia.internettimer.BackendRule;
import pk.branolia.internettimer.library.Constants;
import pk.branolia.internettimer.library.InternetTimerApplication;
import pk.wiseapps.internettimer.R;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Rule
	public BackendRule backend = new BackendRule();

	static final List<Class<? extends Activity>> SCREENS =
			Arrays.asList(LogActivity.class, SettingsActivity.class, FeedbackActivity.class);

	/**
	 * setup takes the activity through resume, which queues the ad request; runTasks then sends it
	 * and delivers the reply before the test looks at the views.
	 */
	private Activity open(Class<? extends Activity> screen) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		backend.runTasks();
		return activity;
	}

	@Test
	public void googleBannerHidesOnNoFillAndEachScreenSendsAScreenView() {
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = open(screen);
			// Two seconds of looper time let delayed main-thread work run before the banner's
			// visibility is checked.
			idle(2);
			assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		}
		Tracker tracker = ((InternetTimerApplication) RuntimeEnvironment.getApplication())
				.getTracker(InternetTimerApplication.TrackerName.APP_TRACKER);
		// One hit is expected per opened screen.
		assertEquals(SCREENS.size(), tracker.hits.size());
		assertEquals("playstore", tracker.hits.get(0).get("&cd1"));
	}

	@Test
	public void htmlBannerOpensItsLinkAndCloses() throws Exception {
		Constants.BOTTOM_ADS = false;
		backend.ad("{\"notifications\":[{\"messageHTML\":\"<b>Try</b>\",\"link\":\"https://example.com/app\"}]}");
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = open(screen);
			View parent = activity.findViewById(R.id.customAdParent);
			assertEquals(View.VISIBLE, parent.getVisibility());
			WebView html = (WebView) activity.findViewById(R.id.customHtmlAd);
			// The ad's HTML is expected to reach the WebView as data, unchanged.
			assertEquals("<b>Try</b>", shadowOf(html).getLastLoadDataWithBaseURL().data);

			html.performClick();
			assertEquals("https://example.com/app", shadowOf(activity).getNextStartedActivity().getDataString());
			activity.findViewById(R.id.customAdImageClose).performClick();
			assertEquals(View.GONE, parent.getVisibility());
		}
	}

	@Test
	public void imageBannerShowsOnceLoadedAndAnEmptyAnswerShowsNothing() throws Exception {
		Constants.BOTTOM_ADS = false;
		// The image sits beside ads.json, so the backend serves it at baseURL + "ad.png", the
		// address named in the ad JSON.
		Files.copy(Paths.get("src/main/res/drawable/ic_android.png"), backend.file("ad.png").toPath());
		backend.ad("{\"notifications\":[{\"image\":\"" + Constants.baseURL + "ad.png\",\"link\":\"https://example.com/app\"}]}");
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = open(screen);
			View parent = activity.findViewById(R.id.customAdParent);
			// ImageLoader fetches the image on its own threads, not through the held AsyncTasks,
			// so the test polls with waitFor instead of relying on runTasks.
			waitFor(() -> parent.getVisibility() == View.VISIBLE);
			activity.findViewById(R.id.customAdImage).performClick();
			assertEquals("https://example.com/app", shadowOf(activity).getNextStartedActivity().getDataString());
		}
		// An empty body holds no ad, and the banner is expected to stay hidden.
		backend.ad("");
		assertEquals(View.GONE, open(LogActivity.class).findViewById(R.id.customAdParent).getVisibility());
	}
}
