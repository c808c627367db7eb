// Stand-in for NiceDialog's com.othershe.nicedialog.BaseNiceDialog (library not served by Maven
// Central): a support DialogFragment that inflates a layout, lets the subclass fill it, and applies
// the dim, bottom gravity, side margin and cancel settings that the callers set.
package com.othershe.nicedialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseNiceDialog extends DialogFragment {
    private float dimAmount = 0.5f;
    private boolean showBottom;
    private int margin;
    private boolean outCancel = true;

    /** The layout to inflate. */
    protected abstract int intLayoutId();

    /** Fills the inflated views. */
    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog draws its own layout with no title and a transparent frame.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Keeps the convert listener and the settings when the activity is re-created.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(outCancel);
        setCancelable(outCancel);
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (showBottom) {
            params.gravity = Gravity.BOTTOM;
        }
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                getResources().getDisplayMetrics());
        params.width = getResources().getDisplayMetrics().widthPixels - 2 * marginPx;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        // A retained DialogFragment would otherwise lose its dialog on re-creation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /** Dim of the screen behind the dialog, 0 to 1. */
    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /** Shows the dialog at the bottom of the screen. */
    public BaseNiceDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    /** Distance in dp between the dialog and the left and right screen edges. */
    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /** Whether a touch outside the dialog or the back key closes it. */
    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    /** Shows the dialog; a null manager (a detached fragment) shows nothing. */
    public BaseNiceDialog show(FragmentManager manager) {
        if (manager != null) {
            show(manager, String.valueOf(System.currentTimeMillis()));
        }
        return this;
    }
}
