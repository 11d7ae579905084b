/*
 * Shows a splash image with a version label and, once a one-second animator ends, opens
 * GuideActivity or MainActivity and closes itself. The Back key is swallowed while it waits.
 */
package com.cylator.android.view.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.a;
import com.cylator.android.application.e;

public class SplashActivity extends Activity {
    private ImageView iv_splash;
    private TextView tv_version;

    /**
     * Animator length in milliseconds. Because the alpha runs from fromAlpha to toAlpha, both 1.0,
     * this sets how long the splash stays up.
     */
    private static int DURATION = 1000;
    private static float fromAlpha = 1.0f;
    private static float toAlpha = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // initView must come first, because bindData and performAnimate use the views it looks up.
        initView();
        bindData();
        performAnimate();
    }

    private void initView() {
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        tv_version = (TextView) findViewById(R.id.tv_version);
    }

    private void bindData() {
        String versionName = "V" + e.j();
        tv_version.setText(versionName);
    }

    private void performAnimate() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_splash, "alpha", fromAlpha, toAlpha);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the end callback acts, so the hand-off happens after the full DURATION run.
                launchMain();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.setDuration(DURATION);

        animator.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is ignored while the splash screen is showing
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back, so the splash cannot be closed before launchMain runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void launchMain() {
        if (a.a().r()) {
            GuideActivity.launch(this);
        }else{
            MainActivity.launch(this);
        }
        // Finishing removes the splash, so Back from the next screen does not come back here.
        finish();
    }


}
