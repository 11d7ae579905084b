/*
 * Plays the favourite animation on an ImageView by loading the animation drawable resource and
 * starting it; a null view is ignored.
 */
package com.cylator.android.utils;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.cylator.android.R;

/**
 * 收藏小动画集合
 */
public class FavoriteAnimUtils {

    public static void playFavoriteAnimation(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.anim_favorite);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            // Stops any running cycle first, so start() runs again instead of being ignored on a
            // drawable already running.
            animationDrawable.setVisible(false, true);
            animationDrawable.start();
        }
    }
}
