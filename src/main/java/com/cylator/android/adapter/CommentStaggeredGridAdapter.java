/*
 * Vlayout adapter over a list of strings for a staggered grid. The screen width is read once at
 * construction and kept in screenWidth. setFollowState fills a star-and-count pair inside a given
 * ViewGroup from a StarBean.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.StarBean;
import com.cylator.android.utils.ViewUtils;

import java.util.List;

public class CommentStaggeredGridAdapter extends BaseVlayoutAdapter<String> {
    private int screenWidth;


    public CommentStaggeredGridAdapter(Context mContext, LayoutHelper layoutHelper, int layoutResourceId, List<String> datas) {
        super(mContext, layoutHelper, layoutResourceId, datas);
        screenWidth = AppUtils.getScreenWidth();
    }

    @Override
    public void convert(BaseVlayoutViewHolder holder, String o, int position) {
    }

    private void setFollowState(ViewGroup viewGroup, StarBean starBean) {
        ImageView iv_follow = (ImageView) ViewUtils.findView(viewGroup, R.id.iv_follow);
        TextView tv_follow_num = (TextView) ViewUtils.findView(viewGroup, R.id.tv_follow_num);
        // Any count of zero or below shows "0": for example -1 shows "0", and 12 shows "12".
        if (starBean.favoriteCount > 0) {
            tv_follow_num.setText(starBean.favoriteCount + "");
        } else {
            tv_follow_num.setText("0");
        }
        // When isSupport is true the filled star icon is shown; otherwise the empty star is shown.
        if (starBean.isSupport) {
            iv_follow.setImageResource(R.drawable.icon_saved_star);
        } else {
            iv_follow.setImageResource(R.drawable.icon_not_save_star);
        }
    }

}
