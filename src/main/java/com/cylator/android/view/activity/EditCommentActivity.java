/*
 * Screen for writing a brand comment with up to three photos and submitting it through presenter
 * g. The launch helpers send the user to LoginActivity when a.a().p() is false; otherwise they
 * pass brand id, name and an optional comeType as extras that initVariables reads back. Picked
 * photos arrive as PickPhotoEvent posts into isCheckData, which drives the thumbnail strip, the
 * remaining-count text and the delete buttons. Submitting either sends the text alone, or first
 * hands the photo values to the presenter and sends the text with the returned URLs in
 * upLoadPicSuccess. getDataSuccess then sets a result or opens CommentActivity before finishing.
 */
package com.cylator.android.view.activity;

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
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.e;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.modle.event.PickPhotoEvent;
import com.cylator.android.presenter.g;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.aa;
import com.cylator.android.utils.ad;
import com.cylator.android.utils.b;
import com.cylator.android.utils.f;
import com.cylator.android.utils.q;
import com.cylator.android.view.IBrandCommentView;
import com.cylator.android.widget.MyHorizontalScrollView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class EditCommentActivity extends AppBaseActivity implements View.OnClickListener, IBrandCommentView {

    /**
     * Created in initViews with this activity passed twice; this class implements
     * IBrandCommentView, whose callbacks below complete the submit flow.
     */
    private g mBrandCommentPresenter;
    private int mBrandId;
    private String mBrandName;
    /**
     * Read from the extra of the same name, and -1 when it is absent. A value of 1 makes a
     * successful submit open CommentActivity; launchForResult sets 2, so the caller gets result
     * 801 instead.
     */
    private int comeType;
    private TextView title;
    private ImageView iv_add_photo_big;
    private RelativeLayout group_photo_list;
    private RelativeLayout rela_root;
    private EditText et_edit_comment;
    /**
     * Current comment length, kept in step by the text watcher; checkBackState treats any value
     * above zero as unsaved work.
     */
    private int textNum;
    /**
     * Upper bound on comment length; setCommentTextNumber cuts longer text down to this many
     * characters.
     */
    private final int maxLen = 100;
    private TextView tv_comment_text_num;
    private LinearLayout linear_pick_photo;
    private MyHorizontalScrollView sc_pick_photo;
    private LinearLayout list_pick_photo;
    /**
     * Number of picked photos, recomputed at the start of every onClick and passed to
     * TakePhotoActivity.launchForBrand.
     */
    private int totalPhotoNum;
    private TextView tv_selected_num_desc;
    /**
     * Set from e.b() in loadData; setImageViewSize and setCommentPhotoList divide it into three
     * tile widths.
     */
    private int screenWidth;

    // 已选择的数据
    private HashMap<String, String> isCheckData = new HashMap<>();

    /**
     * Starts the editor with brand id and name extras, or opens LoginActivity instead when
     * a.a().p() returns false. comeType is left out, so it reads as -1.
     */
    public static void launch(Context context, int mBrandId, String mBrandName) {
        if (!com.cylator.android.application.a.a().p()){
            LoginActivity.launchByNewTask(context);
            return;
        }
        Intent intent = new Intent(context, EditCommentActivity.class);
        intent.putExtra("brandId", mBrandId);
        intent.putExtra("brandName", mBrandName);
        context.startActivity(intent);
    }

    /**
     * Same as launch but adds FLAG_ACTIVITY_NEW_TASK, which lets a context that is not an
     * activity, such as the application context, start it.
     */
    public static void launchByNewTask(Context context, int mBrandId, String mBrandName) {
        if (!com.cylator.android.application.a.a().p()){
            LoginActivity.launchByNewTask(context);
            return;
        }
        Intent intent = new Intent(context, EditCommentActivity.class);
        intent.putExtra("brandId", mBrandId);
        intent.putExtra("brandName", mBrandName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Variant that also passes comeType; a value of 1 makes getDataSuccess open CommentActivity
     * after a successful post.
     */
    public static void launchByNewTask(Context context, int mBrandId, String mBrandName, int comeType) {
        if (!com.cylator.android.application.a.a().p()){
            LoginActivity.launchByNewTask(context);
            return;
        }
        Intent intent = new Intent(context, EditCommentActivity.class);
        intent.putExtra("brandId", mBrandId);
        intent.putExtra("brandName", mBrandName);
        intent.putExtra("comeType", comeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Precondition: context must be an Activity, because it is cast in order to start for a result
     * and any other context throws ClassCastException. comeType is fixed at 2, so a success ends
     * with setResult(801), delivered under requestCode.
     */
    public static void launchForResult(Context context, int mBrandId, String mBrandName,int requestCode) {
        if (!com.cylator.android.application.a.a().p()){
            LoginActivity.launchByNewTask(context);
            return;
        }
        Intent intent = new Intent(context, EditCommentActivity.class);
        intent.putExtra("brandId", mBrandId);
        intent.putExtra("brandName", mBrandName);
        intent.putExtra("comeType", 2);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the utils.g.b call in onDestroy, so the two calls must stay balanced across
        // the activity's life.
        com.cylator.android.utils.g.a(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_edit_comment;
    }

    @Override
    protected void initVariables() {
        // The -1 defaults apply when a launch helper left the extra out.
        mBrandId = getIntent().getIntExtra("brandId", -1);
        mBrandName = getIntent().getStringExtra("brandName");
        comeType = getIntent().getIntExtra("comeType", -1);
        q.b("---");
    }

    @Override
    protected void initViews() {
        mBrandCommentPresenter = new g(this, EditCommentActivity.this);
        rela_root = (RelativeLayout) findViewById(R.id.rela_root);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.action).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        et_edit_comment = (EditText) findViewById(R.id.et_edit_comment);
        // Both onTextChanged and afterTextChanged refresh the counter and enforce the length cap,
        // so the limit holds for typed text and pasted text alike.
        et_edit_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textNum = s.length();
                setCommentTextNumber(1);

            }

            @Override
            public void afterTextChanged(Editable s) {
                textNum = s.length();
                setCommentTextNumber(2);

            }
        });
        tv_comment_text_num = (TextView) findViewById(R.id.tv_comment_text_num);

        linear_pick_photo = (LinearLayout) findViewById(R.id.linear_pick_photo);
        linear_pick_photo.setOnClickListener(this);

        sc_pick_photo = (MyHorizontalScrollView) findViewById(R.id.sc_pick_photo);
        list_pick_photo = (LinearLayout) findViewById(R.id.list_pick_photo);
        tv_selected_num_desc = (TextView) findViewById(R.id.tv_selected_num_desc);

        group_photo_list = (RelativeLayout) findViewById(R.id.group_photo_list);
        // Stays hidden until at least one photo is picked; LoadCommentPhotoData toggles it.
        group_photo_list.setVisibility(View.INVISIBLE);

        iv_add_photo_big = (ImageView) findViewById(R.id.iv_add_photo_big);
        iv_add_photo_big.setOnClickListener(this);
        // Sizes the large add button to one third of the usable width, the same as each thumbnail.
        setImageViewSize(iv_add_photo_big);


    }

    @Override
    protected void loadData() {
        screenWidth = e.b();
        // The title keeps its layout value when aa.h(mBrandName) is true.
        if (!aa.h(mBrandName)) {
            title.setText("" + mBrandName);
        }
    }

    @Override
    public void onClick(View v) {
        // Recomputed on every click, so the picker launches always get the current count.
        if (isCheckData == null){
            totalPhotoNum = 0;
        }else{
            totalPhotoNum = isCheckData.size();
        }

        switch (v.getId()) {
            case R.id.iv_back:
                // Result 803 is set before the back check, so the caller receives it whether the
                // activity finishes now or after the discard dialog.
                setResult(803);
                checkBackState(false);
                break;
            case R.id.action:
                // Submit is guarded again by the same a.a().p() check as the launch helpers, and
                // opens LoginActivity instead when that check fails.
                if (!com.cylator.android.application.a.a().p()){
                    LoginActivity.launchByNewTask(getApplicationContext());
                    break;
                }
                String message = et_edit_comment.getText().toString();
                int length = message.length();
                // Empty text gets one message and text under 10 characters gets another; only 10
                // or more characters reach the presenter.
                if (!TextUtils.isEmpty(message) && length > -1) {
                    if (length < 10) {
                        ad.a("评论字数不能少于10个！");
                        return;
                    }
                    ArrayList<String> imgList = new ArrayList<>();
                    // Only the map values are submitted, and their order follows HashMap
                    // iteration, which is unspecified.
                    if (isCheckData != null && isCheckData.size() > 0) {
                        Iterator<Map.Entry<String, String>> iterArray = isCheckData.entrySet().iterator();
                        while (iterArray.hasNext()) {
                            Map.Entry<String, String> entry = iterArray.next();
                            String key = entry.getKey();
                            String value = entry.getValue();
                            imgList.add(value);
                        }
                    }
                    // With photos, the presenter gets the image list first and the text is sent
                    // later from upLoadPicSuccess with the returned URLs. Without photos, the text
                    // goes out at once with a null URL array, and no progress bar is shown.
                    if (imgList.size() > 0) {
                        try {
                            showProgressBar();
                            mBrandCommentPresenter.a(imgList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mBrandCommentPresenter.a(mBrandId, 1,message,null);
                    }
                } else {
                    ad.a("评论不能为空！");
                }
                break;
            case R.id.linear_pick_photo:
                if (!com.cylator.android.application.a.a().p()){
                    LoginActivity.launchByNewTask(getApplicationContext());
                    break;
                }
                // Request code 1003 is not checked in onActivityResult, which only calls the base
                // method; isCheckData grows only in updateCommentPhotoList.
                TakePhotoActivity.launchForBrand(this, totalPhotoNum, 1003);
                break;
            case R.id.iv_add_photo_big:
                // Unlike the pick-photo row, the large add button skips the login check.
                TakePhotoActivity.launchForBrand(this, totalPhotoNum, 1003);
                break;
            // Each delete button carries its photo's map key as its tag, set in
            // setCommentPhotoList. Removing the key and rebuilding refreshes the thumbnails, the
            // count text and the add button together.
            case R.id.iv_delete:
                String key = (String) v.getTag();
                isCheckData.remove(key);
                LoadCommentPhotoData();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, hides the keyboard when the focused EditText is touched outside its
        // bounds, then dispatches normally. Every other action goes straight to the window and
        // falls back to onTouchEvent when the window does not consume it.
        boolean b = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            boolean isShouldHide = isShouldHideInput(v, ev);
            if (isShouldHide) {
                hideInputAndShowCommentBottom(v);
            }
            b = super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                b = true;
            } else {
                b = onTouchEvent(ev);
            }
        }
        return b;
    }

    /**
     * 隐藏输入法
     */
    private void hideInputAndShowCommentBottom(View v) {
        // Does nothing when no input method service is returned. v is not null-checked here, but
        // it is only passed in after isShouldHideInput has confirmed a non-null EditText.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     * <p>
     * 因为当用户点击EditText时，则不能隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false for anything but a focused EditText, so the keyboard stays up when focus
        // is elsewhere or absent.
        if ((v != null) && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are exclusive. With the field at left 40 and width 600, a touch at x 40 or x
            // 640 counts as outside and returns true, while x 300 within the vertical range
            // returns false.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Subscribe
    public void updateCommentPhotoList(PickPhotoEvent event) {
        // Merges the event's photos. A key that is already present has its value replaced, so
        // picking the same key again does not add a tile.
        isCheckData.putAll(event.getPicList());
        LoadCommentPhotoData();
    }

    private void LoadCommentPhotoData() {
        // With photos: show the strip and the count text, hide the pick row, and show the large
        // add button only while fewer than three are picked. With none: restore the pick row and
        // the transparent background.
        if (isCheckData.size() > 0) {
            setCommentPhotoList(isCheckData);
            setSelectedNumDesc(isCheckData.size());
            linear_pick_photo.setVisibility(View.INVISIBLE);
            rela_root.setBackgroundColor(e.b(R.color.white));
            group_photo_list.setVisibility(View.VISIBLE);

            if (isCheckData.size() < 3) {
                iv_add_photo_big.setVisibility(View.VISIBLE);
                setImageViewSize(iv_add_photo_big);
            } else {
                iv_add_photo_big.setVisibility(View.GONE);
                setImageViewSize(iv_add_photo_big);
            }
        } else {
            linear_pick_photo.setVisibility(View.VISIBLE);
            rela_root.setBackgroundColor(e.b(R.color.transparent));
            group_photo_list.setVisibility(View.GONE);
            setSelectedNumDesc(0);
        }
    }

    private void setCommentPhotoList(HashMap<String, String> images) {
        // Clears the old tiles, so each rebuild reflects the whole map.
        if (list_pick_photo.getChildCount() > 0) {
            list_pick_photo.removeAllViews();
        }
        int dex = b.a(48.0F, getApplicationContext());
        int itemWidth = (screenWidth - dex) / 3;
        if (images != null && images.size() > 0) {
            int length = images.size();
            list_pick_photo.removeAllViews();
            Iterator<Map.Entry<String, String>> entries = images.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                String key = entry.getKey();
                String value = entry.getValue();
                View view = View.inflate(getApplicationContext(), R.layout.item_comment_photo, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_photo);
                // Each tile's listener captures its own key, and the delete button reuses this
                // activity's onClick through the iv_delete case.
                imageView.setOnClickListener(new PhotoClickListener(key));
                setImageViewSize(imageView);
                ImageView delect_btn = (ImageView) view.findViewById(R.id.iv_delete);
                delect_btn.setTag(key);
                delect_btn.setOnClickListener(this);
                // The bitmap comes from f.a, called with the stored value and the argument
                // 128000L.
                imageView.setImageBitmap(f.a(value, 128000L));
                list_pick_photo.addView(view);
            }
        }
    }

    private void setSelectedNumDesc(int count) {
        // Assumes at most three photos: a count of 2 shows 1 remaining, and a count of 0 shows 3.
        tv_selected_num_desc.setText("已选" + count + "张，还剩" + (3 - count) + "张可选");
    }

    public class PhotoClickListener implements View.OnClickListener {
        String key;

        public PhotoClickListener(String key) {
            this.key = key;
        }

        @Override
        public void onClick(View v) {
            // Looks up the value at click time, so it reflects the map as it is then; a key
            // deleted since then yields null.
            String value = isCheckData.get(key);
            PhotoFilterActivity.launch(EditCommentActivity.this, 0, "1/1", key, value);
        }
    }

    private void setImageViewSize(ImageView imageView) {
        ViewGroup.LayoutParams bigLayoutParams = imageView.getLayoutParams();
        int dex = b.a(48.0F, getApplicationContext());
        // Example: if screenWidth is 1080 and b.a returns 144, the width is (1080 - 144) / 3 =
        // 312, and the height is set to match, giving a square.
        bigLayoutParams.width = (screenWidth - dex) / 3;
        bigLayoutParams.height = bigLayoutParams.width;
        imageView.setLayoutParams(bigLayoutParams);
    }

    private void setCommentTextNumber(int type) {
        String num = textNum + "/" + maxLen;
        tv_comment_text_num.setText(num);
        Editable editable = et_edit_comment.getText();
        // Example: pasting up to 105 characters with the cursor at 105 cuts the text to 100 and
        // clamps the cursor to 100. setText fires the watcher again, but the new length of 100 no
        // longer exceeds maxLen, so the cut does not repeat.
        if (textNum > maxLen) {
            ad.a("评论字数不能超过" + maxLen + "个！");
            int index = Selection.getSelectionEnd(editable);
            String toString = editable.toString();
            toString = toString.substring(0, maxLen);
            et_edit_comment.setText(toString);
            editable = et_edit_comment.getText();
            int newEditNum = editable.length();
            if (index > newEditNum) {
                index = editable.length();
            }
            Selection.setSelection(editable, index);
        }
    }

    private void checkBackState(boolean isOnBackPressed) {
        // Any picked photo or typed character asks for confirmation; the positive button finishes,
        // and cancel leaves the editor open. With nothing entered, the back key uses the normal
        // back handling and the back icon finishes directly.
        if (isCheckData.size() > 0 || textNum > 0) {
            DialogUtil.a(EditCommentActivity.this, "评论尚未发表，是否放弃编辑？", "放弃", "继续", new DialogUtil.ActionCustomCallback() {
                @Override
                public void clickPositiveButton() {
                    finish();
                }

                @Override
                public void clickCancelButton() {

                }
            });

        } else {
            if (isOnBackPressed) {
                super.onBackPressed();
            } else {
                finish();
            }
        }
    }

    @Override
    public void getDataSuccess(BrandCommentItemResult bean) {
        ad.a("评论成功！");
        // comeType 1 opens CommentActivity with the brand id and name; any other value sets result
        // 801 for a caller that used launchForResult.
        if (comeType == 1) {
            CommentActivity.launchByNewTask(getApplicationContext(), mBrandId, mBrandName, 1);
        } else {
            setResult(801);
        }
        finish();
    }

    @Override
    public void getDataFailed(String message) {
        // Hides the progress bar from the photo path and shows the message; the "" prefix turns a
        // null message into the text null.
        hideProgressBar();
        ad.a("" + message);

    }

    @Override
    public void upLoadPicSuccess(List<UpLoadPicUrlResult> bean) {

        // Sends the comment text as it stands now, with the URLs in the order of the results list.
        // The progress bar stays up until getDataFailed hides it or getDataSuccess finishes the
        // activity.
        String comment = et_edit_comment.getText().toString();
        int length = comment.length();
        JSONArray strUrls = new JSONArray();
        for (UpLoadPicUrlResult urlResult : bean) {
            strUrls.put(urlResult.url);
        }
        mBrandCommentPresenter.a(mBrandId, 1, comment, strUrls);
    }

    @Override
    public void upLoadPicFailed(String message) {
        // Only hides the progress bar; the text is not sent, and the picked photos stay in
        // isCheckData for another try.
        hideProgressBar();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the discard check instead of closing at once.
        checkBackState(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart of the utils.g.a call in onCreate.
        com.cylator.android.utils.g.b(this);
    }
}
