/*
 * Reports that the photo at a list position was checked or unchecked.
 */
package com.cylator.android.view;

public interface ICheckedPhotoView {

    void haveCheckedPhoto(int position);

    void haveCancelPhoto(int position);
}
