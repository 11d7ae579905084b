/*
 * Shows exclusive VIP products grouped into buy-time slots, with a header holding slot tabs, a
 * banner and countdowns. onResume asks the presenter for page 1, and the IMobileVipView callbacks
 * apply the results: updateBuyTime builds the tabs and starts the countdown, updateProducts fills
 * or appends the adapter, and loadDataComplete ends the refresh. Before each loadExclusiveList
 * call, pull-down, load-more, tab clicks and the countdown handler set the shared mCurrentPage and
 * mVipBuyTimeId. When a slot starts or ends, the countdown reloads the list. initViews relies on
 * the adapter and presenter created in initVariables.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylator.android.R;
import com.cylator.android.adapter.MobileVipAdapter;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.VipBuyTime;
import com.cylator.android.bean.VipProductResult;
import com.cylator.android.presenter.MobileVipPresenter;
import com.cylator.android.ui.Fragment.RulesDialog;
import com.cylator.android.ui.Fragment.ShoppingCartFragment;
import com.cylator.android.ui.interfaces.IMobileVipView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.CountdownUtils;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.MainBannerImageBanner;
import com.cylator.android.widget.RemainTimeView;
import com.cylator.android.widget.TimeView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.utils.UnreadMsgUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MobileVipActivity extends AppBaseActivity implements IMobileVipView {
	private LoadMoreListView mLvProduct;
	private FrameLayout fl_buy_time;
	private MobileVipAdapter mMobileVipAdapter;
	private MobileVipPresenter mMobileVipPresenter;
	/**
	 * Page numbers start at 1. updateProducts treats page 1 as a replacement of the list and any
	 * other page as an append.
	 */
	private int mCurrentPage = 1;

	private RemainTimeView mRtvTime;
	private ViewGroup mVgEndTime;
	private TimeView mTvEndTime;
	private FlycoPageIndicaor mIndicatorCircle;
	private ViewGroup mVgBanner;
	private MainBannerImageBanner mBannerImg;

	private LinearLayout mVgBuyTime;
	private ViewGroup mVgStartTime;
	private TextView mTvBuyTime;
	private TimeView mTvBuyLeft;
	private TextView mTvBuyLeftTip;
	/**
	 * Runs the per-second slot countdown using messages with what 1. obj holds the remaining
	 * seconds as a Long and arg1 holds the slot id, so removeMessages(1) cancels whatever
	 * countdown is pending.
	 */
	private Handler mBuyLeftHandler;
	/**
	 * Slot id passed by load-more so that later pages stay in the selected slot. onResume and
	 * pull-down send 0 but leave this field unchanged.
	 */
	private int mVipBuyTimeId = 0;
	/**
	 * Tab views of the current slots in list order. A tab click walks this list to dim every tab
	 * before highlighting the tapped one.
	 */
	private List<View> mVipBuyTimeViews = new ArrayList<View>();

	@OnClick(R.id.iv_back)
	public void clickBack() {
		finish();
	}

	@OnClick({R.id.vg_car})
	public void clickCar() {
		ShoppingCartFragment.launch(this);
	}

	@OnClick(R.id.tv_activity_instruction)
	public void clickInstruction() {
		RulesDialog.newInstance(mOtherInfo, AppUtils.getString(R.string.mobile_vip_rule_title))
				.show(getSupportFragmentManager(), "dialog_fragment");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen returns to the foreground, with buy-time id 0 and with
		// mCurrentPage reset to 1.
		mCurrentPage = 1;
		showProgressBar();
		mMobileVipPresenter.loadExclusiveList(mCurrentPage, 0);
		updateOrderNumber();
	}

	/**
	 * 更新购物车订单数量
	 */
	private void updateOrderNumber() {
		int orderNumber = AppSettings.getInstance().getShoppingCartNumber();

		// A count of zero or less hides the badge. Otherwise UnreadMsgUtils draws the number on
		// it. totalNum must already have been found in initViews.
		if (orderNumber > 0) {
			totalNum.setVisibility(View.VISIBLE);
			UnreadMsgUtils.show(totalNum, orderNumber);
		} else {
			totalNum.setVisibility(View.GONE);
		}
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, MobileVipActivity.class);
		context.startActivity(intent);
	}

	public static void launchByNewTask(Context context) {
		Intent intent = new Intent(context, MobileVipActivity.class);
		// NEW_TASK allows starting this screen from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_mobile_vip;
	}

	@Override
	protected void initVariables() {
		EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_mobile_vip_activity");
		// Attaches the @OnClick methods through the ViewBinder. iv_back, vg_car and
		// tv_activity_instruction must exist in the content view, or binding fails.
		ButterKnife.bind(this);
		mMobileVipPresenter = new MobileVipPresenter(this, this);
		mMobileVipAdapter = new MobileVipAdapter(this);
		// Handler() binds to the looper of the calling thread, so countdown messages are handled
		// on the thread that ran initVariables.
		mBuyLeftHandler = new BuyCountdownHandler(this);
	}

	/**
	 * Counts down one step per message. Each handling either reposts the remaining seconds minus
	 * one after 1000 ms, or at zero reloads page 1 for the slot id in arg1. Example: obj 3 is
	 * handled and posts 2, one second later posts 1, and one second after that computes 0 and
	 * reloads.
	 */
	class BuyCountdownHandler extends Handler {
		WeakReference<MobileVipActivity> activityRef;

		public BuyCountdownHandler(MobileVipActivity activity) {
			activityRef = new WeakReference<MobileVipActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unboxes the Long posted by updateBuyTime or by this handler. Because one is
			// subtracted first, an obj of 1 or less reloads at once.
			long countDownT = (long) msg.obj - 1;
			int finishId = msg.arg1;
			if (countDownT <= 0) {
				// Writes the outer activity's page field directly, since this is an inner class.
				mCurrentPage = 1;
				activityRef.get().mMobileVipPresenter.loadExclusiveList(mCurrentPage, finishId);
			} else {
				Message message = Message.obtain();
				message.obj = countDownT;
				message.arg1 = finishId;
				message.what = 1;
				activityRef.get().mBuyLeftHandler.sendMessageDelayed(message, 1000);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dropping pending countdown messages stops a delayed reload from firing after the screen
		// is destroyed.
		mBuyLeftHandler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		View headerVipView = View.inflate(this, R.layout.header_mobile_vip, null);
		fl_buy_time = (FrameLayout) ButterKnife.findById(headerVipView, R.id.fl_buy_time);
		mIndicatorCircle = (FlycoPageIndicaor) ButterKnife.findById(headerVipView, R.id.indicator_circle);
		mVgBanner = (ViewGroup) ButterKnife.findById(headerVipView, R.id.vg_banner);
		mBannerImg = ButterKnife.findById(headerVipView, R.id.banner_img);
		mRtvTime = ButterKnife.findById(headerVipView, R.id.rtv_time);
		mVgBuyTime = ButterKnife.findById(headerVipView, R.id.vg_buy_time);

		mVgEndTime = ButterKnife.findById(headerVipView, R.id.vg_end_time);
		mTvEndTime = ButterKnife.findById(headerVipView, R.id.tv_end_time);
		mVgStartTime = ButterKnife.findById(headerVipView, R.id.vg_start_time);
		// Stays hidden until a tab for a slot that has not started is tapped.
		mVgStartTime.setVisibility(View.GONE);
		mTvBuyTime = CachedViewFinder.findViewCached(headerVipView, R.id.tv_buy_time);
		mTvBuyLeft = CachedViewFinder.findViewCached(headerVipView, R.id.tv_buy_left);
		mTvBuyLeftTip = CachedViewFinder.findViewCached(headerVipView, R.id.tv_buy_left_tip);

		mLvProduct = (LoadMoreListView) findViewById(R.id.lv_product);

		// Added as the first row of the inner ListView, so the header scrolls together with the
		// products.
		mLvProduct.getRefreshableView().addHeaderView(headerVipView, null, true);
		mLvProduct.getRefreshableView().setHeaderDividersEnabled(false);
		mLvProduct.setAdapter(mMobileVipAdapter);
		// Only pull-down refresh is enabled, so onPullUpToRefresh stays empty. Paging comes from
		// the last-item listener instead.
		mLvProduct.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mLvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCurrentPage = 1;
				mMobileVipPresenter.loadExclusiveList(mCurrentPage, 0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		mLvProduct.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// loadDataComplete hides the footer. While the footer is visible, no further page
				// is requested.
				if (mLvProduct.getFooterViewVisibility() != View.VISIBLE) {
					// Example: with page 1 shown, reaching the end asks for page 2 of the selected
					// slot.
					mCurrentPage = mCurrentPage + 1;
					mMobileVipPresenter.loadExclusiveList(mCurrentPage, mVipBuyTimeId);
				}
			}
		});
		mVgBanner.setVisibility(View.GONE);
		mVgEndTime.setVisibility(View.GONE);
		totalNum = (RoundTextView) findViewById(R.id.totalNum);
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void loadDataComplete() {
		// Ends both footer loading and pull-down refresh, then redraws the list with whatever
		// updateProducts stored.
		mLvProduct.hideFooterView();
		mLvProduct.onRefreshComplete();
		mMobileVipAdapter.notifyDataSetChanged();
		hideProgressBar();
	}

	@Override
	public void updateVipBanner(List<BannerTypeResult> bannerTypeList) {
		// The banner is only set up while it is hidden, so later reloads leave a running banner
		// alone. A null or empty list keeps it hidden.
		if (mVgBanner.getVisibility() != View.VISIBLE) {
			if (bannerTypeList != null && bannerTypeList.size() > 0) {
				mVgBanner.setVisibility(View.VISIBLE);
				mBannerImg.setSource(bannerTypeList).startScroll();
				// With a single image there is nothing to page between, so the dots are hidden.
				if (bannerTypeList.size() <= 1) {
					mIndicatorCircle.setVisibility(View.GONE);
				} else {
					mIndicatorCircle.setVisibility(View.VISIBLE);
				}
				mIndicatorCircle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				mIndicatorCircle.setViewPager(mBannerImg.getViewPager(), bannerTypeList.size());
			} else {
				mVgBanner.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void updateBuyTime(List<VipBuyTime> vipBuyTimes) {
		// A null list leaves the existing tabs and countdown in place. A non-null list rebuilds
		// everything from scratch.
		if (vipBuyTimes != null) {
			mVipBuyTimeViews.clear();
			View vipBuyTimeView;
			mVgBuyTime.removeAllViews();
			fl_buy_time.removeAllViews();
			// Cancels the old countdown so that only the timers sent below run.
			mBuyLeftHandler.removeMessages(1);
			// Up to four slots share the row equally, using width 0 and weight 1. Five or more use
			// the scrolling layout with fixed 96 dp tabs.
			if (vipBuyTimes.size() <= 4) {
				vipBuyTimeView = View.inflate(this, R.layout.layout_vip_buy_time, null);
			} else {
				vipBuyTimeView = View.inflate(this, R.layout.layout_scroll_vip_buy_time, null);
			}
			LinearLayout vgBuyTime = ButterKnife.findById(vipBuyTimeView, R.id.vg_buy_time);
			vgBuyTime.removeAllViews();
			fl_buy_time.addView(vipBuyTimeView);

			for (int i = 0; i < vipBuyTimes.size(); i++) {
				View buyTimeView = View.inflate(this, R.layout.view_vip_buy_time, null);
				if (vipBuyTimes.size() <= 4) {
					buyTimeView.setLayoutParams(new LinearLayout.LayoutParams(0,
							AppUtils.getDimensionPixelSize(R.dimen.tool_bar_height), 1));
				} else {
					buyTimeView.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtils.dpToPx(96, this),
							AppUtils.getDimensionPixelSize(R.dimen.tool_bar_height)));
				}
				TextView tvTime = (TextView) ButterKnife.findById(buyTimeView, R.id.tv_buy_time);
				TextView tvState = (TextView) ButterKnife.findById(buyTimeView, R.id.tv_buy_state);
				final VipBuyTime vipBuyTime = vipBuyTimes.get(i);
				long currentTime = System.currentTimeMillis();
				// Slot times are in seconds. Multiplying by 1000L gives long milliseconds that can
				// be compared with currentTimeMillis.
				final long startTime = vipBuyTime.startTime * 1000L;
				final long endTime = vipBuyTime.endTime * 1000L;
				// Type 2 means not started, 1 means running and 3 means ended; see
				// getVipBuyTimeType.
				final int buyTimeType = getVipBuyTimeType(vipBuyTime);
				if (buyTimeType == 2) {
					tvState.setText(AppUtils.getString(R.string.mobile_start_soon));
					if (vipBuyTime.isCurrent == 1) {
						Message message = Message.obtain();
						// Seconds until the start. Example: a start 90 000 ms away gives 90, so
						// the handler reloads about 89 s later.
						message.obj = (startTime - currentTime) / 1000;
						message.arg1 = vipBuyTime.id;
						message.what = 1;
						mBuyLeftHandler.sendMessage(message);
					}
				} else if (buyTimeType == 1) {
					tvState.setText(AppUtils.getString(R.string.mobile_starting));
					if (vipBuyTime.isCurrent == 1) {
						Message message = Message.obtain();
						message.obj = (endTime - currentTime) / 1000;
						message.arg1 = vipBuyTime.id;
						message.what = 1;
						mBuyLeftHandler.sendMessage(message);
					}
					if (vipBuyTime.isCurrent == 1) {
						updateEndTime(endTime);
					}
				} else if (buyTimeType == 3) {
					tvState.setText(AppUtils.getString(R.string.mobile_end_title));
				}

				setBuyTime(vipBuyTime, tvTime);

				// The slot flagged isCurrent becomes the selection. Its id drives load-more, and
				// the adapter is told which slot its products belong to.
				if (vipBuyTime.isCurrent == 1) {
					mVipBuyTimeId = vipBuyTime.id;
					buyTimeView.setBackgroundColor(AppUtils.getColor(R.color.red_exclusive));
					buyTimeView.invalidate();
					mMobileVipAdapter.setVipBuyTime(vipBuyTime);
				} else {
					buyTimeView.setBackgroundColor(AppUtils.getColor(R.color.red35_exclusive));
					buyTimeView.invalidate();
				}

				// buyTimeType, startTime and endTime are the values captured when the tab was
				// built, not recomputed at click time. The click restarts the countdown for this
				// slot and reloads page 1 for it.
				buyTimeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						for (int i = 0; i < mVipBuyTimeViews.size(); i++) {
							View bView = mVipBuyTimeViews.get(i);
							bView.setBackgroundColor(AppUtils.getColor(R.color.red35_exclusive));
							bView.invalidate();
						}
						view.setBackgroundColor(AppUtils.getColor(R.color.red_exclusive));
						view.invalidate();
						mVgStartTime.setVisibility(View.GONE);

						long currentTime = System.currentTimeMillis();
						mBuyLeftHandler.removeMessages(1);
						if (buyTimeType == 2) {
							updateEndTime(0);
							Message message = Message.obtain();
							message.obj = (startTime - currentTime) / 1000;
							message.arg1 = vipBuyTime.id;
							message.what = 1;
							mBuyLeftHandler.sendMessage(message);

							mVgStartTime.setVisibility(View.VISIBLE);
							mTvBuyLeftTip.setVisibility(View.VISIBLE);
							mTvBuyLeft.setType(2);
							// TimeView takes seconds, matching mRtvTime.setEndTime.
							mTvBuyLeft.setEndTime(startTime / 1000);
							mTvBuyLeft.setVisibility(View.VISIBLE);

						} else if (buyTimeType == 1) {
							updateEndTime(endTime);
							Message message = Message.obtain();
							message.obj = (endTime - currentTime) / 1000;
							message.arg1 = vipBuyTime.id;
							message.what = 1;
							mBuyLeftHandler.sendMessage(message);
						} else {
							// An ended slot shows the start-time group without any countdown text.
							mVgStartTime.setVisibility(View.VISIBLE);
							mTvBuyLeftTip.setVisibility(View.GONE);
							mTvBuyLeft.setVisibility(View.GONE);

							updateEndTime(0);
						}
						mMobileVipAdapter.setVipBuyTime(vipBuyTime);
						mCurrentPage = 1;
						mVipBuyTimeId = vipBuyTime.id;
						showProgressBar();
						mMobileVipPresenter.loadExclusiveList(mCurrentPage, mVipBuyTimeId);
					}
				});
				mVipBuyTimeViews.add(buyTimeView);
				vgBuyTime.addView(buyTimeView);
			}
		}
	}

	/**
	 * Shows hour and minute when the start falls on the same formatted month-day as now; otherwise
	 * it shows the month-day.
	 */
	private void setBuyTime(VipBuyTime vipBuyTime, TextView tvTime) {
		long currentTime = System.currentTimeMillis();
		long startTime = vipBuyTime.startTime * 1000L;
		String currentTimeStr = CountdownUtils.formatMonthDay(currentTime);
		String buyTimeStr = CountdownUtils.formatMonthDay(startTime);
		if (currentTimeStr.equals(buyTimeStr)) {
			tvTime.setText(CountdownUtils.formatHourMinute(startTime));
		} else {
			tvTime.setText(CountdownUtils.formatMonthDay(startTime));
		}
	}

	/**
	 * Boundaries: exactly at startTime the slot counts as running (1), and exactly at endTime it
	 * counts as ended (3).
	 */
	private int getVipBuyTimeType(VipBuyTime vipBuyTime) {
		long currentTime = System.currentTimeMillis();
		long startTime = vipBuyTime.startTime * 1000L;
		long endTime = vipBuyTime.endTime * 1000L;
		if (currentTime < startTime) {
			return 2;
		} else if (currentTime < endTime) {
			return 1;
		} else {
			return 3;
		}
	}

	@Override
	public void updateEndTime(long endTime) {
		long currentTime = System.currentTimeMillis();
		long countDownT = endTime - currentTime;

		if (countDownT <= 0) {
			mVgEndTime.setVisibility(View.GONE);
		} else {
			mVgEndTime.setVisibility(View.VISIBLE);
			mRtvTime.setCompleteListener(new RemainTimeView.OnTimeComplete() {
				@Override
				public void onComplete() {
					mVgEndTime.setVisibility(View.GONE);
				}
			});
			mRtvTime.setEndTime(endTime / 1000);
		}
	}

	@Override
	public void updateProducts(int nextPage, List<VipProductResult> mVipProductResults) {
		if (nextPage == 1) {
			mMobileVipAdapter.clear();
			mMobileVipAdapter.setListData(mVipProductResults);
		} else {
			mMobileVipAdapter.addListData(mVipProductResults);
		}
	}

	/**
	 * Rules text shown by clickInstruction. It stays null until getOtherInfo is called.
	 */
	private String mOtherInfo;

	@Override
	public void getOtherInfo(String otherInfo) {
		mOtherInfo = otherInfo;
	}

	/**
	 * 我的购物车
	 */
	private RoundTextView totalNum;
}
