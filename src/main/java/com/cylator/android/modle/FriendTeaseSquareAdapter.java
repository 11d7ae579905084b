/*
 * Feeds a list of tease posts to a ListView: items come in through addData, setIndexData and
 * clearData, and getView binds each one into a recycled row. Each row shows the poster, the earned
 * amount as one cell per digit, the reason, an optional voice clip, the product picture, title,
 * price and tags, an action button and a bottom bar. AnimList runs beside the items and marks
 * which row's voice animation should be running; setAnimList marks only the tapped row and
 * rebinds. A worker thread, started by startThread and stopped by stopThread, lowers every item's
 * leftOpenTime by 60 once a minute without notifying, so the new countdowns appear the next time
 * rows are bound. Button taps go to the IFriendTeaseSquareView callbacks or open login, product or
 * image screens.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.FriendTeaseListItemResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.TagResult;
import com.cylator.android.bean.VoiceResult;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.ui.activity.ImageDetailActivity;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.ui.interfaces.IFriendTeaseSquareView;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.CountdownUtils;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.widget.SquareLayout;
import com.cylator.android.widget.recorder.RecordPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 小伙伴的吐槽广场Adapter
 */
public class FriendTeaseSquareAdapter extends BaseAdapter {
    /**
     * Items in display order; the position given to getView indexes this list and AnimList alike.
     */
    private ArrayList<FriendTeaseListItemResult> mSquarePageDatas = new ArrayList<>();
    private IFriendTeaseSquareView iFriendTeaseSquareView;
    private Context mContext;
    /**
     * Screen width in pixels, read once at construction and used to cap the width of the tag row.
     */
    private int screenWidth;
    /**
     * One flag per item; true means that row's voice animation should run when it is bound.
     * getView reads AnimList.get(position), so this list must be at least as long as the item
     * list.
     */
    private List<Boolean> AnimList = new ArrayList<>();

    public FriendTeaseSquareAdapter(Context context, IFriendTeaseSquareView iFriendTeaseSquareView) {
        this.mContext = context;
        this.iFriendTeaseSquareView = iFriendTeaseSquareView;
        screenWidth = AppUtils.getScreenWidth();
    }

    /**
     * 清空列表所有数据
     */

    public void clearData() {
        // AnimList is left as it is; the next addData rebuilds it to match the new item count.
        mSquarePageDatas.clear();
    }

    /**
     * 列表加载单个数据
     */
    public void addData(FriendTeaseListItemResult itemResult) {
        mSquarePageDatas.add(itemResult);
        // Rebuilding sets every flag back to false, so a row that was marked as animating loses
        // that mark when more items are appended.
        initAnimList(mSquarePageDatas.size());
        notifyDataSetChanged();
    }

    /**
     * 加载数据列表集合
     */
    public void addData(List<FriendTeaseListItemResult> resultList) {
        mSquarePageDatas.addAll(resultList);
        initAnimList(mSquarePageDatas.size());
        notifyDataSetChanged();
    }

    /**
     * Replaces all flags with size entries set to false, e.g. size 3 gives [false, false, false].
     */
    private void initAnimList(int mSquarePageData_size) {
        AnimList.clear();
        for (int i = 0; i < mSquarePageData_size; i++) {
            AnimList.add(false);
        }
    }

