/*
 * Binds a list of BingoBrandHeaderItemResult to item_bingo_all_brand_title cells. Each cell loads
 * its banner, shows the positionName text only when the checks below allow it, draws line_right on
 * the last cell only, and shows iv_select on the cell at lastPosition. setData and setLastPosition
 * each store their value and call notifyDataSetChanged, so every visible cell is rebound. Taps on
 * sq_pic go to the registered OnItemClickLitener together with the bound position.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.e;
import com.cylator.android.bean.BingoBrandHeaderItemResult;
import com.cylator.android.bean.BingoBrandInfoData;
import com.cylator.android.utils.a;
import com.cylator.android.utils.ab;
import com.cylator.android.utils.q;
import com.cylator.android.widget.SquareLayout;

import java.util.List;

public class BingoFindBrandTitleRecyclerViewAdapter extends RecyclerView.Adapter<BingoFindBrandTitleRecyclerViewAdapter.RecvclerViewHolder> {
    private Context mContext;
    private List<BingoBrandHeaderItemResult> data;

    private OnItemClickLitener mOnItemClickLitener;
    private LayoutInflater mInflater;

    private BingoBrandInfoData bingoBrandInfoData;
    private RecvclerViewHolder recvclerViewHolder;

    /**
     * Index of the cell that shows iv_select. It starts at 0, so the first item is marked before
     * any setLastPosition call.
     */
    private int lastPosition = 0;

    public BingoFindBrandTitleRecyclerViewAdapter(Context context) {

        mContext = context;
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Stores the caller's list reference as given; a null list makes getItemCount return 0.
     */
    public void setData(List<BingoBrandHeaderItemResult> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
        notifyDataSetChanged();
    }

    @Override
    public RecvclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_bingo_all_brand_title, parent, false);
        // Only the holder created most recently is kept in this field; every earlier holder is
        // replaced.
        recvclerViewHolder = new RecvclerViewHolder(view, viewType);
        return recvclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecvclerViewHolder holder, final int position) {
        BingoBrandHeaderItemResult bingoBrandHeaderItemResult = data.get(position);
        q.a(bingoBrandHeaderItemResult.banner, holder.iv_brand_pic, 5);
        // The name is shown only when ab.i is false for positionName and true for banner; every
        // other combination hides it.
        if (!ab.i(bingoBrandHeaderItemResult.positionName) && ab.i(bingoBrandHeaderItemResult.banner)) {
            holder.tv_brand_name.setVisibility(View.VISIBLE);
            holder.tv_brand_name.setText(bingoBrandHeaderItemResult.positionName);
        } else {
            holder.tv_brand_name.setVisibility(View.GONE);
        }

        // leng is the last index. With 4 items leng is 3, so only position 3 shows line_right.
        int leng = data.size() - 1;
        if (position == leng) {
            holder.line_right.setVisibility(View.VISIBLE);
        } else {
            holder.line_right.setVisibility(View.GONE);
        }
        holder.sq_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the "click_bingo_find_title" call to a.a().a and the callback need a
                // registered listener; with none set, a tap does nothing.
                if (mOnItemClickLitener != null) {
                    a.a().a(e.a(), "click_bingo_find_title");
                    mOnItemClickLitener.onItemClick(view, position);
                }
            }
        });


        // Exactly one cell is marked while lastPosition is inside the list; with an out-of-range
        // value, no cell is marked.
        if (position == lastPosition) {
            holder.iv_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached before setData is
        // called.
        return data != null ? data.size() : 0;
    }


    public class RecvclerViewHolder extends RecyclerView.ViewHolder {
        public int viewType;
        public View line_right;
        public SquareLayout sq_pic;
        public ImageView iv_brand_pic;
        public TextView tv_brand_name;
        public ImageView iv_select;

        public RecvclerViewHolder(View paramView, int type) {
            super(paramView);
            viewType = type;
            this.line_right = ((View) paramView.findViewById(R.id.line_right));
            this.sq_pic = ((SquareLayout) paramView.findViewById(R.id.sq_pic));
            this.iv_brand_pic = ((ImageView) paramView.findViewById(R.id.iv_brand_pic));
            // tv_brand_name is bound to the view with id tv_site_name.
            this.tv_brand_name = ((TextView) paramView.findViewById(R.id.tv_site_name));
            this.iv_select = ((ImageView) paramView.findViewById(R.id.iv_select));

        }
    }

    /**
     * ITEM点击接口
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }


    public List<BingoBrandHeaderItemResult> getData() {
        return data;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        mOnItemClickLitener = onItemClickLitener;
    }
}
