/*
 * One callback that passes the selected express types as a SparseArray of ExpressTypeBean keyed by
 * int.
 */
package com.cylator.android.ui.interfaces;

import android.util.SparseArray;

import com.cylator.android.bean.ExpressTypeBean;

/**
 * 结算中选取快递方式
 */
public interface ISettleSelectExpressView {
    void OnSelectExpressType(SparseArray<ExpressTypeBean> expressTypeBeans);
}
