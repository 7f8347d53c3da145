package ser.dhanu.nagarnikayobserverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ser.dhanu.nagarnikayobserverapp.activity.ObserverActivity_0;
import ser.dhanu.nagarnikayobserverapp.utility.Constants;

public class ObserverActivity0Test extends AppTestBase {

    static List<String> items(ObserverActivity_0 form, int id) {
        Spinner spinner = form.findViewById(id);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    static ObserverActivity_0 open() {
        return Robolectric.buildActivity(ObserverActivity_0.class).setup().get();
    }

    static void pickDate(ObserverActivity_0 form, int button, int day) {
        click(form, button);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void fill(ObserverActivity_0 form) {
        pickDate(form, R.id.imgReportDate, 14);
        pickDate(form, R.id.imgArrivalDate, 12);
        type(form, R.id.txtObserverName, "A. Observer");
        type(form, R.id.txtObserverMobileNo, "9999999999");
    }

    @Test
    public void eachRoleSeesItsDistrictsAndBlocks() {
        logIn("state01", "state@123");
        ObserverActivity_0 form = open();
        assertEquals(Arrays.asList("Jaipur", "Jodhpur", "Udaipur"), items(form, R.id.spnDistrict));
        assertEquals(Arrays.asList("Jaipur Nagar Nigam", "Chomu", "Sambhar"), items(form, R.id.spnBlock));
        ((Spinner) form.findViewById(R.id.spnDistrict)).setSelection(1);
        idle();
        assertEquals(Arrays.asList("Jodhpur Nagar Nigam", "Phalodi"), items(form, R.id.spnBlock));

        logIn("dist02", "dist@123");
        form = open();
        assertEquals(Arrays.asList("Jodhpur"), items(form, R.id.spnDistrict));
        assertEquals(Arrays.asList("Jodhpur Nagar Nigam", "Phalodi"), items(form, R.id.spnBlock));

        logIn("body03", "body@123");
        form = open();
        assertEquals(Arrays.asList("Udaipur"), items(form, R.id.spnDistrict));
        assertEquals(Arrays.asList("Salumbar"), items(form, R.id.spnBlock));
    }

    @Test
    public void arrivalAndDepartureReachTheService() {
        logIn("state01", "state@123");
        ObserverActivity_0 form = open();
        ((Spinner) form.findViewById(R.id.spnDistrict)).setSelection(1);
        idle();
        ((Spinner) form.findViewById(R.id.spnBlock)).setSelection(1);
        idle();
        assertFalse(shown(form, R.id.frm1));
        RadioGroup leave = form.findViewById(R.id.rgIsObserverOnLeave);
        leave.check(leave.getChildAt(0).getId());
        assertTrue(shown(form, R.id.frm1));
        type(form, R.id.txtDescSituation, "On duty");
        fill(form);
        click(form, R.id.btnSave);

        assertEquals("Uploaded Successfully !!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.txtObserverName));
        Map<String, String> arrival = service.records("InsertObserverArrival").get(0);
        assertEquals(Arrays.asList("2", "202", "Y", "N", "14-Dec-2026", "12-Dec-2026", "On duty", "A", "state01",
                Constants.getDeviceUUID(form)), Arrays.asList(arrival.get("DistNo"), arrival.get("NPID"),
                arrival.get("IsObserverOnLeave"), arrival.get("IsObserverLate"), arrival.get("ReportDate"),
                arrival.get("ArrivalDate"), arrival.get("DescSituation"), arrival.get("IsArrivedOrDeparture"),
                arrival.get("UserID"), arrival.get("DeviceID")));

        form.findViewById(R.id.rbIsDeparture).performClick();
        leave.check(leave.getChildAt(1).getId());
        assertFalse(shown(form, R.id.frm1));
        fill(form);
        click(form, R.id.btnSave);
        Map<String, String> departure = service.records("InsertObserverArrival").get(1);
        assertEquals("D", departure.get("IsArrivedOrDeparture"));
        assertEquals("N", departure.get("IsObserverOnLeave"));
    }

    @Test
    public void missingFieldsRefusedAndOfflineOrRefusedUploadsKeepTheText() {
        logIn("body03", "body@123");
        ObserverActivity_0 form = open();
        pickDate(form, R.id.imgReportDate, 14);
        click(form, R.id.btnSave);
        assertEquals("Enter Observer Name !!", ((TextInputLayout) form.findViewById(R.id.ObserverNameWrapper)).getError().toString());
        type(form, R.id.txtObserverName, "A. Observer");
        type(form, R.id.txtObserverMobileNo, "9999999999");
        click(form, R.id.btnSave);
        assertEquals("Select Arrival Date !!", ((TextInputLayout) form.findViewById(R.id.ArrivalDateWrapper)).getError().toString());
        assertTrue(service.records("InsertObserverArrival").isEmpty());

        fill(form);
        ConnectivityManager cm = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(form, R.id.btnSave);
        assertEquals("Sorry! You are unable to connect Internet.", ShadowToast.getTextOfLatestToast());
        assertTrue(service.records("InsertObserverArrival").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        ObserverApp.getSession().setUserID("unknown");
        click(form, R.id.btnSave);
        assertEquals("Not Uploaded .Try again !!", ShadowToast.getTextOfLatestToast());
        assertEquals("A. Observer", text(form, R.id.txtObserverName));
    }
}
