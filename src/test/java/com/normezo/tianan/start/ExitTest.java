/*
 * Checks MainActivity's double-back exit: the first back shows a warning toast and keeps the
 * activity open, and a back more than 2 s later only warns again. The third back, within 2 s of
 * the second, must end the process. The test therefore installs a SecurityManager whose checkExit
 * throws, which turns System.exit into an exception it can assert on, and it restores the previous
 * manager afterwards.
 */
package com.normezo.tianan.start;

import android.view.KeyEvent;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Back once warns, back again within 2 s ends the app. */
public class ExitTest extends BackendTest {

    @Test
    @SuppressWarnings("removal")
    public void secondBackWithinTwoSecondsEndsTheAppALaterOneWarnsAgain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 2100 ms is just past the 2 s window, so the next back counts as a first one again.
        Thread.sleep(2100);
        int shown = ShadowToast.shownToastCount();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // One more toast and no finish confirm that the late back only warned.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so only the exit is stopped, and the exception
        // message carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app did not end");
        } catch (SecurityException exit) {
            // Status 0 means a normal exit, and isFinishing below shows that finish was called
            // before exit.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
    }
}
