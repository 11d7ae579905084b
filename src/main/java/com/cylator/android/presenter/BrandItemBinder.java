/*
 * Static helpers that fill reusable list item views with products, banners, product cards and
 * brand items. Each bind method finds child views through CachedViewFinder, sets the visibility of
 * optional parts from the model fields, and installs click listeners that open detail screens,
 * delegate to MainTabPresenter, or send a logged-out user to LoginActivity. Favorite toggles go
 * through FavoriteSetPresenter. The model's isFavorite flag and icon change only in the success
 * callback, while the brand item flow also animates its follower count before the request and
 * undoes that change on failure.
 */
package com.cylator.android.presenter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.modle.brand.BrandItemData;
import com.cylator.android.ui.activity.BrandDetailActivity;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.MultiBrandActivity;
import com.cylator.android.ui.activity.ProductDetailActivity;
import com.cylator.android.ui.activity.SpecialDetailActivity;
import com.cylator.android.utils.AndroidUtils;
import com.cylator.android.utils.CachedViewFinder;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.FavoriteAnimUtils;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ViewSizeUtils;
import com.cylator.android.widget.TimeView;

public class BrandItemBinder {
    /**
     * Any exception thrown while binding is caught and ignored. A failure part way through leaves
     * the earlier fields set and the later ones as the reused view last had them.
     */
    public static void bindProduct(final Context context, View itemView, final ProductResult product) {
        try {
            itemView.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pid is read when the tap happens, from the product captured at bind
                    // time.
                    String pid = product.pid;
                    ProductDetailActivity.launch(context,pid);
                    EventTracker.getInstance().trackEvent(context, "click_brand_list_small_goods");
                }
            });
            ImageView iv_product_pic = (ImageView) CachedViewFinder.findViewCached(itemView,R.id.iv_product_pic);
            RelativeLayout rela_tag = (RelativeLayout) CachedViewFinder.findViewCached(itemView,R.id.rela_tag);
            TextView tv_tag = (TextView) CachedViewFinder.findViewCached(itemView,R.id.tv_tag);
            // An empty tag hides the badge. A tag equal to the localized "new" string gets the
            // green background, and any other text gets the red one.
            if (TextUtils.isEmpty(product.product_tag)) {
                rela_tag.setVisibility(View.GONE);
            } else {
                rela_tag.setVisibility(View.VISIBLE);
                if (product.product_tag.equals(AppUtils.getString(R.string.tag_new))) {
                    rela_tag.setBackgroundResource(R.drawable.bg_product_tag_green);
                } else {
                    rela_tag.setBackgroundResource(R.drawable.bg_product_tag_red);
                }
                tv_tag.setText(product.product_tag);
            }
            ProgressBar pb_img = (ProgressBar)CachedViewFinder.findViewCached(itemView,R.id.pb_img);
            TextView tv_product_name = (TextView)CachedViewFinder.findViewCached(itemView,R.id.tv_price);
            // The price is the ¥ sign followed by the integer that TextViewUtils.parseIntOrDefault
            // makes from rmb_price.
            tv_product_name.setText("¥"+ TextViewUtils.parseIntOrDefault(product.rmb_price));
            TextView tv_discount = (TextView)CachedViewFinder.findViewCached(itemView,R.id.tv_discount);
            if(!TextUtils.isEmpty(product.discount)) {
                tv_discount.setVisibility(View.VISIBLE);
                // The discount value is shown with the localized discount suffix appended, and the
                // label is hidden when the value is empty.
                tv_discount.setText(product.discount + AppUtils.getString(R.string.discount));
            } else {
                tv_discount.setVisibility(View.GONE);
            }
            // The progress bar is handed to the image loader together with the picture view.
            ImageDisplayUtils.displayImageWithProgressAndEmpty(product.pic, iv_product_pic, pb_img);
            View tv_is_out_stock = CachedViewFinder.findViewCached(itemView,R.id.tv_is_out_stock);
            if(product.isOutStock) {
                tv_is_out_stock.setVisibility(View.VISIBLE);
            } else {
                tv_is_out_stock.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Swaps the follow icon for the given state and records that state on the image view as the
     * tag string "1" (followed) or "0".
     */
    private static void setFollowState(TextView tv_follow_count, ImageView iv_follow, boolean isFavorite) {
        if(isFavorite) {
            iv_follow.setImageResource(R.drawable.bt_brand_followed);
            iv_follow.setTag("1");
        }else{
            iv_follow.setImageResource(R.drawable.bt_brand_follow);
            iv_follow.setTag("0");
        }
    }

    /**
     * Hides the optional container and the timer itself when the countdown completes. Both are
     * null-checked inside the callback. The listener is installed before the end time is set.
     */
    public static void setCountdown(long endTime, final TimeView timeView, final ViewGroup container) {
        timeView.setCompleteListener(new TimeView.OnTimeComplete() {
            @Override
            public void onComplete() {
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
                if(timeView != null) {
                    timeView.setVisibility(View.GONE);
                }
            }
        });
        timeView.setEndTime(endTime);
    }

    /**
     * Adds one to the number shown in the count view when isFavorite is true and subtracts one
     * otherwise, then writes it back through setCountText. The failure callbacks call it with the
     * unchanged flag, which reverses the step taken by animateFavoriteCount.
     */
    private static void updateFavoriteCount(boolean isFavorite, TextView tv_follow_count) {
        int count = TextViewUtils.parseIntSafe(tv_follow_count.getText().toString());
        if(isFavorite) {
            ++count;
        } else {
            --count;
        }
        setCountText(tv_follow_count, count);
    }

    /**
     * Collapses the anchor horizontally to zero and expands it back, one phase after the other.
     * setDuration on the set gives each phase 80 ms. When the animation ends, the displayed count
     * moves against the pre-tap state: for example, 12 with isFavorite false becomes 13, and 12
     * with isFavorite true becomes 11.
     */
    private static void animateFavoriteCount(final boolean isFavorite, final TextView tv_follow_count, final View anchorView) {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(anchorView, "scaleX", 1, 0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(anchorView, "scaleX", 0, 1);
        // The pivot is the right edge, so the view shrinks toward and grows from its right side.
        anchorView.setPivotX(anchorView.getWidth());
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(80);
        animSet.play(anim1).before(anim2);
        animSet.start();
        // The listener is attached after start(). The end callback still arrives because the set
        // runs over later frames.
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                int count = TextViewUtils.parseIntSafe(tv_follow_count.getText().toString());
                if(isFavorite) {
                    --count;
                } else {
                    ++count;
                }
                setCountText(tv_follow_count, count);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Counts above 9999 are capped as "9999+". Anything else, including zero or a negative value,
     * is printed as a plain number.
     */
    private static void setCountText(TextView tv_follow_count, int count) {
        if(count > 9999) {
            tv_follow_count.setText("9999+");
        } else {
            tv_follow_count.setText("" + count);
        }
    }

    /**
     * forYouType 1 selects a layout with a bottom bar: line_bottom and vg_bottom are shown, and
     * the overlay mock and title group are hidden. Any other value hides the bottom bar and shows
     * the title group over the picture.
     */
    public static void bindBanner(final Context context, View itemView, final BannerResult banner) {
        int forYouType = banner.forYouType;
        // These two views are looked up with plain findViewById rather than through the cache.
        ViewGroup vg_bottom = (ViewGroup) itemView.findViewById(R.id.vg_bottom);
        View line_bottom = itemView.findViewById(R.id.line_bottom);
        ImageView iv_banner = (ImageView) CachedViewFinder.findViewCached(itemView, R.id.iv_banner);
        ImageView iv_activity_icon = (ImageView) CachedViewFinder.findViewCached(itemView, R.id.iv_activity_icon);
        ViewGroup vg_title = (ViewGroup) CachedViewFinder.findViewCached(itemView, R.id.vg_title);
        TextView tv_title = (TextView) CachedViewFinder.findViewCached(itemView, R.id.tv_title);
        TextView tv_sub_title = (TextView) CachedViewFinder.findViewCached(itemView, R.id.tv_sub_title);
        TextView tv_title2 = (TextView) CachedViewFinder.findViewCached(itemView, R.id.tv_title2);
        TextView tv_sub_title2 = (TextView) CachedViewFinder.findViewCached(itemView, R.id.tv_sub_title2);
        ImageView iv_banner_mock = (ImageView) CachedViewFinder.findViewCached(itemView, R.id.iv_banner_mock);
        ImageView iv_left_icon = (ImageView) CachedViewFinder.findViewCached(itemView, R.id.iv_left_icon);

        // The banner is sized with no inset, unlike the 24 used for product cards.
        ViewSizeUtils.setViewHeight(context, iv_banner, AppUtils.getScreenWidth(), 0, 1.875f);
        ImageDisplayUtils.displayRounded(context, iv_banner, banner.pic, 0);
        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap passes the banner's jump value to MainTabPresenter.handleBannerType,
                // which decides where to go.
                MainTabPresenter.handleBannerType(context, banner.jump);
            }
        });
        if (!TextViewUtils.isBlankText(banner.tagLogo)) {
            iv_left_icon.setVisibility(View.VISIBLE);
            ImageDisplayUtils.displayTransparentImage(banner.tagLogo, iv_left_icon);
        } else {
            iv_left_icon.setVisibility(View.GONE);
        }
        // The mock is made visible first and hidden again only in the forYouType 1 branch below.
        iv_banner_mock.setVisibility(View.VISIBLE);
        if (!TextViewUtils.isBlankText(banner.displayTitle)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(banner.displayTitle);
            // tv_title2 and tv_sub_title2 are written only when text is present, so a blank title
            // leaves their previous text in place.
            tv_title2.setText(banner.displayTitle);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        if (!TextViewUtils.isBlankText(banner.displaySmallTitle)) {
            tv_sub_title.setVisibility(View.VISIBLE);
            tv_sub_title.setText(banner.displaySmallTitle);
            tv_sub_title2.setText(banner.displaySmallTitle);
        } else {
            tv_sub_title.setVisibility(View.GONE);
        }
        if (forYouType == 1) {
            line_bottom.setVisibility(View.VISIBLE);
            vg_bottom.setVisibility(View.VISIBLE);
            iv_banner_mock.setVisibility(View.GONE);
            vg_title.setVisibility(View.GONE);
        } else {
            line_bottom.setVisibility(View.GONE);
            vg_bottom.setVisibility(View.GONE);
            vg_title.setVisibility(View.VISIBLE);
        }
        if (!TextViewUtils.isBlankText(banner.icon)) {
            iv_activity_icon.setVisibility(View.VISIBLE);
            ImageDisplayUtils.displayTransparentImage(banner.icon, iv_activity_icon);
        } else {
            iv_activity_icon.setVisibility(View.GONE);
        }
    }

    /**
     * ratio is the width-to-height ratio used both to size the picture and to place the site tag.
     */
    public static void bindProductCard(final Context context, View itemView, final BannerResult banner) {
        float ratio = 1.4129555f;
        int screenWidth = AppUtils.getScreenWidth();

        RelativeLayout vg_root = (RelativeLayout) CachedViewFinder.findViewCached(itemView, R.id.vg_root);
        ImageView iv_pic = (ImageView)CachedViewFinder.findViewCached(itemView,R.id.iv_pic);
        TextView price = (TextView)CachedViewFinder.findViewCached(itemView,R.id.product_price);
        TextView originalPrice = (TextView)CachedViewFinder.findViewCached(itemView,R.id.product_originalPrice);
        TextView chinaPrice = (TextView)CachedViewFinder.findViewCached(itemView,R.id.product_chinaPrice);
        TextView tv_title1 = (TextView) CachedViewFinder.findViewCached(itemView, R.id.tv_title1);
        TextView tv_title2 = (TextView) CachedViewFinder.findViewCached(itemView, R.id.tv_title2);
        TextView tv_buy = (TextView) CachedViewFinder.findViewCached(itemView, R.id.tv_buy);
        TextView tv_site_tag = (TextView) CachedViewFinder.findViewCached(itemView, R.id.tv_site_tag);
        LinearLayout vg_follow = (LinearLayout) CachedViewFinder.findViewCached(itemView, R.id.vg_follow);
        final ImageView follow = (ImageView) CachedViewFinder.findViewCached(itemView, R.id.follow);
        RelativeLayout rela_tag = (RelativeLayout) CachedViewFinder.findViewCached(itemView,R.id.rela_tag);
        TextView tv_tag = (TextView) CachedViewFinder.findViewCached(itemView,R.id.tv_tag);
        ViewSizeUtils.setViewHeight(context, iv_pic, screenWidth, 24, ratio);
        // The cast needs tv_site_tag's parent to be a RelativeLayout. Any exception in this block
        // is ignored, and the tag then keeps its current margins.
        try {
            // place the site tag near the bottom edge of the picture
            int lineY = (int) ((screenWidth - AndroidUtils.dpToPx(24.0f, context)) / ratio) - 76;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_site_tag.getLayoutParams();
            layoutParams.setMargins(AndroidUtils.dpToPx(6.0f, context), lineY, 0, 0);
            tv_site_tag.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(banner.product_tag)) {
            rela_tag.setVisibility(View.GONE);
        } else {
            rela_tag.setVisibility(View.VISIBLE);
            if (banner.product_tag.equals(AppUtils.getString(R.string.tag_new))) {
                rela_tag.setBackgroundResource(R.drawable.bg_product_tag_green);
            } else {
                rela_tag.setBackgroundResource(R.drawable.bg_product_tag_red);
            }
            tv_tag.setText(banner.product_tag);
        }
        // A missing shop name writes an empty string, which clears any text left by a previous
        // card.
        TextViewUtils.setTextOrFallback(tv_site_tag, banner.shipShopName, "");
        vg_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTabPresenter.handleBannerType(context, banner.jump);
            }
        });
        // The saved icon reflects the model's current flag, which the callbacks below keep in
        // step.
        setSavedIcon(follow, banner.isFavorite);
        // Saving requires login. A blank pid makes the tap do nothing. Products use favorite type
        // 1. The flag and icon change only in favoriteSuccess; favoriteFailed leaves both
        // unchanged.
        vg_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppSettings.getInstance().isLoggedIn()) {
                    LoginActivity.launch(context);
                    return;
                }
                if (!TextViewUtils.isBlankText(banner.pid)) {
                    // The pid string is converted with TextViewUtils.parseIntSafe before it is
                    // sent.
                    int pid = TextViewUtils.parseIntSafe(banner.pid);
                    if (banner.isFavorite) {
                        FavoriteSetPresenter.setFavorite(context, false, 1, pid, "", new FavoriteSetPresenter.FavoriteCallback() {
                            @Override
                            public void favoriteSuccess() {
                                banner.isFavorite = false;
                                setSavedIcon(follow, banner.isFavorite);
                            }

                            @Override
                            public void favoriteFailed() {

                            }
                        });
                    } else {
                        FavoriteSetPresenter.setFavorite(context, true, 1, pid, "", new FavoriteSetPresenter.FavoriteCallback() {
                            @Override
                            public void favoriteSuccess() {
                                banner.isFavorite = true;
                                setSavedIcon(follow, banner.isFavorite);
                            }

                            @Override
                            public void favoriteFailed() {

                            }
                        });
                    }
                }
            }
        });
        // Title size steps down with length: under 38 characters it is 15 sp, 38 to 49 is 13 sp,
        // and 50 or more is 11 sp (a 45-character title gets 13 sp). A blank title leaves the size
        // set by the previous item bound to this view.
        if (!TextViewUtils.isBlankText(banner.title)) {
            int length = banner.title.length();
            int textSize = 15;
            if (length < 38) {
                // default
            } else if (length < 50) {
                textSize = 13;
            } else {
                textSize = 11;
            }
            tv_title1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        // Subtitle size follows the same scheme: under 48 characters it is 13 sp, 48 to 63 is 11
        // sp, and 64 or more is 9 sp.
        if (!TextViewUtils.isBlankText(banner.smallTitle)) {
            int length = banner.smallTitle.length();
            int textSize = 13;
            if (length < 48) {
                // default
            } else if (length < 64) {
                textSize = 11;
            } else {
                textSize = 9;
            }
            tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        // Texts are set after the sizes are chosen. A blank value becomes an empty string.
        TextViewUtils.setTextOrFallback(tv_title1, banner.title, "");
        TextViewUtils.setTextOrFallback(tv_title2, banner.smallTitle, "");
        ImageDisplayUtils.displayRandomColorFaded(banner.pic,iv_pic);
        // The sale price, the original price and the labeled China price are formatted by
        // PriceTextHelper from the banner's RMB fields.
        PriceTextHelper.setConvertedYenPrice(price, banner.rmbPrice);
        PriceTextHelper.setConvertedPrice(originalPrice, banner.rmbPrice, banner.originalRmbPrice);
        PriceTextHelper.setLabeledText(chinaPrice, banner.chinaRmbPrice, AppUtils.getString(R.string.china_price_long), false);
    }

    /**
     * Picks the saved or unsaved drawable from the app resources for the follow button.
     */
    private static void setSavedIcon(ImageView follow, boolean isFavorite) {
        if(isFavorite) {
            follow.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_saved));
        } else {
            follow.setImageDrawable(AppUtils.getResources().getDrawable(R.drawable.icon_save));
        }
    }

    /**
     * Position 0 is handled as the lead brand. It favorites with type 4, hides the "more" label,
     * and opens the brand or multi-brand screen. Every other position uses type 3 and opens the
     * special detail screen.
     */
    public static void bindBrandItem(final Context context, final View itemView, final BrandItemData item, final int position, boolean isForYou) {
        final int favoriteType = position == 0 ? 4 : 3;
        final String favoriteId = position == 0 ? item.id : item.id;
        ImageView iv_tag_type = (ImageView) CachedViewFinder.findViewCached(itemView, R.id.iv_tag_type);
        final TimeView tv_end_time = (TimeView)CachedViewFinder.findViewCached(itemView,R.id.tv_end_time);
        // The timer is hidden by default and shown only for tagType 4, so a reused view does not
        // keep a countdown from an earlier item.
        tv_end_time.setVisibility(View.GONE);
        // tagType 1 shows the new icon, 2 the good icon, and 4 the limit icon with a countdown to
        // item.endTime. Any other value hides the icon.
        if (item.tagType == 1) {
            iv_tag_type.setVisibility(View.VISIBLE);
            iv_tag_type.setImageResource(R.drawable.icon_tag_new);
        } else if (item.tagType == 2) {
            iv_tag_type.setVisibility(View.VISIBLE);
            iv_tag_type.setImageResource(R.drawable.icon_tag_good);
        } else if (item.tagType == 4) {
            iv_tag_type.setVisibility(View.VISIBLE);
            tv_end_time.setVisibility(View.VISIBLE);
            iv_tag_type.setImageResource(R.drawable.icon_tag_limit);
            final long endTime = item.endTime;
            // This is the same completion handling as setCountdown, without a container: only the
            // timer is hidden when it runs out.
            tv_end_time.setCompleteListener(new TimeView.OnTimeComplete() {
                @Override
                public void onComplete() {
                    tv_end_time.setVisibility(View.GONE);
                }
            });
            tv_end_time.setEndTime(endTime);
        } else {
            iv_tag_type.setVisibility(View.GONE);
        }

        TextView tv_more = (TextView) CachedViewFinder.findViewCached(itemView, R.id.tv_more);
        if (position == 0) {
            tv_more.setVisibility(View.GONE);
        } else {
            tv_more.setVisibility(View.VISIBLE);
        }

        ImageView iv_brand_pic = (ImageView)CachedViewFinder.findViewCached(itemView,R.id.iv_brand_pic);
        ImageDisplayUtils.displayRandomColorFaded(item.banner,iv_brand_pic);
        iv_brand_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    if(item.isMultiBrand) {
                        MultiBrandActivity.launch(context, item.id);
                    } else {
                        BrandDetailActivity.launch(context, item.id);
                    }
                    // Each branch records two events per tap, one activity and one home event.
                    EventTracker.getInstance().trackEvent(context, "click_activity_brand");
                    EventTracker.getInstance().trackEvent(context, "click_home_brand");
                } else {
                    SpecialDetailActivity.launch(context, item.id);
                    EventTracker.getInstance().trackEvent(context, "click_activity_recommend");
                    EventTracker.getInstance().trackEvent(context, "click_home_recommend");
                }
            }
        });

        final ImageView iv_activity_icon = (ImageView) CachedViewFinder.findViewCached(itemView, R.id.iv_activity_icon);
        // The activity icon starts hidden and is shown only in the for-you branch when item.icon
        // is not blank.
        iv_activity_icon.setVisibility(View.GONE);
        final ViewGroup vg_favorite = (ViewGroup) CachedViewFinder.findViewCached(itemView, R.id.vg_favorite);
        final ImageView iv_follow_brand = (ImageView) CachedViewFinder.findViewCached(itemView, R.id.iv_follow_brand);
        final TextView tv_follow_count = (TextView) CachedViewFinder.findViewCached(itemView,R.id.tv_favorite_count);
        // The count and follow icon are initialised from the model before any tap can change them.
        setCountText(tv_follow_count,item.favoriteCount);
        setFollowState(tv_follow_count,iv_follow_brand,item.isFavorite);
        if (position == 0) {
            if(!item.isMultiBrand) {
                vg_favorite.setVisibility(View.VISIBLE);
            }
        } else {
            vg_favorite.setVisibility(View.VISIBLE);
        }
        // This branch decides vg_favorite's final visibility whatever the position check above
        // set: hidden for for-you items, shown otherwise.
        if(isForYou) {
            vg_favorite.setVisibility(View.GONE);
            if (!TextViewUtils.isBlankText(item.icon)) {
                iv_activity_icon.setVisibility(View.VISIBLE);
                ImageDisplayUtils.displayTransparentImage(item.icon, iv_activity_icon);
            }
        } else {
            vg_favorite.setVisibility(View.VISIBLE);
        }
        // Logged-out users are sent to login. Otherwise the count animates at once based on the
        // current flag, and the request follows. Success flips item.isFavorite and the icon, and a
        // successful favorite also plays the animation on iv_favorite_animate. Failure leaves the
        // flag as it was and undoes the count change.
        vg_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppSettings.getInstance().isLoggedIn()) {
                    LoginActivity.launch(context);
                } else {
                    // The animation reads item.isFavorite before any callback changes it, so it
                    // moves the count in the direction of the requested state.
                    animateFavoriteCount(item.isFavorite, tv_follow_count, vg_favorite);
                    if (item.isFavorite) {
                        FavoriteSetPresenter.setFavorite(context, false, favoriteType, TextViewUtils.parseIntSafe(favoriteId), "", new FavoriteSetPresenter.FavoriteCallback() {
                            @Override
                            public void favoriteSuccess() {
                                item.isFavorite = false;
                                setFollowState(tv_follow_count, iv_follow_brand, item.isFavorite);
                            }

                            @Override
                            public void favoriteFailed() {
                                // Example: a followed item showing 12 is tapped, and the animation
                                // lowers it to 11. The request fails, item.isFavorite is still
                                // true, and updateFavoriteCount raises the count back to 12.
                                updateFavoriteCount(item.isFavorite, tv_follow_count);
                            }
                        });
                    } else {
                        FavoriteSetPresenter.setFavorite(context, true, favoriteType, TextViewUtils.parseIntSafe(favoriteId), "", new FavoriteSetPresenter.FavoriteCallback() {
                            @Override
                            public void favoriteSuccess() {
                                item.isFavorite = true;
                                setFollowState(tv_follow_count, iv_follow_brand, item.isFavorite);
                                ImageView mFavoriteImageView = (ImageView) CachedViewFinder.findViewCached(itemView, R.id.iv_favorite_animate);
                                FavoriteAnimUtils.playFavoriteAnimation(mFavoriteImageView);
                            }

                            @Override
                            public void favoriteFailed() {
                                // With item.isFavorite still false, updateFavoriteCount subtracts
                                // one, undoing the increment the animation made.
                                updateFavoriteCount(item.isFavorite, tv_follow_count);
                            }
                        });
                    }
                }
            }
        });
    }
}
