/*
 * Both callbacks pass the count of selected photos after a photo is checked or unchecked.
 */
package com.cylator.android.ui.interfaces;

/**
 *  图像选择框选中监听接口
 */
public interface ICheckedPhotoView {
    void haveCheckedPhoto(int currentPhotoNums);
    void haveCancelPhoto(int currentPhotoNums);
}
