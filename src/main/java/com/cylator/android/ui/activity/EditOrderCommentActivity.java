/*
 * Lets a logged-in user rate, describe and attach photos to each product of one order, submit all
 * of that through OrderCommentPresenter, and optionally share a screenshot of a summary view to
 * Weibo, Weixin or both. The order arrives as the "orderItem" extra, and loadData turns it into
 * one item per product. The list adapter reports each edit back through the update callbacks,
 * which change productCommentData and rebuild the hidden share view. Pressing submit filters the
 * items with non-blank comments, may ask for confirmation, then posts them; commentOrderSuccess
 * chains the Weibo share, then the Weixin share, then finishComment. The activity is registered on
 * the event bus from initVariables until onDestroy so it can receive PickPhotoEvent and
 * WxShareEvent.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.OrderCommentItemData;
import com.cylator.android.bean.OrderCommentResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.modle.OrderCommentListAdapter;
import com.cylator.android.modle.event.ChangeMainHomeTabEvent;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.event.FinishOrderCommentEvent;
import com.cylator.android.modle.event.PickPhotoEvent;
import com.cylator.android.modle.event.WxShareEvent;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.presenter.OrderCommentPresenter;
import com.cylator.android.ui.interfaces.IOrderCommentView;
import com.cylator.android.ui.interfaces.IProductCommentAdapterView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.BitmapHelper;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ShareUtils;
import com.cylator.android.utils.SocialSdkManager;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.WeiboTokenStore;
import com.com.highlight.HighLight;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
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
import org.json.JSONObject;

/**
 * Acts as click listener for its own views, as the view the presenter reports to
 * (IOrderCommentView) and as the callback target of the list adapter (IProductCommentAdapterView).
 */
public class EditOrderCommentActivity extends AppBaseActivity implements View.OnClickListener, IOrderCommentView, IProductCommentAdapterView {
    private ListView lv_product_comment;
    /**
     * One entry per product of the order, in the same order as the adapter positions, so callback
     * positions index straight into it; stays null until initCommentData runs.
     */
    private ArrayList<OrderCommentItemData> productCommentData;
    private OrderCommentListAdapter mOrderCommentListAdapter;
    private UserOrder.ResultEntity mOrderData;
    private OrderCommentPresenter mOrderCommentPresenter;
    private ImageView iv_wx_share;
    private ImageView iv_wb_share;
    private LinearLayout linear_product_list;
    private TextView tv_user_name;
    private ImageView iv_user_head;
    private ImageView iv_qrcode;
    /**
     * Subset of productCommentData whose comment is non-blank, rebuilt on each prepareData call;
     * postOrderComment and initShareViewData read it, so prepareData must run before either.
     */
    private ArrayList<OrderCommentItemData> actionCommentData;
    private ScrollView sc_share_content_view;
    /**
     * Share choices read by commentOrderSuccess after a successful submit; both start false on
     * each creation.
     */
    private boolean isWxShare = false;
    private boolean isWbShare = false;
    private int screenWidth;
    private HashMap<Integer, HashMap<String,String>> allPicMap = new HashMap<>();
    private HighLight mHightLight;

