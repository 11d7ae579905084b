/*
 * Callbacks for a screen holding a square list and a top list, a payment flow (prepare-pay result,
 * a balance int, finish-pay result), share results, and a report for each item action.
 */
package com.cylator.android.view;

import com.cylator.android.bean.FinishPayResult;
import com.cylator.android.bean.ListSquareResult;
import com.cylator.android.bean.ListTopResult;
import com.cylator.android.bean.PayShareResult;
import com.cylator.android.bean.PreparePayResult;
import com.cylator.android.bean.ShareResult;

/**
 * 配对挑逗列表
 */
public interface IFriendTeaseSquareView {
    void getDataCallBack(ListSquareResult listSquareResult);
    void getTopCallBack(ListTopResult listTopResult);
    void getDataFailed(String message);

    void getPrearePayCallBack(PreparePayResult preparePayResult);
    void getChargeCallBack(int balance);

    void getItemChangeCallBack(FinishPayResult finishPayResult);
    void getPayShareCallBack(PayShareResult payShareResult);
    void shareMyTease(ShareResult shareResult);
    /**
     * Reports the outcome of a tap as a success flag, the item position, and the ints priceMod and
     * type.
     */
    void itemClickActionTease(boolean isSuccess,int position,int priceMod,int type);
}
