/*
 * Reads the module version list and, when it is non-empty, writes it as a JSON string under the
 * "moduleversioncheck_data" property before calling saveProperties with the stored context.
 * check() runs this on every call, and the listener callback ignores results.
 */
package com.daldavel.module.activeuser.versioncheck;

import android.content.Context;

import com.daldavel.module.activeuser.ActiveUserListener;
import com.daldavel.module.activeuser.ActiveUserNetwork;
import com.daldavel.module.activeuser.ActiveUserProperties;
import com.daldavel.module.emulator.Logger;
import com.daldavel.module.version.ModuleVersionList;

import org.json.JSONObject;

public class VersionCheckModule implements ActiveUserListener {

	private Context context = null;
	private Logger logger = null;
	
	public VersionCheckModule(Context context, Logger logger) {
		this.context =context;
		this.logger = logger;
		logger.debug("[ModuleVersionCheck] initialize");
	}	

	private void sendVersionCheck() {
		JSONObject jsonData = ModuleVersionList.getVersionList();
		// A null or empty list writes nothing and only logs, so any previously stored value stays
		// as it was.
		if(jsonData != null && jsonData.length() > 0) {			
			ActiveUserProperties.setProperty("moduleversioncheck_data", jsonData.toString());
			ActiveUserProperties.saveProperties(context);
		} else {
			logger.debug("[ModuleVersionCheck] sendVersionCheck is failed : VersionList is Empty");
		}
		
	}

	public boolean check() {
		sendVersionCheck();
		// Returns false whether or not data was stored.
		return false;
	}
	
	/**
	 * Empty body, so check results are discarded.
	 */
	@Override
	public void onCheckResult(ActiveUserNetwork.Response result) {
	}

}
