/*
 * Builds the site directory list. generateDataset turns groups into header rows and site rows and
 * records each header in a sections array. getView draws each site row with its rating, intro,
 * flag, logo, tags, coupons and a favorite toggle, under pinned group headers.
 * getPositionForSection and getTabPosition convert between group names, group indexes and list
 * positions, so a tab bar and the list can follow each other. Row taps open ProductListActivity
 * filtered by site id, favorite taps go through FavoriteSetPresenter and report success to
 * ISiteFragmentFavoriteView, and checkbox selection is reported through CallBackSelectItem.
 */
package com.cylator.android.modle;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.bean.CouponResult;
import com.cylator.android.bean.SiteListItemResult_v2;
import com.cylator.android.bean.SiteListSiteResult_v2;
import com.cylator.android.bean.SiteResult;
import com.cylator.android.bean.TagResult;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.presenter.FavoriteSetPresenter;
import com.cylator.android.ui.activity.BrandMoreActivity;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.ui.interfaces.ISiteFragmentFavoriteView;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.PinnedSectionListView;
import com.cylator.android.widget.SiteBrandCouponItemView;
import com.cylator.android.widget.SiteBrandTags;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌信息列表    头部悬浮切无缝
 */
public class PinnedSiteNewAdapter extends BaseAdapter implements View.OnClickListener, PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Rows in display order; each item's listPosition equals its index here.
     */
    ArrayList<SiteItem> arrayList = new ArrayList<>();
    /**
     * One header per group, indexed by sectionPosition; read by getPositionForSection.
     */
    private SiteItem[] sections;
    private Context mContext;
    private List<Integer> mBrandList;                   //选中的品牌
    /**
     * Called on each successful favorite or unfavorite so the host can refresh.
     */
    private ISiteFragmentFavoriteView iSiteFragmentFavoriteView;        //订阅成功后回调
    private boolean noCheckBoxMode;                     //不能多选模式，点击跳转到商品列表；其他走正常多选模式

    public PinnedSiteNewAdapter(Context context, ISiteFragmentFavoriteView iSiteFragmentFavoriteView, CallBackSelectItem callBackSelectItem) {
        mContext = context;
        this.iSiteFragmentFavoriteView = iSiteFragmentFavoriteView;
        mCallBackSelectItem = callBackSelectItem;
    }

    /**
     * Rebuilds arrayList and sections together. For example, group "A" with 2 sites and group "B"
     * with 3 sites give headers at positions 0 and 3 and sites at 1, 2, 4, 5 and 6, with sections
     * = [A header, B header]. Every site starts unchecked and carries the favorite, coupon and tag
     * data from the response.
     */
    public void generateDataset(SiteListSiteResult_v2 siteListResult) {

        arrayList.clear();
        List<SiteListItemResult_v2> siteList = siteListResult.siteList;
        int sectionsNumber = siteList.size();
        // Must run before onSectionAdded, which writes into the array sized here.
        prepareSections(sectionsNumber);

        int sectionPosition = 0, listPosition = 0;
        for (char c = 0; c < siteList.size(); c++) {
            SiteListItemResult_v2 siteListItemResult = siteList.get(c);

            // 1 = 分组头部
            SiteItem section = new SiteItem(1, siteListItemResult.name, "", -1, siteListItemResult.icon, false, false, "", "", "", null, null);
            // Headers carry the group name and icon, id -1, and empty site fields.
            section.sectionPosition = sectionPosition;
            section.listPosition = listPosition++;
            // Stores the header at its group index, so sections[i] is group i's header.
            onSectionAdded(section, sectionPosition);
            arrayList.add(section);

            List<SiteResult> siteList1 = siteListItemResult.list;
            for (int i = 0; i < siteList1.size(); i++) {
                SiteResult siteResult = siteList1.get(i);
                SiteItem item = new SiteItem(0, siteResult.chineseName, siteResult.intro, siteResult.id, siteResult.smallLogo,
                        siteResult.hasCoupon, siteResult.isFavorite, siteResult.flag, siteResult.typeName, siteResult.starGrade, siteResult.couponList, siteResult.tags);
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;
                arrayList.add(item);
            }

            sectionPosition++;
        }
        notifyDataSetChanged();
    }

    /**
     * A new array replaces the previous one, so headers from an earlier dataset do not survive a
     * rebuild.
     */
    protected void prepareSections(int sectionsNumber) {
        //item分类n
        sections = new SiteItem[sectionsNumber];
    }

    protected void onSectionAdded(SiteItem section, int sectionPosition) {
        //item分类x
        sections[sectionPosition] = section;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public SiteItem getItem(int position) {
        return arrayList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_site_pin_list, null);
            vh = new ViewHolder();
            vh.tv_section = (TextView) convertView.findViewById(R.id.tv_section);
            vh.vg_item_content = (ViewGroup) convertView.findViewById(R.id.vg_item_content);
            vh.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_site_name);
            vh.iv_brand_logo = (ImageView) convertView.findViewById(R.id.iv_site_logo);
            vh.iv_brand_category_icon = (ImageView) convertView.findViewById(R.id.iv_brand_category_icon);
            vh.group_brand_category = (ViewGroup) convertView.findViewById(R.id.group_brand_category);
            vh.rb_site_item_star = (RatingBar) convertView.findViewById(R.id.rb_site_item_star);
            vh.icon_site_item_country_flag = (ImageView) convertView.findViewById(R.id.icon_site_item_country_flag);
            vh.tv_site_item_intro = (TextView) convertView.findViewById(R.id.tv_site_item_intro);
            vh.item_site_brand_tags = (ViewGroup) convertView.findViewById(R.id.item_site_brand_tags);
            vh.group_coupon_list = (ViewGroup) convertView.findViewById(R.id.group_coupon_list);
            vh.group_coupon = (ViewGroup) convertView.findViewById(R.id.group_coupon);
            vh.iv_site_item_favorite = (ImageView) convertView.findViewById(R.id.iv_site_item_favorite);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Only group_brand_category and vg_item_content are switched between the two row types;
        // each branch sets both so recycled rows switch correctly.
        if (getItem(position).type == SiteItem.SECTION) {
            vh.vg_item_content.setVisibility(View.GONE);
            vh.group_brand_category.setVisibility(View.VISIBLE);
            vh.tv_section.setText(getItem(position).text);
            ImageDisplayUtils.displayImage(getItem(position).logo, vh.iv_brand_category_icon);
        } else {
            vh.group_brand_category.setVisibility(View.GONE);
            vh.vg_item_content.setVisibility(View.VISIBLE);

            // The star grade arrives as a string and is parsed before it becomes the bar's rating.
            float starGrade = TextViewUtils.parseFloatSafe(getItem(position).starGrade);
            vh.rb_site_item_star.setRating(starGrade);
            vh.tv_brand_name.setText(getItem(position).text);
            vh.tv_site_item_intro.setText(getItem(position).intro);
            ImageDisplayUtils.displayImage(getItem(position).flag, vh.icon_site_item_country_flag);
            ImageDisplayUtils.displayImage(getItem(position).logo, vh.iv_brand_logo);

            // Tag views are cleared first because the container may come from a recycled row; tags
            // that are null or have a null name are skipped.
            vh.item_site_brand_tags.removeAllViews();
            List<TagResult> tagLists = getItem(position).itemTags;
            if (tagLists != null && tagLists.size() > 0) {
                for (int i = 0; i < tagLists.size(); i++) {
                    TagResult tag = tagLists.get(i);
                    if (tag != null && tag.name != null) {
                        SiteBrandTags brandTags = new SiteBrandTags(mContext);
                        brandTags.setTvTags(tagLists.get(i).name);
                        vh.item_site_brand_tags.addView(brandTags);
                    }
                }
            }

            // Set again on every bind so the click uses this row's position; it filters products
            // by site id and logs the click event.
            vh.vg_item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchRequest request = new SearchRequest();
                    ArrayList<Integer> siteIdList = new ArrayList<Integer>();
                    siteIdList.add(getItem(position).id);
                    request.setSiteIdList(siteIdList);
                    ProductListActivity.launch(mContext, request);
                    EventTracker.getInstance().trackEvent(mContext, "click_cate_site");
                }
            });
            // Captured at bind time; the favorite click below sends the opposite of this value.
            final boolean isFavorite = getItem(position).isFavorite;
            if (isFavorite) {
                vh.iv_site_item_favorite.setImageResource(R.drawable.icon_site_brand_favorite);
            } else {
                vh.iv_site_item_favorite.setImageResource(R.drawable.icon_site_brand_unfavorite);
            }
            boolean hasCoupon = getItem(position).hasCoupon;
            final List<CouponResult> couponResultLists = getItem(position).couponSiteItemList;
            // Coupons show only when hasCoupon is set and the list is non-empty; otherwise the
            // whole coupon group is hidden, and any old coupon views stay hidden inside it.
            if (hasCoupon && couponResultLists != null && couponResultLists.size() > 0) {
                vh.group_coupon.setVisibility(View.VISIBLE);
                // Cleared so that coupons from a recycled row's previous site are not kept
                // alongside the new ones.
                vh.group_coupon_list.removeAllViews();
                for (int i = 0; i < couponResultLists.size(); i++) {
                    CouponResult coupon = couponResultLists.get(i);
                    SiteBrandCouponItemView siteBrandCouponItemView = new SiteBrandCouponItemView(mContext);
                    siteBrandCouponItemView.setCouponTextInfo(coupon.message);
                    siteBrandCouponItemView.setCouponTextTime(coupon.time);
                    vh.group_coupon_list.addView(siteBrandCouponItemView);
                }
            } else {
                vh.group_coupon.setVisibility(View.GONE);
            }
            vh.iv_site_item_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out user is sent to LoginActivity and nothing else changes.
                    if (AppSettings.getInstance().isLoggedIn()) {
                        if (isFavorite) {
                            // Unfavorite: the toast and the host callback run only on success.
                            FavoriteSetPresenter.setFavorite(mContext, false, 5, getItem(position).id, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    ToastUtils.showToast("取消订阅");
                                    iSiteFragmentFavoriteView.siteBrandFavoriteSuccess();
                                }

                                @Override
                                public void favoriteFailed() {
                                    ToastUtils.showToast("取消失败");
                                }
                            });
                        } else {
                            // Favorite: on success the host is told first and then the toast
                            // shows.
                            FavoriteSetPresenter.setFavorite(mContext, true, 5, getItem(position).id, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    iSiteFragmentFavoriteView.siteBrandFavoriteSuccess();
                                    ToastUtils.showToast("已订阅");
                                }

                                @Override
                                public void favoriteFailed() {
                                    ToastUtils.showToast("订阅失败");
                                }
                            });
                        }
                        // Rebinds the rows once setFavorite returns; nothing in this adapter
                        // changes the item's isFavorite, so the icon follows the data next passed
                        // to generateDataset.
                        notifyDataSetChanged();
                    } else {
                        LoginActivity.launch(mContext);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold the row index as an Integer.
        int position = (Integer) v.getTag();
        // In this mode mContext must be a BrandMoreActivity, since it is finished after opening a
        // product list filtered by brand id.
        if (noCheckBoxMode) {
            //不能多选，跳转到商品列表
            SiteItem siteItem = arrayList.get(position);
            SearchRequest request = new SearchRequest();
            ArrayList<Integer> brandIdList = new ArrayList<Integer>();
            brandIdList.add(siteItem.id);
            request.setBrandIdList(brandIdList);
            ProductListActivity.launch(mContext, request);
            ((BrandMoreActivity) mContext).finish();
        } else {
            // Direct checkbox tap: the box has toggled itself, so the flag is copied without
            // calling back.
            if (v.getId() == R.id.cb_brand_pin) {
                CheckBox checkBox = (CheckBox) v;
                arrayList.get(position).isChecked = checkBox.isChecked();
            } else if (v.getId() == R.id.rela_pin_content) {
                // Row tap: the first child must be the CheckBox; it is flipped, the new state is
                // reported, and then the state is stored on the item.
                RelativeLayout relaItemContent = (RelativeLayout) v;
                CheckBox checkBox = (CheckBox) relaItemContent.getChildAt(0);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    mCallBackSelectItem.selectedItems(arrayList.get(position), false);
                } else {
                    checkBox.setChecked(true);
                    mCallBackSelectItem.selectedItems(arrayList.get(position), true);
                }
                arrayList.get(position).isChecked = checkBox.isChecked();
            }
        }
    }

    public interface CallBackSelectItem {
        void selectedItems(SiteItem siteItem, boolean isChecked);
    }

    public CallBackSelectItem mCallBackSelectItem;

    public void setNoCheckBoxMode(boolean noCheckBoxMode) {
        this.noCheckBoxMode = noCheckBoxMode;
    }

    @Override
    public int getViewTypeCount() {
        // Site rows are type 0 and headers are type 1, and getItemViewType returns the type
        // directly, so only these two values fit this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == SiteItem.SECTION;
    }

    /**
     * Holds the child views looked up once when a row is inflated, so that later binds skip
     * findViewById.
     */
    private static class ViewHolder {
        public ViewGroup vg_item_content;
        public ViewGroup group_brand_category;
        public ImageView iv_brand_category_icon;
        public TextView tv_brand_name;
        public TextView tv_site_item_intro;
        public RatingBar rb_site_item_star;
        public ImageView icon_site_item_country_flag;
        public ImageView iv_brand_logo;
        public TextView tv_section;
        public ViewGroup item_site_brand_tags;
        public ViewGroup group_coupon_list;
        public ViewGroup group_coupon;
        public ImageView iv_site_item_favorite;
    }

    /**
     * Searches the headers one by one by name; TextUtils.equals also treats two nulls as equal.
     * With the example in generateDataset, "B" returns 3. Returns -1 when no header matches or
     * before any dataset has been built.
     */
    public int getPositionForSection(String sectionName) {
        if (sections != null) {
            for (int i = 0; i < sections.length; i++) {
                if (TextUtils.equals(sections[i].text, sectionName)) {
                    return sections[i].listPosition;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    /**
     * Maps a list position to its group index; with the example in generateDataset, position 5
     * gives 1. An empty list gives 0 for any position, and a position outside a non-empty list
     * throws from ArrayList.get.
     */
    public int getTabPosition(int position) {
        int tabPosition = 0;
        if (arrayList == null || arrayList.size() == 0) {
            return 0;
        } else {
            SiteItem item = arrayList.get(position);

            if (item != null)
                tabPosition = item.sectionPosition;
        }


        return tabPosition;
    }
}
