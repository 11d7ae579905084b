package com.cylator.android.bean;

/**
 * One group-buy list entry. Times are longs and ids are ints, while the three prices in priceInfo
 * are strings, so comparing them needs parsing.
 */
public  class GroupProductItemResult{
    public long startTime;
    public long endTime;//	结束时间（如果为0，意味着商品下架）
    public boolean isLeaderDiscount;		//团长优惠（true：可优惠 false：不优惠）
    public boolean isNewUser;			//	true代表新用户专享 false：隐藏
    public int ppid;
    public int pid;		//	商品ID
    public int requireNumber;	//	所需成员数（少于等于1就是单独买）
    public int leaderOid;			//团长orderId
    public int groupStatus;		//	 team_status-状态-整型（0：正在拼团）
    public String pic;		//商品中 缩略图链接
    public int saleAmount;       //成交数量数
    public boolean isNew;			//是否新品

    public String displayName;   //前台显示的列表说明
    public PriceInfoBean priceInfo;     //价格信息

    public static class PriceInfoBean {
        public String originalPrice; //原价(市场价)
        public String buynowPrice;//	一口价
        public String groupPrice;//	拼团价

    }
}
