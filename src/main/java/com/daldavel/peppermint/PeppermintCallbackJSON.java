/*
 * Builds JSON callback payloads carrying a type, an integer error code and an optional error
 * message, either from scratch or by adding these keys to an existing key-value object.
 */
package com.daldavel.peppermint;

import org.json.JSONException;
import org.json.JSONObject;

//* CallbackJSON
//* 
//*  식별용 키:값과 에러코드와 에러메세지를 받음.
//*  wrapper로서 기존의 요청 parameter에 콜백용 parameter를 추가함.
public class PeppermintCallbackJSON {
	public static final String sJSONKey_Type = "type";
	public static final String sJSONKey_ErrorCode = "error_code";
	public static final String sJSONKey_ErrorMsg = "error_msg";
	
	public JSONObject json(String type, int errorCode, String errorMsg) {
		Dictionary json = new Dictionary();
		{
			try {
				json.put(sJSONKey_Type, type);
				json.put(sJSONKey_ErrorCode, errorCode);
				json.put(sJSONKey_ErrorMsg, errorMsg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	public JSONObject json(String type, Dictionary kvs) {
		try {
			kvs.put(sJSONKey_Type, type);
			
			int errorCode = 0;
			// An error_code present in kvs must be a numeric String, since it is cast and parsed;
			// when it is absent the code becomes 0, so the returned object always holds an int
			// error_code.
			if (kvs.has(sJSONKey_ErrorCode))
				errorCode = Integer.parseInt((String)kvs.get(sJSONKey_ErrorCode));
			kvs.put(sJSONKey_ErrorCode, errorCode);
			
			String errorMsg = null;
			if (kvs.has(sJSONKey_ErrorMsg))
				errorMsg = (String)kvs.get(sJSONKey_ErrorMsg);
				
			// error_msg is only written back when kvs already had one, so a missing message stays
			// missing rather than becoming null.
			if (errorMsg != null)
				kvs.put(sJSONKey_ErrorMsg, errorMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return kvs;
	}
}
