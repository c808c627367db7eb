/*
 * Checks the first-run privacy consent that AdActivity shows and where each answer leads. consent
 * waits until the latest dialog is a ProtocolDialog and returns it, so each test builds AdActivity
 * first and then clicks one of the dialog's buttons. Agreeing stores "xieyi" as true and leads to
 * a location-permission AlertDialog. Declining that dialog goes straight to GuidePageActivity,
 * while allowing it goes through PermissionActivity first. Refusing consent finishes AdActivity
 * and leaves "xieyi" false.
 */
package com.normezo.tianan.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.ui.activity.AdActivity;
import com.normezo.tianan.ui.activity.GuidePageActivity;
import com.normezo.tianan.utils.SpUtils;
import com.normezo.tianan.view.ProtocolDialog;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run privacy consent. */
public class ConsentTest extends BackendTest {

    private static ProtocolDialog consent() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
        return (ProtocolDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeStoresConsentStartsLocationAndGoesOnWithoutTheAd() throws Exception {
        // A cached ad exists, but it is not shown on the run that asks for consent.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "release.png"))) {
            // Three arbitrary bytes are enough for release.png to exist in the files directory.
            out.write(new byte[] {1, 2, 3});
        }
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        consent().protocol_tv_yes.performClick();
        // The main looper is idled so that the work posted by the agree click runs before the
        // stored values are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpUtils.getInstance().getBoolean("xieyi", false));
        // MyApplication received "initializeSDK" and started the location stand-in.
        assertEquals("北京", SpUtils.getInstance().getString("location"));

        AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("允许获取位置权限可获取位置信息，提供服务网点查询服务", shadowOf(location).getMessage().toString());
        // The negative button declines location, and the 1500 ms idle that follows lets delayed
        // main-thread work start the next screen.
        location.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
        // The guide follows rather than the ad, and AdActivity finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allowOpensThePermissionScreenThenGoesOnToTheGuide() {
        // as a device does, only the activities that the manifest declares can be started
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        consent().protocol_tv_yes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button of the location dialog leads to the permission screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());

        // the system's permission dialog, which the screen asks for, is the host's and not here
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // Starts recorded while PermissionActivity was being set up are dropped, so only starts
        // after the result are seen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // The permissions are granted in the shadow application before the result is delivered, so
        // later permission checks agree with the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The guide start may not follow the result at once, so the test waits until one is
        // recorded.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(GuidePageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refuseClosesTheApp() {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        ProtocolDialog dialog = consent();
        // protocol_tv_no finishes AdActivity without storing consent.
        dialog.protocol_tv_no.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(!SpUtils.getInstance().getBoolean("xieyi", false));
    }
}
