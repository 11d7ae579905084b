/*
 * Holds a public isLogin flag set by the constructor.
 */
package com.cylator.android.modle.event;

public class WXPayLoginEvent {
    public boolean isLogin;

    public WXPayLoginEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
