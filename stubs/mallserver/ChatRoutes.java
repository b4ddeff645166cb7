/*
 * Part of the stand-in for the mall server (see MallServer): the endpoints of the group chat
 * rooms (/roomChat: messages, image upload, room detail, members, do-not-disturb, red packets,
 * room coupons, the draw and guess records a user shares) and of the online customer-service chat
 * (/serviceChat). Each new message is pushed on the WebSocket to the members (msgType "chat") or
 * to the user (msgType "sChat"); see SocketHub.
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okio.Buffer;

public final class ChatRoutes {

    private ChatRoutes() {
    }

    static void register(Router router) {
        router.get("/roomChat/msgList", ChatRoutes::roomMessages);
        router.get("/serviceChat/msgList", ChatRoutes::serviceMessages);
        router.post("/roomChat/send", ChatRoutes::sendRoom);
        router.post("/serviceChat/send", ChatRoutes::sendService);
        router.post("/roomChat/readMsg", ChatRoutes::readRoom);
        router.post("/serviceChat/readMsg", ChatRoutes::readService);
        router.post("/roomChat/readReminderMsg", ChatRoutes::readReminders);
        router.post("/roomChat/upload", ChatRoutes::upload);
        router.get("/roomChat/roomInfo", ChatRoutes::roomInfo);
        router.get("/roomChat/getRedPacketStatus", ChatRoutes::redPacketStatus);
        router.post("/roomChat/pickRedPacket", ChatRoutes::pickRedPacket);
        router.post("/roomChat/pickCoupon", ChatRoutes::pickCoupon);
        router.get("/roomChat/userList", ex -> members(ex, false));
        router.get("/roomChat/canReminderUserList", ex -> members(ex, true));
        router.post("/roomChat/setDoNotDisturb", ChatRoutes::setDoNotDisturb);
        router.get("/roomChat/myDrawResult", ChatRoutes::myDraws);
        router.get("/roomChat/myQuizResult", ChatRoutes::myQuizzes);
    }

    // ---- room messages ----

    /**
     * GET /roomChat/msgList?id=&limit=&roomId=&searchType= : List<InnerMessage>, newest first;
     * without id the newest page, with id and searchType "0" the page before that message.
     */
    static Object roomMessages(Exchange ex) {
        MallState.User user = ex.requireUser();
        InboxData.Room room = memberRoom(ex, user, ex.query("roomId"));
        List<JsonObject> all = new ArrayList<>();
        for (InboxData.RoomMessage message : room.messages) {
            all.add(roomMessage(ex.server, room, message, user.id));
        }
        return page(ex, all);
    }

    /** GET /serviceChat/msgList?id=&limit=&searchType= : the user's service chat, paged the same way. */
    static Object serviceMessages(Exchange ex) {
        MallState.User user = ex.requireUser();
        List<JsonObject> all = new ArrayList<>();
        for (InboxData.ServiceMessage message : ex.state.inbox.serviceChatOf(user)) {
            all.add(serviceMessage(ex.server, user, message));
        }
        return page(ex, all);
    }

    /** Newest first, limit long, before the message with the given id when there is one. */
    private static JsonArray page(Exchange ex, List<JsonObject> oldestFirst) {
        int limit = ex.queryInt("limit", 20);
        String before = ex.query("id");
        int end = oldestFirst.size();
        if (before != null && !before.isEmpty()) {
            end = -1;
            for (int i = 0; i < oldestFirst.size(); i++) {
                if (oldestFirst.get(i).get("id").getAsString().equals(before)) {
                    end = i;
                }
            }
            if (end < 0) {
                throw ApiError.notFound("消息");
            }
        }
        JsonArray list = new JsonArray();
        for (int i = end - 1; i >= 0 && i >= end - limit; i--) {
            list.add(oldestFirst.get(i));
        }
        return list;
    }

    /**
     * POST /roomChat/send {roomId, msgCategory, msgContent | msgExtra, reminderList} : stores the
     * message and pushes it to every member. Text 1/10 (10 reminds reminderList), image 50, red
     * packet 100 (the 缘钻 leave the sender's wallet, with a ledger entry), draw record 300 and guess record 400 (msgExtra
     * {id} of the sender's record; the server fills the card).
     */
    static Object sendRoom(Exchange ex) {
        MallState.User user = ex.requireUser();
        MallState state = ex.state;
        InboxData.Room room = memberRoom(ex, user, ex.bodyString("roomId"));
        if (state.chat.mutedIn(room.id).contains(user.id)) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "您已被禁言");
        }
        if (state.chat.allMuted.contains(room.id)) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "全员禁言中");
        }
        int category = ex.body().has("msgCategory") ? ex.body().get("msgCategory").getAsInt() : ChatData.TEXT;
        String content = ex.bodyString("msgContent");
        String extra;
        String text;
        switch (category) {
            case ChatData.TEXT:
            case ChatData.MENTION:
                if (content == null || content.trim().isEmpty()) {
                    throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: msgContent");
                }
                extra = "";
                text = content;
                break;
            case ChatData.IMAGE:
                extra = requireExtra(ex).toString();
                text = "[图片]";
                break;
            case ChatData.RED_PACKET:
                extra = redPacket(state, room, user, requireExtra(ex));
                text = "[红包]";
                break;
            case ChatData.DRAW_RECORD:
                extra = drawCard(ex, user, idOf(requireExtra(ex)));
                text = "[抽奖记录]";
                break;
            case ChatData.GUESS_RECORD:
                extra = guessCard(state, user, idOf(requireExtra(ex)));
                text = "[竞猜记录]";
                break;
            default:
                throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: msgCategory");
        }
        InboxData.RoomMessage message = state.chat.post(state, room, user.id, category, text, extra);
        JsonElement reminders = ex.body().get("reminderList");
        if (category == ChatData.MENTION && reminders != null && reminders.isJsonArray()) {
            for (JsonElement id : reminders.getAsJsonArray()) {
                if (room.memberIds.contains(id.getAsString())) {
                    message.remindIds.add(id.getAsString());
                }
            }
        }
        room.lastRead.put(user.id, message.id);
        pushToRoom(ex.server, room, message);
        return Json.done("发送成功");
    }

    private static JsonObject requireExtra(Exchange ex) {
        String extra = ex.bodyString("msgExtra");
        JsonElement parsed = extra == null ? null : JsonParser.parseString(extra);
        if (parsed == null || !parsed.isJsonObject()) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: msgExtra");
        }
        return parsed.getAsJsonObject();
    }

    private static String idOf(JsonObject extra) {
        JsonElement id = extra.get("id");
        if (id == null || id.isJsonNull()) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: id");
        }
        return id.getAsString();
    }

    /**
     * A red packet from the sender's 缘钻: category 10 splits total among amount packets at
     * random, category 100 gives singleValue to each of amount packets. Answers the card JSON.
     */
    private static String redPacket(MallState state, InboxData.Room room, MallState.User user, JsonObject extra) {
        int packetCategory = intOf(extra, "redPacketCategory");
        int amount = intOf(extra, "amount");
        int total;
        if (packetCategory == 10) {
            total = intOf(extra, "total");
        } else if (packetCategory == 100) {
            total = intOf(extra, "singleValue") * amount;
        } else {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: redPacketCategory");
        }
        String context = extra.has("context") ? extra.get("context").getAsString() : "";
        if (amount < 1 || total < amount || context.length() > 30) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "红包参数错误");
        }
        if (state.inbox.wallet(user).shells < total) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "缘钻不足");
        }
        state.wallet.changeShells(state, user, -total, "发红包");
        ChatData.RedPacket packet = new ChatData.RedPacket();
        packet.id = "rp" + state.chat.nextId++;
        packet.roomId = room.id;
        packet.senderId = user.id;
        packet.category = packetCategory;
        packet.context = context;
        packet.createdAt = state.now();
        int left = total;
        for (int i = amount; i > 1; i--) {
            // Each share at least 1; a random share keeps at least 1 for every later one.
            int share = packetCategory == 100 ? total / amount : 1 + state.random.nextInt(left - i + 1);
            packet.shares.add(share);
            left -= share;
        }
        packet.shares.add(left);
        state.chat.redPackets.put(packet.id, packet);
        return packetCard(packet, null).toString();
    }

    private static int intOf(JsonObject json, String name) {
        try {
            return json.get(name).getAsInt();
        } catch (RuntimeException e) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: " + name);
        }
    }

    /** ShellPackageEntity {id, context, isHit, isPick} as this user sees it. */
    static JsonObject packetCard(ChatData.RedPacket packet, String userId) {
        JsonObject card = new JsonObject();
        card.addProperty("id", packet.id);
        card.addProperty("context", packet.context);
        boolean hit = userId != null && packet.taken.containsKey(userId);
        card.addProperty("isHit", hit ? 1 : 0);
        // isPick always equals isHit here: both are 1 only when this user has taken a share.
        card.addProperty("isPick", hit ? 1 : 0);
        return card;
    }

    /** ChatDrawHistoryEntity of one of the user's draw records. */
    private static String drawCard(Exchange ex, MallState.User user, String recordId) {
        for (InboxData.DrawRecord record : ex.state.inbox.drawRecordsOf(user)) {
            if (record.id.equals(recordId)) {
                return drawItem(ex, record).toString();
            }
        }
        throw ApiError.notFound("抽奖记录");
    }

    /** GuessHistoryEntity of one of the user's guess entries. */
    private static String guessCard(MallState state, MallState.User user, String quizId) {
        for (ChatData.Quiz quiz : state.chat.quizzesOf(user)) {
            if (quiz.id.equals(quizId)) {
                return quizItem(quiz).toString();
            }
        }
        throw ApiError.notFound("竞猜记录");
    }

    // ---- service chat ----

    /**
     * POST /serviceChat/send {msgCategory, msgContent | msgExtra} : the user's message, pushed back
     * as "sChat". Category 5 (sent when the chat opens) stores nothing of the user's; the service
     * answers it with its greeting.
     */
    static Object sendService(Exchange ex) {
        MallState.User user = ex.requireUser();
        MallState state = ex.state;
        int category = ex.body().has("msgCategory") ? ex.body().get("msgCategory").getAsInt() : ChatData.TEXT;
        InboxData.ServiceMessage message;
        if (category == ChatData.SERVICE_GREETING) {
            message = state.chat.serve(state, user, true, ChatData.TEXT, state.chat.serviceGreeting, "");
        } else if (category == ChatData.IMAGE) {
            message = state.chat.serve(state, user, false, category, "[图片]", requireExtra(ex).toString());
        } else if (category == ChatData.TEXT || category == ChatData.MENTION) {
            String content = ex.bodyString("msgContent");
            if (content == null || content.trim().isEmpty()) {
                throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: msgContent");
            }
            message = state.chat.serve(state, user, false, ChatData.TEXT, content, "");
        } else {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: msgCategory");
        }
        ex.server.sockets().pushChat(user.id, "sChat", serviceMessage(ex.server, user, message));
        return Json.done("发送成功");
    }

    /** POST /serviceChat/readMsg : the service's messages to the user are read. */
    static Object readService(Exchange ex) {
        for (InboxData.ServiceMessage message : ex.state.inbox.serviceChatOf(ex.requireUser())) {
            if (message.fromService) {
                message.read = true;
            }
        }
        return Json.done("ok");
    }

    // ---- reading ----

    /** POST /roomChat/readMsg {roomId, msgId} : the user has read the room up to that message. */
    static Object readRoom(Exchange ex) {
        MallState.User user = ex.requireUser();
        InboxData.Room room = memberRoom(ex, user, ex.bodyString("roomId"));
        String msgId = ex.bodyString("msgId");
        for (InboxData.RoomMessage message : room.messages) {
            if (message.id.equals(msgId)) {
                room.lastRead.put(user.id, msgId);
                return Json.done("ok");
            }
        }
        throw ApiError.notFound("消息");
    }

    /** POST /roomChat/readReminderMsg?roomId= : the messages reminding the user (@) are seen. */
    static Object readReminders(Exchange ex) {
        MallState.User user = ex.requireUser();
        InboxData.Room room = memberRoom(ex, user, ex.query("roomId"));
        for (InboxData.RoomMessage message : room.messages) {
            message.remindIds.remove(user.id);
        }
        return Json.done("ok");
    }

    // ---- upload ----

    /**
     * POST /roomChat/upload, multipart part "file" : ChatImageEntity {attachUrl, thumbUrl, width,
     * height} of the stored image, under /static/chat/ (where the static host serves a placeholder).
     */
    static Object upload(Exchange ex) throws Exception {
        ex.requireUser();
        String type = ex.request.getHeader("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: file");
        }
        // Only the width and height of the "file" part are read; its bytes are not written
        // anywhere, and the URLs answered point to a path numbered from ChatData.nextId.
        byte[] body = ex.request.getBody().clone().readByteArray();
        byte[] file = filePart(body, type.substring(at + "boundary=".length()).replace("\"", ""));
        BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
        if (image == null) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "图片格式错误");
        }
        String path = "chat/" + ex.state.chat.nextId++ + ".png";
        JsonObject body2 = new JsonObject();
        body2.addProperty("attachUrl", ex.staticUrl(path));
        body2.addProperty("thumbUrl", ex.staticUrl(path));
        body2.addProperty("width", image.getWidth());
        body2.addProperty("height", image.getHeight());
        return body2;
    }

    /** The bytes of the part named "file", or null. */
    private static byte[] filePart(byte[] body, String boundary) throws java.io.IOException {
        Buffer buffer = new Buffer().write(body);
        okio.ByteString delimiter = okio.ByteString.encodeUtf8("\r\n--" + boundary);
        okio.ByteString headerEnd = okio.ByteString.encodeUtf8("\r\n\r\n");
        long start = buffer.indexOf(okio.ByteString.encodeUtf8("--" + boundary));
        while (start >= 0) {
            long headersAt = start + 2 + boundary.length();
            long contentAt = buffer.indexOf(headerEnd, headersAt);
            if (contentAt < 0) {
                return null;
            }
            long next = buffer.indexOf(delimiter, contentAt);
            if (next < 0) {
                return null;
            }
            String headers = buffer.snapshot().substring((int) headersAt, (int) contentAt).utf8();
            if (headers.contains("name=\"file\"")) {
                return buffer.snapshot().substring((int) contentAt + 4, (int) next).toByteArray();
            }
            start = next + 2;
        }
        return null;
    }

    // ---- room detail and members ----

    /** GET /roomChat/roomInfo?roomId= : GroupDetailEntity of a room the user is in. */
    static Object roomInfo(Exchange ex) {
        MallState.User user = ex.requireUser();
        InboxData.Room room = memberRoom(ex, user, ex.query("roomId"));
        ChatData chat = ex.state.chat;
        JsonObject body = new JsonObject();
        body.addProperty("id", room.id);
        body.addProperty("roomName", room.name);
        body.addProperty("notice", chat.notices.getOrDefault(room.id, ""));
        body.addProperty("userCount", room.memberIds.size());
        body.addProperty("doNotDisturb", room.doNotDisturb.contains(user.id) ? 1 : 0);
        body.addProperty("allMute", chat.allMuted.contains(room.id));
        body.addProperty("yourMute", chat.mutedIn(room.id).contains(user.id));
        return body;
    }

    /**
     * GET /roomChat/userList and /roomChat/canReminderUserList ?pageNum=&pageSize=&roomId= :
     * GroupMemberEntity, the members in joining order; the reminder list leaves out the user.
     */
    static Object members(Exchange ex, boolean forReminder) {
        MallState.User user = ex.requireUser();
        InboxData.Room room = memberRoom(ex, user, ex.query("roomId"));
        int pageNum = ex.queryInt("pageNum", 1);
        int pageSize = ex.queryInt("pageSize", 20);
        if (pageNum < 1 || pageSize < 1) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: pageNum/pageSize");
        }
        List<MallState.User> listed = new ArrayList<>();
        for (String id : room.memberIds) {
            MallState.User member = ex.state.users.get(id);
            if (member != null && !(forReminder && member == user)) {
                listed.add(member);
            }
        }
        JsonArray content = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < listed.size() && i < pageNum * pageSize; i++) {
            MallState.User member = listed.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", room.id + "-" + member.id);
            item.addProperty("roomId", room.id);
            item.addProperty("userId", member.id);
            item.addProperty("nickName", member.nickname);
            item.addProperty("avatar", ex.staticUrl(member.avatar));
            item.addProperty("tag", member.tag);
            item.addProperty("circle", member.circle);
            item.addProperty("level", member.level);
            // 0 the first member (creator), 2 the others.
            item.addProperty("userType", i == 0 ? 0 : 2);
            content.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("pageNum", pageNum);
        body.addProperty("pageSize", pageSize);
        body.addProperty("total", listed.size());
        body.add("content", content);
        return body;
    }

    /** POST /roomChat/setDoNotDisturb {roomId, doNotDisturb 1 on / 0 off}. */
    static Object setDoNotDisturb(Exchange ex) {
        MallState.User user = ex.requireUser();
        InboxData.Room room = memberRoom(ex, user, ex.bodyString("roomId"));
        String value = ex.bodyString("doNotDisturb");
        if ("1".equals(value)) {
            room.doNotDisturb.add(user.id);
        } else if ("0".equals(value)) {
            room.doNotDisturb.remove(user.id);
        } else {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: doNotDisturb");
        }
        return Json.done("ok");
    }

    // ---- red packets ----

    /**
     * GET /roomChat/getRedPacketStatus?redPacketId= : CheckShellPackageEntity {resultCode, isHit};
     * 100 the user got a share, 300 expired, 400 all taken, 0 still open.
     */
    static Object redPacketStatus(Exchange ex) {
        MallState.User user = ex.requireUser();
        ChatData.RedPacket packet = packet(ex, user);
        return packetResult(packetState(ex.state, packet, user), packet.taken.containsKey(user.id));
    }

    /**
     * POST /roomChat/pickRedPacket?redPacketId= : takes the next share into the user's 缘钻; 100
     * got (also when already got), 300 expired, 400 all taken.
     */
    static Object pickRedPacket(Exchange ex) {
        MallState.User user = ex.requireUser();
        ChatData.RedPacket packet = packet(ex, user);
        int state = packetState(ex.state, packet, user);
        if (state == 0) {
            int share = packet.shares.remove(0);
            packet.taken.put(user.id, share);
            ex.state.wallet.changeShells(ex.state, user, share, "领红包");
            state = 100;
        }
        return packetResult(state, packet.taken.containsKey(user.id));
    }

    private static ChatData.RedPacket packet(Exchange ex, MallState.User user) {
        ChatData.RedPacket packet = ex.state.chat.redPackets.get(ex.query("redPacketId"));
        InboxData.Room room = packet == null ? null : ex.state.inbox.rooms.get(packet.roomId);
        if (room == null || !room.memberIds.contains(user.id)) {
            throw ApiError.notFound("红包");
        }
        return packet;
    }

    private static int packetState(MallState state, ChatData.RedPacket packet, MallState.User user) {
        if (packet.taken.containsKey(user.id)) {
            return 100;
        }
        if (packet.shares.isEmpty()) {
            return 400;
        }
        if (state.now() - packet.createdAt > ChatData.PACKET_TTL) {
            return 300;
        }
        return 0;
    }

    private static JsonObject packetResult(int resultCode, boolean hit) {
        JsonObject body = new JsonObject();
        body.addProperty("resultCode", resultCode);
        body.addProperty("isHit", hit ? 1 : 0);
        return body;
    }

    // ---- room coupons ----

    /**
     * POST /roomChat/pickCoupon {roomCouponId} : GetChatCouponsEntity; code 100 grants the coupon
     * (listed among the user's coupons), 200 already claimed, 300 none left.
     */
    static Object pickCoupon(Exchange ex) {
        MallState.User user = ex.requireUser();
        ChatData.RoomCoupon coupon = ex.state.chat.roomCoupons.get(ex.bodyString("roomCouponId"));
        InboxData.Room room = coupon == null ? null : ex.state.inbox.rooms.get(coupon.roomId);
        if (room == null || !room.memberIds.contains(user.id)) {
            throw ApiError.notFound("优惠券");
        }
        JsonObject body = new JsonObject();
        if (coupon.claimedBy.contains(user.id)) {
            body.addProperty("code", 200);
            body.addProperty("msg", "您已领取过该优惠券");
        } else if (coupon.left <= 0) {
            body.addProperty("code", 300);
            body.addProperty("msg", "优惠券已领完");
        } else {
            coupon.left--;
            coupon.claimedBy.add(user.id);
            ex.state.grantCoupon(user, coupon.template, "room:" + room.id);
            MallState.CouponTemplate t = coupon.template;
            JsonObject sub = new JsonObject();
            sub.addProperty("couponName", t.name);
            sub.addProperty("classifyName", t.classifyName);
            sub.addProperty("couponCategory", t.category);
            sub.addProperty("couponConditions", t.conditions);
            sub.addProperty("value", t.value);
            // In this answer plusBeike is always 0 and pageType always 2, whatever the template
            // holds.
            sub.addProperty("plusBeike", 0);
            sub.addProperty("pageType", 2);
            sub.addProperty("page", t.page);
            body.addProperty("code", 100);
            body.addProperty("msg", "领取成功");
            body.add("coupon", sub);
        }
        return body;
    }

    /** The card (ChatCouponsEntity) of a room coupon message. */
    public static JsonObject couponCard(ChatData.RoomCoupon coupon) {
        JsonObject card = new JsonObject();
        card.addProperty("roomCouponId", coupon.id);
        card.addProperty("couponName", coupon.template.name);
        card.addProperty("classifyName", coupon.template.classifyName);
        card.addProperty("couponCategory", coupon.template.category);
        card.addProperty("couponConditions", coupon.template.conditions);
        card.addProperty("value", coupon.template.value);
        card.addProperty("plusBeike", 0);
        return card;
    }

    // ---- shareable records ----

    /** GET /roomChat/myDrawResult?pageNum=&pageSize= : GroupDrawHistoryEntity {content}, newest first. */
    static Object myDraws(Exchange ex) {
        MallState.User user = ex.requireUser();
        List<JsonObject> items = new ArrayList<>();
        for (InboxData.DrawRecord record : ex.state.inbox.drawRecordsOf(user)) {
            JsonObject item = drawItem(ex, record);
            item.addProperty("id", record.id);
            items.add(0, item);
        }
        return paged(ex, items, false);
    }

    /** GET /roomChat/myQuizResult?pageNum=&pageSize= : GroupGuessHistoryEntity, newest first. */
    static Object myQuizzes(Exchange ex) {
        MallState.User user = ex.requireUser();
        List<JsonObject> items = new ArrayList<>();
        for (ChatData.Quiz quiz : ex.state.chat.quizzesOf(user)) {
            JsonObject item = quizItem(quiz);
            item.addProperty("id", quiz.id);
            item.addProperty("type", quiz.type);
            // selectingTime is always the string "1" in this list; the draw time goes out as
            // selectingTime2 in seconds, from quizItem, and the entry time as createTime2.
            item.addProperty("selectingTime", "1");
            item.addProperty("createTime2", quiz.createTime);
            items.add(0, item);
        }
        return paged(ex, items, true);
    }

    private static JsonObject paged(Exchange ex, List<JsonObject> items, boolean withPage) {
        int pageNum = ex.queryInt("pageNum", 1);
        int pageSize = ex.queryInt("pageSize", 20);
        if (pageNum < 1 || pageSize < 1) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: pageNum/pageSize");
        }
        JsonArray content = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < items.size() && i < pageNum * pageSize; i++) {
            content.add(items.get(i));
        }
        JsonObject body = new JsonObject();
        if (withPage) {
            body.addProperty("pageNum", pageNum);
            body.addProperty("pageSize", pageSize);
        }
        body.add("content", content);
        return body;
    }

    /** ChatDrawHistoryEntity fields: status 1 waiting, 2 drawn without a win, 3 won. */
    static JsonObject drawItem(Exchange ex, InboxData.DrawRecord record) {
        MallState state = ex.state;
        MallState.DrawPeriod period = state.periods.get(record.periodId);
        MallState.Goods goods = period == null ? null : state.goods.get(period.goodsId);
        JsonObject item = new JsonObject();
        item.addProperty("goodsName", goods == null ? "" : goods.name);
        item.addProperty("imgUrl", goods == null ? "" : ex.staticUrl(goods.thumb));
        item.addProperty("cycle", period == null ? "" : period.cycle);
        item.addProperty("drawCount", record.numbers);
        item.addProperty("status", !record.drawn ? 1 : record.won ? 3 : 2);
        item.addProperty("windingNumber", record.won ? record.periodId + record.id : "");
        item.addProperty("bizType", "");
        item.addProperty("bizParam", "");
        return item;
    }

    /** GuessHistoryEntity fields; selectingTime2 in seconds. */
    static JsonObject quizItem(ChatData.Quiz quiz) {
        JsonObject item = new JsonObject();
        item.addProperty("status", quiz.status);
        item.addProperty("categoryType", quiz.categoryType);
        item.addProperty("selectingTime2", quiz.selectingTime / 1000);
        item.addProperty("winAward", quiz.winAward);
        item.addProperty("huobiValue", quiz.huobiValue);
        item.addProperty("optionValueStr", quiz.optionValueStr);
        item.addProperty("multiple", quiz.multiple);
        item.addProperty("spendAward", quiz.spendAward);
        return item;
    }

    // ---- messages as the app reads them (ImInfoEntity.InnerMessage) ----

    static JsonObject roomMessage(MallServer server, InboxData.Room room, InboxData.RoomMessage message, String viewerId) {
        MallState state = server.state();
        ChatData.Kind kind = state.chat.kindOf(message.id);
        MallState.User sender = state.users.get(message.senderId);
        String extra = kind.extra;
        if (kind.category == ChatData.RED_PACKET) {
            ChatData.RedPacket packet = state.chat.redPackets.get(
                    JsonParser.parseString(extra).getAsJsonObject().get("id").getAsString());
            extra = packetCard(packet, viewerId).toString();
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", message.id);
        item.addProperty("roomId", room.id);
        item.addProperty("roomName", room.name);
        item.addProperty("bgcolor", room.bgcolor);
        sender(server, item, sender);
        item.addProperty("msgCategory", kind.category);
        item.addProperty("msgContent", kind.category == ChatData.TEXT || kind.category == ChatData.MENTION ? message.text : "");
        item.addProperty("msgExtra", extra);
        JsonArray reminders = new JsonArray();
        for (String id : message.remindIds) {
            reminders.add(id);
        }
        item.add("reminderList", reminders);
        item.addProperty("contentTime", message.time);
        return item;
    }

    static JsonObject serviceMessage(MallServer server, MallState.User user, InboxData.ServiceMessage message) {
        ChatData.Kind kind = server.state().chat.kindOf(message.id);
        JsonObject item = new JsonObject();
        item.addProperty("id", message.id);
        item.addProperty("roomId", "");
        sender(server, item, message.fromService ? null : user);
        item.addProperty("defaultServerName", server.state().chat.serviceName);
        item.addProperty("msgCategory", kind.category);
        item.addProperty("msgContent", kind.category == ChatData.IMAGE ? "" : message.text);
        item.addProperty("msgExtra", kind.extra);
        item.addProperty("contentTime", message.time);
        return item;
    }

    /** Sender fields; no user is the platform itself (userType 100). */
    private static void sender(MallServer server, JsonObject item, MallState.User sender) {
        item.addProperty("userId", sender == null ? "" : sender.id);
        item.addProperty("userType", sender == null ? ChatData.OFFICIAL : 0);
        item.addProperty("nickName", sender == null ? "官方" : sender.nickname);
        item.addProperty("avatar", sender == null ? "" : server.staticUrl() + sender.avatar);
        item.addProperty("level", sender == null ? 0 : sender.level);
        item.addProperty("tag", sender == null ? "" : sender.tag);
        item.addProperty("defaultServerName", "");
    }

    // ---- pushes (also what the room's managers do, for tests and tools) ----

    /** Pushes a new room message ("chat") to every member, each with their own view of it. */
    public static void pushToRoom(MallServer server, InboxData.Room room, InboxData.RoomMessage message) {
        for (String memberId : room.memberIds) {
            server.sockets().pushChat(memberId, "chat", roomMessage(server, room, message, memberId));
        }
    }

    /** Pushes a system frame (muteSomeone, noticeChange, removeMsg...) about a room to its members. */
    public static void pushSystem(MallServer server, InboxData.Room room, String msgType, List<String> msgIds) {
        JsonObject content = new JsonObject();
        content.addProperty("roomId", room.id);
        content.addProperty("id", msgType + "-" + server.state().now());
        content.addProperty("userId", "");
        if (msgIds != null) {
            JsonArray ids = new JsonArray();
            for (String id : msgIds) {
                ids.add(id);
            }
            content.add("msgIdList", ids);
        }
        for (String memberId : room.memberIds) {
            server.sockets().pushChat(memberId, msgType, content);
        }
    }

    /** A manager mutes (or frees) one member of a room; the members are told. */
    public static void mute(MallServer server, InboxData.Room room, String userId, boolean muted) {
        if (muted) {
            server.state().chat.mutedIn(room.id).add(userId);
        } else {
            server.state().chat.mutedIn(room.id).remove(userId);
        }
        pushSystem(server, room, muted ? "muteSomeone" : "disMuteSomeone", null);
    }

    /** A manager posts a coupon card (category 200) into a room. */
    public static InboxData.RoomMessage postCoupon(MallServer server, InboxData.Room room, ChatData.RoomCoupon coupon) {
        MallState state = server.state();
        InboxData.RoomMessage message = state.chat.post(state, room, "system", ChatData.COUPON, "[优惠券]",
                couponCard(coupon).toString());
        pushToRoom(server, room, message);
        return message;
    }

    private static InboxData.Room memberRoom(Exchange ex, MallState.User user, String roomId) {
        InboxData.Room room = roomId == null ? null : ex.state.inbox.rooms.get(roomId);
        if (room == null || !room.memberIds.contains(user.id)) {
            throw ApiError.notFound("群聊");
        }
        return room;
    }
}
