/*
 * isExecutable answers whether a did request is due, from the saved did and the stored
 * did_check_time. handleResponse stores an accepted did with the current time, which restarts the
 * interval.
 */
package com.daldavel.module.activeuser.did;

import android.app.Activity;
import android.text.TextUtils;

import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.activeuser.AgreementStore;
import com.daldavel.module.activeuser.ServerResponse.DidResponse;
import com.daldavel.module.emulator.Logger;

// the device's did from the gateway: fetched when there is none, refreshed once a day
public class DidChecker {
    /**
     * 24 hours in milliseconds: 86,400,000.
     */
    private static final long CHECK_INTERVAL = 24 * 60 * 60 * 1000L;
    private final Activity activity;
    private final Logger logger;

    public DidChecker(Activity activity, Logger logger) {
        this.activity = activity;
        this.logger = logger;
    }

    public boolean isExecutable() {
        if (TextUtils.isEmpty(ActiveUser.getSavedDid(activity))) {
            return true;
        }
        String checkTime = AgreementStore.getProperty("did_check_time");
        // Due when no time is recorded or once more than a day has passed: checked at t, it is not
        // due at t + 23 h but is due at t + 25 h.
        return checkTime == null || System.currentTimeMillis() - Long.parseLong(checkTime) > CHECK_INTERVAL;
    }

    public void handleResponse(DidResponse response) {
        logger.log("[DidChecker] handleResponse : " + response);
        // Only errno 0 with a non-empty did is kept; otherwise nothing changes, so the next
        // isExecutable still finds a request due.
        if (response.errno == 0 && !TextUtils.isEmpty(response.did)) {
            AgreementStore.setProperty("did_data", response.did);
            AgreementStore.setProperty("did_check_time", String.valueOf(System.currentTimeMillis()));
            AgreementStore.save(activity);
        }
    }
}
