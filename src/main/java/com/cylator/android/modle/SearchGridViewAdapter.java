/*
 * Shows brand images in a grid for search suggestions. setAdapterData only stores the list
 * reference, so the caller must call notifyDataSetChanged afterwards. Each cell's image height is
 * derived from the display width, so four cells fit across.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cylator.android.R;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.ImageDisplayUtils;

import java.util.List;

/**
 * 搜索推荐品牌
 */
public class SearchGridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null until setAdapterData is called. getCount treats null as empty.
     */
    private List<BannerTypeResult> mBrandList;

    public SearchGridViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list itself and does not notify the view.
     */
    public void setAdapterData(List<BannerTypeResult> mBrandList){
        this.mBrandList = mBrandList;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0, so getView is not asked for rows.
        return mBrandList != null && mBrandList.size() > 0 ? mBrandList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mBrandList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_seach_gridview, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_search_brand = (ImageView) view.findViewById(R.id.iv_search_brand_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        BannerTypeResult bannerTypeResult = mBrandList.get(i);
        ViewGroup.LayoutParams layoutParams = viewHolder.iv_search_brand.getLayoutParams();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Computes the height as the display width, minus the pixel value AndroidUtils.dpToPx
        // returns for 60 dp, divided by four with truncation. For example, a 1080-pixel width with
        // a 180-pixel result gives (1080 - 180) / 4 = 225.
        int height = (wm.getDefaultDisplay().getWidth() - AndroidUtils.dpToPx(60.0F, mContext)) / 4;
        layoutParams.height = height;
        viewHolder.iv_search_brand.setLayoutParams(layoutParams);
        ImageDisplayUtils.displayHeadImage(bannerTypeResult.pic, viewHolder.iv_search_brand);
        return view;
    }

    static class ViewHolder {
        public ImageView iv_search_brand;
    }
}
