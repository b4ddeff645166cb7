/*
 * Part of the stand-in for the mall server (see MallServer): the mall shop's endpoints: search,
 * goods detail, freight, coupons, orders, the cashier (payment channels, balance pay; UnionPay
 * and the H5 cashier only hand out what the app opens, and never report a payment; a bound card
 * takes an SMS code and answers unpaid) and the user's order list. State: MallState.goods,
 * User.coupons, addresses, InboxData orders and wallets, WalletData's bank cards, and ShopData
 * (order extras, pictures, channels).
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(Router router) {
        router.get("/goods/search/tags", ShopRoutes::searchTags);
        router.get("/goods/search", ShopRoutes::search);
        router.get("/goods/{id}", ShopRoutes::goodsDetail);
        router.get("/goods/{id}/supplier/address", ShopRoutes::supplierAddress);
        router.get("/express/freight", ShopRoutes::freight);
        router.get("/coupons/enable", ShopRoutes::enableCoupons);
        router.get("/classifyCoupons", ShopRoutes::myCoupons);
        router.post("/order", ShopRoutes::createOrder);
        router.get("/order/{id}", ShopRoutes::orderDetail);
        router.put("/order/{id}", ShopRoutes::cancelOrder);
        router.delete("/order/{id}", ShopRoutes::deleteOrder);
        router.put("/order/{id}/confirm", ShopRoutes::confirmOrder);
        router.get("/personal/orders", ShopRoutes::myOrders);
        router.get("/pay/modeNew/{orderId}", ShopRoutes::payChannels);
        router.post("/pay", ShopRoutes::pay);
        router.post("/pay/confirm", ShopRoutes::confirmCardPay);
        router.get("/getPayId/{orderId}", ShopRoutes::payId);
        router.post("/balancePay", ShopRoutes::balancePay);
    }

    // ---- goods ----

    /** GET goods/search/tags : [string], the hot words. */
    static Object searchTags(Exchange ex) {
        JsonArray list = new JsonArray();
        for (String tag : ex.state.shop.searchTags) {
            list.add(tag);
        }
        return list;
    }

    /**
     * GET goods/search?pageNum&pageSize&keys&searchCondition&asc : ProductListEntity {pages,
     * content} of the goods whose name, description or tags hold the keys (case ignored), in
     * catalogue order (searchCondition 0, the only one the app sends).
     */
    static Object search(Exchange ex) {
        String keys = ex.query("keys");
        if (keys == null || keys.trim().isEmpty()) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: keys");
        }
        String key = keys.trim().toLowerCase(Locale.ROOT);
        List<MallState.Goods> found = new ArrayList<>();
        for (MallState.Goods goods : ex.state.goods.values()) {
            String text = (goods.name + " " + goods.descript + " " + String.join(" ", goods.tags)).toLowerCase(Locale.ROOT);
            if (text.contains(key)) {
                found.add(goods);
            }
        }
        return CatalogueRoutes.goodsPage(ex, found);
    }

    /** GET /goods/{id} : ProductDetailBean; 404 for an unknown goods. */
    static Object goodsDetail(Exchange ex) {
        MallState.Goods goods = goods(ex, ex.path("id"));
        ShopData.GoodsInfo info = ex.state.shop.info(goods);
        JsonObject body = new JsonObject();
        body.addProperty("id", goods.id);
        body.addProperty("name", goods.name);
        body.addProperty("thumb", ex.staticUrl(goods.thumb));
        body.addProperty("descript", goods.descript);
        body.addProperty("category", goods.category);
        body.addProperty("salePrice", goods.salePrice);
        body.addProperty("award", goods.award);
        body.addProperty("inventory", goods.inventory);
        JsonArray tags = new JsonArray();
        goods.tags.forEach(tags::add);
        body.add("tags", tags);
        JsonArray carousel = new JsonArray();
        JsonArray details = new JsonArray();
        JsonArray thumbs = new JsonArray();
        for (String image : info.carousel) {
            carousel.add(ex.staticUrl(thumbOf(image)));
        }
        for (String image : info.detailImages) {
            details.add(ex.staticUrl(image));
            thumbs.add(ex.staticUrl(thumbOf(image)));
        }
        body.add("carouselImgThumbList", carousel);
        body.add("detailImgList", details);
        body.add("detailImgThumbList", thumbs);
        return body;
    }

    /** GET /goods/{id}/supplier/address : OrderDetailAddress {address, contactNumber}, the pickup point. */
    static Object supplierAddress(Exchange ex) {
        ShopData.GoodsInfo info = ex.state.shop.info(goods(ex, ex.path("id")));
        JsonObject body = new JsonObject();
        body.addProperty("address", info.supplierAddress);
        body.addProperty("contactNumber", info.supplierPhone);
        return body;
    }

    /** GET /express/freight?goodsId&quantity : ProductFreightExpressEntity {amount} in fen. */
    static Object freight(Exchange ex) {
        MallState.Goods goods = goods(ex, ex.query("goodsId"));
        JsonObject body = new JsonObject();
        body.addProperty("amount", ex.state.shop.freight(goods, quantity(ex.queryInt("quantity", 0))));
        return body;
    }

    // ---- coupons ----

    /**
     * GET /coupons/enable?goodsId&quantity&version : [EnableCouponsEntity], the user's unused,
     * unexpired coupons whose threshold the goods amount reaches.
     */
    static Object enableCoupons(Exchange ex) {
        MallState.User user = ex.requireUser();
        MallState.Goods goods = goods(ex, ex.query("goodsId"));
        int amount = goods.salePrice * Math.max(0, ex.queryInt("quantity", 0));
        JsonArray list = new JsonArray();
        for (MallState.Coupon coupon : user.coupons) {
            if (usable(ex, coupon) && coupon.conditions <= amount) {
                list.add(coupon(ex, coupon, 0));
            }
        }
        return list;
    }

    /**
     * GET /classifyCoupons?status&version : [EnableCouponsEntity] of the user's coupons: status
     * "0" the usable ones, "1" the used ones.
     */
    static Object myCoupons(Exchange ex) {
        MallState.User user = ex.requireUser();
        String status = ex.query("status");
        if (!"0".equals(status) && !"1".equals(status)) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: status");
        }
        JsonArray list = new JsonArray();
        for (MallState.Coupon coupon : user.coupons) {
            if ("0".equals(status) ? usable(ex, coupon) : coupon.status == 1) {
                list.add(coupon(ex, coupon, coupon.status));
            }
        }
        return list;
    }

    static boolean usable(Exchange ex, MallState.Coupon coupon) {
        return coupon.status == 0 && coupon.expireTime > ex.state.now();
    }

    static JsonObject coupon(Exchange ex, MallState.Coupon coupon, int status) {
        JsonObject item = new JsonObject();
        item.addProperty("id", coupon.id);
        item.addProperty("category", coupon.category);
        item.addProperty("conditions", coupon.conditions);
        item.addProperty("value", coupon.value);
        item.addProperty("summary", coupon.classifyName);
        item.addProperty("name", coupon.name);
        item.addProperty("classifyName", coupon.classifyName);
        item.addProperty("page", coupon.page);
        item.addProperty("expireTime", Json.time(coupon.expireTime));
        item.addProperty("startTimeSeconds", coupon.startTime / 1000);
        item.addProperty("expireTimeSeconds", coupon.expireTime / 1000);
        item.addProperty("plusBeike", "0");
        item.addProperty("source", coupon.source == null ? "" : coupon.source);
        item.addProperty("status", status);
        return item;
    }

    // ---- orders ----

    /**
     * POST /order {goodsId, addressId, quantity, logisticsMode, remark, payType, couponId} :
     * OrderEntity {orderId, goodsId, orderAmount, free}. Takes the stock and the coupon; an order
     * with nothing to pay is paid at once (its 缘钻 credited).
     */
    static Object createOrder(Exchange ex) {
        MallState.User user = ex.requireUser();
        MallState.Goods goods = goods(ex, ex.bodyString("goodsId"));
        int quantity = quantity(ex.body().has("quantity") ? ex.body().get("quantity").getAsInt() : 0);
        if (goods.inventory < quantity) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "库存不足");
        }
        ShopData.Order extras = new ShopData.Order();
        extras.quantity = quantity;
        extras.logisticsMode = ex.body().has("logisticsMode") ? ex.body().get("logisticsMode").getAsInt() : 0;
        if (extras.logisticsMode == ShopData.DELIVERY) {
            MallState.Address address = address(ex, user, ex.bodyString("addressId"));
            extras.addressId = address.id;
            extras.address = address.truename + " " + address.addTel + " " + address.province + address.city
                    + address.county + address.address;
            extras.freight = ex.state.shop.freight(goods, quantity);
        } else if (extras.logisticsMode != ShopData.PICKUP) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: logisticsMode");
        }
        extras.goodsAmount = goods.salePrice * quantity;
        String couponId = ex.bodyString("couponId");
        MallState.Coupon coupon = null;
        if (couponId != null && !couponId.isEmpty()) {
            for (MallState.Coupon c : user.coupons) {
                coupon = c.id.equals(couponId) ? c : coupon;
            }
            if (coupon == null || !usable(ex, coupon) || coupon.conditions > extras.goodsAmount) {
                throw ApiError.badRequest(ApiError.BAD_PARAM, "优惠券不可用");
            }
            extras.couponId = coupon.id;
            extras.discount = coupon.value;
            coupon.status = 1;
        }
        extras.payAmount = Math.max(0, extras.goodsAmount + extras.freight - extras.discount);
        extras.remark = ex.bodyString("remark") == null ? "" : ex.bodyString("remark");
        extras.payType = ex.bodyString("payType") == null ? "" : ex.bodyString("payType");
        extras.award = goods.award * quantity;
        extras.createdAt = ex.state.now();
        goods.inventory -= quantity;
        InboxData.Order order = ex.state.inbox.order(user, goods.id, 0);
        ex.state.shop.orders.put(order.id, extras);
        if (extras.payAmount == 0) {
            paid(ex, user, order, extras, "free");
        }
        JsonObject body = new JsonObject();
        body.addProperty("orderId", order.id);
        body.addProperty("goodsId", goods.id);
        body.addProperty("orderAmount", extras.payAmount);
        body.addProperty("free", extras.payAmount == 0);
        return body;
    }

    /** GET /order/{id} : OrderDetailEntity {status, award, plusAward}; status as in the order list. */
    static Object orderDetail(Exchange ex) {
        MallState.User user = ex.requireUser();
        InboxData.Order order = order(ex, user, ex.path("id"));
        ShopData.Order extras = ex.state.shop.extras(ex.state, order);
        JsonObject body = new JsonObject();
        body.addProperty("status", status(order));
        body.addProperty("award", extras.award);
        body.addProperty("plusAward", 0);
        return body;
    }

    /** PUT /order/{id} {orderId, reason} : cancels an unpaid order; the stock and the coupon come back. */
    static Object cancelOrder(Exchange ex) {
        MallState.User user = ex.requireUser();
        InboxData.Order order = order(ex, user, ex.path("id"));
        if (order.status != 0) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "只能取消待付款的订单");
        }
        ShopData.Order extras = ex.state.shop.extras(ex.state, order);
        cancel(ex, user, order, extras);
        extras.cancelReason = ex.bodyString("reason");
        return Json.done("ok");
    }

    /** DELETE /order/{id} : removes a finished (received or cancelled) order from the user's list. */
    static Object deleteOrder(Exchange ex) {
        MallState.User user = ex.requireUser();
        InboxData.Order order = order(ex, user, ex.path("id"));
        if (order.status != 3 && order.status != 4) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "只能删除已完成的订单");
        }
        ex.state.inbox.ordersOf(user).remove(order);
        ex.state.shop.orders.remove(order.id);
        return Json.done("ok");
    }

    /** PUT /order/{id}/confirm : the user confirms receipt of a sent order. */
    static Object confirmOrder(Exchange ex) {
        MallState.User user = ex.requireUser();
        InboxData.Order order = order(ex, user, ex.path("id"));
        if (order.status != 2) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "订单未发货");
        }
        order.status = 3;
        return Json.done("ok");
    }

    /**
     * GET personal/orders?pageNum&pageSize&status : MyOrderListEntity, newest first. status ""
     * all, "0" unpaid, "50" paid (to send), "80" sent (to receive), "100" done (received or
     * cancelled).
     */
    static Object myOrders(Exchange ex) {
        MallState.User user = ex.requireUser();
        String status = ex.query("status") == null ? "" : ex.query("status");
        List<InboxData.Order> listed = new ArrayList<>();
        List<InboxData.Order> all = ex.state.inbox.ordersOf(user);
        for (int i = all.size() - 1; i >= 0; i--) {
            InboxData.Order order = all.get(i);
            closeIfDue(ex, user, order);
            if (status.isEmpty() || status.equals(status(order))) {
                listed.add(order);
            }
        }
        int pageNum = CatalogueRoutes.pageNum(ex);
        int pageSize = CatalogueRoutes.pageSize(ex);
        JsonArray content = new JsonArray();
        for (InboxData.Order order : CatalogueRoutes.page(listed, pageNum, pageSize)) {
            ShopData.Order extras = ex.state.shop.extras(ex.state, order);
            JsonObject item = new JsonObject();
            item.addProperty("orderId", order.id);
            item.addProperty("goodsId", order.goodsId);
            item.addProperty("status", status(order));
            item.addProperty("quantity", extras.quantity);
            item.addProperty("orderTime", Json.time(extras.createdAt));
            item.addProperty("orderTimestamp", extras.createdAt);
            item.addProperty("orderAmount", extras.goodsAmount);
            item.addProperty("freight", extras.freight);
            item.addProperty("discountAmount", extras.discount);
            item.addProperty("shouldPayAmount", extras.payAmount);
            item.addProperty("actualPayAmount", extras.paidAmount);
            item.addProperty("logisticsMode", extras.logisticsMode);
            item.addProperty("remark", extras.remark);
            item.addProperty("closeAfterSeconds", order.status == 0
                    ? Math.max(0, (extras.createdAt + ex.state.shop.payWindow - ex.state.now()) / 1000) : 0);
            MallState.Goods goods = ex.state.goods.get(order.goodsId);
            if (goods != null) {
                JsonObject g = new JsonObject();
                g.addProperty("id", goods.id);
                g.addProperty("name", goods.name);
                g.addProperty("salePrice", goods.salePrice);
                g.addProperty("thumb", ex.staticUrl(goods.thumb));
                item.add("goods", g);
            }
            content.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("pageNum", pageNum);
        body.addProperty("pageSize", pageSize);
        body.addProperty("total", listed.size());
        body.add("content", content);
        return body;
    }

    // ---- cashier ----

    /**
     * GET /pay/modeNew/{orderId} : [PayChannelEntity] for an unpaid order of the user; the wallet
     * row carries the balance and whether it covers the order, the bound-card row (type 5) the
     * user's cards bound for its pay type.
     */
    static Object payChannels(Exchange ex) {
        MallState.User user = ex.requireUser();
        ShopData.Order extras = unpaid(ex, user, ex.path("orderId"));
        int balance = ex.state.inbox.wallet(user).fund;
        JsonArray list = new JsonArray();
        for (ShopData.PayChannel channel : ex.state.shop.payChannels) {
            JsonObject item = new JsonObject();
            item.addProperty("name", channel.name);
            item.addProperty("value", channel.value);
            item.addProperty("recommend", channel.recommend);
            item.addProperty("type", channel.type);
            item.addProperty("icon", ex.staticUrl(channel.icon));
            item.addProperty("balance", channel.type == 0 ? balance : 0);
            item.addProperty("canUseForThisPay", channel.type != 0 || balance >= extras.payAmount);
            JsonArray cards = new JsonArray();
            for (WalletData.BankCard card : ex.state.wallet.cardsOf(user)) {
                if (channel.type == 5 && card.status == 1 && channel.value.equals(card.payType)) {
                    cards.add(ProfileRoutes.card(card, channel.value));
                }
            }
            item.add("bindCardList", cards);
            list.add(item);
        }
        return list;
    }

    /**
     * POST /pay {orderId, payType, bindCardId?} : PayInfoBean for an outside channel: UnionPay
     * (type 1) gets a trade number, the H5 cashier (type 2) a page URL, a bound card (type 5) an
     * SMS code sent to the card's phone for POST /pay/confirm. Nothing is paid here; those
     * services never report back to this stand-in.
     */
    static Object pay(Exchange ex) {
        MallState.User user = ex.requireUser();
        String orderId = ex.bodyString("orderId");
        ShopData.Order extras = unpaid(ex, user, orderId);
        ShopData.PayChannel channel = null;
        for (ShopData.PayChannel c : ex.state.shop.payChannels) {
            channel = c.value.equals(ex.bodyString("payType")) && c.type != 0 ? c : channel;
        }
        if (channel == null) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: payType");
        }
        extras.payChannel = channel.value;
        String requestId = "PAY" + (ex.state.shop.nextPayId++);
        JsonObject body = new JsonObject();
        body.addProperty("requestId", requestId);
        body.addProperty("mer_order_no", orderId);
        body.addProperty("order_amt", String.valueOf(extras.payAmount));
        if (channel.type == 1) {
            body.addProperty("unionCode", "tn" + orderId + requestId);
        } else if (channel.type == 5) {
            WalletData.BankCard card = ProfileRoutes.findCard(ex, user);
            ex.state.sendSmsCode(card.phoneNumber);
            ex.state.shop.cardPays.put(requestId, card.id);
        } else {
            body.addProperty("payUrl", ex.staticUrl("cashier?orderId=" + orderId + "&requestId=" + requestId));
        }
        return body;
    }

    /**
     * POST /pay/confirm {kaptchaCode, requestId} : BankcardPayResultEntity {status} of a bound-card
     * payment of POST /pay, once the SMS code sent to the card's phone checks. No bank is behind
     * this stand-in: the status is "UNPAID" and the order stays unpaid.
     */
    static Object confirmCardPay(Exchange ex) {
        MallState.User user = ex.requireUser();
        String cardId = ex.state.shop.cardPays.get(AddressRoutes.required(ex, "requestId"));
        for (WalletData.BankCard card : ex.state.wallet.cardsOf(user)) {
            if (card.id.equals(cardId)) {
                ProfileRoutes.useSmsCode(ex, card.phoneNumber);
                JsonObject body = new JsonObject();
                body.addProperty("status", "UNPAID");
                return body;
            }
        }
        throw ApiError.badRequest(ApiError.BAD_PARAM, "支付单无效");
    }

    /** GET /getPayId/{orderId} : PayIdEntity {payId} for a balance payment of an unpaid order. */
    static Object payId(Exchange ex) {
        MallState.User user = ex.requireUser();
        String orderId = ex.path("orderId");
        unpaid(ex, user, orderId);
        String payId = "BAL" + (ex.state.shop.nextPayId++);
        ex.state.shop.payIds.put(payId, orderId);
        JsonObject body = new JsonObject();
        body.addProperty("payId", payId);
        return body;
    }

    /**
     * POST /balancePay {orderId, payId} : BalancePayResultEntity {success}. Pays the order from
     * the wallet's fund; 400 when the fund does not cover it.
     */
    static Object balancePay(Exchange ex) {
        MallState.User user = ex.requireUser();
        String orderId = ex.bodyString("orderId");
        ShopData.Order extras = unpaid(ex, user, orderId);
        if (!orderId.equals(ex.state.shop.payIds.get(ex.bodyString("payId")))) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "支付单无效");
        }
        InboxData.Wallet wallet = ex.state.inbox.wallet(user);
        if (wallet.fund < extras.payAmount) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "余额不足");
        }
        ex.state.shop.payIds.remove(ex.bodyString("payId"));
        wallet.fund -= extras.payAmount;
        paid(ex, user, order(ex, user, orderId), extras, "wallet");
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return body;
    }

    // ---- helpers ----

    /** Marks an order paid and credits its 缘钻. */
    static void paid(Exchange ex, MallState.User user, InboxData.Order order, ShopData.Order extras, String channel) {
        order.status = 1;
        extras.paidAmount = extras.payAmount;
        extras.paidAt = ex.state.now();
        extras.payChannel = channel;
        ex.state.inbox.wallet(user).shells += extras.award;
    }

    static void cancel(Exchange ex, MallState.User user, InboxData.Order order, ShopData.Order extras) {
        order.status = 4;
        MallState.Goods goods = ex.state.goods.get(order.goodsId);
        if (goods != null) {
            goods.inventory += extras.quantity;
        }
        for (MallState.Coupon coupon : user.coupons) {
            if (coupon.id.equals(extras.couponId)) {
                coupon.status = 0;
            }
        }
    }

    /** An unpaid order whose pay window has passed is closed (as a cancel). */
    static void closeIfDue(Exchange ex, MallState.User user, InboxData.Order order) {
        ShopData.Order extras = ex.state.shop.extras(ex.state, order);
        if (order.status == 0 && extras.createdAt + ex.state.shop.payWindow <= ex.state.now()) {
            cancel(ex, user, order, extras);
            extras.cancelReason = "超时未支付";
        }
    }

    /** The status text the app reads: "0" unpaid, "50" to send, "80" sent, "100" received or cancelled. */
    static String status(InboxData.Order order) {
        switch (order.status) {
            case 0:
                return "0";
            case 1:
                return "50";
            case 2:
                return "80";
            default:
                return "100";
        }
    }

    static ShopData.Order unpaid(Exchange ex, MallState.User user, String orderId) {
        InboxData.Order order = order(ex, user, orderId);
        closeIfDue(ex, user, order);
        if (order.status != 0) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "订单不是待付款状态");
        }
        return ex.state.shop.extras(ex.state, order);
    }

    static InboxData.Order order(Exchange ex, MallState.User user, String orderId) {
        for (InboxData.Order order : ex.state.inbox.ordersOf(user)) {
            if (order.id.equals(orderId)) {
                return order;
            }
        }
        throw ApiError.notFound("订单 " + orderId);
    }

    static MallState.Goods goods(Exchange ex, String id) {
        MallState.Goods goods = id == null ? null : ex.state.goods.get(id);
        if (goods == null) {
            throw ApiError.notFound("商品 " + id);
        }
        return goods;
    }

    static MallState.Address address(Exchange ex, MallState.User user, String id) {
        for (MallState.Address address : ex.state.addressesOf(user)) {
            if (address.id.equals(id)) {
                return address;
            }
        }
        throw ApiError.badRequest(ApiError.BAD_PARAM, "请选择收货地址");
    }

    static int quantity(int quantity) {
        if (quantity < 1 || quantity > 999) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: quantity");
        }
        return quantity;
    }

    /** "img/goods/a.png" to "img/goods/a_thumb.png". */
    static String thumbOf(String image) {
        int dot = image.lastIndexOf('.');
        return image.substring(0, dot) + "_thumb" + image.substring(dot);
    }
}
