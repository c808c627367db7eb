/*
 * Drives SetGesturePasswordActivity through its set-up, unlock and change modes, chosen by the
 * "flag" extra, by sending touch events to its LocusPassWordView. open builds the activity, locked
 * puts a stored pattern into SpUtils, and draw turns a digit string into one gesture. The
 * assertions read back SpUtils, the note text, toasts, started activities and, in one test, events
 * posted to EventBus.
 */
package com.normezo.tianan.account;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.bean.event.MainStateEvent;
import com.normezo.tianan.ui.activity.ForgetPwdActivity;
import com.normezo.tianan.ui.activity.LoginActivity;
import com.normezo.tianan.ui.activity.PwdSetActivity;
import com.normezo.tianan.ui.activity.SetGesturePasswordActivity;
import com.normezo.tianan.utils.SpUtils;
import com.normezo.tianan.view.LocusPassWordView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.normezo.tianan.account.Accounts.click;
import static com.normezo.tianan.account.Accounts.started;
import static com.normezo.tianan.account.Accounts.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gesture lock, drawn on its pad. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /** Records the main-screen events. */
    public static class Events {
        /**
         * Event states in the order they arrive.
         */
        final List<Integer> states = new ArrayList<>();

        @Subscribe
        public void on(MainStateEvent event) {
            states.add(event.getState());
        }
    }

    /**
     * A fresh recorder for each test; only the unlock test registers it, and unregister() removes
     * it from the shared default bus afterwards so later tests do not feed it.
     */
    private final Events events = new Events();

    @After
    public void unregister() {
        if (EventBus.getDefault().isRegistered(events)) EventBus.getDefault().unregister(events);
    }

    private static SetGesturePasswordActivity open(String flag, String isMine) {
        Intent intent = new Intent().putExtra("flag", flag);
        // When isMine is null the extra is left out entirely.
        if (isMine != null) intent.putExtra("isMine", isMine);
        return Robolectric.buildActivity(SetGesturePasswordActivity.class, intent).setup().get();
    }

    /** Draws the pattern (point indexes 0-8, row by row) with one finger. */
    private static void draw(SetGesturePasswordActivity a, String pattern) {
        // Recomputes the point centres with the same arithmetic as
        // LocusPassWordView.onSizeChanged, so each touch lands on a centre. Example: '5' gives
        // column 2, row 1.
        LocusPassWordView pad = a.findViewById(R.id.mLocusPassWordView);
        int w = pad.getWidth() - pad.getPaddingLeft() - pad.getPaddingRight();
        int h = pad.getHeight() - pad.getPaddingTop() - pad.getPaddingBottom();
        float cell = Math.min(w, h) / 3f;
        float left = pad.getPaddingLeft() + (w - 3 * cell) / 2f;
        float top = pad.getPaddingTop() + (h - 3 * cell) / 2f;
        // Every event carries the same time; the pad reads only the action and the coordinates.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int p = pattern.charAt(i) - '0';
            // The first point is sent as ACTION_DOWN and the rest as ACTION_MOVE, then ACTION_UP
            // lands on the last point, which is already chosen and adds nothing; a one-digit
            // pattern is DOWN then UP on one spot.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, left + cell * (p % 3) + cell / 2, top + cell * (p / 3) + cell / 2, 0));
            if (i == pattern.length() - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, left + cell * (p % 3) + cell / 2, top + cell * (p / 3) + cell / 2, 0));
            }
        }
        // Runs what the activity posted in reply to the finished pattern before the test reads the
        // results.
        shadowOf(getMainLooper()).idle();
    }

    private static String note(SetGesturePasswordActivity a) {
        return ((TextView) a.findViewById(R.id.tv_note)).getText().toString();
    }

    /**
     * Puts the device in the state the unlock and change tests start from: a stored pattern and
     * the gesture switch on, with userState false until an unlock succeeds.
     */
    private static void locked(String handPwd) {
        SpUtils sp = SpUtils.getInstance();
        sp.putString("phone", "13900000003");
        sp.putString("customID", "10001");
        sp.putBoolean("userState", false);
        sp.putBoolean("active", true);
        sp.putString("pwdSwitch", "1");
        sp.putString("handPwd", handPwd);
    }

    @Test
    public void setUpDrawnTwiceThenOpensMain() {
        SetGesturePasswordActivity a = open("设置", null);
        draw(a, "0124");
        draw(a, "0124");
        // Two equal drawings store the pattern, turn the switch to "1" and hand over to
        // MainActivity.
        assertEquals("0124", SpUtils.getInstance().getString("handPwd"));
        assertEquals("1", SpUtils.getInstance().getString("pwdSwitch"));
        assertEquals(MainActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void setUpRefusesASecondPatternThatDiffers() {
        SetGesturePasswordActivity a = open("设置", null);
        draw(a, "0124");
        draw(a, "0125");
        assertEquals("与首次绘制不一致，请再次绘制！", toast());
        // A mismatched second drawing stores nothing, so handPwd reads as an empty string.
        assertEquals("", SpUtils.getInstance().getString("handPwd"));
        // it starts over: two matching drawings now succeed
        draw(a, "036");
        draw(a, "036");
        assertEquals("036", SpUtils.getInstance().getString("handPwd"));
    }

    @Test
    public void unlockOpensMineOnlyAfterTheRightPattern() {
        locked("0124");
        EventBus.getDefault().register(events);
        SetGesturePasswordActivity a = open("已登录", "我的");
        draw(a, "8642");
        // One wrong pattern leaves nine tries, with no state-3 event and userState still false.
        assertEquals("密码不正确,你还可以操作9次！", note(a));
        assertFalse(events.states.contains(3));
        assertFalse(SpUtils.getInstance().getBoolean("userState"));
        assertFalse(a.isFinishing());
        draw(a, "0124");
        // The right pattern posts state 3, sets userState and closes the lock screen.
        assertTrue(events.states.contains(3));
        assertTrue(SpUtils.getInstance().getBoolean("userState"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void unlockWrongTenTimesAsksToVerifyAgainAndOtherPathsOpen() {
        locked("0124");
        SetGesturePasswordActivity a = open("已登录", null);
        // Nine wrong drawings leave one try; the tenth clears the stored pattern and starts
        // PwdSetActivity.
        for (int i = 0; i < 9; i++) draw(a, "8642");
        assertEquals("密码不正确,你还可以操作1次！", note(a));
        draw(a, "8642");
        assertEquals("", SpUtils.getInstance().getString("handPwd"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PwdSetActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());

        // New activities are opened because a is finishing, and each checks one link under the
        // pad.
        SetGesturePasswordActivity other = open("已登录", null);
        click(other, R.id.tv_login_by_others);
        assertEquals(LoginActivity.class.getName(), started(other));
        SetGesturePasswordActivity forgot = open("已登录", null);
        click(forgot, R.id.tv_forget);
        assertEquals(ForgetPwdActivity.class.getName(), started(forgot));
    }

    @Test
    public void changeChecksTheOldPatternThenTakesANewOne() {
        locked("0124");
        // The change mode is run with userState true.
        SpUtils.getInstance().putBoolean("userState", true);
        SetGesturePasswordActivity a = open("修改", null);
        draw(a, "8642");
        // A wrong old pattern counts down like an unlock. The right one switches the note to
        // asking for a new pattern, which then needs two equal drawings.
        assertEquals("原解锁密码错误，还可以输入9次", note(a));
        draw(a, "0124");
        assertEquals("请设置解锁图形", note(a));
        draw(a, "036");
        draw(a, "036");
        assertEquals("036", SpUtils.getInstance().getString("handPwd"));
        assertTrue(a.isFinishing());
    }
}
