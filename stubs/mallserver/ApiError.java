/*
 * Part of the stand-in for the mall server (see MallServer): an error answer. The server sends it
 * as a non-2xx HTTP status with the body {"code": <int>, "msg": "<text>"}; the app's Retrofit/RxJava
 * call then fails with retrofit2.HttpException, whose response().errorBody() holds that body.
 */
package mallserver;

import com.google.gson.JsonObject;

public final class ApiError extends RuntimeException {

    /** Business codes carried in "code". */
    public static final int NOT_LOGGED_IN = 401;
    public static final int NOT_FOUND = 404;
    public static final int METHOD_NOT_ALLOWED = 405;
    public static final int SERVER_ERROR = 500;
    public static final int BAD_MOBILE = 10001;
    public static final int BAD_SMS_CODE = 10002;
    public static final int ALREADY_PICKED = 10003;
    public static final int BAD_PARAM = 10004;
    /** Login refused: the message is "10500,<until>", which the login screen splits on commas. */
    public static final int BANNED = 10500;

    public final int status;
    public final int code;

    public ApiError(int status, int code, String msg) {
        super(msg);
        this.status = status;
        this.code = code;
    }

    public static ApiError badRequest(int code, String msg) {
        return new ApiError(400, code, msg);
    }

    public static ApiError notLoggedIn() {
        return new ApiError(401, NOT_LOGGED_IN, "请先登录");
    }

    public static ApiError banned(String until) {
        return new ApiError(403, BANNED, BANNED + "," + until);
    }

    public static ApiError notFound(String what) {
        return new ApiError(404, NOT_FOUND, what + " 不存在");
    }

    public JsonObject body() {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", getMessage());
        return body;
    }
}
