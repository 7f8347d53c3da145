package ser.dhanu.nagarnikayobserverapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.NpAsmxService;

/** Starts the web service stand-in for each test and runs background tasks in line. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static NpAsmxService service;

    @Before
    public void startService() throws Exception {
        service = new NpAsmxService(0);
        System.setProperty("observer.soap.address", service.address());
        // Background work runs on the calling thread, so a LoginAsync finishes during the click;
        // its onPostExecute is still posted and needs idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Logs in through the launcher's form, as a user would. */
    protected static MainActivity logIn(String userId, String password) {
        // A new launcher each call, so earlier errors and toasts on other instances don't affect
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.txtUserID, userId);
        type(main, R.id.txtPassword, password);
        // click idles the main looper, so the login result has arrived before this returns.
        click(main, R.id.btnLogin);
        return main;
    }

    protected static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    protected static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Delivers what the click posted, including AsyncTask results, before the caller asserts.
        idle();
    }

    protected static boolean shown(android.app.Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Gives the phone a last known location from the given provider. */
    protected static void locate(String provider, double latitude, double longitude) {
        // The provider name decides which lookup finds it, GPS or network.
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Context app = RuntimeEnvironment.getApplication();
        // Becomes the provider's last known location, which the tracking job and the reports read.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
