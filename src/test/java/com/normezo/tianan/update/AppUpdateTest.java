/*
 * Checks the update flow that MainActivity runs at start against a version published on the test
 * backend. It covers the dialog text, optional against forced updates, the DownloadManager
 * request, and the install intent sent once the download-complete broadcast arrives. The first
 * test writes the package bytes to the request's destination itself, because the shadow
 * DownloadManager only records requests. It then reads the bytes back through the install intent's
 * content URI. A third test checks ZipUtils.clearOutputDir on external storage.
 */
package com.normezo.tianan.update;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.utils.ZipUtils;
import com.othershe.nicedialog.NiceDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update dialog, the download through the system DownloadManager and the install. */
public class AppUpdateTest extends BackendTest {

    /**
     * Loopback port 9; here the URL is only compared with the URI of the recorded request.
     */
    private static final String APK_URL = "http://127.0.0.1:9/tianan-1.1.apk";

    /**
     * Returns the root view of the NiceDialog that contains the id, or null; the update dialog is
     * found by tvVersion and the ad dialog by banner.
     */
    private static View dialogWith(MainActivity activity, int viewId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NiceDialog && f.getView() != null && f.getView().findViewById(viewId) != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static String text(View dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalledWhenTheDownloadCompletes() throws Exception {
        // With this publication the update dialog is offered with a cancel option, and the
        // start-up ad is held back.
        BackendServer.publishVersion("101", "1.1", "1.0", APK_URL, "修复已知问题");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> dialogWith(activity, R.id.tvVersion) != null);
        View dialog = dialogWith(activity, R.id.tvVersion);
        assertEquals("V1.1", text(dialog, R.id.tvVersion));
        assertEquals("修复已知问题", text(dialog, R.id.tvContent));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvCancel).getVisibility());
        // While the update dialog is up, no ad dialog is shown.
        assertNull(dialogWith(activity, R.id.banner));

        dialog.findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming an optional update dismisses its dialog once the posted dismissal has run.
        assertNull(dialogWith(activity, R.id.tvVersion));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // getMDownloadId is the id the activity holds for its enqueued request; the same id goes
        // into the completion broadcast below.
        DownloadManager.Request request = downloads.getRequest(activity.getMDownloadId());
        assertEquals(APK_URL, shadowOf(request).getUri().toString());

        // The system downloads the package to the request's destination and says so.
        byte[] apk = "new package".getBytes(StandardCharsets.UTF_8);
        // The destination path comes from the request, so the file lands where the activity
        // expects the download.
        try (FileOutputStream out = new FileOutputStream(new File(shadowOf(request).getDestination().getPath()))) {
            out.write(apk);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast carries the same download id that the activity enqueued.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, activity.getMDownloadId()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Reading through the content resolver proves the install URI points at the written file.
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndAnEmptyUrlIsRefused() {
        // With this publication the update is forced: cancel is hidden and the dialog stays after
        // confirm.
        BackendServer.publishVersion("101", "2.0", "1.5", APK_URL, "必须更新");
        MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> dialogWith(forced, R.id.tvVersion) != null);
        View dialog = dialogWith(forced, R.id.tvVersion);
        assertEquals(View.GONE, dialog.findViewById(R.id.tvCancel).getVisibility());
        dialog.findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialog, dialogWith(forced, R.id.tvVersion));
        // While downloading, confirm is disabled and shows the downloading text, so a second tap
        // cannot enqueue again.
        assertFalse(dialog.findViewById(R.id.tvConfirm).isEnabled());
        assertEquals("正在下载…", text(dialog, R.id.tvConfirm));

        // An empty download URL leads to a server-error toast instead of a dialog.
        BackendServer.publishVersion("101", "2.1", "1.0", "", "");
        MainActivity noUrl = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> "服务器异常,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialogWith(noUrl, R.id.tvVersion));
    }

    /** Clearing the unzipped output empties /TianAn alone, and does nothing while it is missing. */
    @Test
    public void clearingTheZipOutputKeepsTheOtherFiles() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File other = new File(root, "photo.jpg");
        File unzipped = new File(root, "TianAn/index.html");
        assertTrue(other.createNewFile());
        // The first call comes while TianAn is missing and must return without error.
        new ZipUtils().clearOutputDir();
        assertTrue(unzipped.getParentFile().mkdirs() && unzipped.createNewFile());
        // The second call, with TianAn present, removes its content but leaves photo.jpg beside
        // it.
        new ZipUtils().clearOutputDir();
        assertTrue(other.exists());
        assertFalse(unzipped.exists());
    }
}
