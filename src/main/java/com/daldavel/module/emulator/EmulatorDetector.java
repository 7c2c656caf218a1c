/*
 * Scores the running Android device against several emulator profiles and writes a broad device
 * report to the debug log. detect() runs every check method. Each one builds a DetectionResult
 * whose score is its hit count times a fixed weight. detect() sorts the named profiles by
 * descending score and uses the low-weight unknown profile only when no named profile scored.
 * Checks read static Build fields, input device and sensor names, and marker files, and they need
 * the activity given at construction for system services. Every detect() call also builds and logs
 * the full report, so the cost is paid each time.
 */
package com.daldavel.module.emulator;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.view.InputDevice;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class EmulatorDetector {
	/**
	 * Collects the evidence for one emulator profile. The log starts with the profile name, and
	 * each addLine counts one hit and appends its reason on a new line.
	 */
	public class DetectionResult implements Comparable {
		/**
		 * Set once per profile and multiplied by the hit count, so it decides how much each piece
		 * of evidence counts.
		 */
		private final int weight;
		private int hitCount = 0;
		public String name = "";
		public String log = "";

		public DetectionResult(int weight, String name) {
			this.weight = weight;
			this.name = name;
			log += name;
		}

		public void addLine(String s) {
			hitCount++;
			log += "\n" + s;
		}

		public String getName() {
			return name;
		}

		public int getScore() {
			// Example: BlueStacks has weight 10, so two hits score 20. A weight-5 profile needs
			// five hits (25) to rank above it.
			return hitCount * weight;
		}

		public String getLog() {
			return log;
		}

		@Override
		public int compareTo(Object obj) {
			if (obj instanceof DetectionResult) {
				// Returns -1 when this score is greater than or equal to the other, so sorting
				// puts higher scores first. Any object that is not a DetectionResult compares as
				// 0.
				return getScore() < ((DetectionResult) obj).getScore() ? 1 : -1;
			} else {
				return 0;
			}
		}
	};

	/**
	 * Static, so every detector instance shares this logger.
	 */
	private static Logger log = LoggerFactory.getLogger("ModuleManager");
	private Activity activity;

	public EmulatorDetector(Activity activity) {
		this.activity = activity;
	}

	public DetectionResult detect() {
		DetectionResult genymotion = this.checkGenymotion();
		DetectionResult bluestacks = this.checkBlueStacks();
		DetectionResult andy = this.checkAndy();
		DetectionResult nox = this.checkNox();
		DetectionResult memu = this.checkMEmu();
		DetectionResult koplayer = this.checkKoPlayer();
		DetectionResult defaultandroid = this.checkDefaultAndroid();
		DetectionResult unknown = this.checkUnknownEmulator();

		// The unknown result is kept out of this list, so its weight-1 score never competes with
		// the named profiles and is only a fallback.
		List<DetectionResult> list = Arrays.asList(genymotion, bluestacks, andy, nox, memu, koplayer, defaultandroid);
		// Sorts in place into descending score order, so index 0 holds the strongest named match.
		// The fixed-size list from Arrays.asList allows sorting because sorting does not change
		// its length.
		Collections.sort(list);
		for(DetectionResult emul : list){
			log.debug("EmulatorDetector " + "emul.getCause() : " + emul.getLog());
		}
		DetectionResult emulator = null;
		// A top score of 0 means no named profile matched. If unknown also has no hits, null is
		// returned.
		if(list.get(0).getScore() > 0){
			emulator = list.get(0);
		}else if(unknown.getScore() > 0){
			emulator = unknown;
		}

		// Runs whatever the outcome, before returning, so the report is logged even for a real
		// device.
		logDeviceReport();

		return emulator;
	}

	/***
	 * Genymotion 탐지 체크
	 */
	protected DetectionResult checkGenymotion() {
		// Each matching Build field, input device name, sensor name or marker file adds 5 points.
		DetectionResult emul = new DetectionResult(5, "Genymotion");

		if (Build.PRODUCT.equals("vbox86p")) {
			emul.addLine("Build.PRODUCT = " + Build.PRODUCT);
		}
		if (Build.MANUFACTURER.contains("Genymotion")) {
			emul.addLine("Build.MANUFACTURER = " + Build.MANUFACTURER);
		}
		if (Build.DEVICE.equals("vbox86p")) {
			emul.addLine("Build.DEVICE = " + Build.DEVICE);
		}
		if (Build.HARDWARE.equals("vbox86")) {
			emul.addLine("Build.HARDWARE = " + Build.HARDWARE);
		}
		if (Build.FINGERPRINT.contains("vbox86p")) {
			emul.addLine("Build.FINGERPRINT = " + Build.FINGERPRINT);
		}
		// getDevice can return null for an id that has gone away, so such ids are skipped.
		for (int id : InputDevice.getDeviceIds()) {
			InputDevice inputDevice = InputDevice.getDevice(id);
			if (inputDevice != null) {
				if (inputDevice.getName().contains("Genymotion")) {
					emul.addLine("InputDevice contain " + inputDevice.getName());
				}
			}
		}

		// Needs the activity passed to the constructor to reach the sensor service.
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
			if (sensor != null) {
				if (sensor.getName().contains("Genymotion")) {
					emul.addLine("Sensor contain " + sensor.getName());
				}
			}
		}

		if (fileExists("/init.vbox86.rc")) {
			emul.addLine("/init.vbox86.rc" + " is Exist");
		}

		if (fileExists("/init.vbox86p.rc")) {
			emul.addLine("/init.vbox86p.rc" + " is Exist");
		}

		return emul;
	}

	/***
	 * BlueStacks 탐지 체크
	 */
	protected DetectionResult checkBlueStacks() {
		// Weight 10, so one hit here counts as much as two hits in a weight-5 profile.
		DetectionResult emul = new DetectionResult(10, "BlueStacks");

		// Looking up external storage or the file may throw. Any exception is swallowed and only
		// means this hit is not counted.
		try {
			String sharedFolder = Environment.getExternalStorageDirectory().toString() + File.separatorChar + "windows" + File.separatorChar + "BstSharedFolder";
			if (new File(sharedFolder).exists()) {
				emul.addLine("Environment.getExternalStorageDirectory() has \"windows/BstShredFolder\"");
			}
		} catch (Exception e) {
		}

		for (int id : InputDevice.getDeviceIds()) {
			InputDevice inputDevice = InputDevice.getDevice(id);
			if (inputDevice != null) {
				if (inputDevice.getName().contains("BlueStacks")) {
					emul.addLine("InputDevice contain " + inputDevice.getName());
				}
			}
		}

		return emul;
	}

	/***
	 * Andy 탐지 체크
	 */
	protected DetectionResult checkAndy() {
		// Some fields are matched with contains and others with exact equals, so "Andy" must be
		// the whole DEVICE or MODEL value but may be part of the others.
		DetectionResult emul = new DetectionResult(5, "Andy");

		if (Build.PRODUCT.contains("Andy")) {
			emul.addLine("Build.PRODUCT = " + Build.PRODUCT);
		}
		if (Build.MANUFACTURER.contains("Andy")) {
			emul.addLine("Build.MANUFACTURER = " + Build.MANUFACTURER);
		}
		if (Build.BRAND.contains("Andy")) {
			emul.addLine("Build.BRAND = " + Build.BRAND);
		}
		if (Build.DEVICE.equals("Andy")) {
			emul.addLine("Build.DEVICE = " + Build.DEVICE);
		}
		if (Build.MODEL.equals("Andy")) {
			emul.addLine("Build.MODEL = " + Build.MODEL);
		}
		if (Build.FINGERPRINT.contains("Andy")) {
			emul.addLine("Build.FINGERPRINT = " + Build.FINGERPRINT);
		}

		if (fileExists("/init.andy.rc")) {
			emul.addLine("/init.andy.rc" + " is Exist");
		}

		return emul;
	}

	/***
	 * Nox 탐지 체크
	 */
	protected DetectionResult checkNox() {
		DetectionResult emul = new DetectionResult(5, "Nox");

		for (int id : InputDevice.getDeviceIds()) {
			InputDevice inputDevice = InputDevice.getDevice(id);
			if (inputDevice != null) {
				// Upper-casing makes the match case-insensitive. For example, "nox Keyboard"
				// becomes "NOX KEYBOARD" and counts as a hit.
				if (inputDevice.getName().toUpperCase().contains("NOX")) {
					emul.addLine("InputDevice contain " + inputDevice.getName());
				}
			}
		}

		if (fileExists("/init.nox.rc")) {
			emul.addLine("/init.nox.rc" + " is Exist");
		}

		return emul;
	}

	/***
	 * MEmu 탐지 체크
	 */
	protected DetectionResult checkMEmu() {
		DetectionResult emul = new DetectionResult(5, "MEmu");

		for (int id : InputDevice.getDeviceIds()) {
			InputDevice inputDevice = InputDevice.getDevice(id);
			if (inputDevice != null) {
				if (inputDevice.getName().toUpperCase().contains("MEMU")) {
					emul.addLine("InputDevice contain " + inputDevice.getName());
				}
			}
		}

		return emul;
	}

	/***
	 * KoPlayer 탐지 체크
	 */
	protected DetectionResult checkKoPlayer() {
		DetectionResult emul = new DetectionResult(5, "KoPlayer");

		for (int id : InputDevice.getDeviceIds()) {
			InputDevice inputDevice = InputDevice.getDevice(id);
			if (inputDevice != null) {
				if (inputDevice.getName().toUpperCase().contains("TTVM")) {
					emul.addLine("InputDevice contain " + inputDevice.getName());
				}
			}
		}

		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
			if (sensor != null) {
				if (sensor.getName().contains("TiantianVM")) {
					emul.addLine("Sensor contain " + sensor.getName());
				}
			}
		}

		// The first two names are absolute. The third has no leading slash, so File resolves it
		// against the process working directory.
		String[] strs = new String[] {"/ueventd.ttVM_x86.rc","/init.ttVM_x86.rc","fstab.ttVM_x86"};
		for(String filename : strs){
			if (fileExists(filename)) {
				emul.addLine(filename + " is Exist");
			}
		}

		return emul;
	}

	/***
	 * 기본 에뮬레이터 탐지 체크
	 */
	protected DetectionResult checkDefaultAndroid() {
		DetectionResult emul = new DetectionResult(5, "DefaultAndroid");

		if (Build.PRODUCT.contains("sdk")) {
			emul.addLine("Build.PRODUCT = " + Build.PRODUCT);
		}
		// Both values must start with "generic". A match adds two hits, which is 10 points.
		if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
			emul.addLine("Build.BRAND = " + Build.BRAND);
			emul.addLine("Build.DEVICE = " + Build.DEVICE);
		}
		// Any one of these model values adds a single hit, even though several alternatives are
		// tested.
		if (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk") || Build.MODEL.equals("Android SDK built for x86_64") || Build.MODEL.equals("Android SDK built for x86") || Build.MODEL.contains("Emulator")) {
			emul.addLine("Build.MODEL = " + Build.MODEL);
		}

		return emul;
	}

	/***
	 * 미분류된 에뮬레이터 탐지 체크
	 */
	protected DetectionResult checkUnknownEmulator() {
		// Weight 1, so this profile only signals emulation through many hits and is consulted only
		// when every named profile scores zero.
		DetectionResult emul = new DetectionResult(1, "Unknown");

		// Each condition group adds at most one hit, even when more than one of its alternatives
		// matches.
		if (Build.PRODUCT.contains("ttVM_Hdragon") || Build.PRODUCT.contains("Droid4X")) {
			emul.addLine("Build.PRODUCT = " + Build.PRODUCT);
		}
		if (Build.MANUFACTURER.contains("unknown") || Build.MANUFACTURER.contains("TiantianVM")) {
			emul.addLine("Build.MANUFACTURER = " + Build.MANUFACTURER);
		}
		if (Build.BRAND.equals("generic") || Build.BRAND.equals("generic_x86")) {
			emul.addLine("Build.BRAND = " + Build.BRAND);
		}
		if (Build.DEVICE.equals("Droid4X") || Build.DEVICE.equals("ttVM_Hdragon")) {
			emul.addLine("Build.DEVICE = " + Build.DEVICE);
		}
		if (Build.MODEL.equals("Droid4X") || Build.MODEL.equals("TiantianVM")) {
			emul.addLine("Build.MODEL = " + Build.MODEL);
		}
		if (Build.HARDWARE.equals("goldfish") || Build.HARDWARE.contains("ttVM_x86")) {
			emul.addLine("Build.HARDWARE = " + Build.HARDWARE);
		}
		if (Build.FINGERPRINT.contains("ttVM_Hdragon") || Build.FINGERPRINT.contains("generic") || Build.FINGERPRINT.contains("test-keys")) {
			emul.addLine("Build.FINGERPRINT = " + Build.FINGERPRINT);
		}

		// A missing adapter or a null address counts as a hit. If the call throws, the exception
		// is swallowed and no hit is recorded.
		try {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			String bluetoothMac = bluetoothAdapter == null ? null : bluetoothAdapter.getAddress();
			if (bluetoothMac == null) {
				emul.addLine("BluetoothAdapter.getDefaultAdapter().getAddress() is null");
			}
		} catch (Exception e) {
		}

		try {
			String arm = System.getProperty("os.version");
			if (arm.contains("")) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return emul;
	}

	/***
	 * 파일 존재 유무를 체크
	 */
	private boolean fileExists(String path) {
		// Catches Throwable, so any failure, such as a security exception, is treated the same as
		// the file being absent.
		try {
			if (new File(path).exists()) {
				return true;
			}
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Builds one multi-line string in fixed order: Build fields, input devices, sensors, Wi-Fi,
	 * root files, context paths, storage, features, GL version, environment variables and system
	 * properties.
	 */
	public String buildDeviceReport() {
		String log = "";
		log += "\n BuildInfo\n";
		log += "\n  Build.PRODUCT: " + Build.PRODUCT;
		log += "\n  Build.MANUFACTURER: " + Build.MANUFACTURER;
		log += "\n  Build.BRAND: " + Build.BRAND;
		log += "\n  Build.DEVICE: " + Build.DEVICE;
		log += "\n  Build.MODEL: " + Build.MODEL;
		log += "\n  Build.HARDWARE: " + Build.HARDWARE;
		log += "\n  Build.FINGERPRINT: " + Build.FINGERPRINT;

		log += "\n InputDevice Lists\n";
		for (int id : InputDevice.getDeviceIds()) {
			InputDevice inputDevice = InputDevice.getDevice(id);
			if (inputDevice != null) {
				log += "\n  InputDevice name [" + inputDevice.getName() +"]\n";
			}
		}

		log += "\n SensorDevice Lists\n";
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
			log += "\n  SensorDevice name [" + sensor.getName() +"]";
		}

		log += "\n Network WIFI Info\n";
		// Wi-Fi details are read only when the permission is held and Wi-Fi is enabled. Otherwise
		// the section shows only the permission state.
		if (activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
			log += "\n  ACCESS_WIFI_STATE : PERMISSION_GRANTED";
			WifiManager wifiMan = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			int state = wifiMan.getWifiState();
			if (state == WifiManager.WIFI_STATE_ENABLED) {
				WifiInfo wifiInfo = wifiMan.getConnectionInfo();
				String SSID = wifiInfo.getSSID();
				log += "\n  SSID : " + SSID;
				String BSSID = wifiInfo.getBSSID();
				log += "\n  BSSID : " + BSSID;
				String MAC = wifiInfo.getMacAddress();
				log += "\n  Mac : " + MAC;
			}
		} else {
			log += "\n  ACCESS_WIFI_STATE : PERMISSION_DENIED";
		}

		log += "\n RootFile Lists\n";
		// If list() returns null, the loop throws and the Throwable catch ends the section
		// silently, so the listing of "/" is skipped as well.
		try {
			File path = Environment.getRootDirectory();
			String[] files = path.list();
			for (String f : files) {
				log += "  " + path.getPath() + "/" + f + "\n";
			}
			// The filesystem root is listed as well only when the system root directory is not
			// "/".
			if(path.getPath().equals("/") == false){
				path = new File("/");
				files = path.list();
				for (String f : files) {
					log += "  " + path.getPath() + f + "\n";
				}
			}
		} catch (Throwable e) {

		}
		log += "\n Context Path Lists\n";
		File dir = activity.getFilesDir();
		log += "\n  Context.getFilesDir() : " + dir.toString();
		// getDataDir is read only on SDK levels above N. Lower levels skip that line.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
			dir = activity.getDataDir();
			log += "\n  Context.getDataDir() : " + dir.toString();
		}
		dir = activity.getCacheDir();
		log += "\n  Context.getCacheDir() : " + dir.toString();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			File dirs[] = activity.getExternalMediaDirs();
			for (File f : dirs) {
				log += "\n  Context.getExternalMediaDirs() : " + f;
			}
		}
		// These directories may be null. String concatenation then prints "null" rather than
		// throwing.
		dir = activity.getExternalCacheDir();
		log += "\n  Context.getExternalCacheDir()  : " + dir;
		dir = activity.getExternalFilesDir(null);
		log += "\n  Context.getExternalFilesDir(null) : " + dir;
		dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		log += "\n  Context.getExternalFilesDir(DIRECTORY_PICTURES) : " + dir;
		dir = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM);
		log += "\n  Context.getExternalFilesDir(DIRECTORY_DCIM) : " + dir;

		log += "\n Environment Path Lists\n";
		boolean granted = false;
		// The whole storage section below depends on this single permission check.
		if (activity.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			granted = true;
		}

		if (granted == true) {
			log += "\n  READ_EXTERNAL_STORAGE : PERMISSION_GRANTED";
		} else {
			log += "\n  READ_EXTERNAL_STORAGE : PERMISSION_DEINED";
		}
		if (granted == true) {
			dir = Environment.getDownloadCacheDirectory();
			log += "\n Environment.getDownloadCacheDirectory() : " + dir.toString();
			String state = Environment.getExternalStorageState();
			log += "\n Environment.getExternalStorageState() : " + state.toString();
			dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			log += "\n Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : " + dir.toString();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				state = Environment.getExternalStorageState(dir);
				log += "\n Environment.getExternalStorageState(DIRECTORY_PICTURES) : " + state.toString();
			}
			if (dir.exists()) {
				File[] list = dir.listFiles();
				if (list != null) {
					for (File f : list) {
						log += "\n  " + f.getName();
					}
				}
			}
			dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			log += "\n Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) : " + dir.toString();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				state = Environment.getExternalStorageState(dir);
				log += "\n Environment.getExternalStorageState(DIRECTORY_DCIM) : " + state.toString();
			}
			// DCIM is listed two levels deep: each entry and, for directories, their direct
			// children.
			if (dir.exists()) {
				File[] list = dir.listFiles();
				if (list != null) {
					for (File f : list) {
						log += "\n  " + f.getName();
						if (f.isDirectory()) {
							File[] list2 = f.listFiles();
							if (list2 != null) {
								for (File f2 : list2) {
									log += "\n  " + f2.getName();
								}
							}
						}
					}
				}
			}
		}
		log += "\n PackageManager.getSystemAvailableFeatures()";
		PackageManager pm = activity.getPackageManager();
		FeatureInfo[] fis = pm.getSystemAvailableFeatures();
		for (FeatureInfo fi : fis) {
			// A feature entry with a null name describes the OpenGL ES version rather than a named
			// feature, so it goes to the else branch.
			if (fi.name != null && pm.hasSystemFeature(fi.name)) {
				if (fi.flags > 1) {
					log += "\n  Requested " + fi.name;
				} else {
					log += "\n  Not Requested " + fi.name;
				}
			} else {
				log += "\n  OpenGL ES : " + fi.reqGlEsVersion + "/" + fi.getGlEsVersion();
			}
		}
		ActivityManager actMan = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo cfgInfo = actMan.getDeviceConfigurationInfo();
		// The upper 16 bits hold the major version and the lower 16 bits the minor. Example:
		// 0x00030002 gives major 3 and minor 2, printed as "3.2".
		int major = (cfgInfo.reqGlEsVersion & 0xffff0000) >> 16;
		int minor = cfgInfo.reqGlEsVersion & 0x0000ffff;
		String glVer = major + "." + minor;
		log += "\n  OpenGL ES Version: " + glVer;

		log += "\n System.getenv()";
		// Dumps every environment variable and, below, every system property into the report.
		for (Map.Entry<String, String> entrySet : System.getenv().entrySet()) {
			log += "\n  " + entrySet.getKey() + " = " + entrySet.getValue();
		}

		log += "\n System.getProperties()";
		Properties properties = System.getProperties();
		for (String key : properties.stringPropertyNames()) {
			String val = properties.getProperty(key);
			log += "\n  " + key + " = " + val;
		}
		return log;
	}

	protected void logDeviceReport() {
		String buildLog = buildDeviceReport();
		// Splitting on newlines gives each line its own debug entry. Empty lines inside the report
		// become empty entries, while trailing empty strings are dropped by split.
		for (String line : buildLog.split("\n")) {
			log.debug("EmulatorDetector " + "logcat() line : " + line);
		}
	}
}
