/*
 * Cashier screen for one order: it loads the order's payment channels into a list, lets the user
 * pick one, and starts the matching payment flow when the pay button is tapped. selectedIndex
 * points into the adapter's data, and both the pay button and showPayInfo read the channel type at
 * that index to decide how to pay. Balance payment goes through createPayId and then
 * queryPayResult. Other channels call presenter.pay, and the pay info handed to showPayInfo then
 * opens the union pay control, the cashier SDK, a web page, or an SMS code popup for bound cards.
 * Results arrive through activity results, a return link in onNewIntent, an order status check on
 * resume, and presenter callbacks; on success these open the success page and finish this screen.
 */
package com.peltario.mall.module.product.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import order.PayPresenter;
import order.PayView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pay.paytypelibrary.OrderInfo;
import com.pay.paytypelibrary.PayUtil;
import com.unionpay.UPPayAssistEx;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.BalancePayResultEntity;
import com.peltario.mall.entity.BankcardBean;
import com.peltario.mall.entity.BankcardPayResultEntity;
import com.peltario.mall.entity.MyBankCardListEntity;
import com.peltario.mall.entity.OrderDetailEntity;
import com.peltario.mall.entity.PayChannelEntity;
import com.peltario.mall.entity.PayIdEntity;
import com.peltario.mall.entity.PayInfoBean;
import com.peltario.mall.module.product.order.adapter.SelectPayTypeAdapter;
import com.peltario.mall.popup.SendSmsCodePopup;
import com.peltario.mall.popup.SystemMessagePopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/select/pay/type")
public class SelectPayTpeActivity extends BaseBarActivity implements PayView, View.OnClickListener {

