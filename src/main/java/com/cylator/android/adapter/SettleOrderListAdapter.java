/*
 * Builds the order-settlement list, one row per cart entity grouped by site: a site header with
 * flag and product count, product rows, gift rows, and the selectable express (shipping) options
 * for that cart. setListData seeds a position-indexed map of chosen express options from each
 * cart's isDefault flags, but only on the first call. getView clears and refills every child
 * container on each bind, and showExpressContent draws the options and the site total for the
 * selected one. Tapping an option goes through ExpressClickListener, which records the choice,
 * passes the whole map to the ISettleSelectExpressView, rewrites the isDefault flags and redraws
 * only that cart's express block. When mSubmitActionType is 1 or 2, express and gift changes are
 * refused with a toast.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ExpressTypeBean;
import com.cylator.android.modle.ShoppingCart.ProductEntity;
import com.cylator.android.modle.ShoppingCart.SettleAccount;
import com.cylator.android.ui.Fragment.CommonTipsDialog;
import com.cylator.android.ui.activity.BaseActivity;
import com.cylator.android.ui.interfaces.ISettleSelectExpressView;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;
import com.cylator.android.widget.SelectGiftPopupDialog;

import java.math.BigDecimal;
import java.util.List;

public class SettleOrderListAdapter extends AbstractBaseAdapter<SettleAccount.ResultEntity.CartEntity> {
    private ISettleSelectExpressView settleSelectExpressView;
    /**
     * Maps each cart's list position to its chosen express option. It is created in setListData,
     * updated by ExpressClickListener, and handed in full to settleSelectExpressView after every
     * change.
     */
    private SparseArray<ExpressTypeBean> selectExpressList;
    private BottomDialog giftDialog;
    private int screenWidth = AppUtils.getScreenWidth();
    /**
     * Locks selection: values 1 and 2 make both the express click handler and the gift button show
     * a toast and return without changing anything.
     */
    private int mSubmitActionType;

    public SettleOrderListAdapter(Context context) {
        super(context);
    }

    public void setSettleSelectExpressView(ISettleSelectExpressView settleSelectExpressView) {
        this.settleSelectExpressView = settleSelectExpressView;
    }

    /**
     * The map is built only while it is still null, so later calls keep the entries from the first
     * data set. Carts with a null expressList get no entry.
     */
    @Override
    public void setListData(List<SettleAccount.ResultEntity.CartEntity> datas) {
        super.setListData(datas);
        if (selectExpressList == null) {
            selectExpressList = new SparseArray<>();
            for (int i = 0; i < datas.size(); i++) {
                List<ExpressTypeBean> expressList = datas.get(i).expressList;
                if (expressList == null) {
                    continue;
                }
                for (int j = 0; j < expressList.size(); j++) {
                    ExpressTypeBean expressTypeBean = expressList.get(j);
                    // put overwrites, so if several options in one cart are flagged default, the
                    // last one in the list is the one stored.
                    if (expressTypeBean.isDefault) {//设置默认物流
                        selectExpressList.put(i, expressTypeBean);
                    }
                }
            }
        }
    }

    public int getmSubmitActionType() {
        return mSubmitActionType;
    }

    public void setmSubmitActionType(int mSubmitActionType) {
        this.mSubmitActionType = mSubmitActionType;
    }

    /**
     * Rows are recycled, so each bind clears the product and express containers and refills them;
     * without the clears a reused row would keep the previous cart's children.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_settle_order_list, null);
        }
        final SettleAccount.ResultEntity.CartEntity mCart = (SettleAccount.ResultEntity.CartEntity) getItem(position);

        LinearLayout vgProductContent = (LinearLayout) CachedViewFinder.findViewCached(convertView, R.id.vg_product_content);
        LinearLayout vgExpressContent = (LinearLayout) CachedViewFinder.findViewCached(convertView, R.id.vg_express_content);
        ViewGroup vgTitle = (ViewGroup) CachedViewFinder.findViewCached(convertView, R.id.vg_title);
        ImageView imgFlag = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.img_flag);
        TextView tvCountry = (TextView) CachedViewFinder.findViewCached(convertView, R.id.country);
        TextView tvSite = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_site);
        TextView tvSiteTotal = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_site_total);
        TextView tvSiteTotalNum = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_site_total_num);
        if (mCart.siteTotal!=null){
            // The count text is the front string, then productNumber, then the back string, joined
            // with no separators added here.
            tvSiteTotalNum.setText(AppUtils.getString(R.string.order_product_count_front) + mCart.siteTotal.productNumber+AppUtils.getString(R.string.order_product_count_back));
        }

        if (mCart.getSite() != null) {
            SettleAccount.ResultEntity.CartEntity.SiteEntity mSite = mCart.getSite();
            tvCountry.setText(mSite.getCountry());
            tvSite.setText(mSite.getName());
            ImageDisplayUtils.displayRandomColorFaded(mSite.getFlag(), imgFlag);
        }

        // Products and gifts share this container; clearing it once here covers both loops below.
        vgProductContent.removeAllViews();
        if (mCart.getProducts() != null && mCart.getProducts().size() > 0) {
            List<ProductEntity> products = mCart.getProducts();
            for (int i = 0; i < products.size(); i++) {
                ProductEntity product = products.get(i);
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_settle_product_content, vgProductContent, false);
                showProductContent(itemView, product);
                vgProductContent.addView(itemView);
            }
        }

        // Gift rows are appended after the product rows, so they appear beneath them in the same
        // container.
        if (mCart.getGifts() != null && mCart.getGifts().size() > 0) {
            List<ProductEntity> gifts = mCart.getGifts();
            for (int j = 0; j < gifts.size(); j++) {
                ProductEntity product = gifts.get(j);
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_settle_gift_content, vgProductContent, false);
                showGiftContent(itemView, product);
                vgProductContent.addView(itemView);
            }
        }


        // The cart position is passed so each option can carry it in its tag for the click
        // handler.
        showExpressContent(vgExpressContent, tvSiteTotal, mCart, position);
        return convertView;
    }

    /**
     * Rebuilds all express options of one cart from scratch. It is called from getView and again
     * from ExpressClickListener after a tap, which is why it takes the container and total view
     * rather than finding them itself. The site total is rewritten only for the option whose
     * isDefault is true and only when both price strings are non-null.
     */
    private void showExpressContent(ViewGroup vgExpressContent, TextView tvSiteTotal, SettleAccount.ResultEntity.CartEntity mCart, int position) {
        vgExpressContent.removeAllViews();
        if (mCart.expressList != null && mCart.expressList.size() > 0) {
            final List<ExpressTypeBean> expresses = mCart.expressList;
            SettleAccount.ResultEntity.CartEntity.SiteTotalEntity mSiteTotal = mCart.siteTotal;
            for (int i = 0; i < expresses.size(); i++) {
                final ExpressTypeBean express = expresses.get(i);
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_settle_express_content, vgExpressContent, false);
                ViewGroup vgExpressRoot = (RelativeLayout) itemView.findViewById(R.id.vg_express_root);
                ImageView ivSelect = (ImageView) itemView.findViewById(R.id.iv_select_item);
                TextView expressName = (TextView) itemView.findViewById(R.id.express_name);
                TextView expressRecommend = (TextView) itemView.findViewById(R.id.express_recommend);
                TextView expressPrice = (TextView) itemView.findViewById(R.id.express_price);
                TextView expressOriginPrice = (TextView) itemView.findViewById(R.id.express_origin_price);
                TextView expressTip = (TextView) itemView.findViewById(R.id.express_tip);
                TextView expressTime = (TextView) itemView.findViewById(R.id.express_time);
                LinearLayout vgExpressItem = (LinearLayout) itemView.findViewById(R.id.vg_express_item);
                ImageView ivExpressMsg = (ImageView) itemView.findViewById(R.id.iv_express_msg);
                // Held in a final local so the click listener can read it; the icon is hidden when
                // the tip is blank, and the listener checks again before opening the dialog.
                final String toolTip = express.expressTip;
                if (!TextViewUtils.isBlankText(toolTip)) {
                    ivExpressMsg.setVisibility(View.VISIBLE);
                } else {
                    ivExpressMsg.setVisibility(View.GONE);
                }
                ivExpressMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextViewUtils.isBlankText(toolTip))
                            CommonTipsDialog.newInstance(toolTip).show(((BaseActivity) context).getSupportFragmentManager(), "");
                    }
                });

                expressTime.setText(express.subTitle);//运送时间

                // Tag format is "item#<cart position>#<option index>", e.g. "item#2#1" for the
                // second option of the third cart. ExpressClickListener splits on '#' and reads
                // parts 1 and 2, so this format and that parsing must change together.
                vgExpressRoot.setTag("item#" + position + "#" + i);
                if (express.isDefault) {//选中
                    ivSelect.setImageResource(R.drawable.icon_blue_checked);
                    //计算价格，直接算
                    if (mSiteTotal != null && mSiteTotal.siteTotalProductRmbPrice != null && express.totalExpressPrice != null) {
                        // Product total plus express price as floats, then rounded half-up to two
                        // decimals. For "100" and "15.5" the sum is 115.5, and String.valueOf
                        // gives "115.5", not "115.50", because it does not pad to two decimals.
                        float price = TextViewUtils.parseFloatSafe(mSiteTotal.siteTotalProductRmbPrice) + TextViewUtils.parseFloatSafe(express.totalExpressPrice);
                        BigDecimal b = new BigDecimal(price);
                        price = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        String priceStr = String.valueOf(price);
                        tvSiteTotal.setText(AppUtils.getString(R.string.money_rmb) + priceStr);
                    }

                    // Selected option gets the blue border; unselected ones get the transparent
                    // one, which also resets a reused view.
                    vgExpressRoot.setBackgroundResource(R.drawable.bg_rect_2px_blue_1);
                } else {
                    ivSelect.setImageResource(R.drawable.icon_blue_uncheck);
                    vgExpressRoot.setBackgroundResource(R.drawable.bg_rect_2px_tran);
                }


                // The listener keeps this cart's container and total view so it can redraw in
                // place without notifying the whole adapter.
                vgExpressRoot.setOnClickListener(new ExpressClickListener(express, vgExpressContent, tvSiteTotal));
                if (!TextViewUtils.isBlankText(express.tip)) {
                    expressTip.setVisibility(View.VISIBLE);
                    expressTip.setText(express.tip);
                } else {
                    expressTip.setVisibility(View.GONE);
                }
                if (!TextViewUtils.isBlankText(express.bigTitle)) {//快递名称
                    expressName.setText(express.bigTitle);
                } else {
                    expressName.setText("");
                }
                expressPrice.setText(AppUtils.getString(R.string.money_rmb) + express.totalExpressPrice);
                if (!TextViewUtils.isBlankText(express.oldTotalExpressPrice)) {
                    expressOriginPrice.setVisibility(View.VISIBLE);
                    TextViewUtils.setStrikeThrough(expressOriginPrice);
                    expressOriginPrice.setText(AppUtils.getString(R.string.money_rmb) + express.oldTotalExpressPrice);
                } else {
                    expressOriginPrice.setVisibility(View.GONE);
                }
                //是否显示推荐
                if (express.isRecommend) {
                    expressRecommend.setVisibility(View.VISIBLE);
                } else {
                    expressRecommend.setVisibility(View.GONE);
                }
                // Each option's price breakdown lines are rebuilt from expressPriceList; the old
                // price column is struck through and shown only when oldPrice is not blank.
                vgExpressItem.removeAllViews();
                if (express.expressPriceList != null && express.expressPriceList.size() > 0) {
                    List<ExpressTypeBean.ExpressPriceListBean> priceList = express.expressPriceList;
                    for (int j = 0; j < priceList.size(); j++) {
                        ExpressTypeBean.ExpressPriceListBean mPrice = priceList.get(j);
                        View pricaItemView = LayoutInflater.from(context).inflate(R.layout.item_settle_express_content_desc, vgExpressItem, false);
                        ViewGroup vgPrice = (ViewGroup) pricaItemView.findViewById(R.id.vg_price);
                        TextView expressItemName = (TextView) pricaItemView.findViewById(R.id.express_item_name);
                        TextView itemPrice = (TextView) pricaItemView.findViewById(R.id.item_price);
                        TextView itemOriginPrice = (TextView) pricaItemView.findViewById(R.id.item_price_origin);
                        expressItemName.setText(mPrice.name);
                        itemPrice.setText(AppUtils.getString(R.string.money_rmb) + mPrice.price);

                        if (!TextViewUtils.isBlankText(mPrice.oldPrice)) {
                            itemOriginPrice.setVisibility(View.VISIBLE);
                            TextViewUtils.setStrikeThrough(itemOriginPrice);
                            itemOriginPrice.setText(AppUtils.getString(R.string.money_rmb) + mPrice.oldPrice);
                        } else {
                            itemOriginPrice.setVisibility(View.GONE);
                        }
                        vgExpressItem.addView(pricaItemView);
                    }
                }

                vgExpressContent.addView(itemView);

            }
        }
    }


    /**
     * Fills one product row. The attribute string goes into the color field and the size field is
     * hidden. The original price shows, struck through, unless TextViewUtils.isZeroValue reports
     * it as zero.
     */
    private void showProductContent(View convertView, final ProductEntity cartProduct) {
        ImageView imgProduct = (ImageView) convertView.findViewById(R.id.img_product);
        TextView productName = (TextView) convertView.findViewById(R.id.product_name);
        TextView productColor = (TextView) convertView.findViewById(R.id.product_color);
        TextView productSize = (TextView) convertView.findViewById(R.id.product_size);
        TextView productNum = (TextView) convertView.findViewById(R.id.tv_item_product_num);
        TextView productPrice = (TextView) convertView.findViewById(R.id.product_price);
        TextView productPriceOrigin = (TextView) convertView.findViewById(R.id.product_price_origin);

        productName.setText(cartProduct.getProductName());
        productColor.setText(cartProduct.getAttrStr());
        productSize.setVisibility(View.GONE);
        productNum.setText("x" + cartProduct.getProductNum());
        productPrice.setText("¥ " + cartProduct.getRmb());

        String productOriginalRmb = cartProduct.getProductOriginalRmb();
        if (TextViewUtils.isZeroValue(productOriginalRmb)) {
            productPriceOrigin.setText("");
            productPriceOrigin.setVisibility(View.GONE);
        } else {
            productPriceOrigin.setText("¥ " + productOriginalRmb);
            productPriceOrigin.setVisibility(View.VISIBLE);
            TextViewUtils.setStrikeThrough(productPriceOrigin);
        }
        ImageDisplayUtils.displayRandomColorFaded(cartProduct.getProductPic(), imgProduct);
    }

    /**
     * Click handler for one express option; it knows the option it stands for, and the container
     * and total view to redraw after a selection.
     */
    class ExpressClickListener implements View.OnClickListener {
        private ExpressTypeBean expressType;
        private ViewGroup group;
        private TextView totalView;


        public ExpressClickListener(ExpressTypeBean expressType, SparseArray<ImageView> array) {
            this.expressType = expressType;
        }

        public ExpressClickListener(ExpressTypeBean expressType, ViewGroup group, TextView totalView) {
            this.expressType = expressType;
            this.group = group;
            this.totalView = totalView;
        }

        @Override
        public void onClick(View v) {
            // Reacts only to vg_express_root, the view this listener is attached to in
            // showExpressContent.
            switch (v.getId()) {
                case R.id.vg_express_root:

                    if (mSubmitActionType == 1 || mSubmitActionType == 2) {
                        ToastUtils.showToast(AppUtils.getString(R.string.toast_can_not_change_express));
                        return;
                    } else {
                        // Part 0 of the tag is the "item" prefix; parts 1 and 2 are the cart
                        // position and option index written in showExpressContent.
                        String tag = (String) v.getTag();
                        int index_cart = Integer.parseInt(tag.split("#")[1]);//cartpositon
                        int index_childItem = Integer.parseInt(tag.split("#")[2]);//childItemPositon

                        // Keyed by cart position, so this replaces any earlier choice for the same
                        // cart; it is stored before the callback so the receiver sees the new
                        // choice.
                        selectExpressList.put(index_cart, expressType);//存储当前选取的快递类型

                        if (settleSelectExpressView != null) {
                            settleSelectExpressView.OnSelectExpressType(selectExpressList);
                        }

                        // Rewrites the flags so only the tapped index is default, e.g. tapping
                        // index 1 of three options gives false, true, false. showExpressContent
                        // reads these flags, so a later getView rebind shows the same choice.
                        SettleAccount.ResultEntity.CartEntity mCart = listData.get(index_cart);
                        List<ExpressTypeBean> expresses = mCart.expressList;
                        for (int i = 0; i < expresses.size(); i++) {
                            ExpressTypeBean mExpress = expresses.get(i);
                            if (i == index_childItem) {//选中第i个item
                                mExpress.isDefault = true;
                            } else {
                                mExpress.isDefault = false;
                            }
                        }
                        // Redraws just this cart's options and total; other rows are left as they
                        // are.
                        showExpressContent(group, totalView, mCart, index_cart);
                    }
                    
                    break;
            }
        }
    }

    /**
     * Fills one gift row. The name is set only when not blank, and the weight is shown with a "g"
     * suffix. The select-gift button and chosen-gift label appear only when productGiftList is
     * non-empty, and the button text follows hasChooseGift.
     */
    private void showGiftContent(View convertView, final ProductEntity cartProduct) {
        TextView productName = (TextView) convertView.findViewById(R.id.product_name);
        TextView productWeight = (TextView) convertView.findViewById(R.id.tv_product_weight);
        TextView productPrice = (TextView) convertView.findViewById(R.id.product_price);
        TextView productPriceOrigin = (TextView) convertView.findViewById(R.id.product_price_origin);
        ImageView imgProduct = (ImageView) convertView.findViewById(R.id.img_product);
        TextView selectGift = (TextView) convertView.findViewById(R.id.tv_select_gift);
        TextView tvGiftAttr = (TextView) convertView.findViewById(R.id.tv_gift_attr);
        productPrice.setText("¥ " + cartProduct.getRmb());
        String productOriginalRmb = cartProduct.getProductOriginalRmb();
        if (TextViewUtils.isZeroValue(productOriginalRmb)) {
            productPriceOrigin.setText("");
            productPriceOrigin.setVisibility(View.GONE);
        } else {
            productPriceOrigin.setText("¥ " + productOriginalRmb);
            productPriceOrigin.setVisibility(View.VISIBLE);
            TextViewUtils.setStrikeThrough(productPriceOrigin);
        }
        if (!TextViewUtils.isBlankText(cartProduct.getProductName())) {//商品name
            productName.setText(cartProduct.getProductName());
        }

        productWeight.setText(AppUtils.getString(R.string.tag_product_weight) + cartProduct.getProductWeight()+"g");
        ImageDisplayUtils.displayRandomColorFaded(cartProduct.getProductPic(), imgProduct);
        if (cartProduct.productGiftList != null && cartProduct.productGiftList.size() > 0) {
            selectGift.setVisibility(View.VISIBLE);
            if(!TextViewUtils.isBlankText(cartProduct.chooseGiftName)){
                tvGiftAttr.setVisibility(View.VISIBLE);
                tvGiftAttr.setText("已选："+cartProduct.chooseGiftName);
            }else{
                tvGiftAttr.setVisibility(View.GONE);
            }
            if (cartProduct.hasChooseGift) {//是否已选择赠品
                selectGift.setText("已选择");
            } else {
                selectGift.setText("选择赠品");
            }
            selectGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same lock as for express changes: action types 1 and 2 block opening the
                    // gift picker.
                    if (mSubmitActionType == 1 || mSubmitActionType == 2) {
                        ToastUtils.showToast(AppUtils.getString(R.string.toast_can_not_change_coupon));
                        return;
                    } else {
                        // Opens the picker with this product's gift list and id; what happens
                        // after a gift is chosen is handled outside this adapter.
                        new SelectGiftPopupDialog(context, cartProduct.productGiftList, cartProduct.getProductId()).show();
                    }

                }
            });
        } else {//没有赠品
            selectGift.setVisibility(View.GONE);
            tvGiftAttr.setVisibility(View.GONE);
        }
    }
}
