/*
 * Runs the newest timer's countdown as an ongoing notification with id 1. onStartCommand computes
 * the time left from the stored duration and start time, then starts a CountDownTimer. Each second
 * it broadcasts Progress_update with an HH:MM:SS string and refreshes the notification. On finish
 * it turns mobile data off, posts a dismissible Timer finished notification, records the stop time
 * and broadcasts 00:00:00. HomeActivity receives this service as its callback in onCreate and can
 * end the countdown through stopTimer.
 */
package pk.branolia.internettimer.library;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import pk.wiseapps.internettimer.R;
import pk.branolia.internettimer.activity.HomeActivity;
import pk.branolia.internettimer.model.TimerModel;
import pk.branolia.internettimer.vo.TimerVO;

public class InternetNotificationService extends Service implements TimerResponse{
	

	Notification notification;       
	NotificationCompat.Builder build; 
	private NotificationManager mManager;
	PendingIntent contentIntent;
	/**
	 * Static, so stopTimer cancels the last timer started by any instance; it stays null until
	 * onStartCommand runs.
	 */
	static CountDownTimer countDownTimer;
	
	String message = "",ticker = "";
	/**
	 * Holds the total duration, then the remaining time once onStartCommand subtracts the elapsed
	 * part.
	 */
	long duration;
	HomeActivity homeActivity;
	
	SharedPreferences getPrefs;
	
	
	@Override
    public IBinder onBind(Intent arg0) { 
        return null; 
    }

	@Override
	public void onCreate() {
		super.onCreate();
		 getPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		 mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		 build = new NotificationCompat.Builder(getApplicationContext());
		 homeActivity = new HomeActivity();
		 HomeActivity.timerResponce = this;
	}
 @Override
 public int onStartCommand(Intent intent, int flags, int startId) {
	 super.onStartCommand(intent, flags, startId);
	 TimerModel tm = new TimerModel(getApplicationContext());


	    // Unlike DeviceBootReceiver, there is no stop_time filter, so the newest row is used even
	    // if it already finished.
	    String whereClause = "where duration_id = (SELECT MAX(duration_id) FROM timer)";
	    TimerVO listObj = tm.getDurations(whereClause);
	    
	    duration = Long.parseLong(listObj.getDuration());
	    long start_time = Long.parseLong(listObj.getStartTime());
	    
	    Calendar calendar = Calendar.getInstance();
	    long current_time = calendar.getTimeInMillis();
	    
	    long time_diff = current_time- start_time;
	    
	    // Example: a 3,600,000 ms timer started 1,000,000 ms ago leaves 2,600,000 ms, shown as
	    // 00:43:20. If no time is left, the notification is removed and START_NOT_STICKY keeps the
	    // system from restarting the service.
	    if(time_diff >= duration)
	    {
	    	 stopSelf(); 
	    	 mManager.cancel(1);
	    	 return android.app.Service.START_NOT_STICKY;
	    }
	    else
	    {
	    	duration = duration - time_diff;
	    }
	 

	    
	    Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);	
		Resources res = this.getApplicationContext().getResources();
		Bitmap largeIcon = largeIcon(res);
	
		build.setAutoCancel(true);
		build.setSmallIcon(R.drawable.ic_quran);
		build.setLargeIcon(largeIcon);
	 	build.setContentTitle(getString(R.string.app_name));
	 	ticker = "Internet Timer";
	 	
	 	
	 	build.setContentText(message);
		build.setTicker(ticker);
		build.setContentIntent(contentIntent);
	
		notification = build.build();
		// Assigning flags replaces the auto-cancel flag the builder set, so this notification
		// stays ongoing and cannot be swiped away.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		
		
		mManager.notify(1, notification);
		
		// Example tick: 3,725,000 ms left formats as 01:02:05, with the minutes and seconds taken
		// modulo 60.
		countDownTimer = new CountDownTimer(duration, 1000) {

		    public void onTick(long millisUntilFinished) {
		    	message = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
					    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
					    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
		    	
		    	Intent in = new Intent("Progress_update");
		        in.putExtra("message", message);
		        sendBroadcast(in);
		    	
		    	updateNotification("Time Left: " + message);
		    	mManager.notify(1, notification);
		    	
		    }

		    public void onFinish() {		
		    	
		    	// Reflection failures are only printed, so the remaining finish steps still run.
		    	try {
					Constants.setMobileDataEnabled(getBaseContext(), false);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
		    	
			    boolean CheckSound = getPrefs.getBoolean("ChkSound", true);
			    				    			    	
		    	// Sound and vibration are on unless false was stored; the pattern waits 1 s,
		    	// vibrates 1 s, waits 1 s, vibrates 1 s, then waits 1 s.
		    	if(CheckSound)
					build.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);		
			    
				boolean CheckVibrate = getPrefs.getBoolean("ChkVibrate", true);
				
				if(CheckVibrate)
					build.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
				
		    	message = "Timer finished";
			    build.setContentText(message);
		    	notification = build.build();
				// Replaces the ongoing notification with id 1 by one the user can dismiss.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
			    mManager.notify(1, notification);
			    
			    TimerModel tm = new TimerModel(getBaseContext());
			    Calendar calendar = Calendar.getInstance();
			    long stopTime = calendar.getTimeInMillis();
			    tm.updateStopTime(Long.toString(stopTime));
			    
			    Intent in = new Intent("Progress_update");
		        in.putExtra("message", "00:00:00");
		        sendBroadcast(in);
			    
			    Constants.STARTCLICK = false;
			    
				stopSelf();
		    }
		 }.start();


		
		// START_STICKY lets the system recreate the service after it is killed. onStartCommand
		// then recomputes the remaining time from the database and never reads the intent, which
		// may be null then.
		return android.app.Service.START_STICKY;
		
	}
 
	  /**
	   * Scales the large icon to the platform's notification large-icon size without filtering.
	   */
	  private Bitmap largeIcon(Resources res) {
		    Bitmap largeIcon =    BitmapFactory.decodeResource(res, R.drawable.ic_quran_large);
		    int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
		    int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
		    return Bitmap.createScaledBitmap(largeIcon, width, height, false);
		  }
	
	private void updateNotification(String message) {
        build.setContentText(message);
        notification = build.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        mManager.notify(1, notification);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}

	@Override
	public void stopTimer() {
		mManager.cancel(1);
		countDownTimer.cancel();
    	Constants.STARTCLICK = false;
		stopSelf(); 
	}
	
	     
}
