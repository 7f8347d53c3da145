package ser.dhanu.nagarnikayobserverapp.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Constants {

    private static final String KEY_DEVICE_UUID = "DeviceUUID";

    /** The text of a bundled asset, or null when it can't be read. */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDistrictCode(String districtName, Context context) {
        return findCode(context, "Districts.json", "DistrictNameEn", districtName, "DistrictID");
    }

    public static String getBlockCode(String blockName, Context context) {
        return findCode(context, "Block.json", "NPName", blockName, "NPID");
    }

    /** The codeKey of the first entry of the asset whose nameKey is name, or "" when none is. */
    private static String findCode(Context context, String fileName, String nameKey, String name, String codeKey) {
        try {
            JSONArray entries = new JSONArray(loadJSONFromAsset(context, fileName));
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (entry.getString(nameKey).equals(name)) {
                    return entry.getString(codeKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The last location found by GPS, or else by the network; null without one or the right to read it. */
    public static Location getLastKnownLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** One id for this install, made on first use and kept in the app's preferences. */
    public static String getDeviceUUID(Context context) {
        SharedPreferences pref = context.getSharedPreferences(KEY_DEVICE_UUID, Context.MODE_PRIVATE);
        String uuid = pref.getString(KEY_DEVICE_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            pref.edit().putString(KEY_DEVICE_UUID, uuid).commit();
        }
        return uuid;
    }
}
