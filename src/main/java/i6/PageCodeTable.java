/*
 * Holds one static map from an activity's simple class name to its page path, filled once by the
 * static block when the class is first used. Each key appears once here, and the values are the
 * same path strings that routes use, such as "/login/login" and "/web/view" in ChatActionHelper. A
 * class with no entry gives null from get, so no page code exists for it.
 */
package i6;

import java.util.HashMap;

/**
 * Page path of each routed activity, by simple class name. When such an activity opens, its
 * path is posted so that the home screen asks the server for that page's popups. The home screen
 * itself is left out: its tabs ask for their own paths when selected.
 */
public class PageCodeTable {

    /**
     * The map is public, static and mutable, and HashMap has no synchronization. Every entry here
     * is put at class load.
     */
    public static HashMap<String, String> codes = new HashMap<>();

    static {
        // The entries are kept sorted by path for reading only, since HashMap ignores order. A
        // repeated key would keep the value of the last put.
        codes.put("AccountBalanceActivity", "/account/balance");
        codes.put("DeleteAccountActivity", "/account/delete");
        codes.put("AccountSafeActivity", "/account/safe");
        codes.put("ActMessageActivity", "/activity/message");
        codes.put("AddressListActivity", "/address/list");
        codes.put("BalanceRecordActivity", "/balance/record");
        codes.put("BatchParticipateSuccessActivity", "/batch/participate/success");
        codes.put("BindBankCardActivity", "/bind/bank/card");
        // This entry and the next are the record screens whose presenters load draw and guess
        // history to share into a chat room.
        codes.put("GroupDrawHistoryActivity", "/chat/draw/history");
        codes.put("GuessHistoryActivity", "/chat/guess/history");
        codes.put("ChatRoomActivity", "/chat/room");
        codes.put("GroupDetailActivity", "/chat/room/detail");
        codes.put("GroupMemberListActivity", "/chat/room/member/list");
        codes.put("DrawRecordActivity", "/draw/record");
        codes.put("EditAddressActivity", "/edit/address");
        codes.put("EmptyActivity", "/empty/page");
        codes.put("ExchangeCenterActivity", "/exchange/center");
        codes.put("ExchangeGoodsDetailActivity", "/exchange/goods/detail");
        codes.put("ExchangeGoodsListActivity", "/exchange/goods/list");
        codes.put("ExchangeOrderActivity", "/exchange/order");
        codes.put("FastConfirmOrderActivity", "/fast/confirm/order");
        codes.put("DetailImageActivity", "/goods/detail/image");
        codes.put("DetailImageGalleryActivity", "/goods/detail/image/list");
        codes.put("GuideImageActivity", "/guide/image");
        // This is the same path ChatActionHelper routes guests to, so opening the login page also
        // reports a visit to it.
        codes.put("LoginActivity", "/login/login");
        codes.put("LotteryAllProductActivity", "/lottery/all/product");
        codes.put("LotteryIndexActivity", "/lottery/index");
        // Paths are matched as exact strings, so the capital letters in this one are part of the
        // page code.
        codes.put("MyWishListActivity", "/lottery/myWishList");
        codes.put("LotteryProductDetailActivity", "/lottery/product/detail");
        codes.put("LotteryProductJoinDetailActivity", "/lottery/product/join/detail");
        codes.put("MineCodeActivity", "/mine/code");
        codes.put("ContactActivity", "/mine/contact");
        codes.put("MyCouponsListActivity", "/mine/coupons/list");
        codes.put("ModifyNicknameActivity", "/mine/modify/nickname");
        codes.put("MineProfileActivity", "/mine/profile");
        codes.put("SettingsActivity", "/mine/settings");
        codes.put("MyBankcardActivity", "/my/bankcard");
        codes.put("OrderActivity", "/order/list");
        codes.put("OrderSuccessResultActivity", "/order/success/result");
        codes.put("ParticipateSuccessActivity", "/participate/success");
        codes.put("PointBuyListActivity", "/point/buy/list");
        codes.put("PointRecordActivity", "/point/record");
        codes.put("ProductDetailActivity", "/product/detail");
        codes.put("SearchActivity", "/product/search");
        codes.put("ProfileWinDrawActivity", "/profile/win/draw");
        codes.put("SelectBankActivity", "/select/bank");
        // The key must equal the activity's simple class name letter for letter. Renaming that
        // class means changing this key.
        codes.put("SelectPayTpeActivity", "/select/pay/type");
        codes.put("AboutActivity", "/settings/about");
        codes.put("MineProfileDetailActivity", "/user/profile/detail");
        // This is the waiting-draw screen that BeingFoughtCenterPresenter loads periods for.
        codes.put("WaitingDrawActivity", "/waiting/draw");
        // The web view route that ChatActionHelper opens for http and https links. Its visit is
        // reported under this path.
        codes.put("WebActivity", "/web/view");
    }
}
