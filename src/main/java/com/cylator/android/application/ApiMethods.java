/*
 * Holds the remote method identifiers as public string constants, each a module prefix and a
 * method name joined by a dot, such as "order.cancelOrder". The class has no state and no
 * behaviour of its own. Every field is a static final String set from a literal, so Java treats it
 * as a compile-time constant and copies the text into each class that reads it. Changing a value
 * therefore needs those classes rebuilt too.
 */
package com.cylator.android.application;

/**
 * Values are kept exactly as written, including the case of the prefix. Both "user." and "User."
 * occur, as do "order." and "Order." and "product." and "Product.", so a new or edited entry
 * should copy the existing text rather than follow a neighbour's pattern. Constant names do not
 * always match their values either, so look a method up by its string, not by its field name.
 */
public class ApiMethods {
    /**
     * These address and account entries use the lower-case "user." prefix, as do editAddress and
     * listAddress further down, while getUserInfo and getCoupon use "User.".
     */
    public static final String deleteAddress = "user.deleteAddress";
    public static final String setDefaultAddress = "user.setDefaultAddress";
    /**
     * The value reads "checkTelphoneHasRegister", not the constant's name, so a search by method
     * text must use the string on the right.
     */
    public static final String checkTelephoneRegistered = "user.checkTelphoneHasRegister";
    /**
     * The "code." methods include resetPassword, while resetUserPassword further down holds
     * "User.resetPassword". The two constants carry different values and are not interchangeable.
     */
    public static final String getRegisterCode = "code.getRegisterCode";
    public static final String resetPassword = "code.resetPassword";
    public static final String getForgetPasswordCode = "code.getForgetPasswordCode";
    public static final String getLoginCode = "code.getLoginCode";
    /**
     * listOrdersByStatus holds "order.listOrderByStatus", with a singular "Order".
     * editOrderIdcard, finishOrder and the group and index status lists use the capitalised
     * "Order." prefix instead.
     */
    public static final String listOrderStatus = "order.listOrderStatus";
    public static final String cancelOrder = "order.cancelOrder";
    public static final String getOrderDetail = "order.getOrderDetail";
    public static final String getOrderTracking = "order.getOrderTracking";
    public static final String getOrderTrackingEvent = "order.getOrderTrackingEvent";
    public static final String listOrdersByStatus = "order.listOrderByStatus";
    public static final String editOrderIdcard = "Order.editOrderIdcard";
    /**
     * These three use "search." while listSizeFilter near the end uses "Search.", so the search
     * methods do not share one prefix text.
     */
    public static final String listSearchSuggest = "search.listSuggest";
    public static final String listHotSearch = "search.listHot";
    public static final String todayUpdateSearch = "search.todayUpdate";
    /**
     * The brand entries here are lower-case "brand.", while the later brand constants, such as
     * listFindPage, listAllBrands and getBrandInfo, use "Brand.".
     */
    public static final String listBrands = "brand.listBrands";
    public static final String listBrandIndex = "brand.listBrandIndex";
    public static final String listSpecialOffers = "specialoffer.listSpecialOffer";
    public static final String listActivityBrand = "activity.listBrand";
    public static final String listActivityRecommend = "activity.listRecommend";
    public static final String getActivityRecommend = "activity.getRecommend";
    public static final String getActivityBrand = "activity.getBrand";
    public static final String getIndexInfo = "index.getIndexInfo";
    public static final String recommendOnlyForYou = "recommend.recommendOnlyForYou";
    /**
     * Cart operations such as listCartProducts, updateCartProduct and getCartNumber use the
     * "product." prefix. fastAddCart uses "Product.", and clearOutOfStockCart alone uses "Cart.".
     */
    public static final String getProductItem = "product.getItem";
    public static final String changeProductImage = "product.changeImage";
    public static final String getRecommendProductList = "product.getRecommendList";
    public static final String chooseProductItem = "product.chooseItem";
    public static final String addProductItem = "product.addItem";
    public static final String listCartProducts = "product.listCart";
    public static final String updateCartProduct = "product.updateCart";
    public static final String confirmCart = "product.confirmCart";
    public static final String submitCart = "product.submitCart";
    public static final String listProductCategory = "product.listCategory";
    public static final String searchProduct = "product.search";
    public static final String updateProduct = "product.updateProduct";
    /**
     * The password and code logins here use lower-case "user.", and so do the third-party logins
     * further down: loginByWeixin, loginByQQ, loginByWeibo and loginByFacebook.
     */
    public static final String login = "user.login";
    public static final String loginByCode = "user.loginByCode";
    public static final String register = "user.register";
    public static final String listAddress = "user.listAddress";
    /**
     * charge and listChargeInfo use "user." while finishCharge and getChargeInfo use "User.", so
     * the charge methods are split across both prefix spellings.
     */
    public static final String charge = "user.charge";
    public static final String listCoupon = "user.listCoupon";
    public static final String listUserIndex = "user.listIndex";
    public static final String orderPay = "user.orderPay";
    public static final String pursePay = "user.pursePay";
    public static final String editUserInfo = "user.editUserInfo";
    public static final String viewHistory = "user.viewHistory";
    public static final String deleteHistory = "user.deleteHistory";
    public static final String listAllRegions = "region.listAll";
    public static final String editAddress = "user.editAddress";
    public static final String listMessages = "Message.listMessage";
    public static final String removeMessage = "Message.removeMessage";
    public static final String getUserInfo = "User.getUserInfo";
    public static final String locationLbs = "LBS.location";
    public static final String getCoupon = "User.getCoupon";
    /**
     * The value spells the method "registSuccess", which differs from the field name.
     */
    public static final String registerSuccess = "user.registSuccess";
    /**
     * listAllProducts further down also lives under "Comment." even though its name does not
     * mention comments, so it groups with these entries by prefix.
     */
    public static final String listHotComments = "Comment.listHotComment";
    public static final String likeComment = "Comment.like";
    public static final String listComments = "Comment.listComment";
    public static final String postComment = "Comment.postComment";
    public static final String uploadPicList = "Tool.uploadPicList";
    public static final String replyComment = "Comment.replyComment";
    public static final String uploadVoice = "Tool.uploadVoice";
    /**
     * finishCharge sits among the ShareProduct entries but holds a "User." value, so an entry's
     * position in this list says nothing about its module.
     */
    public static final String generatePaidShare = "ShareProduct.generatePaidShare";
    public static final String listSquareShares = "ShareProduct.listSquare";
    public static final String listTopShares = "ShareProduct.listTop";
    public static final String preparePayShare = "ShareProduct.preparePay";
    public static final String payShare = "ShareProduct.payShare";
    public static final String finishCharge = "User.finishCharge";
    public static final String finishSharePay = "ShareProduct.finishPay";
    public static final String rateShareProduct = "ShareProduct.rateShareProduct";
    public static final String listShareDetail = "ShareProduct.listDetail";
    public static final String handleClipboard = "Tool.handleClipboard";
    public static final String closeShareTips = "ShareProduct.closeTips";

