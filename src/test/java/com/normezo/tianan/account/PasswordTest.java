/*
 * Tests the three ways a password gets set: after a first SMS login, through the
 * forgotten-password screens, and from Settings. The helper next follows the Intent the previous
 * screen started and builds the following activity from it, so extras pass between screens as in
 * the app. Tests that expect success end with Accounts.passwordLogin against the backend, which
 * proves the new password was stored and not just acknowledged by a toast. Refusals are read from
 * the latest toast, and a refused password is shown never to reach the backend.
 */
package com.normezo.tianan.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.R;
import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.ui.activity.ForgetPwdActivity;
import com.normezo.tianan.ui.activity.ForgetPwdAlterActivity;
import com.normezo.tianan.ui.activity.PwdAlterSetActivity;
import com.normezo.tianan.ui.activity.PwdSetActivity;
import com.normezo.tianan.ui.activity.SetGesturePasswordActivity;
import com.normezo.tianan.ui.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.normezo.tianan.account.Accounts.click;
import static com.normezo.tianan.account.Accounts.field;
import static com.normezo.tianan.account.Accounts.started;
import static com.normezo.tianan.account.Accounts.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The password after the first SMS login, the forgotten password and its change from Settings. */
public class PasswordTest extends BackendTest {

    /**
     * A number used only by this class.
     */
    private static final String PHONE = "13900000004";

    /**
     * setText fires the field's TextWatchers, as typing would.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * getNextStartedActivity takes the Intent off Robolectric's queue, so two calls in a row see
     * different Intents. After checking the target class, the helper runs the next activity
     * through setup with that same Intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Copies what LoginTest sees the login screen send a new user: the backend's last code as
     * smscode and "login" as temp.
     */
    private static PwdAlterSetActivity afterFirstSmsLogin() {
        Accounts.loginOnDevice(PHONE);
        Intent intent = new Intent().putExtra("smscode", BackendServer.lastSmsCode(PHONE)).putExtra("temp", "login");
        return Robolectric.buildActivity(PwdAlterSetActivity.class, intent).setup().get();
    }

