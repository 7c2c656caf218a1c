/*
 * A static registry of social plugins keyed by service name, plus the Peppermint object set
 * through setPeppermint.
 */
package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.Peppermint;

import java.util.HashMap;

// the social plugins of the app, by service name
public class PeppermintSocialManager {
	private static Peppermint peppermint = null;
	private static final HashMap<String, PeppermintSocialPlugin> plugins = new HashMap<String, PeppermintSocialPlugin>();

	public static void setPeppermint(Peppermint p) {
		peppermint = p;
	}

	public static Peppermint getPeppermint() {
		return peppermint;
	}

	public static void registerPlugin(PeppermintSocialPlugin plugin) {
		if (plugin != null) {
			// A plugin with a service name already registered replaces the earlier one, and null
			// is ignored.
			plugins.put(plugin.getServiceName(), plugin);
		}
	}

	public static PeppermintSocialPlugin pluginByName(String serviceName) {
		// Gives null for a service with no registered plugin.
		return plugins.get(serviceName);
	}
}
