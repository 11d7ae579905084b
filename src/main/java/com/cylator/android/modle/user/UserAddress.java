/*
 * Holds a response envelope of an error code, an error message and a list of address records. Each
 * record stores contact details, a street address, a full address string, region ids with their
 * names, identity-card data with its photo fields and a default flag. Both classes implement
 * Serializable, so a filled instance can go through Java serialization as long as the list it
 * holds is serializable. Apart from the two public verification flags, every field is reached
 * through a setter and getter with no added logic.
 */
package com.cylator.android.modle.user;

import java.io.Serializable;
import java.util.List;

public class UserAddress implements Serializable {

    /**
     * Stored and returned unchanged. Nothing here acts on its value.
     */
    private int errCode;
    private String errMessage;

    /**
     * The list of address records. It is null until setResult is called, and an empty list means
     * the envelope has no addresses.
     */
    private List<ResultEntity> result;

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    /**
     * Also Serializable, which the envelope needs in order to serialize its list of records.
     */
    public static class ResultEntity implements Serializable {
        /**
         * Public flags with no accessors. Both are false unless something assigns them.
         */
        public boolean isVerifyIdCard;
        public boolean isCorrectIdCard;

        /**
         * The street part is kept apart from wholeAddress, and nothing in this class builds one
         * from the other.
         */
        private String address;
        private int aid;
        /**
         * Each region level is stored twice, as an int id and as a separate name string, and the
         * class does not keep the two in step.
         */
        private int city;
        private String cityName;
        private int county;
        private String countyName;
        /**
         * The identity-card number and the three photo fields are plain strings, stored and
         * returned with no checks.
         */
        private String idcard;
        /**
         * Read through getIsDefault and written through setIsDefault. It defaults to false.
         */
        private boolean isDefault;
        private String name;
        private String phone;
        private String photo;
        private String photoBack;
        private String photoFront;
        private String post;
        private int province;
        private String provinceName;
        /**
         * An int here, while the user entity in ThirdInfoEntity keeps uid as a String.
         */
        private int uid;
        private String wholeAddress;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setCounty(int county) {
            this.county = county;
        }

        public void setCountyName(String countyName) {
            this.countyName = countyName;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public void setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setPhotoBack(String photoBack) {
            this.photoBack = photoBack;
        }

        public void setPhotoFront(String photoFront) {
            this.photoFront = photoFront;
        }

        public void setPost(String post) {
            this.post = post;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setWholeAddress(String wholeAddress) {
            this.wholeAddress = wholeAddress;
        }

        public String getAddress() {
            return address;
        }

        public int getAid() {
            return aid;
        }

        public int getCity() {
            return city;
        }

        public String getCityName() {
            return cityName;
        }

        public int getCounty() {
            return county;
        }

        public String getCountyName() {
            return countyName;
        }

        public String getIdcard() {
            return idcard;
        }

        /**
         * A getter named with get rather than is, returning the default flag.
         */
        public boolean getIsDefault() {
            return isDefault;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPhotoBack() {
            return photoBack;
        }

        public String getPhotoFront() {
            return photoFront;
        }

        public String getPost() {
            return post;
        }

        public int getProvince() {
            return province;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public int getUid() {
            return uid;
        }

        public String getWholeAddress() {
            return wholeAddress;
        }
    }
}
