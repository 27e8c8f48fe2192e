/*
 * Cancels the notification posted with ID 2. It then opens the system share chooser with the app
 * name as the subject and, as the text, the "message" extra followed by this app's Play Store
 * link, and closes itself straight away.
 */
package pk.branolia.internettimer.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import pk.wiseapps.internettimer.R;

public class ShareAppDialog extends Activity {

	Context context;
	Intent startingIntent;
	String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before any content is set, which the window feature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;
		startingIntent = getIntent();
		// If the intent has no "message" extra, this is null and the concatenation below inserts
		// the text "null".
		message = startingIntent.getStringExtra("message");

		String ns = Context.NOTIFICATION_SERVICE;
		
		NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(ns);

		mNotificationManager.cancel(2);

		// create the share intent and start the share activity
		String appPackageName = getPackageName();

		// Any exception while building or launching the chooser is swallowed, and finish still
		// runs.
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)
					+ " - Android App");

			String sAux = "\n" + message + "\n\n";
			sAux = sAux + "https://play.google.com/store/apps/details?id="
					+ appPackageName + " \n\n";

			i.putExtra(Intent.EXTRA_TEXT, sAux);
			startActivity(Intent.createChooser(i, "choose one"));
		} catch (Exception e) {
		}

		// Finishing right after starting the chooser leaves no screen of this activity behind.
		finish();

	}
}
