/*
 * Sends product-detail requests for fetching an item, switching its colour or spec, loading
 * recommendations, adding to the cart and refreshing a product. Each call names its server method
 * in the inherited currentMethod field, builds a JSONObject of parameters and passes its string
 * form to httpRequset. The callback given to the constructor is handed to the base class. The
 * class also owns a list of banner transformer class names, and that same list backs
 * transformerArrayAdapter.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cylator.android.R;
import com.cylator.android.widget.convenient.ConvenientBanner;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商品详情
 *
 */
public class ProductDetailInteractor extends BaseInteractor {

    /**
     * Backing store of transformerArrayAdapter. The adapter holds this very list, so entries added
     * here appear in it once it is notified.
     */
    private ArrayList<String> transformerList = new ArrayList<String>();
    public ArrayAdapter transformerArrayAdapter;

    public ProductDetailInteractor(Context context, OnResponseDataCallback callback) {
        super(context, callback);
        // The adapter wraps transformerList itself rather than a copy, which is why
        // loadTransformerList only needs notifyDataSetChanged to refresh it.
        transformerArrayAdapter = new ArrayAdapter(context, R.layout.adapter_transformer, transformerList);
    }

    /**
     * A failing put is caught and printed, and the request is still sent with whatever keys were
     * added before the failure. Passing null for shareId or shareCode removes that key, because
     * JSONObject.put with a null value drops the mapping.
     */
    public void loadProductDetailData(int mPid,String attrId,boolean isExclusive,final String shareId,final String shareCode){
        // currentMethod is shared state: every request method overwrites it just before sending,
        // so it holds the most recent call's name.
        currentMethod = "product.getItem";
        JSONObject params = new JSONObject();
        try {
            params.put("pid",mPid);
            params.put("attrId",attrId);
            params.put("shareId",shareId);
            params.put("shareCode",shareCode);
            params.put("isAppExclusive",isExclusive);
        }catch (Exception e){
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, params.toString());
    }

    /**
     * 切换颜色/规格
     * @param pid
     * @param attrId
     */
    public void loadSpecsDataByColor(int pid,String attrId){
        currentMethod = "product.changeImage";
        JSONObject params = new JSONObject();
        try {
            params.put("pid",pid);
            // The attribute id is sent under the key colorId, not attrId as in
            // loadProductDetailData.
            params.put("colorId",attrId);
        }catch (Exception e){
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, params.toString());
    }

    /**
     * The request body carries only the product id, under the key pid.
     */
    public void loadGuessData(int pid,int siteId,int amount){
        currentMethod = "product.getRecommendList";
        JSONObject params = new JSONObject();
        try {
            params.put("pid",pid);
        }catch (Exception e){
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, params.toString());
    }

    /**
     * Each call appends all fourteen names again without clearing, so a second call leaves 28
     * entries with every name twice. The returned list is the adapter's own backing list.
     */
    public ArrayList<String> loadTransformerList(){
        transformerList.add(ConvenientBanner.Transformer.DefaultTransformer.getClassName());
        transformerList.add(ConvenientBanner.Transformer.AccordionTransformer.getClassName());
        transformerList.add(ConvenientBanner.Transformer.BackgroundToForegroundTransformer.getClassName());
        transformerList.add(ConvenientBanner.Transformer.CubeInTransformer.getClassName());
        transformerList.add(ConvenientBanner.Transformer.CubeOutTransformer.getClassName());
        transformerList.add(ConvenientBanner.Transformer.DepthPageTransformer.getClassName());
        transformerList.add(ConvenientBanner.Transformer.FlipHorizontalTransformer.getClassName());
        transformerList.add(ConvenientBanner.Transformer.FlipVerticalTransformer.getClassName());
        transformerList.add(ConvenientBanner.Transformer.ForegroundToBackgroundTransformer.getClassName());
        transformerList.add(ConvenientBanner.Transformer.RotateDownTransformer.getClassName());
        transformerList.add(ConvenientBanner.Transformer.RotateUpTransformer.getClassName());
        transformerList.add(ConvenientBanner.Transformer.StackTransformer.getClassName());
        transformerList.add(ConvenientBanner.Transformer.ZoomInTransformer.getClassName());
        transformerList.add(ConvenientBanner.Transformer.ZoomOutTranformer.getClassName());
        // This tells the shared adapter that its list changed, so any view bound to it redraws.
        transformerArrayAdapter.notifyDataSetChanged();
        return transformerList;
    }

    public void addToCart(int pid,int count){
        currentMethod = "product.addItem";
        JSONObject params = new JSONObject();
        try {
            params.put("pid",pid);
            // The quantity goes out under the key productNum.
            params.put("productNum",count);
        }catch (Exception e){
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, params.toString());
    }

    /**
     * 更新商品
     * @param pid
     */
    public void updateProduct(int pid){
        currentMethod = "product.updateProduct";
        JSONObject params = new JSONObject();
        try {
            params.put("pid",pid);
        }catch (Exception e){
            e.printStackTrace();
        }
        httpRequset.sendRequest(currentMethod, params.toString());
    }
}
