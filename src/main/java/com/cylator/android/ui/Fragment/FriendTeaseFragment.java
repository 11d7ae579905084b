/*
 * Shows a paged, sortable list of friend-tease items with pull-to-refresh, under a header that
 * holds a banner carousel, a top-ten earnings gallery and a tab row; a pinned copy of the tab row
 * takes over once that header scrolls away. Loads go through FriendTeaseSquarePresenter and return
 * through the IFriendTeaseSquareView callbacks. Those callbacks clear isLoading and isInit, fill
 * the adapter and restart a once-a-minute refresh of the list. Paying for an item runs a prepare
 * step, then a dialog, then either wallet payment or a third-party charge through
 * SettlePayPresenter, whose outcome arrives as a bus event; spid and mPosition carry the chosen
 * item across these asynchronous steps. While the fragment is resumed, a proximity sensor switches
 * audio between speaker and earpiece.
 */
package com.cylator.android.ui.Fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppConstants;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.FinishPayResult;
import com.cylator.android.bean.FriendTeaseListItemResult;
import com.cylator.android.bean.ListSquareResult;
import com.cylator.android.bean.ListTopResult;
import com.cylator.android.bean.PayShareResult;
import com.cylator.android.bean.PreparePayResult;
import com.cylator.android.bean.ShareResult;
import com.cylator.android.bean.UserResult;
import com.cylator.android.modle.FriendTeaseSquareAdapter;
import com.cylator.android.modle.event.FinishChargeEvent;
import com.cylator.android.modle.event.WXPayLoginEvent;
import com.cylator.android.presenter.FriendTeaseSquarePresenter;
import com.cylator.android.presenter.SettlePayPresenter;
import com.cylator.android.ui.activity.FriendTeaseRankingListActivity;
import com.cylator.android.ui.interfaces.IFriendTeaseSquareView;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.PreferenceUtils;
import com.cylator.android.utils.ShareUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;
import com.cylator.android.widget.CustomTabView;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.MainBannerImageBanner;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.cylator.android.widget.recorder.RecordPlayer;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.squareup.otto.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * desc: 好友调笑
 */
