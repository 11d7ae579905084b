/*
 * Collects a comment text, a set of picked pictures and one product, then posts them and can share
 * an image of the result to Weibo and WeChat. Pictures arrive through PickPhotoEvent into
 * isCheckData, the product through SelectCommentProductEvent into mCommentProductInfo, and the
 * EditText watcher keeps the trimmed text in commentText. postComment checks all three before
 * handing the picture paths to BrandCommentPresenter. upLoadPicSuccess sends the returned URLs
 * with the product's ids, and getDataSuccess then either closes the screen or fills
 * sc_share_content_view for sharing. Sharing runs in a fixed order: the product picture load, then
 * Weibo if selected, then WeChat if selected, and each path ends in finishComment.
 */
package com.cylator.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.AccountManager;
import com.cylator.android.application.AppUtil;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.ListAllProductsItemResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.modle.event.PickPhotoEvent;
import com.cylator.android.modle.event.SelectCommentProductEvent;
import com.cylator.android.modle.event.WxShareEvent;
import com.cylator.android.presenter.BrandCommentPresenter;
import com.cylator.android.presenter.PriceUtil;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.NumberUtil;
import com.cylator.android.utils.ShareManager;
import com.cylator.android.utils.ToastUtil;
import com.cylator.android.utils.WeiboTokenUtil;
import com.cylator.android.utils.BitmapUtil;
import com.cylator.android.utils.ImageUtil;
import com.cylator.android.utils.LogUtil;
import com.cylator.android.utils.ShareUtil;
import com.cylator.android.utils.DensityUtil;
import com.cylator.android.utils.BusUtil;
import com.cylator.android.view.IBrandCommentView;
import com.cylator.android.widget.MyHorizontalScrollView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.b;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 带图评论发表
 */
public class PostCommentActivity extends AppBaseActivity implements View.OnClickListener, IBrandCommentView {
    private String mPid;
    private String mAttrId;
    /**
     * Picked pictures keyed by the id that each thumbnail's delete button carries as its tag. The
     * value is the path used both for the thumbnail and for the upload list. Its size drives the
     * "n/3" label, the add button's visibility and the unsaved-work check on back.
     */
    private HashMap<String, String> isCheckData = new HashMap<String, String>();

    private BrandCommentPresenter mBrandCommentPresenter;
    private EditText et_edit_comment;
    /**
     * Untrimmed length of the editor text, so it can differ from commentText: "  abc  " gives
     * textNum 7 but commentText "abc" (3).
     */
    private int textNum;
    private ImageView iv_wx_share;
    private ImageView iv_wb_share;
    private ScrollView sc_share_content_view;
    private ImageView iv_delete_product;
    private LinearLayout line_product_empty;
    /**
     * Send-time choices that getDataSuccess and weiBoListener read to decide which shares run.
     * initViews sets their defaults from WeChat being installed and from a valid stored Weibo
     * authorization.
     */
    private boolean isWxShare = false;
    private boolean isWbShare = false;
    /**
     * Refreshed on every onResume, so installing or removing WeChat while away is seen by the next
     * tap on the WeChat icon.
     */
    private boolean isNotWXInstalled;
    private RelativeLayout rela_product_info;

    private TextView tv_comment_text_num;
    private LinearLayout list_pick_photo;
    private ImageView iv_add_photo_big;
    private TextView tv_selected_num_desc;
    private int screenWidth;
    /**
     * The counter label hard-codes "/100", so changing this limit does not change the label.
     */
    private int maxLen = 100;
    /**
     * Stays null until the first text change, and after that is always trimmed. postComment and
     * checkBackState test it with TextUtils.isEmpty, which treats null as empty.
     */
    private String commentText;
    /**
     * Recomputed from isCheckData at the start of every click, so TakePhotoActivity receives the
     * current picture count.
     */
    private int totalPhotoNum;
    private LinearLayout linear_content;
    private MyHorizontalScrollView sc_pick_photo;
    private RelativeLayout group_photo_list;
    /**
     * Set by the product event and cleared by the delete button. postComment requires it to be
     * non-null before uploading, and upLoadPicSuccess reads its brandId, pid and attrId.
     */
    private ListAllProductsItemResult mCommentProductInfo;

