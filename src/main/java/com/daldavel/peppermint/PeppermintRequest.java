/*
 * Sends JSON as HTTP POSTs on background threads and hands each parsed reply, or a built error
 * object with type, error_code and error_msg, to a ResponseCallback. request() is a plain call.
 * requestInnerSync() renames the type and routes the reply: a guest/key reply goes to
 * requestGuestGenerate(), which RSA-encrypts a payload with the returned public key, and a v2 user
 * reply goes to requestUserProfile() once per block of 300 uids. Those profile calls run one after
 * another, each joining its own thread, and they share userInfo, listKey and the two counters, so
 * the merged user info is sent only after the last block. Every method seeds its RetryPolicy from
 * the stored peppermint_rq timeout and writes the adjusted timeout back after a reply or a final
 * timeout.
 */
package com.daldavel.peppermint;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.daldavel.module.common.CookieUtil;
import com.daldavel.module.common.ModuleProperties;
import com.daldavel.module.common.PackageNameProvider;
import com.daldavel.module.common.ResultSender;
import com.daldavel.module.common.RetryPolicy;
import com.daldavel.peppermint.util.PeppermintLog;
import com.daldavel.peppermint.util.RSAUtil;

/*******************************************************************************
 * PeppermintRequest is API request class.
 ******************************************************************************/

public class PeppermintRequest {
	/**
	 * Full endpoint for the next connection. Each request method overwrites it before starting its
	 * thread, and the thread reads it through PeppermintRequest.this.url when it opens each
	 * connection.
	 */
	private String url;
	/**
	 * Server root without the sub path, kept so requestInnerSync can aim its guest/generate and
	 * profile follow-ups at the same host; only request and requestInnerSync set it.
	 */
	private String baseUrl;
	/**
	 * Type tag written as "type" into the error objects and rewritten replies. It is the raw sub
	 * path in request, a converted name in requestInnerSync, and the originating sub path in the
	 * two follow-up methods.
	 */
	private String mType;
	/**
	 * The v2 user reply that is being filled with profile pictures and names. setUserInfo sets it,
	 * renewProfileImageAndName edits it, and the last profile request of a batch sends it and then
	 * clears it.
	 */
	private JSONObject userInfo;
	/**
	 * Names the array in the v2 reply that holds the users: user_list, friend_list or
	 * receive_list, or an empty string for a single user. getRequestUserProfileCnt sets it, and
	 * getUidList and renewProfileImageAndName read it, so it must be set before either of them
	 * runs.
	 */
	private String listKey;
	/**
	 * Raw text of the latest reply; each worker thread overwrites it when it finishes reading a
	 * body.
	 */
	private String responseBody = new String();
	/**
	 * Number of profile/get-user requests the current v2 reply needs, taken from
	 * getRequestUserProfileCnt; it is zero when no batch is running.
	 */
	private int profileGetUserMaxReqCnt = 0;
	/**
	 * Profile requests finished so far in the current batch. When it equals the maximum, the
	 * merged userInfo is sent and both counters go back to zero.
	 */
	private int profileGetUserReqCnt = 0;

