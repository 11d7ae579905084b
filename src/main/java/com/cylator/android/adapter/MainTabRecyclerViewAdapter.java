/*
 * Drives the home-tab hot-product gallery. setData keeps the whole daily result and takes its
 * list.activityData as the product list. getItemCount and getItemViewType add three extra rows
 * after the products: a "more" tile, a text footer and an empty footer. onCreateViewHolder
 * inflates a layout for each type, and the holder looks up only the views that type uses.
 * onBindViewHolder fills product rows and sets click handlers on product and "more" rows. A
 * product click opens the product detail; a "more" click follows the daily jump. Both handlers
 * record the position, log an event and call the optional listener.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.bean.HomeDailyProductItemResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;

import java.util.List;

public class MainTabRecyclerViewAdapter extends RecyclerView.Adapter<MainTabRecyclerViewAdapter.RecvclerViewHolder> {
    /**
     * Each view type value is returned by getItemViewType and stored in the holder, which uses it
     * to decide which child views to look up.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOTER_TEXT = 1;
    private static final int TYPE_FOOTER_EMPTY = 2;
    private static final int TYPE_MORE =  3;
    /**
     * Both click handlers write the clicked position here, and setLayoutPosition sets it from
     * outside.
     */
    private int layoutPosition = 0;//选中条目坐标
    /**
     * Stays null until setData receives a result with a non-null list.activityData; product rows
     * read it by adapter position.
     */
    private List<ProductResult> data;

    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * The whole result passed to setData is kept so the "more" tile can follow its jump.
     */
    private HomeDailyProductItemResult dailyData;
    private RecvclerViewHolder recvclerViewHolder;


    public MainTabRecyclerViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * dailyData is always replaced, but the product list is replaced and a refresh requested only
     * when list.activityData is non-null. A result without it leaves the previous products on
     * screen. The argument itself must be non-null, because its list field is read straight away.
     */
    public void setData (HomeDailyProductItemResult homeDailyProductItemResult) {
        this.dailyData = homeDailyProductItemResult;
        if (homeDailyProductItemResult.list != null && homeDailyProductItemResult.list.activityData != null){
            data = homeDailyProductItemResult.list.activityData;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecvclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This inflation is the fallback for a view type that matches none of the four constants;
        // each branch below replaces it.
        View view = mInflater.inflate(R.layout.item_hot_product_gallery, parent, false);
        if (viewType == TYPE_FOOTER_TEXT) {
            view = mInflater.inflate(R.layout.layout_maintab_recyclerview_footer_text, parent, false);
        } else if (viewType == TYPE_FOOTER_EMPTY) {
            view = mInflater.inflate(R.layout.layout_maintab_recyclerview_footer_empty, parent, false);
        } else if(viewType == TYPE_NORMAL){
            view = mInflater.inflate(R.layout.item_hot_product_gallery, parent, false);
        }else if(viewType == TYPE_MORE){
            view = mInflater.inflate(R.layout.item_hot_product_gallery_more, parent, false);
        }
        // The view type is passed in so binding can branch on the holder's type without
        // recomputing it.
        recvclerViewHolder = new RecvclerViewHolder(view,viewType);
        return recvclerViewHolder;
    }
    /**
     * 绑定数据
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final RecvclerViewHolder holder, final int position) {

        // Product rows are bound only when data exists and the position falls inside it. Footer
        // and empty rows get no binding at all.
        if (data != null && (position < data.size()) && (holder.viewType == TYPE_NORMAL)){
            final ProductResult result = data.get(position);
            // The left divider line is shown only for the first product.
            if (position == 0){
                holder.tv_line_left.setVisibility(View.VISIBLE);
            }else {
                holder.tv_line_left.setVisibility(View.GONE);
            }
            ImageDisplayUtils.displayImageWithProgressAndEmpty(data.get(position).pic, holder.iv_hot_product_pic, holder.pb_img);
            holder.iv_product_tag.setVisibility(View.VISIBLE);
            // The badge drawable is looked up by name from the 1-based rank. Position 0 gives
            // "icon_top_1" and position 2 gives "icon_top_3". When no drawable has that name,
            // resId is not positive and the badge is hidden, so only ranks that have a drawable
            // show one.
            int resId = TextViewUtils.getResourceId(mContext, "icon_top_" + (position + 1), "drawable");
            if (resId > 0) {
                holder.iv_product_tag.setImageResource(resId);
            } else {
                holder.iv_product_tag.setVisibility(View.GONE);
            }
            // A blank intro or price leaves the text view untouched, so it keeps whatever text it
            // last held.
            if (!TextViewUtils.isBlankText(result.shortIntro)) {
                holder.tv_product_intro.setText(result.shortIntro);
            }
            if (!TextViewUtils.isBlankText(result.rmb_price)) {
                // The price is shown as "¥" followed by the integer from parseIntOrDefault; "199"
                // is shown as "¥199".
                holder.product_price.setText("¥"+ TextViewUtils.parseIntOrDefault(result.rmb_price));
                if (!TextViewUtils.isBlankText(result.original_rmb_price)) {
                    // The original price is set only when both the current and the original price
                    // are non-blank. Both are passed as integer strings.
                    PriceTextHelper.setOriginalPrice(holder.product_originalPrice,String.valueOf(TextViewUtils.parseIntOrDefault(result.rmb_price)),String.valueOf(TextViewUtils.parseIntOrDefault(result.original_rmb_price)));
                }
            }
            // The listener is replaced on every bind and captures the position and holder of this
            // bind.
            holder.rela_product_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutPosition = position;
                    // The detail screen opens only for a pid that is non-blank and parses to a
                    // positive number; a pid of "0" opens nothing. Event tracking and the listener
                    // callback still run either way.
                    if (data.get(position).pid!=null && !TextViewUtils.isBlankText(data.get(position).pid) && TextViewUtils.parseIntSafe(data.get(position).pid) > 0) {
                        ProductDetailActivity.launch(mContext,data.get(position).pid,data.get(position).attrId);
                    }
                    EventTracker.getInstance().trackEvent(mContext,"click_home_hot_product");
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(holder.itemView, position);
                    }
                }
            });
        } else if (holder.viewType == TYPE_MORE) {
            // The "more" tile does no product lookup; it forwards the daily result's jump to
            // MainTabPresenter.handleBannerType when one exists.
            holder.rela_product_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutPosition = position;
                    if (dailyData != null && dailyData.jump != null) {
                        MainTabPresenter.handleBannerType(mContext, dailyData.jump);
                    }
                    EventTracker.getInstance().trackEvent(mContext,"click_home_hot_product");
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        // With no data there are still three rows: positions 0, 1 and 2 become the "more" tile,
        // the text footer and the empty footer.
        if (data == null) {
            return 3;
        }
        // For example, 5 products give 8 items.
        return (data.size()+3);
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 products, position 5 is the "more" tile, 6 the text footer, 7 the empty footer,
        // and 0 to 4 are products.
        int dataSize = data == null ? 0 : data.size();
        if (position == dataSize) {
            return TYPE_MORE;
        } else if (position == dataSize+1) {
            return TYPE_FOOTER_TEXT;
        } else if (position == dataSize+2) {
            return TYPE_FOOTER_EMPTY;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * @describe   创建RecyclerView的构造类
     */
    public class RecvclerViewHolder extends RecyclerView.ViewHolder {
        public int viewType;
        public RelativeLayout rela_product_root;
        public ImageView iv_hot_product_pic;
        public ImageView iv_product_tag;
        public TextView product_price;
        public TextView product_originalPrice;
        public TextView tv_product_intro;
        public TextView tv_line_left;
        public ProgressBar pb_img;

        public RecvclerViewHolder(View itemView,int viewType) {
            super(itemView);
            this.viewType = viewType;
            // Footer holders look up nothing, so all their view fields stay null. "More" holders
            // only look up the root. Binding touches the other fields only for normal rows.
            if (viewType == TYPE_FOOTER_TEXT || viewType == TYPE_FOOTER_EMPTY) {
            } else if (viewType == TYPE_MORE) {
                rela_product_root = (RelativeLayout) itemView.findViewById(R.id.rela_product_root);
            } else if(viewType == TYPE_NORMAL){
                rela_product_root = (RelativeLayout) itemView.findViewById(R.id.rela_product_root);
                iv_hot_product_pic =(ImageView)itemView.findViewById(R.id.iv_hot_product_pic);
                iv_product_tag =(ImageView)itemView.findViewById(R.id.iv_product_tag);
                product_price = (TextView) itemView.findViewById(R.id.product_price);
                product_originalPrice = (TextView) itemView.findViewById(R.id.product_originalPrice);
                tv_product_intro =(TextView)itemView.findViewById(R.id.tv_product_intro);
                tv_line_left = (TextView) itemView.findViewById(R.id.tv_line_left);
                pb_img = (ProgressBar) itemView.findViewById(R.id.pb_img);
            }
        }
    }

    /**
     * Called after the click handling, with the row's itemView and the position captured at bind
     * time.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    /**
     * Sets the position and refreshes every row.
     */
    public void setLayoutPosition(int position){
        this.layoutPosition = position;
        notifyDataSetChanged();
    }

}
