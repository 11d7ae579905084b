/*
 * Favourite products as result.list of ListEntity entries, each a pid, a name and a picture
 * string, read only through getters.
 */
package com.cylator.android.modle.user;

import java.util.List;

/**
 * Reply of favorite.listByType for products.
 */
public class FavoriteProductEntity {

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
             * A String, as pid is in UserOrder.ProductInfoEntity.
             */
            private String pid;
            private String name;
            private String pic;

            public String getPid() {
                return pid;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
