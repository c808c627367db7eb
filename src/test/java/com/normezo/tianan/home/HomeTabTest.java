/*
 * Exercises HomeFragment inside MainActivity. Most tests launch the main screen, wait for its
 * lists, tap an entry, and check the next started screen or H5 address through helpers that read
 * both the activity's starts and the application's. Some tests log in first through the login
 * screen. Others change the location property, the network state or the server itself. The last
 * few build an adapter, a model or a Glide transform directly.
 */
package com.normezo.tianan.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.base.BasePresenter;
import com.normezo.tianan.base.recyclerview.ViewHolder;
import com.normezo.tianan.bean.BaseBean;
import com.normezo.tianan.bean.Entity;
import com.normezo.tianan.bean.Request;
import com.normezo.tianan.bean.WheelBeanNew;
import com.normezo.tianan.bean.event.MainStateEvent;
import com.normezo.tianan.bean.other.BannerBean;
import com.normezo.tianan.glide.GlideRoundTransform;
import com.normezo.tianan.mvp.model.HomeModel;
import com.normezo.tianan.ui.activity.AuthenticationActivity;
import com.normezo.tianan.ui.activity.LoginActivity;
import com.normezo.tianan.ui.activity.NetworkQueryActivity;
import com.normezo.tianan.ui.activity.OnLineLiPeiActivity;
import com.normezo.tianan.ui.activity.web.InitViewTouchListener;
import com.normezo.tianan.ui.activity.web.WebActivity;
import com.normezo.tianan.ui.adapter.HomeActivityAdapter;
import com.normezo.tianan.ui.adapter.HomeProductAdapter;
import com.normezo.tianan.ui.fragment.HomeFragment;
import com.normezo.tianan.utils.ACache;
import com.normezo.tianan.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;

import static com.normezo.tianan.home.HomeScreen.count;
import static com.normezo.tianan.home.HomeScreen.home;
import static com.normezo.tianan.home.HomeScreen.dialogView;
import static com.normezo.tianan.home.HomeScreen.launchMain;
import static com.normezo.tianan.home.HomeScreen.logIn;
import static com.normezo.tianan.home.HomeScreen.nextStarted;
import static com.normezo.tianan.home.HomeScreen.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab against the backend stand-in. */
public class HomeTabTest extends BackendTest {

    /**
     * Base of the H5 routes that most home entries build; entries on another host have their whole
     * address written out in their tests.
     */
    private static final String H5 = "https://h5.insurer.example/tacapp/#/";