	/**
	 * Posts jObj to url + surl on a new thread and returns this at once. A parsed reply reaches cb
	 * exactly as the server sent it, so only the error objects built here carry mType, which
	 * equals surl. A null jObj still passes through buildRequestData as an empty object; if that
	 * call returns null, the body is the empty string.
	 */
	public PeppermintRequest request(final String url, final String surl, final JSONObject jObj, final ResponseCallback cb) {
		PeppermintLog.log("request url=" + url + " subPath=" + surl + " jObj=" + jObj);

		// The sub path is joined with no separator added, e.g. "A/" and "user/me" give
		// "A/user/me".
		this.url = url + surl;
		this.baseUrl = url;
		this.mType = surl;

		final String androidId = PeppermintConfig.androidId;

		// All network work runs on this thread, so the caller never waits on I/O; cb is called
		// from this thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Holds the raw JSON text, or an empty string when jObj is null. It is replaced
				// below whenever buildRequestData returns an object.
				String jsonStr = (jObj == null) ? "" : jObj.toString();

				JSONObject finalObj = (jObj != null) ? jObj : new JSONObject();
				
				// buildRequestData receives the caller's object, or a fresh empty one, and its
				// result becomes the body whenever it is not null.
				JSONObject modifyObj = PackageNameProvider.getInstance(PeppermintState.getContext()).buildRequestData(finalObj); 
				if (modifyObj != null)
				    jsonStr = modifyObj.toString();
				PeppermintLog.log("request, jsonStr : " + jsonStr);

				HttpURLConnection conn = null;

				int timeoutMilli;
				// peppermint_rq holds the timeout in milliseconds left by the previous request on
				// any instance; when it is absent the RetryPolicy default is used.
				// Integer.parseInt throws NumberFormatException on a non-numeric value, and
				// because that happens before the try below, no error object is sent for it.
				ModuleProperties.load();
				String rqTime = ModuleProperties.get("peppermint_rq");
				if (rqTime == null) {
					timeoutMilli = (int) RetryPolicy.DEFAULT_TIMEOUT;
				} else {
					timeoutMilli = Integer.parseInt(rqTime);
				}

				// Built with a count of 3 and the loaded timeout. The loop runs while hasAttempt()
				// is true; the reply path and both failure paths call stop(), and only a
				// SocketTimeoutException calls retry().
				RetryPolicy retryPolicy = new RetryPolicy(3, timeoutMilli);

				while (retryPolicy.hasAttempt()) {
					// Timed per attempt, so recordElapsedTime sees only the duration of this
					// attempt.
					long timeStart = System.currentTimeMillis();

					try {
						// Each attempt opens a new connection, and the finally block disconnects
						// it on success, on timeout and on any other failure.
						conn = (HttpURLConnection) new URL(PeppermintRequest.this.url).openConnection();

						// The verifier only defers to the platform's default verifier, so host
						// checking is the same as for a plain HttpsURLConnection.
						if (conn instanceof HttpsURLConnection) {
							((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
								@Override
								public boolean verify(String hostname, SSLSession session) {
									return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
								}
							});
						}

						String tmpAndroidId = CookieUtil.getCookie(androidId);

						PeppermintLog.log("request cookieString = " + ((tmpAndroidId != null) ? tmpAndroidId : "null"));

						// The JSON body is sent labelled text/plain. Accept-Language joins the
						// provider's language with the default locale's country, e.g. "ko" and
						// "KR" give "ko-KR".
						conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                        PeppermintLog.log("Accept-Language : " +PackageNameProvider.getInstance(PeppermintState.getContext()).getLanguage() 
                                                            + "-" +Locale.getDefault().getCountry());
                        conn.setRequestProperty("Accept-Language", PackageNameProvider.getInstance(PeppermintState.getContext()).getLanguage() + "-"
																	+ Locale.getDefault().getCountry());
						// Connect and read both use the policy's current timeout, so a stalled
						// read raises SocketTimeoutException and goes to the retry branch.
						conn.setConnectTimeout((int) retryPolicy.getTimeout());
						conn.setReadTimeout((int) retryPolicy.getTimeout());
						conn.setRequestMethod("POST");

						conn.setDoInput(true);
						conn.setDoOutput(true);

						OutputStream os = conn.getOutputStream();
						// getBytes() uses the default charset, which is UTF-8 on Android and
						// matches the declared charset.
						os.write(jsonStr.getBytes());
						os.flush();
						os.close();

						// getResponseCode completes the request and waits for the status line.
						int responseCode = conn.getResponseCode();
						PeppermintLog.log("ResponseCode=" + responseCode);

						// A status of 400 or higher is read from the error stream, so the server's
						// error body still reaches cb and is parsed like any other reply.
						InputStream is = (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) ? conn.getErrorStream() : conn.getInputStream();
						ByteArrayOutputStream bao = new ByteArrayOutputStream();
						// The body is read in 8096-byte chunks until read returns -1 or 0, and the
						// whole of it is held in memory.
						byte[] tmpData = new byte[8096];
						int nReadLen;
						while ((nReadLen = is.read(tmpData)) > 0) {
							bao.write(tmpData, 0, nReadLen);
						}

						PeppermintLog.log("request Server sent cookieValue : " + conn.getHeaderField("Set-Cookie"));

						CookieUtil.sync();

						// Decoded with the default charset, the same one used to encode the body.
						responseBody = bao.toString();

						PeppermintLog.log("response=" + responseBody);

						int timeStop = (int) (System.currentTimeMillis() - timeStart);

						// Only a completed attempt records its elapsed time here. The timeout
						// saved next is whatever the policy holds after this call, and the next
						// request seeds its policy with it.
						retryPolicy.recordElapsedTime(timeStop);

						// save timeout value
						ModuleProperties.set("peppermint_rq", String.valueOf(retryPolicy.getTimeout()));
						ModuleProperties.save();

						// Reached for any reply, HTTP error statuses included; only the
						// SocketTimeoutException branch asks the policy to retry.
						retryPolicy.stop();

						JSONObject json;
						try {
							// An empty or non-JSON body becomes error 2101 "Invalid JSON Format"
							// tagged with mType; a body that parses goes to cb untouched.
							json = new JSONObject(responseBody);
						} catch (JSONException e) {
							json = new JSONObject();
							json.put("type", mType);
							json.put("error_code", 2101);
							json.put("error_msg", "Invalid JSON Format");
						}

						cb.onResponse(json);
					} catch (SocketTimeoutException e) {
						e.printStackTrace();

						try {
							retryPolicy.retry();
						} catch (Exception ee) {
							// Send timeout exception.
							PeppermintLog.log("PeppermintRequest request : " + ee.toString());

							int timeStop = (int) (System.currentTimeMillis() - timeStart);

							retryPolicy.recordElapsedTime(timeStop);

							// save timeout value
							ModuleProperties.set("peppermint_rq", String.valueOf(retryPolicy.getTimeout()));
							ModuleProperties.save();

							retryPolicy.stop();

							JSONObject json = new JSONObject();
							try {
								json.put("type", mType);
								json.put("error_code", 2100);
								json.put("error_msg", "Connection Timeout");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							cb.onResponse(json);
						}
					} catch (Exception e) {
						// Any other exception, such as a malformed URL or a refused connection,
						// stops the attempts and sends error 2000 with the exception text; the
						// timeout is not saved on this path.
						e.printStackTrace();

						retryPolicy.stop();

						JSONObject json = new JSONObject();
						try {
							json.put("type", mType);
							json.put("error_code", 2000);
							json.put("error_msg", e.toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						cb.onResponse(json);
					} finally {
						// conn holds the connection opened last, so each attempt disconnects its
						// own connection before the next attempt opens another.
						if (conn != null) {
							PeppermintLog.log("connection is not null. so try to disconnect.");

							conn.disconnect();
						}
					}
				}
			}
		});

		// Results arrive only through cb, on the worker thread.
		thread.start();

		return this;
	}

