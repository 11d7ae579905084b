/*
 * Lets a logged-in user compose a customer-service message from a phone number, text of up to 100
 * characters, up to three photos and an optional voice recording, then send it to the server.
 * Photos arrive as PickPhotoEvent posts and collect in isCheckData, keyed by picKey, and that map
 * drives the thumbnail strip and its counter. A finished recording is uploaded at once, and the
 * returned id is kept in mVoiceId. On submit, selected photos are compressed and uploaded first,
 * and the message is saved with their URLs once every upload has answered; without photos it is
 * saved directly. Event-bus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.cylator.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.SaveCustomerMessageRequest;
import com.cylator.android.api.UploadPicRequest;
import com.cylator.android.api.UploadVoiceRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.SaveCustomerMessageResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.bean.UploadVoiceResult;
import com.cylator.android.modle.event.PickPhotoEvent;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.BitmapHelper;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PermissionUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.MyHorizontalScrollView;
import com.cylator.android.widget.recorder.AudioRecordButton;
import com.cylator.android.widget.recorder.RecordPlayer;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * Builds its screen through the BaseCompatActivity hooks getContentView, initVariables, initViews
 * and loadData, and handles every plain click on the screen in one onClick switch.
 */
public class SubmitServiceMessageActivity extends BaseCompatActivity implements View.OnClickListener {
    private final String TAG = "SubmitServiceMessageActivity";

    private TextView tv_text_num, title;
    private EditText et_info, et_phone;
    /**
     * Maps each selected photo's picKey to its local file path. Its size sets the counter text,
     * whether the add button shows and the count passed to the photo picker, and a repeated key
     * replaces the earlier path.
     */
    private HashMap<String, String> isCheckData = new HashMap<>();
    //文字统计
    private int textNum;
    private int maxLen = 100;
    /**
     * message is set only by the text watcher's afterTextChanged, so it stays null until the first
     * edit; toSubmitMessage checks it with isBlankText.
     */
    private String message, phone;
    /**
     * Recomputed from isCheckData at the start of every click and passed to the photo picker.
     */
    private int totalPhotoNum;

    private LinearLayout list_pick_photo;
    /**
     * Collects photo upload results in the order the replies arrive; it is created or cleared each
     * time uploadPicList starts.
     */
    private List<UpLoadPicUrlResult> upLoadPicList;

    private RelativeLayout group_photo_list;
    private RelativeLayout group_play_record, group_record_action;
    private RelativeLayout recorder_length;
    private AudioRecordButton button;

    private ImageView id_recorder_anim;
    private AnimationDrawable animDrawable;//发送录音动画
    private TextView tv_voice_time;//语音时长

    private int screenWidth;
    private MyHorizontalScrollView sc_pick_photo;
    private ImageView iv_add_photo_big;
    private TextView tv_selected_num_desc;
    /**
     * voiceTime is the recording length rounded up to whole seconds, while mSeconds keeps the raw
     * value.
     */
    private int voiceTime;//录音时长
    /**
     * Server id of the uploaded recording; 0 means no voice, because toSubmitMessage treats only
     * values above 0 as a voice.
     */
    private int mVoiceId;//录音索引id
    private float mSeconds;//录音时长
    /**
     * Local file of the last recording; it is set back to null when the upload fails or the voice
     * is deleted, so playback then does nothing.
     */
    private String mFilePath;//录音地址

    private RxPermissions rxPermissions;

