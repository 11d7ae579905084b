/*
 * Runs the screen where a logged-in user writes a tease about a product for a friend: a tease
 * level from a seek bar, up to 100 characters of text, an optional voice clip, and an option to
 * hide the product name. Sending takes one of two paths through EditFriendTeasePresenter. With a
 * recording, the voice is uploaded first and uploadVoiceCallBack chains into teaseFriend with the
 * returned id. With text only, a confirm dialog sends with voice id 0. teaseFriendCallBack keeps
 * the share result and opens a share dialog whose buttons route back into onClick. Between
 * onResume and onPause, the proximity sensor switches audio between speaker and earpiece routing.
 */
package com.cylator.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppConstants;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ShareResult;
import com.cylator.android.bean.TeaseGeneratePaidShareResult;
import com.cylator.android.bean.UploadVoiceResult;
import com.cylator.android.modle.productdetail.ProductDetail;
import com.cylator.android.presenter.EditFriendTeasePresenter;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.interfaces.IEditFriendTeaseView;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PreferenceUtils;
import com.cylator.android.utils.ShareUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.NumberSeekBar;
import com.cylator.android.widget.BottomDialog;
import com.cylator.android.widget.recorder.AudioRecordButton;
import com.cylator.android.widget.recorder.RecordPlayer;
import com.com.highlight.HighLight;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tbruyelle.rxpermissions2.Permission;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handles proximity readings, every click on the screen and its share dialog, and the presenter's
 * result callbacks, all through this one instance.
 */
public class EditFriendTeaseActivity extends AppBaseActivity implements SensorEventListener, View.OnClickListener, IEditFriendTeaseView {
    private RelativeLayout product_baseInfo;//商品基本信息
    private ImageView img_product;//商品图片
    private TextView name_product;
    private TextView price_product;
    private ImageView iv_name_mark;
    private CheckBox cb_hide_name;
    private TextView tv_tease_action;
    private TextView tv_tease_instruction;
    private ImageView iv_hide_intro;
    /**
     * Its progress is mapped to teaseValue by setSelectedValue, which treats progress as a
     * fraction of 100.
     */
    private NumberSeekBar seek_bar_tease_value;
    //语音部分
    private TextView tv_voice_time;
    private RelativeLayout group_play_record;
    private RelativeLayout group_record_action;

    private ImageView id_recorder_anim;
    private RelativeLayout recorder_length;
    private EditText et_edit_tease;

    private AudioRecordButton button;

    /**
     * Product passed in by launch; it may be null, and loadData and showTeaseSuccessDialog then
     * skip the product fields.
     */
    private ProductDetail mProductDetail;
    /**
     * Product id and attribute id from the launch intent, forwarded unchanged to every teaseFriend
     * call.
     */
    private int mPid;
    private String mAttrId;
    /**
     * Guide overlay pointing at the how-to-play button, built only on the first visit.
     */
    private HighLight mHightLight;

    /**
     * Current tease text, kept in step with the edit box by limitEditText. Empty or null means no
     * text was entered, which both the send and back checks rely on.
     */
    private String mReason;
    /**
     * Path of the finished recording, set by the recorder callback and cleared on delete. A
     * non-empty value makes send go through the upload path.
     */
    private String mFilePath;
    /**
     * Voice id parsed from the upload result and passed to teaseFriend.
     */
    private int mVoiceId;
    /**
     * Success and share dialog; it stays null until a tease is sent successfully, so the
     * share-click cases check it first.
     */
    private BottomDialog teaseDialog;
    /**
     * Share payload returned by teaseFriend and used by both share buttons.
     */
    private ShareResult mShareResult;


    /**
     * Recording length in whole seconds, rounded up. Zero means no voice, which hides the play row
     * in the share dialog.
     */
    private int voiceTime;//语音时长

    //隐藏名称分享语
    private PopupWindow window;

    /**
     * Frame animation taken from id_recorder_anim. It starts on playback and stops on completion
     * or when the voice is deleted.
     */
    private AnimationDrawable animDrawable;

    //距离传感器检测
    private SensorManager mSensorManager;
    /**
     * Proximity sensor from getDefaultSensor; it is registered in onResume and unregistered in
     * onPause.
     */
    private Sensor mProximiny;