    /**
     * Uses the same POST and retry flow as request, but routes the reply by sub path. guest/key
     * goes on to requestGuestGenerate, v2/ user calls go on to requestUserProfile to add profile
     * pictures and names, and any other path goes straight to cb. In the chained cases a
     * successful reply is not sent from here; the follow-up method delivers the final result.
     */
    public PeppermintRequest requestInnerSync(final String url, final String surl, final JSONObject jObj, final ResponseCallback cb) {
        PeppermintLog.log("requestInnerSync url=" + url + " subPath=" + surl + " jObj=" + jObj);

        this.url = url + surl;
        this.baseUrl = url;
        
        /* if use by inner sync API*/
        if(surl.equals("guest/key")){
            this.mType = "guest/create";
            PeppermintLog.log("requestInnerSync, mType(convert guest api type) : " +this.mType);
        }
        else if(surl.contains("v2/")){
            this.mType = surl.replaceFirst("v2/", "");
            PeppermintLog.log("requestInnerSync, mType(convert v2 api type) : " +this.mType);
        }
        else
            this.mType = surl;

        final String androidId = PeppermintConfig.androidId;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonStr = (jObj == null) ? "" : jObj.toString();

                JSONObject finalObj = (jObj != null) ? jObj : new JSONObject();
                
                // The body is built as in request: buildRequestData's result when it is not null,
                // otherwise the caller's JSON text.
                JSONObject modifyObj = PackageNameProvider.getInstance(PeppermintState.getContext()).buildRequestData(finalObj);
                 if (modifyObj != null)
                     jsonStr = modifyObj.toString();
                PeppermintLog.log("request, jsonStr : " + jsonStr);

                HttpURLConnection conn = null;

                int timeoutMilli;
                ModuleProperties.load();
                String rqTime = ModuleProperties.get("peppermint_rq");
                if (rqTime == null) {
                    timeoutMilli = (int) RetryPolicy.DEFAULT_TIMEOUT;
                } else {
                    timeoutMilli = Integer.parseInt(rqTime);
                }

                // The stored timeout seeds the policy, and the adjusted timeout is saved after a
                // reply or a final timeout, as in request.
                RetryPolicy retryPolicy = new RetryPolicy(3, timeoutMilli);

                while (retryPolicy.hasAttempt()) {
                    long timeStart = System.currentTimeMillis();

                    try {
                        conn = (HttpURLConnection) new URL(PeppermintRequest.this.url).openConnection();

                        if (conn instanceof HttpsURLConnection) {
                            ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                                }
                            });
                        }

                        String tmpAndroidId = CookieUtil.getCookie(androidId);

                        PeppermintLog.log("request cookieString = " + ((tmpAndroidId != null) ? tmpAndroidId : "null"));

                        conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                        PeppermintLog.log("Accept-Language : " +PackageNameProvider.getInstance(PeppermintState.getContext()).getLanguage() 
                                                            + "-" +Locale.getDefault().getCountry());
                        conn.setRequestProperty("Accept-Language", PackageNameProvider.getInstance(PeppermintState.getContext()).getLanguage() + "-"
                                + Locale.getDefault().getCountry());
                        conn.setConnectTimeout((int) retryPolicy.getTimeout());
                        conn.setReadTimeout((int) retryPolicy.getTimeout());
                        conn.setRequestMethod("POST");

                        conn.setDoInput(true);
                        conn.setDoOutput(true);

                        OutputStream os = conn.getOutputStream();
                        os.write(jsonStr.getBytes());
                        os.flush();
                        os.close();

                        int responseCode = conn.getResponseCode();
                        PeppermintLog.log("ResponseCode=" + responseCode);

                        InputStream is = (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) ? conn.getErrorStream() : conn.getInputStream();
                        ByteArrayOutputStream bao = new ByteArrayOutputStream();
                        byte[] tmpData = new byte[8096];
                        int nReadLen;
                        while ((nReadLen = is.read(tmpData)) > 0) {
                            bao.write(tmpData, 0, nReadLen);
                        }

                        PeppermintLog.log("request Server sent cookieValue : " + conn.getHeaderField("Set-Cookie"));

                        CookieUtil.sync();

                        responseBody = bao.toString();

                        PeppermintLog.log("response=" + responseBody);

                        int timeStop = (int) (System.currentTimeMillis() - timeStart);

                        retryPolicy.recordElapsedTime(timeStop);

                        // save timeout value
                        ModuleProperties.set("peppermint_rq", String.valueOf(retryPolicy.getTimeout()));
                        ModuleProperties.save();

                        retryPolicy.stop();

                        JSONObject json;
                        try {
                            json = new JSONObject(responseBody);
                        } catch (JSONException e) {
                            json = new JSONObject();
                            json.put("type", mType);
                            json.put("error_code", 2101);
                            json.put("error_msg", "Invalid JSON Format");
                        }

