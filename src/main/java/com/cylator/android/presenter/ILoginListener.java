/*
 * Callback pair for a login attempt: success, or failure with a message.
 */
package com.cylator.android.presenter;

public interface ILoginListener {
    public void loginSuccess();
    public void loginFailed(String msg);
}
