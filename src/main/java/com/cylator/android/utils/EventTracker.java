/*
 * Collects the analytics event IDs the app reports and sends them to Umeng's MobclickAgent.
 * Callers get the shared instance from getInstance and pass a Context and one of the string
 * constants to trackEvent, which drops null or empty IDs before forwarding. trackEventByCode
 * serves screens that only know an int position code: it turns codes 0 to 5 into fixed event names
 * and sends them through the same trackEvent check. Apart from the lazily built instance the class
 * holds no state, so its methods can be called in any order once an instance exists.
 */
package com.cylator.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

public class EventTracker {
	/**
	 * Stays null until the first getInstance call; after that every caller shares this one object.
	 */
	private static EventTracker instance = null;

	/**
	 * Private, so getInstance is the only way to obtain a tracker.
	 */
	private EventTracker() {
	};

	public static EventTracker getInstance() {
		// The first null test lets calls made after creation return without taking the lock.
		if (instance == null) {
			synchronized (EventTracker.class) {
				// Checked again under the class lock, so two threads that both saw null on first
				// use do not each construct a tracker.
				if (instance == null) {
					instance = new EventTracker();
				}
			}
		}
		// Never null here: either an earlier call or the block above has set the field.
		return instance;
	}
	/**
	 * Each string value is sent unchanged as the Umeng event ID, so editing a value makes later
	 * reports arrive under a different ID than earlier ones, while callers still compile.
	 */
	public static final String COMMIT_ORDER = "commit_order";
	public static final String PAY_SUCCESS = "pay_success";

	/**
	 * The scan entry and its two results use separate IDs, so each is counted on its own rather
	 * than as one event with a result attached.
	 */
	public static final String CLICK_SCAN = "click_scan";
	public static final String SCAN_SUCCESS = "scan_success";
	public static final String SCAN_FAILED = "scan_failed";

	/** 分类列表 */
	public static final String CLICK_CATEGORY = "click_category";
	/** 全部品牌 */
	public static final String CLICK_CATE_BRAND = "click_cate_brand";
	/** 全部品牌 其它 品牌直达 */
	public static final String CLICK_CATE_BRAND_MORE = "click_cate_brand_more";
	/** 全部品牌 点击某个大分类 */
	public static final String CLICK_CATE_BRAND_CATE = "click_cate_brand_cate";
	/** 全部品牌 点击小分类 */
	public static final String CLICK_CATE_BRAND_CATE_CATE = "click_cate_brand_cate_cate";
	/** 购物网站 */
	public static final String CLICK_CATE_SITE = "click_cate_site";

	/** bingo品牌分类 */
	public static final String CLICK_BINGO_BRAND_SORT = "click_bingo_brand_sort";
	/** 品牌分类里品牌列表tag */
	public static final String CLICK_BINGO_BRAND_LIST_TAG = "click_bingo_brand_list_tag";
	/** 点击品牌列表的小图 */
	public static final String CLICK_BRAND_LIST_SMALL_GOODS = "click_brand_list_small_goods";
	
	/** bingo推荐分类 */
	public static final String CLICK_BINGO_RECOMMEND_SORT = "click_bingo_recommend_sort";
	/** 推荐详情购买 */
	public static final String CLICK_RECOMMEND_DETAIL_GOODS_BUY = "click_recommend_detail_goods_buy";
	/** 推荐详情喜欢 */
	public static final String CLICK_RECOMMEND_DETAIL_GOODS_LOVE = "click_recommend_detail_goods_love";
	/** 推荐详情分享 */
	public static final String CLICK_RECOMMEND_DETAIL_SHARE = "click_recommend_detail_share";
	
	/** 品牌详情里点击喜欢 */
	public static final String CLICK_BRAND_DETAIL_GOODS_LOVE = "click_brand_detail_goods_love";
	/** 品牌详情里点击购物 */
	public static final String CLICK_BRAND_DETAIL_GOODS_GO = "click_brand_detail_goods_go";
	/** 品牌详情里分享 */
	public static final String CLICK_BRANDS_DETAIL_SHARE = "click_brands_detail_share";

