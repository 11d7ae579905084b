/*
 * Models the brand index reply: hot is a flat list of BrandEntity, and list groups BrandEntity
 * items under a key string. Only ListEntity has setters, so code can build groups itself as well
 * as read them.
 */
package com.cylator.android.modle.category;

import java.util.List;

/**
 * Reply of brand.listBrands: hot brands and brands grouped by initial.
 */
public class Brand {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        /**
         * The same BrandEntity type that each group's list holds.
         */
        private List<BrandEntity> hot;
        private List<ListEntity> list;

        public List<BrandEntity> getHot() {
            return hot;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * One group: key labels it, and list holds the brands under that key.
         */
        public static class ListEntity {

            private String key;
            private List<BrandEntity> list;

            public void setKey(String key) {
                this.key = key;
            }

            public void setList(List<BrandEntity> list) {
                this.list = list;
            }

            public String getKey() {
                return key;
            }

            public List<BrandEntity> getList() {
                return list;
            }
        }
    }
}
