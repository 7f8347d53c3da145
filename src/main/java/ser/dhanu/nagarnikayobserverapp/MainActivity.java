/*
 * Wires the login form and the three report buttons, then shows the reports right away when the
 * shared session is already logged in. A login tap checks the fields and the network, then runs
 * LoginAsync. LoginAsync copies the service's user record into the session before it calls
 * showReports, so every later screen reads a filled session. showReports is the one path to the
 * logged-in state, whether reached from onCreate or from a login that succeeds.
 */
package ser.dhanu.nagarnikayobserverapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ser.dhanu.nagarnikayobserverapp.activity.ObserverActivity_0;
import ser.dhanu.nagarnikayobserverapp.activity.ObserverActivity_1;
import ser.dhanu.nagarnikayobserverapp.activity.ObserverActivity_2;
import ser.dhanu.nagarnikayobserverapp.utility.Constants;
import ser.dhanu.nagarnikayobserverapp.webservice.TrackingService;
import ser.dhanu.nagarnikayobserverapp.webservice.callWebService;

/**
 * The launcher: the login form until the session is logged in, then the buttons that open the
 * three reports. Logged in, it also schedules location tracking and asks for the permissions that
 * the camera and tracking need.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code for the permission dialog; only one request is ever made from this class.
     */
    private static final int PERMISSION_REQUEST = 1;
    /**
     * Camera and audio for the capture screen's photos and videos, and both location kinds for the
     * tracking job's last known location.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Taken from the fields on each tap and read later by LoginAsync, both on the background
     * thread and again when the result arrives.
     */
    String UserID, Password;
    TextInputLayout UserIDWrapper, PasswordWrapper;
    EditText txtUserID, txtPassword;
    Button btnLogin;
    LinearLayout loginPanel, menuPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        UserIDWrapper = findViewById(R.id.UserIDWrapper);
        PasswordWrapper = findViewById(R.id.PasswordWrapper);
        txtUserID = findViewById(R.id.txtUserID);
        txtPassword = findViewById(R.id.txtPassword);
        btnLogin = findViewById(R.id.btnLogin);
        loginPanel = findViewById(R.id.loginPanel);
        menuPanel = findViewById(R.id.menuPanel);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserID = txtUserID.getText().toString();
                Password = txtPassword.getText().toString();
                // Clears both errors first, so only the message for the current check is left
                // showing.
                UserIDWrapper.setError(null);
                PasswordWrapper.setError(null);
                // User ID is checked before password, so with both empty only the user ID error
                // shows.
                if (UserID.isEmpty()) {
                    UserIDWrapper.setError("Enter User ID !!");
                } else if (Password.isEmpty()) {
                    PasswordWrapper.setError("Enter Password !!");
                } else if (Constants.isInternetAvailable(getApplicationContext())) {
                    // Reached only with both fields filled and a connection; the service call then
                    // runs off the main thread.
                    new LoginAsync().execute(1, 1, 1);
                } else {
                    Toast.makeText(MainActivity.this, "Sorry! You are unable to connect Internet.", Toast.LENGTH_LONG).show();
                }
            }
        });
        openOnClick(R.id.btnReport0, ObserverActivity_0.class);
        openOnClick(R.id.btnReport1, ObserverActivity_1.class);
        openOnClick(R.id.btnReport2, ObserverActivity_2.class);

        // A new MainActivity reads the same session, so once logged in it opens straight on the
        // reports.
        if (ObserverApp.getSession().isLoggedIn()) {
            showReports();
        }
    }

    /**
     * Each report button starts its own report screen; the class is captured as final for the
     * listener.
     */
    private void openOnClick(int buttonId, final Class<?> report) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, report));
            }
        });
    }

    private void showReports() {
        loginPanel.setVisibility(View.GONE);
        menuPanel.setVisibility(View.VISIBLE);
        // Scheduled on every showReports; the fixed job id makes each call replace the earlier job
        // rather than add one.
        TrackingService.scheduleRepeat(this);
        // Runtime permissions exist from API 23; below that they are granted at install and this
        // check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> missing = new ArrayList<String>();
            for (String permission : PERMISSIONS) {
                // Only permissions not yet granted are requested, and no dialog appears when all
                // four are held.
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST);
            }
        }
    }

    /** Logs in when the service answers the user's record; any other reply leaves the form. */
    private class LoginAsync extends AsyncTask<Integer, Integer, String> {
        /**
         * Each login runs a new task, so each gets its own client.
         */
        callWebService cws = new callWebService();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabled until onPostExecute, so a second tap can't start another login while one is
            // running.
            btnLogin.setEnabled(false);
            ObserverApp.getInstance().progressON(MainActivity.this, "Logging in");
        }

        @Override
        protected String doInBackground(Integer... params) {
            // A wrong password returns plain text rather than a JSON object, as CallWebServiceTest
            // shows with "0".
            return cws.LoginAuthentication(UserID, Password);
        }

        @Override
        protected void onPostExecute(String rslt) {
            ObserverApp.getInstance().progressOFF();
            btnLogin.setEnabled(true);
            try {
                // A reply that is not a JSON object throws here, before the session is touched,
                // and ends in the invalid-login toast.
                JSONObject user = new JSONObject(rslt);
                ObserverApp.getSession().setLogin(true);
                ObserverApp.getSession().setUserID(UserID);
                ObserverApp.getSession().setPassword(Password);
                ObserverApp.getSession().setRole(user.getString("Role"));
                ObserverApp.getSession().setDist(user.getString("DistrictID"));
                ObserverApp.getSession().setBlock(user.getString("NPID"));
                ObserverApp.getSession().setDesc(user.getString("RoleDesc"));
                // Runs only after the session fields are set, so the scheduled job and the report
                // screens see the full record.
                showReports();
            } catch (JSONException e) {
                Toast.makeText(MainActivity.this, "Invalid User ID or Password !!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
