/*
 * Presenter for a shopping-cart screen: it loads and updates the cart through a
 * ShoppingCartInteractor, keeps the parsed CartInfoEntity in cartInfo, and rebuilds the
 * container's rows (site headers with coupons, product rows, gift rows) from it in renderCart.
 * Checkboxes, plus/minus buttons and quantity fields carry tags such as "group#1" or "item#1#0",
 * which the listeners split on "#" to find the cart group and product index in cartInfo. Selection
 * and quantity changes are sent as a JSON array covering the whole cart, and the response callback
 * replaces cartInfo and reports data and load state to the IShoppingCartView. bindContainer,
 * setBottomBarLayout, setSelectAllBox and setSelectedCountView must be called before renderCart or
 * edit-mode clicks, and renderCart does nothing until a response has filled cartInfo. In edit
 * state, checkbox clicks change only local boxes and quantity fields become editable; outside it,
 * clicks go to the server.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.AddToWaitListRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.StateEnum;
import com.cylator.android.bean.AllCouponListResult;
import com.cylator.android.bean.CouponResult;
import com.cylator.android.bean.GiftAttrResult;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.ShoppingCart.CartInfoEntity;
import com.cylator.android.modle.ShoppingCart.CartInfoEntity.CartEntity;
import com.cylator.android.modle.ShoppingCart.CartInfoEntity.CartEntity.ProductsEntity;
import com.cylator.android.modle.ShoppingCart.CartInfoEntity.CartEntity.SiteEntity;
import com.cylator.android.modle.ShoppingCart.ShoppingCartInfo;
import com.cylator.android.modle.ShoppingCartInteractor;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.modle.user.FavoriteBrandEntity;
import com.cylator.android.modle.user.FavoriteProductEntity;
import com.cylator.android.modle.user.FavoriteRecommendEntity;
import com.cylator.android.ui.Fragment.AddWaitListDialog;
import com.cylator.android.ui.Fragment.BaseFragment;
import com.cylator.android.ui.Fragment.CommonTipsDialog;
import com.cylator.android.ui.activity.BaseActivity;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.ui.activity.ProductListActivity;
import com.cylator.android.ui.activity.SettleAccountActivity;
import com.cylator.android.ui.interfaces.IFavoriteView;
import com.cylator.android.ui.interfaces.IShoppingCartView;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.SelectGiftPopupDialog;
import com.cylator.android.widget.TimeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IFavoriteView so the FavoritePresenter created in the constructor reports the outcome
 * of a swipe-to-favorite back through callbackFavoriteState.
 */
public class ShoppingCartPresenter implements IFavoriteView{

    private Context context;
    /**
     * Last cart returned by the server, or null before the first successful response; tag indices
     * from the last render point into its getCart() list and each group's product list, so it must
     * still match what is on screen when a click is handled.
     */
    private CartInfoEntity cartInfo;
    private IShoppingCartView view;
    private LinearLayout container;
    private View bottomBar;
    private ShoppingCartInteractor interactor;
    /**
     * One site checkbox per cart group, added in group order by renderCart, so list position i is
     * the group index used in "group#i" tags.
     */
    private ArrayList<CheckBox> groupBoxes = new ArrayList<>();
    /**
     * Product checkboxes of the group renderCart is currently building; a new list is made for
     * each group and stored in checkBoxGroups under that group's index.
     */
    private ArrayList<CheckBox> itemBoxes = new ArrayList<>();
    private ArrayList<CheckBox> spareBoxes = new ArrayList<>();
    /**
     * Group index to that group's product checkboxes; it is null until the first renderCart, so
     * removeSelected, selectAll, countChecked, isGroupChecked and setGroupChecked need a prior
     * render.
     */
    private HashMap<Integer, ArrayList<CheckBox>> checkBoxGroups;
    /**
     * Every quantity field from the last render in render order; refreshQuantityInputs searches it
     * by tag.
     */
    private ArrayList<EditText> editTexts;
    private CheckBox selectAllBox;
    private TextView selectedCountView;
    /**
     * Set by the plus/minus buttons before their request and cleared only when a successful
     * updateCart or listCart response is parsed; while it is true the edit-mode text watcher
     * ignores changes, so refreshing a field's text does not send a second update.
     */
    private boolean updating;
    /**
     * Public render mode; edit shows quantity editors and keeps checkbox clicks local, any other
     * value shows prices and sends selection changes to the server.
     */
    public StateEnum state = StateEnum.normal;
    private FavoritePresenter favoritePresenter;
    private ViewGroup bottomBarLayout;
    private LinearLayout swipeFollowView;
    private TextView deleteView;
    private BaseFragment fragment;
    /**
     * Product id of the last swipe-favorite tap, removed from the cart when the favorite succeeds;
     * a second tap before the result replaces it.
     */
    private String pendingProductId="";

