/*
 * Favourite brands as result.list of ListEntity entries, each with bid, pid and three name forms,
 * all Strings and read-only. The brand, product and recommend favourites share this result, list
 * and ListEntity shape but are separate classes, so each needs its own handling.
 */
package com.cylator.android.modle.user;

import java.util.List;

/**
 * Reply of favorite.listByType for brands.
 */
public class FavoriteBrandEntity {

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
             * Ids are Strings here, while the category package's BrandEntity has an int id, so
             * matching the two needs a conversion.
             */
            private String bid;
            private String pid;
            private String name;
            private String chineseName;
            private String firstName;

            public String getBid() {
                return bid;
            }

            public String getPid() {
                return pid;
            }

            public String getName() {
                return name;
            }

            public String getChineseName() {
                return chineseName;
            }

            public String getFirstName() {
                return firstName;
            }
        }
    }
}
