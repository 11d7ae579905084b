/*
 * Wraps a list of brand info entries returned as one result.
 */
package com.cylator.android.bean;

import java.util.List;

/**
 *品牌信息
 */
public class GetBrandInfoResult {
    public List<BingoBrandInfoResult> list;
}
