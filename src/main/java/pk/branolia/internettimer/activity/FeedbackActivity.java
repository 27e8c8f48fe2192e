/*
 * Collects a bug report or feature request and sends it, with device and app details, as one
 * URL-encoded JSON query parameter of an HTTP GET run on the SendEmail background task. Alongside
 * the form it shows either a custom banner, whose JSON arrives through MyAsyncTask into
 * processFinish, or an AdMob banner, depending on Constants.AD_TYPE_BOTTOM(). onCreate wires the
 * views and restores the last email used. The submit click checks connectivity, message and email
 * before starting SendEmail. The task reports success through the shared flag, which onPostExecute
 * reads and resets.
 */
package pk.branolia.internettimer.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.wiseapps.internettimer.R;
import pk.branolia.internettimer.library.AsyncResponse;
import pk.branolia.internettimer.library.Constants;
import pk.branolia.internettimer.library.InternetTimerApplication;
import pk.branolia.internettimer.library.MyAsyncTask;

/**
 * Acts as its own submit-button listener and as the AsyncResponse delegate that MyAsyncTask calls
 * back with the custom ad JSON.
 */
public class FeedbackActivity extends SherlockActivity implements
		View.OnClickListener, AsyncResponse {


	// Activity Variables
	EditText eEmail, eMessage;
	/**
	 * Static, so a link set by processFinish in one instance is still there for a later instance
	 * until another response replaces it; openAd and the ad image click both open it.
	 */
	static String playStoreLink = "";
	CheckBox cNotify;
	Button bSubmit;
	Menu menuCustom;

	AdView adView;
	AdRequest adRequest;

	RadioButton reportButton, featureButton;

	ActionBar actionBar;
	ProgressDialog progressD;
	SendEmail sendEmail;
	SharedPreferences getPrefs;
	/**
	 * Set true on the worker thread only when the server's result_code is "200"; onPostExecute
	 * reads it on the UI thread and resets it to false.
	 */
	boolean flag = false;

	
	/**
	 * These stay empty strings until processFinish finds the matching key; processFinish then
	 * tests adHtml and adImageLink against "" to choose which ad, if any, to show.
	 */
	String adMsg = "";
	String adTitle = "";
	String adHtml = "";
	String adImageLink = "";
	String adId = "";
	

	/**
	 * Built in onCreate and used only when the custom ad image is loaded: disk caching, exact
	 * scaling, RGB_565 (two bytes per pixel instead of four) and a 300 ms fade-in.
	 */
	DisplayImageOptions options;
	

	/**
	 * Thresholds are tested from the highest down, so the first match wins: a density of 2.625 is
	 * below 3.0 but at least 2.0 and gives "xhdpi", and 0.75 falls through to "ldpi". onCreate
	 * passes the result to MyAsyncTask as its first argument.
	 */
	public static String getDensityName(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		if (density >= 4.0) {
			return "xxxhdpi";
		}
		if (density >= 3.0) {
			return "xxhdpi";
		}
		if (density >= 2.0) {
			return "xhdpi";
		}
		if (density >= 1.5) {
			return "hdpi";
		}
		if (density >= 1.0) {
			return "mdpi";
		}
		return "ldpi";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_feedback);
		// Keeps the soft keyboard closed when the screen opens, even though an EditText can take
		// focus.
		this.getWindow().setSoftInputMode(
		           WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Google Analytics
		Tracker t = ((InternetTimerApplication) getApplication())
				.getTracker(InternetTimerApplication.TrackerName.APP_TRACKER);
		// Custom dimension index 1 carries Constants.source with the screen-view hit.
		t.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1,Constants.source).build());
		

		// Action Bar
		actionBar = getSupportActionBar();
		actionBar.show();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(Html
				.fromHtml("<font color=\"#009688\">Feedback</font>"));
		ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
		actionBar.setBackgroundDrawable(colorDrawable);

		getPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Activity
		initialiseViews();
		// Restores the email that SendEmail saved on the last submission; it is empty if the user
		// has never submitted.
		eEmail.setText(getPrefs.getString("emailFeedback", ""));

		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// The comparison ignores case; any value other than these two turns off both ad paths.
		String activeAds = Constants.AD_TYPE_BOTTOM();
		if(activeAds.equalsIgnoreCase("CUSTOM_ADS"))
		{
		MyAsyncTask myTask = new MyAsyncTask(this);
		
		// The delegate must be set before execute so the result comes back to processFinish;
		// "banner" becomes its responceType.
		myTask.delegate = this;
			myTask.execute(getDensityName(getApplicationContext()),"banner");
		}
		if(activeAds.equalsIgnoreCase("BOTTOM_ADS"))
		{
		       // Request for Ads
	        AdRequest adRequest = new AdRequest.Builder().build();
	        // The banner view is looked up only in this branch and is hidden again if the request
	        // fails.
	        adView = (AdView) this.findViewById(R.id.adView);
	        adView.loadAd(adRequest);
	        adView.setAdListener(new AdListener() {
	            @Override
	            public void onAdLoaded() {
	                // Code to be executed when an ad finishes loading.
	                adView.setVisibility(View.VISIBLE);
	            }
	 
	            @Override
	            public void onAdFailedToLoad(int errorCode) {
	                // Code to be executed when an ad request fails.
	            	adView.setVisibility(View.GONE);
	            }
				
	        });
			
		}

		eMessage.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Let the message field scroll inside its scrolling parent
				if (v.getId() == R.id.eText) {
					// While a finger is down, the parent is told not to intercept, so drags scroll
					// the multi-line field instead of its parent. On ACTION_UP interception is
					// allowed again. Returning false still lets the EditText handle the event
					// itself.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
		// Setting the result here means the caller receives RESULT_OK with an empty "result" extra
		// however the activity ends.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("result", "");
		setResult(RESULT_OK, returnIntent);

	}

	

	private void initialiseViews() {
		featureButton = (RadioButton) findViewById(R.id.radio_feature);
		reportButton = (RadioButton) findViewById(R.id.radio_report);
		eEmail = (EditText) findViewById(R.id.eTextEmail);
		eMessage = (EditText) findViewById(R.id.eText);
		cNotify = (CheckBox) findViewById(R.id.checkBox1);
		bSubmit = (Button) findViewById(R.id.bSubmit);
		bSubmit.setOnClickListener(this);
		progressD = new ProgressDialog(this);
		progressD.setMessage("Sending Feedback to developer, Please wait....");
		progressD.setIndeterminate(true);
		// The dialog cannot be cancelled, so it blocks further taps until SendEmail's
		// onPostExecute dismisses it.
		progressD.setCancelable(false);
		

	}

	/**
	 * Makes a blocking HTTP request, so it must not run on the UI thread. It returns the "ip"
	 * field of the JSON reply, or an empty string when anything fails, because every exception is
	 * swallowed.
	 */
	public String getIpAddress() {
		String ip = "";

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(
					"http://ip2country.sourceforge.net/ip2c.php?format=JSON");
			HttpResponse response = httpclient.execute(request);
			HttpEntity resEntity = response.getEntity();

			resEntity.getContentLength();
			String str = EntityUtils.toString(resEntity);

			JSONObject obj = new JSONObject(str);
			ip = obj.getString("ip");
		} catch (Exception e) {
		}
		return ip;

	}


	private void initAdView() {

		adView.loadAd(adRequest);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with reportActivityStart in onStart so analytics sees when the activity is
		// visible.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	public void onClick(View v) {
		// Checks run in this order: connectivity, then a non-empty message, then a non-empty
		// email. A message of only spaces passes, and the email is checked only for length, not
		// format.
		if (getConnectivityStatus(getApplicationContext())) {
			if (eMessage.getText().toString().equalsIgnoreCase(""))
				Toast.makeText(getApplicationContext(),
						"Please provide some detail", Toast.LENGTH_SHORT)
						.show();
			else if (eEmail.getText().toString().length() > 0) {
				// A new task is needed for each submission because an AsyncTask instance can run
				// only once. Repeat taps during a send are blocked by the progress dialog that
				// onPreExecute shows.
				sendEmail = new SendEmail();
				if (sendEmail != null
						&& sendEmail.getStatus() != AsyncTask.Status.RUNNING)
					sendEmail.execute();
			} else
				Toast.makeText(getApplicationContext(),
						"Please enter your email", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(),
					"Internet is not available, please connect to internet and try again"
							, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The Up button behaves like Back, so the same RESULT_OK result is set before the activity
		// finishes.
		case android.R.id.home:
			onBackPressed();
			finish();
			return true;

		}

		return false;
	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("result", "");
		setResult(RESULT_OK, returnIntent);
		finish();
		super.onBackPressed();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// The menu key opens the More item only when menuCustom has been set and holds that item;
		// in every other case the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menuCustom != null) {
				if (menuCustom.findItem(R.id.More) != null) {
					menuCustom.performIdentifierAction(R.id.More, 0);
					return true;

				} else {

					return super.onKeyUp(keyCode, event);
				}
			}

		}
		return super.onKeyUp(keyCode, event);

	}

	/**
	 * Reads from a preferences file named after this class's simple name, not from the default
	 * preferences used for the email, and returns "" when no id is stored.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getSharedPreferences(
				FeedbackActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.equals("")) {
			return "";
		}
		return registrationId;
	}

	/**
	 * Returns true only when an active network exists and it is Wi-Fi or mobile; any other network
	 * type gives false.
	 */
	static public boolean getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (null != activeNetwork) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
					|| activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				return true;
		} else
			return false;

		return false;
	}



	/**
	 * Avoids repeating the manufacturer when the model already starts with it. With manufacturer
	 * "abc", model "Z1" gives "Abc Z1" and model "abc Z1" also gives "Abc Z1". The prefix test is
	 * case-sensitive.
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Only the first character changes; null or empty input gives "".
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	

	@Override
	public void processFinish(String output, String responceType) {
		// An empty response leaves the ad fields and views untouched.
		boolean isEmpty= output.equals("");
		try {
			
			if(!isEmpty)
		{
			JSONObject JSONResp = new JSONObject(output);
			if (JSONResp.has("notifications")) {

				JSONArray JNotificationsArray = JSONResp
						.getJSONArray("notifications");
				// Only the first notification is used; an empty array throws JSONException, which
				// the catch below logs and ignores.
				JSONObject data = JNotificationsArray.getJSONObject(0);

				if (data.has("message")) {
					adMsg = data.getString("message");

				}
				if (data.has("title")) {
					adTitle = data.getString("title");
				}
				if (data.has("messageHTML")) {
					adHtml = data.getString("messageHTML");
				}
				if (data.has("image")) {
					adImageLink = data.getString("image");
				}
				if (data.has("link")) {
					playStoreLink = data.getString("link");
				}
				if (data.has("id")) {
					adId = data.getString("id");
				}
				
				// Anything other than a "dialog" response renders into the bottom ad area; a
				// "dialog" response only updates the fields.
				if (!responceType.equalsIgnoreCase("dialog")) {

					if (!adHtml.equals("") || !adImageLink.equals("")) {

							final RelativeLayout customAdParent = (RelativeLayout) findViewById(R.id.customAdParent);
					
							
							
							DisplayMetrics displaymetrics = new DisplayMetrics();
							this.getWindowManager().getDefaultDisplay()
									.getMetrics(displaymetrics);
							int screenWidth = displaymetrics.widthPixels;
							
						// HTML wins when both HTML and an image are present.
						if (!adHtml.equals("")) {	
							
							final WebView customHtmlAd = (WebView) findViewById(R.id.customHtmlAd);
							customHtmlAd.loadDataWithBaseURL(null, adHtml,
							"text/html", "utf-8", null);
							customHtmlAd.setVisibility(View.VISIBLE);
							customAdParent.setVisibility(View.VISIBLE);
						}
						else
						{
							ImageView customAdImage = (ImageView) findViewById(R.id.customAdImage);
							// In the image branch the parent becomes visible only in
							// onLoadingComplete, so a failed load leaves the ad hidden.
							ImageLoader.getInstance().displayImage(adImageLink,
									customAdImage, options,
									new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(
										String imageUri, View view) {
															
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									super.onLoadingFailed(imageUri, view,
											failReason);

								}

								@Override
								public void onLoadingComplete(
										String imageUri, View view,
										Bitmap loadedImage) {
									RelativeLayout customAdParent = (RelativeLayout) findViewById(R.id.customAdParent);
									customAdParent.setVisibility(View.VISIBLE);


								}

								
							});
							customAdImage.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Any failure to open the link, such as an empty link or no
									// app to handle it, is swallowed.
									try {
										Intent browserIntent = new Intent(
												Intent.ACTION_VIEW, Uri.parse(playStoreLink));
										startActivity(browserIntent);
									} catch (Exception e) {
									}
								}
							});
						}
						
						// Place the close button at the right edge of the centred 320dp ad
						int adWidth = (int) (320 * Resources.getSystem().getDisplayMetrics().density);
						// The ad is taken as 320dp wide and centred, and the 30dp close button is
						// placed flush with its right edge. For example, with a 1080 px screen at
						// density 3: adWidth 960, remWidth 60, close width 90, leftMargin
						// 60+960-90 = 930. The button then ends at 1020, the ad's right edge.
						int remWidth = (screenWidth - adWidth) / 2;
						
						int customAdImageCloseWidth = (int) (30 * Resources.getSystem().getDisplayMetrics().density);
						int leftMargin =  remWidth + adWidth - customAdImageCloseWidth;
						
						ImageView customAdImageClose = (ImageView) this
								.findViewById(R.id.customAdImageClose);
						
						customAdImageClose.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								customAdParent.setVisibility(View.GONE);
							}
						});
						// Copies the existing size, then sets only the left margin; the other
						// margins become 0.
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(customAdImageClose.getLayoutParams());
						lp.setMargins(leftMargin, 0,0,0);
						customAdImageClose.setLayoutParams(lp);

					}

				} 
			}
		}
		
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}
	
	/**
	 * Public with a single View parameter, the signature an android:onClick layout attribute
	 * requires; it opens the same link as the image click.
	 */
	public void openAd(View v)
	{
		try {
			Intent browserIntent = new Intent(
					Intent.ACTION_VIEW, Uri.parse(playStoreLink));
			startActivity(browserIntent);
		} catch (Exception e) {
		}
	}
	
	public void closeAd(View v)
	{
		RelativeLayout customAdParent = (RelativeLayout) findViewById(R.id.customAdParent);
		customAdParent.setVisibility(View.GONE);

	}

	/**
	 * onPreExecute locks orientation and shows the dialog, doInBackground builds and sends the
	 * payload, and onPostExecute reports success and unlocks orientation.
	 */
	class SendEmail extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... urls) {
			try {

				String email = eEmail.getText().toString();
				// commit writes synchronously, which is acceptable here because this runs on the
				// worker thread.
				SharedPreferences.Editor et = getPrefs.edit();
				et.putString("emailFeedback", email);
				et.commit();

				String type = "";
				String checkbox = "0";
				// Any state where the report button is unchecked is sent as a feature request.
				if (reportButton.isChecked()) {
					type = "bug";
				} else
					type = "feature";
				if (cNotify.isChecked()) {
					checkbox = "1";
				} else
					checkbox = "0";
				String appPurchased = "0";

				String currentDateandTime = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").format(new Date());
				String message = eMessage.getText().toString();
				// If the package lookup fails, version stays null and appears as "null" in the
				// payload.
				String version = null;
				int versionCode = 0;
				try {
					PackageInfo pInfo = getPackageManager().getPackageInfo(
							getPackageName(), 0);
					version = pInfo.versionName;
					versionCode = pInfo.versionCode;
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				String param = "";
				String url = "";
				String identifier = getString(R.string.App_Registration_Id);

				TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// getDeviceId needs the phone-state permission; a SecurityException lands in the
				// outer catch and shows the failure toast.
				String imei = mngr.getDeviceId();

				try {
					// Newlines become '+', which URLEncoder turns into "%2B", so they stay
					// distinct from spaces encoded as '+'. For example, "a b\nc" becomes "a b+c"
					// and then "a+b%2Bc".
					message = message.replaceAll("\n", "+");
					
					String encodedMsg = URLEncoder.encode(message, "utf-8");

					// The JSON is built by concatenation. Only email is escaped with
					// JSONObject.quote. The encoded details cannot contain a quote or backslash,
					// since URL encoding percent-encodes both.
					param = "{\"device\":{\"imei\":\"" + imei
							+ "\"},\"app\":{\"identifier\":\"" + identifier + "\",\"version\":\""
							+ version + "\",\"version code\":\"" + versionCode + "" +
									"\",\"source\":\"" + Constants.source + "\"},\"feedback\":{\"type\":\"" + type
							+ "\",\"details\":\"" + encodedMsg + "\"" + ",\"email\":" + JSONObject.quote(email)
							+ ",\"can_contact\":\"" + checkbox
							+ "\",\"purchased\":\"" + appPurchased
							+ "\",\"local_time\":\"" + currentDateandTime + "\"" + "}"
							+ "}";
					// The whole JSON is encoded again to form a single query value, so details end
					// up encoded twice.
					param = URLEncoder.encode(param, "utf-8");
					url = Constants.baseURL + "feedback/?feedbackdata=" + param;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// The return value is ignored; the outcome travels only through flag and the
				// toasts.
				getInputStreamFromUrl(url);

			} catch (Exception ex) {
				// Any exception counts as failure; the toast must go through runOnUiThread because
				// this runs on the worker.
				flag = false;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),"Unable to submit your feedback at the moment. Please try again later.", Toast.LENGTH_LONG).show();
					}
				});

			}
			return null;

		}

		/**
		 * The reply must be JSON with a result_code string equal, ignoring case, to "200" for
		 * success. A network error, a non-JSON body or a missing key shows the failure toast and
		 * returns early. The returned stream is null on every path.
		 */
		public InputStream getInputStreamFromUrl(String actualUrl) {
			InputStream iStream = null;
			String responseCode = "";
			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpGet request = new HttpGet(actualUrl);

				HttpResponse response = httpclient.execute(request);

				String jsonResponse = EntityUtils.toString(response
						.getEntity());
				JSONObject jsonRootObject = new JSONObject(jsonResponse);

				responseCode = jsonRootObject.getString("result_code");

			} catch (Exception e) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),"Unable to submit your feedback at the moment. Please try again later.", Toast.LENGTH_LONG).show();
					}
				});

				
				
				return null;
			}
			if (responseCode.equalsIgnoreCase("200")) {
				flag = true;
			} else {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),"Unable to submit your feedback at the moment. Please try again later.", Toast.LENGTH_LONG).show();
					}
				});
				
			}
			return iStream;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Fixing the orientation stops rotation from recreating the activity while the task
			// and dialog are tied to this instance.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			progressD.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (flag) {
				// Resetting here makes the next submission start from false.
				flag = false;
				Toast.makeText(getApplicationContext(),
						"Feedback received. Thanks for your feedback",
						Toast.LENGTH_LONG).show();
			}
			progressD.dismiss();
			// Lets the orientation follow the sensor again once the send has finished, whatever
			// the outcome.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		}

	}

}
