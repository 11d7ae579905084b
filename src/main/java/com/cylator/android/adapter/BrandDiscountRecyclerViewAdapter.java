/*
 * RecyclerView adapter for a row of brand pictures in which the selected item has a red underline
 * and all others a white one. layoutPosition holds the selected index. A tap sets it, redraws
 * every item so both the old and new marks change, then tells the registered listener.
 * setLayoutPosition lets the caller change the selection the same way.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.PhotoResult;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.List;

public class BrandDiscountRecyclerViewAdapter extends RecyclerView.Adapter<BrandDiscountRecyclerViewAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<PhotoResult> data;
    private Context mContext;
    /**
     * Starts at 0, so the first item is marked until a tap or setLayoutPosition changes it; a
     * value outside the list marks nothing.
     */
    private int layoutPosition = 0;


    public BrandDiscountRecyclerViewAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<PhotoResult> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  itemView = mInflater.inflate(R.layout.item_brand_discount_title_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // data is read here only when getItemCount is above zero, which needs a non-null list.
        ImageDisplayUtils.displayImage(data.get(position).pic, holder.iv_brand_pic);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time. The full notifyDataSetChanged rebinds
                // the shown items, which also replaces these listeners with fresh positions.
                layoutPosition = position;
                notifyDataSetChanged();
                // The listener is optional; with none set, a tap only moves the selection.
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            }
        });
        if(position == layoutPosition){
            holder.tv_line.setBackgroundColor(AppUtils.getColor(R.color.red_cylator));
        } else {
            holder.tv_line.setBackgroundColor(AppUtils.getColor(R.color.white));
        }


    }

    @Override
    public int getItemCount() {
        return data!=null ? data.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_brand_pic;
        public TextView tv_line;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_brand_pic = (ImageView) itemView.findViewById(R.id.iv_brand_pic);
            tv_line = (TextView) itemView.findViewById(R.id.tv_line);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setLayoutPosition(int layoutPosition) {
        this.layoutPosition = layoutPosition;
        notifyDataSetChanged();
    }
}
