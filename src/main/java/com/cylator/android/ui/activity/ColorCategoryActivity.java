/*
 * Lets the user pick attributes and a quantity for one product, then add it to the cart or submit
 * it through a second "one key" button. The activity reads the product, its id and any preselected
 * attributes from its intent, passes them to ColorCategoryPresenter in loadData, and from then on
 * mostly renders what the presenter reports through onCheckingCallback, onCallbackData and
 * onCallbackMessage. The quantity lives as text in the num field; the watcher and the plus/minus
 * buttons reset values below 1 to 1 and push each change into the presenter. The last reported
 * StateEnum, kept in mStateEnum, decides what a bottom-bar click does, and state changes and the
 * final quantity are posted through EventBusHelper as AttrEvent and ProductNumEvent.
 */
package com.cylator.android.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.event.AttrEvent;
import com.cylator.android.modle.event.ProductNumEvent;
import com.cylator.android.modle.productdetail.ProductDetail;
import com.cylator.android.modle.productdetail.ProductDetailByColorAndSize;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.presenter.ColorCategoryPresenter;
import com.cylator.android.ui.interfaces.IColorCategoryView;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.LogUtils;

import java.util.ArrayList;

public class ColorCategoryActivity extends AppBaseActivity implements View.OnClickListener,
        IColorCategoryView {

    /**
     * The next three fields come from the launching intent in initVariables, under the keys that
     * openActivity writes; mPid is 0 when the intent has no "pid" extra.
     */
    private ProductDetail mProductDetail;
    private int mPid;
    private ArrayList<String> mSelectedAttr;

    private LinearLayout bottom_bar, bottom_bar_onekey, attrs;
    private ImageView add, minus, img_product;
    private EditText num;
    private TextView name_product, price_product, addTocat, product_price_tag;
    private ColorCategoryPresenter colorCategoryPresenter;
    /**
     * Last state from onCheckingCallback, null until the first callback. A bottom_bar click before
     * then takes the non-allOutStock branch and submits with a null state.
     */
    private StateEnum mStateEnum;
    /**
     * Set from each onCallbackData; when it is null, clicking the bottom bar in the allOutStock
     * state does nothing.
     */
    private ProductDetailByColorAndSize.RecommendSimilarEntity recommendSimilarEntity;
    /**
     * The price, original price and image list fields below cache the latest onCallbackData result
     * so that sendAttrEvent can forward them; they stay null until data arrives.
     */
    private String couponRmbPrice;
    private String rmbPrice;
    private String originalRmbPriceCallback;
    private String rmbPriceCallback;
    private ArrayList<String> imageListCallback;

    /**
     * Validates the typed quantity and forwards it to the presenter; it also fires for the
     * programmatic setText calls in onClick, so those updates reach the presenter twice.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.logDebug("num.getText().toString()----" + num.getText().toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtils.logDebug("num.getText().toString()----" + num.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.logDebug("num.getText().toString()----" + num.getText().toString());
            if (!TextUtils.isEmpty(num.getText().toString().trim())) {

                String numText = num.getText().toString().trim();
                // Text longer than nine characters is ignored without updating the quantity, which
                // keeps Integer.parseInt within the int range (at most 2147483647, ten digits).
                if (numText.length() > 9) {
                    return;
                }
                // The two tests together mean "less than 1", e.g. "0" becomes "1". The setText
                // re-enters afterTextChanged, which sets quantity 1, and then this call continues
                // and sets 1 again.
                if (Integer.parseInt(num.getText().toString()) <= 1 && Integer.parseInt(num.getText().toString()) != 1) {
                    num.setText("1");
                }
                colorCategoryPresenter.setQuantity(Integer.parseInt(num.getText().toString()));
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_color_category;
    }

    /**
     * Only reads the intent; the presenter is not built until loadData, so nothing here may touch
     * it.
     */
    @Override
    protected void initVariables() {
        mProductDetail = (ProductDetail) getIntent().getSerializableExtra("detail");
        mPid = getIntent().getIntExtra("pid", 0);
        mSelectedAttr = getIntent().getStringArrayListExtra("attr");
    }

    /**
     * Looks up views and wires listeners. The watcher is attached after setEditTextCursor, so that
     * initial call does not trigger it.
     */
    @Override
    protected void initViews() {
        img_product = (ImageView) findViewById(R.id.img_product);
        minus = (ImageView) findViewById(R.id.minus);
        add = (ImageView) findViewById(R.id.add);
        minus.setOnClickListener(this);
        add.setOnClickListener(this);

        name_product = (TextView) findViewById(R.id.name_product);
        price_product = (TextView) findViewById(R.id.price_product);
        product_price_tag = (TextView) findViewById(R.id.product_price_tag);
        attrs = (LinearLayout) findViewById(R.id.attrs);

        bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
        bottom_bar.setOnClickListener(this);

        bottom_bar_onekey = (LinearLayout) findViewById(R.id.bottom_bar_onekey);
        bottom_bar_onekey.setOnClickListener(this);
        addTocat = (TextView) findViewById(R.id.addTocat);
        add.requestFocus();
        num = (EditText) findViewById(R.id.num);
        setEditTextCursor(num);

        num.addTextChangedListener(textWatcher);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    //将光标定位在数字框最后
    private void setEditTextCursor(EditText editText) {
        if (editText.getText().toString() != null) {
            editText.setSelection(editText.getText().toString().length());
        }

    }

    @Override
    protected void loadData() {
        // The presenter is created here, and the watcher and click handlers dereference
        // colorCategoryPresenter, so it must exist before the user can interact. It gets the
        // product and id before the image, price and attribute views are built from them.
        colorCategoryPresenter = new ColorCategoryPresenter(this, mSelectedAttr);
        colorCategoryPresenter.updateProductDetail(mProductDetail);
        colorCategoryPresenter.setProductId(mPid);
        colorCategoryPresenter.loadMainImage(img_product);
        colorCategoryPresenter.updatePriceViews(price_product,product_price_tag);
        colorCategoryPresenter.buildAttrViews(attrs);
    }

    /**
     * Fills the caller's intent with the extras initVariables reads and starts it; the intent must
     * already name the target activity.
     */
    public static void openActivity(int pid, ProductDetail productDetail, Intent intent, Context context, ArrayList<String> selectedAttr) {
        intent.putExtra("detail", productDetail);
        intent.putExtra("pid", pid);
        intent.putStringArrayListExtra("attr", selectedAttr);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // An empty field is refilled with "1" before finishing so the quantity reported in
                // onPause is 1.
                if (!TextUtils.isEmpty(num.getText().toString())) {
                    finish();
                } else {
                    num.setText("1");
                    finish();
                }

                break;
            case R.id.add:
                // An empty field counts as 0, so "" becomes "1" and "5" becomes "6".
                String addText = num.getText().toString();
                num.setText((TextUtils.isEmpty(addText) ? 0 : Integer.parseInt(addText)) + 1 + "");
                colorCategoryPresenter.setQuantity(Integer.parseInt(num.getText().toString()));
                setEditTextCursor(num);
                break;
            case R.id.minus:
                // Values above 1 are decremented ("5" to "4"); empty text or "1" is set to "1", so
                // the quantity never drops below 1 here.
                if (!TextUtils.isEmpty(num.getText().toString()) && Integer.parseInt(num.getText().toString()) > 1) {
                    num.setText(Integer.parseInt(num.getText().toString()) - 1 + "");
                } else {
                    num.setText("1");
                }
                setEditTextCursor(num);
                colorCategoryPresenter.setQuantity(Integer.parseInt(num.getText().toString()));
                break;
            case R.id.bottom_bar_onekey:
                // Same submission as the bottom bar, but with the second flag true.
                colorCategoryPresenter.checkAndSubmitWithState(true, true, mStateEnum);
                break;

            case R.id.bottom_bar:
                // When everything is out of stock, the bar instead opens a product list search
                // built from the server's similar-product recommendation.
                if (mStateEnum == StateEnum.allOutStock) {
                    if (recommendSimilarEntity != null) {
                        SearchRequest request = new SearchRequest();
                        request.setCategoryId(recommendSimilarEntity.categoryId);
                        // Each id list is copied only when present, with every string converted by
                        // TextViewUtils.parseIntSafe; a null list leaves that request field unset.
                        if (recommendSimilarEntity.brandIdList != null) {
                            ArrayList<Integer> brandIds = new ArrayList<>();
                            for (int i = 0; i < recommendSimilarEntity.brandIdList.size(); i++) {
                                brandIds.add(TextViewUtils.parseIntSafe(recommendSimilarEntity.brandIdList.get(i)));
                            }
                            request.setBrandIdList(brandIds);
                        }
                        if (recommendSimilarEntity.countryIdList != null) {
                            ArrayList<Integer> countryIds = new ArrayList<>();
                            for (int i = 0; i < recommendSimilarEntity.countryIdList.size(); i++) {
                                countryIds.add(TextViewUtils.parseIntSafe(recommendSimilarEntity.countryIdList.get(i)));
                            }
                            request.setCountryIdList(countryIds);
                        }
                        if (recommendSimilarEntity.filterList != null) {
                            ArrayList<Integer> filterIds = new ArrayList<>();
                            for (int i = 0; i < recommendSimilarEntity.filterList.size(); i++) {
                                filterIds.add(TextViewUtils.parseIntSafe(recommendSimilarEntity.filterList.get(i)));
                            }
                            request.setFilterList(filterIds);
                        }
                        request.setKeyword(recommendSimilarEntity.keyword);
                        request.setMaxPrice(recommendSimilarEntity.maxPrice);
                        request.setMinPrice(recommendSimilarEntity.minPrice);
                        request.setPid(recommendSimilarEntity.pid);
                        if (recommendSimilarEntity.removePidList != null) {
                            ArrayList<Integer> removePids = new ArrayList<>();
                            for (int i = 0; i < recommendSimilarEntity.removePidList.size(); i++) {
                                removePids.add(TextViewUtils.parseIntSafe(recommendSimilarEntity.removePidList.get(i)));
                            }
                            request.setRemovePidList(removePids);
                        }
                        if (recommendSimilarEntity.siteIdList != null) {
                            ArrayList<Integer> siteIds = new ArrayList<>();
                            for (int i = 0; i < recommendSimilarEntity.siteIdList.size(); i++) {
                                siteIds.add(TextViewUtils.parseIntSafe(recommendSimilarEntity.siteIdList.get(i)));
                            }
                            request.setSiteIdList(siteIds);
                        }
                        request.setSortId(recommendSimilarEntity.sortId);

                        ProductListActivity.launch(this, request);
                    }
                } else {
                    // All other states, including null, submit through the presenter, which
                    // reports back via onCheckingCallback or onMissingAttr.
                    colorCategoryPresenter.checkAndSubmitWithState(true, false, mStateEnum);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // Reports the current quantity whenever the screen pauses, so listeners get it even on
        // back navigation; empty text is reported as 1.
        String pauseText = num.getText().toString();
        EventBusHelper.post(new ProductNumEvent(TextUtils.isEmpty(pauseText) ? 1 : Integer.parseInt(pauseText)));
        super.onPause();
    }

    @Override
    public void onMissingAttr(String attr) {
        ToastUtils.showToast("请选择属性：" + attr);
    }

    @Override
    public void onCheckingCallback(StateEnum stateEnum, String attr, int currentCartNumber) {
        this.mStateEnum = stateEnum;
        switch (stateEnum) {
            case can_add:
                bottom_bar.setClickable(true);
                bottom_bar_onekey.setVisibility(View.VISIBLE);
                bottom_bar_onekey.setClickable(true);
                bottom_bar.setBackgroundResource(R.drawable.bg_round_corner_2px_select);
                break;
            case out:
                bottom_bar.setClickable(false);
                addTocat.setText("商品已售罄");
                bottom_bar_onekey.setVisibility(View.GONE);
                addTocat.setTextColor(AppUtils.getColor(R.color.white));
                bottom_bar.setBackgroundResource(R.color.color_999);
                sendAttrEvent(AttrEvent.STATE_OUT, attr, false);
                break;
            // Restock-notice state: the bar stays clickable, and this is the only case that passes
            // true as the last sendAttrEvent argument.
            case addList:
                addTocat.setText("补货通知");
                bottom_bar.setClickable(true);
                bottom_bar_onekey.setVisibility(View.GONE);
                bottom_bar.setBackgroundResource(R.color.red_wait);
                addTocat.setTextColor(AppUtils.getColor(R.color.white));
                sendAttrEvent(AttrEvent.STATE_OUT, attr, true);
                break;
            case checking_finished:
                bottom_bar.setClickable(true);
                bottom_bar_onekey.setClickable(true);
                bottom_bar_onekey.setVisibility(View.VISIBLE);
                addTocat.setText("加入购物袋");
                addTocat.setTextColor(AppUtils.getColor(R.color.red_cylator));
                sendAttrEvent(AttrEvent.STATE_CAN_ADD, attr, false);
                break;
            // While stock is being checked, both bars stop taking clicks until the next state
            // arrives.
            case checking:
                bottom_bar.setClickable(false);
                bottom_bar_onekey.setClickable(false);
                bottom_bar_onekey.setVisibility(View.VISIBLE);
                addTocat.setText("正在检查库存...");
                addTocat.setTextColor(AppUtils.getColor(R.color.red_cylator));
                break;
            case disable:
                addTocat.setText("商品已售罄");
                bottom_bar.setClickable(false);
                bottom_bar_onekey.setVisibility(View.GONE);
                bottom_bar.setBackgroundResource(R.color.color_999);
                addTocat.setTextColor(AppUtils.getColor(R.color.white));
                sendAttrEvent(AttrEvent.STATE_OUT, attr, false);
                break;
            // On success the stored cart count is updated with the presenter's number and the
            // screen closes, which triggers onPause's ProductNumEvent.
            case add_success:
                bottom_bar_onekey.setVisibility(View.VISIBLE);
                ToastUtils.showToast("加入购物袋成功");
                AppSettings.getInstance().updateShoppingCartNumber(currentCartNumber, true);
                finish();
                break;
            case add_failed:
                bottom_bar_onekey.setVisibility(View.VISIBLE);
                break;
            case allOutStock:
                addTocat.setText("已售罄，查看相似商品");
                bottom_bar_onekey.setVisibility(View.GONE);
                bottom_bar.setClickable(true);
                bottom_bar.setBackgroundResource(R.color.red_cylator);
                addTocat.setTextColor(AppUtils.getColor(R.color.white));
                sendAttrEvent(AttrEvent.STATE_OUT, attr, false);
                break;
        }
    }

    @Override
    public void onCallbackMessage(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCallbackData(ProductDetailByColorAndSize data) {
        recommendSimilarEntity = data.getRecommendSimilar();
        this.couponRmbPrice = data.couponRmbPrice;
        this.rmbPrice = String.valueOf(data.rmbPrice);

        //展示最新价格(小黄条活动价 couponRmbPrice | 原价rmbPrice | productDetail原价rmbPrice)
        if (couponRmbPrice != null && !"".equals(couponRmbPrice)) {
            this.rmbPriceCallback = couponRmbPrice;
            product_price_tag.setVisibility(View.VISIBLE);
            price_product.setText("￥" + couponRmbPrice);
        }else{
            this.rmbPriceCallback = rmbPrice;
            product_price_tag.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(rmbPrice))
                price_product.setText("￥" + rmbPrice);
            else
                price_product.setText("￥" + mProductDetail.getResult().getRmbPrice());
        }

        // The chosen price is then checked as a number: "89.5" is shown as "¥89.5", while "0", a
        // negative value or "NaN" (which parseFloat accepts) is replaced by the no-price text.
        try{
            float checkPrice = Float.parseFloat(rmbPriceCallback);
            if (Float.isNaN(checkPrice)) {
                rmbPriceCallback = "暂无价格";
                price_product.setText(rmbPriceCallback);
            }else if (checkPrice <= 0) {
                rmbPriceCallback = "暂无价格";
                price_product.setText(rmbPriceCallback);
            }else {
                price_product.setText("¥" + rmbPriceCallback);
            }
        }catch(NumberFormatException e){
            //无效价格
            product_price_tag.setVisibility(View.GONE);
            rmbPriceCallback = "暂无价格";
            price_product.setText(rmbPriceCallback);
            //清除背景
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                price_product.setBackgroundDrawable(null);
            } else {
                price_product.setBackground(null);
            }
        }

        //原价
        this.originalRmbPriceCallback = data.originalRmbPrice;

        // The main image is reloaded only when the response carries a picture, otherwise the one
        // from loadData stays.
        if (data.pic != null) {
            colorCategoryPresenter.loadImage(img_product, data.pic);
        }
        //初始化图片
        this.imageListCallback = data.imageList;

    }

    /**
     * 发送属性事件
     *
     * @param tableIndex 页面自己产生的属性事件状态
     */
    private void sendAttrEvent(int tableIndex, String imageList, boolean isOneAttr) {
        String desc = colorCategoryPresenter.getSelectedNotes();
        ArrayList<String> wearingModelList = colorCategoryPresenter.getSelectedAttrIds();
        boolean isOneAttrSelf = colorCategoryPresenter.allAttrsSelected();
        AttrEvent attrEvent = new AttrEvent(tableIndex, imageList, isOneAttrSelf, desc, wearingModelList, imageListCallback, rmbPrice, couponRmbPrice, originalRmbPriceCallback, isOneAttr);
        EventBusHelper.post(attrEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