    /**
     * Not logged in sends the user to login instead; otherwise the order travels as a Serializable
     * extra under "orderItem", the key initVariables reads back.
     */
    public static void launch(Context context, UserOrder.ResultEntity orderData){
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent = new Intent(context, EditOrderCommentActivity.class);
            intent.putExtra("orderItem", orderData);
            context.startActivity(intent);
        }
    }

    /**
     * Same as launch but adds FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the context
     * is not an activity.
     */
    public static void launchByNewTask(Context context, UserOrder.ResultEntity orderData){
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent intent = new Intent(context, EditOrderCommentActivity.class);
            intent.putExtra("orderItem", orderData);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_edit_product_comment;
    }

    @Override
    protected void initVariables() {
        // Registration here is paired with the unregister in onDestroy; subscribers below depend
        // on it.
        EventBusHelper.register(this);
        screenWidth = AppUtils.getScreenWidth();
        // Null when the activity is started without the extra; loadData checks for that before
        // building items.
        mOrderData = (UserOrder.ResultEntity) getIntent().getSerializableExtra("orderItem");
        mOrderCommentPresenter = new OrderCommentPresenter(EditOrderCommentActivity.this, this);
        isWxShare = false;
        isWbShare = false;
        // The share guide is shown once: the setting is cleared right after the mask is shown, so
        // later visits skip it.
        if(AppSettings.getInstance().isOrderCommentShareGuide()){
            showGuideShareMask();
            AppSettings.getInstance().dismissOrderCommentShareGuide();
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.comment_action).setOnClickListener(this);
        lv_product_comment = (ListView)findViewById(R.id.lv_product_comment);
        mOrderCommentListAdapter = new OrderCommentListAdapter(EditOrderCommentActivity.this, this);
        lv_product_comment.setAdapter(mOrderCommentListAdapter);
        iv_wx_share = (ImageView)findViewById(R.id.iv_wx_share);
        iv_wx_share.setOnClickListener(this);
        iv_wb_share = (ImageView)findViewById(R.id.iv_wb_share);
        iv_wb_share.setOnClickListener(this);
        sc_share_content_view = (ScrollView)findViewById(R.id.sc_share_content_view);
        linear_product_list = (LinearLayout)findViewById(R.id.linear_product_list);
        iv_user_head = (ImageView)findViewById(R.id.iv_user_head);
        iv_qrcode = (ImageView)findViewById(R.id.iv_qrcode);
        tv_user_name = (TextView)findViewById(R.id.tv_user_name);
    }

    @Override
    protected void loadData() {
        //显示数据
        if(mOrderData!=null && mOrderData.getProductInfo()!=null && mOrderData.getProductInfo().size()>0){
            initCommentData();
        }
    }

    /**
     * Rebuilds the whole item list, so earlier edits are replaced by fresh items with rating 5,
     * the order number and the order's country and shop names; it also syncs both share icons with
     * the current flags.
     */
    private void initCommentData(){
        productCommentData = new ArrayList<>();
        for(int i=0;i<mOrderData.getProductInfo().size();i++){
            List<UserOrder.ResultEntity.ProductInfoEntity> productInfo = mOrderData.getProductInfo();
            //默认评分为5
            OrderCommentItemData orderCommentItemData = new OrderCommentItemData();
            orderCommentItemData.ratingNum = 5;
            orderCommentItemData.productInfo = productInfo.get(i);
            orderCommentItemData.orderNum = mOrderData.getOrderNumber();
            orderCommentItemData.countryName = mOrderData.countryName;
            orderCommentItemData.shareShopName = mOrderData.shareShopName;

            productCommentData.add(orderCommentItemData);
        }
        // Adapter position i shows productCommentData.get(i), which is what the update callbacks
        // assume.
        mOrderCommentListAdapter.setListData(productCommentData);
        if(isWxShare){
            iv_wx_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wx_selected));
        }else {
            iv_wx_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wx_normal));
        }
        if(isWbShare){
            iv_wb_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wb_selected));
        }else {
            iv_wb_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wb_normal));
        }
    }

    /**
     * Fills the off-screen summary that handleWeiBoShare and handleWeiXinShare capture as a
     * bitmap; it runs after every edit so the capture matches the current input.
     */
    private void initShareViewData(){
        prepareData();
        linear_product_list.removeAllViews();
        // Shows at most the first three commented products: with 5 products and 4 commented there
        // are 3 rows, with 2 commented there are 2 rows, with none the list is empty.
        int size = 3;
        if(actionCommentData.size()<=3){
            size = actionCommentData.size();
        }
        for(int i=0;i<size;i++){
            View shareViewItem = View.inflate(this, R.layout.item_order_comment_share_view, null);
            TextView tv_comment = (TextView)shareViewItem.findViewById(R.id.tv_comment);
            ImageView iv_comment_pic = (ImageView)shareViewItem.findViewById(R.id.iv_comment_pic);
            OrderCommentItemData bean = actionCommentData.get(i);
            ViewGroup.LayoutParams layoutParams = iv_comment_pic.getLayoutParams();
            layoutParams.width = screenWidth;
            // The height follows the picture up to the cap below.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            iv_comment_pic.setLayoutParams(layoutParams);
            // Picture width is the screen width and height is capped at five widths, e.g. a 1080
            // px screen allows up to 1080 x 5400.
            iv_comment_pic.setMaxWidth(screenWidth);
            iv_comment_pic.setMaxHeight(screenWidth * 5);
            ImageView iv_product_pic = (ImageView)shareViewItem.findViewById(R.id.iv_product_pic);
            TextView tv_product_name = (TextView)shareViewItem.findViewById(R.id.tv_product_name);
            TextView tv_product_price = (TextView)shareViewItem.findViewById(R.id.tv_product_price);
            TextView tv_product_country = (TextView)shareViewItem.findViewById(R.id.tv_product_country);
            TextView tv_product_shop = (TextView)shareViewItem.findViewById(R.id.tv_product_shop);




            // Country and shop rows are hidden when the copied names are empty or null, so no
            // blank labels appear.
            if (!TextUtils.isEmpty(bean.countryName)) {
                tv_product_country.setVisibility(View.VISIBLE);
                tv_product_country.setText(bean.countryName);
            } else {
                tv_product_country.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.shareShopName)) {
                tv_product_shop.setVisibility(View.VISIBLE);
                tv_product_shop.setText(bean.shareShopName);
            } else {
                tv_product_shop.setVisibility(View.GONE);
            }




            // Only items that passed prepareData reach here, so the comment text is non-blank.
            tv_comment.setText(""+bean.comment);
            //先添加评论图片，没有评论图片，显示商品主图
            if(bean.picUrlMap!=null && bean.picUrlMap.size()>0){
                UpLoadPicUrlResult value = null;
                Iterator<Map.Entry<String, UpLoadPicUrlResult>> iterator = bean.picUrlMap.entrySet().iterator();
                if(iterator.hasNext()){
                    Map.Entry<String, UpLoadPicUrlResult> next = iterator.next();
                    value = next.getValue();
                }
                ImageDisplayUtils.displayRandomColorFaded(value.url,iv_comment_pic);
            }else {
                ImageDisplayUtils.displayRandomColorFaded(bean.productInfo.getProductPic(), iv_comment_pic);
            }

            tv_product_name.setText(""+bean.productInfo.getProductName());
            // Price is shown with a yuan sign in front of the raw value.
            tv_product_price.setText("¥"+bean.productInfo.getRmb());
            //显示商品图片
            ImageDisplayUtils.displayRandomColorFaded(bean.productInfo.getProductPic(), iv_product_pic);
            linear_product_list.addView(shareViewItem);
        }
        tv_user_name.setText(""+ AppSettings.getInstance().getUserName());
        ViewGroup.LayoutParams layoutParams = iv_qrcode.getLayoutParams();
        // QR code is a square 60 percent of the screen width, e.g. 648 x 648 px on a 1080 px
        // screen.
        layoutParams.height = (int) (screenWidth * 0.6);
        layoutParams.width = (int) (screenWidth * 0.6);
        iv_qrcode.setLayoutParams(layoutParams);
        ImageDisplayUtils.displayHeadImage(AppSettings.getInstance().getAvatar(), iv_user_head);
        ImageDisplayUtils.displayRandomColorFaded(mOrderData.shareQr, iv_qrcode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                // Back icon goes through the same discard check as the system back key, but ends
                // with finish() instead of the default back handling.
                checkBackState(false);
                break;
            case R.id.comment_action:
                //判断是否需要弹出提示框了
                int number = prepareData();
                if(number>0){
                    if(number == mOrderData.getProductInfo().size()){
                        //全部填写
                        actionComment();
                    }else {
                        showCommentPopView(2);
                    }
                }else {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_order_comment_not_finish));
                }
                break;
            // Weixin sharing toggles freely; no authorization is needed before it is chosen.
            case R.id.iv_wx_share:
                if(isWxShare){
                    isWxShare = false;
                    iv_wx_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wx_normal));
                }else {
                    isWxShare = true;
                    iv_wx_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wx_selected));
                }
                break;
            // Turning Weibo on needs a stored, still valid token; otherwise SSO authorization
            // starts and its result reaches authListener through onActivityResult.
            case R.id.iv_wb_share:
                if (isWbShare) {
                    isWbShare = false;
                    iv_wb_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wb_normal));
                } else {
                    Oauth2AccessToken weiboToken = WeiboTokenStore.loadWeiboToken(this);
                    if (weiboToken != null && weiboToken.isSessionValid()) {
                        isWbShare = true;
                        iv_wb_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wb_selected));
                    } else {
                        SocialSdkManager.getSsoHandler(this).authorize(authListener);
                    }
                }
                break;
        }
    }

    /**
     * Receives the Weibo SSO result: the parsed token is saved whether or not it is valid, and
     * only a valid session turns Weibo sharing on; errors and cancel only log, so the flag stays
     * off.
     */
    private WeiboAuthListener authListener = new WeiboAuthListener() {
        @Override
        public void onComplete(final Bundle values) {
            LogUtils.logDebug("values:"+(values != null ? values.keySet() : null));
            Oauth2AccessToken weiboToken = Oauth2AccessToken.parseAccessToken(values);
            WeiboTokenStore.saveWeiboToken(EditOrderCommentActivity.this, weiboToken);
            if (weiboToken.isSessionValid()) {
                LogUtils.logDebug("uid:"+weiboToken.getUid());
                isWbShare = true;
                iv_wb_share.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_comment_wb_selected));
            } else {
                String code = values.getString("code");
                String message = AppUtils.getString(R.string.toast_get_auth_failed);
                // When the response carries a code it is appended to the failure toast on a new
                // line.
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ToastUtils.showToast(message);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtils.logDebug("weibo ex:"+e.getMessage());
        }

        @Override
        public void onCancel() {
            LogUtils.logDebug("weibo cancel");
        }
    };

    /**
     * 进行微博分享
     */
    private void handleWeiBoShare(){
        // Captures the share scroll view as a bitmap and posts it with a fixed text using the
        // stored token; the outcome arrives in weiBoListener.
        Oauth2AccessToken weiboToken = WeiboTokenStore.loadWeiboToken(this);
        Bitmap bmp = BitmapHelper.captureScrollView(sc_share_content_view);
        ShareUtils.uploadWeiboStatus(weiboToken, AppUtils.getString(R.string.weibo_share_photo), bmp, weiBoListener);
    }

    /**
     * 进行微信分享
     */
    private void handleWeiXinShare(){
        // Captures the same scroll view and hands the bitmap to ShareUtils with the argument 1.
        ShareUtils.shareImageToWeixin(BitmapHelper.captureScrollView(sc_share_content_view), 1);
    }

    /**
     * Both outcomes end the same way because the comment was already submitted: hide progress,
     * toast the Weibo result, finishComment, then either show the comment success toast or go on
     * to the Weixin share.
     */
    private RequestListener weiBoListener = new RequestListener() {
        @Override
        public void onComplete(String s) {
            hideProgressBar();
            ToastUtils.showToast(AppUtils.getString(R.string.toast_share_weibo_success));
            finishComment();
            //如果未点击微信，没弹出对号的toast，需要自己手动弹出对号
            if (!isWxShare) {
                ToastUtils.showToast(AppUtils.getString(R.string.toast_order_comment_success));
            } else {
                handleWeiXinShare();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            hideProgressBar();
            LogUtils.logDebug("微博分享失败"+e.getMessage());
            ToastUtils.showToast(AppUtils.getString(R.string.toast_share_weibo_failed));
            finishComment();
            //如果未点击微信，没弹出对号的toast，需要自己手动弹出对号
            if(!isWxShare){
                ToastUtils.showToast(AppUtils.getString(R.string.toast_order_comment_success));
            }else {
                handleWeiXinShare();
            }
        }
    };

    /**
     * 筛选出已填写评论的数据
     * @return 已填写评论的数量
     */
    private int prepareData(){
        // A comment counts only if it is non-empty after trimming, so "  " is skipped; as a side
        // effect actionCommentData is replaced on every call.
        actionCommentData = new ArrayList<>();
        for(int i=0;i<productCommentData.size();i++){
            if(!TextUtils.isEmpty(productCommentData.get(i).comment)
                    && !TextUtils.isEmpty(productCommentData.get(i).comment.trim())){
                actionCommentData.add(productCommentData.get(i));
            }
        }
        return actionCommentData.size();
    }

    /**
     * 执行评论方法
     */
    private void actionComment() {
        // If at least one commented item has pictures the comment is posted at once; otherwise the
        // type 1 dialog offers to post without pictures or go back and add some.
        if (hasPicCount(actionCommentData) > 0) {
            //提交评论
            postOrderComment();
        } else {
            showCommentPopView(1);
        }
    }

    /**
     * 提交评论
     */
    private void postOrderComment() {
        // Builds one JSON object per commented item and sends the array in a single presenter
        // call; the result comes back as commentOrderSuccess or onFailed, which hide the progress
        // bar.
        showProgressBar();
        JSONArray jsonArray = new JSONArray();
        for(int index=0;index<actionCommentData.size();index++){
            UserOrder.ResultEntity.ProductInfoEntity productInfo = actionCommentData.get(index).productInfo;
            JSONObject jsonObject = new JSONObject();
            //获取评论picList的json
            JSONArray jsonPicArray = new JSONArray();
            if(actionCommentData.get(index).picUrlMap!=null && actionCommentData.get(index).picUrlMap.size()>0){
                Iterator<Map.Entry<String, UpLoadPicUrlResult>> iterator = actionCommentData.get(index).picUrlMap.entrySet().iterator();
                while (iterator.hasNext()){
                    Map.Entry<String, UpLoadPicUrlResult> next = iterator.next();
                    String key = next.getKey();
                    // Only picture URLs are sent; the map keys are not part of the request.
                    jsonPicArray.put(next.getValue().url);
                }
            }
            try {
                jsonObject.put("attrId", productInfo.getAttrId());
                jsonObject.put("comment", actionCommentData.get(index).comment);
                jsonObject.put("orderId", actionCommentData.get(index).orderNum);
                jsonObject.put("picList", jsonPicArray);
                jsonObject.put("pid", productInfo.getPid());
                // postId is taken from the product's brandId, and type is always 1 for these
                // entries.
                jsonObject.put("postId", productInfo.brandId);
                jsonObject.put("rank", actionCommentData.get(index).ratingNum);
                jsonObject.put("type", 1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        mOrderCommentPresenter.commentOrder(jsonArray);

    }

    /**
     * 判断需要上传多少有图片数据的评论
     * @param data
     * @return
     */
    private int hasPicCount(ArrayList<OrderCommentItemData> data){
        // Counts items with at least one picture and a non-empty comment; the comment is not
        // trimmed here, unlike prepareData.
        int count = 0;
        for(int i=0;i<data.size();i++){
            if(data.get(i).picUrlMap!=null && data.get(i).picUrlMap.size()>0&& !TextUtils.isEmpty(data.get(i).comment)){
                count ++;
            }
        }
        return count;
    }

    private void uploadPic(int position,HashMap<String,String> map){
        if(map!=null && map.size()>0){
            // The presenter compresses and uploads the picked files for that list position;
            // success returns through upLoadPicSuccess.
            mOrderCommentPresenter.compressAndUpload(position, map);
        }else {
            LogUtils.logDebug("图片数据丢失……");
        }
    }

    /**
     * Reached through the event bus when photos are picked for an item; the progress bar shown
     * here is hidden by upLoadPicSuccess or onFailed.
     */
    @Subscribe
    public void updateCommentPhotoList(PickPhotoEvent event){
        showProgressBar();
        uploadPic(event.getPosition(), event.getPicList());
    }

    /**
     * Returns true when the position has no stored map yet; otherwise stores the new map for it
     * and returns false.
     */
    private boolean checkNeedLoadPic(PickPhotoEvent event){
        if(allPicMap.get(event.getPosition())==null){
            return true;
        }else {
            allPicMap.put(event.getPosition(), event.getPicList());
            return false;
        }
    }

    @Override
    public void updateRatingData(int position, int rating) {
        if(productCommentData == null){
            initCommentData();
        }else {
            productCommentData.get(position).ratingNum = rating;
        }
        initShareViewData();
    }

    @Override
    public void updateCommentData(int position, String comment) {
        if(productCommentData == null){
            initCommentData();
        }else {
            productCommentData.get(position).comment = comment;
        }
        initShareViewData();
    }

    @Override
    public void updatePicListData(int position, HashMap<String, UpLoadPicUrlResult> picList) {
        if(productCommentData == null){
            initCommentData();
        }else {
            if(picList==null || picList.size()<1){
                productCommentData.get(position).picUrlMap = null;
            }else {
                if(productCommentData.get(position).picUrlMap == null){
                    productCommentData.get(position).picUrlMap = picList;
                }else {
                    Iterator<Map.Entry<String, UpLoadPicUrlResult>> iterator = picList.entrySet().iterator();
                    while(iterator.hasNext()){
                        iterator.next();
                    }
                    // putAll adds new keys and replaces the values of keys already present, so
                    // re-uploading under the same key swaps the picture.
                    productCommentData.get(position).picUrlMap.putAll(picList);
                }
            }
            mOrderCommentListAdapter.setListData(productCommentData);
        }
        initShareViewData();
    }

    /**
     * On ACTION_DOWN outside the focused EditText the keyboard is hidden before normal dispatch;
     * other actions go to the window first and fall back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideInputAndShowCommentBottom(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
    /**
     * 隐藏输入法
     *
     * @param v
     */
    private void hideInputAndShowCommentBottom(View v) {
        // Needs the focused view's window token; with no InputMethodManager nothing happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    /**
     * True only when an EditText has focus and the touch lies outside its window bounds; bounds
     * are exclusive, e.g. an EditText at x 100 and 200 wide keeps the keyboard for touches with x
     * from 101 to 299.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the Weibo flag from the stored token alone, without starting authorization.
     */
    private void checkWeiBoAuth(){
        Oauth2AccessToken weiboToken = WeiboTokenStore.loadWeiboToken(this);
        if (weiboToken != null && weiboToken.isSessionValid()) {
            isWbShare = true;
        } else {
            isWbShare = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in initVariables so the bus stops delivering to this finished
        // activity.
        EventBusHelper.unregister(this);
    }

    /**
     * With Weibo chosen the progress bar stays up until weiBoListener, which then does the Weixin
     * part; with only Weixin the page finishes before the share starts, and the success toast
     * comes from getWxShareEvent.
     */
    @Override
    public void commentOrderSuccess(OrderCommentResult data) {
        if (isWbShare || isWxShare) {
            if (isWbShare) {
                //微博分享，微博分享结束后若勾选了微信则进行微信分享
                handleWeiBoShare();
            } else {
                //微信分享
                hideProgressBar();
                //最后退出页面
                finishComment();
                handleWeiXinShare();
            }
        } else {
            hideProgressBar();
            ToastUtils.showToast(AppUtils.getString(R.string.toast_order_comment_success));
            finishComment();
        }
    }

    /**
     * Posts the main tab change, after 100 ms posts the home tab change, tells listeners the
     * comment flow ended with FinishOrderCommentEvent(true), then closes this screen.
     */
    private void finishComment() {
        //切换主界面标签
        EventBusHelper.post(new ChangeMainTabEvent(0));
        //延迟切换首页标签
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBusHelper.post(new ChangeMainHomeTabEvent(2));
            }
        }, 100);

        //通知评论结束
        EventBusHelper.post(new FinishOrderCommentEvent(true));

        finish();
    }

    @Override
    public void onFailed(String msg) {
        hideProgressBar();
        // Adding "" shows a null message as the text "null" rather than failing.
        ToastUtils.showToast(msg+"");
    }

    @Subscribe
    public void getWxShareEvent(WxShareEvent event){
        ToastUtils.showToast(AppUtils.getString(R.string.toast_order_comment_success));
    }

    @Override
    public void onBackPressed() {
        checkBackState(true);
    }

    /**
     * Warns before leaving when any comment is non-blank or any item has pictures with a comment;
     * "give up" finishes and "continue" leaves the screen as is; with nothing entered it leaves at
     * once.
     */
    private void checkBackState(boolean isSuperBack){
        if (prepareData() > 0 || hasPicCount(productCommentData) > 0) {
            // 需要挽留提示
            DialogUtil.showCustomDialog(this, AppUtils.getString(R.string.dialog_comment_edit_close_hint),
                    AppUtils.getString(R.string.dialog_give_up),
                    AppUtils.getString(R.string.dialog_continue),
                    new DialogUtil.ActionCustomCallback() {

                        @Override
                        public void clickPositiveButton() {
                            // 放弃
                            finish();
                        }

                        @Override
                        public void clickCancelButton() {
                        }
                    });
        } else {
            if (isSuperBack) {
                super.onBackPressed();
            } else {
                finish();
            }
        }
    }

    @Override
    public void upLoadPicSuccess(int position, HashMap<String, UpLoadPicUrlResult> picUrls) {
        hideProgressBar();
        updatePicListData(position, picUrls);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the Weibo SSO handler only when one exists, which completes the
        // authorize flow and calls authListener.
        if (!SocialSdkManager.isSsoHandlerNull()) {
            SocialSdkManager.getSsoHandler(this).authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 显示评论时弹窗
     * @param type
     */
    private void showCommentPopView(final int type){
        //剩余多少个
        int left = mOrderData.getProductInfo().size() - prepareData();
        // left is the number of products without a usable comment, e.g. 4 products with 1
        // commented gives 3 in the type 2 message.
        String text = "";
        String gogon = "";
        String cancel = "";
        //1.无图
        if(type == 1){
            text = AppUtils.getString(R.string.dialog_comment_upload_pic_hint);
            gogon = AppUtils.getString(R.string.dialog_continue_comment);
            cancel = AppUtils.getString(R.string.dialog_to_upload_pic);
        }else if(type == 2){
            text = AppUtils.getString(R.string.dialog_comment_left_product_hint_1) +
                    +left +AppUtils.getString(R.string.dialog_comment_left_product_hint_2);
            gogon = AppUtils.getString(R.string.dialog_confirm);
            cancel = AppUtils.getString(R.string.dialog_cancel);
        }
        DialogUtil.showCustomDialog(this, text, gogon, cancel, new DialogUtil.ActionCustomCallback() {
            @Override
            public void clickPositiveButton() {
                //提交评论
                if (type == 1) {
                    postOrderComment();
                } else if (type == 2) {
                    actionComment();
                }
            }

            @Override
            public void clickCancelButton() {
            }
        });
    }

    /**
     * Lays the guide layout over the Weixin share icon, moves the highlight rect 1 px right and
     * down, and places the guide 90 dp above the rect top; any exception is swallowed so the
     * screen still opens.
     */
    private void showGuideShareMask() {
        try {
            //引导页
            mHightLight = new HighLight(this)
                    .addHighLight(R.id.iv_wx_share
                            , R.layout.info_guild_order_comment_share,//引导页布局
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo highLightInfo) {
                                    int margin =1;
                                    rectF.top+=margin;
                                    rectF.bottom+=margin;
                                    rectF.left+=margin;
                                    rectF.right+=margin;
                                    highLightInfo.rightMargin = 0;
                                    highLightInfo.topMargin = (rectF.top - AndroidUtils.dpToPx(90,AppUtils.getContext()));
                                }
                            });
            mHightLight.show();
        } catch (Exception e) {
        }
    }

}
