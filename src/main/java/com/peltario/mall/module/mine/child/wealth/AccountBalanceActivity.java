/*
 * Shows the wallet screen: the available balance, whether a bank card is bound, a paged list of
 * balance records and a withdraw button. WithdrawPresenter does the loading and answers through
 * the WithdrawView methods, which fill the adapter, keep the card in bankCard and decide where a
 * withdraw tap leads. A withdrawal starts with checkBalance, after which showBalance picks either
 * the minimum-amount notice or a confirmation popup, and only that popup's second button calls
 * withdraw. Card taps open the bind page or a bind prompt depending on bankCard, and a
 * RefreshBankCardEvent makes the screen reload the card.
 */
package com.peltario.mall.module.mine.child.wealth;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.BalanceRecordBean;
import com.peltario.mall.entity.BankCardEntity;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.CheckWithdrawBalanceEntity;
import com.peltario.mall.module.mine.adapter.BalanceRecordAdapter;
import com.peltario.mall.popup.SystemInfoPopup;
import com.peltario.mall.popup.SystemMessagePopup;

import app.core.AppState;
import app.mine2.WithdrawPresenter;
import app.mine2.WithdrawView;

import event.RefreshBankCardEvent;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import util.PriceFormatter;
import util.StringUtils;

import com.hjq.xtoast.XToast;

import org.greenrobot.eventbus.ThreadMode;

// 路由：账户余额（钱包）
@Route(path = "/account/balance")
public class AccountBalanceActivity extends BaseBarActivity implements WithdrawView {

    public TextView balance_amount_text;
    public TextView balanceText;
    public TextView cash_out_button;
    public ConstraintLayout account_detail_layout;
    public ConstraintLayout bank_card_layout;
    public AppCompatImageView arrow_icon;
    public TextView bank_card_text;
    public RecyclerView recordList;
    public BalanceRecordAdapter recordAdapter;
    public View emptyView;
    /**
     * Backs the adapter from the moment it is built; later changes to the rows go through the
     * adapter's setList and addData rather than this field.
     */
    public List<BalanceRecordBean.BalanceRecordDataBean> records = new ArrayList<>();

    /**
     * Stays null until the first showBankCard callback; onBankCardClick treats null as not yet
     * loaded and an empty id as no card bound.
     */
    public BankCardEntity bankCard;

    @InjectPresenter
    public WithdrawPresenter presenter = new WithdrawPresenter(this);

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void requestData() {
        reportPageView("ym_account_balance", null);// 页面上报
        // Loads the card state and the first page of records together; false marks a fresh load,
        // so showRecords replaces the rows instead of appending.
        presenter.loadBankCards();
        presenter.loadRecords(false);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_balance);
        setTitle(getString(R.string.account_balance));
        setLeftIcon(R.mipmap.back_white);
        setTitleColor(getResources().getColor(R.color.white));
        setBarBackgroundColor(getResources().getColor(R.color.main_color));

        balance_amount_text = findView(R.id.balance_amount_text);
        balanceText = findView(R.id.balance_text);
        cash_out_button = findView(R.id.cash_out_button);
        account_detail_layout = findView(R.id.account_detail_layout);
        bank_card_layout = findView(R.id.bank_card_layout);
        arrow_icon = findView(R.id.arrow_icon);
        bank_card_text = findView(R.id.bank_card_text);

        // 提现
        cash_out_button.setOnClickListener(v -> onCashOutClick(v));

        // 可提现余额
        String stringh = getString(R.string.available_balance);
        // The stored balance is divided by 100 as a float, so 12345 becomes 123.45f and the string
        // "123.45" before PriceFormatter formats it; the value is read once, when the views are
        // built.
        String availableBalance = AppState.getInstance().getBalance() / 100.00f + "";
        String fullString = stringh + PriceFormatter.format(availableBalance);
        balanceText.setText(fullString);

