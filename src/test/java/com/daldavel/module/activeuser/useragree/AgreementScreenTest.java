/*
 * Tests AgreementUIActivity opened the way UserAgreeManager.show opens it for agreement version 3.
 * Every result the manager reports is collected in results. The tests cover three cases: the
 * agreement_ex answer that loads a second page and stores the answers, the page-load timeout that
 * either gives up with 1000 or falls back to a bundled asset page, and the back key that must be
 * pressed twice within a window. setUp resets ActiveUserRun and re-inits the manager's singleton
 * with a new listener before each test, so results from another test are not seen.
 */
package com.daldavel.module.activeuser.useragree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.daldavel.TestSupport;
import com.daldavel.module.activeuser.ActiveUserConfig;
import com.daldavel.module.activeuser.ActiveUserConfig.ConfigKey;
import com.daldavel.module.activeuser.ActiveUserRun;
import com.daldavel.module.activeuser.AgreementStore;
import com.daldavel.module.activeuser.ServerResponse;
import com.daldavel.module.emulator.LoggerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.GatewayStandIn;

// the agreement screen's rules: the agreement_ex page, the page's timeout, the back key
@RunWith(RobolectricTestRunner.class)
public class AgreementScreenTest {
    /**
     * Passed as the screen's "url" extra and as the url given to onPageStarted to start the
     * timeout.
     */
    private static final String PAGE = "http://test.activeuser.daldavel.net/agreement.html";
    private ActiveUserRun run;
    /**
     * Results in the order the listener got them; empty means the agreement is still unanswered.
     */
    private final List<Integer> results = new ArrayList<Integer>();

    @Before
    public void setUp() throws Exception {
        ActiveUserRun.reset();
        run = new ActiveUserRun();
        // The singleton is bound to run.activity, which is the activity the back-key test expects
        // to finish when the screen is left unanswered.
        UserAgreeManager.getInstance().init(run.activity, new UserAgreeListener() {
            @Override
            public void onUserAgreeResult(int result) {
                results.add(result);
            }
        }, LoggerFactory.getLogger("ActiveUser"));
    }

    // the screen as UserAgreeManager.show opens it for version 3
    private ActivityController<AgreementUIActivity> screen(String exUrl) {
        Intent intent = new Intent(run.activity, AgreementUIActivity.class)
                .putExtra("url", PAGE).putExtra("agreement_version", 3).putExtra("agreement_ex_url", exUrl);
        ActivityController<AgreementUIActivity> screen = Robolectric.buildActivity(AgreementUIActivity.class, intent).setup();
        // Two seconds of looper time let the screen's delayed start-up work run before the test
        // acts on it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return screen;
    }

    private static WebView page(AgreementUIActivity screen) {
        return TestSupport.find(screen.getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void agreementExPage() throws Exception {
        // The agreement_ex answer sends agreement_result to this gateway url.
        ServerResponse.serverUrl = "http://test.activeuser.daldavel.net/gateway.php"; // as the staging start sets it
        String smsPage = "http://test.activeuser.daldavel.net/sms.html";
        AgreementUIActivity screen = screen(smsPage).get();
        // With an agreement_ex url present, agreeing to the terms loads that page and reports
        // nothing yet.
        ActiveUserRun.redirect(screen, "agreement", "{\"terms\":1}");
        assertEquals(smsPage, shadowOf(page(screen)).getLastLoadedUrl());
        assertTrue(results.isEmpty());

        // The ex answer stores sms=1 and version 3, then reports 1000.
        ActiveUserRun.redirect(screen, "agreement_ex", "{\"sms\":1}");
        assertEquals("1", AgreementStore.get("agreement_sms_property"));
        assertEquals("3", AgreementStore.get("agreement_version"));
        assertEquals(Arrays.asList(1000), results);
        // The gateway call is asynchronous, so the test waits for the command to arrive.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GatewayStandIn.COMMANDS.contains("agreement_result");
            }
        });
    }

    @Test
    public void pageTimeout() throws Exception {
        // no local page: after 10 s of loading the screen gives way as agreed
        AgreementUIActivity screen = screen(null).get();
        // Robolectric's WebView loads nothing, so the load start is signalled by hand to arm the
        // timeout.
        shadowOf(page(screen)).getWebViewClient().onPageStarted(page(screen), PAGE, null);
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertTrue(results.isEmpty());
        // Nothing after 9 s, a result by 12 s in total: the timeout falls in between.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(1000), results);
        assertTrue(screen.isFinishing());

        // a local page of this version: it is loaded instead
        ActiveUserConfig.set(ConfigKey.LOCAL_AGREEMENT_FILENAME, "agreement.html");
        // The stored local version matches the screen's version 3, so the timeout loads the asset
        // page and adds no result.
        ActiveUserConfig.set(ConfigKey.LOCAL_AGREEMENT_VERSION, "3");
        screen = screen(null).get();
        shadowOf(page(screen)).getWebViewClient().onPageStarted(page(screen), PAGE, null);
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        assertEquals("file:///android_asset/agreement.html", shadowOf(page(screen)).getLastLoadedUrl());
        assertEquals(1, results.size());
        assertFalse(screen.isFinishing());

        // a screen left while its page loads: its timeout doesn't follow it (the local page stays unloaded)
        ActivityController<AgreementUIActivity> left = screen(null);
        shadowOf(page(left.get())).getWebViewClient().onPageStarted(page(left.get()), PAGE, null);
        // Destroying the screen before its timeout fires means its page is never swapped for the
        // local one.
        left.destroy();
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        assertEquals(PAGE, shadowOf(page(left.get())).getLastLoadedUrl());
    }

    @Test
    public void backTwiceWithinTimeoutLeavesUnanswered() throws Exception {
        ActivityController<AgreementUIActivity> controller = screen(null);
        AgreementUIActivity screen = controller.get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press the back button once more to exit.", ShadowToast.getTextOfLatestToast());
        // Three seconds outlast the back-key window, so the next press counts as a first press
        // again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // past the timeout: the next back only warns again
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(screen.isFinishing());

        // This press follows the previous one with no time passing, so the pair falls within the
        // window and the screen finishes.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertTrue(results.isEmpty());
        // Leaving the screen with no answer also finishes the app's activity.
        controller.destroy(); // left pending: the app's activity goes too
        assertTrue(run.activity.isFinishing());
    }
}
