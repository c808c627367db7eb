package com.normezo.tianan;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.normezo.tianan.api.UrlConstant;
import com.normezo.tianan.backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Tests that run the app against the backend stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    @Before
    public void startBackend() throws Exception {
        String base = BackendServer.start();
        UrlConstant.INSTANCE.setBASE_URL(base);
        // pictures are asked of the stand-in too, never of the host the code names
        UrlConstant.INSTANCE.setBASE_URL_IMG(base.substring(0, base.indexOf('/', "http://".length()) + 1));
        // FileProvider keeps the roots (this test's temporary folders) of the first test that used it
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopBackend() throws Exception {
        BackendServer.stop();
        // the screens of this test stay subscribed to the one EventBus: the next test gets a new one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper (where the answers are delivered) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** True once the status view has shown its loading (a ProgressBar, made by its first showLoading) and hidden it. */
    public static boolean loadingDismissed(View statusView) {
        ViewGroup v = (ViewGroup) statusView;
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i) instanceof ProgressBar) return v.getChildAt(i).getVisibility() == View.GONE;
        }
        return false;
    }

    /** A new main screen with the tab behind that button open, once its fragment is added under the tag. */
    public static MainActivity openTab(int tabButton, String tag) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabButton).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return main;
    }

    /** The view with that id in the tab fragment added under the tag. */
    public static <T extends View> T tabView(MainActivity main, String tag, int id) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /** Adds the fragment to a plain host activity, has the system recreate the host, and gives back the recreated fragment. */
    public static Fragment recreatedInHost(Fragment fragment) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "recreated").commitNow();
        return host.recreate().get().getSupportFragmentManager().findFragmentByTag("recreated");
    }
}
