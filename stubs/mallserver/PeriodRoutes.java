/*
 * Part of the stand-in for the mall server (see MallServer): the draw goods, their periods and
 * the draw mechanics (joining a period, timed and buy-full draws, winners, numbers and records).
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The rules, computed on each request from the state's clock:
 * - a number costs one 缘钻 (the app asks for as many 缘钻 as numbers and deducts that many); an
 *   entry buys at least the period's saleCondition numbers and at most what remains;
 * - numbers are allotted 1..totalNumber in the order they are bought;
 * - a buy-full period (category 20) is drawn once every number is sold, at that moment; any
 *   period is drawn once its endTime has come (a timed one, category 10, only then): the
 *   winning number is one of the numbers sold, picked with state.random; its entry wins, every
 *   entry of the period is marked drawn, the win is added to DrawData.wins and each participant
 *   gets a LOTTERY_WON or LOTTERY_DRAWN message; then, when the goods has no other open period,
 *   the next cycle opens with the same terms and duration;
 * - a timed draw (POST /draw/join) opens a new category-10 period of the goods, drawn the chosen
 *   3 to 30 minutes later, in which the starter takes the first numbers.
 */
final class PeriodRoutes {

    private PeriodRoutes() {
    }

    static void register(Router router) {
        router.get("/draw/goods", PeriodRoutes::drawGoods);
        router.get("/draw/goods/classify", PeriodRoutes::categories);
        router.get("/draw/goods/{id}", PeriodRoutes::goodsDetail);
        router.get("/draw/goodShares", PeriodRoutes::goodShares);
        router.get("/draw/huobi", PeriodRoutes::huobi);
        router.get("/draw/period", PeriodRoutes::status);
        router.get("/draw/periodAuth", PeriodRoutes::statusAuth);
        router.get("/draw/period/won", PeriodRoutes::winner);
        router.get("/draw/period/record/currentUserWon", PeriodRoutes::currentUserWon);
        router.get("/draw/recordList", PeriodRoutes::numbers);
        router.get("/draw/period/inProgress", PeriodRoutes::inProgress);
        router.get("/draw/period/inProgressAuth", PeriodRoutes::inProgressAuth);
        router.get("/draw/wonRecords", PeriodRoutes::wonRecords);
        router.get("/draw/records", PeriodRoutes::goodsRecords);
        router.get("/draw/period/records", PeriodRoutes::periodRecords);
        router.post("/draw/start", PeriodRoutes::start);
        router.post("/draw/join", PeriodRoutes::timedJoin);
        router.post("/draw/batchJoin", PeriodRoutes::batchJoin);
    }

    static final int DRAW_FAILED = 10601;

    // ---- goods ----

