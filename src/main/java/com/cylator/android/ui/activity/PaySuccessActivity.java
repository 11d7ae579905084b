/*
 * Shows the result of a payment. For a channel payment, it waits one second, then reads and clears
 * a stored charge id and asks the server through FinishChargeRequest whether the charge succeeded.
 * On success it fills the result, gift and order-tip views, or routes group orders to their detail
 * screen; on failure it closes. For wallet payments, flagged by the isPursePay extra, it shows
 * fixed success texts without any request. Both paths also load recommendations, paired two
 * products per row, and the buttons share a gift, return to the home tab through bus events or
 * open the matching order list.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.FinishChargeRequest;
import com.cylator.android.api.RecommendOnlyForYouRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppConstants;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ChargeInfoResult;
import com.cylator.android.bean.FinishChargeResult;
import com.cylator.android.bean.GiftResult;
import com.cylator.android.bean.ProductCardResult;
import com.cylator.android.bean.ProductListResult;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.modle.PaySuccessListAdapter;
import com.cylator.android.modle.RecommendForYouAdapter;
import com.cylator.android.modle.event.ChangeMainHomeTabEvent;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.presenter.SharePresenter;
import com.cylator.android.ui.Fragment.GroupOrderListFragment;
import com.cylator.android.ui.Fragment.ShareOrderRedBagsDialog;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.PreferenceUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.MyListView;

import java.util.ArrayList;

/**
 * 支付成功界面
 */
public class PaySuccessActivity extends AppBaseActivity implements View.OnClickListener {

