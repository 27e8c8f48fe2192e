/*
 * Lets the user switch sound and vibration on or off. Each choice is stored as a boolean under
 * "ChkSound" and "ChkVibrate" in the default shared preferences. Tapping a row toggles its
 * checkbox, and the checkbox listener writes the preference and the On/Off label, so the row,
 * checkbox and label all change through one path. onCreate registers the listeners before
 * restoring saved values. The screen shows the same custom-banner or Google bottom ad as the log
 * screen, with custom responses arriving in processFinish. Back and home return RESULT_OK with an
 * empty "result" extra.
 */
package pk.branolia.internettimer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.wiseapps.internettimer.R;
import pk.branolia.internettimer.library.AsyncResponse;
import pk.branolia.internettimer.library.Constants;
import pk.branolia.internettimer.library.InternetTimerApplication;
import pk.branolia.internettimer.library.MyAsyncTask;

@SuppressLint("ResourceAsColor")
public class SettingsActivity extends SherlockActivity implements AsyncResponse {

	/**
	 * Assigned in onCreate after the row click listeners that use them are registered; clicks only
	 * arrive after onCreate returns.
	 */
	CheckBox ChkSound, ChkVibrate ;
	TextView txtSoundDisc, txtVibrateDisc;
	/**
	 * Default shared preferences; the checkbox listeners write to them on every change.
	 */
	SharedPreferences getPrefs; 
	RelativeLayout layoutSound, layoutVibrate;
	/**
	 * Built near the end of onCreate and read by processFinish when loading the banner image.
	 */
	DisplayImageOptions options;
	
	/**
	 * Picks the first density bucket whose threshold is met, checking from the highest down. For
	 * example, 1.5 fails the 2.0 check and gives "hdpi", and 0.75 falls through to "ldpi". The
	 * name is sent with the banner request.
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

	//****************CUSTOM ADS***************
	String adMsg = "";
	String adTitle = "";
	String adHtml = "";
	String adImageLink = "";
	String adId = "";
	/**
	 * Static, so every SettingsActivity instance shares the last parsed link that openAd opens.
	 */
	static String playStoreLink = "";

	ActionBar actionBar;
	
