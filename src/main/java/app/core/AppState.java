/*
 * Keeps process-wide session, device and display state in one lazily created instance and mirrors
 * most of it into persistent storage through BaseApplication. Each setter updates the field and
 * writes the value under a string key. Some getters reread storage on every call; others load it
 * only while the field still holds its unset value (null, 0, false or -1). The sensitive-word and
 * group lists live only in memory. Other classes read the token, ids and device data from here to
 * decide login state and fill common request fields.
 */
package app.core;

import android.text.TextUtils;

import com.peltario.mall.BaseApplication;
import com.peltario.mall.entity.ImJoinGroupListEntity;
import com.peltario.mall.entity.SensitiveEntity;

import java.util.List;

import util.StringUtils;

public class AppState {
    public static AppState instance;
    public String oaid;
    public String imei;
    public String uuid;
    public String userId;
    public String token;
    public String userShellCount;
    public String ssidName;
    public String networkType;
    public int screenWidth;
    public int screenHeight;
    public String nickName;
    public String inviteUrl;
    public String qaUrl;
    public int balance;


    public List<SensitiveEntity> sensitiveWords;
    public List<ImJoinGroupListEntity> joinGroupList;

    public boolean privacyIsShow;
    public boolean showDeleteAccount;
    public boolean drawSwitch;
    public boolean firstDownload;

    public int messageNumberCount;
    public String jumpImage;
    public String jumpPage;
    public String jumpName;

    public int jumpType;

    public int exchangeQuizSwap = -1;
    /**
     * These boxed flags stay null until their setters run.
     */
    public Boolean canGuess;

    public Boolean canExchangeGoods;

    /**
     * -1 means not loaded yet; see getHelpCenterStatus.
     */
    public int showQa = -1;

    /**
     * The outer null test skips locking once the instance exists. The inner test keeps two threads
     * that both passed the outer test from each creating an instance.
     */
    public static AppState getInstance() {
        if (instance == null) {
            synchronized (ServerConfig.class) {
                if (instance == null) {
                    instance = new AppState();
                }
            }
        }
        return instance;
    }

    public void setPrivacyIsShow(boolean privacyIsShow) {
        this.privacyIsShow = privacyIsShow;
        BaseApplication.putBoolean("privacyIsShow", privacyIsShow);
    }

    public void setMessageNumberCount(int messageNumberCount) {
        this.messageNumberCount = messageNumberCount;
        BaseApplication.putInt("messageNumberCount", messageNumberCount);
    }

    public void setJumpImage(String jumpImage) {
        this.jumpImage = jumpImage;
        BaseApplication.putString("jumpImage", jumpImage);
    }

    public void setJumpPage(String jumpPage) {
        this.jumpPage = jumpPage;
        BaseApplication.putString("jumpPage", jumpPage);
    }

    public void setJumpName(String jumpName) {
        this.jumpName = jumpName;
        BaseApplication.putString("jumpName", jumpName);
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
        BaseApplication.putInt("jumpType", jumpType);
    }



    public void setFirstDownload(boolean firstDownload) {
        this.firstDownload = firstDownload;
        // Stored under the key "isFirstDownload2", not the field name, so any reader of this flag
        // must use that key.
        BaseApplication.putBoolean("isFirstDownload2", firstDownload);
    }

    public void setShowDeleteAccount(boolean showDeleteAccount) {
        this.showDeleteAccount = showDeleteAccount;
        BaseApplication.putBoolean("showDeleteAccount", showDeleteAccount);
    }

    public void setDrawSwitch(boolean drawSwitch) {
        this.drawSwitch = drawSwitch;
        BaseApplication.putBoolean("drawSwitch", drawSwitch);
    }

    /**
     * Not persisted, so filterSensitive sees null after a restart until the list is set again.
     */
    public void setSensitiveWords(List<SensitiveEntity> sensitiveWords) {
        this.sensitiveWords = sensitiveWords;
    }

    public void setJoinGroupList(List<ImJoinGroupListEntity> joinGroupList) {
        this.joinGroupList = joinGroupList;
    }


