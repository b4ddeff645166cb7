/*
 * Builds page addresses by appending fixed page names to the static base URL. That URL is read
 * once from ServerConfig when this class initializes, so later changes are not seen. The base must
 * end with a slash for these joins to form proper paths.
 */
package app.core;

public class WebUrls {
    public static final String baseUrl = ServerConfig.getInstance().getStaticUrl();

    public static final String privacyAgreeUrl = baseUrl + "privacyAgree"; //隐私协议
    public static final String serviceAgreeUrl = baseUrl + "serviceAgree";//服务协议
    public static final String calculationUrl = baseUrl + "calculation";//计算详情
    public static final String ruleDetailUrl = baseUrl + "ruleDetail"; //规则详情
    public static final String prizeExplainUrl = baseUrl + "prizeExplain";//奖品说明
    public static final String welfareUrl = baseUrl + "welfare";//福利中心
    public static final String lotteryRecordUrl = baseUrl + "lotteryRecord";//开奖记录
    public static final String guessingUrl = baseUrl + "guessing";//竞猜
    public static final String gradeptionUrl = baseUrl + "gradeption";//等级
    /**
     * Ends with the periodId query key, so callers append the id: 42 gives
     * ...guessingDetail?periodId=42.
     */
    public static final String guessingDetailUrl = baseUrl + "guessingDetail?periodId=";//竞猜详情
    public static final String helpCenterUrl = baseUrl + "helpCenter";//帮助中心
    public static final String invitationCodeUrl = baseUrl + "invitationCode";//邀请码
    public static final String guideUrl = baseUrl + "guide";

}
