package com.daldavel.module.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.FeatureInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

// the emulator and root checks, the module's logger (the TLS socket factory: TlsSocketFactoryTest)
@RunWith(RobolectricTestRunner.class)
public class EmulatorTest {
    // a device whose external storage is unmounted: the app's folders on it are none
    public static class NoExternalStorage extends Activity {
        @Override
        public File getExternalCacheDir() {
            return null;
        }

        @Override
        public File getExternalFilesDir(String type) {
            return null;
        }
    }

    @Test
    public void emulatorDetector() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).addSystemAvailableFeature(new FeatureInfo()); // a device lists some
        EmulatorDetector detector = new EmulatorDetector(activity);
        // Robolectric's Build ("robolectric" throughout) is no known emulator; one of the unknown checks hits
        EmulatorDetector.DetectionResult result = detector.detect();
        assertEquals("Unknown", result.getName());
        assertEquals(1, result.getScore());
        assertTrue(detector.buildDeviceReport().contains("Build.MODEL: robolectric"));
        // no external storage: its folders are none, and the report says so
        detector = new EmulatorDetector(Robolectric.buildActivity(NoExternalStorage.class).setup().get());
        assertTrue(detector.buildDeviceReport().contains("Context.getExternalCacheDir()  : null"));

        // The same detector is reused: detect() reads Build on each call, so the new product and
        // model count.
        ShadowBuild.setProduct("sdk_gphone_x86");
        ShadowBuild.setModel("Android SDK built for x86");
        result = detector.detect();
        assertEquals("DefaultAndroid", result.getName());
        assertEquals(10, result.getScore());
    }

    @Test
    public void rootedWhenSuRuns() {
        // the Android su paths are not on this host; an su on its PATH runs, as on a rooted device
        boolean su = false;
        // The expected answer comes from this host: true if any PATH folder holds an executable
        // su.
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            su |= new File(dir, "su").canExecute();
        }
        assertEquals(su, RootDetector.isRooted());
    }

    @Test
    public void loggerEnabledAndLocked() {
        Logger logger = LoggerFactory.getLogger("EmulatorTest");
        // This message never shows up later, since only the two below are counted after enabling.
        logger.log("unseen"); // disabled by default
        // An unknown tag among the others does not stop the known one being enabled.
        LoggerFactory.setEnabled(true, "EmulatorTest", "NoSuchLogger");
        logger.log("seen");
        logger.error("failed");
        assertEquals(2, ShadowLog.getLogsForTag("EmulatorTest").size());
        assertEquals("seen", ShadowLog.getLogsForTag("EmulatorTest").get(0).msg);
        // error writes at WARN level, not ERROR.
        assertEquals(android.util.Log.WARN, ShadowLog.getLogsForTag("EmulatorTest").get(1).type);

        logger.setLocked(true);
        // This is ignored while locked, so the logger stays enabled.
        LoggerFactory.setEnabled(false, "EmulatorTest");
        assertTrue(logger.isEnabled());
        assertSame(logger, LoggerFactory.getLogger("EmulatorTest")); // one logger per tag, unlocked again
        LoggerFactory.setEnabled(false, "EmulatorTest");
        assertFalse(logger.isEnabled());
    }
}
