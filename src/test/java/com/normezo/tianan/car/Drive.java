package com.normezo.tianan.car;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.bean.BaseBean;
import com.normezo.tianan.bean.QuickLoginBean;
import com.normezo.tianan.mvp.model.LoginModel;
import com.normezo.tianan.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import static com.normezo.tianan.BackendTest.waitUntil;

/** What the tests of cars, orders and the city screens do as the user: log in, find a shown text. */
public final class Drive {
    private Drive() {
    }

    /** Logs the phone in by SMS code against the stand-in and stores the session as LoginActivity does. */
    public static void signIn(String phone) {
        LoginModel model = new LoginModel();
        List<Object> sms = new ArrayList<>();
        model.requestSmsCode(phone, "2").subscribe(sms::add, sms::add);
        waitUntil(() -> !sms.isEmpty());
        List<BaseBean<QuickLoginBean>> login = new ArrayList<>();
        model.requestLogin("2", phone, "", BackendServer.lastSmsCode(phone)).subscribe(login::add, Throwable::printStackTrace);
        waitUntil(() -> !login.isEmpty());
        QuickLoginBean q = login.get(0).getReturns();
        SpUtils sp = SpUtils.getInstance();
        sp.putString("customID", q.getCustomerMap().getId());
        sp.putString("userAuth", q.getCustomerMap().getIdAuth());
        sp.putString("phone", q.getCustomerMap().getName());
        sp.putBoolean("userState", true);
        sp.putString("token", q.getToken());
    }

    /** The first shown TextView under root whose text is text, or null. */
    public static TextView shown(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
