/*
 * Reports an int selected count and, separately, an int selected position.
 */
package com.cylator.android.ui.interfaces;

public interface IGuideFollowView {
    void callBackSelectedNum(int num);

    void callBackSelectedItemId(int pos);
}
