/*
 * Binds a list of hot-site cards plus one trailing "more" cell into a RecyclerView, picking the
 * cell type by position so the cell after the last site is always the "more" entry. setData
 * supplies the site list and a SparseArray of follow flags keyed by adapter position, and both
 * must be set together. Each site card shows text and images from its SiteHomeHotItemResult. A
 * click on the card is routed through MainTabPresenter.handleBannerType, event tracking and an
 * optional item listener. The follow button toggles the favorite state through
 * FavoriteSetPresenter, and on success it updates the shared follow map and hands that same map to
 * the optional FollowSiteMapView.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.SiteHomeHotItemResult;
import com.cylator.android.presenter.FavoriteSetPresenter;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.SiteHotListActivity;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;

import java.util.List;

public class SiteHomeHotGalleryAdapter extends RecyclerView.Adapter<SiteHomeHotGalleryAdapter.RecyclerViewHolder> {

    /**
     * View type codes: TYPE_MORE is returned only for the position equal to the list size, and
     * every other position gets TYPE_NORMAL.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_MORE = 1;
    private List<SiteHomeHotItemResult> data;
    private RecyclerViewHolder recyclerViewHolder;
    private int layoutPosition = 0;
    /**
     * Follow flags are indexed by adapter position, not by site id, so they stay correct only
     * while the list order matches the order used to build the map.
     */
    private SparseArray<Boolean> followMap;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Receives the adapter's own follow map instance after each successful follow or unfollow, so
     * the owner can keep its copy in sync.
     */
    public interface FollowSiteMapView {
        void setFollowMap(SparseArray<Boolean> followMap);
    }

    private FollowSiteMapView followSiteMapView;
    private OnItemClickLitener mOnItemClickLitener;
    private Context mContext;
    private LayoutInflater mInflater;

    public SiteHomeHotGalleryAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list and the follow map in one step and rebinds every cell. The map is read as
     * a boolean for every bound site position, so it is expected to hold an entry for each list
     * index.
     */
    public void setData(List<SiteHomeHotItemResult> data, SparseArray<Boolean> followMap) {
        this.data = data;
        this.followMap = followMap;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_hot_site_gallery,
                parent, false);
        // viewType comes from getItemViewType: site cards use the gallery layout, and the single
        // trailing cell uses the "more" layout.
        if (viewType == TYPE_NORMAL) {
            view = mInflater.inflate(R.layout.item_hot_site_gallery,
                    parent, false);
        } else if (viewType == TYPE_MORE) {
            view = mInflater.inflate(R.layout.item_site_hot_list_more,
                    parent, false);
        }
        // The holder keeps viewType so onBindViewHolder can tell which child views were looked up
        // for it.
        recyclerViewHolder = new RecyclerViewHolder(view, viewType);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Site data is bound only for normal cells inside the list. For example, with 3 sites,
        // positions 0 to 2 bind here and position 3 falls through to the TYPE_MORE branch.
        if (data != null && position < data.size() && holder.viewType == TYPE_NORMAL) {
            final SiteHomeHotItemResult item = data.get(position);
            // Only the first card shows the left line. The else branch hides it explicitly because
            // recycled holders may still carry the visible state from position 0.
            if (position == 0) {
                holder.tv_line_left.setVisibility(View.VISIBLE);
            } else {
                holder.tv_line_left.setVisibility(View.GONE);
            }
            // Blank name and intro are written as "" so that a recycled holder does not keep text
            // from an earlier site.
            if (!TextViewUtils.isBlankText(item.displayName)) {
                holder.tv_site_name.setText(item.displayName);
            } else {
                holder.tv_site_name.setText("");
            }
            if (!TextViewUtils.isBlankText(item.intro)) {
                holder.tv_site_title.setText(item.intro);
            } else {
                holder.tv_site_title.setText("");
            }
            // The background is drawn with a rounded radius of 16, and the logo goes through the
            // head-image loader.
            ImageDisplayUtils.displayImageRoundedRadius(item.background, holder.iv_site, 16);
            ImageDisplayUtils.displayHeadImage(item.logo, holder.iv_logo);
            //item的点击事件
            holder.rela_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a card click, the position is recorded, then the jump is handled, the
                    // click is tracked, and finally the external listener (if set) gets the
                    // holder's root view and the position.
                    layoutPosition = position;
                    MainTabPresenter.handleBannerType(mContext, item.jump);
                    EventTracker.getInstance().trackEvent(mContext, "click_site_home_hot_item");
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(holder.itemView, position);
                    }
                }
            });

            //设置关注状态
            setFollowState(holder.tv_follow, followMap.get(position));
            // When logged in, the follow button reads the current flag for this position and
            // requests the opposite state with type 5 and the site id; when logged out, it opens
            // the login screen instead.
            holder.tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppSettings.getInstance().isLoggedIn()) {
                        // The current state is taken from followMap, not from the button's tag or
                        // text.
                        boolean isFollowStie = followMap.get(position);
                        int siteId = item.siteId;
                        if (isFollowStie) {
                            // Unfollow path: on success, the button is redrawn as not followed,
                            // the position's flag is set to false, and the map is passed to
                            // followSiteMapView. On failure, only a toast is shown and the map is
                            // unchanged.
                            FavoriteSetPresenter.setFavorite(mContext, false, 5, siteId, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_follow_site_success));
                                    setFollowState(holder.tv_follow, false);
                                    notifyDataSetChanged();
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
                            // Follow path, the mirror of the branch above: on success, the flag
                            // becomes true and the button is redrawn as followed.
                            FavoriteSetPresenter.setFavorite(mContext, true, 5, siteId, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_site_success));
                                    setFollowState(holder.tv_follow, true);
                                    notifyDataSetChanged();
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
                        // This full rebind runs as soon as setFavorite returns, independently of
                        // which callback later fires.
                        notifyDataSetChanged();
                    } else {
                        LoginActivity.launch(mContext);
                    }
                }
            });
        } else if (holder.viewType == TYPE_MORE) {
            // The "more" cell only opens SiteHotListActivity and binds no data.
            holder.rela_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SiteHotListActivity.launch(mContext);
                }
            });
        }
    }

    /**
     * Renders one of two button styles: followed uses grey text with the grey outlined background
     * and tag "selected", and not followed uses red text with the red background and tag
     * "unselected".
     */
    private void setFollowState(TextView tv_follow, boolean isFollowed) {
        if (isFollowed) {
            tv_follow.setText(AppUtils.getString(R.string.button_follow_site));
            tv_follow.setTextColor(AppUtils.getColor(R.color.color_999));
            tv_follow.setBackgroundResource(R.drawable.bg_corner_60px_color999_2px);
            tv_follow.setTag("selected");
        } else {
            tv_follow.setText(AppUtils.getString(R.string.button_not_follow_site));
            tv_follow.setTextColor(AppUtils.getColor(R.color.red_cylator));
            tv_follow.setBackgroundResource(R.drawable.bg_search_red_2px_corner);
            tv_follow.setTag("unselected");
        }
    }

    @Override
    public int getItemCount() {
        // The count is always one more than the list size. With null data it is 1, which is only
        // the "more" cell.
        return data != null ? (data.size() + 1) : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last index is the "more" cell. With 4 sites, position 4 is TYPE_MORE; with null
        // data, position 0 is TYPE_MORE.
        return position == (data != null ? data.size() : 0) ? TYPE_MORE : TYPE_NORMAL;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Stores the position and triggers a full rebind of all cells.
     */
    public void setLayoutPosition(int position) {
        this.layoutPosition = position;
        this.notifyDataSetChanged();
    }

    public void setFollowSiteMapView(FollowSiteMapView followSiteMapView) {
        this.followSiteMapView = followSiteMapView;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rela_root;
        public ImageView iv_site;
        public ImageView iv_logo;
        public TextView tv_line_left;
        public TextView tv_site_name;
        public TextView tv_site_title;
        public TextView tv_follow;
        public int viewType;

        /**
         * Child views are looked up per type. A TYPE_MORE holder resolves only rela_root, and its
         * other view fields stay null, so binding code must not touch them for that type.
         */
        public RecyclerViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == TYPE_MORE) {
                rela_root = (RelativeLayout) itemView.findViewById(R.id.vg_root);
            } else if (viewType == TYPE_NORMAL) {
                rela_root = (RelativeLayout) itemView.findViewById(R.id.vg_root);
                iv_site = (ImageView) itemView.findViewById(R.id.iv_site);
                iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
                tv_line_left = (TextView) itemView.findViewById(R.id.tv_line_left);
                tv_site_name = (TextView) itemView.findViewById(R.id.tv_site_name);
                tv_site_title = (TextView) itemView.findViewById(R.id.tv_site_title);
                tv_follow = (TextView) itemView.findViewById(R.id.tv_follow);
            }
        }

    }
}
