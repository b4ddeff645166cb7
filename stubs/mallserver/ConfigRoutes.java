/*
 * Part of the stand-in for the mall server (see MallServer): platform configuration (version and
 * feature flags, customer-service contact, chat sensitive words).
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ConfigRoutes {

    private ConfigRoutes() {
    }

    static void register(Router router) {
        router.get("/config", ConfigRoutes::config);
        router.get("/config/service", ConfigRoutes::service);
        router.get("/roomChat/sensitive", ConfigRoutes::sensitiveWords);
    }

    /**
     * GET /config?version=&deviceType= : ConfigVersionBean, the newest release for the device
     * type (1 = Android) with the feature flags; mustUpgrade when the caller's version is below
     * the release's minimum.
     */
    static Object config(Exchange ex) {
        int deviceType = ex.queryInt("deviceType", 1);
        int version = ex.queryInt("version", 0);
        MallState.Release latest = null;
        for (MallState.Release release : ex.state.releases) {
            if (release.deviceType == deviceType && (latest == null || release.version > latest.version)) {
                latest = release;
            }
        }
        if (latest == null) {
            throw ApiError.notFound("deviceType " + deviceType + " 的版本");
        }
        MallState.AppConfig flags = ex.state.appConfig;
        JsonObject extra = new JsonObject();
        extra.addProperty("android_invite_url", ex.staticUrl("invitationCode"));
        extra.addProperty("android_qa_flag", flags.qaFlag);
        extra.addProperty("android_qa_url", ex.staticUrl("helpCenter"));

        JsonObject body = new JsonObject();
        body.addProperty("name", latest.name);
        body.addProperty("descript", latest.descript);
        body.addProperty("version", latest.version);
        body.addProperty("mustUpgrade", version < latest.minVersion);
        body.addProperty("downloadUrl", ex.staticUrl(latest.file));
        body.addProperty("drawFlag", flags.drawFlag);
        body.addProperty("accountReleaseFlag", flags.accountReleaseFlag);
        body.addProperty("extra", Router.GSON.toJson(extra));
        body.addProperty("quizFlag", flags.quizFlag);
        body.addProperty("exchangeFlag", flags.exchangeFlag);
        body.addProperty("exchangeQuizSwap", flags.exchangeQuizSwap);
        return body;
    }

    /** GET /config/service : WechatServiceBean {id, pic, serverTime}. */
    static Object service(Exchange ex) {
        JsonObject body = new JsonObject();
        body.addProperty("id", ex.state.service.wechatId);
        body.addProperty("pic", ex.staticUrl(ex.state.service.qrImage));
        body.addProperty("serverTime", ex.state.service.serverTime);
        return body;
    }

    /** GET /roomChat/sensitive : [SensitiveEntity {word}]. */
    static Object sensitiveWords(Exchange ex) {
        JsonArray list = new JsonArray();
        for (String word : ex.state.sensitiveWords) {
            JsonObject item = new JsonObject();
            item.addProperty("word", word);
            list.add(item);
        }
        return list;
    }
}
