/*
 * Shows the shopping cart as a fragment, either as a tab (no back arrow) or as its own screen
 * opened through launch. onCreateView finds the views, then creates the cart presenter and hands
 * it the select-all box and count label. It then shows a progress bar and starts the first load.
 * The presenter reports back through the IShoppingCartView callbacks: responseCallback builds or
 * fails the list, changeBottomInfo updates totals, and hasCartList drives the login prompt. A text
 * toggle switches between normal mode, where the action button checks out, and edit mode, where it
 * deletes after a confirmation dialog. Pull-to-refresh and three Otto @Subscribe handlers start
 * reloads from outside.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.a;
import com.cylator.android.application.e;
import com.cylator.android.modle.ShoppingCart.CartInfoEntity;
import com.cylator.android.modle.category.Brand;
import com.cylator.android.modle.event.FreshEvent;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.event.ShoppingCartNumEvent;
import com.cylator.android.modle.maintab.MainTabData;
import com.cylator.android.modle.maintab.ProductSpecial;
import com.cylator.android.presenter.af;
import com.cylator.android.presenter.s;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.aa;
import com.cylator.android.utils.ad;
import com.cylator.android.utils.b;
import com.cylator.android.utils.g;
import com.cylator.android.view.Fragment.BaseFragment;
import com.cylator.android.view.IMainTabView;
import com.cylator.android.view.IShoppingCartView;
import com.cylator.android.widget.PtrCylatorClassicDefaultHeader;
import com.squareup.otto.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.b_2;

/**
 * 功能：购物车
 */
