/*
 * Holds app-wide mutable static settings plus helpers for ad selection, reminder alarms, relative
 * time text and switching mobile data. The ad methods compare a random draw against ADS_RATIO or
 * SHARE_DIALOG_RATIO and the enable flags to pick an ad type. Reminder settings live in default
 * SharedPreferences: setReminderPreferences writes hour, minute and a mode, and setReminderAlarm
 * later reads them to either schedule a one-shot alarm through notifyAppUse or remove it with
 * cancelNotify. InternetNotificationService calls setMobileDataEnabled when a countdown ends and
 * clears STARTCLICK.
 */
package pk.branolia.internettimer.library;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

public final class Constants {

	/**
	 * Cleared by InternetNotificationService when its countdown finishes or is stopped.
	 */
	public static boolean STARTCLICK = false;
	/**
	 * ADS_RATIO and SHARE_DIALOG_RATIO are thresholds out of 99, compared against a random draw of
	 * 1 to 99 in AD_TYPE_BOTTOM and AD_ShareApp.
	 */
	public static int BOOK_PAGES,ADS_RATIO = 99,SHARE_DIALOG_RATIO = 30;
	public static boolean isPortrate = true,configurationChanged = false,BOTTOM_ADS = true,FULL_ADS = true,CUSTOM_ADS = true,HOME_BOTTOM_ADS = true,on_WiFi = false,REMIND_ME = true,SHARE_DIALOG = true;
	// baseURL is the app's backend: FeedbackActivity and MyAsyncTask build their requests on it.
	public static String source  = "playstore",baseURL = "https://apps.feedback-server.example/",baseBOOK = "",redID = "",PLAY_STORE_LINK = "";
	public static boolean is_LASTPOSITION = false;
	public static File SHARE_LOCATION = null;
	public static Intent GLOBAL_INTENT = null;
	public static String BOOK_NAME = "",BOOK_AUTHOR = "",BOOK_DIR = "",BOOK_ID = "",BOOK_SIZE = "";
	private Constants() {}
	public static class Extra {
		public static final String FRAGMENT_INDEX = "FRAGMENT_INDEX";
		public static final String IMAGE_POSITION = "IMAGE_POSITION";
	}
	public static int HOUR_OF_DAY = 10;
	public static int MINUTE = 0;
	/**
	 * Returns BOTTOM_ADS, CUSTOM_ADS or an empty string when neither is enabled. With both enabled
	 * at ADS_RATIO's initial 99, every draw passes and BOTTOM_ADS always wins; a ratio of 30 would
	 * give BOTTOM_ADS on 30 of 99 draws.
	 */
	public static String AD_TYPE_BOTTOM()
	{
		String AD_TYPE;
		
		if(Constants.CUSTOM_ADS && Constants.BOTTOM_ADS)
		{
			//Generate Random Number from 1 to 99 
			int randomNo = new Random().nextInt(99) + 1;
			//If randomNo equal or less then selected ratio then return "BOTTOM_ADS" else "CUSTOM_ADS"
			if(randomNo <= ADS_RATIO)
			{
				AD_TYPE = "BOTTOM_ADS";
			}
			else
			{
				AD_TYPE = "CUSTOM_ADS";
			}
		}
		else
		{
			// With only one type enabled no draw is made, and CUSTOM_ADS is checked first.
			if(Constants.CUSTOM_ADS)
			{
				AD_TYPE = "CUSTOM_ADS";
			}
			else if(BOTTOM_ADS){
				AD_TYPE = "BOTTOM_ADS";
			}
			else
			{
				AD_TYPE = "";
			}
		}
		return AD_TYPE;
	}
	/**
	 * Same selection as AD_TYPE_BOTTOM, but between SHARE_DIALOG and CUSTOM_ADS: with
	 * SHARE_DIALOG_RATIO at 30, draws 1 to 30 give SHARE_DIALOG and 31 to 99 give CUSTOM_ADS.
	 */
	public static String AD_ShareApp()
	{
		String AD_TYPE;
		
		if(Constants.CUSTOM_ADS && Constants.SHARE_DIALOG)
		{
			//Generate Random Number from 1 to 99 
			int randomNo = new Random().nextInt(99) + 1;
			//If randomNo equal or less then selected ratio then return "SHARE_DIALOG" else "CUSTOM_ADS"
			if(randomNo <= SHARE_DIALOG_RATIO)
			{
				AD_TYPE = "SHARE_DIALOG";
			}
			else
			{
				AD_TYPE = "CUSTOM_ADS";
			}
		}
		else
		{
			if(Constants.CUSTOM_ADS)
			{
				AD_TYPE = "CUSTOM_ADS";
			}
			else if(SHARE_DIALOG){
				AD_TYPE = "SHARE_DIALOG";
			}
			else
			{
				AD_TYPE = "";
			}
		}
		return AD_TYPE;
	}
	public static void setLastOpened(Context context)
	{		
		SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor et = getPrefs.edit();

		Calendar cal = new GregorianCalendar();
		Long milliTime = cal.getTimeInMillis();
		cal.setTimeInMillis(System.currentTimeMillis());

		et.putLong("last_opened", milliTime);
		et.commit();
	}
	/**
	 * Passing -1 for any argument leaves that stored value unchanged, so callers can update the
	 * hour, minute or reminder mode alone.
	 */
	public static void setReminderPreferences(Context context,int hour,int minute,int remindMe)
	{		
		SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor et = getPrefs.edit();

		if(hour!=-1)
			et.putInt("alarm_hour", hour);
		if(minute!=-1)
			et.putInt("alarm_minute", minute);
		if(remindMe!=-1)
			et.putInt("ChkRemindMe", remindMe);
		
		et.commit();
	}
	public static void setReminderAlarm(Context context,String source)
	{		
		SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Only a stored mode of 2 turns reminders off; a missing key reads as 0 and still
		// schedules, at 10:00 unless an hour and minute were saved.
		int remindMePref = getPrefs.getInt("ChkRemindMe", 0);	
		int alarm_hour = getPrefs.getInt("alarm_hour", 10);
		int alarm_minute = getPrefs.getInt("alarm_minute", 0);
		
		Boolean remindMe =  remindMePref != 2;
		
		if(remindMe)
			notifyAppUse(context,alarm_hour,alarm_minute,source);
		else cancelNotify(context);
	}
	/**
	 * Schedules one RTC_WAKEUP alarm for the next hour:minute at least one minute ahead. Example:
	 * at 10:00:30 a target of 10:01 is only 30 seconds away, so it moves to the next day.
	 */
	public static void notifyAppUse(Context context,int hour,int minute,String source) {

		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);

