/*
 * Runs the product detail screen. It loads a product, asks the server for related data, and builds
 * several pieces of the screen from the results. Product, color, recommendation, cart and update
 * calls go through a ProductDetailInteractor, and its JSON replies come back to
 * createDataCallback. That callback picks a branch by API name, stores the parsed model in a field
 * and reports to IProductDetailView. Group items, coupons, tips, ratings, brand likes, hot
 * comments and recent orders are queued directly on ApiRequestManager, and each reply is sent to
 * the same view. The dialog, color-spec, flag, logo and recommend-list builders read productDetail
 * or recommendData, so the matching load must have succeeded, or setProductDetail been called,
 * before they run.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.CloseTipsRequest;
import com.cylator.android.api.GetCouponRequest;
import com.cylator.android.api.GetGroupItem;
import com.cylator.android.api.LikeCommentRequest;
import com.cylator.android.api.ListHotComment;
import com.cylator.android.api.ListLikeBrandUser;
import com.cylator.android.api.RateShareProductRequest;
import com.cylator.android.api.RecentOrdersRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.adapter.ProductCouponMsgDialogAdapter;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandCommentImageResult;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.BrandCommentResult;
import com.cylator.android.bean.CloseTipsResult;
import com.cylator.android.bean.CouponPagerResult;
import com.cylator.android.bean.FinishPayResult;
import com.cylator.android.bean.LikeBrandUserListResult;
import com.cylator.android.bean.LikeCommentResult;
import com.cylator.android.bean.ListRecentOrdersResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.UserGetCouponResult;
import com.cylator.android.bean.UserInfoResult;
import com.cylator.android.modle.AddToCarResult;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.GalleryAdapter;
import com.cylator.android.modle.ProductDetailInteractor;
import com.cylator.android.modle.adapter.ProductShipInfoListAdapter;
import com.cylator.android.modle.productdetail.ProductColors;
import com.cylator.android.modle.productdetail.ProductDetail;
import com.cylator.android.modle.productdetail.RecommendData;
import com.cylator.android.modle.user.ProductCouponDialogListAdapter;
import com.cylator.android.ui.Fragment.ShoppingCartFragment;
import com.cylator.android.ui.activity.ImageDetailActivity;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.ui.interfaces.IProductDetailView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.FavoriteAnimUtils;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;
import com.cylator.android.widget.convenient.BannerViewHolder;
import com.cylator.android.widget.convenient.CBViewHolderCreator;
import com.cylator.android.widget.convenient.ConvenientBanner;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds state for one product detail screen. productDetail, productId and colorRowCount are shared
 * between the network callbacks and the view-building methods below.
 */
public class ProductDetailPresenter {
    /**
     * Created in the constructor with the callback from createDataCallback. Every interactor reply
     * therefore arrives in responseOK or responseError.
     */
    private ProductDetailInteractor interactor;
    /**
     * Receives the success payloads and error strings from both the interactor callback and the
     * queued ApiRequests.
     */
    private IProductDetailView view;
    /**
     * Set by loadProductDetail and setProductId, and read by addToCart, loadGuessData and both
     * color click listeners. requestProductDetail does not change it.
     */
    private int productId;//商品ID
    private Context context;
    /**
     * Replaced by a successful "product.getItem" reply, by requestProductDetail's success and by
     * setProductDetail. The dialog, color, flag, logo and coupon methods read it without loading
     * it themselves.
     */
    private ProductDetail productDetail;
    /**
     * Filled only by the "product.changeImage" branch of the data callback.
     */
    private ProductColors productColors;
    /**
     * Filled by the "product.getRecommendList" branch. bindRecommendList and its click handlers
     * read it.
     */
    private RecommendData recommendData;
    /**
     * Dialog heights are derived from this value. The coupon, shipping and coupon-message dialogs
     * use 3/5 of it, and the promise dialog uses it minus 2.
     */
    private int screenWidth;
    /**
     * Each BottomDialog field keeps the most recently shown dialog so that the close icon's
     * listener can dismiss it. Showing the dialog again overwrites the reference.
     */
    private BottomDialog couponDialog;//优惠券列表
    private BottomDialog shipInfoDialog;//送货信息
    private BottomDialog promiseDialog;//冰帆承诺
    private BottomDialog couponMessageDialog;//优惠券信息

    /**
     * Public and filled once in initData from the interactor.
     */
    public ArrayList<String> transformerList;
    public GalleryAdapter galleryAdapter;
    /**
     * Number of hidden color rows, computed by bindColorSpecs. getColorLayoutHeight multiplies it
     * by the row height. It stays 0 until bindColorSpecs runs with more than five colors.
     */
    private int colorRowCount;
    /**
     * Created by showPickCouponDialog. pickCoupon's success path refreshes it, so the coupon
     * dialog must have been built before a pick succeeds.
     */
    private ProductCouponDialogListAdapter couponDialogAdapter;

    /**
     * The interactor is built before initData runs because initData calls
     * interactor.loadTransformerList.
     */
    public ProductDetailPresenter(Context context, IProductDetailView view) {
        this.context = context;
        this.view = view;
        interactor = new ProductDetailInteractor(context, createDataCallback());
        initData();
    }

    private void initData() {
        // Stores AppUtils.getScreenHeight() in screenWidth. For example, a value of 1920 gives
        // 1152 for the 3/5 dialog heights.
        screenWidth = AppUtils.getScreenHeight();
        transformerList = interactor.loadTransformerList();
        galleryAdapter = new GalleryAdapter(context);
    }

    /**
     * Replaces the cached detail that the show and bind methods read, with no network call.
     */
    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    /**
     * Returns whatever setAttrId or requestProductDetail stored last.
     */
    public int getAttrId() {
        return attrId;
    }

    public void setAttrId(int attrId) {
        this.attrId = attrId;
    }

    /**
     * 获取商品详情数据
     */
    public void loadProductDetail(int productId, String entrance, boolean isIncludeSiteInfo, String timeId, String groupOid) {
        // productId is recorded before the request is sent. The reply is handled in the callback's
        // "product.getItem" branch, which reports through onDataResponseOK or onFailed.
        this.productId = productId;
        interactor.loadProductDetailData(productId, entrance, isIncludeSiteInfo, timeId, groupOid);
    }

    /**
     * Written by setAttrId and by requestProductDetail.
     */
    private int attrId;

