/*
 * Lists BrandItemResult entries where type 1 is a letter section header and any other type is a
 * brand row with a hot badge and a follow button. Follow state is kept in isSelected, keyed by
 * list position. It is seeded from isFavorite in setListData and changed only after
 * FavoriteSetPresenter reports success. getView reads the map, so redrawn rows match the last
 * confirmed state. Every follow tap checks login first and opens LoginActivity when logged out.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandItemResult;
import com.cylator.android.presenter.FavoriteSetPresenter;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.utils.CachedViewFinder;

import java.util.HashMap;
import java.util.List;

/**
 * listView 返回参数
 */
public class BrandFragmentListAdapter extends AbstractBaseAdapter<BrandItemResult> {
    /**
     * Keyed by position, not brand id, so it is only valid for the list last passed to
     * setListData. That method overwrites keys 0..n-1 but never clears the map.
     */
    private HashMap<Integer, Boolean> isSelected;
    public BrandFragmentListAdapter(Context context) {
        super(context);
        isSelected = new HashMap<>();
    }

    @Override
    public void setListData(List<BrandItemResult> list) {
        // The list must not be null, since size() is called before the superclass receives it.
        for (int i = 0; i < list.size(); i++) {
            BrandItemResult tempItem = list.get(i);
            isSelected.put(i, tempItem.isFavorite);
        }
        super.setListData(list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_fragment_list, null);
        }
        BrandItemResult item = (BrandItemResult) getItem(position);

        int screenWidth = AppUtils.getScreenWidth();
        TextView tvSiteName = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_site_name);
        TextView tvFollow = (TextView) CachedViewFinder.findViewCached(convertView,R.id.tv_follow);
        RelativeLayout relaHot = (RelativeLayout) CachedViewFinder.findViewCached(convertView,R.id.rela_hot);
        RelativeLayout vgRoot = (RelativeLayout) CachedViewFinder.findViewCached(convertView,R.id.vg_root);

        // Letter rows hide both the hot badge and the follow button and use the separator
        // background; brand rows set all three back, because recycled rows may come from the other
        // kind.
        if (item.type ==1) {//字母
            tvSiteName.setText(item.letter);
            vgRoot.setBackgroundColor(AppUtils.getColor( R.color.bg_line_spit));
            relaHot.setVisibility(View.GONE);
            tvFollow.setVisibility(View.GONE);
        }else { //品牌名字
            tvFollow.setVisibility(View.VISIBLE);
            tvSiteName.setText(item.displayName);
            vgRoot.setBackgroundColor(AppUtils.getColor( R.color.white));
            if (item.brandIsHot) {
                relaHot.setVisibility(View.VISIBLE);
            } else {
                relaHot.setVisibility(View.GONE);
            }

            // get returns a Boolean that is unboxed here, so a missing entry throws. Every brand
            // position must have been seeded by setListData.
            if (isSelected.get(position)) {
                tvFollow.setBackgroundResource(R.drawable.bg_corner_5px_999_2px);
                tvFollow.setTextColor(AppUtils.getColor( R.color.color_999));
                tvFollow.setText("已关注");
            } else {
                tvFollow.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator_2px);
                tvFollow.setTextColor(AppUtils.getColor( R.color.red_cylator));
                tvFollow.setText("+关注");
            }
            // A new listener on each bind captures this row's TextView, brand id and position, so
            // a recycled button acts for its current brand.
            tvFollow.setOnClickListener(new FollowClickListener(tvFollow,item.id,position));
        }

        return convertView;
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Sends a follow or unfollow request for one brand and restyles the captured TextView directly
     * on success, without calling notifyDataSetChanged.
     */
    public class FollowClickListener implements View.OnClickListener {
        private TextView tv_follow;
        private int position,bid;

        public FollowClickListener(TextView tv_follow, int bid, int position) {
            this.tv_follow = tv_follow;
            this.bid = bid;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if( !AppSettings.getInstance().isLoggedIn()){
                LoginActivity.launch( context );
                return;
            }
            // Brands with an id of zero or less are ignored.
            if (bid > 0) {
                if (isSelected.get(position)) {//已经被选中
                    // The boolean false asks for removal; the map still holds true until the
                    // request succeeds.
                    FavoriteSetPresenter.setFavorite( context,false, 2, bid, "", new FavoriteSetPresenter.FavoriteCallback() {
                        @Override
                        public void favoriteSuccess() {
                            // The map is updated before the button is restyled, so a later redraw
                            // of this position shows the same state.
                            isSelected.put(position, false);
                            setIsSelected(isSelected);
                            tv_follow.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator_2px);
                            tv_follow.setTextColor(AppUtils.getColor( R.color.red_cylator));
                            tv_follow.setText("+关注");
                        }

                        // On failure neither the map nor the button changes, so the old state
                        // stays shown.
                        @Override
                        public void favoriteFailed() {
                        }
                    });
                } else {
                    // The boolean true asks to follow; the button keeps its old style until
                    // success.
                    FavoriteSetPresenter.setFavorite( context,true, 2, bid, "", new FavoriteSetPresenter.FavoriteCallback() {
                        @Override
                        public void favoriteSuccess() {
                            isSelected.put(position, true);
                            setIsSelected(isSelected);
                            tv_follow.setBackgroundResource(R.drawable.bg_corner_5px_999_2px);
                            tv_follow.setTextColor(AppUtils.getColor( R.color.color_999));
                            tv_follow.setText("已关注");
                        }

                        @Override
                        public void favoriteFailed() {
                        }
                    });
                }
            }
        }
    }
}
