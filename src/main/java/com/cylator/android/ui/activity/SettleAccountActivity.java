/*
 * Runs the checkout screen: static launchers start it with one of four intent actions, getData
 * asks SettlePayPresenter for settlement data, and callbackData draws the order list, address
 * header, coupon and wallet footer and the amount left to pay. Totals are kept in float fields
 * that callbackData, OnSelectExpressType and selectCoupon update and that setUsedRmb turns into
 * the wallet deduction and the payable amount. Submitting takes a fixed path: the throttled button
 * shows OrderCheckDialog, its animation-end event runs checkOrder, and the server check either
 * shows an error dialog or calls submitCartExceptGroup. Group orders skip that path and submit
 * straight away. mSubmitActionType, set only through setSubmitActionView, decides whether the
 * button submits or pays and whether coupon and address may still change. Otto events received
 * between onCreate and onDestroy carry results back from other screens.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.CheckOrderRequest;
import com.cylator.android.adapter.SettleOrderListAdapter;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.CheckOrderResult;
import com.cylator.android.bean.ExpressTypeBean;
import com.cylator.android.bean.OrderCheckData;
import com.cylator.android.bean.OrderCheckDataSe;
import com.cylator.android.bean.OrderConfirmInfoItem;
import com.cylator.android.modle.ShoppingCart.ProductEntity;
import com.cylator.android.modle.ShoppingCart.SettleAccount;
import com.cylator.android.modle.event.CouponEvent;
import com.cylator.android.modle.event.OrderCheckErrorEvent;
import com.cylator.android.modle.event.OrderCheckListAnimationEndEvent;
import com.cylator.android.modle.event.PaySuccessEvent;
import com.cylator.android.modle.event.SelectGiftEvent;
import com.cylator.android.modle.event.SettleAccountEvent;
import com.cylator.android.modle.event.WXPayLoginEvent;
import com.cylator.android.modle.user.UserAddress;
import com.cylator.android.presenter.BrandItemBinder;
import com.cylator.android.presenter.SettlePayPresenter;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.Fragment.CheckOrderErrorDialog;
import com.cylator.android.ui.Fragment.OrderCheckDialog;
import com.cylator.android.ui.interfaces.ISettleAccountView;
import com.cylator.android.ui.interfaces.ISettleSelectExpressView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;
import com.cylator.android.widget.ThrottledClickListener;
import com.cylator.android.widget.TimeView;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettleAccountActivity extends AppBaseActivity implements View.OnClickListener, ISettleAccountView, ISettleSelectExpressView {

    /**
     * Intent action names, assigned in the static block below; the launchers set one of them and
     * getData, submitCartExceptGroup and the submit button compare mLaunchAction against them to
     * choose presenter calls.
     */
    private static String ACTION_ORDER_PAY, ACTION_ORDER_LIST, ACTION_BUY_NOW, ACTION_ONE_KEY_BUY, ACTION_GROUP;
    /**
     * Extra keys for product ids and quantity; launchToGroup and getData use literal keys for the
     * group extras instead of these.
     */
    private static String DATA_OID, DATA_PRODUCT_IDS, DATA_PRODUCT_NUM;
    static {
        ACTION_ORDER_PAY = "action_order_pay";
        ACTION_ORDER_LIST = "action_order_list";
        ACTION_BUY_NOW = "action_buy_now";
        ACTION_ONE_KEY_BUY = "action_one_key_buy";
        ACTION_GROUP = "action_group";

        DATA_OID = "oid";
        DATA_PRODUCT_IDS = "product_ids";
        DATA_PRODUCT_NUM = "product_num";
    }

    /**
     * Set from WXPayLoginEvent by isWXPayLogin.
     */
    public boolean isLogin;
    private RelativeLayout rela_title,rela_coupon, rela_settle_account;
    private ImageView icon_back, img_show_bottom, img_validate;
    private ListView lv_order;
    private LinearLayout linear_action;
    private ViewGroup vg_add_address, vg_default_address, vg_purse,bottom_bar, vg_clock;
    private TextView commit_order, user_name, tv_used, user_phone, user_address, user_id,tv_coupon_message, tv_purse_money, totalRmb,tv_coupon_none,tv_user_agreement,tv_save_rmb_msg;
    private TimeView tv_left_time, tv_end_time;
    private ImageView iv_address_right;
    private LinearLayout vg_address;
    /**
     * mAid is the selected address id; any value of 0 or less blocks submission with a toast.
     * couponId comes from CouponEvent and is passed to every submit call and back to
     * CouponActivity to preselect it.
     */
    private int mAid,couponId;
    private SettlePayPresenter settleAccountPresenter;
    private PopupWindow pop;
    /**
     * States 1 and 2 also lock coupon and address changes in onClick, and in state 2 the action
     * button opens payment instead of submitting.
     */
    private int mSubmitActionType;// 0初始状态 1请求提交订单 2可以支付订单 3下单或重新下单
    /**
     * mLaunchAction is the intent action read once in loadData; payWay is reset to an empty string
     * before each non-group submit; discount is shown in the price sheet when couponType is 2.
     */
    private String mOid, mLaunchAction, payWay, mCouponPrice, couponPrice, discount, mAttrId;
    private ArrayList<String> mProductIds;
    /**
     * mProductNum defaults to 1 when the extra is missing; mGroupId and mGroupType default to -1,
     * and a non-positive group id closes the screen.
     */
    private int mProductNum, mGroupId, mGroupType;
    /**
     * totalPrice is the order total before coupon and wallet; totalProductPriceRmb is the products
     * alone, kept so that a change of express can rebuild the total; userPurse is the wallet
     * balance.
     */
    private float couponMoney, userPurse,totalPrice,totalProductPriceRmb;
    private int couponType;
    private SettleAccount settleAccount;
    private SettleOrderListAdapter settleOrderListAdapter;
    /**
     * Maps a cart group's index in the cart list to the express chosen for it; callbackData fills
     * it with defaults and the adapter replaces it through OnSelectExpressType.
     */
    private SparseArray<ExpressTypeBean> mSelectExpressList;
    /**
     * Amount still to pay after coupon and wallet, as a two-decimal string shown in totalRmb.
     */
    private String totalRmbShow;
    private OrderCheckDialog orderCheckDialog;
    /**
     * Built in callbackData only when the server sends confirm messages; otherwise it stays null
     * when handed to OrderCheckDialog.
     */
    private OrderCheckDataSe orderCheckDataSe;

    /**
     * When the user is not logged in, only the login screen opens and checkout is not started;
     * otherwise checkout opens in cart mode with the chosen product ids.
     */
    public static void launchToList(Context context, ArrayList<String> productIds) {
        if (!AppSettings.getInstance().isLoggedIn()){
            LoginActivity.launchByNewTask(context);
        }else{
            Intent intent = new Intent(context, SettleAccountActivity.class);
            intent.setAction(ACTION_ORDER_LIST);
            intent.putStringArrayListExtra(DATA_PRODUCT_IDS, productIds);
            context.startActivity(intent);
        }
    }

    /**
     * Same login guard; buy-now mode, which getData loads with quantity 1 and the flag true.
     */
    public static void launchToBuyNow(Context context, ArrayList<String> productIds) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent = new Intent(context, SettleAccountActivity.class);
            intent.setAction(ACTION_BUY_NOW);
            intent.putStringArrayListExtra(DATA_PRODUCT_IDS, productIds);
            context.startActivity(intent);
        }
    }

    /**
     * Same login guard; one-key mode also carries a quantity, which getData reads with a default
     * of 1 and loads with the flag false.
     */
    public static void launchToOneKeyBuy(Context context, ArrayList<String> productIds, int productNum) {
        if (!AppSettings.getInstance().isLoggedIn()){
            LoginActivity.launchByNewTask(context);
        } else{
            Intent intent = new Intent(context, SettleAccountActivity.class);
            intent.setAction(ACTION_ONE_KEY_BUY);
            intent.putStringArrayListExtra(DATA_PRODUCT_IDS, productIds);
            intent.putExtra(DATA_PRODUCT_NUM, productNum);
            context.startActivity(intent);
        }
    }

    /**
     * Same login guard; group mode carries the group id, attribute id and group type, which are
     * reused unchanged by both the load and the submitOrder call.
     */
    public static void launchToGroup(Context context, int groupId, String attrId, int groupType){
        if (!AppSettings.getInstance().isLoggedIn()){
            LoginActivity.launchByNewTask(context);
        } else{
            Intent intent = new Intent(context, SettleAccountActivity.class);
            intent.setAction(ACTION_GROUP);
            intent.putExtra("groupId", groupId);
            intent.putExtra("attrId", attrId);
            intent.putExtra("groupType", groupType);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_settle_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the @Subscribe methods below; unregistered in onDestroy, so events sent after
        // the screen is destroyed are not delivered here.
        EventBusHelper.register(this);
    }

    @Override
    protected void initVariables() {
        setOpenShareScreenShot(false);
        // The adapter is created here because initViews attaches it to lv_order; mSubmitActionType
        // is still 0 at this point.
        settleOrderListAdapter = new SettleOrderListAdapter(this);
        settleOrderListAdapter.setSettleSelectExpressView(this);
        settleOrderListAdapter.setmSubmitActionType(mSubmitActionType);

    }
    @Override
    protected void initViews() {
        //各种按钮，头尾布局，listView
        icon_back = findViewById(R.id.icon_back);
        icon_back.setOnClickListener(this);
        rela_settle_account = findViewById(R.id.rela_settle_account);
        rela_title = findViewById(R.id.rela_title);
        linear_action = findViewById(R.id.linear_action);
        linear_action.setBackgroundColor(AppUtils.getColor(R.color.red_cylator));
        // The submit area uses the throttled listener built with 1500 rather than this activity's
        // onClick, so it has no case in onClick.
        linear_action.setOnClickListener(noDoubleClickListener);
        commit_order = findViewById(R.id.commit_order);
        bottom_bar = findViewById(R.id.bottom_bar);
        tv_save_rmb_msg = findViewById(R.id.tv_save_rmb_msg);
        img_show_bottom = findViewById(R.id.img_show_bottom);
        img_show_bottom.setOnClickListener(this);
        tv_left_time = findViewById(R.id.tv_left_time);
        tv_left_time.setVisibility(View.VISIBLE);
        tv_left_time.setType(2);
        totalRmb = findViewById(R.id.totalRmb);
        tv_user_agreement = findViewById(R.id.tv_user_agreement);
        tv_user_agreement.setOnClickListener(this);

        lv_order=findViewById(R.id.lv_order);
        // Header and footer are inflated without a parent and added to the ListView, so the
        // address and coupon blocks scroll together with the order groups.
        View headerView = View.inflate(this,R.layout.header_settle_account,null);
        vg_address =  headerView.findViewById(R.id.vg_address);
        vg_address.setOnClickListener(this);
        vg_add_address = headerView.findViewById(R.id.vg_add_address);
        vg_add_address.setOnClickListener(this);
        vg_default_address = headerView.findViewById(R.id.vg_default_address);
        vg_default_address.setOnClickListener(this);
        user_name =  headerView.findViewById(R.id.user_name);
        user_phone =  headerView.findViewById(R.id.user_phone);
        user_address =  headerView.findViewById(R.id.user_address);
        iv_address_right = headerView.findViewById(R.id.iv_address_right);
        // Kept hidden until callbackData has data to show.
        iv_address_right.setVisibility(View.GONE);
        user_id =  headerView.findViewById(R.id.user_id);
        img_validate =  headerView.findViewById(R.id.img_validate);
        vg_clock =  headerView.findViewById(R.id.vg_clock);
        // The countdown block appears only when callbackData receives a non-zero endTime.
        vg_clock.setVisibility(View.GONE);
        tv_end_time = headerView.findViewById(R.id.tv_end_time);

        View footerView = View.inflate(this,R.layout.footer_settle_account,null);
        rela_coupon = footerView.findViewById(R.id.rela_coupon);
        rela_coupon.setOnClickListener(this);
        tv_coupon_none = footerView.findViewById(R.id.tv_coupon_none);
        tv_coupon_message = footerView.findViewById(R.id.tv_coupon_message);
        vg_purse =  footerView.findViewById(R.id.vg_purse);
        tv_purse_money =  footerView.findViewById(R.id.tv_purse_money);
        tv_used = footerView.findViewById(R.id.tv_used);

        // Header and footer are added before setAdapter, the order that older ListView versions
        // require.
        lv_order.addHeaderView(headerView);
        lv_order.addFooterView(footerView);
        lv_order.setAdapter(settleOrderListAdapter);
    }

    @Override
    protected void loadData() {
        // Created here, before getData, because every branch of getData calls it.
        settleAccountPresenter = new SettlePayPresenter(this);
        // A missing action leaves mLaunchAction null, and getData then closes the screen.
        if (getIntent() != null)
            mLaunchAction = getIntent().getAction();
        getData();
    }

    @Subscribe
    public void selectGift(SelectGiftEvent event) {
        if (event != null && event.isChoosed) {
            getData();
        }
    }

    /**
     * Picks the presenter call from the launch action; each branch shows the progress bar, and the
     * result comes back through callbackData or responseCallback, both of which hide it. A blank
     * action closes the screen.
     */
    private void getData() {
        if (!TextViewUtils.isBlankText(mLaunchAction)) {
            if (mLaunchAction.equals(ACTION_ORDER_LIST)) {
                if (getIntent() != null) {
                    mProductIds = getIntent().getStringArrayListExtra(DATA_PRODUCT_IDS);
                    showProgressBar();
                    settleAccountPresenter.loadCart(mProductIds);
                }
            } else if (mLaunchAction.equals(ACTION_ORDER_PAY)) {
                if (getIntent() != null) {

                }
            } else if (mLaunchAction.equals(ACTION_BUY_NOW)) {
                if (getIntent() != null) {
                    mProductIds = getIntent().getStringArrayListExtra(DATA_PRODUCT_IDS);
                    showProgressBar();
                    // Buy-now always loads quantity 1 with the flag true, while one-key below uses
                    // the passed quantity and false.
                    settleAccountPresenter.loadBuyNow(mProductIds, 1, true);
                }
            } else if (mLaunchAction.equals(ACTION_ONE_KEY_BUY)) {
                if (getIntent() != null) {
                    mProductIds = getIntent().getStringArrayListExtra(DATA_PRODUCT_IDS);
                    mProductNum = getIntent().getIntExtra(DATA_PRODUCT_NUM, 1);
                    showProgressBar();
                    settleAccountPresenter.loadBuyNow(mProductIds, mProductNum, false);
                }
            } else if (mLaunchAction.equals(ACTION_GROUP)){
                if (getIntent() != null){
                    mGroupId = getIntent().getIntExtra("groupId", -1);
                    mGroupType = getIntent().getIntExtra("groupType", -1);
                    mAttrId = getIntent().getStringExtra("attrId");

                    showProgressBar();
                    if (mGroupId > 0){
                        // The arguments 0 and 1 here match the ones the submit button later passes
                        // to submitOrder for the same group.
                        settleAccountPresenter.loadSettleAccount(mGroupId, 0, mAttrId, 1, mGroupType);
                    }else{
                        finish();
                    }
                }
            }
        }else{
            finish();
        }

    }
    @Override
    public void responseCallback(StateEnum se) {
        hideProgressBar();
        switch (se) {
            case loading_failed:
                finish();
                break;
            case to_settle_failed:
                finish();
                break;
            case generate_order_success://下单成功
                setSubmitActionView(2);
                break;
            case generate_order_failed:
                setSubmitActionView(3);
                break;
            case settle_data_error:
                finish();
                break;
            case submit_pay_by_purse:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void callbackData(SettleAccount settleAccount) {
        hideProgressBar();
        this.settleAccount = settleAccount;
        bottom_bar.setVisibility(View.VISIBLE);
        if (settleAccount.getResult() != null && settleAccount.getResult().getCart() != null && settleAccount.getResult().getCart().size() > 0) {
            settleOrderListAdapter.setListData(settleAccount.getResult().getCart());
            // Rebuilt on every load: for cart group i, the express flagged isDefault is stored
            // under key i. If a group has several defaults the last one wins, and if it has none
            // it gets no entry. Example: two groups with a default only in the first give one
            // entry, key 0.
            mSelectExpressList = new SparseArray<>();
            for (int i= 0;i< settleAccount.getResult().getCart().size();i++){
                SettleAccount.ResultEntity.CartEntity item = settleAccount.getResult().getCart().get(i);
                List<ExpressTypeBean> mExpressTypeBeans = item.expressList;
                for (int j = 0;j< mExpressTypeBeans.size();j++){
                    ExpressTypeBean mExpressTypeBean = mExpressTypeBeans.get(j);
                    if (mExpressTypeBean.isDefault){
                        mSelectExpressList.put(i,mExpressTypeBean);
                    }
                }
            }
        }
        // The countdown is started only for a non-zero endTime; leftTime below drives the
        // bottom-bar timer the same way.
        if (settleAccount.getResult() != null && settleAccount.getResult().endTime != 0 ){
            vg_clock.setVisibility(View.VISIBLE);
            BrandItemBinder.setCountdown(settleAccount.getResult().endTime, tv_end_time, vg_clock);
        }
        if (settleAccount.getResult() != null && settleAccount.getResult().leftTime != 0 )
        {
            tv_left_time.setVisibility(View.VISIBLE);
            BrandItemBinder.setCountdown(settleAccount.getResult().leftTime, tv_left_time,null);
        }
        // The savings message is shown only when the server sends one.
        if(TextUtils.isEmpty(settleAccount.getResult().saveRmbMsg))
        {
            tv_save_rmb_msg.setVisibility(View.GONE);
        }else
        {
            tv_save_rmb_msg.setVisibility(View.VISIBLE);
            tv_save_rmb_msg.setText(settleAccount.getResult().saveRmbMsg);

        }

        SettleAccount.ResultEntity.UserAddressEntity addressEntity = settleAccount.getResult().getUserAddress();

        // An address with an empty name counts as no address, so the add-address prompt is shown
        // instead of the saved address.
        if (addressEntity == null) {
            vg_add_address.setVisibility(View.VISIBLE);
            vg_default_address.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(addressEntity.getName())) {
                vg_add_address.setVisibility(View.VISIBLE);
                vg_default_address.setVisibility(View.GONE);
            } else {
                vg_add_address.setVisibility(View.GONE);
                vg_default_address.setVisibility(View.VISIBLE);
            }
        }

        // The server can hide the coupon row completely with hideCoupon.
        if (settleAccount.getResult().hideCoupon){
            rela_coupon.setVisibility(View.GONE);
        }else{
            rela_coupon.setVisibility(View.VISIBLE);
        }
        tv_coupon_none.setVisibility(View.GONE);



        // With coupons the row shows the usable count; without any it shows the none text and
        // stops being clickable, so a tap does not open CouponActivity.
        if(settleAccount.getResult().getCouponList() != null && settleAccount.getResult().getCouponList().size()>0){
            tv_coupon_none.setVisibility(View.GONE);
            tv_coupon_message.setVisibility(View.VISIBLE);
            tv_coupon_message.setText(AppUtils.getString(R.string.settle_have_coupon_front) + settleAccount.getResult().canUseCouponNumber + AppUtils.getString(R.string.settle_have_coupon_back));
        }else{
            tv_coupon_none.setVisibility(View.VISIBLE);
            tv_coupon_message.setVisibility(View.GONE);
            rela_coupon.setClickable(false);
            rela_coupon.setFocusable(false);
            rela_coupon.setFocusableInTouchMode(false);
        }
        commit_order.setText(AppUtils.getString(R.string.order_commit));
        iv_address_right.setVisibility(View.VISIBLE);
        // mAid is set only when an address exists; otherwise it keeps its old value, 0 on first
        // load, and submission is refused until an address is added.
        if (addressEntity != null) {
        mAid = settleAccount.getResult().getUserAddress().getAid();
        user_name.setText(settleAccount.getResult().getUserAddress().getName());
        user_phone.setText(settleAccount.getResult().getUserAddress().getPhone());
        user_address.setText(settleAccount.getResult().getUserAddress().getWholeAddress());
        String idcard = settleAccount.getResult().getUserAddress().getIdcard();
        if (TextUtils.isEmpty(idcard)) {
            user_id.setText(AppUtils.getString(R.string.id_card_null));
        } else {
            user_id.setText(idcard);
        }
        // A non-empty back photo of the id document shows the validated icon.
        if (!TextUtils.isEmpty(settleAccount.getResult().getUserAddress().getPhotoBack())) {
            img_validate.setImageDrawable(getResources().getDrawable(R.drawable.icon_validate));
        } else {
            img_validate.setImageDrawable(getResources().getDrawable(R.drawable.icon_un_validate));
        }
        }

            tv_purse_money.setText(AppUtils.getString(R.string.settle_wallet_title) + settleAccount.getResult().getUserPurse() + AppUtils.getString(R.string.yuan));

        // totalPrice starts as the server order total; OnSelectExpressType later replaces it with
        // the product total plus the chosen express fees.
        this.totalPrice=TextViewUtils.parseFloatSafe(settleAccount.getResult().getOrderTotal());
        this.totalProductPriceRmb=TextViewUtils.parseFloatSafe(settleAccount.getResult().getTotalProductPriceRmb());
        this.userPurse=settleAccount.getResult().getUserPurse();

        float purseMoney = settleAccount.getResult().getUserPurse();

        // Uses whatever couponMoney is already set, so a coupon chosen before a gift reload is
        // still deducted.
        setUsedRmb(totalPrice);

        if (settleAccount.getResult().confirmMessage != null && settleAccount.getResult().confirmMessage.size() > 0){
            orderCheckDataSe = new OrderCheckDataSe();
            ArrayList<OrderCheckData> mOrderCheckDatas = new ArrayList<OrderCheckData>();
            {
                if (settleAccount.getResult().getUserAddress() != null){
                    SettleAccount.ResultEntity.UserAddressEntity item = settleAccount.getResult().getUserAddress();
                    OrderCheckData temp = new OrderCheckData();
                    temp.type = 2;
                    temp.name = item.getName() + "   " + item.getPhone();
                    mOrderCheckDatas.add(temp);

                    if (!TextViewUtils.isBlankText(item.getWholeAddress())){
                        temp = new OrderCheckData();
                        temp.type = 2;
                        temp.name = item.getWholeAddress();
                        mOrderCheckDatas.add(temp);
                    }

                    if (!TextViewUtils.isBlankText(item.getIdcard())){
                        temp = new OrderCheckData();
                        temp.type = 2;
                        temp.name = item.getIdcard();
                        mOrderCheckDatas.add(temp);
                    }

                    temp = new OrderCheckData();
                    temp.type = 1;
                    mOrderCheckDatas.add(temp);
                }
            }
            {
                for (OrderConfirmInfoItem item : settleAccount.getResult().confirmMessage){
                    for (String message : item.list){
                        OrderCheckData temp = new OrderCheckData();
                        temp.type = 2;
                        temp.name = message;
                        mOrderCheckDatas.add(temp);
                    }
                    OrderCheckData temp = new OrderCheckData();
                    temp.type = 1;
                    mOrderCheckDatas.add(temp);
                }
            }

            orderCheckDataSe.infoList = mOrderCheckDatas;
        }
    }

    /**
     * Applies coupon and wallet to a total: need = total minus coupon. If the wallet covers it,
     * nothing is left to pay and the wallet use equals need; otherwise the remainder is rounded
     * half-up to two places and the whole balance is used. Example: total 100, coupon 10, wallet
     * 30 gives 60.00 to pay and 30 used; a wallet of 120 gives 0.00 to pay and 90 used.
     */
    private void setUsedRmb(float totalMoney){

        float moneyShow,needMoney;
        needMoney=totalMoney-couponMoney;
        if(userPurse>=needMoney){
            moneyShow=needMoney;
            totalRmbShow="0.00";
        }else{
            moneyShow=needMoney;
            totalRmbShow=String.valueOf(new BigDecimal(needMoney-userPurse).setScale(2, BigDecimal.ROUND_HALF_UP));
            moneyShow=userPurse;
        }

        tv_used.setText(AppUtils.getString(R.string.settle_used_money_title)+moneyShow+AppUtils.getString(R.string.yuan));
        totalRmb.setText("¥"+totalRmbShow);
        // The wallet row is hidden when the balance is zero or negative; nothing in this method
        // shows it again.
        if(userPurse<=0){
            vg_purse.setVisibility(View.GONE);
        }

    }

    @Override
    public void callbackMessage(String msg) {
        hideProgressBar();
        ToastUtils.showToast(msg);
    }


    @Override
    public void OnSelectExpressType(SparseArray<ExpressTypeBean> mSparseArray) {
        mSelectExpressList = mSparseArray;

        float expressTotal=0;

        for (int i = 0;i < mSelectExpressList.size();i++){
            int key = mSelectExpressList.keyAt(i);
            ExpressTypeBean type = mSelectExpressList.valueAt(i);
            expressTotal+=TextViewUtils.parseFloatSafe(type.totalExpressPrice);
        }
        totalPrice= new BigDecimal(totalProductPriceRmb+expressTotal).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        setUsedRmb(totalPrice);
    }
    /**
     * Final submission for cart, buy-now and one-key orders, reached from the check result or a
     * successful OrderCheckErrorEvent. It requires an address, sends every product id across all
     * groups in cart order plus one siteId/expressId object per selected express, and moves to
     * state 1 before the request so the button is disabled while it runs.
     */
    private void submitCartExceptGroup(){
        if (mAid <= 0){
            ToastUtils.showToast(AppUtils.getString(R.string.toast_input_address));
            return;
        }
        JSONArray pids = new JSONArray();
        List<SettleAccount.ResultEntity.CartEntity> cartList = settleAccount.getResult().getCart();
        {
            for (SettleAccount.ResultEntity.CartEntity item : cartList) {
                for (ProductEntity item2 : item.getProducts()) {
                    pids.put(item2.getProductId());
                }
            }
        }
        // When no cart was loaded, mSelectExpressList is null and an empty array is sent.
        JSONArray expressList = new JSONArray();
        if (mSelectExpressList != null){
            for (int i = 0;i < mSelectExpressList.size();i++){
                int key = mSelectExpressList.keyAt(i);
                ExpressTypeBean type = mSelectExpressList.valueAt(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("siteId", type.siteId);
                    jsonObject.put("expressId", type.expressId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                expressList.put(jsonObject);
            }
        }
        setSubmitActionView(1);
        payWay = "";
        if(mLaunchAction.equals(ACTION_ORDER_LIST)){
            settleAccountPresenter.submitCart(mAid, payWay,couponId, pids, expressList);
        }else if(mLaunchAction.equals(ACTION_BUY_NOW)){
            settleAccountPresenter.submitBuyNow(mAid, payWay, couponId,pids,true,expressList);
        }else if (mLaunchAction.equals(ACTION_ONE_KEY_BUY)){
            settleAccountPresenter.submitBuyNow(mAid, payWay, couponId,pids,false,expressList);
        }else if (TextUtils.equals(mLaunchAction, ACTION_GROUP)){

        }
    }



    @Subscribe
    public void getCheckListAnimationEnd(OrderCheckListAnimationEndEvent event){
        if (event != null){
            checkOrder();
        }
    }
    @Subscribe
    public void getCheckListAnimationEnd(OrderCheckErrorEvent event){
        if (event != null && event.isSuccess()){
            submitCartExceptGroup();
        }else{
            finish();
        }
    }
    /**
     * Sends the cart's product ids to CheckOrderRequest. On a reply it dismisses the check dialog,
     * then either shows CheckOrderErrorDialog, whose choice comes back as OrderCheckErrorEvent, or
     * submits directly. A network failure also submits, so only an explicit negative reply stops
     * the order.
     */
    public void checkOrder(){
        JSONArray pids = new JSONArray();
        List<SettleAccount.ResultEntity.CartEntity> cartList = settleAccount.getResult().getCart();
        {
            for (SettleAccount.ResultEntity.CartEntity item : cartList) {
                for (ProductEntity item2 : item.getProducts()) {
                    pids.put(item2.getProductId());
                }
            }
        }
        ApiRequestManager.getInstance().add(new ApiRequest(this, new CheckOrderRequest(pids)){
            @Override
            public void onSuccess(Object bean) {
                handleCheckResult((CheckOrderResult) bean);
            }

            public void handleCheckResult(CheckOrderResult checkOrderResult){
                super.onSuccess(checkOrderResult);
                if (orderCheckDialog != null){
                    orderCheckDialog.dismissAllowingStateLoss();
                }
                // The error dialog appears only when the reply says false and includes a message;
                // a false reply without a message still submits.
                if (checkOrderResult != null && !checkOrderResult.result && !TextViewUtils.isBlankText(checkOrderResult.message)){
                    CheckOrderErrorDialog checkOrderErrorDialog = CheckOrderErrorDialog.newInstance(checkOrderResult.message);
                    checkOrderErrorDialog.show(getSupportFragmentManager(),"");
                }else{
                    submitCartExceptGroup();
                }
            }

            @Override
            public void onFailure(VolleyError err) {
                super.onFailure(err);
                if (orderCheckDialog != null){
                    orderCheckDialog.dismissAllowingStateLoss();
                }
                submitCartExceptGroup();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_back:
                onBackPressed();
                break;
            // Builds the price breakdown sheet fresh on each tap from the current totalPrice,
            // couponMoney, userPurse and coupon fields.
            case R.id.img_show_bottom:{
                View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.layout_settle_bottom_dialog , null);
                TextView tv_total_order_pop = bottomSheetView.findViewById(R.id.tv_total_order_pop);
                TextView tv_purse_rmb_pop = bottomSheetView.findViewById(R.id.tv_purse_rmb_pop);

                ViewGroup mCoupon = bottomSheetView.findViewById(R.id.vg_coupon);
                TextView mTextCoupon = bottomSheetView.findViewById(R.id.tv_coupon);

                RelativeLayout rela_logistics = bottomSheetView.findViewById(R.id.rela_logistics);
                TextView tv_total_logistics = bottomSheetView.findViewById(R.id.tv_total_logistics);
                TextView tv_logistics_tag = bottomSheetView.findViewById(R.id.tv_logistics_tag);

                // For couponType 2 the money-off row is hidden and the discount text appears in
                // the logistics row, but only when discount is set and is not "0".
                if (couponType == 2){
                    mCoupon.setVisibility(View.GONE);
                    if (discount != null && !"0".equals(discount)){
                        rela_logistics.setVisibility(View.VISIBLE);
                        tv_total_logistics.setVisibility(View.GONE);
                        tv_logistics_tag.setText(discount + AppUtils.getString(R.string.settle_tag_coupon));
                    }else{
                        rela_logistics.setVisibility(View.GONE);
                    }
                }else{
                    rela_logistics.setVisibility(View.GONE);
                    if (couponMoney > 0){
                        mCoupon.setVisibility(View.VISIBLE);
                        // Label text is the minus prefix plus ¥ and couponMoney as a float, for
                        // example 10.0.
                        mCouponPrice = AppUtils.getString(R.string.settle_minus_money) + "¥" + couponMoney;
                        if (TextUtils.isEmpty(mCouponPrice)) {
                            mCoupon.setVisibility(View.GONE);
                            mTextCoupon.setText("");
                        } else {
                            mCoupon.setVisibility(View.VISIBLE);
                            mTextCoupon.setText(mCouponPrice);
                        }
                    }else{
                        mCoupon.setVisibility(View.GONE);
                    }
                }

                // The order total is shown before coupon and wallet are taken off.
                tv_total_order_pop.setText(AppUtils.getString(R.string.money_rmb) + String.valueOf(totalPrice));
                if(userPurse>0){
                    float moneyPurse;

                    // The wallet line repeats the rule in setUsedRmb: it takes off the smaller of
                    // the balance and total minus coupon. Example: total 50, coupon 5, wallet 100
                    // shows a deduction of 45.0.
                    if(userPurse>=totalPrice-couponMoney) {
                        moneyPurse = totalPrice-couponMoney;
                        tv_purse_rmb_pop.setText("-"+AppUtils.getString(R.string.money_rmb) + String.valueOf(moneyPurse));


                    } else{
                        moneyPurse = userPurse;
                        tv_purse_rmb_pop.setText("-"+AppUtils.getString(R.string.money_rmb) + String.valueOf(moneyPurse));
                    }


                }else tv_purse_rmb_pop.setText(AppUtils.getString(R.string.money_rmb) + "0");


                BottomDialog mPriceDetailsDialog = new BottomDialog(this, bottomSheetView, AndroidUtils.dpToPx(50.0F, this));
                mPriceDetailsDialog.show();
                break;
            }
            case R.id.rela_coupon:
                // Coupons are locked while submitting and after the order is generated. Otherwise
                // the current id and list are handed to CouponActivity through static setters
                // before launch, and the choice returns as CouponEvent.
                if (mSubmitActionType == 1 || mSubmitActionType == 2){
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_can_not_change_coupon));
                }else{
                    CouponActivity.setCouponId(couponId);
                    CouponActivity.setCouponList(settleAccount.getResult().getCouponList());
                    CouponActivity.launch(this,"SettleAccountActivity");
                }
                break;
            case R.id.tv_user_agreement:
                WebViewActivity.launchByNewTask(this, "http://www.shop.example/mobile/app_agreement");
                break;
            case R.id.vg_add_address:
                // The new address is expected back through the UserAddress.ResultEntity subscriber
                // onUpdateAddress.
                AddAddressActivity.launchEditAddress(this, true);
                break;
            case R.id.vg_default_address:
                if (mSubmitActionType == 1 || mSubmitActionType == 2){
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_can_not_change_address));
                }else{
                    // Passes the current address id and is refused in states 1 and 2, like the
                    // coupon row.
                    AddressListActivity.launch(this, mAid);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records the state, passes it to the adapter, and restyles the action area: 1 disables it
     * with the committing text, 2 enables it with the pay text, and 3 enables it with the commit
     * text. Every listed state hides the bottom countdown; any other value only records the state.
     */
    private void setSubmitActionView(int mAction){
        mSubmitActionType = mAction;//0初始状态 1请求提交订单 2可以支付订单 3下单或重新下单
        settleOrderListAdapter.setmSubmitActionType(mSubmitActionType);
        switch (mAction){
            case 1:
                linear_action.setEnabled(false);
                linear_action.setFocusable(false);
                commit_order.setText(AppUtils.getString(R.string.order_committing));
                tv_left_time.setVisibility(View.GONE);
                linear_action.setBackgroundColor(AppUtils.getColor(R.color.bg_red_delete));
                break;
            case 2:
                linear_action.setEnabled(true);
                linear_action.setFocusable(true);
                commit_order.setText(AppUtils.getString(R.string.order_pay));
                tv_left_time.setVisibility(View.GONE);
                linear_action.setBackgroundColor(AppUtils.getColor(R.color.red_cylator));
                break;
            case 3:
                linear_action.setEnabled(true);
                linear_action.setFocusable(true);
                commit_order.setText(AppUtils.getString(R.string.order_commit));
                tv_left_time.setVisibility(View.GONE);
                linear_action.setBackgroundColor(AppUtils.getColor(R.color.red_cylator));
                break;
        }
    }

    /**
     * Built as a field initializer, so it exists before initViews attaches it. In state 2 it opens
     * payment; otherwise it tracks the commit event and requires an address. Group orders are
     * submitted directly and switch to state 1, and all other modes show OrderCheckDialog,
     * continuing through getCheckListAnimationEnd and checkOrder.
     */
    private ThrottledClickListener noDoubleClickListener = new ThrottledClickListener(1500) {
        @Override
        protected void onThrottledClick(View v) {
            switch (v.getId()){
                case R.id.linear_action: {
                    if (mSubmitActionType == 2) {
                        settleAccountPresenter.openPayOrder();
                    } else {
                        EventTracker.getInstance().trackEvent(SettleAccountActivity.this, "commit_order");
                        if (mAid > 0) {
                            if (mLaunchAction.equals(ACTION_GROUP)) {
                                settleAccountPresenter.submitOrder(mGroupId, 0, mAttrId, 1, mGroupType, mAid, payWay, couponId);
                                setSubmitActionView(1);
                            } else {
                                orderCheckDialog = OrderCheckDialog.newInstance(orderCheckDataSe);
                                orderCheckDialog.show(getSupportFragmentManager(), "");
                            }
                        } else {
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_input_address));
                        }
                    }
                    break;
                }
            }
        }
    };

    @Subscribe
    public void onUpdateAddress(UserAddress.ResultEntity event) {
        updateAddress(event);
    }

    @Subscribe
    public void selectCoupon(CouponEvent event){//优惠券选择
        couponType = event.getCouponType();
        couponMoney = event.getCouponMoney();
        couponId = event.getCouponId();
        discount = event.getDiscount();
        tv_coupon_message.setVisibility(View.VISIBLE);
        tv_coupon_message.setText(event.getCouponMessage());
        if(couponMoney>=totalPrice){
            couponMoney=0;
        }

        setUsedRmb(totalPrice);

    }
    @Subscribe
    public void needClose(SettleAccountEvent event){
        if(event.isNeedClose()){
            finish();
        }
    }

    @Subscribe
    public void isWXPayLogin(WXPayLoginEvent event) {
        isLogin = event.isLogin;
    }

    @Subscribe
    public void receiveWxPayEvent(PaySuccessEvent event) {
        if (event.isPaySuccess){
            finish();
        }
    }

    /**
     * Shows an address the same way callbackData does, sets mAid so submission is allowed, and
     * always switches from the add-address prompt to the address block.
     */
    private void updateAddress(UserAddress.ResultEntity event) {
        mAid = event.getAid();
        user_name.setText(event.getName());
        user_phone.setText(event.getPhone());
        user_address.setText(event.getWholeAddress());
        String idcard = event.getIdcard();
        if (TextUtils.isEmpty(idcard)) {
            user_id.setText(AppUtils.getString(R.string.id_card_null));
        } else {
            user_id.setText(idcard);
        }
        if (!TextUtils.isEmpty(event.getPhotoBack())) {
            img_validate.setImageDrawable(getResources().getDrawable(R.drawable.icon_validate));
        } else {
            img_validate.setImageDrawable(getResources().getDrawable(R.drawable.icon_un_validate));
        }
        vg_add_address.setVisibility(View.GONE);
        vg_default_address.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed(){
        DialogUtil.showCustomDialog(this, AppUtils.getString(R.string.dialog_cancel_commit_order), AppUtils.getString(R.string.dialog_miss), AppUtils.getString(R.string.dialog_wait), new DialogUtil.ActionCustomCallback() {
            @Override
            public void clickPositiveButton() {
                finish();
            }

            @Override
            public void clickCancelButton() {

            }
        });
    }
}