        account_detail_layout.setOnClickListener(v -> onAccountDetailClick(v));
        bank_card_layout.setOnClickListener(v -> onBankCardClick(v));
        recordList = findView(R.id.journalRecyclerView);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new BalanceRecordAdapter(records);
        recordList.setAdapter(recordAdapter);
        // Reaching the end of the list requests the next page with true, which showRecords treats
        // as an append.
        recordAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> presenter.loadRecords(true));
    }


    /**
     * A null bankCard means the card query has not answered yet, so it is retried instead of
     * opening anything; an empty id prompts the user to bind first; any other id opens the bind
     * page carrying the current card.
     */
    private void onBankCardClick(View v) {
        reportClickEvent("ym_account_balance", null, "ck_bankcard", null, null, null);
        if(bankCard == null){
            presenter.loadBankCards();
        }else if (StringUtils.isEmpty(bankCard.getId())) {
            showBindPopup();
        } else {
            bindBankCard();
        }
    }

    private void onCashOutClick(View v) {
        reportClickEvent("ym_account_balance", null, "ck_cash_out", null, null, null);
        // Only asks the presenter to check the withdrawable amount; the decision and any popup
        // come later in showBalance.
        presenter.checkBalance();
    }

    /**
     * The popup is shown first and its texts and confirm listener are set afterwards; confirming
     * opens the bind page and dismisses the popup.
     */
    public final void showBindPopup() {
        SystemMessagePopup popup = new SystemMessagePopup(this);
        popup.setPopupGravity(Gravity.CENTER).showPopupWindow();
        popup.setConfirmText(getString(R.string.go_to_bind));
        popup.setCancelText(getString(R.string.cancel));
        popup.setTitleText(getString(R.string.unbound_bank_card_tip));
        popup.setConfirmListener(v -> onBindPopupConfirm(popup, v));
    }

    private void onBindPopupConfirm(SystemMessagePopup popup, View v) {
        bindBankCard();
        popup.dismiss();
    }

    /**
     * Sends bankCard, which may describe no bound card, as the serializable extra "bankCard" that
     * the target page reads on launch.
     */
    public final void bindBankCard() {
        ARouter.getInstance().build("/bind/bank/card")
                .withSerializable("bankCard",bankCard)
                .navigation();
    }

    private void onAccountDetailClick(View v) {
        reportClickEvent("ym_account_balance", null, "ck_account_detail", null, null, null);
        ARouter.getInstance().build("/balance/record").navigation();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void setNoMoreData() {
        recordAdapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void finishLoadMore() {
        recordAdapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void showEmptyState() {
        // The empty view is inflated once and kept in emptyView, so later empty results reuse it.
        recordAdapter.setList(new ArrayList<>());//清空数据
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.view_not_data_default_layout, null);
            TextView tip_msg_textView = emptyView.findViewById(R.id.tip_msg_textView);
            tip_msg_textView.setText(getString(R.string.not_wealth_journal));
        }
        recordAdapter.setEmptyView(emptyView);
    }

    /**
     * Integer division drops the fraction before comparing, so an amount of 19999 gives 199 and
     * shows the minimum notice, while 20000 gives 200 and opens the confirmation.
     */
    @Override
    public void showBalance(CheckWithdrawBalanceEntity entity) {
        //检查
        if(entity.getApplyAmount() / 100 >=200){
            showWithdrawConfirm(entity.getApplyAmount(), entity.getServiceCharge(), entity.getServiceChargeRate());
        }else{
            showMinAmountNotice();
        }

    }

    /**
     * 提现金额最低200
     */
    public final void showMinAmountNotice() {
        SystemInfoPopup popup = new SystemInfoPopup(this);
        popup.setPopupGravity(Gravity.CENTER).showPopupWindow();
        popup.setContentText(getString(R.string.now_reach_number));
        // Shows the cached AppState balance rather than the checked amount, divided by 100 the
        // same way as in initViews.
        popup.setTitleText("可提现余额不足\n最低可提现金额：200元\n可提现余额：" + AppState.getInstance().getBalance() / 100.00f + "元\n当可提现余额>最低可提现金额时才可提现");
        popup.setContentClickListener(view -> dismissInfoPopup(popup, view));
    }

    public static void dismissInfoPopup(SystemInfoPopup popup, View view) {
        popup.dismiss();
    }

    /**
     * 展示提现确认
     * @param applyAmount       提现申请金额(分)
     * @param serviceCharge     提现手续费(分)
     * @param serviceChargeRate 提现手续费费率(百分比)
     */
    public final void showWithdrawConfirm(final int applyAmount, final int serviceCharge, final int serviceChargeRate) {
        SystemInfoPopup popup = new SystemInfoPopup(this);
        popup.setPopupGravity(Gravity.CENTER).showPopupWindow();
        popup.setContentText(getString(R.string.now_reach_number));
        // Amounts are divided by 100 as floats, so applyAmount 25000 with serviceCharge 250 at
        // rate 1 reads 250.0元 and 2.5元; the rate is printed as given.
        popup.setTitleText("请核对提现信息\n提现金额：" + applyAmount / 100.00f
                + "元\n提现手续费（" + serviceChargeRate + "%）：" + serviceCharge / 100.00f + "元");
        // The listeners follow the label order: the first only closes the popup, the second sends
        // applyAmount to the presenter and then closes it.
        popup.showTwoButtons(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.withdraw(applyAmount);
                popup.dismiss();
            }
        }, "取消", "提现");
    }


    public final void showWithdrawToast() {
        // A two-second custom toast with a success icon; tapping its message text cancels it
        // early.
        new XToast<>(this)
                .setContentView(R.layout.popup_common_dialog_layout)
                .setDuration(2000)
                .setImageDrawable(android.R.id.icon, R.mipmap.toast_success_icon)
                .setText(android.R.id.message, getString(R.string.withdraw_success))
                .setOnClickListener(android.R.id.message, new XToast.OnClickListener<TextView>() {
                    @Override
                    public void onClick(XToast toast, TextView holder) {
                        toast.cancel();
                    }
                })
                .show();
    }

    @Override
    public void showBankCard(BankCardEntity drawBankcardInfoBean) {
        this.bankCard = drawBankcardInfoBean;
        // An empty id on the returned card means nothing is bound, which selects the unbound
        // label.
        bank_card_text.setText(getString(StringUtils.isEmpty(drawBankcardInfoBean.getId()) ? R.string.not_yet_bind_bank_card : R.string.already_bind_bank_card));
    }


    /**
     * Runs on the main thread; reloading the card lets bankCard and the label follow a bind or
     * unbind made on the bind page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeBankcard(RefreshBankCardEvent event){
        presenter.loadBankCards();
    }

    @Override
    public void showLoadError() {
        recordAdapter.getLoadMoreModule().loadMoreFail();
    }

    @Override
    public void showRecords(List<BalanceRecordBean.BalanceRecordDataBean> dataList, boolean isLoadMore) {
        if (isLoadMore) {
            // Load-more pages are appended, while a fresh load replaces every row.
            recordAdapter.addData(dataList);
        } else {
            recordAdapter.setList(dataList);
        }
    }

    @Override
    public void showWithdrawResult(BaseEntity entity) {
        // Shows the success toast whatever the returned entity holds.
        showWithdrawToast();
    }
}
