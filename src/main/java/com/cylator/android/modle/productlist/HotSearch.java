/*
 * Hot search words as a list of entries, each holding only a name string; getResult returns the
 * list as held, null when never set.
 */
package com.cylator.android.modle.productlist;

import java.util.List;

/**
 * Reply of search.listHot: the hot search words.
 */
public class HotSearch {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {

        private String name;

        public String getName() {
            return name;
        }
    }
}
