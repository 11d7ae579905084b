/*
 * Binds the user's favorite products to a list: setData appends entities to mAllEntities, and
 * getCount, getItem and getView read that same list. Each row shows a name and an image, and the
 * presenter loads the image. A long press opens a confirm dialog. On confirm, the presenter is
 * asked to unfavorite the product, the entity is removed from the shared list, the view is
 * refreshed and the optional OnUpdateAdapter callback fires. A tap opens the product detail page
 * when the pid is not blank.
 */
package com.cylator.android.modle.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.OnUpdateAdapter;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteProductAdapter extends BaseAdapter {

    /**
     * The one list behind every adapter method. It starts empty, so getCount returns 0 until
     * setData runs, and the confirm handler in getView removes entries from it.
     */
    private List<FavoriteProductEntity.ResultEntity.ListEntity> mAllEntities = new ArrayList<FavoriteProductEntity.ResultEntity.ListEntity>();
    private Context mContext;
    private FavoritePresenter mFavoritePresenter;
    /**
     * May be null. The confirm handler checks it before calling update.
     */
    private OnUpdateAdapter onUpdateAdapter;

    public FavoriteProductAdapter(Context mContext, FavoritePresenter mFavoritePresenter, OnUpdateAdapter onUpdateAdapter) {
        this.mContext = mContext;
        this.mFavoritePresenter = mFavoritePresenter;
        this.onUpdateAdapter = onUpdateAdapter;
    }

    /**
     * Appends and does not replace, so successive calls add up. For example, a 10-item list
     * followed by another 10-item list gives getCount 20.
     */
    public void setData(List<FavoriteProductEntity.ResultEntity.ListEntity> mEntities) {
        mAllEntities.addAll(mEntities);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAllEntities.size();
    }

    @Override
    public FavoriteProductEntity.ResultEntity.ListEntity getItem(int position) {
        return mAllEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row position. It shifts when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_favorite_product, null);
            holder = new ViewHolder();
            holder.tv_top_line = (TextView) convertView.findViewById(R.id.tv_top_line);
            holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            holder.img_product = (ImageView) convertView.findViewById(R.id.img_product);
            holder.linear_content = (LinearLayout) convertView.findViewById(R.id.linear_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only positions 0 and 1 show the top line. The else branch matters because a recycled row
        // keeps the visibility set by its earlier bind.
        if (position == 0 || position == 1) {
            holder.tv_top_line.setVisibility(View.VISIBLE);
        } else {
            holder.tv_top_line.setVisibility(View.GONE);
        }
        holder.product_name.setText(getItem(position).getName());
        mFavoritePresenter.loadImage(holder.img_product, getItem(position).getPic());

        // Listeners are set again on every bind, so a recycled row's handlers use the position of
        // the row it now shows.
        holder.linear_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogUtil.showCustomDialog(mContext, AppUtils.getString(R.string.dialog_unfavorite_product), AppUtils.getString(R.string.dialog_confirm), AppUtils.getString(R.string.dialog_cancel), new DialogUtil.ActionCustomCallback() {
                    @Override
                    public void clickPositiveButton() {
                        try {
                            // The pid is parsed as an int. A non-numeric or null pid throws before
                            // the removal below, so the row stays and nothing is refreshed. The
                            // literal 1 and the empty string are passed as they stand.
                            mFavoritePresenter.unfavorite(Integer.parseInt(getItem(position).getPid()), 1, "");
                            // Removal is by the entity object, looked up again from the captured
                            // position.
                            mAllEntities.remove(getItem(position));
                            notifyDataSetChanged();
                            // Runs after the list has changed, so the callback sees the new count.
                            if (onUpdateAdapter != null) {
                                onUpdateAdapter.update();
                            }
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void clickCancelButton() {
                    }
                });
                // Returning true consumes the long press, so the click listener below does not
                // also fire.
                return true;
            }
        });

        holder.linear_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or blank pid ignores the tap and opens no detail page.
                if (!TextViewUtils.isBlankText(getItem(position).getPid())) {
                    ProductDetailActivity.launch(mContext, getItem(position).getPid());
                }

            }
        });
        return convertView;
    }

    /**
     * Caches the four child views of one inflated row. It is stored in the row's tag.
     */
    private static class ViewHolder {
        public TextView tv_top_line;
        public TextView product_name;
        public ImageView img_product;
        public LinearLayout linear_content;
    }

}
