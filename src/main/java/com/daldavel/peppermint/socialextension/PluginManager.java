/*
 * Builds one registry of social plugins keyed by service name and serves lookups from it. The
 * static context must be set before the first getInstance call, since building the registry reads
 * the activity from it and the QQ factory reads it again. Each plugin is registered only if its
 * class lookups succeed, so a build without a given SDK leaves that service out.
 */
package com.daldavel.peppermint.socialextension;

import android.os.Build;

import com.daldavel.peppermint.PeppermintContext;
import com.daldavel.peppermint.util.PeppermintLog;

import java.util.HashMap;

public class PluginManager {

	private static PeppermintContext context;
	
	public static void setContext(PeppermintContext context) {
		PluginManager.context = context;
	}
	
	public static PeppermintContext getContext() {
		return context; 
	}

	private HashMap<String, SocialPlugin> plugins;
	
	public HashMap<String, SocialPlugin> getPlugins() {
		return plugins;
	}
	
	public PluginManager() {
		loadPlugins();
	}
	
	private void registerPlugin(SocialPlugin plugin) {
		if(plugin == null) {
			return;
		}
		
		// A later plugin with the same service name replaces the earlier one.
		plugins.put(plugin.getServiceName(), plugin);
	}
	
	private void loadPlugins() {
		PeppermintLog.log("loadPlugins");
		
		plugins = new HashMap<String, SocialPlugin>();
		
		// This first lookup runs only on API level 15 or higher.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ) {
			try {
				Class.forName("com.daldavel.peppermint.socialextension.e");
				registerPlugin(e.plugin());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// The Google Plus plugin is registered only if the application's class loader finds the
		// PGS helper class; a null context throws here and is caught by the second catch.
		try {
			context.getActivity().getApplicationContext().getClassLoader().loadClass("com.daldavel.peppermint.socialextension.PeppermintSocialPluginPGSHelper");
			registerPlugin(PeppermintSocialPluginGooglePlus.plugin());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
            PeppermintLog.log("loadPlugins ClassNotFoundException..");
		} catch (Exception e) {
			e.printStackTrace();
            PeppermintLog.log("loadPlugins Exception..");
		}
		
		try {
			Class.forName("com.daldavel.peppermint.socialextension.PeppermintSocialPluginQQ");
			// Both the plugin class and the Tencent SDK class must resolve before the QQ factory
			// runs.
			Class.forName("com.tencent.tauth.Tencent");
			registerPlugin(PeppermintSocialPluginQQ.plugin());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
            PeppermintLog.log("loadPlugins ClassNotFoundException(QQ)..");
		} catch (Exception e) {
			e.printStackTrace();
            PeppermintLog.log("loadPlugins Exception(QQ..");
		}
	}
	
	private static PluginManager instance;
	
	/**
	 * Created on first call, so the registry is built once and later context changes do not
	 * rebuild it.
	 */
	public static PluginManager getInstance() {
		if(instance == null) {
			instance = new PluginManager();
		}
		
		return instance;
	}
	
	/**
	 * Returns null for a service name that was never registered.
	 */
	public static SocialPlugin getPlugin(String serviceName) {
		HashMap<String, SocialPlugin> plugins = getInstance().getPlugins();
		return plugins.get(serviceName);
	}
}
