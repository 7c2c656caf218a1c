package com.daldavel;

import android.webkit.CookieManager;

import com.daldavel.com2ushub.android.internal.CurrentUser;
import com.daldavel.com2ushub.android.key.MainActivity;
import com.daldavel.module.activeuser.AgreementStore;
import com.daldavel.module.push.ServerPush;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.Callable;

import standin.StandIns;

// shared by the tests: the stand-ins, a clean app state per test, and waiting on background work
public class TestSupport {
    // the app keeps its state in statics, which Robolectric keeps from one test to the next
    public static void reset() throws Exception {
        StandIns.start();
        MainActivity.init = false;
        setStatic(ServerPush.class, "instance", null);
        setStatic(CurrentUser.class, "currentUser", null);
        setStatic(CurrentUser.class, "mCurrentUserLoginStateChanged", null);
        ((Properties) getStatic(AgreementStore.class, "properties")).clear();
        setStatic(AgreementStore.class, "loaded", false);
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    // runs the main looper until the condition holds (background threads post to it)
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