    // An empty news answer shows the list empty and asks the server no more
    @Test
    public void emptyNewsShownEmptyNotAskedAgain() throws Exception {
        MainActivity main = launchMain();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        // The presenter sits behind a Kotlin lazy delegate in the field mPresenter$delegate.
        // Reflection reads that Lazy, and getValue returns the same presenter the fragment uses.
        Field delegate = HomeFragment.class.getDeclaredField("mPresenter$delegate");
        delegate.setAccessible(true);
        BasePresenter<?> presenter = (BasePresenter<?>) ((Lazy<?>) delegate.get(home)).getValue();
        // Counting the presenter's live requests before and after setNews shows that an empty
        // answer starts no new request.
        int requests = presenter.getCompositeDisposable().size();
        home.setNews(new ArrayList<>());
        assertEquals(requests, presenter.getCompositeDisposable().size());
        RecyclerView news = home(main).findViewById(R.id.rvInformation);
        // The list ends with no child views, not with a placeholder row.
        waitUntil(() -> news.getChildCount() == 0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Asserts that the next started screen is the H5 page of url, and returns its intent. */
    private static Intent assertWeb(Activity a, String url) {
        // nextStarted also counts starts made from the application context. With no start at all,
        // this fails with a NullPointerException.
        Intent next = nextStarted(a);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("urlH5"));
        return next;
    }

    private static void assertStarted(Activity a, Class<?> screen) {
        assertEquals(screen.getName(), nextStarted(a).getComponent().getClassName());
    }

    private static void setNetwork(NetworkInfo info) {
        // Robolectric's shadow sets what getActiveNetworkInfo returns, and null reads as no
        // network.
        shadowOf(connectivity()).setActiveNetworkInfo(info);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void locatedCityIsStoredAndTheBannersFollowIt() {
        // The property sets the location fix, and the finally block clears it because properties
        // outlive the test.
        System.setProperty("tianan.location.city", "南京");
        try {
            MainActivity main = launchMain();
            BGABanner banner = home(main).findViewById(R.id.banner);
            // The first banners went out with no city; the fix only stores and shows 南京.
            waitUntil(() -> banner.getItemCount() == 2 && "南京".equals(SpUtils.getInstance().getString("location")));
            assertEquals("南京", text(home(main), R.id.tvLocation));
            // The next request that the app makes, a pull to refresh, brings 南京's banners.
            HomeScreen.pullDown(home(main).findViewById(R.id.mRefreshLayout));
            waitUntil(() -> banner.getItemCount() == 3);

            // A city picked on the city screen comes back as its result.
            home(main).findViewById(R.id.linearLayout).performClick();
            Intent pick = shadowOf(main).getNextStartedActivity();
            // The picker is handed the city the home tab now shows.
            assertEquals("南京", pick.getStringExtra("location"));
            // The store is updated by hand, as the picker does for the home tag, before its result
            // is delivered.
            SpUtils.getInstance().putString("location", "北京");
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("location", "北京"));
            // Two banners are what the request for Beijing brings back.
            waitUntil(() -> banner.getItemCount() == 2);
            assertEquals("北京", text(home(main), R.id.tvLocation));
        } finally {
            System.clearProperty("tianan.location.city");
        }
    }

    @Test
    public void homeContentLoadsAndIsCached() {
        MainActivity main = launchMain();
        BGABanner banner = home(main).findViewById(R.id.banner);
        // owners2 is not among the lists launchMain waits for, so it is awaited here together with
        // the banners.
        waitUntil(() -> banner.getItemCount() == 2 && count(home(main), R.id.owners2) == 4);
        assertEquals(2, count(home(main), R.id.menuList2));
        assertEquals(3, count(home(main), R.id.huodong_rv));
        // The scrolling notice arrives on its own request, so it is awaited.
        waitUntil(() -> text(home(main), R.id.scrollTv).equals("车险续保享九折，线上理赔最快当日到账"));
        ACache cache = ACache.get(main);
        for (String key : new String[]{"homeBanner", "homeBanner2", "homeMenu", "homeProduct"}) {
            // Each home answer must have been written to ACache under its key for the offline
            // start below to restore it.
            assertTrue(key, cache.isDue(key));
        }
    }

    // Offline start from the cache, then pull to refresh once the network is back
    @Test
    public void offlineStartRestoresTheCacheAndPullRefreshReloads() {
        // The logged-in launch fills the cache that the offline start reads.
        logIn("13800000025");
        launchMain();
        String url = BackendServer.baseUrl();
        // The port is kept so the server can come back at the same address the app already uses.
        int port = URI.create(url).getPort();
        // With the server stopped and the active network set to null, the next start has neither.
        BackendServer.stop();
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        setNetwork(null);

        // A second MainActivity built offline has to fill its lists from ACache alone.
        MainActivity offline = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        BGABanner banner = home(offline).findViewById(R.id.banner);
        waitUntil(() -> banner.getItemCount() == 2);
        // The cached menu comes back split as online: four in the first grid, the rest in the second.
        assertEquals(4, count(home(offline), R.id.menuList1));
        assertEquals(2, count(home(offline), R.id.menuList2));
        assertEquals(3, count(home(offline), R.id.huodong_rv));
        // News is not restored from the cache, so its list stays empty until the refresh.
        assertEquals(0, count(home(offline), R.id.rvInformation));
        // A tile restored from the cache still routes to its H5 page.
        home(offline).findViewById(R.id.title_iv1).performClick();
        assertWeb(offline, H5 + "invition");

        setNetwork(network);
        // start returns its base URL, which must equal the old one for the app's requests to reach
        // it.
        assertEquals(url, BackendServer.start(port));
        HomeScreen.pullDown(home(offline).findViewById(R.id.mRefreshLayout));
        // Three news rows show that the refresh reached the restarted server.
        waitUntil(() -> count(home(offline), R.id.rvInformation) == 3);
    }

    // The touch event that restarts the idle clock leaves the page where it is
    @Test
    public void onlyScreenEventsScrollHomeToTheTop() {
        MainActivity main = launchMain();
        NestedScrollView scroll = home(main).findViewById(R.id.scroll);
        scroll.scrollTo(0, 200);
        assertEquals(200, scroll.getScrollY());
        // onTouch with null arguments stands for the idle-clock restart. After the looper has run,
        // the scroll must not have moved.
        new InitViewTouchListener().onTouch(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, scroll.getScrollY());
        // MainStateEvent(0) is the screen event that must bring the page back to the top.
        EventBus.getDefault().post(new MainStateEvent(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void bannerOpensItsPageBehindTheLoginGateWhenItAsks() {
        MainActivity main = launchMain();
        BGABanner banner = home(main).findViewById(R.id.banner);
        waitUntil(() -> banner.getItemCount() == 2);
        // Banner 0 asks for login, so this logged-out tap opens LoginActivity. Banner 1 opens its
        // page directly.
        banner.setCurrentItem(0);
        banner.getItemView(0).performClick();
        assertStarted(main, LoginActivity.class);
        banner.setCurrentItem(1);
        banner.getItemView(1).performClick();
        assertWeb(main, H5 + "others/activeList");
    }

    @Test
    public void functionMenuRoutesEachEntry() {
        logIn("13800000027");
        MainActivity main = launchMain();
        // Entries 0, 1 and 3 of the first grid are checked here. Entry 2 needs real-name
        // verification and is covered by violationQueryNeedsRealName.
        tapRow(home(main), R.id.menuList1, 0);
        assertStarted(main, NetworkQueryActivity.class);
        tapRow(home(main), R.id.menuList1, 1);
        assertStarted(main, OnLineLiPeiActivity.class);
        tapRow(home(main), R.id.menuList1, 3);
        assertWeb(main, H5 + "policy/quiry");
        // The first entry of the second grid switches the main screen to the support tab instead
        // of starting a screen.
        tapRow(home(main), R.id.menuList2, 0);
        waitUntil(() -> isShown(main, "support"));
        assertFalse(isShown(main, "home"));
    }

    private static boolean isShown(MainActivity main, String tag) {
        // Pending fragment transactions run first, so the check sees the tab switch.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && !f.isHidden();
    }

    @Test
    public void carOwnerServicesOpenTheirPages() {
        logIn("13800000028");
        MainActivity main = launchMain();
        home(main).findViewById(R.id.img1).performClick();
        // img1 uses another host, so its whole address is written out.
        assertWeb(main, "https://h5.app.example//tacapp/#/mypower/mypower?type=3");
        waitUntil(() -> count(home(main), R.id.owners2) == 4);
        tapRow(home(main), R.id.owners2, 1);
        assertWeb(main, H5 + "mypower/mypower?type=1");
    }

    @Test
    public void activityTileOpensItsActivity() {
        logIn("13800000029");
        MainActivity main = launchMain();
        // The click is repeated inside the wait, because the tile opens this route only once the
        // activity zone has loaded. Each start is taken off the list by nextStarted.
        waitUntil(() -> {
            home(main).findViewById(R.id.title_iv2).performClick();
            Intent next = nextStarted(main);
            return next != null && (H5 + "integral/sign").equals(next.getStringExtra("urlH5"));
        });
    }

    // A zone with fewer than three activities fills only the tiles it has
    @Test
    public void shortActivityListFillsOnlyItsTiles() throws Exception {
        logIn("13800000030");
        MainActivity main = launchMain();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        waitUntil(() -> {
            home(main).findViewById(R.id.title_iv3).performClick();
            Intent next = nextStarted(main);
            return next != null && (H5 + "invition/ticket").equals(next.getStringExtra("urlH5"));
        });
        // A list of a single activity replaces the zone: title_iv1 takes its link, and title_iv3
        // keeps the link it had before.
        ArrayList<Request> one = new Gson().fromJson("[{\"picUrl\":\"a.png\",\"linkUrl\":\"" + H5 + "one\"}]",
                new TypeToken<ArrayList<Request>>() { }.getType());
        home.setHomeBannerData2(one);
        home(main).findViewById(R.id.title_iv1).performClick();
        assertWeb(main, H5 + "one");
        home(main).findViewById(R.id.title_iv3).performClick();
        assertWeb(main, H5 + "invition/ticket");
    }

    @Test
    public void productOpensItsPageWithoutLogin() {
        MainActivity main = launchMain();
        // The test never logs in, so product 0 opens its H5 page with its id without a login.
        tapRow(home(main), R.id.huodong_rv, 0);
        assertWeb(main, H5 + "notcar?id=101");
        home(main).findViewById(R.id.tvProduct_more).performClick();
        assertWeb(main, "https://h5.app.example//tacapp/#/more/list");
    }

    @Test
    public void newsOpensTheArticleAndMoreOpensDiscovery() {
        MainActivity main = launchMain();
        tapRow(home(main), R.id.rvInformation, 0);
        String url = nextStarted(main).getStringExtra("urlH5");
        // The pattern accepts id 3, 4 or 5, whichever article comes first.
        assertTrue(url, url.matches("https://h5\\.app\\.example//tacapp/assets/carrim\\.html\\?id=[345]"));
        home(main).findViewById(R.id.rvInformation_more).performClick();
        // More news switches to the wheel tab rather than starting a screen.
        waitUntil(() -> isShown(main, "wheel"));
    }

    @Test
    public void searchOpensTheSearchPage() {
        MainActivity main = launchMain();
        home(main).findViewById(R.id.search_ll).performClick();
        assertWeb(main, "https://h5.app.example//tacapp/#/others/searchresult");
    }

    @Test
    public void customerServiceOpensWithACloseButton() {
        MainActivity main = launchMain();
        home(main).findViewById(R.id.custom_service).performClick();
        Intent web = assertWeb(main, "https://h5.app.example//tacapp/#/assistance/serviceonline");
        // The web page gets its left close flag and its title as extras.
        assertEquals("8", web.getStringExtra("leftcloseflag"));
        assertEquals("在线客服", web.getStringExtra("outurltitle"));
    }

    @Test
    public void violationQueryNeedsRealName() {
        logIn("13800000034");
        MainActivity main = launchMain();
        tapRow(home(main), R.id.menuList1, 2);
        // Without real name the entry shows a dialog, and that dialog's button leads to
        // AuthenticationActivity.
        dialogView(main, R.id.tvGoInit).performClick();
        assertStarted(main, AuthenticationActivity.class);

        // userAuth set to 1 by hand counts as verified, so the same entry now opens the violation
        // page.
        SpUtils.getInstance().putString("userAuth", "1");
        tapRow(home(main), R.id.menuList1, 2);
        assertWeb(main, H5 + "cartinfo/checkviolation");
    }

    // The news request, the product rows, the banner cells and the rounded-corner transform

    // The news come by the page that the request asks for
    @Test
    public void newsComeByTheAskedPage() {
        List<BaseBean<WheelBeanNew>> got = new ArrayList<>();
        new HomeModel().requestNews("5", 2, 2).subscribe(got::add, Throwable::printStackTrace);
        waitUntil(() -> !got.isEmpty());
        // The answer holds one item, not the whole news list, so the requested page was applied.
        assertEquals(1, got.get(0).getReturns().getCarCircleList().size());
    }

    // A product row recycled for the first product shows its contests line and rank badge again
    @Test
    public void recycledProductRowShowsItsContestsAndBadge() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Entity> products = new Gson().fromJson("[{\"content\":\"最高赔付50万\"},{},{},{\"content\":\"\"}]",
                new TypeToken<ArrayList<Entity>>() { }.getType());
        HomeProductAdapter adapter = new HomeProductAdapter(a, products, R.layout.item_home_product);
        ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(a), 0);
        // Product 3 has empty content and product 0 has text. Binding 3 and then 0 on one holder
        // checks that the row restores what the empty entry hid.
        adapter.onBindViewHolder(row, 3);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.getView(R.id.contests).getVisibility());
        assertEquals(View.VISIBLE, row.getView(R.id.top_iv).getVisibility());
    }

    // Banner cells: one banner, come after a count of zero was stored for an empty list
    @Test
    public void bannerCellsBindTheBannersThereAre() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<BannerBean> banners = new ArrayList<>();
        HomeActivityAdapter adapter = new HomeActivityAdapter(a, a, banners, R.layout.item_home_label);
        // The count is stored while the list is empty. The banner added afterwards must still be
        // counted and bound.
        adapter.setData(banners.size());
        banners.add(new BannerBean("a.png", null, null, 1, null));
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        // Each position the adapter reports is bound on a fresh holder, so every reported cell is
        // bound with data.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.onBindViewHolder(adapter.onCreateViewHolder(list, 0), i);
        }
        assertEquals(1, adapter.getItemCount());
    }

    // The rounded-corner transform: two radii make two disk cache keys
    @Test
    public void roundedCornersOfTwoRadiiAreCachedApart() throws Exception {
        MessageDigest four = MessageDigest.getInstance("SHA-256");
        MessageDigest eight = MessageDigest.getInstance("SHA-256");
        // updateDiskCacheKey writes the transform's identity into the digest. Different radii must
        // give different digests, or Glide would reuse one cached bitmap for both.
        new GlideRoundTransform(4).updateDiskCacheKey(four);
        new GlideRoundTransform(8).updateDiskCacheKey(eight);
        assertFalse(Arrays.equals(four.digest(), eight.digest()));
    }
}
