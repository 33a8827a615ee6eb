// Stand-in for SmartRefreshLayout 1.x: the v1 RefreshLayout type, the same contract as the served v2 interface.
package com.scwang.smartrefresh.layout.api;

/**
 * v1 parameter type of the refresh callbacks. All members come from the v2 interface.
 */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
