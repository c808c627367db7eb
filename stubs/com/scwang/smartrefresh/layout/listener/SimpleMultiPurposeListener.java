// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
// (library not served by Maven Central): follows the header while it is pulled and while it springs
// back; subclasses override what they need.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class SimpleMultiPurposeListener {
    /** The header is being pulled down: offset in px, percent = offset / headerHeight. */
    public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight,
                                int extendHeight) {
    }

    /** The header is moving back after the finger let go. */
    public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight,
                                  int extendHeight) {
    }
}