		if (System.currentTimeMillis() + Constants.MINUTE_MILLIS > cal
				.getTimeInMillis()) // if the alarm time is before the current
									// time, add one day because alarm would
									// fire only the next day
			cal.add(Calendar.DAY_OF_YEAR, 1);

		Intent myIntent = new Intent(context, InternetNotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				(int) Math.random() * 500, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// set is one-shot, so a further reminder needs another call here or to setReminderAlarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				pendingIntent);
		
		// Only the settings source shows a toast giving the scheduled time as weekday, month, day
		// and 12-hour clock.
		if("settings".equals(source))
		{
			String date = getFormattedDateFromTimestamp(cal.getTimeInMillis(),"cccc MMM d - hh:mm a");
			Toast.makeText(context, "Next reminder time will be on " + date, Toast.LENGTH_LONG).show();
		}
	}
	public static void cancelNotify(Context context) {
		Intent intent = new Intent(context, InternetNotificationReceiver.class);
		// AlarmManager.cancel removes alarms whose PendingIntent matches this one: same receiver
		// and request code 0.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}
	public static void setAyatrPreferences(Context context,boolean remindMe)
	{		
		SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor et = getPrefs.edit();

		et.putInt("ayat_hour", 13);
		et.putInt("ayat_minute", 0);
		et.putBoolean("ChkAyatCheck", remindMe);
		et.commit();
	}
	@SuppressLint("SimpleDateFormat")
	public static String getFormattedDateFromTimestamp(long timestampInMilliSeconds, String dateFormat) {
		Date date = new Date();
		date.setTime(timestampInMilliSeconds);

		String formattedDate = new SimpleDateFormat(dateFormat).format(date);

		return formattedDate;
	}
	@SuppressLint("SimpleDateFormat")
	public static String getTimeAgo(long time, Context ctx) {
	    if (time < 1000000000000L) {
	        time *= 1000;
	    }
	    
	    Calendar current_day = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd:MMM HH:mm:ss a");
		try {
			sdf.parse(current_day.getTime().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		long now = calendar.getTimeInMillis();
	    String ago = null;
	    if (time > now || time <= 0) {
	        return null;
	    }

	    final long diff = now - time;
	    
	    // Counts are truncated: 7.5 minutes gives 7 minutes ago and 73 hours gives 3 days ago; 50
	    // to 90 minutes reads as an hour ago and 24 to 48 hours as yesterday.
	    if (diff < MINUTE_MILLIS) {
	        ago = "just now";
	    } else if (diff < 2 * MINUTE_MILLIS) {
	        ago = "a minute ago";
	    } else if (diff < 50 * MINUTE_MILLIS) {
	        ago =  diff / MINUTE_MILLIS + " minutes ago";
	    } else if (diff < 90 * MINUTE_MILLIS) {
	        ago = "an hour ago";
	    } else if (diff < 24 * HOUR_MILLIS) {
	        ago = diff / HOUR_MILLIS + " hours ago";
	    } else if (diff < 48 * HOUR_MILLIS) {
	        ago = "yesterday";
	    } else {
	        ago = diff / DAY_MILLIS + " days ago";
	    }
	    return ago;
	}
	
	
	
	/**
	 * Reads the ConnectivityManager's private mService field and invokes
	 * setMobileDataEnabled(boolean) on it by reflection. getDeclaredField and getDeclaredMethod
	 * search only the exact runtime classes, so an absent member throws the matching checked
	 * exception to the caller.
	 */
	public static void setMobileDataEnabled(Context context, boolean enabled)
    	    throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, 
    	    NoSuchMethodException, InvocationTargetException {
    	    final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	    final Class<?> conmanClass = Class.forName(conman.getClass().getName());
    	    final Field connectivityManagerField = conmanClass.getDeclaredField("mService");
    	    connectivityManagerField.setAccessible(true);
    	    final Object connectivityManager = connectivityManagerField.get(conman);
    	    final Class<?> connectivityManagerClass =  
    	            Class.forName(connectivityManager.getClass().getName());
    	    final Method setMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
    	    setMobileDataEnabledMethod.setAccessible(true);

    	    setMobileDataEnabledMethod.invoke(connectivityManager, enabled);
    	}
	
	
	/**
	 * Millisecond units for notifyAppUse and getTimeAgo; a day is 86,400,000, which fits in an
	 * int.
	 */
	private static final int SECOND_MILLIS = 1000;
	private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
	private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
	private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
	public static String NOTIFICATION_SOURCE = "";
	public static int NOTIFICATION_COUNTER = 0;
	

	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}
}
