/*
 * Shows the detail of one group order, identified by an order number passed in the intent extra
 * "orderNum". loadData shows a progress bar and requests the order info. On success the result is
 * stored, the share card inside sc_card_view is filled, the visible views are filled by
 * updateData, and the share sheet opens if the result carries a share entity. Tapping the
 * call-group button waits for the product image to load, then captures the share card as a bitmap
 * and shows it in a dialog. mGroupOrderInfoResult and shareEntity are shared between the request
 * callback and the click handlers and stay null until a response arrives.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.api.GetGroupOrderInfo;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.GroupOrderInfoResult;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.bean.UserResult;
import com.cylator.android.modle.event.ChangeMainHomeTabEvent;
import com.cylator.android.modle.event.ChangeMainTabEvent;
import com.cylator.android.presenter.SharePresenter;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.Fragment.ShareGroupQrcodeDialog;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.BitmapHelper;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.widget.SquareLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Description  ${拼团订单详情}
 */
public class GroupOrderDetailActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Read from the "orderNum" extra in initVariables. It stays null when the intent has no such
     * extra.
     */
    private String mOrderNum;
    private ImageView iv_pic, iv_group_new_user;
    private TextView tv_product_title;
    private TextView group_price;
    private CountdownView cv_time;
    private TextView tv_group_save;
    private TextView tv_group_num;
    private TextView tv_need_num;
    private LinearLayout liner_user_info;
    private ViewGroup vg_need_num;
    private LinearLayout vg_time;
    private TextView tv_call_group;
    private ViewGroup vg_go_home;
    /**
     * Set only by a successful, non-null response. onClick and initScrollShareView read it and do
     * nothing while it is null.
     */
    private GroupOrderInfoResult mGroupOrderInfoResult;
    private LinearLayout list_user_header;
    private TextView tv_group_failed;
    /**
     * Holds the share card. initScrollShareView fills it and showShareDialog captures it as a
     * bitmap.
     */
    private ScrollView sc_card_view;
    private ShareEntity shareEntity;

    public static void launch(Context context, String orderNum) {
        // A blank order number returns without starting the screen.
        if (TextViewUtils.isBlankText(orderNum)) return;
        Intent intent = new Intent(context, GroupOrderDetailActivity.class);
        // The key must match the one read in initVariables.
        intent.putExtra("orderNum", orderNum);
        context.startActivity(intent);
    }

    public static void launchByNewTask(Context context, String orderNum) {
        if (TextViewUtils.isBlankText(orderNum)) return;
        Intent intent = new Intent(context, GroupOrderDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("orderNum", orderNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_group_order_detail;
    }

    @Override
    protected void initVariables() {
        if (getIntent() != null) {
            mOrderNum = getIntent().getStringExtra("orderNum");
        }
    }

    @Override
    protected void initViews() {
        sc_card_view = (ScrollView) findViewById(R.id.sc_card_view);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.vg_share_group).setOnClickListener(this);
        tv_call_group = (TextView) findViewById(R.id.tv_call_group);
        tv_call_group.setOnClickListener(this);
        vg_go_home = (ViewGroup) findViewById(R.id.vg_go_home);
        vg_go_home.setOnClickListener(this);

        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_group_new_user = (ImageView) findViewById(R.id.iv_group_new_user);
        tv_product_title = (TextView) findViewById(R.id.tv_product_title);
        group_price = (TextView) findViewById(R.id.group_price);
        tv_group_save = (TextView) findViewById(R.id.tv_group_save);
        tv_group_num = (TextView) findViewById(R.id.tv_group_num);
        tv_need_num = (TextView) findViewById(R.id.tv_need_num);
        vg_need_num = (ViewGroup) findViewById(R.id.vg_need_num);
        vg_time = (LinearLayout) findViewById(R.id.vg_time);
        cv_time = (CountdownView) findViewById(R.id.cv_time);
        // The view is tagged with its own id so the countdown end listener can recognize it
        // through the tag switch.
        cv_time.setTag(R.id.cv_time);


        liner_user_info = (LinearLayout) findViewById(R.id.liner_user_info);
        list_user_header = (LinearLayout) findViewById(R.id.list_user_header);
        tv_group_failed = (TextView) findViewById(R.id.tv_group_failed);
    }

    @Override
    protected void loadData() {
        showProgressBar();
        getData();
    }

    private void getData() {
        // Rechecked here because the screen can also be started by an intent without a valid
        // extra.
        if (TextViewUtils.isBlankText(mOrderNum)) return;
        ApiRequestManager.getInstance().addToQueue(new ApiRequest(this,
                new GetGroupOrderInfo(mOrderNum)) {
            @Override
            public void onSuccess(Object response) {
                handleOrderInfo((GroupOrderInfoResult) response);
            }

            public void handleOrderInfo(GroupOrderInfoResult response) {
                super.onSuccess(response);
                // super.onSuccess has already run, so a null response still reaches the base class
                // before this method returns.
                if (response == null) return;
                mGroupOrderInfoResult = response;
                shareEntity = response.share;
                // This needs mGroupOrderInfoResult to be assigned first, because
                // initScrollShareView reads only that field.
                initScrollShareView();
                updateData(response);
                // The share sheet opens on its own after each successful load that carries a share
                // entity, as well as from the share button.
                if (shareEntity != null) {
                    new SharePresenter(2, GroupOrderDetailActivity.this, shareEntity).show();
                }
            }

            @Override
            public void onFailure(VolleyError e1) {
                super.onFailure(e1);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the progress bar shown in loadData once the request finishes.
                hideProgressBar();
            }
        });
    }

    private void updateData(GroupOrderInfoResult response) {
        // Only groupProgress values 4 and 5 show the failed label; every other value hides it.
        if (response.groupProgress == 4
                || response.groupProgress == 5) {
            tv_group_failed.setVisibility(View.VISIBLE);
        } else {
            tv_group_failed.setVisibility(View.GONE);
        }
        if (response.productInfo != null) {
            GroupOrderInfoResult.ProductInfoBean productInfo = response.productInfo;
            ImageDisplayUtils.displayRandomColorFaded(productInfo.pic, iv_pic);
            if (!TextViewUtils.isBlankText(productInfo.title)) {
                tv_product_title.setText(productInfo.title);
            }
        }
        if (response.isNewUser) {
            iv_group_new_user.setVisibility(View.VISIBLE);
        } else {
            iv_group_new_user.setVisibility(View.GONE);
        }
        // Prepending an empty string turns the numeric price into text.
        group_price.setText("" + response.orderPrice);
        tv_group_save.setText(AppUtils.getString(R.string.title_group_save) + response.savePrice + AppUtils.getString(R.string.yuan));
        // With requireNumber 3 and saleAmount 120, this builds "3" plus the right people label,
        // then "/", then the left count label, "120" and the right count label.
        tv_group_num.setText(response.requireNumber + AppUtils.getString(R.string.group_people_num_right) + "/"
                + AppUtils.getString(R.string.group_num_title_left) + response.saleAmount + AppUtils.getString(R.string.group_num_title_right));
        // Without groupInfo, both the countdown row and the needed-count row are hidden.
        if (response.groupInfo != null) {
            vg_time.setVisibility(View.VISIBLE);
            vg_need_num.setVisibility(View.VISIBLE);
            GroupOrderInfoResult.GroupInfoBean groupInfoBean = response.groupInfo;
            // endTime is in seconds, so it is scaled to milliseconds and compared with the device
            // clock. For example, endTime 1,000,000 gives 1,000,000,000 ms; if the clock reads
            // 999,400,000 ms, the countdown starts at 600,000 ms, which is ten minutes.
            long serverTime = groupInfoBean.endTime * 1000L;
            long localTIme = System.currentTimeMillis();
            long diff = serverTime - localTIme;
            cv_time.start(diff);
            cv_time.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    // Only cv_time carries a tag, set in initViews, so the switch reacts only to
                    // that view and hides its row when the countdown ends.
                    Object obj = cv.getTag();
                    if (obj != null) {
                        switch ((int) obj) {
                            case R.id.cv_time:
                                if (vg_time != null && cv_time != null) {
                                    cv_time.stop();
                                    vg_time.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }
                }
            });
            tv_need_num.setText("" + groupInfoBean.leftNumber);
        } else {
            vg_need_num.setVisibility(View.GONE);
            vg_time.setVisibility(View.GONE);
        }
        // One slot is built per required member. The first userList.size() slots show avatars and
        // the rest stay blank with the leader label hidden. For example, requireNumber 3 with one
        // user gives one avatar and two empty slots.
        if (response.requireNumber > 0) {
            // Clearing first stops a repeated load from stacking a second set of slots.
            list_user_header.removeAllViews();
            for (int i = 0; i < response.requireNumber; i++) {
                View view = View.inflate(this, R.layout.item_group_order_detail_user_header_list, null);
                SquareLayout sq_pic = (SquareLayout) view.findViewById(R.id.sq_pic);
                ImageView pic = (ImageView) view.findViewById(R.id.iv_pic);
                TextView tv_leader = (TextView) view.findViewById(R.id.tv_group_leader);
                // Slots past the end of userList get no avatar.
                if (i < response.userList.size()) {
                    UserResult userResult = response.userList.get(i);
                    ImageDisplayUtils.displayCircleImage(userResult.largeAvatar, pic);
                    if (userResult.isLeader == 1) {
                        tv_leader.setVisibility(View.VISIBLE);
                    } else {
                        tv_leader.setVisibility(View.GONE);
                    }
                } else {
                    tv_leader.setVisibility(View.GONE);
                }
                list_user_header.addView(view);
            }
        }
        // One row is built per joined user. A leader row shows the leader label and uses the
        // create-group text; every other row uses the join-group text.
        if (response.userList.size() > 0) {
            liner_user_info.removeAllViews();
            for (int i = 0; i < response.userList.size(); i++) {
                UserResult userResult = response.userList.get(i);
                View view = View.inflate(this, R.layout.item_group_order_detail_user_info, null);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                ImageView pic = (ImageView) view.findViewById(R.id.iv_pic);
                TextView tv_leader = (TextView) view.findViewById(R.id.tv_group_leader);
                ImageDisplayUtils.displayCircleImage(userResult.largeAvatar, pic);
                String join_str;
                if (userResult.isLeader == 1) {
                    tv_leader.setVisibility(View.VISIBLE);
                    join_str = AppUtils.getString(R.string.button_create_group);
                } else {
                    tv_leader.setVisibility(View.GONE);
                    join_str = AppUtils.getString(R.string.button_join_group);
                }
                // orderTime is in seconds and is scaled to milliseconds. A value of zero or less
                // leaves the time text unset. SimpleDateFormat without a time zone formats in the
                // device's default zone.
                if (userResult.orderTime > 0L) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(userResult.orderTime * 1000L);
                    tv_time.setText(format.format(date) + join_str);
                }
                if (!TextViewUtils.isBlankText(userResult.nickname)) {
                    tv_name.setText(userResult.nickname);
                }
                liner_user_info.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_call_group:
                // The button acts only after a response with both groupInfo and productInfo has
                // loaded.
                if (mGroupOrderInfoResult != null) {
                    if (mGroupOrderInfoResult.groupInfo != null && mGroupOrderInfoResult.productInfo != null) {
                        // The dialog opens only when the product image finishes loading, so a
                        // failed or cancelled load never shows it.
                        ImageLoader.getInstance().loadImage(mGroupOrderInfoResult.productInfo.pic, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                showShareDialog();
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                }
                break;
            case R.id.vg_go_home:
                // The main-tab event is posted at once. The home-tab event goes through a
                // main-thread Handler with a 100 ms delay, so it is delivered only after this
                // click handler, including MainActivity.launch, has returned.
                EventBusHelper.post(new ChangeMainTabEvent(0));
                final Handler handler = new Handler();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        EventBusHelper.post(new ChangeMainHomeTabEvent(3));
                    }
                };
                handler.postDelayed(runnable, 100);
                MainActivity.launch(AppUtils.getContext());
                EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_group_home");
                break;
            case R.id.vg_share_group:
                // This is the same share sheet that the success handler opens, shown again on
                // demand.
                if (shareEntity != null) {
                    new SharePresenter(2, GroupOrderDetailActivity.this, shareEntity).show();
                }
                break;
        }
    }

    private void initScrollShareView() {
        // Without a loaded result that has groupInfo, the card keeps its layout defaults.
        if (mGroupOrderInfoResult == null || mGroupOrderInfoResult.groupInfo == null) return;
        ImageView iv_user = (ImageView) sc_card_view.findViewById(R.id.iv_user);
        ImageView iv_goods = (ImageView) sc_card_view.findViewById(R.id.iv_goods);
        ImageView iv_qrcode = (ImageView) sc_card_view.findViewById(R.id.iv_qrcode);
        TextView tv_user_name = (TextView) sc_card_view.findViewById(R.id.tv_user_name);
        TextView tv_goods_name = (TextView) sc_card_view.findViewById(R.id.tv_goods_name);
        TextView tv_require_count = (TextView) sc_card_view.findViewById(R.id.tv_require_count);
        TextView tv_group_price = (TextView) sc_card_view.findViewById(R.id.tv_group_price);
        TextView single_price = (TextView) sc_card_view.findViewById(R.id.single_price);
        // The user name and avatar come from AppSettings; the goods fields come from the loaded
        // result.
        tv_user_name.setText(AppSettings.getInstance().getUserName());
        tv_goods_name.setText(mGroupOrderInfoResult.groupInfo.displayName);
        if (mGroupOrderInfoResult.productInfo != null) {
            ImageDisplayUtils.displayRandomColorFaded(mGroupOrderInfoResult.productInfo.pic, iv_goods);
        }
        ImageDisplayUtils.displayRandomColorFaded(AppSettings.getInstance().getAvatar(), iv_user);
        tv_require_count.setText("" + mGroupOrderInfoResult.groupInfo.requireNumber);
        tv_group_price.setText("" + mGroupOrderInfoResult.orderPrice);
        String mark_for_single_buy = AppUtils.getString(R.string.group_single_buy_title);
        PriceTextHelper.setLabeledText(single_price, mGroupOrderInfoResult.groupInfo.buynowPrice, mark_for_single_buy, true);
        // A QR code is drawn only when the result has a share entity and createQRImage returns a
        // bitmap. Otherwise the QR image view keeps its current content.
        Bitmap qrcode = mGroupOrderInfoResult.share == null ? null : createQRImage(this, mGroupOrderInfoResult.share.weixinUrl);
        if (qrcode != null) {
            iv_qrcode.setImageBitmap(qrcode);
        }
    }

    private void showShareDialog() {
        // Captures the card as it currently stands. initScrollShareView runs in the success
        // handler before mGroupOrderInfoResult can be non-null here.
        Bitmap bitmap = BitmapHelper.captureScrollView(sc_card_view);
        ShareGroupQrcodeDialog dialog = ShareGroupQrcodeDialog.newInstance(bitmap);
        dialog.show(getSupportFragmentManager(), "share_qrcode");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Returns null for a null or empty URL, or when ZXing throws WriterException. Otherwise it
     * returns a square bitmap whose side comes from a dimension resource.
     */
    private Bitmap createQRImage(Context context, String url) {
        Bitmap bitmap = null;
        try {
            if (url != null && !"".equals(url) && url.length() >= 1) {
                int QR_WIDTH = AppUtils.getDimensionPixelSize(R.dimen.divide_space_90);
                LogUtils.logDebug("xyz QR_WIDTH:" + QR_WIDTH);
                int QR_HEIGHT = QR_WIDTH;
                Hashtable<EncodeHintType, String> hst = new Hashtable<>();
                // The UTF-8 character-set hint makes ZXing encode any non-ASCII characters in the
                // URL as UTF-8.
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix martix = writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
                // The pixels are laid out row by row. With a width of 270, the module at x 5, y 2
                // lands at index 2 * 270 + 5 = 545.
                int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
                for (int y = 0; y < QR_HEIGHT; y++) {
                    for (int x = 0; x < QR_WIDTH; x++) {
                        // Set modules become opaque black and unset modules opaque white.
                        if (martix.get(x, y)) {
                            pixels[y * QR_WIDTH + x] = 0xff000000;
                        } else {
                            pixels[y * QR_WIDTH + x] = 0xffffffff;
                        }
                    }
                }
                // RGB_565 has no alpha channel, which is enough for opaque black and white pixels.
                bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.RGB_565);
                bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;

    }
}
