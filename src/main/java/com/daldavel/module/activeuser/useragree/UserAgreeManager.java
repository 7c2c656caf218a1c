/*
 * A process-wide singleton that opens the agreement screen and passes its answer on. Callers must
 * call init first, because show and onAgreementResult use the logger without a null check. Callers
 * then set the version and the two URLs and call show. On the UI thread, show starts
 * AgreementUIActivity with those values as extras. The answer comes back through
 * onAgreementResult, which hands it to the listener.
 */
package com.daldavel.module.activeuser.useragree;

import android.app.Activity;
import android.content.Intent;

import com.daldavel.module.activeuser.ResponseListener;
import com.daldavel.module.activeuser.ServerResponse.DownloadResponse;
import com.daldavel.module.emulator.Logger;

// shows the agreement screen and hands its result to the listener
public class UserAgreeManager implements ResponseListener {
    private static UserAgreeManager instance = null;

    private Activity activity;
    private UserAgreeListener listener;
    private Logger logger;
    /**
     * Stays 0 until setVersion is called; the URLs stay null until they are set.
     */
    private int version;
    private String contentUrl;
    private String smsUrl;

    public static synchronized UserAgreeManager getInstance() {
        if (instance == null) {
            instance = new UserAgreeManager();
        }
        return instance;
    }

    public void init(Activity activity, UserAgreeListener listener, Logger logger) {
        this.activity = activity;
        this.listener = listener;
        this.logger = logger;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setSmsUrl(String smsUrl) {
        this.smsUrl = smsUrl;
    }

    public void show() {
        logger.log("[UserAgreeManager] show version : " + version + " url : " + contentUrl);
        // Starts the activity on the UI thread. The extras are read from the fields when the
        // Runnable runs, not when show is called.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, AgreementUIActivity.class);
                // These extra keys are the names the agreement activity must read.
                intent.putExtra("url", contentUrl);
                intent.putExtra("agreement_version", version);
                intent.putExtra("agreement_ex_url", smsUrl);
                activity.startActivity(intent);
            }
        });
    }

    public void onAgreementResult(int result) {
        logger.log("[UserAgreeManager] onAgreementResult : " + result);
        // With no listener, the result is only logged.
        if (listener != null) {
            listener.onUserAgreeResult(result);
        }
    }

    @Override
    public void onDownloadResponse(DownloadResponse response) {
        // Only logs the response; it does not start the agreement screen or change any state.
        logger.log("[UserAgreeManager] onDownloadResponse : " + response);
    }
}
