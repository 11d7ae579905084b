/*
 * Lets a logged-in user write a short review of one product, attach up to three photos and then
 * post it, optionally sharing a rendered summary image to Weibo and/or WeChat. The chosen product
 * and the picked photos arrive as Otto events, which work because the screen registers on the
 * event bus in onCreate and unregisters in onDestroy; they are kept in mCommentProductInfo and
 * isCheckData. Posting runs as a chain: postComment validates the input and asks the presenter to
 * upload the photos, upLoadPicSuccess submits the comment with the returned URLs, and
 * getDataSuccess either finishes or fills the share layout. When that layout's product image
 * loads, the sharing starts. Weibo is shared first and its listener hands off to WeChat or
 * finishes, so isWbShare and isWxShare decide which steps run.
 */
package com.cylator.android.ui.activity;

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
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.ListAllProductsItemResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.modle.event.PickPhotoEvent;
import com.cylator.android.modle.event.SelectCommentProductEvent;
import com.cylator.android.modle.event.WxShareEvent;
import com.cylator.android.presenter.BrandCommentPresenter;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.interfaces.IBrandCommentView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.BitmapHelper;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ShareUtils;
import com.cylator.android.utils.SocialSdkManager;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.WeiboTokenStore;
import com.cylator.android.widget.MyHorizontalScrollView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Acts as the click listener for every tappable view here, including each thumbnail's delete
 * button, and as the view the presenter reports back to through the upLoadPic and getData
 * callbacks.
 */
public class PostCommentActivity extends AppBaseActivity implements View.OnClickListener, IBrandCommentView {

