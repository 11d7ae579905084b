/*
 * Binds each brand comment row of a list. Each row shows the author's avatar, name and time, the
 * trimmed comment text, a purchase badge, a star rating and a selected tag. Below that it can show
 * a quoted parent comment, and for both the parent and the comment itself a horizontal strip of
 * image thumbnails plus a linked product card. Tapping a thumbnail opens ImageDetailActivity at
 * that index of the full-size URL list, and tapping a product card opens ProductDetailActivity. A
 * tap on the comment body goes to the ICommentListView given through setCommentCallBackView.
 * likeBrandComment sends a like request for a comment id through ApiClient.
 */
package com.cylator.android.modle;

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

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.a.a.ApiClient;
import com.cylator.android.a.a.JsonCallback;
import com.cylator.android.a.LikeCommentRequest;
import com.cylator.android.bean.BrandCommentImageResult;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.LikeCommentResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.UserInfoResult;
import com.cylator.android.utils.ViewUtils;
import com.cylator.android.utils.ImageUtils;
import com.cylator.android.view.ICommentListView;
import com.cylator.android.view.activity.ImageDetailActivity;
import com.cylator.android.view.activity.ProductDetailActivity;
import com.cylator.android.widget.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends AbstractBaseAdapter{
    /**
     * Receives taps on the comment body. It stays null until setCommentCallBackView is called, and
     * the body click listener uses it without a check, so it must be set before rows can be
     * tapped.
     */
    private ICommentListView iCommentListView;
    public CommentAdapter(Context context) {
        super(context);
    }
    public void setCommentCallBackView(ICommentListView commentListView){
        this.iCommentListView=commentListView;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Used to inflate the thumbnail views below; the row itself is inflated with View.inflate.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Rows are reused by the list, so every section below sets visibility in both directions
        // and clears the picture strips. This leaves no state from the item that was previously
        // bound to this view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_brand_comment, null);
        }
        // The item must be a BrandCommentItemResult with a non-null userInfo, because userInfo
        // fields are read directly below.
        final BrandCommentItemResult itemResult = (BrandCommentItemResult) getItem(position);
        final UserInfoResult userInfo = itemResult.userInfo;

        final LinearLayout groupCommentBody = ViewUtils.get(convertView, R.id.group_comment_body);
        ImageView ivAvatar = ViewUtils.get(convertView, R.id.iv_user);
        TextView tvName = ViewUtils.get(convertView, R.id.tv_user_name);
        TextView tvTime = ViewUtils.get(convertView, R.id.tv_comment_time);
        TextView tvComment = ViewUtils.get(convertView, R.id.tv_comment);
        TextView tvSelected = ViewUtils.get(convertView, R.id.tv_comment_select);
        RelativeLayout groupParentComment = ViewUtils.get(convertView, R.id.group_parent_comment);
        LinearLayout groupCommentPicList = ViewUtils.get(convertView, R.id.group_comment_pic_list);
        //like
        ImageView ivLikeAnimate=ViewUtils.get(convertView,R.id.iv_like_animate);
        ImageView ivComment=ViewUtils.get(convertView,R.id.iv_comment);
        ImageView ivCommentLike=ViewUtils.get(convertView,R.id.action_comment_like);
        TextView tvCommentLikeNum=ViewUtils.get(convertView,R.id.tv_comment_like_num);
        TextView tvCommentReply=ViewUtils.get(convertView,R.id.tv_reply);
        tvCommentReply.setVisibility(View.VISIBLE);
        // A tap on the body passes the clicked view and the item captured for this binding to the
        // callback.
        groupCommentBody.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              iCommentListView.replyComment(v,itemResult);
            }
        });
        // 初始化值
        TextView tvHasBuy = ViewUtils.get(convertView, R.id.tv_has_buy);
        RatingBar rbItemStar = ViewUtils.get(convertView, R.id.rb_item_star);
        TextView tvParentName = ViewUtils.get(convertView, R.id.tv_parent_user_name);
        TextView tvParentTime = ViewUtils.get(convertView, R.id.tv_parent_comment_time);
        TextView tvParentComment = ViewUtils.get(convertView, R.id.tv_parent_comment);
        LinearLayout groupParentCommentPicList = ViewUtils.get(convertView, R.id.group_comment_parent_pic_list);
        MyHorizontalScrollView hscParentPicList = ViewUtils.get(convertView, R.id.hsc_pic);
        MyHorizontalScrollView hscPicList = ViewUtils.get(convertView, R.id.hsc_pic);
        ImageUtils.displayAvatar(userInfo.largeAvatar, ivAvatar);
        tvName.setText(userInfo.nickname);
        tvTime.setText(itemResult.showTime);
        // Comment text is trimmed before display. An empty or null comment clears the text view.
        if (!TextUtils.isEmpty(itemResult.comment)) {
            tvComment.setText(itemResult.comment.trim());
        } else {
            tvComment.setText("");
        }
        // Only a hasBuy of exactly 1 shows the purchase badge; any other value hides it.
        if (itemResult.hasBuy == 1) {
            tvHasBuy.setVisibility(View.VISIBLE);
        }else {
            tvHasBuy.setVisibility(View.GONE);
        }
        // A positive rank goes straight to the RatingBar as the rating, so rank 4 shows four
        // stars. Zero or a negative rank hides the bar.
        if (itemResult.rank>0){
            rbItemStar.setVisibility(View.VISIBLE);
            rbItemStar.setRating(itemResult.rank);
        }else {
            rbItemStar.setVisibility(View.GONE);
        }
        if(itemResult.isSelected!=0){
            tvSelected.setVisibility(View.VISIBLE);
        }else{
            tvSelected.setVisibility(View.GONE);
        }
        // Both strips gain children on every bind, so they are emptied first. Without this, a
        // reused row would keep the previous comment's thumbnails and keep adding more.
        groupCommentPicList.removeAllViews();
        groupParentCommentPicList.removeAllViews();
        /** 初始化评论，parent是被评论的 */
        if (itemResult.parentInfo == null) {
            groupParentComment.setVisibility(View.GONE);
        } else {
            groupParentComment.setVisibility(View.VISIBLE);
            final BrandCommentItemResult parentItemResult = itemResult.parentInfo;
            tvParentName.setText(parentItemResult.userInfo.nickname);
            tvParentTime.setText(parentItemResult.showTime);
            if (!TextUtils.isEmpty(parentItemResult.comment)) {
                tvParentComment.setText(parentItemResult.comment.trim());
            } else {
                tvParentComment.setText("");
            }
            // The strip shows when there is at least one image or any productInfo. A null
            // imageList is treated as empty, so the loops below run zero times.
            if ((parentItemResult.imageList != null && parentItemResult.imageList.size() > 0)
                || parentItemResult.productInfo != null) {
                hscParentPicList.setVisibility(View.VISIBLE);
                groupParentCommentPicList.setVisibility(View.VISIBLE);
                final List<BrandCommentImageResult> imageList = parentItemResult.imageList != null
                        ? parentItemResult.imageList : new ArrayList<BrandCommentImageResult>();
                // Full-size URLs are collected in the same order as the thumbnails, so index j
                // points at that thumbnail's own big image. For example, with three images,
                // tapping the second opens the viewer at index 1.
                ArrayList<String> bigImageList=new  ArrayList<>();
                for (BrandCommentImageResult small : imageList){
                    bigImageList.add(small.big);
                }
                for (int j = 0; j < imageList.size(); j++) {
                    final int finalJ = j;
                    // Inflating against the strip with attachToRoot false gives the view the
                    // strip's layout params; addView attaches it afterwards.
                    View view = inflater.inflate(R.layout.item_comment_pic_small, groupParentCommentPicList, false);
                    final ImageView ivCommentPic = (ImageView) view.findViewById(R.id.iv_comment_pic);
                    ImageUtils.displayImage(imageList.get(j).small, ivCommentPic);
                    ivCommentPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageDetailActivity.launchByNewTask(context, bigImageList, finalJ);
                        }
                    });
                    groupParentCommentPicList.addView(view);
                }

                // The product card is added after the images, and only when the product has a
                // non-empty picture URL.
                if (parentItemResult.productInfo != null && !TextUtils.isEmpty(parentItemResult.productInfo.pic)) {
                    final ProductResult productResult = parentItemResult.productInfo;
                    View productView = View.inflate(context, R.layout.item_product_small, null);
                    RelativeLayout rlProductBg = (RelativeLayout) productView.findViewById(R.id.rela_product);
                    rlProductBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductDetailActivity.launchByNewTask(context,productResult.pid,productResult.attrId);
                        }
                    });
                    ImageView ivProductPic = (ImageView) productView.findViewById(R.id.iv_product_pic);
                    TextView tvProductPrice = (TextView) productView.findViewById(R.id.tv_product_price);
                    ImageUtils.displayImage(productResult.pic, ivProductPic);
                    // The price gets a yuan sign prefix; an empty price leaves the layout's
                    // default text.
                    if (!TextUtils.isEmpty(productResult.rmbPrice)){
                        tvProductPrice.setText("¥" + productResult.rmbPrice);
                    }
                    groupParentCommentPicList.addView(productView);
                }
            } else {
                hscParentPicList.setVisibility(View.GONE);
                groupParentCommentPicList.setVisibility(View.GONE);
            }
        }

        /** 添加图片列表 */
        if ((itemResult.imageList != null && itemResult.imageList.size() > 0) ||
                itemResult.productInfo != null) {
            groupCommentPicList.setVisibility(View.VISIBLE);
            hscPicList.setVisibility(View.VISIBLE);
            final List<BrandCommentImageResult> imageList = itemResult.imageList != null
                    ? itemResult.imageList : new ArrayList<BrandCommentImageResult>();
            ArrayList<String> bigImageList=new  ArrayList<>();
            for (BrandCommentImageResult big : imageList){
                bigImageList.add(big.big);
            }
            for (int i = 0; i < imageList.size(); i++) {
                View view = inflater.inflate(R.layout.item_comment_pic_big, groupCommentPicList, false);
                final int finalI = i;
                final ImageView ivCommentPic = (ImageView) view.findViewById(R.id.iv_comment_pic);
                ImageUtils.displayImage(imageList.get(i).small, ivCommentPic);
                ivCommentPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageDetailActivity.launchByNewTask(context, bigImageList, finalI);
                    }
                });
                groupCommentPicList.addView(view);
            }
            if (itemResult.productInfo != null && !TextUtils.isEmpty(itemResult.productInfo.pic)){
                final ProductResult productResult = itemResult.productInfo;
                View productView = View.inflate(context, R.layout.item_product_big, null);
                RelativeLayout rlProductBg = (RelativeLayout) productView.findViewById(R.id.rela_product);
                rlProductBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.launchByNewTask(context,productResult.pid,productResult.attrId);
                    }
                });
                ImageView ivProductPic = (ImageView) productView.findViewById(R.id.iv_product_pic);
                TextView tvProductPrice = (TextView) productView.findViewById(R.id.tv_product_price);
                ImageUtils.displayImage(productResult.pic, ivProductPic);
                if (!TextUtils.isEmpty(productResult.rmbPrice)){
                    tvProductPrice.setText("¥" + productResult.rmbPrice);
                }
                groupCommentPicList.addView(productView);
            }
        } else {
            hscPicList.setVisibility(View.GONE);
            groupCommentPicList.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Sends a like for the comment with this id. Every callback override only delegates to
     * JsonCallback, so success, failure and finish handling come entirely from that base class.
     */
    public  void likeBrandComment(final int id) {
        ApiClient.getInstance().execute( new JsonCallback<LikeCommentResult>(
                this, new LikeCommentRequest(id)) {
            @Override
            public void onSuccess(LikeCommentResult result) {
                super.onSuccess(result);
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    /**
     * Caps large counts for display: 12000 shows as "9999+", while 42 shows as "42".
     */
    private static void setLikeCount(TextView textView, int likeCount) {
        if (likeCount>9999){
            textView.setText("9999+");
        }else{
            textView.setText(""+likeCount);
        }

    }
}
