/*
 * Part of the stand-in for the mall server (see MallServer): the state of the draw tab (tags, shares, won messages, exchange goods).
 */
package mallserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draw-tab data beside the catalogue of MallState: the classify tags and their goods, each goods'
 * draw terms, the past winners, the users' shares (晒单) and the guessing game's settings. Goods are
 * referred to by their id in MallState.goods.
 */
public final class DrawData {

    /** Classify tags in display order. */
    public final List<Tag> tags = new ArrayList<>();
    /** Draw terms of each draw goods, by goods id; goods not listed here are not drawn. */
    public final Map<String, DrawGoods> goods = new LinkedHashMap<>();
    /** Past winners, oldest first. */
    public final List<Win> wins = new ArrayList<>();
    /** Shares, oldest first; only approved ones are public. */
    public final List<Share> shares = new ArrayList<>();
    public final Guess guess = new Guess();

    public static final class Tag {
        public String id;
        public String tagName;
        public final List<String> goodsIds = new ArrayList<>();
    }

    /** Draw-tab terms of a goods (its draw category is its periods' category). */
    public static final class DrawGoods {
        public String unit = "件";
        public String keys = "";
        /** 缘钻 an exchange costs; 0 when the goods is not in the exchange list. */
        public int exchangeAward;
    }

    public static final class Win {
        public String goodsId;
        public String cycle;
        public String userId;
        public String nickName;
        /** Numbers of the period won, which the won notice shows as its value. */
        public int totalNumber;
        public long wonTime;
    }

    public static final class Share {
        public String goodsId;
        /** Cycle of the period the share is about. */
        public String cycle;
        public String userId;
        public String nickName;
        public String avatar = "img/avatar/default.png";
        public int level;
        public String province = "";
        public String city = "";
        public String content;
        /** Image paths under the static prefix. */
        public final List<String> images = new ArrayList<>();
        /** Times the sharer exchanged (joined) in that period. */
        public int amount;
        /** The winning figure of the period. */
        public String huobiValue = "";
        /** 0 in review, 1 approved, 2 rejected. */
        public int status = 1;
        public long createTime;
    }

    /** The guessing game (猜大小): one round every roundSeconds, counted from the epoch. */
    public static final class Guess {
        public int roundSeconds = 300;
        public String baseline = "50";
        public String quotient = "2";
        public double multiple = 1.96;
        public String huobiValue = "31250.5";
        public double greatOrLittleMultiple = 1.96;
        public double lastTwoNumSumMultiple = 1.98;
        public double tailNumberMultiple = 8.5;
        /** Players and winners of the running round. */
        public int attendCount = 128;
        public int luckyCount = 36;
    }

    // ---- reads ----

    public Tag tag(String id) {
        for (Tag tag : tags) {
            if (tag.id.equals(id)) {
                return tag;
            }
        }
        return null;
    }

    /** Wins of one goods. */
    public int winCount(String goodsId) {
        int count = 0;
        for (Win win : wins) {
            if (win.goodsId.equals(goodsId)) {
                count++;
            }
        }
        return count;
    }

    /** Adds the seed data, after the state's own (goods, periods, tabs) is in place. */
    void seed(MallState state) {
        long now = state.now();
        drawGoods("1", 0);
        drawGoods("2", 590);
        drawGoods("3", 2490);

        tag("t1", "热门", "1", "3", "2");
        tag("t2", "数码", "1", "3");
        tag("t3", "生活", "2");

        win("1", "998", "用户1234", 100, now - 3 * MallState.DAY);
        win("2", "997", "用户5678", 30, now - 2 * MallState.DAY);
        win("3", "999", "用户2468", 120, now - 2 * MallState.DAY + MallState.MINUTE);
        win("2", "998", "用户1357", 30, now - MallState.DAY);
        win("3", "1000", "用户9999", 120, now - 60 * MallState.MINUTE);
        win("2", "999", "用户8642", 30, now - 10 * MallState.MINUTE);
        // The catalogue's drawn periods have their winners here.
        int n = 0;
        for (MallState.DrawPeriod period : state.periods.values()) {
            if (period.status == 2) {
                win(period.goodsId, period.cycle, "用户" + (7001 + n++), period.totalNumber, period.endTime);
            }
        }

        String[] names = {"用户1234", "用户5678", "用户2468", "用户1357", "用户9999", "用户8642"};
        String[] goodsIds = {"1", "2", "3"};
        for (int i = 0; i < 12; i++) {
            Share share = new Share();
            share.goodsId = goodsIds[i % 3];
            share.cycle = String.valueOf(990 + i);
            share.userId = "";
            share.nickName = names[i % names.length];
            share.level = i % 3;
            share.province = i % 2 == 0 ? "广东" : "";
            share.city = i % 2 == 0 ? "深圳" : "";
            share.content = "晒单第" + (i + 1) + "条: 东西收到了, 很满意";
            for (int k = 0; k < i % 4; k++) {
                share.images.add("img/share/" + (i + 1) + "_" + (k + 1) + ".png");
            }
            share.amount = 1 + i % 5;
            share.huobiValue = String.valueOf(312500 + 7 * i);
            share.createTime = now - (12 - i) * 60 * MallState.MINUTE;
            shares.add(share);
        }
        Share pending = new Share();
        pending.goodsId = "1";
        pending.cycle = "1001";
        pending.userId = "";
        pending.nickName = "用户0000";
        pending.content = "审核中的晒单";
        pending.status = 0;
        pending.createTime = now;
        shares.add(pending);

        for (MallState.Tab tab : state.tabs) {
            if (tab.tabType == 2) {
                tab.items.add(item(14, "兑换专区"));
                tab.items.add(item(15, "猜大小"));
                tab.items.add(item(16, "分类推荐"));
            }
        }
    }

    private void drawGoods(String goodsId, int exchangeAward) {
        DrawGoods g = new DrawGoods();
        g.exchangeAward = exchangeAward;
        goods.put(goodsId, g);
    }

    private void tag(String id, String name, String... goodsIds) {
        Tag tag = new Tag();
        tag.id = id;
        tag.tagName = name;
        tag.goodsIds.addAll(Arrays.asList(goodsIds));
        tags.add(tag);
    }

    private void win(String goodsId, String cycle, String nickName, int totalNumber, long wonTime) {
        Win win = new Win();
        win.goodsId = goodsId;
        win.cycle = cycle;
        win.userId = "";
        win.nickName = nickName;
        win.totalNumber = totalNumber;
        win.wonTime = wonTime;
        wins.add(win);
    }

    private static MallState.TabItem item(int id, String name) {
        MallState.TabItem item = new MallState.TabItem();
        item.id = id;
        item.itemName = name;
        return item;
    }
}
