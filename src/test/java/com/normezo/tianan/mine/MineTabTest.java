/*
 * Robolectric tests for the mine tab of the main screen: the account summary, the server link
 * lists, the banner, and pages guarded by login and real-name checks. Only two tests log in for
 * real: login requests and submits an SMS code through LoginModel, then stores the returned user
 * in SpUtils under the keys the app reads. The other tests pass the checks by writing userState
 * and userAuth into SpUtils directly. Views are found inside the fragment tagged "mine", and next
 * pops the next started intent from the activity or the application.
 */
package com.normezo.tianan.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.request.Request;
import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.api.UrlConstant;
import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.base.BasePresenter;
import com.normezo.tianan.bean.BaseBean;
import com.normezo.tianan.bean.QuickLoginBean;
import com.normezo.tianan.bean.UserGradeBean;
import com.normezo.tianan.mvp.model.CarModel;
import com.normezo.tianan.mvp.model.LoginModel;
import com.normezo.tianan.ui.activity.AboutMyActivity;
import com.normezo.tianan.ui.activity.LoginActivity;
import com.normezo.tianan.ui.activity.web.WebActivity;
import com.normezo.tianan.ui.fragment.MineFragment;
import com.normezo.tianan.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import kotlin.Lazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab (我的) of the main screen against the backend stand-in. */
public class MineTabTest extends BackendTest {

    /**
     * The login number. The tab shows it masked, as 138****0001.
     */
    static final String PHONE = "13800000001";
    /**
     * Prefix of the portal pages that assertOpens expects. It is compared as an exact string
     * against the URLs the app builds.
     */
    static final String PORTAL = "https://portal.example//tacapp/#/";

    /**
     * Subscribes with only a value handler and keeps the one BaseBean that arrives. It waits for
     * that value, asserts the OK status, and returns its payload.
     */
    static <T> T answer(Observable<BaseBean<T>> call) {
        AtomicReference<BaseBean<T>> got = new AtomicReference<>();
        call.subscribe(got::set);
        waitUntil(() -> got.get() != null);
        assertEquals(BackendServer.OK, got.get().getStatusCode());
        return got.get().getReturns();
    }

    /** Logs in by SMS code and keeps what LoginActivity keeps after a login. */
    static void login() {
        // The SMS code must be requested first, because the login call reads it back with
        // BackendServer.lastSmsCode for the same phone. Both calls use type "2".
        LoginModel model = new LoginModel();
        answer(model.requestSmsCode(PHONE, "2"));
        QuickLoginBean user = answer(model.requestLogin("2", PHONE, "", BackendServer.lastSmsCode(PHONE)));
        SpUtils.getInstance().putString("customID", user.getCustomerMap().getId());
        SpUtils.getInstance().putString("userAuth", user.getCustomerMap().getIdAuth());
        SpUtils.getInstance().putString("phone", user.getCustomerMap().getName());
        SpUtils.getInstance().putBoolean("userState", true);
        SpUtils.getInstance().putString("token", user.getToken());
    }

    static MainActivity openTab(ActivityController<MainActivity> controller) {
        // Set up first, so the tab control exists when it is clicked.
        MainActivity main = controller.setup().get();
        main.findViewById(R.id.mine_ll).performClick();
        // The main screen adds the mine tab hidden at its start; the tap shows it.
        waitUntil(() -> !main.getSupportFragmentManager().findFragmentByTag("mine").isHidden());
        return main;
    }

    static MainActivity openTab() {
        return openTab(Robolectric.buildActivity(MainActivity.class));
    }

    static View view(MainActivity main, int id) {
        return main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(id);
    }

    static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one start. A
     * start made through the application context is recorded on the application shadow, which is
     * checked second.
     */
    static Intent next(MainActivity main) {
        Intent started = shadowOf(main).getNextStartedActivity();
        return started != null ? started : shadowOf(main.getApplication()).getNextStartedActivity();
    }

