/*
 * Receives the agreement screen's result code from UserAgreeManager.
 */
package com.daldavel.module.activeuser.useragree;

public interface UserAgreeListener {
    void onUserAgreeResult(int result);
}
