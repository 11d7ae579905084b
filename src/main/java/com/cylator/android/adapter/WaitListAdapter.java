/*
 * Shows wait-list products in a list and lets the user remove one. setData replaces the held
 * items, and getView fills each row through a ViewHolder kept in the row's tag, setting name,
 * image, attributes and a label that depends on isOutStock. A long press on the row's content asks
 * for confirmation and then sends RemoveFromWaitListRequest through ApiRequestManager; only when
 * it succeeds is the product dropped, the view refreshed and the optional OnUpdateAdapter told. A
 * short click opens the product detail screen.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.RemoveFromWaitListRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.modle.OnUpdateAdapter;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.ImageDisplayUtils;
import com.lid.lib.LabelImageView;

import java.util.ArrayList;
import java.util.List;

public class WaitListAdapter extends android.widget.BaseAdapter {
    /**
     * Owned by the adapter: setData copies the caller's items into it, so later changes to the
     * caller's list do not show here until setData runs again.
     */
    private List<ProductResult> productResults = new ArrayList<>();
    private Context mContext;
    /**
     * Optional; null until setOnUpdateAdapter is called, and checked before use.
     */
    private OnUpdateAdapter onUpdateAdapter;

    public WaitListAdapter(Context context) {
        super();
        mContext = context;
    }

    public void setData(List<ProductResult> productResults) {
        // Clearing first makes the call replace the contents rather than append; a null argument
        // would throw at addAll after the clear.
        this.productResults.clear();
        this.productResults.addAll(productResults);
        notifyDataSetChanged();
    }

    public void setOnUpdateAdapter(OnUpdateAdapter onUpdateAdapter) {
        this.onUpdateAdapter = onUpdateAdapter;
    }

    @Override
    public int getCount() {
        return productResults.size();
    }

    @Override
    public ProductResult getItem(int i) {
        return productResults.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift after a removal.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row finds its child views once and keeps them in a ViewHolder in its tag; a reused
        // row takes them back with getTag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_wait_product, null);
            holder = new ViewHolder();
            holder.topLine = (TextView) view.findViewById(R.id.tv_top_line);
            holder.productName = (TextView) view.findViewById(R.id.product_name);
            holder.image = (ImageView) view.findViewById(R.id.img_product);
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.linear_content);
            holder.attrText = (TextView) view.findViewById(R.id.tv_attr);
            holder.labelTag = (LabelImageView) view.findViewById(R.id.lb_tag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only positions 0 and 1 show the top line; both branches set visibility because a
        // recycled row may come from either case.
        if (position == 0 || position == 1) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }

        final ProductResult product = getItem(position);
        holder.productName.setText(product.title);
        ImageDisplayUtils.displayImage(product.pic, holder.image);
        holder.attrText.setText(product.attrStr);
        // Both branches set color and text, so a reused row never keeps the other state's label.
        if (product.isOutStock) {
            holder.labelTag.setLabelBackgroundColor(AppUtils.getColor(R.color.color_999));
            holder.labelTag.setLabelText(AppUtils.getString(R.string.tag_adding_list));
        } else {
            holder.labelTag.setLabelBackgroundColor(AppUtils.getColor(R.color.yellow));
            holder.labelTag.setLabelText(AppUtils.getString(R.string.tag_added_list));
        }

        // Listeners are set anew on each bind, so they hold the product of the current position.
        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DialogUtil.showCustomDialog(mContext, AppUtils.getString(R.string.dialog_cancel_add_msg_title),
                        AppUtils.getString(R.string.dialog_confirm),
                        AppUtils.getString(R.string.dialog_cancel),
                        new DialogUtil.ActionCustomCallback() {
                            @Override
                            public void clickPositiveButton() {
                                try {
                                    // The request is only queued here; the list changes later, in
                                    // onSuccess.
                                    ApiRequestManager.getInstance().add(new ApiRequest<Void>(this, new RemoveFromWaitListRequest(product.pid, product.attrId)) {
                                        @Override
                                        public void onSuccess(Void data) {
                                            super.onSuccess(data);
                                            // Removes the confirmed product, then
                                            // redraws and tells the optional listener that the
                                            // data changed.
                                            productResults.remove(product);
                                            notifyDataSetChanged();
                                            if (onUpdateAdapter != null) {
                                                onUpdateAdapter.update();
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
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void clickCancelButton() {

                            }
                        });
                // Returning true consumes the long press, so on release the click
                // listener below does not run.
                return true;
            }
        });
        // A short click opens the product detail screen for the row's pid.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductDetailActivity.launch(mContext, product.pid);
            }
        });
        return view;
    }

    /**
     * Holds child views found once at inflation so rebinding skips the lookups.
     */
    private static class ViewHolder {
        public TextView topLine;
        public TextView productName;
        public ImageView image;
        public LinearLayout contentLayout;
        public TextView attrText;
        public LabelImageView labelTag;
    }
}
