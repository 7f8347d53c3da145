package ser.dhanu.nagarnikayobserverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ser.dhanu.nagarnikayobserverapp.utility.Constants;
import ser.dhanu.nagarnikayobserverapp.webservice.MyWebService;
import ser.dhanu.nagarnikayobserverapp.webservice.TrackingService;

public class TrackingTest extends AppTestBase {

    @Test
    public void theJobSendsTheLastKnownLocation() {
        logIn("body03", "body@123");
        Application app = RuntimeEnvironment.getApplication();
        locate(LocationManager.NETWORK_PROVIDER, 26.9124, 75.7873);

        Robolectric.buildService(TrackingService.class).create().get().onStartJob(null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyWebService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(MyWebService.class, started).create().handleIntent();

        Map<String, String> sent = service.records("InsertObserverLatLng").get(0);
        assertEquals(Arrays.asList("3", "302", "body03", Constants.getDeviceUUID(app), "26.9124", "75.7873"),
                Arrays.asList(sent.get("DistNo"), sent.get("NPID"), sent.get("UserID"), sent.get("DeviceID"),
                        sent.get("Lat"), sent.get("Lng")));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent reply = broadcasts.get(broadcasts.size() - 1);
        assertEquals("ser.dhanu.observerapp.service.intent.action.PROCESS_RESPONSE", reply.getAction());
        assertEquals("1", reply.getStringExtra(MyWebService.RESPONSE_MESSAGE));
    }

    @Test
    public void withoutALocationNothingIsSent() {
        Robolectric.buildService(TrackingService.class).create().get().onStartJob(null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void bootSchedulesTheJobAgain() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(0, scheduler.getAllPendingJobs().size());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        assertEquals(TrackingService.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());
    }
}
