package ser.dhanu.nagarnikayobserverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ser.dhanu.nagarnikayobserverapp.activity.ObserverActivity_0;
import ser.dhanu.nagarnikayobserverapp.activity.ObserverActivity_1;
import ser.dhanu.nagarnikayobserverapp.activity.ObserverActivity_2;
import ser.dhanu.nagarnikayobserverapp.session.SessionManager;
import ser.dhanu.nagarnikayobserverapp.webservice.TrackingService;

public class MainActivityTest extends AppTestBase {

    @Test
    public void logsInWithTheServiceRecordAndOpensTheReports() {
        MainActivity main = logIn("dist02", "dist@123");

        SessionManager session = ObserverApp.getSession();
        assertTrue(session.isLoggedIn());
        assertEquals(Arrays.asList("dist02", "dist@123", "2", "2", "201", "District Observer"), Arrays.asList(
                session.getUserID(), session.getPassword(), session.getRole(), session.getDist(), session.getBlock(), session.getDesc()));
        assertFalse(shown(main, R.id.loginPanel));
        assertTrue(shown(main, R.id.menuPanel));

        // get(0): showReports schedules just the one tracking job.
        JobInfo job = ((JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(TrackingService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic() && job.isPersisted());
        // Only two of the four are checked; the request holds whichever were not granted yet.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)));

        int[] buttons = {R.id.btnReport0, R.id.btnReport1, R.id.btnReport2};
        Class<?>[] reports = {ObserverActivity_0.class, ObserverActivity_1.class, ObserverActivity_2.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each click should start exactly one activity, taken here in button order.
            click(main, buttons[i]);
            assertEquals(reports[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // A new launcher reads the shared session and opens on the reports without a login.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(later, R.id.menuPanel));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordStayOnTheLoginScreen() {
        MainActivity main = logIn("", "x");
        assertEquals("Enter User ID !!", ((TextInputLayout) main.findViewById(R.id.UserIDWrapper)).getError().toString());
        // Validation fails before any call, so no toast appears.
        assertNull(ShadowToast.getLatestToast());

        main = logIn("dist02", "");
        assertEquals("Enter Password !!", ((TextInputLayout) main.findViewById(R.id.PasswordWrapper)).getError().toString());

        main = logIn("dist02", "wrong");
        assertEquals("Invalid User ID or Password !!", ShadowToast.getTextOfLatestToast());
        assertFalse(ObserverApp.getSession().isLoggedIn());
        assertTrue(shown(main, R.id.loginPanel));
        assertFalse(shown(main, R.id.menuPanel));
    }

    @Test
    public void offlineLoginSaysSoAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) ObserverApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes isInternetAvailable false, so no login task runs.
        shadowOf(cm).setActiveNetworkInfo(null);
        logIn("dist02", "dist@123");
        assertEquals("Sorry! You are unable to connect Internet.", ShadowToast.getTextOfLatestToast());
        assertFalse(ObserverApp.getSession().isLoggedIn());
    }
}
