package com.cylator.android.bean;

import java.io.Serializable;

public class ShareFriendResult implements Serializable {
    public String shareTipsMsg;//分享提示
    /**
     * Both display flags default to false when unset.
     */
    public boolean showShareTips;//显示分享提示信息
    public String rateMsg;//点赞提示信息
    public String intro;//分享提示信息
    public boolean showRateShare;//显示分享提示
    public boolean isHide;//full-view 判断item是否显示的条件
}
