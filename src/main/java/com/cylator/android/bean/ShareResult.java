package com.cylator.android.bean;

//ShareResult 分享结果
public class ShareResult {
    /**
     * Share fields like ShareEntity, but this class is not Serializable.
     */
    public String title;//标题
    public String url;//链接地址
    public String weixinUrl;//客户端微信分享地址
    public String message;//描述消息
    public String weiboShare;//分享文本
    public String pic;//分享图片
}
