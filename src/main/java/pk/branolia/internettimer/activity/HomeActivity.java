/*
 * Runs the timer's main screen. Start checks the minutes, then stores a new timer row through
 * TimerModel holding the current time, a millisecond duration and stop time "0". It then sets
 * Constants.STARTCLICK and starts InternetNotificationService, whose "Progress_update" broadcasts
 * reach progressReceiver, which writes the remaining time into txtTimeLeft. Stop ends the
 * countdown through the static timerResponce and then saves the stop time. Going back may first
 * fetch a custom ad with MyAsyncTask; its reply comes back through processFinish, which shows the
 * ad dialog or finishes.
 */
package pk.branolia.internettimer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

import pk.wiseapps.internettimer.R;
import pk.branolia.internettimer.library.AsyncResponse;
import pk.branolia.internettimer.library.Constants;
import pk.branolia.internettimer.library.CustomAdDialog;
import pk.branolia.internettimer.library.InternetNotificationService;
import pk.branolia.internettimer.library.MyAsyncTask;
import pk.branolia.internettimer.library.TimerResponse;
import pk.branolia.internettimer.model.TimerModel;
import pk.branolia.internettimer.vo.TimerVO;

/**
 * Launcher screen: starts a timer of the given minutes, stops it, and shows the time left that
 * InternetNotificationService broadcasts as "Progress_update".
 */
public class HomeActivity extends SherlockActivity implements View.OnClickListener, AsyncResponse {

	/**
	 * Set by InternetNotificationService when it is created; Stop ends its countdown through it.
	 */
	public static TimerResponse timerResponce;

	EditText eMinutes;
	TextView txtTimeLeft;
	/**
	 * Handed to CustomAdDialog so that the ad's images are cached on disk.
	 */
	DisplayImageOptions options;

	/**
	 * The service sends the text ready to show under "message", so the receiver does no
	 * formatting. It stays registered from onCreate to onDestroy, so updates arrive even while
	 * this screen is in the background.
	 */
	BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			txtTimeLeft.setText(intent.getStringExtra("message"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_home);

		eMinutes = (EditText) findViewById(R.id.eMinutes);
		txtTimeLeft = (TextView) findViewById(R.id.txtTimeLeft);
		findViewById(R.id.bStart).setOnClickListener(this);
		findViewById(R.id.bStop).setOnClickListener(this);
		registerReceiver(progressReceiver, new IntentFilter("Progress_update"));

		options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(progressReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		TimerModel tm = new TimerModel(this);
		switch (v.getId()) {
		case R.id.bStart:
			String minutes = eMinutes.getText().toString();
			// The running check comes first, so a second Start while a timer runs only shows this
			// toast, whatever the field holds. The empty check comes before parseLong, so "" never
			// reaches it.
			if (Constants.STARTCLICK) {
				Toast.makeText(this, "The timer is already running", Toast.LENGTH_SHORT).show();
			} else if (minutes.equals("") || Long.parseLong(minutes) == 0) {
				Toast.makeText(this, "Please enter the minutes", Toast.LENGTH_SHORT).show();
			} else {
				TimerVO timerVO = new TimerVO();
				timerVO.setStartTime(Long.toString(System.currentTimeMillis()));
				// Minutes become milliseconds: "1" gives 1 × 60 × 1000 = 60000, the value the
				// service counts down.
				timerVO.setDuration(Long.toString(Long.parseLong(minutes) * 60 * 1000));
				// "0" marks the row as unfinished until Stop writes a real stop time.
				timerVO.setStopTime("0");
				tm.addTimer(timerVO);
				// Blocks further Starts; this activity never clears the flag itself.
				Constants.STARTCLICK = true;
				startService(new Intent(this, InternetNotificationService.class));
			}
			break;
		case R.id.bStop:
			// Both must hold: timerResponce stays null until the service has been created, so a
			// Stop pressed before then does nothing.
			if (Constants.STARTCLICK && timerResponce != null) {
				timerResponce.stopTimer();
				tm.updateStopTime(Long.toString(System.currentTimeMillis()));
				// Shown at once instead of waiting for another broadcast.
				txtTimeLeft.setText("00:00:00");
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.home, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuLog:
			startActivity(new Intent(this, LogActivity.class));
			return true;
		case R.id.menuSettings:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		case R.id.menuFeedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			return true;
		case R.id.menuShare:
			shareApp();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void shareApp() {
		Intent share = new Intent(this, ShareAppDialog.class);
		share.putExtra("message", "Switch your mobile data off on time with " + getString(R.string.app_name));
		startActivity(share);
	}

	/**
	 * Leaving follows Constants.AD_ShareApp(): a custom ad dialog, the share dialog, or nothing.
	 */
	@Override
	public void onBackPressed() {
		// With "CUSTOM_ADS" the activity stays open until processFinish decides. With
		// "SHARE_DIALOG" it starts the share screen and finishes in the same call. Any other value
		// just finishes.
		String exitType = Constants.AD_ShareApp();
		if (exitType.equals("CUSTOM_ADS")) {
			MyAsyncTask ast = new MyAsyncTask(this);
			// Must be set before execute, because onPostExecute hands the reply to delegate.
			ast.delegate = this;
			ast.execute(LogActivity.getDensityName(getApplicationContext()), "dialog");
		} else {
			if (exitType.equals("SHARE_DIALOG"))
				shareApp();
			finish();
		}
	}

	@Override
	public void processFinish(String output, String responceType) {
		try {
			// Only the first entry of "notifications" is used. A failed fetch gives "", and "", a
			// body without that array, or an empty array all throw JSONException and so end in
			// finish(). optString fills absent keys with "", so a partial ad still shows.
			JSONObject ad = new JSONObject(output).getJSONArray("notifications").getJSONObject(0);
			new CustomAdDialog(this, ad.optString("message"), ad.optString("title"), ad.optString("messageHTML"),
					ad.optString("image"), ad.optString("icon"), ad.optString("downloads"), ad.optString("id"),
					ad.optString("link"), options).show();
		} catch (JSONException e) {
			// No ad to show, so just leave.
			finish();
		}
	}
}
