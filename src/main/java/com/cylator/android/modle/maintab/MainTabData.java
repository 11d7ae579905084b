/*
 * Models the home tab reply: result holds banner, a list of BannerEntity each with one pic, and
 * recommendList, each item with one banner string. BannerEntity is declared in MainTabData itself,
 * not inside ResultEntity, so it is named MainTabData.BannerEntity.
 */
package com.cylator.android.modle.maintab;

import java.util.List;

/**
 * Reply of index.getIndexInfo (v1): home banners and recommendations.
 */
public class MainTabData {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        private List<BannerEntity> banner;
        private List<RecommendListEntity> recommendList;

        public List<BannerEntity> getBanner() {
            return banner;
        }

        public List<RecommendListEntity> getRecommendList() {
            return recommendList;
        }

        public static class RecommendListEntity {

            /**
             * A plain String here, unlike the list of BannerEntity objects above.
             */
            private String banner;

            public String getBanner() {
                return banner;
            }
        }
    }

    public static class BannerEntity {

        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
