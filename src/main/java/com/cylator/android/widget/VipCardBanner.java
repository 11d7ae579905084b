/*
 * Banner whose pages are VIP level cards, one per UserResult in the inherited list. BaseBanner
 * asks onCreateItemView for each page. Each page picks a background by its position and shows the
 * level name. Only the user's current level also gets the name, points and card number, and turns
 * the pager to that level. No indicator is drawn, because onCreateIndicator returns null, and the
 * title and indicator callbacks do nothing.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.UserResult;
import com.cylator.android.utils.TextViewUtils;
import com.flyco.banner.widget.Banner.base.BaseBanner;

/**
 * VipCard
 */
public class VipCardBanner extends BaseBanner<UserResult, VipCardBanner> {

    private Context mContext;


    public VipCardBanner(Context context) {
        this(context, null, 0);
        // The three-argument constructor has already set mContext; this assignment stores the same
        // context again.
        mContext = context;
    }

    public VipCardBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public VipCardBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public View onCreateItemView(int position) {
        View view = View.inflate(mContext, R.layout.item_vip_card_view, null);
        // With an empty list, the bare inflated layout is returned with no card data filled in.
        if (list.size() > 0) {
            UserResult mCurrentCard = list.get(position);//当前VipCard
            RelativeLayout vgRoot = (RelativeLayout) view.findViewById(R.id.vg_root);
            TextView tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            TextView tvUserPoint = (TextView) view.findViewById(R.id.tv_user_point);
            TextView tvVipNum = (TextView) view.findViewById(R.id.tv_vip_num);
            TextView tvVipName = (TextView) view.findViewById(R.id.tv_vip_name);
            // Backgrounds are looked up by name from the position: position 0 gives
            // bg_vip_card_level_1 and position 2 gives bg_vip_card_level_3. When the returned id
            // is not above 0, the level 1 drawable is used instead.
            String strDrawable = "bg_vip_card_level_" + (position + 1);
            int drawableId = TextViewUtils.getResourceId(mContext, strDrawable, "drawable");
            if (drawableId > 0) {
                vgRoot.setBackgroundResource(drawableId);
            } else {
                vgRoot.setBackgroundResource(R.drawable.bg_vip_card_level_1);
            }
            // A blank level name leaves the layout's own text in place; otherwise the my_vip
            // string is appended to the name.
            if (!TextViewUtils.isBlankText(mCurrentCard.levelName)) {
                tvVipName.setText(mCurrentCard.levelName + AppUtils.getString(R.string.my_vip));
            }

            tvUserName.setTextColor(AppUtils.getColor(R.color.white));
            tvUserPoint.setTextColor(AppUtils.getColor(R.color.white));
            tvVipNum.setTextColor(AppUtils.getColor(R.color.white));
            tvVipName.setTextColor(AppUtils.getColor(R.color.white));

            // Assumes pages are ordered by level, with levelId starting at 1; for example, levelId
            // 3 selects page index 2.
            if (mCurrentCard.isCurrentLevel) {
                // Moving the pager while it builds this page would build the page again, without end.
                if (getViewPager().getCurrentItem() != mCurrentCard.levelId - 1) {
                    getViewPager().setCurrentItem(mCurrentCard.levelId - 1);
                }
                tvUserName.setText(mCurrentCard.nickname);
                tvUserPoint.setText(AppUtils.getString(R.string.my_score) + mCurrentCard.point);
                tvVipNum.setText(mCurrentCard.cardNum);
            }


        }
        return view;
    }

    @Override
    public View onCreateIndicator() {
        return null;
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {

    }

    /**
     * Page changes update no indicator.
     */
    @Override
    public void setCurrentIndicator(int position) {

    }


}
