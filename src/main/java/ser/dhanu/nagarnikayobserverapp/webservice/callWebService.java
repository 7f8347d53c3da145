/*
 * Wraps each remote operation as a blocking SOAP 1.1 call made with ksoap2. Every method follows
 * the same steps: build a SoapObject named after the operation in the service namespace, add its
 * parameters, and wrap it in a .NET-style envelope. It then posts the envelope to SOAP_ADDRESS
 * with the action set to the namespace plus the operation name, and returns the response as text.
 * Exceptions from the call and from reading the response are caught, and their toString() is
 * returned in place of a reply. User ID, and for locations also district and block, are read from
 * ObserverApp's session.
 */
package ser.dhanu.nagarnikayobserverapp.webservice;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import ser.dhanu.nagarnikayobserverapp.ObserverApp;

public class callWebService {

    /**
     * Both constants hold the same namespace. Each call's action is this prefix plus the operation
     * name, for example the prefix followed by "checkUpdatesXML".
     */
    public final String SOAP_ACTION ="http://microsoft.com/webservices/";
    public final String WSDL_TARGET_NAMESPACE ="http://microsoft.com/webservices/";

    /**
     * The endpoint can be overridden by the observer.soap.address system property; without that
     * property the built-in default address is used. The value is read once, when each instance is
     * created.
     */
    public final String SOAP_ADDRESS= System.getProperty("observer.soap.address", "https://api.example/webservice/np.asmx");

