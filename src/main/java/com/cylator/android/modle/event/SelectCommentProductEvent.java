/*
 * Wraps one ListAllProductsItemResult in a public field that is set by the constructor and can be
 * replaced by any holder.
 */
package com.cylator.android.modle.event;

import com.cylator.android.bean.ListAllProductsItemResult;

public class SelectCommentProductEvent {
    public SelectCommentProductEvent(ListAllProductsItemResult itemResult) {
        this.itemResult = itemResult;
    }

    public ListAllProductsItemResult itemResult;
}
