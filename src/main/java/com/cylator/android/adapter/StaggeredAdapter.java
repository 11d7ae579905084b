/*
 * Backs a list-style view with a LinkedList of ProductResult, and each cell is bound by
 * ProductItemBinder. The add-to-cart icon sends a FastAddCartRequest, and the returned product
 * detail decides the next step. A sold-out or null result shows a toast. A product with attributes
 * goes to ColorCategoryPresenter for selection. A product without attributes opens a bottom
 * quick-buy dialog whose confirm button sends an AddItemRequest, and that request's onFinish
 * dismisses the dialog. The list changes only through clear, addItemLast and addItemTop, and each
 * of them notifies the view.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.AddItemRequest;
import com.cylator.android.api.FastAddCartRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.modle.AddToCarResult;
import com.cylator.android.modle.productdetail.ProductDetail;
import com.cylator.android.presenter.ColorCategoryPresenter;
import com.cylator.android.presenter.ProductItemBinder;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StaggeredAdapter extends android.widget.BaseAdapter {
    private Context mContext;
    /**
     * A LinkedList lets addItemTop insert at the head cheaply, while get(position) walks the list.
     */
    private LinkedList<ProductResult> mInfos;

    public StaggeredAdapter(Context context) {
        mContext = context;
        mInfos = new LinkedList<ProductResult>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductResult product = mInfos.get(position);

        // A new row is inflated only when no recycled view is supplied, and it is inflated without
        // a parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_flow_product, null);
        }
        // The listener is set again on every getView call, so a recycled row always captures the
        // product at its current position.
        ImageView iv_add_cart = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_add_cart);
        iv_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is tagged with the anonymous click listener, and it sends the pid
                // parsed by parseIntSafe together with the product's attrId.
                ApiRequestManager.getInstance().add(new ApiRequest(this,
                        new FastAddCartRequest(TextViewUtils.parseIntSafe(product.pid), product.attrId)) {
                    @Override
                    public void onSuccess(Object response) {
                        onProductDetailLoaded((ProductDetail.ResultEntity)response);
                    }

                    public void  onProductDetailLoaded(ProductDetail.ResultEntity response) {
                        super.onSuccess(response);
                        //判断是否下架
                        if (response == null|| response.isOutStock == 1) {
                            ToastUtils.showToast("该商品已经售罄");
                            return;
                        }
                        // For a product with attributes, the result is wrapped in a new
                        // ProductDetail and passed with an empty attribute list, and
                        // updateSelection is called with 11. Without attributes, the quick-buy
                        // dialog is used.
                        if (response.getAttr() != null && response.getAttr().size() > 0) {
                            ProductDetail productDetail = new ProductDetail();
                            productDetail.setResult(response);
                            ArrayList<String> attrs = new ArrayList<String>();
                            ColorCategoryPresenter presenter = new ColorCategoryPresenter(mContext,
                                    false, 0, TextViewUtils.parseIntSafe(response.pid), attrs, productDetail);
                            presenter.updateSelection(attrs, 11);
                        } else {
                            showOneKeyBuyDialog(response);
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        super.onFailure(error);
                        // The failure toast appears only when the error carries a non-empty
                        // message.
                        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                            ToastUtils.showToast(error.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        });
        // The shared binder fills the rest of the row after the cart listener is attached, using
        // the fixed arguments 0, 0 and 2.
        ProductItemBinder.bindProductItem(0, 0, mContext, convertView, product, 2);
        return convertView;
    }

    /**
     * Holds the dialog shown most recently, so that the add-to-cart request's onFinish can dismiss
     * it.
     */
    BottomDialog oneKeyBuyDialog;

    private void showOneKeyBuyDialog(final ProductDetail.ResultEntity productDetail) {
        View oneKeyBuyDialogView = View.inflate(mContext, R.layout.dialog_onekey_buy_bottom, null);
        ImageView imageProduct = (ImageView) oneKeyBuyDialogView.findViewById(R.id.img_product);
        ImageView ivMinus = (ImageView) oneKeyBuyDialogView.findViewById(R.id.minus);
        ImageView ivAdd = (ImageView) oneKeyBuyDialogView.findViewById(R.id.add);
        TextView tvName = (TextView) oneKeyBuyDialogView.findViewById(R.id.name_product);
        TextView priceProduct = (TextView) oneKeyBuyDialogView.findViewById(R.id.price_product);
        TextView productPriceTag = (TextView) oneKeyBuyDialogView.findViewById(R.id.product_price_tag);
        final TextView tvNum = (TextView) oneKeyBuyDialogView.findViewById(R.id.num);
        TextView tvConfirm = (TextView) oneKeyBuyDialogView.findViewById(R.id.tv_onekey_buy_confirm);

        ImageDisplayUtils.displayRandomColorFaded(productDetail.getPic(), imageProduct);
        tvName.setText(productDetail.getTitle());
        // The shown price starts as rmbPrice and is replaced by the coupon price unless that price
        // is null, "" or "false", in which case the price tag stays hidden. For example, rmb "99"
        // with coupon "79" shows "¥79" with the tag visible.
        priceProduct.setText("¥" + productDetail.getRmbPrice());
        String couponPrice = productDetail.getCouponRmbPrice();
        if (couponPrice == null || "".equals(couponPrice) || "false".equals(couponPrice)) {
            productPriceTag.setVisibility(View.GONE);
        } else {
            productPriceTag.setVisibility(View.VISIBLE);
            priceProduct.setText("¥" + couponPrice);
        }
        ivMinus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击一次减1
                if (Integer.parseInt(tvNum.getText().toString()) > 1) {
                    tvNum.setText("" + (Integer.parseInt(tvNum.getText().toString()) - 1));
                } else {
                    tvNum.setText("1");
                }
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击一次加1
                tvNum.setText("" + (Integer.parseInt(tvNum.getText().toString()) + 1));
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blank quantity text counts as 1; otherwise the trimmed text is parsed as the
                // quantity.
                int qty = TextUtils.isEmpty(tvNum.getText().toString().trim()) ? 1 : Integer.parseInt(tvNum.getText().toString().trim());
                addItemWithouAttr(productDetail.pid,qty);
            }
        });
        oneKeyBuyDialog = new BottomDialog(mContext, oneKeyBuyDialogView, 0);
        oneKeyBuyDialog.show();
    }
    /**
     * 加入购物车（无属性Id）
     */
    private void addItemWithouAttr(String pid, int qty) {
        final List<String> checkedProducts = new ArrayList<>();
        checkedProducts.add(pid);
        // The item is added by pid and quantity only, with an empty string as the third argument.
        ApiRequestManager.getInstance().add(new ApiRequest(this, new AddItemRequest(TextViewUtils.parseIntSafe(pid), qty, "")) {
            @Override
            public void onSuccess(Object response) {
                onAddToCartSuccess((AddToCarResult.ResultEntity) response);
            }
            public void onAddToCartSuccess(AddToCarResult.ResultEntity response) {
                super.onSuccess(response);
                // On a non-null result, a toast is shown and the stored cart count is updated from
                // the server's cart number.
                if (response != null) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_add_cart_success));
                    AppSettings.getInstance().updateShoppingCartNumber(response.getCartNumber(), true);
                }
            }
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if(!TextViewUtils.isBlankText(error.getMessage())){
                    ToastUtils.showToast(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the quick-buy dialog that was shown most recently.
                if (oneKeyBuyDialog != null) {
                    oneKeyBuyDialog.dismiss();
                }
            }
        });
    }
    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void clear() {
        mInfos.clear();
        notifyDataSetChanged();
    }

    /**
     * New items are appended in their given order after the existing ones.
     */
    public void addItemLast(List<ProductResult> datas) {
        mInfos.addAll(datas);
        notifyDataSetChanged();
    }

    public void addItemTop(List<ProductResult> datas) {
        // Each item is pushed to the head in turn, so the batch ends up reversed: adding [A, B] to
        // [X] gives [B, A, X].
        for (ProductResult info : datas) {
            mInfos.addFirst(info);
        }
        notifyDataSetChanged();
    }

}
