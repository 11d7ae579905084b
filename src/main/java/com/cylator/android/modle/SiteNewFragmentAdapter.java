/*
 * Binds a mixed list of SiteResult rows. A row whose type equals SiteItem.SECTION shows a letter
 * header, and a row of type 2 shows a site entry with logo, country flag, name, intro and a follow
 * button. Tapping follow on an entry either opens LoginActivity or calls
 * FavoriteSetPresenter.setFavorite, asking for the opposite of the row's isFavorite. On success
 * the callback informs the ISiteFragmentFavoriteView passed at construction. On failure only a
 * toast is shown.
 */
package com.cylator.android.modle;

import android.content.Context;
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
import com.cylator.android.bean.SiteResult;
import com.cylator.android.presenter.FavoriteSetPresenter;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.interfaces.ISiteFragmentFavoriteView;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ToastUtils;

public class SiteNewFragmentAdapter extends AbstractBaseAdapter{
    /**
     * This view must be non-null whenever a follow or unfollow succeeds, because both success
     * callbacks call siteBrandFavoriteSuccess on it without a check.
     */
    private ISiteFragmentFavoriteView mSiteFragmentFavoriteView;

    public SiteNewFragmentAdapter(Context context, ISiteFragmentFavoriteView view) {
        super(context);
        this.mSiteFragmentFavoriteView = view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null==convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_site_new_list,null);
        }
        // A row whose type is neither SECTION nor 2 enters neither branch below, so its reused
        // view keeps the visibility and content of the row it last showed.
        final SiteResult itemResult = (SiteResult) getItem(position);
        final int type = itemResult.type;
        RelativeLayout rela_letter_title = CachedViewFinder.findViewCached(convertView,R.id.rela_letter_title);
        LinearLayout linear_content = CachedViewFinder.findViewCached(convertView,R.id.linear_content);
        TextView tv_title_letter = CachedViewFinder.findViewCached(convertView,R.id.tv_title_letter);

        ImageView iv_site_logo = CachedViewFinder.findViewCached(convertView,R.id.iv_site_logo);
        TextView tv_site_name = CachedViewFinder.findViewCached(convertView,R.id.tv_site_name);
        TextView tv_site_item_intro = CachedViewFinder.findViewCached(convertView,R.id.tv_site_item_intro);
        TextView tv_follow = CachedViewFinder.findViewCached(convertView,R.id.tv_follow);
        ImageView iv_country_flag = CachedViewFinder.findViewCached(convertView,R.id.iv_country_flag);
        // Views are recycled, so each branch sets the visibility of both the header block and the
        // content block.
        if (type== SiteItem.SECTION) {
            rela_letter_title.setVisibility(View.VISIBLE);
            linear_content.setVisibility(View.GONE);
            tv_title_letter.setText(itemResult.letter);
        }else if(type== 2){
            rela_letter_title.setVisibility(View.GONE);
            linear_content.setVisibility(View.VISIBLE);
            tv_site_name.setText(itemResult.chineseName);
            tv_site_item_intro.setText(itemResult.intro);
            // The button style follows isFavorite: true gives the grey outline with
            // button_follow_site, and false gives the red outline with button_not_follow_site.
            if (itemResult.isFavorite) {
                tv_follow.setBackgroundResource(R.drawable.bg_corner_5px_999_2px);
                tv_follow.setTextColor(AppUtils.getColor(R.color.color_999));
                tv_follow.setText(AppUtils.getString(R.string.button_follow_site));
            }else {
                tv_follow.setBackgroundResource(R.drawable.bg_corner_5px_red_cylator_2px);
                tv_follow.setTextColor(AppUtils.getColor(R.color.red_cylator));
                tv_follow.setText(AppUtils.getString(R.string.button_not_follow_site));
            }
            // The logo and flag strings go to ImageDisplayUtils, which loads them into image views
            // that may be recycled.
            ImageDisplayUtils.displayImage(itemResult.logo,iv_site_logo);
            ImageDisplayUtils.displayImage(itemResult.flag,iv_country_flag);
        }
        //关注按钮点击
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type==2) {
                    if(AppSettings.getInstance().isLoggedIn()){
                        if (itemResult.isFavorite) {    //取消关注
                            // Passing false asks to unfollow the site with this itemResult.id. The
                            // fixed 5 and the empty string are passed the same way in both
                            // branches.
                            FavoriteSetPresenter.setFavorite(context, false, 5, itemResult.id, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_follow_site_success));
                                    mSiteFragmentFavoriteView.siteBrandFavoriteSuccess();
                                }

                                @Override
                                public void favoriteFailed() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_follow_site_fail));
                                }
                            });
                        }else {
                            FavoriteSetPresenter.setFavorite(context, true, 5, itemResult.id, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    // In the follow path the view is notified before the toast,
                                    // whereas the unfollow path shows the toast first.
                                    mSiteFragmentFavoriteView.siteBrandFavoriteSuccess();
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_site_success));
                                }

                                @Override
                                public void favoriteFailed() {
                                    ToastUtils.showToast(AppUtils.getString(R.string.toast_follow_site_fail));
                                }
                            });
                        }
                        // This runs as soon as the request is started, not from the callbacks. The
                        // button style is read from itemResult.isFavorite, which this adapter does
                        // not change.
                        notifyDataSetChanged();
                    }else {
                        // A user who is not logged in is sent to the login screen, and no favorite
                        // request is made.
                        LoginActivity.launch(context);
                    }
                }
            }
        });
        return convertView;
    }

}
