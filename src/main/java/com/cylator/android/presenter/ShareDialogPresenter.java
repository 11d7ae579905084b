/*
 * Builds a bottom share sheet in one of three layouts, chosen by shareType, and sends each button
 * click to the matching ShareUtils call. The constructors store shareType, the activity and, if
 * given, a ShareEntity and hideCard, then call initViews. initViews inflates the layout, sets this
 * object as the click listener and creates the BottomDialog; show and dismiss do nothing until
 * that dialog exists. For TYPE_SCREEN_SHOT the caller passes a file path to setPicPath, which
 * fills the preview and shows the sheet; the other types share the entity's picture, URLs and
 * texts. Shares that need a picture first load it through the ImageLoader singleton and share only
 * in its completion callback, after the sheet has been dismissed.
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
import com.cylator.android.ui.Fragment.ShareQrcodeDialog;
import com.cylator.android.utils.BitmapHelper;
import com.cylator.android.utils.ShareUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 商品详情分享
 *
 */
public class ShareDialogPresenter implements View.OnClickListener {
    /**
     * initViews handles any shareType other than TYPE_GOODS or TYPE_SHARE in its screen-shot
     * branch.
     */
    public final static int TYPE_GOODS = 1;
    public final static int TYPE_SHARE = 2;
    public final static int TYPE_SCREEN_SHOT = 3;
    public int shareType; //1 商品分享详情 2 普通分享 3 截屏分享
    /**
     * The goods and plain layouts need this before initViews runs, because initViews reads its
     * forbidden flags, and onClick reads its fields for those layouts; only the screen-shot path
     * works without it.
     */
    private ShareEntity shareEntity;
    private Activity activity;
    /**
     * Stays null when the goods layout fails to inflate; every use checks it first.
     */
    private BottomDialog dialog;
    /**
     * Set only by the screen-shot branch of initViews, so setPicPath uses a non-null value to tell
     * that the screen-shot layout is active.
     */
    private ImageView screenShotView;
    /**
     * Each screen-shot share click reads and decodes the file again from this path.
     */
    private String picPath;

    /**
     * This constructor takes no entity, so it suits TYPE_SCREEN_SHOT, where the shared content
     * comes from picPath.
     */
    public ShareDialogPresenter(int shareType, Activity activity) {
        this.shareType = shareType;
        this.activity = activity;
        initViews();

    }

    /**
     * @param shareType 1 商品详情分享 2 普通分享 3 截屏分享
     */
    public ShareDialogPresenter(int shareType, Activity activity, ShareEntity shareEntity) {
        this.shareType = shareType;
        this.activity = activity;
        this.shareEntity = shareEntity;
        initViews();
    }

    /**
     * Field initializers run before constructor bodies, so the four-argument constructor sets this
     * before initViews reads it; the other constructors leave it false.
     */
    boolean hideCard = false;

    public ShareDialogPresenter(int shareType, Activity activity, ShareEntity shareEntity, boolean hideCard) {
        this.shareType = shareType;
        this.activity = activity;
        this.shareEntity = shareEntity;
        this.hideCard = hideCard;
        initViews();
    }

