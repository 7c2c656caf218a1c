/*
 * Reports the device as rooted if any of the listed su binary or superuser paths exists, and
 * otherwise falls back to trying to launch su.
 */
package com.daldavel.module.emulator;

import java.io.File;

public class RootDetector {
	
    private static Logger log  = LoggerFactory.getLogger("ModuleManager");
    private static boolean checked = false;
    
    public static boolean isRooted() {
        String paths[] = {
        		"/system/bin/su",
        		"/system/xbin/su",
        		"/system/app/Superuser.apk",
        		"/data/data/com.noshufou.android.su",
        		"/sbin/su",
        		"/system/bin/failsafe/su",
        		"/system/sd/xbin/su",
        		"/data/local/su",
        		"/data/local/bin/su",
        		"/data/local/xbin/su"
        };

        boolean result = false;
        // Every path is checked even after a hit; the OR keeps result true once any one of them
        // exists.
        for (int index = 0; index < paths.length; index++) {
	        File su = new File(paths[index]);
	        result |= su.exists();
        }
        if (result == false) {
        	// If "su" can be executed, the device is treated as rooted
        	try {
        		// The process is destroyed at once. Any exception, such as an IOException when no
        		// su can be found, leaves result false.
        		Runtime.getRuntime().exec("su").destroy();
        		result = true;
        	} catch (Exception e) {
        		
        	}
        }
        
        return result;
    }
}
