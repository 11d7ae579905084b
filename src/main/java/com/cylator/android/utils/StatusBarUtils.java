/*
 * Colors or darkens the Android status bar and moves content so it is not hidden beneath it. On
 * Lollipop and later the color methods set the window's status bar color directly; on KitKat they
 * make the bar translucent and draw a StatusBarView of status-bar height in the decor view or in
 * android.R.id.content, and below KitKat every public method does nothing. Darkening works two
 * ways: blendColorWithAlpha scales a color's RGB toward black, while addOrUpdateStatusBarView lays
 * a black view of the given alpha over the top. The helpers find views that earlier calls added by
 * their position, such as the last decor child, content child 1 or the first child of a
 * DrawerLayout's content, so calls on one activity build on each other.
 */
package com.cylator.android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cylator.android.widget.StatusBarView;

public class StatusBarUtils {

	/** 默认的状态栏透明度 */
	public static final int DEFAULT_ALPHA = 112;

	/**
	 * 设置状态栏颜色(不叠加黑色透明层)
	 */
	public static void setTransparentStatusBarColor(Activity activity, @ColorInt int color) {
		// Alpha 0 keeps the color's RGB as given and only forces it opaque.
		setStatusBarColorWithAlpha(activity, color, 0);
	}

	/**
	 * 设置状态栏颜色(使用默认透明度)
	 */
	public static void setStatusBarColor(Activity activity, @ColorInt int color) {
		setStatusBarColorWithAlpha(activity, color, DEFAULT_ALPHA);
	}

