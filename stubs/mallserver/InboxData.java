/*
 * Part of the stand-in for the mall server (see MallServer): the state of the mine tab and the message center (per-user records, counters and messages).
 */
package mallserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Per-user records the mine tab counts (wallets, draw records, orders) and the message center
 * lists (category messages, the customer-service chat, chat rooms). Guarded by the MallState lock
 * like the rest of the state.
 */
public final class InboxData {

    /** Message categories, as the app sends them in /message/category?category=. */
    public static final int SYSTEM = 100;
    public static final int ACTIVITY = 200;
    public static final int EXPRESS = 300;
    /** Draw results: 700 a win, 710 a period drawn without a win for the user. */
    public static final int LOTTERY_WON = 700;
    public static final int LOTTERY_DRAWN = 710;

    public final Map<String, Wallet> wallets = new LinkedHashMap<>();
    public final Map<String, List<DrawRecord>> drawRecords = new LinkedHashMap<>();
    public final Map<String, List<Order>> orders = new LinkedHashMap<>();
    public final Map<String, List<Message>> messages = new LinkedHashMap<>();
    /** The customer-service chat of each user, oldest first. */
    public final Map<String, List<ServiceMessage>> serviceChats = new LinkedHashMap<>();
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    /** What the draw mechanics (PeriodRoutes) keep of each period beside MallState.DrawPeriod, by period id. */
    public final Map<String, PeriodInfo> periodInfo = new LinkedHashMap<>();
    public int nextId = 1;

    public Wallet wallet(MallState.User user) {
        return wallets.computeIfAbsent(user.id, id -> new Wallet());
    }

