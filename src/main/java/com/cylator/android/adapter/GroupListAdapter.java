/*
 * Binds group product rows: picture, title, required member count, prices, a sale count, a
 * status-dependent button label and a countdown. A tap on a row opens ProductDetailEvoActivity
 * through launchFromGroup. Each bind reads one GroupProductItemResult and sets the visibility or
 * text of each view, because rows are recycled. The countdown runs towards startTime while that
 * time is still ahead, then towards endTime, and the end listener hides the timer when it
 * finishes.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.GroupProductItemResult;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ViewSizeUtils;

public class GroupListAdapter extends AbstractBaseAdapter {

    /**
     * Read once when the adapter is built, and used to size each picture.
     */
    private int screenWidth = AppUtils.getScreenWidth();

    public GroupListAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_group_list, null);
        }
        final GroupProductItemResult result = (GroupProductItemResult) getItem(position);
        RelativeLayout vgRoot = (RelativeLayout) CachedViewFinder.findViewCached(convertView,R.id.vg_root);
        TextView tvTitle = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_title);
        ImageView ivPic = (ImageView) CachedViewFinder.findViewCached(convertView,R.id.iv_pic);
        final LinearLayout lineTime = (LinearLayout) CachedViewFinder.findViewCached(convertView, R.id.line_time);
        TextView tvTimeTitle = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_time_title);
        final CountdownView cvProductTime = (CountdownView)CachedViewFinder.findViewCached(convertView,R.id.cv_product_time);
        // The end listener below checks this tag to confirm that the finished countdown is this
        // row's timer.
        cvProductTime.setTag(R.id.cv_product_time);
        TextView lineRequireCount = (TextView)CachedViewFinder.findViewCached(convertView,R.id.tv_require_count);
        TextView lineGroupPrice = (TextView)CachedViewFinder.findViewCached(convertView,R.id.group_price);
        TextView tvSinglePrice = (TextView) CachedViewFinder.findViewCached(convertView,R.id.single_price);
        LinearLayout linePrice = (LinearLayout)CachedViewFinder.findViewCached(convertView,R.id.line_price);
        TextView tvGroup = (TextView)CachedViewFinder.findViewCached(convertView,R.id.tv_group);
        TextView tvSaleAmount = (TextView)CachedViewFinder.findViewCached(convertView,R.id.tv_group_num);
        TextView tvFailed = (TextView)CachedViewFinder.findViewCached(convertView,R.id.tv_group_failed);
        RelativeLayout relaTag = (RelativeLayout)CachedViewFinder.findViewCached(convertView,R.id.rela_tag);
        ImageView ivGroupOneYuan = (ImageView)CachedViewFinder.findViewCached(convertView,R.id.iv_group_one_yuan);
        ImageView ivGroupNewUser = (ImageView)CachedViewFinder.findViewCached(convertView,R.id.iv_group_new_user);

        // Each badge is shown or hidden explicitly, so a recycled row does not keep the previous
        // item's badges.
        if(result.isNew) {
            relaTag.setVisibility(View.VISIBLE);
        } else {
            relaTag.setVisibility(View.GONE);
        }
        if(result.isLeaderDiscount) {
            ivGroupOneYuan.setVisibility(View.VISIBLE);
        } else {
            ivGroupOneYuan.setVisibility(View.GONE);
        }
        if(result.isNewUser) {
            ivGroupNewUser.setVisibility(View.VISIBLE);
        } else {
            ivGroupNewUser.setVisibility(View.GONE);
        }

        ViewSizeUtils.setViewHeight(context,ivPic,screenWidth,0,1.4129555F);
        ImageDisplayUtils.displayRandomColorFaded(result.pic,ivPic);

        tvTitle.setText(result.displayName);
        // Appending an empty string turns the int count into text, because passing the int
        // directly would make setText read it as a string resource id.
        lineRequireCount.setText(result.requireNumber+"");
        // When priceInfo is null, the whole price row is hidden rather than left showing old
        // values.
        if(result.priceInfo != null){
            linePrice.setVisibility(View.VISIBLE);
            lineGroupPrice.setText(TextViewUtils.parseIntOrDefault(result.priceInfo.groupPrice) + "");
            PriceTextHelper.setLabeledText(tvSinglePrice,result.priceInfo.buynowPrice, AppUtils.getString(R.string.group_single_buy_title),true);
        }else{
            linePrice.setVisibility(View.GONE);
        }
        // Only groupStatus 1 shows the sale count and the to-group label; every other status hides
        // the count and shows the look label.
        if(result.groupStatus == 1){
            tvSaleAmount.setVisibility(View.VISIBLE);
            tvGroup.setText(AppUtils.getString(R.string.button_to_group));
            // Counts of 10000 or more are capped in the text: 12000 shows as 9999+, while 9999
            // shows as it is.
            if(result.saleAmount >=10000){
                tvSaleAmount.setText(AppUtils.getString(R.string.group_num_title_left) + "9999+" + AppUtils.getString(R.string.group_num_title_right));
            }else{
                tvSaleAmount.setText(AppUtils.getString(R.string.group_num_title_left) + result.saleAmount + AppUtils.getString(R.string.group_num_title_right));
            }
        }else{
            tvSaleAmount.setVisibility(View.GONE);
            tvGroup.setText(AppUtils.getString(R.string.button_to_look_group));
        }
        // Status 3 shows the failed label and hides the timer without starting it. Any other
        // status goes on to check the time window.
        if(result.groupStatus == 3){
            tvFailed.setVisibility(View.VISIBLE);
            lineTime.setVisibility(View.GONE);
        }else{
            tvFailed.setVisibility(View.GONE);
            long currentTime = System.currentTimeMillis();
            // startTime and endTime are in seconds and are multiplied by 1000L to compare with
            // milliseconds. The timer is hidden once the end has passed, or when the start is not
            // before the end.
            if(currentTime >= result.endTime * 1000L || result.startTime >= result.endTime){
                lineTime.setVisibility(View.GONE);
            }else{
                lineTime.setVisibility(View.VISIBLE);
                long endTime = result.endTime * 1000L;
                long startTime = result.startTime * 1000L;
                long leftTime;
                // With start at 100 s and end at 200 s, a current time of 150000 ms gives the end
                // title and 50000 ms left. A current time of 40000 ms gives the start title and
                // 60000 ms left.
                if(currentTime >= startTime) {
                    tvTimeTitle.setText(AppUtils.getString(R.string.time_end_left));
                    leftTime = endTime - currentTime;
                } else {
                    tvTimeTitle.setText(AppUtils.getString(R.string.time_start_left));
                    leftTime = startTime - currentTime;
                }
                cvProductTime.start(leftTime);
            }
        }
        // When the timer reaches zero it is stopped and its row is hidden. The listener is
        // replaced on each bind, so it acts on this bind's views.
        cvProductTime.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                final Object t = cv.getTag();
                if(t != null) {
                    final int id = (int)t;
                    switch (id) {
                        case R.id.cv_product_time:
                            if(lineTime != null && cvProductTime != null) {
                                cvProductTime.stop();
                                lineTime.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            }
        });
        // The click passes the pid and ppid of the item captured for this bind, with an empty
        // string and 0 for the other arguments.
        vgRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转详情
                ProductDetailEvoActivity.launchFromGroup(context,result.pid,result.ppid,"",0,true);
            }
        });
        return convertView;
    }
}
