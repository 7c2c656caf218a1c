// Stand-in for ActiveUser's staging gateway, http://test.activeuser.daldavel.net/gateway.php: answers each
// command from its own state per device (its device_id): issues dids (the download's answer carries one too),
// asks for agreement until the device has agreed to the current version, records referrer, download, agreement
// logs and results, serves its notice.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatewayStandIn implements HttpHandler {
    public static class Device {
        public int agreedVersion = -1;
        public String did;
        public String referrer;
        public boolean downloaded;
        public final List<String> agreementResults = new ArrayList<String>();
    }

    public static final Map<String, Device> DEVICES = new HashMap<String, Device>();
    public static final List<String> COMMANDS = new ArrayList<String>();
    public static volatile int agreementVersion = 3;
    public static volatile String contentUrl = "http://test.activeuser.daldavel.net/agreement.html";
    // the notice it serves; null when it holds none
    public static volatile JSONObject notice = null;
    private static int didCount = 0;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(StandIns.body(exchange));
            JSONObject answer = answer(request);
            StandIns.send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            StandIns.send(exchange, 400, "text/plain", e.toString().getBytes("UTF-8"));
        }
    }

    static synchronized JSONObject answer(JSONObject request) throws Exception {
        String cmd = request.getString("cmd");
        COMMANDS.add(cmd);
        String deviceId = request.optString("device_id");
        Device device = deviceId.isEmpty() ? new Device() : DEVICES.get(deviceId);
        if (device == null) {
            device = new Device();
            DEVICES.put(deviceId, device);
        }
        JSONObject answer = new JSONObject().put("errno", 0);
        switch (cmd) {
            case "get_agreement":
                boolean need = device.agreedVersion != agreementVersion;
                return answer.put("need", need ? 1 : 0).put("needSms", 0).put("version", agreementVersion)
                        .put("contentUrl", contentUrl).put("smsUrl", "").put("reviewUrl", contentUrl);
            case "agreement":
                if (request.has("agreement_version")) {
                    device.agreedVersion = request.getInt("agreement_version");
                }
                return answer;
            case "agreement_result":
                device.agreementResults.add(request.optString("result"));
                return answer;
            case "referrer":
                device.referrer = request.optString("referrer");
                return answer;
            case "download":
                device.downloaded = true;
                // falls through: the download's answer carries the device's did
            case "get_did":
            case "update_did":
                if (device.did == null || !device.did.equals(request.optString("did"))) {
                    device.did = "did-" + (++didCount);
                }
                return answer.put("did", device.did);
            case "get_notice":
                if (notice == null) {
                    return answer.put("hasNotice", 0);
                }
                return new JSONObject(notice.toString()).put("errno", 0).put("hasNotice", 1);
            default:
                return new JSONObject().put("errno", -1).put("error", "unknown command " + cmd);
        }
    }
}
