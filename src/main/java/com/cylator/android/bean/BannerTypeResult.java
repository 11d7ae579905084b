/*
 * Describes a jump target: a type code plus the ids, keys, text, price range and filter lists its
 * destination needs. It is Serializable with no declared serialVersionUID, so the JVM derives one
 * from the class shape; adding or removing a field breaks reading copies serialized earlier.
 * Serialization also needs share and picInfo, when set, to be Serializable themselves.
 */
package com.cylator.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//点击跳转处理，数据结构用这个
public class BannerTypeResult implements Serializable {
    public String name;
    public String pid;
    public String smallTitle;
    public String title;
    public String loginKey;
    public String message;
    public String url;
    public String key;
    public String keyword;//搜索名字
    public String pic;
    public String activityId;
    public int did;
    public int isHot;
    public int sortId;
    public String orderNumber;


    public int siteId;
    public int categoryId;//精品推荐分类id
    public int classifyId;
    public int groupId;
    public int leaderOid;//假货试买id

    public int type; //"type": 1, （ 0：产品 1：活动 2：品牌二级页，3：搜索 5., 系列页 6., h5页面, 7登录,8.专题 9.品牌新页面 10.精品推荐 11.分类）
    public String attrId;

    public boolean isAppExclusive;

    public long endTime;
    public String minPrice;
    public String maxPrice;

    public GiftResult share;
    public boolean isGifPic;
    public PicInfoResult picInfo; //图片信息填充占位图

    //跳转系列需要的筛选条件
    public List<String> brandIdList = new ArrayList<>();
    /**
     * These filter lists start as empty ArrayLists, not null, so items can be added to them
     * directly.
     */
    public List<String> siteIdList = new ArrayList<>();
    public List<Integer> filterList = new ArrayList<>();
    public List<Integer> countryIdList = new ArrayList<>();
    public List<Integer> removePidList = new ArrayList<>();
    public List<String> childrenIdList = new ArrayList<>();
}
