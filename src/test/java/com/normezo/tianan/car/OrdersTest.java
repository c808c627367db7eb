/*
 * Drives MyOrderActivity for a freshly signed-in user, with setup waiting until the non-car list
 * of the first tab holds all three orders. The helpers read the RecyclerView of the page the pager
 * shows, either its car list or its non-car list, and find the row whose cancel button is visible.
 * Tests switch tabs and the car and non-car buttons, tap rows and their cancel and pay buttons,
 * and compare the H5 address of the next started activity, which is built from the stored customer
 * id. Two tests bind an adapter by hand to check how a reused row is rebound.
 */
package com.normezo.tianan.car;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normezo.tianan.BackendTest;
import com.normezo.tianan.R;
import com.normezo.tianan.base.recyclerview.ViewHolder;
import com.normezo.tianan.bean.EntityNoCar;
import com.normezo.tianan.bean.event.OrderEvent;
import com.normezo.tianan.ui.activity.MyOrderActivity;
import com.normezo.tianan.ui.adapter.MyOrderAdapter;
import com.normezo.tianan.ui.fragment.MyOrderFragment;
import com.normezo.tianan.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders (MyOrderActivity, declared in the manifest, opened by its explicit Intent), an
 * order's details, cancel and pay an unpaid order. A new user holds three non-car orders
 * (NC…01 unpaid, NC…02 and NC…03 paid) and two car orders (CX…01 unpaid, CX…02 paid).
 */
public class OrdersTest extends BackendTest {
    private ActivityController<MyOrderActivity> controller;
    private MyOrderActivity orders;
    /**
     * The customer id saved by Drive.signIn; expected order numbers are NC or CX, then this id,
     * then a two-digit suffix.
     */
    private String id;

    @Before
    public void openOrders() {
        Drive.signIn("13900000061");
        id = SpUtils.getInstance().getString("customID");
        controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        orders = controller.get();
        // Three is every non-car order, so this wait ends only once the first tab's list has fully
        // loaded.
        waitUntil(() -> count(false) == 3);
    }

    /** Its pages leave EventBus, which outlives a test. */
    @After
    public void closeOrders() {
        controller.destroy();
    }

    // Pages closed while their orders are on the way let go of the requests.
    @Test
    public void closedPagesDropTheirRequests() {
        ActivityController<MyOrderActivity> other = Robolectric.buildActivity(MyOrderActivity.class).setup();
        // The fragments are collected before destroy, so each MyOrderFragment can be checked
        // afterwards for an empty disposable set.
        List<Fragment> pages = other.get().getSupportFragmentManager().getFragments();
        other.destroy();
        for (Fragment page : pages) {
            if (page instanceof MyOrderFragment) assertEquals(0, ((MyOrderFragment) page).getMCompositeDisposable().size());
        }
    }

