/*
 * Keeps the observer's login session in a private SharedPreferences file: a login flag, plus the
 * user ID, password, district, block, role and role description stored as strings. Each setter
 * writes one key through the shared editor and commits it at once, so the value is on disk before
 * the setter returns. Each getter reads straight from the preferences and falls back to an empty
 * string, or to false for the flag, when the key was never written.
 */
package ser.dhanu.nagarnikayobserverapp.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {
    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    /**
     * Created once in the constructor and reused by every setter. Each setter puts a single key
     * and commits it, so no pending edits are left between calls.
     */
    SharedPreferences.Editor editor;
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "DhanuLogin";

    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    private static final String KEY_PASSWORD = "Password";
    private static final String KEY_USERID = "UserID";
    private static final String KEY_DIST = "DIST";
    private static final String KEY_BLOCK = "BLOCK";
    private static final String KEY_ROLE = "ROLE";
    private static final String KEY_ROLE_DESC = "ROLE_DESC";



    /**
     * Opens or creates the preferences file, and obtains the editor, before any getter or setter
     * runs, since both rely on the fields set here.
     */
    public SessionManager(Context context) {
           _context = context;
          pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
          editor = pref.edit();
    }

    /**
     * commit() writes synchronously on the calling thread. Its boolean success result is ignored,
     * so a failed write goes unreported.
     */
    public void setLogin(boolean isLoggedIn) {

        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);

        editor.commit();

        Log.d(TAG, "User login session modified!");
    }

    public void setUserID(String UserId) {

        editor.putString(KEY_USERID, UserId);

        editor.commit();

        Log.d(TAG, "UserId modified!");
    }

    public void setPassword(String Password) {
        editor.putString(KEY_PASSWORD, Password);
        editor.commit();
        Log.d(TAG, "Password modified!");
    }
    public void setDist(String Dist) {
        editor.putString(KEY_DIST, Dist);
        editor.commit();
        Log.d(TAG, "Password modified!");
    }

    public void setBlock(String Block) {
        editor.putString(KEY_BLOCK, Block);
        editor.commit();
        Log.d(TAG, "Password modified!");
    }
    public void setRole(String Role) {
        editor.putString(KEY_ROLE, Role);
        editor.commit();
        Log.d(TAG, "Password modified!");
    }

    public void setDesc(String Desc) {
        editor.putString(KEY_ROLE_DESC, Desc);
        editor.commit();
        Log.d(TAG, "Password modified!");
    }

    public String getUserID(){

        // An unset ID comes back as an empty string, so callers cannot tell it apart from an ID
        // saved as empty.
        return pref.getString(KEY_USERID, "");
    }

    public String getPassword(){
        return pref.getString(KEY_PASSWORD, "");
    }

    public String getDist() {

        return pref.getString(KEY_DIST, "");
    }

    public String getBlock() {

        return pref.getString(KEY_BLOCK, "");
    }

    public String getRole() {

        return pref.getString(KEY_ROLE, "");
    }
    public String getDesc() {

        return pref.getString(KEY_ROLE_DESC, "");
    }


    public boolean isLoggedIn(){

        return pref.getBoolean(KEY_IS_LOGGEDIN, false);

    }
}
