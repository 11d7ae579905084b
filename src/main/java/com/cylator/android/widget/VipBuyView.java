/*
 * Compound view for a purchase area with four panels: buying, upcoming, ended and sold out. Every
 * constructor inflates the same layout and looks up its child views. setType then shows one panel,
 * hides the other three and records the state. setProductCount and setProductLeft read that
 * recorded state and change text only in the states they allow, so setType must be called first;
 * with the initial type 0, both do nothing.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;

public class VipBuyView extends RelativeLayout {

    private Context mContext;
    /**
     * 0 matches none of the TYPE_ constants, so no panel is switched until setType is called.
     */
    private int mType = 0;

    public VipBuyView(Context context) {
        super(context);
        mContext = context;
        init(mContext);
    }


    public VipBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(mContext);
    }

    public VipBuyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(mContext);
    }

    //购买中
    private ViewGroup mVgBuying;
    private TextView mTvBuy;
    private TextView mTvProductCount;
    private CircleProgressView mCpvProgress;
    private TextView mTvLeft;
    //即将购买
    private ViewGroup mVgBuySoon;
    private TextView mTvBuySoon;
    private TextView mTvProductCountSoon;
    //已结束购买
    private ViewGroup mVgBuyEnd;
    private TextView mTvBuyEnd;
    //已售罄购买
    private ViewGroup mVgBuyOut;

    public final static int TYPE_BUYING = 1; //购买中
    public final static int TYPE_BUY_SOON = 2; //即将购买
    public final static int TYPE_BUY_END = 3; //已结束购买
    public final static int TYPE_BUY_OUT = 4; //已售罄

    /**
     * A value outside 1 to 4 still overwrites mType but leaves every panel's visibility as it was.
     */
    public void setType(int type) {
        mType = type;
        if (mType == TYPE_BUYING) { //购买中
            mVgBuying.setVisibility(VISIBLE);
            mVgBuySoon.setVisibility(GONE);
            mVgBuyEnd.setVisibility(GONE);
            mVgBuyOut.setVisibility(GONE);
        } else if (mType == TYPE_BUY_SOON) { //即将购买
            mVgBuying.setVisibility(GONE);
            mVgBuySoon.setVisibility(VISIBLE);
            mVgBuyEnd.setVisibility(GONE);
            mVgBuyOut.setVisibility(GONE);
        } else if (mType == TYPE_BUY_END) { //已结束购买
            mVgBuying.setVisibility(GONE);
            mVgBuySoon.setVisibility(GONE);
            mVgBuyEnd.setVisibility(VISIBLE);
            mVgBuyOut.setVisibility(GONE);
        } else if (mType == TYPE_BUY_OUT) { //已售罄 购买
            mVgBuying.setVisibility(GONE);
            mVgBuySoon.setVisibility(GONE);
            mVgBuyEnd.setVisibility(GONE);
            mVgBuyOut.setVisibility(VISIBLE);
        }
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's content directly to this
        // RelativeLayout, so the lookups below search its new children.
        View view = View.inflate(context, R.layout.view_vip_buy, this);
        mVgBuying = ButterKnife.findById(view, R.id.vg_buying);
        mTvBuy = ButterKnife.findById(view, R.id.tv_buy);
        mTvProductCount = ButterKnife.findById(view, R.id.tv_product_count);
        mCpvProgress = ButterKnife.findById(view, R.id.cpv_progress);
        mTvLeft = ButterKnife.findById(view, R.id.tv_left);

        mVgBuySoon = ButterKnife.findById(view, R.id.vg_buy_soon);
        mTvBuySoon = ButterKnife.findById(view, R.id.tv_buy_soon);
        mTvProductCountSoon = ButterKnife.findById(view, R.id.tv_product_count_soon);

        mVgBuyEnd = ButterKnife.findById(view, R.id.vg_buy_end);
        mTvBuyEnd = ButterKnife.findById(view, R.id.tv_buy_end);

        mVgBuyOut = ButterKnife.findById(view, R.id.vg_buy_out);

    }

    /**
     * Acts only in the buying and upcoming states. A count above 0 writes the same text into both
     * panels' count fields; for example, count 5 gives the front string + "5" + the back string. A
     * count of 0 or below hides both fields.
     */
    public void setProductCount(int count) {
        if (mType == TYPE_BUYING || mType == TYPE_BUY_SOON) {
            if (count <= 0) {
                mTvProductCountSoon.setVisibility(GONE);
                mTvProductCount.setVisibility(GONE);
            } else {
                mTvProductCount.setVisibility(VISIBLE);
                mTvProductCount.setText(AppUtils.getString(R.string.mobile_product_count_front) + count + AppUtils.getString(R.string.mobile_product_count_back));
                mTvProductCountSoon.setVisibility(VISIBLE);
                mTvProductCountSoon.setText(AppUtils.getString(R.string.mobile_product_count_front) + count + AppUtils.getString(R.string.mobile_product_count_back));
            }
        }
    }

    /**
     * Acts only in the buying state. left and count go to the progress circle, and the label puts
     * the remaining number on a second line after the front string, followed by the same suffix
     * string used for the product count.
     */
    public void setProductLeft(int left, int count) {
        if (mType == TYPE_BUYING) {
            mCpvProgress.updateProgress(left, count);
            mTvLeft.setText(AppUtils.getString(R.string.mobile_product_left_front) + "\n" + left + AppUtils.getString(R.string.mobile_product_count_back));
        }
    }
}
