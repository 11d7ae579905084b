/*
 * Shows a product's options and a quantity picker, and drives add-to-cart through the presenter
 * held in colorCategoryPresenter. initVariables reads the product detail, pid and preselected
 * attributes from the extras that openActivity writes, and loadData hands these and the image,
 * price and attribute views to the presenter. The presenter reports back through two callbacks.
 * onCheckingCallback stores the state in mStateEnum and restyles the bottom buttons, and
 * onCallbackData sets the price, image and image list. Quantity changes from the plus and minus
 * buttons or from typing all reach presenter method b, and state changes and pauses each emit an
 * event with the current selection or quantity.
 */
package com.cylator.android.view.activity;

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
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.a;
import com.cylator.android.application.e;
import com.cylator.android.modle.event.AttrEvent;
import com.cylator.android.modle.event.ProductNumEvent;
import com.cylator.android.modle.productdetail.ProductDetail;
import com.cylator.android.modle.productdetail.ProductDetailByColorAndSize;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.presenter.i;
import com.cylator.android.utils.ab;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.g;
import com.cylator.android.utils.r;
import com.cylator.android.view.IColorCategoryView;

import java.util.ArrayList;

public class ColorCategoryActivity extends AppBaseActivity implements View.OnClickListener,IColorCategoryView {
    private int mPid;
    private ProductDetail mProductDetail;
    /**
     * Text form of the latest rmbPrice, sent in each AttrEvent; null until the first
     * onCallbackData.
     */
    private String rmbPrice;
    /**
     * Latest coupon price as received. When non-empty it is the price shown, and the tag is
     * visible.
     */
    private String couponRmbPrice;
    private String originalRmbPriceCallback;
    /**
     * The price actually displayed, or the no-price text when it does not parse to a positive
     * number.
     */
    private String rmbPriceCallback;

    private i colorCategoryPresenter;
    private ImageView img_product;
    private ImageView add;
    private ImageView minus;
    private LinearLayout attrs;
    private LinearLayout bottom_bar;
    private LinearLayout bottom_bar_onekey;

