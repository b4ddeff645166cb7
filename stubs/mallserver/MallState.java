/*
 * Stand-in for the mall server's data store (users, sessions, SMS codes, catalogue, page and
 * popup configuration). Part of the in-memory mall server stand-in (see MallServer); nothing here
 * is persisted. Tests read and change the public fields directly, e.g. server.state().users.
 */
package mallserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.LongSupplier;

/**
 * All server state. Handlers run one at a time under this object's lock (see Router and
 * SocketHub), so the collections are plain ones; code outside the server that changes them while
 * the app runs should hold the same lock.
 */
public final class MallState {

    public static final long MINUTE = 60_000L;
    public static final long DAY = 24 * 60 * MINUTE;

    /** Time source in epoch milliseconds; tests may replace it. */
    public LongSupplier clock = System::currentTimeMillis;
    /** Source of SMS codes, tokens' randomness aside; tests may seed it. */
    public Random random = new Random();
    /** How long an SMS code stays valid. */
    public long smsCodeTtl = 5 * MINUTE;

    // ---- accounts ----
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Bare token (no "Bearer ") to user id. */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** Latest code sent to each mobile number. */
    public final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    /** Every SMS "sent", oldest first (the stand-in's SMS gateway log). */
    public final List<SmsCode> smsOutbox = new ArrayList<>();
    /** Devices (imei) that already got the first-download popup. */
    public final Set<String> firstDownloadDevices = new HashSet<>();
    /** Each user's address book, in the order added. */
    public final Map<String, List<Address>> addresses = new LinkedHashMap<>();
    public int nextAddressId = 1;
    public int nextUserId = 10001;
    public int nextCouponId = 1;

    // ---- catalogue ----
    public final Map<String, Goods> goods = new LinkedHashMap<>();
    public final Map<String, DrawPeriod> periods = new LinkedHashMap<>();
    /** The goods tab's first-level categories (Goods.classifyId), in display order. */
    public final Map<String, Category> categories = new LinkedHashMap<>();

    /** The draw tab's data (tags, shares, winners, exchange goods); see DrawData. */
    public final DrawData draw = new DrawData();
    /** The mine tab's and the message center's data (records, counters, messages); see InboxData. */
    public final InboxData inbox = new InboxData();
    /** Draw numbers, exchange codes, prize orders and exchange-goods orders; see PrizeData. */
    public final PrizeData prize = new PrizeData();
    /** Order extras, hot words, pay channels and ids of the mall purchase; see ShopData. */
    public final ShopData shop = new ShopData();
    /** Profile and wallet records (ledgers, bank cards, privacy flags, pending nicknames); see WalletData. */
    public final WalletData wallet = new WalletData();
    /** Chat message cards, red packets, room coupons, mutes and notices; see ChatData. */
    public final ChatData chat = new ChatData();

    // ---- configuration ----
    public final AppConfig appConfig = new AppConfig();
    public final List<Release> releases = new ArrayList<>();
    public final ServiceConfig service = new ServiceConfig();
    public final List<Tab> tabs = new ArrayList<>();
    /** Index of the tab the home screen opens first. */
    public int activeTabIndex = 0;
    public final List<Activity> startPages = new ArrayList<>();
    public final List<Popup> popups = new ArrayList<>();
    public final List<String> sensitiveWords = new ArrayList<>();
    /** Analytics events and crash reports, as the app sent them. */
    public final List<com.google.gson.JsonObject> pointData = new ArrayList<>();
    public final List<com.google.gson.JsonObject> deviceLogs = new ArrayList<>();

    public long now() {
        return clock.getAsLong();
    }

    // ---- account operations ----