    /**
     * Asks the service for update information for the app code "OB" and returns the reply text, or
     * the exception text if the call fails.
     */
    public String CheckUpdate() {
        String METHOD_NAME = "checkUpdatesXML";

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        request.addProperty("AppName", "OB");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet = true makes ksoap2 serialize the parameters in the form ASP.NET web services
        // expect. The same envelope setup repeats in every method below.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        Object response;

            // A new transport is built for every call; the instance keeps no transport between
            // requests.
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
        try {
            // Blocks until the reply arrives. On Android's main thread this throws
            // NetworkOnMainThreadException, which would come back below as text rather than as a
            // reply.
            httpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);
            response = envelope.getResponse();
        } catch (Exception e) {
            // Any failure, such as a timeout or a SOAP fault, becomes the exception's text. A
            // caller checking the result sees it as just another string.
            response = e.toString();
        }
        // For a simple result, ksoap2 returns a SoapPrimitive whose toString() is the value's
        // text.
        return response.toString();

    }

    /**
     * Sends the credentials as UserID and Password to the LoginSECOB operation. It returns the raw
     * reply text and leaves it to the caller to judge success.
     */
    public String LoginAuthentication(String UserID,String Password) {
        String METHOD_NAME = "LoginSECOB";

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        request.addProperty("UserID", UserID);
        request.addProperty("Password", Password);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        Object response;

        HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
        try {
            httpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);
            response = envelope.getResponse();
        } catch (Exception e) {
            response = e.toString();
        }
        return response.toString();

    }

    /**
     * Sends an arrival or departure record. Every flag and date travels as a string exactly as
     * passed, so its format is set by the caller.
     */
    public String InsertObserverArrival(String DistNo, String BlockNo, String IsObserverOnLeave, String IsObserverLate, String ReportDate, String ObserverCode, String ObserverName, String ObserverEmailID, String ObserverMobileNo, String ArrivalDate, String DescSituation,String ReasonForDelay, String IsArrivedOrDeparture, String DeviceID) {
        String METHOD_NAME = "InsertObserverArrival";

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        request.addProperty("DistNo", DistNo);
        // The BlockNo argument is sent under the name NPID, as in every request here that carries
        // a block.
        request.addProperty("NPID", BlockNo);
        request.addProperty("IsObserverOnLeave", IsObserverOnLeave);
        request.addProperty("IsObserverLate", IsObserverLate);
        request.addProperty("ReportDate", ReportDate);
        request.addProperty("ObserverCode", ObserverCode);
        request.addProperty("ObserverName", ObserverName);
        request.addProperty("ObserverEmailID",ObserverEmailID);
        request.addProperty("ObserverMobileNo", ObserverMobileNo);
        request.addProperty("ArrivalDate", ArrivalDate);
        request.addProperty("DescSituation", DescSituation);
        request.addProperty("ReasonForDelay", ReasonForDelay);
        request.addProperty("IsArrivedOrDeparture", IsArrivedOrDeparture);
        // The user ID is read from the stored session rather than taken as a parameter, so
        // ObserverApp's session must exist before this call. An ID that was never stored is sent
        // as an empty string.
        request.addProperty("UserID", ObserverApp.getSession().getUserID());
        request.addProperty("DeviceID", DeviceID);




        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        Object response;

        HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
        try {
            httpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);
            response = envelope.getResponse();
        } catch (Exception e) {
            response = e.toString();
        }
        return response.toString();

    }

    /**
     * Submits the first report form together with a base64 attachment, its fileType and the
     * position. The order of the addProperty calls sets the element order in the message; the
     * parameter order does not.
     */
    public String InsertObserverReport1(String AttachmentBase64, String fileType, String DistNo, String BlockNo, String RegardingTeamSpirit, String ListOfInspectedPs, String AssessmentOfLawAndOrder, String SecurityForPreventiveArrest, String DistortionOfPublicOrPrivateProperty, String MeetingWithLocalOfficials, String AvailabilityOfVotingMaterials, String FormationOfPollingParty, String RegardingVotersListToCandidates, String Conviction, String CandidatesInformedAboutMCC, String MCCRegardingUseOfPremises, String DeviceID, String Lat, String Lng,String PreparationOfEVM,String PrintingOfBallotPapers, String Covid19Protocol, String PSVisits, String TrainingOfPollingParty) {
        String METHOD_NAME = "InsertObserverReport1";

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        // The attachment travels as a base64 string inside the SOAP body, so the whole encoded
        // file is held in memory as text.
        request.addProperty("AttachmentBase64", AttachmentBase64);
        request.addProperty("fileType", fileType);
        request.addProperty("DistNo", DistNo);
        request.addProperty("NPID", BlockNo);
        request.addProperty("RegardingTeamSpirit", RegardingTeamSpirit);
        request.addProperty("ListOfInspectedPs", ListOfInspectedPs);
        request.addProperty("AssessmentOfLawAndOrder", AssessmentOfLawAndOrder);
        request.addProperty("SecurityForPreventiveArrest", SecurityForPreventiveArrest);
        request.addProperty("DistortionOfPublicOrPrivateProperty", DistortionOfPublicOrPrivateProperty);
        request.addProperty("MeetingWithLocalOfficials", MeetingWithLocalOfficials);
        request.addProperty("AvailabilityOfVotingMaterials", AvailabilityOfVotingMaterials);
        request.addProperty("FormationOfPollingParty",FormationOfPollingParty);
        request.addProperty("RegardingVotersListToCandidates", RegardingVotersListToCandidates);
        request.addProperty("PreparationOfEVM", PreparationOfEVM);
        request.addProperty("PrintingOfBallotPapers", PrintingOfBallotPapers);
        request.addProperty("Covid19Protocol", Covid19Protocol);
        request.addProperty("Conviction", Conviction);
        request.addProperty("CandidatesInformedAboutMCC", CandidatesInformedAboutMCC);
        request.addProperty("MCCRegardingUseOfPremises", MCCRegardingUseOfPremises);

        // UserID again comes from the session. DeviceID, Lat, Lng and the two fields after them
        // come from the arguments.
        request.addProperty("UserID", ObserverApp.getSession().getUserID());
        request.addProperty("DeviceID", DeviceID);
        request.addProperty("Lat", Lat);
        request.addProperty("Lng", Lng);
        request.addProperty("PSVisits", PSVisits);
        request.addProperty("TrainingOfPollingParty", TrainingOfPollingParty);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        Object response;

        HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
        try {
            httpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);
            response = envelope.getResponse();
        } catch (Exception e) {
            response = e.toString();
        }
        return response.toString();

    }

    /**
     * Submits the second report form in the same way as InsertObserverReport1, with its own field
     * set. The names sent are the server's element names, such as NPID for BlockNo.
     */
    public String InsertObserverReport2(String AttachmentBase64, String fileType, String DistNo, String BlockNo, String ComplianceWithProvisionsOfMCC, String BrajHomeSecurity, String ArrangementForObtainingBallot, String PermitOfCandidates, String ArrangementsMadeToReadPresidingOfficersDiary, String ReserveSuperintendentToConductFreeVoting, String IdentificationOfSensitivePS, String StopsElectionCampaign,String TrainingOfPollingParties, String ListOfInspectedPS, String Conviction, String DeviceID, String Lat, String Lng, String EVMForVoting, String ReceivingBallotBoxes, String ConductOfElectionsFair, String ActionTakenOnComplaints, String ElectionExpenditure, String MonitoringOfCounting, String IrregularityInCountingVotes,String CompletelySatisfied) {
        String METHOD_NAME = "InsertObserverReport2";

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        request.addProperty("AttachmentBase64", AttachmentBase64);
        request.addProperty("fileType", fileType);
        request.addProperty("DistNo", DistNo);
        request.addProperty("NPID", BlockNo);
        request.addProperty("ComplianceWithProvisionsOfMCC", ComplianceWithProvisionsOfMCC);
        request.addProperty("BrajHomeSecurity", BrajHomeSecurity);
        request.addProperty("ArrangementForObtainingBallot", ArrangementForObtainingBallot);
        request.addProperty("PermitOfCandidates", PermitOfCandidates);
        request.addProperty("ArrangementsMadeToReadPresidingOfficersDiary", ArrangementsMadeToReadPresidingOfficersDiary);
        request.addProperty("ReserveSuperintendentToConductFreeVoting", ReserveSuperintendentToConductFreeVoting);
        request.addProperty("IdentificationOfSensitivePS", IdentificationOfSensitivePS);
        request.addProperty("StopsElectionCampaign", StopsElectionCampaign);
        request.addProperty("TrainingOfPollingParties", TrainingOfPollingParties);
        request.addProperty("ListOfInspectedPS", ListOfInspectedPS);
        request.addProperty("EVMForVoting", EVMForVoting);
        request.addProperty("ReceivingBallotBoxes", ReceivingBallotBoxes);
        request.addProperty("ConductOfElectionsFair", ConductOfElectionsFair);
        request.addProperty("ActionTakenOnComplaints", ActionTakenOnComplaints);
        request.addProperty("ElectionExpenditure", ElectionExpenditure);
        request.addProperty("MonitoringOfCounting", MonitoringOfCounting);
        request.addProperty("IrregularityInCountingVotes", IrregularityInCountingVotes);
        request.addProperty("CompletelySatisfied", CompletelySatisfied);

        // Conviction, UserID, DeviceID and the position are added after the form fields, so they
        // come last in the request element.
        request.addProperty("Conviction", Conviction);
        request.addProperty("UserID", ObserverApp.getSession().getUserID());
        request.addProperty("DeviceID", DeviceID);
        request.addProperty("Lat", Lat);
        request.addProperty("Lng", Lng);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        Object response;

        HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
        try {
            httpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);
            response = envelope.getResponse();
        } catch (Exception e) {
            response = e.toString();
        }
        return response.toString();

    }

    //Submit Location
    public String InsertObserverLatLng(String DistNo, String BlockNo, String Lat, String Lng,String DeviceID) {
        // Sends one location point and returns the reply text, or the exception text on failure.
        // MyWebService broadcasts that text unchanged.
        String METHOD_NAME = "InsertObserverLatLng";


        // The DistNo and BlockNo arguments are not put in the request. District, NPID and user ID
        // come from the session, while DeviceID, Lat and Lng come from the arguments.
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        request.addProperty("DistNo", ObserverApp.getSession().getDist());
        request.addProperty("NPID", ObserverApp.getSession().getBlock());
        request.addProperty("UserID", ObserverApp.getSession().getUserID());
        request.addProperty("DeviceID", DeviceID);
        request.addProperty("Lat", Lat);
        request.addProperty("Lng", Lng);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        Object response;

        HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
        try {
            httpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);
            response = envelope.getResponse();
        } catch (Exception e) {
            response = e.toString();
        }
        return response.toString();

    }





}
