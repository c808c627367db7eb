/*
 * Robolectric tests for the settings screen: the version and cache size it shows, the gesture-lock
 * switch that depends on login, and clearing the cache after a confirmation. The screen reads
 * stored preferences and the cache size when it is created, so tests reopen it through open after
 * changing either. cacheFile writes a zero-filled file of a given size into the app cache
 * directory to give the size something to measure.
 */
package com.normezo.tianan.message;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.R;
import com.normezo.tianan.ui.activity.SetGesturePasswordActivity;
import com.normezo.tianan.ui.activity.SettingActivity;
import com.normezo.tianan.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.normezo.tianan.home.HomeScreen.dialogView;
import static com.normezo.tianan.home.HomeScreen.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings. */
public class SettingsTest extends BackendTest {

    /**
     * Builds, sets up and returns a new settings screen on each call, so the returned screen
     * reflects the preferences as they are at that moment.
     */
    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
    }

    private static String text(SettingActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    /**
     * Writes bytes zero bytes to img.bin in the cache directory, replacing any earlier file of
     * that name. Try-with-resources closes the stream even when the write fails.
     */
    private static File cacheFile(int bytes) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.bin");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    @Test
    public void settingsShowVersionAndCacheSize() throws IOException {
        // The 3 KiB file is written before the screen opens, so it is included in the size shown.
        // The pattern accepts "3." followed by two digits and "K", for example "3.00K". The actual
        // text is given as the failure message.
        cacheFile(3 * 1024);
        SettingActivity s = open();
        assertEquals("1.0", text(s, R.id.tvVersion));
        assertTrue(text(s, R.id.tvCache), text(s, R.id.tvCache).matches("3\\.\\d\\dK"));
        // With no one logged in, the logout control is hidden.
        assertEquals(View.GONE, s.findViewById(R.id.tvOut).getVisibility());
    }

    @Test
    public void gestureLockSwitchesOnlyWhenLoggedIn() {
        SettingActivity s = open();
        // Logged out, the switch only shows a toast and leaves pwdSwitch as an empty string.
        s.findViewById(R.id.gstSwitch).performClick();
        assertEquals("您还未登录,请登录后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtils.getInstance().getString("pwdSwitch"));

        logIn("13800000072");
        s = open();
        // Once logged in, the lock starts off. One click stores "1", starts the gesture-setup
        // screen with the flag extra, and finishes the settings screen.
        assertFalse(s.isGestureOn());
        s.findViewById(R.id.gstSwitch).performClick();
        assertEquals("1", SpUtils.getInstance().getString("pwdSwitch"));
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(SetGesturePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("设置", next.getStringExtra("flag"));
        assertTrue(s.isFinishing());

        // A stored handPwd makes the reopened screen report the lock as on. Clicking then stores
        // "0" and clears the saved pattern.
        SpUtils.getInstance().putString("handPwd", "0124");
        s = open();
        assertTrue(s.isGestureOn());
        s.findViewById(R.id.gstSwitch).performClick();
        assertEquals("0", SpUtils.getInstance().getString("pwdSwitch"));
        assertEquals("", SpUtils.getInstance().getString("handPwd"));
    }

    @Test
    public void clearingTheCacheAsksThenEmptiesIt() throws IOException {
        SettingActivity s = open();
        // The file is written after the screen opens, so it only has to be gone after the confirm
        // click.
        File f = cacheFile(4 * 1024);
        s.findViewById(R.id.rlClear).performClick();
        View confirm = dialogView(s, R.id.tvConfirm);
        // The file still exists while the dialog is open, so nothing is deleted before
        // confirmation.
        assertTrue(f.exists());
        confirm.performClick();
        assertFalse(f.exists());
        assertEquals("0K", text(s, R.id.tvCache));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }
}