    /**
     * translateIntro keeps the lower-case "product." prefix, while getProductByUrl, buyNowItem and
     * chooseGift use "Product.".
     */
    public static final String translateIntro = "product.translateIntro";
    public static final String postMultiComment = "Comment.postMultiComment";
    /**
     * These entries use lower-case "favorite.", while listGuessBrand, listGuessSite and
     * favoriteByIds further down use "Favorite.".
     */
    public static final String favoriteItem = "favorite.favorite";
    public static final String unFavoriteItem = "favorite.unFavorite";
    public static final String listFavoritesByType = "favorite.listByType";
    public static final String listLikeBrandUsers = "favorite.listLikeBrandUser";
    public static final String loginByWeixin = "user.loginByWeixin";
    public static final String loginByQQ = "user.loginByQQ";
    public static final String loginByWeibo = "user.loginByWeibo";

    /**
     * The method part here is all lower case, "savepushtoken", unlike the camel case of the field
     * name.
     */
    public static final String savePushToken = "Device.savepushtoken";
    public static final String getChargeInfo = "User.getChargeInfo";
    public static final String getAliUserInfo = "User.getAliUserInfo";

    public static final String getProductByUrl = "Product.getProductByUrl";
    public static final String finishOrder = "Order.finishOrder";
    public static final String listSites = "Site.listSite";
    public static final String getHomeActivity = "Index.getHomeActivity";
    public static final String getGift = "User.getGift";
    public static final String getFlash = "Tool.getFlash";

    public static final String resetUserPassword = "User.resetPassword";
    public static final String parseQRCode = "Tool.parseQRCode";

    public static final String sortNav = "Activity.sortNav";

    public static final String listExclusive = "Exclusive.listExclusive";


    /**
     * The buy-now pair has a matching group pair, buyGroupItem and submitBuyGroupItem. Each pair
     * sits under its own prefix, "Product." and "Group.".
     */
    public static final String buyNowItem = "Product.buyNowItem";

    public static final String submitBuyNowItem = "Product.submitBuyNowItem";


    public static final String getSkin = "Tool.getSkin";

    public static final String listWaitList = "Subscribe.listWaitList";
    /**
     * The value holds "removeToWaitList", so its text differs from the field name.
     */
    public static final String removeFromWaitList = "Subscribe.removeToWaitList";
    public static final String addToWaitList = "Subscribe.addToWaitList";
    public static final String listFindPage = "Brand.listFindPage";
    public static final String listFindByPositionId = "Brand.listFindByPositionId";
    public static final String listMoreBrand = "Brand.listMoreBrand";

    public static final String loginByFacebook = "user.loginByFacebook";
    public static final String listCountries = "Country.listAll";

    public static final String getActivityData = "Index.getActivityData";
    public static final String listAllComments = "Comment.listAllComment";
    public static final String unlikeComment = "Comment.unlike";

