/*
 * Checks the pop-up ad that MainActivity shows at start when no update is due: the banner dialog
 * appears with one item, and a tap on it closes the dialog and, with nobody logged in, opens the
 * login screen.
 */
package com.normezo.tianan.start;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.ui.activity.LoginActivity;
import com.othershe.nicedialog.NiceDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start-up pop-up ads when no update is due. */
public class PopUpAdTest extends BackendTest {

    /**
     * Returns the NiceDialog whose view contains the given id, or null when no such dialog is
     * added or its view is gone; the id is what tells the ad dialog apart from the update dialog.
     */
    static NiceDialog dialogWith(MainActivity activity, int viewId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NiceDialog && f.getView() != null && f.getView().findViewById(viewId) != null) {
                return (NiceDialog) f;
            }
        }
        return null;
    }

    @Test
    public void popUpShowsTheServersAdAndItsTapGoesThroughTheLoginGate() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> dialogWith(activity, R.id.banner) != null);
        BGABanner banner = dialogWith(activity, R.id.banner).getView().findViewById(R.id.banner);
        assertEquals(1, banner.getItemCount());
        banner.getItemView(0).performClick();
        // The dialog's dismissal is posted, so the looper has to run before the dialog disappears
        // from the fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogWith(activity, R.id.banner));
        // The ad asks for a login (IS_LOGIN "1") and nobody is logged in.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
