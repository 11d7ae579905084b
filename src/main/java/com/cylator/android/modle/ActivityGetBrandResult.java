/*
 * Holds a brand activity page response: the brand header, a page of products, sort options, paging
 * counters, and share and association data. The brand, product list and sort list are private
 * behind getters and setters, while the paging counters, isMultiBrand, share and association are
 * public fields. The nested ActivityDataEntity, SortEntity and BrandEntity are plain holders, and
 * BrandEntity also exposes a coupon list, hot products and a SearchRequest as public fields.
 */
package com.cylator.android.modle;

import com.cylator.android.bean.AssociationResult;
import com.cylator.android.bean.CouponPagerResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.ShareResult;
import com.cylator.android.modle.productlist.SearchRequest;

import java.util.List;

public class ActivityGetBrandResult {
	/**
	 * Stays null until setBrand runs, so getBrand can return null.
	 */
	private BrandEntity brand;
    /**
     * The paging counters are public and set directly; this class keeps no relation between
     * currentPage and totalPage.
     */
    public int currentPage;
    public int totalPage;
	private List<ProductResult> activityData;
	/**
	 * Sort options as id and text pairs, reached only through getSort and setSort.
	 */
	private List<SortEntity> sort;

	/**
	 * Public and set directly; nothing in this class reads or changes it.
	 */
	public boolean isMultiBrand;
	public ShareResult share;
	public AssociationResult association;

	public void setBrand(BrandEntity brand) {
		this.brand = brand;
	}

	/**
	 * Stores the list reference as given, so later changes to that list show through
	 * getActivityData.
	 */
	public void setActivityData(List<ProductResult> activityData) {
		this.activityData = activityData;
	}

	public void setSort(List<SortEntity> sort) {
		this.sort = sort;
	}

	public BrandEntity getBrand() {
		return brand;
	}

	public List<ProductResult> getActivityData() {
		return activityData;
	}

	public List<SortEntity> getSort() {
		return sort;
	}

	/**
	 * Every field except isFavorite is a String, prices and counts included, so callers must parse
	 * them before any arithmetic or comparison.
	 */
	public static class ActivityDataEntity {
		private String pid;
		private String siteId;
		private String attrId;
		private String pic;
		private String title;
		private String rmb_price;
		private String view_count;
		private String original_rmb_price;
		private String discount;
		private String shipMessage;
		private String flag;
		/**
		 * The setter is named setIsFavorite and the getter isFavorite(); both only copy the value.
		 */
		private boolean isFavorite;
        private String couponMessage;

        public String getCouponMessage() {
            return couponMessage;
        }

        public void setCouponMessage(String couponMessage) {
            this.couponMessage = couponMessage;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(boolean favorite) {
            isFavorite = favorite;
        }

        public void setPid(String pid) {
			this.pid = pid;
		}

		public void setAttrId(String attrId) {
			this.attrId = attrId;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setRmb_price(String rmb_price) {
			this.rmb_price = rmb_price;
		}

		public void setView_count(String view_count) {
			this.view_count = view_count;
		}

		public void setOriginal_rmb_price(String original_rmb_price) {
			this.original_rmb_price = original_rmb_price;
		}

		public void setSiteId(String siteId) {
			this.siteId = siteId;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public void setShipMessage(String shipMessage) {
			this.shipMessage = shipMessage;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		public String getPid() {
			return pid;
		}

		public String getAttrId() {
			return attrId;
		}

		public String getPic() {
			return pic;
		}

		public String getTitle() {
			return title;
		}

		public String getRmb_price() {
			return rmb_price;
		}

		public String getView_count() {
			return view_count;
		}

		public String getOriginal_rmb_price() {
			return original_rmb_price;
		}

		public String getSiteId() {
			return siteId;
		}

		public String getDiscount() {
			return discount;
		}

		public String getShipMessage() {
			return shipMessage;
		}

		public String getFlag() {
			return flag;
		}

	}

	/**
	 * Pairs an int sortId with its text, both private behind plain accessors.
	 */
	public static class SortEntity {
		private int sortId;
		private String text;

		public void setSortId(int sortId) {
			this.sortId = sortId;
		}

		public void setText(String text) {
			this.text = text;
		}

		public int getSortId() {
			return sortId;
		}

		public String getText() {
			return text;
		}

	}

	/**
	 * Brand header data. startTime is a String but endTime is a long, so the two need converting
	 * before they can be compared.
	 */
	public static class BrandEntity {
		private String id;
		private String title;
		private String bid;
		private String banner;
		private String avatar;
		private String pic;
		private String intro;
		private String startTime;
		private long endTime;
		/**
		 * An int flag kept as received; getIsOffline returns the raw number.
		 */
		private int isOffline;
		private String listIntro;
		private String brandName;
        private boolean isFavorite;
        /**
         * couponList, hotProductList and moreSearch are public with no accessors and stay null
         * unless assigned.
         */
        public List<CouponPagerResult> couponList;
        private int tagType;
        public List<ProductResult> hotProductList;

        public SearchRequest moreSearch;

        public int getTagType() {
            return tagType;
        }

        public void setTagType(int tagType) {
            this.tagType = tagType;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(boolean favorite) {
            isFavorite = favorite;
        }
        public void setId(String id) {
			this.id = id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setBid(String bid) {
			this.bid = bid;
		}

		public void setBanner(String banner) {
			this.banner = banner;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public void setIsOffline(int isOffline) {
			this.isOffline = isOffline;
		}

		public void setListIntro(String listIntro) {
			this.listIntro = listIntro;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getBid() {
			return bid;
		}

		public String getBanner() {
			return banner;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getPic() {
			return pic;
		}

		public String getIntro() {
			return intro;
		}

		public String getStartTime() {
			return startTime;
		}

		public int getIsOffline() {
			return isOffline;
		}

		public String getListIntro() {
			return listIntro;
		}

		public String getBrandName() {
			return brandName;
		}

	}

}
