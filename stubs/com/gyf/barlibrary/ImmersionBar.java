// Stand-in for ImmersionBar's com.gyf.barlibrary.ImmersionBar (library not served by Maven
// Central): collects the status-bar settings the screens chain together and applies them to the
// activity's window on init().
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private boolean fitsSystemWindows;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean darkFont;
    private float darkFontAlpha;
    private BarHide barHide;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** A fragment's bar settings go to the window of the activity that holds it. */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /** Dark status-bar icons exist from Android 6.0 on. */
    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** true: the content sits below the status bar, whose colour shows; false: it runs beneath it. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    /** The status-bar colour, as a colour resource. */
    public ImmersionBar statusBarColor(int colorRes) {
        this.statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** The status-bar colour, as "#rrggbb" or "#aarrggbb". */
    public ImmersionBar statusBarColor(String color) {
        this.statusBarColor = Color.parseColor(color);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        return statusBarDarkFont(darkFont, 0f);
    }

    /**
     * Dark status-bar icons. Where they are not supported, the status bar is darkened by
     * {@code alpha} (0 to 1) instead, so light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        this.darkFont = darkFont;
        this.darkFontAlpha = alpha;
        return this;
    }

    /** Only tints KitKat's navigation bar, which this stand-in leaves as it is. */
    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    /** Applies the collected settings to the window. */
    public void init() {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int color = statusBarColor;
        if (darkFont) {
            if (isSupportStatusBarDarkFont()) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                color = ColorUtils.blendARGB(color, Color.BLACK, darkFontAlpha);
            }
        }
        if (barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.getDecorView().setSystemUiVisibility(flags);
        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(fitsSystemWindows);
            root.requestApplyInsets();
        }
    }
}