	/**
	 * 设置状态栏颜色, 颜色按alpha加深
	 */
	public static void setStatusBarColorWithAlpha(Activity activity, @ColorInt int color, int alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The window has to draw bar backgrounds and must not be translucent for
			// setStatusBarColor to take effect.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().setStatusBarColor(blendColorWithAlpha(color, alpha));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
			int childCount = decorViewGroup.getChildCount();
			// On KitKat a StatusBarView that an earlier call left as the decor's last child is
			// recolored instead of stacking a second one.
			if (childCount > 0 && decorViewGroup.getChildAt(childCount - 1) instanceof StatusBarView) {
				decorViewGroup.getChildAt(childCount - 1).setBackgroundColor(blendColorWithAlpha(color, alpha));
			} else {
				StatusBarView statusBarView = createStatusBarViewWithAlpha(activity, color, alpha);
				decorViewGroup.addView(statusBarView);
			}
			// Content children are then set to fit system windows, so they are padded below the
			// translucent bar.
			fitContentSystemWindows(activity);
		}
	}

	/**
	 * 为内容视图设置状态栏高度的顶部padding和背景色(使用默认透明度)<kitkat版本以上>
	 */
	public static void setContentStatusBarColor(Activity activity, int color) {
		setContentStatusBarColorWithAlpha(activity, color, DEFAULT_ALPHA);
	}

	/**
	 * 为内容视图设置状态栏高度的顶部padding和背景色<kitkat版本以上>
	 * @param color 颜色值
	 * @param alpha 透明度
	 */
	public static void setContentStatusBarColorWithAlpha(Activity activity, @ColorInt int color, int alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
			// The padding comes first; once the bar is made transparent and fullscreen, the padded
			// strip shows the content background, so that blended color is what appears as the
			// status bar.
			contentView.setPadding(0, getStatusBarHeight(activity), 0, 0);
			contentView.setBackgroundColor(blendColorWithAlpha(color, alpha));
			makeStatusBarTransparentFullScreen(activity);
		}
	}

	/**
	 * 透明状态栏并在内容视图中添加或更新StatusBarView的颜色
	 */
	@Deprecated
	public static void setStatusBarColorLegacy(Activity activity, @ColorInt int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//设置透明状态栏
			setTranslucentWindowFlags(activity);

			ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
			// Whatever sits at content child 1 is taken as the bar view from an earlier call and
			// recolored; otherwise a new one is appended after the layout.
			if (contentView.getChildCount() > 1) {
				contentView.getChildAt(1).setBackgroundColor(color);
			} else {
				contentView.addView(createStatusBarView(activity, color));
			}
			fitContentSystemWindows(activity);
		}
	}

	/**
	 * 透明状态栏并添加默认透明度的黑色StatusBarView
	 */
	public static void setTranslucentStatusBar(Activity activity) {
		setTranslucentStatusBarWithAlpha(activity, DEFAULT_ALPHA);
	}

	/**
	 * 透明状态栏并添加指定透明度的黑色StatusBarView
	 */
	public static void setTranslucentStatusBarWithAlpha(Activity activity, int alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The flags and fitting come first, then the black overlay is appended after the
			// layout in the content view.
			setTranslucentStatusFlags(activity);
			addOrUpdateStatusBarView(activity, alpha);
		}
	}

	/**
	 * 设置透明窗口标志并添加指定透明度的黑色StatusBarView(view会延伸到状态栏)
	 */
	public static void setStatusBarTint(Activity activity, int alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Unlike setTranslucentStatusBarWithAlpha this skips fitContentSystemWindows, so the
			// layout stays under the bar and only the black overlay covers that area.
			setTranslucentWindowFlags(activity);
			addOrUpdateStatusBarView(activity, alpha);
		}
	}

	/*
	 * 设置透明状态栏, 适用于kitkat以上版本
	 */
	public static void setTranslucentStatusFlags(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentWindowFlags(activity);
			fitContentSystemWindows(activity);
		}
	}

	/**
	 * 设置透明状态栏, 用于kitkat以上版本
	 */
	@Deprecated
	public static void setTranslucentFlagLegacy(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Adds FLAG_TRANSLUCENT_STATUS on every version from KitKat up, without the Lollipop
			// branch that setTranslucentWindowFlags takes.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			fitContentSystemWindows(activity);
		}
	}

	/**
	 * 设置DrawerLayout状态栏颜色(不叠加黑色透明层)
	 *
	 * @param activity          the activity
	 * @param drawerLayout      the drawerLayout
	 */
	public static void setDrawerTransparentStatusBarColor(Activity activity, DrawerLayout drawerLayout, @ColorInt int color) {
		setDrawerStatusBarColorWithAlpha(activity, drawerLayout, color, 0);
	}

	/**
	 *  设置DrawerLayout状态栏颜色(使用默认透明度)
	 * @param activity    the activity
	 * @param drawerLayout the drawerLayout
	 * @param color       the color
	 */
	public static void setDrawerStatusBarColor(Activity activity, DrawerLayout drawerLayout, @ColorInt int color) {
		setDrawerStatusBarColorWithAlpha(activity, drawerLayout, color, DEFAULT_ALPHA);
	}

	/**
	 * 设置DrawerLayout状态栏颜色
	 * @param activity		the activity
	 * @param drawerLayout	the drawerLayout
	 * @param color			the color
	 * @param alpha			the alpha
	 */
	public static void setDrawerStatusBarColorWithAlpha(Activity activity, DrawerLayout drawerLayout,
														  @ColorInt int color, int alpha) {
		// Expects DrawerLayout child 0 to be the content ViewGroup and child 1 the drawer
		// ViewGroup; a child that is not a ViewGroup makes the casts throw ClassCastException.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				// On Lollipop the window bar goes transparent, so the StatusBarView inside the
				// content supplies the visible color.
				activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
			} else {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			// 在内容布局顶部添加或更新StatusBarView
			ViewGroup contentViewGroup = (ViewGroup) drawerLayout.getChildAt(0);
			// An existing StatusBarView at content index 0 takes the new color; otherwise one is
			// inserted at index 0, above the content's first view. The color goes in unblended,
			// and darkening comes from the overlay added at the end.
			if (contentViewGroup.getChildCount() > 0 && contentViewGroup.getChildAt(0) instanceof StatusBarView) {
				contentViewGroup.getChildAt(0).setBackgroundColor(color);
			} else {
				contentViewGroup.addView(createStatusBarView(activity, color), 0);
			}
			// 调整顶部padding
			if (!(contentViewGroup instanceof LinearLayout) && contentViewGroup.getChildAt(1) != null) {
				contentViewGroup.getChildAt(1).setPadding(
						contentViewGroup.getPaddingLeft(),
						getStatusBarHeight(activity) + contentViewGroup.getPaddingTop(),
						contentViewGroup.getPaddingRight(),
						contentViewGroup.getPaddingBottom());
			}
			// 设置属性
			setDrawerFitsSystemWindows(drawerLayout, contentViewGroup);
			// The black overlay of the given alpha covers the whole activity content; with alpha 0
			// it is fully transparent.
			addOrUpdateStatusBarView(activity, alpha);
		}
	}


	/**
	 * Turns off fitsSystemWindows on the DrawerLayout, its content and its drawer pane so system
	 * inset padding is not added on top of the manual padding and StatusBarView; the content also
	 * clips to its padding.
	 */
	private static void setDrawerFitsSystemWindows(DrawerLayout drawerLayout, ViewGroup contentViewGroup) {
		ViewGroup leftViewGroup = (ViewGroup) drawerLayout.getChildAt(1);
		drawerLayout.setFitsSystemWindows(false);
		contentViewGroup.setFitsSystemWindows(false);
		contentViewGroup.setClipToPadding(true);
		leftViewGroup.setFitsSystemWindows(false);
	}

	/**
	 * 设置DrawerLayout状态栏颜色(kitkat版本)
	 *
	 * @param activity          the activity
	 * @param drawerLayout      the drawerLayout
	 * @param color             状态栏颜色值
	 */
	@Deprecated
	public static void setDrawerStatusBarColorLegacy(Activity activity, DrawerLayout drawerLayout, @ColorInt int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup contentViewGroup = (ViewGroup) drawerLayout.getChildAt(0);
			if (contentViewGroup.getChildCount() > 0 && contentViewGroup.getChildAt(0) instanceof StatusBarView) {
				contentViewGroup.getChildAt(0).setBackgroundColor(blendColorWithAlpha(color, DEFAULT_ALPHA));
			} else {
				contentViewGroup.addView(createStatusBarView(activity, color), 0);
			}
			// 调整顶部padding
			if (!(contentViewGroup instanceof LinearLayout) && contentViewGroup.getChildAt(1) != null) {
				// Left, right and bottom padding are reset to 0, whereas
				// setDrawerStatusBarColorWithAlpha keeps the content's own padding.
				contentViewGroup.getChildAt(1).setPadding(0, getStatusBarHeight(activity), 0, 0);
			}
			setDrawerFitsSystemWindows(drawerLayout, contentViewGroup);
		}
	}

	/**
	 * 设置DrawerLayout透明状态栏并添加默认透明度的黑色StatusBarView
	 */
	public static void setDrawerTranslucentStatusBar(Activity activity, DrawerLayout drawerLayout) {
		setDrawerTranslucentStatusBarWithAlpha(activity, drawerLayout, DEFAULT_ALPHA);
	}

	/**
	 * 设置DrawerLayout透明状态栏并添加指定透明度的黑色StatusBarView
	 */
	public static void setDrawerTranslucentStatusBarWithAlpha(Activity activity, DrawerLayout drawerLayout, int alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Adds no colored StatusBarView, so the bar area shows the content behind it under the
			// black overlay.
			setDrawerTranslucentFlags(activity, drawerLayout);
			addOrUpdateStatusBarView(activity, alpha);
		}
	}
	/**
	 * 设置DrawerLayout透明，适用于KitKat以上版本
	 * @param activity		the activity
	 * @param drawerLayout	the drawerLayout
	 */
	public static void setDrawerTranslucentFlags(Activity activity, DrawerLayout drawerLayout) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
			} else {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			// 调整顶部padding
			ViewGroup contentViewGroup = (ViewGroup) drawerLayout.getChildAt(0);
			if (!(contentViewGroup instanceof LinearLayout) && contentViewGroup.getChildAt(1) != null) {
				// Pads child 1 by exactly the bar height, dropping any left, right and bottom
				// padding it had.
				contentViewGroup.getChildAt(1).setPadding(0, getStatusBarHeight(activity), 0, 0);
			}
			//设置属性
			setDrawerFitsSystemWindows(drawerLayout, contentViewGroup);

		}
	}

	/**
	 * 设置DrawerLayout透明状态栏
	 */
	@Deprecated
	public static void setDrawerTranslucentFlagLegacy(Activity activity, DrawerLayout drawerLayout) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//设置content和drawer的fitSystemWindows属性

			ViewGroup contentViewGroup = (ViewGroup) drawerLayout.getChildAt(0);
			// The content fits system windows on its own here instead of taking manual padding,
			// while the drawer and the DrawerLayout itself do not.
			contentViewGroup.setFitsSystemWindows(true);
			contentViewGroup.setClipToPadding(true);
			ViewGroup drawerViewGroup = (ViewGroup) drawerLayout.getChildAt(1);
			drawerViewGroup.setFitsSystemWindows(false);
			drawerLayout.setFitsSystemWindows(false);
		}
	}

	/**
	 * 全屏透明状态栏, 并给view设置状态栏高度的上边距(不叠加黑色透明层)
	 */
	public static void setViewStatusBarMargin(Activity activity, View view) {
		setViewStatusBarMarginWithAlpha(activity, 0, view);
	}

	/**
	 * 全屏透明状态栏, 并给view设置状态栏高度的上边距(使用默认透明度)
	 */
	public static void setViewStatusBarMarginTinted(Activity activity, View view) {
		setViewStatusBarMarginWithAlpha(activity, DEFAULT_ALPHA, view);
	}

	/**
	 * 全屏透明状态栏, 添加或更新黑色StatusBarView, 并给view设置状态栏高度的上边距
	 */
	public static void setViewStatusBarMarginWithAlpha(Activity activity, int alpha, View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			makeStatusBarTransparentFullScreen(activity);
			addOrUpdateStatusBarView(activity, alpha);
			// A null view still gets the fullscreen bar and the overlay; only the margin step is
			// skipped.
			if (view != null) {
				// The view's layout params must be MarginLayoutParams; the top margin becomes the
				// bar height and the left, right and bottom margins become 0.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
				//直接跨越状态栏高度
				params.setMargins(0, getStatusBarHeight(activity), 0, 0);
			}
		}
	}

	/**
	 * 经常用于tab的设置(使用默认透明度)
	 */
	public static void setViewStatusBarMarginDefault(Activity activity, View view) {
		setViewStatusBarMarginKitKatFix(activity, DEFAULT_ALPHA, view);
	}

	/**
	 * 经常用于tab的设置(不叠加黑色透明层)
	 */
	public static void setViewStatusBarMarginNoTint(Activity activity, View view) {
		setViewStatusBarMarginKitKatFix(activity, 0, view);
	}

	/**
	 * 同setViewStatusBarMarginWithAlpha, 在kitkat版本上另外移除decorView中的StatusBarView
	 */
	public static void setViewStatusBarMarginKitKatFix(Activity activity, int alpha, View view) {
		setViewStatusBarMarginWithAlpha(activity, alpha, view);
		// True only on API 19 and 20, the KitKat range before Lollipop.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			clearKitKatPadding(activity);
		}
	}

	/**
	 * kitkat版本上移除decorView中的StatusBarView并清除内容根布局的padding
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void clearKitKatPadding(Activity activity) {
		ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
		int childCount = decorViewGroup.getChildCount();
		// Removes only a StatusBarView in the decor's last position, such as
		// setStatusBarColorWithAlpha adds on KitKat, and clears the padding only when one was
		// removed; the content's first child must be a ViewGroup.
		if (childCount > 0 && decorViewGroup.getChildAt(childCount - 1) instanceof StatusBarView) {
			decorViewGroup.removeViewAt(childCount - 1);
			ViewGroup contentViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
			ViewGroup rootViewGroup = (ViewGroup) contentViewGroup.getChildAt(0);
			//没有checkSDK版本, 在外层设置
			rootViewGroup.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * 增加或者更新状态栏颜色(根据原先是否具有statusBarView来实现具体的操作)
	 *
	 * @param activity the activity
	 * @param alpha    the alpha
	 */
	private static void addOrUpdateStatusBarView(Activity activity, int alpha) {
		ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
		// Content child 0 is the activity layout, so a second child is taken to be the overlay
		// from an earlier call and recolored; repeated calls never add a second overlay.
		if (contentView.getChildCount() > 1) {
			contentView.getChildAt(1).setBackgroundColor(Color.argb(alpha, 0, 0, 0));
		} else {
			contentView.addView(createBlackStatusBarView(activity, alpha));
		}
	}

	/**
	 * 创建StatusBarView
	 *
	 * @param activity the activity
	 * @param color    the color
	 * @return the status bar view
	 */
	private static StatusBarView createStatusBarView(Activity activity, @ColorInt int color) {
		StatusBarView statusBarView = new StatusBarView(activity);
		// Full width and exactly the bar height, so the view covers the status bar strip when
		// placed at the top.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
		statusBarView.setLayoutParams(layoutParams);
		statusBarView.setBackgroundColor(color);
		return statusBarView;
	}

	/**
	 * 创建按alpha加深颜色的StatusBarView
	 *
	 * @param activity the activity
	 * @param color    the color
	 * @param alpha    the alpha
	 * @return the status bar view
	 */
	private static StatusBarView createStatusBarViewWithAlpha(Activity activity, @ColorInt int color, int alpha) {
		StatusBarView statusBarView = new StatusBarView(activity);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
		statusBarView.setLayoutParams(linearLayoutParams);
		statusBarView.setBackgroundColor(blendColorWithAlpha(color, alpha));
		return statusBarView;
	}


	/**
	 * 让内容视图的子ViewGroup适应系统窗口并裁剪padding区域
	 */
	private static void fitContentSystemWindows(Activity activity) {
		// Only ViewGroup children change: each is set to fit system windows and to clip to its
		// padding, which keeps layouts below the translucent bar on KitKat.
		ViewGroup contentViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
		int childCount = contentViewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = contentViewGroup.getChildAt(i);
			if (childAt instanceof ViewGroup) {
				childAt.setFitsSystemWindows(true);
				((ViewGroup) childAt).setClipToPadding(true);
			}
		}
	}

	/**
	 * 透明状态栏, 内容布局延伸到状态栏下
	 **/
	private static void makeStatusBarTransparentFullScreen(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
			// LAYOUT_FULLSCREEN lets content draw under the bar and LAYOUT_STABLE keeps the insets
			// steady; setSystemUiVisibility replaces the whole flag set, so any UI flags set
			// earlier are cleared.
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Passing the same flag as value and mask turns translucent status on, with the same
			// effect as addFlags.
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * TargetApi only silences lint; every caller checks for KitKat before calling.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentWindowFlags(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// The Lollipop branch here also makes the navigation bar translucent, which the other
			// Lollipop branches in this class do not do.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Create black status bar view.
	 *
	 * @param activity the activity
	 * @param alpha    the alpha
	 */
	private static StatusBarView createBlackStatusBarView(Activity activity, int alpha) {
		StatusBarView statusBarView = new StatusBarView(activity);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
		statusBarView.setLayoutParams(linearLayoutParams);
		statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
		return statusBarView;
	}

	/**
	 * get StatusBar Height.
	 *
	 * @param context the content
	 * @return Status Bar Height
	 */
	private static int getStatusBarHeight(Context context) {
		// Looks up the framework's status_bar_height dimension and returns it in pixels for the
		// current device.
		Resources resources = context.getResources();

		//get the height id by system
		int heightId = resources.getIdentifier("status_bar_height", "dimen", "android");

		//get the status bar height
		return resources.getDimensionPixelSize(heightId);
	}


	/**
	 * the color base on the alpha
	 *
	 * @param originColor the origin color
	 * @param alpha       the alpha
	 * @return color
	 */
	private static int blendColorWithAlpha(@ColorInt int originColor, int alpha) {
		// The input's alpha byte is ignored and the result is always opaque; each channel is
		// multiplied by 1 - alpha/255 and rounded. For alpha 112 on white, 255 × 143/255 gives
		// 143, so the result is 0xFF8F8F8F; alpha 0 keeps the RGB and alpha 255 gives black.
		float currentAlpha = 1 - alpha / 255f;
		int red = (int) (((originColor >> 16) & 0xFF) * currentAlpha + 0.5);
		int green = (int) (((originColor >> 8) & 0xFF) * currentAlpha + 0.5);
		int blue = (int) ((originColor & 0xFF) * currentAlpha + 0.5);
		return 0xFF << 24 | red << 16 | green << 8 | blue;
	}

}
