/*
 * Each test resets the shared statics, starts MainActivity in Robolectric and feeds URLs to the
 * app's static web view client through play. It then checks what the tabs loaded, which activity
 * started, and the toasts, dialogs, title and CurrentUser state that followed. Results that arrive
 * through the main looper are awaited with the waitFor helpers instead of being asserted at once.
 */
package com.daldavel.com2ushub.android.key;

import static com.daldavel.TestSupport.find;
import static com.daldavel.TestSupport.loaded;
import static com.daldavel.TestSupport.pager;
import static com.daldavel.TestSupport.play;
import static com.daldavel.TestSupport.startApp;
import static com.daldavel.TestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daldavel.TestSupport;
import com.daldavel.com2ushub.android.constant.AppConstant;
import com.daldavel.com2ushub.android.internal.CurrentUser;
import com.daldavel.com2ushub.android.ui.PagerSlidingTabStrip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

// the app's start, its links, view controls and login, played as the tabs' pages navigate
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String WEB = AppConstant.PEPPERMINT_APP_WEB_BASE_URL;

    @Before
    public void setUp() throws Exception {
        // Statics survive from one test to the next in the same process, so every test starts from
        // reset.
        TestSupport.reset();
    }

    /**
     * Takes the oldest started activity off the queue, or returns null when none is left; each
     * call consumes one.
     */
    private static Intent nextStarted(MainActivity app) {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startsFourTabsTheFirstOnTheWelcomePage() {
        MainActivity app = startApp();
        // With no login cookie, the first tab opens the welcome page, and each other tab opens its
        // own page.
        assertEquals(WEB + "auth/welcome_hive", loaded(tab(app, 0)));
        assertEquals(WEB + "message", loaded(tab(app, 1)));
        assertEquals(WEB + "friends", loaded(tab(app, 2)));
        assertEquals(WEB + "game", loaded(tab(app, 3)));

        PagerSlidingTabStrip strip = find(app.getWindow().getDecorView(), PagerSlidingTabStrip.class);
        // Clicking the third tab moves the pager, and the pager's listener then swaps the icons.
        strip.getChildAt(2).performClick();
        assertEquals(2, pager(app).getCurrentItem());
        // Index 1 of getCompoundDrawables is the top drawable: tab 2 shows its selected icon and
        // tab 0 its plain one.
        assertEquals(R.drawable.tabbar_friends_selected, shadowOf(((TextView) strip.getChildAt(2)).getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(R.drawable.tabbar_feed, shadowOf(((TextView) strip.getChildAt(0)).getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void startsOnTheAuthPageWithThePeppermintCookie() {
        CookieManager.getInstance().setCookie(WEB, "peppermint=alice-session");
        // The cookie is set before the start, so the first tab opens auth instead of the welcome
        // page.
        assertEquals(WEB + "auth", loaded(tab(startApp(), 0)));
    }

    @Test
    public void linksOpenSubPagesTheBrowserOrOtherApps() {
        MainActivity app = startApp();
        // A page outside the tabs returns true and starts SubPageActivity, with the full URL in
        // its url extra.
        assertTrue(play(app, WEB + "post/12"));
        Intent subPage = nextStarted(app);
        assertEquals(SubPageActivity.class.getName(), subPage.getComponent().getClassName());
        assertEquals(WEB + "post/12", subPage.getStringExtra("url"));

        // The _target=self page and the message tab page both load in place, and neither starts an
        // activity, as the null check below shows.
        play(app, WEB + "post/12?_target=self");
        assertEquals(WEB + "post/12?_target=self", loaded(tab(app, 0)));
        play(app, WEB + "message");
        assertEquals(WEB + "message", loaded(tab(app, 0)));
        assertNull(nextStarted(app));

        // The download link starts an activity for its url parameter, not for the link itself.
        play(app, WEB + "link/download?url=http://dl.example/hub.apk");
        assertEquals("http://dl.example/hub.apk", nextStarted(app).getDataString());
        play(app, AppConstant.PEPPERMINT_APP_TERMS_WEB_BASE_URL + "privacy");
        assertEquals(AppConstant.PEPPERMINT_APP_TERMS_WEB_BASE_URL + "privacy", nextStarted(app).getDataString());
        // A URL with another scheme becomes an ACTION_VIEW intent.
        play(app, "market://details?id=x");
        assertEquals(Intent.ACTION_VIEW, nextStarted(app).getAction());

        // about:blank counts as handled, yet nothing is started.
        assertTrue(play(app, "about:blank"));
        assertNull(nextStarted(app));
        // checkActivities(true) makes an unresolvable intent fail to start, and the app answers
        // the unknown scheme with the not-installed toast.
        shadowOf(app.getApplication()).checkActivities(true);
        play(app, "hubgame://start");
        assertEquals(app.getString(R.string.NOT_INSTALLED), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFinishedPageSetsItsTitleButNotItsAddress() {
        MainActivity app = startApp();
        // A plain page title becomes the activity title.
        MainActivity.peppermintWebViewClient.onPageFinished(titled(app, "Notice"), WEB + "notice");
        assertEquals("Notice", app.getTitle().toString());
        // A title that reads like the page's address leaves the earlier title in place.
        MainActivity.peppermintWebViewClient.onPageFinished(titled(app, "app.studio.example/feed#"), WEB + "feed#");
        assertEquals("Notice", app.getTitle().toString());
    }

    private static WebView titled(MainActivity app, final String title) {
        // The anonymous WebView always reports the fixed title, so onPageFinished sees exactly
        // that text.
        WebView view = new WebView(app) {
            @Override
            public String getTitle() {
                return title;
            }
        };
        view.setTag(0);
        return view;
    }

    @Test
    public void viewControls() throws Exception {
        MainActivity app = startApp();
        // The path gives the toast text and then a number.
        play(app, "c2shubapp://toast/Hello/0");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());

        // The path gives callback id 7 and a percent-encoded JSON array of items, whose second
        // item is Delete, as the next assertion reads.
        play(app, "c2shubapp://selection/7/%5B%22Edit%22%2C%22Delete%22%5D");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete", shadowOf(dialog).getItems()[1]);
        shadowOf(dialog).clickOnItem(1);
        // Picking item 1 answers the page through a javascript: URL that calls callback 7 with
        // [1].
        TestSupport.waitForUrl(tab(app, 0), "javascript:HubJS.APMT._callbackExe(7,[1])");
        play(app, "c2shubapp://selection/8/%5B%22Edit%22%5D");
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Cancelling the dialog answers callback 8 with [-1].
        TestSupport.waitForUrl(tab(app, 0), "javascript:HubJS.APMT._callbackExe(8,[-1])");

        play(app, "c2shubapp://close");
        // close sends the tab to the feed page, and closeWelcomeHive sends it to auth.
        TestSupport.waitForUrl(tab(app, 0), WEB + "feed");
        play(app, "c2shubapp://closeWelcomeHive");
        TestSupport.waitForUrl(tab(app, 0), WEB + "auth");
        play(app, "c2shubapp://closeConvertedToHive");
        assertTrue(CurrentUser.getInstance().isHiveMember());
        play(app, "c2shubapp://closeEditAccountOnSuccess");
        TestSupport.waitForToast(app.getString(R.string.EDIT_COMPLETE_TOAST));
        play(app, "c2shubapp://pullToRefresh/end");
        // resultcode/16 is handled and sets the activity's result code to 16.
        assertTrue(play(app, "c2shubapp://resultcode/16"));
        assertEquals(16, shadowOf(app).getResultCode());
    }

    @Test
    public void loginReloadsTheTabsAndLogoutShowsTheWelcomePage() {
        MainActivity app = startApp();
        CookieManager.getInstance().setCookie(WEB, "peppermint=alice-session");
        // redirect_uri is percent-encoded: game%3Fnew%3D1 arrives as game?new=1, which the tab
        // loads, and isHiveMember=true sets the member flag.
        play(app, "c2shub://login?redirect_uri=" + WEB + "game%3Fnew%3D1&isHiveMember=true");
        assertEquals(WEB + "game?new=1", loaded(tab(app, 0)));
        assertTrue(CurrentUser.getInstance().isLogin());
        assertTrue(CurrentUser.getInstance().isHiveMember());
        // Without a redirect_uri, login loads defaultURI and clears the member flag.
        play(app, "c2shub://login");
        assertEquals(MainActivity.defaultURI, loaded(tab(app, 0)));
        assertFalse(CurrentUser.getInstance().isHiveMember());

        // The cookies are removed first, so logout lands on the welcome page, as on a first start.
        CookieManager.getInstance().removeAllCookies(null);
        play(app, "c2shub://logout");
        assertFalse(CurrentUser.getInstance().isLogin());
        assertEquals(WEB + "auth/welcome_hive", loaded(tab(app, 0)));
    }

    @Test
    public void aSubPageLoadsLinksInPlaceAndItsResult16RefreshesTheOpener() throws Exception {
        final MainActivity app = startApp();
        play(app, WEB + "post/12");
        Intent intent = nextStarted(app);
        // The sub-page is built from the intent that was started, so it receives the url extra.
        SubPageActivity subPage = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        WebView page = find(subPage.getWindow().getDecorView(), WebView.class);
        assertEquals(WEB + "post/12", loaded(page));
        WebViewClient client = shadowOf(page).getWebViewClient();

        // Inside a sub-page, a link loads in place and starts nothing.
        client.shouldOverrideUrlLoading(page, WEB + "post/13");
        assertEquals(WEB + "post/13", loaded(page));
        assertNull(shadowOf(subPage).getNextStartedActivity());

        // resultcode/16 finishes the sub-page, and the test then hands its result to the opener by
        // hand.
        client.shouldOverrideUrlLoading(page, "c2shubapp://resultcode/16");
        assertTrue(subPage.isFinishing());
        shadowOf(app).receiveResult(intent, shadowOf(subPage).getResultCode(), null);
        // The opener reloads tab 0 once, later on the main looper, so the test waits for it.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(tab(app, 0)).getReloadInvocations() == 1;
            }
        });
    }
}
