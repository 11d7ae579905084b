/*
 * Runs a bottom-sheet dialog in which the shopper picks one value per product attribute (such as
 * colour or size), sets a quantity, and then adds to the cart, buys now, joins a wait list, starts
 * a group order or opens similar products. The constructors copy prices and stock combinations
 * from a ProductDetail and inflate the views; updateSelection then rebuilds the attribute grid and
 * shows the dialog. Each attribute click greys out values of other attributes that share no
 * stockInfo entry with the clicked id, then calls checkAndSubmit(false, false), which joins the
 * chosen ids with "_" and asks the server about that combination. Replies pass through
 * applyProductDetail and updateState, which either repaint the dialog or, when callbackMode is
 * set, hand the data to the IColorCategoryDialogView host. selectedViews, the three StringBuffers,
 * state and pageType are shared by all of these paths.
 */
package com.cylator.android.presenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.api.BuyGroupItemRequest;
import com.cylator.android.api.ChangeGroupItem;
import com.cylator.android.api.AddToWaitListRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.PtoductIntroductionItemResult;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.ColorCategoryInteractor;
import com.cylator.android.modle.ShoppingCart.ProductEntity;
import com.cylator.android.modle.ShoppingCart.ShoppingCart;
import com.cylator.android.modle.event.AttrEvent;
import com.cylator.android.modle.event.FreshEvent;
import com.cylator.android.modle.event.ProductNumEvent;
import com.cylator.android.modle.productdetail.ProductDetail;
import com.cylator.android.modle.productdetail.ProductDetail.ResultEntity.AttrEntity;
import com.cylator.android.modle.productdetail.ProductDetail.ResultEntity.AttrEntity.ValueEntity;
import com.cylator.android.modle.productdetail.ProductDetailByColorAndSize;
import com.cylator.android.modle.productdetail.ProductDetailByColorAndSize.AttrInfoEntity;
import com.cylator.android.modle.productdetail.ProductDetailByColorAndSize.RecommendSimilarEntity;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.ui.activity.AppBaseActivity;
import com.cylator.android.ui.activity.HowPlayTeaseActivity;
import com.cylator.android.ui.activity.ImageDetailActivity;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.ui.activity.SettleAccountActivity;
import com.cylator.android.ui.activity.WebViewActivity;
import com.cylator.android.ui.interfaces.IColorCategoryDialogView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;
import com.cylator.android.widget.ColorLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the fixed controls (close, plus, minus, image, bottom bar and the
 * tease help link); the attribute value cells use attrClickListener instead.
 */
public class ColorCategoryPresenter implements View.OnClickListener {