    private static final String TAG = SelectPayTpeActivity.class.getName();
    TextView payButton;
    private RecyclerView recyclerView;
    private SelectPayTypeAdapter payTypeAdapter;
    @InjectPresenter
    PayPresenter presenter = new PayPresenter(this);
    @Autowired(name = "orderId")
    String orderId;
    /**
     * Index of the chosen channel in the adapter's data. It starts at 0, so the first channel is
     * chosen by default, and showPayInfo reads it again when pay info arrives.
     */
    private int selectedIndex = 0;
    private List<PayChannelEntity> payChannels = new ArrayList<>();
    @Autowired
    int orderAmount;
    PayInfoBean payInfo;
    @Autowired
    String goodsId;
    SendSmsCodePopup smsCodePopup;
    /**
     * Value of the first type 5 channel that has a bound card, found in showPayChannels. It is
     * passed to the bank card page when the card is not yet bound to this mode.
     */
    String bankcardPayValue;
    /**
     * While this is set, onResume skips the order detail check. showPayInfo clears it before each
     * new payment launch.
     */
    private boolean payReturned;  // 标识是否已通过 onNewIntent 带回支付结果
    /**
     * Card used for type 5 payment. The pay button only uses it when isThisMode is "1"; otherwise
     * it opens the bank card page first.
     */
    private BankcardBean bankcard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestData() {
        // Channels come back in showPayChannels, and the page view is reported with goodsId.
        presenter.loadPayChannels(orderId);
        reportPageView("ym_goods_cashier", goodsId);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {

        setContentView(R.layout.activity_select_pay_type);

        setTitle(getString(R.string.title_order_submit));
        payButton = findView(R.id.activity_select_pay_type_btn_submit);
        recyclerView = findView(R.id.activity_select_pay_type_rv_content);

        payButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        payTypeAdapter = new SelectPayTypeAdapter(payChannels);
        recyclerView.setAdapter(payTypeAdapter);

        payTypeAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Click reporting matches the channel name against fixed labels and falls back to
                // type 0 for balance. The report is sent even when the selection is then refused
                // below.
                if (payTypeAdapter.getData().get(position).getName().contains("支付宝")) {
                    reportClickEvent("ym_goods_cashier",  null, "ck_Alipay", goodsId, null, null);
                } else if (payTypeAdapter.getData().get(position).getName().contains("云闪付")) {
                    reportClickEvent("ym_goods_cashier", null, "ck_bankcard_pay", goodsId, null, null);
                } else if (payTypeAdapter.getData().get(position).getType() == 0) {
                    reportClickEvent("ym_goods_cashier", null, "ck_balance_pay", goodsId, null, null);
                }
                // A balance channel (type 0) that cannot be used for this payment is not
                // selectable, so selectedIndex stays on the previous choice.
                if (payTypeAdapter.getData().get(position).getType() == 0 && payTypeAdapter.getData().get(position).isCanUseForThisPay() == false) {
                    return;
                }
                payTypeAdapter.setSelectedPosition(position);
                selectedIndex = position;
                payTypeAdapter.notifyDataSetChanged();
            }
        });
        payTypeAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_bank_choose:
                        // Opens the bank card page with request code 13107. onActivityResult
                        // matches that code to take the picked card.
                        ARouter.getInstance().build("/my/bankcard").withBoolean("isSelectPay", true).withString("payValue", payTypeAdapter.getData().get(position).getValue()).navigation(getHostActivity(), 13107);

                        break;
                }
            }
        });
    }

    @Override
    public void showPayChannels(List<PayChannelEntity> payChannels) {
        // Only the first type 5 channel with at least one bound card is used, and only its first
        // card. If there is none, bankcard keeps its earlier value, which is null on first load.
        payTypeAdapter.setList(payChannels);
        for (int i = 0; i < payChannels.size(); i++) {
            if (payChannels.get(i).getType() == 5 && payChannels.get(i).getBindCardList().size() > 0) {
                bankcardPayValue = payChannels.get(i).getValue();
                bankcard = new BankcardBean(payChannels.get(i).getBindCardList().get(0).getBindCardId(), payChannels.get(i).getBindCardList().get(0).getBankName(), payChannels.get(i).getBindCardList().get(0).getBankCardNumber(), payChannels.get(i).getBindCardList().get(0).getPhoneNumber(), payChannels.get(i).getBindCardList().get(0).getIsThisMode());
                return;
            }
        }
    }

    @Override
    public void showPayId(PayIdEntity payIdEntity) {
        // Second step of balance payment: the pay id from createPayId goes back to the presenter
        // with orderId to query the result.
        presenter.queryPayResult(payIdEntity.getPayId(), orderId);
    }


    private void startCashierPay(PayInfoBean payInfoBean) {
        // Each pay info field is copied into a JSON object for the cashier SDK. A JSONException is
        // only printed, and the object built so far is still sent.
        JSONObject object = new JSONObject();
        try {
            object.put("version", payInfoBean.getVersion());
            object.put("sign_type", payInfoBean.getSign_type());
            object.put("mer_no", payInfoBean.getMer_no());
            object.put("mer_key", payInfoBean.getMer_key());
            object.put("mer_order_no", payInfoBean.getMer_order_no());
            object.put("create_time", payInfoBean.getCreate_time());
            object.put("expire_time", payInfoBean.getExpire_time());
            object.put("order_amt", payInfoBean.getOrder_amt());
            object.put("notify_url", payInfoBean.getNotify_url());
            object.put("return_url", payInfoBean.getReturn_url());
            object.put("create_ip", payInfoBean.getCreate_ip());
            object.put("goods_name", payInfoBean.getGoods_name());
            object.put("store_id", payInfoBean.getStore_id());
            object.put("product_code", payInfoBean.getProduct_code());
            object.put("clear_cycle", payInfoBean.getClear_cycle());
            object.put("sign", payInfoBean.getSign());
            object.put("pay_extra", payInfoBean.getPay_extra());
            object.put("accsplit_flag", payInfoBean.getAccsplit_flag());
            object.put("jump_scheme", payInfoBean.getJump_scheme());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        PayUtil.CashierPay(this, object.toString());
    }


    private void showExitDialog() {
        SystemMessagePopup exitPopup = new SystemMessagePopup(this);
        exitPopup.setPopupGravity(Gravity.CENTER).showPopupWindow();
        exitPopup.setTitleText(getString(R.string.tip_exit_select_pay));
        exitPopup.setConfirmListener(view -> onCancelPayConfirm(exitPopup, view));
    }

    /**
     * 取消支付的回调
     */
    private void onCancelPayConfirm(@NonNull SystemMessagePopup exitPopup, View view) {
        reportClickEvent("ym_goods_cashier", null, "ck_cancel", goodsId, null, null);
        ARouter.getInstance().build("/order/detail").withString("orderId", orderId).navigation();
        exitPopup.dismiss();
        finish();

    }

    private void showPayFailedPopup(String message) {
        SystemMessagePopup failedPopup = new SystemMessagePopup(this);
        failedPopup.setPopupGravity(Gravity.CENTER).showPopupWindow();
        // The failed-payment popup only closes itself on confirm and leaves this screen open, so
        // the user can retry or choose another channel.
        failedPopup.setConfirmText(getString(R.string.title_try_again));
        failedPopup.setTitleText(message);
        failedPopup.setConfirmListener(view -> dismissPopup(failedPopup, view));
    }

    private static void dismissPopup(@NonNull SystemMessagePopup popup, View view) {
        popup.dismiss();
    }

    /**
     * The back key never leaves directly; it asks for confirmation, and only confirming opens the
     * order detail and closes the screen.
     */
    @Override
    public void onBackPressed() {
        // 拦截返回键
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_select_pay_type_btn_submit:
                reportClickEvent("ym_goods_cashier", null, "ck_pay", goodsId, null, null);

                if (selectedIndex < 0) {
                    ToastUtils.show(getString(R.string.tip_no_select_pay_type));
                    return;
                }
                if (payTypeAdapter.getData().size() == 0) {  // 支付方式列表为空时重新请求接口
                    presenter.loadPayChannels(orderId);
                    return;
                } else {

                    // Balance uses the two-step createPayId flow. Every other channel calls
                    // presenter.pay with the channel value; only bound-card payment passes a card
                    // id, and all others pass null.
                    if (payTypeAdapter.getData().get(selectedIndex).getType() == 0) {  //余额支付
                        presenter.createPayId(orderId);
                    } else {
                        String bindCardId = null;

                        if (payTypeAdapter.getData().get(selectedIndex).getType() == 5) {   //绑卡支付
                            // Type 5 needs a card. With no card the user is told to bind one. A
                            // card not yet bound to this mode sends the user to the card page with
                            // bankcardPayValue instead of paying.
                            if (bankcard == null) {
                                ToastUtils.show("请先绑定银行卡");
                                return;
                            }
                            if (!"1".equals(bankcard.getIsThisMode())) {
                                ARouter.getInstance().build("/my/bankcard").withBoolean("isSelectPay", true).withString("payValue", bankcardPayValue).navigation(getHostActivity(), 13107);
                                return;
                            }
                            bindCardId = bankcard.getBindCardId();
                        }
                        presenter.pay(orderId, payTypeAdapter.getData().get(selectedIndex).getValue(), bindCardId);
                    }
                }
                break;
        }
    }

    public static void startUnionPay(Context activity, String url) {
        String mode = "00";
        // Starts the union pay control with the given trade number and a fixed mode string. Its
        // result is handled in onActivityResult under request code 10.
        UPPayAssistEx.startPay(activity, null, null, url, mode);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen rechecks the order status, so a payment finished outside the
        // app can still reach the success page. The check is skipped once onNewIntent has carried
        // a result back.
        if (!payReturned) {
            presenter.loadOrderDetail(orderId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode:" + requestCode);


        // Both branches below read the returned intent, so a null intent is ignored.
        if (data == null) {
            return;
        }
        // The picked card is taken as bound to this mode, so isThisMode is set to "1" instead of
        // being read from the list entry. The adapter also gets the card so it can redraw.
        if (requestCode == 13107 && resultCode == 0x3333) {  //选择的银行卡返回，已绑定于本支付方式（列表中刚绑定的卡其 isThisMode 仍为旧值）
            MyBankCardListEntity card = (MyBankCardListEntity) data.getSerializableExtra("bankEntity");
            bankcard = new BankcardBean(card.getBindCardId(), card.getBankName(), card.getBankCardNumber(), card.getPhoneNumber(), "1");
            payTypeAdapter.selectcardBankBean = bankcard;
            payTypeAdapter.notifyDataSetChanged();
        }
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:  //银联支付返回
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    // pay_result is compared without regard to case. success opens the success
                    // page, fail shows a retry popup and keeps the screen, and cancel opens the
                    // order detail. Any other text does nothing.
                    String result = bundle.getString("pay_result");
                    Log.e("~~~", "result:" + result);
                    if (result != null) {
                        if (result.equalsIgnoreCase("success")) {
                            ARouter.getInstance().build("/order/success/result").withString("orderId", orderId).navigation();
                            finish();
                        } else if (result.equalsIgnoreCase("fail")) {
                            showPayFailedPopup("支付失败");
                        } else if (result.equalsIgnoreCase("cancel")) {
                            ARouter.getInstance().build("/order/detail").withString("orderId", orderId).navigation();
                            finish();
                        }
                    }
                    break;
                case 100:
                    // The cashier SDK returns an OrderInfo. Its trade number is preferred over the
                    // alternative tn, and either one starts the union pay control. If both are
                    // empty, nothing happens.
                    Serializable serializable = data.getSerializableExtra("orderInfo");
                    if (serializable != null) {
                        OrderInfo orderInfo = (OrderInfo) serializable;

                        String tn = "";
                        if (!TextUtils.isEmpty(orderInfo.getTradeNo())) {
                            tn = orderInfo.getTradeNo();
                            startUnionPay(SelectPayTpeActivity.this, tn);

                        } else if (!TextUtils.isEmpty(orderInfo.getSandTn())) {
                            tn = orderInfo.getSandTn();
                            startUnionPay(SelectPayTpeActivity.this, tn);
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The return link carries payCode: "2" opens the success page and "1" opens the order
        // detail. Any other code only sets payReturned and stays on this screen.
        Uri uri = intent.getData();
        if (uri != null) {
            String code = uri.getQueryParameter("payCode");
            System.out.println(code + "....onNewIntent");
            payReturned = true;

            if ("2".equals(code)) {
                ARouter.getInstance().build("/order/success/result").withString("orderId", orderId).navigation();
                finish();
            } else if ("1".equals(code)) {
                ARouter.getInstance().build("/order/detail").withString("orderId", orderId).navigation();
                finish();
            }
        }
    }


    /**
     * 提交绑卡支付的回调
     */
    @Override
    public void showBankcardPayResult(BankcardPayResultEntity bankcardPayResultEntity) {
        // Only status "SUCCESS" leaves the screen; any other status keeps it open and shows no
        // message.
        if ("SUCCESS".equals(bankcardPayResultEntity.getStatus())) {
            ARouter.getInstance().build("/order/success/result").withString("orderId", orderId).navigation();
            finish();
        }
    }

    @Override
    public void showOrderDetail(OrderDetailEntity orderDetailEntity) {
        // Order status "50" or "80" leads to the success page. This is the check that onResume
        // triggers through loadOrderDetail.
        if ("50".equals(orderDetailEntity.getStatus()) || "80".equals(orderDetailEntity.getStatus())) {
            ARouter.getInstance().build("/order/success/result").withString("orderId", orderId).navigation();
            finish();
        }
    }

    @Override
    public void showBalancePayResult(BalancePayResultEntity balancePayResultEntity) {
        if (balancePayResultEntity.isSuccess()) {
            ARouter.getInstance().build("/order/success/result").withString("orderId", orderId).navigation();
            finish();
        }
    }


    @Override
    public void showPayInfo(PayInfoBean info) {
        payInfo = info;
        // Cleared so the next onResume checks the order status again for this new payment.
        payReturned = false;
        // The launch method depends on the channel type at selectedIndex. Type 1 uses the union
        // code if present and the cashier SDK otherwise, type 2 opens a web page, and type 5 asks
        // for the SMS code sent to the card's phone. Any other type does nothing here.
        if (payTypeAdapter.getData().get(selectedIndex).getType() == 1) {   //云闪付或收银台支付
            if (!TextUtils.isEmpty(info.getUnionCode())) {
                UPPayAssistEx.startPay(SelectPayTpeActivity.this, null, null, info.getUnionCode(), "00");
            } else {
                startCashierPay(info);
            }
        } else if (payTypeAdapter.getData().get(selectedIndex).getType() == 2) {  //网页收银台
            ARouter.getInstance().build("/web/view").withString("url", info.getPayUrl()).withString("title", "收银台").navigation();

        } else if (payTypeAdapter.getData().get(selectedIndex).getType() == 5) {   //绑卡后验证码支付
            showSmsCodePopup(bankcard.getPhone());

        }
    }

    /**
     * 显示发送验证码弹窗
     */

    private void showSmsCodePopup(String phone) {
        smsCodePopup = new SendSmsCodePopup(this, new SendSmsCodePopup.SmsCodeListener() {
            @Override
            public void onCodeConfirmed(String inputSmsCode) {
                // The entered code is sent together with the stored payInfo, so showPayInfo must
                // have run first. The outcome comes back in showBankcardPayResult.
                presenter.submitBankcardPay(inputSmsCode, payInfo);

            }
        });
        smsCodePopup.setPopupGravity(Gravity.CENTER).showPopupWindow();
        smsCodePopup.setConfirmText(getString(R.string.ok));
        smsCodePopup.setCancelText(getString(R.string.cancel));
        smsCodePopup.setTitleText("验证码已发送至" + phone);
        smsCodePopup.setMessageText(getString(R.string.prompt_sms_code));
        // Together with the next line, the popup cannot be closed by the back key or by a tap
        // outside it, only through its own buttons.
        smsCodePopup.setBackPressEnable(false);
        smsCodePopup.setOutSideDismiss(false);
    }


}
