/*
 * Image, title and id fields for one entry; check avatar before using pid or attrId, as its note
 * explains.
 */
package com.cylator.android.bean;

//RecentlyUserListResult 查看用户最近浏览足迹的更多足迹信息
public class RecentlyUserListResult {
    public String pic;//图片地址
    public String title;//":"GIUGIARO 纯色连衣裙",
    public String pid;//":"12227477",
    public String attrId;//":"1000522905",
    public String avatar;//当avatar不为空时为专属app，此时pid，attrId无效
}
