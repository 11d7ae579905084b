/*
 * Posts order comments and uploads the pictures that go with them, reporting results to an
 * IOrderCommentView. commentOrder sends one JSON array of comments. uploadPics scales each
 * picture, Base64-encodes it and sends the batch as one request per index, then waits until count
 * indices have answered before reporting them all. compressAndUpload compresses each picture with
 * Tiny and sends one request per picture, reporting once every picture of that call has a result.
 * Both paths report a map from result name to upload result, keyed by index, and keep their
 * pending results in the fields.
 */
package com.cylator.android.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.PostMultiCommentRequest;
import com.cylator.android.api.UploadPicListRequest;
import com.cylator.android.api.UploadPicRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.OrderCommentResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.ui.interfaces.IOrderCommentView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.BitmapHelper;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderCommentPresenter {

	private Context context;
	private IOrderCommentView view;
	/**
	 * The batch of the most recent compressAndUpload call; callbacks of that call add to it.
	 */
	private List<UpLoadPicUrlResult> results;
	/**
	 * Collects uploadPics replies by index across calls until count indices have answered or any
	 * upload fails.
	 */
	private HashMap<Integer ,List<UpLoadPicUrlResult>> resultsByIndex = new HashMap<Integer ,List<UpLoadPicUrlResult>>();

	public OrderCommentPresenter(Context context) {
		this.context = context;
	}

	public OrderCommentPresenter(Context context, IOrderCommentView view) {
		this.context = context;
		this.view = view;
	}

	public void commentOrder(JSONArray data) {
		ApiRequest<OrderCommentResult> request = new ApiRequest<OrderCommentResult>(this, new PostMultiCommentRequest(data)) {

			@Override
			public void onSuccess(OrderCommentResult result) {
				handleCommentResult(result);
			}

			private void handleCommentResult(OrderCommentResult result) {
				super.onSuccess(result);
				if (result != null) {
					view.commentOrderSuccess(result);
				}
			}

			@Override
			public void onFailure(final VolleyError error) {
				super.onFailure(error);
				// A failure without a message reaches the view with an empty message.
				if (error != null && !TextUtils.isEmpty(error.getMessage())) {
					view.onFailed(error.getMessage());
				} else {
					view.onFailed("");
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};
		ApiRequestManager.getInstance().add(request);
	}

	/**
	 * index tags this request, and count is the number of distinct indices expected before
	 * anything is reported.
	 */
	public void uploadPics(final int index, final int count, HashMap<String , String> data) {
		JSONArray arr = new JSONArray();
		Iterator<Entry<String, String>> it = data.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			String name = entry.getKey();
			String path = entry.getValue();
			JSONObject object = new JSONObject();
			// Each picture is loaded scaled down, then put into a name and data object holding its
			// JPEG Base64 text.
			Bitmap map = BitmapHelper.loadScaledBitmap(path, 166400L);
			try {
				object.put("name", "" + name);
				object.put("data", AndroidUtils.bitmapToBase64Jpeg(map));
				arr.put(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The index passed here comes back as the tag in the two-argument onSuccess.
		ApiRequest<List<UpLoadPicUrlResult>> request = new ApiRequest<List<UpLoadPicUrlResult>>(index, new UploadPicListRequest(arr)) {

			@Override
			public void onSuccess(List<UpLoadPicUrlResult> result, Object tag) {
				handleUploadResult(result, tag);
			}

			private void handleUploadResult(List<UpLoadPicUrlResult> result, Object tag) {
				super.onSuccess(result, tag);
				if(result != null && result.size() > 0){
					int i = (int) tag;
					// put replaces any earlier entry for the same index, so a repeated index does
					// not move toward count. Example: count 3 with replies for indices 0, 1 and 1
					// leaves the map at size 2, still waiting.
					resultsByIndex.put(i, result);
					// Once count distinct indices have results, each index is reported to the view and the map is emptied.
					if(resultsByIndex.size() == count){
						for (Entry<Integer, List<UpLoadPicUrlResult>> indexEntry : resultsByIndex.entrySet()) {
							// Within one index the results are keyed by name, so of two results
							// with the same name only the last is kept.
							HashMap<String, UpLoadPicUrlResult> map = new HashMap<String, UpLoadPicUrlResult>();
							for (UpLoadPicUrlResult r : indexEntry.getValue()) {
								map.put(r.name, r);
							}
							view.upLoadPicSuccess(indexEntry.getKey(), map);
						}
						resultsByIndex.clear();
						
					}
				}
			}

			@Override
			public void onFailure(final VolleyError error) {
				super.onFailure(error);
				// A single failure drops every result collected so far, including those of indices
				// that already answered.
				resultsByIndex.clear();
				if (error != null && !TextUtils.isEmpty(error.getMessage())) {
					view.onFailed(error.getMessage());
				} else {
					view.onFailed("");
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};
		ApiRequestManager.getInstance().add(request);
	}

	
	public void compressAndUpload(final int index, HashMap<String , String> data) {
		// Each call starts a new list, so results of an earlier call still in flight do not count
		// toward this call.
		results = new ArrayList<UpLoadPicUrlResult>();
		final List<UpLoadPicUrlResult> batch = results;
		// The number of pictures in this call. Example: 3 entries mean the view is told after the
		// third non-null result.
		final int count = data.size();
		try {
			Iterator<Entry<String, String>> it = data.entrySet().iterator();	
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				final String name = entry.getKey();
				String path = entry.getValue();
				// Each picture is loaded within a size limit and compressed with the RGB_565
				// config before upload.
				Bitmap bitmap = BitmapHelper.loadBitmapWithinMax(path);
				Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
				options.config = Bitmap.Config.RGB_565;
				Tiny.getInstance().source(bitmap).asBitmap().withOptions(options).compress(new BitmapCallback() {
					
					@Override
					public void callback(boolean isSuccess, Bitmap bitmap) {
						// The keys of the reported map come from each result's name, not from this
						// local name.
						String namePic = name + "pic";
						ApiRequest<UpLoadPicUrlResult> oneRequest = new ApiRequest<UpLoadPicUrlResult>(index, new UploadPicRequest(namePic, bitmap)) {
							@Override
							public void onSuccess(UpLoadPicUrlResult result) {
								handleUploadPicResult(result);
							}

							private void handleUploadPicResult(UpLoadPicUrlResult result) {
								super.onSuccess(result);
								// A null result is not added, so batch never reaches count and
								// nothing is reported for this call.
								if(result != null){
									batch.add(result);
									// report all pictures by name once every upload has returned
									if(batch.size() == count){
										// The tag is the index given to the request constructor
										// above.
										int i = (int) tag;
										HashMap<String, UpLoadPicUrlResult> map = new HashMap<String, UpLoadPicUrlResult>();
										for(int j = 0;j < batch.size();j++){
											map.put(batch.get(j).name, batch.get(j));
										}
										view.upLoadPicSuccess(i, map);
									}
								}
							}

							@Override
							public void onFailure(final VolleyError error) {
								super.onFailure(error);
								if (error != null && !TextUtils.isEmpty(error.getMessage())) {
									view.onFailed(error.getMessage());
								} else {
									view.onFailed("");
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						};
						ApiRequestManager.getInstance().add(oneRequest);
					}
				});
			}
			for (int i = 0; i < data.size(); i++) {
				
			}
		} catch (Exception e) {
			// Only exceptions thrown while this loop runs land here; upload replies are handled by
			// the request callbacks.
			view.onFailed(AppUtils.getString(R.string.toast_upload_pic_failed));
		}
	}
}
