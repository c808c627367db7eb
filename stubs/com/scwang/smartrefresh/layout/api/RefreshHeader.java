// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.api.RefreshHeader (library not
// served by Maven Central): the header handed to the pulling/releasing callbacks. This stand-in
// draws no header of its own and passes null.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
