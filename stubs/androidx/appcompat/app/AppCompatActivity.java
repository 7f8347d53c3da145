package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for androidx.appcompat's AppCompatActivity, whose library is not served here: the
 * framework Activity, which gives every member that the app calls.
 */
public class AppCompatActivity extends Activity {
}
