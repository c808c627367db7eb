/*
 * Turns touches into a gesture pattern. onSizeChanged lays the nine point centres out on a square
 * grid. onTouchEvent collects hit points into mSelected through addHitPoint and hands the finished
 * pattern to the listener. onDraw paints mSelected, the line to the finger and the error colour.
 * mSelected, mDrawing and mError are the state these methods share, and verifyPassword changes
 * only mError, which sets the colour of the path.
 */
package com.normezo.tianan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.normezo.tianan.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture lock pad: nine points in a 3x3 grid. The user draws a path through the points; when
 * the finger lifts, the pattern is reported as the indexes of the points in drawing order
 * (0 to 8, row by row, e.g. "01258"). The drawn path stays on screen until clearPassword() or the
 * next touch. After a failed verifyPassword() it is drawn in the error colour.
 */
public class LocusPassWordView extends View {

    /** Receives the pattern once a drawing is finished. */
    public interface OnCompleteListener {
        void onComplete(String mPassword);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#1677FF");
    private static final int COLOR_ERROR = Color.parseColor("#FF4D4F");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Centres of points 0 to 8, set in onSizeChanged; point i sits in column i % 3 and row i / 3.
     */
    private final float[] mPointX = new float[9];
    private final float[] mPointY = new float[9];
    private float mRadius;
    /**
     * Chosen point indexes in drawing order; addHitPoint never adds an index twice, so a pattern
     * has at most nine digits.
     */
    private final List<Integer> mSelected = new ArrayList<>();
    /**
     * True from ACTION_DOWN until the finger lifts or clearPassword() runs; MOVE and UP events are
     * ignored while it is false.
     */
    private boolean mDrawing;
    private boolean mError;
    /**
     * Latest touch position, read by addHitPoint and by the line to the finger in onDraw.
     */
    private float mTouchX;
    private float mTouchY;
    private OnCompleteListener mListener;

    public LocusPassWordView(Context context) {
        this(context, null);
    }

    public LocusPassWordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocusPassWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mListener = listener;
    }

    /** Removes the drawn path and the error state. */
    public void clearPassword() {
        mSelected.clear();
        // Ending the drawing here also makes the rest of a gesture in progress be ignored until
        // the next ACTION_DOWN.
        mDrawing = false;
        mError = false;
        invalidate();
    }

    /**
     * Checks a pattern against the stored one (SpUtils "handPwd"). A mismatch puts the pad in the
     * error state.
     */
    public boolean verifyPassword(String password) {
        String stored = SpUtils.getInstance().getString("handPwd");
        // A null or empty stored pattern never matches, so without a stored pattern every check
        // fails and shows the error colour.
        boolean ok = stored != null && !stored.isEmpty() && stored.equals(password);
        mError = !ok;
        invalidate();
        return ok;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid is a square on the smaller content side, centred along the other axis. Example:
        // 300x400 content with no padding gives size 300, cell 100, left 0, top 50, radius 25, and
        // point 4 at (150, 200).
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float cell = size / 3f;
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mRadius = cell / 4f;
        for (int i = 0; i < 9; i++) {
            mPointX[i] = left + cell * (i % 3) + cell / 2f;
            mPointY[i] = top + cell * (i / 3) + cell / 2f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled pad leaves the events to the parent and keeps the drawn
        // path unchanged.
        if (!isEnabled()) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch throws away the previous path and the error state.
                mSelected.clear();
                mError = false;
                mDrawing = true;
                addHitPoint();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing) {
                    addHitPoint();
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is reported like a lifted finger, and a touch that hit no point
            // reports nothing.
            case MotionEvent.ACTION_CANCEL:
                if (mDrawing) {
                    addHitPoint();
                    mDrawing = false;
                    if (!mSelected.isEmpty() && mListener != null) {
                        StringBuilder pattern = new StringBuilder();
                        for (int index : mSelected) {
                            pattern.append(index);
                        }
                        mListener.onComplete(pattern.toString());
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true on ACTION_DOWN is what makes the view receive the MOVE and UP events of
        // the same gesture.
        return true;
    }

    /**
     * Adds at most one new point per event: the first unchosen point whose centre lies within 1.5
     * radii of the touch (2.25 is 1.5 squared), so radius 25 gives 37.5 px. A point passed over
     * between two events is not added.
     */
    private void addHitPoint() {
        for (int i = 0; i < 9; i++) {
            if (mSelected.contains(i)) {
                continue;
            }
            float dx = mTouchX - mPointX[i];
            float dy = mTouchY - mPointY[i];
            if (dx * dx + dy * dy <= mRadius * mRadius * 2.25f) {
                mSelected.add(i);
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int active = mError ? COLOR_ERROR : COLOR_SELECTED;
        // Stroke width scales with the grid: radius 25 gives 25/6, about 4.2 px.
        mPaint.setStrokeWidth(mRadius / 6f);
        // lines between the chosen points, then to the finger while drawing
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(active);
        for (int i = 1; i < mSelected.size(); i++) {
            int a = mSelected.get(i - 1);
            int b = mSelected.get(i);
            canvas.drawLine(mPointX[a], mPointY[a], mPointX[b], mPointY[b], mPaint);
        }
        // The line to the finger shows only during a gesture, so a finished path ends at its last
        // point.
        if (mDrawing && !mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(mPointX[last], mPointY[last], mTouchX, mTouchY, mPaint);
        }
        // Circles are painted after the lines so they cover the line ends, and chosen points also
        // get a filled dot a third of the radius wide.
        for (int i = 0; i < 9; i++) {
            boolean chosen = mSelected.contains(i);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(chosen ? active : COLOR_NORMAL);
            canvas.drawCircle(mPointX[i], mPointY[i], mRadius, mPaint);
            if (chosen) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(mPointX[i], mPointY[i], mRadius / 3f, mPaint);
            }
        }
    }
}
