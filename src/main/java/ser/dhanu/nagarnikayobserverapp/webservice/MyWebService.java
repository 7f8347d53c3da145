/*
 * IntentService that reads a location fix from an intent's extras and sends it through
 * callWebService on the service's worker thread. It then broadcasts the reply text. IntentService
 * handles queued intents one at a time.
 */
package ser.dhanu.nagarnikayobserverapp.webservice;

import android.app.IntentService;
import android.content.Intent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class MyWebService extends IntentService {

    // used to differentiate my broadcast
    public static final String RESPONSE_MESSAGE = "myResponseMessage";
    // these 2 constants control the connection being made or lost
    public static final int CONNECTION_TIMEOUT = 10 * 1000;
    public static final int READ_TIMEOUT = 15 * 1000;
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String IMEI = "imei";

    private static final String LOG_TAG = "MyWebService";

    URL url = null;
    String responseMessage = "";
    HashMap<String, String> postDataParams;
    HttpURLConnection conn;

    public MyWebService() {
        // specify name to make available for debugging purpose
        super("MyWebService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        callWebService cws = new callWebService();
        String rslt = "";

        String lat = intent.getStringExtra(LAT);
        String lng = intent.getStringExtra(LNG);
        String date = intent.getStringExtra(DATE);
        String imei = intent.getStringExtra(IMEI);
        String time = intent.getStringExtra(TIME);

         // callWebService already turns network and SOAP failures into text. This catch covers
         // anything else the call throws, and leaves rslt as an empty string.
         try {
             // The extras map by position onto InsertObserverLatLng(DistNo, BlockNo, Lat, Lng,
             // DeviceID): date goes in as DistNo, time as BlockNo and imei as DeviceID.
             rslt= cws.InsertObserverLatLng(date,time,lat,lng,imei);
         }catch (Exception e){
        }

        // send broadcast to be recieved by an activity
        // create intent
        Intent broadcastIntent = new Intent();

        // initialize intent
        broadcastIntent.setAction("ser.dhanu.observerapp.service.intent.action.PROCESS_RESPONSE");
        // A receiver's intent filter must list this action and the default category to match. It
        // then reads the reply under RESPONSE_MESSAGE.
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(RESPONSE_MESSAGE, rslt);
        sendBroadcast(broadcastIntent);
    }


}
