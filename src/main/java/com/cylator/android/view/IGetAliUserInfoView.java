/*
 * Returns an aliUserId string to the view, or a failure message.
 */
package com.cylator.android.view;

public interface IGetAliUserInfoView {

    void getAliUserIdSuccess(String aliUserId);

    void getAliUserIdFailed(String message);
}