    /**
     * Tag "group#2" selects a whole group; "item#2#0" is product 0 of group 2. Outside edit mode
     * an item click sends the new selection at once; in edit mode only the group box, the
     * select-all box and the count label are recomputed from the local boxes.
     */
    View.OnClickListener checkBoxListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CheckBox checkBox = (CheckBox) v;
            String tag = (String) checkBox.getTag();
            // Group tags have two parts and item tags three, so the third part is read only in the
            // item branch.
            if (tag.contains("group")) {
                int group = Integer.parseInt(tag
                        .split("#")[1]);
                setGroupChecked(group, checkBox.isChecked());
            } else {
                int group = Integer.parseInt(tag
                        .split("#")[1]);
                int item = Integer.parseInt(tag
                        .split("#")[2]);
                if (state != StateEnum.edit) {
                    updateChoose(group, item, checkBox.isChecked());
                } else {
                    // The group box follows its products: it is checked only when every product
                    // box of the group is checked.
                    boolean checked = isGroupChecked(group);
                    groupBoxes.get(group).setChecked(checked);
                    selectAllBox.setChecked(isAllChecked());
                    selectedCountView.setText("（" + countChecked() + "）");
                }
            }
        }
    };

    /**
     * Handles the plus and minus buttons of a product row; the button's tag gives the product, and
     * its view id picks the direction.
     */
    View.OnClickListener quantityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = v.getTag().toString();
            int group = Integer.parseInt(tag.split("#")[1]);
            int item = Integer.parseInt(tag.split("#")[2]);
            // Indices come from the rendered tag, so the product is looked up in the cartInfo that
            // was rendered.
            ProductsEntity product = cartInfo.getCart().get(group).getProducts().get(item);
            switch (v.getId()) {
                case R.id.minus:
                    // Minus acts only above 1, so the buttons never lower a quantity below 1; plus
                    // has no upper bound here.
                    if (product.getProductNum() > 1) {
                        // Set before updateProductNum and the field refresh so the edit-mode
                        // watcher skips the text change caused by refreshQuantityInputs.
                        updating = true;
                        int quantity = product.getProductNum() - 1;
                        // updateProductNum writes the new quantity into the entity before sending,
                        // so getProductNum() on the next line already returns it; for example 3
                        // becomes 2 and the field shows "2".
                        updateProductNum(group, item, quantity);
                        //同步下标为item的所有EditText的quantity
                        refreshQuantityInputs(group, item, product.getProductNum());
                    }
                    break;

                case R.id.add:
                    updating = true;
                    int quantity2 = product.getProductNum() + 1;
                    updateProductNum(group, item, quantity2);
                    // 同步下标为item的所有EditText的quantity
                    refreshQuantityInputs(group, item, product.getProductNum());
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The interactor is given this presenter's response callback, so every listCart and updateCart
     * result comes back through newResponseCallback.
     */
    public ShoppingCartPresenter(Context context, IShoppingCartView view,BaseFragment fragment) {
        this.view = view;
        this.context = context;
        this.fragment= fragment;
        interactor = new ShoppingCartInteractor(context, newResponseCallback());
        spareBoxes = new ArrayList<>();
        favoritePresenter = new FavoritePresenter(context, this);
    }

    public void setSelectAllBox(CheckBox selectAllBox) {
        this.selectAllBox = selectAllBox;
    }

    public void setSelectedCountView(TextView selectedCountView) {
        this.selectedCountView = selectedCountView;
    }

    /**
     * Container receives every rendered row; bottomBar is shown or hidden by renderCart depending
     * on whether the cart has groups.
     */
    public void bindContainer(LinearLayout container, View bottomBar) {
        this.container = container;
        this.bottomBar = bottomBar;
    }

    public void setBottomBarLayout(ViewGroup bottomBarLayout) {
        this.bottomBarLayout = bottomBarLayout;
    }

    /**
     * Sends an array holding the single string "default" rather than product objects; the reply is
     * handled like any other updateCart response.
     */
    public void updateDefaultCart() {
        JSONArray cart = new JSONArray();
        cart.put("default");
        interactor.updateCart(cart);
    }

    /**
     * The result arrives in responseOK under the action name "product.listCart".
     */
    public void loadCart() {
        interactor.listCart();
    }

    /**
     * 删除勾选项
     */
    public void removeSelected() {
        // Collects the product ids of checked product boxes by decoding each box's tag into group
        // and index, then sends them with quantity 0; with nothing checked an empty array is sent.
        ArrayList<String> productIds = new ArrayList<>();
        List<CartEntity> carts = cartInfo.getCart();
        for (HashMap.Entry<Integer, ArrayList<CheckBox>> entry : checkBoxGroups.entrySet()) {
            ArrayList<CheckBox> checkBoxes = entry.getValue();
            for (CheckBox checkBox : checkBoxes) {
                if (checkBox.isChecked()) {
                    String tag = (String) checkBox.getTag();
                    int group = Integer.parseInt(tag.split("#")[1]);
                    int idex = Integer.parseInt(tag.split("#")[2]);
                    productIds.add(carts.get(group).getProducts().get(idex).getProductId());
                }
            }
        }
        updateCartProducts(productIds);
    }


    /**
     * 删除单个商品
     */
    public void removeProduct(String id) {
        // Deletes one product by sending it with quantity 0, showing the progress bar while the
        // request runs.
        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(id);
        fragment.showGoogleProgressBar();
        updateCartProducts(productIds);
    }

    /**
     * 删除无货的商品
     */
    public void removeOutOfStock() {
        // Any product whose isOutStock value is not "0" counts as out of stock; when cartInfo is
        // null an empty array is sent.
        ArrayList<String> productIds = new ArrayList<>();
        if (cartInfo != null) {
            List<CartEntity> carts = cartInfo.getCart();
            for (int i = 0; i < carts.size(); i++) {
                for (int j = 0; j < carts.get(i).getProducts().size(); j++) {
                    ProductsEntity p = carts.get(i).getProducts().get(j);
                    if (!p.getIsOutStock().equals("0")) {
                        productIds.add(p.getProductId());
                    }
                }
            }
        }

        updateCartProducts(productIds);
    }

    /**
     * 将id集合的数目设置数量0
     */
    private void updateCartProducts(ArrayList<String> productIds) {
        // Builds one entry per id with productNum 0 and isChoose true, e.g. ids ["a","b"] give two
        // such objects; unlike updateChoose and updateProductNum, only the listed products are
        // sent. An entry that fails to build is skipped and the rest still go out.
        JSONArray carts = new JSONArray();
        for (int i = 0; i < productIds.size(); i++) {
            JSONObject product = new JSONObject();
            try {
                product.put("productId", productIds.get(i));
                product.put("productNum", 0);
                product.put("isChoose", true);
                carts.put(product);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        interactor.updateCart(carts);
    }

    /**
     * Sentinels pick the scope: (-1,-1) sets every product to isChecked, (g,-1) sets every product
     * of group g and keeps every other product's server flag, (g,i) changes only that product.
     * Every product in the cart is sent with its current quantity, and the local entities are not
     * changed; the response replaces cartInfo.
     */
    public void updateChoose(int group, int item, boolean isChecked) {
        JSONArray carts = new JSONArray();
        if (group == -1 && item == -1) {
            //所有商品选择
            for (CartEntity cartEntity : cartInfo.getCart()) {
                for (ProductsEntity productsEntity : cartEntity.getProducts()) {
                    appendCartItem(isChecked, carts, productsEntity);
                }
            }
        } else if (group != -1 && item == -1) {
            //组商家的商品选择
            fragment.showGoogleProgressBar();
            List<CartEntity> cartEntities = cartInfo.getCart();
            for (int i = 0; i < cartEntities.size(); i++) {
                if (group != i) {
                    for (ProductsEntity productsEntity : cartInfo.getCart().get(i).getProducts()) {
                        appendCartItem(productsEntity.getIsChoose(), carts, productsEntity);
                    }
                } else {
                    for (ProductsEntity productsEntity : cartInfo.getCart().get(group).getProducts()) {
                        // Example: with groups 0 and 1 and group 1 unchecked, products of group 0
                        // keep their flags and every product of group 1 is sent with isChoose
                        // false.
                        appendCartItem(isChecked, carts, productsEntity);
                    }
                }
            }
        } else {
            //单个商品的选择
            fragment.showGoogleProgressBar();
            List<CartEntity> cartEntities = cartInfo.getCart();
            for (int i = 0; i < cartEntities.size(); i++) {
                for (int j = 0; j < cartEntities.get(i).getProducts().size(); j++) {
                    if (group == i && item == j) {
                        appendCartItem(isChecked, carts, cartInfo.getCart().get(group).getProducts().get(item));
                    } else {
                        ProductsEntity productsEntity = cartInfo.getCart().get(i).getProducts().get(j);
                        appendCartItem(productsEntity.getIsChoose(), carts, productsEntity);
                    }
                }
            }
        }

        interactor.updateCart(carts);
    }

    /**
     * Changes the entity's quantity in cartInfo before sending, so callers read the new value at
     * once, then sends the whole cart with each product's existing selection flag.
     */
    private void updateProductNum(int group, int item, int productNum) {
        fragment.showGoogleProgressBar();
        JSONArray carts = new JSONArray();
        List<CartEntity> cartEntities = cartInfo.getCart();
        for (int i = 0; i < cartEntities.size(); i++) {
            for (int j = 0; j < cartEntities.get(i).getProducts().size(); j++) {
                if (group == i && item == j) {
                    ProductsEntity productsEntity = cartInfo.getCart().get(group).getProducts().get(item);
                    productsEntity.setProductNum(productNum);
                    appendCartItem(productsEntity.getIsChoose(), carts, productsEntity);
                } else {
                    ProductsEntity productsEntity = cartInfo.getCart().get(i).getProducts().get(j);
                    appendCartItem(productsEntity.getIsChoose(), carts, productsEntity);
                }
            }
        }
        interactor.updateCart(carts);
    }

    /**
     * The separate isChecked argument lets callers send a selection different from the entity's
     * own flag without changing the entity.
     */
    private void appendCartItem(boolean isChecked, JSONArray carts, ProductsEntity productsEntity) {
        JSONObject product = new JSONObject();
        try {
            product.put("productId", productsEntity.getProductId());
            product.put("productNum", productsEntity.getProductNum());
            product.put("isChoose", isChecked);
            carts.put(product);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BaseInteractor.OnResponseDataCallback newResponseCallback() {
        return new BaseInteractor.OnResponseDataCallback() {
            // Only the "product.updateCart" and "product.listCart" actions are handled; any other
            // action name is ignored.
            @Override
            public void responseOK(String actionName, String data, String msg) {
                Gson gson = new Gson();
                // For updateCart the "result" object is a ShoppingCartInfo whose nested result
                // holds the cart info; a non-200 errCode or any exception while parsing reports
                // loading_failed.
                if (actionName.equals("product.updateCart")) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.optInt("errCode") == 200) {
                            ShoppingCartInfo shoppingCartInfo = gson.fromJson(jsonObject.optJSONObject("result").toString(), ShoppingCartInfo.class);
                            cartInfo = shoppingCartInfo.getResult().getCartInfo();
                            if (cartInfo != null) {
                                view.callbackCartData(cartInfo);
                            }
                            if (cartInfo != null && cartInfo.getCart() != null && cartInfo.getCart().size() > 0) {
                                view.hasCartList(true);
                            } else {
                                view.hasCartList(false);
                            }
                            updating = false;
                            // getString throws when "errMessage" is absent, which lands in the
                            // catch below and reports loading_failed; any message other than "OK"
                            // is passed to the view for display.
                            if (null == shoppingCartInfo) {
                                view.responseCallback(StateEnum.loading_failed);
                            } else {
                                String errMessage = jsonObject.optJSONObject("result").getString("errMessage");
                                if (!errMessage.equals("OK")) {
                                    view.callbackMessage(errMessage);
                                }
                                // Total price is parsed from text with Double.parseDouble, and
                                // getTotalNumber is passed as both the second and fourth argument;
                                // a value that does not parse throws into the catch and reports
                                // loading_failed after the cart data was already delivered.
                                view.changeBottomInfo(Double.parseDouble(cartInfo.getTotalProductPriceRmb()), cartInfo.getTotalNumber(), cartInfo.getAllChoose(), cartInfo.getTotalNumber());
                                if (shoppingCartInfo.getResult() != null) {
                                    view.responseCallback(StateEnum.loading_success);
                                } else {
                                    view.responseCallback(StateEnum.loading_failed);
                                }
                            }
                        } else {
                            view.responseCallback(StateEnum.loading_failed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.responseCallback(StateEnum.loading_failed);
                    }
                } else if (actionName.equals("product.listCart")) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.optInt("errCode") == 200) {
                            String result = jsonObject.optJSONObject("result").toString();
                            cartInfo = gson.fromJson(result, CartInfoEntity.class);
                            updating = false;

                            // Bottom totals are pushed before the load state and before the cart
                            // data reach the view.
                            view.changeBottomInfo(Double.parseDouble(cartInfo.getTotalProductPriceRmb()), cartInfo.getTotalNumber(), cartInfo.getAllChoose(), cartInfo.getTotalNumber());
                            if (cartInfo == null) {
                                view.responseCallback(StateEnum.loading_failed);
                            } else {
                                view.responseCallback(StateEnum.loading_success);
                                view.callbackCartData(cartInfo);
                            }

                            if (cartInfo != null && cartInfo.getCart() != null && cartInfo.getCart().size() > 0) {
                                view.hasCartList(true);
                            } else {
                                view.hasCartList(false);
                            }

                        } else {
                            view.responseCallback(StateEnum.loading_failed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.responseCallback(StateEnum.loading_failed);
                    }
                }
            }

            // Network errors for any action report loading_failed; updating is not cleared on this
            // path.
            @Override
            public void responseError(String actionName, VolleyError error) {
                view.responseCallback(StateEnum.loading_failed);
            }
        };
    }

    /**
     * Places the cursor after the last character of the field's text.
     */
    private void moveCursorToEnd(EditText editText) {
        String value = editText.getText().toString();
        if (value != null) {
            editText.setSelection(value.length());
        }
    }

    /**
     * Rebuilds the whole container from cartInfo: for each group a title row, then product rows,
     * then read-only gift rows. Group checkboxes are tagged "group#i"; product checkboxes, plus,
     * minus and quantity fields are tagged "item#i#j". A cart with no groups shows an empty-cart
     * view and hides both bottom bars. Nothing happens while cartInfo is null.
     */
    public void renderCart() {
        if (cartInfo != null) {
            groupBoxes.clear();
            container.removeAllViews();
            checkBoxGroups = new HashMap<>();
            editTexts = new ArrayList<>();
            for (int i = 0; i < cartInfo.getCart().size(); i++) {
                itemBoxes = new ArrayList<>();
                View titleView = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart_title, container, false);
                TextView line = (TextView) titleView.findViewById(R.id.line);
                // First header hides its top divider so no line sits above the first group.
                if (i == 0) {
                    line.setVisibility(View.GONE);
                }
                CheckBox checkbox = (CheckBox) titleView.findViewById(R.id.checkbox_group);
                RelativeLayout group = (RelativeLayout) titleView.findViewById(R.id.group);
                // Captured for the click below; it is parsed with Integer.parseInt, so a non-empty
                // site id must be numeric text.
                final String siteId = cartInfo.getCart().get(i).getSite().getId();
                TextView shipMessage = (TextView) titleView.findViewById(R.id.shipMessage);
                shipMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(siteId)) {
                            SearchRequest request = new SearchRequest();
                            List<Integer> siteIds = new ArrayList<>();
                            siteIds.add(Integer.parseInt(siteId));
                            request.setSiteIdList(siteIds);
                            ProductListActivity.launch(context, request);
                        } else {
                            ToastUtils.showToast(AppUtils.getString(R.string.error_data_empty));
                        }
                    }
                });
                checkbox.setTag("group#" + i);
                // Group box starts from the server's site-level isAllChoose flag, not from the
                // product flags.
                checkbox.setChecked(cartInfo.getCart().get(i).getSite().getIsAllChoose());
                checkbox.setOnClickListener(checkBoxListener);
                groupBoxes.add(checkbox);
                container.addView(titleView);
                //item
                bindSiteHeader(titleView, cartInfo.getCart().get(i).getSite());
                List<ProductsEntity> products = cartInfo.getCart().get(i).getProducts();
                for (int j = 0; j < products.size(); j++) {
                    View cartView = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart_content, container, false);
                    CheckBox itemCheckbox = (CheckBox) cartView.findViewById(R.id.checkbox_item);
                    itemCheckbox.setTag("item#" + i + "#" + j);
                    itemCheckbox.setChecked(products.get(j).getIsChoose());
                    itemCheckbox.setOnClickListener(checkBoxListener);
                    LinearLayout priceLayout = (LinearLayout) cartView.findViewById(R.id.group_product_price);
                    TextView numText = (TextView) cartView.findViewById(R.id.tv_item_product_num);
                    ViewGroup numLayout = (ViewGroup) cartView.findViewById(R.id.linear_addNum);
                    ImageView almost_sold_out = (ImageView) cartView.findViewById(R.id.iv_almost_sold_out);
                    if (products.get(j).almostSoldOut) {
                        almost_sold_out.setVisibility(View.VISIBLE);
                    } else {
                        almost_sold_out.setVisibility(View.GONE);
                    }
                    View bottom_line = cartView.findViewById(R.id.line_bottom);
                    // The last product row of a group hides its bottom divider.
                    if (j == products.size() - 1) {
                        bottom_line.setVisibility(View.GONE);
                    } else {
                        bottom_line.setVisibility(View.VISIBLE);
                    }
                    ImageView add = (ImageView) cartView.findViewById(R.id.add);
                    ImageView minus = (ImageView) cartView.findViewById(R.id.minus);
                    add.setTag("item#" + i + "#" + j);
                    minus.setTag("item#" + i + "#" + j);
                    add.setOnClickListener(quantityListener);
                    minus.setOnClickListener(quantityListener);
                    EditText num = (EditText) cartView.findViewById(R.id.num);
                    moveCursorToEnd(num);
                    editTexts.add(num);
                    // Same tag format as the checkbox, so the text watcher and
                    // refreshQuantityInputs can recover the group and product index.
                    num.setTag("item#" + i + "#" + j);
                    num.setText("" + products.get(j).getProductNum());

                    // Edit mode hides the price block and the "xN" label and shows the quantity
                    // editor; only in this mode does the field get a watcher, so typed text is
                    // sent only while editing.
                    if (state == StateEnum.edit) {
                        priceLayout.setVisibility(View.GONE);
                        numText.setVisibility(View.GONE);
                        numLayout.setVisibility(View.VISIBLE);
                        num.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                                LogUtils.logDebug("num.getText().toString()----" + num.getText().toString());
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                                LogUtils.logDebug("num.getText().toString()----" + num.getText().toString());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                LogUtils.logDebug("num.getText().toString()----" + num.getText().toString());
                                String numString = num.getText().toString() + "";
                                if (!TextUtils.isEmpty(numString)) {
                                    if (!updating) {
                                        if (numString.trim().length() < 5) {
                                            int quantity = Integer.parseInt(numString);
                                            String tag = num.getTag().toString();
                                            int group = Integer.parseInt(tag.split("#")[1]);
                                            int item = Integer.parseInt(tag.split("#")[2]);
                                            //更新该下标的商品数量
                                            updateProductNum(group, item, quantity);
                                        } else {
                                            ToastUtils.showToast(AppUtils.getString(R.string.toast_shopping_count_over));
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        priceLayout.setVisibility(View.VISIBLE);
                        numText.setVisibility(View.VISIBLE);
                        numLayout.setVisibility(View.GONE);
                    }
                    // Only product checkboxes are collected; gift rows have none, so counts and
                    // selections never include gifts.
                    itemBoxes.add(itemCheckbox);
                    bindProductDetail(cartView, products.get(j));
                    container.addView(cartView);
                }
                //----------------赠品
                if (cartInfo.getCart().get(i).getGifts() != null && cartInfo.getCart().get(i).getGifts().size() > 0) {
                    List<ProductsEntity> siteGifts = cartInfo.getCart().get(i).getGifts();
                    for (int j = 0; j < siteGifts.size(); j++) {
                        ProductsEntity productsEntity = siteGifts.get(j);
                        View cartView = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart_gift, container, false);
                        bindProductSummary(cartView, productsEntity);
                        container.addView(cartView);
                    }
                }

                // Key i is the same index used in this group's tags and in groupBoxes.
                checkBoxGroups.put(i, itemBoxes);
            }

            if (cartInfo.getCart().size() > 0) {
                bottomBarLayout.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                view.hasCartList(false);
                View emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty_car, container, false);
                TextView goHome=(TextView)emptyView.findViewById(R.id.tv_gohome);
                goHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts a ChangeMainTabEvent with 0 and then launches MainActivity.
                        EventBusHelper.post(new ChangeMainTabEvent(0));
                        MainActivity.launch(context);
                    }
                });
                container.addView(emptyView);
                bottomBarLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills a gift row: the original price is hidden when TextViewUtils treats it as zero and
     * struck through otherwise, the name is set only when not blank, and weight is shown with a
     * "g" suffix. The gift-choice button appears only when the product has a non-empty
     * productGiftList; its label depends on hasChooseGift and it opens a SelectGiftPopupDialog for
     * this product id.
     */
    private void bindProductSummary(View parentView, final ProductsEntity productsEntity) {
        RelativeLayout shoppingItem = (RelativeLayout) parentView.findViewById(R.id.shopping_item);
        TextView productName = (TextView) parentView.findViewById(R.id.product_name);
        TextView productWeight = (TextView) parentView.findViewById(R.id.tv_product_weight);
        TextView productPrice = (TextView) parentView.findViewById(R.id.product_price);
        TextView productOriginPriceTxt = (TextView) parentView.findViewById(R.id.product_price_origin);
        ImageView productImg = (ImageView) parentView.findViewById(R.id.img_product);
        TextView selectGiftView = (TextView) parentView.findViewById(R.id.tv_select_gift);
        TextView giftAttrName = (TextView) parentView.findViewById(R.id.tv_gift_attr);

        productPrice.setText("¥ " + productsEntity.getRmb());
        String productOriginPrice = productsEntity.getProductOriginalRmb();
        if (TextViewUtils.isZeroValue(productOriginPrice)) {
            productOriginPriceTxt.setText("");
            productOriginPriceTxt.setVisibility(View.GONE);
        } else {
            productOriginPriceTxt.setText("¥ " + productOriginPrice);
            productOriginPriceTxt.setVisibility(View.VISIBLE);
            TextViewUtils.setStrikeThrough(productOriginPriceTxt);
        }

        if (!TextViewUtils.isBlankText(productsEntity.getProductName())) {
            productName.setText(productsEntity.getProductName());
        }

        productWeight.setText(AppUtils.getString(R.string.tag_product_weight) + productsEntity.getProductWeight() + "g");
        interactor.loadImage(productImg, productsEntity.getProductPic(), 1);
        shoppingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.launch(context, productsEntity.getPid(), productsEntity.attrId);
            }
        });

        if (productsEntity.productGiftList != null && productsEntity.productGiftList.size() > 0) {
            selectGiftView.setVisibility(View.VISIBLE);
            selectGiftView.setVisibility(View.VISIBLE);
            if (!TextViewUtils.isBlankText(productsEntity.chooseGiftName)) {
                giftAttrName.setVisibility(View.VISIBLE);
                giftAttrName.setText("已选：" + productsEntity.chooseGiftName);
            } else {
                giftAttrName.setVisibility(View.GONE);
            }

            if (productsEntity.hasChooseGift) {
                selectGiftView.setText("已选择");
            } else {
                selectGiftView.setText("选择赠品");
            }
            selectGiftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectGiftPopupDialog popup = new SelectGiftPopupDialog(context, productsEntity.productGiftList, productsEntity.getProductId());
                    popup.setSelectGiftView(new SelectGiftPopupDialog.ISelectGiftView() {
                        @Override
                        public void hasSelectGift(GiftAttrResult giftAttr) {
                        }
                    });
                    popup.show();
                }
            });
        } else {
            selectGiftView.setVisibility(View.GONE);
            giftAttrName.setVisibility(View.GONE);
        }


    }

    /**
     * @return 所有的组是否全部是被勾选的，用于设置选择全部按钮的提示
     */
    public boolean isAllChecked() {
        // Returns false when there are no groups, so the select-all box is unchecked for an empty
        // cart; only group boxes are read, not product boxes.
        if (groupBoxes.size() == 0) {
            return false;
        }
        for (CheckBox checkBox : groupBoxes) {
            if (!checkBox.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 选择全部控件使用的方法，进行当前页面所有CheckBox的勾选
     */
    public void selectAll(boolean isChecked) {
        // Changes every local box first, then sends one request setting every product to the same
        // flag, without showing the progress bar.
        for (CheckBox checkBox : groupBoxes) {
            checkBox.setChecked(isChecked);
        }
        for (ArrayList<CheckBox> checkBoxes : checkBoxGroups.values()) {
            for (CheckBox checkBox : checkBoxes) {
                checkBox.setChecked(isChecked);
            }
        }
        updateChoose(-1, -1, isChecked);
    }

    /**
     * 设置所有CheckBox的勾选状态，不向服务器发送请求
     */
    public void setAllBoxesChecked(boolean isChecked) {
        // Same local change as selectAll, but nothing is sent to the server.
        for (CheckBox checkBox : groupBoxes) {
            checkBox.setChecked(isChecked);
        }
        for (ArrayList<CheckBox> checkBoxes : checkBoxGroups.values()) {
            for (CheckBox checkBox : checkBoxes) {
                checkBox.setChecked(isChecked);
            }
        }
    }

    /**
     * @return 所有的商品项被勾选的数目，不包括标题栏
     */
    public int countChecked() {
        // Counts product boxes only; for groups with 2 and 3 products of which 1 and 2 are checked
        // the result is 3.
        int count = 0;
        for (ArrayList<CheckBox> checkBoxes : checkBoxGroups.values()) {
            for (CheckBox checkBox : checkBoxes) {
                if (checkBox.isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * @return 是否有无货的商品
     */
    public boolean hasOutOfStock() {
        // Returns true at the first product whose isOutStock value is not "0"; false when cartInfo
        // is null or has no products.
        boolean hasOutOfStock = false;
        if (cartInfo != null) {
            List<CartEntity> carts = cartInfo.getCart();
            for (int i = 0; i < carts.size(); i++) {
                for (int j = 0; j < carts.get(i).getProducts().size(); j++) {
                    ProductsEntity p = carts.get(i).getProducts().get(j);
                    if (!p.getIsOutStock().equals("0")) {
                        return true;
                    }
                }
            }
        }
        return hasOutOfStock;
    }

    /**
     * A group with no product boxes counts as fully checked because the loop never finds an
     * unchecked box; the group key must exist in checkBoxGroups.
     */
    private boolean isGroupChecked(int group) {
        boolean isAllChecked = false;
        ArrayList<CheckBox> checkBoxes = checkBoxGroups.get(group);
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (!checkBoxes.get(i).isChecked()) {
                return isAllChecked;
            }
        }
        return true;
    }

    /**
     * Outside edit mode updateChoose(group, -1, ...) is called inside the loop, once per product
     * box of the group, each call sending the full cart; in edit mode nothing is sent and the
     * select-all box and count label are refreshed instead. A group with no products does nothing.
     */
    public void setGroupChecked(int group, boolean isChecked) {
        ArrayList<CheckBox> checkBoxes = checkBoxGroups.get(group);
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setChecked(isChecked);
            if (state != StateEnum.edit) {
                updateChoose(group, -1, isChecked); //同时更新或刷新
            } else {
                selectAllBox.setChecked(isAllChecked());
                selectedCountView.setText("（" + countChecked() + "）");
            }
        }

    }

    /**
     * Entering edit mode clears every local box, not the server flags, so edit-mode selection
     * starts empty; any state change re-renders because renderCart reads state to choose the row
     * layout. Leaving edit mode restores the boxes from cartInfo's server flags.
     */
    public void setState(StateEnum st) {
        this.state = st;
        if (st == StateEnum.edit) {
            if (checkBoxGroups != null) {
                for (CheckBox checkBox : groupBoxes) {
                    checkBox.setChecked(false);
                }
                for (ArrayList<CheckBox> checkBoxes : checkBoxGroups.values()) {
                    for (CheckBox checkBox : checkBoxes) {
                        checkBox.setChecked(false);
                    }
                }
            }
        }

        renderCart();
    }

    /**
     * 同步下标为item的所有EditText的quantity
     */
    private void refreshQuantityInputs(int group, int item, int quantity) {
        // Sets the text only on fields whose tag matches the given group and index, but moves the
        // cursor to the end on every field; in edit mode the text change reaches the watcher,
        // which is skipped because updating is true.
        for (int i = 0; i < editTexts.size(); i++) {
            EditText editText = editTexts.get(i);
            String tag = (String) editText.getTag();
            int pGroup = Integer.parseInt(tag.split("#")[1]);
            int pItem = Integer.parseInt(tag.split("#")[2]);
            if (pGroup == group && pItem == item) {
                editText.setText("" + quantity);
            }
            moveCursorToEnd(editText);
        }
    }

    /**
     * 绑定购物车中单个商品的视图
     */
    private void bindProductDetail(View convertView, final ProductsEntity product) {
        // Fills one product row and wires its actions; swipeFollowView and deleteView are
        // overwritten for every row, so they hold the last bound row's views, while each listener
        // captures its own product.
        ImageView productImg = (ImageView) convertView.findViewById(R.id.img_product);
        TextView productName = (TextView) convertView.findViewById(R.id.product_name);
        TextView productColor = (TextView) convertView.findViewById(R.id.product_color);
        TextView productSize = (TextView) convertView.findViewById(R.id.product_size);
        TextView productStatus = (TextView) convertView.findViewById(R.id.tv_is_out_stock);
        TextView tagMsg = (TextView) convertView.findViewById(R.id.product_price_tag);
        TextView tv_item_product_num = (TextView) convertView.findViewById(R.id.tv_item_product_num);
        final RelativeLayout relative_product_item = (RelativeLayout) convertView.findViewById(R.id.shopping_item);
        LinearLayout line_final_sale = (LinearLayout) convertView.findViewById(R.id.line_final_sale_message);
        // Final-sale banner is shown only for products flagged isFinalSale.
        if (product.isFinalSale) {
            line_final_sale.setVisibility(View.VISIBLE);
        } else {
            line_final_sale.setVisibility(View.GONE);
        }
        swipeFollowView = (LinearLayout) convertView.findViewById(R.id.group_shopCar_swipe_follow);
        deleteView = (TextView) convertView.findViewById(R.id.tv_shopCar_swipe_delete);
        swipeFollowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favorites the product with its pid parsed as an int, type 1 and its attribute
                // text, and records the product id so callbackFavoriteState can remove it from the
                // cart on success.
                favoritePresenter.favorite(Integer.parseInt(product.getPid()), 1, product.getAttrStr());
                pendingProductId = product.getProductId();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeProduct(product.getProductId());
            }
        });

        TextView productPrice = (TextView) convertView.findViewById(R.id.product_price);
        TextView productOriginPriceTxt = (TextView) convertView.findViewById(R.id.product_price_origin);
        TextView tv_add_wish_list = (TextView) convertView.findViewById(R.id.tv_add_product);
        tv_add_wish_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to the login screen. On the first wait-list add only,
                // an explanatory dialog is shown and the flag is cleared; context must be a
                // FragmentActivity for this.
                if (!AppSettings.getInstance().isLoggedIn()) {
                    LoginActivity.launch(context);
                } else {
                    String productId = product.getProductId();
                    if (!TextUtils.isEmpty(productId)) {
                        if (AppSettings.getInstance().isFirstAddWaitList()) {
                            AddWaitListDialog.newInstance().show(((FragmentActivity) context).getSupportFragmentManager(), "dialog_fragment");
                            AppSettings.getInstance().dismissFirstAddWaitList();
                        }
                        String attrid = "";
                        // Attribute id is the text after the first "_" in the product id, e.g.
                        // "123_45" gives "45"; without an underscore an empty attribute id is
                        // sent.
                        int index = productId.indexOf("_");
                        if (index != -1) {
                            attrid = productId.substring(index + 1, productId.length());
                            LogUtils.logDebug("attrId:" + attrid);
                        }
                        // The ApiRequest receives this anonymous click listener as its first
                        // argument, not the presenter; only success adds behavior (a toast),
                        // failure and finish defer to the base class.
                        ApiRequestManager.getInstance().add(new ApiRequest<Void>(this, new AddToWaitListRequest(product.getPid(), attrid)) {
                            @Override
                            public void onSuccess(Void aVoid) {
                                super.onSuccess(aVoid);
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_cart_add_wait_list_success));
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
                }
            }
        });

        TextView tv_drop_rmb_price_msg = (TextView) convertView.findViewById(R.id.tv_drop_rmb_price_msg);
        // Price-drop message is hidden in edit mode and otherwise shown only when non-empty.
        if (state == StateEnum.edit) {
            tv_drop_rmb_price_msg.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(product.dropRmbPriceMsg)) {
                tv_drop_rmb_price_msg.setVisibility(View.VISIBLE);
                tv_drop_rmb_price_msg.setText(product.dropRmbPriceMsg);
            } else {
                tv_drop_rmb_price_msg.setVisibility(View.GONE);
            }
        }


        interactor.loadImage(productImg, product.getProductPic(), 1);
        // isOutStock "0" means in stock: the "xN" label shows outside edit mode and the wait-list
        // button is hidden; any other value shows the stock label and wait-list button and hides
        // the quantity label.
        if (product.getIsOutStock().equals("0")) {
            productStatus.setVisibility(View.GONE);
            if (state == StateEnum.edit) {
                tv_item_product_num.setVisibility(View.GONE);

            } else {
                tv_item_product_num.setVisibility(View.VISIBLE);
            }
            tv_item_product_num.setText("x" + product.getProductNum());
            tv_add_wish_list.setVisibility(View.GONE);
        } else {
            productStatus.setVisibility(View.VISIBLE);
            tv_item_product_num.setVisibility(View.GONE);
            tv_add_wish_list.setVisibility(View.VISIBLE);
        }
        productName.setText(product.getProductName());
        productColor.setText(product.getAttrStr());
        // Size view is hidden on every row; the attribute text goes into the color view.
        productSize.setVisibility(View.GONE);
        String couponMsg = product.getCouponMsg();
        // Only the coupon tag's visibility depends on couponMsg; its text is not set here.
        if (couponMsg != null && !"".equals(couponMsg)) {
            tagMsg.setVisibility(View.VISIBLE);
        } else {
            tagMsg.setVisibility(View.GONE);
        }


        String price = product.getRmb();
        productPrice.setText("¥ " + price);
        String od_price = product.getProductOriginalRmb();
        if (TextViewUtils.isZeroValue(od_price)) {
            productOriginPriceTxt.setText("");
            productOriginPriceTxt.setVisibility(View.GONE);
        } else {
            productOriginPriceTxt.setText("¥ " + od_price);
            productOriginPriceTxt.setVisibility(View.VISIBLE);
        }
        // Strike-through is applied even when the original price view is hidden.
        TextViewUtils.setStrikeThrough(productOriginPriceTxt);


        relative_product_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.launch(context, product.getPid(), product.attrId);
            }
        });

    }

    /**
     * 显示优惠券
     */
    private void bindCoupons(LinearLayout messageLayout, final List<AllCouponListResult> siteAllCouponList) {
        // Renders one block per coupon group with a countdown to that group's endTime, hiding the
        // countdown and both tip labels once it completes. Each coupon becomes a line whose text
        // turns red when join is true, and a non-blank couponTip adds an icon that opens a
        // CommonTipsDialog, which requires context to be a BaseActivity. Old views are removed
        // first so rebinding does not duplicate blocks; a null or empty list hides the layout.
        if (siteAllCouponList != null && siteAllCouponList.size() > 0) {
            messageLayout.setVisibility(View.VISIBLE);
            messageLayout.removeAllViews();
            for (int i = 0; i < siteAllCouponList.size(); i++) {
                AllCouponListResult couponParentResult = siteAllCouponList.get(i);
                View view = View.inflate(context, R.layout.view_shop_coupon, null);
                TextView tv_site_layout = (TextView) view.findViewById(R.id.tv_message_title);
                tv_site_layout.setText(AppUtils.getString(R.string.cart_site_coupon_title));
                final TextView tv_coupon_left_msg = (TextView) view.findViewById(R.id.tv_coupon_tip_left);
                final TextView tv_coupon_right_tip = (TextView) view.findViewById(R.id.tv_coupon_tip_right);
                final TimeView tv_couponListEndTime = (TimeView) view.findViewById(R.id.tv_left_time);
                tv_couponListEndTime.setType(2);
                tv_couponListEndTime.setEndTime(couponParentResult.endTime);
                tv_couponListEndTime.setCompleteListener(new TimeView.OnTimeComplete() {
                    @Override
                    public void onComplete() {
                        tv_couponListEndTime.setVisibility(View.GONE);
                        tv_coupon_left_msg.setVisibility(View.GONE);
                        tv_coupon_right_tip.setVisibility(View.GONE);
                    }
                });
                LinearLayout coupon_itemMessageLayout = (LinearLayout) view.findViewById(R.id.vg_coupon_item);
                // Each coupon group's list must be non-null, since its size is read without a
                // check.
                for (int j = 0; j < couponParentResult.list.size(); j++) {
                    CouponResult couponResult = couponParentResult.list.get(j);
                    View view2 = View.inflate(context, R.layout.view_shop_coupon_item, null);
                    TextView tv_message = (TextView) view2.findViewById(R.id.tv_message);
                    TextView tv_save_msg = (TextView) view2.findViewById(R.id.tv_save_message);
                    ImageView messageTip = (ImageView) view2.findViewById(R.id.iv_msg);
                    if (!TextViewUtils.isBlankText(couponResult.couponTip)) {
                        messageTip.setVisibility(View.VISIBLE);
                        final String couponTip = couponResult.couponTip;
                        messageTip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonTipsDialog.newInstance(couponTip).show(((BaseActivity) context).getSupportFragmentManager(), "");
                            }
                        });
                    } else {
                        messageTip.setVisibility(View.GONE);
                    }
                    tv_message.setText(couponResult.message);
                    tv_save_msg.setText(couponResult.saveMsg);
                    if (couponResult.join) {
                        tv_message.setTextColor(AppUtils.getColor(R.color.red_cylator));
                        tv_save_msg.setTextColor(AppUtils.getColor(R.color.red_cylator));
                    }
                    coupon_itemMessageLayout.addView(view2);

                }
                messageLayout.addView(view);
            }

        } else {
            messageLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定站点标题栏
     */
    private void bindSiteHeader(View convertView, SiteEntity siteEntity) {
        // Fills the site header with flag image, country and site name; shipMessage gets a fixed
        // label here, while its click handler is attached in renderCart.
        ImageView productImg = (ImageView) convertView.findViewById(R.id.img_product);
        TextView country = (TextView) convertView.findViewById(R.id.country);
        TextView site = (TextView) convertView.findViewById(R.id.tv_site);
        TextView shipMessage = (TextView) convertView.findViewById(R.id.shipMessage);
        LinearLayout messageLayout = (LinearLayout) convertView.findViewById(R.id.linea_activity);
        interactor.loadImage(productImg, siteEntity.getFlag(), 1);
        country.setText(siteEntity.getCountry());
        site.setText(siteEntity.getName());
        shipMessage.setText(AppUtils.getString(R.string.button_go_buy_more));
        //--------显示优惠券
        List<AllCouponListResult> siteAllCouponList = siteEntity.siteAllCouponList;
        bindCoupons(messageLayout, siteAllCouponList);
    }

    /**
     * 点击去结算
     */
    public void settleSelected() {
        // Uses the server's isChoose flags in cartInfo, not the checkbox states, so local
        // edit-mode selections do not affect settlement. With at least one chosen product, their
        // ids go to the settlement screen; with none, or with an empty or null cart, a different
        // toast is shown.
        if (cartInfo != null && cartInfo.getCart() != null && cartInfo.getCart().size() > 0) {
            List<CartEntity> carts = cartInfo.getCart();
            boolean isChooseProduct = false;
            ArrayList<String> list = new ArrayList<>();
            for (CartEntity cartEntity : carts) {
                for (ProductsEntity productsEntity : cartEntity.getProducts()) {
                    if (productsEntity.getIsChoose()) {
                        isChooseProduct = true;
                        list.add(productsEntity.getProductId());
                    }
                }
            }

            if (!isChooseProduct) {
                ToastUtils.showToast(AppUtils.getString(R.string.toast_cart_encourage_people_to_buy));
            } else {
                LogUtils.logDebug("购物车的一键购买-----" + list.get(0));
                SettleAccountActivity.launchToList(context, list);
            }

        } else {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_cart_empty ));
        }
    }

    /**
     * Only success and failure of a favorite are handled; on success the product recorded in
     * pendingProductId is removed from the cart before the toast.
     */
    @Override
    public void callbackFavoriteState(StateEnum state) {
        switch (state) {
            case favorite_product_failed:
                ToastUtils.showToast(AppUtils.getString(R.string.toast_swipe_favorite_failed));
                break;
            case favorite_product_success:
                removeProduct(pendingProductId);
                ToastUtils.showToast(AppUtils.getString(R.string.toast_swipe_favorite_success));
                break;
        }
    }

    /**
     * Product, brand and recommendation data callbacks do nothing; this presenter uses only the
     * favorite result state.
     */
    @Override
    public void callbackFavoriteProductData(FavoriteProductEntity productEntity) {

    }

    @Override
    public void callbackFavoriteBrandData(FavoriteBrandEntity brandEntity) {

    }

    @Override
    public void callbackFavoriteRecommend(FavoriteRecommendEntity recommendEntity) {

    }
}
