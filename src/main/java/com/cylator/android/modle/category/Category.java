/*
 * Models a three-level category tree: ResultEntity.category lists top nodes (CategoryEntity), each
 * with subs of SubsEntity, each again with subs of SubEntity, and every level has an int id and a
 * name. Only the lower levels have setters (the SubsEntity name, the SubEntity id and name), so
 * code can rename second-level nodes and build or change leaves, while top nodes stay read-only.
 */
package com.cylator.android.modle.category;

import java.util.List;

/**
 * Reply of product.listCategory: the category tree, three levels deep.
 */
public class Category {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        private List<CategoryEntity> category;

        public List<CategoryEntity> getCategory() {
            return category;
        }

        public static class CategoryEntity {

            private int id;
            private String name;
            /**
             * Second level; both inner levels use the field name subs, but with different element
             * types.
             */
            private List<SubsEntity> subs;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<SubsEntity> getSubs() {
                return subs;
            }

            public static class SubsEntity {

                private int id;
                private String name;
                /**
                 * Third level; SubEntity has no subs of its own, so the tree ends here.
                 */
                private List<SubEntity> subs;

                public void setName(String name) {
                    this.name = name;
                }

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public List<SubEntity> getSubs() {
                    return subs;
                }

                public static class SubEntity {

                    private int id;
                    private String name;

                    /**
                     * These setters let callers make leaf entries by hand, e.g. a new SubEntity
                     * given an id with setId and a name with setName.
                     */
                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public int getId() {
                        return id;
                    }

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
