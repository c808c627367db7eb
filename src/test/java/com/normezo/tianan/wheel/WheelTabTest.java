/*
 * Drives the main screen's discovery tab under Robolectric. Each test opens MainActivity on that
 * tab, waits for the column tabs and the first column's list to fill from the backend, then checks
 * tapping, the offline cache, column customisation or the loading view. The static helpers are
 * shared by all tests; item idles the main looper before reading a view holder. The expected
 * counts come from the backend data: two columns, two articles in the first column and three
 * addable columns.
 */
package com.normezo.tianan.wheel;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.ui.activity.TabSelectActivity;
import com.normezo.tianan.ui.activity.web.WebActivity;
import com.normezo.tianan.ui.adapter.TouTiaoTwoMyAdapter;
import com.normezo.tianan.ui.fragment.ItemWheelFragment;
import com.normezo.tianan.utils.MyItemTouchHandler;
import com.normezo.tianan.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discovery tab (发现) of the main screen against the backend stand-in. */
public class WheelTabTest extends BackendTest {

    /** A column the system recreates keeps its type (5: three articles), not an empty one. */
    @Test
    public void recreatedColumnKeepsItsType() {
        // The fragment for column type "5" is put through recreation, and its list must still
        // reach three items.
        Fragment column = recreatedInHost(ItemWheelFragment.Companion.getInstance("5"));
        waitUntil(() -> ((RecyclerView) column.getView().findViewById(R.id.rvItemWheel)).getAdapter().getItemCount() == 3);
    }

    static MainActivity openTab() {
        return openTab(R.id.wheel_ll, "wheel");
    }

    static View tabView(MainActivity main, int id) {
        return tabView(main, "wheel", id);
    }

    static String titles(TabLayout tabs) {
        StringBuilder out = new StringBuilder();
        // A comma goes before every title but the first, so tabs A and B give "A,B"; no tabs give
        // "".
        for (int i = 0; i < tabs.getTabCount(); i++) out.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        return out.toString();
    }

    static RecyclerView firstColumn(MainActivity main) {
        ViewPager pager = (ViewPager) tabView(main, R.id.mViewPager);
        // Asks the pager's adapter for page 0's fragment so the column's list can be read from its
        // view.
        Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        return first.getView().findViewById(R.id.rvItemWheel);
    }

    /** The laid-out item view at the adapter position. */
    static View item(RecyclerView list, int position) {
        // Idling for 100 ms lets pending layout run; without it the view holder can be null and
        // itemView throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The columns from the server, the first column's articles, a tap opens one. */
    @Test
    public void articlesByColumn() {
        MainActivity main = openTab();
        TabLayout tabs = (TabLayout) tabView(main, R.id.mTabLayout);
        waitUntil(() -> tabs.getTabCount() == 2);
        assertEquals("推荐,资讯", titles(tabs));
        RecyclerView list = firstColumn(main);
        // The child count is also awaited so item 0 is laid out before it is clicked.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        item(list, 0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("urlH5").endsWith("carrim.html?id=1"));
    }

    /** Offline with no server, the columns and the first column's articles come from the cache. */
    @Test
    public void offlineColumnsAndArticlesFromCache() {
        MainActivity online = openTab();
        waitUntil(() -> ((TabLayout) tabView(online, R.id.mTabLayout)).getTabCount() == 2);
        RecyclerView onlineList = firstColumn(online);
        waitUntil(() -> onlineList.getAdapter().getItemCount() == 2);

        // With no active network info, connectivity checks see the device as offline. The server
        // is stopped too, so the tabs and articles can only come from what the online run above
        // cached.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        BackendServer.stop();
        MainActivity main = openTab();
        assertEquals("推荐,资讯", titles((TabLayout) tabView(main, R.id.mTabLayout)));
        RecyclerView list = firstColumn(main);
        // The adapter can still be null until the cached articles are applied.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    /** Add, drag and remove columns; the choice is kept and the tab shows it. */
    @Test
    public void customiseColumns() {
        MainActivity main = openTab();
        TabLayout tabs = (TabLayout) tabView(main, R.id.mTabLayout);
        waitUntil(() -> tabs.getTabCount() == 2);
        tabView(main, R.id.select_wheel_tag).performClick();
        // The selection screen is built from the very intent main started for a result, so its
        // result can be fed back below.
        Intent select = shadowOf(main).getNextStartedActivityForResult().intent;
        TabSelectActivity screen = Robolectric.buildActivity(TabSelectActivity.class, select).setup().get();
        RecyclerView mine = screen.findViewById(R.id.rv_toutioa_one_my);
        RecyclerView add = screen.findViewById(R.id.rv_toutioa_one_add);
        assertEquals(3, add.getAdapter().getItemCount());
        List<Integer> inserted = new ArrayList<>();
        // Records the start position of each tile inserted into the my grid.
        mine.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
            }
        });

        // Position 0 is clicked each time because the clicked tile leaves the add grid and the
        // next one shifts into position 0.
        item(add, 0).performClick();   // 用车
        item(add, 0).performClick();   // 理赔
        item(add, 0).performClick();   // 健康
        // each is told to the my grid as a tile inserted after 推荐 and 资讯
        assertEquals(Arrays.asList(2, 3, 4), inserted);
        // After this click and the next, my goes from 5 to 4 tiles and add from 0 to 1.
        item(mine, 0).performClick();  // 推荐 is fixed
        item(mine, 4).performClick();  // 健康 goes back
        assertEquals(4, mine.getAdapter().getItemCount());
        assertEquals(1, add.getAdapter().getItemCount());

        // Drag 理赔 before 用车; a fixed column cannot be displaced.
        MyItemTouchHandler drag = new MyItemTouchHandler((TouTiaoTwoMyAdapter) mine.getAdapter());
        // These item calls only idle the looper so both view holders exist before onMove.
        item(mine, 3);
        assertTrue(drag.onMove(mine, mine.findViewHolderForAdapterPosition(3), mine.findViewHolderForAdapterPosition(2)));
        item(mine, 0);
        // Moving onto position 0 is refused because a fixed column sits there.
        assertFalse(drag.onMove(mine, mine.findViewHolderForAdapterPosition(2), mine.findViewHolderForAdapterPosition(0)));
        assertEquals("理赔", ((TextView) item(mine, 2).findViewById(R.id.tv_item_toutiao_two_title)).getText().toString());

        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(101, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // Two ids, in the dragged order, for the two added columns; the fixed columns are not
        // listed.
        assertEquals("34,33", result.getStringExtra("userSelectId"));

        // Feeding the same intent and result back should rebuild the tabs from 2 to 4 and store
        // the choice under userSelectId.
        shadowOf(main).receiveResult(select, 101, result);
        waitUntil(() -> tabs.getTabCount() == 4);
        assertEquals("推荐,资讯,理赔,用车", titles(tabs));
        assertEquals("34,33", SpUtils.getInstance().getString("userSelectId"));
    }

    /** Online with the server down, the failed columns request ends the loading. */
    @Test
    public void failedColumnsRequestEndsTheLoading() {
        // The network stays active here, so the columns request is sent and fails rather than
        // being served from the cache.
        BackendServer.stop();
        MainActivity main = openTab();
        waitUntil(() -> loadingDismissed(tabView(main, R.id.multipleStatusView)));
    }
}
