/*
 * Part of the stand-in for the mall server (see MallServer): its login by SMS code. The SMS
 * gateway is stood in for too: a "sent" code is kept in MallState.smsCodes / smsOutbox and
 * printed to standard output.
 */
package mallserver;

import com.google.gson.JsonObject;

final class AuthRoutes {

    private AuthRoutes() {
    }

    static void register(Router router) {
        router.get("/auth/sms/{mobile}", AuthRoutes::sendSmsCode);
        router.post("/check/{mobile}", AuthRoutes::checkMobile);
        router.post("/auth/sms/login", AuthRoutes::login);
    }

    /** GET /auth/sms/{mobile} : sends a 6-digit code; answers SmsEntity {messageId}. */
    static Object sendSmsCode(Exchange ex) {
        String mobile = validMobile(ex.path("mobile"));
        refuseBanned(ex.state, ex.state.userByMobile(mobile));
        MallState.SmsCode sms = ex.state.sendSmsCode(mobile);
        System.out.println("[mall stand-in] SMS to " + mobile + ": code " + sms.code);
        JsonObject body = new JsonObject();
        body.addProperty("messageId", sms.messageId);
        return body;
    }

    /** POST /check/{mobile} : whether an account has this number; CheckExistEntity {exist}. */
    static Object checkMobile(Exchange ex) {
        String mobile = validMobile(ex.path("mobile"));
        JsonObject body = new JsonObject();
        body.addProperty("exist", ex.state.userByMobile(mobile) != null);
        return body;
    }

    /**
     * POST /auth/sms/login {mobile, code, messageId}: checks the latest code sent to the number,
     * creates the account on first login, counts the login and issues a token; answers
     * LoginEntity {accessToken, userId, nickname}.
     */
    static Object login(Exchange ex) {
        String mobile = validMobile(ex.bodyString("mobile"));
        String code = ex.bodyString("code");
        String messageId = ex.bodyString("messageId");
        MallState state = ex.state;
        MallState.User user = state.userByMobile(mobile);
        refuseBanned(state, user);
        MallState.SmsCode sms = state.smsCodes.get(mobile);
        if (sms == null || sms.used || !sms.code.equals(code) || !sms.messageId.equals(messageId)
                || state.now() - sms.sentAt > state.smsCodeTtl) {
            throw ApiError.badRequest(ApiError.BAD_SMS_CODE, "验证码错误或已过期");
        }
        sms.used = true;
        if (user == null) {
            user = state.createUser(mobile);
        }
        user.loginCount++;
        user.lastLoginAt = state.now();
        JsonObject body = new JsonObject();
        body.addProperty("accessToken", state.issueToken(user));
        body.addProperty("userId", user.id);
        body.addProperty("nickname", user.nickname);
        return body;
    }

    static String validMobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw ApiError.badRequest(ApiError.BAD_MOBILE, "手机号格式不正确");
        }
        return mobile;
    }

    /** A banned account gets "10500,<until>". */
    static void refuseBanned(MallState state, MallState.User user) {
        if (user != null && user.bannedUntil > state.now()) {
            throw ApiError.banned(Json.time(user.bannedUntil));
        }
    }
}
