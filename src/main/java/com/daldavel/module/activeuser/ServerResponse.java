/*
 * Talks to the ActiveUser gateway over HTTP. request picks extra parameters for a command, post
 * sends them in one JSON body with the device data and ids, and the JSON answer is wrapped in the
 * Response subclass for that command. Stored values come from AgreementStore's context-free
 * getter, so the store must already be loaded. post blocks on the network for up to two 10-second
 * timeouts, so it belongs off the main thread, where Android refuses network calls.
 */
package com.daldavel.module.activeuser;

import com.daldavel.module.activeuser.ActiveUserData.ClientDialogInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

// the ActiveUser gateway: each command is posted with the device's data and answered with its typed response
public class ServerResponse {
    /**
     * Every post goes to this address; it is public and not final, so it can be swapped before any
     * request.
     */
    public static String serverUrl = "https://activeuser.qpyou.cn/gateway.php";
    /**
     * Extra parameters for the download command; while it is null, download returns null without
     * posting.
     */
    private static JSONObject preShowData = null;

    public static void setPreShowData(JSONObject data) {
        preShowData = data;
    }

    // the command's response, or null when the gateway can't be reached or, for download, nothing is left to report
    public static Object request(String cmd) {
        JSONObject params = new JSONObject();
        try {
            if (cmd.equals("download")) {
                if (preShowData == null) {
                    return null;
                }
                // The stored object itself becomes the parameters; post only reads it and copies
                // its keys into a new body.
                params = preShowData;
            } else if (cmd.equals("agreement")) {
                // org.json's put with a null value removes the key, so a property not yet stored
                // is left out of the body instead of being sent as null.
                params.put("agreement_version", AgreementStore.getProperty("agreement_version"));
                params.put("sms", AgreementStore.getProperty("agreement_sms_property"));
            } else if (cmd.equals("referrer")) {
                params.put("referrer", AgreementStore.getProperty("referrer_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject json = post(cmd, params);
        if (json == null) {
            return null;
        }
        // An unknown command is still posted, but its answer is dropped and null returned.
        switch (cmd) {
            case "get_agreement":
                return new AgreementResponse(json);
            case "agreement":
                return new AgreementLogResponse(json);
            case "referrer":
                return new ReferrerResponse(json);
            case "download":
                return new DownloadResponse(json);
            case "get_did":
            case "update_did":
                return new DidResponse(json);
            case "get_notice":
                return new ClientDialogInfo(json);
            default:
                return null;
        }
    }

    public static JSONObject post(String cmd, JSONObject params) {
        HttpURLConnection conn = null;
        try {
            // Starts from a copy of the collected device data, then adds cmd, did and device_id.
            // params are copied last, so a parameter with one of these names replaces it.
            JSONObject body = UserDataCollector.getData();
            body.put("cmd", cmd);
            body.put("did", AgreementStore.getProperty("did_data"));
            body.put("device_id", AgreementStore.getProperty("device_id"));
            for (Iterator<String> keys = params.keys(); keys.hasNext();) {
                String key = keys.next();
                body.put(key, params.get(key));
            }
            conn = (HttpURLConnection) new URL(serverUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            // The body is sent as UTF-8 bytes to match the declared charset.
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            // getInputStream throws for HTTP error statuses, so a non-2xx answer ends in the catch
            // and returns null, as does a network failure or a body that isn't JSON.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // disconnect runs on every path, success or failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static class Response {
        public final JSONObject json;
        public int errno;

        Response(JSONObject json) {
            this.json = json;
            // A missing errno reads as -1, so checks for errno == 0 treat it as failure.
            errno = json.optInt("errno", -1);
        }

        @Override
        public String toString() {
            return json.toString();
        }
    }

    public static class AgreementResponse extends Response {
        public int need;
        public int needSms;
        public int version;
        public String contentUrl;
        public String smsUrl;
        public String reviewUrl;

        AgreementResponse(JSONObject json) {
            super(json);
            need = json.optInt("need");
            needSms = json.optInt("needSms");
            version = json.optInt("version");
            contentUrl = json.optString("contentUrl");
            smsUrl = json.optString("smsUrl");
            reviewUrl = json.optString("reviewUrl");
        }
    }

    public static class AgreementLogResponse extends Response {
        public String error;

        public AgreementLogResponse() {
            // An empty object gives errno -1 and an empty error string.
            this(new JSONObject());
        }

        AgreementLogResponse(JSONObject json) {
            super(json);
            error = json.optString("error");
        }
    }

    public static class ReferrerResponse extends Response {
        ReferrerResponse(JSONObject json) {
            super(json);
        }
    }

    // the download's answer carries the did the gateway gave the device
    public static class DownloadResponse extends DidResponse {
        DownloadResponse(JSONObject json) {
            super(json);
        }
    }

    public static class DidResponse extends Response {
        public String did;

        DidResponse(JSONObject json) {
            super(json);
            // optString gives an empty string when did is absent, and DidChecker treats that as no
            // did.
            did = json.optString("did");
        }
    }
}