    /**
     * 获取分组商品数据入口
     */
    public void requestProductDetail(final int productId, String orderOid, int supportManOrder) {
        // The requested id is stored as attrId, not productId, so getAttrId returns it
        // afterwards. productId stays as it was before.
        this.attrId = productId;
        // Builds the group-item request from the id, order oid and supportManOrder flag, then
        // queues it on the shared ApiRequestManager with this presenter as the tag.
        GetGroupItem request = new GetGroupItem(productId, orderOid, supportManOrder);
        // Each anonymous ApiRequest in this file follows the same pattern. onSuccess casts the
        // untyped payload and hands it to a typed handleSuccess, which then calls super.onSuccess.
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, request) {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((ProductDetail.ResultEntity) data);
            }

            public void handleSuccess(ProductDetail.ResultEntity groupResult) {
                super.onSuccess(groupResult);
                // The result is wrapped in a fresh ProductDetail and stored even when it is null.
                // In that case productDetail holds a null result, and the null-checking dialog
                // methods then show nothing.
                ProductDetail productDetail = new ProductDetail();
                productDetail.setResult(groupResult);
                ProductDetailPresenter.this.productDetail = productDetail;
                // A null payload is treated as "data empty" rather than as a failure from the
                // network layer.
                if (groupResult != null) {
                    view.onDataResponseOK(productDetail);
                } else {
                    view.onFailed(AppUtils.getString(R.string.error_product_data_empty));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // Any transport failure is reported with the fixed "inexistence" string, and the
                // Volley message is not used.
                view.onFailed(AppUtils.getString(R.string.error_product_data_inexistence));
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 关闭新手提示
     */
    public void requestCloseTips() {
        // Sends the close-tips request with no parameters. The outcome is passed to
        // onCloseTipsSuccess as a boolean.
        CloseTipsRequest request = new CloseTipsRequest();
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, request) {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((CloseTipsResult) data);
            }

            public void handleSuccess(CloseTipsResult result) {
                super.onSuccess(result);
                // Success is reported as true even when the parsed result is null. The null case
                // is only logged.
                if (view != null) {
                    view.onCloseTipsSuccess(true);
                }
                if (result == null) {
                    LogUtils.logDebug("closeTipsResult is null ！");
                }

            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if (view != null) {
                    view.onCloseTipsSuccess(false);
                }

                // A toast appears only when the error carries a non-empty message. The view has
                // already been told false either way.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {

                    ToastUtils.showToast(error.getMessage() + "");

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 评价晒单
     */
    public void requestRateTeaseProduct(int oid, int rank) {
        // Submits a rating for order oid with the given rank. Success and failure are reported
        // through onRateTeaseProductSuccess.
        RateShareProductRequest request = new RateShareProductRequest(oid, rank);
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, request) {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((FinishPayResult) data);
            }

            public void handleSuccess(FinishPayResult result) {
                super.onSuccess(result);
                // The view gets true before the result is checked. A null result still counts as
                // success but produces a log line instead of the toast.
                if (view != null) {
                    view.onRateTeaseProductSuccess(true);
                }
                if (result != null) {
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_comment_success));
                } else {
                    LogUtils.logDebug("preparePayResult is null ！");
                }

            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if (view != null) {
                    view.onRateTeaseProductSuccess(false);
                }

                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast(error.getMessage() + "");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public void showCouponMessageDialog() {

        // Nothing is shown unless a detail with a non-empty siteCoupon list is loaded. Without
        // one, the call does nothing.
        if (productDetail != null && productDetail.getResult() != null) {

            ProductDetail.ResultEntity result = productDetail.getResult();
            if (result != null && result.getSiteCoupon() != null && result.getSiteCoupon().size() > 0) {
                List<ProductDetail.ResultEntity.SiteCouponEntity> siteCouponList = result.getSiteCoupon();
                // This local named view shadows the presenter's view field for the rest of the
                // method, so view here means the inflated dialog layout.
                View view = View.inflate(context, R.layout.dialog_coupon_message, null);
                RelativeLayout rela_ship_root = (RelativeLayout) view.findViewById(R.id.rela_ship_root);
                TextView tv_ship_title = (TextView) view.findViewById(R.id.tv_ship_title);
                // The title is replaced only when siteCouponTitle is non-blank. Otherwise the
                // layout's own text stays.
                if (!TextViewUtils.isBlankText(result.siteCouponTitle)) {
                    tv_ship_title.setText(result.siteCouponTitle);
                }
                ViewGroup.LayoutParams layoutParams = rela_ship_root.getLayoutParams();
                // For example, a stored value of 1920 gives a 1152-pixel panel.
                layoutParams.height = screenWidth * 3 / 5;
                rela_ship_root.setLayoutParams(layoutParams);

                ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads the field at click time, so it dismisses whichever
                        // coupon-message dialog was created last.
                        if (couponMessageDialog != null) {
                            couponMessageDialog.dismiss();
                        }
                    }
                });
                ListView lv_coupon_message = (ListView) view.findViewById(R.id.lv_coupon_message);

                // Despite its local name, this adapter is a ProductCouponMsgDialogAdapter that
                // lists the site coupon entries.
                ProductCouponMsgDialogAdapter productShipInfoListAdapter = new ProductCouponMsgDialogAdapter(context);
                lv_coupon_message.setAdapter(productShipInfoListAdapter);

                productShipInfoListAdapter.setListData(siteCouponList);
                couponMessageDialog = new BottomDialog(context, view, 0);
                couponMessageDialog.show();
            }
        }
    }

    /**
     * Requires a loaded detail with a non-empty serviceList. Otherwise nothing is inflated or
     * shown.
     */
    public void showShipInfoDialog() {

        if (productDetail != null && productDetail.getResult() != null) {

            ProductDetail.ResultEntity result = productDetail.getResult();
            if (result != null && result.serviceList != null && result.serviceList.size() > 0) {
                final View view = View.inflate(context, R.layout.dialog_ship_info_bottom, null);
                RelativeLayout rela_ship_root = (RelativeLayout) view.findViewById(R.id.rela_ship_root);
                ViewGroup.LayoutParams layoutParams = rela_ship_root.getLayoutParams();
                layoutParams.height = screenWidth * 3 / 5;
                rela_ship_root.setLayoutParams(layoutParams);

                final ImageView iv_close_ship = (ImageView) view.findViewById(R.id.iv_close_ship);
                iv_close_ship.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shipInfoDialog != null) {
                            shipInfoDialog.dismiss();
                        }
                    }
                });
                ListView lv_ship_info = (ListView) view.findViewById(R.id.lv_ship_info);

                ProductShipInfoListAdapter productShipInfoListAdapter = new ProductShipInfoListAdapter(context);
                lv_ship_info.setAdapter(productShipInfoListAdapter);

                // The adapter receives the serviceList reference itself, taken straight from the
                // result.
                productShipInfoListAdapter.setListData(result.serviceList);
                shipInfoDialog = new BottomDialog(context, view, 0);
                shipInfoDialog.show();
            }
        }
    }

    public void showCylatorPromiseDialog() {

        // Reads productDetail.getResult() without a null test, so a detail with a non-null result
        // must be loaded first. The dialog is skipped when siteInfo or its siteIndex is missing.
        if (productDetail.getResult().getSiteInfo() != null && productDetail.getResult().getSiteInfo().siteIndex != null) {

            final String displayName = productDetail.getResult().getSiteInfo().siteIndex.displayName;

            String cylatorPromiseStr = AppUtils.getString(R.string.cylator_promise_content1);
            String cylatorPromiseStr2 = AppUtils.getString(R.string.cylator_promise_content2);
            final View view = View.inflate(context, R.layout.dialog_cylator_promise, null);
            View iv_promise_close = view.findViewById(R.id.iv_promise_close);
            iv_promise_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (promiseDialog != null) {
                        promiseDialog.dismiss();
                    }
                }
            });
            RelativeLayout vg_root = (RelativeLayout) view.findViewById(R.id.vg_root);
            ViewGroup.LayoutParams layoutParams = vg_root.getLayoutParams();
            // The promise panel is sized to the stored dimension minus 2 pixels, not to the 3/5
            // fraction the other dialogs use.
            layoutParams.height = screenWidth - 2;
            vg_root.setLayoutParams(layoutParams);
            TextView tv_cylator_promise = (TextView) view.findViewById(R.id.tv_cylator_promise);
            // The text is content1 + displayName + content2. When the name is null or blank the
            // two resource strings are joined directly.
            if (displayName != null && !TextViewUtils.isBlankText(displayName)) {
                tv_cylator_promise.setText(cylatorPromiseStr + displayName + cylatorPromiseStr2);
            } else {
                tv_cylator_promise.setText(cylatorPromiseStr + cylatorPromiseStr2);
            }

            promiseDialog = new BottomDialog(context, view, 0);
            promiseDialog.show();
        }
    }

    /**
     * 初始化优惠券
     */
    public void showPickCouponDialog() {
        // Both the loaded detail and its siteCouponList must be non-null here. The list object is
        // captured by the adapter and by the item click listener.
        final List<CouponPagerResult> siteCouponList = productDetail.getResult().siteCouponList;
        int couponNum = siteCouponList.size();
        final View view = View.inflate(context, R.layout.dialog_pick_coupon_pager_bottom, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponDialog != null) {
                    couponDialog.dismiss();
                }
            }
        });
        ListView dialogCouponList = (ListView) view.findViewById(R.id.dialog_coupon_list);
        RelativeLayout group_dialog_coupon_list = (RelativeLayout) view.findViewById(R.id.group_dialog_coupon_list);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) group_dialog_coupon_list.getLayoutParams();
        layoutParams.height = screenWidth * 3 / 5;
        group_dialog_coupon_list.setLayoutParams(layoutParams);
        // The adapter is stored in a field so that pickCoupon's success handler can push updated
        // pickup states into it.
        couponDialogAdapter = new ProductCouponDialogListAdapter(context, siteCouponList);
        dialogCouponList.setAdapter(couponDialogAdapter);
        dialogCouponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes siteCouponList directly, which matches the adapter built from
                // the same list.
                CouponPagerResult couponPagerBean = siteCouponList.get(position);
                boolean isLoggedIn = AppSettings.getInstance().isLoggedIn();
                // A logged-out user is sent to the login screen and no request is made. Otherwise
                // the coupon's cid is requested with showLogin 0, and position is carried through
                // to the success handler.
                if (!isLoggedIn) {
                    LoginActivity.launchByNewTask(context);
                } else {
                    pickCoupon(couponPagerBean.cid, 0, position);
                }
            }
        });
        couponDialog = new BottomDialog(context, view, 0);
        couponDialog.show();
    }

    /**
     * Maps a coupon's list position, not its cid, to whether it has been picked. It is read and
     * written by updatePickedState and pickCoupon.
     */
    private HashMap<Integer, Boolean> pickedCoupons = new HashMap<>();

    /**
     * 更新领取优惠券的状态
     *
     * @param couponArray
     */
    public void updatePickedState(List<CouponPagerResult> couponArray) {
        // Maps hasPickup 1 to false and 2 to true. Other values leave that position's entry
        // untouched.
        for (int i = 0; i < couponArray.size(); i++) {
            if (couponArray.get(i).hasPickup == 1) {//未领取
                // pickCoupon's success loop unboxes pickedCoupons.get(i) for every index of
                // siteCouponList, so each position needs an entry, and this method creates entries
                // for hasPickup 1 or 2.
                pickedCoupons.put(i, false);
            } else if (couponArray.get(i).hasPickup == 2) {//已领取
                pickedCoupons.put(i, true);
            }
        }
    }

    /**
     * 领取优惠券
     *
     * @param cid
     */
    public void pickCoupon(int cid, int showLogin, final int position) {
        // Requests the coupon by cid. position identifies the row to mark as picked when the reply
        // succeeds.
        GetCouponRequest request = new GetCouponRequest(cid, showLogin);
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, request) {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((UserGetCouponResult) data);
            }

            // Returns the inherited request method unchanged.
            @Override
            public int getRequestMethod() {
                return super.getRequestMethod();
            }

            public void handleSuccess(UserGetCouponResult result) {
                super.onSuccess(result);
                if (view != null) {
                    // The view is told first. The tapped position is then marked true before the
                    // pickup states are rebuilt.
                    view.onPickCouponPagerSuccess(result, position);
                    List<CouponPagerResult> couponArray = productDetail.getResult().siteCouponList;
                    pickedCoupons.put(position, true);
                    List<CouponPagerResult> newCouponArray = new ArrayList<>();
                    // Rewrites hasPickup on the existing CouponPagerResult objects: 2 where the
                    // map says picked, 1 otherwise. For example, with {0:false, 1:true} and a pick
                    // at 0, both entries become 2.
                    for (int i = 0; i < couponArray.size(); i++) {
                        CouponPagerResult couponPagerBean = couponArray.get(i);
                        if (pickedCoupons.get(i)) {
                            couponPagerBean.hasPickup = 2;//己领取
                        } else {
                            couponPagerBean.hasPickup = 1;//未领取
                        }
                        newCouponArray.add(couponPagerBean);
                    }
                    // Hands the rebuilt list to the dialog adapter. This requires
                    // showPickCouponDialog to have created couponDialogAdapter.
                    couponDialogAdapter.setCouponPagerData(newCouponArray);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // Failures with an empty message are silent, and so is any failure while the view
                // is null.
                if (error != null && !TextUtils.isEmpty(error.getMessage()) && view != null) {
                    view.onFailed(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 品牌喜爱用户
     *
     * @param brandId
     */
    public void requestLikeBrandUsers(int brandId) {
        // The brand's liked-user list is passed to the view as received, including a null result.
        ListLikeBrandUser request = new ListLikeBrandUser(brandId);
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, request) {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((LikeBrandUserListResult) data);
            }

            public void handleSuccess(LikeBrandUserListResult result) {
                super.onSuccess(result);
                if (view != null) {
                    view.onLikeBrandUserListCallback(result);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if (error != null && !TextUtils.isEmpty(error.getMessage()) && view != null) {
                    view.onFailed(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    /**
     * 热门品牌评论
     *
     * @param brandId
     * @param page
     */
    public void requestHotBrandComments(int brandId, int page) {
        // page is forwarded to the request unchanged. Each page's result reaches
        // onHotBrandCommentCallback, possibly null.
        ListHotComment request = new ListHotComment(brandId, page);
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, request) {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((BrandCommentResult) data);
            }

            public void handleSuccess(BrandCommentResult result) {
                super.onSuccess(result);
                if (view != null) {
                    view.onHotBrandCommentCallback(result);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if (error != null && !TextUtils.isEmpty(error.getMessage()) && view != null) {
                    view.onFailed(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 获取最近下单列表
     *
     * @param brandId
     * @param num
     */
    public void requestRecentOrders(int brandId, int num) {
        // Asks for up to num recent orders for the brand.
        RecentOrdersRequest request = new RecentOrdersRequest(brandId, num);
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, request) {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((ListRecentOrdersResult) data);
            }

            public void handleSuccess(ListRecentOrdersResult result) {
                super.onSuccess(result);
                // Only a non-empty list is delivered. A null result, a null list or an empty list
                // produces no view callback at all.
                if (result != null && result.list != null && result.list.size() > 0) {
                    if (view != null) {
                        view.onRecentOrderDataCallback(result.list);
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if (error != null && !TextUtils.isEmpty(error.getMessage()) && view != null) {
                    view.onFailed(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 支持评论
     *
     * @param cmid
     */
    public void likeComment(int cmid) {
        // Fire-and-forget like request. Neither the result nor a failure is passed to the view;
        // only the base class handlers run.
        LikeCommentRequest request = new LikeCommentRequest(cmid);
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, request) {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((LikeCommentResult) data);
            }

            public void handleSuccess(LikeCommentResult result) {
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
     * 构建评论VIew
     *
     * @param commentList  后台返回的评论list
     * @param container    需要添加view的box
     * @param itemPosition
     * @param type         1 隐藏评论图标，2 显示评论图标
     */
    public View buildBrandCommentView(final List<BrandCommentItemResult> commentList, LinearLayout container, int itemPosition, int type) {
        // Inflated against container with attachToRoot false, so layout params come from container
        // but the caller must add the returned view itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        View commentView = inflater.inflate(R.layout.item_brand_comment, container, false);
        // commentList must contain itemPosition, and the bean's userInfo must be non-null because
        // its avatar and nickname are read unconditionally below.
        final BrandCommentItemResult commentBean = commentList.get(itemPosition);
        UserInfoResult userInfoResult = commentBean.userInfo;
        ImageView iv_user = (ImageView) commentView.findViewById(R.id.iv_user);
        TextView tv_user_name = (TextView) commentView.findViewById(R.id.tv_user_name);
        TextView tv_comment_time = (TextView) commentView.findViewById(R.id.tv_comment_time);
        TextView tv_comment = (TextView) commentView.findViewById(R.id.tv_comment);
        TextView tv_comment_select = (TextView) commentView.findViewById(R.id.tv_comment_select);
        RelativeLayout group_parent_comment = (RelativeLayout) commentView.findViewById(R.id.group_parent_comment);
        LinearLayout group_comment_pic_list = (LinearLayout) commentView.findViewById(R.id.group_comment_pic_list);
        // Only this lookup goes through CachedViewFinder. The other views use plain findViewById.
        final ImageView iv_like_animate = (ImageView) CachedViewFinder.findViewCached(commentView, R.id.iv_like_animate);
        final ImageView iv_comment = (ImageView) commentView.findViewById(R.id.iv_comment);
        final ImageView action_comment_like = (ImageView) commentView.findViewById(R.id.action_comment_like);
        final TextView tv_comment_like_num = (TextView) commentView.findViewById(R.id.tv_comment_like_num);
        RatingBar rb_item_star = (RatingBar) commentView.findViewById(R.id.rb_item_star);
        TextView tv_has_buy = (TextView) commentView.findViewById(R.id.tv_has_buy);
        //点赞
        setLikeNumText(tv_comment_like_num, commentBean.supportNum);
        // A supported comment gets the filled icon and red count. Otherwise the outline icon and
        // grey count are used.
        if (commentBean.isSupport) {
            action_comment_like.setImageResource(R.drawable.btn_brand_comment_like);
            tv_comment_like_num.setTextColor(AppUtils.getResources().getColor(R.color.red_cylator));
        } else {
            action_comment_like.setImageResource(R.drawable.btn_brand_comment_unlike);
            tv_comment_like_num.setTextColor(AppUtils.getResources().getColor(R.color.color_999));
        }
        action_comment_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out taps open login and change nothing. Logged-in taps always send
                // likeComment and play the animation.
                boolean isLoggedIn = AppSettings.getInstance().isLoggedIn();
                if (!isLoggedIn) {
                    LoginActivity.launchByNewTask(context);
                } else {
                    likeComment(commentBean.commentId);
                    FavoriteAnimUtils.playFavoriteAnimation(iv_like_animate);
                    // The icon and count change only when the bean was not already supported. The
                    // bean itself is not updated, so every later tap sends the request again and
                    // redisplays supportNum + 1.
                    if (!commentBean.isSupport) {
                        action_comment_like.setImageResource(R.drawable.btn_brand_comment_like);
                        tv_comment_like_num.setTextColor(AppUtils.getResources().getColor(R.color.red_cylator));
                        setLikeNumText(tv_comment_like_num, commentBean.supportNum + 1);
                    }
                }
            }
        });

        //上级评论
        TextView tv_parent_user_name = (TextView) commentView.findViewById(R.id.tv_parent_user_name);
        TextView tv_parent_comment_time = (TextView) commentView.findViewById(R.id.tv_parent_comment_time);
        TextView tv_parent_comment = (TextView) commentView.findViewById(R.id.tv_parent_comment);
        LinearLayout group_comment_parent_pic_list = (LinearLayout) commentView.findViewById(R.id.group_comment_parent_pic_list);
        // 设置评论者头像
        ImageDisplayUtils.displayHeadImage(userInfoResult.largeAvatar, iv_user);
        tv_user_name.setText(userInfoResult.nickname);
        tv_comment_time.setText(commentBean.showTime);
        // Empty text leaves the layout's default. Non-empty text is trimmed of surrounding
        // whitespace.
        if (!TextUtils.isEmpty(commentBean.comment)) {
            tv_comment.setText(commentBean.comment.trim());
        }


        //评分
        if (commentBean.rank > 0) {
            rb_item_star.setVisibility(View.VISIBLE);
            rb_item_star.setRating(commentBean.rank);
        } else {
            rb_item_star.setVisibility(View.GONE);
        }

        // type 1 hides the comment icon and type 2 shows it. Any other value leaves the icon as
        // inflated.
        if (type == 1) {
            iv_comment.setVisibility(View.GONE);
        } else if (type == 2) {
            iv_comment.setVisibility(View.VISIBLE);
        }

        // The "has bought" label is shown only when hasBuy is exactly 1.
        if (commentBean.hasBuy == 1) {
            tv_has_buy.setVisibility(View.VISIBLE);
        } else {
            tv_has_buy.setVisibility(View.GONE);
        }

        // Any non-zero isSelected shows the selection label.
        if (commentBean.isSelected != 0) {
            tv_comment_select.setVisibility(View.VISIBLE);
        } else {
            tv_comment_select.setVisibility(View.GONE);
        }

        //大图
        group_comment_pic_list.removeAllViews();
        //小图
        group_comment_parent_pic_list.removeAllViews();

        //没有上级评论
        if (commentBean.parentInfo == null) {
            group_parent_comment.setVisibility(View.GONE);

        } else {
            group_parent_comment.setVisibility(View.VISIBLE);
            final BrandCommentItemResult parentBrandCommentItemResult = commentBean.parentInfo;
            tv_parent_user_name.setText(parentBrandCommentItemResult.userInfo.nickname);
            tv_parent_comment_time.setText(parentBrandCommentItemResult.showTime);

            if (!TextUtils.isEmpty(parentBrandCommentItemResult.comment)) {
                tv_parent_comment.setText(parentBrandCommentItemResult.comment.trim());
            }


            // Because && binds tighter than ||, this reads (imageList non-empty) OR (productInfo
            // non-null). A productInfo with an empty pic therefore shows the strip with image
            // tiles only, or with nothing.
            if (parentBrandCommentItemResult.imageList != null && parentBrandCommentItemResult.imageList.size() > 0 || parentBrandCommentItemResult.productInfo != null) {
                group_comment_parent_pic_list.setVisibility(View.VISIBLE);

                // A null image list becomes an empty one, so the loops below are skipped when only
                // productInfo is present.
                List<BrandCommentImageResult> imageList = parentBrandCommentItemResult.imageList != null ? parentBrandCommentItemResult.imageList : new ArrayList<BrandCommentImageResult>();
                // The viewer receives the full list of big URLs, while each thumbnail loads the
                // small URL of the same index.
                final ArrayList<String> brandCommentImages = new ArrayList<>();
                for (BrandCommentImageResult imageBean : imageList) {
                    brandCommentImages.add(imageBean.big);
                }
                for (int i = 0; i < imageList.size(); i++) {
                    View commentPicItemView = inflater.inflate(R.layout.item_comment_pic_small, group_comment_parent_pic_list, false);
                    ImageView iv_comment_pic = (ImageView) commentPicItemView.findViewById(R.id.iv_comment_pic);
                    ImageDisplayUtils.displayRandomColorFaded(imageList.get(i).small, iv_comment_pic);
                    // The loop index is copied into a final local so the click handler opens the
                    // viewer at the tapped picture.
                    final int finalI = i;
                    iv_comment_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 查看大图
                            ImageDetailActivity.launchByNewTask(context, brandCommentImages, finalI);
                        }
                    });
                    group_comment_parent_pic_list.addView(commentPicItemView);
                }
                // The product tile is added only when it has a picture URL, and it goes after all
                // image tiles.
                if (parentBrandCommentItemResult.productInfo != null && !TextUtils.isEmpty(parentBrandCommentItemResult.productInfo.pic)) {
                    //当有商品信息的时候才显示
                    final ProductResult productInfo = parentBrandCommentItemResult.productInfo;
                    View commentProductItemView = View.inflate(context, R.layout.item_product_small, null);
                    RelativeLayout rela_product = (RelativeLayout) commentProductItemView.findViewById(R.id.rela_product);
                    rela_product.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductDetailActivity.launchByNewTask(context, productInfo.pid, productInfo.attrId);
                        }
                    });
                    ImageView iv_product_pic = (ImageView) commentProductItemView.findViewById(R.id.iv_product_pic);
                    TextView tv_product_price = (TextView) commentProductItemView.findViewById(R.id.tv_product_price);

                    ImageDisplayUtils.displayRandomColorFaded(productInfo.pic, iv_product_pic);
                    if (!TextUtils.isEmpty(productInfo.rmbPrice)) {
                        // The yuan sign U+00A5 is prefixed to the price string exactly as
                        // received. An empty price leaves the layout text.
                        tv_product_price.setText("\u00a5" + productInfo.rmbPrice);
                    }
                    group_comment_parent_pic_list.addView(commentProductItemView);
                }

            } else {
                group_comment_parent_pic_list.setVisibility(View.GONE);
            }


        }


        // Same rule as for the parent block, but with the big picture and big product layouts.
        if (commentBean.imageList != null && commentBean.imageList.size() > 0 || commentBean.productInfo != null) {
            group_comment_pic_list.setVisibility(View.VISIBLE);
            List<BrandCommentImageResult> imageList = commentBean.imageList != null ? commentBean.imageList : new ArrayList<BrandCommentImageResult>();
            final ArrayList<String> brandCommentImages = new ArrayList<>();
            for (BrandCommentImageResult imageBean : imageList) {
                brandCommentImages.add(imageBean.big);
            }
            for (int i = 0; i < imageList.size(); i++) {
                View commentPicItemView = inflater.inflate(R.layout.item_comment_pic_big, group_comment_pic_list, false);
                ImageView iv_comment_pic = (ImageView) commentPicItemView.findViewById(R.id.iv_comment_pic);
                final int finalI = i;
                ImageDisplayUtils.displayRandomColorFaded(imageList.get(i).small, iv_comment_pic);
                iv_comment_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 查看大图
                        ImageDetailActivity.launchByNewTask(context, brandCommentImages, finalI);
                    }
                });
                group_comment_pic_list.addView(commentPicItemView);
            }
            if (commentBean.productInfo != null && !TextUtils.isEmpty(commentBean.productInfo.pic)) {
                // 有商品信息才显示。
                final ProductResult productInfo = commentBean.productInfo;
                View commentProductItemView = View.inflate(context, R.layout.item_product_big, null);
                RelativeLayout rela_product = (RelativeLayout) commentProductItemView.findViewById(R.id.rela_product);
                rela_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.launchByNewTask(context, productInfo.pid, productInfo.attrId);
                    }
                });
                ImageView iv_product_pic = (ImageView) commentProductItemView.findViewById(R.id.iv_product_pic);
                TextView tv_product_price = (TextView) commentProductItemView.findViewById(R.id.tv_product_price);
                ImageDisplayUtils.displayRandomColorFaded(productInfo.pic, iv_product_pic);
                if (!TextUtils.isEmpty(productInfo.rmbPrice)) {
                    tv_product_price.setText("\u00a5" + productInfo.rmbPrice);
                }
                group_comment_pic_list.addView(commentProductItemView);
            }
        } else {
            group_comment_pic_list.setVisibility(View.GONE);
        }


        return commentView;
    }


    /**
     * Caps the displayed count. For example, 10000 becomes "9999+", while 9999 and 0 are shown as
     * is.
     */
    private static void setLikeNumText(TextView tvLikeNum, int supportNum) {
        if (supportNum > 9999) {
            tvLikeNum.setText("9999+");
        } else {
            tvLikeNum.setText("" + supportNum);
        }
    }

    public void addToCart() {
        // Always adds quantity 1 of the current productId. The reply comes back through the
        // "product.addItem" branch.
        interactor.addToCart(productId, 1);
    }

    public void updateProduct(int productId) {
        // The reply is handled by the "product.updateProduct" branch, which only logs.
        interactor.updateProduct(productId);
    }


    /**
     * Every interactor reply is routed by its api name. A branch treats errCode 200 as success and
     * otherwise reports the server message or a fixed string. Names that match no branch are
     * ignored.
     */
    private BaseInteractor.OnResponseDataCallback createDataCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String api, String responseJson, String extra) {
                try {
                    Gson gson = new Gson();
                    // Unlike the other branches, this one calls view without a null test.
                    if (api.equals("product.getItem")) {
                        JSONObject obj = new JSONObject(responseJson);
                        int errCode = obj.getInt("errCode");
                        if (errCode == 200) {
                            // The cached detail is replaced only on errCode 200. A body without a
                            // result then reports "data empty".
                            productDetail = gson.fromJson(responseJson, ProductDetail.class);
                            if (productDetail.getResult() != null) {
                                view.onDataResponseOK(productDetail);
                            } else {
                                view.onFailed(AppUtils.getString(R.string.error_product_data_empty));
                            }
                        } else {
                            view.onFailed(AppUtils.getString(R.string.error_product_data_inexistence));
                        }
                    } else if (api.equals("product.changeImage")) {
                        JSONObject obj = new JSONObject(responseJson);
                        // errMessage is read before errCode, so a reply lacking errMessage throws
                        // here and ends in the catch with the loading-failed message.
                        String errMessage = obj.getString("errMessage");
                        int errCode = obj.getInt("errCode");
                        if (errCode == 200) {
                            productColors = gson.fromJson(responseJson, ProductColors.class);
                            if (productColors.getResult() != null) {
                                if (view != null) {
                                    view.onProductColorCallback(productColors);
                                }
                            } else {
                                if (view != null) {
                                    view.onFailed(AppUtils.getString(R.string.error_data_empty));
                                }
                            }
                        } else {
                            if (view != null) {
                                view.onFailed(errMessage);
                            }
                        }
                    } else if (api.equals("product.getRecommendList")) {
                        JSONObject obj = new JSONObject(responseJson);
                        String errMessage = obj.getString("errMessage");
                        int errCode = obj.getInt("errCode");
                        if (errCode == 200) {
                            // The stored recommendData is what bindRecommendList later iterates.
                            recommendData = gson.fromJson(responseJson, RecommendData.class);
                            if (recommendData.getResult() != null) {
                                if (view != null) {
                                    view.onRecommendDataCallback(recommendData);
                                }
                            } else {
                                if (view != null) {
                                    view.onFailed(AppUtils.getString(R.string.error_data_empty));
                                }
                            }
                        } else {
                            if (view != null) {
                                view.onFailed(errMessage);
                            }
                        }
                    } else if (api.equals("product.addItem")) {
                        JSONObject obj = new JSONObject(responseJson);
                        String errMessage = obj.getString("errMessage");
                        int errCode = obj.getInt("errCode");
                        if (errCode == 200) {
                            AddToCarResult addToCarResult = gson.fromJson(responseJson, AddToCarResult.class);
                            // Reports success with the cart count from the parsed result. A
                            // missing result throws and is turned into the loading-failed message
                            // by the catch.
                            view.onAddToCarCallback(true, addToCarResult.getResult().getCartNumber());
                        } else {
                            // A non-200 reply reports false with count 0, then the server message.
                            view.onAddToCarCallback(false, 0);
                            view.onFailed(errMessage);
                        }
                    } else if (api.equals("product.updateProduct")) {
                        JSONObject obj = new JSONObject(responseJson);
                        int errCode = obj.getInt("errCode");
                        if (errCode == 200) {
                            // Only logs the returned rmbPrice. Nothing reaches the view or the
                            // cached detail.
                            JSONObject result = obj.getJSONObject("result");
                            String rmbPrice = result.getString("rmbPrice");
                            LogUtils.logDebug("update succ rmbPrice:" + rmbPrice);
                        } else {
                            LogUtils.logDebug("update err:" + obj.getString("errMessage"));
                        }
                    }
                } catch (Exception e) {
                    if (view != null) {
                        view.onFailed(AppUtils.getString(R.string.error_product_data_loading_failed));
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void responseError(String api, VolleyError volleyError) {
                // Transport errors for every api name produce the same network error message.
                if (view != null) {
                    view.onFailed(AppUtils.getString(R.string.network_err));
                }
            }
        };

    }

    /**
     * Configures the banner in one chained call: a BannerViewHolder per page, two indicator
     * drawables (normal then focused), the accordion page transition and centered indicators.
     */
    public void setupBanner(ConvenientBanner convenientBanner, List<String> imgs) {
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerViewHolder();
            }
        }, imgs).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageTransformer(ConvenientBanner.Transformer.AccordionTransformer)//设置翻页动画效果
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);//居中
    }

    /**
     * Reloads the specs for the color whose tag was tapped. The tag string is passed to the
     * interactor unchanged.
     */
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            interactor.loadSpecsDataByColor(productId, v.getTag().toString());
        }
    };

    public int getColorItemMargin() {
        int colorWidth = AppUtils.getDimensionPixelSize(R.dimen.product_corlor_width);
        // Left margin that centers a row of five color cells: (screen − 50dp − 5 × cell − 4 ×
        // 20dp) / 2 + 10dp. For example, with 1080 px, 3 px per dp and 120 px cells: (1080 − 150 −
        // 600 − 240) / 2 + 30 = 75.
        return (AppUtils.getScreenWidth() - AndroidUtils.dpToPx(10 + 20 + 20, AppUtils.getContext()) - colorWidth * 5 - AndroidUtils.dpToPx(20, AppUtils.getContext()) * 4) / 2 + AndroidUtils.dpToPx(10, AppUtils.getContext());
    }

    /**
     * No colors hides the block. Up to five colors makes one centered visible row with no hidden
     * rows. More than five puts the first five in the visible row and the rest in rows of five
     * inside group_color_list_hide.
     */
    public void bindColorSpecs(RelativeLayout group_color_hide_over, LinearLayout group_color_list, LinearLayout group_color_list_hide, TextView tv_color_tips, View tv_color_hide) {
        List<ProductDetail.ResultEntity.ColorListEntity> colorList = productDetail.getResult().getColorList();

        group_color_hide_over.setVisibility(View.VISIBLE);
        group_color_list.setVisibility(View.VISIBLE);
        if (colorList == null) {
            group_color_hide_over.setVisibility(View.GONE);
            tv_color_tips.setVisibility(View.GONE);
            group_color_list.setVisibility(View.GONE);
            return;
        } else if (colorList.size() == 0) {
            group_color_hide_over.setVisibility(View.GONE);
            tv_color_tips.setVisibility(View.GONE);
            group_color_list.setVisibility(View.GONE);
            return;
        }
        // Only the visible row is emptied here.
        group_color_list.removeAllViews();
        SpecsClickListener specsClickListener = new SpecsClickListener(group_color_list, group_color_list_hide);
        tv_color_tips.setVisibility(View.GONE);
        // The short case loads images with ImageLoader directly. The long case goes through
        // interactor.loadImageWithTransformation with 1.
        if (colorList.size() > 0 && colorList.size() <= 5) {
            group_color_list.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tv_color_hide.setVisibility(View.GONE);
            for (int i = 0; i < colorList.size(); i++) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_specs, group_color_list, false);
                ImageView img_specs = (ImageView) itemView.findViewById(R.id.img_specs);
                ImageLoader.getInstance().displayImage(colorList.get(i).getUrl(), img_specs);
                // The attrId tag on each cell is what SpecsClickListener later sends to
                // loadSpecsDataByColor.
                itemView.setTag(colorList.get(i).getAttrId());
                itemView.setOnClickListener(specsClickListener);
                group_color_list.addView(itemView, i);
            }
            // Zero hidden rows makes getColorLayoutHeight return 0.
            colorRowCount = 0;
        } else {
            group_color_list.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams group_color_listLayoutParams = (RelativeLayout.LayoutParams) group_color_list.getLayoutParams();
            // The visible row starts at the computed margin so it lines up with the hidden rows,
            // which use the same margin.
            group_color_listLayoutParams.setMargins(getColorItemMargin(), 0, 0, 0);
            group_color_list.setLayoutParams(group_color_listLayoutParams);
            tv_color_hide.setVisibility(View.VISIBLE);
            for (int i = 0; i < 5; i++) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_specs, group_color_list, false);
                ImageView img_specs = (ImageView) itemView.findViewById(R.id.img_specs);
                interactor.loadImageWithTransformation(img_specs, colorList.get(i).getUrl(), 1);
                itemView.setTag(colorList.get(i).getAttrId());
                itemView.setOnClickListener(specsClickListener);
                group_color_list.addView(itemView, i);
            }
            // For example, 13 colors give rowCount 8, cellEndCount 3 and rowCountTmp 1, so
            // colorRowCount is 2. Full hidden row j covers indices (j+1)×5 to (j+1)×5+4, here 5–9.
            int rowCount = colorList.size() - 5;
            int cellEndCount = rowCount % 5;
            int rowCountTmp = rowCount / 5;
            colorRowCount = rowCountTmp;
            // Only a non-empty remainder adds a counted row. With 10 colors, colorRowCount is 1.
            if (rowCount % 5 > 0) {
                colorRowCount++;
            }
            for (int j = 0; j < rowCountTmp; j++) {
                LinearLayout hidLinearLayout = createSpecsRow();
                for (int i = (j + 1) * 5; i < (j + 1) * 5 + 5; i++) {
                    View itemView = LayoutInflater.from(context).inflate(R.layout.item_specs, group_color_list_hide, false);
                    ImageView img_specs = (ImageView) itemView.findViewById(R.id.img_specs);
                    interactor.loadImageWithTransformation(img_specs, colorList.get(i).getUrl(), 1);
                    itemView.setTag(colorList.get(i).getAttrId());
                    itemView.setOnClickListener(specsClickListener);
                    hidLinearLayout.addView(itemView);
                }
                group_color_list_hide.addView(hidLinearLayout);
            }
            // The remainder row starts at index rowCountTmp × 5 + 5, which is 10 in the 13-color
            // example, and takes cellEndCount cells. It is appended even when cellEndCount is 0.
            LinearLayout hidLinearLayout = createSpecsRow();
            for (int i = 0; i < cellEndCount; i++) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_specs, group_color_list_hide, false);
                ImageView img_specs = (ImageView) itemView.findViewById(R.id.img_specs);
                interactor.loadImageWithTransformation(img_specs, colorList.get(rowCountTmp * 5 + 5 + i).getUrl(), 1);
                itemView.setTag(colorList.get(rowCountTmp * 5 + 5 + i).getAttrId());
                itemView.setOnClickListener(specsClickListener);
                hidLinearLayout.addView(itemView);
            }
            group_color_list_hide.addView(hidLinearLayout);
        }
        // The first visible cell gets the thick-border background, marking it selected by default.
        if (group_color_list.getChildCount() > 0)
            group_color_list.getChildAt(0).setBackgroundResource(R.drawable.bg_corner_8px_fff_3px_666);

    }

    @NonNull
    private LinearLayout createSpecsRow() {
        LinearLayout hidLinearLayout = new LinearLayout(context);
        int height = (int) context.getResources().getDimension(R.dimen.product_corlor_height);
        LinearLayout.LayoutParams hidLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        hidLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        hidLayoutParams.setMargins(getColorItemMargin(), 0, 0, 0);
        hidLinearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        hidLinearLayout.setLayoutParams(hidLayoutParams);
        return hidLinearLayout;
    }

    public void loadFlagImage(ImageView flagImage) {
        // Requires a loaded detail whose siteInfo is non-null.
        interactor.loadImage(flagImage, productDetail.getResult().getSiteInfo().getFlag(), 2);
    }

    public void loadImage(ImageView iv, String url) {
        interactor.loadImage(iv, url, 2);
    }

    public void bindBrandLogo(ImageView iv, TextView tv_brand_name) {
        // An empty logo URL hides the image and shows the brand name. Otherwise the logo loads and
        // the name view is hidden and cleared. brandInfo must be non-null either way.
        if (TextUtils.isEmpty(productDetail.getResult().getBrandInfo().getLogo())) {//如果logo图片链接为空的,那么显示logo名
            iv.setVisibility(View.GONE);
            tv_brand_name.setVisibility(View.VISIBLE);
            tv_brand_name.setText(productDetail.getResult().getBrandInfo().getName());
        } else {
            iv.setVisibility(View.VISIBLE);
            interactor.loadImage(iv, productDetail.getResult().getBrandInfo().getLogo(), 2);
            tv_brand_name.setVisibility(View.GONE);
            tv_brand_name.setText("");
        }
    }

    /**
     * 获取颜色布局的高度
     */
    public int getColorLayoutHeight() {
        int specsHeightOfMargin = (int) context.getResources().getDimension(R.dimen.product_corlor_height);
        // Row height times hidden rows, so 2 rows in the 13-color example and 0 for five colors or
        // fewer.
        return specsHeightOfMargin * colorRowCount;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void loadGuessData(int page, int entrance) {
        // Passes the current productId together with the page and entrance values.
        interactor.loadGuessData(productId, page, entrance);
    }

    public void bindRecommendList(LinearLayout group_available_coupons) {
        // Clears the container, then adds one tile per recommendData entry. recommendData must
        // already be set by the recommend-list reply.
        group_available_coupons.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(context);
        for (int i = 0; i < recommendData.getResult().size(); i++) {
            String picUrl = recommendData.getResult().get(i).getPic();
            View view = mInflater.inflate(R.layout.activity_index_gallery_item, group_available_coupons, false);
            ImageView mImg = (ImageView) view.findViewById(R.id.img_guess);
            interactor.loadImage(mImg, picUrl, 1);
            TextView mTxt = (TextView) view.findViewById(R.id.id_index_gallery_item_text);
            // The price is turned into a string, passed through TextViewUtils.parseIntOrDefault
            // and prefixed with the yuan sign.
            mTxt.setText("\u00a5" + TextViewUtils.parseIntOrDefault("" + recommendData.getResult().get(i).getRmbPrice()));
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // recommendData is read at click time, so a newer recommendation reply changes
                    // which product index finalI opens. The tap is then logged through
                    // EventTracker.
                    ProductDetailActivity.launch(context, recommendData.getResult().get(finalI).getPid());
                    EventTracker.getInstance().trackEventByCode(context, EventTracker.GOODS_DETAIL_GUESS_CODE);
                }
            });
            group_available_coupons.addView(view);
        }
    }

    public void setTransformerList(ArrayList<String> transformerList) {
    }

    /**
     * Highlights the tapped cell in both the visible row and every hidden row, resets all other
     * cells to the thin border, then reloads specs for the tapped cell's tag.
     */
    class SpecsClickListener implements View.OnClickListener {
        public LinearLayout group_color_list;
        public LinearLayout group_color_list_hide;

        public SpecsClickListener(LinearLayout group_color_list, LinearLayout group_color_list_hide) {
            this.group_color_list = group_color_list;
            this.group_color_list_hide = group_color_list_hide;
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < group_color_list.getChildCount(); i++) {
                if (v == group_color_list.getChildAt(i)) {
                    group_color_list.getChildAt(i).setBackgroundResource(R.drawable.bg_corner_8px_fff_3px_666);
                } else {
                    group_color_list.getChildAt(i).setBackgroundResource(R.drawable.bg_corner_8px_fff_1px_eded);
                }
            }
            for (int i = 0; i < group_color_list_hide.getChildCount(); i++) {
                // Each hidden child is cast to LinearLayout, which holds because
                // group_color_list_hide receives only rows from createSpecsRow.
                LinearLayout linearLayout = (LinearLayout) group_color_list_hide.getChildAt(i);
                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                    if (v == linearLayout.getChildAt(j)) {
                        linearLayout.getChildAt(j).setBackgroundResource(R.drawable.bg_corner_8px_fff_3px_666);
                    } else {
                        linearLayout.getChildAt(j).setBackgroundResource(R.drawable.bg_corner_8px_fff_1px_eded);
                    }
                }
            }
            // Uses productId at click time together with the attrId tag set in bindColorSpecs.
            interactor.loadSpecsDataByColor(productId, v.getTag().toString());
        }
    }

    public void openShoppingCart() {
        // Passes the presenter's context to ShoppingCartFragment.launch.
        ShoppingCartFragment.launch(context);
    }
}
