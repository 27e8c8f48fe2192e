/*
 * After the device boots, restarts InternetNotificationService if the newest timer has not been
 * stopped and its duration has not yet run out.
 */
package pk.branolia.internettimer.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import pk.branolia.internettimer.model.TimerModel;
import pk.branolia.internettimer.vo.TimerVO;

public class DeviceBootReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
     	   
		    TimerModel tm = new TimerModel(context);
		    
		    // Selects the row with the highest duration_id, and only while its stop_time is still
		    // 0.
		    String whereClause = "where duration_id = (SELECT MAX(duration_id) FROM timer) and stop_time = 0";
		    TimerVO obj = tm.getDurations(whereClause);
		    
		    if(obj.getStopTime() != null){
		    	
		    	long duration = Long.parseLong(obj.getDuration());
			    long start_time = Long.parseLong(obj.getStartTime());
			    
			    Calendar calendar = Calendar.getInstance();
			    long current_time = calendar.getTimeInMillis();
			    
			    long time_diff = current_time- start_time;
			    
			    // Example: a 60-minute timer started 20 minutes ago gives a 20-minute difference,
			    // so the service restarts and counts down the remaining 40 minutes.
			    if(time_diff < duration)
			    {	
			        Intent service = new Intent(context, InternetNotificationService.class);
			        context.startService(service);
			    }
		    }
        }
    }
}