    public User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    /** The user behind a bare token, or null. */
    public User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String userId = tokens.get(token);
        return userId == null ? null : users.get(userId);
    }

    public User createUser(String mobile) {
        User user = new User(String.valueOf(nextUserId++), mobile);
        user.nickname = "用户" + mobile.substring(mobile.length() - 4);
        user.createdAt = now();
        users.put(user.id, user);
        return user;
    }

    public String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    public List<Address> addressesOf(User user) {
        return addresses.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    public SmsCode sendSmsCode(String mobile) {
        SmsCode sms = new SmsCode();
        sms.mobile = mobile;
        sms.messageId = UUID.randomUUID().toString().replace("-", "");
        sms.code = String.format("%06d", random.nextInt(1_000_000));
        sms.sentAt = now();
        smsCodes.put(mobile, sms);
        smsOutbox.add(sms);
        return sms;
    }

    public Coupon grantCoupon(User user, CouponTemplate template, String source) {
        Coupon coupon = new Coupon();
        coupon.id = String.valueOf(nextCouponId++);
        coupon.name = template.name;
        coupon.classifyName = template.classifyName;
        coupon.category = template.category;
        coupon.conditions = template.conditions;
        coupon.value = template.value;
        coupon.page = template.page;
        coupon.startTime = now();
        coupon.expireTime = now() + template.validDays * DAY;
        coupon.source = source;
        user.coupons.add(coupon);
        return coupon;
    }

    // ---- data classes ----

    public static final class User {
        public final String id;
        public final String mobile;
        public String nickname;
        /** Image path under the static prefix, e.g. "img/avatar/default.png". */
        public String avatar = "img/avatar/default.png";
        /** 0 unknown, 1 male, 2 female. */
        public int gender;
        public String province = "";
        public String city = "";
        public String circle = "";
        public String tag = "";
        public int level = 1;
        public boolean proxyUser;
        /** 0 none pending, 1 in review, 2 rejected. */
        public int nicknameAuditStatus;
        public String nicknameAuditDesc = "";
        public int loginCount;
        public long createdAt;
        public long lastLoginAt;
        /** Epoch ms until which login is refused; 0 when not banned. */
        public long bannedUntil;
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<String> wishGoodsIds = new ArrayList<>();
        /** Popups this user has been shown (socket) or has claimed. */
        public final Set<String> shownPopupIds = new LinkedHashSet<>();
        public final Set<String> pickedPopupIds = new LinkedHashSet<>();

        public User(String id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }

        public int unusedCouponCount(long now) {
            int count = 0;
            for (Coupon coupon : coupons) {
                if (coupon.status == 0 && coupon.expireTime > now) {
                    count++;
                }
            }
            return count;
        }
    }

    public static final class Address {
        public String id;
        public String userId;
        public String truename;
        public String addTel;
        public String province = "";
        public String city = "";
        public String county = "";
        public String address;
        public boolean isDefault;
    }

    public static final class SmsCode {
        public String mobile;
        public String messageId;
        public String code;
        public long sentAt;
        public boolean used;
    }

    public static final class Goods {
        public String id;
        public String name;
        public String thumb;
        /** Price in fen. */
        public int salePrice;
        /** 缘钻 points given with a purchase. */
        public int award;
        public int category;
        public int inventory;
        public String descript;
        public final List<String> tags = new ArrayList<>();
        /** Crossed-out price in fen. */
        public int linePrice;
        public int salesCount;
        /** The goods tab category (a key of MallState.categories); null when not listed there. */
        public String classifyId;
        /** Listed in the index tab's paged "guess you like" (GET /goods/recommend/featured). */
        public boolean featured;
        /** Recommendation zones it is listed in (GET /goods/recommend?type=), e.g. "7" and "8". */
        public final List<String> recommendTypes = new ArrayList<>();
        /** Listed in the index tab's recommended draw goods (GET /draw/goods/recommend?searchType=1). */
        public boolean drawRecommended;
    }

    public static final class Category {
        public String id;
        public String name;

        public Category(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class DrawPeriod {
        public String id;
        public String goodsId;
        public String cycle;
        public int totalNumber;
        /** Numbers one entry buys at least. */
        public int saleCondition;
        public int joinedNumber;
        /** 0 in progress, 1 selecting, 2 drawn. */
        public int status;
        public long endTime;
        /** 10 drawn at endTime (选时开奖), 20 drawn once every number is sold (买满开奖). */
        public int category = 20;
        public long createTime;
    }

    public static final class AppConfig {
        public boolean drawFlag;
        public boolean accountReleaseFlag = true;
        public boolean quizFlag = true;
        public boolean exchangeFlag = true;
        public int exchangeQuizSwap;
        public int qaFlag = 1;
    }

    public static final class Release {
        /** As the app sends it in /config?deviceType=. */
        public int deviceType;
        public int version;
        /** Clients below this version must upgrade. */
        public int minVersion;
        public String name;
        public String descript;
        /** File path under the static prefix. */
        public String file;
    }

    public static final class ServiceConfig {
        public String wechatId = "mall_service_01";
        public String qrImage = "img/service/qr.png";
        public String serverTime = "09:00-21:00";
    }

    /** A bottom tab of the home screen (PageConfigEntity.MenuList). */
    public static final class Tab {
        /** 1 index, 2 draw, 3 goods, 4 message, 5 mine, 6 web page. */
        public int tabType;
        public String tabName;
        public String icon;
        public String iconActive;
        public int androidType;
        public String androidUrl = "";
        public int sort;
        public boolean loginRequired;
        public boolean enabled = true;
        public boolean forGuests = true;
        public boolean forUsers = true;
        public final List<TabItem> items = new ArrayList<>();
    }

    /** A section of a tab (PageConfigEntity.ItemListData); the id picks the section. */
    public static final class TabItem {
        public int id;
        public String itemName;
        public String thumb = "";
        public final List<Activity> activities = new ArrayList<>();
    }

    /** A banner or activity entry (ZoneListBean). */
    public static final class Activity {
        public String id;
        public String name;
        /** Where a tap goes: a route (type 2) or a web URL (type 1). */
        public String page;
        public String summary = "";
        public String thumb;
        public int type;
        public boolean forGuests = true;
        public boolean forUsers = true;
        public long startTime;
        public long endTime = Long.MAX_VALUE;
    }

    public static final class Popup {
        public String id;
        public String popupName;
        /** 1 coupon image, 2 operations image, 3 lucky-win toast, 4 guess toast, 5 expiring coupons. */
        public int popupType;
        public String imgUrl;
        /** 1 web page, 2 native route through the app's action helper. */
        public int androidType;
        public String androidUrl = "";
        public String androidRoute = "";
        /** "firstDownload" for the first-run popup, otherwise a tab path such as "/home/page/index". */
        public String trigger;
        /** Coupon granted by pickPopupCoupon, or null. */
        public CouponTemplate coupon;
    }

    public static final class CouponTemplate {
        public String name;
        public String classifyName = "全场通用";
        public int category = 1;
        /** Minimum order in fen; 0 = no threshold. */
        public int conditions;
        /** Discount in fen. */
        public int value;
        public String page = "/mine/coupons/list";
        public int validDays = 7;
    }

    public static final class Coupon {
        public String id;
        public String name;
        public String classifyName;
        public int category;
        public int conditions;
        public int value;
        public String page;
        public long startTime;
        public long expireTime;
        /** 0 unused, 1 used, 2 expired. */
        public int status;
        public String source;
    }

    // ---- seed ----

    /** A small catalogue and configuration to start from. */
    public static MallState seeded() {
        MallState s = new MallState();
        long now = s.now();

        s.goods.put("1", goods("1", "无线蓝牙耳机", "img/goods/earphone.png", 19900, 199, 1, 50, "降噪, 续航24小时"));
        s.goods.put("2", goods("2", "保温杯 500ml", "img/goods/cup.png", 5900, 59, 2, 200, "316不锈钢内胆"));
        s.goods.put("3", goods("3", "智能手环", "img/goods/band.png", 24900, 249, 1, 30, "心率, 睡眠监测"));
        s.goods.put("4", goods("4", "电动牙刷", "img/goods/toothbrush.png", 12900, 129, 1, 80, "声波震动, 两档力度"));
        s.goods.put("5", goods("5", "双肩背包", "img/goods/backpack.png", 16900, 169, 2, 60, "防泼水面料"));
        s.goods.get("1").tags.add("热卖");
        s.goods.get("3").tags.add("新品");
        s.categories.put("c1", new Category("c1", "数码"));
        s.categories.put("c2", new Category("c2", "生活"));
        s.categories.put("c3", new Category("c3", "个护"));
        String[][] listing = {{"1", "c1", "25900", "320"}, {"2", "c2", "7900", "1250"}, {"3", "c1", "29900", "86"},
                {"4", "c3", "15900", "410"}, {"5", "c2", "19900", "57"}};
        for (String[] row : listing) {
            Goods g = s.goods.get(row[0]);
            g.classifyId = row[1];
            g.linePrice = Integer.parseInt(row[2]);
            g.salesCount = Integer.parseInt(row[3]);
            g.featured = true;
        }
        s.goods.get("2").recommendTypes.add("7");
        s.goods.get("4").recommendTypes.add("7");
        s.goods.get("5").recommendTypes.add("8");
        s.goods.get("1").drawRecommended = true;
        s.goods.get("2").drawRecommended = true;

        s.periods.put("101", period("101", "1", "1001", 100, 1, 37, now + 2 * DAY));
        s.periods.put("102", period("102", "3", "1001", 120, 2, 120, now - MINUTE));
        s.periods.get("102").status = 1;
        s.periods.put("103", period("103", "2", "1002", 30, 1, 5, now + DAY));
        s.periods.get("103").category = 10;
        s.periods.put("104", period("104", "2", "1001", 30, 1, 30, now - DAY));
        s.periods.get("104").status = 2;

        Release release = new Release();
        release.deviceType = 1;
        release.version = 1;
        release.minVersion = 1;
        release.name = "1.0";
        release.descript = "首个版本";
        release.file = "apk/mall-1.apk";
        s.releases.add(release);

        Tab index = tab(1, "首页", "tab/index", 1, false);
        index.items.add(item(1, "首页轮播",
                activity("a1", "新人福利", "welfare", 1, "img/banner/welcome.png"),
                activity("a2", "耳机专场", "/product/detail?productId=1", 2, "img/banner/earphone.png")));
        index.items.add(item(2, "金刚区",
                activity("a3", "兑换中心", "/exchange/center", 2, "img/icon/exchange.png"),
                activity("a4", "全部抽奖", "/lottery/all/product", 2, "img/icon/draw.png"),
                activity("a5", "帮助中心", "helpCenter", 1, "img/icon/help.png")));
        index.items.add(item(5, "专区",
                activity("a6", "数码专区", "digitalZone", 1, "img/zone/digital.png"),
                activity("a7", "生活专区", "/lottery/all/product", 2, "img/zone/life.png")));
        index.items.add(item(3, "活动一", activity("a9", "今日特惠", "/product/detail?productId=2", 2, "img/activity/today.png")));
        index.items.add(item(4, "活动二",
                activity("a10", "签到有礼", "signIn?token=", 1, "img/activity/sign.png"),
                activity("a11", "积分兑换", "/exchange/center", 2, "img/activity/exchange.png")));
        index.items.add(item(6, "今日精选", activity("a12", "今日精选", "/product/detail?productId=4", 2, "img/zone/today.png")));
        index.items.add(item(7, "活动图", activity("a13", "会员日", "memberDay", 1, "img/activity/member.png")));
        index.items.add(item(8, "悬浮图标", activity("a14", "签到", "signIn?token=", 1, "img/icon/float.png")));
        Tab good = tab(3, "商城", "tab/good", 2, false);
        Tab draw = tab(2, "抽奖", "tab/draw", 3, false);
        draw.items.add(item(9, "抽奖轮播",
                activity("a8", "抽奖规则", "ruleDetail", 1, "img/banner/rule.png")));
        draw.items.add(item(12, "最新揭晓"));
        draw.items.add(item(13, "正在疯抢"));
        Tab message = tab(4, "消息", "tab/message", 4, true);
        Tab mine = tab(5, "我的", "tab/mine", 5, false);
        for (int id : new int[]{24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 37}) {
            mine.items.add(item(id, "我的-" + id));
        }
        Tab web = tab(6, "福利", "tab/other", 6, false);
        web.androidType = 1;
        web.androidUrl = "welfare?token=";
        web.forGuests = false;
        s.tabs.add(index);
        s.tabs.add(good);
        s.tabs.add(draw);
        s.tabs.add(message);
        s.tabs.add(mine);
        s.tabs.add(web);

        Activity guestStart = activity("s1", "开屏福利", "welfare", 1, "img/start/guest.png");
        guestStart.forUsers = false;
        Activity userStart = activity("s2", "今日上新", "/lottery/all/product", 2, "img/start/user.png");
        userStart.forGuests = false;
        s.startPages.add(guestStart);
        s.startPages.add(userStart);

        CouponTemplate newUser = new CouponTemplate();
        newUser.name = "新人无门槛券";
        newUser.value = 500;
        CouponTemplate oldUser = new CouponTemplate();
        oldUser.name = "回归满减券";
        oldUser.conditions = 5000;
        oldUser.value = 1000;
        oldUser.validDays = 2;
        s.popups.add(popup("p1", "新人专享", 1, "img/popup/new_user.png", 2, "/mine/coupons/list", "/home/new/user", "firstDownload", newUser));
        s.popups.add(popup("p2", "周末福利", 2, "img/popup/weekend.png", 1, "welfare", "", "/home/page/index", null));
        s.popups.add(popup("p3", "回归礼包", 1, "img/popup/old_user.png", 2, "/mine/coupons/list", "/home/old/user", "/home/page/draw", oldUser));

        s.sensitiveWords.add("赌博");
        s.sensitiveWords.add("代充");
        s.sensitiveWords.add("刷单");
        s.draw.seed(s);
        s.inbox.seed(s);
        s.wallet.seed(s);
        s.chat.seed(s);
        s.shop.seed(s);
        return s;
    }

    private static Goods goods(String id, String name, String thumb, int price, int award, int category,
                               int inventory, String descript) {
        Goods g = new Goods();
        g.id = id;
        g.name = name;
        g.thumb = thumb;
        g.salePrice = price;
        g.award = award;
        g.category = category;
        g.inventory = inventory;
        g.descript = descript;
        return g;
    }

    private static DrawPeriod period(String id, String goodsId, String cycle, int total, int saleCondition,
                                     int joined, long endTime) {
        DrawPeriod p = new DrawPeriod();
        p.id = id;
        p.goodsId = goodsId;
        p.cycle = cycle;
        p.totalNumber = total;
        p.saleCondition = saleCondition;
        p.joinedNumber = joined;
        p.endTime = endTime;
        p.createTime = endTime - 3 * DAY;
        return p;
    }

    private static Tab tab(int type, String name, String icon, int sort, boolean loginRequired) {
        Tab t = new Tab();
        t.tabType = type;
        t.tabName = name;
        t.icon = "img/" + icon + ".png";
        t.iconActive = "img/" + icon + "_active.png";
        t.sort = sort;
        t.loginRequired = loginRequired;
        return t;
    }

    private static TabItem item(int id, String name, Activity... activities) {
        TabItem item = new TabItem();
        item.id = id;
        item.itemName = name;
        for (Activity a : activities) {
            item.activities.add(a);
        }
        return item;
    }

    private static Activity activity(String id, String name, String page, int type, String thumb) {
        Activity a = new Activity();
        a.id = id;
        a.name = name;
        a.page = page;
        a.type = type;
        a.thumb = thumb;
        return a;
    }

    private static Popup popup(String id, String name, int type, String img, int androidType, String url,
                               String route, String trigger, CouponTemplate coupon) {
        Popup p = new Popup();
        p.id = id;
        p.popupName = name;
        p.popupType = type;
        p.imgUrl = img;
        p.androidType = androidType;
        p.androidUrl = url;
        p.androidRoute = route;
        p.trigger = trigger;
        p.coupon = coupon;
        return p;
    }
}
