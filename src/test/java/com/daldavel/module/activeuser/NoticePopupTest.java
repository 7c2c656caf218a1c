package com.daldavel.module.activeuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.daldavel.TestSupport;
import com.daldavel.com2ushub.android.key.R;
import com.daldavel.module.activeuser.ActiveUserData.ClientDialogInfo;
import com.daldavel.module.common.PackageNameProvider.ServerType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.GatewayStandIn;

// the gateway's notice shown by ActiveDialog at the end of ActiveUser's start
@RunWith(RobolectricTestRunner.class)
public class NoticePopupTest {
    /**
     * The same string is the notice's button url and the data of the expected ACTION_VIEW intent,
     * so the intent comparison in buttonActions only holds while they match.
     */
    private static final String URL = "http://app.studio.example/notice";

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that anything ActiveUserRun kept from an earlier test does not
        // carry into this one.
        ActiveUserRun.reset();
    }

    private static String text(Dialog dialog, int id) {
        // A missing view makes the cast call fail with a NullPointerException, not a clean
        // assertion, so an absent button is checked with findViewById alone.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog show(Activity activity, String notice) throws Exception {
        // Creates the dialog straight from the notice JSON without starting ActiveUser. Idling the
        // main looper lets posted work, such as the first countdown update, run before the caller
        // reads the views.
        Dialog dialog = new ActiveDialog(activity, new ClientDialogInfo(new JSONObject(notice)), null);
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void twoButtonsAndCountdownThenClose() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        GatewayStandIn.notice = new JSONObject("{title:'Maintenance', message:'Back at noon.', remainingTime:600,"
                + " buttons:[{button:'More', action:1, url:'" + URL + "'}, {button:'Close', action:3}]}");
        ActiveUserRun run = new ActiveUserRun();
        run.activeUser.start2(ServerType.STAGING_SERVER);
        // Agreeing to the terms lets the start go on to the notice; the dialog then appears off
        // the test thread, hence the wait.
        ActiveUserRun.redirect(run.nextScreen(), "agreement", "{\"terms\":1}");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Maintenance", text(dialog, R.id.auth_maintenance_dialog_title));
        assertEquals("Back at noon.", text(dialog, R.id.auth_maintenance_dialog_message));
        assertEquals("More", text(dialog, R.id.auth_maintenance_dialog_3button_1_left));
        assertEquals("Close", text(dialog, R.id.auth_maintenance_dialog_3button_2_center));
        assertNull(dialog.findViewById(R.id.auth_maintenance_dialog_3button_3_right));
        // 600 s reads 00:10:00; the pattern also takes 00:09:5x, since a second may pass between
        // showing and reading.
        assertTrue(text(dialog, R.id.auth_maintenance_dialog_timer).matches("00:(09:5\\d|10:00)"));
        // -1 means no result has been delivered yet.
        assertEquals(-1, run.result); // the popup waits for the user

        dialog.findViewById(R.id.auth_maintenance_dialog_3button_2_center).performClick();
        // The action 3 button ends the run with 0 and dismisses the dialog, but leaves the app's
        // activity open.
        assertEquals(0, run.awaitResult()); // PopupCallback CLOSE
        assertFalse(dialog.isShowing());
        assertFalse(run.activity.isFinishing());
    }

    @Test
    public void countdownFormat() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = show(activity, "{remainingTime:36005, buttons:[{button:'OK', action:3}]}");
        // 36005 s is 10 h 0 min 5 s; by the time it is read it can already be 10:00:04.
        assertTrue(text(dialog, R.id.auth_maintenance_dialog_timer).matches("10:00:0[45]")); // whole seconds left
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // After 61 s on the looper clock, 36005 − 61 = 35944 s = 9 h 59 min 4 s.
        assertEquals("09:59:04", text(dialog, R.id.auth_maintenance_dialog_timer));

        dialog = show(activity, "{buttons:[{button:'OK', action:3}]}"); // no remainingTime: no countdown
        // Without remainingTime the whole timer layout is hidden, not just emptied.
        assertEquals(View.GONE, dialog.findViewById(R.id.auth_maintenance_dialog_timer_layout).getVisibility());
    }

    @Test
    public void buttonActions() throws Exception {
        String notice = "{buttons:[{button:'More', action:1, url:'" + URL + "'}, {button:'Quit', action:2}, {button:'Settings', action:11}]}";
        int[] buttons = { R.id.auth_maintenance_dialog_3button_1_left, R.id.auth_maintenance_dialog_3button_2_center,
                R.id.auth_maintenance_dialog_3button_3_right };
        // Expected start per slot: action 1 views the url, action 2 starts nothing, action 11
        // opens the system settings.
        Intent[] started = { new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), null, new Intent(Settings.ACTION_SETTINGS) };
        for (int i = 0; i < buttons.length; i++) {
            // Each button finishes its activity, so every round needs a fresh one.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Dialog dialog = show(activity, notice);
            dialog.findViewById(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Flags are zeroed so only action and data are compared; String.valueOf lets the
            // "nothing started" case match as "null".
            assertEquals(String.valueOf(started[i]), String.valueOf(next == null ? null : next.setFlags(0)));
            assertTrue(activity.isFinishing());
            assertFalse(dialog.isShowing());
        }
    }
}
