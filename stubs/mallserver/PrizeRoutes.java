/*
 * Part of the stand-in for the mall server (see MallServer): the endpoints of the wish list, the
 * user's draw records and numbers, redeeming a prize with its exchange code, the prize orders, and
 * spending 缘钻 on exchange goods.
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves the wish-list, draw-record, prize-exchange and exchange-goods endpoints against the
 * shared MallState. Each handler resolves the caller with requireUser and answers with Gson JSON,
 * or throws an ApiError. The listing handlers copy and reverse the stored lists so the newest
 * entries come first, then hand them to DrawRoutes.page. A record's listStatus comes from its
 * drawn, won and redeemed flags and from the code window, which is the period's end time plus
 * PrizeData.CODE_VALID. Exchange codes come from PrizeData.checkCodeOf, and exchangePrize looks
 * them up in checkCodes. batchStart and createExchangeOrder check the whole 缘钻 cost against the
 * wallet before deducting anything.
 */
final class PrizeRoutes {

    /** Quantity limits of one exchange-goods order, as the exchange popup keeps them. */
    static final int MIN_QUANTITY = 1;
    static final int MAX_QUANTITY = 999;

    private PrizeRoutes() {
    }

    static void register(Router router) {
        router.get("/wishlist", PrizeRoutes::wishList);
        router.post("/wishlist/delete", PrizeRoutes::deleteWishes);
        router.post("/draw/batchStart", PrizeRoutes::batchStart);
        router.get("/personal/drawrecords", PrizeRoutes::drawRecords);
        router.get("/personal/toCheckList", PrizeRoutes::toCheckList);
        router.get("/personal/recordDetail", ex -> record(ex, ex.query("id")));
        router.get("/personal/drawrecords/detail", ex -> record(ex, ex.query("recordId")));
        router.get("/draw/recordDetail", PrizeRoutes::recordNumbers);
        router.post("/draw/exchange", PrizeRoutes::exchangePrize);
        router.get("/personal/draworders", PrizeRoutes::prizeOrders);
        router.put("/draworder/{id}/confirm", PrizeRoutes::confirmPrizeOrder);
        router.get("/exchange/goods/{id}", PrizeRoutes::exchangeGoodsDetail);
        router.post("/exchangeOrder", PrizeRoutes::createExchangeOrder);
    }

    // ---- wish list ----

    /**
     * GET /wishlist?pageNum&pageSize&category : MyWishListEntity {content: [{id (the goods id),
     * category, periodId, cycle, surplusNumber, goods {id, name, thumb, totalNumber, saleCondition,
     * expendAward}}]}, the caller's wished goods of that draw category (10 timed, 20 buy-full),
     * newest first; period fields are those of the goods' open period.
     */
    static Object wishList(Exchange ex) {
        MallState.User user = ex.requireUser();
        int category = ex.queryInt("category", 20);
        List<String> ids = new ArrayList<>(user.wishGoodsIds);
        Collections.reverse(ids);
        List<JsonObject> items = new ArrayList<>();
        for (String goodsId : ids) {
            MallState.Goods goods = ex.state.goods.get(goodsId);
            if (goods == null) {
                continue;
            }
            MallState.DrawPeriod current = PeriodRoutes.currentPeriod(ex.state, goodsId);
            MallState.DrawPeriod open = current != null && current.status == 0 ? current : null;
            if ((current == null ? 20 : current.category) != category) {
                continue;
            }
            JsonObject g = new JsonObject();
            g.addProperty("id", goods.id);
            g.addProperty("name", goods.name);
            g.addProperty("thumb", ex.staticUrl(goods.thumb));
            g.addProperty("totalNumber", open == null ? 0 : open.totalNumber);
            g.addProperty("saleCondition", open == null ? 1 : open.saleCondition);
            g.addProperty("expendAward", goods.award);
            JsonObject item = new JsonObject();
            item.addProperty("id", goods.id);
            item.addProperty("category", category);
            item.addProperty("periodId", open == null ? "" : open.id);
            item.addProperty("cycle", open == null ? "" : open.cycle);
            item.addProperty("surplusNumber", open == null ? 0 : open.totalNumber - open.joinedNumber);
            item.add("goods", g);
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("content", DrawRoutes.page(ex, items));
        return body;
    }

    /** POST /wishlist/delete {ids: [goods id]} : takes those goods off the caller's wish list. */
    static Object deleteWishes(Exchange ex) {
        MallState.User user = ex.requireUser();
        JsonElement ids = ex.body().get("ids");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: ids");
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            user.wishGoodsIds.remove(id.getAsString());
        }
        return Json.done("已删除");
    }

