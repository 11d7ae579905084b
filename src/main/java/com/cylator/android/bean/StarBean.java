/*
 * One star post with author, content, products, share data and images; pic holds one PicBean while
 * picList holds several.
 */
package com.cylator.android.bean;

import java.util.List;

public class StarBean {

    public String authorName;//:"share",
    public String title;//:"\"开个心 开个心",
    public int starId;//: 11
    public String content;
    public List<ProductResult> productList;//: [ 11 ],
    /**
     * The sample has 13 digits, beyond int range, so parse it as a long.
     */
    public String createTime;//:1484270976000,
    public String authorAvatar;//:"",
    public int favoriteCount;//:0,
    public boolean isSupport;//:false,
    public ShareEntity share;//: [ 11 ],
    public PicBean pic;//: [ 11 ],
    public List<PicBean> picList;

    /**
     * Image address with size data; unlike PicInfoResult it has no ratio fields and is not
     * Serializable.
     */
    public static class PicBean {
        public String url;
        public PicInfoBean picInfo;

        public static class PicInfoBean {
            public int size;
            public int width;
            public int height;
        }
    }
}
