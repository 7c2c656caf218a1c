/*
 * Prints a full ActiveUser start on the staging server, step by step. With READ_PHONE_STATE
 * denied, the flow first shows the permission screen, where the example taps OK and grants the
 * request. Next comes the agreement screen, where it posts an agreement answer, and then the
 * notice dialog set on GatewayStandIn, where it taps a button. It then prints the notifier's
 * result, the device id and the commands GatewayStandIn recorded, followed by the emulator
 * detector's result, the first part of its device report and the root check. Nothing is asserted,
 * and every line goes to standard output with a fixed prefix.
 */
package com.daldavel.module;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.daldavel.TestSupport;
import com.daldavel.com2ushub.android.key.R;
import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.activeuser.ActiveUserRun;
import com.daldavel.module.activeuser.useragree.AgreementUIActivity;
import com.daldavel.module.common.PackageNameProvider.ServerType;
import com.daldavel.module.emulator.EmulatorDetector;
import com.daldavel.module.emulator.RootDetector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.GatewayStandIn;

// The module library's example, run by name: mvn -q test -Dtest=ModuleExample
// ActiveUser's start against the gateway stand-in, which asks for agreement and holds a notice, with
// READ_PHONE_STATE denied; Robolectric has no user, so the example plays the taps. Then the device checks.
@RunWith(RobolectricTestRunner.class)
public class ModuleExample {
    private static void print(String line) {
        System.out.println("[ModuleExample] " + line);
    }

    @Test
    public void run() throws Exception {
        // The reset clears GatewayStandIn.notice, so the notice must be set after it.
        ActiveUserRun.reset();
        GatewayStandIn.notice = new JSONObject("{title:'Maintenance', message:'Back at noon.', remainingTime:5400, buttons:["
                + "{button:'Notice', action:1, url:'http://app.studio.example/notice'}, {button:'Close', action:3}]}");
        // The denial is what makes the flow open with the permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);

        ActiveUserRun run = new ActiveUserRun();
        print("new ActiveUser(activity), start2(STAGING_SERVER)");
        run.activeUser.start2(ServerType.STAGING_SERVER);

        AgreementUIActivity permissionScreen = run.nextScreen();
        print("permission screen (" + permissionScreen.getIntent().getAction() + "), tap OK");
        permissionScreen.findViewById(R.id.permissionLayoutButtonOK).performClick();
        String[] requested = shadowOf(permissionScreen).getLastRequestedPermission().requestedPermissions;
        print("requested " + requested[0] + ", the user allows it");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requested);
        // Robolectric does not call back after the grant, so the result is passed to the screen
        // directly, using the code and permissions it requested.
        permissionScreen.onRequestPermissionsResult(92295121, requested, new int[] { PackageManager.PERMISSION_GRANTED });

        AgreementUIActivity agreementScreen = run.nextScreen();
        print("agreement screen: " + agreementScreen.getIntent().getStringExtra("url")
                + ", version " + agreementScreen.getIntent().getIntExtra("agreement_version", -1));
        // redirect sends the base64 JSON answer the agreement page would send and returns the URL
        // it used.
        print("the user agrees, the page redirects to " + ActiveUserRun.redirect(agreementScreen, "agreement", "{\"terms\":1,\"privacy\":1}"));

        // The notice dialog appears after the agreement is processed, so the example polls for it.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog notice = ShadowDialog.getLatestDialog();
        print("notice popup: " + ((TextView) notice.findViewById(R.id.auth_maintenance_dialog_title)).getText()
                + ", countdown " + ((TextView) notice.findViewById(R.id.auth_maintenance_dialog_timer)).getText() + ", tap Close");
        // The tap on the center button of the three-button layout ends the flow, which lets
        // awaitResult return.
        notice.findViewById(R.id.auth_maintenance_dialog_3button_2_center).performClick();

        print("notifier result: " + run.awaitResult() + ", did " + ActiveUser.getDid());
        print("the gateway saw " + GatewayStandIn.COMMANDS);

        // An empty FeatureInfo is added so that the package manager lists at least one feature for
        // the detector.
        shadowOf(run.activity.getPackageManager()).addSystemAvailableFeature(new FeatureInfo()); // a device lists some
        EmulatorDetector detector = new EmulatorDetector(run.activity);
        EmulatorDetector.DetectionResult emulator = detector.detect();
        // detect may return null, which is printed as "none".
        print("EmulatorDetector.detect: " + (emulator == null ? "none" : emulator.getName() + ", score " + emulator.getScore()));
        String report = detector.buildDeviceReport();
        // The report is cut before " InputDevice" and its whitespace is collapsed, so it prints on
        // one line.
        print("buildDeviceReport:" + report.substring(0, report.indexOf(" InputDevice")).replaceAll("\\s+", " "));
        print("RootDetector.isRooted: " + RootDetector.isRooted());
    }
}
