/*
 * Reads the resultStatus field out of a payment result string by splitting it on semicolons and
 * stripping the field's braces.
 */
package com.cylator.android.utils;

import android.text.TextUtils;

/**
 * The result string of an Alipay payment, e.g. "resultStatus={9000};memo={...};result={...}".
 * resultStatus 9000 means paid.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            // resultStatus stays null for null or empty input, and also when no part matches the
            // prefix.
            return;
        }
        String prefix = "resultStatus={";
        for (String part : rawResult.split(";")) {
            if (part.startsWith(prefix) && part.endsWith("}")) {
                // If several parts match, the last one wins.
                resultStatus = part.substring(prefix.length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
