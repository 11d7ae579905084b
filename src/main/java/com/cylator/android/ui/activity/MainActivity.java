/*
 * Hosts the app's five-tab main screen: FragmentTabAdapter swaps one fragment per tab into a
 * single container, while a row of image buttons and a CommonTabLayout show which tab is selected.
 * Tab changes arrive from the click handlers, from ChangeMainTabEvent on the event bus and from
 * saved state. All of them pass through changeToTab, which restyles the icons (from cached skin
 * bitmaps when a complete skin is on disk) and then tells the adapter. On creation it shows a
 * cached splash banner and queues requests for the cart count, a promotional activity dialog, the
 * next splash banner and the skin. The skin response also stores the bingo URL that decides, on a
 * later setup, whether tab 2 is a web page or a native fragment.
 */
package com.cylator.android.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.CartNumberRequest;
import com.cylator.android.api.FlashRequest;
import com.cylator.android.api.GetHomeActivityRequest;
import com.cylator.android.api.SkinRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.GetFlashResult;
import com.cylator.android.bean.HomeActivityResult;
import com.cylator.android.bean.ProductGetCartNumberResult;
import com.cylator.android.bean.SkinResult;
import com.cylator.android.modle.FragmentTabAdapter;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.modle.event.MainShowEvent;
import com.cylator.android.modle.event.ShoppingCartNumEvent;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.Fragment.ActivityFragmentDialog;
import com.cylator.android.ui.Fragment.BingoTabFragment;
import com.cylator.android.ui.Fragment.BingoTabWebViewFragment;
import com.cylator.android.ui.Fragment.CategoryTabFragment;
import com.cylator.android.ui.Fragment.FlashDialog;
import com.cylator.android.ui.Fragment.MainTabParentFragment;
import com.cylator.android.ui.Fragment.MyTabFragment;
import com.cylator.android.ui.Fragment.ShoppingCartFragment;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.FileStore;
import com.cylator.android.utils.GsonProvider;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.widget.TabEntity;
import com.com.highlight.HighLight;
import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppBaseActivity {
    /**
     * Holds the skin bitmaps by key: 0 is the tab bar background, and each tab position p has its
     * normal icon at 2p+1 and its selected icon at 2p+2, so the cart tab (3) uses keys 7 and 8.
     * The array is filled only when FileStore reports a complete skin.
     */
    private SparseArray<Bitmap> mBitmapSparseArray = new SparseArray<>();
    @Bind(R.id.tv_cart_num) RoundTextView mTvCartNum;
    @Bind(R.id.tv_service_message_num) TextView mTvServiceMessagNum;
    @Bind(R.id.iv_tab_home) ImageView mIvTabHome;
    @Bind(R.id.iv_tab_category) ImageView mIvTabCategory;
    @Bind(R.id.iv_tab_bingo) ImageView mIvTabBingo;
    @Bind(R.id.iv_tab_cart) ImageView mIvTabCart;
    @Bind(R.id.iv_tab_mine) ImageView mIvTabMine;
    @Bind(R.id.group_tab_bottom) TextView mTabBottom;//底部tab的全部
    @Bind(R.id.rela_popup_container) RelativeLayout rela_popup_container;
    @Bind(R.id.tab_content) FrameLayout tab_content;//要替换的fragment容器
    @Bind(R.id.iv_tab_bingo_big) ImageView iv_tab_bingo_big;
    private View vg_root;
    private PopupWindow bingoTabPopup;
    public FragmentTabAdapter mTabAdapter;
    public List<Fragment> fragments = new ArrayList<>();
    private CommonTabLayout tl_2;
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private HighLight mHightLight;
    /**
     * Becomes true once the skin bitmaps are loaded; changeToTab then reads icons from
     * mBitmapSparseArray instead of from drawables.
     */
    private boolean mChangeSkin = false;
    /**
     * The titles and both icon arrays are indexed by tab position 0 to 4 and must match the order
     * of the fragments built in initViews.
     */
    private String[] titles = {
            AppUtils.getString(R.string.main_tab_home),
            AppUtils.getString(R.string.main_tab_category),
            AppUtils.getString(R.string.main_tab_bingo),
            AppUtils.getString(R.string.main_tab_cart),
            AppUtils.getString(R.string.main_tab_mine)
    };
    private int[] iconUnselectIds = {
            R.drawable.icon_home_unselect, R.drawable.icon_category_unselect,
            R.drawable.icon_action_unselect, R.drawable.icon_cart_unselect,
            R.drawable.icon_my_unselect
    };
    private int[] iconSelectIds = {
            R.drawable.icon_home_selected, R.drawable.icon_category_selected,
            R.drawable.icon_action_selected, R.drawable.icon_cart_selected,
            R.drawable.icon_my_selected
    };

    /**
     * Delays in milliseconds: the update check runs 5000 ms after loadData, and the activity
     * dialog appears 3500 ms after its response arrives.
     */
    private int TIME_UPDATE_VERSION = 5000;
    private int TIME_SHOW_ACTIVITY = 3500;
    /**
     * mCurrentPosition is the tab last passed to changeToTab; mCurrentIndex only carries the tab
     * restored from saved state into onCreate.
     */
    private int mCurrentPosition = 0;
    private int mCurrentIndex;
    /**
     * Tracks whether the bingo popup is open. It is set when the popup is shown and cleared by its
     * dismiss listener, so clickTestTab can toggle the popup.
     */
    private boolean showBingoTabPopup = false;
    /**
     * True when tab 2 holds the web bingo fragment; in that case, tapping the already selected
     * bingo tab opens no popup.
     */
    private boolean isBingoH5;

    /**
     * Each tab click selects its position and then logs a tracking event; the bingo tab is handled
     * separately by clickTestTab.
     */
    @OnClick(R.id.iv_tab_home) public void clickTabHome() {
        changeToTab(0);
        EventTracker.getInstance().trackEvent(this, "click_main_tab_home");
    }

    @OnClick(R.id.iv_tab_category) public void clickTabCategory() {
        changeToTab(1);
        EventTracker.getInstance().trackEvent(this, "click_main_tab_category");
    }

    @OnClick(R.id.iv_tab_cart) public void clickTabCart() {
        changeToTab(3);
        EventTracker.getInstance().trackEvent(this, "click_main_tab_cart");
    }

    @OnClick(R.id.iv_tab_mine) public void clickTabMine() {
        changeToTab(4);
        EventTracker.getInstance().trackEvent(this, "click_main_tab_mine");
    }

    /**
     * The first tap on the bingo tab switches to it. A later tap while it is selected toggles the
     * popup menu, but only for the native bingo fragment. The tracking event fires in every case.
     */
    @OnClick(R.id.iv_tab_bingo_big) public void clickTestTab() {
        if (mCurrentPosition == 2) {
            if (!isBingoH5) {
                if (showBingoTabPopup) {
                    if (bingoTabPopup != null) {
                        bingoTabPopup.dismiss();
                    }
                } else {
                    showDetailMorePopupWindow();
                }
            }
        } else {
            changeToTab(2);
        }
        EventTracker.getInstance().trackEvent(this, "click_main_tab_bingo");
    }

    /**
     * Starts a MainActivity from any context; the intent carries no jumpData extra.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Lets other screens switch tabs through the event bus; delivery depends on the registration
     * made in onCreate.
     */
    @Subscribe public void onChangeTab(ChangeMainTabEvent event) {
        changeToTab(event.toIndex);
    }

    /**
     * Refreshes the cart badge from the count stored in AppSettings, not from the event itself.
     */
    @Subscribe public void onUpdateOrderNumber(ShoppingCartNumEvent event) {
        updateOrderNumber();
    }

    @Override protected int getContentView() {
        return R.layout.main;
    }

    /**
     * vg_root is assigned in initViews, so an event that arrives before then is ignored. INVISIBLE
     * hides the content but keeps its layout space.
     */
    @Subscribe public void onShowMainView(MainShowEvent event) {
        if (event.isShow) {
            if (vg_root != null) {
                vg_root.setVisibility(View.VISIBLE);
            }
        } else {
            if (vg_root != null) {
                vg_root.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the count on tab index 3 (cart) in two places: as a CommonTabLayout badge offset by
     * -15 and 5, and on mTvCartNum. A count of zero or less hides both. Because it reads tl_2 and
     * mTvCartNum, it must run after initViews.
     */
    private void updateOrderNumber() {
        int orderNumber = AppSettings.getInstance().getShoppingCartNumber();
        if (orderNumber > 0) {
            tl_2.showMsg(3, orderNumber);
            tl_2.setMsgMargin(3, -15, 5);
            UnreadMsgUtils.show(mTvCartNum, orderNumber);
        } else {
            tl_2.hideMsg(3);
            mTvCartNum.setVisibility(View.GONE);
        }
    }

    /**
     * Everything after super.onCreate dereferences bound views and mTabAdapter, so binding and
     * initViews must have happened by then. The saved tab index is written by onSaveInstanceState
     * under the same key and defaults to 0.
     */
    @Override public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (savedInstance != null) {
            mCurrentIndex = savedInstance.getInt("current_tab_index", 0);
        }

        EventBusHelper.register(this);

        // Shows the splash banner cached on an earlier run; getFlash below only fetches and caches
        // the banner for a later run.
        showFlash();
        mTvCartNum.setVisibility(View.GONE);//默认先隐藏
        getCartNumber();
        getHomeActivityFromNet();
        getFlash();
        // Reapplies the restored tab; on a fresh start, mCurrentIndex is 0.
        changeToTab(mCurrentIndex);
        initView();

        // A launch intent may carry banner JSON that is routed to its target; onNewIntent does the
        // same for an instance that is already running.
        String jumpData = getIntent().getStringExtra("jumpData");
        handleWebIntent(jumpData);
    }

    @Override protected void initVariables() {
        ButterKnife.bind(this);
    }

    /**
     * Builds the five tab fragments in tab order, so each fragment's list index is the position
     * that changeToTab passes to the adapter.
     */
    @Override protected void initViews() {
        vg_root = findViewById(R.id.vg_root);
        fragments.add(new MainTabParentFragment());
        fragments.add(new CategoryTabFragment());
        isBingoH5 = false;
        // Tab 2 is a web fragment when an earlier skin response saved a non-blank bingo URL;
        // otherwise it is the native bingo fragment. isBingoH5 records which one was chosen, and
        // the adapter receives the same flag.
        if (!TextViewUtils.isBlankText(AppSettings.getInstance().getBingoUrl())) {
            isBingoH5 = true;
            fragments.add(BingoTabWebViewFragment.newInstance(AppSettings.getInstance()
                    .getBingoUrl(), AppSettings.getInstance().getBingoTitle()));
        } else {
            isBingoH5 = false;
            fragments.add(new BingoTabFragment());
        }
        fragments.add(ShoppingCartFragment.newInstance(true));
        fragments.add(new MyTabFragment());

        // tl_2 must be filled with tab data before the adapter is created, because the adapter is
        // handed the same layout.
        tl_2 = (CommonTabLayout) findViewById(R.id.tl_2);
        tl_2();

        mTabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, isBingoH5, tl_2);
        mTabAdapter.setOnRgsExtraCheckedChangedListener(
                new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
                    @Override
                    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
                            int index) {

                    }
                });
        // Skin bitmaps are loaded only when the whole skin is on disk; the key numbering follows
        // the layout described on mBitmapSparseArray.
        if (FileStore.isSkinComplete()) {
            mBitmapSparseArray.put(0, FileStore.loadBitmapNamed("skin_background"));
            mBitmapSparseArray.put(1, FileStore.loadBitmapNamed("skin_icon0"));
            mBitmapSparseArray.put(2, FileStore.loadBitmapNamed("skin_heighticon0"));
            mBitmapSparseArray.put(3, FileStore.loadBitmapNamed("skin_icon1"));
            mBitmapSparseArray.put(4, FileStore.loadBitmapNamed("skin_heighticon1"));
            mBitmapSparseArray.put(5, FileStore.loadBitmapNamed("skin_icon2"));
            mBitmapSparseArray.put(6, FileStore.loadBitmapNamed("skin_heighticon2"));
            mBitmapSparseArray.put(7, FileStore.loadBitmapNamed("skin_icon3"));
            mBitmapSparseArray.put(8, FileStore.loadBitmapNamed("skin_heighticon3"));
            mBitmapSparseArray.put(9, FileStore.loadBitmapNamed("skin_icon4"));
            mBitmapSparseArray.put(10, FileStore.loadBitmapNamed("skin_heighticon4"));
            mChangeSkin = true;
        }
        changeToTab(0);
    }

    /**
     * The skin request updates the cached files and the bingo URL for later setups. The update
     * check is delayed through mHandler. A posted Runnable runs as a message callback, so it never
     * reaches handleMessage and does not reset isExit.
     */
    @Override protected void loadData() {
        getSkin();
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                MainActivity.this.checkUpdate();
            }
        }, TIME_UPDATE_VERSION);
    }

    /**
     * Sets every tab icon to its normal image, then sets the icon at position to its selected
     * image, so the previous selection is cleared. A position outside 0 to 4 leaves all five icons
     * normal but is still passed to the adapter.
     */
    @TargetApi(16) private void changeToTab(int position) {
        mCurrentPosition = position;
        // An absent or blank skin version leaves ver at 0.0, which rules out the skin's bingo
        // image below.
        double ver = 0.0D;
        String version = AppSettings.getInstance().getSkinVersion();
        if (!TextViewUtils.isBlankText(version)) {
            ver = TextViewUtils.parseDoubleSafe(version);
        }
        if (mChangeSkin) {
            if (this.mBitmapSparseArray.get(0) != null) {
                this.mTabBottom.setBackground(
                        new BitmapDrawable(this.mBitmapSparseArray.get(0)));
            }

            this.mIvTabHome.setImageBitmap(this.mBitmapSparseArray.get(1));
            this.mIvTabCategory.setImageBitmap(this.mBitmapSparseArray.get(3));
            // Requires the skin bitmap at key 5, and at key 6 below, to be present whenever
            // mChangeSkin is true.
            int bingoHeight = this.mBitmapSparseArray.get(5)
                    .getHeight();//这里判断皮肤里面的tab上的bingo图片像素高度
            // The skin's bingo image replaces the default only when the skin version is above 3.6
            // and the image is taller than 150 px. For example, version 3.7 with a 160 px image
            // uses the skin image, while version 3.6 or a 150 px image falls back to the drawable.
            if (ver > 3.6 && bingoHeight > 150) {
                LogUtils.logDebug("BingoHeight---" + bingoHeight);
                this.iv_tab_bingo_big.setImageBitmap(this.mBitmapSparseArray.get(5));
            } else {
                this.iv_tab_bingo_big.setImageResource(R.drawable.tab_bingo_big_normal);//默认的图片
            }
            this.mIvTabCart.setImageBitmap(this.mBitmapSparseArray.get(7));
            this.mIvTabMine.setImageBitmap(this.mBitmapSparseArray.get(9));

            // Selected skin icons sit at key 2 × position + 2; for example, position 1 uses key 4.
            switch (position) {
                case 0:
                    this.mIvTabHome.setImageBitmap(this.mBitmapSparseArray.get(2));
                    break;
                case 1:
                    this.mIvTabCategory.setImageBitmap(this.mBitmapSparseArray.get(4));
                    break;
                case 2:
                    int bingoHeight2 = this.mBitmapSparseArray.get(6)
                            .getHeight();//这里判断皮肤里面的tab上的bingo图片像素高度
                    if (ver > 3.6 && bingoHeight2 > 150) {
                        LogUtils.logDebug("BingoHeight---" + bingoHeight2);
                        this.iv_tab_bingo_big.setImageBitmap(this.mBitmapSparseArray.get(6));
                    } else {
                        this.iv_tab_bingo_big.setImageResource(R.drawable.tab_bingo_big_select);
                    }
                    break;
                case 3:
                    this.mIvTabCart.setImageBitmap(this.mBitmapSparseArray.get(8));
                    break;
                case 4:
                    this.mIvTabMine.setImageBitmap(this.mBitmapSparseArray.get(10));
                    break;
            }
        } else {
            this.mIvTabHome.setImageResource(R.drawable.tab_home_normal);
            this.mIvTabCategory.setImageResource(R.drawable.tab_category_normal);
            this.iv_tab_bingo_big.setImageResource(R.drawable.tab_bingo_big_normal);
            this.mIvTabCart.setImageResource(R.drawable.tab_cart_normal);
            this.mIvTabMine.setImageResource(R.drawable.tab_mine_normal);

            switch (position) {
                case 0:
                    this.mIvTabHome.setImageResource(R.drawable.tab_home_select);
                    break;
                case 1:
                    this.mIvTabCategory.setImageResource(R.drawable.tab_category_select);
                    break;
                case 2:
                    this.iv_tab_bingo_big.setImageResource(R.drawable.tab_bingo_big_select);
                    break;
                case 3:
                    this.mIvTabCart.setImageResource(R.drawable.tab_cart_select);
                    break;
                case 4:
                    this.mIvTabMine.setImageResource(R.drawable.tab_mine_select);
                    break;
            }
        }
        // The fragment switch happens last, after the icons already reflect the new position.
        mTabAdapter.changeToTab(position);
    }

    /**
     * Handles jump data delivered to an instance that is already running, in the same way onCreate
     * does for a launch.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String jumpData = intent.getStringExtra("jumpData");
        handleWebIntent(jumpData);
    }

    /**
     * Empty or null data is skipped. Otherwise the JSON is parsed into a BannerTypeResult and
     * handed to MainTabPresenter for routing.
     */
    private void handleWebIntent(String jumpData) {
        if (!TextUtils.isEmpty(jumpData)) {
            BannerTypeResult bannerTypeResult = GsonProvider.getGson().fromJson(jumpData, new TypeToken<BannerTypeResult>() {
            }.getType());
            MainTabPresenter.handleBannerType(this, bannerTypeResult);
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    /**
     * Only toggles the indicator's visibility; the count itself is not written to the view here.
     */
    @Override public void serviceMessagesNumber(int number) {
        super.serviceMessagesNumber(number);
        if (number > 0) {
            mTvServiceMessagNum.setVisibility(View.VISIBLE);
        } else {
            mTvServiceMessagNum.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the big bingo button to one fifth of the screen width and a height of 50 dp scaled by
     * 180/146, using integer division. At 3 px per dp on a 1080 px screen, that gives 216 by 184
     * (150 × 180 / 146).
     */
    private void initView() {
        mTvServiceMessagNum.setVisibility(View.GONE);
        rela_popup_container.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = iv_tab_bingo_big.getLayoutParams();

        int width = AppUtils.getScreenWidth();
        params.height = (AndroidUtils.dpToPx(50, this) * 180) / 146;
        params.width = width / 5;
        iv_tab_bingo_big.setLayoutParams(params);
    }

    /**
     * Stores the selected tab from tl_2 so that onCreate can restore it under the same key.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_tab_index", tl_2.getCurrentTab());
    }

    /**
     * 获取闪屏
     */
    private void getFlash() {
        // Caches the returned banner only when it has a non-blank picture; the base onSuccess runs
        // first, inside handleFlash.
        ApiRequest fgreq = new ApiRequest(MainActivity.this, new FlashRequest()) {

            @Override public void onSuccess(Object result) {
                handleFlash((GetFlashResult) result);
            }

            public void handleFlash(GetFlashResult result) {
                super.onSuccess(result);
                if (result != null && result.banner != null && !TextViewUtils.isBlankText(
                        result.banner.pic)) {
                    FileStore.cacheBanner(MainActivity.this, FileStore.TYPE_FLASH, result.banner);
                }
            }
        };
        ApiRequestManager.getInstance().addToQueue(fgreq);
    }

    /**
     * 显示闪屏
     */
    private void showFlash() {
        // Shows the cached splash only when its image is already on disk: the GIF file for GIF
        // banners, or a loadable bitmap otherwise. If the image is missing, the banner is cached
        // again instead of shown. A banner with a blank picture is ignored.
        boolean needReload = false;
        BannerTypeResult banner = FileStore.loadBanner(FileStore.TYPE_FLASH);
        if (banner != null && !TextViewUtils.isBlankText(banner.pic)) {
            if (banner.isGifPic) {
                File gifFile = FileStore.getAppFile("temp_gif_pic.gif");
                if (gifFile == null || !gifFile.exists()) {
                    needReload = true;
                }
            } else {
                Bitmap bmp = FileStore.loadBitmapByType(FileStore.TYPE_FLASH);
                if (bmp == null) {
                    needReload = true;
                }
            }

            if (!needReload) {
                FlashDialog flashDialog = FlashDialog.newInstance(banner);
                flashDialog.show(getSupportFragmentManager(), "");
            } else {
                FileStore.cacheBanner(MainActivity.this, FileStore.TYPE_FLASH, banner);
            }
        }
    }

    private void getHomeActivityFromNet() {
        ApiRequest request = new ApiRequest(this, new GetHomeActivityRequest()) {
            @Override public void onSuccess(Object result) {
                handleHomeActivity((HomeActivityResult) result);
            }

            public void handleHomeActivity(final HomeActivityResult result) {
                super.onSuccess(result);
                // Only an activity with a type above 0 triggers the dialog, which is shown 3500 ms
                // after the response through a new Handler.
                if (result != null && result.activity != null && result.activity.type > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            ActivityFragmentDialog dialog = ActivityFragmentDialog.newInstance(result.activity);
                            dialog.show(getSupportFragmentManager(), "");
                        }
                    }, TIME_SHOW_ACTIVITY);
                }
            }
        };
        ApiRequestManager.getInstance().addToQueue(request);
    }

    /**
     * Pairs each title with its selected and unselected icon by index; both icon arrays need at
     * least as many entries as there are titles.
     */
    private void tl_2() {
        for (int i = 0; i < titles.length; i++) {
            tabs.add(new TabEntity(titles[i], iconSelectIds[i], iconUnselectIds[i]));
        }
        tl_2.setTabData(tabs);
    }

    /**
     * Unregisters from the event bus before teardown, matching the registration made in onCreate.
     */
    @Override protected void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    //对返回键进行监听
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press sets isExit, shows a prompt and queues message 0 on mHandler with a
        // 3000 ms delay; when that message arrives, isExit is cleared. A second press within that
        // window finishes the activity and ends the process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
                mHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                finish();
                System.exit(0);
            }
        }
        return false;
    }

    boolean isExit = false;
    /**
     * Any message this handler receives clears isExit, which closes the double-press window.
     */
    Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * 获取皮肤
     */
    private void getSkin() {
        // The locally stored skin version is sent with the request and later compared against the
        // version in the response.
        final String skinVersion = AppSettings.getInstance().getSkinVersion();
        LogUtils.logDebug("skinVersion------" + skinVersion);
        ApiRequest request = new ApiRequest(this, new SkinRequest(skinVersion)) {
            @Override public void onSuccess(Object result) {
                handleSkin((SkinResult) result);
            }

            public void handleSkin(SkinResult result) {
                super.onSuccess(result);
                if (result != null) {
                    // An empty version in the response clears the cached skin files. A different
                    // non-empty version caches the new skin, which initViews loads on a later
                    // setup once FileStore reports it complete.
                    if (TextUtils.isEmpty(result.skinVersion)) {
                        FileStore.clearSkinFiles();
                    } else {
                        if (!skinVersion.equals(result.skinVersion)) {
                            FileStore.cacheSkin(result);
                        }
                        // A jump3 entry with a non-blank URL sets the bingo URL and title.
                        // Otherwise both are cleared, which makes the next initViews use the
                        // native bingo fragment.
                        if (result.jump3 != null && !TextViewUtils.isBlankText(
                                result.jump3.url)) {
                            AppSettings.getInstance().setBingoUrl(result.jump3.url);
                            AppSettings.getInstance().setBingoTitle(result.jump3.title);
                        } else {
                            AppSettings.getInstance().setBingoUrl("");
                            AppSettings.getInstance().setBingoTitle("");
                        }
                    }
                } else {
                    // A null result also clears both the bingo URL and the title.
                    LogUtils.logDebug("SkinResult is null!!!");
                    AppSettings.getInstance().setBingoUrl("");
                    AppSettings.getInstance().setBingoTitle("");
                }
            }

            @Override public void onFailure(VolleyError error) {
                super.onFailure(error);
                // A failed request clears only the URL and leaves the stored title as it was; a
                // blank URL alone is enough to select the native fragment.
                AppSettings.getInstance().setBingoUrl("");
            }

            @Override public void onFinish() {
                super.onFinish();
            }
        };
        ApiRequestManager.getInstance().addToQueue(request);
    }

    private void getCartNumber() {
        ApiRequest request = new ApiRequest(this, new CartNumberRequest()) {
            @Override public void onSuccess(Object result) {
                handleCartNumber((ProductGetCartNumberResult) result);
            }

            public void handleCartNumber(ProductGetCartNumberResult result) {
                super.onSuccess(result);
                // Stores the server's cart count in AppSettings; updateOrderNumber later reads the
                // badge value from there.
                AppSettings.getInstance().updateShoppingCartNumber(result.cartNumber, true);
            }

            @Override public void onFailure(VolleyError error) {
                super.onFailure(error);
            }

            @Override public void onFinish() {
                super.onFinish();
            }
        };
        ApiRequestManager.getInstance().addToQueue(request);
    }

    /**
     * 点击bingo tab后弹出更多选项窗口
     */
    private void showDetailMorePopupWindow() {
        // Each menu entry launches its screen and then dismisses the popup. Through the dismiss
        // listener, that also hides rela_popup_container.
        View rootView = View.inflate(getApplicationContext(), R.layout.popup_bingo_more_view, null);
        rootView.findViewById(R.id.rela_url).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SearchURLActivity.launch(MainActivity.this);
                if (bingoTabPopup != null) {
                    bingoTabPopup.dismiss();
                }
            }
        });
        rootView.findViewById(R.id.rela_brand).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                DiscoverActivity.launch(MainActivity.this);
                if (bingoTabPopup != null) {
                    bingoTabPopup.dismiss();
                }
            }
        });
        // Creates a focusable window at full screen width. The transparent background together
        // with outside touch lets a tap outside the popup dismiss it.
        bingoTabPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bingoTabPopup.setBackgroundDrawable(new ColorDrawable(0));
        bingoTabPopup.setOutsideTouchable(true);
        bingoTabPopup.setWidth(AppUtils.getScreenWidth());
        // 设置动画
        bingoTabPopup.setAnimationStyle(R.style.popupAnimation);

        // Resetting the flag here keeps clickTestTab's toggle in step with the popup, however it
        // closes.
        bingoTabPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                showBingoTabPopup = false;
                rela_popup_container.setVisibility(View.GONE);
            }
        });

        // Places the popup above the 50 dp tab bar plus any navigation bar. For example, 150 px
        // plus 126 px puts its bottom edge 276 px above the screen bottom.
        int popHeight = AndroidUtils.dpToPx(50, this);
        int naviHeight = AppUtils.getNavigationBarHeight(getApplicationContext());
        if (naviHeight > 0) {
            popHeight = popHeight + naviHeight;
        }
        // Prevents a second window from being shown while one is already open.
        if (!showBingoTabPopup) {
            bingoTabPopup.showAtLocation(rela_popup_container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, popHeight);
            rela_popup_container.setVisibility(View.VISIBLE);
            showBingoTabPopup = true;
        }
    }

    private void showGuideBingoMask() {
        try {
            // Highlights the big bingo button, shifted by 1 on each side, and places the guide
            // layout 90 dp above its top with no right margin. The bottomMargin parameter is only
            // a local variable here. Any exception while building or showing the guide is
            // swallowed, so the guide is simply skipped.
            mHightLight = new HighLight(this).addHighLight(R.id.iv_tab_bingo_big,//要高亮的view
                    R.layout.info_guild_main_bingo_tab, new HighLight.OnPosCallback() {
                        @Override public void getPos(float rightMargin, float bottomMargin,
                                                     RectF rectF, HighLight.MarginInfo info) {
                            rectF.top = rectF.top + 1;
                            rectF.bottom = rectF.bottom + 1;
                            rectF.left = rectF.left + 1;
                            rectF.right = rectF.right + 1;
                            info.rightMargin = 0;
                            bottomMargin = AndroidUtils.dpToPx(90, AppUtils.getContext());
                            info.topMargin = rectF.top - bottomMargin;
                        }
                    });
            mHightLight.show();
        } catch (Exception ex) {
        }
    }

    private void showGuideBingoMaskFirst() {
        try {
            // Uses the same placement as showGuideBingoMask, but with the first-time guide layout.
            mHightLight = new HighLight(this).addHighLight(R.id.iv_tab_bingo_big,//要高亮的view
                    R.layout.info_guild_main_bingo_tab_first, new HighLight.OnPosCallback() {
                        @Override public void getPos(float rightMargin, float bottomMargin,
                                                     RectF rectF, HighLight.MarginInfo info) {
                            rectF.top = rectF.top + 1;
                            rectF.bottom = rectF.bottom + 1;
                            rectF.left = rectF.left + 1;
                            rectF.right = rectF.right + 1;
                            info.rightMargin = 0;
                            bottomMargin = AndroidUtils.dpToPx(90, AppUtils.getContext());
                            info.topMargin = rectF.top - bottomMargin;
                        }
                    });
            mHightLight.show();
        } catch (Exception ex) {
        }
    }

    private void showGuideBingoMyBrandMask() {
        try {
            // Highlights a fixed area instead of the button's own bounds: it starts 48 dp from the
            // top, is 88 dp tall, and runs from a left edge at 6 to 86 dp beyond that. The guide
            // text sits 40 dp from the left, starting at the area's bottom. Exceptions are
            // swallowed as in the other guides.
            mHightLight = new HighLight(this).addHighLight(R.id.iv_tab_bingo_big, R.layout.info_guild_bingo_my_brand, new HighLight.OnPosCallback() {
                @Override public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo info) {
                    AppUtils.getStatusBarHeight(getApplicationContext());

                    rectF.top = AndroidUtils.dpToPx(48, AppUtils.getContext());
                    rectF.bottom = rectF.top + AndroidUtils.dpToPx(88, AppUtils.getContext());

                    rectF.left = 6;
                    rectF.right = rectF.left + AndroidUtils.dpToPx(86, AppUtils.getContext());

                    info.leftMargin = AndroidUtils.dpToPx(40, AppUtils.getContext());
                    info.topMargin = rectF.bottom;
                }
            });

            mHightLight.show();

        } catch (Exception ex) {
        }
    }

}
