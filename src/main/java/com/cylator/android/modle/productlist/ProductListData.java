/*
 * Models one page of product search: result holds the products as ProductResult items and a filter
 * block with three option lists, sort, site and filterType. Each option pairs an int id with its
 * display text. SearchRequest has matching fields (sortId, siteIdList, filterList) that take such
 * int ids, so a chosen option's id can be set on the next query.
 */
package com.cylator.android.modle.productlist;

import com.cylator.android.bean.ProductResult;

import java.util.List;

/**
 * Reply of product.search: one page of products and the sort, site and filter options.
 */
public class ProductListData {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        private List<ProductResult> productList;
        private FilterEntity filter;

        public List<ProductResult> getProductList() {
            return productList;
        }

        public FilterEntity getFilter() {
            return filter;
        }

        /**
         * Three option groups share the list-of-ListEntity shape but are distinct classes, so each
         * ListEntity is named through its parent, e.g. SortEntity.ListEntity.
         */
        public static class FilterEntity {

            private SortEntity sort;
            private SiteEntity site;
            private FilterTypeEntity filterType;

            public SortEntity getSort() {
                return sort;
            }

            public SiteEntity getSite() {
                return site;
            }

            public FilterTypeEntity getFilterType() {
                return filterType;
            }

            public static class SortEntity {

                private List<ListEntity> list;

                public List<ListEntity> getList() {
                    return list;
                }

                public static class ListEntity {

                    /**
                     * An int, the same type as SearchRequest.sortId.
                     */
                    private int sortId;
                    private String text;

                    public int getSortId() {
                        return sortId;
                    }

                    public String getText() {
                        return text;
                    }
                }
            }

            public static class SiteEntity {

                private List<ListEntity> list;

                public List<ListEntity> getList() {
                    return list;
                }

                public static class ListEntity {

                    /**
                     * An int, matching the Integer elements of SearchRequest.siteIdList.
                     */
                    private int id;
                    /**
                     * The text is in chineseName here, not in a text field as in the sort and
                     * filter options, so shared display code has to handle both.
                     */
                    private String chineseName;

                    public int getId() {
                        return id;
                    }

                    public String getChineseName() {
                        return chineseName;
                    }
                }
            }

            public static class FilterTypeEntity {

                private List<ListEntity> list;

                public List<ListEntity> getList() {
                    return list;
                }

                public static class ListEntity {

                    /**
                     * An int, matching the Integer elements of SearchRequest.filterList.
                     */
                    private int filterId;
                    private String text;

                    public int getFilterId() {
                        return filterId;
                    }

                    public String getText() {
                        return text;
                    }
                }
            }
        }
    }
}
