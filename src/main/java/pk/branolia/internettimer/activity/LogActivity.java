/*
 * Shows the stored timer durations in a list and, depending on the ad type returned by
 * Constants.AD_TYPE_BOTTOM(), either requests a custom banner through MyAsyncTask or loads a
 * Google AdView at the bottom. onCreate builds the adapter over itemData, fills itemData through
 * createList from TimerModel.getAllDurations, and only then attaches the adapter to the ListView.
 * The custom banner arrives later in processFinish, which parses the first notification into the
 * ad fields and shows either HTML in a WebView or an image through ImageLoader. openAd and closeAd
 * are click handlers that use the stored link and the banner container. Leaving by back or the
 * home arrow returns RESULT_OK with an empty "result" extra.
 */
package pk.branolia.internettimer.activity;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.wiseapps.internettimer.R;
import pk.branolia.internettimer.library.AsyncResponse;
import pk.branolia.internettimer.library.Constants;
import pk.branolia.internettimer.library.InternetTimerApplication;
import pk.branolia.internettimer.library.Log_List_Adapter;
import pk.branolia.internettimer.library.Log_List_Item;
import pk.branolia.internettimer.library.MyAsyncTask;
import pk.branolia.internettimer.model.TimerModel;
import pk.branolia.internettimer.vo.TimerVO;

public class LogActivity extends SherlockActivity  implements AsyncResponse{

	SharedPreferences getPrefs; 
	ListView listview;
	/**
	 * Backing list handed to the adapter; createList appends rows here, so the adapter shows them
	 * without being rebuilt.
	 */
	List<Log_List_Item> itemData = null;
	Log_List_Adapter adapter;
	/**
	 * Built in onCreate and read by processFinish when the banner image is loaded, so
	 * processFinish relies on onCreate having run first.
	 */
	DisplayImageOptions options;
	
	/**
	 * Checks thresholds from the highest down, so the first match wins. For example, density 2.625
	 * fails the 3.0 check and passes 2.0, giving "xhdpi". Anything below 1.0 falls through to
	 * "ldpi". The result is the first argument of the banner request.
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
		String adMsg = "",adTitle = "",adHtml = "",adImageLink = "",adId = "";
		/**
		 * Static, so every LogActivity instance shares one link, and it keeps the last parsed
		 * value until a response with a "link" key replaces it.
		 */
		static String playStoreLink="";

