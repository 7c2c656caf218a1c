package com.daldavel;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.daldavel.com2ushub.android.internal.CurrentUser;
import com.daldavel.com2ushub.android.key.AndroidFragment;
import com.daldavel.com2ushub.android.key.MainActivity;
import com.daldavel.com2ushub.android.key.MyFragmentPagerAdapter;
import com.daldavel.module.activeuser.AgreementStore;
import com.daldavel.module.push.ServerPush;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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

    // the app as its launcher starts it
    public static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static ViewPager pager(MainActivity activity) {
        return find(activity.getWindow().getDecorView(), ViewPager.class);
    }

    public static WebView tab(MainActivity activity, int index) {
        return ((AndroidFragment) ((MyFragmentPagerAdapter) pager(activity).getAdapter()).getFragment(index)).getWebView();
    }

    public static String loaded(WebView webView) {
        return Shadows.shadowOf(webView).getLastLoadedUrl();
    }

    // the current tab's page navigates to the url
    public static boolean play(MainActivity activity, String url) {
        return MainActivity.peppermintWebViewClient.shouldOverrideUrlLoading(tab(activity, pager(activity).getCurrentItem()), url);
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

    public static void waitForUrl(final WebView webView, final String url) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return url.equals(loaded(webView));
            }
        });
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
