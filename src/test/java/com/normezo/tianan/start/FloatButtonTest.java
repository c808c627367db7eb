/*
 * Checks where the home tab's floating button leads under three stored login states, and that the
 * two login-check helpers open the gesture screen when they are handed the application context.
 * Each test writes flags through SpUtils before it acts. It then reads the result from the
 * application's queue of started activities, so each assertion consumes the intent that the step
 * before it produced. The tap helper clicks again and again because the button's link arrives
 * asynchronously from the backend.
 */
package com.normezo.tianan.start;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.ui.activity.LoginActivity;
import com.normezo.tianan.ui.activity.SetGesturePasswordActivity;
import com.normezo.tianan.ui.activity.web.WebActivity;
import com.normezo.tianan.utils.OtherUtilsKt;
import com.normezo.tianan.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The floating button of the home tab opens the server's link through the login gate. */
public class FloatButtonTest extends BackendTest {

    /** Taps the button until its link has arrived and the tap opens something. */
    private static Intent tap(View button) {
        // Started intents are read from the application's shadow, so starts made through the
        // application context are counted as well as starts made by the activity.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The click sits inside the condition, so each check taps again until a tap has queued a
        // start; peek leaves that intent in the queue for the return line.
        waitUntil(() -> {
            button.performClick();
            return app.peekNextStartedActivity() != null;
        });
        // Removes the intent that was just peeked, so the next tap's result is not mistaken for
        // this one.
        return app.getNextStartedActivity();
    }

    @Test
    public void theLinkOpensWithItsTitleOnceLoggedIn() {
        // With active true and userState not set, the gate's answer is the gesture screen.
        SpUtils.getInstance().putBoolean("active", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = activity.findViewById(R.id.actionButton);
        // Gesture lock set, not logged in: the gesture screen.
        assertEquals(SetGesturePasswordActivity.class.getName(), tap(button).getComponent().getClassName());

        // Clearing active leaves the user logged out with no gesture lock, so the login screen is
        // expected next.
        SpUtils.getInstance().putBoolean("active", false);
        assertEquals(LoginActivity.class.getName(), tap(button).getComponent().getClassName());

        // Once userState is true the tap gets past the gate and opens WebActivity, with the link
        // in the extra urlH5 and the title in outurltitle.
        SpUtils.getInstance().putBoolean("userState", true);
        Intent page = tap(button);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.insurer.example/tacapp/#/invition", page.getStringExtra("urlH5"));
        assertEquals("邀请有礼", page.getStringExtra("outurltitle"));
    }

    /** The gate, reached from the application context (the button's identity link), opens the gesture screen. */
    @Test
    public void theGateOpensTheGestureScreenFromTheApplication() {
        SpUtils.getInstance().putBoolean("active", true);
        Application app = RuntimeEnvironment.getApplication();
        // Both helpers get the application rather than an activity, and each queues one start of
        // the gesture screen; the two asserts below read them back in call order.
        OtherUtilsKt.checkIsLogin(app, "https://app.example//tacapp/#/identity/authent");
        OtherUtilsKt.checkIsLogin2(app, () -> Unit.INSTANCE);
        ShadowApplication started = shadowOf(app);
        assertEquals(SetGesturePasswordActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());
        assertEquals(SetGesturePasswordActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());
    }
}