	AdView adView;
	AdRequest adRequest;
	//****************CUSTOM ADS***************

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_settings);
		
		// Sends a screen-view hit with custom dimension 1 set to Constants.source each time this
		// screen is created.
		Tracker mTracker = ((InternetTimerApplication) getApplication())
				.getTracker(InternetTimerApplication.TrackerName.APP_TRACKER);

        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, Constants.source)
                .build());
		
		actionBar = getSupportActionBar();
		
		// Shows the action bar explicitly before its title, colour and up arrow are set.
		actionBar.show();
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color=\"#009688\">Settings</font>"));
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			
		getPrefs = PreferenceManager.getDefaultSharedPreferences(this); 
		
		// Get all controls
		txtSoundDisc = (TextView) findViewById(R.id.txtSoundDisc);
		txtVibrateDisc = (TextView) findViewById(R.id.txtVibrateDisc);
		
		layoutSound = (RelativeLayout) findViewById(R.id.layoutSound);
		// A tap anywhere on the row flips the checkbox. setChecked then fires the checked
		// listener, which saves the new value and updates the label.
		layoutSound.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				if (ChkSound.isChecked() == true) {
					
					ChkSound.setChecked(false);
				} else {
					ChkSound.setChecked(true);
				}
			}
		});
		
		layoutVibrate = (RelativeLayout) findViewById(R.id.layoutVibrate);
		// Same toggle for the vibration row, which goes through ChkVibrate's listener to save the
		// value.
		layoutVibrate.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if (ChkVibrate.isChecked() == true) {
					
					ChkVibrate.setChecked(false);
				} else {
					ChkVibrate.setChecked(true);
				}
			}
		});

		
		ChkSound = (CheckBox) findViewById(R.id.ChkSound);
		// Sets the label and saves with commit, which writes synchronously, so the value is stored
		// before the handler returns.
		ChkSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				
				if (ChkSound.isChecked() == true){
					txtSoundDisc.setText("On");
					SharedPreferences.Editor et = getPrefs.edit();
					et.putBoolean("ChkSound", true);
					et.commit();
				}
				else{
					txtSoundDisc.setText("Off");
					SharedPreferences.Editor et = getPrefs.edit();
					et.putBoolean("ChkSound", false);
					et.commit();
				}
			}
		});
				
		// With no stored value, sound defaults to on.
		boolean CheckSound = getPrefs.getBoolean("ChkSound", true);
		// The listener is already registered, so if this changes the checkbox state, the listener
		// writes the same value back. The label is set explicitly below for the case where no
		// change fires the listener.
		ChkSound.setChecked(CheckSound);
		if (CheckSound) {
			txtSoundDisc.setText("On");
		} else {
			txtSoundDisc.setText("Off");
		}
		
		ChkVibrate = (CheckBox) findViewById(R.id.ChkVibrate);
		// Mirrors the sound listener under the "ChkVibrate" key and the vibration label.
		ChkVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				
				if (ChkVibrate.isChecked() == true){
					txtVibrateDisc.setText("On");
					SharedPreferences.Editor et = getPrefs.edit();
					et.putBoolean("ChkVibrate", true);
					et.commit();
				}
				else{
					txtVibrateDisc.setText("Off");
					SharedPreferences.Editor et = getPrefs.edit();
					et.putBoolean("ChkVibrate", false);
					et.commit();
				}
			}
		});
		
		// With no stored value, vibration defaults to on, and it is restored the same way as
		// sound.
		boolean CheckVibrate = getPrefs.getBoolean("ChkVibrate", true);
		ChkVibrate.setChecked(CheckVibrate);
		if (CheckVibrate) {
			txtVibrateDisc.setText("On");
		} else {
			txtVibrateDisc.setText("Off");
		}
		
		//****************CUSTOM ADS***************
		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		
		// Only "CUSTOM_ADS" or "BOTTOM_ADS", compared ignoring case, start an ad; any other value
		// shows none.
		String Active_Ads = Constants.AD_TYPE_BOTTOM();
		
		if (Active_Ads.equalsIgnoreCase("CUSTOM_ADS")) {
			MyAsyncTask ast=new MyAsyncTask(SettingsActivity.this);
        	ast.delegate=this;
        	// The delegate must be set before execute so processFinish receives the response. The
        	// "banner" type selects its non-dialog branch.
        	ast.execute(getDensityName(getApplicationContext()), "banner");
		}
			
		if (Active_Ads.equalsIgnoreCase("BOTTOM_ADS")) {
			//****************GOOGLE ADS***************
			AdRequest adRequest = new AdRequest.Builder().build();
			adView = (AdView) findViewById(R.id.adView);
			adView.loadAd(adRequest);
			// The AdView is shown only after an ad loads and is hidden if loading fails.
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
			//****************GOOGLE ADS***************
			}

		//****************CUSTOM ADS***************
	}
	
	//*****************CUSTOM ADS**********************
		@Override
		public void processFinish(String output, String responceType) {
			// An empty response changes nothing.
			if (!output.equals("")) {
									
				try {
					// Malformed JSON, an empty notifications array (getJSONObject(0) throws) or a
					// missing field type ends in the catch, where it is only printed.
					JSONObject JSONResp= new JSONObject(output);
					
					if(JSONResp.has("notifications")){
						
						JSONArray notifications = JSONResp.getJSONArray("notifications");
					    
					    // only the first notification is used
						
						JSONObject anObject = notifications.getJSONObject(0);
						
						// A field changes only when its key is present, so absent keys keep
						// earlier values or the initial empty strings.
						if(anObject.has("message")){
							adMsg = anObject.getString("message");
						}
						if(anObject.has("title")){
							adTitle = anObject.getString("title");
						}
						if(anObject.has("messageHTML")){
							adHtml = anObject.getString("messageHTML");
						}
						if(anObject.has("image")){
							adImageLink = anObject.getString("image");
						}
						if(anObject.has("link")){
							playStoreLink = anObject.getString("link");
						}
						if(anObject.has("id")){
							adId = anObject.getString("id");
							}
						
						// Only "banner" is requested in onCreate, so these responses take the else
						// branch.
						if(responceType.equalsIgnoreCase("dialog")){
							
					    }else{
							// Nothing is shown unless there is HTML or an image link.
							if(!adHtml.equals("") || !adImageLink.equals("")){
								
								RelativeLayout customAdParent = (RelativeLayout)findViewById(R.id.customAdParent);
								
								DisplayMetrics displaymetrics = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
								int screenWidth = displaymetrics.widthPixels;
								
								// HTML takes precedence when both HTML and an image link are
								// present.
								if(!adHtml.equals("")){
									
									WebView customHtmlAd = (WebView)findViewById(R.id.customHtmlAd);
									customHtmlAd.loadDataWithBaseURL (null, adHtml , "text/html", "utf-8", null); 
									customHtmlAd.setVisibility(View.VISIBLE);
							        // The HTML is loaded from a string, so the container is shown
							        // at once.
							        customAdParent.setVisibility(View.VISIBLE);
							        
								}else{
									
									ImageView customAdImage = (ImageView)findViewById(R.id.customAdImage);
									// For the image, the container appears only when loading
									// completes, so a failed download keeps the banner hidden.
									ImageLoader.getInstance().displayImage(adImageLink, customAdImage, options,new SimpleImageLoadingListener() {
										@Override
										public void onLoadingStarted(String imageUri, View view) {
											
										}
										
										@Override
										public void onLoadingFailed(	String imageUri, View view, FailReason failReason) {
											super.onLoadingFailed(imageUri, view, failReason);
										}
										@Override
										public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
											((RelativeLayout)findViewById(R.id.customAdParent)).setVisibility(View.VISIBLE);
										}
									});
								}			
								
								
								
								// Puts the close button at the right edge of a centred 320 dp
								// banner. For example, at density 2 on a 720 px screen: adWidth
								// 640, remWidth 40, close 60, leftMargin 40 + 640 − 60 = 620.
								int adWidth = (int) (320 * Resources.getSystem().getDisplayMetrics().density);
				                int remWidth = (screenWidth-adWidth) / 2;

				                int customAdImageCloseWidth = (int) (30 * Resources.getSystem().getDisplayMetrics().density);
				                int leftMargin = remWidth + adWidth - customAdImageCloseWidth;
								
								
								 ImageView customAdImageClose = (ImageView)findViewById(R.id.customAdImageClose);
					                // Copies the existing layout params so only the left margin of
					                // the close button changes.
					                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(customAdImageClose.getLayoutParams());
					                lp.setMargins(leftMargin, 0, 0, 0);//int left, int top, int right, int bottom
					                customAdImageClose.setLayoutParams(lp);
								
							}
						}
						
					}
				    
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		public void openAd(View v){
			try{
				// A bad or empty link, or no app to open it, throws inside the try and is ignored.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreLink));
				startActivity(browserIntent);
			}catch(Exception ex){
			}
		}
		/**
		 * Hides the banner container without clearing the stored ad fields.
		 */
		public void closeAd(View v){
			((RelativeLayout)findViewById(R.id.customAdParent)).setVisibility(View.GONE);
		}
		//****************CUSTOM ADS***************
	
	@Override
	protected void onStop() {
		super.onStop();
 
		// Pairs with reportActivityStart so analytics receives a matching start and stop for this
		// screen.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
 
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;
	    switch (item.getItemId()) {
	    
	    // The home arrow reuses onBackPressed, so the result returned is the same as with the back
	    // key.
	    case android.R.id.home:
	    	onBackPressed();
	    	finish();
	        retVal = true;
	        break;
	    default:
	        // Other items are reported as unhandled with false, without being passed to the
	        // superclass.
	        retVal = false;
	        break;
	    }
	    return retVal;
	}
	
	@Override
	public void onBackPressed() {
		// The caller always receives RESULT_OK with an empty "result" extra.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("result", "");
		setResult(RESULT_OK, returnIntent);     
		finish();
		super.onBackPressed();
	}
}