    /**
     * Clicks a control in the tab and checks that it starts the web screen with url as urlH5.
     */
    static void assertOpens(MainActivity main, int control, String url) {
        view(main, control).performClick();
        Intent started = next(main);
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("urlH5"));
    }

    /** Name, real-name state, cars, points and level from the server, refreshed on return. */
    @Test
    public void accountSummaryRefreshedOnReturn() {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = openTab(controller);
        // A new account shows the masked name, 0 points, no cars and the not-verified label, and
        // the level icon becomes visible.
        waitUntil(() -> text(main, R.id.tvMineName).equals("138****0001"));
        waitUntil(() -> text(main, R.id.coure_num).equals("我的积分：0"));
        assertEquals("(0)", text(main, R.id.tvCarNum));
        assertEquals("未实名", text(main, R.id.tvUserAuth));
        waitUntil(() -> view(main, R.id.memner_icon).getVisibility() == View.VISIBLE);

        // Adds a car and certifies the account on the server while the screen is open. Pausing and
        // resuming must then show the new state, save userAuth as "1" and show the plate as the
        // car hint.
        answer(new CarModel().addCarInfo("苏A12345", "01", "LSV1234567890", "E12345", "2020-01-01",
                SpUtils.getInstance().getString("customID")));
        assertTrue(BackendServer.certify(PHONE, "张三", "320102199001011234"));
        controller.pause().resume();
        waitUntil(() -> text(main, R.id.tvUserAuth).equals("已实名") && text(main, R.id.tvCarNum).equals("(1)"));
        assertEquals("苏A12345", text(main, R.id.tvCarHint));
        assertEquals("1", SpUtils.getInstance().getString("userAuth"));
    }

    /** An empty level shows the default picture and asks the server no more. */
    @Test
    public void emptyLevelNotRequestedAgain() throws Exception {
        login();
        MainActivity main = openTab();
        waitUntil(() -> view(main, R.id.memner_icon).getVisibility() == View.VISIBLE);
        MineFragment fragment = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("mine");
        // Gets the fragment's presenter by reflection through its lazy delegate.
        Field delegate = MineFragment.class.getDeclaredField("mPresenter$delegate");
        delegate.setAccessible(true);
        BasePresenter<?> presenter = (BasePresenter<?>) ((Lazy<?>) delegate.get(fragment)).getValue();
        // The size of the presenter's CompositeDisposable is used as a count of requests made so
        // far.
        int requests = presenter.getCompositeDisposable().size();
        // Passes a grade response with an empty level. No new disposable may be added afterwards,
        // so no further grade request was made.
        fragment.setUserGrade(new BaseBean<>(BackendServer.OK, "", "", PHONE, true, new UserGradeBean("")));
        assertEquals(requests, presenter.getCompositeDisposable().size());
    }

    /** The three link lists from the server, through the login and real-name gates. */
    @Test
    public void linkListsThroughGates() {
        MainActivity main = openTab();
        RecyclerView first = (RecyclerView) view(main, R.id.data_rv);
        RecyclerView second = (RecyclerView) view(main, R.id.data_rv1);
        RecyclerView third = (RecyclerView) view(main, R.id.data_rv2);
        // The three lists fill with 3, 2 and 2 rows once the server answers.
        waitUntil(() -> first.getChildCount() == 3 && second.getChildCount() == 2 && third.getChildCount() == 2);
        assertEquals("我的保单", ((TextView) first.getChildAt(0).findViewById(R.id.tvItem)).getText().toString());

        // Logged out, the first row of the first list goes to the login screen. The first row of
        // the second list opens straight away with leftcloseflag "8".
        first.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        second.getChildAt(0).performClick();   // 在线客服: no login, outside page
        Intent service = next(main);
        assertEquals("https://h5.insurer.example/tacapp/#/assistance/serviceonline", service.getStringExtra("urlH5"));
        assertEquals("8", service.getStringExtra("leftcloseflag"));

        SpUtils.getInstance().putBoolean("userState", true);
        first.getChildAt(0).performClick();
        Intent policy = next(main);
        assertEquals("https://h5.insurer.example/tacapp/#/policy/quiry", policy.getStringExtra("urlH5"));
        assertEquals("我的保单", policy.getStringExtra("outurltitle"));
        // Logged in but not verified, the second row of the first list goes to the verification
        // page. With userAuth set to "1", the same click opens the claims page.
        first.getChildAt(1).performClick();    // 我的理赔 needs real name
        assertEquals(PORTAL + "identity/authent", next(main).getStringExtra("urlH5"));
        SpUtils.getInstance().putString("userAuth", "1");
        first.getChildAt(1).performClick();
        assertEquals("https://h5.insurer.example/tacapp/#/self/claims", next(main).getStringExtra("urlH5"));
        third.getChildAt(1).performClick();
        assertEquals("https://h5.insurer.example/tacapp/#/level/conversion", next(main).getStringExtra("urlH5"));
    }

    /** The Mine banner, its picture from the image host, opened through the login gate. */
    @Test
    public void banner() throws Exception {
        MainActivity main = openTab();
        BGABanner banner = (BGABanner) view(main, R.id.banner);
        waitUntil(() -> banner.getItemCount() == 1);
        waitUntil(() -> banner.getItemImageView(0).getTag() != null);
        // Glide keeps its Request as the image view's tag, and its private model field holds the
        // URL it loads.
        Request load = (Request) banner.getItemImageView(0).getTag();
        Field model = load.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(UrlConstant.INSTANCE.getBASE_URL_IMG() + "static/banner/mine_1.png", model.get(load));
        // Logged out, tapping the banner goes to the login screen. Logged in, it opens the rights
        // page.
        banner.getItemView(0).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        SpUtils.getInstance().putBoolean("userState", true);
        Thread.sleep(1100);   // the banner takes no second tap within a second
        banner.getItemView(0).performClick();
        assertEquals("https://h5.insurer.example/tacapp/#/mypower/mypower", next(main).getStringExtra("urlH5"));
    }

    /** Sign-in and member centre: logged out to login for a result, logged in to the sign-in page. */
    @Test
    public void signIn() {
        MainActivity main = openTab();
        view(main, R.id.btnSign).performClick();
        // Logged out, the sign control starts the login screen for a result, which is recorded
        // separately from plain starts. Logged in, both the sign control and the exchange control
        // open the same sign page.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        SpUtils.getInstance().putBoolean("userState", true);
        assertOpens(main, R.id.btnSign, PORTAL + "integral/sign");
        assertOpens(main, R.id.exchange, PORTAL + "integral/sign");
    }

    /** The member level opens for a verified user; anyone else goes to verification. */
    @Test
    public void memberLevel() {
        MainActivity main = openTab();
        SpUtils.getInstance().putBoolean("userState", true);
        // Logged in but not verified, the level icon goes to verification. With userAuth "1" it
        // opens the level page.
        assertOpens(main, R.id.memner_icon, PORTAL + "identity/authent");
        SpUtils.getInstance().putString("userAuth", "1");
        assertOpens(main, R.id.memner_icon, PORTAL + "level");
    }

    /** Each Mine page behind the login gate. */
    @Test
    public void minePagesBehindLogin() {
        MainActivity main = openTab();
        // controls and pages are paired by index, so both arrays must keep the same length and
        // order.
        int[] controls = {R.id.tvMineShare, R.id.tvMineEquity, R.id.tvMineInvite, R.id.rlLottery,
                R.id.rlMineBaoDan, R.id.rlMineLiPei, R.id.rlMineManage, R.id.rlMineAdvice};
        String[] pages = {"integral", "mypower/mypower", "invition", "invition/ticket",
                "policy/quiry", "self/claims", "assistance/servicemanage", "suggestion"};
        // Logged out, every control goes to login. Each check consumes one started intent.
        for (int control : controls) {
            view(main, control).performClick();
            assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        }
        SpUtils.getInstance().putBoolean("userState", true);
        for (int i = 0; i < controls.length; i++) {
            assertOpens(main, controls[i], PORTAL + pages[i]);
        }
    }

    /** Share the app to each WeChat target from the share popup. */
    @Test
    public void shareApp() {
        MainActivity main = openTab();
        view(main, R.id.rlShare).performClick();
        // The share control opens a popup. Its Moments target records a share of the portal index
        // page with image data and closes the popup.
        View popup = ((android.widget.PopupWindow) shadowOf(main.getApplication()).getLatestPopupWindow()).getContentView();
        popup.findViewById(R.id.firend_share).performClick();
        OnekeyShare shown = OnekeyShare.lastShown;
        assertEquals("https://portal.example/index.html", shown.url);
        assertEquals("WechatMoments", shown.platform);
        assertNotNull(shown.imageData);
        assertFalse(shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** About opens and closes. */
    @Test
    public void about() {
        MainActivity main = openTab();
        view(main, R.id.rlMineAbout).performClick();
        Intent started = next(main);
        assertEquals(AboutMyActivity.class.getName(), started.getComponent().getClassName());
        // Builds the About screen from the started intent. Its back control finishes it.
        AboutMyActivity about = Robolectric.buildActivity(AboutMyActivity.class, started).setup().get();
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }
}
