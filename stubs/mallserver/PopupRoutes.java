/*
 * Part of the stand-in for the mall server (see MallServer): its popup endpoints (first-download
 * popup, coupon pick-up) and the MessageDialogEntity.SubMessage shape the socket also sends.
 */
package mallserver;

import com.google.gson.JsonObject;

final class PopupRoutes {

    private PopupRoutes() {
    }

    static void register(Router router) {
        router.get("/popup/firstDownload", PopupRoutes::firstDownload);
        router.post("/popup/pickCoupon", PopupRoutes::pickCoupon);
    }

    /**
     * GET /popup/firstDownload?deviceType=&imei= : the first-run popup, once per device (and not
     * to a user who has already had it); otherwise an empty SubMessage, which the app ignores.
     */
    static Object firstDownload(Exchange ex) {
        String device = ex.query("imei") == null ? "" : ex.query("imei");
        MallState.User user = ex.user();
        for (MallState.Popup popup : ex.state.popups) {
            if (!"firstDownload".equals(popup.trigger)) {
                continue;
            }
            if (ex.state.firstDownloadDevices.contains(device)
                    || (user != null && user.shownPopupIds.contains(popup.id))) {
                break;
            }
            ex.state.firstDownloadDevices.add(device);
            if (user != null) {
                user.shownPopupIds.add(popup.id);
            }
            return subMessage(ex.server, popup);
        }
        return new JsonObject();
    }

    /** POST /popup/pickCoupon?id= : grants the popup's coupon to the user, once. */
    static Object pickCoupon(Exchange ex) {
        MallState.User user = ex.requireUser();
        String id = ex.query("id");
        MallState.Popup popup = find(ex.state, id);
        if (popup == null) {
            throw ApiError.notFound("弹框 " + id);
        }
        if (popup.coupon == null) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "该弹框没有优惠券");
        }
        if (user.pickedPopupIds.contains(popup.id)) {
            throw ApiError.badRequest(ApiError.ALREADY_PICKED, "已领取过了");
        }
        user.pickedPopupIds.add(popup.id);
        user.shownPopupIds.add(popup.id);
        ex.state.grantCoupon(user, popup.coupon, "popup:" + popup.id);
        return Json.done("领取成功");
    }

    static MallState.Popup find(MallState state, String id) {
        for (MallState.Popup popup : state.popups) {
            if (popup.id.equals(id)) {
                return popup;
            }
        }
        return null;
    }

    /** MessageDialogEntity.SubMessage of a configured popup. */
    static JsonObject subMessage(MallServer server, MallState.Popup popup) {
        JsonObject sub = new JsonObject();
        sub.addProperty("id", popup.id);
        sub.addProperty("popupName", popup.popupName);
        sub.addProperty("popupType", popup.popupType);
        sub.addProperty("imgUrl", popup.imgUrl == null ? "" : server.staticUrl() + popup.imgUrl);
        sub.addProperty("androidType", popup.androidType);
        sub.addProperty("androidUrl", server.link(popup.androidType, popup.androidUrl));
        sub.addProperty("androidRoute", popup.androidRoute);
        return sub;
    }
}
