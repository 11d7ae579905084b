/*
 * Builds a bottom share sheet for goods or plain sharing and sends each button click to
 * ShareUtils. The constructors call initViews, which inflates the layout, keeps the buttons in
 * fields and creates the BottomDialog; when an entity is given, applyForbiddenFlags then hides
 * buttons according to it. Because the views are kept in fields, setShareEntity can replace the
 * entity later and apply its flags to the same sheet. showGroupDialog stores isGroup, which
 * decides whether a QR-code click opens the group card dialog or the plain QR-code dialog.
 */
package com.cylator.android.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.ui.Fragment.ShareGroupDetailCardDialog;
import com.cylator.android.ui.Fragment.ShareQrcodeDialog;
import com.cylator.android.utils.ShareUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 商品详情分享
 *
 */
public class SharePresenter implements View.OnClickListener{
    /**
     * Only these two values inflate a layout; any other shareType leaves contentView and dialog
     * null, so show and dismiss do nothing.
     */
    public final static int TYPE_GOODS = 1;
    public final static int TYPE_SHARE= 2;
    public int shareType; //1 商品分享详情 2 普通分享
    private ShareEntity shareEntity;
    private Activity activity;
    private BottomDialog dialog;
    /**
     * Kept so that applyForbiddenFlags can look up the goods-only views after initViews has run,
     * including on each setShareEntity call.
     */
    private View contentView;
    private TextView wechatView;
    private TextView momentView;
    private TextView qqView;
    private TextView sinaView;
    private ImageView imageView;
    private String picPath;
    /**
     * Set by showGroupDialog and read only when the QR-code picture finishes loading, so it holds
     * the value of the latest call at that moment.
     */
    private boolean isGroup;
    private boolean hideCard=false;
    /**
     * With no entity, this constructor skips applyForbiddenFlags, and every button stays visible
     * until setShareEntity supplies one.
     */
    public SharePresenter(int shareType, Activity activity) {
        this.shareType = shareType;
        this.activity = activity;
        initViews();
    }

