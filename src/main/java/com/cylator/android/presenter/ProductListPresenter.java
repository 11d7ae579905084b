/*
 * Serves the product list screen: it forwards search, brand and category requests to a
 * ProductListInteractor, and one callback from createCallback decodes each reply by its action
 * name. A reply with errCode 200 is mapped whole by Gson into ProductListData, Brand or Category,
 * kept in a field and handed to view.callbackData; any other code sends errMessage to
 * view.callbackMessage.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.ProductListInteractor;
import com.cylator.android.modle.category.Brand;
import com.cylator.android.modle.category.Category;
import com.cylator.android.modle.productlist.ProductListData;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.ui.interfaces.IProductListView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ProductListPresenter {
	
	private Context context;
	private IProductListView view;
	private ProductListInteractor interactor;
	private ProductListData productData;
	private Brand brand;
	private Category category;
	
	public ProductListPresenter(Context context, IProductListView view) {
		this.context = context;
		this.view = view;
		interactor = new ProductListInteractor(this.context, createCallback());
	}

	private BaseInteractor.OnResponseDataCallback createCallback(){
		BaseInteractor.OnResponseDataCallback callback = new BaseInteractor.OnResponseDataCallback() {
			
			@Override
			public void responseOK(String action, String json, String messsgae) {
				Gson gson = new Gson();
				// Declared before the try so the catch can report whatever message was read; if
				// parsing fails before that, the view gets this initial value.
				String errMessage = "";
				try {
					JSONObject obj = new JSONObject(json);
					int errCode = obj.optInt("errCode");
					errMessage = obj.optString("errMessage");
					// An action not listed here is ignored with no view call.
					switch (action) {
					case "product.search":
						if(errCode == 200){
							productData = null;
							productData = gson.fromJson(json, ProductListData.class);
							view.callbackData(productData);
						}else{
							view.callbackMessage(errMessage);
						}
						break;
					case "brand.listBrands":
						if(errCode == 200){
							brand = gson.fromJson(json, Brand.class);
							view.callbackData(brand);
						}else {
							view.callbackMessage(errMessage);
						}
						break;
					case "product.listCategory":
						if(errCode == 200){
							category = gson.fromJson(json, Category.class);
							view.callbackData(category);
						}else{
							view.callbackMessage(errMessage);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					view.callbackMessage(errMessage);
				}
			}
			
			@Override
			public void responseError(String action, VolleyError error) {
				// Every network error gets the same resource message, whatever the action.
				view.callbackMessage(AppUtils.getString(R.string.network_err));
			}
		};
		return callback;
	}
	public void loadImage(ImageView iv, String url, int defaultImage){
		interactor.loadImage(iv, url, defaultImage);
	}
	
	public void listCategory(){
		interactor.listCategory();
	}
	
	public void loadSearch(SearchRequest request, int pageIndex){
		interactor.loadSearch(request, pageIndex);
	}
	
	/**
	 * The int overload and the SearchRequest overload of the interactor's listBrands are both
	 * exposed, under two names.
	 */
	public void listBrands(int useSearch){
		interactor.listBrands(useSearch);
	}
	
	public void listBrandsByRequest(SearchRequest request){
		interactor.listBrands(request);
	}
}
