package com.cylator.android.bean;

public class UserInfoResult {

    /**
     * uid : 13
     * largeAvatar :
     * nickname : 13
     * telPhone :
     * hasNewMsg : false
     * email :
     * canChangeEmail : false
     * sex : female
     * birthday :
     * cardNum :
     * levelId : 1
     * levelName : 新玩家
     * levelPoint : 0
     * point : 0
     * nextLevelId : 2
     * nextLevelName : 入门玩家
     * nextLevelPoint : 0
     * nextLevelNeedPoint : 50
     * purse : 0
     * avatarIsDefault : false
     */

    public int uid;
    public String largeAvatar;
    public String nickname;
    public String telPhone;
    public boolean hasNewMsg;
    public String email;
    public boolean canChangeEmail;
    public String sex;
    public String birthday;
    public String cardNum;
    public int levelId;
    public String levelName;
    /**
     * levelPoint is a String while the other point fields are ints, so parse it before any
     * arithmetic.
     */
    public String levelPoint;
    public int point;
    public int nextLevelId;
    public String nextLevelName;
    public int nextLevelPoint;
    public int nextLevelNeedPoint;
    /**
     * purse is a String although the sample shows 0.
     */
    public String purse;
    public boolean avatarIsDefault;

}
