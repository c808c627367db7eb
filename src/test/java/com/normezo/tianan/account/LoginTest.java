/*
 * Drives the login screen through Robolectric against the backend that BackendTest sets up. It
 * covers a password login, an SMS-code login for a phone with no registered account, and the
 * checks that refuse a login. Each test builds a fresh LoginActivity and fills its fields with the
 * type helper. It then ticks the agreement box and clicks Login. For a login that works, it waits
 * for the screen to finish, then reads the session that SpUtils holds and the activity the screen
 * started next.
 */
package com.normezo.tianan.account;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.ui.activity.LoginActivity;
import com.normezo.tianan.ui.activity.PwdAlterSetActivity;
import com.normezo.tianan.utils.SpUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static com.normezo.tianan.account.Accounts.click;
import static com.normezo.tianan.account.Accounts.field;
import static com.normezo.tianan.account.Accounts.started;
import static com.normezo.tianan.account.Accounts.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity by password and by SMS code. */
public class LoginTest extends BackendTest {

    /**
     * Shared by all three tests. This number passes the screen's phone check, unlike the one typed
     * in formChecksAndRefusedLogins.
     */
    private static final String PHONE = "13900000001";

    /**
     * setText fires the field's TextWatchers, so anything the screen enables on input reacts as it
     * would to typing.
     */
    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensMain() {
        // Registered before the screen exists, so the backend knows this password when Login is
        // clicked.
        Accounts.register(PHONE, "abc12345");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen opens in SMS mode, as the SMS test shows by never clicking this, so password
        // login needs this switch first.
        click(a, R.id.tvLoginPwdName);
        type(a, R.id.etPhone, PHONE);
        type(a, R.id.etPwd, "abc12345");
        ((CheckBox) a.findViewById(R.id.ck_login)).setChecked(true);
        click(a, R.id.btnLogin);
        // The backend answers asynchronously. The screen finishing is the sign that the login went
        // through and the session is stored.
        waitUntil(a::isFinishing);
        SpUtils sp = SpUtils.getInstance();
        assertTrue(sp.getBoolean("userState"));
        assertEquals(PHONE, sp.getString("phone"));
        // Token and customID come only from the server's answer, so non-empty values prove that
        // answer was stored.
        assertFalse(sp.getString("token").isEmpty());
        assertFalse(sp.getString("customID").isEmpty());
        // The push alias is set to the phone, so this device receives pushes for that account.
        assertEquals(PHONE, JPushInterface.alias);
        assertEquals(MainActivity.class.getName(), started(a));
    }

    @Test
    public void smsLoginWithTheTypedCodeAsksANewUserForAPassword() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.etPhone, PHONE);
        click(a, R.id.tvSendSms);
        // smsCode stays null until the backend answers the code request, so this wait ends only
        // once a code exists.
        waitUntil(() -> field(a, "smsCode") != null);
        // the answer's code is not filled in: only the owner of the phone has the SMS
        assertEquals("", ((EditText) a.findViewById(R.id.etSms)).getText().toString());
        // Taken from the backend, as the phone's owner would read it from the SMS.
        String code = BackendServer.lastSmsCode(PHONE);
        type(a, R.id.etSms, code);
        TextView send = a.findViewById(R.id.tvSendSms);
        // While the countdown runs, the label shows digits followed by the resend suffix, and the
        // button takes no taps.
        assertTrue(send.getText().toString().matches("\\d+s后重发"));
        assertFalse(send.isClickable());
        // Moving the main looper's clock 60 seconds forward runs the countdown to its end, and the
        // label returns to the resend text.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重发验证码", send.getText().toString());

        ((CheckBox) a.findViewById(R.id.ck_login)).setChecked(true);
        click(a, R.id.btnLogin);
        waitUntil(a::isFinishing);
        assertTrue(SpUtils.getInstance().getBoolean("userState"));
        // With no account behind this phone, success leads to the password screen, not
        // MainActivity. The extras carry the code and the "login" marker that PasswordTest feeds
        // to PwdAlterSetActivity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PwdAlterSetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("smscode"));
        assertEquals("login", next.getStringExtra("temp"));
    }

    @Test
    public void formChecksAndRefusedLogins() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // On an empty form, Login starts disabled.
        assertFalse(a.findViewById(R.id.btnLogin).isEnabled());
        // a phone that fails the pattern gets no code
        type(a, R.id.etPhone, "12345678901");
        click(a, R.id.tvSendSms);
        assertEquals(a.getString(R.string.phone_re), toast());
        assertNull(BackendServer.lastSmsCode("12345678901"));
        // an SMS code the server did not issue
        type(a, R.id.etPhone, PHONE);
        type(a, R.id.etSms, "000000");
        ((CheckBox) a.findViewById(R.id.ck_login)).setChecked(true);
        click(a, R.id.btnLogin);
        waitUntil(() -> "验证码不正确，请重新输入".equals(toast()));
        // password mode: the agreement must be ticked, a wrong password shows the error line
        click(a, R.id.tvLoginPwdName);
        type(a, R.id.etPwd, "abc12345");
        ((CheckBox) a.findViewById(R.id.ck_login)).setChecked(false);
        // With the agreement unticked, the check fails before any request, so the toast is
        // asserted with no wait.
        click(a, R.id.btnLogin);
        assertEquals("请勾选用户协议", toast());
        ((CheckBox) a.findViewById(R.id.ck_login)).setChecked(true);
        click(a, R.id.btnLogin);
        // A refused password login shows the tvError line instead of a toast. The session stays
        // off and the screen stays open.
        waitUntil(() -> a.findViewById(R.id.tvError).getVisibility() == android.view.View.VISIBLE);
        assertFalse(SpUtils.getInstance().getBoolean("userState"));
        assertFalse(a.isFinishing());
    }
}