    /**
     * 设置点击条目的动画显示
     */
    private void setAnimList(int i) {
        // Exclusive selection: i = 2 on five items gives [false, false, true, false, false], and
        // an i outside the range leaves every flag false. The notify makes other visible rows
        // rebind, and rebinding stops their running drawables.
        for (int j = 0; j < AnimList.size(); j++) {
            if (j == i) {
                AnimList.set(j, true);
            } else {
                AnimList.set(j, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 替换指定位置的数据
     */
    public void setIndexData(int index, FriendTeaseListItemResult itemResult) {
        // Throws IndexOutOfBoundsException when index is outside the current size; the size is
        // unchanged, so AnimList needs no rebuild.
        mSquarePageDatas.set(index, itemResult);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSquarePageDatas.size();
    }

    @Override
    public FriendTeaseListItemResult getItem(int position) {
        return mSquarePageDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted before a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        // A new row is inflated only when none is recycled; otherwise the views of a row bound
        // earlier are reused, which is why most branches below set both the shown and the hidden
        // state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_friend_tease_square, null);
        }
        // Used below to inflate the single-digit cells of the earnings display.
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // A null entry returns the row exactly as it was recycled, without binding anything.
        if (mSquarePageDatas.get(position) != null) {
            final FriendTeaseListItemResult itemResult = mSquarePageDatas.get(position);
            ImageView iv_user_pic = CachedViewFinder.findViewCached(convertView, R.id
                    .iv_user_pic);
            TextView tv_user_name = CachedViewFinder.findViewCached(convertView, R.id
                    .tv_user_name);
            TextView tv_send_time = CachedViewFinder.findViewCached(convertView, R.id
                    .tv_send_time);
            /*赚钱账户*/
            LinearLayout linear_account = CachedViewFinder.findViewCached(convertView,
                    R.id
                            .linear_account);
            TextView tv_tease_reason = CachedViewFinder.findViewCached(convertView, R.id
                    .tv_tease_reason);
            RelativeLayout rela_play_voice = CachedViewFinder.findViewCached(convertView,
                    R.id
                            .rela_play_voice);

            TextView tv_voice_time = CachedViewFinder.findViewCached(convertView, R.id
                    .tv_voice_time);
            ImageView anim = CachedViewFinder.findViewCached(convertView, R.id
                    .id_recorder_anim);
            SquareLayout sl_product_img = CachedViewFinder.findViewCached(convertView, R.id
                    .sl_product_img);
            ImageView iv_product_img = CachedViewFinder.findViewCached(convertView, R.id
                    .iv_product_img);
            TextView name_product = CachedViewFinder.findViewCached(convertView, R.id
                    .name_product);
            ImageView iv_name_mark = CachedViewFinder.findViewCached(convertView, R.id
                    .iv_name_mark);
            TextView price_product = CachedViewFinder.findViewCached(convertView, R.id
                    .price_product);
            TextView price_origin_product = CachedViewFinder.findViewCached(convertView,
                    R.id
                            .price_origin_product);
            ImageView iv_product_status = CachedViewFinder.findViewCached(convertView,
                    R.id.iv_product_status);
            // Both corner tags start hidden here and are shown again below only for the status and
            // support values that have an icon.
            iv_product_status.setVisibility(View.GONE);
            ImageView iv_is_worth_tag = CachedViewFinder.findViewCached(convertView, R.id
                    .iv_is_worth_tag);
            iv_is_worth_tag.setVisibility(View.GONE);
            /*立即购买*/
            TextView tv_buy_action = CachedViewFinder.findViewCached(convertView, R.id
                    .tv_buy_action);
            /*开商品*/
            RelativeLayout rela_open_item = CachedViewFinder.findViewCached(convertView, R
                    .id
                    .rela_open_item);
            TextView tv_open_price = CachedViewFinder.findViewCached(convertView, R.id
                    .tv_open_price);
            /*商品标签*/
            LinearLayout linear_tease_item_tag = CachedViewFinder.findViewCached(convertView,
                    R.id.linear_tease_item_tag);
            RelativeLayout rela_tease_bottom_normal = CachedViewFinder.findViewCached
                    (convertView, R.id.rela_tease_bottom_normal);
            TextView tv_left_time = CachedViewFinder.findViewCached(convertView, R.id
                    .tv_left_time);
            TextView tv_like_count = CachedViewFinder.findViewCached(convertView, R
                    .id.tv_like_count);
            TextView tv_open_count = CachedViewFinder.findViewCached(convertView, R
                    .id.tv_open_count);
            /*评价的底部*/
            LinearLayout rela_tease_bottom_comment = CachedViewFinder.findViewCached
                    (convertView,
                            R.id.rela_tease_bottom_comment);
            RelativeLayout rela_like_action = CachedViewFinder
                    .findViewCached(convertView, R.id.rela_like_action);
            RelativeLayout rela_unlike_action = CachedViewFinder.findViewCached(convertView,
                    R.id
                            .rela_unlike_action);
            //头像人名
            if (itemResult.user != null) {
                // The "" + concatenation turns a null nickname into the text "null" rather than
                // failing.
                tv_user_name.setText("" + itemResult.user.nickname);
                ImageDisplayUtils.displayHeadImage(itemResult.user.largeAvatar, iv_user_pic);
            }
            //显示赚钱金额
            String money = String.valueOf(itemResult.totalEarnPrice);
            if (!TextUtils.isEmpty(money)) {
                // The background is picked by character count: "58" has length 2 and gets the _2
                // background, and five or more characters reuse the _4 one.
                int length = money.length();
                if (length == 1) {
                    linear_account.setBackgroundResource(R.drawable
                            .bg_tease_square_account_1);
                } else if (length == 2) {
                    linear_account.setBackgroundResource(R.drawable
                            .bg_tease_square_account_2);
                } else if (length == 3) {
                    linear_account.setBackgroundResource(R.drawable
                            .bg_tease_square_account_3);
                } else if (length == 4) {
                    linear_account.setBackgroundResource(R.drawable
                            .bg_tease_square_account_4);
                } else {
                    linear_account.setBackgroundResource(R.drawable
                            .bg_tease_square_account_4);
                }
                //重新创建子布局
                linear_account.removeAllViews();
                // One cell per character, each showing a single character; "120" yields the cells
                // "1", "2" and "0". The old cells were removed first because a recycled row still
                // holds the previous item's digits.
                for (int i = 0; i < money.length(); i++) {
                    View child = mInflater.inflate(R.layout
                            .item_tease_square_account, linear_account, false);
                    //新建子元素，设置其数字，并将其添加进父布局
                    TextView tv_money_num = (TextView) child.findViewById(R.id.tv_money_num);
                    String money_num = "" + money.charAt(i);
                    tv_money_num.setText(money_num);
                    linear_account.addView(child);
                }
            }
            //发布时间
            String sendTime = "" + itemResult.createdTime;
            // createdTime is shown exactly as stored, with no formatting.
            tv_send_time.setText(sendTime);
            //理由
            if (TextUtils.isEmpty(itemResult.reason)) {
                tv_tease_reason.setVisibility(View.GONE);
            } else {
                tv_tease_reason.setVisibility(View.VISIBLE);
                tv_tease_reason.setText(itemResult.reason);
            }
            //是否含有语音
            if (itemResult.voice != null) {
                final VoiceResult result = itemResult.voice;
                if (TextUtils.isEmpty(result.url)) {
                    rela_play_voice.setVisibility(View.GONE);
                } else {
                    // The cast requires the layout's recorder image to hold an AnimationDrawable.
                    // The drawable belongs to the row view, so a recycled row brings along
                    // whatever animation state the earlier item left on it.
                    final AnimationDrawable drawable = (AnimationDrawable) anim.getDrawable();
                    rela_play_voice.setVisibility(View.VISIBLE);
                    // On rebind, a false flag stops an animation left over from the earlier item,
                    // and a true flag starts it again so the playing row keeps animating after
                    // notifyDataSetChanged.
                    if (!AnimList.get(position)) {
                        if (drawable.isRunning()) {
                            drawable.stop();
                        }
                    } else {
                        drawable.start();
                    }
                    // A tap while animating stops playback and the animation. Otherwise
                    // setAnimList marks this position and rebinds the list, the animation starts,
                    // and playback begins; when the clip ends, the completion listener stops the
                    // drawable.
                    rela_play_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (drawable.isRunning()) {
                                RecordPlayer.stopPlay();
                                drawable.stop();
                            } else {
                                setAnimList(position);
                                drawable.start();
                                RecordPlayer.play(result.url, new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (drawable.isRunning()) {
                                            drawable.stop();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // Milliseconds are rounded up to whole seconds: 2500 becomes 2.5 and then 3,
                    // and 0 stays 0.
                    int duration = (int) Math.ceil(itemResult.voice.duration * 1.0 / 1000);
                    tv_voice_time.setText(duration + AppUtils.getString(R.string.time_second));
                }
            } else {
                rela_play_voice.setVisibility(View.GONE);
            }
            //设置商品角标
            if (itemResult.productStatus == 2 || itemResult.productStatus == 3) {
                iv_product_status.setVisibility(View.VISIBLE);
                if (itemResult.productStatus == 2) {
                    iv_product_status.setImageResource(R.drawable.pic_tag_up_price);
                } else {
                    iv_product_status.setImageResource(R.drawable.pic_tag_stock);
                }
            } else {
                iv_product_status.setVisibility(View.GONE);
            }
            //是否值得角标
            if (itemResult.supportType == 1 || itemResult.supportType == 2) {
                iv_is_worth_tag.setVisibility(View.VISIBLE);
                if (itemResult.supportType == 1) {
                    iv_is_worth_tag.setImageResource(R.drawable.pic_tease_worth_tag);
                } else {
                    iv_is_worth_tag.setImageResource(R.drawable.pic_tease_unworth_tag);
                }
            } else {
                iv_is_worth_tag.setVisibility(View.GONE);
            }
            if (itemResult.product != null) {
                ProductResult result = itemResult.product;
                if (result.smallPic != null && result.smallPic.size() > 0) {
                    // The cast throws ClassCastException if bigPic is some other List type. The
                    // thumbnail is smallPic[0], while a tap opens the big pictures starting at
                    // index 0.
                    final ArrayList<String> bigPics = (ArrayList<String>) result.bigPic;
                    ImageDisplayUtils.displayRandomColorFaded(result.smallPic.get(0),
                            iv_product_img);
                    // More than one small picture uses the stacked-photo background; exactly one
                    // uses a plain fill.
                    if (result.smallPic.size() > 1) {
                        sl_product_img.setBackgroundResource(R.drawable.bg_tease_product_photo_more);
                    } else {
                        sl_product_img.setBackgroundColor(AppUtils.getColor(R.color.color_f8f8));
                    }
                    sl_product_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageDetailActivity.launchByNewTask(mContext, bigPics, 0);
                        }
                    });
                } else {
                    // The image and listener are cleared so a recycled row neither shows nor opens
                    // the previous item's photo.
                    iv_product_img.setImageDrawable(null);
                    sl_product_img.setOnClickListener(null);
                    sl_product_img.setBackgroundColor(AppUtils.getColor(R.color.color_f8f8));
                }
                // hiddenTitle 0 shows the title, which opens product detail on tap; any other
                // value hides it and shows the mark icon instead.
                if (result.hiddenTitle == 0) {
                    //显示商品的名称
                    name_product.setVisibility(View.VISIBLE);
                    iv_name_mark.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(result.title)) {
                        name_product.setText(result.title);
                    }
                    name_product.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads itemResult.product when tapped; spid is passed as a string and
                            // the last argument is an empty string.
                            ProductDetailActivity.launchByNewTask(mContext, itemResult.product.pid,
                                    itemResult.product.attrId, String.valueOf(itemResult.spid), "");
                        }
                    });
                } else {
                   /* 商品的名称隐藏*/
                    name_product.setVisibility(View.GONE);
                    iv_name_mark.setVisibility(View.VISIBLE);
                }
                // The share price is prefixed with ¥. The original price appears only when both
                // price strings are present, and PriceTextHelper formats it from both values.
                if (!TextUtils.isEmpty(result.sharePrice)) {
                    price_product.setText("¥" + result.sharePrice);
                    if (!TextUtils.isEmpty(result.originalRmbPrice)) {
                        price_origin_product.setVisibility(View.VISIBLE);
                        PriceTextHelper.setYenPrice(price_origin_product, result.sharePrice, result
                                .originalRmbPrice);
                    } else {
                        price_origin_product.setVisibility(View.GONE);
                    }
                } else {
                    price_product.setText("");
                    price_origin_product.setVisibility(View.GONE);
                }
                // Tags share one row. Each tag is inflated and measured, and 12dp is added to its
                // width. A tag is added only while the running total stays within maxWidth, which
                // is the screen width minus 24dp. Dropped tags still count toward the total, so
                // after the first overflow no later tag fits. Example: maxWidth 1008px with tag
                // widths 300, 400 and 350 gives totals 300, 700 and 1050, so the third tag is
                // dropped.
                if (result.tag != null && result.tag.size() > 0) {
                    List<TagResult> tag = result.tag;
                    linear_tease_item_tag.setVisibility(View.VISIBLE);
                    /*创建子布局前先清除父布局*/
                    linear_tease_item_tag.removeAllViews();
                    int totalWidth = 0;
                    int maxWidth = screenWidth - AndroidUtils.dpToPx(24.0F, mContext);
                    for (int i = 0; i < tag.size(); i++) {
                        View mFlowView = View.inflate(mContext,
                                R.layout.item_tease_square_tag, null);
                        TextView tv_tag = (TextView) mFlowView.findViewById(R.id.tv_tag);
                        String tag_text = "" + tag.get(i).text;
                        tv_tag.setText(tag_text);
                        tv_tag.measure(-2, -2);
                        int measuredWidth = tv_tag.getMeasuredWidth() + AndroidUtils.dpToPx(12.0F,
                                mContext);
                        totalWidth += measuredWidth;
                        if (totalWidth <= maxWidth) {
                            linear_tease_item_tag.addView(mFlowView);
                        }
                    }
                } else {
                    linear_tease_item_tag.setVisibility(View.GONE);
                }
            } else {
                linear_tease_item_tag.setVisibility(View.GONE);
            }
            // Button type 1 shows the open button with lookPrice. When logged in, a tap calls
            // itemClickActionTease(true, spid, position, 0); otherwise it opens login.
            if (itemResult.buttonType == 1) {
                //开商品
                rela_open_item.setVisibility(View.VISIBLE);
                tv_buy_action.setVisibility(View.GONE);
                tv_open_price.setText("" + itemResult.lookPrice);
                rela_open_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppSettings.getInstance().isLoggedIn()) {
                            iFriendTeaseSquareView.itemClickActionTease(true, itemResult.spid,
                                    position, 0);
                        } else {
                            LoginActivity.launchByNewTask(mContext);
                        }
                    }
                });

            } else {
                //立即购买
                rela_open_item.setVisibility(View.GONE);
                tv_buy_action.setVisibility(View.VISIBLE);
                // Type 3 shows an orange "go share" button. Other types show a sold-out button
                // when productStatus is 3 and a "go buy" button otherwise.
                if (itemResult.buttonType == 3) {
                    //"去分享"
                    tv_buy_action.setText(AppUtils.getString(R.string.button_go_share));
                    tv_buy_action.setTextColor(AppUtils.getColor(R.color.orange_friend_tease));
                    tv_buy_action.setClickable(true);
                    tv_buy_action.setBackgroundResource(R
                            .drawable
                            .bg_corner_60px_orange_tease_2px);
                } else {
                    tv_buy_action.setTextColor(AppUtils.getColor(R.color.white));
                    if (itemResult.productStatus == 3) {
                        //商品已售罄
                        tv_buy_action.setText(AppUtils.getString(R.string
                                .button_have_sold_out));
                        tv_buy_action.setBackgroundResource(R
                                .drawable
                                .bg_corner_60px_ccc);
                    } else {
                        //继续购买
                        tv_buy_action.setText(AppUtils.getString(R.string
                                .button_go_buy));
                        tv_buy_action.setClickable(true);
                        tv_buy_action.setBackgroundResource(R
                                .drawable
                                .bg_corner_60px_red_lighter_comment);
                    }
                }
                // The listener checks buttonType and productStatus when tapped. Share passes
                // itemResult.share. Buy opens product detail only when the item is not sold out
                // and has a product.
                tv_buy_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemResult.buttonType == 3) {
                            //去分享
                            iFriendTeaseSquareView.shareMyTease(itemResult.share);
                        } else {
                            //商品已售罄时没有点击事件
                            if (itemResult.productStatus != 3 && itemResult.product != null) {
                                //继续购买
                                ProductDetailActivity.launchByNewTask(mContext,
                                        itemResult.product.pid,
                                        itemResult.product.attrId, String.valueOf(itemResult
                                                .spid), "");
                            }
                        }
                    }
                });
            }
           /*评价的底部状态*/
            if (itemResult.buttonType == 4) {
                // Type 4 replaces the normal bottom bar with a like/unlike pair. These call
                // itemClickActionTease with false and a last argument of 1 or 2, which sets them
                // apart from the open tap (true, 0). Type 4 still takes the buy-button branch
                // above.
                rela_tease_bottom_normal.setVisibility(View.GONE);
                rela_tease_bottom_comment.setVisibility(View.VISIBLE);
                //赚了
                rela_like_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iFriendTeaseSquareView.itemClickActionTease(false, itemResult.spid,
                                position, 1);
                    }
                });
                //亏了
                rela_unlike_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iFriendTeaseSquareView.itemClickActionTease(false, itemResult.spid,
                                position, 2);
                    }
                });
            } else {
                /*普通的底部状态*/
                rela_tease_bottom_normal.setVisibility(View.VISIBLE);
                // The normal bar shows the open count, the supporter count and, unless timed out,
                // the remaining time.
                rela_tease_bottom_comment.setVisibility(View.GONE);
            /*底部广场开数*/
                tv_open_count.setText(AppUtils.getString(R.string.tease_open_human_count_front)
                        + itemResult.totalNum + AppUtils.getString(R.string
                        .tease_open_human_count_back));
            /*底部认为值得的人数*/
                tv_like_count.setText(itemResult.supportNum + AppUtils.getString(R
                        .string.tease_open_worth_human_count));
                if (itemResult.isTimeOut) {
                    //已超时，隐藏剩余时间
                    tv_left_time.setVisibility(View.GONE);
                } else {
                    tv_left_time.setVisibility(View.VISIBLE);
                    // leftOpenTime holds seconds, as the worker subtracts 60 per minute, and is
                    // formatted here as a clock.
                    tv_left_time.setText(CountdownUtils.formatElapsedClock(TextViewUtils.parseIntSafe(itemResult.leftOpenTime)));
                }
            }
        }
        // The row is returned whether or not it was bound, including for null items.
        return convertView;
    }

    /**
     * Loop condition for the worker; set by startThread and cleared by stopThread.
     */
    private boolean isRun;
    private Thread mThread;
    /**
     * Each pass waits one minute, then lowers leftOpenTime by 60 for every item not marked timed
     * out, stopping at "0": "90" becomes "30" and then "0", and values at or below zero are set to
     * "0". isTimeOut is never changed here.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRun) {
                try {
                    // Sleeping comes first, so the first decrement happens one minute after start.
                    Thread.sleep(60000);//一分钟更新一次
                    if (mSquarePageDatas == null || mSquarePageDatas.size() == 0) {
                        continue;
                    }
                    for (FriendTeaseListItemResult result : mSquarePageDatas) {
                        if (result.isTimeOut) continue;
                        int time = TextViewUtils.parseIntSafe(result.leftOpenTime);
                        if (time > 0) {
                            time -= 60;
                            if (time < 0) {
                                result.leftOpenTime = "0";
                            } else {
                                result.leftOpenTime = "" + time;
                            }
                        } else {
                            result.leftOpenTime = "0";
                        }
                    }
                } catch (InterruptedException e) {
                    // stopThread's interrupt lands here; the loop then sees isRun already false
                    // and ends.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Does nothing while a thread exists; after stopThread clears it, a new call starts a fresh
     * thread.
     */
    public void startThread() {
        if (mThread == null) {
            isRun = true;
            mThread = new Thread(mRunnable);
            mThread.start();
        }
    }

    public void stopThread() {
        // The flag is cleared first, and the interrupt then ends the minute-long sleep early so
        // the loop can exit.
        isRun = false;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }
}
