/*
 * Builds OnLineLiPeiActivity with the userState flag set beforehand and checks where each entry
 * leads: an H5 page in WebActivity, a toast with no start, or LoginActivity when logged out.
 * Unlike the other tests it extends no BackendTest and runs on the plain Robolectric runner.
 */
package com.normezo.tianan.city;

import android.content.Intent;

import com.normezo.tianan.R;
import com.normezo.tianan.ui.activity.LoginActivity;
import com.normezo.tianan.ui.activity.OnLineLiPeiActivity;
import com.normezo.tianan.ui.activity.web.WebActivity;
import com.normezo.tianan.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Report an accident, one-click claim, mobile loss assessment (OnLineLiPeiActivity). */
@RunWith(RobolectricTestRunner.class)
public class ClaimsTest {

    private static OnLineLiPeiActivity claims(boolean loggedIn) {
        // Written before setup so the activity finds the chosen login state when an entry is
        // tapped.
        SpUtils.getInstance().putBoolean("userState", loggedIn);
        return Robolectric.buildActivity(OnLineLiPeiActivity.class).setup().get();
    }

    private static String opened(OnLineLiPeiActivity claims, int control) {
        claims.findViewById(control).performClick();
        // Takes one recorded start off the list, so calls made one after another in a test each
        // see their own tap.
        Intent next = shadowOf(claims).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("urlH5");
    }

    @Test
    public void reportingAnAccidentOpensTheReportPages() {
        OnLineLiPeiActivity claims = claims(true);
        assertEquals("https://insurer.example//tacapp/#/reportcarcase", opened(claims, R.id.tvOnlineLP));
        // One entry goes to an H5 route and the other to an asset page, both on the same host.
        assertEquals("https://insurer.example//tacapp/assets/report.html", opened(claims, R.id.tvOneReport));
    }

    @Test
    public void oneClickClaimOpensItsPage() {
        assertEquals("https://insurer.example//tacapp/#/settleClaim/settleClaim", opened(claims(true), R.id.tvYiJXian));
    }

    @Test
    public void lossAssessmentOnlyPrompts() {
        OnLineLiPeiActivity claims = claims(true);
        claims.findViewById(R.id.tvTips).performClick();
        assertEquals("该功能暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
        // Null shows that the tap started nothing.
        assertNull(shadowOf(claims).getNextStartedActivity());
    }

    @Test
    public void claimPagesAskALoggedOutUserToLogIn() {
        OnLineLiPeiActivity claims = claims(false);
        claims.findViewById(R.id.tvYiJXian).performClick();
        // When logged out, the claim entry goes to login instead of WebActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(claims).getNextStartedActivity().getComponent().getClassName());
    }
}
