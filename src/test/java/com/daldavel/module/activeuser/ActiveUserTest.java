/*
 * Runs ActiveUser.start2 through ActiveUserRun and checks what each start leaves behind: the
 * screens it starts, the notifier result, the values in AgreementStore, the device id, and what
 * GatewayStandIn recorded for the device. setUp resets the app and the gateway before every test,
 * so each test begins with no stored agreement and a gateway that asks for version 3. Tests that
 * want to skip the permission screen grant READ_PHONE_STATE first. The agree and startSkipped
 * helpers both require result 0: agree after a screen was shown, and startSkipped with none
 * started.
 */
package com.daldavel.module.activeuser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldavel.TestSupport;
import com.daldavel.com2ushub.android.key.R;
import com.daldavel.module.activeuser.permission.PermissionChecker;
import com.daldavel.module.activeuser.permission.PermissionLayout;
import com.daldavel.module.activeuser.useragree.AgreementUIActivity;
import com.daldavel.module.common.PackageNameProvider.ServerType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.GatewayStandIn;

// ActiveUser's start as the module example runs it, against the gateway stand-in
@RunWith(RobolectricTestRunner.class)
public class ActiveUserTest {
    @Before
    public void setUp() throws Exception {
        ActiveUserRun.reset();
    }

    private static void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Each start gets a new ActiveUserRun, with its own activity and notifier, so results from one
     * start never carry over to the next.
     */
    private static ActiveUserRun start() {
        ActiveUserRun run = new ActiveUserRun();
        run.activeUser.start2(ServerType.STAGING_SERVER);
        return run;
    }

    // the agreement screen the start shows, agreed to
    private static AgreementUIActivity agree(ActiveUserRun run) throws Exception {
        AgreementUIActivity screen = run.nextScreen();
        // After the agreement answer, the flow must end with result 0.
        ActiveUserRun.redirect(screen, "agreement", "{\"terms\":1}");
        assertEquals(0, run.awaitResult());
        return screen;
    }

    // a start that ends without showing a screen
    private static void startSkipped() throws Exception {
        ActiveUserRun run = start();
        assertEquals(0, run.awaitResult());
        // A skipped start ends without queuing any activity.
        assertNull(shadowOf(run.activity).getNextStartedActivity());
    }

    /**
     * Reads the stored JSON of agreed versions keyed by country; for {"US":{"version":3}} with
     * "US" it returns 3.
     */
    private static int agreedVersion(String country) throws Exception {
        return new JSONObject(AgreementStore.get("agreement_country_version_with_vid")).getJSONObject(country).getInt("version");
    }

    /**
     * Looks up the gateway's record for the device id this app stored.
     */
    private static GatewayStandIn.Device device() {
        return GatewayStandIn.DEVICES.get(AgreementStore.get("device_id"));
    }

    @Test
    public void agreementShownOnFirstStartThenSkipped() throws Exception {
        grantPhoneState();
        ActiveUserRun first = start();
        AgreementUIActivity screen = agree(first);
        assertEquals(GatewayStandIn.contentUrl, screen.getIntent().getStringExtra("url"));
        assertTrue(screen.isFinishing());
        assertEquals("3", AgreementStore.get("agreement_version"));
        assertEquals(3, agreedVersion("US"));
        String did = ActiveUser.getDid();
        assertNotNull(did);
        // The agreement log reaches the gateway after the result, so the test polls until the
        // device shows version 3.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device().agreedVersion == 3; // the agreement log
            }
        });
        assertTrue(device().downloaded);

        // A second start with the same version is skipped and keeps the same device id.
        startSkipped();
        assertEquals(did, ActiveUser.getDid());
    }

    @Test
    public void permissionScreenThenAgreement() throws Exception {
        ActiveUserRun run = start(); // READ_PHONE_STATE denied
        AgreementUIActivity screen = run.nextScreen();
        assertEquals("com.daldavel.module.activeuser.CHECK_PERMISSION", screen.getIntent().getAction());
        ViewGroup items = screen.findViewById(R.id.permissionLayoutContentView);
        List<CharSequence> titles = new ArrayList<CharSequence>();
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.add(((TextView) ((ViewGroup) items.getChildAt(i)).getChildAt(0)).getText());
        }
        // Each item's title is the text of its first child, and the item list holds the permission
        // groups that Robolectric's package manager knows.
        assertTrue(titles.toString(), titles.contains("Contacts")); // the groups Robolectric's package manager knows
        // turned: the screen is laid out again in place of the one shown
        PermissionLayout layout = TestSupport.find(screen.getWindow().getDecorView(), PermissionLayout.class);
        layout.onConfigurationChanged(screen.getResources().getConfiguration());
        // After the configuration change, the layout holds one child, the new layout instead of
        // the old one.
        assertEquals(1, layout.getChildCount());

        screen.findViewById(R.id.permissionLayoutButtonOK).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[] { Manifest.permission.READ_PHONE_STATE }, request.requestedPermissions);
        // Even if the user denies the request, the permission screen finishes, the calling
        // activity stays open, the check is recorded, and the flow goes on to the agreement.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        assertTrue(screen.isFinishing());
        assertFalse(run.activity.isFinishing());
        assertTrue(PermissionChecker.getInstance().isChecked());
        agree(run);
    }

    @Test
    public void processAgreementFlows() throws Exception {
        grantPhoneState();
        agree(start());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device().agreedVersion == 3;
            }
        });
        // the gateway asks again for the version this country has agreed to: skipped
        device().agreedVersion = -1;
        startSkipped();
        // a new version: shown again
        GatewayStandIn.agreementVersion = 4;
        assertEquals(4, agree(start()).getIntent().getIntExtra("agreement_version", -1));
        assertEquals(4, agreedVersion("US"));
        // a country with no agreed version yet: skipped, the gateway's version kept for it
        GatewayStandIn.agreementVersion = 5;
        // KR has no stored version, so the start is skipped and 5 is stored for KR, while US keeps
        // 4. The finally block puts the locale back to US for the tests that follow.
        Locale.setDefault(Locale.KOREA);
        try {
            startSkipped();
        } finally {
            Locale.setDefault(Locale.US);
        }
        assertEquals(5, agreedVersion("KR"));
        assertEquals(4, agreedVersion("US"));
    }

    @Test
    public void gatewayUnreachable() throws Exception {
        grantPhoneState();
        ActiveUserRun run = new ActiveUserRun();
        // The sandbox gateway cannot be reached, so the start ends with result 1, no device id and
        // no screen.
        run.activeUser.start2(ServerType.SANDBOX_SERVER); // its host is not in the hosts file
        assertEquals(1, run.awaitResult());
        assertNull(ActiveUser.getDid());
        assertNull(shadowOf(run.activity).getNextStartedActivity());
    }
}
