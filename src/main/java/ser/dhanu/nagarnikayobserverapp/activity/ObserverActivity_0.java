/*
 * Shows a report form for an observer and uploads what was entered through a web service call. The
 * district spinner is filled from a bundled JSON asset according to the session role. Choosing a
 * district stores its code in DistNo and rebuilds the block spinner, whose selection stores
 * BlockNo. Two radio groups show or hide extra frames and set Y/N flags, and the date icons open
 * pickers that write formatted text into their fields. Save copies every text field into the
 * activity's string fields, checks the required ones, then runs an AsyncTask that sends them with
 * the flags and device id, and clears the form when the server answers "1".
 */
package ser.dhanu.nagarnikayobserverapp.activity;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ser.dhanu.nagarnikayobserverapp.ObserverApp;
import ser.dhanu.nagarnikayobserverapp.R;
import ser.dhanu.nagarnikayobserverapp.utility.Constants;
import ser.dhanu.nagarnikayobserverapp.webservice.callWebService;

public class ObserverActivity_0 extends AppCompatActivity {

    /**
     * Form values are copied here on each Save tap and read later by the background upload. The
     * two flags start as "N" and change only through the radio groups. DistNo and BlockNo stay
     * null until their spinner listeners first run.
     */
    String ReportDate, ObserverCode, ObserverName, ObserverEmailID, ObserverMobileNo, ArrivalDate, DescSituation, ReasonForDelay, DistNo, BlockNo, IsObserverOnLeave = "N",
            IsObserverLate = "N";
    TextInputLayout ReportDateWrapper, ObserverCodeWrapper, ObserverNameWrapper, ObserverEmailIDWrapper, ObserverMobileNoWrapper, ArrivalDateWrapper, DescSituationWrapper, ReasonForDelayWrapper;
    EditText txtReportDate, txtObserverCode, txtObserverName, txtObserverEmailID, txtObserverMobileNo, txtArrivalDate, txtDescSituation, txtReasonForDelay;
    Button btnSave;
    Spinner spnBlock, spnDist;
    ImageButton imgReportDate, imgArrivalDate;
    AppCompatImageView close_btn;
    /**
     * frm1 is shown only while the on-leave flag is "Y", and frm2 only while the late flag is "Y".
     */
    FrameLayout frm1, frm2;
    RadioGroup rgIsObserverOnLeave, rgIsObserverLate;
    /**
     * Decides the type code sent with the upload: "A" when checked, otherwise "D".
     */
    RadioButton rbIsArrival;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would all return
        // null.
        setContentView(R.layout.activity_observer_report_0);

        ReportDateWrapper = findViewById(R.id.ReportDateWrapper);
        ObserverCodeWrapper = findViewById(R.id.ObserverCodeWrapper);
        ObserverNameWrapper = findViewById(R.id.ObserverNameWrapper);
        ObserverEmailIDWrapper = findViewById(R.id.ObserverEmailIDWrapper);
        ObserverMobileNoWrapper = findViewById(R.id.ObserverMobileNoWrapper);
        ArrivalDateWrapper = findViewById(R.id.ArrivalDateWrapper);
        DescSituationWrapper = findViewById(R.id.DescSituationWrapper);
        ReasonForDelayWrapper = findViewById(R.id.ReasonForDelayWrapper);

        txtReportDate = findViewById(R.id.txtReportDate);
        txtObserverCode = findViewById(R.id.txtObserverCode);
        txtObserverName = findViewById(R.id.txtObserverName);
        txtObserverEmailID = findViewById(R.id.txtObserverEmailID);
        txtObserverMobileNo = findViewById(R.id.txtObserverMobileNo);
        txtArrivalDate = findViewById(R.id.txtArrivalDate);
        txtDescSituation = findViewById(R.id.txtDescSituation);
        txtReasonForDelay = findViewById(R.id.txtReasonForDelay);

        imgReportDate = findViewById(R.id.imgReportDate);
        imgArrivalDate = findViewById(R.id.imgArrivalDate);
        close_btn = findViewById(R.id.close_btn);
        btnSave = findViewById(R.id.btnSave);

