/*
 * Success and failure callbacks for editing the user's info.
 */
package com.cylator.android.view;

import com.cylator.android.modle.user.UserIndex;

public interface IUserInfoView {
    void editUserInfoSuccess(UserIndex.ResultEntity.UserInfoEntity userInfo);
    void editUserInfoFailed(String msg);
}
