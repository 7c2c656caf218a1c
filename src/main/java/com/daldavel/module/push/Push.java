package com.daldavel.module.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * @desc the studio's push client: its settings persist, so PushHelper reads them when a push arrives
 */
public class Push {
	static final String PREFERENCES = "applemint_push";
	static final int ON = 3;
	static final int OFF = 2;

	private static int resumedActivities = 0;
	private static PushCallback callbackHandler = null;

	private final Application application;
	private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
		public void onActivityResumed(Activity activity) {
			resumedActivities++;
		}

		public void onActivityPaused(Activity activity) {
			resumedActivities--;
		}

		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		public void onActivityStarted(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		public void onActivityDestroyed(Activity activity) {
		}
	};

	public Push(Activity activity) {
		// the count starts with these callbacks: they see no earlier resume
		resumedActivities = 0;
		application = activity.getApplication();
		application.registerActivityLifecycleCallbacks(lifecycle);
	}

	static SharedPreferences settings(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	// the app is in the foreground
	static boolean isRunning() {
		return resumedActivities > 0;
	}

	static PushCallback getCallbackHandler() {
		return callbackHandler;
	}

	public void setLogged(boolean logged) {
		settings(application).edit().putBoolean("logged", logged).commit();
	}

	// whether a push arriving while the app runs still becomes a notification
	public void setOperationGCMPushOnRunning(boolean operation) {
		settings(application).edit().putBoolean("gcmOnRunning", operation).commit();
	}

	public void setOperationLocalPushOnRunning(boolean operation) {
		settings(application).edit().putBoolean("localOnRunning", operation).commit();
	}

	public void registerCallbackHandler(PushCallback callback) {
		callbackHandler = callback;
	}

	// 3 on, 2 off
	public void setVib(int vib) {
		settings(application).edit().putInt("vib", vib).commit();
	}

	// 3 on, 2 off
	public void setPush(int push) {
		settings(application).edit().putInt("push", push).commit();
	}

	// the device's push token, null before one arrives
	public String getRegistrationId() {
		return FirebaseMessagingService.getToken();
	}

	public void destroy() {
		application.unregisterActivityLifecycleCallbacks(lifecycle);
		callbackHandler = null;
	}
}