        spnBlock = findViewById(R.id.spnBlock);
        spnDist = findViewById(R.id.spnDistrict);
        frm1 = findViewById(R.id.frm1);
        frm2 = findViewById(R.id.frm2);
        rgIsObserverOnLeave = findViewById(R.id.rgIsObserverOnLeave);
        rgIsObserverLate = findViewById(R.id.rgIsObserverLate);
        rbIsArrival = findViewById(R.id.rbIsArrival);

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each district pick maps the shown name to a code and rebuilds the block list. BlockNo
        // keeps its old value until the block spinner reports a selection from the new list.
        spnDist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String select_item = parent.getItemAtPosition(position).toString();
                DistNo = Constants.getDistrictCode(select_item,ObserverActivity_0.this);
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
                // Block display name is mapped back to its code. The upload sends whatever code
                // was last stored here.
                BlockNo= Constants.getBlockCode(select_item,ObserverActivity_0.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rgIsObserverOnLeave.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Uses the position of the checked button inside the group, not its id, so the
                // first child always means "yes" and the second "no". If the check is cleared
                // (checkedId -1), the lookup finds nothing, the index is -1, and neither case
                // runs.
                int checkedIndex = group.indexOfChild(findViewById(checkedId));
                switch (checkedIndex) {
                    case 0:// first radio button
                        frm1.setVisibility(View.VISIBLE);
                        IsObserverOnLeave = "Y";
                        break;
                    case 1:// second radio button
                        frm1.setVisibility(View.GONE);
                        IsObserverOnLeave = "N";
                        break;
                }
            }
        });

        rgIsObserverLate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same position rule as the on-leave group: the first child sets the late flag to
                // "Y" and shows frm2.
                int checkedIndex = group.indexOfChild(findViewById(checkedId));
                switch (checkedIndex) {
                    case 0:// first radio button
                        frm2.setVisibility(View.VISIBLE);
                        IsObserverLate = "Y";
                        break;
                    case 1:// second radio button
                        frm2.setVisibility(View.GONE);
                        IsObserverLate = "N";
                        break;
                }
            }
        });

        imgReportDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date, and the same Calendar object is then
                // overwritten with the picked date.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(ObserverActivity_0.this, R.style.datepicker,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based like Calendar.MONTH, so the
                                // value is stored without any shift.
                                cldr.set(Calendar.YEAR, year);
                                cldr.set(Calendar.MONTH, monthOfYear);
                                cldr.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                // Text becomes a two-digit day, the short month name in the device
                                // locale, and a four-digit year, separated by hyphens.
                                SimpleDateFormat mFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                txtReportDate.setText(mFormat.format(cldr.getTime()));
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        imgArrivalDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same picker flow as the report date, but the result goes into the arrival date
                // field.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(ObserverActivity_0.this, R.style.datepicker,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                cldr.set(Calendar.YEAR, year);
                                cldr.set(Calendar.MONTH, monthOfYear);
                                cldr.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                SimpleDateFormat mFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                txtArrivalDate.setText(mFormat.format(cldr.getTime()));
                            }
                        }, year, month, day);
                picker.show();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are captured at tap time, so edits made during an upload do not change
                // what is sent.
                ReportDate = txtReportDate.getText().toString();
                ObserverCode = txtObserverCode.getText().toString();
                ObserverName = txtObserverName.getText().toString();
                ObserverEmailID = txtObserverEmailID.getText().toString();
                ObserverMobileNo = txtObserverMobileNo.getText().toString();
                ArrivalDate = txtArrivalDate.getText().toString();
                DescSituation = txtDescSituation.getText().toString();
                ReasonForDelay = txtReasonForDelay.getText().toString();

                // Only the first missing field in this order gets an error per tap, after the
                // errors of the tap before are cleared. Observer code, email, situation and reason
                // for delay are not required.
                ReportDateWrapper.setError(null);
                ObserverNameWrapper.setError(null);
                ObserverMobileNoWrapper.setError(null);
                ArrivalDateWrapper.setError(null);
                // isEmpty only rejects zero-length text, so a field holding just spaces passes
                // this check.
                if (ReportDate.isEmpty()) {
                    ReportDateWrapper.setError("Select Report Date !!");
                    ReportDateWrapper.setFocusable(true);
                } else if (ObserverName.isEmpty()) {
                    ObserverNameWrapper.setError("Enter Observer Name !!");
                    ObserverNameWrapper.setFocusable(true);
                }
                else if (ObserverMobileNo.isEmpty()) {
                    ObserverMobileNoWrapper.setError("Enter Observer MobileNo !!");
                    ObserverMobileNoWrapper.setFocusable(true);
                }
                else if (ArrivalDate.isEmpty()) {
                    ArrivalDateWrapper.setError("Select Arrival Date !!");
                    ArrivalDateWrapper.setFocusable(true);
                }
                else {
                    // When offline, a toast is shown and nothing is sent. The entered values stay
                    // in the form.
                    if (Constants.isInternetAvailable(getApplicationContext())) {
                        new SendObserver0Async().execute(1, 1, 1);
                    } else {
                        Toast.makeText(ObserverActivity_0.this, "Sorry! You are unable to connect Internet.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Called after every listener is attached, so the district listener can react to the
        // spinner's selection and fill the block list.
        fillDist();
    }
    /**
     * Role "1" gets every district in the asset, and any other role only gets the district
     * matching the session. If loading or parsing throws, the trace is printed and the spinner
     * gets whatever names were added before the failure, possibly none.
     */
    private void fillDist() {
        ArrayList<String> list = new ArrayList<String>();
        try {
            JSONArray stateJsonArray = new JSONArray(Constants.loadJSONFromAsset(this, "Districts.json"));
            for (int i = 0; i < stateJsonArray.length(); i++) {

                if (ObserverApp.getSession().getRole().equals("1")) {
                    list.add(stateJsonArray.getJSONObject(i).getString("DistrictNameEn"));
                } else {
                    if (stateJsonArray.getJSONObject(i).getString("DistrictID").equals(ObserverApp.getSession().getDist())) {
                        list.add(stateJsonArray.getJSONObject(i).getString("DistrictNameEn"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Initializing an ArrayAdapter
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, list);
        spnDist.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Filters blocks by role. Role "1" uses the district chosen in the spinner. Role "2" uses the
     * session district whatever the spinner shows. Any other role needs both the session district
     * and the session block id to match, so it usually sees a single block. On an exception, the
     * list holds only the entries added before it.
     */
    private void fillBlock() {
        ArrayList<String> list = new ArrayList<String>();
        try {
            JSONArray stateJsonArray = new JSONArray(Constants.loadJSONFromAsset(this, "Block.json"));
            for (int i = 0; i < stateJsonArray.length(); i++) {

                if (ObserverApp.getSession().getRole().equals("1")) {
                    JSONObject block = stateJsonArray.getJSONObject(i);
                    if (block.getString("DistrictID").equals(DistNo)) {
                        list.add(stateJsonArray.getJSONObject(i).getString("NPName"));
                    }
                } else if (ObserverApp.getSession().getRole().equals("2")) {
                    JSONObject block = stateJsonArray.getJSONObject(i);
                    if (block.getString("DistrictID").equals(ObserverApp.getSession().getDist())) {
                        list.add(stateJsonArray.getJSONObject(i).getString("NPName"));
                    }
                } else {
                    JSONObject block = stateJsonArray.getJSONObject(i);
                    if (block.getString("DistrictID").equals(ObserverApp.getSession().getDist()) && block.getString("NPID").equals(ObserverApp.getSession().getBlock())) {
                        list.add(stateJsonArray.getJSONObject(i).getString("NPName"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Initializing an ArrayAdapter
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, list);
        spnBlock.setAdapter(spinnerArrayAdapter);
    }
    /**
     * onPreExecute runs on the UI thread and disables Save before the request starts, so another
     * tap cannot queue a second upload until onPostExecute turns it back on.
     */
    private class SendObserver0Async extends AsyncTask<Integer, Integer, Integer> {
        callWebService cws = new callWebService();
        String rslt;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btnSave.setEnabled(false);
            ObserverApp.getInstance().progressON(ObserverActivity_0.this, "Uploading");
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // The result stays 0 unless the reply is exactly the one character "1". For example,
            // "1" gives 1, while "0" or "10" give 0. A non-digit reply, a null reply or a failed
            // call all throw, the exception is caught, and the result is 0.
            int cnt = 0;
            try {
                // Argument order must match the service method's parameter order. The activity
                // fields used here were set on the UI thread by the Save handler just before
                // execute.
                rslt = cws.InsertObserverArrival(DistNo,BlockNo,IsObserverOnLeave,IsObserverLate,ReportDate ,ObserverCode ,ObserverName ,ObserverEmailID ,ObserverMobileNo ,ArrivalDate ,DescSituation ,ReasonForDelay ,rbIsArrival.isChecked()?"A":"D" , Constants.getDeviceUUID(ObserverActivity_0.this));
                if (rslt.length() == 1) {
                    if (Integer.parseInt(rslt) == 1) {
                        cnt = 1;
                    }
                }
            } catch (Exception ex) {
            }
            return cnt;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread: the progress indicator is removed and Save is re-enabled
            // whether or not the upload succeeded.
            ObserverApp.getInstance().progressOFF();
            btnSave.setEnabled(true);
            cws = null;
            // Only on success is the form cleared. On failure, the entries are kept so the user
            // can tap Save again.
            if (result == 1) {
                Toast.makeText(ObserverActivity_0.this, "Uploaded Successfully !!", Toast.LENGTH_LONG).show();
                setEmpty();
            } else {
                Toast.makeText(ObserverActivity_0.this, "Not Uploaded .Try again !!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Clears only the text fields. The spinners, radio groups, flags and frame visibility stay as
     * they were, and the stored string fields keep their old values until the next Save overwrites
     * them.
     */
    private void setEmpty() {
        txtReportDate.setText("");
        txtObserverCode.setText("");
        txtObserverName.setText("");
        txtObserverEmailID.setText("");
        txtObserverMobileNo.setText("");
        txtDescSituation.setText("");
        txtReasonForDelay.setText("");
        txtArrivalDate.setText("");

    }
}