    /**
     * 跳转至添加评论
     */
    public static void launch(Context context) {
        // When AccountManager.a().p() is false, the login screen opens instead, with the new-task
        // variant, and this screen is not started.
        if (!AccountManager.a().p()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent = new Intent(context, PostCommentActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转至添加评论
     */
    public static void launchByNewTask(Context context) {
        if (!AccountManager.a().p()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent = new Intent(context, PostCommentActivity.class);
            // The new-task flag lets a non-Activity context, such as an application or service,
            // start this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * When AccountManager.a().p() is true, context must be an Activity, because it is cast to
     * start the screen for a result.
     */
    public static void launchForResult(Context context, int requestCode) {
        if (!AccountManager.a().p()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent = new Intent(context, PostCommentActivity.class);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed to BusUtil.a here and to BusUtil.b in onDestroy, keeping the @Subscribe handlers
        // below tied to this activity's lifetime.
        BusUtil.a(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_post_comment;
    }

    @Override
    protected void initVariables() {
        screenWidth = AppUtil.d();
        mBrandCommentPresenter = new BrandCommentPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ShareManager.a().isWXAppInstalled()) {
            isNotWXInstalled = false;
        } else {//如果微信未安装
            isNotWXInstalled = true;
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.comment_action).setOnClickListener(this);
        sc_share_content_view = (ScrollView) findViewById(R.id.sc_share_content_view);
        iv_wx_share = (ImageView) findViewById(R.id.iv_wx_share);
        iv_wx_share.setOnClickListener(this);
        iv_wb_share = (ImageView) findViewById(R.id.iv_wb_share);
        iv_wb_share.setOnClickListener(this);
        if (isWxShare) {
            iv_wx_share.setImageDrawable(AppUtil.g().getDrawable(R.drawable.icon_comment_wx_selected));
        } else {
            iv_wx_share.setImageDrawable(AppUtil.g().getDrawable(R.drawable.icon_comment_wx_normal));
        }
        if (isWbShare) {
            iv_wb_share.setImageDrawable(AppUtil.g().getDrawable(R.drawable.icon_comment_wb_selected));
        } else {
            iv_wb_share.setImageDrawable(AppUtil.g().getDrawable(R.drawable.icon_comment_wb_normal));
        }
        et_edit_comment = (EditText) findViewById(R.id.et_edit_comment);
        et_edit_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Both watcher callbacks recompute the length and call setCommentTextNumber. The
                // type argument 1 or 2 only tells them apart.
                textNum = s.length();
                setCommentTextNumber(1);
            }

            @Override
            public void afterTextChanged(Editable s) {
                textNum = s.length();
                setCommentTextNumber(2);
                // The non-empty branch trims the text, so text made only of spaces still becomes
                // an empty commentText.
                if (s != null && !TextUtils.isEmpty(s)) {
                    commentText = s.toString().trim();
                } else {
                    commentText = "";
                }
            }
        });
        tv_comment_text_num = (TextView) findViewById(R.id.tv_comment_text_num);
        sc_pick_photo = (MyHorizontalScrollView) findViewById(R.id.sc_pick_photo);
        list_pick_photo = (LinearLayout) findViewById(R.id.list_pick_photo);
        tv_selected_num_desc = (TextView) findViewById(R.id.tv_selected_num_desc);
        group_photo_list = (RelativeLayout) findViewById(R.id.group_photo_list);
        iv_add_photo_big = (ImageView) findViewById(R.id.iv_add_photo_big);
        iv_add_photo_big.setOnClickListener(this);
        setImageViewSize(iv_add_photo_big);

        line_product_empty = (LinearLayout) findViewById(R.id.line_product_empty);
        rela_product_info = (RelativeLayout) findViewById(R.id.rela_product_info);
        linear_content = (LinearLayout) findViewById(R.id.linear_content);
        linear_content.setBackgroundResource(R.drawable.bg_corner_8px_white);
        iv_delete_product = (ImageView) findViewById(R.id.iv_delete_product);
        // Until a product is chosen, only the "select product" row shows, and tapping it opens the
        // product list.
        rela_product_info.setVisibility(View.GONE);//默认隐藏
        iv_delete_product.setVisibility(View.GONE);//默认隐藏
        line_product_empty.setVisibility(View.VISIBLE);//默认显示
        line_product_empty.setOnClickListener(this);
        rela_product_info.setOnClickListener(this);
        iv_delete_product.setOnClickListener(this);

        //判断是否安装微信，判断选择状态
        if (ShareManager.a().isWXAppInstalled()) {//判断是否安装微信
            isWxShare = true;
        } else {
            isWxShare = false;
        }
        //判断微博是否授权，判断选择状态
        b token = WeiboTokenUtil.a(this);
        if (token != null && token.a()) {
            isWbShare = true;
        } else {
            isWbShare = false;
        }
        //分享选择状态
        if (isWxShare) {
            iv_wx_share.setImageDrawable(AppUtil.g().getDrawable(R.drawable.icon_comment_wx_selected));
        } else {
            iv_wx_share.setImageDrawable(AppUtil.g().getDrawable(R.drawable.icon_comment_wx_normal));
        }
        if (isWbShare) {
            iv_wb_share.setImageDrawable(AppUtil.g().getDrawable(R.drawable.icon_comment_wb_selected));
        } else {
            iv_wb_share.setImageDrawable(AppUtil.g().getDrawable(R.drawable.icon_comment_wb_normal));
        }
    }

    @Override
    protected void loadData() {

    }

    /**
     * Stores the chosen product for posting and shows it. A null itemResult hides the product card
     * the same way the delete button does.
     */
    @Subscribe
    public void onShowMainView(SelectCommentProductEvent event) {
        mCommentProductInfo = event.itemResult;
        setProductInfo(event.itemResult);
    }

    @Override
    public void onClick(View v) {
        // Computed before the switch because only the add-photo case uses it, passing it with
        // request code 1003.
        if (isCheckData == null) {
            totalPhotoNum = 0;
        } else {
            totalPhotoNum = isCheckData.size();
        }
        switch (v.getId()) {
            case R.id.iv_back:
                checkBackState(false);
                break;
            case R.id.iv_add_photo_big:
                if (AccountManager.a().p()) {
                    // The AccountManager.a().p() check is repeated at tap time, and the login
                    // screen is opened instead when it fails.
                    TakePhotoActivity.launchForBrand(this, totalPhotoNum, 1003);
                } else {
                    LoginActivity.launchByNewTask(getApplicationContext());
                }
                break;
            case R.id.iv_wx_share:
                if (isNotWXInstalled) {//如果没安装微信，则没办法分享
                    isWxShare = false;
                    iv_wx_share.setImageDrawable(AppUtil.g().getDrawable(R.drawable.icon_comment_wx_normal));
                    break;
                } else {//如果安装微信了，进行其它操作
                    if (isWxShare) {//如果是分享，变成不分享
                        isWxShare = false;
                        iv_wx_share.setImageDrawable(AppUtil.g().getDrawable(R.drawable.icon_comment_wx_normal));
                    } else {//如果是不分享，则变成分享
                        isWxShare = true;
                        iv_wx_share.setImageDrawable(AppUtil.g().getDrawable(R.drawable.icon_comment_wx_selected));
                    }
                }
                break;
            case R.id.iv_wb_share:
                if (isWbShare) {//如果是分享，变为不分享
                    isWbShare = false;
                    iv_wb_share.setImageDrawable(AppUtil.g().getDrawable(R.drawable.icon_comment_wb_normal));
                } else {//如果是不分享，如果已经授权，则仅变为分享，否则调起微博授权，成功后，将变为分享
                    // The stored Weibo data is re-read here because it may have been saved by
                    // authListener since initViews ran.
                    b tokenWb = WeiboTokenUtil.a(this);
                    if (tokenWb != null && tokenWb.a()) {// 有Token,而且Token没有过期
                        isWbShare = true;
                        iv_wb_share.setImageDrawable(AppUtil.g().getDrawable(R.drawable.icon_comment_wb_selected));
                    } else {// 未授权或Token已过期
                        // Selection is not changed here. authListener.onComplete turns the icon on
                        // only if the returned data passes its a() check.
                        ShareManager.a(PostCommentActivity.this).a(authListener);
                    }
                }
                break;
            case R.id.comment_action:
                postComment();
                break;
            case R.id.line_product_empty:
                OrderProductListActivity.launch(this, AppUtil.a(R.string.title_select_comment_product));
                break;
            case R.id.iv_delete_product:
                mCommentProductInfo = null;
                setProductInfo(null);
                break;
            // The tag set in setCommentPhotoList identifies which entry to drop. The list, the
            // label and the add button are then rebuilt from isCheckData.
            case R.id.iv_delete:// 图片右上角的删除按钮
                String pathId = (String) v.getTag();
                isCheckData.remove(pathId);
                LoadCommentPhotoData();
                break;
        }
    }

    /**
     * 发表评论
     */
    private void postComment() {
        // Checks run in this order: text, then a trimmed length of at least 10, then at least one
        // picture, then a product. Only the first failing check shows a toast.
        if (!TextUtils.isEmpty(commentText) && commentText.length() > 0) {
            // For example, "  nice one  " trims to "nice one" (8 characters) and gets the length
            // toast, while "really good" (11) passes.
            if (commentText.length() < 10) {
                ToastUtil.a(AppUtil.a(R.string.toast_comment_words_limit));
            } else {
                // Only the path values are collected. Their order follows HashMap iteration, not
                // the order the pictures were picked.
                ArrayList picList = new ArrayList();
                Iterator iter = isCheckData.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    String val = (String) entry.getValue();
                    picList.add(val);
                }
                if (picList.size() > 0 && mCommentProductInfo != null) {
                    try {
                        // The progress bar shown here is hidden in getDataFailed and
                        // upLoadPicFailed. On success the screen closes or goes on to share.
                        showProgressBar();
                        mBrandCommentPresenter.a(picList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With pictures but no product, the product toast shows. With no pictures, the
                    // picture toast shows whether or not a product is set.
                    if (picList.size() > 0) {
                        if (mCommentProductInfo == null) {
                            ToastUtil.a(AppUtil.a(R.string.toast_comment_product_empty));
                        }
                    } else {
                        ToastUtil.a(AppUtil.a(R.string.toast_comment_pic_empty));
                    }
                }
            }
        } else {
            ToastUtil.a(AppUtil.a(R.string.toast_comment_words_empty_2));
        }
    }

    /**
     * 如果已经选中商品，则显示商品信息
     */
    private void setProductInfo(ListAllProductsItemResult product) {
        if (product != null) {
            rela_product_info.setVisibility(View.VISIBLE);
            iv_delete_product.setVisibility(View.VISIBLE);
            line_product_empty.setVisibility(View.GONE);
            ImageView imageView = (ImageView) rela_product_info.findViewById(R.id.iv_product);
            TextView tv_product_name = (TextView) rela_product_info.findViewById(R.id.product_name);
            TextView tv_product_price = (TextView) rela_product_info.findViewById(R.id.product_price);
            TextView tv_product_original_price = (TextView) rela_product_info.findViewById(R.id.product_original_price);
            tv_product_name.setText(product.productName);
            ImageUtil.c(product.productPic, imageView);

            ProductResult productItem = product.productInfo;
            // When productInfo is null, the two price views keep whatever text they last had.
            if (productItem != null) {
                PriceUtil.b(tv_product_price, productItem.rmbPrice);
                PriceUtil.b(tv_product_original_price, productItem.rmbPrice, productItem.originalRmbPrice);
            }
        } else {
            rela_product_info.setVisibility(View.GONE);
            iv_delete_product.setVisibility(View.GONE);
            line_product_empty.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Receives the result of the authorization started from the Weibo icon.
     */
    private WeiboAuthListener authListener = new WeiboAuthListener() {

        @Override
        public void onComplete(Bundle values) {
            LogUtil.b("values:" + values);
            b newToken = b.a(values);
            // The data built from the callback Bundle is stored before its a() check, so data that
            // fails the check is stored as well.
            WeiboTokenUtil.a(PostCommentActivity.this, newToken);
            if (newToken.a()) {// 有Token,而且Token没有过期
                LogUtil.b("uid:" + newToken.c() + " token:" + newToken.d());
                isWbShare = true;
                iv_wb_share.setImageDrawable(AppUtil.g().getDrawable(R.drawable.icon_comment_wb_selected));
            } else {
                // On failure, the toast adds the Bundle's "code" value when one is present, for
                // example "…\nObtained the code: 21327".
                String code = values.getString("code");
                String message = AppUtil.a(R.string.toast_get_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ToastUtil.a(message);
            }
        }

        // Errors and cancellation are only logged, so the Weibo icon stays unselected.
        @Override
        public void onWeiboException(WeiboException exception) {
            // 微博授权异常
            LogUtil.b("weibo ex:" + exception.getMessage());
        }

        @Override
        public void onCancel() {
            LogUtil.b("weibo cancel");
        }

    };

    /**
     * 初始化分享截图的内容
     */
    private void initShareViewData(BrandCommentItemResult mBrandCommentItemData, ImageLoadingListener listener) {
        final BrandCommentItemResult mBrandCommentItem = mBrandCommentItemData;
        final ImageLoadingListener mListener = listener;
        // userInfo and productInfo are dereferenced without checks. getDataSuccess checks only
        // productInfo before calling this.
        String nickName = mBrandCommentItem.userInfo.nickname;
        ProductResult product = mBrandCommentItem.productInfo;
        LinearLayout linearProductList = (LinearLayout) sc_share_content_view.findViewById(R.id.linear_product_list);
        ImageView ivHead = (ImageView) sc_share_content_view.findViewById(R.id.iv_user_head);
        ImageView iv_qrcode = (ImageView) sc_share_content_view.findViewById(R.id.iv_qrcode);
        TextView tv_nick_name = (TextView) sc_share_content_view.findViewById(R.id.tv_user_name);
        tv_nick_name.setText("" + nickName);

        // The QR image is made square at 60% of screenWidth, for example 1080 × 0.6 = 648 on each
        // side.
        ViewGroup.LayoutParams lp = iv_qrcode.getLayoutParams();
        lp.height = (int) (screenWidth * 0.6);
        lp.width = (int) (screenWidth * 0.6);
        iv_qrcode.setLayoutParams(lp);

        ImageUtil.f(mBrandCommentItem.userInfo.largeAvatar, ivHead);
        ImageUtil.b(mBrandCommentItem.shareQr, iv_qrcode);

        // The list is cleared first so a repeated call leaves exactly one item view.
        linearProductList.removeAllViews();
        View productView = View.inflate(this, R.layout.item_order_comment_share_view, null);
        TextView tv_comment = (TextView) productView.findViewById(R.id.tv_comment);
        ImageView iv_comment_pic = (ImageView) productView.findViewById(R.id.iv_comment_pic);
        ViewGroup.LayoutParams imageParams = iv_comment_pic.getLayoutParams();
        imageParams.width = screenWidth;
        imageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_comment_pic.setLayoutParams(imageParams);
        // The comment picture spans screenWidth and can grow up to five times that height, for
        // example 5400 when screenWidth is 1080.
        iv_comment_pic.setMaxWidth(screenWidth);
        iv_comment_pic.setMaxHeight(screenWidth * 5);
        final ImageView iv_product_pic = (ImageView) productView.findViewById(R.id.iv_product_pic);
        TextView tv_product_name = (TextView) productView.findViewById(R.id.tv_product_name);
        TextView tv_product_price = (TextView) productView.findViewById(R.id.tv_product_price);
        TextView tv_easy_desc = (TextView) productView.findViewById(R.id.tv_product_country);
        TextView tv_shop_name = (TextView) productView.findViewById(R.id.tv_product_shop);
        tv_product_name.setText("" + product.title);
        tv_product_price.setText("¥" + product.rmbPrice);
        // Loading runs in sequence: when the comment picture finishes or fails, the product
        // picture loads with mListener. That listener is what starts sharing.
        if (mBrandCommentItem.picList != null && mBrandCommentItem.picList.size() > 0) {
            ImageUtil.b(mBrandCommentItem.picList.get(0), iv_comment_pic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ImageUtil.a(product.pic, iv_product_pic, mListener);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageUtil.a(product.pic, iv_product_pic, mListener);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            // With no comment pictures, the product picture fills the comment slot too, and the
            // same two-step load runs.
            ImageUtil.b(product.pic, iv_comment_pic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ImageUtil.a(product.pic, iv_product_pic, mListener);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageUtil.a(product.pic, iv_product_pic, mListener);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }

        tv_comment.setText("" + mBrandCommentItem.comment);
        // Country and shop name are each hidden when empty, and both are hidden when siteInfo is
        // null.
        if (product.siteInfo != null) {
            ProductResult.SiteInfoEntity siteInfo = product.siteInfo;
            if (!TextUtils.isEmpty(siteInfo.countryName)) {
                tv_easy_desc.setVisibility(View.VISIBLE);
                tv_easy_desc.setText(siteInfo.countryName);
            } else {
                tv_easy_desc.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(siteInfo.chineseName)) {
                tv_shop_name.setVisibility(View.VISIBLE);
                tv_shop_name.setText(siteInfo.chineseName);
            } else {
                tv_shop_name.setVisibility(View.GONE);
            }
        } else {
            tv_easy_desc.setVisibility(View.GONE);
            tv_shop_name.setVisibility(View.GONE);
        }
        linearProductList.addView(productView);
    }

    /**
     * putAll replaces entries that have the same key, so picking a picture already in the map does
     * not raise the count.
     */
    @Subscribe
    public void updateCommentPhotoList(PickPhotoEvent event) {
        isCheckData.putAll(event.getPicList());
        LoadCommentPhotoData();
    }

    /**
     * The WeChat share path ends here rather than in weiBoListener. The same event closes the
     * screen whether or not this screen started the share.
     */
    @Subscribe
    public void getWxShareEvent(WxShareEvent event) {
        finishComment();
    }

    private void LoadCommentPhotoData() {
        // At three or more pictures, the big add button is hidden. With none, the thumbnails are
        // cleared and the label reads "0/3".
        if (isCheckData.size() > 0) {
            setCommentPhotoList(isCheckData);
            setSelectedNumDesc(isCheckData.size());
            if (isCheckData.size() < 3) {
                iv_add_photo_big.setVisibility(View.VISIBLE);
                setImageViewSize(iv_add_photo_big);
            } else {
                iv_add_photo_big.setVisibility(View.GONE);
                setImageViewSize(iv_add_photo_big);
            }
        } else {
            list_pick_photo.removeAllViews();
            setSelectedNumDesc(0);
        }
    }

    /**
     * 添加选择的的图片
     */
    private void setCommentPhotoList(HashMap<String, String> picsList) {
        if (list_pick_photo.getChildCount() > 0) {
            list_pick_photo.removeAllViews();
        }

        //设置比例
        int padding = DensityUtil.a(48,getApplicationContext());
        int w;
        w = (screenWidth - padding) / 3;

        if (picsList != null && picsList.size() > 0) {
            int listLength = picsList.size();
            list_pick_photo.removeAllViews();
            for (Map.Entry<String, String> entry : picsList.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                View view = View.inflate(getApplicationContext(), R.layout.item_comment_photo, null);
                ImageView photo = (ImageView) view.findViewById(R.id.iv_photo);
                // The listener stores only the key and looks the path up when tapped, so it always
                // uses the current map entry.
                photo.setOnClickListener(new PhotoClickListener(key));
                setImageViewSize(photo);

                ImageView deleteView = (ImageView) view.findViewById(R.id.iv_delete);
                deleteView.setTag(key);
                deleteView.setOnClickListener(this);
                // The thumbnail is decoded from the stored path with BitmapUtil.a and the 128000
                // argument.
                photo.setImageBitmap(BitmapUtil.a(value, 128000L));
                list_pick_photo.addView(view);
            }
        }
    }

    /**
     * Updates the "n/100" counter and cuts the text to maxLen characters when it grows past that.
     */
    private void setCommentTextNumber(int type) {
        tv_comment_text_num.setText(textNum + "/100");
        Editable editable = et_edit_comment.getText();
        if (textNum > maxLen) {
            ToastUtil.a(AppUtil.a(R.string.toast_comment_words_over));
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            // Cutting keeps the first 100 characters, so text pasted in the middle pushes the
            // ending out. Calling setText runs the watcher again, but the new length 100 is not
            // over maxLen, so it does not repeat.
            String newStr = str.substring(0, maxLen);
            et_edit_comment.setText(newStr);
            editable = et_edit_comment.getText();
            int newLen = editable.length();
            // The cursor is kept where it was unless it now lies past the end. For example, typing
            // the 101st character moves the cursor from 101 to 100, while a paste ending at 30
            // leaves it at 30.
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            Selection.setSelection(editable, selEndIndex);
        }
    }

    //点击图片查看大图
    public class PhotoClickListener implements View.OnClickListener {

        String key;

        public PhotoClickListener(String key) {
            this.key = key;
        }

        @Override
        public void onClick(View v) {
            String value = isCheckData.get(key);
            PhotoFilterActivity.launch(PostCommentActivity.this,0, "1/1", key, value);
        }
    }

    /**
     * 设置图片大小
     */
    private void setImageViewSize(ImageView imageView) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = DensityUtil.a(70, this);
        lp.height = DensityUtil.a(70, this);
        imageView.setLayoutParams(lp);
    }

    @Override
    public void getDataSuccess(BrandCommentItemResult brandCommentItemResult) {
        // With neither share option on, posting ends at once. Otherwise the share image is built,
        // and sharing starts only after its product picture has loaded or failed to load.
        if (isWbShare || isWxShare) {//开启了微信或者微博，就会显示出来
            // When share is on but the result or its productInfo is null, no share starts and the
            // screen is not closed here.
            if (brandCommentItemResult != null && brandCommentItemResult.productInfo != null) {
                initShareViewData(brandCommentItemResult, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Weibo goes first when selected. weiBoListener then continues with WeChat
                        // if that is also selected.
                        if (isWbShare) {
                            handleWeiBoShare();
                        } else {
                            handleWeiXinShare();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (isWbShare) {
                            handleWeiBoShare();
                        } else {
                            handleWeiXinShare();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        } else {//否则就结束
            finishComment();
        }
    }

    @Override
    public void getDataFailed(String msg) {
        hideProgressBar();
    }

    /**
     * Relies on mCommentProductInfo being non-null, which postComment checked before starting the
     * upload. Empty brandId or pid strings stay 0.
     */
    @Override
    public void upLoadPicSuccess(List<UpLoadPicUrlResult> list) {
        int brandId = 0;
        int pid = 0;
        if (!TextUtils.isEmpty(mCommentProductInfo.brandId)) {
            brandId = NumberUtil.c(mCommentProductInfo.brandId);
        }

        if (!TextUtils.isEmpty(mCommentProductInfo.pid)) {
            pid = NumberUtil.c(mCommentProductInfo.pid);
        }

        String attrId = mCommentProductInfo.attrId;
        int nickType = 1;
        commentText.length();
        JSONArray imgArr = new JSONArray();
        // The JSONArray keeps the order of the returned list.
        for (UpLoadPicUrlResult result : list) {
            imgArr.put(result.url);
        }
        mBrandCommentPresenter.a(brandId, nickType, commentText, pid, attrId, imgArr);
    }

    @Override
    public void upLoadPicFailed(String msg) {
        hideProgressBar();
    }

    /**
     * Shows the selected count out of three, for example "2/3".
     */
    private void setSelectedNumDesc(int selectedNum) {
        int num = 3 - selectedNum;
        tv_selected_num_desc.setText(selectedNum + "/3");
    }

    /**
     * 微博分享,先截图，
     */
    private void handleWeiBoShare() {
        // Captures sc_share_content_view into a bitmap and sends it with the stored Weibo data.
        // The outcome goes to weiBoListener.
        b tokenWb = WeiboTokenUtil.a(this);
        Bitmap bit = BitmapUtil.a(sc_share_content_view);
        ShareUtil.a(tokenWb, AppUtil.a(R.string.weibo_share_photo), bit, weiBoListener);
    }

    /**
     * 微信分享，先截图
     */
    private void handleWeiXinShare() {
        // The capture is taken when the share runs, so it reflects whatever initShareViewData has
        // loaded by then.
        Bitmap bitmap = BitmapUtil.a(sc_share_content_view);
        ShareUtil.a(bitmap, 1);
    }

    private void finishComment() {
        ToastUtil.a(AppUtil.a(R.string.toast_order_comment_success));
        finish();
    }

    /**
     * Success and failure both continue the same way: to WeChat if selected, otherwise the screen
     * closes. A failed Weibo share therefore still ends the flow.
     */
    private RequestListener weiBoListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            ToastUtil.a(AppUtil.a(R.string.toast_share_weibo_success));
            if (!isWxShare) {
                finishComment();
            } else {//开启了微信才走这一步
                handleWeiXinShare();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.b("\u5fae\u535a\u5206\u4eab\u5931\u8d25" + e.getMessage());
            ToastUtil.a(AppUtil.a(R.string.toast_share_weibo_failed));
            if (!isWxShare) {
                finishComment();
            } else {//开启了微信才走这一步
                handleWeiXinShare();
            }
        }
    };

    @Override
    public void onBackPressed() {
        checkBackState(true);
    }

    /**
     * isSystemBack chooses between the default back handling and a plain finish when there is
     * nothing to lose.
     */
    private void checkBackState(final boolean isSystemBack) {
        // Any trimmed text or any picture counts as unsaved work. Choosing to give up finishes,
        // and choosing to continue leaves the screen open.
        if ((!TextUtils.isEmpty(commentText) && commentText.length() > 0) || (isCheckData.size() > 0)) {//有文字或者图片存在
            DialogUtil.a(this, AppUtil.a(R.string.dialog_comment_edit_close_hint), AppUtil.a(R.string.dialog_give_up), AppUtil.a(R.string.dialog_continue), new DialogUtil.ActionCustomCallback() {
                @Override
                public void clickPositiveButton() {
                    finish();
                }

                @Override
                public void clickCancelButton() {
                }
            });
        } else {//无文字，无图片
            if (isSystemBack) {
                super.onBackPressed();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtil.b(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to ShareManager.a(this) only when ShareManager.f() is false.
        if (!ShareManager.f()) {
            ShareManager.a(this).a(requestCode, resultCode, data);
        }
    }

    /**
     * 点击任意地方时，如果点击的不是输入框范围区域，将隐藏输入框
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN checks the keyboard. Every other action goes to the window first and
        // then to onTouchEvent, the same order Activity.dispatchTouchEvent uses.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideInputAndShowCommentBottom(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return getWindow().superDispatchTouchEvent(ev) ||
                onTouchEvent(ev);
    }

    /**
     * Uses the focused view's window token. The focused view is non-null here because
     * isShouldHideInput returned true only for an EditText.
     */
    private void hideInputAndShowCommentBottom(View v) {
        InputMethodManager mgr = (InputMethodManager) PostCommentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 判断是否需要隐藏软键盘：当前焦点是EditText且点击位置在其范围之外时返回true，否则返回false
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch point with the focused EditText's position in the window and returns
        // true only when the touch lies outside it.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict, so a touch exactly on an edge counts as outside. For example, a
            // 1000×300 field at (32, 200) keeps the keyboard only for 32<x<1032 and 200<y<500.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {

                // 点击的是输入框区域，保留点击EditText的事件

                return false;
            } else {
                return true;
            }
        }

        // 如果焦点不是EditText则忽略
        return false;
    }

}
