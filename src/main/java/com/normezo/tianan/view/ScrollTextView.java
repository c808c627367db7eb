package com.normezo.tianan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The home tab's notice line: once startScroll() is called, the text runs from the right edge
 * to the left on one line and starts again when it has left the view.
 */
public class ScrollTextView extends TextView {
    /** Width used until the view has been laid out (the screen width, from init). */
    private float mFallbackWidth;
    private String mScrollText = "";
    private float mTextLength;
    /** How far the text has moved from the right edge, in px. */
    private float mStep;
    private boolean mIsStarting;

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Takes the screen width, which stands for the view's width before its first layout. */
    public void init(WindowManager windowManager) {
        if (windowManager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            mFallbackWidth = metrics.widthPixels;
        }
    }

    /** Scrolls the current text from the right edge. */
    public void startScroll() {
        CharSequence text = getText();
        mScrollText = text == null ? "" : text.toString();
        mTextLength = getPaint().measureText(mScrollText);
        mStep = 0f;
        mIsStarting = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsStarting) {
            super.onDraw(canvas);
            return;
        }
        float width = getWidth() > 0 ? getWidth() : mFallbackWidth;
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = (getHeight() - fm.ascent - fm.descent) / 2f;
        canvas.drawText(mScrollText, width - mStep, baseline, paint);
        mStep += getResources().getDisplayMetrics().density;
        if (mStep > width + mTextLength) {
            mStep = 0f;
        }
        invalidate();
    }
}