    // Pages the system recreates keep their list, here the paid non-car orders.
    @Test
    public void recreatedPagesKeepTheirList() {
        // recreate gives a new activity instance, so orders is reassigned; otherwise later finds
        // would search the destroyed one.
        orders = controller.recreate().get();
        ((TabLayout) orders.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        ViewPager pager = orders.findViewById(R.id.mViewPager);
        waitUntil(() -> {
            // instantiateItem returns the fragment the adapter holds for position 1. Its view is
            // null until that page has been built, hence the null check.
            View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
            RecyclerView list = page == null ? null : page.findViewById(R.id.rlMyOrder);
            return list != null && list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 2;
        });
    }

    private MyOrderFragment shownPage() {
        ViewPager pager = orders.findViewById(R.id.mViewPager);
        // This relies on the adapter's getItem returning the page the pager shows. The cast fails
        // if that page is not a MyOrderFragment.
        return (MyOrderFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** How many orders the shown list holds (the screen shows the first few rows). */
    private int count(boolean car) {
        RecyclerView list = rows(car);
        // -1 marks a list that is missing or hidden, so a wait for a real count, even 0, cannot
        // pass early.
        return list == null || list.getVisibility() != View.VISIBLE ? -1 : list.getAdapter().getItemCount();
    }

    private RecyclerView rows(boolean car) {
        View page = shownPage().getView();
        // Car and non-car orders sit in two RecyclerViews of one page, and the car flag picks
        // between them.
        return page == null ? null : page.findViewById(car ? R.id.rlMyCarOrder : R.id.rlMyOrder);
    }

    /** The row of the list whose cancel button shows. */
    private View unpaidRow(boolean car) {
        // Only rows that have been laid out are searched, so the result is null when no visible
        // row shows a cancel button. The list must exist, or this throws a NullPointerException.
        RecyclerView list = rows(car);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tvCancel).getVisibility() == View.VISIBLE) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void showCarOrders() {
        orders.findViewById(R.id.rbCarInsurance).performClick();
        // Two is the number of car orders on the first tab: CX…01 and CX…02.
        waitUntil(() -> count(true) == 2);
    }

    private String nextUrl() {
        // Each call takes one recorded start off the list; it returns null once none are left.
        Intent next = shadowOf(orders).getNextStartedActivity();
        return next == null ? null : next.getStringExtra("urlH5");
    }

    @Test
    public void ordersByPaymentStateCarAndNonCar() {
        assertNotNull(Drive.shown(unpaidRow(false), "驾乘意外险"));
        showCarOrders();
        ((TabLayout) orders.findViewById(R.id.mTabLayout)).getTabAt(2).select();
        // Tab 2 holds a single car order. The plate check makes sure the shown list is the
        // reloaded car list.
        waitUntil(() -> count(true) == 1 && Drive.shown(rows(true), "苏A12345") != null);

        orders.findViewById(R.id.rbNoCarInsurance).performClick();
        // Back on non-car orders within the same tab, one row remains, and it is the unpaid NC…01
        // checked next.
        waitUntil(() -> count(false) == 1);
        assertNotNull(Drive.shown(unpaidRow(false), "驾乘意外险"));
    }

    @Test
    public void orderRowOpensItsDetails() {
        // The first non-car row is NC…03, a paid order, which opens the nodetail route.
        rows(false).getChildAt(0).performClick();
        assertEquals("https://h5.example//tacapp/#/morelist/nodetail?id=NC" + id + "03", nextUrl());
        showCarOrders();
        // The first car row is the unpaid CX…01, and car orders open the detail route instead.
        rows(true).getChildAt(0).performClick();
        assertEquals("https://h5.example//tacapp/#/morelist/detail?id=CX" + id + "01", nextUrl());
    }

    @Test
    public void cancellingAnUnpaidOrderReloadsTheList() {
        unpaidRow(false).findViewById(R.id.tvCancel).performClick();
        // The reload after the cancel drops the order, so the first tab goes from three non-car
        // rows to two.
        waitUntil(() -> count(false) == 2);
        assertNull(unpaidRow(false));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());

        showCarOrders();
        unpaidRow(true).findViewById(R.id.tvCancel).performClick();
        // The car list likewise goes from two rows to one, and no unpaid car row is left.
        waitUntil(() -> count(true) == 1);
        assertNull(unpaidRow(true));
    }

    @Test
    public void payingAnUnpaidOrderOpensItsPage() {
        unpaidRow(false).findViewById(R.id.tvPay).performClick();
        // Pay sends a non-car order and a car order to different H5 routes, keyed by the same kind
        // of order number.
        assertEquals("https://h5.example//tacapp/#/notcar/orderdetails?id=NC" + id + "01", nextUrl());
        showCarOrders();
        unpaidRow(true).findViewById(R.id.tvPay).performClick();
        assertEquals("https://h5.example//tacapp/#/carinsurance/confirmplan?id=CX" + id + "01", nextUrl());
    }

    @Test
    public void theShownPageHandlesEachOrderEventOnce() {
        // The pager may tell a shown page again that it is shown.
        shownPage().setUserVisibleHint(true);
        // The event for NC…01 makes the shown page start one activity. The second nextUrl being
        // null shows the repeated visible hint added no second handler.
        EventBus.getDefault().post(new OrderEvent("NC" + id + "01", "1"));
        assertNotNull(nextUrl());
        assertNull(nextUrl());
    }

    @Test
    public void rowRecycledForAnOrderOfNoListedStatusKeepsNothingOfTheOrderBefore() {
        // The first entry has status 01 and the second has no status, so binding the second to the
        // same row must clear what the first set.
        ArrayList<EntityNoCar> two = new Gson().fromJson("[{\"orderNo\":\"NC1\",\"orderStatus\":\"01\"},{\"orderNo\":\"NC2\"}]",
                new TypeToken<ArrayList<EntityNoCar>>() { }.getType());
        MyOrderAdapter adapter = new MyOrderAdapter(orders, two, R.layout.item_my_order, "0");
        // rows(false) is only the parent for inflation; the holder is not added to it.
        ViewHolder row = adapter.onCreateViewHolder(rows(false), 0);
        adapter.onBindViewHolder(row, 0);
        // Binding position 0 and then position 1 on one holder reproduces a recycled row.
        adapter.onBindViewHolder(row, 1);
        assertEquals("", ((TextView) row.getView(R.id.tvOrderStatus)).getText().toString());
        assertEquals(View.GONE, row.getView(R.id.tvCancel).getVisibility());
        assertEquals(View.GONE, row.getView(R.id.tvPay).getVisibility());
    }
}
