/*
 * Opens LocationActivity with an explicit intent that carries the current city and the caller's
 * tag, with location permissions granted beforehand. Each test checks the result the picker sets
 * and whether the home city stored in SpUtils under location changed. The fix comes from the
 * tianan.location.city property, and an empty value makes it fail.
 */
package com.normezo.tianan.city;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.normezo.tianan.BackendTest;
import com.normezo.tianan.R;
import com.normezo.tianan.car.Drive;
import com.normezo.tianan.ui.activity.LocationActivity;
import com.normezo.tianan.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The city picker, with the tag that each caller passes: 0 home, 1 branch query, 2 profile. */
public class CityPickerTest extends BackendTest {

    @Before
    public void homeCityAndPermission() {
        // The stored home city starts as Beijing, so each test can see whether a pick overwrote
        // it.
        SpUtils.getInstance().putString("location", "北京");
        // Granted before any picker is built, so locating can start when llLocation is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void locationBack() {
        System.clearProperty("tianan.location.city");
    }

    private static LocationActivity picker(int tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("location", "北京").putExtra("locationTag", tag);
        return Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
    }

    private static String picked(LocationActivity picker) {
        ShadowActivity shadow = shadowOf(picker);
        // RESULT_OK is checked first, so a picker that finished without a result fails here rather
        // than on a null intent.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getStringExtra("location");
    }

    @Test
    public void homePickerReturnsAndKeepsTheChosenCity() {
        LocationActivity picker = picker(0);
        // On the home tag the list names carry 市, unlike the server's list that other callers get.
        waitUntil(() -> Drive.shown(picker.findViewById(R.id.indexLayout), "上海市") != null);
        Drive.shown(picker.findViewById(R.id.indexLayout), "上海市").performClick();
        assertEquals("上海市", picked(picker));
        assertEquals("上海市", SpUtils.getInstance().getString("location"));
    }

    @Test
    public void otherCallersGetTheSearchedOrLocatedCityWithoutChangingTheHomeCity() {
        LocationActivity branchPicker = picker(1);
        // The server's list, whose names carry no 市.
        waitUntil(() -> Drive.shown(branchPicker.findViewById(R.id.indexLayout), "北京") != null);
        ((EditText) branchPicker.findViewById(R.id.editSearch)).setText("nanj");
        // A partial pinyin query narrows the search fragment down to Nanjing.
        waitUntil(() -> Drive.shown(branchPicker.findViewById(R.id.searchFragment), "南京") != null);
        ((android.view.View) Drive.shown(branchPicker.findViewById(R.id.searchFragment), "南京").getParent()).performClick();
        assertEquals("南京", picked(branchPicker));

        // Set before the profile picker is built, so its fix returns Suzhou.
        System.setProperty("tianan.location.city", "苏州");
        LocationActivity profilePicker = picker(2);
        profilePicker.findViewById(R.id.llLocation).performClick();
        // A tap on the located city finishes the picker once the fix arrives; the wait covers that
        // fix.
        waitUntil(profilePicker::isFinishing);
        assertEquals("苏州", picked(profilePicker));

        // Neither the branch pick nor the profile pick wrote the home city.
        assertEquals("北京", SpUtils.getInstance().getString("location"));
    }

    @Test
    public void homePickerSavesALocatedCityAndKeepsItsCityOnAFailedFix() {
        // An empty city makes the fix count as failed.
        System.setProperty("tianan.location.city", "");
        LocationActivity picker = picker(0);
        picker.findViewById(R.id.llLocation).performClick();
        waitUntil(() -> "定位失败".equals(((TextView) picker.findViewById(R.id.tvLocation)).getText().toString()));
        assertEquals("请打开gps或者重新定位", ShadowToast.getTextOfLatestToast());
        // each tap's location client stops with its fix
        assertFalse(LocationClient.lastStarted().isStarted());
        // A failed fix leaves the picker open and the stored city unchanged.
        assertFalse(picker.isFinishing());
        assertEquals("北京", SpUtils.getInstance().getString("location"));

        // A second tap on the same picker, after the property has changed, now gets a city.
        System.setProperty("tianan.location.city", "南京");
        picker.findViewById(R.id.llLocation).performClick();
        waitUntil(picker::isFinishing);
        assertFalse(LocationClient.lastStarted().isStarted());
        assertEquals("南京", picked(picker));
        assertEquals("南京", SpUtils.getInstance().getString("location"));
        // A successful home pick also stores locationcode next to the city.
        assertNotNull(SpUtils.getInstance().getString("locationcode"));
    }
}
