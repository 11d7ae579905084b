/*
 * Wraps a ProductIntroductionResult, so translated text uses the same title and content item list.
 */
package com.cylator.android.bean;

/**
 TranslateIntoResult 商品详情页面翻译成日文或英文  ||  宝贝描述的翻译
 */
public class TranslateIntoResult {
    public ProductIntroductionResult introduction;
}
