package com.daldavel.module.activeuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.daldavel.TestSupport;
import com.daldavel.module.activeuser.useragree.AgreementUIActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.GatewayStandIn;

// ActiveUser on an activity in Robolectric, which has no user and runs no started activity by itself:
// builds the screens the flow starts and plays the user's part on them
public class ActiveUserRun {
    /**
     * setup() takes the activity through its start so it is resumed before ActiveUser gets it.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final ActiveUser activeUser = new ActiveUser(activity);
    /**
     * -1 means no result yet. awaitResult waits for any other value, so a notifier code of -1
     * could never be seen. It is volatile so the polling thread sees a write made on another
     * thread.
     */
    public volatile int result = -1;

    public ActiveUserRun() {
        activeUser.setActiveUserNotifier(new ActiveUserNotifier() {
            @Override
            public void onActiveUserResult(int code) {
                result = code;
            }
        });
    }

    // a clean app and a gateway stand-in that asks for agreement to version 3 and holds no notice
    public static void reset() throws Exception {
        TestSupport.reset();
        GatewayStandIn.agreementVersion = 3;
        GatewayStandIn.notice = null;
        GatewayStandIn.COMMANDS.clear();
        ActiveUserConfig.set(ActiveUserConfig.ConfigKey.LOCAL_AGREEMENT_FILENAME, null);
        ActiveUserConfig.set(ActiveUserConfig.ConfigKey.LOCAL_AGREEMENT_VERSION, null);
    }

    // the next AgreementUIActivity the flow starts, built from its intent, its opening animation run
    public AgreementUIActivity nextScreen() throws Exception {
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so started activities of
                // other classes are dropped while waiting.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null && new ComponentName(activity, AgreementUIActivity.class).equals(next[0].getComponent());
            }
        });
        AgreementUIActivity screen = Robolectric.buildActivity(AgreementUIActivity.class, next[0]).setup().get();
        // Runs two seconds of main-looper time so the opening animation finishes before the screen
        // is used.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return screen;
    }

    // the agreement page's answer: it navigates to c2s://activeuser?NAME=BASE64(json)
    public static String redirect(Activity screen, String name, String json) {
        // NO_WRAP keeps the Base64 on one line, so the URL holds no newline.
        String url = "c2s://activeuser?" + name + "=" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        WebView page = TestSupport.find(screen.getWindow().getDecorView(), WebView.class);
        // Robolectric's WebView loads no page, so the URL is handed straight to the screen's
        // WebViewClient.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return url;
    }

    // the notifier's result once the flow has ended
    public int awaitResult() throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result != -1;
            }
        });
        return result;
    }
}
