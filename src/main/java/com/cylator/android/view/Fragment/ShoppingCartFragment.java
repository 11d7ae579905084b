/*
 * Fragment that shows the shopping cart, its bottom total bar and a pull-to-refresh frame, and
 * switches between a normal mode and an edit mode. onCreateView inflates the layout, wires the
 * views in initView and then, in initData, creates the presenters and starts the first load. The
 * presenter reports back through responseCallback, changeBottomInfo, hasCartList and
 * callbackCartData, which update the views and the hasCartData, selectNum and mCartInfoEntity
 * fields. The three @Subscribe handlers reload on login changes and refresh events. The tv_edit
 * label holds the current mode and decides what the action button and the select-all checkbox do.
 */
package com.cylator.android.view.Fragment;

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
import com.cylator.android.presenter.ag;
import com.cylator.android.presenter.r;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.ab;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.g;
import com.cylator.android.view.IMainTabView;
import com.cylator.android.view.IShoppingCartView;
import com.cylator.android.view.activity.LoginActivity;
import com.cylator.android.view.activity.MainActivity;
import com.cylator.android.view.activity.SimpleActivity;
import com.cylator.android.widget.PtrCylatorClassicDefaultHeader;
import com.cylator.android.widget.b;
import com.squareup.otto.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.b_2;

