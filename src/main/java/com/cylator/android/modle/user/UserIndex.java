/*
 * Models the reply of the my tab: result gives a login flag, a nested UserInfoEntity profile and
 * five int counters, plus public fields for needPerfect, an icon list and a jump target. Counters
 * are primitives, so an unset count reads 0 and can be shown as it is, while userInfo is an object
 * and stays null when never set.
 */
package com.cylator.android.modle.user;

import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.UserJumpBean;

import java.util.List;

/**
 * Reply of user.listIndex: the profile, counters and menu icons of the "my" tab.
 */
public class UserIndex {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        private boolean isLogin;
        private UserInfoEntity userInfo;
        /**
         * Counts are ints, read through their getters; none is derived from another here.
         */
        private int countProduct;
        private int countBrand;
        private int countOrderWaitToPay;
        private int countWaitToShip;
        private int countShipToChina;
        /**
         * Public and read directly; false when never set.
         */
        public boolean needPerfect;
        /**
         * Null when never set, as is customerJump.
         */
        public List<UserJumpBean> iconList;
        public BannerTypeResult customerJump;

        public boolean isIsLogin() {
            return isLogin;
        }

        public UserInfoEntity getUserInfo() {
            return userInfo;
        }

        public int getCountProduct() {
            return countProduct;
        }

        public int getCountBrand() {
            return countBrand;
        }

        public int getCountOrderWaitToPay() {
            return countOrderWaitToPay;
        }

        public int getCountWaitToShip() {
            return countWaitToShip;
        }

        public int getCountShipToChina() {
            return countShipToChina;
        }

        public static class UserInfoEntity {

            private String nickname;
            private String telPhone;
            private String largeAvatar;
            private String email;
            private String sex;
            private String birthday;
            /**
             * A String, so any balance is shown as given and not computed here.
             */
            private String purse;
            private boolean canChangeEmail;
            public String levelName;
            /**
             * levelId and point are ints beside the levelName string; both read 0 when never set.
             */
            public int levelId;
            public int point;
            /**
             * Public flags, false when never set.
             */
            public boolean hasNewMsg;
            public boolean avatarIsDefault;

            public String getNickname() {
                return nickname;
            }

            public String getTelPhone() {
                return telPhone;
            }

            public String getLargeAvatar() {
                return largeAvatar;
            }

            public String getEmail() {
                return email;
            }

            public String getSex() {
                return sex;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getPurse() {
                return purse;
            }

            public boolean isCanChangeEmail() {
                return canChangeEmail;
            }
        }
    }
}
