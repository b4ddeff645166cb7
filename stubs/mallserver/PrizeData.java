/*
 * Part of the stand-in for the mall server (see MallServer): the prize side of the draws (draw
 * numbers, exchange codes, prize orders) and the exchange-goods orders.
 */
package mallserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the prize screens need beside InboxData's draw records and wallets: the exchange code of each won record, the prize orders made from those codes, the
 * orders that spend 缘钻 on exchange goods (sent to addresses of MallState.addresses). Records are referred to by
 * their id (InboxData.DrawRecord.id). Guarded by the MallState lock like the rest of the state.
 */
public final class PrizeData {

    /** How long an exchange code stays valid after the draw. */
    public static final long CODE_VALID = 7 * MallState.DAY;

    /** The exchange code of each won record, by record id. */
    public final Map<String, String> checkCodes = new LinkedHashMap<>();
    public final List<PrizeOrder> prizeOrders = new ArrayList<>();
    public final List<ExchangeOrder> exchangeOrders = new ArrayList<>();

    /** The record's numbers, as InboxData handed them out when the user entered the period. */
    public List<String> numbersOf(InboxData.DrawRecord record) {
        return record.numberList;
    }

    /** The exchange code of a won record (made on first use), null for any other record. */
    public String checkCodeOf(MallState state, InboxData.DrawRecord record) {
        if (!record.won) {
            return null;
        }
        return checkCodes.computeIfAbsent(record.id, id -> String.format("%08d", state.random.nextInt(100_000_000)));
    }

    /** The prize order made from a record, or null. */
    public PrizeOrder orderOfRecord(String recordId) {
        for (PrizeOrder order : prizeOrders) {
            if (order.recordId.equals(recordId)) {
                return order;
            }
        }
        return null;
    }

    /** The user's address with this id, or null. */
    public static MallState.Address address(MallState state, MallState.User user, String id) {
        for (MallState.Address address : state.addressesOf(user)) {
            if (address.id.equals(id)) {
                return address;
            }
        }
        return null;
    }

    // ---- data classes ----

    /** A won prize sent to the winner (兑奖订单). */
    public static final class PrizeOrder {
        public String id;
        public String userId;
        public String recordId;
        public String goodsId;
        public String checkCode;
        public String addressId;
        /** 1 to ship, 2 to receive, 3 done. */
        public int status = 1;
        public long exchangeTime;
    }

    /** Exchange goods bought with 缘钻 (兑换好礼). */
    public static final class ExchangeOrder {
        public String id;
        public String userId;
        public String goodsId;
        public String addressId;
        public int quantity;
        /** 缘钻 spent. */
        public int award;
        public long createTime;
    }
}
