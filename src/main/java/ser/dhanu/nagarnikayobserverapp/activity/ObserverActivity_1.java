/*
 * Shows an observer report form where the user picks a district and block, attaches one photo or
 * video, and uploads the report with the device's last known location. Choosing a district
 * rebuilds the block list, and both lists come from JSON assets filtered by the session role. A
 * capture screen started for result hands back a file path, and videos are shrunk by VideoSlimmer
 * into a new file before upload. On Save the text boxes are copied into fields. A background task
 * then encodes the attachment as Base64 and posts everything through callWebService, clearing the
 * form only when the server answers "1".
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
import android.widget.RadioButton;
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
import ser.dhanu.nagarnikayobserverapp.camera.Camera2BasicFragment1;
import ser.dhanu.nagarnikayobserverapp.utility.CommonUtils;
import ser.dhanu.nagarnikayobserverapp.utility.Constants;
import ser.dhanu.nagarnikayobserverapp.videoslimmer.VideoSlimmer;
import ser.dhanu.nagarnikayobserverapp.webservice.callWebService;

/**
 * Form state lives in plain fields shared between UI callbacks and the upload task. Listeners and
 * onActivityResult write them on the main thread, and SendObserver1Async reads them in
 * doInBackground, so they must be set before Save starts the task.
 */
public class ObserverActivity_1 extends AppCompatActivity {
    AppCompatImageView close_btn;
    Button btnSave;
    Spinner spnDist,spnBlock;
    /**
     * District and block codes sent with the report. They stay null until a spinner reports a
     * selection, and BlockNo keeps its last value if the block list comes up empty.
     */
    String DistNo,BlockNo;
    private EditText txtRegardingTeamSpirit,txtListOfInspectedPs,txtAssessmentOfLawAndOrder,txtSecurityForPreventiveArrest,txtDistortionOfPublicOrPrivateProperty;
    private EditText txtMeetingWithLocalOfficials,txtAvailabilityOfVotingMaterials,txtFormationOfPollingParty;
    private EditText txtRegardingVotersListToCandidates,txtConviction;
    private EditText txtPreparationOfEVM,txtPrintingOfBallotPapers,txtCovid19Protocol,txtPSVisits,txtTrainingOfPollingParty;
    private RadioButton rbCandidatesInformedAboutMCCN,rbMCCRegardingUseOfPremisesN;
    /**
     * Copies of the text boxes, taken when Save is pressed. Photo holds only the shown file name,
     * and whether it is empty decides if any attachment is sent.
     */
    String Photo,RegardingTeamSpirit,ListOfInspectedPs,AssessmentOfLawAndOrder,SecurityForPreventiveArrest,DistortionOfPublicOrPrivateProperty;
    String MeetingWithLocalOfficials,AvailabilityOfVotingMaterials,FormationOfPollingParty;
    String RegardingVotersListToCandidates,Conviction;
    String PreparationOfEVM,PrintingOfBallotPapers,Covid19Protocol,PSVisits,TrainingOfPollingParty;
    private EditText txtPhoto;
    ImageButton imgPhoto;
    /**
     * Coordinates as text, refreshed in onResume. They are null until a last known location has
     * been found.
     */
    String Lat,Lng;
    private TextView lblLatLng;
    ProgressBar pbar;
    private LocationManager mLocationManager;
    private boolean isGpsEnabled = false;
    private boolean isNetworkEnabled = false;
    private boolean isBestProviderAvail = false;