    /** A registered user on the forgotten-password screen, the SMS code asked for and the answer in. */
    private static ForgetPwdActivity forgetScreenWithCode() {
        Accounts.register(PHONE, "abc12345");
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.etPhone, PHONE);
        click(forget, R.id.tvSendSms);
        // mSmsCode stays null until the backend has answered, so the code is in before a test
        // types it.
        waitUntil(() -> field(forget, "mSmsCode") != null);
        return forget;
    }

    @Test
    public void passwordSetAfterTheFirstSmsLogin() {
        PwdAlterSetActivity a = afterFirstSmsLogin();
        type(a, R.id.etPwd, "abc12345");
        type(a, R.id.etPwd2, "abc12345");
        click(a, R.id.btnNext);
        waitUntil(a::isFinishing);
        // The toast is read once the screen finishes. The started class shows that the flow
        // continues to the gesture-password screen.
        assertEquals("设置成功", toast());
        assertEquals(SetGesturePasswordActivity.class.getName(), started(a));
        assertEquals(BackendServer.OK, Accounts.passwordLogin(PHONE, "abc12345"));
    }

    @Test
    public void passwordRulesAndSkip() {
        PwdAlterSetActivity a = afterFirstSmsLogin();
        type(a, R.id.etPwd, "abc12345");
        // Mismatched entries are refused with their own toast before the password rule is checked.
        type(a, R.id.etPwd2, "abc12346");
        click(a, R.id.btnNext);
        assertEquals("两次输入的密码不一致,请重新输入", toast());
        // Letters alone fail the rule, while "abc12345" passes. The rule therefore asks for more
        // than letters.
        type(a, R.id.etPwd, "abcdefgh");
        type(a, R.id.etPwd2, "abcdefgh");
        click(a, R.id.btnNext);
        assertEquals("密码不符合规则", toast());
        // The skip button opens the gesture screen without saving anything. The backend then
        // refuses "abcdefgh", so neither refused attempt reached it.
        click(a, R.id.pass);
        assertEquals(SetGesturePasswordActivity.class.getName(), started(a));
        assertEquals(BackendServer.WRONG_LOGIN, Accounts.passwordLogin(PHONE, "abcdefgh"));
    }

    @Test
    public void forgottenPasswordResetWithAnSmsCode() {
        ForgetPwdActivity forget = forgetScreenWithCode();
        // the answer's code is not filled in: only the owner of the phone has the SMS
        assertEquals("", ((EditText) forget.findViewById(R.id.etSms)).getText().toString());
        type(forget, R.id.etSms, BackendServer.lastSmsCode(PHONE));
        click(forget, R.id.btnNext);
        waitUntil(forget::isFinishing);
        // The reset screen gets its extras only from the Intent the forget screen started.
        ForgetPwdAlterActivity alter = next(forget, ForgetPwdAlterActivity.class);
        // This screen has just one password field. There is no second entry to match.
        type(alter, R.id.etPwd, "new12345");
        click(alter, R.id.btnNext);
        waitUntil(alter::isFinishing);
        assertEquals("设置成功", toast());
        assertEquals(BackendServer.OK, Accounts.passwordLogin(PHONE, "new12345"));
        // Only the new password logs in; the old one is refused.
        assertEquals(BackendServer.WRONG_LOGIN, Accounts.passwordLogin(PHONE, "abc12345"));
    }

    @Test
    public void forgottenPasswordRefusesAWrongCodeAndAWeakPassword() {
        ForgetPwdActivity forget = forgetScreenWithCode();
        // Chooses a six-digit code that cannot equal the one issued: if the backend sent 000000,
        // the test types 111111.
        String other = BackendServer.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000";
        type(forget, R.id.etSms, other);
        click(forget, R.id.btnNext);
        waitUntil(() -> "验证码不正确，请重新输入".equals(toast()));
        assertFalse(forget.isFinishing());
        // A wrong code neither finishes the screen nor starts the next one.
        assertNull(started(forget));

        // Builds the reset screen straight from extras, skipping the code check, so only the
        // password rule is tested. Digits alone, as in "12345678", fail it.
        Intent intent = new Intent().putExtra("customID", PHONE).putExtra("smscode", BackendServer.lastSmsCode(PHONE));
        ForgetPwdAlterActivity alter = Robolectric.buildActivity(ForgetPwdAlterActivity.class, intent).setup().get();
        type(alter, R.id.etPwd, "12345678");
        click(alter, R.id.btnNext);
        assertEquals("密码不符合规则", toast());
    }

    @Test
    public void passwordChangedFromSettings() {
        Accounts.register(PHONE, "abc12345");
        // With a stored session the Settings row opens PwdSetActivity.
        // settingsAsksALoggedOutUserToLogIn shows the refusal given without one.
        Accounts.loginOnDevice(PHONE);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.rlPwdSet);
        PwdSetActivity check = next(settings, PwdSetActivity.class);
        click(check, R.id.tvSendSms);
        // msg starts as an empty string, and the wait ends when the code request's answer changes
        // it.
        waitUntil(() -> !"".equals(field(check, "msg")));
        type(check, R.id.etSms, BackendServer.lastSmsCode(PHONE));
        click(check, R.id.btnNext);
        waitUntil(check::isFinishing);
        PwdAlterSetActivity alter = next(check, PwdAlterSetActivity.class);
        // "pwd" marks this as the change from Settings, not the "login" case that follows a first
        // SMS login.
        assertEquals("pwd", alter.getIntent().getStringExtra("temp"));
        type(alter, R.id.etPwd, "new12345");
        type(alter, R.id.etPwd2, "new12345");
        click(alter, R.id.btnNext);
        waitUntil(alter::isFinishing);
        assertEquals(BackendServer.OK, Accounts.passwordLogin(PHONE, "new12345"));
    }

    @Test
    public void settingsAsksALoggedOutUserToLogIn() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.rlPwdSet);
        assertEquals("您还未登录,请登录后再试", toast());
        // Without a session, the screen shows only a toast and starts nothing.
        assertNull(started(settings));
    }
}