public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener, IMainTabView, IShoppingCartView {
    private ImageView mIvBack;
    private af shoppingCartPresenter;
    private TextView edit;//右上角编辑
    private TextView aciton;//结算
    private LinearLayout linear_action; //结算键
    private TextView selectCount;
    private TextView totalRmb;
    private TextView mTvTotalNum;
    private CheckBox checkbox_all;
    private TextView tv_all_text;//”全选“
    private TextView tag_total; //合计
    private LinearLayout liner_total;
    private TextView tv_clear_stock_out;
    private RelativeLayout rela_clear_stock_out;
    private s mainTabPresenter;
    private View vg_guess;
    private LinearLayout mGallery;
    /**
     * Read from the "isMain" argument in onCreate; it stays false when no arguments are set, so
     * the back arrow shows.
     */
    private boolean mIsMain = false;
    /**
     * Selected count from the last changeBottomInfo call, shown again by changeToNormal when
     * leaving edit mode.
     */
    private int selectNum;//选择的产品数

    private ViewGroup bottom_bar;
    private ViewGroup vg_login_info;
    /**
     * Written by responseCallback, hasCartList and setErrorView, and read only by setLoginInfo to
     * decide on the login prompt.
     */
    private boolean hasCartData; //购物车是否有数据
    private PtrCylatorClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicFrameLayout mPtrFrame;
    private LinearLayout shopping_content;
    private ImageView iv_show_bottom;
    /**
     * Last value from callbackCartData; showShoppingMessageWindow fills its rows only when this is
     * non-null.
     */
    private CartInfoEntity mCartInfoEntity;
    private ScrollView scroll_shopping_content;

    /**
     * Stores isMain in the arguments Bundle rather than a field, so onCreate can read it back even
     * after the fragment is recreated.
     */
    public static ShoppingCartFragment newInstance(boolean isMain) {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMain", isMain);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the fragment inside SimpleActivity with no arguments, so mIsMain stays false and the
     * back arrow is visible.
     */
    public static void launch(Context context) {
        SimpleActivity.launch(context, ShoppingCartFragment.class.getName(), e.a(R.string.shopping_cart));
    }

    /**
     * Every login change reloads through the presenter's a(), whatever the new state is; the
     * progress bar is shown first and later hidden in responseCallback.
     */
    @Subscribe
    public void onLoginStateChanged(LoginEvent loginEvent) {
        showProgressBar();
        shoppingCartPresenter.a();
    }

    /**
     * Reloads only when the event asks for it, so a FreshEvent with isNeedFresh false is ignored.
     */
    @Subscribe
    public void needFresh(FreshEvent event) {
        if (event.isNeedFresh()) {
            showProgressBar();
            shoppingCartPresenter.a();
        }
    }

    /**
     * Reloads only when isFreshShoppingCart is set on the event; other count updates leave the
     * list as it is.
     */
    @Subscribe
    public void onUpdateOrderNumber(ShoppingCartNumEvent orderNumEvent) {
        if (orderNumEvent.isFreshShoppingCart) {
            showProgressBar();
            shoppingCartPresenter.a();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsMain = getArguments().getBoolean("isMain");
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_shopping_cart;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData passes checkbox_all and selectCount
        // to the new presenter and those are only found in initView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with g.b(this) in onDestroyView, so the two calls bracket the lifetime of the
        // view.
        g.a(this);
    }

    @Override
    public void onDestroyView() {
        g.b(this);
        super.onDestroyView();
    }

    private void initView(View view) {
        initRefreshView(view);
        shopping_content = (LinearLayout) view.findViewById(R.id.shopping_content);
        scroll_shopping_content= (ScrollView) view.findViewById(R.id.scroll_shopping_content);
        linear_action = (LinearLayout) view.findViewById(R.id.linear_action);
        linear_action.setOnClickListener(this);
        edit = ((TextView) view.findViewById(R.id.tv_edit));
        aciton = ((TextView) view.findViewById(R.id.aciton));
        selectCount = ((TextView) view.findViewById(R.id.selectCount));
        totalRmb = ((TextView) view.findViewById(R.id.totalRmb));
        mTvTotalNum = (TextView) view.findViewById(R.id.tv_total_num);
        checkbox_all = (CheckBox) view.findViewById(R.id.checkbox_all);
        edit.setOnClickListener(this);
        checkbox_all.setOnClickListener(this);

        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        tv_all_text = (TextView) view.findViewById(R.id.tv_all_text);
        tag_total = (TextView) view.findViewById(R.id.tag_total);
        liner_total = (LinearLayout) view.findViewById(R.id.liner_total);
        tv_clear_stock_out = (TextView) view.findViewById(R.id.tv_clear_stock_out);
        rela_clear_stock_out = (RelativeLayout) view.findViewById(R.id.rela_clear_stock_out);
        vg_guess = view.findViewById(R.id.vg_guess);
        // Hidden when the view is built; nothing later in this fragment makes it visible.
        vg_guess.setVisibility(View.GONE);
        mGallery = (LinearLayout) view.findViewById(R.id.id_gallery);

        ImageView ivTitle = (ImageView) view.findViewById(R.id.iv_title);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // A tab inside the main screen has no back arrow; a standalone launch shows one that
        // finishes the activity.
        if (mIsMain) {
            mIvBack.setVisibility(View.GONE);
        } else {
            mIvBack.setVisibility(View.VISIBLE);
        }
        bottom_bar = (ViewGroup) view.findViewById(R.id.bottom_bar);
        //登陆提示相关
        vg_login_info = (ViewGroup) view.findViewById(R.id.vg_login_info);
        iv_show_bottom = (ImageView) view.findViewById(R.id.iv_show_bottom);
        iv_show_bottom.setOnClickListener(this);

    }

    private void initRefreshView(View view) {
        // 拉动刷新
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_shoppingcart);
        mPtrClassicHeader = new PtrCylatorClassicDefaultHeader(getContext());
        mPtrFrame.setHeaderView(mPtrClassicHeader);
        mPtrFrame.addPtrUIHandler(mPtrClassicHeader);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // The handler uses shoppingCartPresenter, which is created later in initData; this works
        // because a pull can only begin after onCreateView returns.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes the inner ScrollView instead of the content view, so whether a pull may
                // start depends on the scroll view's position.
                return b_2.a(frame, scroll_shopping_content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete is called right after b() instead of waiting for the result, so
                // the header closes at once; responseCallback and callbackCartData call it again
                // later, which does no harm.
                shoppingCartPresenter.b();
                mPtrFrame.refreshComplete();
            }
        });
        // The user must pull 1.2 times the header height, against a resistance of 1.7, to start a
        // refresh; the close animations last 200 ms each.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(200);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setKeepHeaderWhenRefresh(true);//刷新的时候是否展现header
    }

    // 设置登陆提示信息
    private void setLoginInfo() {
        // The login prompt shows only when a.a().p() is false and the cart has no data. For
        // example, an empty cart with p() false shows it, while a loaded cart hides it whatever
        // p() returns.
        if (!a.a().p() && !hasCartData) {
            vg_login_info.setVisibility(View.VISIBLE);
            vg_login_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.launch(getActivity());
                }
            });
        } else {
            vg_login_info.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        // The fragment is passed twice because it serves as both arguments the presenter takes
        // here; the two setters below must run before b() starts the first load.
        shoppingCartPresenter = new af(getActivity(), this, this);
        shoppingCartPresenter.a(checkbox_all); //补充这个控件
        shoppingCartPresenter.a(selectCount);
        showProgressBar();
        shoppingCartPresenter.b();
        mainTabPresenter = new s(getActivity(), this);
        //获取更多猜你喜欢的商品Data
        mainTabPresenter.a(1, 2);
    }

    @Override
    public void responseCallback(StateEnum state) {
        // All progress indicators and the pull header are closed before the switch, so they close
        // for any state, including ones with no case below.
        hideGoogleProgressBar();
        hideProgressBar();
        mPtrFrame.refreshComplete();
        switch (state) {
            case loading:
                hasCartData = false;
                break;
            case loading_success:
                hasCartData = true;
                // On success the list is built into shopping_content with the edit label, then the
                // bottom bar, then e() runs; select-all is read from f() last so it matches the
                // new list.
                shoppingCartPresenter.a(shopping_content, edit);
                shoppingCartPresenter.a(bottom_bar);
                shoppingCartPresenter.e();
                checkbox_all.setChecked(shoppingCartPresenter.f());
                break;
            case loading_failed:
                hasCartData = false;
                // A failed load shows the error view, whose click starts a new load.
                setErrorView();
                break;
        }
    }

    private void setErrorView() {
        // Cleared again here because setLoginInfo, called at the end, reads it.
        hasCartData = false;
        final View errorView = getErrorView();
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                // The error view is hidden before b() is called again, so a second failure shows
                // it again through responseCallback.
                errorView.setVisibility(View.GONE);
                shoppingCartPresenter.b();
            }
        });
        setLoginInfo();
    }

    @Override
    public void callbackMessage(String message) {
        ad.a(message);
    }

    @Override
    public void onMainTabFailed(String failed) {
    }

    @Override
    public void callBackSpecial(ProductSpecial productSpecial) {

    }

    @Override
    public void callBackData(MainTabData mTabData) {

    }

    @Override
    public void callBackData(Brand brand) {

    }

    /**
     * 购物车选择变化的时候。记录选择的产品数
     */
    @Override
    public void changeBottomInfo(double totalRMB, int number, boolean flag, int totalCartNum) {
        // Uses plain double-to-text concatenation, so 12.5 shows as "¥12.5" and 12.0 as "¥12.0".
        // For number 3 the label reads "（3）"; for 0 it is blank and select-all is left as it was.
        totalRmb.setText("¥" + totalRMB);
        selectNum = number;
        if (number > 0) {
            selectCount.setText("（" + number + "）");
            checkbox_all.setChecked(shoppingCartPresenter.f());
        } else {
            selectCount.setText("");
        }
        // The whole-cart count is shown in the same way, blank at zero, and then passed on with
        // false to a.a().a.
        if (totalCartNum > 0) {
            mTvTotalNum.setText("（" + totalCartNum + "）");
        } else {
            mTvTotalNum.setText("");
        }
        a.a().a(totalCartNum, false);
    }


    @Override
    public void hasCartList(boolean hasCart) {
        // The presenter reports here whether the cart has items, so the login prompt updates
        // without a full responseCallback.
        hasCartData = hasCart;
        setLoginInfo();
    }

    @Override
    public void callbackCartData(CartInfoEntity cartInfoEntity) {
        mPtrFrame.refreshComplete();
        mCartInfoEntity = cartInfoEntity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.linear_action:
                // The presenter's a_4 holds the mode. In normal mode the button checks out, and an
                // empty value from a.a().i() sends the user to LoginActivity first. In edit mode
                // it deletes after confirmation.
                if (shoppingCartPresenter.a_4 == StateEnum.normal) {
                    if ("".equals(a.a().i())) {   //如果没登录，跳转去登录。
                        LoginActivity.launch(getActivity());
                    } else {
                        shoppingCartPresenter.i();
                        // After i() runs, the event name "clear_shopcart" is passed to
                        // com.cylator.android.utils.a.
                        com.cylator.android.utils.a.a().a(getActivity(), "clear_shopcart");
                    }
                } else {
                    showDeleteDialog();
                }
                break;
            case R.id.tv_edit:
                // The label itself is the mode flag: changeToNormal writes 编辑 and changeToEdit
                // writes 完成, so changing one of these strings without this check breaks the
                // toggle.
                if ("编辑".equals(edit.getText().toString())) {
                    changeToEdit();
                } else {
                    changeToNormal();
                }
                break;
            case R.id.checkbox_all:
                // In normal mode the choice goes through a(boolean) behind a progress bar. In edit
                // mode b(boolean) is used and the count is refreshed from g() at once, with no
                // progress bar.
                if (shoppingCartPresenter.a_4 == StateEnum.normal) {
                    showProgressBar();
                    shoppingCartPresenter.a(checkbox_all.isChecked());
                } else {
                    shoppingCartPresenter.b(checkbox_all.isChecked());
                    selectCount.setText("（" + shoppingCartPresenter.g() + "）");
                }
                break;
            case R.id.iv_show_bottom:
                showShoppingMessageWindow();
                break;
        }
    }

    // 显示提示信息内容
    private void showShoppingMessageWindow() {
        // Inflated with no parent, because the view goes into a popup rather than the fragment's
        // layout.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pay_dialog, null);
        //  报关包邮
        TextView weightText = (TextView) view.findViewById(R.id.tv_total_weight);
        //税费合计
        TextView carriageText = (TextView) view.findViewById(R.id.tv_total_carriage);
        // 平均包邮
        TextView shipPriceRmbText = (TextView) view.findViewById(R.id.tv_ship_price_rmb);
        ImageView shipPriceFreeIcon = (ImageView) view.findViewById(R.id.iv_ship_price_free);
        // 使用优惠
        TextView supportRmbText = (TextView) view.findViewById(R.id.tv_support_rmb);
        ImageView supportMessageIcon = (ImageView) view.findViewById(R.id.iv_support_message);
        // 自定义 说明
        TextView customMessageText = (TextView) view.findViewById(R.id.tv_custom_messgage);
        // 订单金额
        TextView totalProductPriceRmbText = (TextView) view.findViewById(R.id.tv_total_product_price_rmb);
        ViewGroup vg_coupon = (ViewGroup) view.findViewById(R.id.vg_coupon);
        // The coupon, fast-shipping and logistics rows are always hidden; only the remaining rows
        // are filled.
        vg_coupon.setVisibility(View.GONE); //去除优惠券
        RelativeLayout rela_fast= (RelativeLayout) view.findViewById(R.id.rela_fast);
        rela_fast.setVisibility(View.GONE);
        RelativeLayout rela_logistics= (RelativeLayout) view.findViewById(R.id.rela_logistics);
        rela_logistics.setVisibility(View.GONE);

        if (mCartInfoEntity != null) {
            weightText.setText("" + mCartInfoEntity.logisticsDesc); //设置 报关包邮

            totalProductPriceRmbText.setText("¥" + mCartInfoEntity.getTotalProductPriceRmb());
            // Zero or negative carriage shows the 包邮 text instead of an amount; for example, 15
            // shows "¥15".
            if (mCartInfoEntity.getTotalCarriage() > 0) {
                carriageText.setText("¥" + mCartInfoEntity.getTotalCarriage());
            } else {
                carriageText.setText("包邮");
            }
            String shipPrice = mCartInfoEntity.getShipPriceRMB();
            // Whether the free-shipping icon shows depends only on aa.b(shipPrice); the price text
            // is set either way.
            if (aa.b(shipPrice)) {
                shipPriceFreeIcon.setVisibility(View.VISIBLE); //设置包邮标识
            } else {
                shipPriceFreeIcon.setVisibility(View.GONE);
            }
            shipPriceRmbText.setText("¥" + shipPrice); //平均包邮的费用
            supportRmbText.setText("¥" + mCartInfoEntity.getSupportRmb());
            // The click reads mCartInfoEntity when it happens, so it shows the support message of
            // whatever cart data is stored by then.
            supportMessageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.a(mCartInfoEntity.getSupportMessage()); //本次订单使用优惠提示
                }
            });
            customMessageText.setText(mCartInfoEntity.getCustomMessage());
        }
        // The popup's bottom offset is 48 by default and 99 when hosted by MainActivity; either
        // value goes through b.a before reaching the popup.
        int padding_bottom = 48;
        String mClassName = getActivity().getClass().getName();
        if (TextUtils.equals(mClassName, MainActivity.class.getName())) {
            padding_bottom = 99;
        }
        com.cylator.android.widget.a mPayPopupWindow = new com.cylator.android.widget.a(getActivity(), view, b.a((float) padding_bottom, (Context) getActivity()));
        mPayPopupWindow.a();
    }

    /**
     * Restores checkout mode: the labels, totals and the red action color come back, and the
     * clear-stock-out row is hidden. The count comes from selectNum, the last value from
     * changeBottomInfo, rather than from the presenter.
     */
    public void changeToNormal() {
        edit.setText("编辑");
        aciton.setText("结算");
        tv_all_text.setVisibility(View.GONE);
        liner_total.setVisibility(View.VISIBLE);
        totalRmb.setVisibility(View.VISIBLE);
        iv_show_bottom.setVisibility(View.VISIBLE);
        linear_action.setBackgroundColor(getResources().getColor(R.color.red_cylator));
        // The mode is set on the presenter before select-all is read from f(), so f() answers for
        // normal mode.
        shoppingCartPresenter.a(StateEnum.normal);
        selectCount.setText("（" + selectNum + "）");
        checkbox_all.setChecked(shoppingCartPresenter.f());
        rela_clear_stock_out.setVisibility(View.GONE);
        tv_clear_stock_out.setVisibility(View.GONE);
    }

    /**
     * Enters delete mode: totals and the info arrow are hidden, and the button turns to the delete
     * color. The selected count and select-all come from the presenter after it is switched to
     * edit.
     */
    public void changeToEdit() {
        edit.setText("完成");
        aciton.setText("删除");
        tv_all_text.setVisibility(View.VISIBLE);
        liner_total.setVisibility(View.GONE);
        totalRmb.setVisibility(View.GONE);
        iv_show_bottom.setVisibility(View.GONE);
        linear_action.setBackgroundColor(getResources().getColor(R.color.bg_red_delete));
        shoppingCartPresenter.a(StateEnum.edit);
        selectCount.setText("（" + shoppingCartPresenter.g() + "）");
        checkbox_all.setChecked(shoppingCartPresenter.f());

        // The clear-stock-out row and its listener are set only when h() returns true at the
        // moment of switching; the row is not refreshed again until the next switch.
        if (shoppingCartPresenter.h()) {
            rela_clear_stock_out.setVisibility(View.VISIBLE);
            tv_clear_stock_out.setVisibility(View.VISIBLE);
            tv_clear_stock_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.a("清空售罄");
                    // d() is called right after the 清空售罄 text is passed to ad.a, with no
                    // confirmation step, unlike the delete button.
                    shoppingCartPresenter.d();
                }
            });
        } else {
            rela_clear_stock_out.setVisibility(View.GONE);
            tv_clear_stock_out.setVisibility(View.GONE);
        }
    }


    /**
     * 删除对话框
     */
    private void showDeleteDialog() {
        // Only the positive button acts: it shows the progress bar and calls c(). Cancel leaves
        // the selection and mode unchanged.
        DialogUtil.a(getActivity(), "确认删除？", "确定", "取消", new DialogUtil.ActionCustomCallback() {
            @Override
            public void clickPositiveButton() {
                showProgressBar();
                shoppingCartPresenter.c();
            }

            @Override
            public void clickCancelButton() {

            }
        });

    }
}
