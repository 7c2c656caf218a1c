/*
 * Runs an Android startup flow: after picking a server, it asks that server whether a privacy
 * agreement must be shown, then shows it through UserAgreeManager or skips it. It then runs
 * data-collection modules and a download request. That request's result leads to a device id
 * check, an agreement log upload and, optionally, a notice popup. Results go to Java listeners and
 * to native notifier methods posted through a view handler. Agreement state lives in
 * AgreementStore properties, including a JSON map from upper-cased country code to the stored
 * agreement version. Network calls run on new background threads, and the constructor must run
 * before start2 because it stores the activity statically.
 */
package com.daldavel.module.activeuser;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.daldavel.module.activeuser.ServerResponse.AgreementLogResponse;
import com.daldavel.module.activeuser.ServerResponse.AgreementResponse;
import com.daldavel.module.activeuser.ActiveUserData.ClientDialogInfo;
import com.daldavel.module.activeuser.ServerResponse.DidResponse;
import com.daldavel.module.activeuser.ServerResponse.DownloadResponse;
import com.daldavel.module.activeuser.ServerResponse.ReferrerResponse;
import com.daldavel.module.activeuser.deviceid.DeviceIdCollector;
import com.daldavel.module.activeuser.did.DidChecker;
import com.daldavel.module.activeuser.downloadcheck.DownloadChecker;
import com.daldavel.module.activeuser.permission.PermissionChecker;
import com.daldavel.module.activeuser.permission.PermissionChecker.PermissionCallback;
import com.daldavel.module.activeuser.referrer.ReferrerSender;
import com.daldavel.module.activeuser.useragree.UserAgreeListener;
import com.daldavel.module.activeuser.useragree.UserAgreeManager;
import com.daldavel.module.core.BaseModule;
import com.daldavel.module.core.DeviceProperties;
import com.daldavel.module.core.ModuleContext;
import com.daldavel.module.common.PackageNameProvider;
import com.daldavel.module.common.PackageNameProvider.ServerType;
import com.daldavel.module.emulator.Logger;
import com.daldavel.module.emulator.LoggerFactory;
import com.daldavel.module.view.ViewHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveUser extends BaseModule {
    private final Logger logger;

    /**
     * Each download response is delivered to these listeners in insertion order: UserAgreeManager
     * first, then the download checker, as the constructor adds them.
     */
    private ArrayList<ResponseListener> responseListeners = new ArrayList<>();
    private UserAgreeManager userAgreeManager;

    /**
     * Static, so it is shared by every instance; processAgreement sets it from the server's need
     * flag in the latest agreement response.
     */
    private static int agreementStatus;
    /**
     * Version waiting for the user's answer. processAgreement sets it just before showAgreement,
     * so the constructor's result callback can save it for the device's country. A local variable
     * in processAgreement shadows it, which is why assignments there qualify it with the class
     * name.
     */
    private static int agreementVersion;

    /**
     * start2 does its work only when this is false, and the constructor clears it.
     */
    private boolean firstLaunch = true;
    /**
     * Native notifier handles; zero means no native listener is attached. When one is nonzero,
     * results are posted through uiHandler to the matching jni method.
     */
    private int userAgreeNotifierPointer = 0;
    private int activeUserNotifierPointer = 0;
    /**
     * Set after an agreement result arrives, but only when a native user-agree notifier is
     * attached.
     */
    private boolean userAgreeNotified = false;

    /**
     * Dereferenced only when a native notifier pointer is nonzero.
     */
    private ViewHandler uiHandler;

    private UserAgreeListener userAgreeListener;

    // function modules
    private DownloadChecker downloadChecker;
    private DeviceIdCollector deviceIdCollector;
    private ReferrerSender referrerSender;
    private DidChecker didChecker;

    /**
     * Static, so it holds the activity from the latest constructor call; background threads use it
     * to save the store and reach the UI thread.
     */
    private static Activity currentActivity;
    /**
     * When true, a successful did result first goes through the notice popup before listeners hear
     * the outcome; when false, the outcome is reported directly.
     */
    private boolean showNoticePopupEnabled = true;
    private ActiveUserNotifier activeUserNotifier;

    /**
     * Codes are 0, 1 and -1. runGetDidCallback treats every state except the error state as
     * success.
     */
    public enum PopupState {
        CLOSE(0)
        , UNSHOWN(1)
        , POPUP_STATE_ERROR(-1);

        private int code;

        private PopupState(int code) {
            setCode(code);
        }

        private void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    public interface PopupCallback {
        void onPopupState(PopupState popupState);
    }

    public static Activity getActivity() {
        return currentActivity;
    }

    public PopupCallback popupCallback = null;

    /**
     * Reads from the activity stored by the latest constructor call, not from a caller-supplied
     * context.
     */
    public static String getDid() {
        return getSavedDid(currentActivity);
    }

    /**
     * A missing or empty stored value is normalised to null, so callers can test a single case.
     */
    public static String getSavedDid(Context context) {
        String savedDid = AgreementStore.getProperty(context, "did_data");
        return TextUtils.isEmpty(savedDid) ? null : savedDid;
    }

	/**
	 * The activity is stored statically first because callbacks and threads started later read it.
	 * UserAgreeManager is registered as a response listener before the download checker, so it
	 * receives download responses first.
	 */
	public ActiveUser(Activity activity) {
        currentActivity = activity;
        logger = LoggerFactory.getLogger("ActiveUser", activity);

        firstLaunch = false;
        ModuleContext.init(activity);
        UserDataCollector.collect(activity);

        userAgreeManager = UserAgreeManager.getInstance();
        responseListeners.add(userAgreeManager);
        // Runs when the user answers the agreement dialog. Result 1000 marks the privacy property
        // AGREE and saves the pending version for this country. Any result then runs
        // executeModules, which overwrites that property with COMPLETED.
        userAgreeManager.init(activity, new UserAgreeListener() {

            @Override
            public void onUserAgreeResult(int result) {
                logger.log("onUserAgreeResult = " + result);
                if (result == 1000) {
                    AgreementStore.setProperty("userinfo_agree_privacy", "AGREE");
                    AgreementStore.save(activity);

                    logger.log("onUserAgreeResult USER_AGREE_PRIVACY_SUCCESS");

                    // Uses the static pending version that processAgreement set just before it
                    // opened the dialog.
                    setAgreementVersion(DeviceProperties.getInstance(activity).getCountryCode(), agreementVersion);
                }
                // Runs whatever the result code is, so the modules start whether or not the user
                // agreed.
                executeModules();

                if (userAgreeListener != null) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The Java listener always receives 0 here, not the raw dialog result.
                            userAgreeListener.onUserAgreeResult(0);
                        }
                    });
                }

                if (userAgreeNotifierPointer != 0) {
                    userAgreeNotified = true;
                }
            }
        }, logger);

        // Registered after UserAgreeManager, so it sees each download response second.
        downloadChecker = new DownloadChecker(logger);
        responseListeners.add(downloadChecker);
        deviceIdCollector = new DeviceIdCollector(activity, logger);
        referrerSender = new ReferrerSender(activity, logger);
        didChecker = new DidChecker(activity, logger);
	}

    public ActiveUserListener listener = null;

    public void startLiveServer() {
        logger.log("[ActiveUser] start (LiveServer)");
        start2(ServerType.LIVE_SERVER);
    }

    /**
     * Order matters: setServerState picks the properties file name, and load then reads from that
     * file.
     */
    public void start2(ServerType serverType) {
        logger.log("[ActiveUser] start ex (" + serverType + ")");
        setServerState(serverType);
        AgreementStore.load(currentActivity);
        if (!firstLaunch) {
            // The referrer is retried only when the stored flag is exactly "N"; a null or any
            // other value skips the retry. An errno of 0 flips the flag to "Y", so later starts do
            // not send it again.
            String send_referrer = AgreementStore.getProperty("send_referrer");
            if (send_referrer != null && send_referrer.equals("N")) {
                new Thread() {
                    @Override
                    public void run() {
                        Object recvReferrerData = ServerResponse.request("referrer");
                        try {
                            if (recvReferrerData != null) {
                                if (((ReferrerResponse) recvReferrerData).errno == 0) {
                                    AgreementStore.setProperty("send_referrer", "Y");
                                    AgreementStore.save(currentActivity);
                                }
                            }
                        } catch (Exception e) {
                            // A failed cast or a failed save is logged here, and the flag stays
                            // "N".
                            e.printStackTrace();
                        }

                    };
                }.start();
            }

            // On API 23 and above, if permissions are not yet marked checked, the agreement
            // request waits for the permission flow. onFinished then marks them checked and
            // re-collects user data before requesting the agreement.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionChecker.getInstance().isChecked()) {
                PermissionCallback callback = new PermissionCallback() {
                    @Override
                    public void onFinished() {
                        logger.log("[ActiveUser] onActiveUserCheckPermissionListener");
                        PermissionChecker.getInstance().markChecked(currentActivity);
                        UserDataCollector.collect(currentActivity);
                        requestAgreement();
                    }
                };
                PermissionChecker checker = PermissionChecker.getInstance();
                checker.setCallback(callback);
                // If nothing is denied, no permission dialog opens and the agreement is requested
                // at once, without onFinished running.
                if (checker.getDeniedPermissions(currentActivity).length > 0) {
                    checker.requestPermission(currentActivity);
                } else {
                    requestAgreement();
                }
            } else {
                requestAgreement();
            }
        }
    }

    /**
     * Sets the static gateway URL and the properties file name used by ServerResponse and
     * AgreementStore. Any type other than staging or sandbox, live included, falls to the default
     * branch. The return value says whether the type changed, and start2 ignores it.
     */
    private boolean setServerState(ServerType serverType) {
        logger.log("[ActiveUser] setServerState: " + serverType);
        boolean isNewType = PackageNameProvider.getInstance().setServerType(serverType);

        switch (PackageNameProvider.getInstance().getServerType()) {
            case STAGING_SERVER:
                ServerResponse.serverUrl = "http://test.activeuser.daldavel.net/gateway.php";
                AgreementStore.propertiesFileName = "test-activeuser.props";
                logger.log("[ActiveUser] STAGING_SERVER setted");
                break;
            case SANDBOX_SERVER:
                ServerResponse.serverUrl = "https://sandbox-activeuser.qpyou.cn/gateway.php";
                AgreementStore.propertiesFileName = "sandbox-activeuser.props";
                logger.log("[ActiveUser] SANDBOX_SERVER setted");
                break;
            default:
                ServerResponse.serverUrl = "https://activeuser.qpyou.cn/gateway.php";
                AgreementStore.propertiesFileName = "activeuser.props";
                logger.log("[ActiveUser] LIVE_SERVER setted");
                break;
        }

        return isNewType;
    }

    private void requestAgreement() {
        logger.log("startConfigurationThread");

        // Runs on a new thread. On success it saves the review URL and decides whether to show the
        // agreement. A null response or a nonzero errno skips the dialog, but notifyAgreementDone
        // still notifies listeners and runs the modules.
        new Thread(new Runnable() {

            @Override
            public void run() {
                AgreementResponse recvGetAgreementData = (AgreementResponse) ServerResponse.request("get_agreement");
                if (recvGetAgreementData != null) {
                    logger.log("recvGetAgreementData : " + recvGetAgreementData.toString());
                    if (recvGetAgreementData.errno == 0) {
                        AgreementStore.setProperty("agreement_review_url", recvGetAgreementData.reviewUrl);
                        AgreementStore.save(currentActivity);

                        processAgreement(recvGetAgreementData);
                    } else {
                        logger.log("recvGetAgreementData error : errno = " + recvGetAgreementData.errno);
                        notifyAgreementDone();
                    }
                } else {
                    logger.log("recvGetAgreementData is null");
                    notifyAgreementDone();
                }
            }
        }).start();
    }

    /**
     * use flow<br/>
     * flow - 1 : need=1 or needSms=1, need to show<br/>
     * flow - 2 : need=0 and needSms=0, no need to show<br/>
     */
    private void processAgreement(AgreementResponse agreementResponse) {

        logger.log("processAgreementEx");
        // need?
        agreementStatus = agreementResponse.need;
        // When both flags are zero, no dialog is shown. The version is forced to 0 and passed on
        // for saving, and setAgreementVersion only raises stored versions. Example: with
        // {"KR":{"version":3,"vid":[]}} stored, saving 0 leaves the entry unchanged; with no KR
        // entry, it creates one at version 0.
        if (agreementResponse.need == 0 && agreementResponse.needSms == 0) {
            logger.log("processAgreementEx flow 2");

            agreementResponse.version = 0;

            if (agreementResponse.needSms == 1 && !TextUtils.isEmpty(agreementResponse.smsUrl)) {
                logger.log("processAgreementEx flow 2 needSMSShowing");
                showSmsAgreement(agreementResponse);
            } else {
                ignoreAgreement(agreementResponse, true);
            }

        } else {
            logger.log("processAgreementEx flow 1");
            // Reached when either flag is set. "Checked" means the privacy property equals
            // COMPLETED. Example: stored version 2 and server version 3 shows the full agreement
            // for version 3. Stored 3 and server 3 shows only the SMS agreement when needed,
            // otherwise it skips the dialog without saving.
            if (isAgreementChecked()) { // 물어본 기록 ok?
                logger.log("processAgreementEx flow 1-1");
                int agreementVersion = getAgreementVersion(DeviceProperties.getInstance(currentActivity).getCountryCode());
                if (agreementVersion != -1) { // 버전은 있다.
                    logger.log("processAgreementEx flow 1-1-1");
                    if (agreementVersion != agreementResponse.version) { // 버전이 다르다.
                        logger.log("processAgreementEx flow 1-1-1-1");
                        ActiveUser.agreementVersion = agreementResponse.version;
                        showAgreement(agreementResponse);
                    } else {
                        logger.log("processAgreementEx flow 1-1-1-2");
                        if (agreementResponse.needSms == 1 && !TextUtils.isEmpty(agreementResponse.smsUrl)) {
                            logger.log("processAgreementEx flow 1-1-1-2 needSMSShowing");
                            showSmsAgreement(agreementResponse);
                        } else {
                            ignoreAgreement(agreementResponse, false);
                        }
                    }
                } else {// 버전은 없다.
                    logger.log("processAgreementEx flow 1-1-2");
                    if (agreementResponse.needSms == 1 && !TextUtils.isEmpty(agreementResponse.smsUrl)) {
                        logger.log("processAgreementEx flow 1-1-2 needSMSShowing");
                        showSmsAgreement(agreementResponse);
                    } else {
                        // Clearing the log property makes sendAgreementLog send the agreement log
                        // again after the next successful did result. The later store saves
                        // persist this change.
                        AgreementStore.setProperty("agreement_log_property", "");
                        ignoreAgreement(agreementResponse, true);
                    }
                }
            } else {
                logger.log("processAgreementEx flow 1-2");
                // No COMPLETED record exists, so the full agreement is shown with the server's
                // version made pending.
                ActiveUser.agreementVersion = agreementResponse.version;
                showAgreement(agreementResponse);
            }
        }
    }

    /**
     * Marks the agreement log as pending and saves it before showing the dialog, so the log is
     * sent after the next successful did result. The user's answer arrives at the constructor's
     * callback.
     */
    private void showAgreement(AgreementResponse recvGetAgreementData) {
        logger.log("needShowingAgreement");

        AgreementStore.setProperty("agreement_log_property", "agreement_log_sending");
        AgreementStore.save(currentActivity);

        userAgreeManager.setVersion(recvGetAgreementData.version);
        userAgreeManager.setContentUrl(recvGetAgreementData.contentUrl);
        userAgreeManager.setSmsUrl(recvGetAgreementData.smsUrl);
        userAgreeManager.show();
    }

    private void showSmsAgreement(AgreementResponse recvGetAgreementData) {
        logger.log("needSMSShowing url : " + recvGetAgreementData.smsUrl);
        AgreementStore.setProperty("agreement_log_property", "agreement_log_sending");
        AgreementStore.save(currentActivity);

        userAgreeManager.setVersion(recvGetAgreementData.version);
        // An empty content URL leaves the manager with only the SMS terms to show.
        userAgreeManager.setContentUrl("");
        userAgreeManager.setSmsUrl(recvGetAgreementData.smsUrl);
        userAgreeManager.show();
    }

    /**
     * needToSave is false only when the stored version already equals the server version, so there
     * is nothing new to record.
     */
    private void ignoreAgreement(AgreementResponse recvGetAgreementData, boolean needToSave) {
        logger.log("ignoreAgreementShowing");
        if (needToSave) {
            logger.log("ignoreAgreementShowing, need to save");
            setAgreementVersion(DeviceProperties.getInstance(currentActivity).getCountryCode(),
                    recvGetAgreementData.version);
        }
        logger.log("setAgreementCountryAndVersion info : " + AgreementStore.getProperty("agreement_country_version_with_vid"));
        if (userAgreeListener != null) {
            currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Java listeners always receive 0 here, on the UI thread.
                    userAgreeListener.onUserAgreeResult(0);
                }
            });
        }
        if (userAgreeNotifierPointer != 0) {
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    jniUserAgreeNotifier(userAgreeNotifierPointer, 0);
                }
            });
        }
        // Runs the modules even though no dialog was shown, so startup continues the same way as
        // after a user answer.
        executeModules();
    }

    /**
     * Same notifications as ignoreAgreement but without saving a version; used when the agreement
     * request fails, so startup still continues.
     */
    private void notifyAgreementDone() {
        if (userAgreeListener != null) {
            currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    userAgreeListener.onUserAgreeResult(0);
                }
            });
        }
        if (userAgreeNotifierPointer != 0) {
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    jniUserAgreeNotifier(userAgreeNotifierPointer, 0);
                }
            });
        }
        executeModules();
    }

    public void setActiveUserNotifier(ActiveUserNotifier activeUserNotifier) {
        this.activeUserNotifier = activeUserNotifier;
    }

    /**
     * Dispatches on the command in a new thread. A download response goes to the listeners and
     * then to runGetDidCallback. With no download response, a did request follows if the checker
     * allows it, otherwise success is reported. A did response goes to the checker; a missing one
     * reports success only if a did is already stored.
     */
    private void requestNetwork(final String requestCmd) {
        logger.log("[requestNetwork] requestCmd : " + requestCmd);
        new Thread() {
            @Override
            public void run() {
                Object response = ServerResponse.request(requestCmd);
                if (requestCmd.equals("download")) {
                    if (response != null) {
                        final DownloadResponse recvDownloadCheckData;
                        try {
                            recvDownloadCheckData = (DownloadResponse) response;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if (logger.isVerbose()) {
                            logger.verbose(recvDownloadCheckData.toString());
                        }

                        // The store is saved once, after every listener has handled the response.
                        for (ResponseListener responseListener : responseListeners) {
                            responseListener.onDownloadResponse(recvDownloadCheckData);
                        }
                        AgreementStore.save(currentActivity);
                        // The server errno becomes the result code, and only 0 counts as success
                        // downstream.
                        runGetDidCallback(recvDownloadCheckData.errno);
                    } else if (didChecker.isExecutable()) {
                        logger.log("[requestNetwork] didCheck.isExecutable true, REQUEST_DID");
                        String did = ActiveUser.getDid();
                        // Calls itself, which starts another thread: "get_did" when no did is
                        // stored, otherwise "update_did".
                        requestNetwork(TextUtils.isEmpty(did) ? "get_did" : "update_did");
                    } else {
                        // With no download response and no did check allowed, the flow is reported
                        // as successful.
                        runGetDidCallback(0);
                    }
                } else if (requestCmd.equals("referrer")) {
                    ReferrerResponse recvReferrerData;
                    try {
                        recvReferrerData = (ReferrerResponse) response;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (recvReferrerData.errno == 0) {
                        AgreementStore.setProperty("send_referrer", "Y");
                        AgreementStore.save(currentActivity);
                    }
                } else if (requestCmd.equals("get_did") || requestCmd.equals("update_did")) {
                    if (response != null) {
                        DidResponse recvDidCheckData;
                        try {
                            recvDidCheckData = (DidResponse) response;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        didChecker.handleResponse(recvDidCheckData);
                        runGetDidCallback(recvDidCheckData.errno);
                    } else {
                        String did = ActiveUser.getDid();
                        if (TextUtils.isEmpty(did)) {
                            // Any nonzero code makes runGetDidCallback report failure.
                            runGetDidCallback(-99);
                        } else {
                            runGetDidCallback(0);
                        }
                    }
                } else {
                    logger.log("[requestNetwork] wrong request Cmd !!");
                }
            }
        }.start();
    }

    private void executeModules() {
        logger.log("[executeModules]");
        // The property is overwritten with COMPLETED so later starts see isAgreementChecked as
        // true. Both log lines print the old value because it is not read again.
        String value = AgreementStore.getProperty("userinfo_agree_privacy");
        logger.log("[executeModules] value(before) : " + value);
        AgreementStore.setProperty("userinfo_agree_privacy", "COMPLETED");
        AgreementStore.save(currentActivity);
        logger.log("[executeModules] value(after) : " + value);

        // preShowDownloadChecker
        ServerResponse.setPreShowData(downloadChecker.getPreShowData());

        // deviceIdCollector
        deviceIdCollector.collect();

        // referrerSender
        referrerSender.send();

        // requestDownload
        requestNetwork("download");
    }

    /**
     * Always tries the agreement log first. With the popup enabled, a 0 result waits for the
     * notice popup: CLOSE or UNSHOWN report 0, the error state reports 1. Any nonzero result
     * reports 1 with no popup. Java notifiers run on the calling thread, and native ones are
     * posted via uiHandler.
     */
    private void runGetDidCallback(final int getDidResult) {
        logger.log("runGetDIDCallback : " + getDidResult);
        sendAgreementLog(getDidResult);

        if (showNoticePopupEnabled) {
            logger.log("runGetDIDCallback : showNoticePopup");
            if (getDidResult == 0) {
                showNoticePopup(new PopupCallback() {

                    public void onPopupState(final PopupState popupState) {
                        logger.log("runGetDIDCallback : showNoticePopup popupState" + popupState.getCode());
                        logger.log("runGetDIDCallback : showNoticePopup popupState" + PopupState.POPUP_STATE_ERROR.getCode());

                        if (activeUserNotifier != null) {
                            if (popupState.getCode() != PopupState.POPUP_STATE_ERROR.getCode()) {
                                logger.log("runGetDIDCallback : showNoticePopup activeUserNotifier ACTIVE_USER_GETDID_SUCCESS");
                                activeUserNotifier.onActiveUserResult(0);
                            } else {
                                logger.log("runGetDIDCallback : showNoticePopup activeUserNotifier ACTIVE_USER_GETDID_FAIL");
                                activeUserNotifier.onActiveUserResult(1);
                            }
                        }

                        if (activeUserNotifierPointer != 0) {
                            uiHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (popupState.getCode() != PopupState.POPUP_STATE_ERROR.getCode()) {
                                        logger.log("runGetDIDCallback : showNoticePopup jniActiveUserNotifierPointer ACTIVE_USER_GETDID_SUCCESS");
                                        jniActiveUserNotifier(activeUserNotifierPointer, 0);
                                    } else {
                                        logger.log("runGetDIDCallback : showNoticePopup jniActiveUserNotifierPointer ACTIVE_USER_GETDID_FAIL");
                                        jniActiveUserNotifier(activeUserNotifierPointer, 1);
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                if (activeUserNotifier != null) {
                    activeUserNotifier.onActiveUserResult(1);
                }

                if (activeUserNotifierPointer != 0) {
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            jniActiveUserNotifier(activeUserNotifierPointer, 1);
                        }
                    });
                }
            }
        } else {
            if (activeUserNotifier != null) {
                if (getDidResult == 0) {
                    activeUserNotifier.onActiveUserResult(0);
                } else {
                    activeUserNotifier.onActiveUserResult(1);
                }
            }

            if (activeUserNotifierPointer != 0) {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (getDidResult == 0) {
                            jniActiveUserNotifier(activeUserNotifierPointer, 0);
                        } else {
                            jniActiveUserNotifier(activeUserNotifierPointer, 1);
                        }
                    }
                });
            }
        }
    }

    private void sendAgreementLog(int getDidResult) {
        logger.log("sendAgreementLog : " + getDidResult);
        // Only a 0 result sends the log, and only while the property is not
        // "agreement_log_completed"; that includes null, empty and "agreement_log_sending". A 0
        // errno marks it completed, so the log is sent once.
        String agreementLogProperty = AgreementStore.getProperty("agreement_log_property");
        logger.log("sendAgreementLog - agreementLogProperty : " + agreementLogProperty);

        if (getDidResult == 0) {
            if (!TextUtils.equals(agreementLogProperty, "agreement_log_completed")) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        AgreementLogResponse recvAgreementData = (AgreementLogResponse) ServerResponse.request("agreement");
                        if (recvAgreementData != null) {
                            logger.log("ReceivedAgreementData : " + recvAgreementData.toString());

                            if (recvAgreementData.errno == 0) {
                                AgreementStore.setProperty("agreement_log_property", "agreement_log_completed");
                                AgreementStore.save(currentActivity);
                            } else {
                                logger.log("ReceivedAgreementData error : " + recvAgreementData.error);
                            }
                        } else {
                            logger.log("sendAgreementLog : recvAgreementData is null. Agreement log not send.");
                        }
                    }
                }).start();
            }
        }
    }

    public void showNoticePopup(final PopupCallback callback) {
        logger.log("[showNoticePopup]");
        // Fetches the notice on a new thread. A null response or a nonzero errno yields
        // POPUP_STATE_ERROR. A hasNotice value of 1 opens ActiveDialog on the UI thread, and that
        // dialog receives the callback. Any other value yields UNSHOWN. Callbacks outside the
        // dialog case run on the background thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ClientDialogInfo recvGetNoticeData = (ClientDialogInfo) ServerResponse
                        .request("get_notice");
                if (recvGetNoticeData == null) {
                    logger.log("[showNoticePopup] recvGetNoticeData is null");
                    if (callback != null) {
                        callback.onPopupState(PopupState.POPUP_STATE_ERROR);
                    } else {
                        logger.log("[showNoticePopup] CallBack is null");
                    }
                } else {
                    if (recvGetNoticeData != null) {
                        logger.log("[showNoticePopup] recvGetNoticeData : " + recvGetNoticeData.toString());

                        if (recvGetNoticeData.errno == 0) {
                            if (recvGetNoticeData.hasNotice == 1) {
                                currentActivity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        ActiveDialog activeDialog = new ActiveDialog(currentActivity, recvGetNoticeData, callback);
                                        activeDialog.setListener(new ActiveDialog.OnCloseListener() {

                                            @Override
                                            public void onClose() {
                                            }
                                        });
                                        activeDialog.show();
                                    }
                                });
                            } else {
                                logger.log("[showNoticePopup] recvGetNoticeData has not notice data");
                                if (callback != null) {
                                    callback.onPopupState(PopupState.UNSHOWN);
                                } else {
                                    logger.log("[showNoticePopup] CallBack is null");
                                }
                            }
                        } else {
                            logger.log("[showNoticePopup] recvGetNoticeData error");
                            if (callback != null) {
                                callback.onPopupState(PopupState.POPUP_STATE_ERROR);
                            } else {
                                logger.log("[showNoticePopup] CallBack is null");
                            }
                        }
                    }
                }
            }
        }).start();
    }

    public interface ActiveUserListener {
    }

    /**
     * Reads the stored JSON map keyed by upper-cased country code, e.g.
     * {"US":{"version":2,"vid":[]}} gives 2 for "us". It returns -1 when the property, the country
     * entry or valid JSON is missing. code must be non-null, since toUpperCase runs before the
     * try.
     */
    private int getAgreementVersion(String code) {
        logger.log("getAgreementVersionWithCountry");

        String countryVersionInfo = AgreementStore.getProperty("agreement_country_version_with_vid");
        String countryCode = code.toUpperCase();

        if (countryVersionInfo != null) {
            try {
                JSONObject countryVersionInfoJson = new JSONObject(countryVersionInfo);
                if (countryVersionInfoJson.has(countryCode)) {
                    logger.log("find version : " + countryVersionInfoJson.getJSONObject(countryCode).getInt("version"));
                    return countryVersionInfoJson.getJSONObject(countryCode).getInt("version");
                } else {
                    logger.log("has not CountryCode");
                    return -1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                logger.log("getAgreementVersionWithCountry exception case 1");
                return -1;
            } catch (Exception e) {
                e.printStackTrace();
                logger.log("getAgreementVersionWithCountry exception case 2");
                return -1;
            }
        } else {
            logger.log("has not properties");
            return -1;
        }
    }

    /**
     * Only the exact value COMPLETED counts. AGREE, written on acceptance, does not count until
     * executeModules replaces it.
     */
    private boolean isAgreementChecked() {
        logger.log("isCheckedAgreement");

        String agreementSavedState = AgreementStore.getProperty("userinfo_agree_privacy");
        logger.log("isCheckedAgreement : AGREEMENT_PRIVACY_PROPERTY= " + agreementSavedState);
        if (agreementSavedState != null && agreementSavedState.equals("COMPLETED")) {
            logger.log("user already checked agreement (agreementSavedState)");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only raises a country's version, and a raise resets its "vid" to an empty array. Example:
     * stored 2 with version 3 saves {"version":3,"vid":[]}; stored 3 with version 2 saves nothing.
     * A missing country is added beside existing entries, a missing property starts a new map, and
     * invalid JSON is logged with nothing saved.
     */
    private void setAgreementVersion(String code, int version) {
        logger.log("setAgreementCountryAndVersionInfo");

        String countryVersionInfo = AgreementStore.getProperty("agreement_country_version_with_vid");
        String countryCode = code.toUpperCase();

        if (countryVersionInfo != null) {
            try {
                JSONObject countryVersionInfoJson = new JSONObject(countryVersionInfo);
                if (countryVersionInfoJson.has(countryCode)) {
                    if (version > countryVersionInfoJson.getJSONObject(countryCode).getInt("version")) {
                        countryVersionInfoJson.getJSONObject(countryCode).remove("version");
                        countryVersionInfoJson.getJSONObject(countryCode).put("version", version);
                        if (countryVersionInfoJson.getJSONObject(countryCode).has("vid")) {
                            countryVersionInfoJson.getJSONObject(countryCode).remove("vid");
                        }
                        JSONArray emptyArray = new JSONArray();
                        countryVersionInfoJson.getJSONObject(countryCode).put("vid", emptyArray);

                        logger.log("countryVersionInfo : " + countryVersionInfoJson.toString());
                        AgreementStore.setProperty("agreement_country_version_with_vid", countryVersionInfoJson.toString());
                        AgreementStore.save(currentActivity);
                    }
                } else {
                    if (createAgreementVersionInfo(countryVersionInfoJson, version, countryCode)) {
                        logger.log("setAgreementCountryAndVersionInfo, createAgreementCountryVersionInfo(1) success");
                    } else {
                        logger.log("setAgreementCountryAndVersionInfo, createAgreementCountryVersionInfo(1) fail");
                    }
                }
            } catch (JSONException e) {
                logger.log("setAgreementCountryAndVersionInfo exception case 1-1");
                e.printStackTrace();
            } catch (Exception e) {
                logger.log("setAgreementCountryAndVersionInfo exception case 1-2");
                e.printStackTrace();
            }
        } else {
            if (createAgreementVersionInfo(null, version, countryCode)) {
                logger.log("setAgreementCountryAndVersionInfo, createAgreementCountryVersionInfo(2) success");
            } else {
                logger.log("setAgreementCountryAndVersionInfo, createAgreementCountryVersionInfo(2) fail");
            }
        }
    }

    /**
     * Adds or replaces the country's entry with the given version and an empty "vid" array, then
     * saves the whole map. Returns true on success and false if building the JSON throws. A null
     * map starts a new one.
     */
    private boolean createAgreementVersionInfo(JSONObject countryVersionInfoJson, int version,
            String countryCode) {
        logger.log("createAgreementCountryVersionInfo");

        if (countryVersionInfoJson == null) {
            countryVersionInfoJson = new JSONObject();
        }
        JSONObject versionVid = new JSONObject();
        try {
            versionVid.put("version", version);
            JSONArray emptyArray = new JSONArray();
            versionVid.put("vid", emptyArray);
            countryVersionInfoJson.put(countryCode, versionVid);

            logger.log("countryVersionInfo : " + countryVersionInfoJson.toString());
            AgreementStore.setProperty("agreement_country_version_with_vid", countryVersionInfoJson.toString());
            AgreementStore.save(currentActivity);
            return true;
        } catch (JSONException e) {
            logger.log("createAgreementCountryVersionInfo exception case 1-1");
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            logger.log("createAgreementCountryVersionInfo exception case 1-2");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Receives a native notifier handle and a status code; the calls shown use 0 for success and 1
     * for failure.
     */
    private native void jniActiveUserNotifier(int notifier, int statsCode);

    /**
     * Every call shown passes 0 as the status code.
     */
    private native void jniUserAgreeNotifier(int notifier, int statsCode);
}