    private TextView addTocat;
    /**
     * Image list from the latest data callback, passed on in AttrEvent.
     */
    private ArrayList<String> imageListCallback;
    /**
     * Used only when the state is allOutStock, to build the similar-products search.
     */
    private ProductDetailByColorAndSize.RecommendSimilarEntity recommendSimilarEntity;
    /**
     * Last state from onCheckingCallback, passed back to the presenter on button taps. It is null
     * before the first callback.
     */
    private StateEnum mStateEnum;
    private EditText num;
    private ArrayList<String> mSelectedAttr;
    private TextView name_product;
    private TextView price_product;
    private TextView product_price_tag;
    /**
     * Keeps the typed quantity valid. Every edit of num ends in afterTextChanged, including the
     * setText calls from the plus and minus buttons.
     */
    private TextWatcher textWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            r.b("num.getText().toString()----"+num.getText().toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            r.b("num.getText().toString()----"+num.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            r.b("num.getText().toString()----"+num.getText().toString());
            if(!TextUtils.isEmpty(num.getText().toString().trim())) {
                // Fewer than ten characters keeps Integer.parseInt in int range: nine digits reach
                // at most 999,999,999, while ten could exceed 2,147,483,647. Longer text is left
                // as typed and is not sent.
                if (num.getText().toString().trim().length() <10) {
                    // True only for values below 1, for example "0". The setText("1") call
                    // re-enters this watcher, which sends 1 itself; the outer call then reparses
                    // "1" and sends it again.
                    if(Integer.parseInt(num.getText().toString())<=1&& (Integer.parseInt(num.getText().toString()) )!=1){
                        num.setText("1");
                    }

                    colorCategoryPresenter.b(Integer.parseInt(num.getText().toString()));
                }
            }

        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_color_category;
    }

    @Override
    protected void initVariables() {
        mProductDetail = (ProductDetail) getIntent().getSerializableExtra("detail");
        mPid = getIntent().getIntExtra("pid", 0);
        mSelectedAttr = getIntent().getStringArrayListExtra("attr");
    }

    @Override
    protected void initViews() {
        img_product = (ImageView)findViewById(R.id.img_product);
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
    /**
     * Moves the cursor to the end of the text so that typing appends.
     */
    private void setEditTextCursor(EditText editText){
        if(editText.getText().toString()!=null) {
            editText.setSelection(editText.getText().toString().length());
        }
    }
    @Override
    protected void loadData() {
        // The presenter gets the preselected attributes at construction, then the product detail,
        // the pid and the views it updates.
        colorCategoryPresenter = new i(this,mSelectedAttr);
        colorCategoryPresenter.a(mProductDetail);
        colorCategoryPresenter.a(mPid);
        colorCategoryPresenter.a(img_product);
        colorCategoryPresenter.a(price_product, product_price_tag);
        colorCategoryPresenter.a(attrs);
    }

    /**
     * Fills the caller's intent with the extras that initVariables reads; a missing pid reads back
     * there as 0.
     */
    public static void openActivity(int pid, ProductDetail p, Intent intent, Context context, ArrayList<String> selectedAttr) {
        intent.putExtra("detail", p);
        intent.putExtra("pid", pid);
        intent.putStringArrayListExtra("attr", selectedAttr);
        context.startActivity(intent);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // onPause sends a blank quantity as 1, so the field is set to match before
                // finishing.
                if(TextUtils.isEmpty(num.getText().toString())){
                    num.setText("1");
                }
                finish();
                break;
            case R.id.minus:
                if(TextUtils.isEmpty(num.getText().toString())){
                    num.setText("1");
                }
                // The quantity never drops below 1: for example, 3 becomes 2, while 1 stays 1.
                if(Integer.parseInt(num.getText().toString())>1) {
                    num.setText(Integer.parseInt(num.getText().toString()) - 1 + "");
                } else {
                    num.setText("1");
                }
                setEditTextCursor(num);
                colorCategoryPresenter.b(Integer.parseInt(num.getText().toString()));
                break;
            case R.id.add:
                if(TextUtils.isEmpty(num.getText().toString())){
                    num.setText("1");
                }
                // There is no upper limit here; for example, 5 becomes 6. The setText also
                // triggers the watcher, which sends the new value before the next line does.
                num.setText(Integer.parseInt(num.getText().toString()) + 1 + "");
                colorCategoryPresenter.b(Integer.parseInt(num.getText().toString()));
                setEditTextCursor(num);
                break;
            case R.id.bottom_bar:
                // When every option is sold out, the bar opens a product search built from
                // recommendSimilarEntity. If that entity is null, the tap does nothing.
                if (mStateEnum == StateEnum.allOutStock) {
                    if (recommendSimilarEntity != null) {
                        SearchRequest searchRequest = new SearchRequest();
                        searchRequest.setCategoryId(recommendSimilarEntity.categoryId);
                        // Each id list is copied only when present, with every entry passed
                        // through ab.c. An absent list leaves the request's own value.
                        if (recommendSimilarEntity.brandIdList != null) {
                            ArrayList<Integer> brands = new ArrayList<Integer>();

                            for (int i = 0; i < recommendSimilarEntity.brandIdList.size(); i++) {
                                brands.add(ab.c(recommendSimilarEntity.brandIdList.get(i)));
                            }

                            searchRequest.setBrandIdList(brands);
                        }
                        if (recommendSimilarEntity.countryIdList != null) {
                            ArrayList<Integer> countries = new ArrayList<Integer>();
                            for (int i = 0; i < recommendSimilarEntity.countryIdList.size(); i++) {
                                countries.add(ab.c(recommendSimilarEntity.countryIdList.get(i)));
                            }

                            searchRequest.setCountryIdList(countries);
                        }
                        if (recommendSimilarEntity.filterList != null) {
                            ArrayList<Integer> filters = new ArrayList<Integer>();
                            for (int i = 0; i < recommendSimilarEntity.filterList.size(); i++) {
                                filters.add(ab.c(recommendSimilarEntity.filterList.get(i)));
                            }

                            searchRequest.setFilterList(filters);
                        }
                        searchRequest.setKeyword(recommendSimilarEntity.keyword);
                        searchRequest.setMaxPrice(recommendSimilarEntity.maxPrice);
                        searchRequest.setMinPrice(recommendSimilarEntity.minPrice);
                        searchRequest.setPid(recommendSimilarEntity.pid);
                        if (recommendSimilarEntity.removePidList != null) {
                            ArrayList<Integer> removePids = new ArrayList<Integer>();
                            for (int i = 0; i < recommendSimilarEntity.removePidList.size(); i++) {
                                removePids.add(ab.c(recommendSimilarEntity.removePidList.get(i)));
                            }

                            searchRequest.setRemovePidList(removePids);
                        }

                        if (recommendSimilarEntity.siteIdList != null) {
                            ArrayList<Integer> sites = new ArrayList<Integer>();
                            for (int i = 0; i < recommendSimilarEntity.siteIdList.size(); i++) {
                                sites.add(ab.c(recommendSimilarEntity.siteIdList.get(i)));
                            }

                            searchRequest.setSiteIdList(sites);
                        }
                        searchRequest.setSortId(recommendSimilarEntity.sortId);

                        ProductListActivity.launch(ColorCategoryActivity.this, searchRequest);
                    }
                } else {
                    // Otherwise the presenter gets the current state. The second argument is false
                    // here and true for the one-key bar below.
                    colorCategoryPresenter.a(true,false,mStateEnum);
                }
                break;
            case R.id.bottom_bar_onekey:
                colorCategoryPresenter.a(true,true,mStateEnum);
                break;
        }
    }

    @Override
    protected void onPause() {
        // Sends the current quantity on every pause, including the one before finishing; a blank
        // text is sent as 1.
        g.c(new ProductNumEvent(TextUtils.isEmpty(num.getText().toString()) ? 1 : Integer.parseInt(num.getText().toString())));
        super.onPause();
    }

    @Override
    public void onMissingAttr(String attrName) {
        ae.a("请选择属性："+attrName);
    }

    @Override
    public void onCheckingCallback(final StateEnum state,String cartEntityUniqueId,final int onlyStockAvailable) {
        // The state is stored before the restyling so that the bottom_bar click handler reads the
        // newest state.
        mStateEnum = state;
        switch(state){
            case can_add:
                bottom_bar.setClickable(true);
                bottom_bar_onekey.setVisibility(View.VISIBLE);
                bottom_bar_onekey.setClickable(true);
                bottom_bar.setBackgroundResource(R.drawable.bg_round_corner_2px_select);
                break;
            // While stock is being checked, neither bar takes taps, and the one-key bar stays
            // shown.
            case checking://判断是否有库存
                bottom_bar.setClickable(false);
                bottom_bar_onekey.setClickable(false);
                bottom_bar_onekey.setVisibility(View.VISIBLE);
                addTocat.setText("正在检查库存...");
                addTocat.setTextColor(e.b(R.color.red_cylator));
                break;
            // The sold-out states out and disable grey the bar, disable it and hide the one-key
            // bar. Each still sends an AttrEvent with STATE_OUT.
            case out:
                bottom_bar.setClickable(false);
                addTocat.setText("商品已售罄");
                bottom_bar_onekey.setVisibility(View.GONE);
                addTocat.setTextColor(e.b(R.color.white));
                bottom_bar.setBackgroundResource(R.color.color_999);
                sendAttrEvent(AttrEvent.STATE_OUT, cartEntityUniqueId, false);
                break;
            // Same out state, but the bar stays clickable for a restock notice, and the event
            // carries isNoticeMe true.
            case addList:
                addTocat.setText("补货通知");
                bottom_bar.setClickable(true);
                bottom_bar_onekey.setVisibility(View.GONE);
                bottom_bar.setBackgroundResource(R.color.red_wait);
                addTocat.setTextColor(e.b(R.color.white));
                sendAttrEvent(AttrEvent.STATE_OUT, cartEntityUniqueId, true);
                break;
            // Ready to add: both bars take taps again, and the event reports STATE_CAN_ADD.
            case checking_finished:
                bottom_bar.setClickable(true);
                bottom_bar_onekey.setClickable(true);
                bottom_bar_onekey.setVisibility(View.VISIBLE);
                addTocat.setText("加入购物袋");
                addTocat.setTextColor(e.b(R.color.red_cylator));
                sendAttrEvent(AttrEvent.STATE_CAN_ADD, cartEntityUniqueId, false);//不需要订阅购物袋
                break;
            case disable:
                addTocat.setText("商品已售罄");
                bottom_bar.setClickable(false);
                bottom_bar_onekey.setVisibility(View.GONE);
                bottom_bar.setBackgroundResource(R.color.color_999);
                addTocat.setTextColor(e.b(R.color.white));
                sendAttrEvent(AttrEvent.STATE_OUT, cartEntityUniqueId,false);//不需要订阅购物袋
                break;
            // Passes onlyStockAvailable and true to a.a().a, then closes the screen.
            case add_success://加入购物袋成功
                bottom_bar_onekey.setVisibility(View.VISIBLE);
                ae.a("加入购物袋成功");
                a.a().a(onlyStockAvailable,true);
                finish();
                break;
            case add_failed://加入购物袋失败
                bottom_bar_onekey.setVisibility(View.VISIBLE);
                break;
            // Unlike out, the bar stays clickable and red, so a tap can open similar products.
            case allOutStock:
                addTocat.setText("已售罄，查看相似商品");
                bottom_bar_onekey.setVisibility(View.GONE);
                bottom_bar.setClickable(true);
                bottom_bar.setBackgroundResource(R.color.red_cylator);
                addTocat.setTextColor(e.b(R.color.white));
                sendAttrEvent(AttrEvent.STATE_OUT, cartEntityUniqueId,false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCallbackMessage(String s) {
        ae.a(s);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCallbackData(final ProductDetailByColorAndSize productDetailByColorAndSize) {
        // The coupon price wins when non-empty. For example, couponRmbPrice "89.5" shows 89.5 with
        // the tag. A null or empty coupon price falls back to rmbPrice, and to the detail's price
        // only if that text is empty.
        recommendSimilarEntity = productDetailByColorAndSize.getRecommendSimilar();
        couponRmbPrice = productDetailByColorAndSize.couponRmbPrice;
        rmbPrice = String.valueOf(productDetailByColorAndSize.rmbPrice);
        if(couponRmbPrice==null|| "".equals(couponRmbPrice)){
            rmbPriceCallback = rmbPrice;
            product_price_tag.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(rmbPrice)) {
                price_product.setText("￥"+rmbPrice);
            } else {
                price_product.setText("￥"+mProductDetail.getResult().getRmbPrice());
            }
        }else {
            rmbPriceCallback = couponRmbPrice;
            product_price_tag.setVisibility(View.VISIBLE);
            price_product.setText("￥"+couponRmbPrice);
        }
        // The chosen text is then checked as a number. "NaN" parses to NaN, and "0" or "-3" are
        // not positive, so each shows the no-price text. A positive value rewrites the label with
        // the ¥ sign.
        try {
            float rmbPriceFloat = Float.parseFloat(rmbPriceCallback);
            if (Float.isNaN(rmbPriceFloat)) {
                rmbPriceCallback = "暂无价格";
                price_product.setText("暂无价格");
            } else if (rmbPriceFloat <= 0) {
                rmbPriceCallback = "暂无价格";
                price_product.setText("暂无价格");
            } else {
                price_product.setText("¥"+rmbPriceCallback);
            }
        } catch (NumberFormatException e) {
            product_price_tag.setVisibility(View.GONE);
            rmbPriceCallback = "暂无价格";
            price_product.setText("暂无价格");
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable;
            // @TargetApi covers the newer call.
            if (Build.VERSION.SDK_INT < 16) {
                price_product.setBackgroundDrawable(null);
            } else {
                price_product.setBackground(null);
            }
        }
        originalRmbPriceCallback = productDetailByColorAndSize.originalRmbPrice;

        // Without a pic, the current image is kept.
        if (productDetailByColorAndSize.pic != null) {
            colorCategoryPresenter.a(img_product, productDetailByColorAndSize.pic);
        }

        imageListCallback = productDetailByColorAndSize.imageList;
    }


    /**
     * Reads three selection values from the presenter and sends them, with the latest image list
     * and prices, in a new AttrEvent through g.c. The prices are those of the last onCallbackData,
     * or null before it.
     */
    private void sendAttrEvent(int state,String cartEntityUniqueId,boolean isNoticeMe) {
        String firstColorAttribute = colorCategoryPresenter.h();
        ArrayList<String> mSelectedAttrList = colorCategoryPresenter.i();
        boolean isShowColorTag = colorCategoryPresenter.c();
        g.c(new AttrEvent(state, cartEntityUniqueId, isShowColorTag, firstColorAttribute, mSelectedAttrList, imageListCallback, rmbPrice, couponRmbPrice, originalRmbPriceCallback,isNoticeMe));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
