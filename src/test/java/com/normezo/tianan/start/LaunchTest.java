/*
 * Drives AdActivity, the launcher screen, against the test backend. Its start-up clears a login
 * whose token is empty, stores config values such as appblackmode and sslFlag in SpUtils, and goes
 * on to the consent dialog. It also greys screens created later when the server says so, and sets
 * push tags for a logged-in user. The logIn helper makes the same SMS-code login calls as the
 * app's LoginModel and writes the four keys a logged-in state needs, so other tests can reuse it.
 * recorder adapts a BaseObserver into a holder for the last successful answer.
 */
package com.normezo.tianan.start;

import android.app.Dialog;
import android.view.View;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.base.BaseObserver;
import com.normezo.tianan.bean.BaseBean;
import com.normezo.tianan.bean.QuickLoginBean;
import com.normezo.tianan.mvp.model.LoginModel;
import com.normezo.tianan.ui.activity.AdActivity;
import com.normezo.tianan.ui.activity.GuidePageActivity;
import com.normezo.tianan.utils.SpUtils;
import com.normezo.tianan.view.ProtocolDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import cn.jpush.android.api.JPushInterface;
import io.reactivex.disposables.CompositeDisposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launcher screen fetches the config values, resets a stale login and sets the push tags. */
public class LaunchTest extends BackendTest {

    /**
     * True only while the latest dialog is a ProtocolDialog that is still showing, so a dismissed
     * dialog or a different dialog does not count.
     */
    private static boolean consentShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProtocolDialog && dialog.isShowing();
    }

    @Test
    public void launchResetsStaleLoginStoresConfigAndGoesOnToConsent() {
        SpUtils sp = SpUtils.getInstance();
        sp.putBoolean("userState", true);
        // userState true with an empty token is the stale case that start-up has to clear.
        sp.putString("token", "");
        Robolectric.buildActivity(AdActivity.class).setup();
        assertFalse(sp.getBoolean("userState", false));
        // The config fetch is asynchronous; the stored value and the dialog must both be present
        // before the sslFlag check below means anything.
        waitUntil(() -> "0".equals(sp.getString("appblackmode", "")) && consentShowing());
        assertEquals("0", sp.getString("sslFlag", ""));
    }

    @Test
    public void greyModeFromTheServerGreysEveryScreenFromTheNextOne() {
        BackendServer.setConfigValue("101", "appblackmode", "1");
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        // The launch screen was created before the fetch ended, so its decor view stays at
        // LAYER_TYPE_NONE; only a screen created after appblackmode is stored gets the hardware
        // layer.
        assertEquals(View.LAYER_TYPE_NONE, ad.getWindow().getDecorView().getLayerType());
        waitUntil(() -> "1".equals(SpUtils.getInstance().getString("appblackmode", "")));
        GuidePageActivity next = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        assertEquals(View.LAYER_TYPE_HARDWARE, next.getWindow().getDecorView().getLayerType());
    }

    @Test
    public void loggedInLaunchSetsThePushTagsOfTheUser() {
        // Resets the static tag set so that tags left by an earlier test cannot satisfy the wait.
        JPushInterface.tags = Collections.emptySet();
        logIn("13800000002");
        Robolectric.buildActivity(AdActivity.class).setup();
        waitUntil(() -> JPushInterface.tags.contains("all_users"));
        // The login made here yields all_users but not real_name.
        assertFalse(JPushInterface.tags.contains("real_name"));
    }

    /** Logs in by SMS code through the app's model and stores what the login screen stores. */
    static void logIn(String phone) {
        LoginModel model = new LoginModel();
        AtomicReference<BaseBean<QuickLoginBean>> answer = new AtomicReference<>();
        // The answer to the SMS request is thrown away; only the code the server records for this
        // phone is needed, and it is read back below.
        model.requestSmsCode(phone, "2").subscribe(recorder(new AtomicReference<>()));
        waitUntil(() -> BackendServer.lastSmsCode(phone) != null);
        // The type "2" is the same one the code was requested with, and the code comes from the
        // server's record for the phone.
        model.requestLogin("2", phone, "", BackendServer.lastSmsCode(phone)).subscribe(recorder(answer));
        waitUntil(() -> answer.get() != null);
        SpUtils sp = SpUtils.getInstance();
        sp.putString("phone", phone);
        sp.putString("customID", answer.get().getCustomerId());
        sp.putString("token", answer.get().getReturns().getToken());
        sp.putBoolean("userState", true);
    }

    /**
     * onFailure does nothing, so a failed request leaves the reference null and the caller's wait
     * never passes.
     */
    private static <T> BaseObserver<T> recorder(AtomicReference<BaseBean<T>> answer) {
        return new BaseObserver<T>(new CompositeDisposable()) {
            @Override
            protected void onSuccees(BaseBean<T> t) {
                answer.set(t);
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) {
            }
        };
    }
}