    /**
     * POST /draw/batchStart {draws: [{goodsId, number, minutes}]} : [StartDrawEntity], one timed
     * draw (选时开奖) per entry: a new category-10 period of the goods drawn `minutes` from now,
     * holding the caller's `number` numbers. Each number costs one 缘钻; all or nothing.
     */
    static Object batchStart(Exchange ex) {
        MallState.User user = ex.requireUser();
        JsonElement draws = ex.body().get("draws");
        if (draws == null || !draws.isJsonArray() || draws.getAsJsonArray().size() == 0) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "请选择要抽奖的商品");
        }
        int total = 0;
        for (JsonElement e : draws.getAsJsonArray()) {
            JsonObject draw = e.getAsJsonObject();
            String goodsId = draw.get("goodsId").getAsString();
            if (!ex.state.goods.containsKey(goodsId) || !ex.state.draw.goods.containsKey(goodsId)) {
                throw ApiError.notFound("抽奖商品 " + goodsId);
            }
            int number = draw.get("number").getAsInt();
            if (number < 1) {
                throw ApiError.badRequest(ApiError.BAD_PARAM, "抽奖次数至少为1");
            }
            total += number;
        }
        InboxData.Wallet wallet = ex.state.inbox.wallet(user);
        if (wallet.shells < total) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "缘钻不足");
        }
        wallet.shells -= total;
        long now = ex.state.now();
        JsonArray list = new JsonArray();
        for (JsonElement e : draws.getAsJsonArray()) {
            JsonObject draw = e.getAsJsonObject();
            String goodsId = draw.get("goodsId").getAsString();
            int number = draw.get("number").getAsInt();
            int minutes = draw.has("minutes") && !draw.get("minutes").isJsonNull() ? draw.get("minutes").getAsInt() : 3;
            int cycle = 0;
            for (MallState.DrawPeriod period : ex.state.periods.values()) {
                if (period.goodsId.equals(goodsId)) {
                    cycle = Math.max(cycle, Integer.parseInt(period.cycle));
                }
            }
            MallState.DrawPeriod period = new MallState.DrawPeriod();
            period.id = "t" + ex.state.inbox.nextId++;
            period.goodsId = goodsId;
            period.cycle = String.valueOf(cycle + 1);
            period.totalNumber = number;
            period.saleCondition = 1;
            period.joinedNumber = number;
            period.category = 10;
            period.createTime = now;
            period.endTime = now + minutes * MallState.MINUTE;
            ex.state.periods.put(period.id, period);
            InboxData.DrawRecord record = ex.state.inbox.enter(user, period.id, number);
            JsonObject item = new JsonObject();
            item.addProperty("goodsId", goodsId);
            item.addProperty("periodId", period.id);
            item.addProperty("recordId", record.id);
            item.addProperty("cycle", period.cycle);
            item.addProperty("category", period.category);
            item.addProperty("totalNumber", period.totalNumber);
            item.addProperty("saleCondition", period.saleCondition);
            item.addProperty("remainNumber", 0);
            item.add("numbers", strings(ex.state.prize.numbersOf(record)));
            item.addProperty("lotteryTime", Json.time(period.endTime));
            item.addProperty("periodTime", Json.time(period.createTime));
            list.add(item);
        }
        return list;
    }

    // ---- draw records ----

    /**
     * GET /personal/drawrecords?pageNum&pageSize&status : DrawRecordBean {content}, the caller's
     * records, newest first; status "1" waiting for the draw, "2" won, "4" exchanged and not yet
     * shared, anything else all of them.
     */
    static Object drawRecords(Exchange ex) {
        String status = ex.query("status");
        return records(ex, record -> "1".equals(status) ? !record.drawn
                : "2".equals(status) ? record.won
                : "4".equals(status) ? record.won && record.redeemed && !record.shared
                : true);
    }

    /** GET /personal/toCheckList?pageNum&pageSize&status : the caller's won records not yet exchanged. */
    static Object toCheckList(Exchange ex) {
        return records(ex, record -> record.won && !record.redeemed);
    }

    static Object records(Exchange ex, java.util.function.Predicate<InboxData.DrawRecord> filter) {
        MallState.User user = ex.requireUser();
        List<InboxData.DrawRecord> records = new ArrayList<>(ex.state.inbox.drawRecordsOf(user));
        Collections.reverse(records);
        List<JsonObject> items = new ArrayList<>();
        for (InboxData.DrawRecord record : records) {
            if (filter.test(record) && ex.state.periods.containsKey(record.periodId)) {
                items.add(recordItem(ex, record));
            }
        }
        JsonObject body = new JsonObject();
        body.add("content", DrawRoutes.page(ex, items));
        return body;
    }

    /** GET /personal/recordDetail?id= and /personal/drawrecords/detail?recordId= : one DrawRecordSubBean of the caller. */
    static Object record(Exchange ex, String recordId) {
        return recordItem(ex, ownRecord(ex, recordId));
    }

    /** GET /draw/recordDetail?drawRecordId= : [DrawNumberListEntity {number}] of one record of the caller. */
    static Object recordNumbers(Exchange ex) {
        return numberList(ex.state.prize.numbersOf(ownRecord(ex, ex.query("drawRecordId"))));
    }

    static InboxData.DrawRecord ownRecord(Exchange ex, String recordId) {
        for (InboxData.DrawRecord record : ex.state.inbox.drawRecordsOf(ex.requireUser())) {
            if (record.id.equals(recordId)) {
                return record;
            }
        }
        throw ApiError.notFound("抽奖记录 " + recordId);
    }

    /**
     * DrawRecordSubBean of a record. listStatus: 1 the period is selecting its value, 2 waiting for
     * the draw, 3 not won, 4 won and waiting to be exchanged, 5 exchanged, 6 the code expired.
     */
    static JsonObject recordItem(Exchange ex, InboxData.DrawRecord record) {
        MallState.DrawPeriod period = ex.state.periods.get(record.periodId);
        MallState.Goods goods = ex.state.goods.get(period.goodsId);
        PrizeData prize = ex.state.prize;
        long now = ex.state.now();
        String checkCode = prize.checkCodeOf(ex.state, record);
        PrizeData.PrizeOrder order = prize.orderOfRecord(record.id);
        int listStatus;
        if (!record.drawn) {
            listStatus = period.status == 1 ? 1 : 2;
        } else if (!record.won) {
            listStatus = 3;
        } else if (record.redeemed) {
            listStatus = 5;
        } else {
            listStatus = now > period.endTime + PrizeData.CODE_VALID ? 6 : 4;
        }
        MallState.DrawPeriod latest = null;
        for (MallState.DrawPeriod p : ex.state.periods.values()) {
            if (p.goodsId.equals(period.goodsId) && p.status == 0) {
                latest = p;
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", record.id);
        item.addProperty("goodsId", goods.id);
        item.addProperty("goodsName", goods.name);
        item.addProperty("goodsThumb", ex.staticUrl(goods.thumb));
        item.addProperty("periodId", period.id);
        item.addProperty("cycle", Integer.parseInt(period.cycle));
        item.addProperty("category", period.category);
        item.addProperty("totalNumber", period.totalNumber);
        item.addProperty("amount", record.numbers);
        item.addProperty("joinTime", Json.time(period.createTime));
        item.addProperty("valueTime", Json.time(period.endTime));
        item.addProperty("valueCountDown", Math.max(0, (period.endTime - now) / 1000));
        item.addProperty("lotteryTime", Json.time(period.endTime));
        item.addProperty("lotteryNumber", record.won ? prize.numbersOf(record).get(0) : "");
        item.addProperty("checkCode", checkCode == null ? "" : checkCode);
        item.addProperty("expireTime", Json.time(period.endTime + PrizeData.CODE_VALID));
        item.addProperty("status", 0);
        item.addProperty("listStatus", listStatus);
        item.addProperty("orderId", order == null ? "" : order.id);
        item.addProperty("shareFlag", record.shared);
        item.addProperty("latestCycle", latest == null ? "" : latest.cycle);
        item.addProperty("latestPeriodId", latest == null ? "" : latest.id);
        return item;
    }

    // ---- prizes ----

    /**
     * POST /draw/exchange {periodId, checkCode, addressId} : turns the caller's won record with that
     * exchange code into a prize order waiting for shipment (the record counts as exchanged).
     */
    static Object exchangePrize(Exchange ex) {
        MallState.User user = ex.requireUser();
        String checkCode = ex.bodyString("checkCode");
        String addressId = ex.bodyString("addressId");
        PrizeData prize = ex.state.prize;
        if (PrizeData.address(ex.state, user, addressId) == null) {
            throw ApiError.notFound("收货地址 " + addressId);
        }
        for (InboxData.DrawRecord record : ex.state.inbox.drawRecordsOf(user)) {
            if (record.won && checkCode != null && checkCode.equals(prize.checkCodes.get(record.id))) {
                if (record.redeemed) {
                    throw ApiError.badRequest(ApiError.BAD_PARAM, "兑换码已使用");
                }
                MallState.DrawPeriod period = ex.state.periods.get(record.periodId);
                if (ex.state.now() > period.endTime + PrizeData.CODE_VALID) {
                    throw ApiError.badRequest(ApiError.BAD_PARAM, "兑换码已过期");
                }
                PrizeData.PrizeOrder order = new PrizeData.PrizeOrder();
                order.id = String.valueOf(ex.state.inbox.nextId++);
                order.userId = user.id;
                order.recordId = record.id;
                order.goodsId = period.goodsId;
                order.checkCode = checkCode;
                order.addressId = addressId;
                order.exchangeTime = ex.state.now();
                prize.prizeOrders.add(order);
                record.redeemed = true;
                return Json.done("兑换成功");
            }
        }
        throw ApiError.badRequest(ApiError.BAD_PARAM, "兑换码无效");
    }

    /**
     * GET /personal/draworders?pageNum&pageSize[&status] : ExchangeOrderDataBean {content: [{id,
     * status, goodsName, thumbUrl, exchangeTime, totalNumber, checkCode}]}, the caller's prize
     * orders of that status (all without one), newest first.
     */
    static Object prizeOrders(Exchange ex) {
        MallState.User user = ex.requireUser();
        String status = ex.query("status");
        List<JsonObject> items = new ArrayList<>();
        List<PrizeData.PrizeOrder> orders = new ArrayList<>(ex.state.prize.prizeOrders);
        Collections.reverse(orders);
        for (PrizeData.PrizeOrder order : orders) {
            if (!order.userId.equals(user.id) || (status != null && !status.isEmpty() && !status.equals(String.valueOf(order.status)))) {
                continue;
            }
            MallState.Goods goods = ex.state.goods.get(order.goodsId);
            JsonObject item = new JsonObject();
            item.addProperty("id", order.id);
            item.addProperty("status", order.status);
            item.addProperty("goodsName", goods.name);
            item.addProperty("thumbUrl", ex.staticUrl(goods.thumb));
            item.addProperty("exchangeTime", Json.time(order.exchangeTime));
            item.addProperty("totalNumber", 1);
            item.addProperty("checkCode", order.checkCode);
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("content", DrawRoutes.page(ex, items));
        return body;
    }

    /** PUT /draworder/{id}/confirm : the caller confirms receipt of a shipped prize order (2 to 3). */
    static Object confirmPrizeOrder(Exchange ex) {
        MallState.User user = ex.requireUser();
        String id = ex.path("id");
        for (PrizeData.PrizeOrder order : ex.state.prize.prizeOrders) {
            if (order.id.equals(id) && order.userId.equals(user.id)) {
                if (order.status != 2) {
                    throw ApiError.badRequest(ApiError.BAD_PARAM, "订单未发货, 不能确认收货");
                }
                order.status = 3;
                return Json.done("已确认收货");
            }
        }
        throw ApiError.notFound("订单 " + id);
    }

    // ---- exchange goods ----

    /**
     * GET /exchange/goods/{id} : ExchangeGoodsDetailEntity {id, name, thumb, descript, exchangeAward,
     * tags, carouselImgThumbList, detailImgList, detailImgThumbList} of a goods in the exchange list.
     */
    static Object exchangeGoodsDetail(Exchange ex) {
        String id = ex.path("id");
        MallState.Goods goods = ex.state.goods.get(id);
        DrawData.DrawGoods terms = ex.state.draw.goods.get(id);
        if (goods == null || terms == null || terms.exchangeAward <= 0) {
            throw ApiError.notFound("兑换商品 " + id);
        }
        JsonObject body = new JsonObject();
        body.addProperty("id", goods.id);
        body.addProperty("name", goods.name);
        body.addProperty("thumb", ex.staticUrl(goods.thumb));
        body.addProperty("descript", goods.descript);
        body.addProperty("exchangeAward", terms.exchangeAward);
        body.add("tags", strings(goods.tags));
        JsonArray images = strings(Collections.singletonList(ex.staticUrl(goods.thumb)));
        body.add("carouselImgThumbList", images);
        body.add("detailImgList", images);
        body.add("detailImgThumbList", images);
        return body;
    }

    /**
     * POST /exchangeOrder {goodsId, addressId, quantity} : spends quantity × exchangeAward 缘钻 of
     * the caller on exchange goods sent to that address (quantity 1..999).
     */
    static Object createExchangeOrder(Exchange ex) {
        MallState.User user = ex.requireUser();
        String goodsId = ex.bodyString("goodsId");
        DrawData.DrawGoods terms = goodsId == null ? null : ex.state.draw.goods.get(goodsId);
        if (!ex.state.goods.containsKey(goodsId) || terms == null || terms.exchangeAward <= 0) {
            throw ApiError.notFound("兑换商品 " + goodsId);
        }
        String addressId = ex.bodyString("addressId");
        if (PrizeData.address(ex.state, user, addressId) == null) {
            throw ApiError.notFound("收货地址 " + addressId);
        }
        int quantity = ex.body().has("quantity") ? ex.body().get("quantity").getAsInt() : 0;
        if (quantity < MIN_QUANTITY || quantity > MAX_QUANTITY) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "兑换数量须在" + MIN_QUANTITY + "到" + MAX_QUANTITY + "之间");
        }
        int cost = terms.exchangeAward * quantity;
        InboxData.Wallet wallet = ex.state.inbox.wallet(user);
        if (wallet.shells < cost) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "缘钻不足");
        }
        wallet.shells -= cost;
        PrizeData.ExchangeOrder order = new PrizeData.ExchangeOrder();
        order.id = String.valueOf(ex.state.inbox.nextId++);
        order.userId = user.id;
        order.goodsId = goodsId;
        order.addressId = addressId;
        order.quantity = quantity;
        order.award = cost;
        order.createTime = ex.state.now();
        ex.state.prize.exchangeOrders.add(order);
        return Json.done("兑换成功");
    }

    // ---- shapes ----

    static JsonArray numberList(List<String> numbers) {
        JsonArray list = new JsonArray();
        for (String number : numbers) {
            JsonObject item = new JsonObject();
            item.addProperty("number", number);
            list.add(item);
        }
        return list;
    }

    static JsonArray strings(List<String> values) {
        JsonArray list = new JsonArray();
        for (String value : values) {
            list.add(value);
        }
        return list;
    }
}
