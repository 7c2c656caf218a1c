/*
 * Turns an incoming Firebase data message into an Intent whose extras are the payload's key/value
 * strings, plus a push flag and an offset notice ID. PushHelper.buildPushIntent then builds the
 * intent that drives the rest. Based on its extras, that intent goes either to the wake-lock path
 * or to setPushType, and may also be re-sent as a broadcast. Notification payloads are only
 * logged.
 */
package com.daldavel.module.fcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daldavel.module.push.PushHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage msg) {
        PushHelper.log("[FirebaseMsgService] From: " + msg.getFrom());
        Context context = getApplicationContext();

        // Check if message contains a data payload.
        Map<String, String> data = msg.getData();

        // A message with no data payload skips all push handling.
        if (data.size() > 0) {
            String strKey = null;
            String strValue = null;
            PushHelper.log("[FirebaseMsgService] Message data payload: " + data);

            Intent extraDataIntent = new Intent();
            for (Iterator<String> iter = data.keySet().iterator(); iter.hasNext();) {
                strKey = iter.next();
                strValue = data.get(strKey);
                PushHelper.log(strKey + " = " + strValue);

                // Every value is added as a String extra, so noticeID has to be read back with
                // getStringExtra before it is replaced below.
                extraDataIntent.putExtra(strKey, strValue);
            }
            extraDataIntent.putExtra("isGCMPush", true);

            // Offset the notice ID by 1000000; falls back to 1100001 if it is missing or not a number
            int nPushId = 1100001;
            try {
                // For a noticeID of "42" this yields 1000042; a missing key passes null to
                // parseInt, which throws just as it does for a non-numeric value, leaving the
                // fallback in place.
                nPushId = Integer.parseInt(extraDataIntent.getStringExtra("noticeID")) + 1000000;
            } catch (Exception ex) {
            }

            // Replaces the String extra with an int under the same key.
            extraDataIntent.putExtra("noticeID", nPushId);

            Intent contentIntent = PushHelper.buildPushIntent(context, extraDataIntent);
            // Handling stops on a null result or on an explicit isGCMOperation of false; a missing
            // isGCMOperation extra defaults to true and lets handling continue.
            if (contentIntent == null) {
                return;
            }
            if (contentIntent.getBooleanExtra("isGCMOperation", true) == false) {
                return;
            }

            // Exactly one of the two display paths runs, chosen by bScreenLock, which defaults to
            // false.
            if (contentIntent.getBooleanExtra("bScreenLock", false)) {
                PushHelper.log("[FirebaseMsgService] startPushWakeLock");
                PushHelper.startPushWakeLock(context, contentIntent);
            } else {
                PushHelper.log("[FirebaseMsgService] setPushType");
                PushHelper.setPushType(context, contentIntent);
            }

            if (!TextUtils.isEmpty(contentIntent.getStringExtra("broadcastAction"))) {
                PushHelper.log("[FirebaseMsgService] start broadcasting");
                // The broadcast carries every extra of the built intent under the action it names,
                // and is sent without a target package.
                Intent localIntent = new Intent(contentIntent.getStringExtra("broadcastAction"));
                localIntent.putExtras(contentIntent);
                PushHelper.log("[FirebaseMsgService] context.getPackageName() : " + context.getPackageName());
                context.sendBroadcast(localIntent);
            }
        }

        if (msg.getNotification() != null) {
            PushHelper.log("[FirebaseMsgService] Message Notification Body: " + msg.getNotification().getBody());
        }
    }
}
