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
        router.put("/personal", PersonalRoutes::updatePersonalInfo);
        router.post("/personal/avatar", PersonalRoutes::uploadAvatar);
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
        // The app's codes: gender 0 女, 1 男, 2 保密; nickname audit 0 in review, -1 rejected, 1 none.
        body.addProperty("gender", user.gender == 2 ? 0 : user.gender == 1 ? 1 : 2);
        body.addProperty("province", user.province);
        body.addProperty("city", user.city);
        body.addProperty("circle", user.circle);
        body.addProperty("level", user.level);
        body.addProperty("tag", user.tag);
        body.addProperty("couponAmount", user.unusedCouponCount(ex.state.now()));
        body.addProperty("wishAmount", user.wishGoodsIds.size());
        body.addProperty("nicknameAuditStatus", user.nicknameAuditStatus == 1 ? 0 : user.nicknameAuditStatus == 2 ? -1 : 1);
        body.addProperty("nicknameAuditDesc", user.nicknameAuditDesc);
        body.addProperty("proxyUser", user.proxyUser);
        return body;
    }

    /**
     * PUT /personal {nickname, gender (0 女, 1 男, 2 保密), province, city, avatar}: each field sent
     * is saved; a new nickname waits for review (WalletData.Profile.pendingNickname) and the
     * profile keeps the old one meanwhile. Only an image path under the static prefix (as POST
     * /personal/avatar stores it) is taken as the avatar.
     */
    static Object updatePersonalInfo(Exchange ex) {
        MallState.User user = ex.requireUser();
        WalletData.Profile profile = ex.state.wallet.profile(user);
        String nickname = ex.bodyString("nickname");
        if (nickname != null && !nickname.trim().equals(user.nickname)) {
            nickname = nickname.trim();
            if (nickname.isEmpty() || nickname.length() > 15) {
                throw ApiError.badRequest(ApiError.BAD_PARAM, "昵称须为1-15个字");
            }
            if (user.nicknameAuditStatus == 1 && !nickname.equals(profile.pendingNickname)) {
                throw ApiError.badRequest(ApiError.BAD_PARAM, "昵称审核中，请稍后再改");
            }
            profile.pendingNickname = nickname;
            user.nicknameAuditStatus = 1;
            user.nicknameAuditDesc = "";
        }
        String gender = ex.bodyString("gender");
        if (gender != null) {
            user.gender = gender.equals("0") ? 2 : gender.equals("1") ? 1 : 0;
        }
        String province = ex.bodyString("province");
        if (province != null) {
            user.province = province;
            String city = ex.bodyString("city");
            user.city = city == null ? "" : city;
        }
        String avatar = ex.bodyString("avatar");
        if (avatar != null && avatar.startsWith("img/")) {
            user.avatar = avatar;
        }
        return Json.done("ok");
    }

    /** POST /personal/avatar (multipart, part "file"): stores the image as the user's avatar. */
    static Object uploadAvatar(Exchange ex) {
        MallState.User user = ex.requireUser();
        String type = ex.request.getHeader("Content-Type");
        String body = ex.request.getBody().clone().readUtf8();
        java.util.regex.Matcher file = java.util.regex.Pattern
                .compile("name=\"file\"; filename=\"[^\"]*?(\\.[A-Za-z]+)?\"").matcher(body);
        if (type == null || !type.startsWith("multipart/") || !file.find()) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "file 不能为空");
        }
        String extension = file.group(1) == null ? ".png" : file.group(1).toLowerCase();
        user.avatar = "img/avatar/" + user.id + "-" + ex.state.wallet.nextId++ + extension;
        JsonObject result = new JsonObject();
        result.addProperty("avatar", ex.staticUrl(user.avatar));
        return result;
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
