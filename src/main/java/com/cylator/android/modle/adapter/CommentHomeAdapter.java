/*
 * Binds each brand comment in the list to a row showing the author, the quoted comment text, a
 * paged picture banner with a page counter, an optional product card and a like section. A like
 * click checks login and a click throttle, then calls LikeCommentPresenter to like or unlike
 * depending on the item's isSupport flag. On success the returned item replaces the entry in
 * listData, and setCommentLikeState redraws the like icon, the counts and the avatar strip inside
 * the same row. Share clicks are passed to the ShareCommentView supplied by the host.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.UserInfoResult;
import com.cylator.android.presenter.LikeCommentPresenter;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ClickThrottle;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.ViewSizeUtils;
import com.cylator.android.utils.ViewUtils;
import com.cylator.android.widget.MyHorizontalScrollView;
import com.cylator.android.widget.ProductImageBanner;
import com.cylator.android.widget.convenient.transform.RotateDownTransformer;

import java.util.List;

/**
 * Rows are read from listData as BrandCommentItemResult, so the list must hold only that type or
 * the cast in getView throws.
 */
public class CommentHomeAdapter extends AbstractBaseAdapter {

    /**
     * Receives the share clicks of every row; set once in the constructor.
     */
    private ShareCommentView mShareCommentView;

    public CommentHomeAdapter(Context context, ShareCommentView mShareCommentView) {
        super(context);
        this.mShareCommentView = mShareCommentView;
    }

