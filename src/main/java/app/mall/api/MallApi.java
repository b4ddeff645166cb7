/*
 * Declares the mall client's HTTP endpoints as a Retrofit service interface. Each method binds one
 * HTTP verb and path to typed query, path or body arguments, and returns an RxJava 2 Observable of
 * the converted response. Calling a method only describes the request; the request goes out when
 * the returned Observable is subscribed, and a non-2xx reply arrives as an error signal instead of
 * a value. Write calls take an okhttp RequestBody that the caller has already encoded, while reads
 * pass their filters as query parameters, many of them paging with a pageNum and pageSize pair.
 * The interface keeps no state, so no call depends on another having run first.
 */
package app.mall.api;

import androidx.annotation.Nullable;

import com.peltario.mall.entity.AddressBean;
import com.peltario.mall.entity.BalancePayResultEntity;
import com.peltario.mall.entity.BalanceRecordBean;
import com.peltario.mall.entity.BankCardEntity;
import com.peltario.mall.entity.BankcardEnableHintEntity;
import com.peltario.mall.entity.BankcardPayResultEntity;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.BaskInSingleBean;
import com.peltario.mall.entity.BatchJoinEntity;
import com.peltario.mall.entity.BeingFoughtCenterDataBean;
import com.peltario.mall.entity.BindBankcardEntity;
import com.peltario.mall.entity.ChatImageEntity;
import com.peltario.mall.entity.CheckExistEntity;
import com.peltario.mall.entity.CheckIsProxyEntity;
import com.peltario.mall.entity.CheckShellPackageEntity;
import com.peltario.mall.entity.CheckWithdrawBalanceEntity;
import com.peltario.mall.entity.ClassifyTagEntity;
import com.peltario.mall.entity.ConfigVersionBean;
import com.peltario.mall.entity.CurrentHighAndLowValueEntity;
import com.peltario.mall.entity.CurrentUserWinBean;
import com.peltario.mall.entity.DrawGLatestListSubEntity;
import com.peltario.mall.entity.DrawGoodRecordListEntity;
import com.peltario.mall.entity.DrawJoiningListEntity;
import com.peltario.mall.entity.DrawNumberListEntity;
import com.peltario.mall.entity.DrawProductDetailBean;
import com.peltario.mall.entity.DrawRecordBean;
import com.peltario.mall.entity.DrawRecordCountBean;
import com.peltario.mall.entity.DrawRecordSubBean;
import com.peltario.mall.entity.DrawStatusEntity;
import com.peltario.mall.entity.DrawWinRecordListEntity;
import com.peltario.mall.entity.DrawWinnerEntity;
import com.peltario.mall.entity.EnableCouponsEntity;
import com.peltario.mall.entity.ExchangeGoodsDetailEntity;
import com.peltario.mall.entity.ExchangeGoodsListEntity;
import com.peltario.mall.entity.ExchangeGoodsOrderDataBean;
import com.peltario.mall.entity.ExchangeOrderDataBean;
import com.peltario.mall.entity.ExchangeOrderDetailBean;
import com.peltario.mall.entity.GetChatCouponsEntity;
import com.peltario.mall.entity.GroupDetailEntity;
import com.peltario.mall.entity.GroupDrawHistoryEntity;
import com.peltario.mall.entity.GroupGuessHistoryEntity;
import com.peltario.mall.entity.GroupMemberEntity;
import com.peltario.mall.entity.GuessConfigEntity;
import com.peltario.mall.entity.ImInfoEntity;
import com.peltario.mall.entity.ImJoinGroupListEntity;
import com.peltario.mall.entity.LoginEntity;
import com.peltario.mall.entity.LogisticsInformationDetailBean;
import com.peltario.mall.entity.LotteryMessageBean;
import com.peltario.mall.entity.MessageDialogEntity;
import com.peltario.mall.entity.MessageListEntity;
import com.peltario.mall.entity.MessageTotalEntity;
import com.peltario.mall.entity.MineBaskInSingleBean;
import com.peltario.mall.entity.MineInfoBean;
import com.peltario.mall.entity.MyBankCardListEntity;
import com.peltario.mall.entity.MyOrderListEntity;
import com.peltario.mall.entity.MyShellPackInfoHeaderEntity;
import com.peltario.mall.entity.MyWishListEntity;
import com.peltario.mall.entity.OrderDetailAddress;
import com.peltario.mall.entity.OrderDetailEntity;
import com.peltario.mall.entity.OrderEntity;
import com.peltario.mall.entity.OrderRecordCountBean;
import com.peltario.mall.entity.PageConfigEntity;
import com.peltario.mall.entity.PayChannelEntity;
import com.peltario.mall.entity.PayIdEntity;
import com.peltario.mall.entity.PayInfoBean;
import com.peltario.mall.entity.PersonalInfoBean;
import com.peltario.mall.entity.PointRecordBean;
import com.peltario.mall.entity.ProductCategoryEntity;
import com.peltario.mall.entity.ProductDetailBean;
import com.peltario.mall.entity.ProductFreightExpressEntity;
import com.peltario.mall.entity.ProductListContentBean;
import com.peltario.mall.entity.ProductListEntity;
import com.peltario.mall.entity.ProfileDrawListEntity;
import com.peltario.mall.entity.ProfileGuessListEntity;
import com.peltario.mall.entity.ProfileShareListEntity;
import com.peltario.mall.entity.ReceivePackageHistoryEntity;
import com.peltario.mall.entity.RecommendListBean;
import com.peltario.mall.entity.SendPackageHistoryEntity;
import com.peltario.mall.entity.SensitiveEntity;
import com.peltario.mall.entity.ServiceLatestMsgEntity;
import com.peltario.mall.entity.ShellPackageDetailEntity;
import com.peltario.mall.entity.SmsEntity;
import com.peltario.mall.entity.StartDrawEntity;
import com.peltario.mall.entity.UserLoginCountEntity;
import com.peltario.mall.entity.UserProfileEntity;
import com.peltario.mall.entity.WechatServiceBean;
import com.peltario.mall.entity.ZoneListBeanV2;

