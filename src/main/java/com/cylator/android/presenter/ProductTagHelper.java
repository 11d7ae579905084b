/*
 * Shows a product tag on list item views, either as a label on a LabelImageView or as a background
 * plus text on a RelativeLayout and TextView pair. Both methods hide the tag when the text is
 * empty. They use green when the tag equals the localized tag_new string and red for any other
 * text.
 */
package com.cylator.android.presenter;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.ApplicationHelper;
import com.lid.lib.LabelImageView;

/**
 * Description： 商品标签设置类 优化
 */
public class ProductTagHelper {

    /**
     * @param productTag 商品标签
     * @param labelImage 标签控件
     */
    public static void bindLabel(LabelImageView labelImage, String productTag) {
        // A null or empty tag hides the label, so no colour or text is set in that case.
        if (TextUtils.isEmpty(productTag)) {
            labelImage.setLabelVisual(false);
        } else {
            labelImage.setLabelVisual(true);
            // The comparison is against the localized resource string, so a "new" tag from the
            // server turns green only if it matches the text in the current language exactly.
            if (productTag.equals(ApplicationHelper.getString(R.string.tag_new))) {
                labelImage.setLabelBackgroundColor(ApplicationHelper.getColor(R.color.milk_green));
            } else {
                labelImage.setLabelBackgroundColor(ApplicationHelper.getColor(R.color.red_cylator));
            }
            labelImage.setLabelText(productTag);
        }
    }

    /**
     * Deprecated in API level 16 背景drawable替换方法升级
     *
     * @param productTag 商品标签
     * @param labelTag   标签控件
     */
    public static void bindTag(RelativeLayout rlTagLayout,TextView labelTag, String productTag) {
        // Empty or null tags collapse the container with GONE, so it takes no layout space.
        if (TextUtils.isEmpty(productTag)) {
            rlTagLayout.setVisibility(View.GONE);
        } else {
            rlTagLayout.setVisibility(View.VISIBLE);
            if (productTag.equals(ApplicationHelper.getString(R.string.tag_new))) {
                // On API 16 and below the older setBackgroundDrawable is used; from API 17 upward
                // setBackground is used. Both branches load the same drawable.
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    rlTagLayout.setBackgroundDrawable(ApplicationHelper.getResources().getDrawable(R.drawable.bg_product_tag_green));
                } else {
                    rlTagLayout.setBackground(ApplicationHelper.getResources().getDrawable(R.drawable.bg_product_tag_green));
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    rlTagLayout.setBackgroundDrawable(ApplicationHelper.getResources().getDrawable(R.drawable.bg_product_tag_red));
                } else {
                    rlTagLayout.setBackground(ApplicationHelper.getResources().getDrawable(R.drawable.bg_product_tag_red));
                }
            }
            // The text is set only after the container is made visible, in the same non-empty
            // branch.
            labelTag.setText(productTag);
        }
    }
}
