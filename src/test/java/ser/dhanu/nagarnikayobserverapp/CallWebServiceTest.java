package ser.dhanu.nagarnikayobserverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import ser.dhanu.nagarnikayobserverapp.webservice.callWebService;

public class CallWebServiceTest extends AppTestBase {

    @Test
    public void checkUpdateAndLoginGiveTheServiceAnswers() throws Exception {
        callWebService cws = new callWebService();
        assertEquals("1.10", cws.CheckUpdate());
        assertEquals("1", new JSONObject(cws.LoginAuthentication("state01", "state@123")).getString("Role"));
        assertEquals("0", cws.LoginAuthentication("state01", "wrong"));
    }

    @Test
    public void anUnreachableServiceGivesTheErrorText() {
        // Stopped mid-test; the @After call then stops it a second time.
        service.stop();
        assertTrue(new callWebService().CheckUpdate().contains("Exception"));
    }
}