public class FriendTeaseFragment extends BaseFragment implements SensorEventListener,View.OnClickListener,IFriendTeaseSquareView,CustomTabView.OnCustomTabviewClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * True from getData until a data or failure callback. The scroll-to-end listener skips paging
     * while it is set, so only one page request is in flight from that listener.
     */
    private boolean isLoading = false;
    /**
     * 1-based page last asked for. Tab changes, pull-down and resume reloads reset it to 1, and
     * each scroll to the end raises it.
     */
    private int mCurrentPage = 1;
    /**
     * Sort passed to the presenter; it equals the tab index, 1 to 5, that was last clicked.
     */
    private int mSortId = 1;
    /**
     * Total pages from the last list result. It is 0 until a result arrives, and while it is 0 the
     * end-of-list check never stops paging.
     */
    private int mTotalPage;
    private FriendTeaseSquarePresenter teasePresenter;
    private SettlePayPresenter mSettleAccountPresenter;
    private CustomTabView realTabView;
    private CustomTabView headTabView;
    private LoadMoreListView list_tease_squere;
    private FriendTeaseSquareAdapter teaseFriendSquareAdapter;
    private MainBannerImageBanner banner;
    private FlycoPageIndicaor indicator;
    private boolean isInit;
    /**
     * True while the pinned realTabView is visible. OnTabClick uses it to pick which tab row to
     * sync, and updateIndexData uses it to decide whether to jump back to the tabs.
     */
    private boolean isRealViewShow;
    private List<BannerTypeResult> headBannerData = new ArrayList<>();
    private List<UserResult> headTopData = new ArrayList<>();
    private LinearLayout userGallery;
    private Context mContext;
    private View vg_footer;
    /**
     * Set by OnTabClick and cleared in updateIndexData; it makes the next result replace the list
     * instead of being appended to it.
     */
    private boolean isTabClick;
    /**
     * List position of the item last acted on; getItemChangeCallBack replaces the adapter entry at
     * this index.
     */
    private int mPosition;
    private BottomDialog teaseDialog;
    private ShareResult mShareResult;
    private BottomDialog teasePayDialog;
    private CheckBox cb_weixin;
    private CheckBox cb_zhifubao;
    private CheckBox cb_yinlian;

    /**
     * Key of the chosen third-party payment channel, set in charge and handed to
     * SettlePayPresenter.
     */
    private String payWay;
    /**
     * The payment box currently checked; each new pay dialog starts it at cb_weixin.
     */
    private CheckBox currentCheckBox;
    /**
     * Id of the item being paid for or changed, kept for finishPay after the wallet or third-party
     * payment completes.
     */
    private int spid;
    /**
     * Result of the last preparePay; charge reads its usePurse flag to choose wallet or
     * third-party payment.
     */
    private PreparePayResult preparePayResult;
    private SensorManager mSensorManager;
    private Sensor mProximiny;
    private AudioManager voiceManager;
    /**
     * Read once in onCreateView; both dialogs size their width from it.
     */
    private int screenWidth;

    @Override
    public int getContentView() {
        return R.layout.fragment_friend_tease;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the @Subscribe methods only receive events
        // while the fragment exists.
        EventBusHelper.register(this);
    }

    /**
     * The context is kept for the presenters, adapter, system services and inflation. onAttach
     * runs before onCreateView, so it is already set when onCreateView uses it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // vg_footer comes from the fragment layout itself, not from the list header; the footer
        // methods further down toggle it.
        vg_footer=view.findViewById(R.id.vg_footer);
        // Sensor and audio services are fetched here for the proximity-driven switch between
        // speaker and earpiece; the listener itself is registered in onResume.
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mProximiny = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        voiceManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        screenWidth = AppUtils.getScreenWidth();
        // Views, presenters and the adapter must exist before initData, because getData uses
        // teasePresenter and stops the adapter thread.
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        // Both presenters report back to this fragment as their view, and the adapter also
        // receives the fragment.
        teasePresenter = new FriendTeaseSquarePresenter(mContext, this);
        mSettleAccountPresenter=new SettlePayPresenter(mContext,this);
        teaseFriendSquareAdapter = new FriendTeaseSquareAdapter(mContext, this);
        realTabView = (CustomTabView) view.findViewById(R.id.tab_real_scroll);
        realTabView.setCustomTabViewListener(this);
        list_tease_squere = (LoadMoreListView) view.findViewById(R.id.list_tease_squere);
        // Only pull-down is enabled; further pages come from the last-item listener below, which
        // is why onPullUpToRefresh is empty.
        list_tease_squere.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list_tease_squere.setOnRefreshListener(this);
        list_tease_squere.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Below the list's loading header (0) come the banner block (1) and headTabView
                // (2), so from index 2 on the banner is scrolled away and the pinned realTabView
                // takes over the tab row.
                if (firstVisibleItem >= 2 ) {
                    realTabView.setVisibility(View.VISIBLE);
                    isRealViewShow=true;
                } else {
                    realTabView.setVisibility(View.GONE);
                    isRealViewShow=false;
                }
            }
        });
        list_tease_squere.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Example: with mTotalPage 3 and page 3 shown, the next end-of-list raises
                // mCurrentPage to 4, which exceeds 3, so only the toast appears. The counter stays
                // at 4, and each later scroll raises it again and repeats the toast.
                if (!isLoading) {
                    mCurrentPage++;
                    if(mCurrentPage>mTotalPage&& mTotalPage >0){
                        ToastUtils.showToast(AppUtils.getString(R.string.toast_tease_list_footer));
                        return;
                    }
                    // Type 2 shows the small progress bar. The result is appended because
                    // isTabClick is false on this path.
                    getData(mSortId, mCurrentPage,2);
                }
            }
        });
        // Headers are added here, before updateIndexData sets the adapter; the list-index checks
        // in the scroll listener and updateIndexData rely on this order.
        initHeaderView();
    }

    /**
     * Adds two header rows in order: first the banner and gallery block, then headTabView. This
     * order puts headTabView at list index 2.
     */
    private void initHeaderView() {
        View view = View.inflate(mContext, R.layout.header_friend_tease_fragment, null);
        headTabView = new CustomTabView(mContext);
        headTabView.setCustomTabViewListener(this);
        view.findViewById(R.id.line_split).setVisibility(View.GONE);
        banner = (MainBannerImageBanner) view.findViewById(R.id.maintab_smallbanner);
        setBannerSize(banner,2.7f);
        indicator = (FlycoPageIndicaor) view.findViewById(R.id.maintab_indicator_circle);
        userGallery = (LinearLayout) view.findViewById(R.id.banner_gallery);
        view.findViewById(R.id.rela_look_all).setOnClickListener(this);
        list_tease_squere.getRefreshableView().addHeaderView(view);
        list_tease_squere.getRefreshableView().addHeaderView(headTabView);
    }

    /**
     * Does nothing for an empty banner list, so the previous banner stays. With one item, the
     * scroll started by setSource is paused and the dots are hidden; with two or more, scrolling
     * runs and the dots show.
     */
    private void setHeadBanner() {
        if (headBannerData != null && headBannerData.size() > 0) {
            indicator.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            banner.setSource(headBannerData).startScroll();
            indicator.setViewPager(banner.getViewPager(), headBannerData.size());
            if (headBannerData.size() > 1) {
                banner.startScroll();
                indicator.setVisibility(View.VISIBLE);
            } else {
                banner.pauseScroll();
                indicator.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Rebuilds the gallery from headTopData: one tile per user with rank text and earnings, then a
     * trailing tile that shows only the all-list label. Every tile opens the ranking activity. It
     * also hides both progress bars. An exception while building is logged, and the gallery stays
     * as far as it got.
     */
    private void setHeadGallery() {
        hideProgressBar();
        hideGoogleProgressBar();
        try {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            if (headTopData.size() > 0) {
                userGallery.removeAllViews();
                // Example: 25 users give 10 tiles plus the all-list tile, while 3 users give 3
                // tiles plus it.
                int len = headTopData.size() > 10 ? 10 : headTopData.size();
                for (int i = 0; i < len; i++) {
                    UserResult userInfo = headTopData.get(i);
                    View view = mInflater.inflate(R.layout.item_friend_tease_square_gallery, userGallery,false);
                    ImageView ivHeadPic = (ImageView) view.findViewById(R.id.iv_user_pic);
                    TextView tvUserRanking = (TextView) view.findViewById(R.id.tv_user_ranking);
                    TextView tvTeaseAccount = (TextView) view.findViewById(R.id.tv_tease_account);
                    //排行榜  头像特处理
                    ImageView ivRanking = (ImageView) view.findViewById(R.id.iv_mark);
                    ImageDisplayUtils.displayImageRoundedFive(userInfo.largeAvatar,ivRanking);
                    ImageDisplayUtils.displayHeadImage(userInfo.largeAvatar,ivHeadPic);
                    //设置收益及文字颜色
                    tvUserRanking.setText(AppUtils.getString(R.string.tease_ranking_number_front)+(i+1) + AppUtils.getString(R.string.tease_ranking_number_back));

                    // Rank text uses i+1, so index 0 is rank 1 and gets white text on the special
                    // background; every later rank gets orange text on the normal background.
                    if (i == 0) {
                        tvTeaseAccount.setTextColor(AppUtils.getColor(R.color.white));
                        tvTeaseAccount.setBackgroundResource(R.drawable.bg_tease_square_gallery_item_special);
                    } else {
                        tvTeaseAccount.setTextColor(AppUtils.getColor(R.color.orange_friend_tease));
                        tvTeaseAccount.setBackgroundResource(R.drawable.bg_tease_square_gallery_item_normal);
                    }
                    tvTeaseAccount.setText("¥" + userInfo.shareEarnAmount);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FriendTeaseRankingListActivity.launch(mContext);
                        }
                    });
                    userGallery.addView(view);
                }
                View view = mInflater.inflate(R.layout.item_friend_tease_square_gallery, userGallery, false);
                view.findViewById(R.id.rela_user_pic).setVisibility(View.GONE);
                view.findViewById(R.id.tv_user_ranking).setVisibility(View.GONE);
                view.findViewById(R.id.tv_tease_account).setVisibility(View.GONE);
                view.findViewById(R.id.tv_all_list).setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FriendTeaseRankingListActivity.launch(mContext);
                    }
                });
                userGallery.addView(view);
                teaseFriendSquareAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.logDebug("" + e.getMessage());
        }


    }



    /**
     * First load on view creation, using type 1 for the full progress bar.
     */
    private void initData() {
        isInit = true;
        getData(mSortId,mCurrentPage,1);
    }


    /**
     * One handler serves the header's look-all row and the controls of both dialogs. The
     * payment-box ids keep the two boxes exclusive. The pay action starts charge before dismissing
     * the pay dialog. Each share button closes the share dialog and, when a share result is held,
     * calls loadImageAndShareToWeixin with 1 for the wechat button and 0 for the moment button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_weixin:
                changeChecked(cb_weixin);
                break;
            case R.id.cb_zhifubao:
                changeChecked(cb_zhifubao);
                break;
            case R.id.tv_pay_action:
                charge();
                if (teasePayDialog != null) {
                    teasePayDialog.dismiss();
                }
                break;
            case R.id.iv_close:
                if (teasePayDialog != null) {
                    teasePayDialog.dismiss();
                }
                break;
            case R.id.rela_look_all:
                FriendTeaseRankingListActivity.launch(mContext);
                break;
            case R.id.rela_share_wechat:
                if (teaseDialog != null) {
                    teaseDialog.dismiss();
                }
                if (mShareResult != null) {
                    ShareUtils.loadImageAndShareToWeixin(1, mShareResult.weixinUrl, mShareResult.title, mShareResult.message, mShareResult.pic);
                }
                break;
            case R.id.rela_share_moment:
                if (teaseDialog != null) {
                    teaseDialog.dismiss();
                }
                if (mShareResult != null) {
                    ShareUtils.loadImageAndShareToWeixin(0, mShareResult.weixinUrl, mShareResult.title, mShareResult.message, mShareResult.pic);
                }

                break;
            case R.id.iv_share_close:
                if (teaseDialog != null) {
                    teaseDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the two tab rows in step: if the pinned row is showing, the header row copies the
     * selection; otherwise the pinned row does. The list then restarts at page 1 with isTabClick
     * set, so the result replaces it. An index of 1 to 5 becomes mSortId and triggers a load; any
     * other index resets the page and flag without loading.
     */
    @Override
    public void OnTabClick(int index) {
        isRealViewShow=realTabView.getVisibility()== View.VISIBLE;
        if(isRealViewShow){
            headTabView.setSelectedTab(index);
            headTabView.setmSortId(index);
        }else{
            realTabView.setSelectedTab(index);
            realTabView.setmSortId(index);
        }
        mCurrentPage = 1;
        isTabClick=true;
        switch (index) {
            case 1:
                mSortId = 1;
                getData(mSortId,mCurrentPage,2);
                break;
            case 2:
                mSortId = 2;
                getData(mSortId,mCurrentPage,2);
                break;
            case 3:
                mSortId = 3;
                getData(mSortId,mCurrentPage,2);
                break;
            case 4:
                mSortId = 4;
                getData(mSortId,mCurrentPage,2);
                break;
            case 5:
                mSortId = 5;
                getData(mSortId,mCurrentPage,2);
                break;

        }

    }

    /**
     * Type 1 shows the full progress bar and any other type the small one. The top list is
     * requested only when mCurrentPage is 1, so paging does not reload the gallery. Stopping the
     * adapter thread and clearing the handler ends the minute refresh loop until updateIndexData
     * starts it again with the new data.
     */
    private void getData(int sortId, int page, int type) {
        if(type==1){
            showProgressBar();
        }else {
            showGoogleProgressBar();
        }
        isLoading = true;
        teasePresenter.loadSquareList(sortId,page);
        if (mCurrentPage == 1) {
            teasePresenter.loadTopList(1);
        }
        teaseFriendSquareAdapter.stopThread();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Message 1 refreshes the list views and posts itself again 60,000 ms later. The loop runs
     * until getData, onPause or onDestroy removes all messages.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                teaseFriendSquareAdapter.notifyDataSetChanged();
                mHandler.sendEmptyMessageDelayed(1,60*1000);
            }
        }
    };

    /**
     * Called from getDataCallBack with a non-null result. A tab-click result replaces the adapter
     * contents; other results are appended, since pull-down and resume reloads have already
     * cleared the adapter. The adapter is attached only on the first result.
     */
    public void updateIndexData(ListSquareResult result) {
        list_tease_squere.onRefreshComplete();
        if(isTabClick){
            teaseFriendSquareAdapter.clearData();
        }
        teaseFriendSquareAdapter.addData(result.list);
        if (list_tease_squere.getAdapter() == null) {
            list_tease_squere.setAdapter(teaseFriendSquareAdapter);
        } else {
            if(isRealViewShow&&isTabClick){
                // Index 2 is headTabView, so after a tab switch with the pinned tab showing, the
                // tab row is back at the top with the new list under it.
                list_tease_squere.getRefreshableView().setSelection(2);  //TabView切换展示到顶部
            }
        }
        isTabClick=false;
        if(checkListTime(result.list)){

        }

        // Starts the adapter thread and the minute refresh loop, both of which getData stopped
        // before the request.
        teaseFriendSquareAdapter.startThread();
        mHandler.sendEmptyMessageDelayed(1,60*1000);
    }

    private boolean checkListTime(List<FriendTeaseListItemResult> list) {
        if(list!=null&&list.size()!=0){
            for(FriendTeaseListItemResult item:list){
            }
        }
        return false;
    }

    /**
     * Stores spid and position for the later callbacks. When userPurse is true, the payment route
     * begins with preparePay, answered by getPrearePayCallBack. Otherwise changeItem is requested,
     * answered by getItemChangeCallBack, which writes the new item at mPosition.
     */
    @Override
    public void itemClickActionTease(boolean userPurse,int spid,int position,int index) {
        this.spid=spid;
        mPosition=position;
        showProgressBar();
        if(userPurse){
            teasePresenter.preparePay(spid);
        }else{
            teasePresenter.changeItem(spid,index);
        }

    }

    /**
     * Keeps the share data for the share buttons in onClick, then shows the share dialog.
     */
    @Override
    public void shareMyTease(ShareResult shareResult) {
        mShareResult=shareResult;
        showTeaseSuccessDialog();
    }

    /**
     * Clears the adapter before loading page 1 of the current sort, so the result, added with
     * isTabClick false, fills an empty list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mCurrentPage = 1;
        teaseFriendSquareAdapter.clearData();
        getData(mSortId,mCurrentPage,2);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }


    /**
     * Stops the adapter thread and refresh loop, pauses recording playback and detaches the
     * proximity listener, so none of them runs while the fragment is in the background; onResume
     * restarts playback and the sensor.
     */
    @Override
    public void onPause() {
        super.onPause();
        teaseFriendSquareAdapter.stopThread();
        mHandler.removeCallbacksAndMessages(null);
        RecordPlayer.pausePlay();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isInit stays true from initData until the first list callback, so the first resume does
        // not load a second time. After that, every resume reloads the list from page 1.
        if(!isInit){
            mCurrentPage = 1;
            teaseFriendSquareAdapter.clearData();
            getData(mSortId,mCurrentPage,1);
        }
        // Playback resumes and the proximity listener is registered on every resume, pairing with
        // the release in onPause.
        RecordPlayer.resumePlay();
        mSensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * The proximity reading in values[0] is compared with exactly 0.0. A zero reading switches
     * audio to earpiece call mode, and any other reading switches back to speaker mode; each event
     * sets the mode again.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.values[0] == 0.0) {
            setInCallBySdk();
        } else {
            setModeNormal();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
    /**
     * 正常模式
     */
    private void setModeNormal() {
        // Turns the speakerphone on before leaving call mode. If the device still reports it off,
        // it is turned on again and the voice-call stream is set to its maximum.
        if (voiceManager != null) {
            voiceManager.setSpeakerphoneOn(true);
            voiceManager.setMode(AudioManager.MODE_NORMAL);
            //此处判断是否开启了外音模式

            if (!voiceManager.isSpeakerphoneOn()) {
                voiceManager.setSpeakerphoneOn(true);
                voiceManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        }
    }

    /**
     * 通话模式
     */
    private void setInCallBySdk() {
        // Lollipop and later use communication mode plus a reflective call to the hidden
        // AudioSystem.setForceUse; a failure there is printed and the mode change stays. Older
        // versions use in-call mode. In both cases the mode is set only when it differs from the
        // current one.
        if (voiceManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (voiceManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                    voiceManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
                try {
                    // 可以通过反射调用的方式来解决
                    Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");
                    Method setForceUse = audioSystemClass.getMethod("setForceUse", int.class, int.class);
                    setForceUse.invoke(null, 1, 1);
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
            //此处判断开启扬声器模式,则关闭,设置通话模式
            if (voiceManager.isSpeakerphoneOn()) {
                // Turning the speakerphone off routes sound to the earpiece. The voice-call stream
                // is raised to its maximum only when the speaker had been on.
                voiceManager.setSpeakerphoneOn(false);
                voiceManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        }
    }

    /**
     * Stops the adapter thread and refresh loop, leaves the event bus and releases the recorder
     * player, all before the base class tears down.
     */
    @Override
    public void onDestroy() {
        teaseFriendSquareAdapter.stopThread();
        mHandler.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);
        RecordPlayer.release();
        super.onDestroy();
    }



    /**
     * Shows the error view only when the adapter is empty, so a failed later page keeps the
     * existing list. Tapping the view hides it and retries the current sort and page with the full
     * progress bar.
     */
    private void setErrorView() {
        final View errorView = getErrorView();
        errorView.setVisibility(View.GONE);
        if (teaseFriendSquareAdapter.getCount() <= 0) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressBar();
                    errorView.setVisibility(View.GONE);
                    getData(mSortId,mCurrentPage,1);
                }
            });
        }
    }

    /**
     * vg_footer is found in onCreateView, so these footer methods must not run before the view
     * exists.
     */
    public void showFooterView(){
        vg_footer.setVisibility(View.VISIBLE);
    }

    public void hideFooterView(){
        vg_footer.setVisibility(View.GONE);
    }

    public int getFooterViewVisibility(){
        return vg_footer.getVisibility();
    }


    /**
     * Clears isInit and isLoading on every answer. A non-null result records totalPage and updates
     * the list; on page 1 it also replaces the banner data when the result has banners. A null
     * result shows the error view only when the list is empty.
     */
    @Override
    public void getDataCallBack(ListSquareResult result) {
        hideProgressBar();
        hideGoogleProgressBar();
        isInit = false;
        isLoading= false;
        if(result!=null){
            mTotalPage=result.totalPage;
            updateIndexData(result);
            if(mCurrentPage==1) {   //仅1页起作用
                if (result.banner != null && result.banner.size() > 0) {
                    headBannerData.clear();
                    headBannerData.addAll(result.banner);
                    setHeadBanner();
                }
            }
        }else {
            setErrorView();
        }
    }

    /**
     * Keeps the old gallery when the top list is null or empty; otherwise it copies the list into
     * headTopData and rebuilds the gallery.
     */
    @Override
    public void getTopCallBack(ListTopResult result) {
        if (result.list!=null && result.list.size() > 0) {
            headTopData.clear();
            headTopData.addAll(result.list);
            setHeadGallery();
        }
    }

    /**
     * Stores the result for charge and opens the pay dialog only when the result is non-null.
     */
    @Override
    public void getPrearePayCallBack(PreparePayResult result) {
        hideProgressBar();
        hideGoogleProgressBar();
        preparePayResult=result;
        if(preparePayResult!=null){
            showTeasePayDialog(result);
        }

    }

    /**
     * Wallet payment path: after sharePay succeeds, the presenter is told to finish the purchase
     * for the stored spid, and the pay dialog is closed if it is still open.
     */
    @Override
    public void getPayShareCallBack(PayShareResult payShareResult) {
        ToastUtils.showToast(AppUtils.getString(R.string.toast_wallet_pay_success));
        teasePresenter.finishPay(spid);
        if (teasePayDialog != null) {
            teasePayDialog.dismiss();
        }
    }

    /**
     * Writes the changed item over the entry at mPosition; a null result or a missing shareProduct
     * leaves the list as it is.
     */
    @Override
    public void getItemChangeCallBack(FinishPayResult result) {
        hideProgressBar();
        hideGoogleProgressBar();
        if(result!=null&&result.shareProduct!=null){
            teaseFriendSquareAdapter.setIndexData(mPosition,result.shareProduct);
        }
    }

    @Override
    public void getChargeCallBack(int status) {

    }

    @Override
    public void getDataFailed(String msg) {
        // A further page that failed is asked for again at the next scroll to the end.
        if (isLoading && mCurrentPage > 1) {
            mCurrentPage--;
        }
        // Clears both flags so that scrolling and resume reloads work again, then ends the pull
        // animation and shows the message.
        isInit = false;
        isLoading = false;
        list_tease_squere.onRefreshComplete();
        hideProgressBar();
        hideGoogleProgressBar();
        hideGoogleProgressBar();
        ToastUtils.showToast(""+msg);
        setErrorView();
    }


    /**
     * Bus event of type WXPayLoginEvent; it only hides the progress bars left by charge.
     */
    @Subscribe
    public void receiveWXChargeLoginEvent(WXPayLoginEvent event) {
        hideProgressBar();
        hideGoogleProgressBar();
    }
    /**
     * Bus event ending a third-party charge. On success the pay result is checked again and
     * finishPay runs for the stored spid, the same finish as the wallet path; on failure only the
     * progress bars are hidden.
     */
    @Subscribe
    public void finishCharge(FinishChargeEvent event){
        hideProgressBar();
        hideGoogleProgressBar();
        if(event.isSuccess()){
            mSettleAccountPresenter.recheckPayResult();
            teasePresenter.finishPay(spid);
        }
    }

    /**
     * 设置广告条大小
     * @param smallBanner
     */
    private void setBannerSize(MainBannerImageBanner smallBanner,float scaling) {
        int width = AppUtils.getScreenWidth();
        // The banner must be laid out inside a RelativeLayout in the header layout, or this cast
        // throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) smallBanner.getLayoutParams();
        // Example: a 1080-pixel-wide screen with scaling 2.7 gives a 400-pixel-high banner; the
        // int cast drops any fraction.
        params.height = (int) (width / scaling);
        smallBanner.setLayoutParams(params);
    }

    /**
     * 支付Dialog
     * @param result
     */
    private void showTeasePayDialog(final PreparePayResult result) {
        // Builds a fresh pay dialog on each call, stores it in teasePayDialog and resets the
        // payment boxes to cb_weixin checked. With usePurse, the wallet section shows the balance
        // and the third-party section is hidden. Otherwise the text shows the total and the wallet
        // share, and the third-party boxes appear.
        final View view = View.inflate(mContext, R.layout.dialog_tease_square, null);
        view.findViewById(R.id.tv_pay_action).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_look_price);
        TextView tvSharePrice = (TextView) view.findViewById(R.id.tv_pay_desc);
        TextView tvPurse = (TextView) view.findViewById(R.id.tv_user_wallet);
        LinearLayout userWalletContent = (LinearLayout) view.findViewById(R.id.user_wallet_content);
        LinearLayout threePayContent = (LinearLayout) view.findViewById(R.id.three_pay_content);
        cb_weixin = (CheckBox) view.findViewById(R.id.cb_weixin);
        cb_weixin.setChecked(true);
        currentCheckBox = cb_weixin;
        cb_weixin.setOnClickListener(this);
        cb_zhifubao = (CheckBox) view.findViewById(R.id.cb_zhifubao);
        cb_zhifubao.setOnClickListener(this);
        tvPrice.setText(result.sharePrice);
        if(result.usePurse){
            tvSharePrice.setVisibility(View.GONE);
            userWalletContent.setVisibility(View.VISIBLE);
            threePayContent.setVisibility(View.GONE);
            tvPurse.setText(result.purse +"元");
        }else{
            tvSharePrice.setVisibility(View.VISIBLE);
            tvSharePrice.setText("(共支付"+result.sharePrice+"元，余额支付"+ result.purse +"元)");
            userWalletContent.setVisibility(View.GONE);
            threePayContent.setVisibility(View.VISIBLE);
        }
        teasePayDialog = new BottomDialog(mContext, view,0);
        Window mWindow = teasePayDialog.getWindow();
        mWindow.setGravity(Gravity.CENTER);
        // Example: on a 1080-pixel screen the dialog is 810 pixels wide, and its height follows
        // the content.
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        //设置固定宽高
        lp.width = (int) (screenWidth*0.75);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(lp);
        teasePayDialog.show();
    }

    /**
     * 调笑成功分享    （蒙层）
     */
    private void showTeaseSuccessDialog() {
        // Each call builds a new share dialog and stores it in teaseDialog, which the share and
        // close clicks dismiss.
        final View view = View.inflate(mContext, R.layout.dialog_tease_self_share, null);
        view.findViewById(R.id.rela_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.rela_share_moment).setOnClickListener(this);
        view.findViewById(R.id.iv_share_close).setOnClickListener(this);
        teaseDialog = new BottomDialog(mContext, view,0);
        Window mWindow = teaseDialog.getWindow();
        mWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        //设置固定宽高
        lp.width = (int) (screenWidth*0.75);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(lp);
        teaseDialog.show();
    }

    /**
     * Unchecks both boxes and then checks the chosen one, so exactly one of the two ends up
     * checked and currentCheckBox follows it.
     */
    private void changeChecked(CheckBox paytype) {
        cb_zhifubao.setChecked(false);
        cb_weixin.setChecked(false);
        paytype.setChecked(true);
        currentCheckBox = paytype;
    }

    /**
     * Requires preparePayResult from getPrearePayCallBack. Without usePurse, the channel key
     * follows the checked box, testing cb_zhifubao before cb_weixin and using the union key for
     * any other. The action tag is committed to preferences before the charge starts, and the
     * outcome comes back as a FinishChargeEvent. With usePurse, the wallet pays through sharePay.
     */
    private void charge() {
        showProgressBar();
        if(!preparePayResult.usePurse){
            if (currentCheckBox != null && currentCheckBox.getId() == R.id.cb_zhifubao) {
                payWay = AppConstants.ALIPAY_APP_KEY;
            } else if (currentCheckBox.getId() == R.id.cb_weixin) {
                payWay = AppConstants.WEIXIN_APP_KEY;
            } else {
                payWay = AppConstants.UNION_APP_KEY;
            }
            PreferenceUtils.getPrefs().edit().putString(AppConstants.CHARGE_ACTION,"tease").commit();
            mSettleAccountPresenter.setPayWay(payWay);
            mSettleAccountPresenter.chargeByMethod(payWay, String.valueOf(spid));
        }else{
            teasePresenter.sharePay(spid);
        }
    }

}
