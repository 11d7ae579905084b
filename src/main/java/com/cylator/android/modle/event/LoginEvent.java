/*
 * Holds the login state flag passed to the constructor.
 */
package com.cylator.android.modle.event;

/**
 * 注意每次new 事件都是一个新的对象
 */
public class LoginEvent {
    public boolean loginState;

    public LoginEvent(boolean loginState) {
        this.loginState = loginState;
    }
}