public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener, IMainTabView, IShoppingCartView {

    private LinearLayout shopping_content;
    private ScrollView scroll_shopping_content;
    private LinearLayout linear_action;
    private CheckBox checkbox_all;
    private TextView edit;
    private TextView aciton;
    private TextView selectCount;
    private TextView totalRmb;
    private TextView mTvTotalNum;
    private PtrClassicFrameLayout mPtrFrame;
    private PtrCylatorClassicDefaultHeader mPtrClassicHeader;
    private ImageView mIvBack;
    private TextView tv_all_text;
    private TextView tag_total;
    private LinearLayout liner_total;
    private TextView tv_clear_stock_out;
    private RelativeLayout rela_clear_stock_out;
    private ImageView iv_show_bottom;
    private ViewGroup bottom_bar;
    private ViewGroup vg_login_info;
    /**
     * Latest cart info from callbackCartData; it is null until the first callback, and
     * showShoppingMessageWindow then leaves the popup fields empty.
     */
    private CartInfoEntity mCartInfoEntity;

    /**
     * Read from the "isMain" argument; when true the back arrow is hidden.
     */
    private boolean mIsMain = false;
    private r mainTabPresenter;
    private ag shoppingCartPresenter;
    /**
     * Set by responseCallback, setErrorView and hasCartList; setLoginInfo hides the login prompt
     * while it is true.
     */
    private boolean hasCartData;
    /**
     * Last selected count from changeBottomInfo, kept so that changeToNormal can restore the label
     * after edit mode has overwritten it.
     */
    private int selectNum;

    public static ShoppingCartFragment newInstance(boolean isMain) {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        Bundle args = new Bundle();
        args.putBoolean("isMain", isMain);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hosts this fragment by class name inside SimpleActivity. No "isMain" argument is passed on
     * this path, so mIsMain stays false and the back arrow is visible.
     */
    public static void launch(Context context) {
        String name = ShoppingCartFragment.class.getName();
        SimpleActivity.launch(context, name, e.a(R.string.shopping_cart));
    }

    /**
     * g.a(this) runs in onViewCreated, after initData has assigned shoppingCartPresenter, so these
     * handlers find a presenter. Each shows progress and calls the presenter's a().
     */
    @Subscribe
    public void onLoginStateChanged(LoginEvent loginEvent) {
        showProgressBar();
        shoppingCartPresenter.a();
    }

    @Subscribe
    public void needFresh(FreshEvent freshEvent) {
        if (freshEvent.isNeedFresh()) {
            showProgressBar();
            shoppingCartPresenter.a();
        }
    }

    @Subscribe
    public void onUpdateOrderNumber(ShoppingCartNumEvent event) {
        // Only events with isFreshShoppingCart set trigger a reload; the others are ignored.
        if (event.isFreshShoppingCart) {
            showProgressBar();
            shoppingCartPresenter.a();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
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
        // to the presenter; in the reverse order it would pass nulls.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        g.a(this);
    }

    @Override
    public void onDestroyView() {
        // Paired with g.a(this) in onViewCreated, so the call is undone before the view goes away.
        g.b(this);
        super.onDestroyView();
    }

    private void initView(View view) {
        initRefreshView(view);
        shopping_content = (LinearLayout) view.findViewById(R.id.shopping_content);
        scroll_shopping_content = (ScrollView) view.findViewById(R.id.scroll_shopping_content);
        linear_action = (LinearLayout) view.findViewById(R.id.linear_action);
        linear_action.setOnClickListener(this);
        edit = (TextView) view.findViewById(R.id.tv_edit);
        aciton = (TextView) view.findViewById(R.id.aciton);
        selectCount = (TextView) view.findViewById(R.id.selectCount);
        totalRmb = (TextView) view.findViewById(R.id.totalRmb);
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
        ImageView ivTitle = (ImageView) view.findViewById(R.id.iv_title);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        if (mIsMain) {
            mIvBack.setVisibility(View.GONE);
        } else {
            mIvBack.setVisibility(View.VISIBLE);
        }
        bottom_bar = (ViewGroup) view.findViewById(R.id.bottom_bar);
        vg_login_info = (ViewGroup) view.findViewById(R.id.vg_login_info);
        iv_show_bottom = (ImageView) view.findViewById(R.id.iv_show_bottom);
        iv_show_bottom.setOnClickListener(this);
    }

    /**
     * Installs the custom header both as the header view and as the UI handler, so it follows the
     * pull progress as well as being drawn.
     */
    private void initRefreshView(View view) {
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_shoppingcart);
        mPtrClassicHeader = new PtrCylatorClassicDefaultHeader(getContext());
        mPtrFrame.setHeaderView(mPtrClassicHeader);
        mPtrFrame.addPtrUIHandler(mPtrClassicHeader);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Decides whether a pull may start by looking at the inner ScrollView instead of
                // the frame's content, so a pull only begins when that list allows it.
                return b_2.a(frame, scroll_shopping_content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header is closed right after the reload is requested. responseCallback and
                // callbackCartData call refreshComplete again when the data arrives.
                shoppingCartPresenter.b();
                mPtrFrame.refreshComplete();
            }
        });
        // Resistance 1.7 and ratio 1.2 mean the pull must exceed 1.2 times the header height to
        // refresh, and the header closes in 200 ms.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(200);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void setLoginInfo() {
        // The prompt is shown only when a.a().p() is false and no cart data is loaded; tapping it
        // opens LoginActivity. The listener is set again on each call.
        if (a.a().p() || hasCartData) {
            vg_login_info.setVisibility(View.GONE);
        } else {
            vg_login_info.setVisibility(View.VISIBLE);
            vg_login_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.launch(getActivity());
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The presenter gets checkbox_all and selectCount before the first load with b(). The second
     * presenter is asked for a(1, 2), and all of its data callbacks below are empty.
     */
    private void initData() {
        shoppingCartPresenter = new ag(getActivity(), this, this);
        shoppingCartPresenter.a(checkbox_all);
        shoppingCartPresenter.a(selectCount);
        showProgressBar();
        shoppingCartPresenter.b();
        mainTabPresenter = new r(getActivity(), this);
        mainTabPresenter.a(1, 2);
    }

    @Override
    public void responseCallback(StateEnum result) {
        // Every result first clears both progress indicators and the pull header, so none of them
        // is left spinning on any state.
        hideGoogleProgressBar();
        hideProgressBar();
        mPtrFrame.refreshComplete();
        switch (result) {
            case loading:
                hasCartData = false;
                break;
            case loading_success:
                hasCartData = true;
                // On success the presenter receives the content container, the edit label and the
                // bottom bar, then e() runs, and the select-all box is synced from f().
                shoppingCartPresenter.a(shopping_content, edit);
                shoppingCartPresenter.a(bottom_bar);
                shoppingCartPresenter.e();
                checkbox_all.setChecked(shoppingCartPresenter.f());
                break;
            case loading_failed:
                hasCartData = false;
                setErrorView();
                break;
        }
    }

    /**
     * Tapping the error view hides it and retries with b(). Because hasCartData is false here,
     * setLoginInfo shows the login prompt unless a.a().p() is true.
     */
    private void setErrorView() {
        hasCartData = false;
        final View errorView = getErrorView();
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                errorView.setVisibility(View.GONE);
                shoppingCartPresenter.b();
            }
        });
        setLoginInfo();
    }

    @Override
    public void callbackMessage(String message) {
        ae.a(message);
    }

    @Override
    public void callBackData(MainTabData mainTabData) {
    }

    @Override
    public void callBackSpecial(ProductSpecial productSpecial) {
    }

    @Override
    public void callBackData(Brand brandEntity) {
    }

    @Override
    public void onMainTabFailed(String errorMsg) {

    }

    @Override
    public void changeBottomInfo(double total, int selectedCount, boolean allSelected, int totalNum) {
        // The total is concatenated as a double, so 12.5 shows as "¥12.5" and 10 shows as "¥10.0".
        totalRmb.setText("¥" + total);
        selectNum = selectedCount;
        // For example, selectedCount 3 gives "（3）" and 0 gives an empty label; the select-all box
        // is resynced only when something is selected.
        if (selectedCount > 0) {
            selectCount.setText("（" + selectedCount + "）");
            checkbox_all.setChecked(shoppingCartPresenter.f());
        } else {
            selectCount.setText("");
        }

        if (totalNum > 0) {
            mTvTotalNum.setText("（" + totalNum + "）");
        } else {
            mTvTotalNum.setText("");
        }
        // The cart total count is forwarded to a.a() with false after the labels are set.
        a.a().a(totalNum, false);
    }

    @Override
    public void hasCartList(boolean hasData) {
        hasCartData = hasData;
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
                // In normal mode the action runs the presenter's i() when a.a().i() is non-empty
                // and opens login otherwise; in edit mode it asks for delete confirmation.
                if (shoppingCartPresenter.a_4 == StateEnum.normal) {
                    if ("".equals(a.a().i())) {
                        LoginActivity.launch(getActivity());
                    } else {
                        shoppingCartPresenter.i();
                        com.cylator.android.utils.a.a().a(getActivity(), "clear_shopcart");
                    }
                } else {
                    showDeleteDialog();
                }
                break;
            case R.id.tv_edit:
                // The label text itself is the mode flag. While it reads shopping_edit the
                // fragment is in normal mode, and changeToEdit and changeToNormal rewrite it.
                if (e.a(R.string.shopping_edit).equals(edit.getText().toString())) {
                    changeToEdit();
                } else {
                    changeToNormal();
                }
                break;
            case R.id.checkbox_all:
                // In normal mode the new checked state goes to a(boolean) behind a progress
                // indicator. In edit mode it goes to b(boolean), and the count label is updated at
                // once from g().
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
            default:
                break;
        }
    }

    /**
     * Fills the pay-summary layout from mCartInfoEntity and hides the coupon, fast-shipping and
     * logistics sections, which do not apply here.
     */
    private void showShoppingMessageWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pay_dialog, null);
        TextView tvTotalWeight = (TextView) contentView.findViewById(R.id.tv_total_weight);
        TextView tvTotalCarriage = (TextView) contentView.findViewById(R.id.tv_total_carriage);
        TextView tvShipPriceRmb = (TextView) contentView.findViewById(R.id.tv_ship_price_rmb);
        ImageView ivShipPriceFree = (ImageView) contentView.findViewById(R.id.iv_ship_price_free);

        TextView tvSupportRmb = (TextView) contentView.findViewById(R.id.tv_support_rmb);
        ImageView ivSupportMessage = (ImageView) contentView.findViewById(R.id.iv_support_message);
        TextView tvCustomMessage = (TextView) contentView.findViewById(R.id.tv_custom_message);
        TextView tvTotalProductPriceRmb = (TextView) contentView.findViewById(R.id.tv_total_product_price_rmb);

        ViewGroup vgCoupon = (ViewGroup) contentView.findViewById(R.id.vg_coupon);
        RelativeLayout relaFast = (RelativeLayout) contentView.findViewById(R.id.rela_fast);
        RelativeLayout relaLogistics = (RelativeLayout) contentView.findViewById(R.id.rela_logistics);

        vgCoupon.setVisibility(View.GONE);
        relaFast.setVisibility(View.GONE);
        relaLogistics.setVisibility(View.GONE);

        if (null != mCartInfoEntity) {
            tvTotalWeight.setText("" + mCartInfoEntity.logisticsDesc);
            tvTotalProductPriceRmb.setText("¥" + mCartInfoEntity.getTotalProductPriceRmb());
            // A carriage above 0 shows its price, for example "¥8.0"; 0 or less shows the
            // free_shipping text instead.
            if (0 < mCartInfoEntity.getTotalCarriage()) {
                tvTotalCarriage.setText("¥" + mCartInfoEntity.getTotalCarriage());
            } else {
                tvTotalCarriage.setText(e.a(R.string.free_shipping));
            }
            String shipPriceRmb = mCartInfoEntity.getShipPriceRMB();
            // The free-shipping icon is shown when ab.b returns true for the shipping price
            // string; the price text is set in both cases.
            if (ab.b(shipPriceRmb)) {
                ivShipPriceFree.setVisibility(View.VISIBLE);
            } else {
                ivShipPriceFree.setVisibility(View.GONE);
            }
            tvShipPriceRmb.setText("¥" + shipPriceRmb);

            tvSupportRmb.setText("¥" + mCartInfoEntity.getSupportRmb());
            ivSupportMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ae.a(mCartInfoEntity.getSupportMessage());
                }
            });
            tvCustomMessage.setText(mCartInfoEntity.getCustomMessage());
        }

        // The window is offset by 99 dp when the host is MainActivity and 48 dp otherwise,
        // converted through utils.b.a before being passed to b with the content view.
        int windowHeightDp = TextUtils.equals(getActivity().getClass().getName(), MainActivity.class.getName()) ? 99 : 48;

        b popupWindow = new b(getActivity(), contentView, com.cylator.android.utils.b.a((float) windowHeightDp, getActivity()));
        popupWindow.a();
    }

    /**
     * Restores the normal-mode labels and the red action color, and puts the presenter back into
     * normal state. The count comes from selectNum, so a count of 0 shows as "（0）" here, whereas
     * changeBottomInfo would leave the label blank.
     */
    public void changeToNormal() {
        edit.setText(e.a(R.string.shopping_edit));
        aciton.setText(e.a(R.string.shopping_settle_accounts));
        tv_all_text.setVisibility(View.GONE);

        liner_total.setVisibility(View.VISIBLE);
        totalRmb.setVisibility(View.VISIBLE);
        iv_show_bottom.setVisibility(View.VISIBLE);

        linear_action.setBackgroundColor(getResources().getColor(R.color.red_cylator));
        shoppingCartPresenter.a(StateEnum.normal);
        selectCount.setText("（" + selectNum + "）");
        checkbox_all.setChecked(shoppingCartPresenter.f());
        rela_clear_stock_out.setVisibility(View.GONE);
        tv_clear_stock_out.setVisibility(View.GONE);
    }

    /**
     * Hides the totals, switches the presenter to edit state, and shows the presenter's own
     * selection count from g(). The clear-stock-out bar appears only when h() is true, and tapping
     * it passes a toast string to ae.a and calls d().
     */
    public void changeToEdit() {
        edit.setText(e.a(R.string.shopping_finish));
        aciton.setText(e.a(R.string.shopping_delete));
        tv_all_text.setVisibility(View.VISIBLE);

        liner_total.setVisibility(View.GONE);
        totalRmb.setVisibility(View.GONE);
        iv_show_bottom.setVisibility(View.GONE);

        linear_action.setBackgroundColor(getResources().getColor(R.color.bg_red_delete));
        shoppingCartPresenter.a(StateEnum.edit);
        selectCount.setText("（" + shoppingCartPresenter.g() + "）");
        checkbox_all.setChecked(shoppingCartPresenter.f());
        if (shoppingCartPresenter.h()) {
            rela_clear_stock_out.setVisibility(View.VISIBLE);
            tv_clear_stock_out.setVisibility(View.VISIBLE);
            tv_clear_stock_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ae.a(e.a(R.string.toast_shopping_clear_stock_out));
                    shoppingCartPresenter.d();
                }
            });
        } else {
            rela_clear_stock_out.setVisibility(View.GONE);
            tv_clear_stock_out.setVisibility(View.GONE);
        }
    }

    private void showDeleteDialog() {
        // Only the confirm button acts: it shows progress and calls the presenter's c(). Cancel
        // leaves the cart unchanged.
        DialogUtil.a(getActivity(), e.a(R.string.dialog_delete_title), e.a(R.string.dialog_confirm), e.a(R.string.dialog_cancel), new DialogUtil.ActionCustomCallback() {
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
