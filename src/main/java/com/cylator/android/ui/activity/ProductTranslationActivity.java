/*
 * Shows a product introduction, passed in through the launching Intent, as a list of title and
 * content rows, and lets the user switch it between two languages by asking the server for a
 * translated copy. The launch methods put the introduction and pid into the Intent, and onCreate
 * reads them back, binds the views and builds the rows. A click on the toggle sends a
 * TranslateIntroRequest with the current translateStyle and relabels the button at once. On a
 * successful response the style flips and the rows are rebuilt from the returned introduction; on
 * failure the label is put back.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.TranslateIntroRequest;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ProductIntroductionResult;
import com.cylator.android.bean.PtoductIntroductionItemResult;
import com.cylator.android.bean.TranslateIntoResult;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ToastUtils;

public class ProductTranslationActivity extends AppCompatActivity implements View.OnClickListener{
    private LinearLayout vg_introduction;
    private ImageView iv_close;
    private TextView tv_introduction;

    private ProductIntroductionResult mIntroductionResult;
    /**
     * Language code sent with the next request, either "zh" or "en"; it flips only after a
     * successful response that carries an introduction, so after a failed request a retry sends
     * the same code.
     */
    private String translateStyle = "zh";
    /**
     * Stays 0 when the Intent has no "pid" extra.
     */
    private int mPid;


    /**
     * The extra keys "introduction" and "pid" must match the ones onCreate reads; the introduction
     * is read back with getSerializableExtra.
     */
    public static void launch(Context context, int pid, ProductIntroductionResult introductionResult) {
        Intent intent = new Intent(context, ProductTranslationActivity.class);
        intent.putExtra("introduction",introductionResult);
        intent.putExtra("pid",pid);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is what allows this start from a Context that is not an Activity.
     */
    public static void launchByNewTask(Context context, int pid, ProductIntroductionResult introductionResult) {
        Intent intent = new Intent(context, ProductTranslationActivity.class);
        intent.putExtra("introduction", introductionResult);
        intent.putExtra("pid",pid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation);

        // The translucent status bar flag is only set on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mIntroductionResult = (ProductIntroductionResult) getIntent().getSerializableExtra("introduction");
        mPid = getIntent().getIntExtra("pid", 0);
        // initView must run first, because building the rows in initData writes into
        // vg_introduction.
        initView();
        initData();


    }

    private void initView() {
        vg_introduction = (LinearLayout) findViewById(R.id.vg_introduction);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        tv_introduction.setOnClickListener(this);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
    }

    private void initData() {
        updateIntroductionList();
    }

    private void updateIntroductionList() {
        // A null result or an empty list leaves whatever rows are already shown untouched.
        if (mIntroductionResult != null && mIntroductionResult.list.size() > 0) {
            // Clearing first makes a rebuild after a translation replace the old rows instead of
            // adding to them.
            vg_introduction.removeAllViews();
            PtoductIntroductionItemResult itemResult;
            for (int i = 0; i < mIntroductionResult.list.size(); i++) {
                itemResult = mIntroductionResult.list.get(i);
                View layout = View.inflate(this, R.layout.item_translate_product_introduction_list, null);
                TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
                TextView tv_intro = (TextView) layout.findViewById(R.id.tv_intro);
                View bottom_line = layout.findViewById(R.id.bottom_line);
                // hasTitle belongs to the whole result, so either every row shows its title and
                // divider or none does.
                if (mIntroductionResult.hasTitle) {
                    tv_title.setVisibility(View.VISIBLE);
                    bottom_line.setVisibility(View.VISIBLE);
                    // An empty title or content leaves the text that the inflated row layout
                    // already has.
                    if (!TextUtils.isEmpty(itemResult.title)) {
                        tv_title.setText(itemResult.title);
                    }
                    //固定说明文件说明文字宽度为30%;
                    ((RelativeLayout.LayoutParams) tv_title.getLayoutParams()).width =(int) (AppUtils.getScreenWidth() * 0.30);
                } else {
                    tv_title.setVisibility(View.GONE);
                    bottom_line.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(itemResult.content)) {
                    tv_intro.setText(itemResult.content);
                }

                vg_introduction.addView(layout);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_introduction:
                // The label changes before the response arrives: with style "zh" it shows the
                // restore text, with "en" the translate text; onFailure sets it back.
                translateIntro(mPid,translateStyle);
                if (TextUtils.equals(translateStyle,"zh")) {
                    //发起英译中后
                    tv_introduction.setText(AppUtils.getString(R.string.button_one_key_recovery));
                }else if (TextUtils.equals(translateStyle,"en")){
                    tv_introduction.setText(AppUtils.getString(R.string.button_one_key_translate));
                }
                break;
        }
    }

    private void translateIntro(int pid,String style) {

        // The base class hands back an untyped result, which onSuccess casts to
        // TranslateIntoResult.
        ApiRequest request = new ApiRequest(this, new TranslateIntroRequest(pid,style)) {
            @Override
            public void onSuccess(Object result) {
                handleResult((TranslateIntoResult) result);
            }

            public void handleResult(TranslateIntoResult translateIntoResult) {
                super.onSuccess(translateIntoResult);
                if (translateIntoResult == null) {
                    LogUtils.logDebug("translateIntoResult is null ！");
                }else {
                    // A response with no introduction leaves style and rows as they were, but the
                    // label keeps the text set in onClick. Example: style "zh", click sends "zh",
                    // success flips to "en", and the next click sends "en" and shows the translate
                    // label.
                    if (translateIntoResult.introduction != null) {
                        if (TextUtils.equals(translateStyle,"zh")) {
                            translateStyle = "en";
                        }else if (TextUtils.equals(translateStyle,"en")){
                            translateStyle = "zh";
                        }
                        mIntroductionResult = translateIntoResult.introduction;
                        updateIntroductionList();
                    }
                }
            }
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast(error.getMessage().toString() + "");
                }
                // The style has not flipped on failure, so "zh" gets back the translate label it
                // showed before the click, and "en" gets the restore label.
                if (TextUtils.equals(translateStyle,"zh")) {
                    tv_introduction.setText(AppUtils.getString(R.string.button_one_key_translate));
                }else if (TextUtils.equals(translateStyle,"en")){
                    tv_introduction.setText(AppUtils.getString(R.string.button_one_key_recovery));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };

        ApiRequestManager.getInstance().add(request);
    }

}
