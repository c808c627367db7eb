/*
 * Opens the main screen's support tab against the local BackendServer and checks where each grid
 * item leads. openTab waits until the group list has items and every group row is attached,
 * because tap walks the attached children of rvSupport and each row's GridView to find a cell by
 * title. tap builds that cell through the grid adapter, checks its label and clicks it. next then
 * takes the activity that the click started from the application's shadow. Login and real-name
 * state are set through SpUtils between taps.
 */
package com.normezo.tianan.prosupport;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.normezo.tianan.BackendTest;
import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.backend.BackendServer;
import com.normezo.tianan.bean.other.SupportContentBean;
import com.normezo.tianan.ui.activity.BaiduMapActivity;
import com.normezo.tianan.ui.activity.LoginActivity;
import com.normezo.tianan.ui.activity.NetworkQueryActivity;
import com.normezo.tianan.ui.activity.OnLineLiPeiActivity;
import com.normezo.tianan.ui.activity.web.WebActivity;
import com.normezo.tianan.utils.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 享服务 tab of the main screen against the backend stand-in. */
public class ProSupportTabTest extends BackendTest {

    /**
     * This runs after every test, so the lat and lng set by violationHotspotsOnMap do not leak
     * into later tests.
     */
    @After
    public void forgetLocation() {
        System.clearProperty("tianan.location.lat");
        System.clearProperty("tianan.location.lng");
    }

    static MainActivity openTab() {
        // The two-argument openTab is inherited from BackendTest; this overload only adds the wait
        // below.
        MainActivity main = openTab(R.id.prosupport_ll, "support");
        RecyclerView groups = groups(main);
        // Both counts are compared because tap only sees rows attached as children; a non-empty
        // adapter alone could let tap miss a group.
        waitUntil(() -> groups.getAdapter().getItemCount() > 0 && groups.getChildCount() == groups.getAdapter().getItemCount());
        return main;
    }

    static RecyclerView groups(MainActivity main) {
        return tabView(main, "support", R.id.rvSupport);
    }

