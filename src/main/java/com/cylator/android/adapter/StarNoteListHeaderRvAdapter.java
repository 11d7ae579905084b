/*
 * Shows NoteClassifyIdBean names as a row of tag chips in a RecyclerView, highlighting the chip at
 * lastPosition. Taps are passed to the item click listener with the bound position; the host then
 * picks the selection and calls setLastPosition, which redraws every chip.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.NoteClassifyIdBean;

public class StarNoteListHeaderRvAdapter extends BaseRecyclerAdapter<NoteClassifyIdBean> {
    /**
     * Index of the highlighted chip; it starts at 0, so the first tag is selected before any tap.
     */
    private int lastPosition = 0;

    public StarNoteListHeaderRvAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BaseRecyclerViewHolder.get(mContext, parent, R.layout.item_star_note_list_header, viewType);
    }

    @Override
    public void convert(final BaseRecyclerViewHolder holder, NoteClassifyIdBean item, final int position) {
        View line_left = holder.getView(R.id.line_left);
        View line_right = holder.getView(R.id.line_right);
        TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);

        // Only the first chip shows the left line.
        if (position == 0) {
            line_left.setVisibility(View.VISIBLE);
        } else {
            line_left.setVisibility(View.GONE);
        }

        // Both styles are set explicitly so a recycled chip loses an old highlight.
        if (position == lastPosition) {
            tv_tag.setBackgroundResource(R.drawable.bg_corner_60px_yellow_note);
            tv_tag.setTextColor(AppUtils.getColor(R.color.white));
        } else {
            tv_tag.setBackgroundResource(R.drawable.bg_corner_60px_fff_2px_y);
            tv_tag.setTextColor(AppUtils.getColor(R.color.yellow_note));
        }

        tv_tag.setText(item.name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is the one captured when this chip was bound.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
        // A full refresh restyles both the previously highlighted chip and the new one.
        notifyDataSetChanged();
    }

    public int getLastPosition() {
        return lastPosition;
    }

}
