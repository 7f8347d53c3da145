package ser.dhanu.nagarnikayobserverapp;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;

import ser.dhanu.nagarnikayobserverapp.session.SessionManager;

/**
 * The application: holds the login session that every screen and service call reads, and the one
 * progress dialog that the forms show while they upload.
 */
public class ObserverApp extends Application {
    private static ObserverApp instance;
    private static SessionManager session;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        session = new SessionManager(this);
    }

    public static ObserverApp getInstance() {
        return instance;
    }

    public static SessionManager getSession() {
        return session;
    }

    public void progressON(Activity activity, String message) {
        progressOFF();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void progressOFF() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