    public List<DrawRecord> drawRecordsOf(MallState.User user) {
        return drawRecords.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    public List<Order> ordersOf(MallState.User user) {
        return orders.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    public List<Message> messagesOf(MallState.User user) {
        return messages.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    public List<ServiceMessage> serviceChatOf(MallState.User user) {
        return serviceChats.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    /** Sends a message of a category to the user; it starts unread. */
    public Message send(MallState.User user, int category, String title, String content, long time) {
        Message message = new Message();
        message.id = String.valueOf(nextId++);
        message.category = category;
        message.title = title;
        message.content = content;
        message.createdAt = time;
        messagesOf(user).add(message);
        return message;
    }

    /**
     * A draw entry of the user in a period; it waits for the draw. Its numbers follow those of the
     * period's earlier entries (1, 2, ... for the first).
     */
    public DrawRecord enter(MallState.User user, String periodId, int numbers) {
        int taken = 0;
        for (DrawRecord earlier : recordsOfPeriod(periodId)) {
            taken += earlier.numbers;
        }
        DrawRecord record = new DrawRecord();
        record.id = String.valueOf(nextId++);
        record.periodId = periodId;
        record.numbers = numbers;
        record.userId = user.id;
        for (int i = 1; i <= numbers; i++) {
            record.numberList.add(String.valueOf(taken + i));
        }
        drawRecordsOf(user).add(record);
        return record;
    }

    /**
     * A draw entry of the user in a period with its allotted numbers, made at time; it waits for
     * the draw.
     */
    public DrawRecord enter(MallState.User user, MallState.DrawPeriod period, List<String> numbers, long time) {
        DrawRecord record = enter(user, period.id, numbers.size());
        record.goodsId = period.goodsId;
        record.numberList.clear();
        record.numberList.addAll(numbers);
        record.joinTime = time;
        return record;
    }

    /** Every user's entries in a period, in the order they were made. */
    public List<DrawRecord> recordsOfPeriod(String periodId) {
        List<DrawRecord> list = new ArrayList<>();
        for (Map.Entry<String, List<DrawRecord>> entry : drawRecords.entrySet()) {
            for (DrawRecord record : entry.getValue()) {
                if (periodId.equals(record.periodId)) {
                    if (record.userId == null) {
                        record.userId = entry.getKey();
                    }
                    list.add(record);
                }
            }
        }
        list.sort((a, b) -> Integer.compare(Integer.parseInt(a.id), Integer.parseInt(b.id)));
        return list;
    }

    /** The entry with that id, whoever made it, or null. */
    public DrawRecord drawRecord(String id) {
        for (List<DrawRecord> records : drawRecords.values()) {
            for (DrawRecord record : records) {
                if (record.id.equals(id)) {
                    return record;
                }
            }
        }
        return null;
    }

    public PeriodInfo infoOf(String periodId) {
        return periodInfo.computeIfAbsent(periodId, id -> new PeriodInfo());
    }

    public Order order(MallState.User user, String goodsId, int status) {
        Order order = new Order();
        order.id = String.valueOf(nextId++);
        order.goodsId = goodsId;
        order.status = status;
        ordersOf(user).add(order);
        return order;
    }

    /** A message posted into a room; members other than the sender have it unread. */
    public RoomMessage post(Room room, String senderId, String text, long time) {
        RoomMessage message = new RoomMessage();
        message.id = String.valueOf(nextId++);
        message.senderId = senderId;
        message.text = text;
        message.time = time;
        room.messages.add(message);
        return message;
    }

    /** Adds the seed data, after the state's own (goods, periods, tabs) is in place. */
    void seed(MallState state) {
        for (MallState.Tab tab : state.tabs) {
            if (tab.tabType == 4) {
                // 18 online service, 19 draw results, 20 activities, 21 system, 22 logistics, 36 banner.
                for (int id : new int[]{18, 19, 20, 21, 22, 36}) {
                    MallState.TabItem item = new MallState.TabItem();
                    item.id = id;
                    item.itemName = "消息-" + id;
                    tab.items.add(item);
                }
            }
        }
        Room room = new Room();
        room.id = "r1";
        room.name = "幸运抽奖群";
        room.bgcolor = "#FF7A45";
        rooms.put(room.id, room);
        post(room, "system", "欢迎加入幸运抽奖群", state.now() - MallState.DAY);
    }

    // ---- data classes ----

    public static final class Wallet {
        /** 缘钻 points. */
        public int shells;
        /** Cash fund in fen. */
        public int fund;
    }

    public static final class DrawRecord {
        public String id;
        public String periodId;
        public int numbers;
        public boolean drawn;
        public boolean won;
        /** The won goods were exchanged (delivered or taken as points). */
        public boolean redeemed;
        public boolean shared;
        public String userId;
        /** Set by enter(user, period, numbers, time), with joinTime; null/0 for entries made by period id. */
        public String goodsId;
        /** The numbers allotted, e.g. "1", "2"; numbers holds their count. */
        public final List<String> numberList = new ArrayList<>();
        public long joinTime;
    }

    /** A period's starter and draw result. */
    public static final class PeriodInfo {
        /** The user who started a timed (选时) period; null for the shop's own periods. */
        public String starterId;
        /** Minutes the starter chose; 0 for the shop's own periods. */
        public int minutes;
        /** Set once drawn: the winning number ("" when nothing was sold) and the winner (null: not a user here). */
        public String winningNumber;
        public String winnerId;
        public String winnerNickName;
        /** The 拼接数 of the draw minute and that minute's high and low. */
        public String value;
        public String highValue;
        public String lowValue;
        public long drawnAt;
    }

    public static final class Order {
        public String id;
        public String goodsId;
        /** 0 unpaid, 1 paid and waiting for delivery, 2 sent, 3 received, 4 cancelled. */
        public int status;
        public String expressCompany = "";
        public String expressNo = "";
    }

    public static final class Message {
        public String id;
        public int category;
        public String title;
        public String content;
        public long createdAt;
        public boolean read;
        public String pic = "";
        public String goodsName = "";
        public String cycle = "";
        public String orderStatus = "";
        public String bizParam = "";
    }

    public static final class ServiceMessage {
        public String id;
        /** False for what the user wrote. */
        public boolean fromService;
        public String text;
        public long time;
        public boolean read;
    }

    public static final class Room {
        public String id;
        public String name;
        public String bgcolor = "";
        public final Set<String> memberIds = new LinkedHashSet<>();
        public final Set<String> doNotDisturb = new LinkedHashSet<>();
        /** The last message id each member has read. */
        public final Map<String, String> lastRead = new LinkedHashMap<>();
        public final List<RoomMessage> messages = new ArrayList<>();
    }

    public static final class RoomMessage {
        public String id;
        public String senderId;
        public String text;
        public long time;
        /** Members this message reminds (@). */
        public final Set<String> remindIds = new LinkedHashSet<>();
    }
}
