/*
 * Collects an observer's report from a form and uploads it with an optional photo or video and the
 * device's last known location. District and block spinners are filled from bundled JSON assets
 * and filtered by the session role; choosing a district sets DistNo and rebuilds the block list,
 * and choosing a block sets BlockNo. A capture screen returns a file path in onActivityResult,
 * which sets imgPath, fileType and the file name shown in txtPhoto, and starts compressing a video
 * into destPath. Save copies every answer into String fields and runs SendObserver2Async, which
 * reads those fields with imgPath, destPath, fileType, Lat, Lng, DistNo and BlockNo. It then
 * encodes any attachment as Base64, calls the web service, and clears the form when the reply is
 * "1".
 */
package ser.dhanu.nagarnikayobserverapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ser.dhanu.nagarnikayobserverapp.ObserverApp;
import ser.dhanu.nagarnikayobserverapp.R;
import ser.dhanu.nagarnikayobserverapp.camera.Camera2BasicFragment;
import ser.dhanu.nagarnikayobserverapp.utility.CommonUtils;
import ser.dhanu.nagarnikayobserverapp.utility.Constants;
import ser.dhanu.nagarnikayobserverapp.videoslimmer.VideoSlimmer;
import ser.dhanu.nagarnikayobserverapp.webservice.callWebService;

public class ObserverActivity_2 extends AppCompatActivity {

    AppCompatImageView close_btn;
    Button btnSave;
    Spinner spnBlock, spnDist;
    /**
     * One input per report answer; Save copies each into the String field of the same name in the
     * next declaration, and setEmpty clears them after a successful upload.
     */
    private EditText txtComplianceWithProvisionsOfMCC, txtBrajHomeSecurity, txtArrangementForObtainingBallot, txtPermitOfCandidates, txtArrangementsMadeToReadPresidingOfficersDiary, txtReserveSuperintendentToConductFreeVoting,
            txtIdentificationOfSensitivePS, txtStopsElectionCampaign, txtTrainingOfPollingParties, txtListOfInspectedPS, txtConviction,
            txtEVMForVoting, txtReceivingBallotBoxes, txtConductOfElectionsFair, txtActionTakenOnComplaints, txtElectionExpenditure, txtMonitoringOfCounting,
            txtIrregularityInCountingVotes, txtCompletelySatisfied,txtPhoto;
    /**
     * Copies of the inputs taken on the UI thread when Save is pressed, so the background task
     * reads plain strings; Photo is the attachment file name shown in txtPhoto, and an empty Photo
     * means no attachment.
     */
    String ComplianceWithProvisionsOfMCC, BrajHomeSecurity, ArrangementForObtainingBallot, PermitOfCandidates, ArrangementsMadeToReadPresidingOfficersDiary, ReserveSuperintendentToConductFreeVoting,
            IdentificationOfSensitivePS, StopsElectionCampaign, TrainingOfPollingParties, ListOfInspectedPS, Conviction, EVMForVoting, ReceivingBallotBoxes, ConductOfElectionsFair,
            ActionTakenOnComplaints, ElectionExpenditure, MonitoringOfCounting, IrregularityInCountingVotes, CompletelySatisfied,Photo;


    ProgressBar pbar;
    /**
     * Lat and Lng stay null until onResume finds a location; DistNo and BlockNo are set only by
     * the spinner listeners and are sent as they stand, null if nothing was ever selected.
     */
    String Lat, Lng, DistNo, BlockNo;
    private TextView lblLatLng;
    private LocationManager mLocationManager;
    private boolean isGpsEnabled = false;
    private boolean isNetworkEnabled = false;
    private boolean isBestProviderAvail = false;
    /**
     * imgPath is the path the capture screen returned, an image or the original video; destPath is
     * where the compressed copy of a video is written, and only that copy is uploaded.
     */
    String imgPath = null;
    String destPath = null;