    /**
     *
     * @param shareType 1 商品详情分享 2 普通分享
     */
    public SharePresenter(int shareType, Activity activity,ShareEntity shareEntity) {
        this.shareType = shareType;
        this.activity = activity;
        this.shareEntity = shareEntity;
        initViews();
        // Must run after initViews, because it uses contentView and the button fields that
        // initViews fills.
        applyForbiddenFlags();
    }
    public SharePresenter(int shareType, Activity activity,ShareEntity shareEntity,boolean hideCard) {
        this.shareType = shareType;
        this.activity = activity;
        this.shareEntity = shareEntity;
        this.hideCard=hideCard;
        initViews();
        applyForbiddenFlags();
    }
    /**
     * Wires only the four share buttons and cancel and sets no visibility; the QR-code and
     * copy-URL buttons of the goods layout are wired in applyForbiddenFlags.
     */
    private void initViews() {
        contentView = null;
        if (shareType == TYPE_GOODS) {
            try {
                contentView = LayoutInflater.from(activity).inflate(R.layout.layout_share_goods, null);
            } catch (Exception e) {
            }
        } else if (shareType == TYPE_SHARE) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_share, null);
        }
        if(contentView==null){
            return;
        }

        wechatView = (TextView) contentView.findViewById(R.id.tv_share_wechat);
        momentView = (TextView) contentView.findViewById(R.id.tv_share_moment);
        qqView = (TextView) contentView.findViewById(R.id.tv_share_qq);
        sinaView = (TextView) contentView.findViewById(R.id.tv_share_sina);
        wechatView.setOnClickListener(this);
        momentView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        sinaView.setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        dialog = new BottomDialog(activity, contentView);
    }
    /**
     * Share buttons are only ever set to GONE here, so hiding builds up over repeated calls
     * through setShareEntity. The card group, by contrast, is set either way from hideCard.
     */
    private void applyForbiddenFlags() {

        if (shareEntity.forbiddenWeixin) {
            wechatView.setVisibility(View.GONE);
            momentView.setVisibility(View.GONE);
        }

        if (shareEntity.forbiddenQQ) {
            qqView.setVisibility(View.GONE);
        }
        if (shareEntity.forbiddenWeibo) {
            sinaView.setVisibility(View.GONE);
        }


        // Goods layout only: the QR-code button is hidden when Weixin is forbidden and wired
        // otherwise, copy URL is always wired, and the card group is set VISIBLE or GONE on each
        // call.
        if (shareType == TYPE_GOODS) {
            ViewGroup vg_card=(ViewGroup)contentView.findViewById(R.id.vg_card);
            TextView qrcodeView = (TextView)contentView.findViewById(R.id.tv_share_qrcode);
            TextView copyUrlView = (TextView)contentView.findViewById(R.id.tv_copy_url);
            if (shareEntity.forbiddenWeixin) {
                qrcodeView.setVisibility(View.GONE);
            } else {
                qrcodeView.setOnClickListener(this);
            }
            copyUrlView.setOnClickListener(this);
            if(hideCard){
                vg_card.setVisibility(View.GONE);
            }else {
                vg_card.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Stores which QR-code dialog to open, then shows the sheet; a plain show() keeps isGroup at
     * its last value.
     */
    public void showGroupDialog(boolean isGroup) {
        this.isGroup=isGroup;
        if(dialog!=null){
            dialog.show();
        }
    }

    public void show() {
        if(dialog!=null){
            dialog.show();
        }
    }

    public void dismiss() {
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    /**
     * Every share button dismisses the sheet before sharing. Weixin chat uses scene 0 and moments
     * scene 1, sina loads the picture first, and QQ gets the picture URL as is.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                if (dialog != null) {
                    dialog.dismiss();
                }
                shareToPlatform(0,shareEntity.pic,shareEntity.weixinUrl,shareEntity.title,shareEntity.message);
                break;
            case R.id.tv_share_moment:
                if (dialog != null) {
                    dialog.dismiss();
                }
                shareToPlatform(1,shareEntity.pic,shareEntity.weixinUrl,shareEntity.title,shareEntity.message);
                break;
            case R.id.tv_share_sina:
                if (dialog != null) {
                    dialog.dismiss();
                }
                shareBitmapFromUrl(shareEntity.message,shareEntity.url,shareEntity.pic);
                break;
            case R.id.tv_share_qq:
                if (dialog != null) {
                    dialog.dismiss();
                }
                ShareUtils.shareToQQ(activity,shareEntity.title,shareEntity.message,shareEntity.pic,shareEntity.url);
                break;
            case R.id.tv_share:
                if (dialog != null) {
                    dialog.show();
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_cancel:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.tv_copy_url:
                if (dialog != null) {
                    dialog.dismiss();
                }
                copyUrl();
                break;
            case R.id.tv_share_qrcode:
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The dialog opens only when the picture finishes loading. isGroup chooses between
                // the group card and the plain QR-code dialog; both are shown under the tag
                // "share_qrcode" through the support fragment manager, which requires the activity
                // to be a FragmentActivity.
                ImageLoader.getInstance().loadImage(shareEntity.pic, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        FragmentActivity activity2 = (FragmentActivity) activity;
                        if(isGroup){
                            ShareGroupDetailCardDialog cardDialog=ShareGroupDetailCardDialog.newInstance(shareEntity, bitmap);
                            cardDialog.show(activity2.getSupportFragmentManager(), "share_qrcode");
                        }else {
                            ShareQrcodeDialog qrcodeDialog=ShareQrcodeDialog.newInstance(shareEntity, bitmap);
                            qrcodeDialog.show(activity2.getSupportFragmentManager(), "share_qrcode");
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });


                break;
        }
    }

    /**
     * Trims whitespace from both ends of the entity URL and copies it with a toast; a null or
     * empty URL copies nothing and shows no toast.
     */
    private void copyUrl() {
        if (!TextUtils.isEmpty(shareEntity.url)) {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(shareEntity.url.trim());
            ToastUtils.showToast(AppUtils.getString(R.string.toast_copy_success));
        }
    }

    public ShareEntity getShareEntity() {
        return shareEntity;
    }

    /**
     * Applies the new entity's flags to the existing sheet without inflating it again, so
     * initViews must already have created the views.
     */
    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
        applyForbiddenFlags();
    }

    /**
     *
     * @param content 分享文字内容
     * @param webpageUrl 分享网页URL
     * @param pictureUrl 分享图片链接
     */
    private void shareBitmapFromUrl(final String content,final String webpageUrl,String pictureUrl) {
        // The load is asynchronous. A failure shows a toast; on success the bitmap, text and
        // webpage URL go to shareToSina.
        ImageLoader.getInstance().loadImage(pictureUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                ToastUtils.showToast(AppUtils.getString(R.string.toast_load_pic_err));
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                ShareUtils.shareToSina(activity, content, bitmap,webpageUrl);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * 分享到微信朋友或微信朋友圈
     * @param sceneMoment 0 微信朋友 1 微信朋友圈
     */
    private void shareToPlatform(final int sceneMoment, String picUrl, final String webpageUlrl,final String title, final String content) {
        // A failed or cancelled load is silent, so no Weixin share happens without a picture.
        ImageLoader.getInstance().loadImage(picUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                ShareUtils.shareWebpageToWeixin(sceneMoment,webpageUlrl,title,content,bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }
}
