package com.daldavel.module.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * @desc GCM 수신 처리되는 브로드캐스트 리시버 클래스 
 * 
 */
public class ApplemintGCMBroadcastReceiver extends BroadcastReceiver {
	
	/**
     * 푸시 메세지 수신시 발생하는 이벤트 메서드
     * @param Context context : The application context
     * @param Intent intent  : The Intent being received
     * @return void
     */
	@Override
	public final void onReceive(Context context, Intent intent) {
		String className = getGCMIntentServiceClassName(context);
		// Forwards this intent, extras included, to the service named below. Subclasses can
		// override that method to pick another service.
		intent.setClassName(context, className);
		context.startService(intent);
		// Reports success to an ordered broadcast.
		setResult(Activity.RESULT_OK, null, null);
	}
	
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.daldavel.module.push.ApplemintGCMIntentService";
	}
}