		AdView adView;
		AdRequest adRequest;
		//****************CUSTOM ADS***************

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_log);
		
		// Sends one screen-view hit, with custom dimension 1 set to Constants.source, each time
		// the activity is created.
		Tracker mTracker = ((InternetTimerApplication) getApplication()).getTracker(InternetTimerApplication.TrackerName.APP_TRACKER);
		mTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, Constants.source).build());
		
		getPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		 
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#009688\">Log</font>"));
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		
		listview = (ListView) findViewById(R.id.bookmarks_list);
		itemData = new ArrayList<Log_List_Item>();
		
		// The ListView shows this view whenever the adapter has no rows, for example when no
		// durations are stored.
		TextView emptyText = (TextView)findViewById(android.R.id.empty);
		emptyText.setTextSize(20);
		listview.setEmptyView(emptyText);

		adapter = new Log_List_Adapter(this,R.layout.log_list_item,itemData);
	    
        // Fill the log list
        createList("");

        // The adapter is attached after createList has filled itemData, so the first layout
        // already has every row.
        listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		
		// Only "CUSTOM_ADS" and "BOTTOM_ADS", compared ignoring case, start an ad. Any other value
		// leaves the ad views as the layout defines them.
		String Active_Ads = Constants.AD_TYPE_BOTTOM();
		
		if (Active_Ads.equalsIgnoreCase("CUSTOM_ADS")) {
			MyAsyncTask ast=new MyAsyncTask(LogActivity.this);
        	ast.delegate=this;
        	// The delegate is set before execute so the result reaches processFinish. The "banner"
        	// type sends the response down its non-dialog branch.
        	ast.execute(getDensityName(getApplicationContext()), "banner");
		}
			
		if (Active_Ads.equalsIgnoreCase("BOTTOM_ADS")) {
			//****************GOOGLE ADS***************
			AdRequest adRequest = new AdRequest.Builder().build();
			adView = (AdView) findViewById(R.id.adView);
			adView.loadAd(adRequest);
			// The AdView becomes visible only once an ad has loaded, and it is hidden again if the
			// request fails.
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
	}
	
	@Override
	protected void onStop() {
		super.onStop();
 
		// Pairs with reportActivityStart in onStart, so analytics receives a matching start and
		// stop for this screen.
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

	    // The home arrow goes through onBackPressed, so the caller gets the same result as with
	    // the back key.
	    case android.R.id.home:
	    	onBackPressed();
	    	finish();
	        retVal = true;
	        break;
	    default:
	        retVal = super.onOptionsItemSelected(item);
	        break;
	    }
	    return retVal;
	}
	
	/**
	 * Scales by densityDpi/160, and the cast drops the fraction. For example, 10 dp at 480 dpi
	 * gives 10 × 3 = 30 px.
	 */
	public int convertDpToPixel(float dp) {
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return (int) px;
	}
	
	@Override
	public void onBackPressed() {
		// The caller receives RESULT_OK with an empty "result" extra, whether the user left by the
		// back key or the home arrow.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("result", "");
		setResult(RESULT_OK, returnIntent);     
		finish();
		super.onBackPressed();
	}
	
	//****************CUSTOM ADS***************
			@Override
			public void processFinish(String output, String responceType) {
				// An empty response leaves the ad fields and the layout as they were.
				if (!output.equals("")) {
										
					try {
						// Malformed JSON, an empty notifications array (getJSONObject(0) throws)
						// or a missing field type all land in the catch, where they are only
						// printed.
						JSONObject JSONResp= new JSONObject(output);
						
						if(JSONResp.has("notifications")){
							
							JSONArray notifications = JSONResp.getJSONArray("notifications");
						    
						    // only the first notification is used
							
							JSONObject anObject = notifications.getJSONObject(0);
							
							// Each field is overwritten only when its key is present. An absent
							// key keeps the value from an earlier response, or the initial empty
							// string.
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
							
							// onCreate only requests "banner", so its responses take the else
							// branch.
							if(responceType.equalsIgnoreCase("dialog")){
								
						    }else{
								// If there is neither HTML nor an image link, nothing is made
								// visible.
								if(!adHtml.equals("") || !adImageLink.equals("")){
									
									RelativeLayout customAdParent = (RelativeLayout)findViewById(R.id.customAdParent);
									
									DisplayMetrics displaymetrics = new DisplayMetrics();
									getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
									int screenWidth = displaymetrics.widthPixels;
									
									// HTML takes precedence when both HTML and an image link are
									// present.
									if(!adHtml.equals("")){
										
										WebView customHtmlAd = (WebView)findViewById(R.id.customHtmlAd);
										// The HTML comes from a string and needs no download, so
										// the container is shown at once.
										customHtmlAd.loadDataWithBaseURL (null, adHtml , "text/html", "utf-8", null); 
										customHtmlAd.setVisibility(View.VISIBLE);
										customAdParent.setVisibility(View.VISIBLE);
										
									}else{
										
										ImageView customAdImage = (ImageView)findViewById(R.id.customAdImage);
										// For the image, the container is shown only in
										// onLoadingComplete, so a failed download leaves the
										// banner hidden.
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
									
									
									
									// Places the close button at the right edge of a 320 dp banner
									// centred on the screen. For example, with a 1080 px screen
									// and density 3: adWidth 960, remWidth 60, close width 90,
									// leftMargin 60 + 960 − 90 = 930. Density comes from
									// Resources.getSystem(), while the width comes from the
									// window's display.
									int adWidth = (int) (320 * Resources.getSystem().getDisplayMetrics().density);
									int remWidth = (screenWidth-adWidth) / 2;

					                int customAdImageCloseWidth = (int) (30 * Resources.getSystem().getDisplayMetrics().density);
					                int leftMargin = remWidth + adWidth - customAdImageCloseWidth;
									
						            ImageView customAdImageClose = (ImageView)findViewById(R.id.customAdImageClose);
						            
					                // Copying the current layout params keeps the button's width
					                // and height, so only the left margin changes.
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
			//****************CUSTOM ADS***************
			
			//****************CUSTOM ADS***************
			public void openAd(View v){
				try{
					// An empty or unparsable link, or the lack of an app to open it, throws inside
					// the try and is ignored, so the click does nothing.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreLink));
					startActivity(browserIntent);
				}catch(Exception ex){
				}
			}
			/**
			 * Hides the whole banner container; the stored ad fields stay as they were.
			 */
			public void closeAd(View v){
				((RelativeLayout)findViewById(R.id.customAdParent)).setVisibility(View.GONE);
			}
			//****************CUSTOM ADS***************
	
	/** 
	* This will handle the creation and seeding of list
	*/
	private void createList(String searchText) {
		
		// On the call from onCreate the adapter is not attached yet, so the count is 0 and nothing
		// is cleared.
		if (listview.getCount() > 0) {
			adapter.clear();
		}
		
		TimerModel tm = new TimerModel(LogActivity.this);
		// onCreate passes an empty search text; how it filters is up to TimerModel.
		List<TimerVO> Listing = tm.getAllDurations(searchText);
		
		for (TimerVO tmvo : Listing) {
			// Each stored duration becomes one row of start time, duration and stop time, in the
			// order TimerModel returns them.
			itemData.add(new Log_List_Item(tmvo.getStartTime(),tmvo.getDuration(),tmvo.getStopTime()));
		}

	}
}