    /**
     * The screen-shot layout gets three share buttons, cancel and the preview image, then returns
     * early. The goods and plain layouts go through the shared part, which hides buttons by the
     * entity's forbidden flags; goods also adds the QR-code and copy-URL buttons. Example: a goods
     * layout with forbiddenWeixin true hides wechat, moment and qrcode, which leaves QQ, sina and
     * copy URL.
     */
    private void initViews() {
        View contentView = null;
        if (shareType == TYPE_GOODS) {
            try {
                // If inflating the goods layout throws, contentView stays null and the null check
                // below returns without creating a dialog.
                contentView = LayoutInflater.from(activity).inflate(R.layout.layout_share_goods, null);
            } catch (Exception e) {
            }

        } else if (shareType == TYPE_SHARE) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_share, null);
        } else {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_share_screen_shot, null);
            TextView wechatView = (TextView) contentView.findViewById(R.id.tv_share_wechat);
            TextView momentView = (TextView) contentView.findViewById(R.id.tv_share_moment);
            TextView sinaView = (TextView) contentView.findViewById(R.id.tv_share_sina);
            wechatView.setOnClickListener(this);
            momentView.setOnClickListener(this);
            sinaView.setOnClickListener(this);
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            screenShotView = (ImageView) contentView.findViewById(R.id.iv_screen_shot);
            if (contentView == null) {
                return;
            }
            // The screen-shot sheet is created but not shown here; setPicPath shows it once the
            // image decodes.
            dialog = new BottomDialog(activity, contentView);
            return;
        }
        // Only the goods and plain layouts reach this check; null here means the goods inflation
        // failed.
        if (contentView == null) {
            return;
        }

        TextView wechatView = (TextView) contentView.findViewById(R.id.tv_share_wechat);
        TextView momentView = (TextView) contentView.findViewById(R.id.tv_share_moment);
        TextView qqView = (TextView) contentView.findViewById(R.id.tv_share_qq);
        TextView sinaView = (TextView) contentView.findViewById(R.id.tv_share_sina);
        wechatView.setOnClickListener(this);
        momentView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        sinaView.setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ViewGroup vg_card = (ViewGroup) contentView.findViewById(R.id.vg_card);
        if (hideCard) {
            vg_card.setVisibility(View.GONE);
        }

        // One flag hides both the chat and the moment buttons, because both share through
        // shareToPlatform.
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

        if (shareType == TYPE_GOODS) {
            TextView qrcodeView = (TextView) contentView.findViewById(R.id.tv_share_qrcode);
            // The QR-code button gets a listener only when Weixin sharing is allowed; otherwise it
            // is hidden.
            if (shareEntity.forbiddenWeixin) {
                qrcodeView.setVisibility(View.GONE);
            } else {
                qrcodeView.setOnClickListener(this);
            }
            TextView copyUrlView = (TextView) contentView.findViewById(R.id.tv_copy_url);
            copyUrlView.setOnClickListener(this);
        }
        dialog = new BottomDialog(activity, contentView);
    }

    /**
     * Does nothing when initViews created no dialog.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The sheet is shown only for the screen-shot layout, and only when the file decodes. The
     * decoded bitmap is shown as the preview; each share click decodes the file again.
     */
    public void setPicPath(String picPath) {
        this.picPath = picPath;
        // For the other layouts screenShotView is null, so the path is stored and nothing is
        // shown.
        if (screenShotView != null) {
            Bitmap bitmap = BitmapHelper.loadBitmap(picPath);
            if (bitmap != null) {
                screenShotView.setImageBitmap(bitmap);
                show();
            }
        }
    }

    /**
     * Checks that the file still exists before decoding it. If it is gone, a toast is shown and
     * null is returned, and each screen-shot branch of onClick then skips the share.
     */
    private Bitmap loadScreenShot(String picPath) {
        Bitmap bitmap = null;
        File file = new File(picPath);
        if (file.exists()) {
            bitmap = BitmapHelper.loadBitmap(picPath);
        } else {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_screen_shot_empty));
        }
        return bitmap;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Every share button dismisses the sheet before sharing. Screen-shot shares send the decoded
     * file as an image; the other types pass the entity's fields. In shareImageToWeixin and
     * shareToPlatform, 0 selects a chat and 1 selects moments.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (shareType == TYPE_SCREEN_SHOT) {
                    Bitmap bitmap = loadScreenShot(picPath);
                    if (bitmap != null) {
                        ShareUtils.shareImageToWeixin(bitmap, 0);
                    }
                } else {
                    shareToPlatform(0, shareEntity.pic, shareEntity.weixinUrl, shareEntity.title, shareEntity.message);
                }
                break;
            case R.id.tv_share_moment:
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (shareType == TYPE_SCREEN_SHOT) {
                    Bitmap bitmap = loadScreenShot(picPath);
                    if (bitmap != null) {
                        ShareUtils.shareImageToWeixin(bitmap, 1);
                    }
                } else {
                    shareToPlatform(1, shareEntity.pic, shareEntity.weixinUrl, shareEntity.title, shareEntity.message);
                }
                break;
            case R.id.tv_share_sina:
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (shareType == TYPE_SCREEN_SHOT) {
                    Bitmap bitmap = loadScreenShot(picPath);
                    if (bitmap != null) {
                        // The screen-shot share to sina uses a fixed caption from resources and an
                        // empty webpage URL.
                        ShareUtils.shareToSina(activity, AppUtils.getString(R.string.weibo_share_photo), bitmap, "");
                    }
                } else {
                    // This share needs a bitmap, so shareBitmapFromUrl loads shareEntity.pic
                    // first.
                    shareBitmapFromUrl(shareEntity.message, shareEntity.url, shareEntity.pic);
                }
                break;
            case R.id.tv_share_qq:
                if (dialog != null) {
                    dialog.dismiss();
                }
                // QQ gets the picture URL as is, not a loaded bitmap; its button exists only in
                // the goods and plain layouts.
                ShareUtils.shareToQQ(activity, shareEntity.title, shareEntity.message, shareEntity.pic, shareEntity.url);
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
                // The QR-code dialog needs the product picture as a bitmap, so it opens only when
                // the load completes; a failed or cancelled load shows nothing. The cast inside
                // requires the activity to be a FragmentActivity, because the dialog is a support
                // fragment shown under the tag "share_qrcode".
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
                        ShareQrcodeDialog qrcodeDialog = ShareQrcodeDialog.newInstance(shareEntity, bitmap);
                        qrcodeDialog.show(activity2.getSupportFragmentManager(), "share_qrcode");
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                break;
        }
    }

    /**
     * Trims whitespace from both ends of the entity URL, puts it on the clipboard as plain text
     * and confirms with a toast; a null or empty URL copies nothing and shows no toast.
     */
    private void copyUrl() {
        if (!TextUtils.isEmpty(shareEntity.url)) {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(shareEntity.url.trim());
            ToastUtils.showToast(AppUtils.getString(R.string.toast_copy_success));
        }
    }

    /**
     * @param content    分享文字内容
     * @param webpageUrl 分享网页URL
     * @param pictureUrl 分享图片链接
     */
    private void shareBitmapFromUrl(final String content, final String webpageUrl, String pictureUrl) {
        // The load is asynchronous, so this method returns before anything is shared. On failure a
        // toast says the picture could not load; on success the bitmap, text and webpage URL go to
        // shareToSina with the stored activity.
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
                ShareUtils.shareToSina(activity, content, bitmap, webpageUrl);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * 分享到微信朋友或微信朋友圈
     *
     * @param sceneMoment 0 微信朋友 1 微信朋友圈
     */
    private void shareToPlatform(final int sceneMoment, String picUrl, final String webpageUlrl, final String title, final String content) {
        // A failed or cancelled load here is silent and nothing is shared, so a bad picture URL
        // makes the Weixin buttons do nothing the user can see.
        ImageLoader.getInstance().loadImage(picUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                ShareUtils.shareWebpageToWeixin(sceneMoment, webpageUlrl, title, content, bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

}
