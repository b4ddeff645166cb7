/*
 * Part of the stand-in for the mall server (see MallServer): the endpoints of the draw tab and the share feed.
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class DrawRoutes {

    private DrawRoutes() {
    }

    static void register(Router router) {
        router.get("/draw/classifyTags", DrawRoutes::classifyTags);
        router.get("/draw/classifyTagGoods", DrawRoutes::tagGoods);
        router.get("/draw/classifyTagGoodsById", DrawRoutes::goodsById);
        router.get("/draw/period/publish", DrawRoutes::publishedPeriods);
        router.get("/draw/wonMessageByPage", DrawRoutes::wonMessages);
        router.get("/draw/shares", DrawRoutes::shares);
        router.get("/exchange/goods", DrawRoutes::exchangeGoods);
        router.get("/guiz/config", DrawRoutes::guessConfig);
        router.post("/wishlist", DrawRoutes::addWish);
    }

    /** GET /draw/classifyTags : [ClassifyTagEntity {id, tagName}] in display order. */
    static Object classifyTags(Exchange ex) {
        JsonArray list = new JsonArray();
        for (DrawData.Tag tag : ex.state.draw.tags) {
            JsonObject item = new JsonObject();
            item.addProperty("id", tag.id);
            item.addProperty("tagName", tag.tagName);
            list.add(item);
        }
        return list;
    }

    /**
     * GET /draw/classifyTagGoods?pageNum&pageSize&classifyTagId&sortType&asc : ProductListContentBean
     * {content: [RecommendListBean]}, the draw goods of the tag (all draw goods without a tag) in the
     * tag's order, or sorted by sortType "win" (wins), "join" (sales) or "price", ascending
     * when asc is true, else descending.
     */
    static Object tagGoods(Exchange ex) {
        DrawData draw = ex.state.draw;
        List<String> ids;
        String tagId = ex.query("classifyTagId");
        if (tagId == null || tagId.isEmpty()) {
            ids = new ArrayList<>(draw.goods.keySet());
        } else {
            DrawData.Tag tag = draw.tag(tagId);
            if (tag == null) {
                throw ApiError.notFound("标签 " + tagId);
            }
            ids = tag.goodsIds;
        }
        List<JsonObject> items = new ArrayList<>();
        for (String id : ids) {
            if (ex.state.goods.containsKey(id) && draw.goods.containsKey(id)) {
                items.add(goodsItem(ex, id));
            }
        }
        String sortType = ex.query("sortType");
        String key = "win".equals(sortType) ? "sumWinNum" : "join".equals(sortType) ? "salesCount"
                : "price".equals(sortType) ? "salePrice" : null;
        if (key != null) {
            Comparator<JsonObject> order = Comparator.comparingInt(o -> o.get(key).getAsInt());
            items.sort("true".equals(ex.query("asc")) ? order : order.reversed());
        }
        JsonObject body = new JsonObject();
        body.add("content", page(ex, items));
        return body;
    }

    /** GET /draw/classifyTagGoodsById?id= : the RecommendListBean of one draw goods, with its open period. */
    static Object goodsById(Exchange ex) {
        String id = ex.query("id");
        if (id == null || !ex.state.goods.containsKey(id) || !ex.state.draw.goods.containsKey(id)) {
            throw ApiError.notFound("商品 " + id);
        }
        return goodsItem(ex, id);
    }

    /**
     * GET /draw/period/publish?pageNum&pageSize : BeingFoughtCenterDataBean {content}, the periods
     * still open, the one ending first first; selectingTime (the end) and currentTime in seconds.
     */
    static Object publishedPeriods(Exchange ex) {
        long now = ex.state.now();
        List<MallState.DrawPeriod> open = new ArrayList<>();
        for (MallState.DrawPeriod period : ex.state.periods.values()) {
            if (period.status == 0 && period.endTime > now && ex.state.goods.containsKey(period.goodsId)) {
                open.add(period);
            }
        }
        open.sort(Comparator.comparingLong(p -> p.endTime));
        List<JsonObject> items = new ArrayList<>();
        for (MallState.DrawPeriod period : open) {
            MallState.Goods goods = ex.state.goods.get(period.goodsId);
            JsonObject item = new JsonObject();
            item.addProperty("id", period.id);
            item.addProperty("goodsId", goods.id);
            item.addProperty("goodsName", goods.name);
            item.addProperty("goodsThumbUrl", ex.staticUrl(goods.thumb));
            item.addProperty("cycle", period.cycle);
            item.addProperty("selectingTime", period.endTime / 1000);
            item.addProperty("currentTime", now / 1000);
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("content", page(ex, items));
        return body;
    }

    /**
     * GET /draw/wonMessageByPage?pageNum&pageSize : LotteryMessageBean {content: [{nickName,
     * goodsName, thumbUrl, totalNumber, wonTime (seconds)}]}, newest first.
     */
    static Object wonMessages(Exchange ex) {
        List<DrawData.Win> wins = new ArrayList<>(ex.state.draw.wins);
        wins.sort(Comparator.comparingLong((DrawData.Win w) -> w.wonTime).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (DrawData.Win win : wins) {
            MallState.Goods goods = ex.state.goods.get(win.goodsId);
            if (goods == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("nickName", win.nickName);
            item.addProperty("goodsName", goods.name);
            item.addProperty("thumbUrl", ex.staticUrl(goods.thumb));
            item.addProperty("totalNumber", win.totalNumber);
            item.addProperty("wonTime", win.wonTime / 1000);
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("content", page(ex, items));
        return body;
    }

    /** GET /draw/shares?pageNum&pageSize : BaskInSingleBean {content: [MineBaskInSingleBean]}, the approved shares, newest first. */
    static Object shares(Exchange ex) {
        List<DrawData.Share> shares = new ArrayList<>();
        for (DrawData.Share share : ex.state.draw.shares) {
            if (share.status == 1 && ex.state.goods.containsKey(share.goodsId)) {
                shares.add(share);
            }
        }
        shares.sort(Comparator.comparingLong((DrawData.Share s) -> s.createTime).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (DrawData.Share share : shares) {
            items.add(share(ex, share));
        }
        JsonObject body = new JsonObject();
        body.add("content", page(ex, items));
        return body;
    }

    /** GET /exchange/goods?pageNum&pageSize : ExchangeGoodsListEntity {content: [{id, name, thumb, descript, exchangeAward}]}. */
    static Object exchangeGoods(Exchange ex) {
        List<JsonObject> items = new ArrayList<>();
        for (MallState.Goods goods : ex.state.goods.values()) {
            DrawData.DrawGoods terms = ex.state.draw.goods.get(goods.id);
            if (terms == null || terms.exchangeAward <= 0) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", goods.id);
            item.addProperty("name", goods.name);
            item.addProperty("thumb", ex.staticUrl(goods.thumb));
            item.addProperty("descript", goods.descript);
            item.addProperty("exchangeAward", terms.exchangeAward);
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("content", page(ex, items));
        return body;
    }

    /** GET /guiz/config : GuessConfigEntity of the running round (id, seconds to its opening, counts, multiples). */
    static Object guessConfig(Exchange ex) {
        DrawData.Guess guess = ex.state.draw.guess;
        long roundMillis = guess.roundSeconds * 1000L;
        long now = ex.state.now();
        long round = now / roundMillis;
        int toOpen = (int) (((round + 1) * roundMillis - now + 999) / 1000);
        JsonObject body = new JsonObject();
        body.addProperty("id", String.valueOf(round));
        body.addProperty("baseline", guess.baseline);
        body.addProperty("luckyCount", String.valueOf(guess.luckyCount));
        body.addProperty("attendCount", String.valueOf(guess.attendCount));
        body.addProperty("quotient", guess.quotient);
        body.addProperty("multiple", guess.multiple);
        body.addProperty("periodTime", String.valueOf(round * roundMillis / 100000));
        body.addProperty("huobiValue", guess.huobiValue);
        body.addProperty("timeToNextPeriod", toOpen);
        body.addProperty("timeToOpen", toOpen);
        body.addProperty("greatOrLittleMultiple", guess.greatOrLittleMultiple);
        body.addProperty("lastTwoNumSumMultiple", guess.lastTwoNumSumMultiple);
        body.addProperty("tailNumberMultiple", guess.tailNumberMultiple);
        return body;
    }

    /** POST /wishlist {goodsId} : adds a goods to the caller's wish list (once). */
    static Object addWish(Exchange ex) {
        MallState.User user = ex.requireUser();
        String goodsId = ex.bodyString("goodsId");
        if (goodsId == null || !ex.state.goods.containsKey(goodsId)) {
            throw ApiError.notFound("商品 " + goodsId);
        }
        if (!user.wishGoodsIds.contains(goodsId)) {
            user.wishGoodsIds.add(goodsId);
        }
        return Json.done("已加入愿望单");
    }

    // ---- shapes ----

    /**
     * RecommendListBean of a draw goods: the catalogue fields, its draw terms, and the first open
     * period (cycle, numbers, bought, remaining); the category is that period's, else the latest one's.
     */
    static JsonObject goodsItem(Exchange ex, String goodsId) {
        MallState.Goods goods = ex.state.goods.get(goodsId);
        DrawData.DrawGoods terms = ex.state.draw.goods.get(goodsId);
        MallState.DrawPeriod current = PeriodRoutes.currentPeriod(ex.state, goodsId);
        MallState.DrawPeriod open = current != null && current.status == 0 ? current : null;
        JsonObject item = new JsonObject();
        item.addProperty("id", goods.id);
        item.addProperty("name", goods.name);
        item.addProperty("salePrice", goods.salePrice);
        item.addProperty("linePrice", goods.linePrice);
        item.addProperty("unit", terms.unit);
        item.addProperty("inventory", String.valueOf(goods.inventory));
        item.addProperty("keys", terms.keys);
        item.addProperty("descript", goods.descript);
        item.addProperty("salesCount", goods.salesCount);
        item.addProperty("thumb", ex.staticUrl(goods.thumb));
        item.addProperty("award", goods.award);
        item.addProperty("totalNumber", open == null ? 0 : open.totalNumber);
        item.addProperty("cycle", open == null ? "" : open.cycle);
        item.addProperty("sumWinNum", ex.state.draw.winCount(goodsId));
        item.addProperty("category", current == null ? 20 : current.category);
        item.addProperty("remaining", open == null ? 0 : open.totalNumber - open.joinedNumber);
        item.addProperty("boughtNumber", open == null ? 0 : open.joinedNumber);
        item.addProperty("periodId", open == null ? "" : open.id);
        return item;
    }

    /** MineBaskInSingleBean of a share. */
    static JsonObject share(Exchange ex, DrawData.Share share) {
        MallState.Goods goods = ex.state.goods.get(share.goodsId);
        String latestCycle = share.cycle;
        for (MallState.DrawPeriod period : ex.state.periods.values()) {
            if (period.goodsId.equals(share.goodsId) && period.status == 0) {
                latestCycle = period.cycle;
                break;
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("goodsId", goods.id);
        item.addProperty("name", goods.name);
        item.addProperty("thumbUrl", ex.staticUrl(goods.thumb));
        item.addProperty("cycle", share.cycle);
        item.addProperty("latestCycle", latestCycle);
        item.addProperty("amount", share.amount);
        item.addProperty("nickName", share.nickName);
        item.addProperty("avatar", ex.staticUrl(share.avatar));
        item.addProperty("level", share.level);
        item.addProperty("tag", share.level == 0 ? "" : ex.staticUrl("img/level/tag_" + share.level + ".png"));
        item.addProperty("circle", share.level == 0 ? "" : ex.staticUrl("img/level/circle_" + share.level + ".png"));
        item.addProperty("province", share.province);
        item.addProperty("city", share.city);
        item.addProperty("shareContent", share.content);
        JsonArray images = new JsonArray();
        for (String image : share.images) {
            images.add(ex.staticUrl(image));
        }
        item.add("shareImgThumbUrl", images);
        item.addProperty("huobiValue", share.huobiValue);
        item.addProperty("statusText", share.status == 0 ? "审核中" : share.status == 1 ? "已通过" : "未通过");
        item.addProperty("createTime", Json.time(share.createTime));
        item.addProperty("createTimeStr", new SimpleDateFormat("MM-dd HH:mm").format(new Date(share.createTime)));
        return item;
    }

    /** Page pageNum (from 1) of pageSize items (10 when absent). */
    static JsonArray page(Exchange ex, List<? extends JsonElement> items) {
        int pageNum = ex.queryInt("pageNum", 1);
        int pageSize = ex.queryInt("pageSize", 10);
        if (pageNum < 1 || pageSize < 1) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: pageNum/pageSize");
        }
        JsonArray page = new JsonArray();
        long from = (long) (pageNum - 1) * pageSize;
        for (long i = from; i < items.size() && i < from + pageSize; i++) {
            page.add(items.get((int) i));
        }
        return page;
    }
}
