/*
 * Part of the stand-in for the mall server (see MallServer): the endpoints of the mine tab, the message center and the category messages.
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class InboxRoutes {

    private InboxRoutes() {
    }

    static void register(Router router) {
        router.get("/personal/fund", InboxRoutes::fund);
        router.get("/personal/drawrecords/count", InboxRoutes::drawRecordCount);
        router.get("/personal/orders/count", InboxRoutes::orderCount);
        router.get("/message/total", InboxRoutes::messageTotal);
        router.get("/message/category", InboxRoutes::messagesByCategory);
        router.put("/message/read", InboxRoutes::markRead);
        router.put("/message/readAll", InboxRoutes::markAllRead);
        router.get("/serviceChat/windowInfo", InboxRoutes::serviceWindow);
        router.get("/roomChat/roomList", InboxRoutes::roomList);
        router.post("/roomChat/readAllMsg", InboxRoutes::readRooms);
        router.get("/express", InboxRoutes::express);
    }

    /** GET /personal/fund : MineInfoBean {fundAmount (fen), shellAmount (text)}. */
    static Object fund(Exchange ex) {
        InboxData.Wallet wallet = ex.state.inbox.wallet(ex.requireUser());
        JsonObject body = new JsonObject();
        body.addProperty("fundAmount", wallet.fund);
        body.addProperty("shellAmount", String.valueOf(wallet.shells));
        return body;
    }

    /**
     * GET /personal/drawrecords/count : DrawRecordCountBean, counted from the user's draw records:
     * one waiting for the draw, two won, three won and not yet exchanged, four exchanged and not
     * yet shared.
     */
    static Object drawRecordCount(Exchange ex) {
        int one = 0, two = 0, three = 0, four = 0;
        for (InboxData.DrawRecord record : ex.state.inbox.drawRecordsOf(ex.requireUser())) {
            if (!record.drawn) {
                one++;
            } else if (record.won) {
                two++;
                if (!record.redeemed) {
                    three++;
                } else if (!record.shared) {
                    four++;
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("one", one);
        body.addProperty("two", two);
        body.addProperty("three", three);
        body.addProperty("four", four);
        return body;
    }

    /** GET /personal/orders/count : OrderRecordCountBean {unPay, unDeliver, send} by order status. */
    static Object orderCount(Exchange ex) {
        int[] byStatus = new int[5];
        for (InboxData.Order order : ex.state.inbox.ordersOf(ex.requireUser())) {
            byStatus[order.status]++;
        }
        JsonObject body = new JsonObject();
        body.addProperty("unPay", byStatus[0]);
        body.addProperty("unDeliver", byStatus[1]);
        body.addProperty("send", byStatus[2]);
        return body;
    }

    /**
     * GET /message/total : MessageTotalEntity; per kind (lottery, activity, system, express) the
     * unread count and the newest message's content and time ("" when the kind has none).
     */
    static Object messageTotal(Exchange ex) {
        List<InboxData.Message> messages = ex.state.inbox.messagesOf(ex.requireUser());
        JsonObject body = new JsonObject();
        total(body, "lotteryMessage", messages, InboxData.LOTTERY_WON, InboxData.LOTTERY_DRAWN);
        total(body, "activityMessage", messages, InboxData.ACTIVITY);
        total(body, "sysMessage", messages, InboxData.SYSTEM);
        total(body, "expressMessage", messages, InboxData.EXPRESS);
        return body;
    }

    private static void total(JsonObject body, String prefix, List<InboxData.Message> messages, int... categories) {
        int unread = 0;
        InboxData.Message newest = null;
        for (InboxData.Message message : messages) {
            if (!inKind(message.category, categories)) {
                continue;
            }
            unread += message.read ? 0 : 1;
            if (newest == null || message.createdAt >= newest.createdAt) {
                newest = message;
            }
        }
        body.addProperty(prefix + "Total", unread);
        body.addProperty(prefix + "Content", newest == null ? "" : newest.content);
        body.addProperty(prefix + "TimeStr", newest == null ? "" : shortTime(newest.createdAt));
    }

    /** The draw results (700) list both a win and a drawn period without a win (710), as the total counts them. */
    private static boolean sameKind(int category, int asked) {
        return category == asked || asked == InboxData.LOTTERY_WON && category == InboxData.LOTTERY_DRAWN;
    }

    private static boolean inKind(int category, int... categories) {
        for (int c : categories) {
            if (c == category) {
                return true;
            }
        }
        return false;
    }

    /**
     * GET /message/category?category=&pageNum=&pageSize= : MessageListEntity {content}, the user's
     * messages of that category, newest first, page pageNum (1-based).
     */
    static Object messagesByCategory(Exchange ex) {
        MallState.User user = ex.requireUser();
        int category = ex.queryInt("category", -1);
        int pageNum = ex.queryInt("pageNum", 1);
        int pageSize = ex.queryInt("pageSize", 10);
        if (pageNum < 1 || pageSize < 1) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: pageNum/pageSize");
        }
        List<InboxData.Message> matching = new ArrayList<>();
        for (InboxData.Message message : ex.state.inbox.messagesOf(user)) {
            if (sameKind(message.category, category)) {
                matching.add(message);
            }
        }
        matching.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        JsonArray content = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < matching.size() && i < pageNum * pageSize; i++) {
            InboxData.Message message = matching.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("category", message.category);
            item.addProperty("title", message.title);
            item.addProperty("content", message.content);
            item.addProperty("createTime", Json.time(message.createdAt));
            item.addProperty("pic", message.pic.isEmpty() ? "" : ex.staticUrl(message.pic));
            item.addProperty("thumbUrl", message.pic.isEmpty() ? "" : ex.staticUrl(message.pic));
            item.addProperty("goodsName", message.goodsName);
            item.addProperty("cycle", message.cycle);
            item.addProperty("orderStatus", message.orderStatus);
            item.addProperty("shareContent", "");
            item.addProperty("bizParam", message.bizParam);
            item.addProperty("read", message.read);
            content.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("content", content);
        return body;
    }

    /** PUT /message/read?category= : marks the user's messages of that category read. */
    static Object markRead(Exchange ex) {
        MallState.User user = ex.requireUser();
        int category = ex.queryInt("category", -1);
        for (InboxData.Message message : ex.state.inbox.messagesOf(user)) {
            if (sameKind(message.category, category)) {
                message.read = true;
            }
        }
        return Json.done("ok");
    }

    /**
     * PUT /message/readAll : marks every category message and the service chat of the user read;
     * rooms are read through /roomChat/readAllMsg.
     */
    static Object markAllRead(Exchange ex) {
        MallState.User user = ex.requireUser();
        for (InboxData.Message message : ex.state.inbox.messagesOf(user)) {
            message.read = true;
        }
        for (InboxData.ServiceMessage message : ex.state.inbox.serviceChatOf(user)) {
            message.read = true;
        }
        return Json.done("ok");
    }

    /**
     * GET /serviceChat/windowInfo : ServiceLatestMsgEntity, the newest message of the user's
     * service chat and how many of the service's messages are unread; empty fields with no chat.
     */
    static Object serviceWindow(Exchange ex) {
        List<InboxData.ServiceMessage> chat = ex.state.inbox.serviceChatOf(ex.requireUser());
        int unread = 0;
        for (InboxData.ServiceMessage message : chat) {
            unread += message.fromService && !message.read ? 1 : 0;
        }
        InboxData.ServiceMessage latest = chat.isEmpty() ? null : chat.get(chat.size() - 1);
        JsonObject body = new JsonObject();
        body.addProperty("latestMsgId", latest == null ? "" : latest.id);
        body.addProperty("latestMsg", latest == null ? "" : latest.text);
        body.addProperty("latestMsgTime", latest == null ? 0 : latest.time);
        body.addProperty("unReadCount", unread);
        return body;
    }

    /** GET /roomChat/roomList : List<ImJoinGroupListEntity>, the rooms the user is a member of. */
    static Object roomList(Exchange ex) {
        MallState.User user = ex.requireUser();
        JsonArray list = new JsonArray();
        for (InboxData.Room room : ex.state.inbox.rooms.values()) {
            if (!room.memberIds.contains(user.id)) {
                continue;
            }
            int unread = 0;
            boolean reminded = false;
            String lastRead = room.lastRead.get(user.id);
            boolean afterRead = lastRead == null;
            for (InboxData.RoomMessage message : room.messages) {
                if (afterRead && !message.senderId.equals(user.id)) {
                    unread++;
                    reminded |= message.remindIds.contains(user.id);
                }
                if (message.id.equals(lastRead)) {
                    afterRead = true;
                }
            }
            InboxData.RoomMessage latest = room.messages.isEmpty() ? null : room.messages.get(room.messages.size() - 1);
            JsonObject item = new JsonObject();
            item.addProperty("roomId", room.id);
            item.addProperty("roomName", room.name);
            item.addProperty("bgcolor", room.bgcolor);
            item.addProperty("latestMsgId", latest == null ? "" : latest.id);
            item.addProperty("latestMsg", latest == null ? "" : latest.text);
            item.addProperty("latestMsgTime", latest == null ? 0 : latest.time);
            item.addProperty("unReadCount", unread);
            item.addProperty("doNotDisturb", room.doNotDisturb.contains(user.id) ? 1 : 0);
            item.addProperty("hasReminderMsgUnRead", reminded);
            list.add(item);
        }
        return list;
    }

    /**
     * POST /roomChat/readAllMsg, body [{roomId, msgId}] : the user has read each room up to that
     * message. A room the user is not in, or a message not in the room, is refused.
     */
    static Object readRooms(Exchange ex) {
        MallState.User user = ex.requireUser();
        JsonElement parsed = com.google.gson.JsonParser.parseString(ex.request.getBody().clone().readUtf8());
        if (!parsed.isJsonArray()) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: body");
        }
        for (JsonElement element : parsed.getAsJsonArray()) {
            JsonObject read = element.getAsJsonObject();
            InboxData.Room room = ex.state.inbox.rooms.get(read.get("roomId").getAsString());
            if (room == null || !room.memberIds.contains(user.id)) {
                throw ApiError.notFound("群聊");
            }
            String msgId = read.get("msgId").getAsString();
            boolean known = false;
            for (InboxData.RoomMessage message : room.messages) {
                known |= message.id.equals(msgId);
            }
            if (!known) {
                throw ApiError.notFound("消息");
            }
            room.lastRead.put(user.id, msgId);
        }
        return Json.done("ok");
    }

    /**
     * GET /express?orderId= : LogisticsInformationDetailBean {list: [{time, status}]}, the courier
     * steps of an order of the user that has been sent, newest first.
     */
    static Object express(Exchange ex) {
        MallState.User user = ex.requireUser();
        String orderId = ex.query("orderId");
        for (InboxData.Order order : ex.state.inbox.ordersOf(user)) {
            if (order.id.equals(orderId)) {
                if (order.status < 2 || order.status > 3) {
                    throw ApiError.badRequest(ApiError.BAD_PARAM, "订单未发货");
                }
                JsonArray list = new JsonArray();
                if (order.status == 3) {
                    list.add(step("", "已签收"));
                }
                list.add(step("", "运输中，" + order.expressCompany + " " + order.expressNo));
                list.add(step("", "已发货"));
                JsonObject body = new JsonObject();
                body.add("list", list);
                return body;
            }
        }
        throw ApiError.notFound("订单");
    }

    private static JsonObject step(String time, String status) {
        JsonObject step = new JsonObject();
        step.addProperty("time", time);
        step.addProperty("status", status);
        return step;
    }

    /** "MM-dd HH:mm", as the message center shows a time. */
    private static String shortTime(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis));
    }
}