    /**
     * GET /draw/goods?pageNum&pageSize&classifyId&searchCondition&asc&category : ProductListEntity
     * {pages, content}, one entry per open period of that draw category (10 timed, 20 buy-full)
     * in that goods category (all when empty); searchCondition 1 by sales, 2 newest period first,
     * 3 by price (ascending when asc), else in period order.
     */
    static Object drawGoods(Exchange ex) {
        settle(ex.state);
        String classifyId = ex.query("classifyId");
        int category = ex.queryInt("category", 0);
        List<MallState.DrawPeriod> open = new ArrayList<>();
        for (MallState.DrawPeriod period : ex.state.periods.values()) {
            MallState.Goods goods = ex.state.goods.get(period.goodsId);
            if (isOpen(ex.state, period) && goods != null && ex.state.draw.goods.containsKey(goods.id)
                    && (category == 0 || period.category == category)
                    && (classifyId == null || classifyId.isEmpty() || classifyId.equals(goods.classifyId))) {
                open.add(period);
            }
        }
        int sort = ex.queryInt("searchCondition", 0);
        Comparator<MallState.DrawPeriod> order = null;
        if (sort == 1) {
            order = Comparator.comparingInt((MallState.DrawPeriod p) -> ex.state.goods.get(p.goodsId).salesCount).reversed();
        } else if (sort == 2) {
            order = Comparator.comparingLong((MallState.DrawPeriod p) -> p.createTime).reversed();
        } else if (sort == 3) {
            order = Comparator.comparingInt((MallState.DrawPeriod p) -> ex.state.goods.get(p.goodsId).salePrice);
            if (!"true".equals(ex.query("asc"))) {
                order = order.reversed();
            }
        }
        if (order != null) {
            open.sort(order);
        }
        int pageSize = CatalogueRoutes.pageSize(ex);
        JsonArray content = new JsonArray();
        for (MallState.DrawPeriod period : CatalogueRoutes.page(open, CatalogueRoutes.pageNum(ex), pageSize)) {
            MallState.Goods goods = ex.state.goods.get(period.goodsId);
            JsonObject item = new JsonObject();
            item.addProperty("id", goods.id);
            item.addProperty("name", goods.name);
            item.addProperty("thumb", ex.staticUrl(goods.thumb));
            item.addProperty("category", period.category);
            item.addProperty("salePrice", goods.salePrice);
            item.addProperty("award", goods.award);
            item.addProperty("totalNumber", period.totalNumber);
            item.addProperty("periodId", period.id);
            item.addProperty("cycle", period.cycle);
            item.addProperty("quantity", period.totalNumber - period.joinedNumber);
            content.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("pages", (open.size() + pageSize - 1) / pageSize);
        body.add("content", content);
        return body;
    }

    /** GET /draw/goods/classify : [ProductCategoryEntity {id, name}], the goods categories holding a draw goods. */
    static Object categories(Exchange ex) {
        JsonArray list = new JsonArray();
        for (MallState.Category category : ex.state.categories.values()) {
            for (MallState.Goods goods : ex.state.goods.values()) {
                if (category.id.equals(goods.classifyId) && ex.state.draw.goods.containsKey(goods.id)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", category.id);
                    item.addProperty("name", category.name);
                    list.add(item);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * GET /draw/goods/{id} : DrawProductDetailBean; totalNumber and saleCondition are those of its
     * open period, else of its latest one.
     */
    static Object goodsDetail(Exchange ex) {
        settle(ex.state);
        MallState.Goods goods = drawGoods(ex, ex.path("id"));
        MallState.DrawPeriod terms = currentPeriod(ex.state, goods.id);
        JsonObject body = new JsonObject();
        body.addProperty("name", goods.name);
        body.addProperty("thumb", ex.staticUrl(goods.thumb));
        body.addProperty("descript", goods.descript);
        body.addProperty("totalNumber", terms == null ? 0 : terms.totalNumber);
        body.addProperty("saleCondition", terms == null ? 1 : Math.max(1, terms.saleCondition));
        JsonArray images = new JsonArray();
        images.add(ex.staticUrl(goods.thumb));
        body.add("carouselImgThumbList", images);
        body.add("detailImgList", images.deepCopy());
        body.add("detailImgThumbList", images.deepCopy());
        return body;
    }

    /** GET /draw/goodShares?pageNum&pageSize&goodsId : BaskInSingleBean, the goods' approved shares, newest first. */
    static Object goodShares(Exchange ex) {
        MallState.Goods goods = drawGoods(ex, ex.query("goodsId"));
        List<DrawData.Share> shares = new ArrayList<>();
        for (DrawData.Share share : ex.state.draw.shares) {
            if (share.status == 1 && share.goodsId.equals(goods.id)) {
                shares.add(share);
            }
        }
        shares.sort(Comparator.comparingLong((DrawData.Share s) -> s.createTime).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (DrawData.Share share : shares) {
            items.add(DrawRoutes.share(ex, share));
        }
        JsonObject body = new JsonObject();
        body.add("content", DrawRoutes.page(ex, items));
        return body;
    }

    /** GET /draw/huobi : CurrentHighAndLowValueEntity, the 拼接数 of the last whole minute and the server time (s). */
    static Object huobi(Exchange ex) {
        long now = ex.state.now();
        long minute = now / MallState.MINUTE - 1;
        JsonObject body = new JsonObject();
        body.addProperty("value", value(ex.state, minute));
        body.addProperty("valueTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(minute * MallState.MINUTE)));
        body.addProperty("sysTime", now / 1000);
        return body;
    }

    // ---- a period ----

    /** GET /draw/period?periodId : DrawStatusEntity for a guest. */
    static Object status(Exchange ex) {
        return statusOf(ex, ex.user());
    }

    /** GET /draw/periodAuth?periodId : DrawStatusEntity with currentUserJoin; 401 for a guest. */
    static Object statusAuth(Exchange ex) {
        return statusOf(ex, ex.requireUser());
    }

    /**
     * DrawStatusEntity: amount = the period's numbers, rmaining = those unsold, selectingTime = when
     * the values are (were) taken, createTime and currentTime, all in seconds; status 0 open,
     * 2 drawn, with the winning number and the minute's values once drawn.
     */
    static JsonObject statusOf(Exchange ex, MallState.User user) {
        settle(ex.state);
        MallState.DrawPeriod period = period(ex, ex.query("periodId"));
        InboxData.PeriodInfo info = ex.state.inbox.periodInfo.get(period.id);
        JsonObject body = new JsonObject();
        body.addProperty("periodId", period.id);
        body.addProperty("cycle", Integer.parseInt(period.cycle));
        body.addProperty("amount", period.totalNumber);
        body.addProperty("rmaining", period.totalNumber - period.joinedNumber);
        body.addProperty("createTime", period.createTime / 1000);
        body.addProperty("selectingTime", period.endTime / 1000);
        body.addProperty("currentTime", ex.state.now() / 1000);
        body.addProperty("lotteryTime", Json.time(period.endTime));
        body.addProperty("status", period.status);
        body.addProperty("category", period.category);
        body.addProperty("currentUserJoin", user != null && !numbersOf(ex.state, user.id, period.id).isEmpty());
        if (period.status == 2 && info != null) {
            body.addProperty("windingNmuber", info.winningNumber);
            JsonObject kline = new JsonObject();
            kline.addProperty("highValue", info.highValue);
            kline.addProperty("lowValue", info.lowValue);
            kline.addProperty("value", info.value);
            body.add("huobiKline", kline);
        }
        return body;
    }

    /** GET /draw/period/won?periodId : DrawWinnerEntity of a drawn period; 404 before the draw or when nothing was sold. */
    static Object winner(Exchange ex) {
        settle(ex.state);
        MallState.DrawPeriod period = period(ex, ex.query("periodId"));
        InboxData.PeriodInfo info = ex.state.inbox.periodInfo.get(period.id);
        if (period.status != 2 || info == null || info.winningNumber.isEmpty()) {
            throw ApiError.notFound("本期中奖者");
        }
        MallState.User user = info.winnerId == null ? null : ex.state.users.get(info.winnerId);
        JsonObject body = person(ex, user, info.winnerNickName);
        body.addProperty("userId", info.winnerId == null ? "" : info.winnerId);
        body.addProperty("windingNmuber", info.winningNumber);
        body.addProperty("buyAmount", info.winnerId == null ? 1 : numbersOf(ex.state, info.winnerId, period.id).size());
        body.addProperty("createTime", Json.time(period.createTime));
        body.addProperty("selectingTime", Json.time(period.endTime));
        return body;
    }

    /** GET /draw/period/record/currentUserWon?periodId : CurrentUserWinBean of the caller in that period. */
    static Object currentUserWon(Exchange ex) {
        MallState.User user = ex.requireUser();
        settle(ex.state);
        MallState.DrawPeriod period = period(ex, ex.query("periodId"));
        InboxData.PeriodInfo info = ex.state.inbox.periodInfo.get(period.id);
        boolean won = period.status == 2 && info != null && user.id.equals(info.winnerId);
        JsonObject body = new JsonObject();
        body.addProperty("buyAmount", String.valueOf(numbersOf(ex.state, user.id, period.id).size()));
        body.addProperty("status", String.valueOf(period.status));
        body.addProperty("windingNmuber", period.status == 2 && info != null ? info.winningNumber : "");
        body.addProperty("lottery", won);
        return body;
    }

    /**
     * GET /draw/recordList?drawPeriodId : [DrawNumberListEntity {number}]. The id is a period's
     * (the caller's numbers in it; none for a guest), or a row id of the record lists: "r<record>"
     * (that entry's numbers) or "u<user>@<period>" (that user's numbers in the period).
     */
    static Object numbers(Exchange ex) {
        String id = ex.query("drawPeriodId");
        if (id == null || id.isEmpty()) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: drawPeriodId");
        }
        List<String> numbers;
        if (id.startsWith("r")) {
            InboxData.DrawRecord record = ex.state.inbox.drawRecord(id.substring(1));
            if (record == null) {
                throw ApiError.notFound("抽奖记录 " + id);
            }
            numbers = record.numberList;
        } else if (id.startsWith("u") && id.contains("@")) {
            numbers = numbersOf(ex.state, id.substring(1, id.indexOf('@')), id.substring(id.indexOf('@') + 1));
        } else {
            period(ex, id);
            MallState.User user = ex.user();
            numbers = user == null ? new ArrayList<>() : numbersOf(ex.state, user.id, id);
        }
        JsonArray list = new JsonArray();
        for (String number : numbers) {
            JsonObject item = new JsonObject();
            item.addProperty("number", number);
            list.add(item);
        }
        return list;
    }

    // ---- lists of a goods or a period ----

    static Object inProgress(Exchange ex) {
        return inProgressOf(ex, ex.user());
    }

    static Object inProgressAuth(Exchange ex) {
        return inProgressOf(ex, ex.requireUser());
    }

    /**
     * GET /draw/period/inProgress(Auth)?pageNum&pageSize&goodsId : DrawJoiningListEntity, the open
     * periods of the goods: who started it, amount = its numbers, rmaining, total = participants,
     * endTimeStamp (ms) = the end of the two minutes after the selecting time.
     */
    static JsonObject inProgressOf(Exchange ex, MallState.User caller) {
        settle(ex.state);
        MallState.Goods goods = drawGoods(ex, ex.query("goodsId"));
        List<JsonObject> items = new ArrayList<>();
        for (MallState.DrawPeriod period : ex.state.periods.values()) {
            if (!period.goodsId.equals(goods.id) || !isOpen(ex.state, period)) {
                continue;
            }
            InboxData.PeriodInfo info = ex.state.inbox.periodInfo.get(period.id);
            MallState.User starter = info == null || info.starterId == null ? null : ex.state.users.get(info.starterId);
            JsonObject item = person(ex, starter, "官方");
            item.addProperty("id", period.id);
            item.addProperty("cycle", period.cycle);
            item.addProperty("amount", period.totalNumber);
            item.addProperty("rmaining", period.totalNumber - period.joinedNumber);
            Set<String> joined = new LinkedHashSet<>();
            for (InboxData.DrawRecord record : ex.state.inbox.recordsOfPeriod(period.id)) {
                joined.add(record.userId);
            }
            item.addProperty("total", joined.size());
            item.addProperty("endTimeStamp", period.endTime + 2 * MallState.MINUTE);
            item.addProperty("currentUserJoin", caller != null && joined.contains(caller.id));
            item.addProperty("finish", false);
            item.addProperty("stepThree", false);
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("content", DrawRoutes.page(ex, items));
        return body;
    }

    /**
     * GET /draw/wonRecords?pageNum&pageSize&goodsId : DrawWinRecordListEntity, the goods' winners,
     * newest first; id "u<user>@<period>" lists the winner's numbers through /draw/recordList.
     */
    static Object wonRecords(Exchange ex) {
        settle(ex.state);
        MallState.Goods goods = drawGoods(ex, ex.query("goodsId"));
        List<DrawData.Win> wins = new ArrayList<>();
        for (DrawData.Win win : ex.state.draw.wins) {
            if (win.goodsId.equals(goods.id)) {
                wins.add(win);
            }
        }
        wins.sort(Comparator.comparingLong((DrawData.Win w) -> w.wonTime).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (DrawData.Win win : wins) {
            MallState.DrawPeriod period = periodOf(ex.state, goods.id, win.cycle);
            InboxData.PeriodInfo info = period == null ? null : ex.state.inbox.periodInfo.get(period.id);
            boolean user = win.userId != null && !win.userId.isEmpty() && period != null;
            JsonObject item = person(ex, user ? ex.state.users.get(win.userId) : null, win.nickName);
            item.addProperty("id", user ? "u" + win.userId + "@" + period.id : "");
            item.addProperty("cycle", win.cycle);
            item.addProperty("amount", user ? numbersOf(ex.state, win.userId, period.id).size() : 1);
            item.addProperty("windingNumber", info == null || info.winningNumber == null ? "" : info.winningNumber);
            item.addProperty("selectingTime", (period == null ? win.wonTime : period.endTime) / 1000);
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("content", DrawRoutes.page(ex, items));
        return body;
    }

    /** GET /draw/records?pageNum&pageSize&goodsId : DrawGoodRecordListEntity, every entry in the goods' periods, newest first. */
    static Object goodsRecords(Exchange ex) {
        MallState.Goods goods = drawGoods(ex, ex.query("goodsId"));
        List<InboxData.DrawRecord> records = new ArrayList<>();
        for (MallState.DrawPeriod period : ex.state.periods.values()) {
            if (period.goodsId.equals(goods.id)) {
                records.addAll(ex.state.inbox.recordsOfPeriod(period.id));
            }
        }
        return recordList(ex, records);
    }

    /** GET /draw/period/records?pageNum&pageSize&periodId : DrawGoodRecordListEntity, the period's entries, newest first. */
    static Object periodRecords(Exchange ex) {
        MallState.DrawPeriod period = period(ex, ex.query("periodId"));
        return recordList(ex, ex.state.inbox.recordsOfPeriod(period.id));
    }

    static JsonObject recordList(Exchange ex, List<InboxData.DrawRecord> records) {
        records.sort(Comparator.comparingLong((InboxData.DrawRecord r) -> r.joinTime)
                .thenComparingInt(r -> Integer.parseInt(r.id)).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (InboxData.DrawRecord record : records) {
            MallState.User user = record.userId == null ? null : ex.state.users.get(record.userId);
            JsonObject item = person(ex, user, "用户");
            item.addProperty("id", "r" + record.id);
            item.addProperty("cycle", ex.state.periods.get(record.periodId).cycle);
            item.addProperty("amount", record.numbers);
            item.addProperty("createTime", Json.time(record.joinTime));
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("content", DrawRoutes.page(ex, items));
        return body;
    }

    // ---- joining ----

    /**
     * POST /draw/start {periodId, number, toBuyNewPeriod} : StartDrawEntity. A period no longer
     * open takes the entry into the goods' open period when toBuyNewPeriod is 1, else fails.
     */
    static Object start(Exchange ex) {
        MallState.User user = ex.requireUser();
        settle(ex.state);
        MallState.DrawPeriod period = period(ex, ex.bodyString("periodId"));
        int number = intField(ex.body(), "number");
        if (!isOpen(ex.state, period) || period.joinedNumber >= period.totalNumber) {
            if (!"1".equals(ex.bodyString("toBuyNewPeriod"))) {
                throw ApiError.badRequest(DRAW_FAILED, "本期已结束");
            }
            period = openPeriod(ex.state, period.goodsId);
        }
        InboxData.DrawRecord record = join(ex.state, user, period, number);
        return startDrawEntity(ex, period, record);
    }

    /**
     * POST /draw/join {goodsId, number, minutes} : StartDrawEntity. Opens a timed period of the
     * goods, drawn 3 to 30 minutes from now, with the goods' terms, and enters the caller in it.
     */
    static Object timedJoin(Exchange ex) {
        MallState.User user = ex.requireUser();
        settle(ex.state);
        MallState.Goods goods = drawGoods(ex, ex.bodyString("goodsId"));
        int number = intField(ex.body(), "number");
        int minutes = intField(ex.body(), "minutes");
        if (minutes < 3 || minutes > 30) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "取值时间须在3到30分钟之间");
        }
        MallState.DrawPeriod terms = currentPeriod(ex.state, goods.id);
        if (terms == null) {
            throw ApiError.notFound("商品 " + goods.id + " 的抽奖期数");
        }
        check(ex.state, user, terms.totalNumber, Math.max(1, terms.saleCondition), number);
        long now = ex.state.now();
        MallState.DrawPeriod period = newPeriod(ex.state, terms, 10, now, now + minutes * MallState.MINUTE);
        InboxData.PeriodInfo info = ex.state.inbox.infoOf(period.id);
        info.starterId = user.id;
        info.minutes = minutes;
        InboxData.DrawRecord record = join(ex.state, user, period, number);
        return startDrawEntity(ex, period, record);
    }

    /**
     * POST /draw/batchJoin {joins: [{periodId, number}], toBuyNewPeriod?} : {successDTOS, failDTOS};
     * each entry is joined on its own, a failed one gives its reason in drawValid.
     */
    static Object batchJoin(Exchange ex) {
        MallState.User user = ex.requireUser();
        settle(ex.state);
        JsonElement joins = ex.body().get("joins");
        if (joins == null || !joins.isJsonArray() || joins.getAsJsonArray().size() == 0) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: joins");
        }
        boolean nextPeriod = "1".equals(ex.bodyString("toBuyNewPeriod"));
        JsonArray successes = new JsonArray();
        JsonArray failures = new JsonArray();
        for (JsonElement element : joins.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: joins");
            }
            JsonObject entry = element.getAsJsonObject();
            try {
                JsonElement periodId = entry.get("periodId");
                MallState.DrawPeriod period = period(ex, periodId == null || periodId.isJsonNull() ? null : periodId.getAsString());
                if (nextPeriod && (!isOpen(ex.state, period) || period.joinedNumber >= period.totalNumber)) {
                    period = openPeriod(ex.state, period.goodsId);
                } else if (!isOpen(ex.state, period)) {
                    throw ApiError.badRequest(DRAW_FAILED, "该期号码已满");
                }
                InboxData.DrawRecord record = join(ex.state, user, period, intField(entry, "number"));
                JsonObject success = new JsonObject();
                success.addProperty("goodsId", period.goodsId);
                success.addProperty("goodsName", ex.state.goods.get(period.goodsId).name);
                success.addProperty("periodId", period.id);
                success.addProperty("recordId", record.id);
                success.addProperty("cycle", period.cycle);
                success.add("numbers", strings(record.numberList));
                success.addProperty("remaining", period.totalNumber - period.joinedNumber);
                successes.add(success);
            } catch (ApiError e) {
                JsonObject failure = new JsonObject();
                failure.addProperty("drawValid", e.getMessage());
                failures.add(failure);
            }
        }
        JsonObject body = new JsonObject();
        body.add("successDTOS", successes);
        body.add("failDTOS", failures);
        return body;
    }

    /** StartDrawEntity of an entry: the period's terms and what remains, the numbers allotted, when it draws. */
    static JsonObject startDrawEntity(Exchange ex, MallState.DrawPeriod period, InboxData.DrawRecord record) {
        InboxData.PeriodInfo info = ex.state.inbox.periodInfo.get(period.id);
        JsonObject body = new JsonObject();
        body.addProperty("goodsId", period.goodsId);
        body.addProperty("periodId", period.id);
        body.addProperty("recordId", record.id);
        body.addProperty("cycle", period.cycle);
        body.addProperty("category", period.category);
        body.addProperty("totalNumber", period.totalNumber);
        body.addProperty("saleCondition", Math.max(1, period.saleCondition));
        body.addProperty("remainNumber", period.totalNumber - period.joinedNumber);
        body.add("numbers", strings(record.numberList));
        body.addProperty("lotteryTime", Json.time(period.endTime));
        body.addProperty("periodTime", String.valueOf(info != null && info.minutes > 0 ? info.minutes
                : (period.endTime - period.createTime) / MallState.MINUTE));
        return body;
    }

    // ---- the mechanics ----

    /** Fails (400) unless the user may buy number numbers of a period with these terms, remaining and 缘钻 aside. */
    static void check(MallState state, MallState.User user, int remaining, int least, int number) {
        if (number < least) {
            throw ApiError.badRequest(DRAW_FAILED, "购买数量至少为" + least + "个");
        }
        if (number > remaining) {
            throw ApiError.badRequest(DRAW_FAILED, "该期号码已满, 剩余" + remaining + "个");
        }
        if (state.inbox.wallet(user).shells < number) {
            throw ApiError.badRequest(DRAW_FAILED, "缘钻不足，请先获取缘钻");
        }
    }

    /** Enters the user in an open period with the next number numbers, for as many 缘钻; a full buy-full period draws at once. */
    static InboxData.DrawRecord join(MallState state, MallState.User user, MallState.DrawPeriod period, int number) {
        if (!isOpen(state, period)) {
            throw ApiError.badRequest(DRAW_FAILED, "本期已结束");
        }
        check(state, user, period.totalNumber - period.joinedNumber, Math.max(1, period.saleCondition), number);
        List<String> numbers = new ArrayList<>();
        for (int i = 1; i <= number; i++) {
            numbers.add(String.valueOf(period.joinedNumber + i));
        }
        state.inbox.wallet(user).shells -= number;
        period.joinedNumber += number;
        InboxData.DrawRecord record = state.inbox.enter(user, period, numbers, state.now());
        if (period.category == 20 && period.joinedNumber >= period.totalNumber) {
            draw(state, period);
        }
        return record;
    }

    /** Draws every period whose time has come (or that is full) and is not drawn yet. */
    static void settle(MallState state) {
        long now = state.now();
        for (MallState.DrawPeriod period : new ArrayList<>(state.periods.values())) {
            if (period.status != 2 && (now >= period.endTime
                    || period.category == 20 && period.joinedNumber >= period.totalNumber)) {
                draw(state, period);
            }
        }
    }

    /** Draws a period now (see the class comment). */
    static void draw(MallState state, MallState.DrawPeriod period) {
        long now = state.now();
        long duration = Math.max(MallState.MINUTE, period.endTime - period.createTime);
        if (period.endTime > now) {
            period.endTime = now;
        }
        period.status = 2;
        InboxData.PeriodInfo info = state.inbox.infoOf(period.id);
        info.drawnAt = now;
        long minute = period.endTime / MallState.MINUTE;
        info.value = value(state, minute);
        info.highValue = String.format("%.1f", Double.parseDouble(info.value) + 12.5);
        info.lowValue = String.format("%.1f", Double.parseDouble(info.value) - 8.5);
        MallState.Goods goods = state.goods.get(period.goodsId);
        List<InboxData.DrawRecord> records = state.inbox.recordsOfPeriod(period.id);
        if (period.joinedNumber <= 0) {
            info.winningNumber = "";
        } else {
            String winning = String.valueOf(1 + state.random.nextInt(period.joinedNumber));
            info.winningNumber = winning;
            for (InboxData.DrawRecord record : records) {
                if (record.numberList.contains(winning)) {
                    record.won = true;
                    info.winnerId = record.userId;
                }
            }
            MallState.User winner = info.winnerId == null ? null : state.users.get(info.winnerId);
            info.winnerNickName = winner != null ? winner.nickname : "用户" + (7000 + Integer.parseInt(winning));
            DrawData.Win win = new DrawData.Win();
            win.goodsId = period.goodsId;
            win.cycle = period.cycle;
            win.userId = winner == null ? "" : winner.id;
            win.nickName = info.winnerNickName;
            win.totalNumber = period.totalNumber;
            win.wonTime = now;
            state.draw.wins.add(win);
        }
        Set<String> told = new LinkedHashSet<>();
        for (InboxData.DrawRecord record : records) {
            record.drawn = true;
            MallState.User user = record.userId == null ? null : state.users.get(record.userId);
            if (user == null || !told.add(user.id)) {
                continue;
            }
            boolean won = user.id.equals(info.winnerId);
            InboxData.Message message = state.inbox.send(user, won ? InboxData.LOTTERY_WON : InboxData.LOTTERY_DRAWN,
                    won ? "恭喜中奖" : "开奖通知",
                    goods.name + " 第" + period.cycle + "期已开奖，幸运号码 " + info.winningNumber
                            + (won ? "，恭喜您中奖！" : "，很遗憾未中奖"), now);
            message.goodsName = goods.name;
            message.cycle = period.cycle;
            message.pic = goods.thumb;
        }
        boolean anotherOpen = false;
        for (MallState.DrawPeriod other : state.periods.values()) {
            anotherOpen |= other != period && other.goodsId.equals(period.goodsId) && other.status == 0;
        }
        if (!anotherOpen) {
            newPeriod(state, period, period.category, now, now + duration);
        }
    }

    /** A new period of the goods with these terms and the next cycle. */
    static MallState.DrawPeriod newPeriod(MallState state, MallState.DrawPeriod terms, int category, long start, long end) {
        int cycle = 0;
        long id = 100;
        for (MallState.DrawPeriod other : state.periods.values()) {
            if (other.goodsId.equals(terms.goodsId)) {
                cycle = Math.max(cycle, Integer.parseInt(other.cycle));
            }
            try {
                id = Math.max(id, Long.parseLong(other.id));
            } catch (NumberFormatException e) {
                // not a numeric id
            }
        }
        MallState.DrawPeriod period = new MallState.DrawPeriod();
        period.id = String.valueOf(id + 1);
        period.goodsId = terms.goodsId;
        period.cycle = String.valueOf(cycle + 1);
        period.totalNumber = terms.totalNumber;
        period.saleCondition = terms.saleCondition;
        period.category = category;
        period.createTime = start;
        period.endTime = end;
        state.periods.put(period.id, period);
        return period;
    }

    /** The goods' first open period, a new one when there is none. */
    static MallState.DrawPeriod openPeriod(MallState state, String goodsId) {
        for (MallState.DrawPeriod period : state.periods.values()) {
            if (period.goodsId.equals(goodsId) && isOpen(state, period) && period.joinedNumber < period.totalNumber) {
                return period;
            }
        }
        MallState.DrawPeriod last = currentPeriod(state, goodsId);
        long now = state.now();
        return newPeriod(state, last, last.category, now, now + Math.max(MallState.MINUTE, last.endTime - last.createTime));
    }

    static boolean isOpen(MallState state, MallState.DrawPeriod period) {
        return period.status == 0 && period.endTime > state.now();
    }

    /** The goods' first open period, else its latest one, or null. */
    static MallState.DrawPeriod currentPeriod(MallState state, String goodsId) {
        MallState.DrawPeriod last = null;
        for (MallState.DrawPeriod period : state.periods.values()) {
            if (period.goodsId.equals(goodsId)) {
                if (period.status == 0) {
                    return period;
                }
                last = period;
            }
        }
        return last;
    }

    static MallState.DrawPeriod periodOf(MallState state, String goodsId, String cycle) {
        for (MallState.DrawPeriod period : state.periods.values()) {
            if (period.goodsId.equals(goodsId) && period.cycle.equals(cycle)) {
                return period;
            }
        }
        return null;
    }

    /** The numbers a user holds in a period, in the order bought. */
    static List<String> numbersOf(MallState state, String userId, String periodId) {
        List<String> numbers = new ArrayList<>();
        for (InboxData.DrawRecord record : state.inbox.recordsOfPeriod(periodId)) {
            if (userId.equals(record.userId)) {
                numbers.addAll(record.numberList);
            }
        }
        return numbers;
    }

    /** The 拼接数 of a minute (epoch minutes): the guessing game's base value moved by the minute. */
    static String value(MallState state, long minute) {
        double base = Double.parseDouble(state.draw.guess.huobiValue);
        return String.format("%.1f", base + (minute * 7919 % 1000) / 10.0);
    }

    // ---- request helpers and shapes ----

    static MallState.Goods drawGoods(Exchange ex, String id) {
        if (id == null || !ex.state.goods.containsKey(id) || !ex.state.draw.goods.containsKey(id)) {
            throw ApiError.notFound("商品 " + id);
        }
        return ex.state.goods.get(id);
    }

    static MallState.DrawPeriod period(Exchange ex, String id) {
        MallState.DrawPeriod period = id == null ? null : ex.state.periods.get(id);
        if (period == null) {
            throw ApiError.notFound("期数 " + id);
        }
        return period;
    }

    static int intField(JsonObject body, String name) {
        JsonElement value = body.get(name);
        try {
            return Integer.parseInt(value.getAsString().trim());
        } catch (RuntimeException e) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: " + name);
        }
    }

    /** nickName, avatar, level, tag, circle, province, city of a user; a name only for someone not known here. */
    static JsonObject person(Exchange ex, MallState.User user, String fallbackName) {
        JsonObject item = new JsonObject();
        int level = user == null ? 0 : user.level;
        item.addProperty("nickName", user == null ? fallbackName : user.nickname);
        item.addProperty("avatar", user == null ? "" : ex.staticUrl(user.avatar));
        item.addProperty("level", level);
        item.addProperty("tag", level == 0 ? "" : ex.staticUrl("img/level/tag_" + level + ".png"));
        item.addProperty("circle", level == 0 ? "" : ex.staticUrl("img/level/circle_" + level + ".png"));
        item.addProperty("province", user == null ? "" : user.province);
        item.addProperty("city", user == null ? "" : user.city);
        return item;
    }

    static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }
}