    /** 我的页面邀请好友 */
    public static final String CLICK_MY_INVITE_FRIENDS = "click_my_invite_friends";
    /** 我的页面猜你喜欢 */
    public static final String CLICK_MY_GUESS_LIKE = "click_my_guess_like";
    /** 我的页面FAQ */
    public static final String CLICK_MY_FAQ = "click_my_faq";
	/** 清空购物车 */
	public static final String CLEAR_SHOPCART = "clear_shopcart";
	/** 主页面购物车按钮 */
	public static final String CLICK_MAIN_TAB_CART = "click_main_tab_cart";

	public static final String CLICK_MAIN_TAB_MINE="click_main_tab_mine";//主页面我的按钮

	/** 猜你喜欢统计*/
	public static final int GO_BRAND_DETAIL_CODE = 0;		// 品牌详情页
	/**
	 * Codes 0 to 5 in this group are exactly the values trackEventByCode's switch recognizes; for
	 * example 1 sends click_shopcart_guess and 3 sends click_home_seg_special_goods.
	 */
	public static final int SHOPCART_GUESS_CODE  = 1;		// 购物车
	public static final int GOODS_DETAIL_GUESS_CODE  = 2;
	public static final int HOME_SEG_SPECIAL_GOODS_CODE  = 3;     //特卖
	public static final int HOME_SEG_NEW_GOODS_CODE  = 4;         //新款
	public static final int HOME_SEG_RECOMD_GOODS_CODE  = 5;      //优选
	/**
	 * CODE_100 has no case in trackEventByCode, so passing it there falls to the default branch
	 * and records no event.
	 */
	public static final int CODE_100  = 100;
	
	
	public static final String CLICK_HOME_SALE =  "click_home_sale";
	public static final String CLICK_SITE_BANNER =  "click_site_banner";
	public static final String CLICK_MOBILE_VIP_ACTIVITY =  "click_mobile_vip_activity";
	public static final String CLICK_HOME_HOT_PRODUCT =  "click_home_hot_product";
	public static final String CLICK_HOME_SELECTED_LIST =  "click_home_selected_list";
	public static final String CLICK_SITE_DETAIL_ACTIVITY =  "click_site_detail_activity";
	public static final String CLICK_BINGO_PRODUCT =  "click_bingo_product";
	public static final String CLICK_BINGO_PRODUCT_MORE =  "click_bingo_product_more";
	public static final String CLICK_BINGO_BRAND_BANNER = "click_bingo_brand_banner";

	public static final String CLICK_BINGO_FIND_TITLE = "click_bingo_find_title";
	public static final String CLICK_BINGO_FOLLOW_TITLE = "click_bingo_follow_title";
	public static final String CLICK_BINGO_FOLLOW_GUIDE = "click_bingo_follow_guide";
	public static final String CLICK_FINISH_FOLLOW_GUIDE = "click_finish_follow_guide";


	public static final String CLICK_SITE_HOME_COUPON_ITEM = "click_site_home_coupon_item";
	public static final String CLICK_SITE_HOME_ALL_SITE = "click_site_home_all_site";
	public static final String CLICK_SITE_HOME_HOT_ITEM = "click_site_home_hot_item";
	public static final String CLICK_SITE_HOME_COMMEND_ITEM = "click_site_home_commend_item";

	public static final String CLICK_MY_HISTORY =  "click_my_history";
	public static final String CLICK_MY_HISTORY_GOODS =  "click_my_history_goods";
	public static final String CLICK_MY_COUPON =  "click_my_coupon";
	/**
	 * Same text as the literal trackEventByCode sends for SHOPCART_GUESS_CODE; the switch spells
	 * the string out instead of using this constant, so the two must be changed together.
	 */
	public static final String CLICK_SHOPCART_GUESS =  "click_shopcart_guess";

