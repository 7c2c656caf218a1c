/*
 * getPreShowData builds the parameters a download report needs, and onDownloadResponse records the
 * answer. On errno 0, the download_check flag becomes Y and the did is stored through DidChecker.
 * Once the flag is Y, getPreShowData returns null.
 */
package com.daldavel.module.activeuser.downloadcheck;

import android.app.Activity;

import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.activeuser.AgreementStore;
import com.daldavel.module.activeuser.ResponseListener;
import com.daldavel.module.activeuser.ServerResponse.DownloadResponse;
import com.daldavel.module.activeuser.did.DidChecker;
import com.daldavel.module.emulator.Logger;

import org.json.JSONObject;

// reports the app's download (install) to the gateway once, keeping the did its answer carries
public class DownloadChecker implements ResponseListener {
    private final Logger logger;

    public DownloadChecker(Logger logger) {
        this.logger = logger;
    }

    // the download data to report, or null once the gateway has recorded the download
    public JSONObject getPreShowData() {
        if ("Y".equals(AgreementStore.getProperty("download_check"))) {
            return null;
        }
        try {
            Activity activity = ActiveUser.getActivity();
            // firstInstallTime is the install time in milliseconds since the epoch.
            long installTime = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
            return new JSONObject().put("install_time", installTime);
        } catch (Exception e) {
            logger.log("[DownloadChecker] getPreShowData : " + e);
            // On failure an empty object is returned instead of null, so the download is still
            // reported, only without install_time.
            return new JSONObject();
        }
    }

    @Override
    public void onDownloadResponse(DownloadResponse response) {
        logger.log("[DownloadChecker] onDownloadResponse errno : " + response.errno);
        if (response.errno == 0) {
            // The flag changes only in memory here; it reaches the file with the next
            // AgreementStore.save, such as the one handleResponse makes when the answer holds a
            // did.
            AgreementStore.setProperty("download_check", "Y");
            new DidChecker(ActiveUser.getActivity(), logger).handleResponse(response);
        }
    }
}