    /**
     * Audio manager switched between normal and in-call routing by the proximity readings.
     */
    private AudioManager voiceManager;

    //屏幕场景相关变量
    private int screenWidth;
    private int thumbBitmapWidth;
    private float fDensity;
    /**
     * Unrounded recording length in seconds, as reported by the recorder.
     */
    private float mSeconds;


    private EditFriendTeasePresenter editFriendTeasePresenter;

    /**
     * The default of 2 matches the initial seek bar progress of 25, because 25 / 100 = 0.25 falls
     * in the level-2 band.
     */
    private int teaseValue = 2;//抱怨值一共5个等级

    //评论输入变量
    private int mTextSize;

    /**
     * Toggled by cb_hide_name and passed to teaseFriend on both send paths.
     */
    private boolean isHideName = false;//是否隐藏名称

    /**
     * Opens the login screen in a new task instead of the editor when nobody is logged in. The
     * extra keys must match the ones read in initVariables.
     */
    public static void launch(Context context, int pid, String attrId, ProductDetail detail) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent emptyIntent = new Intent(context, EditFriendTeaseActivity.class);
            emptyIntent.putExtra("detail", detail);
            emptyIntent.putExtra("pid", pid);
            emptyIntent.putExtra("attrId", attrId);
            context.startActivity(emptyIntent);
        }

    }

    /**
     * Same as launch, but adds FLAG_ACTIVITY_NEW_TASK so it can start from a context that is not
     * an Activity.
     */
    public static void launchByNewTask(Context context, int pid, String attrId, ProductDetail detail) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        } else {
            Intent emptyIntent = new Intent(context, EditFriendTeaseActivity.class);
            emptyIntent.putExtra("detail", detail);
            emptyIntent.putExtra("pid", pid);
            emptyIntent.putExtra("attrId", attrId);
            emptyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(emptyIntent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide is shown at most once: the flag is cleared right after the call. Since the
        // guide method swallows exceptions, the flag is cleared even if showing fails.
        if (AppSettings.getInstance().isEditTeaseHowPlayGuide()) {
            showGuideEditTeaseHowPlayMask();
            AppSettings.getInstance().dismissEditTeaseHowPlayGuide();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_edit_friend_tease;
    }

    @Override
    protected void initVariables() {
        // May be null when the caller passed no detail; later code checks for that.
        mProductDetail = (ProductDetail) getIntent().getSerializableExtra("detail");
        // Defaults to 0 when the extra is missing.
        mPid = getIntent().getIntExtra("pid", 0);
        mAttrId = getIntent().getStringExtra("attrId");

        // The presenter gets the application context and this view; its results return through
        // uploadVoiceCallBack, teaseFriendCallBack and getDataFailed.
        editFriendTeasePresenter = new EditFriendTeasePresenter(getApplicationContext(), this);

        //距离传感器
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 获取距离感应器对象.TYPE_PROXIMITY 距离传感器
        mProximiny = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        voiceManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        screenWidth = AppUtils.getScreenWidth();

        //权限请求
        requestAudioPermission();
    }

    /**
     * Requests RECORD_AUDIO through RxPermissions. requestEach emits one Permission per requested
     * name, here just one. Any denial, whether or not the user chose not to be asked again, shows
     * a toast and closes the screen, so the editor stays open only when recording is allowed.
     */
    public void requestAudioPermission() {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.requestEach(Manifest.permission.RECORD_AUDIO).subscribe((Permission permission) -> {
            LogUtils.logTagged("requestDefaultPermission", "权限名称:" + permission.name + ",申请结果:" + permission.granted);
            if (permission.granted) {
                // 用户已经同意该权限
                LogUtils.logTagged("requestDefaultPermission", permission.name + " is granted.");
            } else if (permission.shouldShowRequestPermissionRationale) {
                // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied. More info should be provided.");
                ToastUtils.showToast("请开启必需权限后，才能继续使用哦");
                finish();
            } else {
                // 用户拒绝了该权限，并且选中『不再询问』
                LogUtils.logTagged("requestDefaultPermission", permission.name + " is denied.");
                ToastUtils.showToast("请开启必需权限后，才能继续使用哦");
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.how_play).setOnClickListener(this);
        product_baseInfo = (RelativeLayout) findViewById(R.id.product_baseInfo);
        img_product = (ImageView) findViewById(R.id.img_product);
        name_product = (TextView) findViewById(R.id.name_product);
        price_product = (TextView) findViewById(R.id.price_product);
        iv_name_mark = (ImageView) findViewById(R.id.iv_name_mark);
        // Starts hidden to match the unchecked hide-name box.
        iv_name_mark.setVisibility(View.GONE);
        cb_hide_name = (CheckBox) findViewById(R.id.cb_hide_name);
        iv_hide_intro = (ImageView) findViewById(R.id.iv_hide_intro);
        iv_hide_intro.setOnClickListener(this);
        tv_tease_action = (TextView) findViewById(R.id.tv_tease_action);
        tv_tease_action.setOnClickListener(this);
        tv_tease_instruction = (TextView) findViewById(R.id.tv_tease_instruction);
        seek_bar_tease_value = (NumberSeekBar) findViewById(R.id.seek_bar_tease_value);
        seek_bar_tease_value.setOnSeekBarChangeListener(mSeekChange);
        // The listener is attached on the line above, so if this changes the progress,
        // setSelectedValue runs and sets teaseValue to 2 (25 / 100 = 0.25).
        seek_bar_tease_value.setProgress(25);
        seek_bar_tease_value.setTextSize(AppUtils.getDimensionPixelSize(R.dimen.text_size_15));
        seek_bar_tease_value.setTextColor(AppUtils.getColor(R.color.orange_friend_tease));

        //语音部分
        tv_voice_time = (TextView) findViewById(R.id.tv_voice_time);
        group_play_record = (RelativeLayout) findViewById(R.id.group_play_record);
        group_record_action = (RelativeLayout) findViewById(R.id.group_record_action);

        recorder_length = (RelativeLayout) findViewById(R.id.recorder_length);
        recorder_length.setOnClickListener(this);
        findViewById(R.id.iv_delete_voice).setOnClickListener(this);


        id_recorder_anim = (ImageView) findViewById(R.id.id_recorder_anim);
        // The image in the layout must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        animDrawable = (AnimationDrawable) id_recorder_anim.getDrawable();

        et_edit_tease = (EditText) findViewById(R.id.et_edit_tease);
        // limitEditText runs from both onTextChanged and afterTextChanged. When it truncates, its
        // setText re-enters this watcher; that second pass sees at most 100 characters and only
        // copies the text into mReason.
        et_edit_tease.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                limitEditText();
            }

            @Override
            public void afterTextChanged(Editable s) {
                limitEditText();
            }
        });


        button = (AudioRecordButton) findViewById(R.id.recordButton);
        // Recording finished. The view switches from the record controls to the playback row, and
        // the path that decides the send route is stored.
        button.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float time, String filePath) {
                // Rounds up, so a 2.1 s recording shows and is stored as 3 seconds.
                int second = (int) Math.ceil(time);
                voiceTime = second;
                tv_voice_time.setText(second + AppUtils.getString(R.string.time_second));
                mFilePath = filePath;
                mSeconds = time;
                group_play_record.setVisibility(View.VISIBLE);
                group_record_action.setVisibility(View.GONE);
            }
        });

        // Swaps the product name for a mark image while hidden and keeps isHideName in step for
        // sending.
        cb_hide_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isHideName = true;
                    name_product.setVisibility(View.GONE);
                    iv_name_mark.setVisibility(View.VISIBLE);
                } else {
                    isHideName = false;
                    name_product.setVisibility(View.VISIBLE);
                    iv_name_mark.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected void loadData() {
        // Fills the product header. A missing title or price becomes an empty string rather than
        // leaving layout text in place.
        if (mProductDetail != null && mProductDetail.getResult() != null) {
            ProductDetail.ResultEntity resultEntity = mProductDetail.getResult();
            ImageDisplayUtils.displayImage(resultEntity.getPic(), img_product);
            if (!TextUtils.isEmpty(resultEntity.getTitle())) {
                name_product.setText(resultEntity.getTitle());
            } else {
                name_product.setText("");
            }
            if (!TextUtils.isEmpty(resultEntity.getRmbPrice())) {
                price_product.setText("¥" + resultEntity.getRmbPrice());
            } else {
                price_product.setText("");
            }
            if (resultEntity.shareFriend != null) {
                // The share intro text is shown only when the product carries share data.
                tv_tease_instruction.setText("" + resultEntity.shareFriend.intro);
            }
        } else {
            LogUtils.logDebug("mProductDetail is null");
        }

    }


    /**
     * 期望值seekbar设置实际评分
     */
    private void setSelectedValue(int progress) {
        // Maps progress into five bands of width 0.25 centred on 0, 0.25, 0.5, 0.75 and 1. For
        // example, progress 60 gives 0.6, which is under 0.625, so the level is 3; progress 90
        // gives 0.9, so the level is 5.
        float temp = (progress * 1.0f) / 100;
        // Progress 0 leaves teaseValue unchanged rather than setting level 1.
        if (temp > 0) {
            if (temp < 0.125f) {
                teaseValue = 1;
            } else if (temp < 0.375f) {
                teaseValue = 2;
            } else if (temp < 0.625f) {
                teaseValue = 3;
            } else if (temp < 0.875f) {
                teaseValue = 4;
            } else {
                teaseValue = 5;
            }
        }
    }


    /**
     * seek_bar_value跟踪事件
     */
    private SeekBar.OnSeekBarChangeListener mSeekChange = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Runs on every change, user or programmatic, so teaseValue always follows the bar.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            //设置选中分值
            setSelectedValue(progress);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void onClick(View v) {
        // Also receives clicks from the share dialog's views, which showTeaseSuccessDialog wires
        // to this listener.
        switch (v.getId()) {
            case R.id.recorder_length:
                playRecordVoice();
                break;
            case R.id.iv_back:
                // Back arrow: same check as the back key, but it leaves with finish() instead of
                // the default back handling.
                checkBackState(false);
                break;
            case R.id.iv_share_close:
                // Closing the share dialog also ends the screen, because the tease has already
                // been sent.
                if (teaseDialog != null) {
                    teaseDialog.dismiss();
                    finish();
                }
                break;
            case R.id.iv_hide_intro:
                showPopupWindow();
                break;
            case R.id.how_play:
                HowPlayTeaseActivity.launchByNewTask(getApplicationContext());
                break;
            case R.id.tv_tease_action:
                // A recording takes priority: it is uploaded first and the tease is sent from
                // uploadVoiceCallBack. Text alone goes through a confirm dialog. With neither, the
                // click does nothing.
                if (!TextUtils.isEmpty(mFilePath)) {
                    showProgressBar();
                    editFriendTeasePresenter.uploadVoice(mFilePath);
                } else if (!TextUtils.isEmpty(mReason)) {
                    showRecordDialog(1);
                }
                break;
            case R.id.rela_share_wechat:
                if (teaseDialog != null) {
                    teaseDialog.dismiss();
                }
                if (mShareResult != null) {
                    // commit writes the share type synchronously, so it is stored before the share
                    // starts.
                    PreferenceUtils.getPrefs().edit().putString(AppConstants.SHARE_TYPE_KEY, "share_tease").commit();
                    // Differs from the moment branch only in the first argument passed to the
                    // share call.
                    ShareUtils.loadImageAndShareToWeixin(1, mShareResult.weixinUrl, mShareResult.title, mShareResult.message, mShareResult.pic);
                    finish();//分享返回后关闭页面
                }
                break;
            case R.id.rela_share_moment:
                if (teaseDialog != null) {
                    teaseDialog.dismiss();
                }
                if (mShareResult != null) {
                    PreferenceUtils.getPrefs().edit().putString(AppConstants.SHARE_TYPE_KEY, "share_tease").commit();
                    ShareUtils.loadImageAndShareToWeixin(0, mShareResult.weixinUrl, mShareResult.title, mShareResult.message, mShareResult.pic);
                    finish();//分享返回后关闭页面
                }
                break;
            case R.id.iv_delete_voice:
                // Asks for confirmation before discarding the recording.
                showRecordDialog(2);
                break;
            default:
                break;
        }
    }

    /**
     * 发布吐槽后分享
     */
    private void showTeaseSuccessDialog() {
        // Builds a summary of what was sent: product, prices, the user's avatar, voice length,
        // text and tease level.
        View view = View.inflate(getApplicationContext(), R.layout.dialog_tease_eidt_success_share, null);
        view.findViewById(R.id.rela_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.rela_share_moment).setOnClickListener(this);
        view.findViewById(R.id.iv_share_close).setOnClickListener(this);
        TextView tv_tease_reason = (TextView) view.findViewById(R.id.tv_tease_reason);
        TextView tv_voice_time = (TextView) view.findViewById(R.id.tv_voice_time);
        ImageView iv_product_img = (ImageView) view.findViewById(R.id.iv_product_img);
        TextView price_product = (TextView) view.findViewById(R.id.price_product);
        TextView price_origin_product = (TextView) view.findViewById(R.id.price_origin_product);
        TextView tease_point = (TextView) view.findViewById(R.id.tv_open_price);
        RelativeLayout rela_play_voice = (RelativeLayout) view.findViewById(R.id.rela_play_voice);
        ImageView iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);

        if (mProductDetail != null && mProductDetail.getResult() != null) {
            ProductDetail.ResultEntity resultEntity = mProductDetail.getResult();
            ImageDisplayUtils.displayImage(resultEntity.getPic(), iv_product_img);
            ImageDisplayUtils.displayHeadImage(AppSettings.getInstance().getAvatar(), iv_user_head);
            if (!TextUtils.isEmpty(resultEntity.getRmbPrice())) {
                price_product.setText("¥" + resultEntity.getRmbPrice());
                if (!TextUtils.isEmpty(resultEntity.getOriginalRmbPrice())) {
                    price_origin_product.setVisibility(View.VISIBLE);
                    // Shows the original price next to the current one only when both are present.
                    PriceTextHelper.setYenPrice(price_origin_product, resultEntity.getRmbPrice(), resultEntity.getOriginalRmbPrice());
                } else {
                    price_origin_product.setVisibility(View.GONE);
                }
            } else {
                price_product.setText("");
            }

        } else {
            LogUtils.logDebug("mProductDetail is null");
        }
        // Hides the voice row when no recording was sent, or after the recording was deleted.
        if (voiceTime > 0) {
            rela_play_voice.setVisibility(View.VISIBLE);
            tv_voice_time.setText(voiceTime + AppUtils.getString(R.string.time_second));
        } else {
            rela_play_voice.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mReason)) {
            tv_tease_reason.setVisibility(View.VISIBLE);
            tv_tease_reason.setText(mReason);
        } else {
            tv_tease_reason.setVisibility(View.GONE);
        }
        // Concatenation with an empty string turns the int level into text for setText.
        tease_point.setText("" + teaseValue);

        teaseDialog = new BottomDialog(this, view, 0);
        Window window = teaseDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets the dialog width to three quarters of the screen, for example 810 px on a 1080 px
        // wide screen.
        params.width = (int) (screenWidth * 0.75);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        teaseDialog.show();
    }


    /**
     * 分享语PopupWindow
     */
    private void showPopupWindow() {
        // Shows the explanation of the hide-name option as a dropdown under its info icon.
        View contentView = View.inflate(getApplicationContext(), R.layout.layout_edit_tease_popup_view, null);
        ImageView iv_product_intro = (ImageView) contentView
                .findViewById(R.id.iv_product_intro);
        // Measured before the popup exists, so its width can be used to offset the dropdown.
        iv_product_intro.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int iv_intro_width = iv_product_intro.getMeasuredWidth();
        // Being focusable, together with the transparent background and outside-touchable setting,
        // lets a touch outside dismiss the popup.
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        // Shifts the popup left by half the image width (integer division), then right by a fixed
        // 35 px.
        window.showAsDropDown(iv_hide_intro, -iv_intro_width / 2 + 35, 0);
    }

    /**
     * Plays the saved recording through RecordPlayer and runs the wave animation until playback
     * completes.
     */
    private void playRecordVoice() {
        animDrawable.start();
        RecordPlayer.play(mFilePath, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                animDrawable.stop();
            }
        });
    }


    /**
     * 当输入字符大于100截取
     */
    private void limitEditText() {
        // Caps the text at 100 characters and stores the result in mReason. For example, a paste
        // that makes the text 105 characters long with the cursor at 105 is cut to 100, and the
        // cursor is clamped to 100.
        Editable s = et_edit_tease.getText();
        mTextSize = s.length();
        if (mTextSize > 100) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_comment_words_over));
            int selEndIndex = Selection.getSelectionEnd(s);
            String str = s.toString();
            //截取新字符串
            String newStr = str.substring(0, 100);
            // Re-triggers the text watcher, which then takes the else branch.
            et_edit_tease.setText(newStr);
            s = et_edit_tease.getText();

            //新字符串的长度
            int newLen = s.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = s.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(s, selEndIndex);
            mReason = newStr;
        } else {
            mReason = s.toString();
        }
    }

    /**
     * With no recording and no text, the screen closes at once. Otherwise a dialog asks whether to
     * give up (close) or continue (stay).
     */
    private void checkBackState(boolean isBackPressed) {
        if (TextUtils.isEmpty(mFilePath) && TextUtils.isEmpty(mReason)) {
            if (isBackPressed) {
                // Calls the base implementation directly, so the onBackPressed override is not
                // re-entered.
                super.onBackPressed();
            } else {
                finish();
            }

        } else {
            DialogUtil.showCustomDialog(this, AppUtils.getString(R.string.dialog_tease_edit_close_hint),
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
        }
    }

    /**
     * @param isSend 1为发布吐槽dialog，2为删除录音dialog
     */
    private void showRecordDialog(int isSend) {
        // Any mode other than 1 or 2 leaves all three labels empty.
        String message = "";
        String positive = "";
        String cancel = "";
        // Mode 1 is used only for a text-only send: the positive button sends without voice, and
        // the cancel button leaves the user in the editor to record.
        if (isSend == 1) {
            message = AppUtils.getString(R.string.dialog_continue_recording);
            positive = AppUtils.getString(R.string.dialog_continue_comment);
            cancel = AppUtils.getString(R.string.dialog_to_record);
        } else if (isSend == 2) {
            message = AppUtils.getString(R.string.dialog_delete_voice);
            positive = AppUtils.getString(R.string.dialog_confirm);
            cancel = AppUtils.getString(R.string.dialog_cancel);
        }
        DialogUtil.showCustomDialog(this, message, positive, cancel, new DialogUtil.ActionCustomCallback() {
            @Override
            public void clickPositiveButton() {
                // isSend is a parameter captured by the anonymous callback, so it must stay
                // effectively final.
                if (isSend == 1) {
                    showProgressBar();
                    // Voice id 0 is used because this path runs only when no recording exists.
                    editFriendTeasePresenter.teaseFriend(String.valueOf(teaseValue), mPid, mAttrId, mReason, isHideName, 0);
                } else if (isSend == 2) {
                    // Resets the screen to the no-recording state. Clearing mFilePath makes the
                    // next send use the text path, and resetting voiceTime hides the voice row in
                    // the share dialog.
                    animDrawable.stop();
                    RecordPlayer.release();
                    group_play_record.setVisibility(View.GONE);
                    group_record_action.setVisibility(View.VISIBLE);
                    mFilePath = null;
                    voiceTime = 0;
                }
            }

            @Override
            public void clickCancelButton() {
                if (isSend == 1) {

                } else if (isSend == 2) {

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        checkBackState(true);
    }


    /**
     * 距离感应部分
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes and pauses the shared player in step with the activity lifecycle.
        RecordPlayer.resume();
        // 注册距离感应器
        mSensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RecordPlayer.pause();
        if (mSensorManager != null) {
            // Also stops proximity callbacks while the screen is not in the foreground.
            mSensorManager.unregisterListener(this);
        }
        // Restores speaker output, so leaving while the sensor reads near does not leave the
        // device in call mode.
        setModeNormal();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player when the screen goes away.
        RecordPlayer.release();
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only an exact reading of 0 counts as near and switches to earpiece routing; any other
        // value restores the speaker.
        float proximinyDis = event.values[0];
        LogUtils.logDebug("proximinyDis-------" + proximinyDis + "-----mProximiny.getMaximumRange()----" + mProximiny.getMaximumRange());
        if (proximinyDis == 0.0) {
            setInCallBySdk();
        } else {
            setModeNormal();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    // 正常模式
    private void setModeNormal() {
        // Turns the speakerphone on and sets normal mode. If the speaker still reports off, it
        // retries once and raises the voice-call stream to maximum.
        if (voiceManager != null) {
            voiceManager.setSpeakerphoneOn(true);
            voiceManager.setMode(AudioManager.MODE_NORMAL);
            if (!voiceManager.isSpeakerphoneOn()) {
                voiceManager.setSpeakerphoneOn(true);
                voiceManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        }
    }

    // 通话模式
    private void setInCallBySdk() {
        // Routes audio to the earpiece. From Lollipop on, it sets communication mode and calls the
        // hidden AudioSystem.setForceUse(1, 1) by reflection. Reflection failures are printed and
        // ignored, so the mode change alone applies. Earlier versions use in-call mode.
        if (voiceManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (voiceManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                    voiceManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
                try {
                    Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");
                    Method method = audioSystemClass.getMethod("setForceUse", int.class, int.class);
                    method.invoke(null, 1, 1);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else {
                if (voiceManager.getMode() != AudioManager.MODE_IN_CALL) {
                    voiceManager.setMode(AudioManager.MODE_IN_CALL);
                }
            }
            // Turns the speaker off only if it is on, then raises the voice-call stream to
            // maximum.
            if (voiceManager.isSpeakerphoneOn()) {
                voiceManager.setSpeakerphoneOn(false);
                voiceManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        }
    }

    /**
     * Second half of the voice send path. The progress bar shown before upload stays up until
     * teaseFriendCallBack or getDataFailed hides it, or until an upload returns no voice id.
     */
    @Override
    public void uploadVoiceCallBack(UploadVoiceResult mUploadVoiceResult) {
        // Without a voice id nothing is sent: the progress bar is hidden and a failure toast is
        // shown.
        if (!TextUtils.isEmpty(mUploadVoiceResult.voiceId)) {
            mVoiceId = TextViewUtils.parseIntSafe(mUploadVoiceResult.voiceId);
            editFriendTeasePresenter.teaseFriend(String.valueOf(teaseValue), mPid, mAttrId, mReason, isHideName, mVoiceId);
        } else {
            hideProgressBar();
            ToastUtils.showToast(AppUtils.getString(R.string.toast_upload_voice_failed));
        }
    }

    @Override
    public void teaseFriendCallBack(TeaseGeneratePaidShareResult mTease) {
        // The progress bar is hidden first, whatever the result.
        hideProgressBar();
        // Without share data, a failure toast is shown and the editor stays open with its content.
        if (mTease != null && mTease.share != null) {
            mShareResult = mTease.share;
            showTeaseSuccessDialog();
        } else {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_send_voice_failed));
        }
    }

    @Override
    public void getDataFailed(String result) {
        // Clears the progress bar from either send path and shows the presenter's message as
        // given.
        hideProgressBar();
        ToastUtils.showToast(result);
    }


    /**
     * 点击非键盘，键盘消失
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, hides the keyboard when the touch lands outside the focused EditText,
        // then dispatches normally. For other actions it repeats Activity's default order: the
        // window first, then onTouchEvent.
        View v;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {
                hideInputMethod(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused EditText's bounds taken from getLocationInWindow.
     * The comparisons are strict, so a touch exactly on an edge counts as outside. A null or
     * non-EditText focus never hides the keyboard.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token of the focused view identifies which input session to close.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Highlights the how-to-play button with a guide layout. Any exception is swallowed, so a
     * failed guide does not block the editor.
     */
    private void showGuideEditTeaseHowPlayMask() {
        try {
            mHightLight = new HighLight(this)
                    .addHighLight(R.id.how_play, R.layout.info_guild_edit_tease_how_play,
                            new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo highLightInfo) {
                                    // Shifts the highlight rectangle 1 px right and down.
                                    rectF.top += 1;
                                    rectF.bottom += 1;
                                    rectF.left += 1;
                                    rectF.right += 1;
                                    highLightInfo.rightMargin = rightMargin;
                                    // Places the guide tip at the rectangle's bottom edge, since
                                    // top + height equals bottom.
                                    highLightInfo.topMargin = rectF.top + rectF.height();
                                }
                            });
            mHightLight.show();
        } catch (Exception e) {

        }
    }

}
