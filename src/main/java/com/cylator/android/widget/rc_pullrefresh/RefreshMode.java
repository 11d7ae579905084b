/*
 * The two states RvPullRefreshLayout knows: pull-down refresh switched off, or pulled from the
 * top.
 */
package com.cylator.android.widget.rc_pullrefresh;

public enum RefreshMode {
    DISABLED, PULL_FROM_START
}
