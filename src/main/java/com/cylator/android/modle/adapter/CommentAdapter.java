/*
 * Binds each comment row with the author's avatar, name, time and text, a bought badge, a star
 * rating, a selected label, and a strip of pictures plus an optional product card. When the
 * comment has parentInfo, a nested block shows the parent the same way, using the small picture
 * and product layouts; the comment's own strip uses the big ones. A tap on the body passes the
 * view and item to the ICommentListView from setCommentCallBackView. A tap on a picture opens
 * ImageDetailActivity with all big URLs of that strip at the tapped index, and a tap on a product
 * card opens ProductDetailActivity. Both strips are cleared on each bind before being refilled.
 */
package com.cylator.android.modle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.adapter.AbstractBaseAdapter;
import com.cylator.android.bean.BrandCommentImageResult;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.UserInfoResult;
import com.cylator.android.ui.activity.ImageDetailActivity;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.ui.interfaces.ICommentListView;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.widget.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends AbstractBaseAdapter {
    /**
     * The body click calls this without a null check, so setCommentCallBackView must run before
     * any comment body can be tapped.
     */
    private ICommentListView iCommentListView;


    public CommentAdapter(Context context) {
        super(context);
    }

    public void setCommentCallBackView(ICommentListView iCommentListView) {
        this.iCommentListView = iCommentListView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Used for the picture children so they are inflated against their strip.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_brand_comment, null);
        }
        // Items must be BrandCommentItemResult with a non-null userInfo, because userInfo is read
        // below without a check.
        final BrandCommentItemResult itemResult = (BrandCommentItemResult) getItem(position);
        final UserInfoResult userInfoResult = itemResult.userInfo;
        LinearLayout group_comment_body = (LinearLayout) CachedViewFinder.findViewCached(convertView, R.id.group_comment_body);
        ImageView iv_user = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_user);
        TextView tv_user_name = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_user_name);
        final TextView tv_comment_time = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_comment_time);
        TextView tv_comment = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_comment);
        TextView tv_comment_select = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_comment_select);
        RelativeLayout group_parent_comment = (RelativeLayout) CachedViewFinder.findViewCached(convertView, R.id.group_parent_comment);
        LinearLayout group_comment_pic = (LinearLayout) CachedViewFinder.findViewCached(convertView, R.id.group_comment_pic_list);
        ImageView iv_like_animate = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_like_animate);
        ImageView iv_comment_like_head = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.iv_comment);
        ImageView iv_comment_like = (ImageView) CachedViewFinder.findViewCached(convertView, R.id.action_comment_like);
        final TextView tv_comment_like_num = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_comment_like_num);
        final TextView tv_reply = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_reply);
        // The reply label is made visible on every bind, whatever the item holds.
        tv_reply.setVisibility(View.VISIBLE);
        // Re-set on every bind so a recycled row reports the item it now shows.
        group_comment_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCommentListView.replyComment(v, itemResult);
            }
        });

        //父回复显示
        TextView tv_has_buy = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_has_buy);
        RatingBar rb_item_star = (RatingBar) CachedViewFinder.findViewCached(convertView, R.id.rb_item_star);
        final TextView tv_user_name2 = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_parent_user_name);
        final TextView tv_comment_time2 = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_parent_comment_time);
        TextView tv_comment2 = (TextView) CachedViewFinder.findViewCached(convertView, R.id.tv_parent_comment);
        final LinearLayout group_comment_pic2 = (LinearLayout) CachedViewFinder.findViewCached(convertView, R.id.group_comment_parent_pic_list);
        final MyHorizontalScrollView myHorizontalScrollView = (MyHorizontalScrollView) CachedViewFinder.findViewCached(convertView, R.id.hsc_pic);
        final MyHorizontalScrollView myHorizontalScrollView2 = (MyHorizontalScrollView) CachedViewFinder.findViewCached(convertView, R.id.hsc_pic);
        ImageDisplayUtils.displayHeadImage(userInfoResult.largeAvatar, iv_user);
        tv_user_name.setText(userInfoResult.nickname);
        tv_comment_time.setText(itemResult.showTime);
        // A null or empty comment shows an empty string; otherwise it is trimmed, so "  nice  "
        // shows "nice".
        if (!TextUtils.isEmpty(itemResult.comment)) {
            tv_comment.setText(itemResult.comment.trim());
        } else {
            tv_comment.setText("");
        }
        // The badge shows only when hasBuy is exactly 1; any other value hides it.
        if (itemResult.hasBuy == 1) {
            tv_has_buy.setVisibility(View.VISIBLE);
        } else {
            tv_has_buy.setVisibility(View.GONE);
        }
        // A rank of 0 or less hides the stars; for example, a rank of 4 shows four stars.
        if (itemResult.rank > 0) {
            rb_item_star.setVisibility(View.VISIBLE);
            rb_item_star.setRating(itemResult.rank);
        } else {
            rb_item_star.setVisibility(View.GONE);
        }
        // Any nonzero value counts as selected.
        if (itemResult.isSelected != 0) {
            tv_comment_select.setVisibility(View.VISIBLE);
        } else {
            tv_comment_select.setVisibility(View.GONE);
        }
        // Both strips are emptied first, or a recycled row would add pictures on top of those from
        // its previous item.
        group_comment_pic.removeAllViews();
        group_comment_pic2.removeAllViews();
        if (itemResult.parentInfo == null) {
            group_parent_comment.setVisibility(View.GONE);
        } else {
            group_parent_comment.setVisibility(View.VISIBLE);
            BrandCommentItemResult parent = itemResult.parentInfo;
            // The parent must also carry userInfo, since nickname is read from it directly.
            tv_user_name2.setText(parent.userInfo.nickname);
            tv_comment_time2.setText(parent.showTime);
            if (!TextUtils.isEmpty(parent.comment)) {
                tv_comment2.setText(parent.comment.trim());
            } else {
                tv_comment2.setText("");
            }
            // The strip is shown when there are pictures or a product. A product with an empty pic
            // adds no card, so a parent with only such a product shows an empty strip.
            if ((parent.imageList != null && parent.imageList.size() > 0) || parent.productInfo != null) {//如果有晒图
                myHorizontalScrollView2.setVisibility(View.VISIBLE);
                group_comment_pic2.setVisibility(View.VISIBLE);
                final List<BrandCommentImageResult> images = parent.imageList;
                // The big URLs are gathered in list order, so picture j in the strip matches index
                // j in the viewer; tapping the third picture opens index 2.
                final ArrayList<String> bigs = new ArrayList<>();
                if (images != null) {
                    for (BrandCommentImageResult imageResult : images) {
                        bigs.add(imageResult.big);
                    }
                    for (int j = 0; j < images.size(); j++) {
                        // The anonymous listener needs an effectively final copy of the loop
                        // index.
                        final int finalJ = j;
                        // Passing the strip as parent with attachToRoot false applies its layout
                        // params, and addView below attaches the child.
                        View childView2 = inflater.inflate(R.layout.item_comment_pic_small, group_comment_pic2, false);
                        ImageView iv_comment_pic = (ImageView) childView2.findViewById(R.id.iv_comment_pic);
                        // Thumbnails load the small URL, while the viewer gets the big ones.
                        ImageDisplayUtils.displayRandomColorFaded(images.get(j).small, iv_comment_pic);
                        iv_comment_pic.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ImageDetailActivity.launchByNewTask(context, bigs, finalJ);
                            }
                        });
                        group_comment_pic2.addView(childView2);
                    }
                }

                // The product card is added after the pictures, so it sits at the end of the
                // strip.
                if (parent.productInfo != null && !TextUtils.isEmpty(parent.productInfo.pic)) {
                    final ProductResult productResult = parent.productInfo;
                    // Inflated with no parent, unlike the picture children, so its root layout
                    // attributes are not applied.
                    View childView2 = View.inflate(context, R.layout.item_product_small, null);
                    RelativeLayout rela_product = (RelativeLayout) childView2.findViewById(R.id.rela_product);
                    rela_product.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductDetailActivity.launchByNewTask(context, productResult.pid, productResult.attrId);
                        }
                    });
                    ImageView iv_product_pic = (ImageView) childView2.findViewById(R.id.iv_product_pic);
                    TextView tv_product_price = (TextView) childView2.findViewById(R.id.tv_product_price);
                    ImageDisplayUtils.displayRandomColorFaded(productResult.pic, iv_product_pic);
                    if (!TextUtils.isEmpty(productResult.rmbPrice)) {
                        // For example, "199" shows "¥199". An empty price leaves the text that the
                        // freshly inflated card already has.
                        tv_product_price.setText("¥" + productResult.rmbPrice);
                    }
                    group_comment_pic2.addView(childView2);
                }
            } else {
                myHorizontalScrollView2.setVisibility(View.GONE);
                group_comment_pic2.setVisibility(View.GONE);
            }
        }

        // The same rules as the parent block apply, but with the big layouts for pictures and the
        // product card.
        if ((itemResult.imageList != null && itemResult.imageList.size() > 0) || itemResult.productInfo != null) {
            group_comment_pic.setVisibility(View.VISIBLE);

            myHorizontalScrollView.setVisibility(View.VISIBLE);
            final List<BrandCommentImageResult> images = itemResult.imageList;
            final ArrayList<String> bigs = new ArrayList<>();
            if (images != null) {
                for (BrandCommentImageResult imageResult : images) {
                    bigs.add(imageResult.big);
                }

                for (int j = 0; j < images.size(); j++) {
                    final int finalJ = j;
                    View childView2 = inflater.inflate(R.layout.item_comment_pic_big, group_comment_pic, false);
                    ImageView iv_comment_pic = (ImageView) childView2.findViewById(R.id.iv_comment_pic);
                    ImageDisplayUtils.displayRandomColorFaded(images.get(j).small, iv_comment_pic);
                    iv_comment_pic.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Each strip has its own bigs list, so the viewer only pages through
                            // the pictures of the comment that was tapped.
                            ImageDetailActivity.launchByNewTask(context, bigs, finalJ);
                        }
                    });
                    group_comment_pic.addView(childView2);
                }
            }
            if (itemResult.productInfo != null && !TextUtils.isEmpty(itemResult.productInfo.pic)) {
                final ProductResult productResult = itemResult.productInfo;
                View childView2 = View.inflate(context, R.layout.item_product_big, null);
                RelativeLayout rela_product = (RelativeLayout) childView2.findViewById(R.id.rela_product);
                rela_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.launchByNewTask(context, productResult.pid, productResult.attrId);
                    }
                });
                ImageView iv_product_pic = (ImageView) childView2.findViewById(R.id.iv_product_pic);
                TextView tv_product_price = (TextView) childView2.findViewById(R.id.tv_product_price);
                ImageDisplayUtils.displayRandomColorFaded(productResult.pic, iv_product_pic);
                if (!TextUtils.isEmpty(productResult.rmbPrice)) {
                    tv_product_price.setText("¥" + productResult.rmbPrice);
                }
                group_comment_pic.addView(childView2);
            }
        } else {
            myHorizontalScrollView.setVisibility(View.GONE);
            group_comment_pic.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caps the shown count at four digits: 10000 shows "9999+", while 9999 shows "9999".
     */
    private static void setLikeCount(TextView tv_comment_like_num, int likeCount) {
        if (likeCount > 9999) {
            tv_comment_like_num.setText("9999+");
        } else {
            tv_comment_like_num.setText(likeCount + "");
        }
    }

}
