/*
 * Receives the gateway's answer to a download report, as DownloadChecker does.
 */
package com.daldavel.module.activeuser;

import com.daldavel.module.activeuser.ServerResponse.DownloadResponse;

public interface ResponseListener {
    void onDownloadResponse(DownloadResponse response);
}
