/*
 * Shows the shopping cart screen. ShoppingCartPresenter does the loading, rendering, selecting,
 * settling and removing, and reports back through the IShoppingCartView callbacks. Every load ends
 * in responseCallback, which hides the progress indicators and, on success, hands the presenter
 * its containers and renders. The fragment switches between a normal mode, which settles the
 * order, and an edit mode, which deletes items, by changing both its own labels and the
 * presenter's state. Event-bus subscriptions, registered from onViewCreated to onDestroyView,
 * reload the cart after login, gift selection, sold-out clearing or count changes, and a sold-out
 * dialog is offered at most once per 24-hour gap between cart loads.
 */
package com.cylator.android.ui.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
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
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.ShoppingCart.CartInfoEntity;
import com.cylator.android.modle.category.Brand;
import com.cylator.android.modle.event.ClearSoldOutSuccessEvent;
import com.cylator.android.modle.event.FreshEvent;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.event.SelectGiftEvent;
import com.cylator.android.modle.event.ShoppingCartNumEvent;
import com.cylator.android.modle.maintab.MainTabData;
import com.cylator.android.modle.maintab.ProductSpecial;
import com.cylator.android.presenter.ShoppingCartPresenter;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.ui.activity.BaseActivity;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.SimpleActivity;
import com.cylator.android.ui.interfaces.IMainTabView;
import com.cylator.android.ui.interfaces.IShoppingCartView;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.widget.PtrCylatorClassicDefaultHeader;
import com.squareup.otto.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 购物车
 */