    private Context context;
    private ImageView productImage;
    private TextView priceView;
    private TextView addToCartButton;
    /**
     * priceLayout holds the single price and groupPriceLayout holds the group and single-buy
     * prices; updatePriceViews shows only one of them, chosen by isGroup.
     */
    private LinearLayout priceLayout,groupPriceLayout;
    private LinearLayout attrsContainer, sizeInfoContainer;
    private BottomDialog dialogWidget;
    private ColorCategoryInteractor interactor;
    /**
     * Rebuilt on every checkAndSubmitWithState call: selectedIdBuffer holds each chosen id
     * followed by "_" (for example "12_34_"), and tempBuffer is a copy of it with the last
     * character removed; buyNow, addToCart and checkStock strip the trailing "_" from
     * selectedIdBuffer themselves.
     */
    private StringBuffer tempBuffer,selectedIdBuffer;
    /**
     * Collects the labels of attributes that have no selection, each followed by a comma, so the
     * toast can name what is still missing.
     */
    public StringBuffer attrLabelBuffer;
    private RelativeLayout friendTeaseTitle;
    private TextView selectedAttrText;
    private TextView groupPriceText;    //团购单价
    private TextView singlePriceText;    // 单买
    private TextView productPriceTag;
    private ProductDetail productDetail;
    /**
     * Maps each attribute index to its value views in display order; filled by buildAttrViews and
     * read by attrClickListener to enable or grey out values.
     */
    private HashMap<Integer, List<View>> attrViewsMap;
    /**
     * Maps attribute index to the currently chosen value view; a missing key means that attribute
     * has no choice. allAttrsSelected and checkAndSubmitWithState look up keys 0 to n-1, matching
     * the indices buildAttrViews uses.
     */
    private HashMap<Integer,View> selectedViews;
    /**
     * Ids to draw as preselected when the grid is built; also overwritten in place by
     * getSelectedAttrIds and by updateSelectedIds after a server reply.
     */
    private ArrayList<String> selectedAttrIds;
    /**
     * Last state recorded by updateState outside callbackMode; the bottom-bar click reads it to
     * choose between similar products, the wait list and a normal submit.
     */
    private StateEnum state;
    private ScrollView attrScrollView;
    private ImageView closeButton;
    private TextView playTeaseButton;
    private TextView originalPriceView;
    private RelativeLayout contentLayout,imageGroup,addNumGroup;
    private EditText numberInput;
    private ImageView minusButton;
    private ImageView addButton;
    private ImageView almostSoldOutIcon;
    private ShoppingCart cart;
    private ProductEntity productEntity;
    private LinearLayout bottomBar;
    /**
     * Only stores the id; later cart, buy-now, stock and wait-list requests read it.
     */
    public void setProductId(int productId) {
        this.productId = productId;
    }
    private int productId;
    private String priceStr,groupPrice,buyNowPrice;
    private String originalPrice;
    private String couponPrice;
    private View contentView;
    private String rmbPriceText;
    private String finalPriceText;
    private String originalPriceText;
    private IColorCategoryDialogView dialogView;
    /**
     * Latest per-combination detail from either stock lookup; getAttrInfoText reads its attrInfo
     * for the AttrEvent text.
     */
    private ProductDetailByColorAndSize colorSizeDetail;
    /**
     * imageUrls is the image list of the last combination and goes out in AttrEvent, while
     * imageList (set through setPriceInfo) feeds the full-screen gallery.
     */
    private ArrayList<String> imageUrls;
    private List<String> imageList;
    private String picUrl;
    private int pageType; // 13:好友挑逗 12:立即购买 14/15:拼购
    private int groupId;
    /**
     * Set to true by loadSizesForColor and back to false by checkStock, so whichever lookup ran
     * last decides whether applyProductDetail and updateState repaint the dialog or forward to
     * dialogView.
     */
    private boolean callbackMode;// 为true时结果交给dialogView处理
    private boolean isGroup; //表示是否是拼购
    /**
     * Filled by loadStockInfo from shareFriend.isHide, and false when the detail carries no
     * shareFriend entry.
     */
    private boolean hideShareFriend; // 接龙管理-分享好友是否显示
    //根据不同类型更改页面显示内容
    protected void refreshViews(){
        // Paints the main image and prices first, then adapts the bottom area to pageType, and
        // rebuilds the attribute grid last.
        loadMainImage(productImage);
        updatePriceViews(priceView,productPriceTag);
        // The struck-through original price is written only when both the current and the original
        // price strings are present.
        if (priceStr!=null&&originalPrice!=null){
            PriceTextHelper.setYenPrice(originalPriceView, priceStr, originalPrice);
        }
        // The scroll view's bottom margin is 90dp on page type 13 and 50dp otherwise, converted to
        // pixels by dpToPx; the params object is changed in place and set back further down so the
        // new margin is applied.
        RelativeLayout.LayoutParams paramsForListView = (RelativeLayout.LayoutParams) attrScrollView.getLayoutParams();
        if(pageType == 13){
            friendTeaseTitle.setVisibility(View.VISIBLE);
            bottomBar.setBackgroundColor(AppUtils.getColor(R.color.orange_friend_tease));
            addNumGroup.setVisibility(View.GONE);
            addToCartButton.setText(AppUtils.getString(R.string.button_to_tease));//变成挑逗
            paramsForListView.setMargins(0,0, 0, AndroidUtils.dpToPx(90f, context));
        }else if (pageType == 14||pageType == 15){
            friendTeaseTitle.setVisibility(View.GONE);
            bottomBar.setBackgroundColor(AppUtils.getColor(R.color.red_cylator));
            addNumGroup.setVisibility(View.GONE);
            addToCartButton.setText(AppUtils.getString(R.string.button_confirm_split));
            paramsForListView.setMargins(0,0, 0, AndroidUtils.dpToPx(50f, context));
        }else {
            friendTeaseTitle.setVisibility(View.GONE);
            bottomBar.setBackgroundColor(AppUtils.getColor(R.color.red_cylator));
            addNumGroup.setVisibility(View.VISIBLE);
            addToCartButton.setText(AppUtils.getString(R.string.button_confirm_split));
            paramsForListView.setMargins(0,0, 0, AndroidUtils.dpToPx(50f, context));
        }
        attrScrollView.setLayoutParams(paramsForListView);
        // Rebuilding clears selectedViews and reselects from selectedAttrIds, so the selection
        // shown always follows that list rather than earlier clicks.
        buildAttrViews(attrsContainer);
    }
    /**
     * pageType is stored before refreshViews because the layout branches on it. A null list resets
     * the preselection to empty only outside callbackMode; in callbackMode the previous list,
     * possibly refreshed from a server attrId, is kept. Nothing is shown if the dialog widget was
     * never created.
     */
    public void updateSelection(ArrayList<String> selectedAttrIds,int pageType){
        this.pageType=pageType;
        if(dialogWidget!=null){
            if(selectedAttrIds == null){
                if (!callbackMode) {
                    this.selectedAttrIds = new ArrayList<>();
                }
            }else {
                this.selectedAttrIds = selectedAttrIds;
            }
            refreshViews();
            dialogWidget.show();
        }
    }
    /**
     * Hides the sheet without clearing any selection, so the next show starts from the same
     * fields.
     */
    public void dismissDialog(){
        if(dialogWidget!=null){
            dialogWidget.dismiss();
        }
    }
    /**
     * 选择个数输入框光标移到末尾
     */
    private void moveCursorToEnd(EditText edittext) {
        // Places the cursor after the last character so that typed digits are appended to the
        // current quantity.
        if(edittext.getText().toString()!=null){
            int position = edittext.getText().toString().length();
            edittext.setSelection(position);
        }
    }
    private void initViews(){
        // The context is cast to AppBaseActivity, so every constructor needs an activity of that
        // type.
        AppBaseActivity baseActivity = (AppBaseActivity) context;
        contentView = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_color_category_bottom, null);
        contentLayout = contentView.findViewById(R.id.color_category_content);
        attrScrollView = contentView.findViewById(R.id.sc_attrs);
        almostSoldOutIcon = contentView.findViewById(R.id.iv_almost_sold_out);
        almostSoldOutIcon.setVisibility(View.GONE);
        closeButton = contentView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        friendTeaseTitle = contentView.findViewById(R.id.group_friend_tease_title);
        playTeaseButton = contentView.findViewById(R.id.tv_friend_tease_play);
        playTeaseButton.setOnClickListener(this);
        // The content panel is set to three quarters of the screen height, for example 1920 px
        // gives 1440 px; a reported height of 3 or less leaves the layout height unchanged.
        int height3 = AppUtils.getScreenHeight();
        if (height3> 3) {
            ViewGroup.LayoutParams lp5 = contentLayout.getLayoutParams();
            lp5.height = 3 * height3 / 4;
            contentLayout.setLayoutParams(lp5);
        }
        addNumGroup = contentView.findViewById(R.id.rela_addNum);
        imageGroup = contentView.findViewById(R.id.rela_img);
        imageGroup.setOnClickListener(this);
        productImage = contentView.findViewById(R.id.img_product);
        minusButton = contentView.findViewById(R.id.minus);
        addButton = contentView.findViewById(R.id.add);
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        selectedAttrText = contentView.findViewById(R.id.tv_selectd_attr);
        priceLayout = contentView.findViewById(R.id.linear_price);
        priceView = contentView.findViewById(R.id.price_product);
        productPriceTag = contentView.findViewById(R.id.product_price_tag);
        originalPriceView = contentView.findViewById(R.id.product_originalPrice);
        // The original price is always drawn struck through; the group price block and the size
        // table start hidden until a price mode or a size choice shows them.
        TextViewUtils.setStrikeThrough(originalPriceView);
        groupPriceLayout = contentView.findViewById(R.id.linear_group_price);
        groupPriceLayout.setVisibility(View.GONE);
        groupPriceText = contentView.findViewById(R.id.tv_group_price);
        singlePriceText = contentView.findViewById(R.id.tv_single_price);
        attrsContainer = contentView.findViewById(R.id.attrs);
        sizeInfoContainer = contentView.findViewById(R.id.linear_size_info);
        sizeInfoContainer.setVisibility(View.GONE);
        bottomBar = contentView.findViewById(R.id.bottom_bar);
        bottomBar.setOnClickListener(this);
        addToCartButton =  contentView.findViewById(R.id.addTocat);
        addButton.requestFocus();
        numberInput = contentView.findViewById(R.id.num);//购买数量EditText控件
        moveCursorToEnd(numberInput);//光标到最后面
        // The watcher is attached after the cursor move, and the BottomDialog is created last
        // around the fully bound content view.
        numberInput.addTextChangedListener(numTextWatcher);
        dialogWidget = new BottomDialog(baseActivity, contentView);
    }
    /**
     * 购买数量输入监听事件
     */
    private TextWatcher numTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtils.logDebug("num.getText().toString()----"+numberInput.getText().toString());
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.logDebug("num.getText().toString()----"+numberInput.getText().toString());
        }
        @Override
        public void afterTextChanged(Editable editable) {
            LogUtils.logDebug("num.getText().toString()----"+numberInput.getText().toString());
            if(!TextUtils.isEmpty(numberInput.getText().toString().trim())){//输入不为空时进行判断
                if(numberInput.getText().toString().trim().length()<5){
                    if(Integer.parseInt(numberInput.getText().toString())<1){
                        numberInput.setText("1");//最少输入1件
                    }
                    setQuantity(Integer.parseInt(numberInput.getText().toString()));//自定义购买数量
                }else{
                    //达到5位时显示toast
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_over_most_count));
                }
            }
        }
    };
    /**
     * The bottom bar is the main action. On page type 13 it always submits without buy-now.
     * Elsewhere, when every combination is out of stock, it opens a product list built from
     * recommendSimilar (and does nothing if there is none); otherwise page 12 buys now and other
     * pages add to the cart. checkAndSubmitWithState may divert any of these to the wait list or
     * to group settlement.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_bar:
                if(pageType==13) {
                    checkAndSubmitWithState(true,false,state); //默认是加入购物车，可变为挑逗功能
                }else {
                    if (state == StateEnum.allOutStock) {// 全部缺货
                        // Converts each string id list in recommendSimilar into integers with
                        // parseIntSafe, for example ["3","7"] becomes [3, 7]; lists that are null
                        // are simply not set on the request.
                        if(recommendSimilar!=null) {
                            SearchRequest request = new SearchRequest();
                            request.setCategoryId(recommendSimilar.categoryId);
                            if(recommendSimilar.brandIdList!=null){
                                ArrayList<Integer> brandIdList=new ArrayList<>();
                                for (int i=0;i<recommendSimilar.brandIdList.size();i++){
                                    int tempInt= TextViewUtils.parseIntSafe(recommendSimilar.brandIdList.get(i));
                                    brandIdList.add(tempInt);
                                }
                                request.setBrandIdList(brandIdList);
                            }
                            if(recommendSimilar.countryIdList!=null) {
                                ArrayList<Integer> countryIdList=new ArrayList<>();
                                for (int i=0;i<recommendSimilar.countryIdList.size();i++){
                                    int tempInt= TextViewUtils.parseIntSafe(recommendSimilar.countryIdList.get(i));
                                    countryIdList.add(tempInt);
                                }
                                request.setCountryIdList(countryIdList);
                            }
                            if(recommendSimilar.filterList!=null){
                                ArrayList<Integer> filterList=new ArrayList<>();
                                for (int i=0;i<recommendSimilar.filterList.size();i++){
                                    int tempInt= TextViewUtils.parseIntSafe(recommendSimilar.filterList.get(i));
                                    filterList.add(tempInt);
                                }
                                request.setFilterList(filterList);
                            }
                            request.setKeyword(recommendSimilar.keyword);
                            request.setMaxPrice(recommendSimilar.maxPrice);
                            request.setMinPrice(recommendSimilar.minPrice);
                            request.setPid(recommendSimilar.pid);
                            if(recommendSimilar.removePidList!=null) {
                                ArrayList<Integer> removePidList=new ArrayList<>();
                                for (int i=0;i<recommendSimilar.removePidList.size();i++){
                                    int tempInt= TextViewUtils.parseIntSafe(recommendSimilar.removePidList.get(i));
                                    removePidList.add(tempInt);
                                }
                                request.setRemovePidList(removePidList);
                            }
                            if(recommendSimilar.siteIdList!=null) {
                                ArrayList<Integer> siteIdList=new ArrayList<>();
                                for (int i=0;i<recommendSimilar.siteIdList.size();i++){
                                    int tempInt= TextViewUtils.parseIntSafe(recommendSimilar.siteIdList.get(i));
                                    siteIdList.add(tempInt);
                                }
                                request.setSiteIdList(siteIdList);
                            }
                            request.setSortId(recommendSimilar.sortId);
                            ProductListActivity.launch(context,request);
                        }
                    } else if(pageType==11) {
                        checkAndSubmitWithState(true,false,state);
                    }else if(pageType==12){
                        // Passing isBuyNow true makes checkAndSubmitWithState call buyNow instead
                        // of adding to the cart.
                        checkAndSubmitWithState(true,true,state);
                    }else {
                        checkAndSubmitWithState(true,false,state);
                    }
                }
                break;
            case R.id.iv_close:
                dismissDialog();
                break;
            case R.id.add:
                // Adds one to the parsed text, for example "3" becomes "4"; setText also fires the
                // text watcher, which records the same quantity before setQuantity runs here.
                numberInput.setText((TextViewUtils.parseIntSafe(numberInput.getText().toString()) + 1) + "");
                setQuantity(Integer.parseInt(numberInput.getText().toString()));
                moveCursorToEnd(numberInput);
                break;
            case R.id.minus:
                // Values above 1 drop by one and anything else is written as "1", so "2" and "1"
                // both end at "1"; the cursor is moved before the quantity is stored.
                if(TextViewUtils.parseIntSafe(numberInput.getText().toString())>1){
                    numberInput.setText((Integer.parseInt(numberInput.getText().toString()) - 1) + "");
                }else{
                    numberInput.setText("1");
                }
                moveCursorToEnd(numberInput);
                setQuantity(Integer.parseInt(numberInput.getText().toString()));
                break;
            case R.id.rela_img://大图
                // The gallery opens at the first image and only when images exist; the cast
                // requires the stored list to be an ArrayList.
                if(imageList!=null&&imageList.size()>0){
                    ImageDetailActivity.launch(context, (ArrayList<String>) imageList,0);
                }
                break;
            case R.id.tv_friend_tease_play:
                // Opens the help page for the tease feature and closes the sheet behind it.
                HowPlayTeaseActivity.launch(context);
                dismissDialog();
                break;
        }
    }

    /**
     * Sets productDetail, dialogView and stockInfo to nothing, so buildAttrViews draws no
     * attributes until updateProductDetail supplies a detail with a result.
     */
    public ColorCategoryPresenter(Context context,ArrayList<String> selectedAttrIds){
        this.context=context;
        interactor = new ColorCategoryInteractor(context, createResponseCallback());
        selectedViews = new HashMap<>();
        if (selectedAttrIds == null) {
            this.selectedAttrIds = new ArrayList<>();
        } else {
            this.selectedAttrIds = selectedAttrIds;
        }
        attrViewsMap = new HashMap<>();
        attrLabelBuffer=new StringBuffer();
        selectedIdBuffer = new StringBuffer();
        tempBuffer=new StringBuffer();
        cart = AppSettings.getInstance().getCart();
        productEntity =new ProductEntity();
        initViews();
    }

    /**
     * The context must also implement IColorCategoryDialogView, and productDetail must have a
     * non-null result because its prices are read at once. loadStockInfo runs before initViews so
     * stock combinations are ready before any attribute can be clicked.
     */
    public ColorCategoryPresenter(Context context,int productId,ArrayList<String> selectedAttrIds,ProductDetail productDetail) {
        this.context = context;
        this.productId=productId;
        this.productDetail=productDetail;
        setPriceInfo(productDetail.getResult().getRmbPrice(),productDetail.getResult().getOriginalRmbPrice(),productDetail.getResult().getCouponRmbPrice(), productDetail.getResult().getImageList());
        dialogView = (IColorCategoryDialogView) context;
        interactor = new ColorCategoryInteractor(context, createResponseCallback());
        selectedViews = new HashMap<>();
        if (selectedAttrIds == null) {
            this.selectedAttrIds = new ArrayList<>();
        } else {
            this.selectedAttrIds = selectedAttrIds;
        }
        attrViewsMap = new HashMap<>();
        attrLabelBuffer=new StringBuffer();
        selectedIdBuffer = new StringBuffer();
        tempBuffer=new StringBuffer();
        cart = AppSettings.getInstance().getCart();
        productEntity =new ProductEntity();
        loadStockInfo();
        initViews();
    }

    /**
     * Same setup as the previous constructor, with the group flag and group id recorded so stock
     * lookups go through loadSizeDetail and prices show in group form.
     */
    public ColorCategoryPresenter(Context context,boolean isGroup,int groupId,int productId,ArrayList<String> selectedAttrIds,ProductDetail productDetail) {
        this.context = context;
        this.isGroup=isGroup;
        this.productId=productId;
        this.groupId=groupId;
        this.productDetail=productDetail;
        setPriceInfo(productDetail.getResult().getRmbPrice(),productDetail.getResult().getOriginalRmbPrice(),productDetail.getResult().getCouponRmbPrice(),productDetail.getResult().getImageList());
        // Group and single-buy prices are taken only when this is a group order and the detail
        // carries a priceInfo block; otherwise both remain null and their views are left blank.
        if(isGroup && productDetail.getResult().priceInfo!=null){
            setGroupPrices(productDetail.getResult().priceInfo.groupPrice,productDetail.getResult().priceInfo.buynowPrice);
        }
        dialogView = (IColorCategoryDialogView) context;
        interactor = new ColorCategoryInteractor(context, createResponseCallback());
        selectedViews = new HashMap<>();
        if (selectedAttrIds == null) {
            this.selectedAttrIds = new ArrayList<>();
        } else {
            this.selectedAttrIds = selectedAttrIds;
        }
        attrViewsMap = new HashMap<>();
        attrLabelBuffer=new StringBuffer();
        selectedIdBuffer = new StringBuffer();
        tempBuffer=new StringBuffer();
        cart = AppSettings.getInstance().getCart();
        productEntity =new ProductEntity();
        loadStockInfo();
        initViews();
    }

    /**
     * stockInfo is a list of strings, each naming one in-stock combination of attribute ids;
     * attrClickListener tests whether a string contains a pair of ids to decide which values stay
     * clickable.
     */
    private void loadStockInfo() {
        if(productDetail!=null&&productDetail.getResult()!=null){
            stockInfo = productDetail.getResult().getStockInfo();
            if(productDetail.getResult().shareFriend!=null){
                hideShareFriend=productDetail.getResult().shareFriend.isHide;
            }else {
                hideShareFriend=false;
            }

        }
    }
    //尺码分类图
    private RecommendSimilarEntity recommendSimilar;
    /**
     * Handles the replies of the interactor's two requests: "product.chooseItem" (stock and price
     * for a combination) and "product.addItem" (add to cart). Every path ends in an updateState
     * call so the bottom bar never stays in the checking state after a reply.
     */
    private BaseInteractor.OnResponseDataCallback createResponseCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String method, String result, String obj) {
                if (method.equals("product.chooseItem")) {//点击颜色分类
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Any other errCode ends the check through checking_finished.
                        if (jsonObject.optInt("errCode") == 200) {
                            JSONObject jsonObj = jsonObject.optJSONObject("result");
                            // isOutStock is read with get and parsed strictly, so a missing or
                            // non-numeric value throws and the catch block reports
                            // checking_finished.
                            int isOutStock = Integer.parseInt(jsonObj.get("isOutStock").toString());
                            boolean hasStock = jsonObj.optBoolean("hasStock");
                            //是否全部缺货，1是全部缺货
                            int allOutStock = jsonObj.optInt("allOutStock");

                            // Builds the combination detail by hand from the JSON; list fields
                            // stay null when their arrays are missing or empty.
                            colorSizeDetail = new ProductDetailByColorAndSize();
                            colorSizeDetail.isOutStock = jsonObj.optString("isOutStock");
                            colorSizeDetail.allOutStock = allOutStock;
                            colorSizeDetail.rmbPrice = jsonObj.optDouble("rmbPrice");
                            colorSizeDetail.originalRmbPrice = String.valueOf(jsonObj.get("originalRmbPrice"));
                            colorSizeDetail.couponRmbPrice = String.valueOf(jsonObj.get("couponRmbPrice"));
                            colorSizeDetail.carriage = jsonObj.optInt("carriage");
                            colorSizeDetail.sitePrice = String.valueOf(jsonObj.get("sitePrice"));
                            colorSizeDetail.productUrl = jsonObj.optString("productUrl");
                            colorSizeDetail.pic = jsonObj.optString("pic");
                            colorSizeDetail.hasStock = jsonObj.optBoolean("hasStock");
                            colorSizeDetail.almostSoldOut = jsonObj.optBoolean("almostSoldOut");
                            colorSizeDetail.attrId = jsonObj.optString("attrId");
                            JSONArray jsonArray1 = jsonObj.optJSONArray("bigImageList");
                            if (jsonArray1 != null && jsonArray1.length() > 0) {
                                ArrayList<String> myList = new ArrayList<>();
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    myList.add(jsonArray1.getString(i));
                                }
                                colorSizeDetail.bigImageList = myList;
                            }
                            JSONArray jsonArray2 = jsonObj.optJSONArray("imageList");
                            if (jsonArray2 != null && jsonArray2.length() > 0) {
                                ArrayList<String> myList = new ArrayList<>();
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    myList.add(jsonArray2.optString(i));
                                }
                                colorSizeDetail.imageList = myList;
                            }
                            // Replaces the stored prices and image list with this combination's
                            // values; when the reply has no imageList the stored list becomes null
                            // and the gallery click does nothing.
                            setPriceInfo(String.valueOf(colorSizeDetail.rmbPrice),colorSizeDetail.originalRmbPrice,colorSizeDetail.couponRmbPrice,colorSizeDetail.imageList);
                            JSONArray jsonArray3 = jsonObj.optJSONArray("attrInfo");
                            if (jsonArray3 != null && jsonArray3.length() > 0) {
                                ArrayList<AttrInfoEntity> myList = new ArrayList<>();
                                for (int i = 0; i < jsonArray3.length(); i++) {
                                    AttrInfoEntity attrInfoEntity = new AttrInfoEntity();
                                    String key = jsonArray3.optJSONObject(i).optString("label");
                                    String value = jsonArray3.optJSONObject(i).optString("value");
                                    attrInfoEntity.label = key;
                                    attrInfoEntity.value = value;
                                    myList.add(attrInfoEntity);
                                }
                                colorSizeDetail.attrInfo = myList;
                            }
                            // Unlike the lists above, each id list here is empty rather than null
                            // when its array is missing.
                            JSONObject jsonObj4 = jsonObj.optJSONObject("recommendSimilar");
                            if (jsonObj4 != null) {
                                int categoryId = jsonObj4.optInt("categoryId");
                                List<String> brandIdList = new ArrayList<>();
                                JSONArray jsonArray4 = jsonObj4.optJSONArray("brandIdList");
                                if (jsonArray4 != null && jsonArray4.length() > 0) {
                                    for (int i = 0; i < jsonArray4.length(); i++) {
                                        brandIdList.add(jsonArray4.optString(i));
                                    }
                                }

                                List<String> countryIdList = new ArrayList<>();
                                JSONArray jsonArray5 = jsonObj4.optJSONArray("countryIdList");
                                if (jsonArray5 != null && jsonArray5.length() > 0) {
                                    for (int i = 0; i < jsonArray5.length(); i++) {
                                        countryIdList.add(jsonArray5.optString(i));
                                    }
                                }

                                List<String> filterList = new ArrayList<>();
                                JSONArray jsonArray6 = jsonObj4.optJSONArray("filterList");
                                if (jsonArray6 != null && jsonArray6.length() > 0) {
                                    for (int i = 0; i < jsonArray6.length(); i++) {
                                        filterList.add(jsonArray6.optString(i));
                                    }
                                }

                                String keyword = jsonObj4.optString("keyword");
                                String maxPrice = jsonObj4.optString("maxPrice");
                                String minPrice = jsonObj4.optString("minPrice");
                                int pid = jsonObj4.optInt("pid");

                                List<String> removePidList = new ArrayList<>();
                                JSONArray jsonArray7 = jsonObj4.optJSONArray("removePidList");
                                if (jsonArray7 != null && jsonArray7.length() > 0) {
                                    for (int i = 0; i < jsonArray7.length(); i++) {
                                        removePidList.add(jsonArray7.optString(i));
                                    }
                                }

                                List<String> siteIdList = new ArrayList<>();
                                JSONArray jsonArray8 = jsonObj4.optJSONArray("siteIdList");
                                if (jsonArray8 != null && jsonArray8.length() > 0) {
                                    for (int i = 0; i < jsonArray8.length(); i++) {
                                        siteIdList.add(jsonArray8.optString(i));
                                    }
                                }

                                int sortId = jsonObj4.optInt("sortId");
                                RecommendSimilarEntity recommendSimilarEntity = new RecommendSimilarEntity();
                                recommendSimilarEntity.categoryId = categoryId;
                                recommendSimilarEntity.brandIdList = brandIdList;
                                recommendSimilarEntity.countryIdList = countryIdList;
                                recommendSimilarEntity.filterList = filterList;
                                recommendSimilarEntity.keyword = keyword;
                                recommendSimilarEntity.maxPrice = maxPrice;
                                recommendSimilarEntity.minPrice = minPrice;
                                recommendSimilarEntity.pid = pid;
                                recommendSimilarEntity.removePidList = removePidList;
                                recommendSimilarEntity.siteIdList = siteIdList;
                                recommendSimilarEntity.sortId = sortId;
                                colorSizeDetail.recommendSimilar = recommendSimilarEntity;
                            }
                            // applyProductDetail runs before updateState because postAttrEvent
                            // sends the price and image fields that it has just refreshed.
                            applyProductDetail(colorSizeDetail);
                            // allOutStock wins over everything; otherwise isOutStock 1 gives
                            // addList when hasStock is true and out when it is false, and
                            // isOutStock 0 gives checking_finished. For example isOutStock 1 with
                            // hasStock true selects the wait-list button. Any other isOutStock
                            // value leaves the state as it was.
                            if (allOutStock == 1) {
                                updateState(StateEnum.allOutStock, selectedAttrs, 0);
                            } else if (isOutStock == 1) {
                                if (hasStock) {
                                    updateState(StateEnum.addList, selectedAttrs, 0);
                                } else {
                                    updateState(StateEnum.out, selectedAttrs, 0);
                                }
                            } else if (isOutStock == 0) {
                                updateState(StateEnum.checking_finished, selectedAttrs, 0);
                            }
                        } else {
                            updateState(StateEnum.checking_finished, selectedAttrs, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateState(StateEnum.checking_finished, selectedAttrs, 0);
                    }
                } else if (method.equals("product.addItem")) { //点击加入购物车
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("errCode") == 200) {
                            // The server's cart count is stored in the shared cart, a FreshEvent
                            // is posted, and the same count goes to updateState for the badge.
                            cart.totalNum = jsonObject.optJSONObject("result").optInt("cartNumber");
                            EventBusHelper.post(new FreshEvent(true));
                            updateState(StateEnum.add_success, selectedAttrs, cart.totalNum);
                        } else {
                            updateState(StateEnum.add_failed, selectedAttrs, 0);
                            // The add_failed toast appears first, then the server's errMessage is
                            // passed to showErrorMessage.
                            showErrorMessage(jsonObject.getString("errMessage"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateState(StateEnum.add_failed, selectedAttrs, 0);
                    }
                }
            }
            @Override
            public void responseError(String method, VolleyError error) {
                // A failed stock lookup re-enables the bar through checking_finished; other failed
                // requests are reported as add_failed.
                if ("product.chooseItem".equals(method)) {
                    updateState(StateEnum.checking_finished, selectedAttrs, 0);
                } else {
                    updateState(StateEnum.add_failed, selectedAttrs, 0);
                }
            }
        };
    }
    /**
     * A null detail or result is ignored. Only prices, images and stock combinations are replaced;
     * the attribute grid is redrawn on the next refreshViews.
     */
    public void updateProductDetail(ProductDetail productDetail){
        if(productDetail!=null&&productDetail.getResult()!=null){
            this.productDetail=productDetail;
            setPriceInfo(productDetail.getResult().getRmbPrice(), productDetail.getResult().getOriginalRmbPrice(), productDetail.getResult().getCouponRmbPrice(), productDetail.getResult().getImageList());
            stockInfo = productDetail.getResult().getStockInfo();
        }
    }
    /**
     * Stores values only; views pick them up on the next refreshViews or updatePriceViews call.
     */
    private void setPriceInfo(String priceStr,String originalRmbPrice,String couponPrice,List<String> imageList) {
        this.priceStr = priceStr;
        this.originalPrice = originalRmbPrice;
        this.couponPrice = couponPrice;
        this.imageList = imageList;
    }
    private void setGroupPrices(String groupPrice,String buyNowPrice) {
        this.groupPrice = groupPrice;
        this.buyNowPrice = buyNowPrice;
    }
    public void loadMainImage(ImageView productImage) {
        if(productImage!=null&&productDetail!=null&&productDetail.getResult()!=null){
            // Uses the product's main picture; applyProductDetail later replaces it with the
            // picture of the chosen combination when one is given.
            interactor.loadImage(productImage, productDetail.getResult().getPic(),1);
        }

    }
    public void loadImage(ImageView imageView, String url) {
        interactor.loadImage(imageView, url,1);
    }
    /**
     * Group orders show the group price and a labelled single-buy price, each only when not blank.
     * Otherwise the coupon price wins with its tag shown, for example couponPrice "89" and
     * priceStr "99" display "¥89", and an empty coupon shows the plain price with the tag hidden.
     */
    @TargetApi(16)
    public void updatePriceViews(TextView priceView, TextView priceTag){
        if(isGroup){
            priceLayout.setVisibility(View.GONE);
            groupPriceLayout.setVisibility(View.VISIBLE);
            if(!TextViewUtils.isBlankText(groupPrice)){
                groupPriceText.setText("¥"+groupPrice);
            }
            if(!TextViewUtils.isBlankText(buyNowPrice)){
                PriceTextHelper.setLabeledText(singlePriceText,buyNowPrice, AppUtils.getString(R.string.group_single_buy_title),true);
            }
        }else {
            priceLayout.setVisibility(View.VISIBLE);
            groupPriceLayout.setVisibility(View.GONE);
            if(couponPrice == null || "".equals(couponPrice)){
                priceTag.setVisibility(View.GONE);
                priceView.setText("¥" + priceStr);
            }else{
                priceTag.setVisibility(View.VISIBLE);
                priceView.setText("¥" + couponPrice);
            }
        }

    }
    /**
     * Records the quantity for later cart and buy-now requests, posts it in a ProductNumEvent and
     * copies it into productEntity.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
        EventBusHelper.post(new ProductNumEvent(Integer.parseInt(String.valueOf(this.quantity))));
        productEntity.setProductNum(quantity);
    }
    /**
     * Always passes the checking state, so this entry point never takes the wait-list branch of
     * checkAndSubmitWithState.
     */
    public boolean checkAndSubmit(boolean submit, boolean isBuyNow) {
        return checkAndSubmitWithState(submit, isBuyNow, StateEnum.checking);
    }
    /**
     * Returns false and shows a toast when an attribute is still unchosen; otherwise sets
     * selectedAttrs and either submits (submit true) or starts a stock check. For example,
     * attributes [Color, Size] with only Color chosen produce the toast text "Size"; with tags
     * "12" and "34" chosen, selectedIdBuffer becomes "12_34_" and selectedAttrs "12_34".
     */
    public boolean checkAndSubmitWithState(boolean submit, boolean isBuyNow, StateEnum stateEnum){
        //清空StringBuffer数据 待选部位列表、id向量、临时串
        attrLabelBuffer.setLength(0);
        selectedIdBuffer.setLength(0);
        tempBuffer.setLength(0);
        List<AttrEntity> attrs = productDetail.getResult().getAttr();
        //多属性判定是否全部选中
        boolean listStatus = true;
        // Attribute indices are used directly as selectedViews keys, matching the tags set in
        // buildAttrViews.
        for (int i = 0; i < attrs.size(); i++) {
            if (!selectedViews.containsKey(i)) {
                listStatus = false;
                attrLabelBuffer.append(attrs.get(i).getLabel()).append(",");//待选部位列表
            } else {
                //取出属性id并添加到向量中
                selectedIdBuffer.append(selectedViews.get(i).getTag()).append("_");
            }
        }
        if(!listStatus){//属性列表不全，显示待选项
            // At least one label was appended on this path, so removing the last character only
            // drops the trailing comma.
            showSelectAttrToast(attrLabelBuffer.deleteCharAt(attrLabelBuffer.length()-1).toString());
            return false;
        }
        // The copy lets selectedAttrs lose its trailing "_" while selectedIdBuffer keeps it for
        // the methods that strip it later. With no attributes at all both buffers stay empty and
        // selectedAttrs keeps its previous value, which starts as null.
        tempBuffer.append(selectedIdBuffer);
        if (tempBuffer.length() > 0) {
            selectedAttrs = tempBuffer.deleteCharAt(tempBuffer.length() - 1).toString();
        }
        // When submitting, page type 13 does nothing but close the sheet. Other pages go to the
        // wait list when the state is addList, then to buy-now, then to group settlement for pages
        // 14 and 15, and otherwise to the cart. The sheet closes before any reply arrives.
        if (submit) {
            if(pageType!= 13){
                if(stateEnum != null && stateEnum.equals(StateEnum.addList)){
                    addToWaitList(selectedAttrs);
                }else if (isBuyNow) {
                    buyNow();//立即购买
                } else {
                    if(pageType== 14){
                        // Page 14 settles with VALUE_1 and page 15 with VALUE_2; neither sends a
                        // cart request from here.
                        SettleAccountActivity.launchToGroup(context,groupId,selectedAttrs, BuyGroupItemRequest.VALUE_1);
                    }else if(pageType== 15){
                        SettleAccountActivity.launchToGroup(context,groupId,selectedAttrs, BuyGroupItemRequest.VALUE_2);
                    }else {
                        addToCart();
                    }
                }
            }
            dismissDialog();
        } else {
            // Re-enables the bottom bar, then checkStock sends the lookup and sets the checking
            // state until the reply arrives.
            updateState(StateEnum.can_add,this.selectedAttrs,0);
            checkStock();
        }
        return true;
    }

    /**
     * Sends the product id as a string together with the "_"-joined ids, and shows a success or
     * failure toast; the bottom bar is left as it was.
     */
    private void addToWaitList(String selectedAttrs) {
        ApiRequest<Void> request = new ApiRequest<Void>(this, new AddToWaitListRequest(productId + "", selectedAttrs)) {
            @Override
            public void onSuccess(Void result) {
                super.onSuccess(result);
                ToastUtils.showToast(AppUtils.getString(R.string.toast_cart_add_wait_list_success));
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                ToastUtils.showToast(AppUtils.getString(R.string.toast_cart_add_wait_list_failed));
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        };
        ApiRequestManager.getInstance().add(request);
    }

    //所有属性是否已经选中
    public boolean allAttrsSelected() {
        List<AttrEntity> attrs = productDetail.getResult().getAttr();
        boolean listStatus = true;
        //检测各属性列表选中情况
        for (int i = 0; i < attrs.size(); i++) {
            if (!selectedViews.containsKey(i)) {//任一属性列表未选中
                listStatus = false;
            }
        }
        return listStatus;
    }
    //立即购买
    public void buyNow(){
        // Removes the trailing "_" from selectedIdBuffer in place, so it expects the buffer as
        // checkAndSubmitWithState left it; an empty buffer sends an empty id string.
        interactor.oneKeyBuyNow(productId, quantity, selectedIdBuffer.length() > 0 ? selectedIdBuffer.deleteCharAt(selectedIdBuffer.length() - 1).toString() : "");
    }
    //添加到购物车
    public void addToCart(){
        // Same id handling as buyNow, but sends an add-to-cart request whose reply arrives as
        // "product.addItem".
        interactor.addToCart(productId,quantity,selectedIdBuffer.length() > 0 ? selectedIdBuffer.deleteCharAt(selectedIdBuffer.length() - 1).toString() : "");
    }
    /**
     * The caller supplies an already joined id string; only the quantity comes from this
     * presenter.
     */
    public void addToCartWithColor(int productId,String selectedAttrs){
        interactor.addToCart(productId,quantity,selectedAttrs);
    }

    //获取商品库存
    private List<String> stockInfo;
    private String selectedAttrs;
    /**
     * Starts at 1 so that a purchase without touching the quantity controls orders one item.
     */
    private int quantity = 1;
    /**
     * Switches to dialog mode, then requests the combination in selectedIdBuffer with its trailing
     * "_" removed, so the buffer must hold at least one id. Group orders look up by groupId,
     * others by productId, and the button shows checking once the request is queued.
     */
    public void checkStock() {
        callbackMode=false;
        if(isGroup){//拼购
            loadSizeDetail(groupId, selectedIdBuffer.deleteCharAt(selectedIdBuffer.length() - 1).toString());
        }else {
            interactor.loadSizesByColor(productId,selectedIdBuffer.deleteCharAt(selectedIdBuffer.length() - 1).toString());
        }
        updateState(StateEnum.checking, selectedAttrs, 0);
    }
    /**
     * Runs the same lookup for a host screen: with callbackMode set, results and states go to
     * dialogView instead of the dialog. With isGroup set, the productId argument is used as the
     * group id.
     */
    public void loadSizesForColor(int productId,String selectedAttrs) {
        callbackMode=true;
        if(isGroup){
            loadSizeDetail(productId,selectedAttrs);
        }else {
            interactor.loadSizesByColor(productId,selectedAttrs);
        }
    }

    //由attrId请求尺码信息 拼购
    public void loadSizeDetail(int groupId, String attrIds){
        ApiRequest<ProductDetailByColorAndSize> request = new ApiRequest<ProductDetailByColorAndSize>(this, new ChangeGroupItem(groupId, attrIds, 0)) {
            @Override
            public void onSuccess(ProductDetailByColorAndSize result) {
                super.onSuccess(result);
                colorSizeDetail = result;
                setPriceInfo(String.valueOf(colorSizeDetail.rmbPrice),colorSizeDetail.originalRmbPrice,colorSizeDetail.couponRmbPrice,colorSizeDetail.imageList);
                // Group prices change only when the reply carries priceInfo; otherwise the
                // previous values stay.
                if(colorSizeDetail.priceInfo!=null){
                    setGroupPrices(colorSizeDetail.priceInfo.groupPrice,colorSizeDetail.priceInfo.buynowPrice);
                }
                applyProductDetail(colorSizeDetail);

                if(colorSizeDetail.allOutStock == 1){
                    updateState(StateEnum.allOutStock,selectedAttrs,0);
                }else if(TextViewUtils.parseIntSafe(colorSizeDetail.isOutStock)==1){
                    if(colorSizeDetail.hasStock){
                        updateState(StateEnum.addList,selectedAttrs,0);
                    }else {
                        updateState(StateEnum.out,selectedAttrs,0);
                    }

                }else  if(TextViewUtils.parseIntSafe(colorSizeDetail.isOutStock)==0){
                    updateState(StateEnum.checking_finished, selectedAttrs, 0);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                updateState(StateEnum.checking_finished, selectedAttrs, 0);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        };
        ApiRequestManager.getInstance().add(request);
    }

    /**
     * Each wrapper is tagged with its attribute index and each value cell with its attrId;
     * attrClickListener reads the index two parents up from a clicked cell, and the selection code
     * reads the id. Returns without changes when there is no attribute list.
     */
    public void buildAttrViews(LinearLayout container) {
        if (productDetail == null
                || productDetail.getResult() == null
                || productDetail.getResult().getAttr() == null) {
            return;
        }
        container.removeAllViews();
        selectedViews.clear();
        for (int i = 0; i < productDetail.getResult().getAttr().size(); i++) {
            List<ValueEntity> values = productDetail.getResult().getAttr().get(i).getValue();
            LinearLayout attrViewWrapper = (LinearLayout) LayoutInflater
                    .from(context)
                    .inflate(R.layout.item_color_category, container, false);
            attrViewWrapper.setTag(i);
            List<View> list = new ArrayList<>();
            // Replaces any list kept from an earlier build at the same index, so only the current
            // cells are enabled or greyed.
            attrViewsMap.put(i, list);

            TextView labelView = (TextView) attrViewWrapper.findViewById(R.id.tag_attr);
            ColorLayout attrContainer = (ColorLayout) attrViewWrapper.findViewById(R.id.attr);
            final TextView tv_size_url = attrViewWrapper.findViewById(R.id.tv_size_url);
            tv_size_url.setVisibility(View.GONE);
            // The size chart link appears only for attributes flagged as having a size table and
            // only when a URL is given.
            if (productDetail.getResult().getAttr().get(i).isHasSize()) { //有尺码表
                final String sizeUrl = productDetail.getResult().getSizeInfoUrl();
                if (!TextUtils.isEmpty(sizeUrl)) {
                    tv_size_url.setVisibility(View.VISIBLE);
                    tv_size_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //h5页
                            WebViewActivity.launch(context, sizeUrl, productDetail.getResult().getSizeInfoTitle());
                        }
                    });
                }
            }
            labelView.setText(productDetail.getResult().getAttr().get(i).getLabel());
            for (int j = 0; j < values.size(); j++) {
                View colorElement = LayoutInflater
                        .from(context)
                        .inflate(R.layout.item_color, attrContainer, false);
                list.add(colorElement);

                ImageView imageView = (ImageView) colorElement.findViewById(R.id.img_col);
                TextView tags = (TextView) colorElement.findViewById(R.id.tv_low);

                // Value cells without an image URL hide their image and show text only.
                if (values.get(j).getUrl() == null
                        || "".equals(values.get(j).getUrl())) {
                    imageView.setVisibility(View.GONE);
                } else {
                    interactor.loadImage(imageView, values.get(j).getUrl(), 1);
                }

                if (values.get(j).isLowest) {
                    tags.setVisibility(View.VISIBLE);
                } else {
                    tags.setVisibility(View.GONE);
                }

                final TextView colorText = (TextView) colorElement.findViewById(R.id.text_note);
                colorText.setText(values.get(j).getName());
                colorElement.setOnClickListener(attrClickListener);
                // A value whose id is in selectedAttrIds is drawn highlighted and recorded as the
                // selection for this attribute.
                if(selectedAttrIds.contains(values.get(j).getAttrId())){
                    colorElement.findViewById(R.id.linear_item).setBackgroundResource(R.drawable.btn_color_press_bold);
                    ((TextView)colorElement.findViewById(R.id.text_note)).setTextColor(context.getResources().getColor(R.color.bg_red_normal));
                    selectedViews.put(i,colorElement);
                }else {
                    colorElement.findViewById(R.id.linear_item).setBackgroundResource(R.drawable.btn_color_normal);
                }

                // bind tag to the view
                colorElement.setTag(values.get(j).getAttrId());

                attrContainer.addView(colorElement);
            }

            container.addView(attrViewWrapper);
        }
    }

    /**
     * Lays the size entries out side by side across the screen width minus 26dp. For example, a
     * 1080 px screen at density 3 gives (1080 - 78) / 3 = 334 px for each of three entries.
     */
    private void buildSizeInfoViews(List<PtoductIntroductionItemResult> sizeInfoList) {
        sizeInfoContainer.removeAllViews();
        int screenWidth = AppUtils.getScreenWidth();
        for (int i = 0; i < sizeInfoList.size(); i++) {
            View sizeInfoWrapper = View.inflate(context, R.layout.item_color_size_info, null);

            RelativeLayout rela_size=sizeInfoWrapper.findViewById(R.id.rela_size);
            RelativeLayout.LayoutParams rela_sizeLp= (RelativeLayout.LayoutParams) rela_size.getLayoutParams();
            rela_sizeLp.width= (int) ((screenWidth-AndroidUtils.dpToPx(26f, context))*1.0f/sizeInfoList.size());
            rela_size.setLayoutParams(rela_sizeLp);

            TextView title=sizeInfoWrapper.findViewById(R.id.tv_title);
            TextView body=sizeInfoWrapper.findViewById(R.id.tv_content);

            // Title and content are set only when not empty; otherwise the layout's defaults
            // remain.
            if(!TextUtils.isEmpty(sizeInfoList.get(i).title)){
                title.setText(sizeInfoList.get(i).title);
            }
            if(!TextUtils.isEmpty(sizeInfoList.get(i).content)){
                body.setText(sizeInfoList.get(i).content);
            }
            sizeInfoContainer.addView(sizeInfoWrapper);
        }

    }

    /**
     * Shows the chosen labels quoted and separated by spaces after the attr_title prefix; with no
     * selection the text is left as it was. Labels come in HashMap iteration order, not attribute
     * order.
     */
    private void updateSelectedAttrText() {
        List<String> notes = getSelectedLabels();
        StringBuffer noteText = new StringBuffer();
        if(notes!=null&&notes.size()>0){
            for (int i = 0; i < notes.size(); i++) {
                LogUtils.logDebug(i+"------"+notes.get(i));
                noteText.append("“"+notes.get(i)+"” ");
            }
            selectedAttrText.setText(AppUtils.getString(R.string.attr_title)+noteText.toString());
        }
    }

    /**
     * Handles a click on a value cell: shows that value's size table if it has one, moves the
     * highlight within its attribute, enables or greys the values of the other attributes,
     * refreshes the summary text, and starts validation and a stock check.
     */
    View.OnClickListener attrClickListener = new View.OnClickListener() {
        @TargetApi(16)
        @Override
        public void onClick(View v) {
            // The clicked cell sits inside the ColorLayout, which sits inside the wrapper tagged
            // with the attribute index in buildAttrViews.
            int position = (int) ((LinearLayout) v.getParent().getParent()).getTag();
            String attrId = (String) v.getTag();
            List<PtoductIntroductionItemResult> sizeInfoList = findSizeInfo(position, attrId);
            if (sizeInfoList != null && sizeInfoList.size() > 0) {
                sizeInfoContainer.setVisibility(View.VISIBLE);
                buildSizeInfoViews(sizeInfoList);
            } else {
                sizeInfoContainer.setVisibility(View.GONE);
            }

            // 该属性已有选中项时，先取消原选中项
            if (selectedViews.get(position) != null) {
                View existedView = selectedViews.get(position);

                existedView.findViewById(R.id.linear_item).setBackgroundResource(R.drawable.btn_color_normal);
                ((TextView)existedView.findViewById(R.id.text_note)).setTextColor(context.getResources().getColor(R.color.color_333));

                v.findViewById(R.id.linear_item).setBackgroundResource(R.drawable.btn_color_press_bold);
                ((TextView)v.findViewById(R.id.text_note)).setTextColor(context.getResources().getColor(R.color.bg_red_normal));

                selectedViews.put(position,v);
            } else {
                selectedViews.put((int) ((LinearLayout) v.getParent().getParent()).getTag(),v);
                v.findViewById(R.id.linear_item).setBackgroundResource(R.drawable.btn_color_press_bold);
                ((TextView)v.findViewById(R.id.text_note)).setTextColor(context.getResources().getColor(R.color.bg_red_normal));
            }

            // A value of another attribute stays clickable when some stockInfo string contains
            // both the clicked id and that value's id as substrings. For example, with stockInfo
            // ["12_34"] and a click on "12", value "34" stays active and "35" is greyed. Cells
            // already selected keep their style. stockInfo must not be null here.
            for (int i = 0; i < attrViewsMap.keySet().size(); i++) {
                // 不同属性之间的依赖关系
                if (position != i) {
                    List<View> viewList = attrViewsMap.get(i);
                    for (View viewItem : viewList) {
                        boolean status = false;
                        for (String info : stockInfo) {
                            if (info.contains(attrId) && info.contains((String) viewItem.getTag())) {
                                status = true;
                            }
                        }
                        final TextView text = (TextView) viewItem.findViewById(R.id.text_note);
                        final View container = viewItem.findViewById(R.id.linear_item);
                        if (status) {
                            if (!isViewSelected(viewItem)) {
                                text.setTextColor(context.getResources().getColor(R.color.color_333));
                                container.setBackgroundResource(R.drawable.btn_color_normal);
                                viewItem.setClickable(true);
                            }

                        } else {
                            if (!isViewSelected(viewItem)) {
                                text.setTextColor(context.getResources().getColor(R.color.color_ccc));
                                container.setBackgroundResource(R.drawable.btn_color_stock);
                                viewItem.setClickable(false);
                            }
                        }
                    }
                }
            }

            // update selected notes
            updateSelectedAttrText();
            // With attributes still missing this shows the missing-labels toast and sends nothing;
            // otherwise a stock lookup starts.
            checkAndSubmit(false, false);
        }
    };

    /**
     * Compares by identity, looking up keys 0 to size-1 of selectedViews.
     */
    private boolean isViewSelected(View view) {
        boolean result = false;

        for (int i = 0; i < selectedViews.keySet().size(); i++) {
            if (selectedViews.get(i) == view) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the size table of the clicked value only when its attribute is flagged isSize; if
     * several values share the id the last one wins, and null means there is no table to show.
     */
    private List<PtoductIntroductionItemResult> findSizeInfo(int position, String attrId) {
        List<PtoductIntroductionItemResult> sizeInfo = null;
        String sharp=productDetail.getResult().getAttr().get(position).getLabel();
        if(productDetail.getResult().getAttr().get(position).isSize){
            for (int i = 0; i < productDetail.getResult().getAttr().get(position).getValue().size(); i++) {
                if (TextUtils.equals(attrId, productDetail.getResult().getAttr().get(position).getValue().get(i).getAttrId())) {
                    sizeInfo = productDetail.getResult().getAttr().get(position).getValue().get(i).sizeInfo;
                }
            }
        }

        return sizeInfo;
    }

    /**
     * Joins the attrInfo values of the last combination with a full-width semicolon and none after
     * the last, for example ["Red", "XL"] gives "Red；XL"; returns an empty string when there is no
     * info.
     */
    public String getAttrInfoText() {
        String text = "";
        StringBuffer buffer = new StringBuffer();
        if (colorSizeDetail != null
                && colorSizeDetail.attrInfo != null
                && colorSizeDetail.attrInfo.size() > 0) {
            List<AttrInfoEntity> attrInfoList = colorSizeDetail.attrInfo;
            for(int i=0;i<attrInfoList.size();i++){
                if(i==attrInfoList.size()-1){//最后一个不加分号
                    buffer.append(attrInfoList.get(i).value);
                }else {
                    buffer.append(attrInfoList.get(i).value + "；");
                }

            }
            text = buffer.toString();
        }
        return text;
    }

    /**
     * Concatenates the chosen labels with no separator, in HashMap iteration order.
     */
    public String getSelectedNotes() {
        StringBuffer noteText = new StringBuffer();

        Iterator iter = selectedViews.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            View val = (View) entry.getValue();
            noteText.append(((TextView) val.findViewById(R.id.text_note)).getText().toString());
        }

        return noteText.toString();
    }

    /**
     * Rebuilds selectedAttrIds in place and returns that same list, so any list passed to a
     * constructor or to updateSelection is changed as well.
     */
    public ArrayList<String> getSelectedAttrIds() {
        selectedAttrIds.clear();

        Iterator iter = selectedViews.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            View val = (View) entry.getValue();
            String tag=(String)val.getTag();
            selectedAttrIds.add(tag);
        }
        return selectedAttrIds;
    }
    /**
     * Labels that are empty or missing are skipped, so the result can be shorter than the number
     * of selected attributes.
     */
    public ArrayList<String> getSelectedLabels() {
        ArrayList<String> notes=new ArrayList<>();
        Iterator iter = selectedViews.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            View val = (View) entry.getValue();
            final TextView text=(TextView)val.findViewById(R.id.text_note);
            if(text!=null&&!TextUtils.isEmpty(text.getText())){
                notes.add(text.getText().toString());
            }
        }
        return notes;
    }
    /**
     * Replaces the preselection with the server's attrId split on "_", for example "12_34" gives
     * ["12", "34"]; an empty attrId leaves the list unchanged.
     */
    private void updateSelectedIds(ProductDetailByColorAndSize colorSizeDetail){
        if(colorSizeDetail!=null&&!TextUtils.isEmpty(colorSizeDetail.attrId)){
            String attrIdsStr=colorSizeDetail.attrId;
            selectedAttrIds.clear();
            String[] idsArr = attrIdsStr.split("_");
            Collections.addAll(selectedAttrIds, idsArr);
            int idsSize=selectedAttrIds.size();
        }
    }
    public void showSelectAttrToast(String attrsStr){
        ToastUtils.showToast(AppUtils.getString(R.string.toast_select_attr)+attrsStr);
    }
    /**
     * Empty messages are ignored; others go to the host first and are then shown as a toast.
     */
    public void showErrorMessage(String messageStr){
        if(!TextUtils.isEmpty(messageStr)){
            dialogView.onColorCallbackMessage(messageStr);
            ToastUtils.showToast(messageStr);
        }
    }

    /**
     * groupId is used by checkStock and by the settlement launch for pages 14 and 15.
     */
    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Always syncs selectedAttrIds with the reply's attrId. In callbackMode the detail goes to the
     * host and no view changes; otherwise prices, the picture, the similar-products data and the
     * sold-out badge are updated from the combination.
     */
    @TargetApi(16)
    public void applyProductDetail(ProductDetailByColorAndSize colorSizeDetail){
        updateSelectedIds(colorSizeDetail);
        if(callbackMode){
            dialogView.onColorCallbackData(colorSizeDetail);
        }else {
            if(!TextViewUtils.isBlankText(groupPrice)){
                groupPriceText.setText("¥"+groupPrice);
            }
            if(!TextViewUtils.isBlankText(buyNowPrice)){
                PriceTextHelper.setLabeledText(singlePriceText,buyNowPrice, AppUtils.getString(R.string.group_single_buy_title),true);
            }
            // Kept for the bottom-bar click when every combination is out of stock.
            recommendSimilar =colorSizeDetail.getRecommendSimilar();
            couponPrice = colorSizeDetail.couponRmbPrice;
            rmbPriceText=String.valueOf(colorSizeDetail.rmbPrice);
            // The coupon price takes priority with its tag shown; otherwise the plain price is
            // used. rmbPriceText comes from String.valueOf on a double, so it reads like "99.0"
            // and is never empty.
            if(couponPrice == null || "".equals(couponPrice)){
                finalPriceText=rmbPriceText;
                productPriceTag.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(rmbPriceText)){
                    priceView.setText("¥" +rmbPriceText );
                }else {
                    priceView.setText("¥" + productDetail.getResult().getRmbPrice());
                }
            }else{
                finalPriceText=couponPrice;
                productPriceTag.setVisibility(View.VISIBLE);
                priceView.setText("¥" + couponPrice);
            }
            // A price that is NaN or not above zero shows the empty_price text instead. For
            // example a reply without rmbPrice makes optDouble return NaN, the text "NaN" parses
            // back to NaN, and the empty text appears.
            try{
                float finalPriceFinal = Float.parseFloat(finalPriceText);
                if(Float.isNaN(finalPriceFinal)){
                    finalPriceText= AppUtils.getString(R.string.empty_price);
                    priceView.setText(AppUtils.getString(R.string.empty_price));
                }else if(finalPriceFinal <= 0){
                    finalPriceText= AppUtils.getString(R.string.empty_price);
                    priceView.setText(AppUtils.getString(R.string.empty_price));
                }else{
                    priceView.setText("¥" + finalPriceText);
                }
            }catch (NumberFormatException e){//当价格无法解析时
                // Text that cannot be parsed also hides the coupon tag and removes the price
                // background.
                productPriceTag.setVisibility(View.GONE);
                finalPriceText= AppUtils.getString(R.string.empty_price);
                priceView.setText(AppUtils.getString(R.string.empty_price));
                // setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    priceView.setBackgroundDrawable(null);
                else
                    priceView.setBackground(null);
            }
            // These fields are read later by postAttrEvent.
            originalPriceText=colorSizeDetail.originalRmbPrice;
            if(colorSizeDetail.pic!=null) {
                loadImage(productImage, colorSizeDetail.pic);
            }
            imageUrls=colorSizeDetail.imageList;
            picUrl=colorSizeDetail.pic;
            if(colorSizeDetail.almostSoldOut){
                almostSoldOutIcon.setVisibility(View.VISIBLE);
            }else {
                almostSoldOutIcon.setVisibility(View.GONE);
            }
        }
    }

    //根据状态修改底部按钮
    public void updateState(StateEnum stateEnum,String selectedAttrs,int cartNumber){
        if(callbackMode){
            dialogView.onColorCheckingCallback(stateEnum,selectedAttrs,cartNumber );
        }else {
            state=stateEnum;
            switch (stateEnum) {
                case can_add:
                    // Only the clickability and colour are restored here; the button text stays as
                    // the previous state left it.
                    bottomBar.setClickable(true);
                    if(pageType == 13) {
                        bottomBar.setBackgroundColor(AppUtils.getColor(R.color.orange_friend_tease));
                    }else {
                        bottomBar.setBackgroundColor(AppUtils.getColor(R.color.red_cylator));
                    }
                    break;
                case checking: //检查库存
                    bottomBar.setClickable(false);
                    addToCartButton.setText(AppUtils.getString(R.string.button_checking_repertory));
                    addToCartButton.setTextColor(AppUtils.getColor(R.color.white));
                    break;
                case out:
                    bottomBar.setClickable(false);
                    addToCartButton.setText(AppUtils.getString(R.string.toast_have_sold_out));
                    addToCartButton.setTextColor(AppUtils.getColor(R.color.white));
                    bottomBar.setBackgroundColor(AppUtils.getColor(R.color.color_999));
                    postAttrEvent(AttrEvent.STATE_OUT, selectedAttrs, false);
                    break;
                //待进货
                case addList:
                    addToCartButton.setText(AppUtils.getString(R.string.button_add_wait_list));
                    bottomBar.setClickable(true);
                    bottomBar.setBackgroundColor(AppUtils.getColor(R.color.red_wait));
                    addToCartButton.setTextColor(AppUtils.getColor(R.color.white));
                    // The final true flag tells listeners that a wait-list signup is possible for
                    // this combination.
                    postAttrEvent(AttrEvent.STATE_OUT, selectedAttrs, true);
                    break;
                case checking_finished:
                    bottomBar.setClickable(true);
                    if(pageType == 13) {
                        addToCartButton.setText(AppUtils.getString(R.string.button_to_tease));//变成挑逗
                        bottomBar.setBackgroundColor(AppUtils.getColor(R.color.orange_friend_tease));
                        addToCartButton.setTextColor(AppUtils.getColor(R.color.white));
                    }else {
                        addToCartButton.setText(AppUtils.getString(R.string.button_confirm_split));
                        bottomBar.setBackgroundColor(AppUtils.getColor(R.color.red_cylator));
                        addToCartButton.setTextColor(AppUtils.getColor(R.color.white));
                    }
                    postAttrEvent(AttrEvent.STATE_CAN_ADD, selectedAttrs, false);
                    break;
                case disable:
                    addToCartButton.setText(AppUtils.getString(R.string.toast_have_sold_out));
                    bottomBar.setClickable(false);
                    bottomBar.setBackgroundResource(R.color.color_999);
                    addToCartButton.setTextColor(AppUtils.getColor(R.color.white));
                    postAttrEvent(AttrEvent.STATE_OUT, selectedAttrs, false);
                    break;
                // The cart count comes from the addItem reply; the host is told first, then the
                // stored cart number is updated and the sheet closes.
                case add_success:
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_add_cart_success));
                    dialogView.onColorAddToCarCallback();
                    AppSettings.getInstance().updateShoppingCartNumber(cartNumber, true);
                    dismissDialog();
                    break;
                case add_failed:
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_error_buy_product));
                    break;
                case allOutStock:
                    addToCartButton.setText(AppUtils.getString(R.string.toast_product_sold_out));
                    //全部缺货时按钮跳转到相似商品推荐
                    bottomBar.setClickable(true);
                    bottomBar.setBackgroundColor(AppUtils.getColor(R.color.red_cylator));
                    addToCartButton.setTextColor(AppUtils.getColor(R.color.white));
                    postAttrEvent(AttrEvent.STATE_OUT, selectedAttrs, false);
                    break;
            }
        }
    }
    /**
     * Builds the event from the current fields; getSelectedAttrIds rewrites selectedAttrIds as
     * part of building the list it sends.
     */
    private void postAttrEvent(int state, String selectedAttrs, boolean canAddWaitList){
        String attrIntro = getAttrInfoText();
        ArrayList<String> selectedAttrList = getSelectedAttrIds();
        boolean allAttrSel = allAttrsSelected();
        EventBusHelper.post(new AttrEvent(state, selectedAttrs, allAttrSel, attrIntro, selectedAttrList,imageUrls,picUrl, rmbPriceText, couponPrice, originalPriceText,groupPrice ,buyNowPrice, canAddWaitList));
    }
}
