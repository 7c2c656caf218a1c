package com.daldavel.module.activeuser;

// 0: the flow ended with the device's did, 1: it failed
public interface ActiveUserNotifier {
    void onActiveUserResult(int result);
}
