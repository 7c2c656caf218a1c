// Stand-in for Firebase messaging's RemoteMessage (not served): a data message built with Builder.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    private RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    // a data message carries no notification part
    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        /**
         * This stub always gives null; Firebase's RemoteMessage.Notification gives the
         * notification's body text.
         */
        public String getBody() {
            return null;
        }
    }

    public static class Builder {
        private final String from;
        private final Map<String, String> data = new HashMap<String, String>();

        public Builder(String from) {
            this.from = from;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(from, data);
        }
    }
}