public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener, IMainTabView, IShoppingCartView {

    private ScrollView scroll_shopping_content;
    private LinearLayout shopping_content;
    private LinearLayout linear_action;
    private TextView edit;
    private TextView aciton;
    private TextView totalRmb;
    private TextView selectCount;
    /**
     * Last selected count passed to changeBottomInfo, kept so changeToNormal can restore the label
     * after edit mode has overwritten it with the checked-box count.
     */
    private int selectNum;
    private TextView tv_all_text;
    private LinearLayout liner_total;//合计布局
    private TextView tag_total;//合计文字
    private CheckBox checkbox_all;
    /**
     * True when hosted as a main tab, which hides the back arrow; false when no arguments were
     * supplied.
     */
    private boolean mIsMain = false;
    private ViewGroup vg_login_info;
    private TextView tv_clear_stock_out;//清除已售完商品文字
    private TextView mTvTotalNum;

    private RelativeLayout rela_clear_stock_out;

    private ShoppingCartPresenter shoppingCartPresenter;
    private MainTabPresenter mainTabPresenter;
    private PtrClassicFrameLayout mPtrFrame;//下拉刷新控件
    private PtrCylatorClassicDefaultHeader mPtrClassicHeader;

    private ImageView mIvBack;
    private CartInfoEntity mCartInfoEntity;
    private ViewGroup bottom_bar;

    /**
     * Set on every cart callback by checkIsDayFirstRunCart; true only when at least 24 hours have
     * passed since the previous cart load.
     */
    private boolean isDayFirstRunCart;//是否是购物车当天第一次进入
    /**
     * Combined with login state in setLoginInfo to decide whether the login banner is shown;
     * cleared on loading and failure, set on success or by hasCartList.
     */
    private boolean hasCartData;

    /**
     * The flag is stored under the "isMain" key that onCreate reads back.
     */
    public static ShoppingCartFragment newInstance(boolean isMain) {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        Bundle args = new Bundle();
        args.putBoolean("isMain", isMain);
        fragment.setArguments(args);
        return fragment;
    }

    public static void launch(Context context) {
        String title = AppUtils.getString(R.string.shopping_cart);
        SimpleActivity.launch(context, ShoppingCartFragment.class.getName(), title);
    }

    /**
     * A login change reloads through updateDefaultCart rather than loadCart, so the presenter can
     * pick the cart for the new account.
     */
    @Subscribe
    public void onLoginStateChanged(LoginEvent event) {
        showProgressBar();
        shoppingCartPresenter.updateDefaultCart();
    }

    @Subscribe
    public void needFresh(FreshEvent freshEvent) {
        if (freshEvent.isNeedFresh()) {
            showProgressBar();
            shoppingCartPresenter.updateDefaultCart();
        }
    }

    @Subscribe
    public void onUpdateOrderNumber(ShoppingCartNumEvent event) {
        // Events that only carry a new count with isFreshShoppingCart false are ignored, so no
        // reload happens.
        if (event.isFreshShoppingCart) {
            showProgressBar();
            shoppingCartPresenter.updateDefaultCart();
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
        // initView must run before initData, because initData hands checkbox_all and selectCount
        // to the presenter and those fields are null until initView assigns them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration starts after the first loadCart from initData, so bus events can only
        // arrive once the presenter exists.
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down keeps bus callbacks from touching views that
        // are gone.
        EventBusHelper.unregister(this);
        super.onDestroyView();
    }

    private void initView(View view) {
        // The refresh handler reads scroll_shopping_content only when a pull starts, which is
        // after initView below has assigned it.
        initRefreshView(view);

        shopping_content = (LinearLayout) view.findViewById(R.id.shopping_content);
        scroll_shopping_content = (ScrollView) view.findViewById(R.id.scroll_shopping_content);
        linear_action = (LinearLayout) view.findViewById(R.id.linear_action);
        linear_action.setOnClickListener(this);
        edit = (TextView) view.findViewById(R.id.tv_edit); // 编辑
        aciton = (TextView) view.findViewById(R.id.aciton);
        selectCount = (TextView) view.findViewById(R.id.selectCount);
        totalRmb = (TextView) view.findViewById(R.id.totalRmb); // 合计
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

        ImageView titleIcon = (ImageView) view.findViewById(R.id.iv_title);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);

        if (mIsMain) {
            mIvBack.setVisibility(View.GONE);
        } else {
            mIvBack.setVisibility(View.VISIBLE);
        }

        bottom_bar = (ViewGroup) view.findViewById(R.id.bottom_bar);
        vg_login_info = (ViewGroup) view.findViewById(R.id.vg_login_info);

    }

    private void initRefreshView(View view) {
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_shoppingcart);
        mPtrClassicHeader = new PtrCylatorClassicDefaultHeader(getContext());
        mPtrFrame.setHeaderView(mPtrClassicHeader);
        mPtrFrame.addPtrUIHandler(mPtrClassicHeader);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the scroll view instead of the content argument, so a pull starts a refresh
                // only when the cart list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scroll_shopping_content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                shoppingCartPresenter.loadCart();
                // The header closes as soon as the load is started; callbackCartData and
                // responseCallback call refreshComplete again when the result arrives.
                mPtrFrame.refreshComplete();
            }
        });
        mPtrFrame.setResistance(1.7f);
        // A refresh triggers once the header is pulled to 1.2 times its own height; with
        // setPullToRefresh(true) it fires during the pull without waiting for release.
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(200);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void setLoginInfo() {
        //进行登陆信息设置
        if (!AppSettings.getInstance().isLoggedIn() && !hasCartData) {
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

    @Subscribe
    public void selectGift(SelectGiftEvent selectGiftEvent) {
        if (selectGiftEvent != null && selectGiftEvent.isChoosed) {
            showProgressBar();
            shoppingCartPresenter.loadCart();
        }
    }

    private void initData() {
        shoppingCartPresenter = new ShoppingCartPresenter(getActivity(), this, this);
        shoppingCartPresenter.setSelectAllBox(checkbox_all);  //选择全部
        shoppingCartPresenter.setSelectedCountView(selectCount); //选中个数
        showProgressBar();
        shoppingCartPresenter.loadCart();
    }

    /**
     * 当天第一次进入购物车
     */
    private void checkIsDayFirstRunCart() {
        // Millisecond timestamp of the previous cart load, written back at the end of this method
        // on every call.
        long timeInterval = AppSettings.getInstance().getClickCartTime();
        long currentTime = System.currentTimeMillis();
        // 86400000 ms is 24 hours, so this is a rolling gap rather than a calendar day: a load at
        // 09:00 and another at 08:00 the next day gives false, while one at 09:30 gives true.
        if (currentTime - timeInterval >= 86400000) {//距上次进入已满一天
            isDayFirstRunCart = true;//当天进入购物车
            // Clearing the sold-out flag lets callbackCartData offer the dialog again in this new
            // period.
            AppSettings.getInstance().setCartSoldOut(false);//重新进入购物车
        } else {
            isDayFirstRunCart = false; //不是当天进入购物车
        }
        // Updating the time on every call means a refresh within the 24 hours turns the flag back
        // to false.
        AppSettings.getInstance().setClickCartTime(currentTime);
    }

    @Subscribe
    public void getClearSoldOutEvent(ClearSoldOutSuccessEvent event) {
        if (event.isSuccess) {
            showProgressBar();
            shoppingCartPresenter.loadCart();
        }
    }

    @Override
    public void callbackCartData(CartInfoEntity cartInfoEntity) {
        mPtrFrame.refreshComplete();
        mCartInfoEntity = cartInfoEntity;
        // Runs on each cart delivery, including pull-to-refresh and event-driven reloads, so it
        // also moves the stored time forward.
        checkIsDayFirstRunCart();//判断是不是第一次进入购物车
        boolean lastIsSoldOut = AppSettings.getInstance().isCartSoldOut();
        boolean isCartSoldOut = mCartInfoEntity.totalOutOfStock > 0;//这次是否有售罄商品
        // All three must hold: the first load after a 24-hour gap, no sold-out mark stored, and at
        // least one out-of-stock item now. For example, totalOutOfStock 2 on the first load of the
        // period shows the dialog, but the same cart on a second load minutes later does not.
        if (isDayFirstRunCart && !lastIsSoldOut && isCartSoldOut) {//当天第一次进入购物车&&未标记售罄&&这次有售罄商品
            String alertMessage = "清空售罄并加入补货通知";
            try {
                // The server's message is used when it has visible text; a blank or whitespace
                // message falls back to the default text.
                alertMessage = TextViewUtils.isBlankText(mCartInfoEntity.outOfStockMessage) ? alertMessage : mCartInfoEntity.outOfStockMessage;
                CartClearSoldOutDialog.newInstance(alertMessage).show(((BaseActivity) baseActivity).getSupportFragmentManager(), "");
            } catch (Exception e) {
                LogUtils.logDebug("cartClearSoldOutDialog.show" + " Exception: " + e.getMessage());
                ToastUtils.showToast(e.getMessage());
            }
        }
    }

    @Override
    public void responseCallback(StateEnum state) {
        // Both indicators are hidden and the header closed for every state, so no spinner stays up
        // whatever the outcome.
        hideGoogleProgressBar();
        hideProgressBar();
        mPtrFrame.refreshComplete();
        switch (state) {
            case loading:
                hasCartData = false;
                break;
            case loading_success:
                hasCartData = true;
                // The content container, edit label and bottom bar are handed to the presenter
                // before renderCart draws the cart into them.
                shoppingCartPresenter.bindContainer(shopping_content, edit);
                shoppingCartPresenter.setBottomBarLayout(bottom_bar);

                shoppingCartPresenter.renderCart();
                // The select-all box is synced after rendering so it matches the freshly loaded
                // item states.
                checkbox_all.setChecked(shoppingCartPresenter.isAllChecked()); //进行是否全部选中
                break;
            case loading_failed:
                hasCartData = false;
                // Any state outside these three cases leaves the view unchanged.
                setErrorView();
                break;
        }
    }

    private void setErrorView() {
        // Clearing the flag here means setLoginInfo below shows the login banner when the user is
        // logged out.
        hasCartData = false;
        final View errorView = getErrorView();
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                errorView.setVisibility(View.GONE);
                shoppingCartPresenter.loadCart();
            }
        });
        setLoginInfo();
    }


    @Override
    public void callbackMessage(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void callBackData(MainTabData mainTabData) {

    }

    @Override
    public void callBackData(Brand brand) {

    }

    @Override
    public void callBackSpecial(ProductSpecial special) {

    }

    @Override
    public void onMainTabFailed(String errorMessage) {

    }

    /**
     * Called by the presenter with the selected amount and counts; it also pushes totalCount to
     * AppSettings as the app-wide cart number.
     */
    @Override
    public void changeBottomInfo(double amount, int selectCount, boolean isEdit, int totalCount) {
        int textsize;
        // Large totals use a smaller font: 999999.5 stays at 17sp, while 1000000 switches to 15sp.
        if (amount < 1000000d) {
            textsize = 17;
        } else {
            textsize = 15;
        }
        totalRmb.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        // The double is concatenated as Java prints it, so 12.5 shows as ¥12.5 and 12.0 as ¥12.0.
        totalRmb.setText("¥" + amount);
        selectNum = selectCount;
        // With nothing selected the count label is emptied and the select-all box is left as it
        // was.
        if (selectCount > 0) {
            this.selectCount.setText("（" + selectCount + "）");
            checkbox_all.setChecked(shoppingCartPresenter.isAllChecked());//进行是否全部选中
        } else {
            this.selectCount.setText("");
        }
        if (totalCount > 0) {
            mTvTotalNum.setText("（" + totalCount + "）");
        } else {
            mTvTotalNum.setText("");
        }

        AppSettings.getInstance().updateShoppingCartNumber(totalCount, false);
    }

    @Override
    public void hasCartList(boolean hasCartData) {
        // Supplied by the presenter after it knows whether the cart has items, so the login banner
        // can react without a full responseCallback.
        this.hasCartData = hasCartData;
        setLoginInfo();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_action:
                // The action button settles the order in normal state and deletes in any other
                // state; the presenter's state is set by changeToNormal and changeToEdit.
                if (StateEnum.normal == shoppingCartPresenter.state) {
                    String skey = AppSettings.getInstance().getSkey();
                    // An empty session key means no login, so the user is sent to log in and
                    // nothing is settled.
                    if ("".equals(skey)) {
                        LoginActivity.launch(getActivity());
                        return;
                    }
                    //结算选中商品
                    shoppingCartPresenter.settleSelected();
                    EventTracker.getInstance().trackEvent(getActivity(), "clear_shopcart");
                } else {
                    showDeleteDialog();
                }
                break;
            case R.id.tv_edit:
                // The mode is read from the label's current text: showing the "edit" string means
                // normal mode, so the tap enters edit mode; any other text returns to normal.
                boolean isEdit = AppUtils.getString(R.string.shopping_edit).equals(edit.getText().toString());
                if (isEdit) {
                    changeToEdit();
                } else {
                    changeToNormal();
                }
                break;
            case R.id.checkbox_all:
                // In normal state select-all goes through the presenter with a progress bar, while
                // in edit state only the local boxes are ticked and the label counts them.
                if (shoppingCartPresenter.state == StateEnum.normal) {
                    showProgressBar();
                    shoppingCartPresenter.selectAll(checkbox_all.isChecked());
                } else {
                    shoppingCartPresenter.setAllBoxesChecked(checkbox_all.isChecked());
                    selectCount.setText("（" + shoppingCartPresenter.countChecked() + "）");
                }
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }

    public void changeToNormal() {
        edit.setText(AppUtils.getString(R.string.shopping_edit));
        aciton.setText(AppUtils.getString(R.string.shopping_settle_accounts));
        tv_all_text.setVisibility(View.GONE);
        liner_total.setVisibility(View.VISIBLE);
        totalRmb.setVisibility(View.VISIBLE);
        linear_action.setBackgroundColor(getResources().getColor(R.color.red_cylator));
        shoppingCartPresenter.setState(StateEnum.normal);
        // Restores the count cached by changeBottomInfo, because edit mode replaced the label with
        // the checked-box count.
        selectCount.setText("（" + selectNum + "）");
        checkbox_all.setChecked(shoppingCartPresenter.isAllChecked());
        rela_clear_stock_out.setVisibility(View.GONE);
        tv_clear_stock_out.setVisibility(View.GONE);
    }

    public void changeToEdit() {
        // Edit mode shows the presenter's checked-box count rather than selectNum, so selections
        // made for deletion are counted separately from those for settlement.
        edit.setText(AppUtils.getString(R.string.shopping_finish));
        aciton.setText(AppUtils.getString(R.string.shopping_delete));
        tv_all_text.setVisibility(View.VISIBLE);
        liner_total.setVisibility(View.GONE);
        totalRmb.setVisibility(View.GONE);
        linear_action.setBackgroundColor(getResources().getColor(R.color.bg_red_delete));
        shoppingCartPresenter.setState(StateEnum.edit);
        selectCount.setText("（" + shoppingCartPresenter.countChecked() + "）");
        checkbox_all.setChecked(shoppingCartPresenter.isAllChecked());
        // The clear-sold-out row is shown only when the cart holds an out-of-stock item. Its listener is
        // attached again each time edit mode is entered.
        if (shoppingCartPresenter.hasOutOfStock()) {
            rela_clear_stock_out.setVisibility(View.VISIBLE);
            tv_clear_stock_out.setVisibility(View.VISIBLE);
            tv_clear_stock_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_shopping_clear_stock_out));
                    shoppingCartPresenter.removeOutOfStock();
                }
            });
        } else {
            rela_clear_stock_out.setVisibility(View.GONE);
            tv_clear_stock_out.setVisibility(View.GONE);
        }
    }

    private void showDeleteDialog() {
        // Nothing is removed until the user confirms; cancel closes the dialog and leaves the cart
        // as it is.
        DialogUtil.showCustomDialog(getActivity(), AppUtils.getString(R.string.dialog_delete_title),
                AppUtils.getString(R.string.dialog_confirm),
                AppUtils.getString(R.string.dialog_cancel),
                new DialogUtil.ActionCustomCallback() {
                    @Override
                    public void clickPositiveButton() {
                        // The progress bar is hidden again in responseCallback when the removal's
                        // reload finishes.
                        showProgressBar();
                        shoppingCartPresenter.removeSelected();
                    }

                    @Override
                    public void clickCancelButton() {

                    }
                });
    }


}
