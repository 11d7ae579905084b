/*
 * Fills a grid of user shortcut cells. The unread count is stored on the adapter, and
 * setUnreadCount refreshes the grid. The customer-service cell shows an unread indicator driven by
 * that count; other cells show their own number badge. A click does nothing without a jump. With a
 * jump, it opens login when the item needs it and follows the jump otherwise.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.UserJumpBean;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.widget.SquareLayout;
import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.utils.UnreadMsgUtils;

public class MyUserGvAdapter extends AbstractBaseAdapter {
    /**
     * Only cells marked isCustomer use this count.
     */
    private int unreadCount;

    public MyUserGvAdapter(Context context, int unreadCount) {
        super(context);
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_jump_grid_view, null);
        }

        final UserJumpBean item = (UserJumpBean) getItem(position);

        SquareLayout sl_root = CachedViewFinder.findViewCached(convertView, R.id.sl_root);

        RoundTextView rt_num = CachedViewFinder.findViewCached(convertView, R.id.rt_num);
        ImageView iv_pic = CachedViewFinder.findViewCached(convertView, R.id.iv_pic);
        TextView tv_title = CachedViewFinder.findViewCached(convertView, R.id.tv_title);
        TextView tv_small_title = CachedViewFinder.findViewCached(convertView, R.id.tv_small_title);
        TextView tv_unread_count = CachedViewFinder.findViewCached(convertView, R.id.tv_unread_count);

        // The customer cell never shows the number badge. The unread view is only made visible
        // when the count is above 0; its text is not set here.
        if (item.isCustomer){          //客服
            rt_num.setVisibility(View.GONE);
            if (unreadCount > 0) {
                tv_unread_count.setVisibility(View.VISIBLE);
            } else {
                tv_unread_count.setVisibility(View.GONE);
            }

        } else {
            tv_unread_count.setVisibility(View.GONE);
            // Other cells show their own number through UnreadMsgUtils only when it is positive; 0
            // or a negative number hides the badge.
            if (item.number > 0 ){
                rt_num.setVisibility(View.VISIBLE);
                UnreadMsgUtils.show(rt_num, item.number);
            } else {
                rt_num.setVisibility(View.GONE);
            }
        }

        ImageDisplayUtils.displayRandomColorFaded(item.icon, iv_pic);

        if (!TextViewUtils.isBlankText(item.title)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(item.title);
        }else {
            tv_title.setVisibility(View.GONE);
        }
        if (!TextViewUtils.isBlankText(item.smallTitle)) {
            tv_small_title.setText(item.smallTitle);
        }else {
            // A blank small title is cleared, so a recycled cell does not show the previous item's
            // text.
            tv_small_title.setText("");
        }

        sl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.jump != null){
                    // An item that needs login opens LoginActivity instead of following its jump.
                    if (item.needLogin) {
                        LoginActivity.launch(context);
                    } else {
                        MainTabPresenter.handleBannerType(context, item.jump);
                    }
                }
            }
        });

        return convertView;
    }
}
