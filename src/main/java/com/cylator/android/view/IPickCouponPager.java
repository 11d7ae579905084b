/*
 * Reports coupon pick success, failure, and completion to the view.
 */
package com.cylator.android.view;

public interface IPickCouponPager {

    void pickedSuccess();

    void pickeFailed();

    void onFinished();
}