    /**
     * Every bind resets each part of the row, because convertView may be a recycled row that
     * showed another comment.
     */
    @Override
    public View getView(final int finalPositon, View convertView, ViewGroup parent) {
        LayoutInflater.from(context);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_comment_home_list, null);
        }
        final BrandCommentItemResult itemResult = (BrandCommentItemResult) listData.get(finalPositon);
        // Kept final because the like callbacks later pass it to setCommentLikeState to redraw
        // this row's like section.
        final LinearLayout vg_root = CachedViewFinder.get(convertView, R.id.vg_root);
        ImageView ivUser = CachedViewFinder.get(convertView, R.id.iv_user);
        TextView tvUserName = CachedViewFinder.get(convertView, R.id.tv_user_name);
        TextView tvCommentTime = CachedViewFinder.get(convertView, R.id.tv_comment_time);
        TextView tvComment = CachedViewFinder.get(convertView, R.id.tv_comment);
        TextView tvCommentSelect = CachedViewFinder.get(convertView, R.id.tv_comment_select);
        RelativeLayout picLayout = CachedViewFinder.get(convertView, R.id.rela_banner);
        final ProductImageBanner banner = CachedViewFinder.get(convertView, R.id.banner_img);
        final TextView tv_pager = CachedViewFinder.get(convertView, R.id.tv_pager);
        ViewSizeUtils.setViewHeight(context, picLayout, AppUtils.getScreenWidth(), 0, 1.25F);
        banner.setTransformerClass(RotateDownTransformer.class);
        banner.setAutoScrollEnable(false);
        RelativeLayout productInfoLayout = CachedViewFinder.get(convertView, R.id.rela_product_info);
        ImageView ivProduct = CachedViewFinder.get(convertView, R.id.iv_product);
        TextView tvProduct = CachedViewFinder.get(convertView, R.id.tv_product);
        TextView productPrice = CachedViewFinder.get(convertView, R.id.product_price);
        TextView productOriginalPrice = CachedViewFinder.get(convertView, R.id.product_originalPrice);
        LinearLayout likeLayout = CachedViewFinder.get(convertView, R.id.line_like_comment);
        LinearLayout shareLayout = CachedViewFinder.get(convertView, R.id.line_share_comment);

        // Final so the page listener below can read it; it is 0 when there are no pictures, in
        // which case the banner area is hidden.
        final int picListSize;
        if (itemResult.picList != null && itemResult.picList.size() > 0) {
            picLayout.setVisibility(View.VISIBLE);
            picListSize = itemResult.picList.size();
            // 轮播图
            banner.setBigPicList(itemResult.bigPicList);
            banner.setSource(itemResult.picList).startScroll();
            // The counter starts on the first page, e.g. four pictures give 1/4.
            tv_pager.setText("1/" + picListSize);
        } else {
            picLayout.setVisibility(View.GONE);
            picListSize = 0;
        }

        banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int positon) {
            }

            @Override
            public void onPageScrolled(int positon, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int positon) {
                // ViewPager positions start at zero, so selecting the third of four pictures shows
                // 3/4.
                tv_pager.setText((positon + 1) + "/" + picListSize);
            }
        });
        // 帖子评论
        if (!TextUtils.isEmpty(itemResult.comment)) {
            // Non-empty text is trimmed and wrapped in curly quotation marks; empty or null text
            // clears the field so a recycled row shows nothing.
            tvComment.setText("“" + itemResult.comment.trim() + "”");
        } else {
            tvComment.setText("");
        }
        // 评论时间
        tvCommentTime.setVisibility(View.GONE);

        // user信息设置
        if (itemResult.userInfo != null) {
            // Avatar and name are shown only when userInfo is present, and are hidden otherwise
            // rather than left showing a previous row's data.
            ivUser.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.VISIBLE);
            UserInfoResult userInfo = itemResult.userInfo;
            ImageDisplayUtils.displayHeadImage(userInfo.largeAvatar, ivUser);
            tvUserName.setText(userInfo.nickname);
        } else {
            ivUser.setVisibility(View.GONE);
            tvUserName.setVisibility(View.GONE);
        }

        // 帖子精选
        if (itemResult.isSelected != 0) {
            // isSelected is an int flag, and any non-zero value marks the comment as featured and
            // shows the badge.
            tvCommentSelect.setVisibility(View.VISIBLE);
        } else {
            tvCommentSelect.setVisibility(View.GONE);
        }

        //商品信息
        if (itemResult.productInfo != null) {
            final ProductResult productInfo = itemResult.productInfo;
            productInfoLayout.setVisibility(View.VISIBLE);
            // Tapping the card opens the product detail screen in a new task, using this product's
            // pid and attrId.
            productInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailActivity.launchByNewTask(context, productInfo.pid, productInfo.attrId);
                }
            });
            ImageDisplayUtils.displayRandomColorFaded(productInfo.pic, ivProduct);
            tvProduct.setText(productInfo.title);
            // The current price is set from rmbPrice alone, while the original-price field is
            // given both rmbPrice and originalRmbPrice.
            PriceTextHelper.setConvertedYenPrice(productPrice, productInfo.rmbPrice);
            PriceTextHelper.setConvertedPrice(productOriginalPrice, productInfo.rmbPrice, productInfo.originalRmbPrice);
        } else {
            productInfoLayout.setVisibility(View.GONE);
        }

        //喜爱评论人列表
        setCommentLikeState(vg_root, itemResult);

        //点赞
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the login screen, and no like request is
                // made.
                if (!AppSettings.getInstance().isLoggedIn()) {
                    LoginActivity.launchByNewTask(context);
                    return;
                }
                // 防止暴力点击
                if (ClickThrottle.isRepeatedCallWithin(R.id.line_like_comment, 3000L)) {
                    // Returns early when ClickThrottle reports a repeated call within 3000 ms (3
                    // seconds) for this key; the key is the layout id, which is the same for every
                    // row.
                    return;
                }
                // Reads the item again from listData instead of using the one captured at bind
                // time, because an earlier like or unlike on this row may have replaced the entry
                // with the server's result.
                final BrandCommentItemResult itemResult = (BrandCommentItemResult) listData.get(finalPositon);
                // isSupport sets the direction: true means the user already likes the comment, so
                // this click unlikes it.
                final boolean isLike = itemResult.isSupport;
                if (isLike) {
                    // 取消喜欢帖子
                    LikeCommentPresenter.unlikeComment(context, itemResult.commentId, new LikeCommentPresenter.UnlikeCallback() {
                        @Override
                        public void UnlikeSuccess(BrandCommentItemResult result) {
                            // The server result replaces the list entry so that the next click and
                            // later binds see the new isSupport flag and counts; only this row's
                            // like section is redrawn, not the whole list.
                            listData.set(finalPositon, result);
                            setCommentLikeState(vg_root, result);
                        }

                        @Override
                        public void UnlikeFailed(String message) {
                        }
                    });
                } else {
                    // 喜欢这个评论
                    LikeCommentPresenter.likeComment(context, itemResult.commentId, new LikeCommentPresenter.LikeCallback() {
                        @Override
                        public void LikeSuccess(BrandCommentItemResult result) {
                            // Only a successful like shows a toast; a successful unlike updates
                            // without one.
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_comment_success_tips));
                            listData.set(finalPositon, result);
                            setCommentLikeState(vg_root, result);
                        }

                        @Override
                        public void LikeFailed(String message) {
                        }
                    });
                }
            }
        });

        // 分享
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the item bound to this row to the host, which does the sharing.
                mShareCommentView.shareCommentPic(itemResult);
            }
        });

        return convertView;
    }

    // 设置评论喜欢的人头像列表
    private void setCommentLikeState(ViewGroup vg_root, BrandCommentItemResult itemResult) {
        // Views are looked up from the row root rather than from convertView, because this method
        // is also called from the like callbacks, which hold only vg_root.
        LinearLayout likeGroupLayout = (LinearLayout) ViewUtils.findView(vg_root, R.id.group_comment_like);
        MyHorizontalScrollView likeScrollView = (MyHorizontalScrollView) ViewUtils.findView(vg_root, R.id.sc_like_comment);
        LinearLayout likeCommentList = (LinearLayout) ViewUtils.findView(vg_root, R.id.like_comment_list);
        TextView sumLike = (TextView) ViewUtils.findView(vg_root, R.id.sum_like);
        TextView sumLikeBottom = (TextView) ViewUtils.findView(vg_root, R.id.sum_like_bottom);
        ImageView likeIcon = (ImageView) ViewUtils.findView(vg_root, R.id.iv_like_comment);
        // 是否喜欢这个评论
        if (itemResult.isSupport) {
            // The liked state shows the liked icon and a red count; otherwise the not-liked icon
            // and a grey count are shown.
            likeIcon.setImageResource(R.drawable.icon_comment_liked);
            sumLikeBottom.setTextColor(AppUtils.getColor(R.color.red_cylator));
        } else {
            likeIcon.setImageResource(R.drawable.icon_comment_not_like);
            sumLikeBottom.setTextColor(AppUtils.getColor(R.color.color_999));
        }
        // 喜欢列表
        if (itemResult.likeUserList != null && itemResult.likeUserList.size() > 0) {
            likeGroupLayout.setVisibility(View.VISIBLE);
            likeScrollView.setVisibility(View.VISIBLE);
            sumLike.setVisibility(View.VISIBLE);
            // Old avatars are removed first so that a recycled row or a repeat call does not add
            // to the previous strip.
            likeCommentList.removeAllViews();
            // Both counts show supportNum, which can differ from the number of avatars drawn; e.g.
            // supportNum 12 with five users in likeUserList shows 12 beside five avatars.
            int supportNum = itemResult.supportNum;
            sumLike.setText(supportNum + "");
            sumLikeBottom.setText(supportNum + "");
            String likeImg;
            List<UserInfoResult> likeUserList = itemResult.likeUserList;
            for (int i = 0; i < itemResult.likeUserList.size(); i++) {
                likeImg = likeUserList.get(i).largeAvatar;
                // One avatar view is inflated per user in likeUserList, in list order.
                View userItemView = View.inflate(context, R.layout.item_like_brand_user_list, null);
                ImageView likeUser = (ImageView) userItemView.findViewById(R.id.iv_like_brand_user);
                ImageDisplayUtils.displayHeadImage(likeImg, likeUser);
                likeCommentList.addView(userItemView);
            }
        } else {
            // 喜欢的人不存在
            likeGroupLayout.setVisibility(View.GONE);
            // With no liking users the group is hidden and the bottom count reads 0, whatever
            // supportNum holds.
            sumLikeBottom.setText("0");
        }
    }

    /**
     * Implemented by the host to share a comment; it is called with the row's item when the row's
     * share area is tapped.
     */
    public interface ShareCommentView {
        void shareCommentPic(BrandCommentItemResult result);
    }
}
