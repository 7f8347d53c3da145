/*
 * Broadcast receiver that passes its context to TrackingService.scheduleRepeat each time it
 * receives a broadcast.
 */
package ser.dhanu.nagarnikayobserverapp.utility;

import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ser.dhanu.nagarnikayobserverapp.webservice.TrackingService;

public class DeviceBootReceiver  extends BroadcastReceiver {
    private static final String TAG = DeviceBootReceiver.class.getSimpleName();

    JobScheduler mJobScheduler;

    // Re-schedules location tracking after the device boots
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, so any broadcast delivered here reschedules
        // tracking.
        TrackingService.scheduleRepeat(context);


    }

}
