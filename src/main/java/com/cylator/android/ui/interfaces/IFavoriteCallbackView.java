/*
 * One callback that delivers the resulting favorite state as a boolean.
 */
package com.cylator.android.ui.interfaces;

/**
 *  接受点赞回调
 */
public interface IFavoriteCallbackView {
    void favoriteCallbackState(boolean isFavorite);
}
