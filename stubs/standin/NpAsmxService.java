package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the app's SOAP web service (np.asmx), which can't be reached from here: a small
 * SOAP 1.1 server on 127.0.0.1 that answers the six methods of callWebService. It checks logins
 * against the users in service-data.txt, keeps every report that it receives and answers the
 * newest app version that it holds.
 */
public class NpAsmxService {
    public static final String NAMESPACE = "http://microsoft.com/webservices/";

    private final HttpServer server;
    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, List<String>> versions = new HashMap<>();
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();

    public NpAsmxService(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/standin/service-data.txt"))) {
            String[] cells = line.split("\\|");
            if (cells[0].equals("user")) {
                users.put(cells[1], cells);
            } else if (cells[0].equals("version")) {
                versions.computeIfAbsent(cells[1], k -> new ArrayList<>()).add(cells[2]);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/webservice/np.asmx", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/webservice/np.asmx";
    }

    public void stop() {
        server.stop(0);
    }

    /** The calls of one method that were stored, oldest first, each with every field it carried. */
    public synchronized List<Map<String, String>> records(String method) {
        return new ArrayList<>(records.getOrDefault(method, Collections.emptyList()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element call = element(factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0).getFirstChild());
            Map<String, String> fields = new LinkedHashMap<>();
            for (Element field = element(call.getFirstChild()); field != null; field = element(field.getNextSibling())) {
                boolean nil = "true".equals(field.getAttributeNS(SoapEnvelope.XSI, "nil"));
                fields.put(field.getLocalName(), nil ? null : field.getTextContent());
            }
            String method = call.getLocalName();
            body = "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>"
                    + SoapObject.escape(answer(method, fields)) + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + SoapObject.escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SoapEnvelope.ENV
                + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized String answer(String method, Map<String, String> fields) throws Exception {
        switch (method) {
            case "LoginSECOB":
                String[] user = users.get(fields.get("UserID"));
                if (user == null || !user[2].equals(fields.get("Password"))) {
                    return "0";
                }
                return new JSONObject().put("Role", user[3]).put("DistrictID", user[4]).put("NPID", user[5])
                        .put("RoleDesc", user[6]).toString();
            case "InsertObserverArrival":
            case "InsertObserverReport1":
            case "InsertObserverReport2":
            case "InsertObserverLatLng":
                if (!users.containsKey(fields.get("UserID"))) {
                    return "0";
                }
                records.computeIfAbsent(method, k -> new ArrayList<>()).add(fields);
                return "1";
            case "checkUpdatesXML":
                String newest = "0";
                for (String version : versions.getOrDefault(fields.get("AppName"), Collections.emptyList())) {
                    if (compareVersions(version, newest) > 0) {
                        newest = version;
                    }
                }
                return newest;
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    /** Compares dotted versions part by part as numbers, so that 1.10 is newer than 1.9. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /** The first element from this node on, skipping text between elements. */
    private static Element element(Node node) {
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }
}
