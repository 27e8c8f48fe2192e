/*
 * Shows a dialog advertising another app with its title, download count, message and icon, plus a
 * button that opens its store page. The constructor only stores the ad values. onCreate sets the
 * layout, labels the store button from the link, then calls processFinish to bind the views and
 * load the icon. A click opens the store or finishes the host activity, then dismisses the dialog.
 */
package pk.branolia.internettimer.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import pk.wiseapps.internettimer.R;

public class CustomAdDialog extends Dialog implements
    View.OnClickListener {
  public Activity c;
  
  ImageView customAdImage;
  TextView txtAppName,txtAppDownloads,txtAppInfo,txtExit;
  RelativeLayout layoutPlayStore;
  SharedPreferences getPrefs;
  DisplayImageOptions options;
  String adMsg = "",adTitle = "",adHtml = "",adImageLink = "",adIcon = "",adDownloads = "",adId = "";
  /**
   * Static, so each new dialog overwrites the link that onCreate and onClick of every instance
   * use.
   */
  static String playStoreLink = "";

  public CustomAdDialog(Activity a,String adMsg,String adTitle,String adHtml,String adImageLink,String adIcon,String adDownloads,String adId,String playStoreLink,DisplayImageOptions options) {
    super(a);
    this.c = a;
    
    this.adDownloads = adDownloads;
    this.adHtml = adHtml;
    this.adIcon = adIcon;
    this.adId = adId;
    this.adImageLink = adImageLink;
    this.adMsg = adMsg;
    this.adTitle = adTitle;
    CustomAdDialog.playStoreLink = playStoreLink;
    
    this.options = options;
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	// Window features must be requested before setContentView adds content, so this call comes
	// first.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.custom_dialog_activity);
    TextView txtPlayStore = (TextView)findViewById(R.id.txtPlayStore);
    ImageView imgPlayStore = (ImageView)findViewById(R.id.imgPlayStore);
      // A link containing samsung in any letter case gets the Galaxy Apps label and icon; any
      // other link gets Google Play.
      if(playStoreLink.toLowerCase().contains("samsung"))
      {
    	  txtPlayStore.setText("GET FROM GALAXY APPS");
    	  imgPlayStore.setImageResource(R.drawable.icon_galaxyapps);
      }
      else
      {
    	  txtPlayStore.setText("GET FROM GOOGLE PLAY");
    	  imgPlayStore.setImageResource(R.drawable.google_play);
      }
    processFinish("");
  }
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layoutPlayStore:
          // NEW_TASK is needed because the activity is started from the application context rather
          // than from an activity.
          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreLink));
          browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          c.getApplicationContext().startActivity(browserIntent);
          break;
      case R.id.txtExit:
    	  // Exit closes the activity that showed the dialog, not just the dialog.
    	  c.finish();
    	  break;
      default:
        break;
    }
    // Reached after either button, so the dialog always closes.
    dismiss();
  }
  /**
   * Must run after setContentView, since every findViewById here needs the inflated layout.
   */
  public void processFinish(String output) {
	  // Get singleton instance of ImageLoader
	  ImageLoader imageLoader = ImageLoader.getInstance();
	  // Create global configuration and initialize ImageLoader with this configuration
	  imageLoader.init(ImageLoaderConfiguration.createDefault(c.getApplicationContext()));
	  txtAppName = (TextView)findViewById(R.id.txtAppName);
	  txtAppName.setText(adTitle);

	  txtAppDownloads = (TextView)findViewById(R.id.txtAppDownloads);
	  txtAppDownloads.setText(adDownloads + " Download");
	  
	  txtAppInfo = (TextView)findViewById(R.id.txtAppInfo);
	  txtAppInfo.setText(adMsg);

	  layoutPlayStore = (RelativeLayout)findViewById(R.id.layoutPlayStore);
	  layoutPlayStore.setOnClickListener(this);
	  
	  txtExit = (TextView)findViewById(R.id.txtExit);
	  txtExit.setOnClickListener(this);
	  
	  customAdImage = (ImageView) findViewById(R.id.imgApp);
    // The placeholder shows while the icon loads and is restored if loading fails, so a bad adIcon
    // link leaves the default image.
    customAdImage.setImageResource(R.drawable.ic_android);
	  imageLoader.displayImage(adIcon, customAdImage, options ,new SimpleImageLoadingListener(){
  		@Override
  		public void onLoadingStarted(String imageUri, View view) {
  		}
  		@Override
  		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
  			super.onLoadingFailed(imageUri, view, failReason);
  			customAdImage.setImageResource(R.drawable.ic_android);
  		}
  		@Override
  		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
  		}
  	});
  }  
}
