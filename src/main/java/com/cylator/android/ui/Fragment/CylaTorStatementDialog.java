/*
 * Shows a consent dialog that the user can leave only by tapping agree or cancel. The statement
 * text holds four links that open the service or privacy page in WebViewActivity. The links are
 * ClickableSpan fields attached at fixed character ranges of the statement string resource. After
 * the dialog is dismissed, the listener passed to newInstance receives true for agree and false
 * for cancel. If no listener was passed, the host activity receives the result when it implements
 * DialogSelectListener.
 */
package com.cylator.android.ui.Fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.ui.activity.WebViewActivity;

public class CylaTorStatementDialog extends BaseDialogFragment implements View.OnClickListener {

    private DialogSelectListener mListener;

    /**
     * The listener lives in a field, not in the arguments. After the fragment is recreated it is
     * null until onCreate takes the host activity, when that is a listener.
     */
    public static CylaTorStatementDialog newInstance(DialogSelectListener listener) {
        CylaTorStatementDialog fragment = new CylaTorStatementDialog();
        fragment.setListener(listener);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void setListener(DialogSelectListener leftListener) {
        mListener = leftListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the host activity only when no listener was set, which covers recreation
        // after the field has been lost.
        if (mListener == null && getActivity() instanceof DialogSelectListener) {
            mListener = (DialogSelectListener) getActivity();
        }
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Together with the key listener below, these settings leave the two buttons as the only
        // way to close the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            // Returning true consumes the back key, so the system never gets it to cancel the
            // dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        View rootView = inflater.inflate(R.layout.dialog_cylator_statement, container, false);
        TextView tvContent = (TextView) rootView.findViewById(R.id.tv_content);
        String sContent = AppUtils.getString(R.string.dialog_statement_text);
        SpannableStringBuilder messageSpannable = new SpannableStringBuilder(sContent);
        // The span ranges are hard-coded offsets into the string resource. SpannableStringBuilder
        // throws IndexOutOfBoundsException if the text is shorter than 97 characters. Any change
        // of wording or translation shifts which characters become links. Each range excludes its
        // end, so 16 to 22 covers six characters.
        messageSpannable.setSpan(serviceRule1, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageSpannable.setSpan(privacyRule1, 23, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageSpannable.setSpan(serviceRule2, 84, 90, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageSpannable.setSpan(privacyRule2, 91, 97, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(messageSpannable);
        // LinkMovementMethod routes taps to the spans' onClick; without it the links are styled
        // but do nothing. The transparent highlight stops a coloured box from showing while a link
        // is pressed.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(Color.TRANSPARENT);
        rootView.findViewById(R.id.tv_agree).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return rootView;
    }

    /**
     * Four separate span objects are needed because a span instance can be attached to a Spannable
     * only once. Setting the same instance again moves it instead of adding a second link.
     */
    ClickableSpan serviceRule1 = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            WebViewActivity.launch(getActivity(), AppUtils.getString(R.string.service_rule_url));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.blue)); //设置字体颜色
            ds.setUnderlineText(true); //设置下划线
        }
    };
    ClickableSpan privacyRule1 = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            WebViewActivity.launch(getActivity(), AppUtils.getString(R.string.privacy_rule_url));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.blue)); //设置字体颜色
            ds.setUnderlineText(true); //设置下划线
        }
    };
    ClickableSpan serviceRule2 = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            WebViewActivity.launch(getActivity(), AppUtils.getString(R.string.service_rule_url));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.blue)); //设置字体颜色
            ds.setUnderlineText(true); //设置下划线
        }
    };
    ClickableSpan privacyRule2 = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            WebViewActivity.launch(getActivity(), AppUtils.getString(R.string.privacy_rule_url));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.blue)); //设置字体颜色
            ds.setUnderlineText(true); //设置下划线
        }
    };

    /**
     * Each button dismisses the dialog before notifying the listener. When there is no listener,
     * the choice is dropped without any notice.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_agree:
                dismissAllowingStateLoss();
                if (mListener != null) mListener.onAgree(true);
                break;
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                if (mListener != null) mListener.onAgree(false);
                break;
        }
    }

    /**
     * Receives the user's choice, one call per button tap.
     */
    public interface DialogSelectListener {
        void onAgree(boolean isAgree);
    }
}
