/*
 * Creates the Application object before any screen. Its onCreate gives the shared ImageLoader the
 * default configuration, and getTracker lazily creates and caches one analytics Tracker per
 * TrackerName, named after the enum constant.
 */
package pk.branolia.internettimer.library;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * Initialises ImageLoader once for every screen, and hands out one analytics Tracker per name.
 */
public class InternetTimerApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * synchronized covers the check-then-put on the HashMap, so two callers never create two
	 * trackers for the same name.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
		}
		return mTrackers.get(trackerId);
	}
}
