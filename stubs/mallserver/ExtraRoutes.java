/*
 * Part of the stand-in for the mall server (see MallServer): the endpoints of the screens opened by
 * route that no other routes file serves: posting and listing my shares (DrawData.shares),
 * my exchange-goods orders (PrizeData.exchangeOrders) and the red-packet detail and history
 * (ChatData.redPackets).
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ExtraRoutes {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private ExtraRoutes() {
    }

    static void register(Router router) {
        router.post("/draworder/{orderId}/share", ExtraRoutes::postShare);
        router.get("/personal/share", ExtraRoutes::myShares);
        router.get("/personal/exchangeOrders", ExtraRoutes::exchangeOrders);
        router.get("/roomChat/redPacketInfo", ExtraRoutes::redPacketInfo);
        router.get("/roomChat/myRedPacketInfo", ExtraRoutes::myRedPacketInfo);
        router.get("/roomChat/myReceiveRedPacketPage", ExtraRoutes::receivedPackets);
        router.get("/roomChat/mySendRedPacketPage", ExtraRoutes::sentPackets);
    }

    /**
     * POST /draworder/{orderId}/share?comment [multipart "files"] : shares the caller's won draw
     * behind that prize order; the share waits for review (status 0). Pictures are kept by name.
     */
    static Object postShare(Exchange ex) {
        MallState.User user = ex.requireUser();
        String comment = ex.query("comment");
        if (comment == null || comment.trim().isEmpty()) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "请输入晒单内容");
        }
        PrizeData.PrizeOrder order = null;
        for (PrizeData.PrizeOrder candidate : ex.state.prize.prizeOrders) {
            if (candidate.id.equals(ex.path("orderId")) && candidate.userId.equals(user.id)) {
                order = candidate;
            }
        }
        if (order == null) {
            throw ApiError.notFound("订单");
        }
        InboxData.DrawRecord record = null;
        for (InboxData.DrawRecord candidate : ex.state.inbox.drawRecordsOf(user)) {
            if (candidate.id.equals(order.recordId)) {
                record = candidate;
            }
        }
        if (record == null || record.shared) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "该订单已晒单");
        }
        MallState.DrawPeriod period = ex.state.periods.get(record.periodId);
        DrawData.Share share = new DrawData.Share();
        share.goodsId = order.goodsId;
        share.cycle = period == null ? "" : period.cycle;
        share.userId = user.id;
        share.nickName = user.nickname;
        share.avatar = user.avatar;
        share.level = user.level;
        share.province = user.province;
        share.city = user.city;
        share.content = comment.trim();
        share.amount = record.numbers;
        share.status = 0;
        share.createTime = ex.state.now();
        Matcher files = FILE_NAME.matcher(ex.request.getBody().clone().readString(StandardCharsets.ISO_8859_1));
        while (files.find()) {
            share.images.add("img/share/" + files.group(1));
        }
        ex.state.draw.shares.add(share);
        record.shared = true;
        return Json.done("晒单成功");
    }

    /** GET /personal/share?pageNum&pageSize : BaskInSingleBean {content}, the caller's shares of every status, newest first. */
    static Object myShares(Exchange ex) {
        MallState.User user = ex.requireUser();
        List<DrawData.Share> mine = new ArrayList<>();
        for (DrawData.Share share : ex.state.draw.shares) {
            if (user.id.equals(share.userId) && ex.state.goods.containsKey(share.goodsId)) {
                mine.add(share);
            }
        }
        JsonArray rows = new JsonArray();
        for (DrawData.Share share : ProfileRoutes.page(ex, mine)) {
            rows.add(DrawRoutes.share(ex, share));
        }
        return ProfileRoutes.content(rows);
    }

    /**
     * GET /personal/exchangeOrders?pageNum&pageSize[&status] : ExchangeGoodsOrderDataBean {content:
     * [{status, exchangeTime, quantity, awardAmount, goods}]}, newest first. Orders wait for
     * shipping (status 10) as nothing ships them here.
     */
    static Object exchangeOrders(Exchange ex) {
        MallState.User user = ex.requireUser();
        String status = ex.query("status");
        List<PrizeData.ExchangeOrder> mine = new ArrayList<>();
        for (PrizeData.ExchangeOrder order : ex.state.prize.exchangeOrders) {
            if (order.userId.equals(user.id) && (status == null || "10".equals(status))) {
                mine.add(order);
            }
        }
        JsonArray rows = new JsonArray();
        for (PrizeData.ExchangeOrder order : ProfileRoutes.page(ex, mine)) {
            MallState.Goods goods = ex.state.goods.get(order.goodsId);
            DrawData.DrawGoods terms = ex.state.draw.goods.get(order.goodsId);
            JsonObject row = new JsonObject();
            row.addProperty("status", 10);
            row.addProperty("exchangeTime", Json.time(order.createTime));
            row.addProperty("quantity", order.quantity);
            row.addProperty("awardAmount", order.award);
            if (goods != null) {
                JsonObject item = new JsonObject();
                item.addProperty("id", goods.id);
                item.addProperty("name", goods.name);
                item.addProperty("thumb", ex.staticUrl(goods.thumb));
                item.addProperty("exchangeAward", terms == null ? 0 : terms.exchangeAward);
                row.add("goods", item);
            }
            rows.add(row);
        }
        return ProfileRoutes.content(rows);
    }

    /** GET /roomChat/redPacketInfo?redPacketId : ShellPackageDetailEntity {receiveList}, who took a share, the largest marked best. */
    static Object redPacketInfo(Exchange ex) {
        ex.requireUser();
        ChatData.RedPacket packet = ex.state.chat.redPackets.get(ex.query("redPacketId"));
        if (packet == null) {
            throw ApiError.notFound("红包");
        }
        int best = 0;
        for (int value : packet.taken.values()) {
            best = Math.max(best, value);
        }
        JsonArray list = new JsonArray();
        boolean bestMarked = false;
        for (Map.Entry<String, Integer> take : packet.taken.entrySet()) {
            MallState.User taker = ex.state.users.get(take.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("nickName", taker == null ? "" : taker.nickname);
            row.addProperty("avatarUrl", ex.staticUrl(taker == null ? "img/avatar/default.png" : taker.avatar));
            row.addProperty("level", taker == null ? 0 : taker.level);
            row.addProperty("tag", taker == null || taker.tag.isEmpty() ? "" : ex.staticUrl(taker.tag));
            row.addProperty("circle", taker == null || taker.circle.isEmpty() ? "" : ex.staticUrl(taker.circle));
            row.addProperty("beikeAmount", take.getValue());
            row.addProperty("receiveTime", Json.time(packet.createdAt));
            boolean isBest = packet.category == 10 && !bestMarked && take.getValue() == best;
            bestMarked |= isBest;
            row.addProperty("isBest", isBest ? 1 : 0);
            list.add(row);
        }
        JsonObject body = new JsonObject();
        body.add("receiveList", list);
        return body;
    }

    /** GET /roomChat/myRedPacketInfo?packetType : MyShellPackInfoHeaderEntity, totals of the packets received (1) or sent (2). */
    static Object myRedPacketInfo(Exchange ex) {
        MallState.User user = ex.requireUser();
        int packetType = ex.queryInt("packetType", 1);
        int total = 0;
        int count = 0;
        for (ChatData.RedPacket packet : ex.state.chat.redPackets.values()) {
            if (packetType == 2 && user.id.equals(packet.senderId)) {
                total += totalOf(packet);
                count++;
            } else if (packetType != 2 && packet.taken.containsKey(user.id)) {
                total += packet.taken.get(user.id);
                count++;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("userId", user.id);
        body.addProperty("nickName", user.nickname);
        body.addProperty("avatarUrl", ex.staticUrl(user.avatar));
        body.addProperty("totalBeike", total);
        body.addProperty("packetCount", count);
        body.addProperty("tag", user.tag.isEmpty() ? "" : ex.staticUrl(user.tag));
        body.addProperty("circle", user.circle.isEmpty() ? "" : ex.staticUrl(user.circle));
        body.addProperty("level", user.level);
        return body;
    }

    /** GET /roomChat/myReceiveRedPacketPage?pageNum&pageSize : ReceivePackageHistoryEntity {content}, newest first; receiveTime in seconds. */
    static Object receivedPackets(Exchange ex) {
        MallState.User user = ex.requireUser();
        List<ChatData.RedPacket> received = new ArrayList<>();
        for (ChatData.RedPacket packet : ex.state.chat.redPackets.values()) {
            if (packet.taken.containsKey(user.id)) {
                received.add(packet);
            }
        }
        JsonArray rows = new JsonArray();
        for (ChatData.RedPacket packet : ProfileRoutes.page(ex, received)) {
            MallState.User sender = ex.state.users.get(packet.senderId);
            JsonObject row = new JsonObject();
            row.addProperty("sendNickName", sender == null ? "" : sender.nickname);
            row.addProperty("category", packet.category);
            row.addProperty("beikeAmount", packet.taken.get(user.id));
            row.addProperty("receiveTime", packet.createdAt / 1000);
            rows.add(row);
        }
        return ProfileRoutes.content(rows);
    }

    /** GET /roomChat/mySendRedPacketPage?pageNum&pageSize : SendPackageHistoryEntity {pageNum, pageSize, content}, newest first. */
    static Object sentPackets(Exchange ex) {
        MallState.User user = ex.requireUser();
        List<ChatData.RedPacket> sent = new ArrayList<>();
        for (ChatData.RedPacket packet : ex.state.chat.redPackets.values()) {
            if (user.id.equals(packet.senderId)) {
                sent.add(packet);
            }
        }
        JsonArray rows = new JsonArray();
        for (ChatData.RedPacket packet : ProfileRoutes.page(ex, sent)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", packet.id);
            row.addProperty("category", packet.category);
            row.addProperty("total", totalOf(packet));
            row.addProperty("amount", packet.shares.size() + packet.taken.size());
            row.addProperty("createTime", packet.createdAt);
            row.addProperty("pickedNum", packet.taken.size());
            row.addProperty("isAllPicked", packet.shares.isEmpty());
            rows.add(row);
        }
        JsonObject body = ProfileRoutes.content(rows);
        body.addProperty("pageNum", ex.queryInt("pageNum", 1));
        body.addProperty("pageSize", ex.queryInt("pageSize", 20));
        return body;
    }

    static int totalOf(ChatData.RedPacket packet) {
        int total = 0;
        for (int value : packet.shares) {
            total += value;
        }
        for (int value : packet.taken.values()) {
            total += value;
        }
        return total;
    }
}
