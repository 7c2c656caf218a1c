/*
 * The tests call reset first, then startApp, then device, because device needs a live context.
 * reset puts the app's statics back by reflection. device sets up the shadowed services and a
 * contacts provider. find, pager and tab walk the view tree down to a tab's WebView. play hands a
 * URL to the activity's static web view client. waitFor and its two variants run the main looper
 * until a condition holds or fifteen seconds pass.
 */
package com.daldavel;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import standin.StandIns;

// shared by the tests: the stand-ins, a clean app state per test, and waiting on background work
public class TestSupport {
    // the app keeps its state in statics, which Robolectric keeps from one test to the next
    public static void reset() throws Exception {
        StandIns.start();
        // Each line puts back one static that outlives a test; a field name that does not match
        // its declaration makes getDeclaredField throw NoSuchFieldException.
        MainActivity.init = false;
        setStatic(ServerPush.class, "instance", null);
        setStatic(CurrentUser.class, "currentUser", null);
        setStatic(CurrentUser.class, "mCurrentUserLoginStateChanged", null);
        ((Properties) getStatic(AgreementStore.class, "properties")).clear();
        setStatic(AgreementStore.class, "loaded", false);
        // A null callback asks for no completion notice; with no cookies, the next start sees no
        // login cookie.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * setAccessible lets this reach private fields, and null as the target selects the static
     * field itself.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Reads a static field the same way; the caller casts the result.
     */
    public static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    // what a device gives the app: mounted storage, its contacts, an app to share with, its phone number
    public static void device(Context context) {
        // Reports external storage as mounted, so code that checks the storage state finds it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers Contacts below under the contacts authority, so contact queries made through
        // the resolver reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.chat";
        target.activityInfo.name = "Share";
        // Adds one ACTION_SEND target for any MIME type, so a share intent resolves to an app.
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), target);
        // Grants the phone-state and contacts permissions, so the code that reads them does not
        // fail a permission check.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        // Gives the telephony service a line-1 number to return.
        Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
    }

    // the device's contacts: phone numbers, and each contact's e-mails
    public static class Contacts extends ContentProvider {
        /**
         * Chooses a cursor by URI: the phone URI gives two numbers, the second holding both quote
         * characters; the contacts URI gives ids 1 and 2; every other URI is answered as an e-mail
         * query for one contact.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
                phones.addRow(new Object[] { "010-1234" });
                phones.addRow(new Object[] { "a'b\"c" });
                return phones;
            }
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID });
                contacts.addRow(new Object[] { "1" });
                contacts.addRow(new Object[] { "2" });
                return contacts;
            }
            MatrixCursor emails = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Email.DATA });
            // The address depends only on whether the selection ends in 1, so contact 1 and
            // contact 2 get different e-mails; the selection must not be null.
            emails.addRow(new Object[] { selection.endsWith("1") ? "ann@example.org" : "bo@example.org" });
            return emails;
        }

        /**
         * The remaining methods exist only to satisfy ContentProvider; writes change nothing and
         * report zero rows.
         */
        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // the app as its launcher starts it
    public static MainActivity startApp() {
        // setup takes the activity through create, start, resume and a visible window; idling the
        // main looper then runs the work those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Searches depth first in child order: the view itself if it matches, otherwise the first
     * match in its subtree, otherwise null.
     */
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
        // The adapter's fragment at the given index holds that tab's WebView; the index must be
        // below the page count.
        return ((AndroidFragment) ((MyFragmentPagerAdapter) pager(activity).getAdapter()).getFragment(index)).getWebView();
    }

    public static String loaded(WebView webView) {
        // Returns the last URL the Robolectric shadow recorded as loaded, or null if the view has
        // loaded nothing.
        return Shadows.shadowOf(webView).getLastLoadedUrl();
    }

    // the page each tab showed when it last played a url
    private static final Map<WebView, String> PAGES = new WeakHashMap<WebView, String>();

    // the current tab's page navigates to the url; on a device a javascript: answer runs inside the page, which
    // stays the WebView's URL, where Robolectric's WebView takes the answer for its URL
    public static boolean play(MainActivity activity, String url) {
        WebView page = tab(activity, pager(activity).getCurrentItem());
        // Example: a tab showing feed receives a javascript: answer; on the next play, feed is
        // pushed back into history, so the page's URL reads feed again.
        if (String.valueOf(page.getUrl()).startsWith("javascript:") && PAGES.containsKey(page)) {
            Shadows.shadowOf(page).pushEntryToHistory(PAGES.get(page));
        }
        // Stores the URL from before this navigation; the weak keys let a discarded WebView drop
        // out of the map.
        PAGES.put(page, page.getUrl());
        // Calls the activity's static client directly, as the WebView would; true means the client
        // handled the URL itself.
        return MainActivity.peppermintWebViewClient.shouldOverrideUrlLoading(page, url);
    }

    // runs the main looper until the condition holds (background threads post to it)
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Uses fifteen seconds of real time, since background threads run on the real clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Idling runs the results that background threads posted, and the 20 ms sleep gives
            // those threads time to make progress.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A final idle runs whatever was posted along with the step that made the condition true.
        ShadowLooper.idleMainLooper();
    }

    public static void waitForUrl(final WebView webView, final String url) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The expected URL goes on the left of equals, so a null loaded URL just keeps the
                // wait going.
                return url.equals(loaded(webView));
            }
        });
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, so an earlier toast with the expected text
                // does not count.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
