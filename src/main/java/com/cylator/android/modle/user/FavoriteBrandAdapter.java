/*
 * Lists the brands a user follows, each row showing the Chinese and English names and a
 * first-letter badge. setData appends rows and never clears them. A tap opens the product list
 * filtered by that brand's bid. A long press asks for confirmation, then unfollows through
 * FavoritePresenter, removes the row locally, refreshes and calls the OnUpdateAdapter listener.
 */
package com.cylator.android.modle.user;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.OnUpdateAdapter;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.presenter.FavoritePresenter;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoriteBrandAdapter extends BaseAdapter {
    /**
     * Grows only by appending in setData and shrinks only by the unfollow action.
     */
    private List<FavoriteBrandEntity.ResultEntity.ListEntity> mAllEntities = new ArrayList<>();
    private Context mContext;
    private FavoritePresenter mFavoritePresenter;
    private OnUpdateAdapter onUpdateAdapter;
    /**
     * Ten badge backgrounds, one of which is chosen at random for each bind.
     */
    private ArrayList<Integer> bgs = new ArrayList<>();

    public FavoriteBrandAdapter(Context context, FavoritePresenter presenter, OnUpdateAdapter onUpdateAdapter) {
        mContext = context;
        mFavoritePresenter=presenter;
        this.onUpdateAdapter=onUpdateAdapter;
        bgs.add(R.drawable.bg_first_1);
        bgs.add(R.drawable.bg_first_2);
        bgs.add(R.drawable.bg_first_3);
        bgs.add(R.drawable.bg_first_4);
        bgs.add(R.drawable.bg_first_5);
        bgs.add(R.drawable.bg_first_6);
        bgs.add(R.drawable.bg_first_7);
        bgs.add(R.drawable.bg_first_8);
        bgs.add(R.drawable.bg_first_9);
        bgs.add(R.drawable.bg_first_10);
    }

    /**
     * Appends without clearing, so calling it twice shows both lists; a null list throws.
     */
    public void setData(List<FavoriteBrandEntity.ResultEntity.ListEntity> listEntities) {
        mAllEntities.addAll(listEntities);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAllEntities.size();
    }

    @Override
    public FavoriteBrandEntity.ResultEntity.ListEntity getItem(int position) {
        return mAllEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row's views are cached in a ViewHolder kept as the view tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_favorite_brand, null);
            holder = new ViewHolder();
            holder.tv_top_line = (TextView) convertView.findViewById(R.id.tv_top_line);
            holder.tv_en_first = (TextView) convertView.findViewById(R.id.tv_en_first);
            holder.product_cn_name = (TextView) convertView.findViewById(R.id.product_cn_name);
            holder.product_en_name = (TextView) convertView.findViewById(R.id.product_en_name);
            holder.linear_content = (LinearLayout) convertView.findViewById(R.id.linear_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only positions 0 and 1 show the top line; all other rows hide it.
        if (position == 0 || position == 1) {
            holder.tv_top_line.setVisibility(View.VISIBLE);
        } else {
            holder.tv_top_line.setVisibility(View.GONE);
        }
        holder.product_cn_name.setText(getItem(position).getChineseName());
        holder.tv_en_first.setText(getItem(position).getFirstName());
        // Math.random() is in [0, 1), so num is 0 to 9, matching the ten entries; e.g. 0.37 gives
        // 3, which is bg_first_4. The badge color can change each time the row is rebound.
        int num = (int) (Math.random() * 10);
        // setBackground needs API 16, hence the TargetApi annotation.
        holder.tv_en_first.setBackground(mContext.getResources().getDrawable(bgs.get(num)));
        holder.product_en_name.setText(getItem(position).getName());
        // A long press asks for confirmation; returning true consumes the event, so no click
        // follows.
        holder.linear_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogUtil.showCustomDialog(mContext, AppUtils.getString(R.string.dialog_unfollow_brand), AppUtils.getString(R.string.dialog_confirm),
                        AppUtils.getString(R.string.dialog_cancel), new DialogUtil.ActionCustomCallback() {
                            @Override
                            public void clickPositiveButton() {
                                // pid is parsed from a string and throws if it is not numeric;
                                // type 2 and an empty attrId are passed.
                                mFavoritePresenter.unfavorite(Integer.parseInt(getItem(position).getPid()),2,"");
                                // The row is removed at once without waiting for a server reply;
                                // remove(Object) drops the first equal entry.
                                mAllEntities.remove(getItem(position));
                                notifyDataSetChanged();
                                // The outer listener is told only when one was given.
                                if(onUpdateAdapter!=null)
                                    onUpdateAdapter.update();
                            }

                            @Override
                            public void clickCancelButton() {

                            }
                        });
                return true;
            }
        });
        holder.linear_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the product list with a search filtered to this brand's id, parsed from
                // its string bid.
                ArrayList<Integer> idList = new ArrayList<>();
                SearchRequest searchRequest = new SearchRequest();
                idList.add(Integer.parseInt(getItem(position).getBid()));
                searchRequest.setBrandIdList(idList);
                ProductListActivity.launch(mContext, searchRequest);
            }
        });
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ViewHolder {
        public TextView tv_en_first, product_cn_name, product_en_name, tv_top_line;
        public LinearLayout linear_content;
    }

}
