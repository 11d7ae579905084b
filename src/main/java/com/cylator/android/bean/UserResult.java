/*
 * Holds a user's account, session and level data in public mutable fields, and is used for both
 * the user and userInfo fields of UserResultByCode.
 */
package com.cylator.android.bean;

public class UserResult {

    public String uid;
    public String uPhone;
    public String skey;
    public String uName;
    public String showNum;
    public String showMsg;
    public String rank;
    public String shareEarnAmount;

    public String nickname;
    public String levelName;
    public int point;
    public int levelId;
    public int nextLevelId;
    public String nextLevelName;
    public int nextLevelPoint;
    /**
     * levelPoint and purse are Strings while point and nextLevelPoint are ints, the same types
     * UserInfoResult uses for these keys.
     */
    public String levelPoint;
    public String telPhone;
    public String cardNum;
    public long orderTime;

    public int isLeader;
    public String largeAvatar;
    public int nextLevelNeedPoint;
    public String purse;
    public String birthday;
    public boolean hasNewMsg;
    public boolean canChangeEmail;
    public String sex;
    public String email;
    public boolean avatarIsDefault;
    public boolean isCurrentLevel;
    public String regDate;

}
