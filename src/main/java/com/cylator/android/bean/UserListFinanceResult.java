/*
 * Wraps a single list of FinanceItemBean entries, with no paging fields.
 */
package com.cylator.android.bean;

import java.util.List;

public class UserListFinanceResult {
    public List<FinanceItemBean> list;
}
