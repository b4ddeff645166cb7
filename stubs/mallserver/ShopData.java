/*
 * Part of the stand-in for the mall server (see MallServer): the state of the mall shop (search
 * words, goods pictures and supplier addresses, freight, payment channels, and what a mall order
 * holds beyond InboxData.Order: quantity, amounts, address, coupon, times, payments).
 */
package mallserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mall shop state, keyed by goods id and by order id. The order itself (user, goods, status) is
 * the InboxData.Order; Order here holds its extras. Guarded by the MallState lock like the rest.
 */
public final class ShopData {

    /** The goods-list classify that every "get 缘钻" link opens (PointBuyListActivity's default). */
    public static final String POINT_BUY_CLASSIFY = "1435434774364819456";
    /** Delivery modes of POST /order (logisticsMode). */
    public static final int PICKUP = 1;
    public static final int DELIVERY = 2;

    /** Hot search words (GET goods/search/tags), in display order. */
    public final List<String> searchTags = new ArrayList<>();
    /** Pictures, supplier address and freight of a goods, by goods id; goods without one use defaults. */
    public final Map<String, GoodsInfo> goodsInfo = new LinkedHashMap<>();
    /** Payment channels the cashier offers, in display order. */
    public final List<PayChannel> payChannels = new ArrayList<>();
    /** Order extras by order id (InboxData.Order.id). */
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Payment ids handed out by GET /getPayId/{orderId}: payId to order id. */
    public final Map<String, String> payIds = new LinkedHashMap<>();
    /** Bound-card payments of POST /pay waiting for their SMS code: requestId to the card's id. */
    public final Map<String, String> cardPays = new LinkedHashMap<>();
    /** How long an unpaid order stays open. */
    public long payWindow = 30 * MallState.MINUTE;
    public int nextPayId = 1;

    public GoodsInfo info(MallState.Goods goods) {
        return goodsInfo.computeIfAbsent(goods.id, id -> new GoodsInfo());
    }

    /**
     * The extras of an order; an order made elsewhere (e.g. InboxData.order) gets one piece at the
     * goods' price, as if just placed.
     */
    public Order extras(MallState state, InboxData.Order order) {
        Order extras = orders.get(order.id);
        if (extras == null) {
            extras = new Order();
            MallState.Goods goods = state.goods.get(order.goodsId);
            extras.goodsAmount = goods == null ? 0 : goods.salePrice;
            extras.payAmount = extras.goodsAmount;
            extras.award = goods == null ? 0 : goods.award;
            extras.createdAt = state.now();
            orders.put(order.id, extras);
        }
        return extras;
    }

    /** Freight in fen for a quantity of a goods sent by delivery. */
    public int freight(MallState.Goods goods, int quantity) {
        GoodsInfo info = info(goods);
        return info.freight + info.freightEach * Math.max(0, quantity - 1);
    }

    /** Adds the seed data, after the state's own goods and categories are in place. */
    void seed(MallState state) {
        state.categories.put(POINT_BUY_CLASSIFY, new MallState.Category(POINT_BUY_CLASSIFY, "文玩手串"));
        MallState.Goods beads = goods("31", "小叶紫檀手串", "img/goods/beads.png", 9900, 990, 120, "108颗 0.6cm");
        MallState.Goods bodhi = goods("32", "星月菩提手串", "img/goods/bodhi.png", 4900, 490, 200, "高密顺白 0.8cm");
        for (MallState.Goods g : new MallState.Goods[]{beads, bodhi}) {
            g.classifyId = POINT_BUY_CLASSIFY;
            state.goods.put(g.id, g);
        }
        searchTags.add("耳机");
        searchTags.add("手环");
        searchTags.add("手串");
        for (MallState.Goods g : state.goods.values()) {
            GoodsInfo info = info(g);
            String base = g.thumb.substring(0, g.thumb.lastIndexOf('.'));
            info.carousel.add(g.thumb);
            info.carousel.add(base + "_2.png");
            info.detailImages.add(base + "_detail_1.jpg");
            info.detailImages.add(base + "_detail_2.jpg");
        }
        payChannels.add(channel("钱包余额", "wallet", 0, true));
        payChannels.add(channel("云闪付", "unionpay", 1, false));
        payChannels.add(channel("支付宝", "alipay_h5", 2, false));
        payChannels.add(channel("银行卡支付", "bankcard", 5, false));
    }

    private static MallState.Goods goods(String id, String name, String thumb, int price, int award,
                                         int inventory, String descript) {
        MallState.Goods g = new MallState.Goods();
        g.id = id;
        g.name = name;
        g.thumb = thumb;
        g.salePrice = price;
        g.award = award;
        g.category = 2;
        g.inventory = inventory;
        g.descript = descript;
        return g;
    }

    private static PayChannel channel(String name, String value, int type, boolean recommend) {
        PayChannel channel = new PayChannel();
        channel.name = name;
        channel.value = value;
        channel.type = type;
        channel.recommend = recommend;
        channel.icon = "img/pay/" + value + ".png";
        return channel;
    }

    // ---- data classes ----

    public static final class GoodsInfo {
        /** Banner pictures (paths under the static prefix). */
        public final List<String> carousel = new ArrayList<>();
        /** Detail pictures; the list shows each as a thumbnail ("_thumb" before the extension). */
        public final List<String> detailImages = new ArrayList<>();
        /** Pickup (supplier) address and phone. */
        public String supplierAddress = "杭州市西湖区文三路 100 号 自提点";
        public String supplierPhone = "0571-88886666";
        /** Delivery freight in fen for the first piece and for each further piece. */
        public int freight = 800;
        public int freightEach = 200;
    }

    /** What a mall order holds beyond InboxData.Order. Amounts in fen. */
    public static final class Order {
        public int quantity = 1;
        public int goodsAmount;
        public int freight;
        public int discount;
        /** What the user pays: goods + freight - discount, at least 0. */
        public int payAmount;
        public int paidAmount;
        public int logisticsMode = DELIVERY;
        public String addressId;
        /** The address as it was when ordered ("" for pickup). */
        public String address = "";
        public String remark = "";
        public String payType = "";
        public String couponId;
        /** 缘钻 the order brings once paid. */
        public int award;
        public long createdAt;
        public long paidAt;
        public String payChannel;
        public String cancelReason;
    }

    public static final class PayChannel {
        public String name;
        /** Sent back as payType in POST /pay. */
        public String value;
        /** 0 wallet (balance pay), 1 UnionPay / cashier app, 2 H5 cashier, 5 bound card + SMS code. */
        public int type;
        public boolean recommend;
        public String icon;
    }
}