    private ImageView iv_gift, icon_back;
    private TextView tv_order, tv_home;
    /**
     * Set by fillData when the charge carries a gift; the gift image's click reads it to build the
     * share content.
     */
    private GiftResult mGift;
    private MyListView lv_order_list,lv_recommend_for_you;
    private PaySuccessListAdapter paySuccessListAdapter;
    private RecommendForYouAdapter recommendForYouAdapter;
    private SharePresenter sharePresenter;
    private TextView charge_info,tv_charge_success,tv_order_tips,tv_pay_tip;//支付结果
    /**
     * Kept from the FinishChargeRequest response so the order button can tell a groupType 1 order
     * from others; it stays null for wallet payments or if no response arrived.
     */
    private FinishChargeResult mFinishChargeResult;
    /**
     * False unless the screen was launched through launchByPursePay with true; it decides between
     * the request path and the fixed wallet texts.
     */
    private boolean isPursePay;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        context.startActivity(intent);
    }

    public static void launchByNewTask(Context context) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Used for wallet payments: the flag makes loadData skip the charge check and the order button
     * open list type 2.
     */
    public static void launchByPursePay(Context context,boolean isPursePay) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("isPursePay",isPursePay);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initVariables() {
        if(getIntent()!=null){
            // A missing extra defaults to false, so the charge-check path is taken.
            isPursePay=getIntent().getBooleanExtra("isPursePay",false);
        }
        EventTracker.getInstance().trackEvent(this,"pay_success");
        sharePresenter = new SharePresenter(2, this);
    }

    @Override
    protected void initViews() {
        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        charge_info = (TextView) findViewById(R.id.charge_info);//支付结果
        tv_charge_success = (TextView) findViewById(R.id.tv_charge_success);//支付结果
        tv_pay_tip = (TextView) findViewById(R.id.tv_pay_tip);


        lv_recommend_for_you=(MyListView) findViewById(R.id.lv_recommend_for_you);
        recommendForYouAdapter=new RecommendForYouAdapter(this);
        lv_recommend_for_you.setAdapter(recommendForYouAdapter);

        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_order.setOnClickListener(this);
        tv_home.setOnClickListener(this);

        iv_gift = (ImageView) findViewById(R.id.iv_gift);
        ViewGroup.LayoutParams layoutParams = iv_gift.getLayoutParams();
        // The gift image width is the screen width minus 24 dp. For example, a 1080 px screen at
        // 3x density gives 1080 - 72 = 1008 px, and the height is capped at 5 times that, 5040 px.
        int screenWidth = AppUtils.getScreenWidth()-AndroidUtils.dpToPx(24,this);
        layoutParams.width=screenWidth;
        layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_gift.setLayoutParams(layoutParams);
        iv_gift.setMaxWidth(screenWidth);
        iv_gift.setMaxHeight(screenWidth*5);

        iv_gift.setOnClickListener(this);

        tv_order_tips=(TextView) findViewById(R.id.tv_order_tips);
        // Hidden until fillData finds non-blank order tips.
        tv_order_tips.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        if(!isPursePay){
            showProgressBar();
            // The charge check runs one second later, and the progress bar stays up meanwhile.
            new Handler().postDelayed(new Runnable() { //延迟一秒请求
                @Override
                public void run() {
                    finishCharge();
                }
            }, 1000);
        }else{
            fillOrderPursePay();
        }
        // Recommendations are requested on both paths, independently of the charge check.
        getRecommendForYou();
    }

    /**
     * 查看支付是否成功
     */
    private void finishCharge() {
        // The stored charge id is read, then reset to 0 with commit before any request. A stored
        // value is therefore checked by at most one load, and a 0 closes the screen without a
        // request.
        int chargeId = PreferenceUtils.getPrefs().getInt(AppConstants.CHARGE_ID_KEY, 0);
        PreferenceUtils.getPrefs().edit().putInt(AppConstants.CHARGE_ID_KEY, 0).commit();
        if (chargeId != 0) {
            ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new FinishChargeRequest(chargeId)) {
                @Override
                public void onSuccess(Object obj) {
                    onResult((FinishChargeResult) obj);
                }

                public void onResult(FinishChargeResult entity) {
                    super.onSuccess(entity);
                    mFinishChargeResult=entity;
                    hideProgressBar();
                    // An isGroup order with groupType 1 is shown here like a normal order. Any
                    // other group type opens GroupOrderDetailActivity by order number, or toasts a
                    // failure if the number is blank, and this screen closes.
                    if (entity != null && entity.chargeResult) {//支付成功
                        if(entity.isGroup){//拼单，拼图单情况
                            if(entity.groupType==1){//拼图单
                                fillData(entity);
                            }else{//拼单
                                if(!TextViewUtils.isBlankText(entity.orderNumber)){
                                    GroupOrderDetailActivity.launch(PaySuccessActivity.this,entity.orderNumber);
                                }else{
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_pay_failed));
                                }
                                finish();
                            }
                        }else{//非拼单，其他情况
                            fillData(entity);
                        }
                    } else {//支付失败
                        // The charge-failed text is chosen when the stored CHARGE_ACTION
                        // preference equals the CHARGE_ACTION constant; any other value, including
                        // the default "", gives the pay-failed text.
                        String mChargeAction = PreferenceUtils.getPrefs().getString(AppConstants.CHARGE_ACTION, "");
                        if (!TextUtils.isEmpty(mChargeAction)
                                && TextUtils.equals(mChargeAction, AppConstants.CHARGE_ACTION)) {
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_charge_failed));
                        } else {
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_pay_failed));
                        }
                        finish();
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    super.onFailure(error);
                    hideProgressBar();
                    // A network failure keeps the screen open and only shows the error message if
                    // there is one.
                    if (null != error && !TextUtils.isEmpty(error.getMessage())) {
                        ToastUtils.showToast(error.getMessage());
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } else {
            hideProgressBar();
            finish();
        }
    }

    /**
     * Wallet payments get fixed success texts, with the gift image and charge amount hidden.
     */
    private void fillOrderPursePay() {
        charge_info.setText(AppUtils.getString(R.string.title_pay_success));
        tv_pay_tip.setText(AppUtils.getString(R.string.tips_pay_success));
        iv_gift.setVisibility(View.GONE);
        tv_charge_success.setVisibility(View.GONE);
    }

    private void fillData(FinishChargeResult entity) {
        // Without chargeInfo there is nothing to show, so the screen closes.
        if(entity.chargeInfo!=null){
            tv_charge_success.setVisibility(View.VISIBLE);
            ChargeInfoResult chargeInfo = entity.chargeInfo;
            charge_info.setText(chargeInfo.title);
            tv_pay_tip.setText(chargeInfo.tip);
            tv_charge_success.setText(AppUtils.getString(R.string.pay_account)+"¥"+chargeInfo.chargePrice);
            if (chargeInfo.gift != null) {
                mGift = chargeInfo.gift;
                iv_gift.setVisibility(View.VISIBLE);
                // A gift both shows the tappable gift image and immediately opens
                // ShareOrderRedBagsDialog with it.
                ShareOrderRedBagsDialog.newInstance(chargeInfo.gift).show(getSupportFragmentManager(), "dialog_fragment");
            }else{
                iv_gift.setVisibility(View.GONE);
            }

            // The order button shows only when chargeInfo lists at least one order.
            if(chargeInfo.orderList!=null&&chargeInfo.orderList.size()>0){
                tv_order.setVisibility(View.VISIBLE);
            }else{
                tv_order.setVisibility(View.GONE);
            }

            if(!TextViewUtils.isBlankText(entity.chargeInfo.orderTips)){
                tv_order_tips.setVisibility(View.VISIBLE);
                tv_order_tips.setText(entity.chargeInfo.orderTips);
            }else{
                tv_order_tips.setVisibility(View.GONE);
            }
        }else{
            finish();
        }
    }

    private void getRecommendForYou(){
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new RecommendOnlyForYouRequest(1)) {
            @Override
            public void onSuccess(Object obj) {
                onResult((ProductListResult) obj);
            }

            public void onResult(ProductListResult entity) {
                super.onSuccess(entity);
                // A null or empty list shows the no-more-data toast and leaves the adapter
                // unchanged.
                if (null != entity && entity.list != null && entity.list.size() > 0) {//唯我专享数据源
                    updateProductList(entity);
                } else {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more_data));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Pairs products two per row: each pass fills entries i and i+1, and the extra i++ plus the
     * loop step advance by two. For example, 5 items give rows (0,1), (2,3) and (4,unset), where
     * the last row's second entity stays unset.
     */
    private void updateProductList(ProductListResult entity){
        ArrayList<ProductCardResult> product_datas=new ArrayList<ProductCardResult>();
        ProductCardResult product_card_data;
        for (int i = 0; i < entity.list.size(); i++) {
            product_card_data=new ProductCardResult();
            product_card_data.activityDataEntity1=entity.list.get(i);
            if(i+1<entity.list.size()){//存在下一个数据
                product_card_data.activityDataEntity2=entity.list.get(i+1);
            }
            product_datas.add(product_card_data);
            i++;
        }
        recommendForYouAdapter.setListData(product_datas);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gift:
                if (mGift != null) {
                    // Copies the gift's share settings and content into a ShareEntity for the
                    // share presenter.
                    ShareEntity shareEntity = new ShareEntity();//分享实体类
                    shareEntity.forbiddenQQ = mGift.forbiddenQQ;
                    shareEntity.forbiddenWeixin = mGift.forbiddenWeixin;
                    shareEntity.forbiddenWeibo = mGift.forbiddenWeibo;
                    shareEntity.pic = mGift.pic;
                    shareEntity.title = mGift.title;
                    shareEntity.message = mGift.message;
                    shareEntity.weixinUrl = mGift.weixinUrl;
                    shareEntity.weiboShare = mGift.weiboShare;
                    shareEntity.url = mGift.url;
                    sharePresenter.setShareEntity(shareEntity);
                    sharePresenter.show();
                }
                break;
            case R.id.tv_home:
                // Switches the main tab at once and posts the home sub-tab change 100 ms later,
                // while MainActivity is launched and this screen finishes.
                EventBusHelper.post(new ChangeMainTabEvent(0));//切换到第一个主tab
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBusHelper.post(new ChangeMainHomeTabEvent(0));//切换到首页第一个tab
                    }
                }, 100);
                MainActivity.launch(this);//切换到首页
                finish();
                break;
            case R.id.tv_order:
                // Wallet payments open the order list with 2. Channel payments open it with 1,
                // unless the charge had groupType 1, which opens the group order list fragment
                // instead.
                if(isPursePay){
                    UserOrderActivity.launch(PaySuccessActivity.this,2);
                }else{
                    if(mFinishChargeResult!=null&&mFinishChargeResult.groupType==1){
                        SimpleActivity.launch(PaySuccessActivity.this, GroupOrderListFragment.class.getName(), AppUtils.getString(R.string.my_tab_group_title));
                    }else{
                        UserOrderActivity.launch(PaySuccessActivity.this,1);
                    }
                }
                finish();
                break;
        }
    }
}
