package ser.dhanu.nagarnikayobserverapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.util.Base64;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ser.dhanu.nagarnikayobserverapp.activity.ObserverActivity_1;
import ser.dhanu.nagarnikayobserverapp.activity.ObserverActivity_2;
import ser.dhanu.nagarnikayobserverapp.camera.Camera2BasicFragment;
import ser.dhanu.nagarnikayobserverapp.camera.Camera2BasicFragment1;

/**
 * Native graphics give real JPEG encoding and decoding, so sizes of the sent photo can be checked.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObservationReportsTest extends AppTestBase {
    /**
     * Each name is the field id after "txt" and the key in the sent record.
     */
    static final String[] ANSWERS_1 = {"RegardingTeamSpirit", "ListOfInspectedPs", "AssessmentOfLawAndOrder",
            "SecurityForPreventiveArrest", "DistortionOfPublicOrPrivateProperty", "MeetingWithLocalOfficials",
            "AvailabilityOfVotingMaterials", "FormationOfPollingParty", "RegardingVotersListToCandidates", "Conviction",
            "PreparationOfEVM", "PrintingOfBallotPapers", "Covid19Protocol", "PSVisits", "TrainingOfPollingParty"};
    static final String[] ANSWERS_2 = {"ComplianceWithProvisionsOfMCC", "BrajHomeSecurity", "ArrangementForObtainingBallot",
            "PermitOfCandidates", "ArrangementsMadeToReadPresidingOfficersDiary", "ReserveSuperintendentToConductFreeVoting",
            "IdentificationOfSensitivePS", "StopsElectionCampaign", "TrainingOfPollingParties", "ListOfInspectedPS", "Conviction",
            "EVMForVoting", "ReceivingBallotBoxes", "ConductOfElectionsFair", "ActionTakenOnComplaints", "ElectionExpenditure",
            "MonitoringOfCounting", "IrregularityInCountingVotes", "CompletelySatisfied"};

    /**
     * Resolves the id by name, so the answer lists can drive fields without R constants.
     */
    static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    static void answer(Activity form, String[] answers) {
        for (String answer : answers) {
            // Each answer is its own key plus " seen", so a value sent under the wrong key fails
            // the check.
            type(form, id(form, "txt" + answer), answer + " seen");
        }
    }

    static void assertAnswersSent(Activity form, String[] answers, Map<String, String> report) {
        // Values come from dist02's login record and the location set with locate.
        assertEquals("Uploaded Successfully !!", ShadowToast.getTextOfLatestToast());
        assertEquals("2", report.get("DistNo"));
        assertEquals("201", report.get("NPID"));
        assertEquals("26.9124", report.get("Lat"));
        assertEquals("75.7873", report.get("Lng"));
        for (String answer : answers) {
            assertEquals(answer + " seen", report.get(answer));
            // A successful upload empties every answer field.
            assertEquals("", text(form, id(form, "txt" + answer)));
        }
    }

    /** Holds back the background tasks started from here on, until the test runs them. */
    static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        // Tasks are only collected, so a started conversion waits until runTasks.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    static void runTasks(List<Runnable> held) {
        // The inline executor comes back first, so tasks started by the held ones run at once;
        // idle then delivers their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        held.forEach(Runnable::run);
        idle();
    }

    /**
     * Opens the capture screen from the form and presses its buttons; the test then does the
     * device's part, writing what was recorded where the screen said, and the form gets the answer.
     */
    static String capture(Activity form, Class<? extends Camera2BasicFragment> screen, byte[] recorded, int... buttons)
            throws Exception {
        // The photo control on the form starts the capture screen for a result.
        click(form, R.id.imgPhoto);
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the same intent the form started, as the system would do.
        Activity screenActivity = Robolectric.buildActivity(screen, intent).setup().get();
        for (int button : buttons) {
            click(screenActivity, button);
        }
        ShadowActivity camera = shadowOf(screenActivity);
        // Code 12 reads the image extra and any other code the video extra.
        String path = camera.getResultIntent().getStringExtra(camera.getResultCode() == 12 ? "image" : "video");
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(recorded);
        }
        // Hands the capture screen's result back to the form as its activity result.
        shadowOf(form).receiveResult(intent, camera.getResultCode(), camera.getResultIntent());
        idle();
        // The form shows the file name of the capture.
        assertEquals(new File(path).getName(), text(form, R.id.txtPhoto));
        return path;
    }

    @Test
    public void report1GoesOutWithAScaledPhoto() throws Exception {
        logIn("dist02", "dist@123");
        locate(LocationManager.GPS_PROVIDER, 26.9124, 75.7873);
        ObserverActivity_1 form = Robolectric.buildActivity(ObserverActivity_1.class).setup().get();
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // At 1700 x 1300 halving twice is needed: 1700/2 = 850 is still over 816, 1700/4 = 425 and
        // 1300/4 = 325 fit, which is the size asserted below.
        Bitmap.createBitmap(1700, 1300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        capture(form, Camera2BasicFragment1.class, photo.toByteArray(), R.id.btnPhoto);
        answer(form, ANSWERS_1);
        ((RadioButton) form.findViewById(R.id.rbCandidatesInformedAboutMCCN)).setChecked(true);
        click(form, R.id.btnSave);

        Map<String, String> report = service.records("InsertObserverReport1").get(0);
        assertAnswersSent(form, ANSWERS_1, report);
        assertEquals("N", report.get("CandidatesInformedAboutMCC"));
        assertEquals("Y", report.get("MCCRegardingUseOfPremises"));
        assertEquals("IMG", report.get("fileType"));
        byte[] jpeg = Base64.decode(report.get("AttachmentBase64"), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(425, sent.getWidth());
        assertEquals(325, sent.getHeight());
    }

    @Test
    public void report2GoesOutWithTheConvertedVideo() throws Exception {
        logIn("dist02", "dist@123");
        locate(LocationManager.GPS_PROVIDER, 26.9124, 75.7873);
        ObserverActivity_2 form = Robolectric.buildActivity(ObserverActivity_2.class).setup().get();
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        // Held before capture so the conversion started by the result waits, which lets the test
        // see Save disabled.
        List<Runnable> conversion = holdTasks();
        // Pressing video twice starts and then stops a recording.
        capture(form, Camera2BasicFragment.class, video, R.id.btnVideo, R.id.btnVideo);
        assertFalse(form.findViewById(R.id.btnSave).isEnabled());
        runTasks(conversion);
        answer(form, ANSWERS_2);
        click(form, R.id.btnSave);

        Map<String, String> report = service.records("InsertObserverReport2").get(0);
        assertAnswersSent(form, ANSWERS_2, report);
        assertEquals("VID", report.get("fileType"));
        // The bytes written for the capture must come back unchanged after Base64 decoding.
        assertArrayEquals(video, Base64.decode(report.get("AttachmentBase64"), Base64.DEFAULT));
    }

    @Test
    public void aFailedConversionSendsNoEarlierPhotoAsTheVideo() throws Exception {
        logIn("dist02", "dist@123");
        ObserverActivity_1 form = Robolectric.buildActivity(ObserverActivity_1.class).setup().get();
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        capture(form, Camera2BasicFragment1.class, photo.toByteArray(), R.id.btnPhoto);
        ObserverApp.getSession().setUserID("unknown");
        click(form, R.id.btnSave);
        assertEquals("Not Uploaded .Try again !!", ShadowToast.getTextOfLatestToast());

        List<Runnable> conversion = holdTasks();
        String video = capture(form, Camera2BasicFragment1.class, new byte[]{1}, R.id.btnVideo, R.id.btnVideo);
        assertFalse(form.findViewById(R.id.btnSave).isEnabled());
        // Removed before the held conversion runs, so the conversion fails.
        new File(video).delete();
        runTasks(conversion);
        // Save is enabled again after the failed conversion.
        assertTrue(form.findViewById(R.id.btnSave).isEnabled());
        ObserverApp.getSession().setUserID("dist02");
        click(form, R.id.btnSave);
        Map<String, String> report = service.records("InsertObserverReport1").get(0);
        assertEquals("VID", report.get("fileType"));
        // After the failed conversion the upload is marked VID with no attachment, not the earlier
        // photo.
        assertNull(report.get("AttachmentBase64"));
    }

    @Test
    public void withoutAttachmentNOFAndAFailedUploadKeepsTheText() throws Exception {
        logIn("dist02", "dist@123");
        ObserverActivity_2 form = Robolectric.buildActivity(ObserverActivity_2.class).setup().get();
        answer(form, ANSWERS_2);
        click(form, R.id.btnSave);
        Map<String, String> report = service.records("InsertObserverReport2").get(0);
        // With nothing captured the file type is NOF and there is no attachment.
        assertEquals("NOF", report.get("fileType"));
        assertNull(report.get("AttachmentBase64"));

        ObserverActivity_1 form1 = Robolectric.buildActivity(ObserverActivity_1.class).setup().get();
        // An empty photo file makes this upload fail.
        capture(form1, Camera2BasicFragment1.class, new byte[0], R.id.btnPhoto);
        answer(form1, ANSWERS_1);
        click(form1, R.id.btnSave);
        assertEquals("Not Uploaded .Try again !!", ShadowToast.getTextOfLatestToast());
        // After a failed upload the answers stay in the form.
        assertEquals("Conviction seen", text(form1, R.id.txtConviction));

        // An unknown user makes the same form fail on its second save, and the answers are kept.
        ObserverApp.getSession().setUserID("unknown");
        answer(form, ANSWERS_2);
        click(form, R.id.btnSave);
        assertEquals("Not Uploaded .Try again !!", ShadowToast.getTextOfLatestToast());
        assertEquals("Conviction seen", text(form, R.id.txtConviction));
    }
}
