/*
 * Receives the updated UserInfoEntity after a user info edit, or a failure message.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.modle.user.UserIndex;

/**
 * 用户信息修改接口
 */
public interface IUserInfoView {
    void editUserInfoSuccess(UserIndex.ResultEntity.UserInfoEntity userInfoEntity);

    void editUserInfoFailed(String msg);
}