    /**
     * Masks each listed word with one asterisk per character, checking words in list order against
     * text that earlier words have already masked. For words "ab" then "abc", input "xabc" becomes
     * "x**c", so "abc" no longer matches. A null or empty list returns the input unchanged;
     * otherwise a null input fails on contains.
     */
    public String filterSensitive(String input) {
        if (sensitiveWords == null || sensitiveWords.size() == 0) {
            return input;
        }
        for (SensitiveEntity word : sensitiveWords) {
            if (input.contains(word.getWord())) {
                StringBuilder stars = new StringBuilder();
                for(int i = 0; i < word.getWord().length(); i++) {
                    stars.append("*");
                }
                // String.replace swaps every occurrence, so "bcbc" with word "bc" becomes "****".
                input = input.replace(word.getWord(), stars.toString());
            }
        }
        return input;
    }

    /**
     * Always reloads from storage with a default of 0. A value placed only in the field is
     * therefore overwritten here; setBalance writes both the field and storage.
     */
    public int getBalance() {
        this.balance = BaseApplication.getInt("balance", 0);
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
        BaseApplication.putInt("balance", balance);
    }

    public void setExchangeQuizSwap(int exchangeQuizSwap) {
        this.exchangeQuizSwap = exchangeQuizSwap;
        BaseApplication.putInt("exchangeQuizSwap", exchangeQuizSwap);
    }

    public void setCanGuess(boolean canGuess) {
        this.canGuess = canGuess;
        BaseApplication.putBoolean("canGuess", canGuess);
    }

    public void setCanExchangeGoods(Boolean canExchangeGoods) {
        this.canExchangeGoods = canExchangeGoods;
        BaseApplication.putBoolean("canExchangeGoods", canExchangeGoods);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
        BaseApplication.putString("uuid", uuid);
    }

    public void setToken(String token) {
        this.token = token;
        BaseApplication.putString("token", token);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        BaseApplication.putString("userId", userId);
    }

    public void setUserShellCount(String userShellCount) {
        this.userShellCount = userShellCount;
        BaseApplication.putString("userShellCount", userShellCount);
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
        BaseApplication.putString("networkType", networkType);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        BaseApplication.putString("nickName", nickName);
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
        BaseApplication.putString("inviteUrl", inviteUrl);
    }

    public void setQaUrl(String qaUrl) {
        this.qaUrl = qaUrl;
        BaseApplication.putString("qaUrl", qaUrl);
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
        BaseApplication.putString("oaid", oaid);
    }

    public void setSsidName(String ssidName) {
        this.ssidName = ssidName;
        BaseApplication.putString("ssidName", ssidName);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        BaseApplication.putInt("screenWidth", screenWidth);
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
        BaseApplication.putInt("screenHeight", screenHeight);
    }

    public void setShowQa(int showQa) {
        this.showQa = showQa;
        BaseApplication.putInt("showQa", showQa);
    }

    /**
     * Rereads storage on every call and defaults to true when nothing is stored, unlike the
     * field's initial false.
     */
    public boolean isDrawSwitch() {
        this.drawSwitch = BaseApplication.getBooleanOrDefault("drawSwitch", true);
        return drawSwitch;
    }

    public List<ImJoinGroupListEntity> getJoinGroupList() {
        return joinGroupList;
    }

    /**
     * Storage is read only while the field is null. After one load, even of the empty default, the
     * cached value is returned until a setter replaces it.
     */
    public String getInviteUrl() {
        if (inviteUrl == null) {
            this.inviteUrl = BaseApplication.getString("inviteUrl", "");
        }
        return inviteUrl;
    }

    /**
     * The jump fields are reread from storage on every call, with "" or 0 as defaults, so a value
     * written directly to storage is seen at once.
     */
    public String getJumpImage() {
        this.jumpImage =  BaseApplication.getString("jumpImage", "");
        return jumpImage;
    }

    public String getJumpName() {
        this.jumpName =  BaseApplication.getString("jumpName", "");
        return jumpName;
    }

    public String getJumpPage() {
        this.jumpPage =  BaseApplication.getString("jumpPage", "");
        return jumpPage;
    }

    public int getJumpType() {
        this.jumpType = BaseApplication.getInt("jumpType", 0);
        return jumpType;
    }

    public int getMessageNumberCount() {
        this.messageNumberCount = BaseApplication.getInt("messageNumberCount",0);
        return messageNumberCount;
    }

