/*
 * Schedules itself as a persisted periodic job and, on each run, reads the last known location.
 * When a location exists it builds an intent with the date, time, coordinates and install id and
 * starts MyWebService with it, so the job does no upload itself. With no location the run sends
 * nothing and ends.
 */
package ser.dhanu.nagarnikayobserverapp.webservice;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ser.dhanu.nagarnikayobserverapp.utility.Constants;

/**
 * The periodic job that reports the phone's last known location through MyWebService.
 */
public class TrackingService extends JobService {
    /**
     * A fixed id, so scheduleRepeat replaces the earlier job instead of adding a second one.
     */
    private static final int JOB_ID = 1;
    // JobScheduler's shortest period
    private static final long INTERVAL = 15 * 60 * 1000;

    /** Schedules the job, kept across reboots; it replaces one scheduled before. */
    public static void scheduleRepeat(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, TrackingService.class))
                .setPeriodic(INTERVAL)
                .setPersisted(true)
                .build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Tries GPS first, then network; null, whether from no fix or no permission, skips this
        // run.
        Location location = Constants.getLastKnownLocation(this);
        if (location != null) {
            Date now = new Date();
            Intent intent = new Intent(this, MyWebService.class);
            // Date and time are formatted from one Date, so the two parts always match each other.
            intent.putExtra(MyWebService.DATE, new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(now));
            intent.putExtra(MyWebService.TIME, new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(now));
            intent.putExtra(MyWebService.LAT, String.valueOf(location.getLatitude()));
            intent.putExtra(MyWebService.LNG, String.valueOf(location.getLongitude()));
            // The per-install UUID kept in preferences is what is sent under the IMEI key.
            intent.putExtra(MyWebService.IMEI, Constants.getDeviceUUID(this));
            startService(intent);
        }
        // false tells JobScheduler the work is finished, since the upload continues in the started
        // service.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: a stopped run is not retried; the periodic schedule goes on.
        return false;
    }
}