    /**
     * Sends a user who is not logged in to the login screen instead of opening this one.
     */
    public static void launch(Context context) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
            return;
        }
        Intent i = new Intent(context, SubmitServiceMessageActivity.class);
        context.startActivity(i);
    }

    /**
     * Same login gate as launch, plus FLAG_ACTIVITY_NEW_TASK, which Android requires when starting
     * an activity from a context that is not an Activity.
     */
    public static void launchByNewTask(Context context) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
            return;
        }
        Intent i = new Intent(context, SubmitServiceMessageActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets updateCommentPhotoList receive PickPhotoEvent posts; onDestroy undoes
        // it.
        EventBusHelper.register(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_submit_service_message;
    }

    @Override
    protected void initVariables() {
        screenWidth = AppUtils.getScreenWidth();
        // requestPermission, called from initViews, dereferences rxPermissions, so it has to be
        // set before the views are initialised.
        rxPermissions = new RxPermissions(SubmitServiceMessageActivity.this);
    }

    /**
     * 录音权限
     */
    public void requestAudioPermission() {
        // requestEach emits one Permission per requested name, here only RECORD_AUDIO. A grant
        // enables the record button; both kinds of denial, with or without never-ask-again, show
        // the same toast and disable it.
        rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        LogUtils.logTagged("requestDefaultPermission", "权限名称:" + permission.name + ",申请结果:" + permission.granted);
                        if (permission.granted) {
                            // 用户已经同意该权限
                            LogUtils.logTagged("requestDefaultPermission", permission.name + " is granted.");
                            setAudioButtonEnable(true);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied. More info should be provided.");
                            ToastUtils.showToast("请开启必需权限后，才能继续使用哦");
                            setAudioButtonEnable(false);
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied.");
                            ToastUtils.showToast("请开启必需权限后，才能继续使用哦");
                            setAudioButtonEnable(false);
                        }
                    }
                });
    }


    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_info = (EditText) findViewById(R.id.et_info);
        et_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both onTextChanged and afterTextChanged refresh the count. When
                // setCommentTextNumber truncates, its setText fires this watcher again, but the
                // second pass sees at most maxLen characters and stops.
                textNum = s.length();
                setCommentTextNumber();
            }

            @Override
            public void afterTextChanged(Editable s) {
                textNum = et_info.getText().length();
                setCommentTextNumber();
                if (s != null) {
                    // Copies the text into message, which toSubmitMessage and upLoadPicSuccess
                    // read instead of the field.
                    message = et_info.getText().toString();
                }
            }
        });
        tv_text_num = (TextView) findViewById(R.id.tv_text_num);

        //播放录音
        group_play_record = (RelativeLayout) findViewById(R.id.group_play_record);
        group_record_action = (RelativeLayout) findViewById(R.id.group_record_action);
        recorder_length = (RelativeLayout) findViewById(R.id.recorder_length);
        recorder_length.setOnClickListener(this);
        findViewById(R.id.iv_delete_voice).setOnClickListener(this);
        id_recorder_anim = (ImageView) findViewById(R.id.id_recorder_anim);
        // The image in the layout has to be an AnimationDrawable, otherwise this cast throws.
        animDrawable = (AnimationDrawable) id_recorder_anim.getDrawable();
        tv_voice_time = (TextView) findViewById(R.id.tv_voice_time);
        //录音board
        button = (AudioRecordButton) findViewById(R.id.recordButton);
        button.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                // Rounds up for display, so a 3.2 s recording shows as 4 seconds.
                int second = (int) Math.ceil(seconds);
                voiceTime = second;
                tv_voice_time.setText(second + AppUtils.getString(R.string.time_second));

                mFilePath = filePath;
                mSeconds = seconds;
                // Swaps the record panel for the playback panel before the upload starts; the
                // upload's onFailure swaps them back.
                group_play_record.setVisibility(View.VISIBLE);
                group_record_action.setVisibility(View.GONE);
                // The upload starts as soon as recording ends, so mVoiceId is filled only when the
                // server replies; a submit sent earlier carries whatever mVoiceId holds at that
                // moment.
                uploadRecorderVoice(mFilePath);
            }
        });
        sc_pick_photo = (MyHorizontalScrollView) findViewById(R.id.sc_pick_photo);
        list_pick_photo = (LinearLayout) findViewById(R.id.list_pick_photo);
        tv_selected_num_desc = (TextView) findViewById(R.id.tv_selected_num_desc);
        group_photo_list = (RelativeLayout) findViewById(R.id.group_photo_list);
        iv_add_photo_big = (ImageView) findViewById(R.id.iv_add_photo_big);
        iv_add_photo_big.setOnClickListener(this);
        // Gives the add button the same 70 dp square as the thumbnails.
        setImageViewSize(iv_add_photo_big);
        //校验存储和录音权限
        requestPermission();
    }

    /**
     * Checks storage first and looks at recording only if storage was granted. When
     * PermissionUtils reports that recording was asked before, requestRecordAudio's answer enables
     * or disables the button; otherwise requestAudioPermission asks for it.
     */
    private void requestPermission() {
        if (PermissionUtils.requestStorage(rxPermissions)) {
            if (PermissionUtils.isRecordRequested()) {
                if (PermissionUtils.requestRecordAudio(rxPermissions)) {
                    //有录音权限
                    setAudioButtonEnable(true);
                } else {
                    ToastUtils.showToast("开启录音权限后，才可以录音哦");
                    setAudioButtonEnable(false);
                }
            } else {
                //初次
                requestAudioPermission();
            }
        } else {
            ToastUtils.showToast("开启读写存储权限后，才可以录音哦");
            setAudioButtonEnable(false);
        }
    }

    /**
     * Sets focus, touch focus and enabled state together, so a disabled button neither takes focus
     * nor reacts.
     */
    private void setAudioButtonEnable(boolean enable) {
        button.setFocusable(enable);
        button.setFocusableInTouchMode(enable);
        button.setEnabled(enable);
    }

    @Override
    protected void loadData() {

    }


    /**
     * picIdList is null when there are no photos. On success it shows the server's message if
     * there is a result and closes the screen whether or not a result came back; onFinish hides
     * the progress bar that the caller showed.
     */
    public void saveCustomerMessage(String phone, String message, JSONArray picIdList, int voiceId) {
        SaveCustomerMessageRequest request = new SaveCustomerMessageRequest(phone, message, picIdList, voiceId);
        ApiRequestManager.getInstance().add(new ApiRequest<SaveCustomerMessageResult>(SubmitServiceMessageActivity.this, request) {
            @Override
            public void onSuccess(SaveCustomerMessageResult result) {
                super.onSuccess(result);
                if (result != null) {
                    ToastUtils.showToast(result.message);
                }
                finish();
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
            }
        });
    }


    /**
     * For each path, loads a bitmap within BitmapHelper's limit, compresses it with Tiny to
     * RGB_565 (2 bytes per pixel) and uploads it under the key index + "pic", e.g. "0pic", "1pic".
     * Replies are appended in arrival order, and reaching the input count triggers
     * upLoadPicSuccess, which saves the message. The compress callback's isSuccess flag is not
     * checked.
     */
    public void uploadPicList(final ArrayList<String> picList) {
        if (upLoadPicList == null) {
            upLoadPicList = new ArrayList<>();
        } else {
            upLoadPicList.clear();
        }
        try {
            for (int i = 0; i < picList.size(); i++) {
                String filePath = picList.get(i);
                Bitmap bitmap = BitmapHelper.loadBitmapWithinMax(filePath);
                // Copied into a final local so the anonymous callback can build the upload key
                // from it.
                final int index = i;
                Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
                options.config = Bitmap.Config.RGB_565;
                Tiny.getInstance().source(bitmap).asBitmap().withOptions(options).compress(new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        String picKey = index + "pic";
                        UploadPicRequest request = new UploadPicRequest(picKey, bitmap);
                        ApiRequestManager.getInstance().add(new ApiRequest<UpLoadPicUrlResult>(SubmitServiceMessageActivity.this, request) {
                            @Override
                            public void onSuccess(UpLoadPicUrlResult result) {
                                super.onSuccess(result);
                                if (result != null) {
                                    upLoadPicList.add(result);
                                    // With three photos, the third non-null reply triggers the
                                    // save; a null result is not counted.
                                    if (upLoadPicList.size() == picList.size()) {
                                        upLoadPicSuccess(upLoadPicList);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(VolleyError volleyError) {
                                // A failed upload hides the progress bar shown by toSubmitMessage
                                // and shows a toast.
                                super.onFailure(volleyError);
                                hideProgressBar();
                                ToastUtils.showToast("上传图片失败");
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            // Catches exceptions thrown while the loop runs; errors reported through onFailure are
            // handled there instead.
            hideProgressBar();
            ToastUtils.showToast("上传图片失败");
        }
    }

    //上传录音
    public void uploadRecorderVoice(final String filePath) {
        // Uses the separate Google-style progress bar, which onFinish hides.
        showGoogleProgressBar();
        UploadVoiceRequest request = new UploadVoiceRequest(filePath);
        ApiRequestManager.getInstance().add(new ApiRequest<UploadVoiceResult>(SubmitServiceMessageActivity.this, request) {
            @Override
            public void onSuccess(UploadVoiceResult result) {
                super.onSuccess(result);
                LogUtils.logDebug("Upload Voice Successfully ！");
                if (result != null) {
                    //上传
                    uploadVoiceCallBack(result);
                } else {
                    LogUtils.logDebug("uploadVoiceResult is null ！");
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
                if (volleyError != null) {
                    String msg = volleyError.getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                    }
                }
                ToastUtils.showToast(AppUtils.getString(R.string.toast_upload_voice_failed));
                // Returns to the record panel and forgets the file path; mVoiceId is left as it
                // was.
                group_play_record.setVisibility(View.GONE);
                group_record_action.setVisibility(View.VISIBLE);
                mFilePath = null;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideGoogleProgressBar();
            }
        });
    }

    //上传录音回调
    public void uploadVoiceCallBack(UploadVoiceResult result) {
        // An empty voiceId leaves mVoiceId unchanged and shows the failure toast; otherwise
        // parseIntSafe converts the string.
        if (!TextUtils.isEmpty(result.voiceId)) {
            mVoiceId = TextViewUtils.parseIntSafe(result.voiceId);
        } else {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_upload_voice_failed));
        }
    }

    /**
     * Puts the upload result URLs into a JSON array in list order and reads the phone fresh from
     * the field, while the text comes from message.
     */
    public void upLoadPicSuccess(List<UpLoadPicUrlResult> upLoadPicList) {
        int textNum = et_info.getText().toString().length();
        JSONArray jsonArray = new JSONArray();
        for (UpLoadPicUrlResult upLoadPicUrlResult : upLoadPicList) {
            jsonArray.put(upLoadPicUrlResult.url);
        }
        saveCustomerMessage(et_phone.getText().toString(), message, jsonArray, mVoiceId);
    }

    @Override
    public void onClick(View v) {
        // Refreshed before the switch so the photo picker branch gets the current count.
        if (isCheckData != null) {
            totalPhotoNum = isCheckData.size();
        } else {
            totalPhotoNum = 0;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                // Result code 803 is set before checkBackState so it is already in place if the
                // screen finishes.
                setResult(803);
                checkBackState(false);
                break;
            case R.id.tv_submit:
                toSubmitMessage();
                break;
            case R.id.recorder_length://播放录音
                playRecordVoice();
                break;
            case R.id.iv_delete_voice:
                showRecordDialog(2);
                break;
            case R.id.iv_add_photo_big:
                if (AppSettings.getInstance().isLoggedIn()) {
                    // Passes request code 1003 and the number of photos already chosen to the
                    // picker.
                    TakePhotoActivity.launchForBrand(SubmitServiceMessageActivity.this, totalPhotoNum, 1003);
                } else {
                    LoginActivity.launch(SubmitServiceMessageActivity.this);
                }
                break;
            case R.id.iv_delete:
                // The tag is the picKey set in setCommentPhotoList; after removal the strip is
                // rebuilt from the map.
                String picKey = (String) v.getTag();
                isCheckData.remove(picKey);
                LoadCommentPhotoData();
                break;
        }
    }

    private void toSubmitMessage() {
        // The checks run in this order: phone, then login, then photos, then text or voice.
        // Because the photo branch returns first, photos alone are enough; for example, empty text
        // and no voice with one photo still uploads.
        if (et_phone.getText() == null || TextViewUtils.isBlankText(et_phone.getText().toString())) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_need_phone));
            return;
        }
        boolean hasMessage = !TextViewUtils.isBlankText(message);
        boolean hasPics = isCheckData.size() > 0;
        boolean hasVoice = mVoiceId > 0;
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launch(SubmitServiceMessageActivity.this);
            return;
        }
        if (hasPics) {
            showProgressBar();
            // picList follows HashMap iteration order, not selection order.
            Set<Map.Entry<String, String>> imageInfos = isCheckData.entrySet();
            ArrayList<String> picList = new ArrayList<String>();
            for (Map.Entry<String, String> pic : imageInfos) {
                String key = pic.getKey();
                String filePath = pic.getValue();
                picList.add(filePath);
            }
            uploadPicList(picList);
            return;
        }
        if (!hasMessage && !hasVoice) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_need_message));
            return;
        }
        showProgressBar();
        saveCustomerMessage(et_phone.getText().toString(), message, null, mVoiceId);
    }


    @Subscribe
    public void updateCommentPhotoList(PickPhotoEvent pickPhotoEvent) {
        // Merges new picks into the existing selection; a key already present takes the new path.
        isCheckData.putAll(pickPhotoEvent.getPicList());
        LoadCommentPhotoData();
    }

    /**
     * Pasting text up to 105 characters shows a toast, keeps the first 100 characters through
     * setText and puts the cursor back at its old end, clamped to the new length.
     */
    private void setCommentTextNumber() {
        tv_text_num.setText(textNum + "/100");
        Editable s = et_info.getText();
        if (textNum > maxLen) {
            ToastUtils.showToast(AppUtils.getString(R.string.error_text_num));
            int selEndIndex = Selection.getSelectionEnd(s);
            String str = s.toString();
            String newStr = str.substring(0, maxLen);
            et_info.setText(newStr);
            s = et_info.getText();
            int newLen = s.length();
            // Clamping keeps setSelection within the shortened text.
            if (selEndIndex > newLen) {
                selEndIndex = s.length();
            }
            Selection.setSelection(s, selEndIndex);
        }
    }

    /**
     * One or two photos keep the add button visible; three hide it. The empty branch clears the
     * strip and sets the counter to 0 but leaves the add button's visibility as it was.
     */
    private void LoadCommentPhotoData() {
        // 清除图片，重新构建列表
        if (isCheckData.size() > 0) {
            setCommentPhotoList(isCheckData);
            setSelectedNumDesc(isCheckData.size());
            if (isCheckData.size() < 3) {
                iv_add_photo_big.setVisibility(View.VISIBLE);
                setImageViewSize(iv_add_photo_big);
            } else {
                iv_add_photo_big.setVisibility(View.GONE);
                setImageViewSize(iv_add_photo_big);
            }
        } else {
            list_pick_photo.removeAllViews();
            setSelectedNumDesc(0);
        }
    }

    /**
     * 载入已拍摄图片列表
     */
    private void setCommentPhotoList(HashMap<String, String> mPicHashMap) {
        if (list_pick_photo.getChildCount() > 0) {
            list_pick_photo.removeAllViews();
        }
        int padding = 48;
        int itemWidth = (screenWidth - AndroidUtils.dpToPx(padding, getApplicationContext())) / 3;
        if (mPicHashMap != null && mPicHashMap.size() > 0) {
            int size = mPicHashMap.size();
            //添加已点图片列表
            View view = null;
            // The strip is rebuilt from scratch on each call, so the thumbnail order follows
            // HashMap iteration.
            list_pick_photo.removeAllViews();
            for (Map.Entry<String, String> entry : mPicHashMap.entrySet()) {
                String picKey = entry.getKey();
                String filePath = entry.getValue();
                // 添加到视图中去
                view = View.inflate(this, R.layout.item_comment_photo, null);
                ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                // Each thumbnail gets its own listener with its key, while delete buttons share
                // this activity's onClick and carry the key as a tag.
                iv_photo.setOnClickListener(new PhotoClickListener(picKey));
                setImageViewSize(iv_photo);
                ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                iv_delete.setTag(picKey);
                iv_delete.setOnClickListener(this);
                iv_photo.setImageBitmap(BitmapHelper.loadScaledBitmap(filePath, 128*1000));
                list_pick_photo.addView(view);
            }
        }
    }

    /**
     * Two photos show "2/3".
     */
    private void setSelectedNumDesc(int photoNum) {
        int allowedChooseNum = 3;
        int remainNum = allowedChooseNum - photoNum;
        String desc = photoNum + "/" + allowedChooseNum;
        tv_selected_num_desc.setText(desc);
    }

    /**
     * Looks the path up from isCheckData at click time, so the filter screen gets the current file
     * for that key, passed with the fixed label "1/1".
     */
    public class PhotoClickListener implements View.OnClickListener {
        String picKey;

        public PhotoClickListener(String picKey) {
            this.picKey = picKey;

        }

        @Override
        public void onClick(View v) {
            String fileLocal = isCheckData.get(picKey);
            PhotoFilterActivity.launch(SubmitServiceMessageActivity.this, 0, "1/1", picKey, fileLocal);
        }
    }

    /**
     * 设置图片布局
     */
    private void setImageViewSize(ImageView imageView) {
        // Needs the view's existing layout params, so the view must come from an inflated layout;
        // width and height are both set to 70 dp.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = AndroidUtils.dpToPx(70, this);
        lp.height = width;
        lp.width = width;
        imageView.setLayoutParams(lp);
    }

    /**
     * If any photo or text is present, a dialog asks first: the positive button closes the screen
     * and cancel keeps it open. A recorded voice alone does not trigger the prompt. Otherwise
     * isSuper chooses between the default back behaviour and finish.
     */
    private void checkBackState(boolean isSuper) {
        if (isCheckData.size() > 0 || textNum > 0) {
            DialogUtil.showCustomDialog(SubmitServiceMessageActivity.this, AppUtils.getString(R.string.dialog_comment_edit_close_hint),
                    AppUtils.getString(R.string.dialog_give_up),
                    AppUtils.getString(R.string.dialog_continue), new DialogUtil.ActionCustomCallback() {
                        @Override
                        public void clickPositiveButton() {
                            finish();
                        }

                        @Override
                        public void clickCancelButton() {
                        }
                    });
            return;
        }
        if (isSuper) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    private void playRecordVoice() {
        // The animation starts even without a file; only the player's completion callback stops
        // it.
        animDrawable.start();
        if (!TextViewUtils.isBlankText(mFilePath)) {
            RecordPlayer.playSound(mFilePath, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    animDrawable.stop();
                }
            });
        }

    }


    /**
     * Only type 2 is used here, for deleting the voice. Its positive button stops the animation,
     * releases the player, restores the record panel and clears mFilePath and mVoiceId, so the
     * next submit sends no voice; type 1 does nothing.
     */
    private void showRecordDialog(final int type) {
        String title = "";
        String cancel = "";
        String submit = "";
        if (type == 1) {
            title = "发语音描述更清晰";
            cancel = "不发了";
            submit = "发语音";
        } else if (type == 2) {
            title = "发语音描述更清晰";
            cancel = "不发了";
            submit = "发语音";
        }
        DialogUtil.showCustomDialog(SubmitServiceMessageActivity.this, title, cancel,
                submit, new DialogUtil.ActionCustomCallback() {
                    @Override
                    public void clickPositiveButton() {
                        if (type == 1) {
                        } else if (type == 2) {
                            animDrawable.stop();
                            RecordPlayer.release();
                            group_play_record.setVisibility(View.GONE);
                            group_record_action.setVisibility(View.VISIBLE);
                            mFilePath = null;
                            mVoiceId = 0;
                        }
                    }

                    @Override
                    public void clickCancelButton() {
                        if (type == 1) {
                        } else if (type == 2) {

                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the destroyed activity stops receiving
        // PickPhotoEvent posts.
        EventBusHelper.unregister(this);
    }
}
