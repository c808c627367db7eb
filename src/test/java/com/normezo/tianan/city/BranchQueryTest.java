/*
 * Checks NetworkQueryActivity's branch list and the map screen. The location fix comes from
 * tianan.location.* system properties, which setup sets and teardown clears. Setup waits for the
 * two branches of the located city. The tests filter the list by typing, pick another city through
 * LocationActivity's result, and open BaiduMapActivity either from a row or from an explicit
 * intent.
 */
package com.normezo.tianan.city;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.normezo.tianan.BackendTest;
import com.normezo.tianan.R;
import com.normezo.tianan.car.Drive;
import com.normezo.tianan.ui.activity.BaiduMapActivity;
import com.normezo.tianan.ui.activity.LocationActivity;
import com.normezo.tianan.ui.activity.NetworkQueryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The branches of the located or chosen city, a branch on the map, and the hotspot map. */
public class BranchQueryTest extends BackendTest {
    private NetworkQueryActivity query;

    @Before
    public void locatedInNanjing() {
        // Both the branch query and the hotspot map below depend on this city and these
        // coordinates.
        System.setProperty("tianan.location.city", "南京");
        System.setProperty("tianan.location.lat", "32.0600");
        System.setProperty("tianan.location.lng", "118.7960");
        query = Robolectric.buildActivity(NetworkQueryActivity.class).setup().get();
        // Two rows means the fix has arrived and the branch request for that city has completed.
        waitUntil(() -> branches().getChildCount() == 2);
    }

    @After
    public void locationBack() {
        // System properties are shared by the whole JVM, so leaving them set would change the
        // location of later tests.
        System.clearProperty("tianan.location.city");
        System.clearProperty("tianan.location.lat");
        System.clearProperty("tianan.location.lng");
    }

    private RecyclerView branches() {
        return query.findViewById(R.id.rvNetwork);
    }

    /**
     * Setting the text fires the search box's listener, so the list filters without any button
     * press.
     */
    private void type(String text) {
        ((EditText) query.findViewById(R.id.editSearch)).setText(text);
    }

    @Test
    public void branchesOfTheLocatedThenTheChosenCity() {
        assertEquals("南京玄武营业部", ((TextView) branches().getChildAt(0).findViewById(R.id.itemTitle)).getText().toString());
        type("江宁");
        // The typed district narrows the two branches down to one.
        waitUntil(() -> branches().getChildCount() == 1);
        assertNotNull(Drive.shown(branches(), "南京江宁服务中心"));

        query.findViewById(R.id.tvLocation).performClick();
        Intent pick = shadowOf(query).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), pick.getComponent().getClassName());
        // Tag 1 tells the picker it was opened from branch query; the picker tests cover each tag.
        assertEquals(1, pick.getIntExtra("locationTag", 0));
        // receiveResult hands the picked city to the activity as if the picker had finished with
        // RESULT_OK.
        shadowOf(query).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("location", "上海"));
        waitUntil(() -> branches().getChildCount() == 1 && Drive.shown(branches(), "上海浦东营业部") != null);
        assertEquals("上海", ((TextView) query.findViewById(R.id.tvLocation)).getText().toString());
    }

    /** The page asks for one fix: its location client stops with the city, holding the page no longer. */
    @Test
    public void theLocationClientStopsOnceTheCityIsIn() {
        assertFalse(LocationClient.lastStarted().isStarted());
    }

    @Test
    public void filterIgnoresTheCaseOfTheQuery() {
        // llSearch also opens the picker, and its next recorded start is answered with a different
        // city.
        query.findViewById(R.id.llSearch).performClick();
        shadowOf(query).receiveResult(shadowOf(query).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("location", "北京"));
        waitUntil(() -> branches().getChildCount() == 2 && Drive.shown(branches(), "北京朝阳营业部") != null);
        // The expected branch's title does not contain the query, so the match comes from another
        // field of the branch, compared without regard to case.
        type("Cbd");
        waitUntil(() -> branches().getChildCount() == 1);
        assertNotNull(Drive.shown(branches(), "北京国贸服务中心"));
    }

    @Test
    public void branchOpensOnTheMap() {
        branches().getChildAt(0).performClick();
        Intent map = shadowOf(query).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        // The intent recorded from the row click is reused to build the map screen, so its extras
        // are exactly what the list sent.
        BaiduMapActivity shown = Robolectric.buildActivity(BaiduMapActivity.class, map).setup().get();
        assertEquals("网点查询", ((TextView) shown.findViewById(R.id.tvTitle)).getText().toString());
        String place = ((TextView) shown.findViewById(R.id.tvMap)).getText().toString();
        // place is also the failure message, so a failed check shows the whole text.
        assertTrue(place, place.contains("玄武区中山路100号") && place.contains("32.0603") && place.contains("118.7969"));
    }

    @Test
    public void hotspotMapListsTheViolationAreasNearTheUser() {
        // The map screen is opened directly with TYPE 2 and a title, not through a branch row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiduMapActivity.class)
                .putExtra("TYPE", 2).putExtra("mapTitle", "违章高发地");
        BaiduMapActivity shown = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
        TextView map = shown.findViewById(R.id.tvMap);
        // The wait covers the request for the areas; the last check shows that an area elsewhere
        // is left out.
        waitUntil(() -> map.getText().toString().contains("新街口路口"));
        assertTrue(map.getText().toString().contains("龙蟠路隧道出口"));
        assertFalse(map.getText().toString().contains("延安高架"));
    }
}
