/*
 * Holds a search-suggestion response: an error code, an error message and a list of
 * SearchResultEntity from the user package. These are plain accessors with no checks; the list is
 * null until setResult is called and is returned as given.
 */
package com.cylator.android.modle.productlist;

import com.cylator.android.modle.user.SearchResultEntity;

import java.util.List;

public class SearchSuggest {
    private int errCode;
    private String errMessage;
    private List<SearchResultEntity> result;

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public void setResult(List<SearchResultEntity> result) {
        this.result = result;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public List<SearchResultEntity> getResult() {
        return result;
    }
}
