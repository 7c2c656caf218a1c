/*
 * Runs as a single JUnit test that drives the app and prints a transcript instead of making
 * assertions. start resets the shared state and sets the optional session cookie before the app
 * starts, so the first page reflects it. It then sets the device and the sign-in result and
 * records each tab's first URL. Every played URL, and the search, is followed by report, which
 * prints only what differs from the values it last kept in this object's fields.
 */
package com.daldavel.com2ushub.android.key;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.daldavel.TestSupport;
import com.daldavel.peppermint.PeppermintURL;
import com.weibo.sdk.android.sso.SsoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TreeSet;

/**
 * The start command (README): the app started in its host, Robolectric, with the stand-ins running and stubs/hosts
 * in force, on a device with contacts, a phone number, an app to share with and a Weibo sign-in. It prints the tabs and the URL each loaded, then plays each URL of -Dplay (space separated) as the
 * current tab's page would navigate, printing what followed; -Dpeppermint=SESSION logs in with that session
 * cookie first, -Dsearch=WORD types into the user search. Run by name: mvn -q test -Dtest=HubStart -Dplay=...
 */
@RunWith(RobolectricTestRunner.class)
public class HubStart {
    private MainActivity activity;
    /**
     * Holds the last URL printed for each of the four tabs.
     */
    private String[] pages = new String[4];
    /**
     * Holds the toast count already seen; a higher count means at least one new toast.
     */
    private int toasts = 0;
    /**
     * Holds the last dialog printed; dialogs are compared by identity.
     */
    private AlertDialog dialog = null;
    private CharSequence title;
    /**
     * Starts empty, so the first non-empty text of the watched TextView is printed once.
     */
    private String user = "";

    @Test
    public void start() throws Exception {
        TestSupport.reset();
        String session = System.getProperty("peppermint");
        if (session != null) {
            // The cookie is set before startApp, so the first load already sees the session.
            CookieManager.getInstance().setCookie(PeppermintURL.PEPPERMINT_COOKIE_URL, "peppermint=" + session);
        }
        activity = TestSupport.startApp();
        // Runs after startApp, because device needs the activity as its context.
        TestSupport.device(activity);
        Bundle weibo = new Bundle();
        weibo.putString("access_token", "mei-token");
        weibo.putString("expires_in", "3600");
        weibo.putString("uid", "5001");
        // SsoHandler is given this bundle before any URL is played.
        SsoHandler.setSignIn(weibo);
        title = activity.getTitle();
        MyFragmentPagerAdapter adapter = (MyFragmentPagerAdapter) TestSupport.pager(activity).getAdapter();
        System.out.println("Hub started");
        for (int i = 0; i < 4; i++) {
            pages[i] = TestSupport.loaded(TestSupport.tab(activity, i));
            System.out.println("tab " + i + " " + adapter.getPageTitle(i) + ": " + pages[i]);
        }
        String play = System.getProperty("play", "").trim();
        // An empty property plays nothing; the " +" pattern splits on runs of spaces, so two URLs
        // separated by three spaces give two entries.
        for (String url : play.isEmpty() ? new String[0] : play.split(" +")) {
            System.out.println("> " + url);
            TestSupport.play(activity, url);
            report();
        }
        String word = System.getProperty("search");
        if (word != null) {
            System.out.println("> search " + word);
            SearchView searchView = TestSupport.find(activity.getWindow().getDecorView(), SearchView.class);
            // false fills the query without submitting it, so only the suggestions follow.
            searchView.setQuery(word, false);
            report();
            AutoCompleteTextView query = TestSupport.find(searchView, AutoCompleteTextView.class);
            // The cursor is null when no suggestions arrived, and the loop stops at the first
            // position moveToPosition rejects; column 0 is skipped and columns 1 to 3 are printed.
            Cursor rows = ((CursorAdapter) query.getAdapter()).getCursor();
            for (int i = 0; rows != null && rows.moveToPosition(i); i++) {
                System.out.println("  suggestion: Id " + rows.getString(1) + ", Uid " + rows.getString(2) + ", FriendStatus " + rows.getString(3));
            }
        }
    }

    // lets background work end, then prints what changed
    private void report() throws Exception {
        // Ten rounds of idling and a 150 ms sleep give background work about 1.5 s of real time,
        // running posted results in between.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(150);
        }
        for (int i = 0; i < 4; i++) {
            WebView tab = TestSupport.tab(activity, i);
            // String.valueOf turns a null URL into "null", so a tab that never loaded compares
            // without throwing.
            if (!String.valueOf(TestSupport.loaded(tab)).equals(String.valueOf(pages[i]))) {
                pages[i] = TestSupport.loaded(tab);
                System.out.println("  tab " + i + " loads " + pages[i]);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Takes every activity started since the last report off the queue, so each one is printed
        // once.
        while ((intent = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("  starts activity " + describe(intent));
        }
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            System.out.println("  starts service " + describe(intent));
        }
        // Only the latest toast's text is printed, even if several toasts appeared since the last
        // report.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        if (latest != null && latest != dialog) {
            dialog = latest;
            System.out.println("  dialog: " + Arrays.toString(Shadows.shadowOf(latest).getItems()));
        }
        if (!activity.getTitle().equals(title)) {
            title = activity.getTitle();
            System.out.println("  title: " + title);
        }
        // Watches the first TextView under the decor view, depth first, and prints its text
        // whenever it changes.
        String shown = TestSupport.find(activity.getWindow().getDecorView(), TextView.class).getText().toString();
        if (!shown.equals(user)) {
            user = shown;
            System.out.println("  user: " + user);
        }
    }

    /**
     * Builds the action, the component's short class name, the data and the extras sorted by key;
     * an Intent extra is described the same way and put in parentheses.
     */
    private static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder();
        sb.append(intent.getAction() != null ? intent.getAction() : "");
        if (intent.getComponent() != null) {
            sb.append(' ').append(intent.getComponent().getShortClassName());
        }
        if (intent.getData() != null) {
            sb.append(' ').append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The TreeSet orders the keys, so the same intent prints the same way on every run.
            for (String key : new TreeSet<String>(extras.keySet())) {
                Object value = extras.get(key);
                sb.append(" [").append(key).append('=')
                        .append(value instanceof Intent ? "(" + describe((Intent) value) + ")" : value).append(']');
            }
        }
        return sb.toString();
    }
}
