/*
 * Builds the guide screen and checks that building it stores pwdSwitch as "1", that the banner has
 * three pages, that a tap on the first page starts nothing, and that a tap on the third page
 * starts MainActivity and finishes the guide.
 */
package com.normezo.tianan.start;

import com.normezo.tianan.MainActivity;
import com.normezo.tianan.R;
import com.normezo.tianan.ui.activity.GuidePageActivity;
import com.normezo.tianan.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three guide pages; a tap on the last opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void threePagesAndATapOnTheLastOpensMainWithTheGestureLockOn() {
        GuidePageActivity activity = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        assertEquals("1", SpUtils.getInstance().getString("pwdSwitch"));
        BGABanner banner = activity.findViewById(R.id.guideBanner);
        assertEquals(3, banner.getItemCount());
        // Only the last page reacts to a tap, so after a tap on page 0 the started-activity queue
        // must still be empty.
        banner.getItemView(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        banner.getItemView(2).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
