/*
 * Holds a notice popup's fields as public values. ClientDialogInfo fills them from a gateway JSON
 * answer and keeps the raw object for toString.
 */
package com.daldavel.module.activeuser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

// the notice popup's data
public class ActiveUserData {
    public static class ServerDialogInfo {
        public int remainingTime;
        public int action;
        public String title;
        public String message;
        public String button;
        public String url;
        public ArrayList<JSONObject> buttons;
    }

    // the gateway's get_notice answer
    public static class ClientDialogInfo extends ServerDialogInfo {
        private final JSONObject json;
        public int errno;
        public int hasNotice;

        public ClientDialogInfo(JSONObject json) {
            this.json = json;
            // errno and remainingTime default to -1 when absent, so a missing errno never reads as
            // the success value 0; the other ints default to 0 and the strings to empty.
            errno = json.optInt("errno", -1);
            hasNotice = json.optInt("hasNotice");
            remainingTime = json.optInt("remainingTime", -1);
            action = json.optInt("action");
            title = json.optString("title");
            message = json.optString("message");
            button = json.optString("button");
            url = json.optString("url");
            // buttons stays null when the answer has no buttons array, and any entry that isn't an
            // object is added as null.
            JSONArray array = json.optJSONArray("buttons");
            if (array != null) {
                buttons = new ArrayList<JSONObject>();
                for (int i = 0; i < array.length(); i++) {
                    buttons.add(array.optJSONObject(i));
                }
            }
        }

        @Override
        public String toString() {
            return json.toString();
        }
    }
}
