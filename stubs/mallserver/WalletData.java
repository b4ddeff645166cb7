/*
 * Part of the stand-in for the mall server (see MallServer): the state of the profile and wallet
 * screens beside the wallets of InboxData (缘钻 and cash amounts): the ledgers of both, bank cards,
 * withdrawals, profile privacy flags, nicknames waiting for review and quiz history.
 */
package mallserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-user profile and wallet records. Amounts themselves live in InboxData.Wallet (shells =
 * 缘钻, fund = cash in fen); every change of them made here also writes a ledger entry. Guarded
 * by the MallState lock like the rest of the state.
 */
public final class WalletData {

    /** Withdrawals below this many fen are refused (the app asks for at least 200 yuan). */
    public int minimumWithdrawal = 20_000;
    /** Withdrawal fee in percent of the amount. */
    public int serviceChargeRate = 1;
    /** Banks that take bound cards; the bind page shows them as its hint (GET /pay/bank). */
    public final List<String> banks = new ArrayList<>();

    public final Map<String, List<ShellEntry>> shellLedgers = new LinkedHashMap<>();
    public final Map<String, List<BalanceEntry>> balanceLedgers = new LinkedHashMap<>();
    public final Map<String, List<BankCard>> cards = new LinkedHashMap<>();
    public final Map<String, Profile> profiles = new LinkedHashMap<>();
    public int nextId = 1;

    public List<ShellEntry> shellLedgerOf(MallState.User user) {
        return shellLedgers.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    public List<BalanceEntry> balanceLedgerOf(MallState.User user) {
        return balanceLedgers.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    public List<BankCard> cardsOf(MallState.User user) {
        return cards.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    public Profile profile(MallState.User user) {
        return profiles.computeIfAbsent(user.id, id -> new Profile());
    }

    /** The user's bound card (status 1), or null. */
    public BankCard boundCard(MallState.User user) {
        for (BankCard card : cardsOf(user)) {
            if (card.status == 1) {
                return card;
            }
        }
        return null;
    }

    /** Adds (or, negative, takes) 缘钻 and writes the ledger entry. */
    public ShellEntry changeShells(MallState state, MallState.User user, int amount, String type) {
        state.inbox.wallet(user).shells += amount;
        ShellEntry entry = new ShellEntry();
        entry.type = type;
        entry.amount = amount;
        entry.time = state.now();
        shellLedgerOf(user).add(entry);
        return entry;
    }

    /** Adds (or, negative, takes) cash in fen and writes the ledger entry. */
    public BalanceEntry changeFund(MallState state, MallState.User user, int amount, String type) {
        state.inbox.wallet(user).fund += amount;
        BalanceEntry entry = new BalanceEntry();
        entry.id = String.valueOf(nextId++);
        entry.type = type;
        entry.amount = amount;
        entry.time = state.now();
        balanceLedgerOf(user).add(entry);
        return entry;
    }

    /** Adds the seed data, after the state's own is in place. */
    void seed(MallState state) {
        banks.add("工商银行");
        banks.add("建设银行");
        banks.add("农业银行");
        banks.add("招商银行");
    }

    // ---- data classes ----

    /** A line of the 缘钻 ledger. */
    public static final class ShellEntry {
        public String type;
        public int amount;
        public long time;
    }

    /** A line of the cash ledger; withdrawals carry the card, the fee and a review status. */
    public static final class BalanceEntry {
        public String id;
        public String type;
        /** Fen; negative for money going out. */
        public int amount;
        public int serviceCharge;
        public String cardNumber = "";
        /** As the app reads it: 0 done (paid out), 4 in review, -1 refused (with a reason). */
        public int status;
        public String reason = "";
        public long time;
    }

    public static final class BankCard {
        public String id;
        public String name;
        public String phoneNumber;
        public String bankCardNumber;
        public String idCardNum;
        public String bankName = "";
        public String bankCode = "";
        /** The cashier pay type it was bound for ("" when bound from the wallet). */
        public String payType = "";
        /** 0 waiting for the SMS code, 1 bound. */
        public int status;
    }

    /** What the user shows others on the profile page, and counters of that page. */
    public static final class Profile {
        public int isDrawWinHide;
        public int isDrawHide;
        public int isShareHide;
        public int isQuizHide;
        /** Days the user was on the daily spending ranking. */
        public int dailyCostRankCount;
        /** 缘钻 received as gifts. */
        public int plusBeikeSum;
        /** A new nickname waiting for review, or null. */
        public String pendingNickname;
    }
}
