/*
 * Keeps one Logger per tag in a static map, so every caller that asks for the same tag shares that
 * logger's switches and activity.
 */
package com.daldavel.module.emulator;

import android.app.Activity;

import java.util.HashMap;

public abstract class LoggerFactory {

	private static boolean defaultLocked = false;
	private static boolean defaultEnabled = false;
	private static HashMap<String, Logger> loggers = new HashMap<String, Logger>();
	
	public static void setEnabled(boolean enabled, String... tags) {
		for (String tag : tags) {
			try {
				// For a tag with no logger yet, get returns null and the resulting exception is
				// swallowed, so that tag is skipped.
				loggers.get(tag).setEnabled(enabled);
			} catch (Exception e) {
			}
		}
	}
	
	public static Logger getLogger(String tag) {
		Logger logger = null;
		if (loggers.containsKey(tag)) {
			logger = loggers.get(tag);
			// Re-applies the current default lock to a cached logger on each lookup.
			logger.setLocked(defaultLocked);
		} else {
			logger = new Logger(tag);
			// Enabled is set before the lock; in the reverse order a true defaultLocked would make
			// setEnabled return early and leave the new logger disabled.
			logger.setEnabled(defaultEnabled);
			logger.setLocked(defaultLocked);
			loggers.put(tag, logger);
		}
		return logger;
	}
	
	public static Logger getLogger(String tag, Activity activity) {
    	Logger logger = getLogger(tag);
    	// Replaces any activity that an earlier caller set for the same tag.
    	logger.setActivity(activity);
    	return logger;
	}
}
