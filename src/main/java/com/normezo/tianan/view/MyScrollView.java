/*
 * Stops ancestor views from taking over this ScrollView's touch events, so it keeps scrolling when
 * nested inside another scrolling container.
 */
package com.normezo.tianan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        // Each constructor passes its arguments down to the three-argument form, with no
        // attributes and a default style of 0.
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public MyScrollView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    // keep parent views from taking over the touch events of this scroll view
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs on every intercept pass, including each new gesture, so the flag is set again for
        // every gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }
}