	public static final String CLICK_ORDER_DETAIL_RED_BAG =  "click_order_detail_red_bag";
	public static final String CLICK_PAY_SUCCESS_RED_BAG =  "click_pay_success_red_bag";
	public static final String CLICK_HOT_SEARCH =  "click_hot_search";
	public static final String USE_SEARCH_BINGO =  "use_search_bingo";
	public static final String CLICK_APP_FLASH =  "click_app_flash";
	public static final String CLICK_HOME_ACTIVITY =  "click_home_activity";
	public static final String CLOSE_HOME_ACTIVITY =  "close_home_activity";
	public static final String CLICK_GOODS_DETAIL_BIGPIC =  "click_goods_detail_bigpic";
	public static final String CLICK_GOODS_DETAIL_HOME =  "click_goods_detail_home";
	/**
	 * Same text as the literal sent for GOODS_DETAIL_GUESS_CODE, kept in step by hand like the
	 * other code-mapped names.
	 */
	public static final String CLICK_GOODS_DETAIL_GUESS =  "click_goods_detail_guess";
	public static final String CLICK_HOME_SEG_SPECIAL =  "click_home_seg_special";
	public static final String CLICK_HOME_SEG_NEW =  "click_home_seg_new";
	public static final String CLICK_HOME_SEG_RECOMD =  "click_home_seg_recomd";
	/**
	 * These three match the literals sent for codes 3, 4 and 5 in trackEventByCode.
	 */
	public static final String CLICK_HOME_SEG_SPECIAL_GOODS =  "click_home_seg_special_goods";
	public static final String CLICK_HOME_SEG_NEW_GOODS =  "click_home_seg_new_goods";
	public static final String CLICK_HOME_SEG_RECOMD_GOODS =  "click_home_seg_recomd_goods";

	public static final String CLICK_BANNER_PICK_COUPON_PAGER =  "click_banner_pick_coupon_pager";
	public static final String CLICK_BANNER_BRAND_DISCOUNT =  "click_banner_brand_discount";
	public static final String CLICK_COUPON_CENTER_PICK_COUPON =  "click_coupon_center_pick_coupon";
	/**
	 * Main tab IDs; the cart and mine tabs use CLICK_MAIN_TAB_CART and CLICK_MAIN_TAB_MINE
	 * declared earlier in the class.
	 */
	public static final String CLICK_MAIN_TAB_HOME =  "click_main_tab_home";
	public static final String CLICK_MAIN_TAB_CATEGORY =  "click_main_tab_category";
	public static final String CLICK_MAIN_TAB_BINGO =  "click_main_tab_bingo";
	public static final String CLICK_ACTIVITY_BRAND =  "click_activity_brand";
	public static final String CLICK_GROUP_HOME =  "click_group_home";
	public static final String CLICK_GROUP_DETAIL =  "click_group_detail";
	public static final String CLICK_NOTE_LIST =  "click_note_list";
	public static final String CLICK_NOTE_DETAIL =  "click_note_detail";
	public static final String CLICK_STAR_DETAIL =  "click_star_detail";
	public static final String CLICK_FRIEND_TEASE =  "click_friend_tease";
	public static final String CLICK_COMMENT_HOME =  "click_comment_home";
	public static final String CLICK_SITE_HOME =  "click_site_home";
	public static final String CLICK_MESSAGE_CENTER =  "click_message_center";
	public static final String CLICK_USER_CENTER =  "click_user_center";
	public static final String CLICK_COUPON_LIST =  "click_coupon_list";
	public static final String CLICK_LOGIN_ACTIVITY =  "click_login_activity";
	public static final String CLICK_BRAND_DETAIL =  "click_brand_detail";
	public static final String CLICK_BRAND_MULTI =  "click_brand_multi";
	public static final String CLICK_WEB_VIEW =  "click_web_view";
	public static final String CLICK_PRODUCT_DETAIL =  "click_product_detail";
	public static final String CLICK_ORDER_DETAIL =  "click_order_detail";
	public static final String CLICK_SEARCH_FILTER_LIST =  "click_search_filter_list";
	
	
	/**
	 * TextUtils.isEmpty is true for both null and "", so such calls return without reaching
	 * MobclickAgent.onEvent; any other ID and the given context go to the agent as they are.
	 */
	public void trackEvent(Context context, String eventID) {
		if (!TextUtils.isEmpty(eventID))
			MobclickAgent.onEvent(context, eventID);
	}