                        // response guest key API
                        if (surl.equals("guest/key")) {

                            // match data
                            if (!json.has("public_key")) {
                                // A guest/key reply without public_key, including the 2101 object
                                // built from an unparseable body, is reported as error 2000 "can
                                // not find key" with type guest/create, replacing any type the
                                // server sent.
                                try {
                                    if (json.has("type")) {
                                        json.remove("type");
                                    }
                                    
                                    json.put("type", mType);

                                    json.put("error_code", 2000);
                                    json.put("error_msg", "can not find key");
                                    cb.onResponse(json);
                                } catch (Exception e) {
                                    PeppermintLog.log("json put type exception (about guest key)");
                                    e.printStackTrace();
                                    return;
                                }
                            } else {
                                // With a key, this connection is dropped and the parsed reply,
                                // whose public_key and signature fields requestGuestGenerate
                                // reads, becomes the input of guest/generate on the same base URL.
                                // That method runs its own thread and reports through the same cb.
                                if (conn != null) {
                                    conn.disconnect();
                                }
                                PeppermintRequest.this.requestGuestGenerate(baseUrl, "guest/generate", mType, json, cb);
                            }
                        } else {
                            // Paths without "v2/" pass the reply through untouched, as request
                            // does.
                            if (!surl.contains("v2/")) {
                                cb.onResponse(json);
                            } else {

                                // Single-user replies are user/me or any type
                                // PeppermintConfig.isSingleUserApi accepts. When the reply has a
                                // uid, one profile request is made for it.
                                if (mType.equals("user/me") || PeppermintConfig.isSingleUserApi(mType)) {

                                    if (conn != null) {
                                        conn.disconnect();
                                    }

                                    // The order setUserInfo, then getRequestUserProfileCnt, then
                                    // requestUserProfile is required: the first stores and retags
                                    // the reply, the second sets listKey and the expected count,
                                    // and the third reads both. When the reply has none of the
                                    // three list keys, listKey is empty and the count is 1, so
                                    // that single profile call also delivers the result.
                                    if (json.has("uid")) {
                                        setUserInfo(json, mType);
                                        profileGetUserReqCnt = 0;

                                        profileGetUserMaxReqCnt = getRequestUserProfileCnt(json);
                                        PeppermintLog.log("profileGetUserMaxReqCnt(single user data) : " + profileGetUserMaxReqCnt);

                                        // requestUserProfile joins its own thread, so this worker
                                        // waits until the profile reply is merged and, since the
                                        // count is 1, until cb has received userInfo.
                                        PeppermintRequest.this.requestUserProfile(baseUrl, "profile/get-user", mType,
                                                json, 0, cb);

                                    } else {
                                        // With no uid the reply goes to cb unchanged apart from
                                        // its type, which becomes the converted type.
                                        try {
                                            if (json.has("type")) {
                                                json.remove("type");
                                            }
                                            json.put("type", mType);
                                        } catch (Exception e) {
                                            PeppermintLog.log("json put type exception (about user/me, user{hub_uid} error)");
                                            e.printStackTrace();
                                            return;
                                        }

                                        PeppermintLog.log("new response(about v2 api) : " + json.toString());
                                        cb.onResponse(json);
                                    }
                                } else {
                                    // Every other v2 type is treated as a list call.
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                    
                                    // Only replies holding one of the three list arrays get
                                    // profile data, and getRequestUserProfileCnt takes the first
                                    // of user_list, friend_list and receive_list that is present.
                                    if (json.has("user_list") || json.has("friend_list") || json.has("receive_list")) {
                                        setUserInfo(json, mType);
                                        profileGetUserReqCnt = 0;

                                        // multi data
                                        profileGetUserMaxReqCnt = getRequestUserProfileCnt(json);
                                        PeppermintLog.log("profileGetUserMaxReqCnt(Multi users data) : " + profileGetUserMaxReqCnt);

                                        // request contain uids
                                        for (int i = 0; i < profileGetUserMaxReqCnt; i++) {

                                            // The blocks are requested one after another because
                                            // each requestUserProfile call joins its thread. For
                                            // example, 650 users give a count of 3, so blocks 0, 1
                                            // and 2 hold 300, 300 and 50 uids, and cb fires once,
                                            // after block 2. An empty list gives a count of 1, and
                                            // block 0 sends user_id as null.
                                            PeppermintRequest.this.requestUserProfile(baseUrl, "profile/get-user",
                                                    mType, json, i, cb);
                                        }
                                        
                                    } else {
                                        // A reply without any list array goes to cb unchanged
                                        // apart from its type.
                                        try {
                                            if (json.has("type")) {
                                                json.remove("type");
                                            }

                                            json.put("type", mType);
                                        } catch (Exception e) {
                                            PeppermintLog.log("json put type exception (about user/me, user{hub_uid} error)");
                                            e.printStackTrace();
                                            return;
                                        }

                                        PeppermintLog.log("new response(about v2 api): " + json.toString());
                                        cb.onResponse(json);
                                    }
                                }
                            }
                        }

                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();

