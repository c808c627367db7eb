/*
 * Signs a user in, builds MainActivity, switches to the Mine tab and checks which screen and H5
 * address each Mine entry starts. The login runs before the activity is built, so the session
 * values are already in SpUtils when the screen starts. Each test reads the start that Robolectric
 * recorded on the activity.
 */
package com.normezo.tianan.car;

import android.content.Intent;
import android.os.Looper;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.ui.activity.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car centre and the policies and orders, as the Mine tab opens them. */
public class MineEntriesTest extends BackendTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openMineTab() {
        Drive.signIn("13900000057");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.mine_ll).performClick();
        // Idling the main looper runs whatever the click left queued, so the Mine views exist
        // before a test taps them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** It leaves EventBus, which outlives a test. */
    @After
    public void closeMain() {
        controller.destroy();
    }

    @Test
    public void carCentreIsStartedForItsResult() {
        main.findViewById(R.id.rlMineCar).performClick();
        // getNextStartedActivityForResult takes the recorded start off the list, so a second call
        // in the same test would see a later start.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getStringExtra("urlH5").endsWith("#/carCenter/carCenter"));
        // The request code is asserted exactly, so a change to the code the activity passes breaks
        // this test.
        assertEquals(0, started.requestCode);
        // A NEW_TASK start would hand back RESULT_CANCELED at once.
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void ordersOpenTheirPage() {
        main.findViewById(R.id.tvMineOrder).performClick();
        // This start is plain, not for a result, so it is read with getNextStartedActivity.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("urlH5").endsWith("#/morelist/list"));
    }
}