	/**
	 * Turns a position code into an event name and records it through trackEvent; for example code
	 * 4 sends click_home_seg_new_goods. Codes missing from the switch, such as CODE_100 or
	 * negatives, are ignored without error.
	 */
	public void trackEventByCode(Context context, int code) {
		switch (code) {
		case GO_BRAND_DETAIL_CODE:		// 品牌详情
			// The literal equals the value of CLICK_BRAND_DETAIL_GOODS_GO; each case repeats a
			// constant's text instead of naming the constant, so changing a constant's value
			// leaves this path sending the old string.
			trackEvent(context, "click_brand_detail_goods_go");
			break;
			
		case SHOPCART_GUESS_CODE:		// 购物车
			trackEvent(context, "click_shopcart_guess");
			break;
			
		case GOODS_DETAIL_GUESS_CODE:		// 商品详情
			trackEvent(context, "click_goods_detail_guess");
			break;
			
		case HOME_SEG_SPECIAL_GOODS_CODE:	//商品特卖
			trackEvent(context, "click_home_seg_special_goods");
			break;
			
		case HOME_SEG_NEW_GOODS_CODE:		//商品新款
			trackEvent(context, "click_home_seg_new_goods");
			break;
			
		case HOME_SEG_RECOMD_GOODS_CODE:		//商品优选
			trackEvent(context, "click_home_seg_recomd_goods");
			break;

		default:
			break;
		}
	}

	// 首页 BANNER
	public static final String CLICK_HOME_BANNER = "click_home_banner";
	// 首页 品牌LOGO
	public static final String CLICK_HOME_BRAND = "click_home_brand";
	// 所有品牌
	public static final String CLICK_HOME_BRAND_MORE = "click_home_brand_more";
	// 推荐商品
	public static final String CLICK_HOME_RECOMMEND = "click_home_recommend";
	// 所有商品
	public static final String CLICK_HOME_RECOMMEND_MORE = "click_home_recommend_more";
	// 首页小banner
	public static final String CLICK_HOME_SMALLBANNER = "click_home_smallbanner";
	public static final String CLICK_HOME_TWOBANNER = "click_home_twobanner";

	// 喜欢统计

	// 喜欢 品牌
	public static final String LOVE_BRAND = "love_brand";
	// 喜欢 明星
	public static final String LOVE_STAR = "love_star";
	// 喜欢 专区
	public static final String LOVE_BRAND_SPECIAL = "love_brand_special";
	// 喜欢 商品
	public static final String LOVE_GOODS = "love_goods";
	// 喜欢 推荐
	public static final String LOVE_RECOMMEND = "love_recommend";
	// 喜欢 网站
	public static final String LOVE_SITE = "love_site";

	// 发现 banner

	public static final String CLICK_SPECIAL_BANNER = "click_special_banner";
	// 发现 活动
	public static final String CLICK_ACTIVITY_RECOMMEND = "click_activity_recommend";

	// 喜爱
	public static final String CLICK_LOVED_GOODS = "click_loved_goods";
	public static final String CLICK_LOVED_BRAND = "click_loved_brand";
	public static final String CLICK_LOVED_RECOMMEND = "click_loved_recommend";

	// apns
	public static final String CLICK_APNS = "click_apns";

	// 分享
	public static final String CLICK_WEIXINTIMELINE_SHARE = "click_weixintimeline_share";
	/**
	 * ShareUtils sends CLICK_WEIXINFRIEND_SHARE for scene 0 and CLICK_WEIXINTIMELINE_SHARE for
	 * scene 1 in shareImageToWeixin, and the Sina and QQ IDs at the start of shareToSina and
	 * shareToQQ.
	 */
	public static final String CLICK_WEIXINFRIEND_SHARE = "click_weixinfriend_share";
	public static final String CLICK_SINA_SHARE = "click_sina_share";
	public static final String CLICK_QQ_SHARE = "click_qq_share";

	/**
	 * Declared final static rather than static final; Java treats both orders the same, so these
	 * are ordinary constants like the rest.
	 */
	public final static String LOVE_NOTE = "love_note";
	public final static String ORDERLIST_CANCEL = "orderlist_cancel";
	public final static String ORDERLIST_GO_PAY = "orderlist_go_pay";

}
