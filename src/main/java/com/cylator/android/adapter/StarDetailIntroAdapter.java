/*
 * Binds one StarBean into an intro card showing the title, author name and avatar, body text and
 * creation time, plus a share button. A share tap is forwarded to the StarDetailInfoView given to
 * setStarDetailInfoView; when none is set, the tap does nothing.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.StarBean;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;

import java.util.List;

public class StarDetailIntroAdapter extends BaseVlayoutAdapter {
    private int screenWidth;

    public StarDetailIntroAdapter(Context context, LayoutHelper layoutHelper, int viewTypeItem, List data) {
        super(context, layoutHelper, viewTypeItem, data);
        screenWidth = AppUtils.getScreenWidth();
    }

    @Override
    public void convert(BaseVlayoutViewHolder holder, Object item, int position) {
        StarBean itemResult = (StarBean) item;
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
        ImageView iv_user_icon = (ImageView) holder.getView(R.id.iv_user_icon);
        TextView tv_user_name = (TextView) holder.getView(R.id.tv_user_name);
        TextView tv_intro = (TextView) holder.getView(R.id.tv_intro);
        TextView tv_share_group = (TextView) holder.getView(R.id.tv_share_group);

        // Each text is written only when TextViewUtils.isBlankText reports it non-blank; otherwise
        // the view keeps whatever text it already has.
        if (!TextViewUtils.isBlankText(itemResult.title)) {
            tv_title.setText(itemResult.title);
        }

        if (!TextViewUtils.isBlankText(itemResult.authorName)) {
            tv_user_name.setText(itemResult.authorName);
        }

        if (!TextViewUtils.isBlankText(itemResult.content)) {
            tv_intro.setText(itemResult.content);
        }

        if (!TextViewUtils.isBlankText(itemResult.createTime)) {
            tv_time.setText(itemResult.createTime);
        }

        // The avatar is loaded unconditionally, unlike the text fields.
        ImageDisplayUtils.displayCircleImage(itemResult.authorAvatar, iv_user_icon);

        tv_share_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (starDetailInfoView != null) {
                    starDetailInfoView.toShare();
                }
            }
        });
    }

    /**
     * Implemented by the host to carry out the share action.
     */
    public interface StarDetailInfoView {
        void toShare();
    }
    /**
     * Read at tap time, so it may be set after binding.
     */
    private StarDetailInfoView starDetailInfoView;

    public void setStarDetailInfoView(StarDetailInfoView starDetailInfoView) {
        this.starDetailInfoView = starDetailInfoView;
    }
}
