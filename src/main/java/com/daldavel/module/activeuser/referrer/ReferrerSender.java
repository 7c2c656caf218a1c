/*
 * send stores the installer package name and a pending flag, saves them, then posts the referrer
 * command on a new thread. A successful answer sets the flag to Y, after which send returns at
 * once.
 */
package com.daldavel.module.activeuser.referrer;

import android.app.Activity;

import com.daldavel.module.activeuser.AgreementStore;
import com.daldavel.module.activeuser.ServerResponse;
import com.daldavel.module.activeuser.ServerResponse.ReferrerResponse;
import com.daldavel.module.emulator.Logger;

// sends where the app was installed from, until the gateway has it (send_referrer Y)
public class ReferrerSender {
    private final Activity activity;
    private final Logger logger;

    public ReferrerSender(Activity activity, Logger logger) {
        this.activity = activity;
        this.logger = logger;
    }

    public void send() {
        if ("Y".equals(AgreementStore.getProperty("send_referrer"))) {
            return;
        }
        // getInstallerPackageName gives null when the installer is unknown, and that is stored as
        // an empty string.
        String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        AgreementStore.setProperty("referrer_data", installer == null ? "" : installer);
        AgreementStore.setProperty("send_referrer", "N");
        // Stored before the thread starts because request("referrer") reads referrer_data from the
        // store; saving also keeps the pending state across restarts.
        AgreementStore.save(activity);

        // The request blocks on the network, so it runs on its own thread; each call made while
        // the flag is not Y starts another one.
        new Thread() {
            @Override
            public void run() {
                ReferrerResponse response = (ReferrerResponse) ServerResponse.request("referrer");
                logger.log("[ReferrerSender] response : " + response);
                // A null answer or a nonzero errno leaves the flag at N, so the next send tries
                // again.
                if (response != null && response.errno == 0) {
                    AgreementStore.setProperty("send_referrer", "Y");
                    AgreementStore.save(activity);
                }
            }
        }.start();
    }
}
