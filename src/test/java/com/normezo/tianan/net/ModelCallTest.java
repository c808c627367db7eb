/*
 * Sends LoginModel requests to the local BackendServer and records what BaseObserver passes to its
 * two callbacks. Recorder appends "ok" for a success, and "net:" or "fail:" plus the message for a
 * failure, so each test subscribes one Recorder, waits until its list grows and compares the first
 * entry. In the SMS test the code must be issued first, so that BackendServer.lastSmsCode can
 * return it before either login. The two error tests call onError directly, with no request, to
 * check how BaseObserver sorts exceptions.
 */
package com.normezo.tianan.net;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.base.BaseObserver;
import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.bean.BaseBean;
import com.normezo.tianan.mvp.model.LoginModel;
import com.normezo.tianan.utils.ToastUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A model call goes through setHttpBody and RetrofitManager to the server and back through BaseObserver. */
public class ModelCallTest extends BackendTest {

    static class Recorder<T> extends BaseObserver<T> {
        final List<String> seen = new ArrayList<>();

        Recorder() {
            // Each Recorder hands BaseObserver its own new CompositeDisposable.
            super(new CompositeDisposable());
        }

        @Override
        protected void onSuccees(BaseBean<T> t) {
            seen.add("ok");
        }

        @Override
        protected void onFailure(Throwable e, boolean isNetWorkError) {
            // The prefix records the isNetWorkError flag: a SocketTimeoutException with message
            // "timeout" becomes "net:timeout".
            seen.add((isNetWorkError ? "net:" : "fail:") + e.getMessage());
        }
    }

    @Test
    public void smsCodeIssuedThenWrongCodeRefusedAndRightCodeAccepted() {
        LoginModel model = new LoginModel();
        Recorder<Object> sms = new Recorder<>();
        // The raw Observer cast lets a Recorder<Object> subscribe to whatever element type the
        // returned Observable declares.
        model.requestSmsCode("13800000001", "2").subscribe((io.reactivex.Observer) sms);
        waitUntil(() -> !sms.seen.isEmpty());
        assertEquals("ok", sms.seen.get(0));
        String code = BackendServer.lastSmsCode("13800000001");
        assertNotNull(code);

        Recorder<Object> wrong = new Recorder<>();
        // This picks a six-digit code that must differ from the issued one: "111111" if the issued
        // code is "000000", otherwise "000000".
        String other = code.equals("000000") ? "111111" : "000000";
        model.requestLogin("2", "13800000001", "", other).subscribe((io.reactivex.Observer) wrong);
        waitUntil(() -> !wrong.seen.isEmpty());
        // A refused code arrives as a non-network failure whose message is the Throwable class
        // name followed by WRONG_CODE.
        assertEquals("fail:java.lang.Throwable: " + BackendServer.WRONG_CODE, wrong.seen.get(0));

        Recorder<Object> right = new Recorder<>();
        // The same model and phone number are used, so the server checks against the code it
        // issued above.
        model.requestLogin("2", "13800000001", "", code).subscribe((io.reactivex.Observer) right);
        waitUntil(() -> !right.seen.isEmpty());
        assertEquals("ok", right.seen.get(0));
    }

    /** A connect error without a message, as the first toast of the app, still reaches onFailure. */
    @Test
    public void connectErrorWithoutMessageReachesOnFailure() throws Exception {
        // This clears ToastUtil's static toast by reflection, so that the failure path runs as if
        // no toast had been shown yet.
        Field toast = ToastUtil.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
        Recorder<Object> refused = new Recorder<>();
        refused.onError(new ConnectException());
        // A ConnectException counts as a network error, and its null message is concatenated as
        // "null".
        assertEquals("net:null", refused.seen.get(0));
    }

    /** The HTTP client's read timeout is a network error, shown as a toast. */
    @Test
    public void socketTimeoutIsANetworkError() {
        Recorder<Object> slow = new Recorder<>();
        slow.onError(new SocketTimeoutException("timeout"));
        assertEquals("net:timeout", slow.seen.get(0));
        // The same message also becomes the latest toast.
        assertEquals("timeout", ShadowToast.getTextOfLatestToast());
    }
}
