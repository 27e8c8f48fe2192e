/*
 * Starts InternetNotificationService whenever its broadcast arrives, such as the reminder alarm
 * scheduled by Constants.notifyAppUse.
 */
package pk.branolia.internettimer.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InternetNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Intent service = new Intent(context, InternetNotificationService.class);
        context.startService(service);

	}
}
