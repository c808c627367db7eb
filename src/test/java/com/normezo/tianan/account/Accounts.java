package com.normezo.tianan.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.bean.BaseBean;
import com.normezo.tianan.bean.QuickLoginBean;
import com.normezo.tianan.mvp.model.HeadModelKt;
import com.normezo.tianan.net.RetrofitManager;
import com.normezo.tianan.utils.SpUtils;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: a user made on the server, a logged-in device. */
final class Accounts {

    private Accounts() {
    }

    /** A user of this phone on the server (first SMS login, then the password set with that code). */
    static void register(String phone, String password) {
        smsLogin(phone);
        String code = BackendServer.lastSmsCode(phone);
        HashMap<String, Object> body = new HashMap<>();
        body.put("name", phone);
        body.put("password", password);
        body.put("verificationCode", code);
        RetrofitManager.INSTANCE.getService().setPwdOld(HeadModelKt.setHttpBody(body)).blockingFirst();
    }

    /** Logs the phone in with an SMS code on the server and stores what LoginActivity stores. */
    static void loginOnDevice(String phone) {
        QuickLoginBean login = smsLogin(phone).getReturns();
        SpUtils sp = SpUtils.getInstance();
        sp.putString("customID", login.getCustomerMap().getId());
        sp.putString("userAuth", login.getCustomerMap().getIdAuth());
        sp.putString("phone", phone);
        sp.putBoolean("userState", true);
        sp.putString("token", login.getToken());
        sp.putBoolean("isShow", true);
    }

    /** The statusCode of a password login on the server. */
    static String passwordLogin(String phone, String password) {
        return login(phone, password, "1", "").getStatusCode();
    }

    private static BaseBean<QuickLoginBean> smsLogin(String phone) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("name", phone);
        body.put("option", "login");
        RetrofitManager.INSTANCE.getService().getSms(HeadModelKt.setHttpBody(body)).blockingFirst();
        return login(phone, "", "2", BackendServer.lastSmsCode(phone));
    }

    private static BaseBean<QuickLoginBean> login(String phone, String password, String method, String code) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("name", phone);
        body.put("password", password);
        body.put("loginMethod", method);
        body.put("verificationCode", code);
        return RetrofitManager.INSTANCE.getService().quickLogin(HeadModelKt.setHttpBody(body)).blockingFirst();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A private field of the screen: where it keeps what a server's answer brought. */
    static Object field(Object screen, String name) {
        try {
            Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The class name of the activity that the activity started last, or null. */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