import java.util.List;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MallApi {
    //==============================================================产品相关各类接口====================================================================================

    //商城页面
    @GET("/page")
    Observable<PageConfigEntity> getPageConfig();

    //商城钱包今日游币上限,和猜大小
    @GET("/draw/huobi")
    Observable<CurrentHighAndLowValueEntity> getHighAndLowValue();

    //游币列表详细分页接口
    @GET("/personal/fund/balance/page")
    Observable<BalanceRecordBean> getBalanceRecords(
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize);

    //贝壳列表详细分页接口
    @GET("/personal/fund/shell/page")
    Observable<PointRecordBean> getPointRecords(
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize);

    //领奖地址管理->查询列表
    @GET("/address")
    Observable<List<AddressBean>> getAddresses();

    //领奖地址管理->新增
    @POST("/address")
    Observable<BaseEntity> addAddress(@Body RequestBody body);

    //领奖地址管理->修改
    @PUT("/address/{id}")
    Observable<BaseEntity> updateAddress(@Path("id") String id, @Body RequestBody body);

    //领奖地址管理->删除
    @DELETE("/address/{id}")
    Observable<BaseEntity> deleteAddress(@Path("id") String id);

    //活动banner列表, 登录后开机时显示的图片
    @GET("/activities/loginStartPage")
    Observable<ZoneListBeanV2> getLoginStartPage();

    //活动banner列表, 开机时显示的图片
    @GET("/activities/startPage")
    Observable<ZoneListBeanV2> getStartPageActivities();

    //获取平台配置
    @GET("/config")
    Observable<ConfigVersionBean> getConfigVersion(@Query("version") int version,
                                                   @Query("deviceType") int deviceType);

    //获取单个发货地快递费
    @GET("/express/freight")
    Observable<ProductFreightExpressEntity> getFreightExpress(@Query("goodsId") String goodsId,
                                                              @Query("quantity") int quantity);

    //==============================================================应用商场相关各类接口====================================================================================


    //1、商品搜索
    @GET("goods/search")
    Observable<ProductListEntity> searchProducts(@Query("pageNum") int pageNum,
                                                 @Query("pageSize") int pageSize,
                                                 @Query("keys") String keys,
                                                 @Query("searchCondition") int searchCondition,
                                                 @Query("asc") boolean asc,
                                                 @Query("lowestPrice") String lowestPrice,
                                                 @Query("highestPrice") String highestPrice);

    /**
     * Unlike most paths here, this one has no leading slash, so Retrofit resolves it against the
     * base URL's path rather than the host root. With a base path of /v1/, goods/search/tags
     * becomes /v1/goods/search/tags, whereas /goods/{id} becomes /goods/... directly under the
     * host. If the base URL has no path beyond the root, both forms land in the same place. The
     * same relative form is used by searchProducts, getMyOrders, sendSmsCode, loginWithSms and
     * addPointData. The tags arrive as a plain unpaged list of strings.
     */
    @GET("goods/search/tags")
    Observable<List<String>> getSearchTags();

    //2、商品详情
    @GET("/goods/{id}")
    Observable<ProductDetailBean> getProductDetail(@Path("id") String productId);

    //抽奖商品详情
    @GET("/draw/goods/{id}")
    Observable<DrawProductDetailBean> getDrawProductDetail(@Path("id") String id);

    //应用商场支付
    @POST("/pay")
    Observable<PayInfoBean> createPayment(@Body RequestBody body);

    //应用商场支付返回支付ID
    @GET("/getPayId/{orderId}")
    Observable<PayIdEntity> getPayId(@Path("orderId") String orderId);


    //商品1级分类
    @GET("/goods/classify")
    Observable<List<ProductCategoryEntity>> getGoodsCategories();

    //抽奖商品分类
    @GET("/draw/goods/classify")
    Observable<List<ProductCategoryEntity>> getDrawGoodsCategories();

    //商品列表
    @GET("/goods")
    Observable<ProductListEntity> getProducts(@Query("pageNum") int pageNum,
                                              @Query("pageSize") int pageSize,
                                              @Query("classifyId") String classifyId,
                                              @Query("searchCondition") int searchCondition,
                                              @Query("asc") boolean asc);


    //按分类获取商品列表
    @GET("/goods")
    Observable<ProductListEntity> getProductsByClassify(@Query("pageNum") int pageNum,
                                                        @Query("pageSize") int pageSize,
                                                        @Query("classifyId") String classifyId);

    //抽奖商品列表
    @GET("/draw/goods")
    Observable<ProductListEntity> getDrawProducts(@Query("pageNum") int pageNum,
                                                  @Query("pageSize") int pageSize,
                                                  @Query("classifyId") String classifyId,
                                                  @Query("searchCondition") int searchCondition,
                                                  @Query("asc") boolean asc,
                                                  @Query("category") int category);

    //====================================================================猜大小/三人抢包活动=================================================================

    //获取用户所有订单的接口
    @GET("personal/orders")
    Observable<MyOrderListEntity> getMyOrders(@Query("pageNum") int pageNum,
                                              @Query("pageSize") int pageSize,
                                              @Query("status") String status);

    //我的订单数量
    @GET("/personal/orders/count")
    Observable<OrderRecordCountBean> getOrderRecordCount();

    //获取客服最新消息
    @GET("/serviceChat/windowInfo")
    Observable<ServiceLatestMsgEntity> getServiceWindowInfo();

    //获取客服聊天消息
    @GET("/serviceChat/msgList")
    Observable<List<ImInfoEntity.InnerMessage>> getServiceMessages(@Query("id") String id,
                                                                   @Query("limit") int limit,
                                                                   @Query("searchType") String searchType);

    //将客服最新的消息更新为已读消息
    @POST("/serviceChat/readMsg")
    Observable<BaseEntity> markServiceMessagesRead();

    //客服聊天消息发送
    @POST("/serviceChat/send")
    Observable<BaseEntity> sendServiceMessage(@Body RequestBody body);

    //微信客服信息 config
    @GET("/config/service")
    Observable<WechatServiceBean> getServiceConfig();

    //红包使用前,判断是否可以使用
    @GET("/roomChat/getRedPacketStatus")
    Observable<CheckShellPackageEntity> getRedPacketStatus(@Query("redPacketId") String redPacketId);

    //抢红包
    @POST("/roomChat/pickRedPacket")
    Observable<CheckShellPackageEntity> pickRedPacket(@Query("redPacketId") String redPacketId);

    //聊天室领取优惠券
    @POST("/roomChat/pickCoupon")
    Observable<GetChatCouponsEntity> pickRoomCoupon(@Body RequestBody body);

    //可提醒的群成员列表
    @GET("/roomChat/canReminderUserList")
    Observable<GroupMemberEntity> getReminderUsers(@Query("pageNum") int pageNum,
                                                   @Query("pageSize") int pageSize,
                                                   @Query("roomId") String roomId);

    //看自己的红包数量和贝壳数量
    @GET("/roomChat/myRedPacketInfo")
    Observable<MyShellPackInfoHeaderEntity> getMyRedPacketInfo(@Query("packetType") int packetType);

    //获取接收的红包分页记录
    @GET("/roomChat/myReceiveRedPacketPage")
    Observable<ReceivePackageHistoryEntity> getReceivedRedPackets(@Query("pageNum") int pageNum,
                                                                  @Query("pageSize") int pageSize);

    //群聊发送消息
    @POST("/roomChat/send")
    Observable<BaseEntity> sendRoomMessage(@Body RequestBody body);

    //查看口令红包信息接口
    @GET("/roomChat/redPacketInfo")
    Observable<ShellPackageDetailEntity> getRedPacketInfo(@Query("redPacketId") String redPacketId);

    //登录页设置
    @GET("/pageLogin")
    Observable<PageConfigEntity> getLoginPageConfig();

    /**
     * Pages through win messages for draws. pageNum and pageSize are int primitives, so both are
     * always appended: getWonMessages(1, 20) requests
     * /draw/wonMessageByPage?pageNum=1&pageSize=20. The response is decoded into one
     * LotteryMessageBean object, not a List, so the caller reads the entries out of that object.
     */
    @GET("/draw/wonMessageByPage")
    Observable<LotteryMessageBean> getWonMessages(@Query("pageNum") int pageNum,
                                                  @Query("pageSize") int pageSize);

    //我的 个人信息
    @GET("/personal")
    Observable<PersonalInfoBean> getPersonalInfo();

    //我的 完善个人信息
    @PUT("/personal")
    Observable<BaseEntity> updatePersonalInfo(@Body RequestBody body);

    //我的 头像上传
    @POST("/personal/avatar")
    Observable<OrderRecordCountBean> uploadAvatar(@Body @Nullable RequestBody fileImg);


    //==================================================================猜大小 相关===========================================================================================
    //获取可用优惠券
    @GET("/coupons/enable")
    Observable<List<EnableCouponsEntity>> getEnableCoupons(@Query("goodsId") String goodsId,
                                                           @Query("quantity") int quantity,
                                                           @Query("version") int version);

    //游币支付
    @POST("/balancePay")
    Observable<BalancePayResultEntity> payByBalance(@Body RequestBody body);

    //根据周期id获得抽奖结果
    @GET("/draw/period")
    Observable<DrawStatusEntity> getDrawPeriodStatus(@Query("periodId") String periodId);

    //猜大小配置
    @GET("/guiz/config")
    Observable<GuessConfigEntity> getGuessConfig();

    //====================================================三人抢包跟话费，一分钱公用相关接口=========================================================================================
    //已发布的抽奖期数
    @GET("/draw/period/publish")
    Observable<BeingFoughtCenterDataBean> getPublishedPeriods(@Query("pageNum") int pageNum,
                                                              @Query("pageSize") int pageSize);

    //开始抽奖
    @POST("/draw/start")
    Observable<StartDrawEntity> startDraw(@Body RequestBody body);

    //晒单分享(带图片)
    @POST("/draworder/{orderId}/share")
    Observable<BaseEntity> shareDrawOrderWithBody(@Path("orderId") String orderId,
                                                  @Query("comment") String comment,
                                                  @Body @Nullable RequestBody fileImg);

    //正在进行的抽奖期数
    @GET("/draw/period/inProgress")
    Observable<DrawJoiningListEntity> getJoiningDraws(@Query("pageNum") int pageNum,
                                                      @Query("pageSize") int pageSize,
                                                      @Query("goodsId") String goodsId);

    //正在进行的抽奖期数
    @GET("/draw/period/inProgressAuth")
    Observable<DrawJoiningListEntity> getJoiningDrawsAuth(@Query("pageNum") int pageNum,
                                                          @Query("pageSize") int pageSize,
                                                          @Query("goodsId") String goodsId);

    //一期内的抽奖记录分页
    @GET("/draw/period/records")
    Observable<DrawGoodRecordListEntity> getPeriodRecords(@Query("pageNum") int pageNum,
                                                          @Query("pageSize") int pageSize,
                                                          @Query("periodId") String periodId);

    //当前用户在本期是否中奖
    @GET("/draw/period/record/currentUserWon")
    Observable<CurrentUserWinBean> getCurrentUserWin(@Query("periodId") String periodId);

    //商品的抽奖记录
    @GET("/draw/records")
    Observable<DrawGoodRecordListEntity> getDrawRecordsByGoods(@Query("pageNum") int pageNum,
                                                               @Query("pageSize") int pageSize,
                                                               @Query("goodsId") String goodsId);

    //商品的中奖记录
    @GET("/draw/wonRecords")
    Observable<DrawWinRecordListEntity> getWonRecords(@Query("pageNum") int pageNum,
                                                      @Query("pageSize") int pageSize,
                                                      @Query("goodsId") String goodsId);

    //本期中奖者
    @GET("/draw/period/won")
    Observable<DrawWinnerEntity> getPeriodWinner(@Query("periodId") String periodId);

    //好评晒单列表
    @GET("/draw/shares")
    Observable<BaskInSingleBean> getDrawShares(@Query("pageNum") int pageNum,
                                               @Query("pageSize") int pageSize);

    //同一件商品的晒单
    @GET("/draw/goodShares")
    Observable<BaskInSingleBean> getGoodShares(@Query("pageNum") int pageNum,
                                               @Query("pageSize") int pageSize,
                                               @Query("goodsId") String goodsId);

    //获取单个晒单详情
    @GET("/draw/shares/detail")
    Observable<MineBaskInSingleBean> getShareDetail(@Query("shareId") String shareId);

    //查本期的抽奖号码
    @GET("/draw/recordList")
    Observable<List<DrawNumberListEntity>> getDrawNumbers(@Query("drawPeriodId") String drawPeriodId);

    //查我自己的抽奖号码
    @GET("/draw/recordDetail")
    Observable<List<DrawNumberListEntity>> getDrawRecordNumbers(@Query("drawRecordId") String drawRecordId);

    @POST("/draworder/{orderId}/share")
    Observable<BaseEntity> shareDrawOrder(@Path("orderId") String orderId,
                                          @Query("comment") String comment);

    //个人中心 我的抽奖列表
    @GET("/personal/drawrecords")
    Observable<DrawRecordBean> getDrawRecords(@Query("pageNum") int pageNum,
                                              @Query("pageSize") int pageSize,
                                              @Query("status") String status);

    //待审核的抽奖列表
    @GET("/personal/toCheckList")
    Observable<DrawRecordBean> getToCheckDraws(@Query("pageNum") int pageNum,
                                               @Query("pageSize") int pageSize,
                                               @Query("status") String status);

    //我的抽奖总数
    @GET("/personal/drawrecords/count")
    Observable<DrawRecordCountBean> getDrawRecordCount();

    //我的抽奖详情
    @GET("/personal/drawrecords/detail")
    Observable<DrawRecordSubBean> getDrawRecordDetail(@Query("recordId") String recordId);

    //抽奖记录详情
    @GET("/personal/recordDetail")
    Observable<DrawRecordSubBean> getRecordDetail(@Query("id") String id);

    //我的晒单
    @GET("/personal/share")
    Observable<BaskInSingleBean> getMyShares(@Query("pageNum") int pageNum,
                                             @Query("pageSize") int pageSize);

    //================================================================================红包聊天室相关===============================================
    //群聊敏感词
    @GET("/roomChat/sensitive")
    Observable<List<SensitiveEntity>> getSensitiveWords();

    //红包聊天室图片上传
    @POST("/roomChat/upload")
    Observable<ChatImageEntity> uploadChatImage(@Body @Nullable RequestBody fileImg);

    /**
     * Mirrors getServiceMessages but adds roomId to pick the chat room. Both decode into a bare
     * List of ImInfoEntity.InnerMessage, so the same message-handling code can consume either. Any
     * String argument passed as null is left out of the query string, while limit, an int, is
     * always sent.
     */
    @GET("/roomChat/msgList")
    Observable<List<ImInfoEntity.InnerMessage>> getRoomMessages(@Query("id") String id,
                                                                @Query("limit") int limit,
                                                                @Query("roomId") String roomId,
                                                                @Query("searchType") String searchType);

    /**
     * Marks room messages read. Unlike markServiceMessagesRead, which posts with no body, this one
     * sends the caller's RequestBody, so which messages are affected is encoded by the caller
     * inside that body.
     */
    @POST("/roomChat/readMsg")
    Observable<BaseEntity> markRoomMessagesRead(@Body @Nullable RequestBody body);

    @POST("/roomChat/readReminderMsg")
    Observable<BaseEntity> markReminderMessagesRead(@Query("roomId") String roomId);

    /**
     * Pages a room's members. It takes the same three arguments as getReminderUsers and decodes
     * into the same GroupMemberEntity, so code that renders one result can render the other; only
     * the server path differs.
     */
    @GET("/roomChat/userList")
    Observable<GroupMemberEntity> getRoomUsers(@Query("pageNum") int pageNum,
                                               @Query("pageSize") int pageSize,
                                               @Query("roomId") String roomId);

    //全部标记为已读
    @POST("/roomChat/readAllMsg")
    Observable<BaseEntity> markAllRoomMessagesRead(@Body RequestBody body);

    /**
     * Sets do-not-disturb for a room through a caller-built RequestBody. The method has no query
     * or path arguments, so both the room and the setting must be inside that body.
     */
    @POST("/roomChat/setDoNotDisturb")
    Observable<BaseEntity> setRoomDoNotDisturb(@Body RequestBody body);

    /**
     * Pages the red packets the user has sent. It is the counterpart of getReceivedRedPackets, but
     * each side decodes into its own history type: SendPackageHistoryEntity here,
     * ReceivePackageHistoryEntity there.
     */
    @GET("/roomChat/mySendRedPacketPage")
    Observable<SendPackageHistoryEntity> getSentRedPackets(@Query("pageNum") int pageNum,
                                                           @Query("pageSize") int pageSize);

    /**
     * Fetches the joined-room list in one unpaged response delivered as a List. An empty list is a
     * normal value here, distinct from a failure, which comes through the Observable's error path.
     */
    @GET("/roomChat/roomList")
    Observable<List<ImJoinGroupListEntity>> getJoinedRooms();

    /**
     * Loads one room's details by roomId. A null roomId removes the parameter from the query
     * string rather than failing locally, leaving the server to decide the reply.
     */
    @GET("/roomChat/roomInfo")
    Observable<GroupDetailEntity> getRoomInfo(@Query("roomId") String roomId);

    /**
     * Pages the user's quiz results under the room chat paths, decoding each page into a
     * GroupGuessHistoryEntity.
     */
    @GET("/roomChat/myQuizResult")
    Observable<GroupGuessHistoryEntity> getMyQuizResults(@Query("pageNum") int pageNum,
                                                         @Query("pageSize") int pageSize);

    /**
     * Uses the same paging arguments as getMyQuizResults but hits a different path and decodes
     * into GroupDrawHistoryEntity; the two methods differ only in these two points.
     */
    @GET("/roomChat/myDrawResult")
    Observable<GroupDrawHistoryEntity> getMyDrawResults(@Query("pageNum") int pageNum,
                                                        @Query("pageSize") int pageSize);
    //首次下载弹框
    @GET("/popup/firstDownload")
    Observable<MessageDialogEntity.SubMessage> getFirstDownloadPopup(@Query("deviceType") int deviceType,
                                                                     @Query("imei") String imei);
    //首次下载领取优惠券
    @POST("/popup/pickCoupon")
    Observable<BaseEntity> pickPopupCoupon(@Query("id") String id);

    //赠送贝壳
    @POST("/personal/giveBeike")
    Observable<BaseEntity> giveBeike(@Body RequestBody body);

    //查询我的资产
    @GET("/personal/fund")
    Observable<MineInfoBean> getMineFundInfo();

    //查询可提现游币
    @GET("/personal/apply/amount")
    Observable<CheckWithdrawBalanceEntity> getWithdrawableBalance();

    //查询是否是代理
    @GET("/personal/isProxy")
    Observable<CheckIsProxyEntity> checkIsProxy();

    //查询手机号是否存在
    @POST("/check/{mobile}")
    Observable<CheckExistEntity> checkMobileExists(@Path("mobile") String mobile);

    //提交提现申请
    @POST("/personal/fund/apply")
    Observable<BaseEntity> applyWithdrawal(@Body RequestBody body);

    //参加抽奖
    @POST("/draw/join")
    Observable<StartDrawEntity> joinDraw(@Body RequestBody body);
    //========================================================大量操作 接口===========================================================
    //批量生成期数
    @POST("/draw/batchStart")
    Observable<List<StartDrawEntity>> startDrawBatch(@Body RequestBody body);

    //一键完善
    @POST("/personal/setProfileConfig")
    Observable<BaseEntity> setProfileConfig(@Body RequestBody body);

    //抽奖兑换
    @POST("/draw/exchange")
    Observable<BaseEntity> exchangeDraw(@Body RequestBody body);

    //批量参加抽奖
    @POST("/draw/batchJoin")
    Observable<BatchJoinEntity> batchJoin(@Body @Nullable RequestBody fileImg);

    //上传坐标
    @POST("/coordinate")
    Observable<BaseEntity> uploadCoordinate(@Body RequestBody body);

    //推荐商品
    @GET("/goods/recommend")
    Observable<List<RecommendListBean>> getRecommendedGoods(@Query("type") String type,
                                                            @Query("size") String size);

    /**
     * Creates an order from a caller-encoded body and returns an OrderEntity, unlike most writes
     * here, which return only BaseEntity. The calls that follow address /order/{id} with different
     * verbs (PUT, DELETE, GET), so the verb alone selects update, delete or read on the same
     * resource.
     */
    @POST("/order")
    Observable<OrderEntity> createOrder(@Body RequestBody body);

    /**
     * Updates an order with a PUT carrying the caller's body. The id is percent-encoded as a path
     * segment, so a character such as / inside an id becomes %2F instead of splitting the path.
     */
    @PUT("/order/{id}")
    Observable<BaseEntity> updateOrder(@Path("id") String id, @Body RequestBody body);

    /**
     * This DELETE carries no body, so the id in the path is the only thing that identifies the
     * order.
     */
    @DELETE("/order/{id}")
    Observable<BaseEntity> deleteOrder(@Path("id") String id);

    @PUT("/order/{id}/confirm")
    Observable<BaseEntity> confirmOrder(@Path("id") String id);

    /**
     * Reads the full order by id as an OrderDetailEntity, from the same path that updateOrder and
     * deleteOrder write to.
     */
    @GET("/order/{id}")
    Observable<OrderDetailEntity> getOrderDetail(@Path("id") String id);

    /**
     * Although grouped with the order calls, this takes a goods id, not an order id, and returns
     * that product's supplier address as an OrderDetailAddress.
     */
    @GET("/goods/{id}/supplier/address")
    Observable<OrderDetailAddress> getSupplierAddress(@Path("id") String id);
    //==============================================================商城 兑换中心===========================================================================================
    //获取商城商品兑换商品列表
    @GET("/exchange/goods")
    Observable<ExchangeGoodsListEntity> getExchangeGoods(@Query("pageNum") int pageNum,
                                                         @Query("pageSize") int pageSize);

    //兑换商品详情
    @GET("/exchange/goods/{id}")
    Observable<ExchangeGoodsDetailEntity> getExchangeGoodsDetail(@Path("id") String id);

    //推荐抽奖商品
    @GET("/draw/goods/recommend")
    Observable<ProductListContentBean> getRecommendedDrawGoods(@Query("pageNum") int pageNum,
                                                               @Query("pageSize") int pageSize,
                                                               @Query("searchType") int searchType);

    //商城积分兑换
    @POST("/exchangeOrder")
    Observable<BaseEntity> createExchangeOrder(@Body RequestBody body);

    //我的商城兑换订单详情
    @GET("/exchangeOrder/{id}")
    Observable<ExchangeGoodsOrderDataBean.DataBean> getExchangeOrderItem(@Path("id") String id);

    //商城兑换中心我的订单
    @GET("/personal/exchangeOrders")
    Observable<ExchangeGoodsOrderDataBean> getExchangeGoodsOrders(@Query("pageNum") int pageNum,
                                                                  @Query("pageSize") int pageSize,
                                                                  @Query("status") String status);

    //确认抽奖订单
    @PUT("/draworder/{id}/confirm")
    Observable<BaseEntity> confirmDrawOrder(@Path("id") String id);

    //抽奖订单详情
    @GET("/draworder/{id}")
    Observable<ExchangeOrderDetailBean> getExchangeOrder(@Path("id") String id);

    //我的抽奖订单列表
    @GET("/personal/draworders")
    Observable<ExchangeOrderDataBean> getExchangeOrders(@Query("pageNum") int pageNum,
                                                        @Query("pageSize") int pageSize,
                                                        @Query("status") String status);

    //获取收藏列表
    @GET("/wishlist")
    Observable<MyWishListEntity> getWishlist(@Query("pageNum") int pageNum,
                                             @Query("pageSize") int pageSize,
                                             @Query("category") int category);

    //加入愿望单
    @POST("/wishlist")
    Observable<BaseEntity> addWishlist(@Body RequestBody body);

    //最新抽奖期数
    @GET("/draw/period/latest")
    Observable<List<DrawGLatestListSubEntity>> getLatestDrawPeriods(@Query("pageNum") int pageNum,
                                                                    @Query("pageSize") int pageSize);

    //删除收藏商品
    @POST("/wishlist/delete")
    Observable<BaseEntity> deleteWishlist(@Body RequestBody body);

    //====================================================================个人信息页面===========================================================================================
    //个人信息页面 登录次数
    @GET("/personal/loginCount")
    Observable<UserLoginCountEntity> getLoginCount();


    //个人信息页面 最新投注
    @GET("/personal/latestDraw")
    Observable<ProfileDrawListEntity> getLatestDraws(@Query("userId") String userId,
                                                     @Query("pageNum") int pageNum,
                                                     @Query("pageSize") int pageSize);

    //个人信息页面 最新中奖
    @GET("/personal/latestWinDraw")
    Observable<ProfileDrawListEntity> getLatestWinDraws(@Query("userId") String userId,
                                                        @Query("pageNum") int pageNum,
                                                        @Query("pageSize") int pageSize);

    //个人信息页面 最新晒图
    @GET("/personal/latestDrawShare")
    Observable<ProfileShareListEntity> getLatestDrawShares(@Query("userId") String userId,
                                                           @Query("pageNum") int pageNum,
                                                           @Query("pageSize") int pageSize);

    //个人信息页面 最新答题
    @GET("/personal/latestQuiz")
    Observable<ProfileGuessListEntity> getLatestQuizzes(@Query("userId") String userId,
                                                        @Query("pageNum") int pageNum,
                                                        @Query("pageSize") int pageSize);

    //个人信息页面 个人回答记录
    @GET("/personal/quizInfo")
    Observable<UserProfileEntity> getUserQuizInfo(@Query("userId") String userId);

    //我的 银行卡信息
    @GET("/pay/bank")
    Observable<BankcardEnableHintEntity> getBankcardEnableHint();

    //我的 签约银行卡信息
    @GET("/pay/bindCardList")
    Observable<List<MyBankCardListEntity>> getBoundCards(@Query("value") String value);

    //我的 签约银行卡接口一
    @POST("/pay/bindCard")
    Observable<BindBankcardEntity> bindCard(@Body RequestBody body);

    //我的 签约银行卡接口二
    @POST("/pay/bindConfirm")
    Observable<BaseEntity> confirmBindCard(@Body RequestBody body);

    //我的 线上银行确认支付
    @POST("/pay/confirm")
    Observable<BankcardPayResultEntity> confirmBankcardPay(@Body RequestBody body);

    //我的 解绑银行卡
    @POST("/pay/unbind")
    Observable<BaseEntity> unbindCard(@Body RequestBody body);


    //================================================================================未整理相关===============================================
    //获取支付渠道
    @GET("/pay/modeNew/{orderId}")
    Observable<List<PayChannelEntity>> getPayChannels(@Path("orderId") String orderId);

    //发送短信验证码
    @GET("auth/sms/{mobile}")
    Observable<SmsEntity> sendSmsCode(@Path("mobile") String mobile);

    //验证码登录
    @POST("auth/sms/login")
    Observable<LoginEntity> loginWithSms(@Body RequestBody body);

    //根据周期id获得抽奖结果
    @GET("/draw/periodAuth")
    Observable<DrawStatusEntity> getDrawPeriodAuth(@Query("periodId") String periodId);

    //==============================================================消息================================================================
    //消息总数
    @GET("/message/total")
    Observable<MessageTotalEntity> getMessageTotal();

    //根据分类拉取消息列表
    @GET("/message/category")
    Observable<MessageListEntity> getMessagesByCategory(@Query("category") int category,
                                                        @Query("pageNum") int pageNum,
                                                        @Query("pageSize") int pageSize);

    @PUT("/message/read")
    Observable<BaseEntity> markMessagesRead(@Query("category") int category);

    /**
     * Marks every message read in one PUT with neither parameters nor body. Nothing in this
     * interface links the call to getMessageTotal, so a refreshed count has to be fetched
     * separately after this completes.
     */
    @PUT("/message/readAll")
    Observable<BaseEntity> markAllMessagesRead();

    //抽奖分类标签
    @GET("/draw/classifyTags")
    Observable<List<ClassifyTagEntity>> getClassifyTags();

    /**
     * Pages goods for one classify tag id, sorted by sortType. Here sortType is a String, while
     * searchProducts and getProducts pass an int searchCondition. A null sortType or classifyTagId
     * drops that parameter. asc is a primitive boolean rendered as text, so passing false sends
     * asc=false.
     */
    @GET("/draw/classifyTagGoods")
    Observable<ProductListContentBean> getProductsByTag(@Query("pageNum") int pageNum,
                                                        @Query("pageSize") int pageSize,
                                                        @Query("classifyTagId") String classifyTagId,
                                                        @Query("sortType") String sortType,
                                                        @Query("asc") boolean asc);

    /**
     * Looks up goods by a tag id sent under the query key id and returns a single
     * RecommendListBean, whereas getRecommendedGoods returns a List of that same type.
     */
    @GET("/draw/classifyTagGoodsById")
    Observable<RecommendListBean> getProductsByTagId(@Query("id") String id);

    //获取优惠券
    @GET("/classifyCoupons")
    Observable<List<EnableCouponsEntity>> getClassifyCoupons(@Query("status") String status,
                                                             @Query("version") int version);



    //日志上传接口
    @POST("/deviceLog")
    Observable<BaseEntity> uploadDeviceLog(@Body RequestBody body);

    //埋点数据上传
    @POST("pointData/add")
    Observable<BaseEntity> addPointData(@Body RequestBody body);

    /**
     * Sends DELETE to /personal, the same path that getPersonalInfo reads and updatePersonalInfo
     * writes, so the HTTP verb alone separates removing the account from reading or editing it.
     * There are no arguments and no body, so the request names no account explicitly.
     */
    @DELETE("/personal")
    Observable<BaseEntity> deleteAccount();

    //设置默认地址
    @PUT("/address/{id}/default")
    Observable<BaseEntity> setDefaultAddress(@Path("id") String id);

    //精选推荐商品
    @GET("/goods/recommend/featured")
    Observable<ProductListContentBean> getFeaturedGoods(@Query("pageNum") int pageNum,
                                                        @Query("pageSize") int pageSize);

    //物流单详情
    @GET("/express")
    Observable<LogisticsInformationDetailBean> getExpressInfo(@Query("orderId") String orderId);

    //获取默认地址
    @GET("/address/default")
    Observable<AddressBean> getDefaultAddress();

    /**
     * Fetches bank card data as one BankCardEntity with no parameters. It is separate from
     * getBoundCards, which lists cards under /pay/bindCardList and takes a value filter.
     */
    @GET("/bankCard")
    Observable<BankCardEntity> getBankCard();

}
