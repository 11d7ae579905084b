/*
 * Binds brand rows for a list, picking one of three layouts from each item's itemType: 0 is a
 * banner row, 1 a horizontal goods gallery, 2 a row without a banner image. Follow state is kept
 * per position in two maps that addData fills in the order items arrive, and getView reads them to
 * style the buttons. mType decides which button a row shows: TYPE_ALL shows the normal follow
 * button (favorite type 2), any other value the special-follow button (type 7).
 * FollowClickListener sends the change through FavoriteSetPresenter and, only on success, writes
 * the new state into the map and restyles the button it was given. clear must run before reloading
 * so that map keys start again at 0.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BingoBrandInfoData;
import com.cylator.android.bean.BrandItemInfoResult;
import com.cylator.android.presenter.FavoriteSetPresenter;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.ViewSizeUtils;

import java.util.HashMap;

public class BingoBrandAdapter extends AbstractBaseAdapter {

    /**
     * getView only compares mType with TYPE_ALL; TYPE_MY, or any other value, shows the
     * special-follow button.
     */
    public static final int TYPE_MY = 0;
    public static final int TYPE_ALL = 1;
    private int mType;
    /**
     * Next key to write in both maps; it equals the number of non-null items added since the last
     * clear.
     */
    private int addNumber = 0;
    /**
     * Position to normal follow state, seeded from brand.isFavorite and updated after a successful
     * follow or unfollow.
     */
    private HashMap<Integer, Boolean> isSelected;
    /**
     * Position to special-follow state, seeded from brand.isSpecialFollow and updated the same
     * way.
     */
    private HashMap<Integer, Boolean> isSpecialSelected;

    public BingoBrandAdapter(Context context, int type) {
        super(context);
        this.mType = type;
        isSelected = new HashMap<Integer, Boolean>();
        isSpecialSelected = new HashMap<Integer, Boolean>();
    }

    @Override
    public void clear() {
        // Resets the counter and both maps along with super.clear(), so the next addData writes
        // key 0 again.
        super.clear();
        addNumber = 0;
        isSelected.clear();
        isSpecialSelected.clear();
    }

    /*
     * 当调用addData方法，即已经有了数据了，故用brand.isFavorite给isSelected赋值
     */
    @Override
    public void addData(Object data) {
        // Null data neither gets a map entry nor advances the counter, but it is still passed on
        // to super.addData.
        if (data != null) {
            BingoBrandInfoData brandItem = (BingoBrandInfoData) data;
            // An item with no brand is stored as not followed in both maps.
            if (brandItem.brand != null) {
                isSelected.put(addNumber, brandItem.brand.isFavorite);
                isSpecialSelected.put(addNumber, brandItem.brand.isSpecialFollow);
            } else {
                isSelected.put(addNumber, false);
                isSpecialSelected.put(addNumber, false);
            }
            // Example: after clear, adding three non-null items writes keys 0, 1 and 2 and leaves
            // addNumber at 3.
            addNumber++;
        }
        super.addData(data);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every itemType value, because the list only accepts view types from 0 to one
        // less than this count.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        BingoBrandInfoData data = (BingoBrandInfoData) getItem(position);
        // The row layout comes straight from the item's itemType field; getItem must hold
        // BingoBrandInfoData for the cast to work.
        return data.itemType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A non-null convertView is reused as is; the list recycles views by view type, so it
        // already has the layout for this type.
        View rowView = convertView;
        int type = getItemViewType(position);
        /** Inflate new view */
        if (rowView == null) {
            // Layout by type: 0 is the banner row, 2 the banner row without a banner, 1 the goods
            // gallery.
            if (type == 0) {
                rowView = LayoutInflater.from(context).inflate(R.layout.item_bingo_brand_banner, parent, false);
            } else if (type == 2) {
                rowView = LayoutInflater.from(context).inflate(R.layout.item_bingo_brand_banner_null, parent, false);
            } else if (type == 1) {
                rowView = LayoutInflater.from(context).inflate(R.layout.item_bingo_brand_goods, parent, false);
            }
        }
        final BingoBrandInfoData brandItemData = (BingoBrandInfoData) getItem(position);
        // Type 2 row: title, optional brand logo and name, and one follow button.
        if (type == 2) {
            LinearLayout line_root = (LinearLayout) CachedViewFinder.findViewCached(rowView, R.id.line_root);
            ImageView iv_brand_pic = (ImageView) CachedViewFinder.findViewCached(rowView, R.id.iv_brand_pic);
            View line_bottom2 = CachedViewFinder.findViewCached(rowView, R.id.line_bottom2);
            TextView tv_follow = (TextView) CachedViewFinder.findViewCached(rowView, R.id.tv_follow);
            TextView tv_site_name = (TextView) CachedViewFinder.findViewCached(rowView, R.id.tv_site_name);
            TextView tv_new_count = (TextView) CachedViewFinder.findViewCached(rowView, R.id.tv_new_count);
            TextView tv_special_follow = (TextView) CachedViewFinder.findViewCached(rowView, R.id.tv_special_follow);//特别关注
            // The listener is set again on every bind because the row view is recycled and must
            // capture this position's item.
            line_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击地址跳转
                    if (brandItemData != null && brandItemData.jump != null) {
                        MainTabPresenter.handleBannerType(context, brandItemData.jump);
                        EventTracker.getInstance().trackEvent(context, "click_bingo_brand_banner");
                    }
                }
            });
            //设置标题
            TextViewUtils.setTextOrFallback(tv_new_count, brandItemData.title, "");
            // Without a brand both the name and the logo are hidden.
            if (brandItemData.brand != null) {
                tv_site_name.setVisibility(View.VISIBLE);
                iv_brand_pic.setVisibility(View.VISIBLE);
                BrandItemInfoResult brand = brandItemData.brand;
                // LOGO处理
                if (!TextViewUtils.isBlankText(brand.logo)) {
                    iv_brand_pic.setVisibility(View.VISIBLE);
                    ImageDisplayUtils.displayRandomColorFaded(brand.logo, iv_brand_pic);
                } else {
                    iv_brand_pic.setVisibility(View.GONE);
                }
                // 品牌名处理
                TextViewUtils.setTextOrFallback(tv_site_name, brand.name, "");
            } else {// 没品牌就都不显示
                tv_site_name.setVisibility(View.GONE);
                iv_brand_pic.setVisibility(View.GONE);
            }
            // line_bottom2 is shown only when hasGoods is false.
            if (brandItemData.hasGoods) {
                line_bottom2.setVisibility(View.GONE);
            } else {
                line_bottom2.setVisibility(View.VISIBLE);
            }
            if (mType == TYPE_ALL) {
                tv_follow.setVisibility(View.VISIBLE);//普通关注
                tv_special_follow.setVisibility(View.GONE);//特别关注
                // Unboxes the stored value, so the map needs an entry for this position, which
                // addData writes as items are added.
                if (isSelected.get(position) == true) {
                    tv_follow.setBackgroundResource(R.drawable.bg_corner_5px_999);
                    tv_follow.setText(AppUtils.getString(R.string.button_follow));
                } else {
                    tv_follow.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator);
                    tv_follow.setText(AppUtils.getString(R.string.button_not_follow));
                }
                // Passes favorite type 2 so the listener reads and writes isSelected.
                tv_follow.setOnClickListener(new FollowClickListener(tv_follow, brandItemData.brand, position, type, 2));
            } else {
                tv_follow.setVisibility(View.GONE);
                tv_special_follow.setVisibility(View.VISIBLE);
                if (isSpecialSelected.get(position) == true) {
                    tv_special_follow.setText(AppUtils.getString(R.string.button_special_follow));
                    tv_special_follow.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator);
                    tv_special_follow.setTextColor(AppUtils.getColor(R.color.white));
                } else {
                    tv_special_follow.setText(AppUtils.getString(R.string.button_not_special_follow));
                    tv_special_follow.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator_2px);
                    tv_special_follow.setTextColor(AppUtils.getColor(R.color.red_cylator));
                }
                // Passes favorite type 7 so the listener reads and writes isSpecialSelected.
                tv_special_follow.setOnClickListener(new FollowClickListener(tv_special_follow, brandItemData.brand, position, type, 7));
            }
        } else if (type == 0) {
            LinearLayout line_root = (LinearLayout) CachedViewFinder.findViewCached(rowView, R.id.line_root);
            RelativeLayout rela_pic = (RelativeLayout) CachedViewFinder.findViewCached(rowView, R.id.rela_pic);
            ImageView iv_brand_pic = (ImageView) CachedViewFinder.findViewCached(rowView, R.id.iv_brand_pic);
            ImageView iv_banner = (ImageView) CachedViewFinder.findViewCached(rowView, R.id.iv_banner);
            View line_bottom2 = CachedViewFinder.findViewCached(rowView, R.id.line_bottom2);
            TextView tv_follow = (TextView) CachedViewFinder.findViewCached(rowView, R.id.tv_follow);
            TextView tv_site_name = (TextView) CachedViewFinder.findViewCached(rowView, R.id.tv_site_name);
            TextView tv_new_count = (TextView) CachedViewFinder.findViewCached(rowView, R.id.tv_new_count);
            TextView tv_special_follow = (TextView) CachedViewFinder.findViewCached(rowView, R.id.tv_special_follow);
            line_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击地址跳转
                    if (brandItemData != null && brandItemData.jump != null) {
                        MainTabPresenter.handleBannerType(context, brandItemData.jump);
                        EventTracker.getInstance().trackEvent(context, "click_bingo_brand_banner");
                    }
                }
            });
            // Example: a 40-character title falls in the 38 to 51 band and gets 11sp; under 28
            // gets 15sp, 28 to 37 gets 13sp, 52 or more gets 9sp. A blank title leaves the size
            // last set on this recycled view.
            if (!TextViewUtils.isBlankText(brandItemData.title)) {
                int titleLength = brandItemData.title.length();
                int textSize = 15;
                if (titleLength < 28) {
                    textSize = 15;
                } else if (titleLength < 38) {
                    textSize = 13;
                } else if (titleLength < 52) {
                    textSize = 11;
                } else {
                    textSize = 9;
                }
                tv_new_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            TextViewUtils.setTextOrFallback(tv_new_count, brandItemData.title, "");
            if (brandItemData.brand != null) {
                tv_site_name.setVisibility(View.VISIBLE);
                rela_pic.setVisibility(View.VISIBLE);
                BrandItemInfoResult brand = brandItemData.brand;
                // LOGO处理
                if (!TextViewUtils.isBlankText(brand.logo)) {
                    rela_pic.setVisibility(View.VISIBLE);
                    // A square logo gets a 1dp margin and a circle image, any other logo an 8dp
                    // margin and a faded image. If the layout-params cast or anything else throws,
                    // the logo is still shown as a circle, without the margin change.
                    try {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_brand_pic.getLayoutParams();
                        int margin;
                        if (brand.isSquare) {
                            margin = AndroidUtils.dpToPx(1.0F, context);
                            ImageDisplayUtils.displayCircleImage(brand.logo, iv_brand_pic);
                        } else {
                            margin = AndroidUtils.dpToPx(8.0F, context);
                            ImageDisplayUtils.displayRandomColorFaded(brand.logo, iv_brand_pic);
                        }
                        layoutParams.setMargins(margin, margin, margin, margin);
                        iv_brand_pic.setLayoutParams(layoutParams);
                    } catch (Exception e) {
                        ImageDisplayUtils.displayCircleImage(brand.logo, iv_brand_pic);
                    }
                } else {
                    rela_pic.setVisibility(View.GONE);
                }
                // 品牌名处理
                TextViewUtils.setTextOrFallback(tv_site_name, brand.name, "");
            } else {// 没品牌就都不显示
                tv_site_name.setVisibility(View.GONE);
                rela_pic.setVisibility(View.GONE);
            }
            if (!TextViewUtils.isBlankText(brandItemData.banner)) {
                iv_banner.setVisibility(View.VISIBLE);
                // The banner height is set from the screen width with a 15/8 ratio argument before
                // the image loads.
                ViewSizeUtils.setViewHeight(context, iv_banner, AppUtils.getScreenWidth(), 0, 15f / 8f);
                ImageDisplayUtils.displayImageRoundedRadius(brandItemData.banner, iv_banner, 0);
            } else {
                iv_banner.setVisibility(View.GONE);
                // Drops any click listener left on the hidden banner by a previous binding of this
                // recycled view.
                iv_banner.setOnClickListener(null);
            }
            if (brandItemData.hasGoods) {
                line_bottom2.setVisibility(View.GONE);
            } else {
                line_bottom2.setVisibility(View.VISIBLE);
            }
            if (mType == TYPE_ALL) {
                tv_follow.setVisibility(View.VISIBLE);//普通关注
                tv_special_follow.setVisibility(View.GONE);//特别关注
                // Type 0 uses the 2px outline backgrounds and also sets the text color, unlike
                // type 2, which changes only the background.
                if (isSelected.get(position) == true) {
                    tv_follow.setBackgroundResource(R.drawable.bg_corner_5px_999_2px);
                    tv_follow.setTextColor(AppUtils.getColor(R.color.color_999));
                    tv_follow.setText(AppUtils.getString(R.string.button_follow));
                } else {
                    tv_follow.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator_2px);
                    tv_follow.setTextColor(AppUtils.getColor(R.color.red_cylator));
                    tv_follow.setText(AppUtils.getString(R.string.button_not_follow));
                }
                tv_follow.setOnClickListener(new FollowClickListener(tv_follow, brandItemData.brand, position, type, 2));
            } else {
                tv_follow.setVisibility(View.GONE);
                tv_special_follow.setVisibility(View.VISIBLE);
                if (isSpecialSelected.get(position) == true) {
                    tv_special_follow.setText(AppUtils.getString(R.string.button_special_follow));
                    tv_special_follow.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator);
                    tv_special_follow.setTextColor(AppUtils.getColor(R.color.white));
                } else {
                    tv_special_follow.setText(AppUtils.getString(R.string.button_not_special_follow));
                    tv_special_follow.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator_2px);
                    tv_special_follow.setTextColor(AppUtils.getColor(R.color.red_cylator));
                }
                tv_special_follow.setOnClickListener(new FollowClickListener(tv_special_follow, brandItemData.brand, position, type, 7));
            }
        } else if (type == 1) {
            // Each bind makes a new horizontal layout manager and gallery adapter and hands it the
            // whole item.
            RecyclerView rlv_goods_gallery = (RecyclerView) CachedViewFinder.findViewCached(rowView, R.id.rlv_goods_gallery);
            BingoBrandGoodsRecyclerViewAdapter adapter = new BingoBrandGoodsRecyclerViewAdapter(context);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rlv_goods_gallery.setLayoutManager(linearLayoutManager);
            rlv_goods_gallery.setAdapter(adapter);
            adapter.setData(brandItemData);
        }
        return rowView;
    }

    /**
     * Holds the button, brand, position and view type captured at bind time, so a click updates
     * the map entry and button of the row that was bound.
     */
    public class FollowClickListener implements View.OnClickListener {
        private TextView tv_follow;
        private BrandItemInfoResult brand;
        private int position;
        private int itemViewType;
        // 2: 普通关注, 7: 特别关注
        private int favoriteType;

        public FollowClickListener(TextView tv_follow, BrandItemInfoResult brand, int position, int itemViewType, int type) {
            this.tv_follow = tv_follow;
            this.brand = brand;
            this.position = position;
            this.itemViewType = itemViewType;
            this.favoriteType = type;
        }

        @Override
        public void onClick(View v) {
            // Without a login the click only opens the login screen and sends no request.
            if (!AppSettings.getInstance().isLoggedIn()) {
                LoginActivity.launch(context);
                return;
            }
            // A row with no brand ignores clicks.
            if (brand != null) {
                // State to toggle, read from the map matching favoriteType; any type other than 2
                // or 7 leaves it false, so a follow request is sent.
                boolean info = false;
                if (favoriteType == 2) {
                    info = isSelected.get(position);
                } else if (favoriteType == 7) {
                    info = isSpecialSelected.get(position);
                }
                // Currently followed leads to an unfollow request (false), otherwise to a follow
                // request (true).
                if (info == true) {
                    // The brand id string goes through parseIntSafe before it is sent.
                    FavoriteSetPresenter.setFavorite(context, false, favoriteType, TextViewUtils.parseIntSafe(brand.bid), "", new FavoriteSetPresenter.FavoriteCallback() {

                        @Override
                        public void favoriteSuccess() {
                            // Map and button change only in this success callback, so the row
                            // shows the old state until the request succeeds.
                            if (favoriteType == 2) {
                                isSelected.put(position, false);
                                // Hands back the same map it just changed, so the field keeps
                                // pointing at it.
                                BingoBrandAdapter.this.setIsSelected(isSelected);
                                if (itemViewType == 2) {

                                    // Type 2 rows change only the background; type 0 rows also
                                    // reset the text color, matching how getView styles each type.
                                    tv_follow.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator);
                                } else if (itemViewType == 0) {

                                    tv_follow.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator_2px);
                                    tv_follow.setTextColor(AppUtils.getColor(R.color.red_cylator));
                                }
                                tv_follow.setText(AppUtils.getString(R.string.button_not_follow));
                            } else if (favoriteType == 7) {
                                tv_follow.setText(AppUtils.getString(R.string.button_not_special_follow));
                                isSpecialSelected.put(position, false);
                                BingoBrandAdapter.this.setIsSpecialSelected(isSpecialSelected);
                                tv_follow.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator_2px);
                                tv_follow.setTextColor(AppUtils.getColor(R.color.red_cylator));
                            }
                            // Both follow types show the same cancel toast.
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel));
                        }

                        // On failure the map and button are left as they were, so the row still
                        // shows the earlier state.
                        @Override
                        public void favoriteFailed() {
                        }
                    });
                } else {
                    FavoriteSetPresenter.setFavorite(context, true, favoriteType, TextViewUtils.parseIntSafe(brand.bid), "", new FavoriteSetPresenter.FavoriteCallback() {

                        @Override
                        public void favoriteSuccess() {
                            if (favoriteType == 2) {
                                isSelected.put(position, true);
                                BingoBrandAdapter.this.setIsSelected(isSelected);

                                if (itemViewType == 2) {
                                    tv_follow.setBackgroundResource(R.drawable.bg_corner_5px_ccc);
                                } else if (itemViewType == 0) {
                                    tv_follow.setBackgroundResource(R.drawable.bg_corner_5px_999_2px);
                                    tv_follow.setTextColor(AppUtils.getColor(R.color.color_999));
                                }
                                tv_follow.setText(AppUtils.getString(R.string.button_follow));
                                // A successful normal follow shows the follow toast; a special
                                // follow shows a string toast instead.
                                ToastUtils.showFollowToast(context);
                            } else if (favoriteType == 7) {
                                tv_follow.setText(AppUtils.getString(R.string.button_special_follow));
                                isSpecialSelected.put(position, true);
                                BingoBrandAdapter.this.setIsSpecialSelected(isSpecialSelected);
                                tv_follow.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator);
                                tv_follow.setTextColor(AppUtils.getColor(R.color.white));
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_special_follow_success));
                            }
                        }

                        @Override
                        public void favoriteFailed() {
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the live map, not a copy, so changes by the caller show up on the next getView.
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the map that getView and every listener read from.
     */
    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    public HashMap<Integer, Boolean> getIsSpecialSelected() {
        return isSpecialSelected;
    }

    /**
     * Replaces the special-follow map that getView and every listener read from.
     */
    public void setIsSpecialSelected(HashMap<Integer, Boolean> isSpecialSelected) {
        this.isSpecialSelected = isSpecialSelected;
    }

}