    public static final String uploadPrivatePic = "Tool.uploadPrivatePic";
    public static final String listAllProducts = "Comment.listAllProducts";

    public static final String listAllNewSites = "Site.listAllNewSite";
    /**
     * This is distinct from recommendOnlyForYou above: this one holds "recommend.onlyForYou" and
     * that one holds "recommend.recommendOnlyForYou".
     */
    public static final String onlyForYouRecommend = "recommend.onlyForYou";
    public static final String listRecentOrders = "order.listRecentOrders";

    public static final String listAllHotSites = "Site.listAllHotSiteList";

    public static final String customizedProduct = "Tool.customizedProduct";

    public static final String getCartNumber = "product.getCartNumber";

    /**
     * listGroupOrderStatus sits among these "Group." entries but uses the "Order." prefix.
     */
    public static final String listGroupIndex = "Group.listGroupIndex";
    public static final String getGroupItem = "Group.getGroupItem";
    public static final String changeGroupItem = "Group.changeGroupItem";
    public static final String guessGroup = "Group.guessGroup";
    public static final String listGroupOrderStatus = "Order.listGroupOrderStatus";
    public static final String buyGroupItem = "Group.buyGroupItem";

    public static final String submitBuyGroupItem = "Group.submitBuyGroupItem";

    public static final String listFashionIndex = "Fashion.listIndex";
    public static final String listFashionStars = "Fashion.listStar";
    public static final String getFashionStar = "Fashion.getStar";

    public static final String listInvite = "User.listInvite";

    public static final String confirmLogin = "Tool.confirmLogin";
    public static final String refuseLogin = "Tool.refuseLogin";

    public static final String uploadPic = "Tool.uploadPic";

    /**
     * The value "Tool.guessTelphone" differs in spelling from the field name guessTelephone.
     */
    public static final String guessTelephone = "Tool.guessTelphone";

    public static final String listCouponCenter = "Coupon.listCouponCenter";

    public static final String getSale = "Activity.getSale";

    public static final String listAllBrands = "Brand.listAllBrands";
    public static final String listAllSites = "Site.listAllSite";

    public static final String listGuessBrand = "Favorite.listGuessBrand";
    public static final String listGuessSite = "Favorite.listGuessSite";

    public static final String favoriteByIds = "Favorite.favoriteByIds";

    public static final String listLevelConfig = "User.listLevelConfig";

    public static final String listIndexOrderStatus = "Order.listIndexOrderStatus";

    public static final String checkUpdate = "Tool.checkUpdate";

    public static final String listOneKeySites = "Site.listOneKeySite";

    public static final String listSupportSites = "Site.listSupportSiteList";

    public static final String checkIdCard = "Tool.checkIdCard";

    public static final String getSiteIndex = "Site.getSiteIndex";

    public static final String listCategory = "Category.listCategory";
    public static final String getCategory = "Category.getCategory";
    public static final String changeCategoryBrand = "Category.changeBrand";

    public static final String listMyFollowBrands = "Brand.listMyFollowPage";

    public static final String listSelectedBrands = "Brand.listSelectedBrands";

    public static final String getBrandInfo = "Brand.getBrandInfo";
    public static final String changeBrand = "Brand.changeBrand";

    public static final String guessFashionStar = "Fashion.guessStar";


    public static final String listFashionNoteByClassify = "Fashion.listNoteByClassifyId";

    public static final String listChargeInfo = "user.listChargeInfo";

    public static final String getGroupOrderInfo = "Group.getGroupOrderInfo";

    public static final String fastAddCart = "Product.fastAddCart";

    public static final String getActivity = "Activity.getActivity";

    public static final String checkCustomerOnline = "Tool.checkCustomerIsOnline";
    public static final String saveCustomerMessage = "Tool.saveCustomerMessage";

    public static final String listSizeFilter = "Search.listSizeFilter";

    /**
     * The finance and refund methods all use lower-case "user.", while getCouponList right after
     * them uses "User.".
     */
    public static final String listFinanceIndex = "user.listFinanceIndex";

    public static final String getFinanceDetail = "user.getFinanceDetail";

    public static final String listFinance = "user.listFinance";

    public static final String getRefundDetail = "user.getRefundDetail";

    public static final String addRefund = "user.addRefund";

    public static final String getCouponList = "User.getCouponList";

    public static final String checkOrder = "order.checkOrder";
    public static final String listFashionNotes = "Fashion.listNote";

    public static final String chooseGift = "Product.chooseGift";

    public static final String clearOutOfStockCart = "Cart.clearOutOfStock";

    public static final String listSitePage = "Site.listSitePage";

    /**
     * There are two note listings by classify id, listFashionNoteByClassify and this
     * "listNewNoteByClassifyId" one, and they hold separate values.
     */
    public static final String listNewFashionNoteByClassify = "Fashion.listNewNoteByClassifyId";

    public static final String getLoginBackground = "Tool.getLoginBackground";


}