    /**
     * startSecondActivity uses this request code and onActivityResult checks it. Result 12 picks
     * the image branch and 13 the video branch, and the path comes from the extra keyed "image" or
     * "video".
     */
    public static final int REQUEST_CODE = 11;
    public static final int RESULT_CODE_IMAGE = 12;
    public static final int RESULT_CODE_VIDEO = 13;
    public static final String EXTRA_KEY_IMAGE = "image";
    public static final String EXTRA_KEY_VIDEO = "video";
    /**
     * imgPath is the captured file. destPath is the VideoSlimmer output, which is what a video
     * upload reads.
     */
    String imgPath = null,destPath=null;
    /**
     * Attachment kind sent to the server: "NOF" with no file, or "IMG" or "VID" after a capture
     * returns. setEmpty does not reset it.
     */
    String fileType = "NOF";
    /**
     * Base64 body of the attachment. The upload task fills it and setEmpty clears it after a
     * success.
     */
    String AttachmentBase64 = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_observer_report_1);

        close_btn = findViewById(R.id.close_btn);
        btnSave = findViewById(R.id.btnSave);
        spnBlock = findViewById(R.id.spnBlock);
        spnDist = findViewById(R.id.spnDistrict);
        txtRegardingTeamSpirit = findViewById(R.id.txtRegardingTeamSpirit);
        txtListOfInspectedPs = findViewById(R.id.txtListOfInspectedPs);
        txtAssessmentOfLawAndOrder = findViewById(R.id.txtAssessmentOfLawAndOrder);
        txtSecurityForPreventiveArrest = findViewById(R.id.txtSecurityForPreventiveArrest);
        txtDistortionOfPublicOrPrivateProperty = findViewById(R.id.txtDistortionOfPublicOrPrivateProperty);
        txtMeetingWithLocalOfficials = findViewById(R.id.txtMeetingWithLocalOfficials );
        txtAvailabilityOfVotingMaterials = findViewById(R.id.txtAvailabilityOfVotingMaterials);
        txtFormationOfPollingParty = findViewById(R.id.txtFormationOfPollingParty);
        txtRegardingVotersListToCandidates = findViewById(R.id.txtRegardingVotersListToCandidates);
        txtConviction = findViewById(R.id.txtConviction );
        txtPhoto = findViewById(R.id.txtPhoto  );
        txtPreparationOfEVM = findViewById(R.id.txtPreparationOfEVM);
        txtPrintingOfBallotPapers = findViewById(R.id.txtPrintingOfBallotPapers);
        txtCovid19Protocol = findViewById(R.id.txtCovid19Protocol  );
        rbCandidatesInformedAboutMCCN = findViewById(R.id.rbCandidatesInformedAboutMCCN);
        rbMCCRegardingUseOfPremisesN = findViewById(R.id.rbMCCRegardingUseOfPremisesN);
        txtPSVisits = findViewById(R.id.txtPSVisits );
        txtTrainingOfPollingParty = findViewById(R.id.txtTrainingOfPollingParty);
        pbar = findViewById(R.id.pbar);
        imgPhoto = findViewById(R.id.imgPhoto);
        lblLatLng = findViewById(R.id.lblLatLng);

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObserverActivity_1.this.finish();
            }
        });

        // Every text box is copied into its field here, on the main thread, before the task
        // starts, so doInBackground does not touch the EditTexts. The two radio buttons are read
        // later inside doInBackground instead.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegardingTeamSpirit = txtRegardingTeamSpirit.getText().toString();
                ListOfInspectedPs = txtListOfInspectedPs.getText().toString();
                AssessmentOfLawAndOrder = txtAssessmentOfLawAndOrder.getText().toString();
                SecurityForPreventiveArrest = txtSecurityForPreventiveArrest.getText().toString();
                DistortionOfPublicOrPrivateProperty = txtDistortionOfPublicOrPrivateProperty.getText().toString();
                MeetingWithLocalOfficials = txtMeetingWithLocalOfficials.getText().toString();
                AvailabilityOfVotingMaterials = txtAvailabilityOfVotingMaterials.getText().toString();
                FormationOfPollingParty = txtFormationOfPollingParty.getText().toString();
                RegardingVotersListToCandidates = txtRegardingVotersListToCandidates.getText().toString();
                Conviction = txtConviction.getText().toString();
                PreparationOfEVM = txtPreparationOfEVM.getText().toString();
                PrintingOfBallotPapers = txtPrintingOfBallotPapers.getText().toString();
                Covid19Protocol = txtCovid19Protocol.getText().toString();
                Photo = txtPhoto.getText().toString();
                PSVisits = txtPSVisits.getText().toString();
                TrainingOfPollingParty = txtTrainingOfPollingParty.getText().toString();
                // When offline no task is started, and the form stays as typed so the user can
                // press Save again.
                if(Constants.isInternetAvailable(getApplicationContext())) {
                    new SendObserver1Async().execute(1, 1, 1);
                }else{
                    Toast.makeText(ObserverActivity_1.this,"Sorry! You are unable to connect Internet.", Toast.LENGTH_LONG).show();
                }
            }
        });
        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSecondActivity();
            }
        });
        // Each district pick turns the shown name into DistNo through Constants and then rebuilds
        // the block list. The order matters: role "1" filters blocks by DistNo, so it must be set
        // before fillBlock runs.
        spnDist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String select_item = parent.getItemAtPosition(position).toString();
                DistNo = Constants.getDistrictCode(select_item,ObserverActivity_1.this);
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
                BlockNo = Constants.getBlockCode(select_item,ObserverActivity_1.this);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Setting the district adapter makes the spinner report its first item as selected, which
        // runs the listener above and so fills the block list too. If the district list is empty,
        // nothing is selected and the block spinner gets no adapter.
        fillDist();

    }

    /**
     * Opens the capture screen, whose answer arrives in onActivityResult under REQUEST_CODE.
     */
    private void startSecondActivity() {
        Intent intent = new Intent(this, Camera2BasicFragment1.class);
        startActivityForResult(intent, REQUEST_CODE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent leaves the earlier attachment choice, paths and fileType
        // unchanged.
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                if(resultCode == RESULT_CODE_IMAGE){
                    imgPath = data.getStringExtra(EXTRA_KEY_IMAGE);
                    if (imgPath != null) {
                        fileType = "IMG";
                        File file = new File(imgPath);
                        String fileName = file.getName();
                        // Only the file name is shown; the full path stays in imgPath for the
                        // upload.
                        txtPhoto.setText(fileName);
                    }
                }else if(resultCode == RESULT_CODE_VIDEO){
                    File dir = getExternalFilesDir(null);
                    // The millisecond timestamp gives each conversion its own file in the app's
                    // external files folder, so a new video does not overwrite an earlier
                    // conversion.
                    destPath = dir.getAbsolutePath() + "/COMVID_" + System.currentTimeMillis() + ".mp4";
                    imgPath = data.getStringExtra(EXTRA_KEY_VIDEO);
                    if (imgPath != null) {
                        fileType = "VID";
                        File file = new File(imgPath);
                        String fileName = file.getName();
                        txtPhoto.setText(fileName);
                    }
                    // Save stays disabled from the start of the conversion to its end, so no
                    // report goes out while destPath is still being written.
                    VideoSlimmer.convertVideo(imgPath, destPath, 200, 360,
                            2160000, new VideoSlimmer.ProgressListener() {
                                @Override
                                public void onStart() {
                                    btnSave.setEnabled(false);
                                }

                                @Override
                                public void onFinish(boolean result) {
                                    btnSave.setEnabled(true);
                                }

                                @Override
                                public void onProgress(float progressPercent) {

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
        // With no location available, Lat and Lng keep their previous values, which are null on a
        // first start.
        if (location != null) {
            Lat = String.valueOf(location.getLatitude());
            Lng = String.valueOf(location.getLongitude());
        }
    }

    /**
     * Builds the district list from Districts.json. Role "1" sees every district, and any other
     * role sees only the entry whose DistrictID equals the session district. A parse error is
     * printed, and whatever was collected before it is still shown.
     */
    private void fillDist(){
        ArrayList<String> list = new ArrayList<String>();
        try{
            JSONArray stateJsonArray = new JSONArray(Constants.loadJSONFromAsset(ObserverActivity_1.this,"Districts.json"));
            for (int i = 0; i < stateJsonArray.length(); i++) {
                if(ObserverApp.getSession().getRole().equals("1")){
                    list.add(stateJsonArray.getJSONObject(i).getString("DistrictNameEn"));
                }else {
                    if(stateJsonArray.getJSONObject(i).getString("DistrictID").equals(ObserverApp.getSession().getDist())) {
                        list.add(stateJsonArray.getJSONObject(i).getString("DistrictNameEn"));
                    }
                }
            }
        }catch(Exception e){e.printStackTrace();}
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ObserverActivity_1.this, android.R.layout.simple_spinner_dropdown_item, list);
        spnDist.setAdapter(adapter);
    }
    /**
     * Builds the block list from Districts' companion Block.json, adding the NPName of each
     * matching entry. Role "1" filters by the picked DistNo, and role "2" filters by the session
     * district regardless of the spinner. Any other role needs both the session district and an
     * NPID equal to the session block.
     */
    private void fillBlock(){
        ArrayList<String> list = new ArrayList<String>();
        try{
            JSONArray stateJsonArray = new JSONArray(Constants.loadJSONFromAsset(ObserverActivity_1.this,"Block.json"));
            for (int x = 0; x < stateJsonArray.length(); x++) {
                if(ObserverApp.getSession().getRole().equals("1")) {
                    JSONObject block = stateJsonArray.getJSONObject(x);
                    if(block.getString("DistrictID").equals(DistNo)) {
                        list.add(stateJsonArray.getJSONObject(x).getString("NPName"));
                    }
                }else if(ObserverApp.getSession().getRole().equals("2")) {
                    JSONObject block = stateJsonArray.getJSONObject(x);
                    if(block.getString("DistrictID").equals(ObserverApp.getSession().getDist())) {
                        list.add(stateJsonArray.getJSONObject(x).getString("NPName"));
                    }
                }else{
                    JSONObject block = stateJsonArray.getJSONObject(x);
                    if(block.getString("DistrictID").equals(ObserverApp.getSession().getDist()) && block.getString("NPID").equals(ObserverApp.getSession().getBlock())){
                        list.add(stateJsonArray.getJSONObject(x).getString("NPName"));}
                }
            }
        }catch(Exception e){e.printStackTrace();}
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ObserverActivity_1.this, android.R.layout.simple_spinner_dropdown_item, list);
        spnBlock.setAdapter(adapter);
    }


    /**
     * Runs the upload off the main thread. onPreExecute blocks Save and shows a progress overlay.
     * doInBackground builds the attachment and calls the web service, returning 1 for success and
     * 0 otherwise. onPostExecute restores the screen and reports the outcome.
     */
    private class SendObserver1Async extends AsyncTask<Integer, Integer,Integer> {
        callWebService cws = new callWebService();
        String rslt;
        Bitmap bitmap = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling Save on the main thread, before the background work begins, keeps a second
            // tap from starting a parallel upload until onPostExecute enables it again.
            btnSave.setEnabled(false);
            ObserverApp.getInstance().progressON(ObserverActivity_1.this, "Uploading");
        }
        @Override
        protected Integer doInBackground(Integer... args) {
            Integer cnt=0;
            try {
                // An empty Photo box means no attachment, whatever fileType says. Because setEmpty
                // clears that box after a success, the next report goes out as "NOF".
                if(!Photo.isEmpty()){
                    if(fileType.equalsIgnoreCase("IMG")) {
                        File f = new File(imgPath);
                        if (f.exists() && f.isFile()) {
                            // The image first goes through CommonUtils.compressImage and is then
                            // re-encoded as JPEG at quality 100. Base64.DEFAULT breaks the encoded
                            // text into lines.
                            bitmap = CommonUtils.compressImage(imgPath);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] data = baos.toByteArray();
                            AttachmentBase64 = Base64.encodeToString(data, Base64.DEFAULT);
                        }
                    }else if(fileType.equalsIgnoreCase("VID")) {
                        // The upload reads destPath, the VideoSlimmer output, not the captured
                        // file at imgPath. Until that file exists, no attachment is sent, not even
                        // one encoded for an earlier attempt.
                        AttachmentBase64 = null;
                        File file = new File(destPath);
                        if(file.exists() && file.isFile()){
                            InputStream inputStream = null;
                            try {
                                inputStream = new FileInputStream(file);
                            } catch (Exception e) {

                            }
                            // The whole converted file is copied into memory in 8192-byte chunks
                            // until read returns -1 and then Base64-encoded in one piece, so
                            // memory use grows with the video size.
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
                    }else{
                        // A non-empty Photo box while fileType is neither IMG nor VID is sent as
                        // no attachment.
                        AttachmentBase64 = null;
                        fileType = "NOF";
                    }
                }else{
                    AttachmentBase64 = null;
                    fileType = "NOF";
                }
                // Each radio answer is sent as "N" when its N button is checked and as "Y"
                // otherwise. The device UUID and the text Lat and Lng go along with the typed
                // fields.
                rslt= cws.InsertObserverReport1(AttachmentBase64,fileType,DistNo,BlockNo,RegardingTeamSpirit,ListOfInspectedPs,
                        AssessmentOfLawAndOrder,SecurityForPreventiveArrest,DistortionOfPublicOrPrivateProperty,MeetingWithLocalOfficials,
                        AvailabilityOfVotingMaterials,FormationOfPollingParty,RegardingVotersListToCandidates,Conviction,rbCandidatesInformedAboutMCCN.isChecked()?"N":"Y",
                        rbMCCRegardingUseOfPremisesN.isChecked()?"N":"Y", Constants.getDeviceUUID(ObserverActivity_1.this),Lat,Lng,PreparationOfEVM,PrintingOfBallotPapers,
                        Covid19Protocol,PSVisits,TrainingOfPollingParty);
                // Only a one-character reply equal to 1 counts as success. For example, "1" gives
                // 1, while "0", "11" or "" give 0. A null reply throws, and the catch below also
                // yields 0.
                if(rslt.length()==1){
                    if(Integer.parseInt(rslt)==1){cnt=1;}
                }
            } catch (Exception e) {
                // Any exception, from reading the file to the web call, ends as a failed upload
                // instead of stopping the task.
                cnt=0;
            }
            return cnt;
        }
        @Override

        protected void onPostExecute(Integer result) {
            // Save is enabled again on both outcomes. The form is cleared only on success, so a
            // failed report can be sent again as typed.
            ObserverApp.getInstance().progressOFF();
            btnSave.setEnabled(true);
            // Each Save builds a new task and with it a new callWebService, so dropping this one
            // affects no later upload.
            cws=null;
            if (0!=result) {
                Toast.makeText(ObserverActivity_1.this, "Uploaded Successfully !!", Toast.LENGTH_LONG).show();
                setEmpty();
            } else {
                Toast.makeText(ObserverActivity_1.this, "Not Uploaded .Try again !!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Clears the text boxes and the encoded attachment. Spinners, radio buttons, fileType, imgPath
     * and destPath keep their values, but the emptied Photo box keeps the old file from being sent
     * again.
     */
    private void setEmpty(){
        txtRegardingTeamSpirit.setText("");
        txtListOfInspectedPs.setText("");
        txtAssessmentOfLawAndOrder.setText("");
        txtSecurityForPreventiveArrest.setText("");
        txtDistortionOfPublicOrPrivateProperty.setText("");
        txtMeetingWithLocalOfficials.setText("");
        txtAvailabilityOfVotingMaterials.setText("");
        txtFormationOfPollingParty.setText("");
        txtRegardingVotersListToCandidates.setText("");
        txtConviction.setText("");
        txtPreparationOfEVM.setText("");
        txtPrintingOfBallotPapers.setText("");
        txtCovid19Protocol.setText("");
        txtPhoto.setText("");
        AttachmentBase64 = null;
        txtPSVisits.setText("");
        txtTrainingOfPollingParty.setText("");
    }
}
