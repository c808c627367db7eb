/*
 * Covers how a session ends: account deletion confirmed by an SMS code, logout from Settings, and
 * an expired token that leads back to the login screen. It also checks that the main screen's idle
 * check stops once the screen is destroyed. Sessions are set up with Accounts and read back from
 * SpUtils. assertLoggedOut holds the checks that every ending must leave true. Dialogs are found
 * through Robolectric's shadows: AlertDialogs as the latest one shown, and fragment dialogs as the
 * last fragment added.
 */
package com.normezo.tianan.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.ui.activity.LoginActivity;
import com.normezo.tianan.ui.activity.PwdSetActivity;
import com.normezo.tianan.ui.activity.SettingActivity;
import com.normezo.tianan.utils.SpUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.normezo.tianan.account.Accounts.click;
import static com.normezo.tianan.account.Accounts.field;
import static com.normezo.tianan.account.Accounts.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delete the account, log out, and log in again when the token is no longer valid. */
public class SessionTest extends BackendTest {

    /**
     * A number used only by this class.
     */
    private static final String PHONE = "13900000005";

    /**
     * Opens MainActivity on the mine tab, so logout can be shown to switch it back to home.
     */
    private static MainActivity mainOnMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.mine_ll);
        return main;
    }

    /**
     * After logout the strings read as "", not null, and the push alias is reset to null.
     */
    private static void assertLoggedOut() {
        SpUtils sp = SpUtils.getInstance();
        assertFalse(sp.getBoolean("userState"));
        assertEquals("", sp.getString("phone"));
        assertEquals("", sp.getString("customID"));
        assertEquals("", sp.getString("userAuth"));
        assertNull(JPushInterface.alias);
    }

    @Test
    public void deleteAccountWithAnSmsCode() {
        Accounts.register(PHONE, "abc12345");
        Accounts.loginOnDevice(PHONE);
        // Set by hand, so that clearing it on deletion can be observed.
        JPushInterface.alias = PHONE;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.deleteUser);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The "option" extra marks this PwdSetActivity as the deletion check, not the password
        // change.
        assertEquals("DELETE_USER", intent.getStringExtra("option"));
        PwdSetActivity check = Robolectric.buildActivity(PwdSetActivity.class, intent).setup().get();
        click(check, R.id.tvSendSms);
        waitUntil(() -> !"".equals(field(check, "msg")));
        ((EditText) check.findViewById(R.id.etSms)).setText(BackendServer.lastSmsCode(PHONE));
        click(check, R.id.btnNext);
        // The confirm dialog appears as soon as Next is clicked with a code, before any wait.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定要注销该账号？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(check::isFinishing);
        assertLoggedOut();
        assertEquals(MainActivity.class.getName(), started(check));
        // The backend refuses the old password, so the account itself is gone and not just the
        // local session.
        assertEquals(BackendServer.WRONG_LOGIN, Accounts.passwordLogin(PHONE, "abc12345"));
    }

    /** The idle check of a closed main screen (gesture switch off, as by default) ticks no more. */
    @Test
    public void aClosedMainScreenLeavesNoIdleCheckTicking() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Read from the private field, so its queue can be checked directly.
        Handler idle = (Handler) field(main.get(), "mIdleHandler");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 seconds of looper time, the idle check is queued on that handler.
        assertTrue(idle.hasCallbacks(main.get().getMIdleCheckRunnable()));
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once destroyed, the screen has no idle check left queued, even after the clock moves on.
        assertFalse(idle.hasCallbacks(main.get().getMIdleCheckRunnable()));
    }

    @Test
    public void logOutEndsTheSessionAndShowsHome() {
        Accounts.loginOnDevice(PHONE);
        MainActivity main = mainOnMineTab();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.tvOut);
        // The logout confirmation is the last fragment Settings added.
        List<Fragment> shown = settings.getSupportFragmentManager().getFragments();
        shown.get(shown.size() - 1).getView().findViewById(R.id.tvConfirm).performClick();
        // Settings closes at once on confirm, while the toast and the cleared session arrive
        // later.
        assertTrue(settings.isFinishing());
        waitUntil(() -> ShadowToast.showedToast("退出成功"));
        assertLoggedOut();
        // The main screen built earlier, still open, hides the mine tab and shows home.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mine").isHidden());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("home").isHidden());
    }

    @Test
    public void invalidTokenDialogLeadsToLoginAgain() {
        Accounts.register(PHONE, "abc12345");
        Accounts.loginOnDevice(PHONE);
        // A token the backend never issued, so the next request is refused.
        SpUtils.getInstance().putString("token", "ended-elsewhere");
        MainActivity main = mainOnMineTab();
        // The latest AlertDialog can be a different one, so the wait checks both that a dialog
        // exists and what its message says.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "token已失效".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the work posted by the click start the login screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        click(login, R.id.tvLoginPwdName);
        ((EditText) login.findViewById(R.id.etPhone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.etPwd)).setText("abc12345");
        ((CheckBox) login.findViewById(R.id.ck_login)).setChecked(true);
        click(login, R.id.btnLogin);
        waitUntil(login::isFinishing);
        assertTrue(SpUtils.getInstance().getBoolean("userState"));
        // The new login replaces the refused token with a fresh one.
        assertNotEquals("ended-elsewhere", SpUtils.getInstance().getString("token"));
        assertEquals(MainActivity.class.getName(), started(login));
    }
}
