/*
 * Opens InsuranceShopActivity from an explicit Intent and checks its card list. It expects eight
 * cards and the title of the first card, and checks that a tap on a card's rlShop row shows the
 * coming-soon toast and that the back view finishes the screen. Idling the main looper lets the
 * RecyclerView lay out, so view holders exist for positions 0 and 1.
 */
package com.normezo.tianan.update;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.normezo.tianan.R;
import com.normezo.tianan.ui.activity.InsuranceShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The insurance shop, opened from its explicit Intent. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceShopTest {

    @Test
    public void cardsAreListedAndEachTapSaysComingSoon() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceShopActivity.class);
        InsuranceShopActivity activity = Robolectric.buildActivity(InsuranceShopActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvShop);
        // Without this idle, findViewHolderForAdapterPosition can return null because nothing has
        // been laid out yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle);
        assertEquals("健康险", title.getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlShop).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
