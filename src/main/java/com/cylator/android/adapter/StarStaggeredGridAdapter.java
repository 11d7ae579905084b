/*
 * Binds StarBean items into cards of a vlayout staggered grid: a picture half the screen wide with
 * its own aspect ratio, title, intro, author name, round avatar and a favorite toggle. Clicking
 * the card opens the star detail screen and logs an event. Clicking the follow area sends a
 * logged-out user to login, or else asks FavoriteSetPresenter to flip the favorite. On success the
 * callback edits the item in mListData and redraws the count and icon through setFollowState.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.StarBean;
import com.cylator.android.presenter.FavoriteSetPresenter;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.StarProductDetailActivity;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ClickThrottle;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.FavoriteAnimUtils;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewUtils;

import java.util.List;

public class StarStaggeredGridAdapter extends BaseVlayoutAdapter<StarBean> {
    /**
     * Read once at construction and used to size every picture.
     */
    private int screenWidth;
    public StarStaggeredGridAdapter(Context context, LayoutHelper layoutHelper, int viewTypeItem, List<StarBean> mListData) {
        super(context, layoutHelper, viewTypeItem, mListData);
        screenWidth=AppUtils.getScreenWidth();
    }

    @Override
    public void convert(BaseVlayoutViewHolder holder, final StarBean item, final int position) {
        StarBean.PicBean picBean=item.pic;
        // An item without a picture still binds its text and listeners; only its picture is cleared.
        final int starId=item.starId;
        final LinearLayout root=(LinearLayout)holder.getView(R.id.vg_root);
        ImageView ivImage=(ImageView)holder.getView(R.id.iv_pic);
        ImageView ivUserIcon=(ImageView)holder.getView(R.id.iv_user_icon);
        TextView tvTitle=(TextView)holder.getView(R.id.tv_title);
        TextView tvIntro=(TextView)holder.getView(R.id.tv_intro);
        TextView tvUserName=(TextView)holder.getView(R.id.tv_user_name);
        ViewGroup vgFollow=(ViewGroup)holder.getView(R.id.vg_follow);
        if(!TextUtils.isEmpty(item.title)){
            tvTitle.setText(item.title);
        }
        if(!TextUtils.isEmpty(item.content)){
            tvIntro.setText(item.content);
        }
        if(!TextUtils.isEmpty(item.authorName)){
            tvUserName.setText(item.authorName);
        }
        if(picBean!=null){
        ViewGroup.LayoutParams vlp = ivImage.getLayoutParams();
        // two columns; height keeps the picture's aspect ratio
        int imgWidth= (screenWidth - AndroidUtils.dpToPx(18, mContext)) / 2;
        vlp.width = imgWidth;
        // For a 513px column and an 800x1200 picture, height is 513 * 1200 / 800 = 769px;
        // multiplying before dividing keeps integer precision.
        vlp.height = imgWidth * picBean.picInfo.height / picBean.picInfo.width;
        ivImage.setLayoutParams(vlp);
        ivImage.setMaxWidth(imgWidth);
        // Caps the view at five column widths tall.
        ivImage.setMaxHeight(imgWidth*5);
        ImageDisplayUtils.displayRandomColorFaded(picBean.url,ivImage);
        }else{
            ivImage.setImageDrawable(null);
        }
        // The avatar is loaded for every item, with or without a picture.
        ImageDisplayUtils.displayCircleImage(item.authorAvatar,ivUserIcon);
        // Listeners are replaced on each bind, so a recycled holder always acts on its current
        // item.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StarProductDetailActivity.launch(mContext,starId);
                EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_star_detail");
            }
        });
        // Draws the follow count and icon from the item before the toggle is wired.
        setFollowState(root,item);
        vgFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppSettings.getInstance().isLoggedIn()){
                    // The throttle key is a fixed view id, not the star or the position; while a
                    // repeat within 3000 is reported, the tap sends nothing.
                    if (!ClickThrottle.isRepeatedCallWithin(R.id.line_like_comment, 3000)) {
                        // The item is read again from the list at tap time, so the direction
                        // follows its current isSupport, not the value seen at bind.
                        final StarBean follow=mListData.get(position);
                        // A favorited item sends false to remove the favorite; otherwise true adds
                        // it.
                        if(follow.isSupport){
                            FavoriteSetPresenter.setFavorite(mContext, false, 8, follow.starId, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    // The list and views change only after FavoriteSetPresenter
                                    // reports success; the empty failure callback leaves both
                                    // untouched.
                                    StarBean item = mListData.get(position);
                                    item.isSupport = false;
                                    item.favoriteCount--;
                                    // The object was already changed in place; set stores the same
                                    // reference back at position.
                                    mListData.set(position, item);
                                    setFollowState(root,item);
                                }

                                @Override
                                public void favoriteFailed() {

                                }
                            });
                        }else{
                            FavoriteSetPresenter.setFavorite(mContext, true, 8, follow.starId, "", new FavoriteSetPresenter.FavoriteCallback() {
                                @Override
                                public void favoriteSuccess() {
                                    StarBean item = mListData.get(position);
                                    item.isSupport = true;
                                    item.favoriteCount++;
                                    mListData.set(position, item);
                                    setFollowState(root,item);
                                    // The heart view is looked up under the clicked card's root
                                    // and animated only when a favorite is added.
                                    ImageView imHeart = CachedViewFinder.findViewCached(root, R.id.iv_favorite_animate);
                                    FavoriteAnimUtils.playFavoriteAnimation(imHeart);
                                }

                                @Override
                                public void favoriteFailed() {

                                }
                            });
                        }
                    }
                }else{
                    LoginActivity.launchByNewTask(mContext);
                }
            }
        });
    }
    /**
     * Looks up the follow icon and count under root on each call, writes favoriteCount as text
     * with zero or less shown as "0", and picks the saved or unsaved star icon from isSupport.
     */
    private void setFollowState(ViewGroup root, StarBean item) {
        ImageView ivFollow=ViewUtils.findView(root,R.id.iv_follow);
        TextView tvFollowNum=ViewUtils.findView(root, R.id.tv_follow_num);
        if(item.favoriteCount>0){
            tvFollowNum.setText(item.favoriteCount+"");
        }else{
            tvFollowNum.setText("0");
        }
        if(item.isSupport){
            ivFollow.setImageResource(R.drawable.icon_saved_star);
        }else{
            ivFollow.setImageResource(R.drawable.icon_not_save_star);
        }
    }
}
