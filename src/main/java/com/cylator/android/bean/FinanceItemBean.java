package com.cylator.android.bean;

import java.util.List;

/**
 * One account transaction. amount and currentBalance are strings, so any arithmetic needs parsing
 * first.
 */
public  class FinanceItemBean {
    public int uid;//整型	Y	用户uid
    public int payId;//支付方式(3支付宝,4微信,5银行卡,6赚加)
    public long financeTime;//长整型	Y	交易时间-时间戳
    public String financeName;//货币名称
    public String amount;//字符串	Y	交易金额
    public String currentBalance;//字符串	Y	交易后账号总金额
    public String financeType;//交易类型
    public List<FinanceItemInfoBean> detailList;//明细信息
}
