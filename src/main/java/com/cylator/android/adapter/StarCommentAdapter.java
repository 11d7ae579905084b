/*
 * Binds a comment section in a vlayout list: row 0 is a title bar with a post-comment button, the
 * last row becomes a "more comments" footer when the list holds more than two rows, and every
 * other row shows one BrandCommentItemResult. A comment row shows its author, time, text and like
 * state, an optional quoted parent comment, and horizontal strips of thumbnails followed by a
 * linked product card. Taps are routed outward: posting and replying go to the CommentPostView
 * given to setCommentPostView, likes go through LikeCommentPresenter, and images and products open
 * their detail activities. totalComment and starBean feed the footer, so they must be set before
 * it is bound and tapped.
 */
package com.cylator.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandCommentImageResult;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.StarBean;
import com.cylator.android.bean.UserInfoResult;
import com.cylator.android.presenter.LikeCommentPresenter;
import com.cylator.android.ui.activity.CommentActivity;
import com.cylator.android.ui.activity.ImageDetailActivity;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.utils.ClickThrottle;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.ViewUtils;
import com.cylator.android.widget.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class StarCommentAdapter extends BaseVlayoutAdapter {
    private LayoutInflater inflater;
    /**
     * Count shown inside the footer label; it is public and is also reachable through the getter
     * and setter.
     */
    public int totalComment;
    /**
     * Receives post and reply taps; it may stay null, and those taps then do nothing.
     */
    private CommentPostView commentPostView;

    /**
     * Supplies starId and title for the full comment list opened from the footer; the footer click
     * reads it directly, so it must be set before that tap.
     */
    private StarBean starBean;

    public int getTotalComment() {
        return totalComment;
    }

    public void setTotalComment(int totalComment) {
        this.totalComment = totalComment;
    }

    public StarBean getStarBean() {
        return starBean;
    }

    public void setStarBean(StarBean starBean) {
        this.starBean = starBean;
    }

    /**
     * The inflater is kept for building thumbnail views inside convert.
     */
    public StarCommentAdapter(Context context, LayoutHelper layoutHelper, int viewTypeItem, List data) {
        super(context, layoutHelper, viewTypeItem, data);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void convert(BaseVlayoutViewHolder holder, Object item, final int position) {
        // Every row is cast to BrandCommentItemResult, so the data list must hold that type even
        // at the title and footer positions, whose fields those branches never read.
        final BrandCommentItemResult itemResult = (BrandCommentItemResult) item;
        ViewGroup vgTitle = (ViewGroup) holder.getView(R.id.vg_title);
        ViewGroup vgBottom = (ViewGroup) holder.getView(R.id.vg_comment_bottom);
        ViewGroup vg_comment = (ViewGroup) holder.getView(R.id.vg_comment);
        ViewGroup likeLayout = (ViewGroup) holder.getView(R.id.liner_like);
        View line_split = holder.getView(R.id.line_split);
        TextView tv_comment_titile = (TextView) holder.getView(R.id.tv_comment_titile);
        TextView tv_post_comment = (TextView) holder.getView(R.id.tv_post_comment);
        TextView tv_all_comment = (TextView) holder.getView(R.id.tv_all_comment);

        ImageView iv_user = (ImageView) holder.getView(R.id.iv_user);
        TextView tv_user_name = (TextView) holder.getView(R.id.tv_user_name);
        TextView tv_comment_time = (TextView) holder.getView(R.id.tv_comment_time);
        TextView tv_comment = (TextView) holder.getView(R.id.tv_comment);
        TextView tv_comment_reply = (TextView) holder.getView(R.id.tv_comment_reply);

        RelativeLayout group_parent_comment = (RelativeLayout) holder.getView(R.id.group_parent_comment);
        LinearLayout group_comment_pic_list = (LinearLayout) holder.getView(R.id.group_comment_pic_list);
        MyHorizontalScrollView hsc_pic = (MyHorizontalScrollView) holder.getView(R.id.hsc_pic);
        MyHorizontalScrollView hsc_parent_pic = (MyHorizontalScrollView) holder.getView(R.id.hsc_pic);
        TextView tv_parent_user_name = (TextView) holder.getView(R.id.tv_parent_user_name);
        TextView tv_parent_comment_time = (TextView) holder.getView(R.id.tv_parent_comment_time);
        TextView tv_parent_comment = (TextView) holder.getView(R.id.tv_parent_comment);
        LinearLayout group_comment_parent_pic_list = (LinearLayout) holder.getView(R.id.group_comment_parent_pic_list);

        // first row is the title, last row (with more than two rows) is the "more comments" footer
        if (position == 0) {
            vgTitle.setVisibility(View.VISIBLE);
            vgBottom.setVisibility(View.GONE);
            vg_comment.setVisibility(View.GONE);
            tv_post_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentPostView != null) {
                        commentPostView.postComment(v);
                    }
                }
            });
        } else if (mListData.size() > 2 && position == mListData.size() - 1) {
            vgTitle.setVisibility(View.GONE);
            vgBottom.setVisibility(View.VISIBLE);
            vg_comment.setVisibility(View.GONE);
            // The label is built as more-comment text + "(" + totalComment + comment-word text +
            // ")".
            tv_all_comment.setText(AppUtils.getString(R.string.button_more_comment) + "(" + totalComment + AppUtils.getString(R.string.button_comment_words) + ")");
            tv_all_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentActivity.launch(mContext, starBean.starId, starBean.title, 2, 3);
                }
            });
        } else {
            vgTitle.setVisibility(View.GONE);
            vgBottom.setVisibility(View.GONE);
            vg_comment.setVisibility(View.VISIBLE);
            // Position 1 is the first comment directly under the title, so no divider is drawn
            // above it.
            if (position == 1) {
                line_split.setVisibility(View.GONE);
            } else {
                line_split.setVisibility(View.VISIBLE);
            }

            // Both branches set the avatar and name, so a recycled row never keeps the previous
            // author.
            if (itemResult.userInfo != null) {
                UserInfoResult userInfoResult = itemResult.userInfo;
                ImageDisplayUtils.displayCircleImage(userInfoResult.largeAvatar, iv_user);
                tv_user_name.setText(userInfoResult.nickname);
            } else {
                iv_user.setImageDrawable(null);
                tv_user_name.setText("");
            }

            tv_comment_time.setText(itemResult.showTime);

            // Text is trimmed; null or empty text clears the view.
            if (!TextUtils.isEmpty(itemResult.comment)) {
                tv_comment.setText(itemResult.comment.trim());
            } else {
                tv_comment.setText("");
            }
            // The icon and count are drawn from the bound item now, and redrawn from the server
            // result after a like or unlike succeeds.
            setCommentLikeState(likeLayout, itemResult);
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to login instead of toggling the like.
                    if (AppSettings.getInstance().isLoggedIn()) {
                        // Taps within 3000 ms of a previous one are ignored; the same fixed
                        // R.id.line_like_comment key is passed for every row.
                        if (!ClickThrottle.isRepeatedCallWithin(R.id.line_like_comment, 3000L)) {
                            // The item is re-read from mListData rather than the captured
                            // itemResult, so an entry already replaced by an earlier success
                            // callback decides whether this tap likes or unlikes.
                            final BrandCommentItemResult result = (BrandCommentItemResult) mListData.get(position);
                            if (result.isSupport) {
                                LikeCommentPresenter.unlikeComment(mContext, result.commentId, new LikeCommentPresenter.UnlikeCallback() {
                                    @Override
                                    public void UnlikeSuccess(BrandCommentItemResult mResult) {
                                        // Replacing the list entry keeps later taps and rebinds in
                                        // step with the server's isSupport and supportNum.
                                        mListData.set(position, mResult);
                                        setCommentLikeState(likeLayout, mResult);
                                    }

                                    @Override
                                    public void UnlikeFailed(String message) {

                                    }
                                });
                            } else {
                                // The like path also shows a success toast; the unlike path does
                                // not.
                                LikeCommentPresenter.likeComment(mContext, result.commentId, new LikeCommentPresenter.LikeCallback() {
                                    @Override
                                    public void LikeSuccess(BrandCommentItemResult mResult) {
                                        ToastUtils.showToast(AppUtils.getString(R.string.toast_comment_success_tips));
                                        mListData.set(position, mResult);
                                        setCommentLikeState(likeLayout, mResult);
                                    }

                                    @Override
                                    public void LikeFailed(String message) {

                                    }
                                });
                            }
                        }
                    } else {
                        LoginActivity.launchByNewTask(mContext);
                    }
                }
            });

            // The row's own item is passed so the listener knows which comment is being answered.
            tv_comment_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentPostView != null) {
                        commentPostView.replyComment(v, itemResult);
                    }
                }
            });

            // Both strips are cleared on every bind because the code below only appends children;
            // without this, a recycled row would stack old thumbnails in front of new ones.
            group_comment_pic_list.removeAllViews();
            group_comment_parent_pic_list.removeAllViews();
            if (itemResult.parentInfo == null) {
                group_parent_comment.setVisibility(View.GONE);
            } else {
                group_parent_comment.setVisibility(View.VISIBLE);

                // The quoted comment shows only its name, time, text, images and product, not its
                // like state.
                BrandCommentItemResult parentComment = itemResult.parentInfo;
                tv_parent_user_name.setText(parentComment.userInfo != null ? parentComment.userInfo.nickname : "");
                tv_parent_comment_time.setText(parentComment.showTime);
                if (!TextUtils.isEmpty(parentComment.comment)) {
                    tv_parent_comment.setText(parentComment.comment.trim());
                } else {
                    tv_parent_comment.setText("");
                }
                // ===================================== parent pic ===========================
                if ((parentComment.imageList != null && parentComment.imageList.size() > 0) || parentComment.productInfo != null) {
                    hsc_parent_pic.setVisibility(View.VISIBLE);
                    group_comment_parent_pic_list.setVisibility(View.VISIBLE);

                    List<BrandCommentImageResult> parentImages = parentComment.imageList;
                    final ArrayList<String> parentAllImage = new ArrayList<String>(); // 该评论的全部评论图片（传到下一个activity，查看大图用）
                    if (parentImages != null) {
                        // Big URLs are collected first, so each thumbnail's click opens the viewer
                        // over the full set at its own index: tapping the third thumbnail passes
                        // index 2. The thumbnails themselves load the small URL.
                        for (BrandCommentImageResult imageResult : parentImages) {
                            parentAllImage.add(imageResult.big);
                        }
                        int parentImageSize = parentImages.size();
                        for (int k = 0; k < parentImageSize; k++) {
                            // Parent thumbnails use the small layouts, while the row's own
                            // thumbnails below use the big ones.
                            View viewParentChild = inflater.inflate(R.layout.item_comment_pic_small, group_comment_parent_pic_list, false);
                            ImageView ivCommentPic = (ImageView) viewParentChild.findViewById(R.id.iv_comment_pic);
                            ImageDisplayUtils.displayRandomColorFaded(parentImages.get(k).small, ivCommentPic);
                            final int num = k;
                            ivCommentPic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 跳转到图片浏览页面
                                    ImageDetailActivity.launchByNewTask(mContext, parentAllImage, num);
                                }
                            });
                            group_comment_parent_pic_list.addView(viewParentChild);
                        }
                    }

                    // A product card is appended after the images only when it has a picture; its
                    // price gets a "¥" prefix and is left unset when rmbPrice is empty.
                    if (parentComment.productInfo != null && !TextUtils.isEmpty(parentComment.productInfo.pic)) {
                        final ProductResult productResult = parentComment.productInfo;
                        View viewProduct = View.inflate(mContext, R.layout.item_product_small, null);
                        RelativeLayout rl = (RelativeLayout) viewProduct.findViewById(R.id.rela_product);
                        rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The quoted comment's product opens ProductDetailActivity, while
                                // the row's own product opens ProductDetailEvoActivity.
                                ProductDetailActivity.launchByNewTask(mContext, productResult.pid, productResult.attrId);
                            }
                        });
                        ImageView iv_product_pic = (ImageView) viewProduct.findViewById(R.id.iv_product_pic);
                        TextView tv_product_price = (TextView) viewProduct.findViewById(R.id.tv_product_price);

                        ImageDisplayUtils.displayRandomColorFaded(productResult.pic, iv_product_pic);
                        if (!TextUtils.isEmpty(productResult.rmbPrice)) {
                            tv_product_price.setText("¥" + productResult.rmbPrice);
                        }
                        group_comment_parent_pic_list.addView(viewProduct);
                    }


                } else { // 判断是否有图片显示
                    hsc_parent_pic.setVisibility(View.GONE);
                    group_comment_parent_pic_list.setVisibility(View.GONE);
                }
            }
            // ===================================== self pic ===========================
            if ((itemResult.imageList != null && itemResult.imageList.size() > 0) || itemResult.productInfo != null) {
                group_comment_pic_list.setVisibility(View.VISIBLE);
                hsc_pic.setVisibility(View.VISIBLE);
                List<BrandCommentImageResult> images = itemResult.imageList;
                final ArrayList<String> allImage = new ArrayList<String>(); // 该评论的全部评论图片（传到下一个activity，查看大图用）
                if (images != null) {
                    for (BrandCommentImageResult imageResult : images) {
                        allImage.add(imageResult.big);
                    }
                    int imageSize = images.size();
                    for (int k = 0; k < imageSize; k++) {
                        View viewChild = inflater.inflate(R.layout.item_comment_pic_big, group_comment_pic_list, false);
                        ImageView ivCommentPic = (ImageView) viewChild.findViewById(R.id.iv_comment_pic);
                        ImageDisplayUtils.displayRandomColorFaded(images.get(k).small, ivCommentPic);
                        final int num = k;
                        ivCommentPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 跳转到图片浏览页面
                                ImageDetailActivity.launchByNewTask(mContext, allImage, num);
                            }
                        });
                        group_comment_pic_list.addView(viewChild);
                    }
                }

                if (itemResult.productInfo != null && !TextUtils.isEmpty(itemResult.productInfo.pic)) {
                    final ProductResult productResult = itemResult.productInfo;
                    View viewProduct = View.inflate(mContext, R.layout.item_product_big, null);
                    RelativeLayout rl = (RelativeLayout) viewProduct.findViewById(R.id.rela_product);
                    rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductDetailEvoActivity.launchByNewTask(mContext, productResult.pid, productResult.attrId);
                        }
                    });
                    ImageView iv_product_pic = (ImageView) viewProduct.findViewById(R.id.iv_product_pic);
                    TextView tv_product_price = (TextView) viewProduct.findViewById(R.id.tv_product_price);

                    ImageDisplayUtils.displayRandomColorFaded(productResult.pic, iv_product_pic);
                    if (!TextUtils.isEmpty(productResult.rmbPrice)) {
                        tv_product_price.setText("¥" + productResult.rmbPrice);
                    }
                    group_comment_pic_list.addView(viewProduct);
                }
            } else { // 判断是否有图片显示
                hsc_pic.setVisibility(View.GONE);
                group_comment_pic_list.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts above 9999 are capped in the label: 10000 shows "9999+", while 9999 shows "9999".
     */
    private void setCommentLikeState(ViewGroup likeLayout, BrandCommentItemResult result) {
        // The views are looked up inside likeLayout, so the same helper serves both the bind and
        // the later callbacks that hold that layout.
        ImageView iv_like_comment = (ImageView) ViewUtils.findView(likeLayout, R.id.iv_like_comment);
        TextView tv_comment_like_num = (TextView) ViewUtils.findView(likeLayout, R.id.tv_comment_like_num);
        if (result.isSupport) {
            iv_like_comment.setImageResource(R.drawable.icon_comment_liked);
        } else {
            iv_like_comment.setImageResource(R.drawable.icon_comment_not_like);
        }
        if (result.supportNum > 9999) {
            tv_comment_like_num.setText("9999+");
        } else {
            tv_comment_like_num.setText(result.supportNum + "");
        }
    }

    public void setCommentPostView(CommentPostView commentPostView) {
        this.commentPostView = commentPostView;
    }

    /**
     * Implemented by the host screen to handle the title's post button and each row's reply
     * button.
     */
    public interface CommentPostView {
        void postComment(View v);
        void replyComment(View v, BrandCommentItemResult result);
    }
}
