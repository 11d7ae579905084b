/*
 * Adds to BaseActivity a helper that fills in the shared empty-state view (vg_empty) from the
 * current layout and returns it for use as a list's empty view.
 */
package com.cylator.android.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;

/**
 * 空状态页
 */
public abstract class AppBaseActivity extends BaseActivity {

    /**
     * Resource ids of zero or less hide their views: canShopId controls the main text, and
     * goToShopId controls the button together with the tips line. listener is attached only when
     * the button is shown. For example, (icon, R.string.empty_address, 0, null) shows just the
     * image and the text. The same view is looked up and reconfigured on each call.
     */
    protected View getEmptyView(int imgId, int canShopId, int goToShopId, View.OnClickListener listener) {
        View emptyView = findViewById(R.id.vg_empty);

        ImageView ivImg = (ImageView) emptyView.findViewById(R.id.iv_empty);
        ivImg.setImageResource(imgId);

        TextView tvCanShop = (TextView) emptyView.findViewById(R.id.tv_empty);
        if(canShopId<=0){
            tvCanShop.setVisibility(View.GONE);
        }else{
            tvCanShop.setVisibility(View.VISIBLE);
            tvCanShop.setText(AppUtils.getString(canShopId));
        }

        TextView emptyTips = (TextView) emptyView.findViewById(R.id.tv_empty_tips);
        TextView goToShop = (TextView) emptyView.findViewById(R.id.tv_go);
        if(goToShopId<=0){
            goToShop.setVisibility(View.GONE);
            emptyTips.setVisibility(View.GONE);
        }else{
            goToShop.setVisibility(View.VISIBLE);
            emptyTips.setVisibility(View.VISIBLE);
            emptyTips.setText(R.string.empty_tips);
            goToShop.setText(AppUtils.getString(goToShopId));
            goToShop.setOnClickListener(listener);
        }

        return emptyView;
    }
}
