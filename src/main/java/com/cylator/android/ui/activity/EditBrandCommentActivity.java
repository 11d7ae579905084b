/*
 * Lets a logged-in user write a text comment on a brand, attach photos and submit it through
 * BrandCommentPresenter. Picked photos arrive as PickPhotoEvent on the event bus, are merged into
 * isCheckData, and are drawn as thumbnails by LoadCommentPhotoData, which hides the add button
 * once three are held. Submitting with photos is two steps: uploadPictures first, then
 * upLoadPicSuccess sends the returned URLs with the text to submitComment. Without photos,
 * submitComment is called directly. getDataSuccess or getDataFailed ends the flow, and both back
 * paths go through checkBackState, which asks before discarding text or photos.
 */
package com.cylator.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.modle.event.PickPhotoEvent;
import com.cylator.android.presenter.BrandCommentPresenter;
import com.cylator.android.ui.interfaces.IBrandCommentView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.BitmapHelper;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.MyHorizontalScrollView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class EditBrandCommentActivity extends AppBaseActivity implements View.OnClickListener, IBrandCommentView {
    private int mBrandId;
    private String mBrandName;
    private MyHorizontalScrollView sc_pick_photo;
    private TextView tv_comment_text_num;
    private EditText et_edit_comment;
    private RelativeLayout group_photo_list;
    private ImageView iv_add_photo_big;
    private LinearLayout list_pick_photo;
    private TextView tv_selected_num_desc;
    /**
     * Maps a photo key to its local file path. The key is used for delete tags and
     * PhotoFilterActivity, the path for thumbnails and upload. As a HashMap, its iteration order,
     * and so thumbnail and upload order, follows hashing rather than pick order.
     */
    private HashMap<String, String> isCheckData = new HashMap();
    /**
     * Text limit enforced by setCommentTextNumber; the counter text there uses the literal 100, so
     * the two must change together.
     */
    private int maxLen = 100;
    private RelativeLayout rela_root;
    private BrandCommentPresenter mBrandCommentPresenter;
    private int screenWidth;
    /**
     * Current text length, set by the text watcher; checkBackState treats any value above 0 as
     * unsaved input.
     */
    private int textNum;
    private TextView title;
    /**
     * Recomputed from isCheckData at the start of each onClick and passed to TakePhotoActivity as
     * the count already held.
     */
    private int totalPhotoNum;
    /**
     * When 1, a successful submit opens CommentActivity; any other value, including the -1 default
     * from launch(), returns result 801 instead.
     */
    private int comeType;
    private int commentType;

    /**
     * Opens PhotoFilterActivity for one thumbnail, passing its key and the file path stored under
     * that key.
     */
    public class PhotoClickListener implements View.OnClickListener {
        String photoPath;

        public PhotoClickListener(String photoPath) {
            this.photoPath = photoPath;
        }

        public void onClick(View v) {
            PhotoFilterActivity.launch(EditBrandCommentActivity.this, 0, "1/1", this.photoPath, EditBrandCommentActivity.this.isCheckData.get(this.photoPath));
        }
    }

    /**
     * Each launch helper checks login first; when logged out, LoginActivity opens in a new task
     * and this screen does not open.
     */
    public static void launch(Context context, int mBrandId, String mBranadName) {
        if (AppSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, EditBrandCommentActivity.class);
            intent.putExtra("brandId", mBrandId);
            intent.putExtra("brandName", mBranadName);
            context.startActivity(intent);
            return;
        }
        LoginActivity.launchByNewTask(context);
    }

    public static void launchBrandByNewTask(Context context, int mBrandId, String mBranadName, int comeType) {
        if (AppSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, EditBrandCommentActivity.class);
            intent.putExtra("brandId", mBrandId);
            intent.putExtra("brandName", mBranadName);
            intent.putExtra("comeType", comeType);
            intent.putExtra("commentType", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            LoginActivity.launchByNewTask(context);
        }
    }

    /**
     * Casts context to Activity to start for a result, so callers must pass an Activity. comeType
     * 2 makes success report 801 back to the caller.
     */
    public static void launchFromList(Context context, int mBrandId, String mBranadName, int requestCode, int commentType) {
        if (AppSettings.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, EditBrandCommentActivity.class);
            intent.putExtra("brandId", mBrandId);
            intent.putExtra("brandName", mBranadName);
            intent.putExtra("comeType", 2);
            intent.putExtra("commentType", commentType);
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        LoginActivity.launchByNewTask(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so PickPhotoEvent stops reaching a finished
        // activity.
        EventBusHelper.register(this);
    }

    protected int getContentView() {
        return R.layout.activity_edit_brand_comment;
    }

    protected void initVariables() {
        // A missing brandId yields -1, which is still passed to submitComment.
        this.mBrandId = getIntent().getIntExtra("brandId", -1);
        this.mBrandName = getIntent().getStringExtra("brandName");
        this.comeType = getIntent().getIntExtra("comeType", -1);
        this.commentType = getIntent().getIntExtra("commentType", 1);
    }

    protected void initViews() {
        this.mBrandCommentPresenter = new BrandCommentPresenter(this, this);
        this.rela_root = (RelativeLayout) findViewById(R.id.vg_root);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.action).setOnClickListener(this);
        this.title = (TextView) findViewById(R.id.title);
        this.et_edit_comment = (EditText) findViewById(R.id.et_edit_comment);
        // Both callbacks record the length and run the limit check, so the counter updates on
        // every edit.
        this.et_edit_comment.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditBrandCommentActivity.this.textNum = s.length();
                EditBrandCommentActivity.this.setCommentTextNumber(1);
            }

            public void afterTextChanged(Editable s) {
                EditBrandCommentActivity.this.textNum = s.length();
                EditBrandCommentActivity.this.setCommentTextNumber(2);
            }
        });
        this.tv_comment_text_num = (TextView) findViewById(R.id.tv_comment_text_num);
        this.sc_pick_photo = (MyHorizontalScrollView) findViewById(R.id.sc_pick_photo);
        this.list_pick_photo = (LinearLayout) findViewById(R.id.list_pick_photo);
        this.tv_selected_num_desc = (TextView) findViewById(R.id.tv_selected_num_desc);
        this.group_photo_list = (RelativeLayout) findViewById(R.id.group_photo_list);
        this.iv_add_photo_big = (ImageView) findViewById(R.id.iv_add_photo_big);
        this.iv_add_photo_big.setOnClickListener(this);
        setImageViewSize(this.iv_add_photo_big);
    }

    protected void loadData() {
        // Screen width is read here, not in initViews, so any thumbnail layout built later can use
        // it.
        this.screenWidth = AppUtils.getScreenWidth();
        if (!TextViewUtils.isBlankText(this.mBrandName)) {
            this.title.setText("" + this.mBrandName);
        }
    }

    public void onClick(View v) {
        if (this.isCheckData == null) {
            this.totalPhotoNum = 0;
        } else {
            this.totalPhotoNum = this.isCheckData.size();
        }
        switch (v.getId()) {
            case R.id.iv_back:
                // The result is set before checkBackState, so the caller gets 803 whether the
                // screen closes now or after the discard dialog. A later successful submit
                // replaces it with 801.
                setResult(803);
                checkBackState(false);
                return;
            case R.id.iv_add_photo_big:
                if (AppSettings.getInstance().isLoggedIn()) {
                    TakePhotoActivity.launchForBrand(this, this.totalPhotoNum, 1003);
                    return;
                } else {
                    LoginActivity.launch(this);
                    return;
                }
            case R.id.iv_delete:
                // The tag is the photo key set in setCommentPhotoList; the thumbnail strip is
                // rebuilt from the remaining entries.
                String deleteKey = (String) v.getTag();
                this.isCheckData.remove(deleteKey);
                LoadCommentPhotoData();
                return;
            case R.id.action:
                if (AppSettings.getInstance().isLoggedIn()) {
                    String content = this.et_edit_comment.getText().toString();
                    int contentSize = content.length();
                    // An empty text shows one toast and fewer than 10 characters shows another.
                    // For example, 9 characters are rejected and 10 are accepted; the upper bound
                    // of 100 is enforced while typing.
                    if (TextUtils.isEmpty(content) || contentSize <= -1) {
                        ToastUtils.showToast(AppUtils.getString(R.string.toast_comment_words_empty));
                        return;
                    } else if (contentSize < 10) {
                        ToastUtils.showToast(AppUtils.getString(R.string.toast_comment_words_limit));
                        return;
                    } else {
                        // Only the file paths are uploaded; the keys are not needed here.
                        ArrayList<String> fileList = new ArrayList<>();
                        for (Map.Entry<String, String> entry : this.isCheckData.entrySet()) {
                            entry.getKey();
                            fileList.add(entry.getValue());
                        }
                        // With photos, the progress bar is shown and submission waits for
                        // upLoadPicSuccess; without photos, the comment is sent with a null
                        // picture list.
                        if (fileList.size() > 0) {
                            try {
                                showProgressBar();
                                this.mBrandCommentPresenter.uploadPictures(fileList);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        this.mBrandCommentPresenter.submitComment(this.mBrandId, this.commentType, content, null);
                        return;
                    }
                }
                LoginActivity.launch(this);
                return;
            default:
                return;
        }
    }

    /**
     * Otto calls this for each posted PickPhotoEvent while the activity is registered. putAll
     * replaces the path of any key already present.
     */
    @Subscribe
    public void updateCommentPhotoList(PickPhotoEvent event) {
        this.isCheckData.putAll(event.getPicList());
        LoadCommentPhotoData();
    }

    /**
     * With photos, it rebuilds the thumbnails, updates the "n/3" counter and shows the add button
     * only while fewer than three are held. With none, it clears the strip and shows 0/3.
     */
    private void LoadCommentPhotoData() {
        if (this.isCheckData.size() > 0) {
            setCommentPhotoList(this.isCheckData);
            setSelectedNumDesc(this.isCheckData.size());
            this.rela_root.setBackgroundColor(AppUtils.getColor(R.color.transparent));
            if (this.isCheckData.size() < 3) {
                this.iv_add_photo_big.setVisibility(View.VISIBLE);
                setImageViewSize(this.iv_add_photo_big);
                return;
            }
            this.iv_add_photo_big.setVisibility(View.GONE);
            setImageViewSize(this.iv_add_photo_big);
            return;
        }
        this.list_pick_photo.removeAllViews();
        this.rela_root.setBackgroundColor(AppUtils.getColor(R.color.transparent));
        setSelectedNumDesc(0);
    }

    private void setCommentPhotoList(HashMap<String, String> data) {
        if (this.list_pick_photo.getChildCount() > 0) {
            this.list_pick_photo.removeAllViews();
        }
        int width = (this.screenWidth - AndroidUtils.dpToPx(48.0f, getApplicationContext())) / 3;
        if (data != null && data.size() > 0) {
            int size = data.size();
            this.list_pick_photo.removeAllViews();
            // Each entry gets its own inflated item: tapping the photo opens the filter screen,
            // and the delete icon carries the key that onClick removes.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                View pickView = View.inflate(this, R.layout.item_comment_photo, null);
                ImageView iv_photo = (ImageView) pickView.findViewById(R.id.iv_photo);
                iv_photo.setOnClickListener(new PhotoClickListener(key));
                setImageViewSize(iv_photo);
                ImageView iv_delete = (ImageView) pickView.findViewById(R.id.iv_delete);
                iv_delete.setTag(key);
                iv_delete.setOnClickListener(this);
                iv_photo.setImageBitmap(BitmapHelper.loadScaledBitmap(value, 128000L));
                this.list_pick_photo.addView(pickView);
            }
        }
    }

    /**
     * The counter always reads photoNum out of 3, for example "2/3".
     */
    private void setSelectedNumDesc(int photoNum) {
        int canTake = 3 - photoNum;
        this.tv_selected_num_desc.setText(photoNum + "/3");
    }

    /**
     * Forces a 70dp square regardless of the layout's own size.
     */
    private void setImageViewSize(ImageView iv_photo) {
        ViewGroup.LayoutParams MarginParams = iv_photo.getLayoutParams();
        int ivWidth = AndroidUtils.dpToPx(70.0f, this);
        MarginParams.height = ivWidth;
        MarginParams.width = ivWidth;
        iv_photo.setLayoutParams(MarginParams);
    }

    /**
     * Updates the counter and, once text exceeds maxLen, shows a toast, keeps the first 100
     * characters and restores the cursor clamped to the new length. Pasting to 105 characters with
     * the cursor at the end leaves 100 characters and the cursor at 100. The setText call
     * re-enters the text watcher, but that pass sees 100 characters and does not truncate again.
     */
    private void setCommentTextNumber(int status) {
        this.tv_comment_text_num.setText(this.textNum + "/" + 100);
        Editable editable = this.et_edit_comment.getText();
        if (this.textNum > this.maxLen) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_comment_words_over));
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            this.et_edit_comment.setText(str.substring(0, this.maxLen));
            editable = this.et_edit_comment.getText();
            int len = editable.length();
            if (selEndIndex > len) {
                selEndIndex = editable.length();
            }
            Selection.setSelection(editable, selEndIndex);
        }
    }

    /**
     * Any held photo or typed character shows a confirm dialog: giving up finishes, continuing
     * keeps editing. With nothing entered, the back key uses the default back handling and the
     * on-screen back button simply finishes.
     */
    private void checkBackState(boolean isOnBackPressed) {
        if (this.isCheckData.size() > 0 || this.textNum > 0) {
            DialogUtil.showCustomDialog(this, AppUtils.getString(R.string.dialog_comment_edit_close_hint), AppUtils.getString(R.string.dialog_give_up), AppUtils.getString(R.string.dialog_continue), new DialogUtil.ActionCustomCallback() {
                public void clickPositiveButton() {
                    EditBrandCommentActivity.this.finish();
                }

                public void clickCancelButton() {
                }
            });
        } else if (isOnBackPressed) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * Ends a successful submit: hides progress, then either opens the brand's comment list
     * (comeType 1) or sets result 801, and finishes either way.
     */
    public void getDataSuccess(BrandCommentItemResult result) {
        hideProgressBar();
        hideGoogleProgressBar();
        ToastUtils.showToast(AppUtils.getString(R.string.toast_comment_success));
        if (this.comeType == 1) {
            CommentActivity.launchBrand(this, this.mBrandId, this.mBrandName, 1);
        } else {
            setResult(801);
        }
        finish();
    }

    public void getDataFailed(String error) {
        hideProgressBar();
        hideGoogleProgressBar();
        ToastUtils.showToast("" + error);
    }

    /**
     * The text is read again here, so edits made during the upload are included. URLs go into the
     * JSON array in the order the upload returned them, and the progress bar stays up until the
     * submit result arrives.
     */
    public void upLoadPicSuccess(List<UpLoadPicUrlResult> list) {
        String content = this.et_edit_comment.getText().toString();
        int i = content.length();
        JSONArray jsonPicArray = new JSONArray();
        for (UpLoadPicUrlResult result : list) {
            jsonPicArray.put(result.url);
        }
        this.mBrandCommentPresenter.submitComment(this.mBrandId, this.commentType, content, jsonPicArray);
    }

    /**
     * On upload failure the comment is not submitted; the user keeps their text and photos and can
     * retry.
     */
    public void upLoadPicFailed(String error) {
        ToastUtils.showToast(error);
        hideProgressBar();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        checkBackState(true);
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a down touch can dismiss the keyboard. Other events follow the base dispatch path:
        // the window first, then onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // The keyboard is hidden only when an EditText has focus and the touch lands outside
            // it.
            if (isShouldHideInput(v, ev)) {
                hideInputAndShowCommentBottom(v);
            }
            return super.dispatchTouchEvent(ev);
        } else if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        } else {
            return onTouchEvent(ev);
        }
    }

    private void hideInputAndShowCommentBottom(View v) {
        // "input_method" is the system service name for InputMethodManager.
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Compares the touch point with the view's rectangle in window coordinates; the comparisons
     * are strict, so a touch exactly on an edge counts as outside. For an EditText at left 0, top
     * 200, sized 300×100, a touch at y=350 returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v == null || !(v instanceof EditText)) {
            return false;
        }
        int[] l = new int[]{0, 0};
        v.getLocationInWindow(l);
        int left = l[0];
        int top = l[1];
        if (event.getX() > ((float) left) && event.getX() < ((float) (v.getWidth() + left)) && event.getY() > ((float) top) && event.getY() < ((float) (v.getHeight() + top))) {
            return false;
        }
        return true;
    }
}
