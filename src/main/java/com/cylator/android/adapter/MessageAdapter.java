/*
 * Fills list rows for user messages through AbstractBaseAdapter. Each getView reuses or inflates
 * item_message and reads the MessageResult at that position. It fills the title and time, the
 * content when present, and either a product block, a big picture or neither. A click follows the
 * message's jump. A long click asks for confirmation, sends a RemoveMessageRequest and, once the
 * server succeeds, drops the message from the list data and refreshes.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.MessageResult;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.api.RemoveMessageRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.ImageDisplayUtils;

public class MessageAdapter extends AbstractBaseAdapter {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every branch below sets visibility and listeners explicitly
        // instead of relying on the inflated defaults.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_message, null);
        }
        // The list data must hold MessageResult objects, or this cast fails.
        final MessageResult message = (MessageResult)getItem(position);

        TextView tvTitle;
        TextView tvTime;
        ImageView ivBigPic;
        ImageView ivPic;
        ViewGroup vgProduct;
        TextView tvProductName;
        TextView tvProductSize;
        TextView tvContent;

        tvTitle = CachedViewFinder.findViewCached(convertView, R.id.tv_title);
        tvTitle.setText(message.title);

        tvTime = CachedViewFinder.findViewCached(convertView, R.id.tv_time);
        tvTime.setText(message.sendTime);

        ivBigPic = CachedViewFinder.findViewCached(convertView, R.id.iv_big_pic);

        tvContent = CachedViewFinder.findViewCached(convertView, R.id.tv_content);
        // TextUtils.isEmpty treats null and "" alike, so the content line is hidden in both cases.
        if (!TextUtils.isEmpty(message.content)){
            tvContent.setText(message.content);
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        ivPic = CachedViewFinder.findViewCached(convertView, R.id.iv_pic);
        vgProduct = CachedViewFinder.findViewCached(convertView, R.id.vg_product);
        tvProductName = CachedViewFinder.findViewCached(convertView, R.id.tv_product_name);
        tvProductSize = CachedViewFinder.findViewCached(convertView, R.id.tv_product_size);

        // The product block takes precedence over the big picture; a message with both shows only
        // the product. Each branch sets both views' visibility because the row may have shown the
        // other kind before.
        if (message.productInfo!=null){
            vgProduct.setVisibility(View.VISIBLE);
            tvProductName.setText(message.productInfo.title);
            tvProductSize.setText(message.productInfo.attrStr);
            ImageDisplayUtils.displayImage(message.productInfo.pic, ivPic);

            ivBigPic.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(message.bigPic)){
            vgProduct.setVisibility(View.GONE);

            ivBigPic.setVisibility(View.VISIBLE);
            ImageDisplayUtils.displayImage(message.bigPic, ivBigPic);
        } else {
            vgProduct.setVisibility(View.GONE);
            ivBigPic.setVisibility(View.GONE);
        }

        // The click listener is cleared when there is no jump, so a recycled row cannot keep a
        // previous message's action.
        if (message.jump!=null){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainTabPresenter.handleBannerType(context, message.jump);
                }
            });
        } else {
            convertView.setOnClickListener(null);
        }


        // Returning true marks the long press as consumed, so Android fires no click after it.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogUtil.showCustomDialog(context, AppUtils.getString(R.string.dialog_delete_message),
                        AppUtils.getString(R.string.dialog_confirm), AppUtils.getString(R.string.dialog_cancel), new DialogUtil.ActionCustomCallback() {
                    @Override
                    public void clickPositiveButton() {
                        try {
                            // The message id is turned into a string by concatenation before it is
                            // sent.
                            ApiRequestManager.getInstance().addToQueue(new ApiRequest<Void>(this,
                                    new RemoveMessageRequest(message.id + "")) {
                                @Override
                                public void onSuccess(Void result) {
                                    super.onSuccess(result);
                                    // The item is removed only after the server call succeeds. It
                                    // is found through the message this row was bound with.
                                    getListData().remove(message);
                                    notifyDataSetChanged();
                                }

                                // Failure only runs the base handling, so the list keeps the
                                // message.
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

                    // Cancelling sends no request and leaves the list unchanged.
                    @Override
                    public void clickCancelButton() {

                    }
                });
                return true;
            }
        });

        return convertView;
    }

}