                        try {
                            // Timeouts and other failures are handled as in request; both kinds of
                            // error object carry the converted type.
                            retryPolicy.retry();
                        } catch (Exception ee) {
                            // Send timeout exception.
                            PeppermintLog.log("PeppermintRequest request : " + ee.toString());

                            int timeStop = (int) (System.currentTimeMillis() - timeStart);

                            retryPolicy.recordElapsedTime(timeStop);

                            // save timeout value
                            ModuleProperties.set("peppermint_rq", String.valueOf(retryPolicy.getTimeout()));
                            ModuleProperties.save();

                            retryPolicy.stop();

                            JSONObject json = new JSONObject();
                            try {
                                json.put("type", mType);
                                json.put("error_code", 2100);
                                json.put("error_msg", "Connection Timeout");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            cb.onResponse(json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        retryPolicy.stop();

                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", mType);
                            json.put("error_code", 2000);
                            json.put("error_msg", e.toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        cb.onResponse(json);
                    } finally {
                        if (conn != null) {
                            PeppermintLog.log("connection is not null. so try to disconnect.");

                            conn.disconnect();
                        }
                    }
                }
            }
        });

        // Returns at once. The guest/generate result comes from that method's own thread, while
        // the merged profile result comes from this method's worker, because requestUserProfile
        // calls cb after its join.
        thread.start();

        return this;
    }

	/**
	 * Posts one profile/get-user request for block requestCount of the uids in jObj, merges the
	 * returned profile_img and profile_name into userInfo, and keeps the caller waiting until that
	 * thread ends. Every call, successful or not, counts toward profileGetUserMaxReqCnt, and the
	 * call that reaches it sends userInfo to cb and resets the batch state. A failed profile
	 * request is not reported through cb; it only leaves userInfo without new pictures or names.
	 */
	public PeppermintRequest requestUserProfile(final String url, final String surl, final String originSurl, final JSONObject jObj,
			final int requestCount, final ResponseCallback cb) {
		PeppermintLog.log("requestUserProfile");

		// Profile lookups go to PeppermintConfig.profileServerUrl rather than the base URL; any
		// other sub path is appended to url as usual.
		if (surl.equals("profile/get-user")) {
			this.url = PeppermintConfig.profileServerUrl + surl;
			PeppermintLog.log("requestUserProfile mUrl : " + this.url);
		} else {
			this.url = url + surl;
		}

		PeppermintLog.log("requestUserProfile url = " + url + ", subPath = " + surl + ", jObj = " + jObj + ", requestCnt = "
				+ requestCount + ", originSubPath = " + originSurl);

		// Keeps the originating type on the instance; getUidList receives it along with the reply.
		this.mType = originSurl;

		final String androidId = PeppermintConfig.androidId;

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonStr = (jObj == null) ? "" : jObj.toString();

				// The body is built from scratch and holds only hive_country and user_id; the
				// caller's JSON is used only as the source of the uids.
				JSONObject finalObj = new JSONObject();

				if (surl.equals("profile/get-user")) {
					try {
						PeppermintLog.log("requestUserProfile profile/get-user");

						finalObj.put("hive_country", ResultSender.getInstance(PeppermintState.getContext()).getHiveCountry());

						// Picks the uids for this block. A single uid is sent as a string, several
						// as a JSON array, and none (from an empty list or a lookup error) as JSON
						// null.
						ArrayList<String> arrUid = getUidList(mType, jObj, requestCount);

						if (arrUid != null && arrUid.size() == 1) {
							PeppermintLog.log("requestUserProfile only one uid");
							finalObj.put("user_id", arrUid.get(0));
						} else if (arrUid != null && arrUid.size() > 1) {
							PeppermintLog.log("requestUserProfile uid list (size : " + arrUid.size() + ")");
							JSONArray arr = new JSONArray(arrUid);
							finalObj.put("user_id", arr);
						} else {
							finalObj.put("user_id", JSONObject.NULL);
						}

					} catch (Exception e) {
						PeppermintLog.log("exception : put json data exception for profile API");
						e.printStackTrace();

						// If building the body throws, an empty object is posted instead.
						finalObj = new JSONObject();
					}
				}

				PeppermintLog.log("profile/get-user request data : " + finalObj.toString());

				HttpURLConnection conn = null;

				int timeoutMilli;
				ModuleProperties.load();
				String rqTime = ModuleProperties.get("peppermint_rq");
				if (rqTime == null) {
					timeoutMilli = (int) RetryPolicy.DEFAULT_TIMEOUT;
				} else {
					timeoutMilli = Integer.parseInt(rqTime);
				}

				// The timeout is seeded and saved as in the other request methods.
				RetryPolicy retryPolicy = new RetryPolicy(3, timeoutMilli);

				while (retryPolicy.hasAttempt()) {
					long timeStart = System.currentTimeMillis();
					try {
						conn = (HttpURLConnection) new URL(PeppermintRequest.this.url).openConnection();

						if (conn instanceof HttpsURLConnection) {
							((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
								@Override
								public boolean verify(String hostname, SSLSession session) {
									return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
								}
							});
						}

						String tmpAndroidId = CookieUtil.getCookie(androidId);

						PeppermintLog.log("request cookieString = " + ((tmpAndroidId != null) ? tmpAndroidId : "null"));

						conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                        PeppermintLog.log("Accept-Language : " +PackageNameProvider.getInstance(PeppermintState.getContext()).getLanguage() 
                                                            + "-" +Locale.getDefault().getCountry());
                        conn.setRequestProperty("Accept-Language", PackageNameProvider.getInstance(PeppermintState.getContext()).getLanguage() + "-"
																	+ Locale.getDefault().getCountry());
						conn.setConnectTimeout((int) retryPolicy.getTimeout());
						conn.setReadTimeout((int) retryPolicy.getTimeout());
						conn.setRequestMethod("POST");

						conn.setDoInput(true);
						conn.setDoOutput(true);

						OutputStream os = conn.getOutputStream();
						// Posts the body built above, not the caller's JSON.
						os.write(finalObj.toString().getBytes());
						os.flush();
						os.close();

						int responseCode = conn.getResponseCode();
						PeppermintLog.log("ResponseCode=" + responseCode);

						InputStream is = (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) ? conn.getErrorStream() : conn.getInputStream();
						ByteArrayOutputStream bao = new ByteArrayOutputStream();
						byte[] tmpData = new byte[8096];
						int nReadLen;
						while ((nReadLen = is.read(tmpData)) > 0) {
							bao.write(tmpData, 0, nReadLen);
						}

						PeppermintLog.log("request Server sent cookieValue : " + conn.getHeaderField("Set-Cookie"));

						CookieUtil.sync();

						responseBody = bao.toString();

						PeppermintLog.log("response=" + responseBody);

						PeppermintLog.log("asyncRequest, timestamp(end) : " + System.currentTimeMillis());

						int timeStop = (int) (System.currentTimeMillis() - timeStart);

						retryPolicy.recordElapsedTime(timeStop);

						// save timeout value
						ModuleProperties.set("peppermint_rq", String.valueOf(retryPolicy.getTimeout()));
						ModuleProperties.save();

						retryPolicy.stop();

						try {
							JSONObject json = new JSONObject(responseBody);

							// Only a reply whose result_code is 0 updates userInfo, and a missing
							// result_code also counts as 0 because optInt defaults to it. A
							// non-JSON reply is logged and ignored.
							if (json.optInt("result_code") == 0) {
								userInfo = renewProfileImageAndName(userInfo, json);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							PeppermintLog.log("response data JSONException");
						}
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						try {
							retryPolicy.retry();
						} catch (Exception ee) {
							// A final timeout saves the timeout but sends nothing; the batch still
							// advances once the join returns.
							PeppermintLog.log("PeppermintRequest request : " + ee.toString());

							int timeStop = (int) (System.currentTimeMillis() - timeStart);

							retryPolicy.recordElapsedTime(timeStop);

							// save timeout value
							ModuleProperties.set("peppermint_rq", String.valueOf(retryPolicy.getTimeout()));
							ModuleProperties.save();

							retryPolicy.stop();
						}
					} catch (Exception e) {
						// Other failures send nothing either, and userInfo keeps its current
						// values.
						e.printStackTrace();

						retryPolicy.stop();

					} finally {
						if (conn != null) {
							PeppermintLog.log("connection is not null. so try to disconnect.");

							conn.disconnect();
						}
					}
				}
			}
		});

		thread.start();
		try {
			// wait for this profile request; the merged user info is sent after the last one
			thread.join();
			// Counted after the join whatever the outcome, so a failed block cannot keep the batch
			// from finishing.
			profileGetUserReqCnt++;
			PeppermintLog.log("requestUserProfile, now profileGetUserReqCnt : " + profileGetUserReqCnt
					+ ", profileGetUserMaxReqCnt : " + profileGetUserMaxReqCnt);

			// Tested for equality, so the count from getRequestUserProfileCnt must be reached
			// exactly; with a maximum of 3, the third call sends the result.
			if (profileGetUserReqCnt == profileGetUserMaxReqCnt) {
				PeppermintLog.log("requestUserProfile, finally response, userInfo : " + userInfo.toString());
				cb.onResponse(userInfo);

				// Clearing the batch state readies this instance for another v2 call;
				// getRequestUserProfileCnt sets listKey again before the next batch.
				userInfo = null;
				listKey = null;
				profileGetUserMaxReqCnt = 0;
				profileGetUserReqCnt = 0;
			}

		} catch (Exception e) {
			// An interrupted join or an exception thrown by the callback is only printed.
			e.printStackTrace();
		}

		return this;
	}

	/**
	 * Copies profile_img into picture and profile_name into name for each user whose uid equals a
	 * profile's user_id, editing userInfo in place and returning it. With listKey set, every list
	 * entry is compared with every item of the reply's data array; without it, only the first data
	 * item is compared with the top-level uid. A missing array or an empty data array throws
	 * inside the try, is logged, and leaves every entry not yet matched unchanged.
	 */
	private JSONObject renewProfileImageAndName(JSONObject userInfo, JSONObject value) {
		PeppermintLog.log("renewProfileImageAndName");

		JSONObject json = new JSONObject();

		PeppermintLog.log("renewProfileImageAndName, match data");

		try {
			if (!TextUtils.isEmpty(listKey)) {

				PeppermintLog.log("renewProfileImageAndName, process list(" + listKey + ") data");

				// getJSONArray throws when the key is missing or is not an array; the catch below
				// then returns userInfo as it stands.
				JSONArray listArr = userInfo.getJSONArray(listKey);
				JSONArray profileArr = value.getJSONArray("data");

				// Every list entry is checked against every data item, e.g. 650 entries against a
				// 300-item block makes 195,000 comparisons. A uid that matches several items ends
				// up with the values of the last one.
				for (int i = 0; i < listArr.length(); i++) {
					for (int j = 0; j < profileArr.length(); j++) {
						if ((listArr.getJSONObject(i).optString("uid")).equals(profileArr.getJSONObject(j).optString(
								"user_id"))) {
							PeppermintLog.log("renewProfileImageAndName. renewing..");

							userInfo.getJSONArray(listKey).getJSONObject(i)
									.put("picture", profileArr.getJSONObject(j).optString("profile_img"));
							userInfo.getJSONArray(listKey).getJSONObject(i)
									.put("name", profileArr.getJSONObject(j).optString("profile_name"));

						} else {
							continue;
						}
					}
				}

			} else {
				PeppermintLog.log("renewProfileImageAndName, process only one uid");

				JSONArray profileArr = value.getJSONArray("data");

				// Only the first data item is checked, and a mismatch leaves the user unchanged.
				if ((userInfo.optString("uid")).equals(profileArr.getJSONObject(0).optString("user_id"))) {
					PeppermintLog.log("renewProfileImageAndName, renewing...");

					userInfo.put("picture", profileArr.getJSONObject(0).optString("profile_img"));
					userInfo.put("name", profileArr.getJSONObject(0).optString("profile_name"));
				}
			}
		} catch (Exception e) {
			PeppermintLog.log("renewProfileImageAndName exception");
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * Sets listKey from the first list array present and returns how many 300-uid blocks that list
	 * needs, rounded up. 650 users give 650 / 300 = 2 plus 1 for the 50 left over, so 3; 600 users
	 * give exactly 2; an empty list gives 1, so one request still completes the batch. With no
	 * list key, or a key that is not an array, it returns 1.
	 */
	private int getRequestUserProfileCnt(JSONObject value) {
		PeppermintLog.log("getRequestUserProfileCnt");

		JSONArray arr = new JSONArray();

		if (value.has("user_list")) {
			listKey = "user_list";
		} else if (value.has("friend_list")) {
			listKey = "friend_list";
		} else if (value.has("receive_list")) {
			listKey = "receive_list";
		} else {
			// The empty string marks the single-user case for getUidList and
			// renewProfileImageAndName.
			listKey = "";
		}

		try {
			if (!TextUtils.isEmpty(listKey)) {
				PeppermintLog.log("getRequestUserProfileCnt, listKey : " + listKey);

				arr = value.getJSONArray(listKey);

				if (arr != null) {
					// one profile request per 300 uids
					if (arr.length() == 0) {
						// An empty list still needs one request so that the counter reaches the
						// maximum and cb is called.
						return 1;
					} else {
						if (arr.length() % 300 > 0) {
							return arr.length() / 300 + 1;
						} else {
							return arr.length() / 300;
						}
					}

				}
			} else {
				PeppermintLog.log("getRequestUserProfileCnt, not listKey, only one uid");
			}

		} catch (Exception e) {
			e.printStackTrace();
			PeppermintLog.log("getRequestUserProfileCnt exception");
		}

		return 1;
	}

	/**
	 * Stores the reply object itself as userInfo, not a copy, and sets its type to mType,
	 * replacing any type from the server. Later merges therefore edit the same object that
	 * getUidList reads its uids from.
	 */
	private void setUserInfo(JSONObject jsonObj, String mType) {
		PeppermintLog.log("setUserInfo");

		try {
			userInfo = jsonObj;

			if (userInfo.has("type")) {
				userInfo.remove("type");
			}

			userInfo.put("type", mType);
		} catch (Exception e) {
			e.printStackTrace();

			PeppermintLog.log("setUserInfo exception");
		}

		PeppermintLog.log("setUserInfo, userInfo : " + userInfo.toString());
	}
	
	// getUidList method for profile API request: the uids of the cnt-th block of 300.
	private ArrayList<String> getUidList(String type, JSONObject originJobj, int cnt) {

		// With listKey set, the uids come from that array; without it, the single top-level uid is
		// used.
		PeppermintLog.log("getUidList");

		JSONArray arr = new JSONArray();
		ArrayList<String> arrUid = new ArrayList<String>();
		
		try {
			// multi data
			if (!TextUtils.isEmpty(listKey)) {
				PeppermintLog.log("getUidList, listKey : " + listKey);
				arr = originJobj.getJSONArray(listKey);

				if (arr.length() == 0) {
					// An empty list yields null, which requestUserProfile sends as user_id null.
					return null;
                } else {
                    // Reads indexes cnt * 300 through cnt * 300 + 299 and stops at the last
                    // element: for 650 users and cnt 2 it reads 600 to 649, which is 50 uids. A
                    // cnt past the end makes getJSONObject throw, and the catch then returns null.
                    for (int i = cnt * 300; i < (cnt + 1) * 300; i++) {
                        PeppermintLog.log("listKey cnt : " + i);
				        
                        arrUid.add(arr.getJSONObject(i).optString("uid"));
				
                        if (arr.length() - 1 == i) {
                            break;
                        }
                    }
                }
			}
			else {
				PeppermintLog.log("getUidList, not listKey, only one uid");
				// A single-user reply gives one uid, and optString turns a missing uid into an
				// empty string.
				arrUid.add(originJobj.optString("uid"));
			}

		} catch (Exception e) {
			PeppermintLog.log("getUidList exception");
			e.printStackTrace();
			// Any error returns null, even when some uids were already collected.
			arrUid = null;
		}

		return arrUid;
	}
	
	/**
	 * Builds the guest/generate payload from a guest/key reply, RSA-encrypts it with that reply's
	 * public_key, posts the cipher text, and reports the reply to cb with its type set to
	 * originSurl. A failure while building or encrypting is reported as error 2000 before any
	 * connection is opened.
	 */
	public PeppermintRequest requestGuestGenerate(final String url, final String surl, final String originSurl, final JSONObject jObj, final ResponseCallback cb) {

        PeppermintLog.log("requestGuestGenerate url = " + url + ", subPath = " + surl + ", jObj = " + jObj + ", originSubPath = " + originSurl);

        this.url = url + surl;
        this.mType = originSurl;

        final String androidId = PeppermintConfig.androidId;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonStr = (jObj == null) ? "" : jObj.toString();
                JSONObject obj = new JSONObject();
                
                // Encryption happens only when there is reply text to read and the sub path is
                // guest/generate; otherwise jsonStr, the reply's JSON or an empty string, is
                // posted as it stands.
                if(!TextUtils.isEmpty(jsonStr) && surl.equals("guest/generate")){
                    try {
                        obj.put("signature", jObj.optString("signature"));
                        obj.put("appid", PeppermintState.getAppId());
                        obj.put("did", ResultSender.getInstance(PeppermintState.getContext()).getDid());
                        obj.put("hive_country", ResultSender.getInstance(PeppermintState.getContext()).getHiveCountry()); 
                        // expire_time is the current time in whole seconds, sent as a string; e.g.
                        // 12,345,678 ms gives "12345".
                        obj.put("expire_time", Long.valueOf(System.currentTimeMillis() / 1000).toString()); 
                    } catch (Exception e) {
                        PeppermintLog.log("exception : put json data exception for GUEST API");
                        e.printStackTrace();

                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", mType);
                            json.put("error_code", 2000);
                            json.put("error_msg", "set json data error");
                        } catch (JSONException e1) {
                            PeppermintLog.log("put json exception");
                            e1.printStackTrace();
                        }
                        cb.onResponse(json);
                        return ;
                    }
                    
                    PeppermintLog.log("RSA Encrypt start, plain data : " + obj.toString());
                    
                    try {
                        // The plain JSON is replaced by RSAUtil's output under the key from the
                        // reply, and anything RSAUtil throws ends here with error 2000 "encrypt
                        // error".
                        jsonStr = RSAUtil.encrypt(obj.toString(), jObj.optString("public_key"));
                    } catch (Exception e) {
                        PeppermintLog.log("exception : encrypt exception for GUEST API");
                        e.printStackTrace();

                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", mType);
                            json.put("error_code", 2000);
                            json.put("error_msg", "encrypt error");
                        } catch (JSONException e1) {
                            PeppermintLog.log("put json exception");
                            e1.printStackTrace();
                        }
                        cb.onResponse(json);
                        return ;
                    }
                    PeppermintLog.log("RSA Encrypt end, cipher data : " + jsonStr);
                }
                

                HttpURLConnection conn = null;

                int timeoutMilli;
                ModuleProperties.load();
                String rqTime = ModuleProperties.get("peppermint_rq");
                if (rqTime == null) {
                    timeoutMilli = (int) RetryPolicy.DEFAULT_TIMEOUT;
                } else {
                    timeoutMilli = Integer.parseInt(rqTime);
                }

                // The timeout is seeded and saved as in request.
                RetryPolicy retryPolicy = new RetryPolicy(3, timeoutMilli);

                while (retryPolicy.hasAttempt()) {
                    long timeStart = System.currentTimeMillis();
                    try {
                        conn = (HttpURLConnection) new URL(PeppermintRequest.this.url).openConnection();

                        if (conn instanceof HttpsURLConnection) {
                            ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                                }
                            });
                        }

                        String tmpAndroidId = CookieUtil.getCookie(androidId);

                        PeppermintLog.log("request cookieString = " + ((tmpAndroidId != null) ? tmpAndroidId : "null"));

                        conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                        PeppermintLog.log("Accept-Language : " +PackageNameProvider.getInstance(PeppermintState.getContext()).getLanguage() 
                                                            + "-" +Locale.getDefault().getCountry());
                        conn.setRequestProperty("Accept-Language", PackageNameProvider.getInstance(PeppermintState.getContext()).getLanguage() + "-"
                                                                    + Locale.getDefault().getCountry());
                        conn.setConnectTimeout((int) retryPolicy.getTimeout());
                        conn.setReadTimeout((int) retryPolicy.getTimeout());
                        conn.setRequestMethod("POST");

                        conn.setDoInput(true);
                        conn.setDoOutput(true);

                        OutputStream os = conn.getOutputStream();
                        os.write(jsonStr.getBytes());
                        os.flush();
                        os.close();

                        int responseCode = conn.getResponseCode();
                        PeppermintLog.log("ResponseCode=" + responseCode);

                        InputStream is = (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) ? conn.getErrorStream() : conn.getInputStream();
                        ByteArrayOutputStream bao = new ByteArrayOutputStream();
                        byte[] tmpData = new byte[8096];
                        int nReadLen;
                        while ((nReadLen = is.read(tmpData)) > 0) {
                            bao.write(tmpData, 0, nReadLen);
                        }

                        PeppermintLog.log("request Server sent cookieValue : " + conn.getHeaderField("Set-Cookie"));

                        CookieUtil.sync();

                        responseBody = bao.toString();

                        PeppermintLog.log("response=" + responseBody);

                        PeppermintLog.log("asyncRequest, timestamp(end) : " + System.currentTimeMillis());

                        int timeStop = (int) (System.currentTimeMillis() - timeStart);

                        retryPolicy.recordElapsedTime(timeStop);

                        // save timeout value
                        ModuleProperties.set("peppermint_rq", String.valueOf(retryPolicy.getTimeout()));
                        ModuleProperties.save();

                        retryPolicy.stop();

                        JSONObject json;
                        try {
                            json = new JSONObject(responseBody);
                            // The server's type is removed only when it is guest/generate, but the
                            // put below replaces any type anyway, so the caller sees originSurl,
                            // e.g. guest/create.
                            if (json.has("type")) {
                                if(json.optString("type").equals("guest/generate")){
                                    json.remove("type");
                                }
                                
                            }
                            json.put("type", mType);
                        } catch (JSONException e) {
                            // An unparseable reply becomes error 2101, tagged with the guest type.
                            json = new JSONObject();
                            json.put("type", mType);
                            json.put("error_code", 2101);
                            json.put("error_msg", "Invalid JSON Format");
                        }

                        // Called on this method's own thread, not on the requestInnerSync worker
                        // that started it.
                        cb.onResponse(json);
                        
                        
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                        try {
                            retryPolicy.retry();
                        } catch (Exception ee) {
                            // Send timeout exception.
                            PeppermintLog.log("PeppermintRequest request : " + ee.toString());

                            int timeStop = (int) (System.currentTimeMillis() - timeStart);

                            retryPolicy.recordElapsedTime(timeStop);

                            // save timeout value
                            ModuleProperties.set("peppermint_rq", String.valueOf(retryPolicy.getTimeout()));
                            ModuleProperties.save();

                            retryPolicy.stop();

                            JSONObject json = new JSONObject();
                            try {
                                json.put("type", mType);
                                json.put("error_code", 2100);
                                json.put("error_msg", "Connection Timeout");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            cb.onResponse(json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Other failures report error 2000 with the exception text and the guest
                        // type, as in request.
                        retryPolicy.stop();
                        
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", mType);
                            json.put("error_code", 2000);
                            json.put("error_msg", e.toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        cb.onResponse(json);

                    } finally {
                        if (conn != null) {
                            PeppermintLog.log("connection is not null. so try to disconnect.");

                            conn.disconnect();
                        }
                    }
                }
            }
        });

        // Returns at once; requestInnerSync does not wait for this thread.
        thread.start();

        return this;
    }
    
}
