/*
 * Favourite specials as result.list of ListEntity entries, each only an aaid string and a picture
 * string, with no setters.
 */
package com.cylator.android.modle.user;

import java.util.List;

/**
 * Reply of favorite.listByType for recommended specials.
 */
public class FavoriteRecommendEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {

            /**
             * The only id here; the entry has no name, unlike the brand and product favourites.
             */
            private String aaid;
            private String pic;

            public String getAaid() {
                return aaid;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
