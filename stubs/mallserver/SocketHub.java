/*
 * Part of the stand-in for the mall server (see MallServer): stands in for its WebSocket endpoint
 * (/ws), which carries chat messages and server popups. What the app sends:
 *   "token=<bare token>"  binds the connection to that user ("token=" unbinds it on logout);
 *   "ping"                every 30 s; answered "pong";
 *   a SocketParamBean     {"data":{"page":<tab path>,"sendType":1 on the first request after
 *                         login,"first":1 on the first request of that path in this app run},
 *                         "type":"popup","deviceType":1}.
 * What the server sends (the app parses every frame that contains "code"):
 *   chat   {"code":0,"data":{"msgType":"...","content":{ImInfoEntity.InnerMessage}}}
 *   popup  {"code":0,"data":{MessageDialogEntity.SubMessage}}  (popupType 1-5)
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

public final class SocketHub {

    /** Coupons expiring within this time are listed in the type-5 popup after login. */
    public static final long EXPIRY_WARNING = 3 * MallState.DAY;

    private final MallServer server;
    /** Open connections. */
    public final List<Session> sessions = new CopyOnWriteArrayList<>();

    SocketHub(MallServer server) {
        this.server = server;
    }

    static void register(Router router, SocketHub hub) {
        router.get("/ws", hub::upgrade);
    }

    /** GET /ws: upgrades to a WebSocket with a new session. */
    Object upgrade(Exchange ex) {
        return new MockResponse().withWebSocketUpgrade(new Session());
    }

    /** Open connections bound to this user. */
    public List<Session> sessionsOf(String userId) {
        List<Session> list = new ArrayList<>();
        for (Session session : sessions) {
            if (userId.equals(session.userId)) {
                list.add(session);
            }
        }
        return list;
    }

    /** Sends a frame to every connection of the user; returns how many took it. */
    public int sendToUser(String userId, JsonObject frame) {
        int sent = 0;
        for (Session session : sessionsOf(userId)) {
            if (session.send(Router.GSON.toJson(frame))) {
                sent++;
            }
        }
        return sent;
    }

    /** Pushes a chat frame (ImInfoEntity) with this msgType and InnerMessage content to a user. */
    public int pushChat(String userId, String msgType, JsonObject content) {
        return sendToUser(userId, chatFrame(msgType, content));
    }

    /** Pushes a popup frame (MessageDialogEntity) to a user, e.g. a type-3 lucky-win toast. */
    public int pushPopup(String userId, JsonObject subMessage) {
        return sendToUser(userId, popupFrame(subMessage));
    }

    public static JsonObject chatFrame(String msgType, JsonObject content) {
        JsonObject data = new JsonObject();
        data.addProperty("msgType", msgType);
        data.add("content", content);
        JsonObject frame = new JsonObject();
        frame.addProperty("code", 0);
        frame.add("data", data);
        return frame;
    }

    public static JsonObject popupFrame(JsonObject subMessage) {
        JsonObject frame = new JsonObject();
        frame.addProperty("code", 0);
        frame.add("data", subMessage);
        return frame;
    }

    /** A popup request from a bound session: the popups due for this user on this tab path. */
    void onPopupRequest(Session session, String tabPath, int sendType, int first) {
        MallState state = server.state();
        MallState.User user = state.users.get(session.userId);
        if (user == null) {
            return;
        }
        List<JsonObject> frames = new ArrayList<>();
        // Right after a login: the coupons about to expire, as one type-5 list.
        if (sendType == 1) {
            JsonObject expiring = expiringCoupons(state, user);
            if (expiring != null) {
                frames.add(popupFrame(expiring));
            }
        }
        // A tab path already asked for in this app run has had its popups.
        if (first == 1 || sendType == 1) {
            for (MallState.Popup popup : state.popups) {
                if (popup.trigger.equals(tabPath) && !user.shownPopupIds.contains(popup.id)) {
                    user.shownPopupIds.add(popup.id);
                    frames.add(popupFrame(PopupRoutes.subMessage(server, popup)));
                }
            }
        }
        for (JsonObject frame : frames) {
            session.send(Router.GSON.toJson(frame));
        }
    }

    /** The type-5 popup listing the user's unused coupons that expire soon, or null. */
    static JsonObject expiringCoupons(MallState state, MallState.User user) {
        long now = state.now();
        JsonArray list = new JsonArray();
        for (MallState.Coupon coupon : user.coupons) {
            if (coupon.status == 0 && coupon.expireTime > now && coupon.expireTime <= now + EXPIRY_WARNING) {
                JsonObject extra = new JsonObject();
                extra.addProperty("category", coupon.category);
                extra.addProperty("conditions", coupon.conditions);
                extra.addProperty("name", coupon.name);
                extra.addProperty("page", coupon.page);
                extra.addProperty("plusBeike", "0");
                extra.addProperty("type", 2);
                extra.addProperty("value", coupon.value);
                list.add(extra);
            }
        }
        if (list.size() == 0) {
            return null;
        }
        JsonObject sub = new JsonObject();
        sub.addProperty("id", "expire-" + user.id + "-" + now);
        sub.addProperty("popupName", "优惠券即将过期");
        sub.addProperty("popupType", 5);
        sub.addProperty("extraParams", Router.GSON.toJson(list));
        return sub;
    }

    /** One WebSocket connection. */
    public final class Session extends WebSocketListener {
        public volatile WebSocket socket;
        /** The user bound by "token=", or null. */
        public volatile String userId;
        /** Text frames received and sent, oldest first. */
        public final List<String> received = Collections.synchronizedList(new ArrayList<>());
        public final List<String> sent = Collections.synchronizedList(new ArrayList<>());

        public boolean send(String text) {
            WebSocket ws = socket;
            if (ws == null || !ws.send(text)) {
                return false;
            }
            sent.add(text);
            return true;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            sessions.add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(text);
            if ("ping".equals(text)) {
                send("pong");
                return;
            }
            synchronized (server.state()) {
                if (text.startsWith("token=")) {
                    MallState.User user = server.state().userByToken(text.substring("token=".length()).trim());
                    userId = user == null ? null : user.id;
                    return;
                }
                JsonElement parsed;
                try {
                    parsed = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    return;
                }
                if (parsed.isJsonObject() && userId != null) {
                    PopupRequest request = PopupRequest.parse(parsed.getAsJsonObject());
                    if (request != null) {
                        onPopupRequest(this, request.tabPath, request.sendType, request.first);
                    }
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            sessions.remove(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sessions.remove(this);
        }
    }

    /**
     * The app's SocketParamBean {"data":{"page","sendType","first"},"type":"popup","deviceType"},
     * or null when the frame is not a popup request.
     */
    static final class PopupRequest {
        String tabPath;
        int sendType;
        int first;

        static PopupRequest parse(JsonObject json) {
            JsonElement type = json.get("type");
            JsonElement data = json.get("data");
            if (type == null || !type.isJsonPrimitive() || !"popup".equals(type.getAsString())
                    || data == null || !data.isJsonObject()) {
                return null;
            }
            JsonObject sub = data.getAsJsonObject();
            if (sub.get("page") == null || sub.get("page").isJsonNull()) {
                return null;
            }
            PopupRequest request = new PopupRequest();
            request.tabPath = sub.get("page").getAsString();
            request.sendType = sub.has("sendType") ? sub.get("sendType").getAsInt() : 0;
            request.first = sub.has("first") ? sub.get("first").getAsInt() : 0;
            return request;
        }
    }
}
