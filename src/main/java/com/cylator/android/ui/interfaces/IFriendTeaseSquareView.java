/*
 * Callbacks for a tease square. The list, top list, pay-share, pay preparation, charge amount and
 * per-item finish-pay results each arrive separately. getDataFailed carries a message, and
 * shareMyTease passes a ShareResult.
 */
package com.cylator.android.ui.interfaces;

import com.cylator.android.bean.FinishPayResult;
import com.cylator.android.bean.ListSquareResult;
import com.cylator.android.bean.ListTopResult;
import com.cylator.android.bean.PayShareResult;
import com.cylator.android.bean.PreparePayResult;
import com.cylator.android.bean.ShareResult;

public interface IFriendTeaseSquareView {
    void getDataCallBack(ListSquareResult result);
    void getTopCallBack(ListTopResult result);
    void getPayShareCallBack(PayShareResult result);
    void getDataFailed(String msg);
    /**
     * Reports an item action with its position and an int action code, whether it came from the
     * top list, and that list's size.
     */
    void itemClickActionTease(boolean fromTop,int position,int actionCode,int topSize);

    void getPrearePayCallBack(PreparePayResult result);

    void getChargeCallBack(int amount);

    void getItemChangeCallBack(FinishPayResult result);

    void shareMyTease(ShareResult shareResult);
}
