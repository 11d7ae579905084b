/*
 * Builds carousel pages for group-buy products, each showing picture, title, group and single
 * prices, required head count, and either a failure notice or a countdown. The countdown runs
 * toward the start time before the deal opens and toward the end time while it is open. Both times
 * arrive in seconds and are turned into milliseconds before they are compared with the clock. The
 * countdown view is tagged with its own id so the end listener can recognise it and hide the timer
 * row. Tapping a page opens the product detail for the group product.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.GroupProductItemResult;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ViewUtils;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class MainGroupBanner extends BaseBanner<GroupProductItemResult, MainGroupBanner> {
    private Context mContext;

    public MainGroupBanner(Context context) {
        this(context, null, 0);
        mContext = context;

    }

    public MainGroupBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public MainGroupBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(mContext, R.layout.item_main_group_banner, null);
        if (list.size() > position) {
            final GroupProductItemResult result = list.get(position);
            LinearLayout rootView = ViewUtils.findView(inflate, R.id.vg_root);
            TextView tv_title = ViewUtils.findView(inflate, R.id.tv_title);
            ImageView imgPic = ViewUtils.findView(inflate, R.id.iv_pic);
            final TextView tv_time_title = ViewUtils.findView(inflate, R.id.tv_time_title);
            final LinearLayout linear_time = (LinearLayout) ViewUtils.findView(inflate, R.id.line_time);
            TextView tv_group_failed = ViewUtils.findView(inflate, R.id.tv_group_failed);
            final CountdownView cv_time = (CountdownView) ViewUtils.findView(inflate, R.id.cv_time);
            // The tag is read back in onEnd; without it the end listener does nothing.
            cv_time.setTag(R.id.cv_time);
            TextView tv_require_count = ViewUtils.findView(inflate, R.id.tv_require_count);
            TextView group_price = ViewUtils.findView(inflate, R.id.group_price);
            TextView single_price = ViewUtils.findView(inflate, R.id.single_price);
            //display
            ImageDisplayUtils.displayRandomColorFaded(result.pic, imgPic);
            if (!TextUtils.isEmpty(result.displayName)) {
                tv_title.setText(result.displayName);
            } else {
                tv_title.setText("未知");
            }
            if (result.priceInfo != null) {
                GroupProductItemResult.PriceInfoBean priceInfoBean = result.priceInfo;
                // Both prices pass through parseIntOrDefault before display. The group price has
                // no currency sign, while the single price gets a ¥ prefix. Without priceInfo,
                // both price views keep their layout text.
                group_price.setText(TextViewUtils.parseIntOrDefault(priceInfoBean.groupPrice) + "");
                single_price.setText("¥" + TextViewUtils.parseIntOrDefault(priceInfoBean.buynowPrice));
            }
            tv_require_count.setText(result.requireNumber + "");
            // A failed group hides the timer row entirely and starts no countdown.
            if (result.groupStatus == 3) {//组拼失败
                tv_group_failed.setVisibility(VISIBLE);
                linear_time.setVisibility(GONE);
            } else {
                tv_group_failed.setVisibility(GONE);
                //开启定时器
                // 判断开始时间和结束时间 未开始:活动开始 进行中:活动结束 已结束:隐藏
                long nowTime = System.currentTimeMillis();
                // Worked case: with startTime 1000 and endTime 2000 seconds and the clock at
                // 1,500,000 ms, isGoingOn and isStart are both true, so the timer counts down
                // 500,000 ms to the end. A deal whose end has passed, or whose start is not before
                // its end, hides the row.
                boolean isGoingOn = nowTime < result.endTime * 1000L && result.startTime < result.endTime;
                if (isGoingOn) {
                    linear_time.setVisibility(VISIBLE);
                    long end = result.endTime * 1000L;
                    long start = result.startTime * 1000L;
                    boolean isStart = nowTime >= start;
                    if (isStart) {
                        tv_time_title.setText(AppUtils.getString(R.string.time_end_left2));
                        cv_time.start(end - nowTime);
                    } else {
                        // Before the start, the label switches to the starts-in text and the
                        // countdown targets the start time.
                        tv_time_title.setText(AppUtils.getString(R.string.time_start_left2));
                        cv_time.start(start - nowTime);
                    }
                } else {
                    linear_time.setVisibility(GONE);
                }
            }

            //倒计时结束
            cv_time.setOnCountdownEndListener(
                    new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView countdownView) {
                            Object tag = countdownView.getTag();
                            if (tag != null) {
                                int id = (int) tag;
                                switch (id) {
                                    case R.id.cv_time:
                                        if (linear_time == null || cv_time == null) {
                                            return;
                                        }
                                        // Whether the countdown targeted the start or the end,
                                        // reaching zero hides the row rather than switching to the
                                        // other countdown.
                                        cv_time.stop();
                                        linear_time.setVisibility(GONE);
                                        break;
                                    default:
                                }
                            }
                        }
                    }
            );

            //点击事件
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the inherited context rather than mContext, and passes the product's
                    // pid and ppid with fixed remaining arguments.
                    ProductDetailEvoActivity.launchFromGroup(context, result.pid, result.ppid, "", 0, true);
                }
            });
        }
        return inflate;
    }

    @Override
    public View onCreateIndicator() {
        return null;
    }

    @Override
    public void setCurrentIndicator(int position) {

    }

    @Override
    public void onTitleSlect(TextView tv, int position) {

    }
}
