/*
 * Part of the stand-in for the mall server (see MallServer): the public user profile (its lists
 * and privacy flags), gifting 缘钻, the 缘钻 and cash ledgers, withdrawals and bank cards. The
 * amounts are InboxData's wallets; the rest is WalletData (state.wallet).
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(Router router) {
        router.get("/personal/quizInfo", ProfileRoutes::userProfile);
        router.get("/personal/latestDraw", ex -> draws(ex, false));
        router.get("/personal/latestWinDraw", ex -> draws(ex, true));
        router.get("/personal/latestDrawShare", ProfileRoutes::shares);
        router.get("/personal/latestQuiz", ProfileRoutes::quizzes);
        router.post("/personal/setProfileConfig", ProfileRoutes::setProfileConfig);
        router.get("/personal/isProxy", ProfileRoutes::isProxy);
        router.post("/personal/giveBeike", ProfileRoutes::giveBeike);
        router.get("/personal/fund/shell/page", ProfileRoutes::shellLedger);
        router.get("/personal/fund/balance/page", ProfileRoutes::balanceLedger);
        router.get("/personal/apply/amount", ProfileRoutes::withdrawable);
        router.post("/personal/fund/apply", ProfileRoutes::withdraw);
        router.get("/bankCard", ProfileRoutes::bankCard);
        router.get("/pay/bank", ProfileRoutes::bankHint);
        router.get("/pay/bindCardList", ProfileRoutes::boundCards);
        router.post("/pay/bindCard", ProfileRoutes::bindCard);
        router.post("/pay/bindConfirm", ProfileRoutes::confirmBind);
        router.post("/pay/unbind", ProfileRoutes::unbind);
    }

    // ---- public profile ----

    /** The user named by ?userId, or the caller when it is absent or empty. */
    static MallState.User viewed(Exchange ex) {
        String userId = ex.query("userId");
        if (userId == null || userId.isEmpty()) {
            return ex.requireUser();
        }
        MallState.User user = ex.state.users.get(userId);
        if (user == null) {
            throw ApiError.notFound("用户 " + userId);
        }
        return user;
    }

    /** A section is hidden from others when its flag (or every flag) is 1; never from its owner. */
    static boolean hidden(Exchange ex, MallState.User owner, int flag) {
        MallState.User viewer = ex.user();
        return flag == 1 && (viewer == null || !viewer.id.equals(owner.id));
    }

    /** GET /personal/quizInfo?userId : UserProfileEntity. */
    static Object userProfile(Exchange ex) {
        MallState.User user = viewed(ex);
        WalletData.Profile profile = ex.state.wallet.profile(user);
        int wins = 0;
        for (InboxData.DrawRecord record : ex.state.inbox.drawRecordsOf(user)) {
            wins += record.won ? 1 : 0;
        }
        JsonObject body = new JsonObject();
        body.addProperty("nickName", user.nickname);
        body.addProperty("avatar", ex.staticUrl(user.avatar));
        body.addProperty("userLevel", user.level);
        body.addProperty("tag", user.tag.isEmpty() ? "" : ex.staticUrl(user.tag));
        body.addProperty("circle", user.circle.isEmpty() ? "" : ex.staticUrl(user.circle));
        body.addProperty("winDrawCount", wins);
        body.addProperty("dailyCostRankCount", profile.dailyCostRankCount);
        body.addProperty("plusBeikeSum", profile.plusBeikeSum);
        body.addProperty("isDrawHide", profile.isDrawHide);
        body.addProperty("isDrawWinHide", profile.isDrawWinHide);
        body.addProperty("isShareHide", profile.isShareHide);
        body.addProperty("isQuizHide", profile.isQuizHide);
        return body;
    }

    /** One page (pageNum 1-based, pageSize) of a list, newest first. */
    static <T> List<T> page(Exchange ex, List<T> oldestFirst) {
        int pageNum = ex.queryInt("pageNum", 1);
        int pageSize = ex.queryInt("pageSize", 20);
        if (pageNum < 1 || pageSize < 1) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: pageNum/pageSize");
        }
        List<T> list = new ArrayList<>(oldestFirst);
        Collections.reverse(list);
        int from = Math.min((pageNum - 1) * pageSize, list.size());
        return list.subList(from, Math.min(from + pageSize, list.size()));
    }

    static JsonObject content(JsonArray rows) {
        JsonObject body = new JsonObject();
        body.add("content", rows);
        return body;
    }

    /**
     * GET /personal/latestDraw and /personal/latestWinDraw ?userId&pageNum&pageSize :
     * ProfileDrawListEntity {content: [DrawRecordSubBean]}, the user's entries (or wins).
     */
    static Object draws(Exchange ex, boolean wonOnly) {
        MallState.User user = viewed(ex);
        WalletData.Profile profile = ex.state.wallet.profile(user);
        List<InboxData.DrawRecord> records = new ArrayList<>();
        if (!hidden(ex, user, wonOnly ? profile.isDrawWinHide : profile.isDrawHide)) {
            for (InboxData.DrawRecord record : ex.state.inbox.drawRecordsOf(user)) {
                if (!wonOnly || record.won) {
                    records.add(record);
                }
            }
        }
        JsonArray rows = new JsonArray();
        for (InboxData.DrawRecord record : page(ex, records)) {
            MallState.DrawPeriod period = ex.state.periods.get(record.periodId);
            MallState.Goods goods = period == null ? null : ex.state.goods.get(period.goodsId);
            JsonObject row = new JsonObject();
            row.addProperty("id", record.id);
            row.addProperty("periodId", record.periodId);
            row.addProperty("amount", record.numbers);
            row.addProperty("status", record.drawn ? (record.won ? 2 : 1) : 0);
            if (period != null) {
                row.addProperty("cycle", Integer.parseInt(period.cycle));
                row.addProperty("goodsId", period.goodsId);
                row.addProperty("totalNumber", period.totalNumber);
                row.addProperty("category", period.category);
                row.addProperty("endTime", period.endTime);
                row.addProperty("joinTime", Json.time(period.createTime));
                row.addProperty("lotteryTime", record.drawn ? Json.time(period.endTime) : "");
            }
            if (goods != null) {
                row.addProperty("goodsName", goods.name);
                row.addProperty("goodsThumb", ex.staticUrl(goods.thumb));
            }
            rows.add(row);
        }
        return content(rows);
    }

    /** GET /personal/latestDrawShare?userId&pageNum&pageSize : {content: [MineBaskInSingleBean]}. */
    static Object shares(Exchange ex) {
        MallState.User user = viewed(ex);
        List<DrawData.Share> shares = new ArrayList<>();
        if (!hidden(ex, user, ex.state.wallet.profile(user).isShareHide)) {
            for (DrawData.Share share : ex.state.draw.shares) {
                if (user.id.equals(share.userId) && share.status == 1) {
                    shares.add(share);
                }
            }
        }
        JsonArray rows = new JsonArray();
        for (DrawData.Share share : page(ex, shares)) {
            rows.add(DrawRoutes.share(ex, share));
        }
        return content(rows);
    }

    /** Titles of the guess types (ChatData.Quiz.type). */
    static final String[] QUIZ_TITLES = {"", "有奖竞猜", "大小分", "单双", "尾号"};

    /**
     * GET /personal/latestQuiz?userId&pageNum&pageSize : ProfileGuessListEntity {content, winRate},
     * from the user's guess entries (ChatData); the app's status is 0 waiting, 1 won, 2 lost.
     */
    static Object quizzes(Exchange ex) {
        MallState.User user = viewed(ex);
        List<ChatData.Quiz> all = ex.state.chat.quizzesOf(user);
        boolean hide = hidden(ex, user, ex.state.wallet.profile(user).isQuizHide);
        int settled = 0, won = 0;
        for (ChatData.Quiz quiz : all) {
            settled += quiz.status == 1 ? 0 : 1;
            won += quiz.status == 3 ? 1 : 0;
        }
        JsonArray rows = new JsonArray();
        for (ChatData.Quiz quiz : page(ex, hide ? new ArrayList<>() : all)) {
            JsonObject row = new JsonObject();
            row.addProperty("title", QUIZ_TITLES[quiz.type]);
            row.addProperty("optionValueStr", quiz.optionValueStr);
            row.addProperty("spendAward", quiz.spendAward);
            row.addProperty("winAward", quiz.winAward);
            row.addProperty("status", quiz.status == 3 ? 1 : quiz.status == 2 ? 2 : 0);
            row.addProperty("createTime", Json.time(quiz.createTime));
            rows.add(row);
        }
        JsonObject body = content(rows);
        body.addProperty("winRate", hide || settled == 0 ? "0%" : (won * 100 / settled) + "%");
        return body;
    }

    /** POST /personal/setProfileConfig {isDrawWinHide, isShareHide, isDrawHide, isQuizHide}. */
    static Object setProfileConfig(Exchange ex) {
        WalletData.Profile profile = ex.state.wallet.profile(ex.requireUser());
        profile.isDrawWinHide = flag(ex, "isDrawWinHide", profile.isDrawWinHide);
        profile.isShareHide = flag(ex, "isShareHide", profile.isShareHide);
        profile.isDrawHide = flag(ex, "isDrawHide", profile.isDrawHide);
        profile.isQuizHide = flag(ex, "isQuizHide", profile.isQuizHide);
        return Json.done("ok");
    }

    static int flag(Exchange ex, String name, int current) {
        String value = ex.bodyString(name);
        if (value == null) {
            return current;
        }
        if (!value.equals("0") && !value.equals("1")) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, name + " 只能是 0 或 1");
        }
        return Integer.parseInt(value);
    }

    // ---- 缘钻 ----

    /** GET /personal/isProxy : CheckIsProxyEntity {proxy}. */
    static Object isProxy(Exchange ex) {
        JsonObject body = new JsonObject();
        body.addProperty("proxy", ex.requireUser().proxyUser);
        return body;
    }

    /** POST /personal/giveBeike {receiveUserId, amount} : a proxy gives its 缘钻 to another user. */
    static Object giveBeike(Exchange ex) {
        MallState.User giver = ex.requireUser();
        if (!giver.proxyUser) {
            throw new ApiError(403, ApiError.BAD_PARAM, "仅代理用户可以赠送缘钻");
        }
        MallState.User receiver = ex.state.users.get(AddressRoutes.required(ex, "receiveUserId"));
        if (receiver == null || receiver == giver) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "接收用户不存在");
        }
        int amount = intField(ex, "amount");
        if (amount <= 0) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "赠送数量须大于0");
        }
        if (amount > ex.state.inbox.wallet(giver).shells) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "缘钻不足");
        }
        WalletData wallet = ex.state.wallet;
        wallet.changeShells(ex.state, giver, -amount, "赠送给" + receiver.nickname);
        wallet.changeShells(ex.state, receiver, amount, giver.nickname + "赠送");
        wallet.profile(receiver).plusBeikeSum += amount;
        return Json.done("ok");
    }

    static int intField(Exchange ex, String name) {
        try {
            return Integer.parseInt(AddressRoutes.required(ex, name));
        } catch (NumberFormatException e) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: " + name);
        }
    }

    /** GET /personal/fund/shell/page?pageNum&pageSize : PointRecordBean {content: [{type, amount, createTime}]}. */
    static Object shellLedger(Exchange ex) {
        JsonArray rows = new JsonArray();
        for (WalletData.ShellEntry entry : page(ex, ex.state.wallet.shellLedgerOf(ex.requireUser()))) {
            JsonObject row = new JsonObject();
            row.addProperty("type", entry.type);
            row.addProperty("amount", (entry.amount > 0 ? "+" : "") + entry.amount);
            row.addProperty("createTime", Json.time(entry.time));
            rows.add(row);
        }
        return content(rows);
    }

    // ---- cash, withdrawals ----

    /** GET /personal/fund/balance/page?pageNum&pageSize : BalanceRecordBean {content}. */
    static Object balanceLedger(Exchange ex) {
        JsonArray rows = new JsonArray();
        for (WalletData.BalanceEntry entry : page(ex, ex.state.wallet.balanceLedgerOf(ex.requireUser()))) {
            JsonObject row = new JsonObject();
            row.addProperty("type", entry.type);
            row.addProperty("amount", entry.amount);
            row.addProperty("serviceCharge", entry.serviceCharge);
            row.addProperty("cardNumber", entry.cardNumber);
            row.addProperty("status", entry.status);
            row.addProperty("reason", entry.reason);
            row.addProperty("createTime", Json.time(entry.time));
            rows.add(row);
        }
        return content(rows);
    }

    /** GET /personal/apply/amount : CheckWithdrawBalanceEntity, the whole cash fund and its fee. */
    static Object withdrawable(Exchange ex) {
        int amount = ex.state.inbox.wallet(ex.requireUser()).fund;
        int rate = ex.state.wallet.serviceChargeRate;
        JsonObject body = new JsonObject();
        body.addProperty("applyAmount", amount);
        body.addProperty("serviceChargeRate", rate);
        body.addProperty("serviceCharge", amount * rate / 100);
        return body;
    }

    /** POST /personal/fund/apply {amounts (fen)} : takes the amount out to the bound card, for review. */
    static Object withdraw(Exchange ex) {
        MallState.User user = ex.requireUser();
        WalletData wallet = ex.state.wallet;
        int amount = intField(ex, "amounts");
        WalletData.BankCard card = wallet.boundCard(user);
        if (card == null) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "请先绑定银行卡");
        }
        if (amount < wallet.minimumWithdrawal) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "最低可提现金额：" + wallet.minimumWithdrawal / 100 + "元");
        }
        if (amount > ex.state.inbox.wallet(user).fund) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "可提现余额不足");
        }
        WalletData.BalanceEntry entry = wallet.changeFund(ex.state, user, -amount, "提现");
        entry.serviceCharge = amount * wallet.serviceChargeRate / 100;
        entry.cardNumber = tail(card.bankCardNumber);
        entry.status = 4;
        return Json.done("ok");
    }

    static String tail(String cardNumber) {
        return cardNumber.substring(Math.max(0, cardNumber.length() - 4));
    }

    // ---- bank cards ----

    static JsonObject card(WalletData.BankCard card, String payType) {
        JsonObject row = new JsonObject();
        row.addProperty("bindCardId", card.id);
        row.addProperty("bankCode", card.bankCode);
        row.addProperty("bankName", card.bankName);
        row.addProperty("bankCardNumber", card.bankCardNumber);
        row.addProperty("status", card.status);
        row.addProperty("phoneNumber", card.phoneNumber);
        row.addProperty("name", card.name);
        row.addProperty("idCardNum", card.idCardNum);
        row.addProperty("isThisMode", payType != null && payType.equals(card.payType) ? "1" : "0");
        return row;
    }

    /** GET /bankCard : BankCardEntity of the card withdrawals go to; an empty id when none is bound. */
    static Object bankCard(Exchange ex) {
        WalletData.BankCard bound = ex.state.wallet.boundCard(ex.requireUser());
        JsonObject body = bound == null ? new JsonObject() : card(bound, bound.payType);
        body.addProperty("id", bound == null ? "" : bound.id);
        return body;
    }

    /** GET /pay/bank : BankcardEnableHintEntity {desc}, the banks that take cards. */
    static Object bankHint(Exchange ex) {
        JsonObject body = new JsonObject();
        body.addProperty("desc", "支持银行：" + String.join("、", ex.state.wallet.banks));
        return body;
    }

    /** GET /pay/bindCardList?value : [MyBankCardListEntity], the bound cards; isThisMode "1" for the pay type value. */
    static Object boundCards(Exchange ex) {
        JsonArray list = new JsonArray();
        for (WalletData.BankCard card : ex.state.wallet.cardsOf(ex.requireUser())) {
            if (card.status == 1) {
                list.add(card(card, ex.query("value")));
            }
        }
        return list;
    }

    /**
     * POST /pay/bindCard {name, phoneNumber, bankCardNumber, idCardNum, payType?} : step one, a
     * card waiting for the SMS code sent to phoneNumber; BindBankcardEntity {bindCardId}.
     */
    static Object bindCard(Exchange ex) {
        MallState.User user = ex.requireUser();
        WalletData wallet = ex.state.wallet;
        String name = AddressRoutes.required(ex, "name");
        String phone = AddressRoutes.required(ex, "phoneNumber");
        String number = AddressRoutes.required(ex, "bankCardNumber");
        String idCard = AddressRoutes.required(ex, "idCardNum");
        if (!phone.matches("1\\d{10}")) {
            throw ApiError.badRequest(ApiError.BAD_MOBILE, "手机号格式错误");
        }
        if (!number.matches("\\d{5,19}")) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "银行卡号格式错误");
        }
        WalletData.BankCard card = null;
        for (WalletData.BankCard c : wallet.cardsOf(user)) {
            if (c.bankCardNumber.equals(number)) {
                card = c;
            }
        }
        if (card == null) {
            card = new WalletData.BankCard();
            card.id = String.valueOf(wallet.nextId++);
            card.bankCardNumber = number;
            int bank = Math.floorMod(number.hashCode(), wallet.banks.size());
            card.bankName = wallet.banks.get(bank);
            card.bankCode = "B" + (bank + 1);
            wallet.cardsOf(user).add(card);
        }
        card.name = name;
        card.phoneNumber = phone;
        card.idCardNum = idCard;
        String payType = ex.bodyString("payType");
        card.payType = payType == null ? "" : payType;
        ex.state.sendSmsCode(phone);
        JsonObject body = new JsonObject();
        body.addProperty("bindCardId", card.id);
        return body;
    }

    static WalletData.BankCard findCard(Exchange ex, MallState.User user) {
        String id = AddressRoutes.required(ex, "bindCardId");
        for (WalletData.BankCard card : ex.state.wallet.cardsOf(user)) {
            if (card.id.equals(id)) {
                return card;
            }
        }
        throw ApiError.notFound("银行卡 " + id);
    }

    /** POST /pay/bindConfirm {bindCardId, kaptchaCode} : step two, the SMS code binds the card. */
    static Object confirmBind(Exchange ex) {
        WalletData.BankCard card = findCard(ex, ex.requireUser());
        useSmsCode(ex, card.phoneNumber);
        card.status = 1;
        return Json.done("ok");
    }

    /** Uses up the body's kaptchaCode, which must be the unused, unexpired code last sent to the phone. */
    static void useSmsCode(Exchange ex, String phone) {
        MallState.SmsCode sms = ex.state.smsCodes.get(phone);
        String code = AddressRoutes.required(ex, "kaptchaCode");
        if (sms == null || sms.used || ex.state.now() - sms.sentAt > ex.state.smsCodeTtl || !sms.code.equals(code)) {
            throw ApiError.badRequest(ApiError.BAD_SMS_CODE, "验证码错误");
        }
        sms.used = true;
    }

    /** POST /pay/unbind {bindCardId}. */
    static Object unbind(Exchange ex) {
        MallState.User user = ex.requireUser();
        ex.state.wallet.cardsOf(user).remove(findCard(ex, user));
        return Json.done("ok");
    }
}
