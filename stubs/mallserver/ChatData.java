/*
 * Part of the stand-in for the mall server (see MallServer): what the chat rooms and the
 * customer-service chat hold beyond InboxData's rooms and messages (message categories and card
 * extras, red packets, room coupons, mutes, notices, the users' guess records).
 */
package mallserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chat extras keyed by room id or message id (room and service messages share InboxData's id
 * counter). Guarded by the MallState lock like the rest of the state.
 */
public final class ChatData {

    /** Message categories, as the app sends and shows them. */
    public static final int TEXT = 1;
    public static final int SERVICE_GREETING = 5;
    public static final int MENTION = 10;
    public static final int IMAGE = 50;
    public static final int RED_PACKET = 100;
    public static final int COUPON = 200;
    public static final int DRAW_RECORD = 300;
    public static final int GUESS_RECORD = 400;
    /** userType of a message the platform (system, service, official) sends. */
    public static final int OFFICIAL = 100;
    /** A red packet nobody finished within this time has expired. */
    public static final long PACKET_TTL = MallState.DAY;

    /** Category and card JSON of each room or service message; a message without one is text. */
    public final Map<String, Kind> kinds = new LinkedHashMap<>();
    public final Map<String, RedPacket> redPackets = new LinkedHashMap<>();
    public final Map<String, RoomCoupon> roomCoupons = new LinkedHashMap<>();
    /** Members muted in each room. */
    public final Map<String, Set<String>> muted = new LinkedHashMap<>();
    public final Set<String> allMuted = new LinkedHashSet<>();
    public final Map<String, String> notices = new LinkedHashMap<>();
    /** Each user's guess (竞猜) entries, oldest first. */
    public final Map<String, List<Quiz>> quizzes = new LinkedHashMap<>();
    /** Text the service answers the greeting (category 5) with. */
    public String serviceGreeting = "您好，在线客服为您服务，请问有什么可以帮您？";
    public String serviceName = "在线客服";
    public int nextId = 1;

    public Kind kindOf(String messageId) {
        Kind kind = kinds.get(messageId);
        return kind == null ? new Kind(TEXT, "") : kind;
    }

    public Set<String> mutedIn(String roomId) {
        return muted.computeIfAbsent(roomId, id -> new LinkedHashSet<>());
    }

    public boolean isMuted(InboxData.Room room, String userId) {
        return allMuted.contains(room.id) || mutedIn(room.id).contains(userId);
    }

    public List<Quiz> quizzesOf(MallState.User user) {
        return quizzes.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    /** Posts a message of a category with its card JSON into a room. */
    public InboxData.RoomMessage post(MallState state, InboxData.Room room, String senderId, int category,
                                      String text, String extra) {
        InboxData.RoomMessage message = state.inbox.post(room, senderId, text, state.now());
        kinds.put(message.id, new Kind(category, extra));
        return message;
    }

    /** Adds a service chat message of a category. */
    public InboxData.ServiceMessage serve(MallState state, MallState.User user, boolean fromService, int category,
                                          String text, String extra) {
        InboxData.ServiceMessage message = new InboxData.ServiceMessage();
        message.id = String.valueOf(state.inbox.nextId++);
        message.fromService = fromService;
        message.text = text;
        message.time = state.now();
        state.inbox.serviceChatOf(user).add(message);
        kinds.put(message.id, new Kind(category, extra));
        return message;
    }

    /** A room coupon anyone in the room may claim once while some are left. */
    public RoomCoupon roomCoupon(String roomId, MallState.CouponTemplate template, int count) {
        RoomCoupon coupon = new RoomCoupon();
        coupon.id = "rc" + nextId++;
        coupon.roomId = roomId;
        coupon.template = template;
        coupon.left = count;
        roomCoupons.put(coupon.id, coupon);
        return coupon;
    }

    /** Adds the seed data: the notice of the seeded room. */
    void seed(MallState state) {
        notices.put("r1", "文明聊天，禁止发布广告");
    }

    // ---- data classes ----

    public static final class Kind {
        public final int category;
        /** The card as a JSON string (msgExtra), "" for text. */
        public String extra;

        public Kind(int category, String extra) {
            this.category = category;
            this.extra = extra;
        }
    }

    public static final class RedPacket {
        public String id;
        public String roomId;
        public String senderId;
        /** 10 a random split of the total, 100 a fixed value each. */
        public int category;
        public String context;
        public long createdAt;
        /** 缘钻 of the shares not taken yet. */
        public final List<Integer> shares = new ArrayList<>();
        /** 缘钻 each member got. */
        public final Map<String, Integer> taken = new LinkedHashMap<>();
    }

    public static final class RoomCoupon {
        public String id;
        public String roomId;
        public MallState.CouponTemplate template;
        public int left;
        public final Set<String> claimedBy = new LinkedHashSet<>();
    }

    /** One guess entry (GroupGuessHistoryEntity.SubGroupGuessHistoryEntity). */
    public static final class Quiz {
        public String id;
        /** 1 有奖竞猜, 2 大小分, 3 单双, 4 尾号. */
        public int type = 2;
        /** 1 waiting, 2 missed, 3 hit. */
        public int status = 1;
        /** 1 big or small, 2 last digit, 3 sum of the last digits. */
        public int categoryType = 2;
        /** When the round is drawn, epoch ms. */
        public long selectingTime;
        public int winAward = 80;
        public String huobiValue = "";
        public String optionValueStr = "";
        public String multiple = "";
        public long createTime;
        public int spendAward;
    }
}
