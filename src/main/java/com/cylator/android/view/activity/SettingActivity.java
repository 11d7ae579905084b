/*
 * Settings screen with entries for account data, password, image cache, version, rating, about and
 * logout. onCreate builds the views itself, creates presenter t and starts CacheSizeTask, and
 * calls g.a(this), which is paired with g.b(this) in onDestroy. CacheSizeTask measures, with m.b,
 * the directory returned by d.a().f() on a worker thread and shows the size in megabytes; clearing
 * that cache starts a new task. onClick routes every row: logout and password reset depend on
 * a.a().p(), and rapid taps on the title can show e.l() with a "_release" suffix.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.a;
import com.cylator.android.application.e;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.user.CouponEntity;
import com.cylator.android.modle.user.UserIndex;
import com.cylator.android.presenter.t;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.ab;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.g;
import com.cylator.android.utils.m;
import com.cylator.android.view.Fragment.EvaluationDialog;
import com.cylator.android.view.Fragment.MyTabFragment;
import com.cylator.android.view.IMyView;
import com.nostra13.universalimageloader.core.d;

import java.io.File;

public class SettingActivity extends AppBaseActivity implements View.OnClickListener,IMyView {

	private ImageView img_back;
	private TextView tv_cache_size;
	private ViewGroup rela_logout;
	private t myPresenter;

	public static void launch(Context context) {
		context.startActivity(new Intent(context, SettingActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		g.a(this);
	}

	private void initData(){
		myPresenter = new t(this, this);
		new CacheSizeTask().execute();
	}

	private void initView(){
		img_back = (ImageView)findViewById(R.id.iv_back);
		img_back.setOnClickListener(this);
		tv_cache_size = (TextView)findViewById(R.id.tv_cache_size);//缓存大小
		rela_logout = (ViewGroup)findViewById(R.id.rela_logout);//注销按钮
		rela_logout.setOnClickListener(this);

		// The logout row is visible only while a.a().p() is true; the visibility is set once, here
		// in onCreate.
		if (a.a().p()) {
			rela_logout.setVisibility(View.VISIBLE);
		} else {
			rela_logout.setVisibility(View.GONE);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(e.a(R.string.set_title));
		findViewById(R.id.vg_reset_pwd).setOnClickListener(this);
		findViewById(R.id.rela_userinfo).setOnClickListener(this);
		findViewById(R.id.vg_clear).setOnClickListener(this);
		findViewById(R.id.rela_aboutus).setOnClickListener(this);
		findViewById(R.id.rela_evaluate).setOnClickListener(this);
		findViewById(R.id.tv_title).setOnClickListener(this);
		findViewById(R.id.rela_checkUpDate).setOnClickListener(this);
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("V" + e.j());
	}
	//计算缓存大小
	private class CacheSizeTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows "0M" while the size is computed, so after a clear the row reads 0M until the
            // new result arrives.
            tv_cache_size.setText("0M");
        }

        @Override
        protected Long doInBackground(Void... params) {
            File files = d.a()
                    .f().getDirectory();
            // Runs on the AsyncTask worker thread, which keeps the m.b call off the UI thread.
            long cacheSize = m.b(files);
            return cacheSize;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // Integer division by 1000 twice drops the remainder: a result of 2,500,000 becomes
            // "2" and shows as 2M, and anything below 1,000,000 shows 0M.
            tv_cache_size.setText(ab.a(result / 1000 / 1000 + "") + "M");
        }
        
        @Override
        protected void onProgressUpdate(Void... values) {
        	super.onProgressUpdate(values);
        }
        
        @Override
        protected void onCancelled(Long result) {
        	super.onCancelled(result);
        }
        
    }

	@Override
	protected int getContentView() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initVariables() {

	}
	@Override
	protected void initViews() {

	}

	@Override
	protected void loadData() {

	}

	@Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void callbackData(CouponEntity bean) {

    }

    @Override
    public void responseCallback(StateEnum state) {

		// Only loading_success is handled, by hiding the progress bar; every other state is
		// ignored.
		switch (state) {
			case loading_success:
				hideProgressBar();
				break;
		}
    }

	@Override
	public void responseErrMessage(String msg) {

	}

	@Override
	public void callbackData(UserIndex userIndex) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back://退出
				finish();
				break;
			case R.id.tv_title://连续点击显示渠道号
				getChannelId();
				break;
			case R.id.rela_userinfo://账户资料
				UserCenterActivity.launch(SettingActivity.this, MyTabFragment.userInfoEntity);
				break;
			case R.id.vg_reset_pwd:
				// When a.a().p() is true, a.a().l() is passed to the reset screen; otherwise the
				// user is sent to login first.
				if (a.a().p()) {
					ForgetPwdActivity.launchToReset(this, a.a().l());
				} else {
					LoginActivity.launch(this);
				}
				break;
			case R.id.vg_clear://清空图片缓存
				// The clear runs on the UI thread before a fresh CacheSizeTask recounts, and the
				// toast appears without waiting for that count.
				d.a()
						.f().clear();
				new CacheSizeTask().execute();
				ae.a(e.a(R.string.toast_clear_pic_success));
				break;
			case R.id.rela_checkUpDate: {//版本更新
				checkUpdate();
                break;
			}    
			case R.id.rela_aboutus:{//关于我们
				WebViewActivity.launch(SettingActivity.this, e.a(R.string.about_url));
				break;
			}
			case R.id.rela_evaluate:
				EvaluationDialog.newInstance().show(getSupportFragmentManager(), "");
				break;
			case R.id.rela_logout://注销用户
				//确定按钮
				if (!a.a().p()) {
					LoginActivity.launch(this);
					return;
				}
				DialogUtil.a(this, e.a(R.string.dialog_logout), e.a(R.string.dialog_confirm),
						e.a(R.string.dialog_cancel), new DialogUtil.ActionCustomCallback() {
							@Override
							public void clickPositiveButton() {
								// g.c receives the LoginEvent(false) before a.a().q() runs, and
								// only then does the screen close.
								g.c(new LoginEvent(false));
								a.a().q();
								finish();
							}

							@Override
							public void clickCancelButton() {
							}
						});
				break;
		}
	}
	/**
	 * Time of the previous title tap; it starts at 0, so the first tap always falls into the else
	 * branch and sets the count to 1.
	 */
	private long lastClickTime;	
	/**
	 * Number of title taps in the current run of taps, each less than 500 ms after the one before.
	 */
	private int repeatCount;

	private void getChannelId() {
		long currentTime = System.currentTimeMillis();
		// Example: five taps each less than 500 ms apart take the count from 1 to 5, so the fifth
		// tap shows the toast and resets the count to 0, after which five more quick taps are
		// needed. A pause of 500 ms or more restarts the count at 1.
		if (currentTime - lastClickTime < 500) {
			repeatCount++;
			if (repeatCount >= 5) {
				ae.a(e.l() + "_release");
				repeatCount = 0;
			}
		} else {
			repeatCount = 1;
		}
		lastClickTime = currentTime;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		g.b(this);
	}

}
