// Stand-in for ImmersionBar's com.gyf.barlibrary.BarHide (library not served by Maven Central):
// which system bars ImmersionBar.hideBar hides.
package com.gyf.barlibrary;

public enum BarHide {
    /** Hides the status bar and the navigation bar. */
    FLAG_HIDE_BAR
}
