/*
 * Receives either a user id string on success or a failure message.
 */
package com.cylator.android.ui.interfaces;

public interface IGetAliUserInfoView {
    void getAliUserIdSuccess(String userId);
    void getAliUserIdFailed(String msg);
}
