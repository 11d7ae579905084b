/*
 * Holds the finance index data: a balance string, a tip, a flag for the withdraw button, and a
 * list of finance entries.
 */
package com.cylator.android.bean;

import java.util.List;

public class UserListFinanceIndexResult {

    /**
     * balance : 当前余额，例，￥280.09
     * tip : 当前是否有正在提现的，例：有正在提现的0.00元
     * hasWithdrawButton : 是否显示提现按钮，true，显示；false，隐藏
     */

    public String balance;
    public String tip;
    public boolean hasWithdrawButton;
    public List<FinanceItemBean> list;

}
