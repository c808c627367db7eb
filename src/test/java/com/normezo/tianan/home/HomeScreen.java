package com.normezo.tianan.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.ui.activity.LoginActivity;
import com.normezo.tianan.utils.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import static com.normezo.tianan.BackendTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the home and message tests: the main screen on its home tab, logging in, taps. */
public final class HomeScreen {

    private HomeScreen() {
    }

    /** Launches the main screen (home tab first) and waits until the home content has loaded. */
    public static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> count(home(main), R.id.menuList1) == 4 && count(home(main), R.id.rvInformation) == 3
                && count(home(main), R.id.huodong_rv) > 0);
        return main;
    }

    /** The home tab's view (the mine tab, added first, reuses some of its ids). */
    public static View home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("home").getView();
    }

    /** The view of a shown dialog of the screen (a NiceDialog), once one with that view shows. */
    public static View dialogView(FragmentActivity a, int viewId) {
        waitUntil(() -> shownDialogView(a, viewId) != null);
        return shownDialogView(a, viewId);
    }

    private static View shownDialogView(FragmentActivity a, int viewId) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                Dialog d = ((DialogFragment) f).getDialog();
                if (d != null && d.isShowing() && d.findViewById(viewId) != null) {
                    return d.findViewById(viewId);
                }
            }
        }
        return null;
    }

    /** Logs in with an SMS code on the login screen, as a user does. */
    public static void logIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        login.findViewById(R.id.tvSendSms).performClick();
        waitUntil(() -> BackendServer.lastSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.etSms)).setText(BackendServer.lastSmsCode(phone));
        ((CheckBox) login.findViewById(R.id.ck_login)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> SpUtils.getInstance().getBoolean("userState", false));
    }

    /** Number of rows a list of the screen holds. */
    public static int count(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps row i of a list, after a layout pass has made it. */
    public static void tapRow(View root, int listId, int i) {
        RecyclerView list = root.findViewById(listId);
        waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** The next activity started from the screen or from the application context, or null. */
    public static Intent nextStarted(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Drags the finger down over the view from its top, as a pull to refresh does. */
    public static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 600; y += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }
}
