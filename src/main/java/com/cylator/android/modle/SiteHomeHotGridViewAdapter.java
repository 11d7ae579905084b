/*
 * Binds up to nine hot sites into a grid, each cell with a rounded background, a logo, name, intro
 * and a follow button. Follow state lives in a SparseArray keyed by row position, handed in
 * through setData and kept by reference, so successful changes write into the caller's own map.
 * Tapping the button while logged in sends a follow or unfollow through FavoriteSetPresenter. On
 * success it updates the button, the map and the optional FollowSiteMapView listener; when logged
 * out it opens the login screen instead. Tapping the cell hands the item's jump data to
 * MainTabPresenter.handleBannerType.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.SiteHomeHotItemResult;
import com.cylator.android.presenter.FavoriteSetPresenter;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SiteHomeHotGridViewAdapter extends AbstractBaseAdapter {
    /**
     * Optional. When it is null, follow changes are kept only in followMap.
     */
    private FollowSiteMapView followSiteMapView;//关注站点监听
    /**
     * Keyed by position in the list, not by site id, and must hold an entry for every shown
     * position.
     */
    private SparseArray<Boolean> followMap;//站点关注集合

    public SiteHomeHotGridViewAdapter(Context context) {
        super(context);
    }


    public void setFollowSiteMapView(FollowSiteMapView followSiteMapView) {
        this.followSiteMapView = followSiteMapView;
    }

    /**
     * map must be non-null and pair each position of result with its follow state.
     */
    public void setData(List<SiteHomeHotItemResult> result,SparseArray<Boolean> map) {
        followMap = map;
        setListData(result);

    }

    @Override
    public int getCount() {
        // Lists longer than nine show only the first nine; for example, 12 sites give 9 and 5
        // sites give 5.
        if (listData != null && listData.size()>9) {
            return 9;
        } else {
            return super.getCount();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_site_gridview, null);
        RelativeLayout vg_root = CachedViewFinder.findViewCached(convertView, R.id.vg_root);
        ImageView iv_site = CachedViewFinder.findViewCached(convertView, R.id.iv_site);
        ImageView iv_logo = CachedViewFinder.findViewCached(convertView, R.id.iv_logo);
        TextView tv_site_name = CachedViewFinder.findViewCached(convertView, R.id.tv_site_name);
        TextView tv_site_title = CachedViewFinder.findViewCached(convertView, R.id.tv_site_title);
        TextView tv_follow = CachedViewFinder.findViewCached(convertView, R.id.tv_follow);

        final SiteHomeHotItemResult itemResult = (SiteHomeHotItemResult) getItem(position);

        // Blank texts are set to "" so a recycled cell never keeps the previous site's text.
        if(!TextViewUtils.isBlankText(itemResult.displayName)){
            tv_site_name.setText(itemResult.displayName);
        }else{
            tv_site_name.setText("");
        }

        if(!TextViewUtils.isBlankText(itemResult.intro)){
            tv_site_title.setText(itemResult.intro);
        }else{
            tv_site_title.setText("");
        }

        // Only the top corners of the background are rounded, with radius 16.
        ImageDisplayUtils.displayRoundedWithCorners(context, iv_site, itemResult.background, 16, RoundedCornersTransformation.CornerType.TOP);
        ImageDisplayUtils.displayHeadImage(itemResult.logo, iv_logo);

        vg_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainTabPresenter.handleBannerType(context,itemResult.jump);
                EventTracker.getInstance().trackEvent(context, "click_site_home_hot_item");
            }
        });

        // SparseArray.get returns null for a missing position, and unboxing null to boolean
        // throws. followMap therefore needs a value for this position.
        setFollowState(tv_follow, followMap.get(position));

        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppSettings.getInstance().isLoggedIn()) {
                    // The state is read at tap time, so a second tap after a success toggles back.
                    boolean isFollowed = followMap.get(position);
                    int siteId = itemResult.siteId;
                    if (isFollowed) {
                        // On success the button, the map entry and the listener change together.
                        // On failure only a toast is shown and the state stays as it was.
                        FavoriteSetPresenter.setFavorite(context, false, 5, siteId, "", new FavoriteSetPresenter.FavoriteCallback() {
                            @Override
                            public void favoriteSuccess() {
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_follow_site_success));
                                setFollowState(tv_follow, false);
                                followMap.put(position, false);
                                if (followSiteMapView != null) {
                                    followSiteMapView.setFollowMap(followMap);
                                }
                            }

                            @Override
                            public void favoriteFailed() {
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_follow_site_fail));
                            }
                        });
                    } else {
                        FavoriteSetPresenter.setFavorite(context, true, 5, siteId, "", new FavoriteSetPresenter.FavoriteCallback() {
                            @Override
                            public void favoriteSuccess() {
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_site_success));
                                setFollowState(tv_follow, true);
                                followMap.put(position, true);
                                if (followSiteMapView != null) {
                                    followSiteMapView.setFollowMap(followMap);
                                }
                            }

                            @Override
                            public void favoriteFailed() {
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_site_fail));
                            }
                        });

                    }
                } else {
                    LoginActivity.launch(context);
                }
            }
        });
        return convertView;
    }

    /**
     * The tag mirrors the state as "selected" or "unselected", alongside the matching text and
     * background.
     */
    private void setFollowState(TextView tv_follow, boolean isFollowed) {
        if (isFollowed) {
            tv_follow.setText(AppUtils.getString(R.string.button_follow_site));
            tv_follow.setBackgroundResource(R.drawable.bg_corner_60px_site_followed_85);
            tv_follow.setTag("selected");
        } else {
            tv_follow.setText(AppUtils.getString(R.string.button_not_follow_site));
            tv_follow.setBackgroundResource(R.drawable.bg_corner_60px_red_cylator85);
            tv_follow.setTag("unselected");
        }

    }

    /**
     * Receives the same followMap instance after each successful follow or unfollow.
     */
    public interface FollowSiteMapView {
        void setFollowMap(SparseArray<Boolean> followMap);
    }
}