    /**
     * REQUEST_CODE identifies this screen's capture request; the two result codes tell
     * onActivityResult whether an image or a video path came back under the matching extra key.
     */
    public static final int REQUEST_CODE = 11;
    public static final String EXTRA_KEY_IMAGE = "image";
    public static final String EXTRA_KEY_VIDEO = "video";
    public static final int RESULT_CODE_IMAGE = 12;
    public static final int RESULT_CODE_VIDEO = 13;
    /**
     * Attachment type sent to the service: "NOF" for none, "IMG" or "VID"; it starts as "NOF" and
     * only onActivityResult and the upload task change it.
     */
    String fileType = "NOF";
    /**
     * Base64 of the attachment, null when none is sent; set in the background task and cleared by
     * setEmpty.
     */
    String AttachmentBase64 = null;
    ImageButton imgPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_observer_report_2);
        close_btn = findViewById(R.id.close_btn);
        btnSave = findViewById(R.id.btnSave);
        spnBlock = findViewById(R.id.spnBlock);
        spnDist = findViewById(R.id.spnDistrict);
        txtComplianceWithProvisionsOfMCC = findViewById(R.id.txtComplianceWithProvisionsOfMCC);
        txtBrajHomeSecurity = findViewById(R.id.txtBrajHomeSecurity);
        txtArrangementForObtainingBallot = findViewById(R.id.txtArrangementForObtainingBallot);
        txtPermitOfCandidates = findViewById(R.id.txtPermitOfCandidates);
        txtArrangementsMadeToReadPresidingOfficersDiary = findViewById(R.id.txtArrangementsMadeToReadPresidingOfficersDiary);
        txtReserveSuperintendentToConductFreeVoting = findViewById(R.id.txtReserveSuperintendentToConductFreeVoting);
        txtIdentificationOfSensitivePS = findViewById(R.id.txtIdentificationOfSensitivePS);
        txtStopsElectionCampaign = findViewById(R.id.txtStopsElectionCampaign);
        txtTrainingOfPollingParties = findViewById(R.id.txtTrainingOfPollingParties);
        txtListOfInspectedPS = findViewById(R.id.txtListOfInspectedPS);
        txtConviction = findViewById(R.id.txtConviction);
        txtPhoto = findViewById(R.id.txtPhoto);
        txtEVMForVoting = findViewById(R.id.txtEVMForVoting);
        txtReceivingBallotBoxes = findViewById(R.id.txtReceivingBallotBoxes);
        txtConductOfElectionsFair = findViewById(R.id.txtConductOfElectionsFair);
        txtActionTakenOnComplaints = findViewById(R.id.txtActionTakenOnComplaints);
        txtElectionExpenditure = findViewById(R.id.txtElectionExpenditure);
        txtMonitoringOfCounting = findViewById(R.id.txtMonitoringOfCounting);
        txtIrregularityInCountingVotes = findViewById(R.id.txtIrregularityInCountingVotes);
        txtCompletelySatisfied = findViewById(R.id.txtCompletelySatisfied);


        pbar = findViewById(R.id.pbar);
        imgPhoto = findViewById(R.id.imgPhoto);


        //SET LAT LNG
        lblLatLng = findViewById(R.id.lblLatLng);

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Save only gathers input and starts the upload; the task disables Save while it runs, so
        // a second press can't start a parallel upload.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ComplianceWithProvisionsOfMCC = txtComplianceWithProvisionsOfMCC.getText().toString();
                BrajHomeSecurity = txtBrajHomeSecurity.getText().toString();
                ArrangementForObtainingBallot = txtArrangementForObtainingBallot.getText().toString();
                PermitOfCandidates = txtPermitOfCandidates.getText().toString();
                ArrangementsMadeToReadPresidingOfficersDiary = txtArrangementsMadeToReadPresidingOfficersDiary.getText().toString();
                ReserveSuperintendentToConductFreeVoting = txtReserveSuperintendentToConductFreeVoting.getText().toString();
                IdentificationOfSensitivePS = txtIdentificationOfSensitivePS.getText().toString();
                StopsElectionCampaign = txtStopsElectionCampaign.getText().toString();
                TrainingOfPollingParties = txtTrainingOfPollingParties.getText().toString();
                ListOfInspectedPS = txtListOfInspectedPS.getText().toString();
                Conviction = txtConviction.getText().toString();
                EVMForVoting = txtEVMForVoting.getText().toString();
                ReceivingBallotBoxes = txtReceivingBallotBoxes.getText().toString();
                ConductOfElectionsFair = txtConductOfElectionsFair.getText().toString();
                ActionTakenOnComplaints = txtActionTakenOnComplaints.getText().toString();
                ElectionExpenditure = txtElectionExpenditure.getText().toString();
                MonitoringOfCounting = txtMonitoringOfCounting.getText().toString();
                IrregularityInCountingVotes = txtIrregularityInCountingVotes.getText().toString();
                CompletelySatisfied = txtCompletelySatisfied.getText().toString();
                Photo = txtPhoto.getText().toString();

                // The three arguments are not read by doInBackground.
                if (Constants.isInternetAvailable(getApplicationContext())) {
                    new SendObserver2Async().execute(1,1,1);
                } else {
                    Toast.makeText(ObserverActivity_2.this, "Sorry! You are unable to connect Internet.", Toast.LENGTH_LONG).show();
                }



            }
        });


        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSecondActivity();
            }
        });


        // A district choice converts the shown name to a code and rebuilds the block list, so the
        // block list always follows DistNo for role 1.
        spnDist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner holds names, not IDs, so the code is looked up from the name text.
                String select_item = parent.getItemAtPosition(position).toString();
                DistNo = Constants.getDistrictCode(select_item, ObserverActivity_2.this);
                fillBlock();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spnBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String select_item = parent.getItemAtPosition(position).toString();
                // BlockNo is updated only here, from the name of the chosen block.
                BlockNo = Constants.getBlockCode(select_item, ObserverActivity_2.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The block list is built only from a district selection, so it depends on this district
        // list being filled first.
        fillDist();


    }



    /**
     * The capture screen is started for a result so onActivityResult can receive the file path
     * under REQUEST_CODE.
     */
    private void startSecondActivity() {
        Intent intent = new Intent(this, Camera2BasicFragment.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Only results from REQUEST_CODE with non-null data are handled. A RESULT_CODE_IMAGE result
     * carries an image path and a RESULT_CODE_VIDEO result carries a video path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);


        // Results for other request codes, or with no Intent, leave the attachment state
        // unchanged.
        if (requestCode == REQUEST_CODE) {
            if (null != data) {





                // For an image, fileType changes only when a path came back; a null path leaves
                // the previous type and file name in place.
                if (resultCode == RESULT_CODE_IMAGE) {

                    imgPath = data.getStringExtra(EXTRA_KEY_IMAGE);
                    if (null != imgPath) {
                        fileType = "IMG";
                        File file = new File(imgPath);
                        String fileName = file.getName();
                        txtPhoto.setText(fileName);
                    }

                } else if (resultCode == RESULT_CODE_VIDEO) {
                    // The compressed copy goes under the app's external files directory with a
                    // name of the form COMVID_<millis>.mp4, so each capture gets its own target
                    // file.
                    File dir = this.getExternalFilesDir(null);
                    destPath = dir.getAbsolutePath() + "/COMVID_" + System.currentTimeMillis() + ".mp4";
                    imgPath = data.getStringExtra(EXTRA_KEY_VIDEO);

                    if (null != imgPath) {
                        fileType = "VID";
                        File file = new File(imgPath);
                        String fileName = file.getName();
                        txtPhoto.setText(fileName);

                    }


                    // The upload reads the compressed file at destPath, not the original at
                    // imgPath. Save stays disabled while it is written, and a video is attached
                    // only if destPath exists when Save is pressed.
                    VideoSlimmer.convertVideo(imgPath, destPath, 200, 360, 2160000, new VideoSlimmer.ProgressListener() {
                        @Override
                        public void onStart() {
                            //Start Compressing
                            btnSave.setEnabled(false);
                        }

                        @Override
                        public void onFinish(boolean result) {
                            // Save is enabled again whether or not compression succeeded; the
                            // upload then sends the video only if destPath exists.
                            btnSave.setEnabled(true);
                        }

                        @Override
                        public void onProgress(float percent) {

                        }
                    });


                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The report carries the last known location, read each time the form comes back.
        Location location = Constants.getLastKnownLocation(this);
        // When no location is known, the values from an earlier resume are kept, and they stay
        // null if there never was one.
        if (location != null) {
            Lat = String.valueOf(location.getLatitude());
            Lng = String.valueOf(location.getLongitude());
        }
    }


    /**
     * Role "1" lists every district in Districts.json; any other role lists only the entries whose
     * DistrictID equals the session district. If parsing fails partway, the spinner gets whatever
     * names were added before the failure, possibly none.
     */
    private void fillDist() {
        ArrayList<String> arrayList = new ArrayList<>();

        try {
            JSONArray stateJsonArray = new JSONArray(Constants.loadJSONFromAsset(ObserverActivity_2.this, "Districts.json"));

            for (int i = 0; i < stateJsonArray.length(); i++) {
                if (ObserverApp.getSession().getRole().equals("1")) {//role 1 gets all districts
                    arrayList.add(stateJsonArray.getJSONObject(i).getString("DistrictNameEn"));
                } else {
                    if (stateJsonArray.getJSONObject(i).getString("DistrictID").equals(ObserverApp.getSession().getDist())) {
                        arrayList.add(stateJsonArray.getJSONObject(i).getString("DistrictNameEn"));

                    }
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Setting the adapter is what lets the district listener fire and fill the block list.
        spnDist.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrayList));

    }


    /**
     * Builds the block names from Block.json in one of three ways. Role "1" keeps blocks of the
     * chosen DistNo; role "2" keeps blocks of the session district whatever district is chosen;
     * any other role keeps only the block whose DistrictID and NPID both match the session. For
     * example, with session district "5" and block "12", role "3" lists only the entry with
     * DistrictID "5" and NPID "12".
     */
    private void fillBlock() {


        ArrayList<String> arrayList = new ArrayList<>();

        try {
            JSONArray stateJsonArray = new JSONArray(Constants.loadJSONFromAsset(ObserverActivity_2.this, "Block.json"));

            for (int i = 0; i < stateJsonArray.length(); i++) {
                // The role is read from the session for each entry, so all entries are filtered
                // under the same role.
                if (ObserverApp.getSession().getRole().equals("1")) {
                    JSONObject block = stateJsonArray.getJSONObject(i);
                    if (block.getString("DistrictID").equals(DistNo)) {//if block of dist
                        arrayList.add(stateJsonArray.getJSONObject(i).getString("NPName"));
                    }
                } else if (ObserverApp.getSession().getRole().equals("2")) {
                    JSONObject block = stateJsonArray.getJSONObject(i);
                    if (block.getString("DistrictID").equals(ObserverApp.getSession().getDist())) {//if block of dist
                        arrayList.add(stateJsonArray.getJSONObject(i).getString("NPName"));
                    }

                } else {
                    JSONObject block = stateJsonArray.getJSONObject(i);
                    if (block.getString("DistrictID").equals(ObserverApp.getSession().getDist()) && block.getString("NPID").equals(ObserverApp.getSession().getBlock())) {//if block of dist
                        arrayList.add(stateJsonArray.getJSONObject(i).getString("NPName"));
                    }


                }


            }


        } catch (Exception e) {
            // As with districts, a parse error leaves a partial or empty list, and BlockNo keeps
            // its previous value until a new block is chosen.
            e.printStackTrace();
        }


        spnBlock.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrayList));


    }


    /**
     * Clears the answers and the Base64 attachment after a successful upload. fileType, imgPath,
     * destPath and the spinners are left as they are, but with txtPhoto emptied the next upload
     * takes the no-attachment branch unless a new file is captured.
     */
    private void setEmpty() {

        txtComplianceWithProvisionsOfMCC.setText("");
        txtBrajHomeSecurity.setText("");
        txtArrangementForObtainingBallot.setText("");
        txtPermitOfCandidates.setText("");
        txtArrangementsMadeToReadPresidingOfficersDiary.setText("");
        txtReserveSuperintendentToConductFreeVoting.setText("");
        txtIdentificationOfSensitivePS.setText("");
        txtStopsElectionCampaign.setText("");
        txtTrainingOfPollingParties.setText("");
        txtListOfInspectedPS.setText("");
        txtConviction.setText("");
        txtEVMForVoting.setText("");
        txtReceivingBallotBoxes.setText("");
        txtConductOfElectionsFair.setText("");
        txtActionTakenOnComplaints.setText("");
        txtElectionExpenditure.setText("");
        txtMonitoringOfCounting.setText("");
        txtIrregularityInCountingVotes.setText("");
        txtCompletelySatisfied.setText("");
        txtPhoto.setText("");
        AttachmentBase64 = null;

    }


    /**
     * Uploads one report. onPreExecute runs on the UI thread and locks Save behind a progress
     * indicator, doInBackground encodes the attachment and calls the service, and onPostExecute
     * unlocks Save and reports 1 for success or 0 for failure.
     */
    private class SendObserver2Async extends AsyncTask<Integer, Integer, Integer> {


        /**
         * Raw reply from the web service; it counts as success only when it is exactly "1".
         */
        String rslt;
        Bitmap bitmap = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btnSave.setEnabled(false);
            ObserverApp.getInstance().progressON(ObserverActivity_2.this, "Uploading");


        }


        /**
         * A new service client is created for each task and released in onPostExecute.
         */
        callWebService cws = new callWebService();

        @Override
        protected Integer doInBackground(Integer... params) {
            // Stays 0 unless the reply check passes, so any exception or unexpected reply counts
            // as a failure.
            int cnt = 0;


            try {




                // The attachment is decided by the shown file name first and then by fileType; an
                // empty name always sends no attachment and resets fileType to "NOF".
                if (!Photo.isEmpty()) {
                    if (fileType.equalsIgnoreCase("IMG")) {
                        File f = new File(imgPath);
                        if (f.exists() && f.isFile()) {
                            // The image is first shrunk by CommonUtils.compressImage and then
                            // written as JPEG at quality 100 into memory before Base64 encoding.
                            bitmap = CommonUtils.compressImage(imgPath);
                            //Convert Bitmap image to Base64
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] data = baos.toByteArray();
                            AttachmentBase64 = Base64.encodeToString(data, Base64.DEFAULT);
                        }
                    } else if (fileType.equalsIgnoreCase("VID")) {
                        // Until destPath exists, no attachment is sent, not even one encoded for
                        // an earlier attempt.
                        AttachmentBase64 = null;
                        File tempFile = new File(destPath);
                        if (tempFile.exists() && tempFile.isFile()) {
                            InputStream inputStream = null;
                            try {
                                inputStream = new FileInputStream(tempFile);
                            } catch (Exception ex) {

                            }
                            // The whole compressed video is read into memory 8192 bytes at a time;
                            // read returns -1 at end of file, which ends the loop.
                            byte[] buffer = new byte[8192];
                            int bytesRead;
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            try {
                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    output.write(buffer, 0, bytesRead);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                inputStream.close();
                            }


                            byte[] bytes = output.toByteArray();
                            AttachmentBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);

                        }
                    } else {
                        // A file name with an unknown type sends no attachment and marks the
                        // report "NOF".
                        AttachmentBase64 = null;
                        fileType = "NOF";
                    }
                } else {
                    AttachmentBase64 = null;
                    fileType = "NOF";
                }


                // Lat and Lng are the last known location read in onResume, null without one. The
                // device UUID identifies the sender.
                rslt = cws.InsertObserverReport2(AttachmentBase64, fileType, DistNo, BlockNo, ComplianceWithProvisionsOfMCC,
                        BrajHomeSecurity, ArrangementForObtainingBallot, PermitOfCandidates, ArrangementsMadeToReadPresidingOfficersDiary,
                        ReserveSuperintendentToConductFreeVoting, IdentificationOfSensitivePS, StopsElectionCampaign, TrainingOfPollingParties,
                        ListOfInspectedPS, Conviction, Constants.getDeviceUUID(ObserverActivity_2.this), Lat, Lng, EVMForVoting, ReceivingBallotBoxes,
                        ConductOfElectionsFair, ActionTakenOnComplaints, ElectionExpenditure, MonitoringOfCounting, IrregularityInCountingVotes,
                        CompletelySatisfied);
                // Accepts only a one-character reply that parses to 1: "1" gives 1, while "0" and
                // "10" give 0. A one-character non-digit or a null reply throws, and the catch
                // below turns that into 0.
                if (rslt.length() == 1 && Integer.parseInt(rslt) == 1) {
                    cnt = 1;
                }
            } catch (Exception ex) {
                // Network, file and parse errors all end here and are reported only as a failed
                // upload.
                cnt = 0;
            }

            return cnt;
        }

        @Override
        protected void onPostExecute(Integer result) {
            ObserverApp.getInstance().progressOFF();
            btnSave.setEnabled(true);
            cws = null;
            // On success the form is cleared for the next report; on failure the entries are kept
            // so the user can press Save again.
            if (result == 1) {
                Toast.makeText(ObserverActivity_2.this, "Uploaded Successfully !!", Toast.LENGTH_LONG).show();
                setEmpty();


            } else {
                Toast.makeText(ObserverActivity_2.this, "Not Uploaded .Try again !!", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
