/*
 * Part of the stand-in for the mall server (see MallServer): the endpoints of goods, categories and draw periods for the index and goods tabs.
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CatalogueRoutes {

    private CatalogueRoutes() {
    }

    static void register(Router router) {
        router.get("/goods/classify", CatalogueRoutes::categories);
        router.get("/goods", CatalogueRoutes::goodsList);
        router.get("/goods/recommend/featured", CatalogueRoutes::featured);
        router.get("/goods/recommend", CatalogueRoutes::recommended);
        router.get("/draw/goods/recommend", CatalogueRoutes::recommendedDrawGoods);
        router.get("/draw/period/latest", CatalogueRoutes::latestPeriods);
    }

    /** GET /goods/classify: the goods tab's categories as ProductCategoryEntity {id, name}. */
    static Object categories(Exchange ex) {
        JsonArray list = new JsonArray();
        for (MallState.Category category : ex.state.categories.values()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", category.id);
            item.addProperty("name", category.name);
            list.add(item);
        }
        return list;
    }

    /**
     * GET /goods?pageNum&pageSize&classifyId: ProductListEntity {pages, content} of the goods
     * listed in that category (every listed goods when classifyId is empty); 404 for an unknown
     * category.
     */
    static Object goodsList(Exchange ex) {
        String classifyId = ex.query("classifyId");
        boolean all = classifyId == null || classifyId.isEmpty();
        if (!all && !ex.state.categories.containsKey(classifyId)) {
            throw ApiError.notFound("分类 " + classifyId);
        }
        List<MallState.Goods> listed = new ArrayList<>();
        for (MallState.Goods goods : ex.state.goods.values()) {
            if (goods.classifyId != null && (all || goods.classifyId.equals(classifyId))) {
                listed.add(goods);
            }
        }
        return goodsPage(ex, listed);
    }

    /** ProductListEntity {pages, content}: the asked page of goods, each with its list fields. */
    static JsonObject goodsPage(Exchange ex, List<MallState.Goods> goodsList) {
        int pageSize = pageSize(ex);
        JsonArray content = new JsonArray();
        for (MallState.Goods goods : page(goodsList, pageNum(ex), pageSize)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", goods.id);
            item.addProperty("name", goods.name);
            item.addProperty("thumb", ex.staticUrl(goods.thumb));
            item.addProperty("category", goods.category);
            item.addProperty("salePrice", goods.salePrice);
            item.addProperty("award", goods.award);
            content.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("pages", (goodsList.size() + pageSize - 1) / pageSize);
        body.add("content", content);
        return body;
    }

    /** GET /goods/recommend/featured?pageNum&pageSize: ProductListContentBean of the featured goods. */
    static Object featured(Exchange ex) {
        List<MallState.Goods> featured = new ArrayList<>();
        for (MallState.Goods goods : ex.state.goods.values()) {
            if (goods.featured) {
                featured.add(goods);
            }
        }
        JsonArray content = new JsonArray();
        for (MallState.Goods goods : page(featured, pageNum(ex), pageSize(ex))) {
            content.add(goodsBean(ex, goods));
        }
        JsonObject body = new JsonObject();
        body.add("content", content);
        return body;
    }

    /** GET /goods/recommend?type&size: at most size goods of that recommendation zone (RecommendListBean). */
    static Object recommended(Exchange ex) {
        String type = ex.query("type");
        int size = ex.queryInt("size", 0);
        if (type == null || type.isEmpty() || size < 1) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: type/size");
        }
        JsonArray list = new JsonArray();
        for (MallState.Goods goods : ex.state.goods.values()) {
            if (goods.recommendTypes.contains(type) && list.size() < size) {
                list.add(goodsBean(ex, goods));
            }
        }
        return list;
    }

    /**
     * GET /draw/goods/recommend?pageNum&pageSize&searchType: ProductListContentBean of the goods
     * with a period in progress, one entry per period; searchType 1 keeps the recommended goods
     * only, any other value lists them all.
     */
    static Object recommendedDrawGoods(Exchange ex) {
        int searchType = ex.queryInt("searchType", 0);
        List<MallState.DrawPeriod> running = new ArrayList<>();
        for (MallState.DrawPeriod period : ex.state.periods.values()) {
            MallState.Goods goods = ex.state.goods.get(period.goodsId);
            if (period.status == 0 && goods != null && (searchType != 1 || goods.drawRecommended)) {
                running.add(period);
            }
        }
        JsonArray content = new JsonArray();
        for (MallState.DrawPeriod period : page(running, pageNum(ex), pageSize(ex))) {
            MallState.Goods goods = ex.state.goods.get(period.goodsId);
            JsonObject item = goodsBean(ex, goods);
            item.addProperty("category", period.category);
            item.addProperty("totalNumber", period.totalNumber);
            item.addProperty("cycle", period.cycle);
            item.addProperty("remaining", period.totalNumber - period.joinedNumber);
            item.addProperty("boughtNumber", period.joinedNumber);
            item.addProperty("periodId", period.id);
            int won = 0;
            for (MallState.DrawPeriod other : ex.state.periods.values()) {
                won += other.goodsId.equals(goods.id) && other.status == 2 ? 1 : 0;
            }
            item.addProperty("sumWinNum", won);
            content.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("content", content);
        return body;
    }

    /**
     * GET /draw/period/latest?pageNum&pageSize: the periods whose numbers are being selected or
     * drawn, the latest selecting time first, as DrawGLatestListSubEntity.
     */
    static Object latestPeriods(Exchange ex) {
        List<MallState.DrawPeriod> revealed = new ArrayList<>();
        for (MallState.DrawPeriod period : ex.state.periods.values()) {
            if (period.status != 0 && ex.state.goods.containsKey(period.goodsId)) {
                revealed.add(period);
            }
        }
        revealed.sort(Comparator.comparingLong((MallState.DrawPeriod p) -> p.endTime).reversed());
        JsonArray list = new JsonArray();
        for (MallState.DrawPeriod period : page(revealed, pageNum(ex), pageSize(ex))) {
            MallState.Goods goods = ex.state.goods.get(period.goodsId);
            JsonObject item = new JsonObject();
            item.addProperty("id", period.id);
            item.addProperty("goodsId", goods.id);
            item.addProperty("createTime", Json.time(period.createTime));
            item.addProperty("cycle", Integer.parseInt(period.cycle));
            item.addProperty("selectingTime", Json.time(period.endTime));
            item.addProperty("goodsName", goods.name);
            item.addProperty("goodsCategory", String.valueOf(period.category));
            // The goods' value in yuan.
            item.addProperty("amount", goods.salePrice / 100);
            item.addProperty("goodsAttachUrl", ex.staticUrl(goods.thumb));
            list.add(item);
        }
        return list;
    }

    /** A goods as RecommendListBean. */
    static JsonObject goodsBean(Exchange ex, MallState.Goods goods) {
        JsonObject item = new JsonObject();
        item.addProperty("id", goods.id);
        item.addProperty("name", goods.name);
        item.addProperty("salePrice", goods.salePrice);
        item.addProperty("linePrice", goods.linePrice);
        item.addProperty("inventory", String.valueOf(goods.inventory));
        item.addProperty("descript", goods.descript);
        item.addProperty("salesCount", goods.salesCount);
        item.addProperty("thumb", ex.staticUrl(goods.thumb));
        item.addProperty("award", goods.award);
        item.addProperty("category", goods.category);
        return item;
    }

    static int pageNum(Exchange ex) {
        int pageNum = ex.queryInt("pageNum", 1);
        if (pageNum < 1) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: pageNum");
        }
        return pageNum;
    }

    static int pageSize(Exchange ex) {
        int pageSize = ex.queryInt("pageSize", 10);
        if (pageSize < 1) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: pageSize");
        }
        return pageSize;
    }

    /** Page pageNum (from 1) of pageSize entries; empty past the end. */
    static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        long from = (long) (pageNum - 1) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + pageSize));
    }
}
