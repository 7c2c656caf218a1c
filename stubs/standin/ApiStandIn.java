// Stand-in for the studio's API on https://api.studio.example/ (stubs/hosts), the SDK's own calls: guest/key and
// guest/generate with its own RSA key pair and the signatures it issued, v2/friend/list and v2/user/UID over
// HubStandIn's users (a request's user is the one of its peppermint cookie), profile/get-user for at most 300 ids.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

public class ApiStandIn implements HttpHandler {
    private static KeyPair keys = null;
    private static final Set<String> SIGNATURES = new HashSet<String>();
    private static int guestCount = 0;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            String body = StandIns.body(exchange);
            StandIns.send(exchange, 200, "application/json", answer(path, body, HubStandIn.requestUser(exchange)).toString().getBytes("UTF-8"));
        } catch (Exception e) {
            StandIns.send(exchange, 400, "text/plain", e.toString().getBytes("UTF-8"));
        }
    }

    private static synchronized JSONObject answer(String path, String body, HubStandIn.User user) throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        }
        if (path.equals("guest/key")) {
            String signature = UUID.randomUUID().toString();
            SIGNATURES.add(signature);
            return new JSONObject().put("type", path).put("error_code", 0)
                    .put("public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())).put("signature", signature);
        } else if (path.equals("guest/generate")) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            JSONObject request = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(body)), "UTF-8"));
            // a signature is good for one guest
            if (!SIGNATURES.remove(request.optString("signature"))) {
                return HubStandIn.error(path, 403, "signature not issued");
            }
            return new JSONObject().put("type", path).put("error_code", 0).put("guest_id", "guest-" + (++guestCount))
                    .put("appid", request.getString("appid"));
        } else if (path.startsWith("v2/") && user == null) {
            return HubStandIn.error(path.substring(3), 401, "not logged in");
        } else if (path.equals("v2/friend/list")) {
            JSONArray list = new JSONArray();
            for (String uid : user.friends) {
                list.put(new JSONObject().put("uid", uid));
            }
            return new JSONObject().put("type", "friend/list").put("error_code", 0).put("friend_list", list);
        } else if (path.startsWith("v2/user/")) {
            HubStandIn.User found = HubStandIn.USERS.get(path.substring(8));
            if (found == null) {
                return HubStandIn.error(path.substring(3), 404, "no such user");
            }
            return new JSONObject().put("type", path.substring(3)).put("error_code", 0).put("uid", found.uid);
        } else if (path.equals("profile/get-user")) {
            Object ids = new JSONObject(body).get("user_id");
            JSONArray uids = ids instanceof JSONArray ? (JSONArray) ids : new JSONArray().put(ids);
            if (uids.length() > 300) {
                return new JSONObject().put("result_code", 1).put("error_msg", "at most 300 user_id");
            }
            JSONArray data = new JSONArray();
            for (int i = 0; i < uids.length(); i++) {
                HubStandIn.User found = HubStandIn.USERS.get(uids.getString(i));
                if (found != null) {
                    data.put(new JSONObject().put("user_id", found.uid).put("profile_name", found.id)
                            .put("profile_img", found.pictureUrl()));
                }
            }
            return new JSONObject().put("result_code", 0).put("data", data);
        }
        return HubStandIn.error(path, 404, "not found");
    }
}