    public String getNetworkType() {
        if (networkType == null) {
            this.networkType = BaseApplication.getString("networkType", "");
        }
        return networkType;
    }

    public String getNickName() {
        if (nickName == null) {
            this.nickName = BaseApplication.getString("nickName", "游客");
        }
        return nickName;
    }

    public String getHelpCenterUrl() {
        if (qaUrl == null) {
            this.qaUrl = BaseApplication.getString("qaUrl", "");
        }
        return qaUrl;
    }

    /**
     * 0 marks unset, so a missing entry or a stored 0 causes a storage read on every call.
     */
    public int getScreenHeight() {
        if (screenHeight == 0) {
            this.screenHeight = BaseApplication.getInt("screenHeight", 0);
        }
        return screenHeight;
    }

    public int getScreenWidth() {
        if (screenWidth == 0) {
            this.screenWidth = BaseApplication.getInt("screenWidth", 0);
        }
        return screenWidth;
    }

    public String getSsidName() {
        if (ssidName == null) {
            this.ssidName = BaseApplication.getString("ssidName", "");
        }
        return ssidName;
    }

    public String getToken() {
        if (token == null) {
            this.token = BaseApplication.getString("token", "");
        }
        return token;
    }

    /**
     * Returns the first non-empty of imei, oaid and uuid, loading each one from storage only while
     * its field is null. A stored empty value is cached as "", so later calls skip storage and
     * fall through to the next source. For example, imei "" and oaid "x1" returns "x1". If all
     * three are empty, the result is the empty uuid.
     */
    public String getDeviceId() {
        // 依次使用imei、oaid、uuid
        if (imei == null) {
            this.imei = BaseApplication.getString("imei", "");
        }
        if (!TextUtils.isEmpty(imei)) {
            System.out.println("返回imei:"+imei);
            return imei;
        }

        if (oaid == null) {
            this.oaid = BaseApplication.getString("oaid", "");
        }
        if (!TextUtils.isEmpty(oaid)) {
            System.out.println("返回oaid:"+oaid);
            return oaid;
        }
        if (uuid == null) {
            this.uuid = BaseApplication.getString("uuid", "");
        }
        System.out.println("返回uuid:"+uuid);
        return uuid;
    }

    public String getUserId() {
        if (userId == null) {
            this.userId = BaseApplication.getString("userId", "");
        }
        return userId;
    }

    /**
     * Defaults to "0" rather than an empty string when nothing is stored.
     */
    public String getUserShellCount() {
        if (userShellCount == null) {
            this.userShellCount = BaseApplication.getString("userShellCount", "0");
        }
        return userShellCount;
    }

    public String getUuid() {
        if (uuid == null) {
            this.uuid = BaseApplication.getString("uuid", "");
        }
        return uuid;
    }

    /**
     * Login depends only on getToken returning a non-empty string. Because getToken caches its
     * first load, only setToken changes the answer afterwards.
     */
    public boolean isLoggedIn() {
        return !StringUtils.isEmpty(getToken());
    }

    /**
     * Same as isLoggedIn.
     */
    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * Read from storage on every call; false when nothing is stored, so the guide image is shown.
     */
    public boolean isGuideDisabled() {
        return BaseApplication.getBoolean("guideDisabled");
    }

    /**
     * Read from storage on every call; false when nothing is stored, so the Mine header opens the
     * public profile and the coupon entry shows.
     */
    public boolean isMineProfileMode() {
        return BaseApplication.getBoolean("mineProfileMode");
    }

    /**
     * Once true, the flag stays cached. While it is false, storage is reread on every call, so a
     * later stored true is picked up.
     */
    public boolean isPrivacyIsShow() {
        if (!privacyIsShow) {
            this.privacyIsShow = BaseApplication.getBoolean("privacyIsShow");
        }
        return privacyIsShow;
    }

    public boolean isShowDeleteAccount() {
        this.showDeleteAccount = BaseApplication.getBooleanOrDefault("showDeleteAccount", true);
        return showDeleteAccount;
    }

    /**
     * -1 means not yet loaded. The first call caches the stored value, or 0 if absent, and after
     * that only setShowQa changes it.
     */
    public int getHelpCenterStatus(){
        if (showQa == -1) {
            this.showQa = BaseApplication.getInt("showQa", 0);
        }
        return showQa;
    }
}