    /** Taps the grid cell with this title, as shown in its group. */
    static void tap(MainActivity main, String title) {
        RecyclerView groups = groups(main);
        // Groups are searched in on-screen order, and the search returns at the first matching
        // title, so a title present in two groups resolves to the earlier one.
        for (int g = 0; g < groups.getChildCount(); g++) {
            GridView grid = groups.getChildAt(g).findViewById(R.id.myGradeview);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (title.equals(((SupportContentBean) grid.getAdapter().getItem(i)).getTitle())) {
                    // A null convertView makes the adapter inflate a new cell bound to item i; its
                    // shown label is checked against the bean title before llSupport is clicked.
                    View cell = grid.getAdapter().getView(i, null, grid);
                    assertEquals(title, ((TextView) cell.findViewById(R.id.tvItemBinder)).getText().toString());
                    cell.findViewById(R.id.llSupport).performClick();
                    return;
                }
            }
        }
        // This is reached only when no attached group holds the title.
        throw new AssertionError("no cell " + title);
    }

    static Intent next(MainActivity main) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start,
        // and null means nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The server's items, each opened as its type says, behind the login and real-name gates. */
    @Test
    public void serviceItemsOpenByType() {
        MainActivity main = openTab();
        // The server answers with two groups, and the first is titled 理赔服务.
        assertEquals(2, groups(main).getAdapter().getItemCount());
        assertEquals("理赔服务", ((TextView) groups(main).getChildAt(0).findViewById(R.id.title_pre)).getText().toString());

        // A web item opens WebActivity with its H5 URL in urlH5 and leftcloseflag "8".
        tap(main, "一键理赔");
        Intent web = next(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("8", web.getStringExtra("leftcloseflag"));
        assertEquals("https://h5.insurer.example/tacapp/#/settleClaim/settleClaim", web.getStringExtra("urlH5"));
        // No one is logged in yet, so 在线理赔 leads to LoginActivity, while 常见问题 opens its page
        // without a login.
        tap(main, "在线理赔");
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        tap(main, "常见问题");
        assertEquals("https://h5.insurer.example/tacapp/#/assistance/serviceonline", next(main).getStringExtra("urlH5"));

        // userState true counts as logged in for the taps that follow.
        SpUtils.getInstance().putBoolean("userState", true);
        tap(main, "在线理赔");
        assertEquals(OnLineLiPeiActivity.class.getName(), next(main).getComponent().getClassName());
        tap(main, "网点查询");
        assertEquals(NetworkQueryActivity.class.getName(), next(main).getComponent().getClassName());
        tap(main, "道路救援");
        assertEquals("https://h5.insurer.example/tacapp/#/mypower/mypower?type=3", next(main).getStringExtra("urlH5"));
        // Logged in but with no userAuth stored, 违章高发地 shows the dialog with tvConfirm and starts
        // nothing, as the null from next confirms.
        tap(main, "违章高发地");
        waitUntil(() -> {
            Dialog realName = ShadowDialog.getLatestDialog();
            return realName != null && realName.isShowing() && realName.findViewById(R.id.tvConfirm) != null;
        });
        assertNull(next(main));
    }

    /** The violation hotspots near the location stand-in's fix, from the server. */
    @Test
    public void violationHotspotsOnMap() {
        // These coordinates are the fix the location source reports, and the hotspots shown on the
        // map depend on it.
        System.setProperty("tianan.location.lat", "32.05");
        System.setProperty("tianan.location.lng", "118.79");
        MainActivity main = openTab();
        SpUtils.getInstance().putBoolean("userState", true);
        // userAuth "1" passes the gate that stopped the same tap in serviceItemsOpenByType.
        SpUtils.getInstance().putString("userAuth", "1");
        tap(main, "违章高发地");
        Intent map = next(main);
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(2, map.getIntExtra("TYPE", 0));

        // The map screen is built from the started intent, so it receives the TYPE 2 extra.
        BaiduMapActivity screen = Robolectric.buildActivity(BaiduMapActivity.class, map).setup().get();
        TextView shown = screen.findViewById(R.id.tvMap);
        waitUntil(() -> shown.getText().toString().contains("新街口路口"));
        assertTrue(shown.getText().toString().contains("龙蟠路隧道出口"));
        // Only the hotspots near this fix may appear, so 延安高架 must be absent.
        assertTrue(!shown.getText().toString().contains("延安高架"));
        assertEquals("违章高发地", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** The mini program goes to the WeChat SDK; with no WeChat app here it opens nothing. */
    @Test
    public void miniProgramWithoutWeChat() {
        MainActivity main = openTab();
        SpUtils.getInstance().putBoolean("userState", true);
        tap(main, "车主小程序");
        waitUntil(() -> true);
        // With no WeChat app, the tap neither starts an activity nor finishes the main screen.
        assertNull(next(main));
        assertTrue(!main.isFinishing());
    }

    /** Offline, the cached items show once. */
    @Test
    public void offlineItemsFromCache() {
        // The first open, while online, fills the cache that the offline open below reads.
        openTab();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself offline, and stopping the server as well
        // means the items can only come from the cache.
        shadowOf(cm).setActiveNetworkInfo(null);
        BackendServer.stop();
        MainActivity main = openTab();
        // Two groups, not four, shows that the cached groups are added once; the second group
        // holds four items.
        assertEquals(2, groups(main).getAdapter().getItemCount());
        GridView owners = groups(main).getChildAt(1).findViewById(R.id.myGradeview);
        assertEquals(4, owners.getAdapter().getCount());
    }

    /** Online with the server down, the failed items request ends the loading. */
    @Test
    public void failedItemsRequestEndsTheLoading() {
        // The server is stopped before any open, so there is no cache while the network still
        // reports connected, and the items request fails.
        BackendServer.stop();
        // The two-argument openTab is called directly because this class's wrapper would wait for
        // groups that never arrive.
        MainActivity main = openTab(R.id.prosupport_ll, "support");
        waitUntil(() -> loadingDismissed(tabView(main, "support", R.id.multipleStatusView)));
    }
}
