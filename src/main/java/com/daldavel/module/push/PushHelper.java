/*
 * Turns a received push into the intent and notification the user sees, using the settings Push
 * stored and its count of resumed activities. buildPushIntent gives the launcher intent with the
 * push's extras, or null when push is off. When the app is in front and running notifications are
 * off, buildPushIntent also hands the push to ApplemintGCMIntentService and the registered
 * callback. setPushType posts a notification that opens the intent it is given. startPushWakeLock
 * wakes the device first, then calls setPushType.
 */
package com.daldavel.module.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

/**
 * @desc turns a received push into the app's content intent and its notification
 */
public class PushHelper {
	private static final String TAG = "ApplemintPush";
	private static final String CHANNEL_ID = "push";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * @return the intent opening the app with the push's extras; null when push is turned off.
	 * While the app runs and running operation is off, the app takes the push (isGCMOperation false).
	 */
	public static Intent buildPushIntent(Context context, Intent data) {
		SharedPreferences settings = Push.settings(context);
		// Never set means ON, so push starts enabled. Only the exact value 2 turns it off, and any
		// other stored number counts as on.
		if (settings.getInt("push", Push.ON) == Push.OFF) {
			log("push is turned off");
			return null;
		}

		// Needs the app to have a launcher activity. Without one this gives null and putExtras
		// throws.
		Intent contentIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		contentIntent.putExtras(data);

		// gcmOnRunning defaults to true. Unless setOperationGCMPushOnRunning(false) was called, a
		// push that arrives while the app is in front still gets the normal intent.
		if (Push.isRunning() && !settings.getBoolean("gcmOnRunning", true)) {
			String pushType = data.getStringExtra("pushtype");
			log("the running app takes the push, pushtype : " + pushType);
			Intent serviceIntent = new Intent(context, ApplemintGCMIntentService.class);
			serviceIntent.putExtra("pushtype", pushType);
			context.startService(serviceIntent);
			PushCallback callback = Push.getCallbackHandler();
			if (callback != null) {
				try {
					// Only a numeric pushtype reaches the callback. For example, "5" gives 5,
					// while "promo" is logged and skipped. A noticeID extra not stored as an int
					// reads as 0.
					callback.onReceivedGCMPush(Integer.parseInt(pushType), data.getIntExtra("noticeID", 0));
				} catch (NumberFormatException e) {
					log("pushtype is not a number : " + pushType);
				}
			}
			// The intent is still returned, now marked so that the launched app can tell the push
			// was handled in the foreground.
			contentIntent.putExtra("isGCMOperation", false);
		}
		return contentIntent;
	}

	public static void startPushWakeLock(Context context, Intent intent) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on.
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
		// The 10 s timeout releases the lock by itself, so nothing here calls release.
		wakeLock.acquire(10000);
		setPushType(context, intent);
	}

	// posts the push's notification under its noticeID; tapping it opens the app
	public static void setPushType(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Must exist before the Builder uses CHANNEL_ID. Creating a channel that already exists
		// does not reset it.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Hub", NotificationManager.IMPORTANCE_DEFAULT));

		int noticeId = intent.getIntExtra("noticeID", 0);
		// noticeId is both the request code and the notification id. Two pushes with noticeID 7
		// leave one notification, with the later extras because of FLAG_UPDATE_CURRENT. Pushes
		// with different ids stay separate.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, noticeId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("msg"))
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		// Vibration is on unless setVib stored 2. Otherwise no defaults are set.
		if (Push.settings(context).getInt("vib", Push.ON) == Push.ON) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		nm.notify(noticeId, builder.build());
	}
}
