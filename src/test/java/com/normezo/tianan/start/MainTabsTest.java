/*
 * Checks the five tabs of MainActivity. A click on each tab row shows that tab's fragment, exactly
 * one tab fragment is visible at a time, and the selected label takes the colour given by the
 * backend's icon_color config. The second test sets the gesture flag and checks that the mine tab
 * opens the gesture screen instead of its page. The shown helper idles the main looper before it
 * reads the fragment manager, so pending show and hide transactions have been applied.
 */
package com.normezo.tianan.start;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.ui.activity.SetGesturePasswordActivity;
import com.normezo.tianan.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five tabs of the main screen. */
public class MainTabsTest extends BackendTest {

    /**
     * Fragment tags of the tab pages in tab order; fragments with other tags, such as dialogs, are
     * ignored by shown.
     */
    private static final List<String> TABS = Arrays.asList("home", "security", "support", "wheel", "mine");

    /** The tab page shown; every other tab page added so far is hidden. */
    private static String shown(MainActivity activity) {
        // Show and hide transactions are posted to the main looper; idling applies them before
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (TABS.contains(f.getTag()) && !f.isHidden()) {
                // Fails as soon as a second visible tab page is found, which enforces the
                // exactly-one rule.
                assertEquals(null, shown);
                shown = f.getTag();
            }
        }
        // Returns null when no tab page is visible, as after the gated click on mine.
        return shown;
    }

    @Test
    public void eachTabShowsItsPageAndTheSelectedTabTakesTheServersColour() {
        BackendServer.setConfigValue("101", "icon_color", "FF6A00");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("home", shown(activity));
        TextView security = activity.findViewById(R.id.security_tv);
        // The colour arrives with the config fetch, so the click is repeated until the label shows
        // it; the config value FF6A00 needs a leading # for Color.parseColor.
        waitUntil(() -> {
            activity.findViewById(R.id.security_ll).performClick();
            return security.getCurrentTextColor() == Color.parseColor("#FF6A00");
        });
        // The label of the tab that is no longer selected goes back to black.
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.home_tv)).getCurrentTextColor());
        assertEquals("security", shown(activity));
        activity.findViewById(R.id.prosupport_ll).performClick();
        assertEquals("support", shown(activity));
        activity.findViewById(R.id.wheel_ll).performClick();
        assertEquals("wheel", shown(activity));
        activity.findViewById(R.id.mine_ll).performClick();
        assertEquals("mine", shown(activity));
        activity.findViewById(R.id.home_ll).performClick();
        assertEquals("home", shown(activity));
    }

    @Test
    public void mineIsBehindTheGestureLockWhenSetAndNotLoggedIn() {
        SpUtils.getInstance().putBoolean("active", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.mine_ll).performClick();
        // The gate keeps every tab page hidden, so shown returns null.
        assertEquals(null, shown(activity));
        Intent gate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetGesturePasswordActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals("已登录", gate.getStringExtra("flag"));
        assertEquals("我的", gate.getStringExtra("isMine"));
        // The gate intent carries FLAG_ACTIVITY_NEW_TASK, which a start from a non-activity
        // context requires.
        assertTrue((gate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
