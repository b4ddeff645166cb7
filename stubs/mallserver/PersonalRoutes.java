/*
 * Part of the stand-in for the mall server (see MallServer): the "personal" endpoints, which read
 * the user behind the request's token.
 */
package mallserver;

import com.google.gson.JsonObject;

final class PersonalRoutes {

    private PersonalRoutes() {
    }

    static void register(Router router) {
        router.get("/personal", PersonalRoutes::personalInfo);
        router.get("/personal/loginCount", PersonalRoutes::loginCount);
        router.delete("/personal", PersonalRoutes::deleteAccount);
    }

    /** GET /personal : PersonalInfoBean of the logged-in user. */
    static Object personalInfo(Exchange ex) {
        MallState.User user = ex.requireUser();
        JsonObject body = new JsonObject();
        body.addProperty("id", user.id);
        body.addProperty("mobile", user.mobile);
        body.addProperty("nickname", user.nickname);
        body.addProperty("avatar", ex.staticUrl(user.avatar));
        body.addProperty("gender", user.gender);
        body.addProperty("province", user.province);
        body.addProperty("city", user.city);
        body.addProperty("circle", user.circle);
        body.addProperty("level", user.level);
        body.addProperty("tag", user.tag);
        body.addProperty("couponAmount", user.unusedCouponCount(ex.state.now()));
        body.addProperty("wishAmount", user.wishGoodsIds.size());
        body.addProperty("nicknameAuditStatus", user.nicknameAuditStatus);
        body.addProperty("nicknameAuditDesc", user.nicknameAuditDesc);
        body.addProperty("proxyUser", user.proxyUser);
        return body;
    }

    /** GET /personal/loginCount : UserLoginCountEntity {count}. */
    static Object loginCount(Exchange ex) {
        JsonObject body = new JsonObject();
        body.addProperty("count", ex.requireUser().loginCount);
        return body;
    }

    /** DELETE /personal : closes the caller's account; its tokens stop working. */
    static Object deleteAccount(Exchange ex) {
        MallState.User user = ex.requireUser();
        ex.state.users.remove(user.id);
        ex.state.tokens.values().removeIf(user.id::equals);
        return Json.done("ok");
    }
}
