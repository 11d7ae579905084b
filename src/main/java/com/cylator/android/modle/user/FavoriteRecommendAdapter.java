/*
 * Binds favorited recommendation entries to a list. setData appends to mAllEntities, and getCount,
 * getItem and getView read it. Each row is only an image, which the presenter loads. A long press
 * on the image opens a confirm dialog. On confirm, when the entry has a non-empty aaid, the
 * presenter unfavorites it, the entity leaves the list, the view refreshes and the optional
 * OnUpdateAdapter is told. A tap on the image opens the special detail page for that aaid.
 */
package com.cylator.android.modle.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.OnUpdateAdapter;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.ui.activity.SpecialDetailActivity;
import com.cylator.android.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRecommendAdapter extends BaseAdapter {

    /**
     * Shared by every adapter method. It is empty until setData is called and shrinks when an
     * unfavorite is confirmed.
     */
    private List<FavoriteRecommendEntity.ResultEntity.ListEntity> mAllEntities = new ArrayList<FavoriteRecommendEntity.ResultEntity.ListEntity>();
    private Context mContext;
    private FavoritePresenter mFavoritePresenter;
    /**
     * Optional callback, null-checked before use.
     */
    private OnUpdateAdapter onUpdateAdapter;

    public FavoriteRecommendAdapter(Context mContext, FavoritePresenter mFavoritePresenter, OnUpdateAdapter onUpdateAdapter) {
        this.mContext = mContext;
        this.mFavoritePresenter = mFavoritePresenter;
        this.onUpdateAdapter = onUpdateAdapter;
    }

    /**
     * Appends rows, so two calls with 5 entries each leave 10 rows.
     */
    public void setData(List<FavoriteRecommendEntity.ResultEntity.ListEntity> mEntities) {
        mAllEntities.addAll(mEntities);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAllEntities.size();
    }

    @Override
    public FavoriteRecommendEntity.ResultEntity.ListEntity getItem(int position) {
        return mAllEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created and tagged only when a fresh row is inflated. Recycled rows reuse
        // it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_favorite_recommend, null);
            holder = new ViewHolder();
            holder.tv_top_line = (TextView) convertView.findViewById(R.id.tv_top_line);
            holder.img_product = (ImageView) convertView.findViewById(R.id.img_product);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first row shows the top line. Every other position hides it, which also resets
        // recycled rows.
        if (position == 0) {
            holder.tv_top_line.setVisibility(View.VISIBLE);
        } else {
            holder.tv_top_line.setVisibility(View.GONE);
        }

        mFavoritePresenter.loadImage(holder.img_product, getItem(position).getPic());

        // Both listeners sit on the image view, because the row has no other interactive view in
        // the holder.
        holder.img_product.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogUtil.showCustomDialog(mContext, AppUtils.getString(R.string.dialog_unfollow_recommend), AppUtils.getString(R.string.dialog_confirm), AppUtils.getString(R.string.dialog_cancel), new DialogUtil.ActionCustomCallback() {
                    @Override
                    public void clickPositiveButton() {
                        // A null or empty aaid skips the unfavorite, the removal and the callback,
                        // and the dialog simply closes. The aaid is passed as an int with the
                        // literal 3 and an empty string.
                        if (!TextUtils.isEmpty(getItem(position).getAaid())) {
                            mFavoritePresenter.unfavorite(Integer.parseInt(getItem(position).getAaid()), 3, "");
                            // Removes by object, using the entity found at the captured position.
                            mAllEntities.remove(getItem(position));
                            notifyDataSetChanged();
                            if (onUpdateAdapter != null) {
                                onUpdateAdapter.update();
                            }
                        }
                    }

                    @Override
                    public void clickCancelButton() {
                    }
                });
                // Returning true consumes the long press, so the click handler does not also
                // open the detail page.
                return true;
            }
        });
        holder.img_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpecialDetailActivity.launch(mContext, getItem(position).getAaid());
            }
        });
        return convertView;
    }

    /**
     * Holds the two views looked up once per inflated row.
     */
    private static class ViewHolder {
        public TextView tv_top_line;
        public ImageView img_product;
    }

}