    private RelativeLayout rela_product_info;
    private ImageView iv_delete_product;
    private LinearLayout line_product_empty;
    private EditText et_edit_comment;
    private String commentText;
    private TextView tv_comment_text_num;
    private MyHorizontalScrollView sc_pick_photo;
    private LinearLayout list_pick_photo;
    private RelativeLayout group_photo_list;
    private ImageView iv_add_photo_big;
    private TextView tv_selected_num_desc;
    /**
     * Key is a storage id used as the delete button's tag and for the filter screen; value is the
     * local file path that gets uploaded. Because this is a HashMap, thumbnail order and upload
     * order follow hash order, not pick order, and a later event with an existing key replaces
     * that photo's path instead of adding one.
     */
    private HashMap<String, String> isCheckData = new HashMap<>(); // 存选中的图片
    /**
     * Recomputed from isCheckData at the start of every onClick, so the add-photo branch always
     * passes the current count to the picker.
     */
    private int totalPhotoNum; // 已选的图片数量
    private BrandCommentPresenter mBrandCommentPresenter;
    /**
     * Null until a SelectCommentProductEvent arrives, and null again after the delete button is
     * tapped. upLoadPicSuccess reads its fields directly, so postComment starts an upload only
     * while this is non-null.
     */
    private ListAllProductsItemResult mCommentProductInfo;
    private String mPid;
    private String mAttrId;
    private ImageView iv_wx_share;
    private ImageView iv_wb_share;
    /**
     * Set true in initViews whenever WeChat is installed, then toggled by its button; after a
     * successful post it decides whether the WeChat share step runs.
     */
    private boolean isWxShare = false;
    /**
     * Becomes true only when a Weibo token with a valid session exists, whether found in
     * initViews, found on a button tap or returned by authListener.
     */
    private boolean isWbShare = false;
    private ScrollView sc_share_content_view;
    private int screenWidth;
    private LinearLayout linear_content;
    /**
     * Length of the raw (untrimmed) editor text, updated by the text watcher and read by
     * setCommentTextNumber.
     */
    private int textNum;
    /**
     * Longer input is cut back to this many characters by setCommentTextNumber.
     */
    private int maxLen = 100;
    /**
     * Refreshed on every onResume; while it is true, tapping the WeChat button can only switch
     * sharing off.
     */
    private boolean isNotWXInstalled;
    /**
     * Receives the result of the Weibo SSO login started when the Weibo button is tapped with no
     * valid stored token; only a valid session turns Weibo sharing on and repaints its icon.
     */
    private WeiboAuthListener authListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle values) {
            LogUtils.logDebug("values:" + values);
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
            // The parsed token is stored before its validity is checked; every later check calls
            // isSessionValid, so an invalid stored token never enables sharing.
            WeiboTokenStore.saveWeiboToken(PostCommentActivity.this, token);
            if (token.isSessionValid()) {
                LogUtils.logDebug("uid:" + token.getUid() + " token:" + token.getToken());
                isWbShare = true;
                iv_wb_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wb_selected));
            } else {
                // For an invalid session, the Bundle's "code" entry is appended to the failure
                // toast when present; otherwise the toast shows the plain failure text.
                String code = values.getString("code");
                String message = AppUtils.getString(R.string.toast_get_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ToastUtils.showToast(message);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Errors are only logged: isWbShare stays false and the icon is unchanged.
            LogUtils.logDebug("weibo ex:" + e.getMessage());
        }

        @Override
        public void onCancel() {
            // Cancelling the login likewise leaves Weibo sharing off.
            LogUtils.logDebug("weibo cancel");
        }
    };

    /**
     * A caller that is not logged in is sent to the login screen and this screen is not started.
     */
    public static void launch(Context context) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent i = new Intent(context, PostCommentActivity.class);
            context.startActivity(i);
        }
    }

    /**
     * Same login check, but adds FLAG_ACTIVITY_NEW_TASK so the screen can be started from a
     * non-Activity Context.
     */
    public static void launchByNewTask(Context context) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent i = new Intent(context, PostCommentActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * The context must be an Activity when the user is logged in, because it is cast to call
     * startActivityForResult; the login branch has no such need.
     */
    public static void launchForResult(Context context, int requestCode) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent i = new Intent(context, PostCommentActivity.class);
            ((Activity) context).startActivityForResult(i, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe methods receive product, photo and WeChat-share events;
        // it is paired with the unregister in onDestroy.
        EventBusHelper.register(this);
    }

    /**
     * Fills the share layout with the poster's name and avatar, a QR image, the comment text and
     * one product card. The caller's listener is attached only to the product picture load, which
     * starts after the comment picture has either loaded or failed, so the caller hears back once
     * both images have settled.
     */
    private void initShareViewData(BrandCommentItemResult result, ImageLoadingListener listener) {
        final ProductResult product = result.productInfo;
        LinearLayout linearProductList = (LinearLayout) sc_share_content_view.findViewById(R.id.linear_product_list);
        ImageView iv_user_head = (ImageView) sc_share_content_view.findViewById(R.id.iv_user_head);
        ImageView iv_qrcode = (ImageView) sc_share_content_view.findViewById(R.id.iv_qrcode);
        TextView tv_user_name = (TextView) sc_share_content_view.findViewById(R.id.tv_user_name);
        tv_user_name.setText(result.userInfo.nickname + "");

        ViewGroup.LayoutParams params = iv_qrcode.getLayoutParams();
        // The QR image is a square 60% of the screen width, e.g. 1080 px wide gives 648 x 648.
        params.height = (int) (screenWidth * 0.6);
        params.width = (int) (screenWidth * 0.6);
        iv_qrcode.setLayoutParams(params);

        ImageDisplayUtils.displayHeadImage(result.userInfo.largeAvatar, iv_user_head);
        ImageDisplayUtils.displayRandomColorImage(result.shareQr, iv_qrcode);

        // Cleared first so that repeated calls leave exactly one product card.
        linearProductList.removeAllViews();
        View whatsnewItem = View.inflate(this, R.layout.item_order_comment_share_view, null);
        TextView tv_comment = (TextView) whatsnewItem.findViewById(R.id.tv_comment);
        ImageView iv_comment_pic = (ImageView) whatsnewItem.findViewById(R.id.iv_comment_pic);
        ViewGroup.LayoutParams imageParams = iv_comment_pic.getLayoutParams();
        imageParams.width = screenWidth;
        imageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_comment_pic.setLayoutParams(imageParams);
        iv_comment_pic.setMaxWidth(screenWidth);
        // The comment picture spans the screen width and wraps its height up to five screen
        // widths, e.g. 1080 px allows at most 5400 px tall.
        iv_comment_pic.setMaxHeight(screenWidth * 5);

        ImageView iv_product_pic = (ImageView) whatsnewItem.findViewById(R.id.iv_product_pic);
        TextView tv_product_name = (TextView) whatsnewItem.findViewById(R.id.tv_product_name);
        TextView tv_product_price = (TextView) whatsnewItem.findViewById(R.id.tv_product_price);
        TextView tv_product_country = (TextView) whatsnewItem.findViewById(R.id.tv_product_country);
        TextView tv_product_shop = (TextView) whatsnewItem.findViewById(R.id.tv_product_shop);
        tv_product_name.setText(product.title + "");
        tv_product_price.setText("¥" + product.rmbPrice);

        // The first uploaded picture is the large image; with no pictures the product picture is
        // used there instead. Both branches then load the product picture into the card's small
        // image.
        if (result.picList != null && result.picList.size() > 0) {
            ImageDisplayUtils.displayRandomColorWithListener(result.picList.get(0), iv_comment_pic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The product picture loads whether the large image failed or succeeded, so
                    // the caller's listener still runs after a failed load.
                    ImageDisplayUtils.displayImageWithListener(product.pic, iv_product_pic, listener);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageDisplayUtils.displayImageWithListener(product.pic, iv_product_pic, listener);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            ImageDisplayUtils.displayRandomColorWithListener(product.pic, iv_comment_pic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ImageDisplayUtils.displayImageWithListener(product.pic, iv_product_pic, listener);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageDisplayUtils.displayImageWithListener(product.pic, iv_product_pic, listener);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        }

        tv_comment.setText(result.comment + "");

        // Country and shop labels are shown only when siteInfo has non-empty values; otherwise
        // they are hidden so the card closes up.
        if (product.siteInfo != null) {
            ProductResult.SiteInfoEntity info = product.siteInfo;
            if (!TextUtils.isEmpty(info.countryName)) {
                tv_product_country.setVisibility(View.VISIBLE);
                tv_product_country.setText(info.countryName);
            } else {
                tv_product_country.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(info.chineseName)) {
                tv_product_shop.setVisibility(View.VISIBLE);
                tv_product_shop.setText(info.chineseName);
            } else {
                tv_product_shop.setVisibility(View.GONE);
            }

        } else {
            tv_product_country.setVisibility(View.GONE);
            tv_product_shop.setVisibility(View.GONE);
        }
        linearProductList.addView(whatsnewItem);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_post_comment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so installing or removing WeChat while this screen is paused is
        // picked up; only isNotWXInstalled changes here, not isWxShare or the icon.
        if (SocialSdkManager.getWxApi().isWXAppInstalled()) {
            isNotWXInstalled = false;
        } else {
            isNotWXInstalled = true;
        }
    }

    @Override
    protected void initVariables() {
        screenWidth = AppUtils.getScreenWidth();
        // The presenter receives this activity both as its context and as the view it calls back.
        mBrandCommentPresenter = new BrandCommentPresenter(this, this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.comment_action).setOnClickListener(PostCommentActivity.this);
        sc_share_content_view = (ScrollView) findViewById(R.id.sc_share_content_view);
        iv_wx_share = (ImageView) findViewById(R.id.iv_wx_share);
        iv_wx_share.setOnClickListener(this);
        iv_wb_share = (ImageView) findViewById(R.id.iv_wb_share);
        iv_wb_share.setOnClickListener(this);
        // These icons are painted from the flags' current values; the flags are recomputed further
        // down and both icons repainted before initViews returns.
        if (isWxShare) {
            iv_wx_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wx_selected));
        } else {
            iv_wx_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wx_normal));
        }
        if (isWbShare) {
            iv_wb_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wb_selected));
        } else {
            iv_wb_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wb_normal));
        }
        et_edit_comment = (EditText) findViewById(R.id.et_edit_comment);
        et_edit_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watcher callbacks recount and call setCommentTextNumber; the int argument
                // is not read there.
                textNum = s.length();
                setCommentTextNumber(1);
            }

            @Override
            public void afterTextChanged(Editable s) {
                textNum = s.length();
                setCommentTextNumber(2);
                // commentText holds the trimmed text, so spaces at either end don't count toward
                // the 10-character minimum, and "   " becomes an empty string.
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
        // The screen starts in the no-product state: placeholder visible, product card and delete
        // button hidden.
        rela_product_info.setVisibility(View.GONE);
        iv_delete_product.setVisibility(View.GONE);
        line_product_empty.setVisibility(View.VISIBLE);
        line_product_empty.setOnClickListener(this);
        rela_product_info.setOnClickListener(this);
        iv_delete_product.setOnClickListener(this);
        // WeChat sharing is on by default whenever the app is installed.
        if (SocialSdkManager.getWxApi().isWXAppInstalled()) {
            isWxShare = true;
        } else {
            isWxShare = false;
        }
        // Weibo sharing is on by default only when a stored token still has a valid session.
        Oauth2AccessToken token = WeiboTokenStore.loadWeiboToken(this);
        if (token != null && token.isSessionValid()) {
            isWbShare = true;
        } else {
            isWbShare = false;
        }

        if (isWxShare) {
            iv_wx_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wx_selected));
        } else {
            iv_wx_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wx_normal));
        }
        if (isWbShare) {
            iv_wb_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wb_selected));
        } else {
            iv_wb_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wb_normal));
        }
    }

    @Override
    protected void loadData() {

    }

    @Subscribe
    public void onShowMainView(SelectCommentProductEvent event) {
        mCommentProductInfo = event.itemResult;
        setProductInfo(event.itemResult);
    }

    @Override
    public void onClick(View v) {
        // The count is refreshed before dispatching so the add-photo branch passes the current
        // number of photos.
        if (isCheckData == null) {
            totalPhotoNum = 0;
        } else {
            totalPhotoNum = isCheckData.size();
        }
        switch (v.getId()) {
            case R.id.comment_action:
                postComment();
                break;
            case R.id.iv_back:
                checkBackState(false);
                break;
            case R.id.line_product_empty:
                OrderProductListActivity.launch(PostCommentActivity.this, AppUtils.getString(R.string.title_select_comment_product));
                break;
            case R.id.iv_delete_product:
                mCommentProductInfo = null;
                setProductInfo(null);
                break;
            case R.id.iv_add_photo_big:
                if (AppSettings.getInstance().isLoggedIn()) {
                    // Request code 1003 is not inspected by onActivityResult here, which only
                    // forwards results to the Weibo SSO handler.
                    TakePhotoActivity.launchForBrand(this, totalPhotoNum, 1003); // 传入已经选择的图片数量
                } else {
                    LoginActivity.launchByNewTask(getApplicationContext());
                }
                break;
            // Each thumbnail's delete button carries its photo key as its tag (set in
            // setCommentPhotoList); the key is removed and the strip is rebuilt.
            case R.id.iv_delete:
                String key = (String) v.getTag();
                isCheckData.remove(key);
                LoadCommentPhotoData();
                break;
            case R.id.iv_wx_share:
                // When WeChat is missing, a tap always forces WeChat sharing off instead of
                // toggling it.
                if (!isNotWXInstalled) {
                    if (isWxShare) {
                        isWxShare = false;
                        iv_wx_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wx_normal));
                    } else {
                        isWxShare = true;
                        iv_wx_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wx_selected));
                    }
                } else {
                    isWxShare = false;
                    iv_wx_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wx_normal));
                }
                break;
            case R.id.iv_wb_share:
                // Turning Weibo on needs a valid stored token; without one, SSO login starts and
                // authListener turns sharing on if the login succeeds.
                if (isWbShare) {
                    isWbShare = false;
                    iv_wb_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wb_normal));
                } else {
                    Oauth2AccessToken token = WeiboTokenStore.loadWeiboToken(this);
                    if (token != null && token.isSessionValid()) {
                        isWbShare = true;
                        iv_wb_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wb_selected));
                    } else {
                        SocialSdkManager.getSsoHandler(this).authorize(authListener);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: text present, at least 10 characters after trimming, at least one
     * photo, a product chosen; only when all pass does the upload start, continuing in
     * upLoadPicSuccess. For example, 12 characters, 2 photos and no product gives the
     * product-missing toast.
     */
    private void postComment() {
        if (TextUtils.isEmpty(commentText) || commentText.length() <= 0) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_comment_words_empty_2));
        } else {
            // For example, "nice item" has 9 characters and gets the too-short toast.
            if (commentText.length() < 10) { // 评论字数不少于10个
                ToastUtils.showToast(AppUtils.getString(R.string.toast_comment_words_limit));
            } else {
                ArrayList<String> picList = new ArrayList<String>();
                // Only the file paths are uploaded; the storage-id keys are not sent.
                for (Map.Entry<String, String> entry : isCheckData.entrySet()) {
                    String filePath = "";
                    filePath = entry.getKey(); // 存储id
                    picList.add(entry.getValue());
                }
                if (picList.size() > 0 && mCommentProductInfo != null) {
                    try {
                        // This progress bar is hidden again in upLoadPicFailed, getDataSuccess or
                        // getDataFailed.
                        showProgressBar();
                        mBrandCommentPresenter.uploadPictures(picList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (picList.size() <= 0) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_comment_pic_empty));
                } else if (mCommentProductInfo == null) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_comment_product_empty));
                }
            }
        }
    }

    /**
     * Null restores the placeholder state; a product fills the card and shows its delete button.
     */
    private void setProductInfo(ListAllProductsItemResult itemResult) {
        if (itemResult != null) {
            rela_product_info.setVisibility(View.VISIBLE);
            iv_delete_product.setVisibility(View.VISIBLE);
            line_product_empty.setVisibility(View.GONE);
            String productIcon = itemResult.productPic;
            String productName = itemResult.productName;
            ImageView iv_product = (ImageView) rela_product_info.findViewById(R.id.iv_product);
            TextView product_name = (TextView) rela_product_info.findViewById(R.id.product_name);
            TextView product_price = (TextView) rela_product_info.findViewById(R.id.product_price);
            TextView product_original_price = (TextView) rela_product_info.findViewById(R.id.product_original_price);
            product_name.setText(productName);
            ImageDisplayUtils.displayRandomColorFaded(productIcon, iv_product);

            ProductResult product = itemResult.productInfo;
            // Prices are set only when productInfo is present; otherwise the price views keep
            // whatever text they already had.
            if (product != null) {
                PriceTextHelper.setConvertedYenPrice(product_price, product.rmbPrice);
                PriceTextHelper.setConvertedPrice(product_original_price, product.rmbPrice, product.originalRmbPrice);
            }
        } else {
            rela_product_info.setVisibility(View.GONE);
            iv_delete_product.setVisibility(View.GONE);
            line_product_empty.setVisibility(View.VISIBLE);
        }

    }

    @Subscribe
    public void updateCommentPhotoList(PickPhotoEvent event) {
        isCheckData.putAll(event.getPicList());
        LoadCommentPhotoData();
    }

    @Subscribe
    public void getWxShareEvent(WxShareEvent event) {
        finishComment();
    }

    /**
     * Rebuilds the thumbnail strip and the count, and hides the add button once three photos are
     * chosen; e.g. 2 photos show "2/3" with the add button visible, and 3 hide it. The empty
     * branch leaves the add button as it was, which is visible because deleting one photo at a
     * time passes through sizes below three.
     */
    private void LoadCommentPhotoData() {
        if (isCheckData.size() > 0) {
            setCommentPhotoList(isCheckData);
            setSelectedNumDesc(isCheckData.size()); // 设置顶部显示个数
            if (isCheckData.size() < 3) {
                iv_add_photo_big.setVisibility(View.VISIBLE);
                setImageViewSize(iv_add_photo_big);
            } else {
                iv_add_photo_big.setVisibility(View.GONE);
                setImageViewSize(iv_add_photo_big);
            }
        } else { // 图片集合空时
            list_pick_photo.removeAllViews();
            setSelectedNumDesc(0); // 设置顶部显示为0/3
        }
    }

    /**
     * Inflates one item per entry: tapping the photo opens the filter screen for that key, and the
     * delete button, tagged with the key, is routed to onClick.
     */
    private void setCommentPhotoList(HashMap<String, String> picLists) {
        if (list_pick_photo.getChildCount() > 0) list_pick_photo.removeAllViews();

        int paddingPx = AndroidUtils.dpToPx(48.0F, getApplicationContext());
        int width = (screenWidth - paddingPx) / 3;
        long minWidth = 128000L;
        if (picLists != null && picLists.size() > 0) {
            int size = picLists.size();
            list_pick_photo.removeAllViews();
            for (Map.Entry<String, String> entry : picLists.entrySet()) {
                String key = entry.getKey(); // 存储id
                String filePath = entry.getValue();
                View childView = View.inflate(getApplicationContext(), R.layout.item_comment_photo, null);
                ImageView iv_photo = (ImageView) childView.findViewById(R.id.iv_photo);
                iv_photo.setOnClickListener(new PhotoClickListener(key));
                setImageViewSize(iv_photo);
                ImageView iv_delete = (ImageView) childView.findViewById(R.id.iv_delete);
                iv_delete.setTag(key);
                iv_delete.setOnClickListener(this);
                // Each photo's bitmap is decoded again from its file every time the strip is
                // rebuilt.
                iv_photo.setImageBitmap(BitmapHelper.loadScaledBitmap(filePath, minWidth));
                list_pick_photo.addView(childView);

            }
        }
    }

    /**
     * Holds the key rather than the path and looks the path up at tap time, so a path replaced by
     * a later event for the same key is the one opened.
     */
    public class PhotoClickListener implements View.OnClickListener {

        String photoKey;

        public PhotoClickListener(String key) {
            photoKey = key;
        }

        @Override
        public void onClick(View v) {
            String filePath = isCheckData.get(photoKey);
            PhotoFilterActivity.launch(PostCommentActivity.this, 0, "1/1", photoKey, filePath);

        }
    }

    /**
     * Updates the counter and, when the text exceeds maxLen, cuts it to the first maxLen
     * characters and puts the cursor back, clamped to the new length. For example, pasting up to
     * 105 characters with the cursor at 105 leaves 100 characters with the cursor at 100.
     */
    private void setCommentTextNumber(int stringType) {
        tv_comment_text_num.setText(textNum + "/" + 100);
        Editable editable = et_edit_comment.getText();
        if (textNum > maxLen) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_comment_words_over));
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串
            String newStr = str.substring(0, maxLen);
            // setText re-enters the text watcher with the shortened text.
            et_edit_comment.setText(newStr);
            editable = et_edit_comment.getText();

            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);
        }
    }

    /**
     * Makes the view a 70 dp square, e.g. 210 px on a density-3 screen; used for the add button
     * and every thumbnail.
     */
    private void setImageViewSize(ImageView iv) {
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        int width = AndroidUtils.dpToPx(70.0F, this);
        lp.height = width;
        lp.width = width;
        iv.setLayoutParams(lp);
    }

    @Override
    public void getDataSuccess(final BrandCommentItemResult data) {
        hideProgressBar();
        hideGoogleProgressBar();
        if (!isWbShare && !isWxShare) {
            finishComment();
        } else {
            if (data != null && data.productInfo != null) {
                initShareViewData(data, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        finishComment();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Weibo goes first when selected; weiBoListener then moves on to WeChat or
                        // finishes.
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
        }

    }

    @Override
    public void getDataFailed(String message) {
        hideProgressBar();
        hideGoogleProgressBar();
    }

    @Override
    public void upLoadPicSuccess(List<UpLoadPicUrlResult> data) {
        int brandId = 0;
        int pid = 0;
        String attrId = mCommentProductInfo.attrId;
        int level = 1;
        // An empty id string leaves 0 without parsing.
        if (!TextUtils.isEmpty(mCommentProductInfo.brandId)) {
            brandId = TextViewUtils.parseIntSafe(mCommentProductInfo.brandId);
        }
        if (!TextUtils.isEmpty(mCommentProductInfo.pid)) {
            pid = TextViewUtils.parseIntSafe(mCommentProductInfo.pid);
        }

        int commentLength = commentText.length();
        JSONArray jsonArray = new JSONArray();
        for (UpLoadPicUrlResult urlResult : data) {
            jsonArray.put(urlResult.url);
        }
        mBrandCommentPresenter.submitCommentDetailed(brandId, level, commentText, pid, attrId, jsonArray);

    }

    @Override
    public void upLoadPicFailed(String message) {
        ToastUtils.showToast(message);
        hideProgressBar();
    }


    /**
     * Shows the count out of three, e.g. 2 gives "2/3".
     */
    private void setSelectedNumDesc(int selectNum) { // 设置顶部张数显示
        int leftNum = 3 - selectNum;
        tv_selected_num_desc.setText(selectNum + "/" + 3);
    }

    /**
     * Captures the filled share layout as a bitmap and posts it to Weibo with the stored token;
     * weiBoListener decides what runs next.
     */
    private void handleWeiBoShare() {
        Oauth2AccessToken token = WeiboTokenStore.loadWeiboToken(this);
        Bitmap shareBitmap = BitmapHelper.captureScrollView(sc_share_content_view);
        ShareUtils.uploadWeiboStatus(token, AppUtils.getString(R.string.weibo_share_photo), shareBitmap, weiBoListener);
    }

    /**
     * Captures the same share layout for WeChat; this screen finishes when a WxShareEvent is
     * received.
     */
    private void handleWeiXinShare() {
        Bitmap shareBitmap = BitmapHelper.captureScrollView(sc_share_content_view);
        ShareUtils.shareImageToWeixin(shareBitmap, 1);
    }

    /**
     * Shared exit for every successful path: success toast, then finish.
     */
    private void finishComment() {
        ToastUtils.showToast(AppUtils.getString(R.string.toast_order_comment_success));
        finish();
    }

    /**
     * Success and failure both continue the chain, so a failed Weibo post still goes on to WeChat
     * when selected, or finishes otherwise.
     */
    private RequestListener weiBoListener = new RequestListener() {

        @Override
        public void onComplete(String arg0) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_share_weibo_success));
            if (!isWxShare) {
                finishComment();
            } else {
                handleWeiXinShare();
            }
        }

        @Override
        public void onWeiboException(WeiboException arg0) {
            LogUtils.logDebug("微博分享失败" + arg0.getMessage());
            ToastUtils.showToast(AppUtils.getString(R.string.toast_share_weibo_failed));
            if (!isWxShare) {
                finishComment();
            } else {
                handleWeiXinShare();
            }
        }
    };

    @Override
    public void onBackPressed() {
        checkBackState(true);
    }

    /**
     * Text or photos trigger a confirm dialog whose positive button finishes and whose cancel
     * keeps editing. A selected product alone does not count as input. With nothing entered,
     * system back falls through to super and the back arrow simply finishes.
     */
    private void checkBackState(final boolean isSuper) {
        if ((!TextUtils.isEmpty(commentText) && commentText.length() > 0) || isCheckData.size() > 0) {
            DialogUtil.showCustomDialog(this, AppUtils.getString(R.string.dialog_comment_edit_close_hint), AppUtils.getString(R.string.dialog_give_up), AppUtils.getString(R.string.dialog_continue), new DialogUtil.ActionCustomCallback() {
                @Override
                public void clickPositiveButton() {
                    finish();
                }

                @Override
                public void clickCancelButton() {

                }
            });

        } else {
            if (isSuper) {
                super.onBackPressed();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!SocialSdkManager.isSsoHandlerNull()) {
            SocialSdkManager.getSsoHandler(this).authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {
                hideInputAndShowCommentBottom(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private void hideInputAndShowCommentBottom(View v) {
        // Hides the soft keyboard using the focused view's window token; nothing else changes.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its rectangle in
     * window coordinates; the comparisons are strict, so a touch on the edge counts as outside.
     * For example, an EditText at (40, 300) sized 1000 x 200 with a tap at (500, 550) returns
     * true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
