/*
 * Runs the checkout screen, both for new orders (from a cart, a direct purchase, a one-key
 * purchase or a group) and for paying an order that already exists. Five static launchers each set
 * one intent action; onCreate then binds the views, builds the ad presenter with this activity and
 * loads data for that action. The ISettleAccountView overrides take the loaded SettleAccount and
 * status values and fill the address, coupon, express, wallet, pay-method and product sections.
 * settleAccount, checkTag, couponMoney, mAid and mSubmitActionType are shared by the click
 * handlers, the @Subscribe event methods and the submit path, so every total and submit step
 * depends on callbackData having stored a result first. A tap on linear_action goes to charge for
 * an existing order, pays an order that has already been generated, or calls submitCart.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.activity.AddressListActivity;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.c;
import com.cylator.android.application.e;
import com.cylator.android.bean.expressTypeResult;
import com.cylator.android.modle.ShoppingCart.ProductEntity;
import com.cylator.android.modle.ShoppingCart.SettleAccount;
import com.cylator.android.modle.event.CouponEvent;
import com.cylator.android.modle.event.PaySuccessEvent;
import com.cylator.android.modle.event.SettleAccountEvent;
import com.cylator.android.modle.event.WXPayLoginEvent;
import com.cylator.android.modle.user.UserAddress;
import com.cylator.android.presenter.ad;
import com.cylator.android.presenter.f;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.ab;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.g;
import com.cylator.android.utils.p;
import com.cylator.android.utils.q;
import com.cylator.android.view.ISettleAccountView;
import com.cylator.android.widget.TimeView;
import com.cylator.android.widget.a;
import com.cylator.android.widget.b;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * All clicks except the submit button arrive in the single onClick switch, keyed by view id. The
 * ISettleAccountView methods are the entry points for loaded data, status values and messages, and
 * initData passes this activity to the ad constructor.
 */
public class SettleAccountActivity extends AppBaseActivity implements View.OnClickListener, ISettleAccountView {

    /**
     * Intent actions, one set by each launcher. getData uses the action to pick which load call to
     * make, and noDoubleClickListener and submitCart use it to pick which submit call to make.
     */
    private static String ACTION_ORDER_PAY = "action_order_pay";
    private static String ACTION_ORDER_LIST = "action_order_list";
    private static String ACTION_BUY_NOW = "action_buy_now";
    private static String ACTION_ONE_KEY_BUY = "action_one_key_buy";
    private static String ACTION_GROUP = "action_group";//拼团
    /**
     * Extra keys for the order id, the product id list and the product count. The group launcher
     * uses the literal keys "groupId", "attrId" and "groupType" instead.
     */
    private static String DATA_OID = "oid";
    private static String DATA_PRODUCT_IDS = "product_ids";
    private static String DATA_PRODUCT_NUM = "product_num";
    /**
     * Id of the address the order will go to. It stays 0 until callbackData or updateAddress sets
     * it, and submitCart sends nothing while it is 0 or less.
     */
    private int mAid;
    private ViewGroup bottom_bar;
    private TextView user_name, user_phone, user_address, user_id, tv_coupon_message;
    private ImageView img_validate, icon_back, img_show_bottom;
    private CheckBox cb_zhifubao, cb_weixin, cb_yinlian;
    private TextView totalRmb;
    private TextView commit_order;
    private LinearLayout linear_action, linear_show_all, vg_address;
    private HorizontalScrollView product_all;
    private LinearLayout linear_all_products;
    private RelativeLayout rela_coupon, rela_title;
    private int couponType;//优惠券类型，如果该值是2，则不需要显示优惠券出来
    private String discount;//商品有折扣的时候
    /**
     * Amount of the coupon picked in selectCoupon. It is set to 0 there when it would cover the
     * whole order total, and it is subtracted in the total that the cb_express handler recomputes.
     */
    private float couponMoney;
    /**
     * Id of the selected coupon. It is 0 until a CouponEvent arrives; it is handed to
     * CouponActivity and sent with every submit call.
     */
    private int couponId;
    /**
     * Payment checkbox last passed to changeChecked. payWay is derived from its id only when
     * paying or submitting.
     */
    private CheckBox currentCheckBox;
    private String payWay;
    private ad settleAccountPresenter;
    /**
     * Last result passed to callbackData. The click handlers, selectCoupon, charge and submitCart
     * all read it through getResult().
     */
    private SettleAccount settleAccount;
    private ArrayList<String> mProductIds;
    private RelativeLayout rela_settle_account, rela_zhifubao, rela_yinlian;
    /**
     * Order id; it is read from the intent only under ACTION_ORDER_PAY and is used by charge.
     */
    private String mOid;
    private PopupWindow pop;
    private RelativeLayout vg_weixin;
    private ImageView iv_address_right;
    private TextView tv_zhifubao_pay_name, tv_zhifubao_pay_msg, tv_weichat_pay_name, tv_weichat_pay_msg, tv_yinlian_pay_name, tv_yinlian_pay_msg;
    public boolean isLogin;
    private String couponPrice;
    /**
     * Text shown in the coupon row of the price popup. It comes from the server's coupon price for
     * an existing order, or is built in selectCoupon from the event's amount.
     */
    private String mCouponPrice;
    private LinearLayout pay_style;
    private TextView mTvProductCount;
    //1:正在提交订单,2:可以立即支付,3:可以重新提交
    private int mSubmitActionType;
    private TextView tv_user_agreement;
    private String mLaunchAction;
    /**
     * Quantity for a one-key purchase; it defaults to 1 when the extra is missing.
     */
    private int mProductNum;
    private int mGroupId;//团Id
    private int mGroupType;//团类型
    private String mAttrId;//属性id

    private ViewGroup vg_clock;
    private TimeView tv_end_time;
    private TimeView tv_left_time;//剩余支付时间
    private TextView tv_used;//已抵用的金额
    private TextView tv_save_rmb_msg;//优惠的金额
    private LinearLayout vg_express_type;//包邮类型
    private LinearLayout vg_express_type_list;//包邮类型列表
    /**
     * Rebuilt by showExpressType with one checkbox per express type, in server order, so a list
     * index equals the tag string on that checkbox.
     */
    private ArrayList<CheckBox> expressCheckBoxs = new ArrayList<>();
    /**
     * Row views that run in parallel with expressCheckBoxs. The whole list and the clicked index
     * go to the presenter when an express checkbox is tapped.
     */
    private ArrayList<View> expressCheckItemView = new ArrayList<>();
    /**
     * Index, as a string, of the selected express type. It starts at "0" and changes when
     * callbackData finds a type marked default or when a cb_express is tapped. Example: for types
     * [A, B] with B marked default it becomes "1", and B's addPrice is used as the surcharge.
     */
    private String checkTag = "0";
    /**
     * expressId and countryId are copied from the selected express type in submitCart. They stay 0
     * when the result has no express types.
     */
    private int expressId;//邮递方式，国际专线等
    private int countryId;//发往洲区的id
    private TextView tv_coupon_none;
    private ViewGroup vg_content;//内容容器
    private ViewGroup vg_add_address;//添加地址
    private ViewGroup vg_default_address;//默认显示地址
    private ViewGroup vg_purse;//钱包
    private TextView tv_purse_money;//钱包金额
    /**
     * Flat list of every product, rebuilt on each showAllProducts call. The thumbnail strip shows
     * it and "show all" passes it to OrderListActivity.
     */
    private List<ProductEntity> allEntities = new ArrayList<>();

