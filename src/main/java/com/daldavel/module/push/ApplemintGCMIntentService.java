package com.daldavel.module.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * @desc GCM 서비스를 담당하는 클래스
 *
 */
public class ApplemintGCMIntentService extends Service {

	/**
	 * 서비스 종료시에 호출되는 메서드
	 * @return void
	 */
	@Override
	public void onDestroy() {
	}

	/**
	 * 서비스를 시작할 때 사용됨
	 * @param Intent intent : pushtype 값을 담은 인텐트
	 * @param int startId
	 * @return void
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		try {
			// pushtype must be a numeric text extra. Missing extras or a non-number throw, are
			// caught, and no push is sent.
			int type = Integer.parseInt(intent.getExtras().getCharSequence("pushtype").toString());

			// 0 sends a message push and 1 a friend request push. Other values do nothing.
			if(type == 0) {
				ServerPush serverPush = ServerPush.getInstance();
				if(serverPush != null) {
					serverPush.messagePush();
				}
			} else if( type == 1) {
				ServerPush serverPush = ServerPush.getInstance();
				if(serverPush != null) {
					serverPush.friendRequestPush();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Runs even after a failure, so every start request ends here.
		stopSelf(startId);
	}

	/**
	 * 바인딩을 지원하지 않음
	 * @param Intent intent
	 * @return null
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
