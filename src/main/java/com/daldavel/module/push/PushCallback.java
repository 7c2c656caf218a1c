/*
 * Told of pushes the running app takes instead of showing a notification.
 */
package com.daldavel.module.push;

public interface PushCallback {
	public void onReceivedLocalPush(int pushType, int noticeId);

	public void onReceivedGCMPush(int pushType, int noticeId);
}
