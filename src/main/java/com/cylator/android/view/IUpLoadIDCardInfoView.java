/*
 * Callbacks for the result or the failure message of the ID card upload.
 */
package com.cylator.android.view;

import com.cylator.android.bean.OrderUpLoadIDCardResult;

/**
 * 上传身份证照片
 */
public interface IUpLoadIDCardInfoView {

    void getUpLoadIDCardInfoSuccess(OrderUpLoadIDCardResult result);

    void getUpLoadIDCardInfoFailed(String msg);
}
