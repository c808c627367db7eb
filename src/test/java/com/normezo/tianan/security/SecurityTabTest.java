package com.normezo.tianan.security;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.gson.Gson;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.base.MyApplication;
import com.normezo.tianan.bean.Request;
import com.normezo.tianan.ui.activity.LoginActivity;
import com.normezo.tianan.ui.activity.web.WebActivity;
import com.normezo.tianan.ui.fragment.ItemSecurityFragment;
import com.normezo.tianan.ui.fragment.SecurityFragment;
import com.normezo.tianan.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The security tab (保障) of the main screen against the backend stand-in. */
public class SecurityTabTest extends BackendTest {

    /** A product list the system recreates keeps its category (2: two products of four). */
    @Test
    public void recreatedListKeepsItsCategory() {
        Fragment list = recreatedInHost(ItemSecurityFragment.Companion.getInstance("2"));
        waitUntil(() -> ((RecyclerView) list.getView().findViewById(R.id.rvItemSecurity)).getAdapter().getItemCount() == 2);
    }

    static MainActivity openTab() {
        return openTab(R.id.security_ll, "security");
    }

    static View tabView(MainActivity main, int id) {
        return tabView(main, "security", id);
    }

    /** The categories come from the server, the first one lists the products, a tap opens one. */
    @Test
    public void productsByCategoryOpenOne() {
        MainActivity main = openTab();
        TabLayout tabs = (TabLayout) tabView(main, R.id.mTabLayout);
        waitUntil(() -> tabs.getTabCount() == 5);
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("家财险", tabs.getTabAt(4).getText().toString());
        assertTrue(MyApplication.Companion.getACache().isDue("baoZhangMenu"));

        ViewPager pager = (ViewPager) tabView(main, R.id.mViewPager);
        Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView list = first.getView().findViewById(R.id.rvItemSecurity);
        waitUntil(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("urlH5").contains("notcar?id="));
    }

    /** A banner opens its page; a featured pick goes through the login gate. */
    @Test
    public void bannerAndFeaturedPick() {
        MainActivity main = openTab();
        BGABanner banner = (BGABanner) tabView(main, R.id.title_banner);
        waitUntil(() -> banner.getItemCount() == 2);
        banner.getItemView(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://h5.insurer.example/tacapp/#/more/list", started.getStringExtra("urlH5"));

        SecurityFragment fragment = (SecurityFragment) main.getSupportFragmentManager().findFragmentByTag("security");
        tabView(main, R.id.title_iv1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SpUtils.getInstance().putBoolean("userState", true);
        tabView(main, R.id.title_iv3).performClick();
        assertEquals("https://h5.insurer.example/tacapp/#/notcar?id=203",
                shadowOf(main).getNextStartedActivity().getStringExtra("urlH5"));

        // Fewer than three picks fill what they can and leave the rest as they were.
        fragment.setSecurityChoice(new ArrayList<>(Collections.singletonList(new Gson().fromJson(
                "{\"picUrl\":\"p.png\",\"linkUrl\":\"https://h5.insurer.example/one\"}", Request.class))));
        tabView(main, R.id.title_iv1).performClick();
        assertEquals("https://h5.insurer.example/one", shadowOf(main).getNextStartedActivity().getStringExtra("urlH5"));
        tabView(main, R.id.title_iv3).performClick();
        assertEquals("https://h5.insurer.example/tacapp/#/notcar?id=203",
                shadowOf(main).getNextStartedActivity().getStringExtra("urlH5"));
    }

    /** Offline, the cached categories come back once; the server's answer replaces them, not adds to them. */
    @Test
    public void offlineTabsFromCacheNotRepeated() {
        TabLayout online = (TabLayout) tabView(openTab(), R.id.mTabLayout);
        waitUntil(() -> online.getTabCount() == 5);

        // The store's file of the key: marked old, so that the server's answer shows by a new write.
        File menu = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "ACache"), String.valueOf("baoZhangMenu".hashCode()));
        assertTrue(menu.setLastModified(1000));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = openTab();
        TabLayout tabs = (TabLayout) tabView(main, R.id.mTabLayout);
        waitUntil(() -> menu.lastModified() > 1000);
        assertEquals(5, tabs.getTabCount());
        assertEquals(5, ((ViewPager) tabView(main, R.id.mViewPager)).getAdapter().getCount());

        // With the cached menu and no server, the tab shows the cached categories, not the no-network view.
        BackendServer.stop();
        MainActivity again = openTab();
        assertEquals(5, ((TabLayout) tabView(again, R.id.mTabLayout)).getTabCount());
        assertTrue(tabView(again, R.id.mTabLayout).isShown());
    }

    /** Online with the server down, the failed menu, banner and picks requests end the loading. */
    @Test
    public void failedRequestsEndTheLoading() {
        BackendServer.stop();
        MainActivity main = openTab();
        waitUntil(() -> loadingDismissed(tabView(main, R.id.multipleStatusView)));
    }
}