    /**
     * Opens checkout for a list of cart product ids. When
     * com.cylator.android.application.a.a().p() is false, LoginActivity opens instead and no
     * checkout intent is sent; all five launchers repeat this guard.
     */
    public static void launchToList(Context context, ArrayList<String> productIds) {
        if (!com.cylator.android.application.a.a().p()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent = new Intent(context, SettleAccountActivity.class);
            intent.setAction(ACTION_ORDER_LIST);
            intent.putStringArrayListExtra(DATA_PRODUCT_IDS, productIds);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the screen to pay an existing order. getData then loads by oid, and the submit button
     * calls charge instead of submitCart.
     */
    public static void launchToPay(Context context, String oid) {
        if (!com.cylator.android.application.a.a().p()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent = new Intent(context, SettleAccountActivity.class);
            intent.setAction(ACTION_ORDER_PAY);
            intent.putExtra(DATA_OID, oid);
            context.startActivity(intent);
        }
    }

    /**
     * Direct purchase of the given products. getData passes a count of 1 and the flag true, and
     * submitCart sends the flag true for this action too.
     */
    public static void launchToBuyNow(Context context, ArrayList<String> productIds) {
        if (!com.cylator.android.application.a.a().p()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent = new Intent(context, SettleAccountActivity.class);
            intent.setAction(ACTION_BUY_NOW);
            intent.putStringArrayListExtra(DATA_PRODUCT_IDS, productIds);
            context.startActivity(intent);
        }
    }

    /**
     * Same as launchToBuyNow, but it carries a quantity, and the load and submit calls get the
     * flag false instead of true.
     */
    public static void launchToOneKeyBuy(Context context, ArrayList<String> productIds, int productNum) {
        if (!com.cylator.android.application.a.a().p()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent = new Intent(context, SettleAccountActivity.class);
            intent.setAction(ACTION_ONE_KEY_BUY);
            intent.putStringArrayListExtra(DATA_PRODUCT_IDS, productIds);
            intent.putExtra(DATA_PRODUCT_NUM, productNum);
            context.startActivity(intent);
        }
    }

    /**
     * Group order, identified by groupId, attrId and groupType. getData reads groupId with a
     * default of -1 and closes the screen unless the value is positive.
     */
    public static void launchToGroup(Context context, int groupId, String attrId, int groupType) {
        if (!com.cylator.android.application.a.a().p()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent = new Intent(context, SettleAccountActivity.class);
            intent.setAction(ACTION_GROUP);
            intent.putExtra("groupId", groupId);
            intent.putExtra("attrId", attrId);
            intent.putExtra("groupType", groupType);
            context.startActivity(intent);
        }
    }

    /**
     * Applies an address that arrives as an event. mAid is set first, so a later submitCart uses
     * this address; the id-card text, the validation icon and the block visibility follow the same
     * rules as the address part of callbackData.
     */
    private void updateAddress(UserAddress.ResultEntity userAddress) {
        mAid = userAddress.getAid();
        user_name.setText(userAddress.getName());
        user_phone.setText(userAddress.getPhone());
        user_address.setText(userAddress.getWholeAddress());
        String idcard = userAddress.getIdcard();
        if (!TextUtils.isEmpty(p.a(idcard))) {
            user_id.setText(e.a(R.string.id_card_null));
        } else {
            user_id.setText(p.c(idcard));
        }
        // A non-empty photo-back value selects icon_validate; an empty one selects
        // icon_un_validate.
        if (!TextUtils.isEmpty(userAddress.getPhotoBack())) {
            img_validate.setImageDrawable(getResources().getDrawable(R.drawable.icon_validate));
        } else {
            img_validate.setImageDrawable(getResources().getDrawable(R.drawable.icon_un_validate));
        }
        vg_add_address.setVisibility(View.GONE);
        vg_default_address.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_settle_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g.a(SettleAccountActivity.this);
        initView();
        initData();
        getData();
    }

    @Override
    protected void initVariables() {
        setOpenShareScreenShot(false);
    }

    /**
     * Left empty; the views are set up by initView, which onCreate calls directly.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Creates the presenter with this view, passes it the pay_style container and reads the launch
     * action. The first payment choice depends on settleAccountPresenter.b(): true shows vg_weixin
     * and checks cb_weixin, false hides it and checks cb_zhifubao. callbackData can later show or
     * hide the rows from the server's pay info, but it never changes which box is checked.
     */
    private void initData() {
        settleAccountPresenter = new ad(this);
        settleAccountPresenter.a(pay_style);
        if (getIntent() != null) {
            mLaunchAction = getIntent().getAction();
        }
        if (settleAccountPresenter.b()) {
            vg_weixin.setVisibility(View.VISIBLE);
            changeChecked(cb_weixin);
        } else {
            vg_weixin.setVisibility(View.GONE);
            changeChecked(cb_zhifubao);
        }
    }

    /**
     * Picks the load call from the launch action, and every branch shows the progress bar before
     * calling. An action that matches none of the five branches loads nothing, so the bar stays
     * visible and the content stays hidden.
     */
    private void getData() {
        if (mLaunchAction.equals(ACTION_ORDER_LIST)) {
            if (getIntent() != null) {
                mProductIds = getIntent().getStringArrayListExtra(DATA_PRODUCT_IDS);
                showProgressBar();
                settleAccountPresenter.a(mProductIds);
            }
        } else if (mLaunchAction.equals(ACTION_ORDER_PAY)) {
            if (getIntent() != null) {
                mOid = getIntent().getStringExtra(DATA_OID);
                showProgressBar();
                settleAccountPresenter.a(mOid);
            }
        } else if (mLaunchAction.equals(ACTION_BUY_NOW)) {
            if (getIntent() != null) {
                mProductIds = getIntent().getStringArrayListExtra(DATA_PRODUCT_IDS);
                showProgressBar();
                // Buy-now sends a fixed count of 1 with true. One-key buy, below, sends the
                // intent's count with false.
                settleAccountPresenter.a(mProductIds, 1, true);
            }
        } else if (mLaunchAction.equals(ACTION_ONE_KEY_BUY)) {
            if (getIntent() != null) {
                mProductIds = getIntent().getStringArrayListExtra(DATA_PRODUCT_IDS);
                mProductNum = getIntent().getIntExtra(DATA_PRODUCT_NUM, 1);
                showProgressBar();
                settleAccountPresenter.a(mProductIds, mProductNum, false);
            }
        } else if (mLaunchAction.equals(ACTION_GROUP)) {
            if (getIntent() != null) {
                mGroupId = getIntent().getIntExtra("groupId", -1);
                mGroupType = getIntent().getIntExtra("groupType", -1);
                mAttrId = getIntent().getStringExtra("attrId");
                showProgressBar();
                // A missing or non-positive group id closes the screen without loading, even
                // though the progress bar was already shown.
                if (mGroupId > 0) {
                    // The second and fourth arguments are fixed at 0 and 1, the same values the
                    // group branch of submitCart sends.
                    settleAccountPresenter.a(mGroupId, 0, mAttrId, 1, mGroupType);
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Binds every view used later. This activity becomes the click listener for the address,
     * payment, back, popup, coupon, show-all and agreement views. linear_action gets
     * noDoubleClickListener instead, so the submit button is handled in a's a(View) override and
     * never reaches onClick.
     */
    private void initView() {
        vg_address = (LinearLayout) findViewById(R.id.vg_address);
        vg_address.setOnClickListener(this);
        rela_settle_account = (RelativeLayout) findViewById(R.id.rela_settle_account);
        rela_title = (RelativeLayout) findViewById(R.id.rela_title);
        product_all = (HorizontalScrollView) findViewById(R.id.product_all);
        linear_all_products = (LinearLayout) findViewById(R.id.linear_all_products);
        cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
        cb_zhifubao.setOnClickListener(this);
        cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
        cb_yinlian.setOnClickListener(this);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_weixin.setOnClickListener(this);
        linear_action = (LinearLayout) findViewById(R.id.linear_action);
        linear_action.setBackgroundColor(e.b(R.color.red_cylator));
        pay_style = (LinearLayout) findViewById(R.id.pay_style);
        linear_action.setOnClickListener(noDoubleClickListener);
        linear_show_all = (LinearLayout) findViewById(R.id.linear_show_all);
        linear_show_all.setOnClickListener(this);
        user_name = (TextView) findViewById(R.id.user_name);
        tv_coupon_message = (TextView) findViewById(R.id.tv_coupon_message);
        user_phone = (TextView) findViewById(R.id.user_phone);
        user_address = (TextView) findViewById(R.id.user_address);
        user_id = (TextView) findViewById(R.id.user_id);
        totalRmb = (TextView) findViewById(R.id.totalRmb);
        img_validate = (ImageView) findViewById(R.id.img_validate);
        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setOnClickListener(this);
        img_show_bottom = (ImageView) findViewById(R.id.img_show_bottom);
        img_show_bottom.setOnClickListener(this);
        rela_coupon = (RelativeLayout) findViewById(R.id.rela_coupon);
        rela_coupon.setOnClickListener(this);
        mTvProductCount = (TextView) findViewById(R.id.tv_product_count);
        //第三方支付
        vg_weixin = (RelativeLayout) findViewById(R.id.vg_weixin);
        rela_zhifubao = (RelativeLayout) findViewById(R.id.rela_zhifubao);
        rela_yinlian = (RelativeLayout) findViewById(R.id.rela_yinlian);
        tv_weichat_pay_name = (TextView) findViewById(R.id.tv_weichat_pay_name);
        tv_weichat_pay_msg = (TextView) findViewById(R.id.tv_weichat_pay_msg);
        tv_zhifubao_pay_name = (TextView) findViewById(R.id.tv_zhifubao_pay_name);
        tv_zhifubao_pay_msg = (TextView) findViewById(R.id.tv_zhifubao_pay_msg);
        tv_yinlian_pay_name = (TextView) findViewById(R.id.tv_yinlian_pay_name);
        tv_yinlian_pay_msg = (TextView) findViewById(R.id.tv_yinlian_pay_msg);
        commit_order = (TextView) findViewById(R.id.commit_order);

        //钱包
        vg_purse = (ViewGroup) findViewById(R.id.vg_purse);
        tv_purse_money = (TextView) findViewById(R.id.tv_purse_money);
        //添加地址
        vg_add_address = (ViewGroup) findViewById(R.id.vg_add_address);
        vg_add_address.setOnClickListener(this);
        vg_default_address = (ViewGroup) findViewById(R.id.vg_default_address);
        vg_default_address.setOnClickListener(this);
        iv_address_right = (ImageView) findViewById(R.id.iv_address_right);
        // The arrow stays hidden for ACTION_ORDER_PAY; callbackData shows it for every other
        // action, where the address can still be changed.
        iv_address_right.setVisibility(View.GONE);
        bottom_bar = (ViewGroup) findViewById(R.id.bottom_bar);
        vg_content = (ViewGroup) findViewById(R.id.vg_content);
        vg_clock = (ViewGroup) findViewById(R.id.vg_clock);
        // The clock section stays hidden unless callbackData receives a non-zero endTime.
        vg_clock.setVisibility(View.GONE);
        tv_end_time = (TimeView) findViewById(R.id.tv_end_time);
        tv_left_time = (TimeView) findViewById(R.id.tv_left_time);
        // The remaining-time view starts visible with type 2, and any setSubmitActionView call
        // hides it again.
        tv_left_time.setVisibility(View.VISIBLE);
        tv_left_time.setType(2);
        tv_used = (TextView) findViewById(R.id.tv_used);
        tv_save_rmb_msg = (TextView) findViewById(R.id.tv_save_rmb_msg);
        vg_express_type = (LinearLayout) findViewById(R.id.vg_express_type);
        vg_express_type_list = (LinearLayout) findViewById(R.id.vg_express_type_list);
        tv_coupon_none = (TextView) findViewById(R.id.tv_coupon_none);
        tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);
        tv_user_agreement.setOnClickListener(this);
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {
        // Load failures of either kind, and submit_pay_by_purse, close the screen.
        // generate_order_success moves the button to state 2 (pay now) and generate_order_failed
        // moves it to state 3 (resubmit). settle_data_error sets state 3 only when the screen is
        // not paying an existing order. Any other status only hides the progress bar.
        hideProgressBar();
        switch (stateEnum) {
            case loading_failed:
                finish();
                break;
            case to_settle_failed:
                finish();
                break;
            case generate_order_success:
                setSubmitActionView(2);
                break;
            case generate_order_failed:
                setSubmitActionView(3);
                break;
            case settle_data_error:
                if (!TextUtils.equals(mLaunchAction, ACTION_ORDER_PAY)) {
                    setSubmitActionView(3);
                }
                break;
            case submit_pay_by_purse:
                finish();
                break;
        }
    }

    /**
     * 显示数据
     */
    @Override
    public void callbackData(SettleAccount settleAccount) {
        // Stores the result in settleAccount, which later clicks and events read, then rebuilds
        // the screen from it: clocks, savings text, address, coupon row, express surcharge,
        // wallet, pay rows, product strip and express list. The bottom bar and content stay hidden
        // until the first call.
        hideProgressBar();
        bottom_bar.setVisibility(View.VISIBLE);
        vg_content.setVisibility(View.VISIBLE);
        this.settleAccount = settleAccount;
        //显示结束支付时间和剩余支付时间
        if (settleAccount.getResult() != null && settleAccount.getResult().endTime != 0) {
            vg_clock.setVisibility(View.VISIBLE);
            f.a(settleAccount.getResult().endTime, tv_end_time, vg_clock);
        }
        if (settleAccount.getResult() != null && settleAccount.getResult().leftTime != 0) {
            tv_left_time.setVisibility(View.VISIBLE);
            f.a(settleAccount.getResult().leftTime, tv_left_time, null);
        }
        //显示预计优惠
        if (TextUtils.isEmpty(settleAccount.getResult().saveRmbMsg)) {
            // The savings message is shown only when the server sends a non-empty saveRmbMsg.
            tv_save_rmb_msg.setVisibility(View.GONE);
        } else {
            tv_save_rmb_msg.setVisibility(View.VISIBLE);
            tv_save_rmb_msg.setText(settleAccount.getResult().saveRmbMsg);
        }
        //显示用户默认信息
        SettleAccount.ResultEntity.UserAddressEntity userAddress = settleAccount.getResult().getUserAddress();
        // A null address, or one with an empty name, shows the add-address prompt. A null address
        // leaves mAid unchanged (0 on the first load), while an address with an empty name still
        // has its aid and fields copied by the block further down.
        if (userAddress == null) {
            vg_add_address.setVisibility(View.VISIBLE);
            vg_default_address.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(userAddress.getName())) {
                vg_add_address.setVisibility(View.VISIBLE);
                vg_default_address.setVisibility(View.GONE);
            } else {
                vg_add_address.setVisibility(View.GONE);
                vg_default_address.setVisibility(View.VISIBLE);
            }
        }
        //是否显示优惠券
        tv_coupon_none.setVisibility(View.GONE);
        // hideCoupon from the server hides the coupon row. tv_coupon_none was reset just before,
        // so only the empty-list branch below turns it on.
        if (settleAccount.getResult().hideCoupon) {
            rela_coupon.setVisibility(View.GONE);
        } else {
            rela_coupon.setVisibility(View.VISIBLE);
        }
        // For an existing order the button reads order_pay and mCouponPrice takes the server's
        // coupon price. The coupon row stays clickable and the address arrow stays hidden.
        if (mLaunchAction.equals(ACTION_ORDER_PAY)) {
            //支付已有订单时显示优惠券的金额，不显示张数
            commit_order.setText(e.a(R.string.order_pay));
            mCouponPrice = settleAccount.getResult().getCouponPrice();
        } else {
            //显示优惠券张数
            if (settleAccount.getResult().getCouponList() != null && settleAccount.getResult().getCouponList().size() > 0) {
                // The count shown comes from canUseCouponNumber, not from the size of the coupon
                // list.
                tv_coupon_none.setVisibility(View.GONE);
                tv_coupon_message.setVisibility(View.VISIBLE);
                tv_coupon_message.setText(e.a(R.string.settle_have_coupon_front) + settleAccount.getResult().canUseCouponNumber + e.a(R.string.settle_have_coupon_back));
            } else {
                // With no coupons the row stops responding to taps, so CouponActivity cannot open
                // with an empty list.
                tv_coupon_none.setVisibility(View.VISIBLE);
                tv_coupon_message.setVisibility(View.GONE);
                rela_coupon.setClickable(false);
                rela_coupon.setFocusable(false);
                rela_coupon.setFocusableInTouchMode(false);
            }
            commit_order.setText(e.a(R.string.order_commit));
            iv_address_right.setVisibility(View.VISIBLE);
        }
        // Fills the same fields as updateAddress. The id-card text and the validation icon use the
        // same two checks.
        if (userAddress != null) {
            mAid = settleAccount.getResult().getUserAddress().getAid();
            user_name.setText(settleAccount.getResult().getUserAddress().getName());
            user_phone.setText(settleAccount.getResult().getUserAddress().getPhone());
            user_address.setText(settleAccount.getResult().getUserAddress().getWholeAddress());
            String idcard = settleAccount.getResult().getUserAddress().getIdcard();
            if (!TextUtils.isEmpty(p.a(idcard))) {
                user_id.setText(e.a(R.string.id_card_null));
            } else {
                user_id.setText(p.c(idcard));
            }
            if (!TextUtils.isEmpty(settleAccount.getResult().getUserAddress().getPhotoBack())) {
                img_validate.setImageDrawable(getResources().getDrawable(R.drawable.icon_validate));
            } else {
                img_validate.setImageDrawable(getResources().getDrawable(R.drawable.icon_un_validate));
            }
        }
        // checkTag follows the express type the server marks as default, and stays as it was when
        // none is marked.
        int expressPrice = 0;
        // The loop keeps the first type marked default; when none is marked, checkTag keeps its
        // value. Only the tags "0" and "1" turn into a price here, and any other tag leaves
        // expressPrice at 0. Example: prices 0 and 15 with the second marked default give checkTag
        // "1" and expressPrice 15.
        if (settleAccount.getResult() != null && settleAccount.getResult().expressType != null && settleAccount.getResult().expressType.size() > 0) {
            for (int i = 0; i < settleAccount.getResult().expressType.size(); i++) {
                if (settleAccount.getResult().expressType.get(i).isDefault) {
                    checkTag = String.valueOf(i);
                    break;
                }
            }
            if (TextUtils.equals("0", checkTag)) {
                expressPrice = settleAccount.getResult().expressType.get(0).addPrice;
            } else if (TextUtils.equals("1", checkTag)) {
                expressPrice = settleAccount.getResult().expressType.get(1).addPrice;
            }
        }
        tv_purse_money.setText(e.a(R.string.settle_wallet_title) + settleAccount.getResult().getUserPurse() + e.a(R.string.yuan));
        // The amount due before the wallet is the express surcharge plus the order total. No
        // coupon is taken off in this call. Example: surcharge 15, order total 100 and wallet 30
        // give 30.0 used and a total of ¥85.00.
        setUsedRmb(expressPrice + ab.g(settleAccount.getResult().getOrderTotal()), settleAccount.getResult().getUserPurse());
        mTvProductCount.setText(e.a(R.string.mobile_product_count_front) + settleAccount.getResult().getTotalNumber() + e.a(R.string.mobile_product_count_back));
        // A null pay info hides the whole payment section. Otherwise each of the three rows is
        // shown only when its entry exists, and its name and message are set from it.
        if (settleAccount.getResult().getPayInfo() != null) {
            pay_style.setVisibility(View.VISIBLE);
            // Any exception stops the row updates at that point. Rows already updated keep their
            // new state and the rest keep their old one.
            try {
                if (settleAccount.getResult().getPayInfo().getWeixin() != null) {
                    vg_weixin.setVisibility(View.VISIBLE);
                    tv_weichat_pay_name.setText(settleAccount.getResult().getPayInfo().getWeixin().getName());
                    tv_weichat_pay_msg.setText(settleAccount.getResult().getPayInfo().getWeixin().getMsg());
                } else {
                    vg_weixin.setVisibility(View.GONE);
                }
                if (settleAccount.getResult().getPayInfo().getAlipay() != null) {
                    rela_zhifubao.setVisibility(View.VISIBLE);
                    tv_zhifubao_pay_name.setText(settleAccount.getResult().getPayInfo().getAlipay().getName());
                    tv_zhifubao_pay_msg.setText(settleAccount.getResult().getPayInfo().getAlipay().getMsg());
                } else {
                    rela_zhifubao.setVisibility(View.GONE);
                }
                if (settleAccount.getResult().getPayInfo().getUnion() != null) {
                    rela_yinlian.setVisibility(View.VISIBLE);
                    tv_yinlian_pay_name.setText(settleAccount.getResult().getPayInfo().getUnion().getName());
                    tv_yinlian_pay_msg.setText(settleAccount.getResult().getPayInfo().getUnion().getMsg());
                } else {
                    rela_yinlian.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }
        } else {
            pay_style.setVisibility(View.GONE);
        }
        // showAllProducts reads this.settleAccount, so the assignment above must come first.
        // showExpressType then rebuilds the express rows.
        showAllProducts();
        showExpressType(settleAccount);
    }

    /**
     * 显示包邮类型
     *
     * @param settleAccount
     */
    private void showExpressType(SettleAccount settleAccount) {
        // Rebuilds the express list from scratch. Both parallel lists and the container are
        // cleared first, so the indices restart at 0 and match the tags. Each checkbox gets tag i
        // and this activity as its listener, which sends taps to the cb_express case of onClick.
        // Row styling follows each type's isDefault from the server, not checkTag.
        if (settleAccount.getResult() != null && settleAccount.getResult().expressType != null && settleAccount.getResult().expressType.size() > 0) {
            expressCheckBoxs.clear();
            expressCheckItemView.clear();
            vg_express_type.setVisibility(View.VISIBLE);
            vg_express_type_list.removeAllViews();
            List<expressTypeResult> expressType = settleAccount.getResult().expressType;
            for (int i = 0; i < expressType.size(); i++) {
                // Each row is inflated with the application context and no parent, and is attached
                // by addView at the end of the loop.
                View expressView = View.inflate(getApplicationContext(), R.layout.item_settle_account_express, null);
                expressTypeResult expressTypeResult = expressType.get(i);
                CheckBox cb_express = (CheckBox) expressView.findViewById(R.id.cb_express);//复选
                TextView tv_express_name = (TextView) expressView.findViewById(R.id.tv_express_name);//类型名
                TextView tv_express_coupon = (TextView) expressView.findViewById(R.id.tv_express_coupon);//显示优惠
                TextView tv_express_addprice = (TextView) expressView.findViewById(R.id.tv_express_addprice);//追价多少
                TextView tv_express_intro = (TextView) expressView.findViewById(R.id.tv_express_intro);//邮递方式
                TextView tv_express_desc = (TextView) expressView.findViewById(R.id.tv_express_desc);
                TextView tv_express_normal_desc = (TextView) expressView.findViewById(R.id.tv_express_normal_desc);
                cb_express.setTag(String.valueOf(i));
                expressCheckBoxs.add(cb_express);
                expressCheckItemView.add(expressView);
                cb_express.setOnClickListener(this);
                boolean isDefault = expressTypeResult.isDefault;
                tv_express_name.setText("" + expressTypeResult.name);
                tv_express_intro.setText("" + expressTypeResult.intro);
                // A default row is checked, uses the highlight colors and background, and shows
                // desc. Other rows are unchecked, greyed out, and show the normal description
                // instead.
                if (isDefault) {
                    cb_express.setChecked(true);
                    tv_express_name.setTextColor(e.b(R.color.color_333));
                    tv_express_intro.setTextColor(e.b(R.color.blue));
                    tv_express_intro.setBackgroundResource(R.drawable.bg_express_selected);
                    tv_express_desc.setVisibility(View.VISIBLE);
                    tv_express_desc.setText("" + expressTypeResult.desc);//选中后的描述
                    tv_express_normal_desc.setVisibility(View.GONE);
                } else {
                    cb_express.setChecked(false);
                    tv_express_name.setTextColor(e.b(R.color.color_ccc));
                    tv_express_intro.setTextColor(e.b(R.color.color_ccc));
                    tv_express_intro.setBackgroundResource(R.drawable.bg_express_unselected);
                    tv_express_desc.setVisibility(View.GONE);
                    tv_express_normal_desc.setVisibility(View.VISIBLE);
                }
                //优惠结果
                if (!TextUtils.isEmpty(expressTypeResult.promotion)) {
                    tv_express_coupon.setVisibility(View.VISIBLE);
                    tv_express_coupon.setText("" + expressTypeResult.promotion);
                } else {
                    tv_express_coupon.setVisibility(View.GONE);
                }
                // A zero addPrice hides the surcharge label. Example: an addPrice of 15 shows the
                // settle_add_money text followed by "¥15".
                if (expressTypeResult.addPrice != 0) {
                    tv_express_addprice.setVisibility(View.VISIBLE);
                    tv_express_addprice.setText(e.a(R.string.settle_add_money) + "¥" + expressTypeResult.addPrice);
                } else {
                    tv_express_addprice.setVisibility(View.GONE);
                }
                vg_express_type_list.addView(expressView);
            }
        } else {
            // With no express types the whole section is hidden. The two lists are not cleared in
            // this branch.
            vg_express_type.setVisibility(View.GONE);
        }
    }

    /**
     * 设置已抵用
     */
    private void setUsedRmb(float rmbNeed, float rmb) {
        // Splits rmbNeed between the wallet balance rmb and the remainder. The amount used is the
        // smaller of the two. When the wallet covers everything, the total shows "0.00"; otherwise
        // the difference is rounded up to two decimals. Example: need 120.5 and wallet 20 give
        // "20.0" used and a total of ¥100.50.
        String totalRMB = "0.00";
        //钱包抵用的金额，不超过应付金额
        float usedRmb = rmb;
        if (rmb >= rmbNeed) {
            usedRmb = rmbNeed;
        } else {
            BigDecimal bigDecimal = new BigDecimal(rmbNeed - rmb);
            totalRMB = String.valueOf(bigDecimal.setScale(2, BigDecimal.ROUND_CEILING));
        }
        tv_used.setText(e.a(R.string.settle_used_money_title) + usedRmb + e.a(R.string.yuan));
        totalRmb.setText("¥" + totalRMB);
        // An empty or negative wallet hides the wallet row. No branch in this method makes it
        // visible again.
        if (rmb <= 0) {
            //钱包没有金额时隐藏
            vg_purse.setVisibility(View.GONE);
        }
    }

    /**
     * 显示所有商品的图片
     */
    private void showAllProducts() {
        // Products come from the cart groups when getCart() is non-null, otherwise from the flat
        // getProducts() list. A new list is built on each call, so "show all" always gets the
        // latest result.
        allEntities = new ArrayList<>();
        LayoutInflater mInflater = LayoutInflater.from(this);
        List<SettleAccount.ResultEntity.CartEntity> cart = settleAccount.getResult().getCart();
        if (cart == null) {
            for (ProductEntity productEntity : settleAccount.getResult().getProducts()) {
                allEntities.add(productEntity);
            }
        } else {
            for (SettleAccount.ResultEntity.CartEntity cartEntity : cart) {
                for (ProductEntity productEntity : cartEntity.getProducts()) {
                    allEntities.add(productEntity);
                }
            }
        }
        linear_all_products.removeAllViews();
        for (int i = 0; i < allEntities.size(); i++) {
            View view = mInflater.inflate(R.layout.settle_account_all_item, linear_all_products, false);
            ImageView img_guess = (ImageView) view.findViewById(R.id.img_guess);
            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
            // The quantity badge shows only for a count above 1; a count of 1 or less hides it.
            if (allEntities.get(i).getProductNum() > 1) {
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText(allEntities.get(i).getProductNum() + "");
            } else {
                tv_num.setVisibility(View.GONE);
            }
            q.a(allEntities.get(i).getProductPic(), img_guess);
            linear_all_products.addView(view);
        }
    }

    @Override
    public void callbackMessage(String message) {
        // Hides the progress bar and passes the message to ae.a. The screen stays open.
        hideProgressBar();
        ae.a(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_default_address:
                // The address cannot change while paying an existing order, or in state 1
                // (submitting) or state 2 (ready to pay). State 0, before any submit, and state 3
                // open AddressListActivity with the current mAid.
                if (TextUtils.equals(mLaunchAction, ACTION_ORDER_PAY)) {
                    ae.a(e.a(R.string.toast_can_not_change_address));
                } else if (mSubmitActionType == 1 || mSubmitActionType == 2) {
                    //1:正在提交订单,2:可以立即支付
                    ae.a(e.a(R.string.toast_can_not_change_address));
                } else {
                    AddressListActivity.launch(this, mAid);
                }
                break;
            // Each payment checkbox goes through changeChecked, which keeps exactly one of the
            // three checked.
            case R.id.cb_weixin:
                changeChecked(cb_weixin);
                break;
            case R.id.cb_zhifubao:
                changeChecked(cb_zhifubao);
                break;
            case R.id.cb_yinlian:
                changeChecked(cb_yinlian);
                break;
            case R.id.icon_back:
                onBackPressed();
                break;
            // Builds the price-breakdown popup again on every tap, from the current coupon fields,
            // checkTag and settleAccount.
            case R.id.img_show_bottom:
                LayoutInflater mLayoutInflater = LayoutInflater.from(this);
                View view = mLayoutInflater.inflate(R.layout.layout_pay_dialog, null);
                TextView tv_total_weight = (TextView) view.findViewById(R.id.tv_total_weight);
                TextView tv_total_carriage = (TextView) view.findViewById(R.id.tv_total_carriage);
                TextView tv_ship_price_rmb = (TextView) view.findViewById(R.id.tv_ship_price_rmb);
                ImageView iv_ship_price_free = (ImageView) view.findViewById(R.id.iv_ship_price_free);
                TextView tv_support_rmb = (TextView) view.findViewById(R.id.tv_support_rmb);
                ImageView iv_support_message = (ImageView) view.findViewById(R.id.iv_support_message);
                TextView tv_custom_message = (TextView) view.findViewById(R.id.tv_custom_message);
                TextView tv_total_product_price_rmb = (TextView) view.findViewById(R.id.tv_total_product_price_rmb);
                ViewGroup vg_coupon = (ViewGroup) view.findViewById(R.id.vg_coupon);
                TextView tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
                RelativeLayout rela_fast = (RelativeLayout) view.findViewById(R.id.rela_fast);
                TextView tv_total_fast = (TextView) view.findViewById(R.id.tv_total_fast);
                RelativeLayout rela_logistics = (RelativeLayout) view.findViewById(R.id.rela_logistics);
                TextView tv_total_logistics = (TextView) view.findViewById(R.id.tv_total_logistics);
                TextView tv_logistics_tag = (TextView) view.findViewById(R.id.tv_logistics_tag);
                //如果优惠券类型是2，不显示优惠券
                if (couponType == 2) {
                    // For coupon type 2 the discount row reuses rela_logistics. Example: discount
                    // "8" with couponMoney 12 shows "-12.0", labelled with "8" and the
                    // settle_tag_coupon text. A null discount or "0" hides the row.
                    vg_coupon.setVisibility(View.GONE);
                    //有折扣时显示折扣金额
                    if (discount != null && !("0").equals(discount)) {
                        rela_logistics.setVisibility(View.VISIBLE);
                        tv_total_logistics.setText("-" + couponMoney);
                        tv_logistics_tag.setText(discount + e.a(R.string.settle_tag_coupon));
                    } else {
                        rela_logistics.setVisibility(View.GONE);
                    }
                } else {
                    // For other coupon types the coupon row shows only when mCouponPrice is
                    // non-empty, and rela_logistics stays hidden.
                    vg_coupon.setVisibility(View.VISIBLE);
                    rela_logistics.setVisibility(View.GONE);
                    //如果啥都没用优惠券，则showPop里不显示优惠券，
                    if (TextUtils.isEmpty(mCouponPrice)) {
                        vg_coupon.setVisibility(View.GONE);
                        tv_coupon.setText("");
                    } else {
                        vg_coupon.setVisibility(View.VISIBLE);
                        tv_coupon.setText(mCouponPrice);
                    }
                }
                // Without loaded data the popup keeps the layout's default texts and only the
                // coupon part is filled.
                if (settleAccount != null) {
                    if (!ab.i(settleAccount.getResult().logisticsDesc)) {
                        tv_total_weight.setVisibility(View.VISIBLE);
                        tv_total_weight.setText("" + settleAccount.getResult().logisticsDesc);
                    } else {
                        tv_total_weight.setVisibility(View.GONE);
                    }
                    // Uses the same "0"/"1" rule for the surcharge as callbackData. The
                    // fast-shipping row shows only for a surcharge above 0.
                    int expressPrice = 0;
                    if (settleAccount.getResult() != null && settleAccount.getResult().expressType != null && settleAccount.getResult().expressType.size() > 0) {
                        if (TextUtils.equals("0", checkTag)) {
                            expressPrice = settleAccount.getResult().expressType.get(0).addPrice;
                        } else if (TextUtils.equals("1", checkTag)) {
                            expressPrice = settleAccount.getResult().expressType.get(1).addPrice;
                        }
                        if (expressPrice > 0) {
                            rela_fast.setVisibility(View.VISIBLE);
                            tv_total_fast.setText("¥" + expressPrice);
                        } else {
                            rela_fast.setVisibility(View.GONE);
                        }
                    } else {
                        rela_fast.setVisibility(View.GONE);
                    }
                    // The free_shipping text appears only when surcharge plus carriage is 0 or
                    // less. Otherwise the carriage value alone is shown.
                    if (expressPrice + settleAccount.getResult().getTotalCarriage() > 0) {
                        tv_total_carriage.setText("¥" + settleAccount.getResult().getTotalCarriage());
                    } else {
                        tv_total_carriage.setText(e.a(R.string.free_shipping));
                    }
                    String shipPriceRMB = settleAccount.getResult().getShipPriceRMB();
                    if (ab.b(shipPriceRMB)) {
                        iv_ship_price_free.setVisibility(View.VISIBLE);
                    } else {
                        iv_ship_price_free.setVisibility(View.GONE);
                    }
                    tv_ship_price_rmb.setText("¥" + shipPriceRMB);
                    tv_support_rmb.setText("¥" + settleAccount.getResult().getSupportRmb());
                    // The message is read from settleAccount when the icon is tapped, not when the
                    // popup is built.
                    iv_support_message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ae.a(settleAccount.getResult().getSupportMessage());
                        }
                    });
                    tv_custom_message.setText(settleAccount.getResult().getCustomMessage());
                    tv_total_product_price_rmb.setText("¥" + settleAccount.getResult().getTotalProductPriceRmb());
                }
                b mPopupWindow = new b(this, view, com.cylator.android.utils.b.a(50.0f, this));
                mPopupWindow.a();
                break;
            case R.id.tv_user_agreement:
                WebViewActivity.launchByNewTask(this, "http://www.shop.example/mobile/app_agreement");
                break;
            // The add-address prompt always opens the address list, unlike vg_default_address,
            // which the launch action and submit state can block.
            case R.id.vg_add_address:
                AddressListActivity.launch(this, mAid);
                break;
            case R.id.linear_show_all:
                // Passes allEntities as built by the last showAllProducts call.
                Intent intent = new Intent(SettleAccountActivity.this, OrderListActivity.class);
                OrderListActivity.openActivity(intent, SettleAccountActivity.this, allEntities);
                break;
            case R.id.rela_coupon:
                // The current coupon id and list are handed to CouponActivity through its static
                // setters before it starts. A picked coupon is applied when selectCoupon receives
                // a CouponEvent.
                CouponActivity.setCouponId(couponId);
                CouponActivity.setCouponList(settleAccount.getResult().getCouponList());
                CouponActivity.launch(this, "SettleAccountActivity");
                break;
            case R.id.cb_express:
                CheckBox cb_express = (CheckBox) v;
                // The tag is the row index set in showExpressType, and it becomes the new
                // checkTag. The row views and that index go to settleAccountPresenter.a.
                if (!TextUtils.isEmpty((String) cb_express.getTag())) {
                    checkTag = (String) cb_express.getTag();
                    int checkTagInt = Integer.parseInt(checkTag);
                    if (expressCheckItemView.size() > 0) {
                        settleAccountPresenter.a(expressCheckItemView, checkTagInt);
                    }
                    // Recomputes only the total: surcharge plus order total, minus couponMoney,
                    // minus the wallet, rounded up to two decimals, and "0.00" when the wallet
                    // covers it. tv_used keeps its previous text. Example: total 100, surcharge
                    // 15, coupon 10 and wallet 30 give ¥75.00.
                    if (settleAccount.getResult() != null) {
                        int expressPrice = 0;
                        if (TextUtils.equals("0", checkTag)) {
                            expressPrice = settleAccount.getResult().expressType.get(0).addPrice;
                        } else if (TextUtils.equals("1", checkTag)) {
                            expressPrice = settleAccount.getResult().expressType.get(1).addPrice;
                        }
                        float rmb = settleAccount.getResult().getUserPurse();
                        float rmbNeed = expressPrice + ab.g(settleAccount.getResult().getOrderTotal());
                        rmbNeed = rmbNeed - couponMoney;
                        String totalRMB = "0.00";
                        if (rmb < rmbNeed) {
                            BigDecimal bigDecimal = new BigDecimal(rmbNeed - rmb);
                            totalRMB = String.valueOf(bigDecimal.setScale(2, BigDecimal.ROUND_CEILING));
                        }
                        totalRmb.setText("¥" + totalRMB);
                    }
                }
                break;
        }
    }

    //设置按钮显示的内容
    private void setSubmitActionView(int submitActionType) {
        // Stores the state, which onClick and noDoubleClickListener read. State 1 disables the
        // button, shows order_committing and switches to bg_red_delete; states 2 and 3 enable it
        // with red_cylator and show order_pay or order_commit. All three states hide tv_left_time,
        // and any other value is stored without changing the view.
        mSubmitActionType = submitActionType;
        switch (submitActionType) {
            case 1://正在提交
                linear_action.setEnabled(false);
                linear_action.setFocusable(false);
                commit_order.setText(e.a(R.string.order_committing));
                tv_left_time.setVisibility(View.GONE);
                linear_action.setBackgroundColor(e.b(R.color.bg_red_delete));
                break;
            case 2://去支付
                linear_action.setEnabled(true);
                linear_action.setFocusable(true);
                commit_order.setText(e.a(R.string.order_pay));
                tv_left_time.setVisibility(View.GONE);
                linear_action.setBackgroundColor(e.b(R.color.red_cylator));
                break;
            case 3://重新提交
                linear_action.setEnabled(true);
                linear_action.setFocusable(true);
                commit_order.setText(e.a(R.string.order_commit));
                tv_left_time.setVisibility(View.GONE);
                linear_action.setBackgroundColor(e.b(R.color.red_cylator));
                break;
        }

    }

    /**
     * Handles taps on linear_action in the a(View) override of a. ACTION_ORDER_PAY always goes to
     * charge. Otherwise state 2 pays the generated order by calling
     * settleAccountPresenter.b(payWay) and then a(), and any other state submits the order.
     */
    private a noDoubleClickListener = new a(1000) {
        @Override
        protected void a(View v) {
            switch (v.getId()) {
                case R.id.linear_action:
                    if (mLaunchAction.equals(ACTION_ORDER_PAY)) {
                        charge();//「支付」
                        com.cylator.android.utils.a.a().a(SettleAccountActivity.this, "orderlist_go_pay");
                    } else if (mSubmitActionType == 2) {
                        // cb_zhifubao maps to c.D, cb_weixin to c.E, and any other box, in
                        // practice cb_yinlian, to c.F. charge and submitCart use the same mapping.
                        if (currentCheckBox != null && currentCheckBox.getId() == R.id.cb_zhifubao) {
                            payWay = c.D;
                        } else if (currentCheckBox.getId() == R.id.cb_weixin) {
                            payWay = c.E;
                        } else {
                            payWay = c.F;
                        }
                        settleAccountPresenter.b(payWay);
                        settleAccountPresenter.a();
                    } else {//「完成订单」、「提交订单」
                        // All four new-order actions call submitCart. Only ACTION_ORDER_LIST also
                        // records the "commit_order" tag through utils.a.
                        if (mLaunchAction.equals(ACTION_ORDER_LIST)) {
                            submitCart();
                            com.cylator.android.utils.a.a().a(SettleAccountActivity.this, "commit_order");
                        } else if (mLaunchAction.equals(ACTION_BUY_NOW)) {
                            submitCart();
                        } else if (mLaunchAction.equals(ACTION_ONE_KEY_BUY)) {
                            submitCart();
                        } else if (mLaunchAction.equals(ACTION_GROUP)) {
                            submitCart();
                        }
                        // The state becomes 1 right after submitCart returns, when an address was
                        // there to send the order with.
                        if (mAid > 0) {
                            setSubmitActionView(1);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Sets the alpha of the whole window's layout parameters; 1.0 is fully opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Otto calls this for every UserAddress.ResultEntity posted while this instance is registered,
     * and replaces the shown address.
     */
    @Subscribe
    public void onUpdateAddress(UserAddress.ResultEntity userAddress) {
        updateAddress(userAddress);
    }

    @Subscribe
    public void selectCoupon(CouponEvent couponEvent) {
        // Stores the coupon fields, then recomputes the amount due as surcharge plus order total
        // minus couponMoney and splits it against the wallet in setUsedRmb. A coupon at least as
        // large as the order total counts as 0, but mCouponPrice still shows the event's own
        // amount. Example: order total 100 with a coupon of 20 gives 80 plus the surcharge; with a
        // coupon of 120 it gives 100 plus the surcharge.
        int expressPrice = 0;
        couponType = couponEvent.getCouponType();
        couponMoney = couponEvent.getCouponMoney();
        couponId = couponEvent.getCouponId();
        discount = couponEvent.getDiscount();
        tv_coupon_message.setVisibility(View.VISIBLE);
        tv_coupon_message.setText(couponEvent.getCouponMessage());
        if (settleAccount.getResult() != null && settleAccount.getResult().expressType != null && settleAccount.getResult().expressType.size() > 0) {
            if (TextUtils.equals("0", checkTag)) {
                expressPrice = settleAccount.getResult().expressType.get(0).addPrice;
            } else if (TextUtils.equals("1", checkTag)) {
                expressPrice = settleAccount.getResult().expressType.get(1).addPrice;
            }
        }
        // The reset also carries over to the total that the cb_express handler computes later.
        if (couponMoney >= ab.g(settleAccount.getResult().getOrderTotal())) {
            couponMoney = 0;
        }
        setUsedRmb(expressPrice + ab.g(settleAccount.getResult().getOrderTotal()) - couponMoney, settleAccount.getResult().getUserPurse());
        String couponPrice = "" + couponEvent.getCouponMoney();
        mCouponPrice = e.a(R.string.settle_minus_money) + "¥" + couponPrice;
    }

    @Subscribe
    public void needClose(SettleAccountEvent settleAccountEvent) {
        // Closes only when the event asks for it; otherwise the event is ignored.
        if (settleAccountEvent.isNeedClose()) {
            finish();
        }
    }

    @Subscribe
    public void isWXPayLogin(WXPayLoginEvent wxPayLoginEvent) {
        isLogin = wxPayLoginEvent.isLogin;
    }

    @Subscribe
    public void receiveWxPayEvent(PaySuccessEvent wxPayEvent) {
        // A payment success event closes the screen, and a failure event is ignored.
        if (wxPayEvent.isPaySuccess) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears all three boxes before checking the given one, so exactly one stays checked and
     * currentCheckBox always matches it.
     */
    private void changeChecked(CheckBox checkBox) {
        cb_zhifubao.setChecked(false);
        cb_weixin.setChecked(false);
        cb_yinlian.setChecked(false);
        checkBox.setChecked(true);
        currentCheckBox = checkBox;
    }

    private void charge() {
        // When payment is needed, payWay goes to the presenter, then the order id, the parsed
        // getUserNeedPrice and payWay are sent. Otherwise only c(mOid) is called and no payment
        // method is used. getUserNeedPrice must be numeric, because Double.parseDouble throws
        // NumberFormatException otherwise.
        if (settleAccount.getResult().isNeedPay()) {//是否需要支付
            if (currentCheckBox != null && currentCheckBox.getId() == R.id.cb_zhifubao) {
                payWay = c.D;
            } else if (currentCheckBox.getId() == R.id.cb_weixin) {
                payWay = c.E;
            } else {
                payWay = c.F;
            }
            settleAccountPresenter.b(payWay);
            settleAccountPresenter.a(mOid, Double.parseDouble(settleAccount.getResult().getUserNeedPrice()), payWay);
        } else {
            settleAccountPresenter.c(mOid);
        }
    }

    private void submitCart() {
        // Without an address (mAid of 0 or less) it only shows toast_input_address, and the caller
        // then leaves the button state unchanged. Otherwise it fixes payWay, collects the product
        // ids, reads the selected express ids and the product total, and calls the presenter
        // overload that matches the launch action.
        if (mAid <= 0) {
            ae.a(e.a(R.string.toast_input_address));
        } else {
            if (currentCheckBox != null && currentCheckBox.getId() == R.id.cb_zhifubao) {
                payWay = c.D;
            } else if (currentCheckBox.getId() == R.id.cb_weixin) {
                payWay = c.E;
            } else {
                payWay = c.F;
            }
            JSONArray jsonArray = new JSONArray();
            // Product ids come from the cart groups, or from the flat getProducts() list when
            // there are no cart groups, as in showAllProducts.
            List<SettleAccount.ResultEntity.CartEntity> cart = settleAccount.getResult().getCart();
            if (cart == null) {
                for (ProductEntity productEntity : settleAccount.getResult().getProducts()) {
                    jsonArray.put(productEntity.getProductId());
                }
            } else {
                for (SettleAccount.ResultEntity.CartEntity cartentity : cart) {
                    for (ProductEntity productEntity : cartentity.getProducts()) {
                        jsonArray.put(productEntity.getProductId());
                    }
                }
            }
            // checkTag is parsed back into a list index. Tags come only from showExpressType
            // indices or from the "0" start value, so with a non-empty list the index is within
            // range.
            if (!TextUtils.isEmpty(checkTag)) {
                int checkTagInt = Integer.parseInt(checkTag);
                //包邮类型
                if (settleAccount.getResult().expressType != null && settleAccount.getResult().expressType.size() > 0) {
                    expressTypeResult expressTypeResult = settleAccount.getResult().expressType.get(checkTagInt);
                    expressId = expressTypeResult.expressId;
                    countryId = expressTypeResult.countryId;
                }
            }
            // The product total is sent as a double parsed from getTotalProductPriceRmb, which
            // must be numeric.
            double allPrice = Double.parseDouble(settleAccount.getResult().getTotalProductPriceRmb());
            if (mLaunchAction.equals(ACTION_ORDER_LIST)) {
                settleAccountPresenter.a(mAid, payWay, couponId, jsonArray, allPrice, expressId, countryId);
            } else if (mLaunchAction.equals(ACTION_BUY_NOW)) {
                settleAccountPresenter.a(mAid, payWay, couponId, jsonArray, allPrice, true, expressId, countryId);
            } else if (mLaunchAction.equals(ACTION_ONE_KEY_BUY)) {
                settleAccountPresenter.a(mAid, payWay, couponId, jsonArray, allPrice, false, expressId, countryId);
            } else if (TextUtils.equals(mLaunchAction, ACTION_GROUP)) {
                // The group submit sends the group fields, address, payWay and coupon, but not the
                // product array or the express ids.
                settleAccountPresenter.a(mGroupId, 0, mAttrId, 1, mGroupType, mAid, payWay, couponId);
            }
        }
    }
    @Override
    protected void onDestroy() {
        // g.b here is the counterpart of g.a in onCreate.
        super.onDestroy();
        g.b(SettleAccountActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data ends this screen; a result without data leaves it open. A
        // pay_result of "success", in any letter case, shows a toast and opens PaySuccessActivity.
        // "fail" or "cancel" shows a toast and opens UserOrderActivity with 1, and any other
        // non-empty value opens it with no toast. requestCode and resultCode are not checked.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String pay_result = data.getExtras().getString("pay_result");
            if (!TextUtils.isEmpty(pay_result)) {
                if(pay_result.equalsIgnoreCase("success")){
                    ae.a(e.a(R.string.pay_success));
                    PaySuccessActivity.launch(SettleAccountActivity.this);
                    finish();
                }
                else if(pay_result.equalsIgnoreCase("fail")) {
                    ae.a(e.a(R.string.pay_failed));
                    UserOrderActivity.launch(SettleAccountActivity.this, 1);
                }else if(pay_result.equalsIgnoreCase("cancel")) {
                    ae.a(e.a(R.string.charge_cancel));
                    UserOrderActivity.launch(SettleAccountActivity.this, 1);
                }else{
                    UserOrderActivity.launch(SettleAccountActivity.this, 1);
                }
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. A dialog asks for confirmation: the positive
        // button finishes and cancel does nothing. icon_back also comes through here.
        DialogUtil.a(SettleAccountActivity.this, e.a(R.string.dialog_cancel_commit_order), e.a(R.string.dialog_miss), e.a(R.string.dialog_wait), new DialogUtil.ActionCustomCallback() {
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
