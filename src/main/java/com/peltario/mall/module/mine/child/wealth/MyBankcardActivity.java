/*
 * Lists the user's bank cards and, depending on the isSelectPay extra, either returns a chosen
 * card to the caller or opens the bind-card screen. The presenter loads cards in requestData and
 * again when a RefreshBankCardEvent arrives, and answers through showBankCards. In select mode a
 * tapped card whose isThisMode is "1" is returned at once with result code 0x3333. Otherwise the
 * presenter binds it, onBindSuccess shows the SMS popup, the entered code goes to confirmBind, and
 * onConfirmBindResult returns the card. selectedIndex and bindEntity carry state across these
 * asynchronous steps.
 */
package com.peltario.mall.module.mine.child.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.BindBankcardEntity;
import com.peltario.mall.entity.MyBankCardListEntity;
import com.peltario.mall.module.mine.adapter.MyBankcardListAdapter;
import com.peltario.mall.popup.SendSmsCodePopup;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import event.RefreshBankCardEvent;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import org.greenrobot.eventbus.ThreadMode;

import app.mine2.BankCardPresenter;
import app.mine2.BankCardView;

@Route(path = "/my/bankcard")
public class MyBankcardActivity extends BaseBarActivity implements BankCardView {

    /**
     * Filled from the "isSelectPay" extra; true turns item taps into picking a card for payment
     * instead of opening the bind screen.
     */
    @Autowired
    public boolean selectPayMode;

    /**
     * Filled from the "payValue" extra and passed unchanged to every presenter call and every
     * bind-card navigation.
     */
    @Autowired
    public String payValue;

    @InjectPresenter
    public BankCardPresenter presenter = new BankCardPresenter(this);
    /**
     * Position of the last card tapped in select mode; onConfirmBindResult reads it after the bind
     * flow ends.
     */
    public int selectedIndex;
    public List<MyBankCardListEntity> cardList = new ArrayList<>();
    public RecyclerView recyclerView;
    public MyBankcardListAdapter adapter;

    @Override
    public void requestData() {
        // 初始化数据
        presenter.loadBankCards(payValue);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_bankcard);
        setLeftIcon(R.mipmap.icon_back);
        setTitleColor(getResources().getColor(R.color.color_text_default));
        setBarBackgroundColor(getResources().getColor(R.color.color_bar_bg));
        setTitle(getString(R.string.bank_card));
        recyclerView = findViewById(R.id.my_bankcard_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts on the empty cardList; showBankCards later replaces its data through
        // setList.
        adapter = new MyBankcardListAdapter(cardList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                if (selectPayMode) {
                    // Saved before branching so the same card can be returned once the
                    // asynchronous bind and SMS confirmation finish.
                    selectedIndex = i;
                    MyBankCardListEntity bankCardEntity = adapter.getData().get(i);
                    // "1".equals also handles a null isThisMode, which takes the bind branch like
                    // any other value.
                    if ("1".equals(bankCardEntity.getIsThisMode())) {
                        // 将所选银行卡返回并关闭当前页面
                        Intent intent = new Intent();
                        intent.putExtra("bankEntity", adapter.getData().get(i));
                        // Callers must check for 0x3333 (13107); onConfirmBindResult returns a
                        // card under the same code and extra key.
                        setResult(0x3333, intent);
                        finish();
                    } else {
                        // 执行绑定该银行卡
                        presenter.bindBankCard(adapter.getData().get(i), payValue);
                    }
                } else {
                    ARouter.getInstance().build("/bind/bank/card")
                            .withString("payValue", payValue)
                            .withSerializable("bankCard", adapter.getData().get(i))
                            .navigation();
                }
            }
        });
    }

    /**
     * Last list delivered by the presenter, handed to the adapter below.
     */
    public List<MyBankCardListEntity> bankCards;
    /**
     * Set in onBindSuccess; its bindCardId is read when the user confirms the SMS code.
     */
    public BindBankcardEntity bindEntity;

    @Override
    public void showBankCards(List<MyBankCardListEntity> bankCards) {
        this.bankCards = bankCards;
        // An empty list clears the adapter and shows the add-card empty view instead of the header
        // row.
        if (bankCards.size() == 0) {
            showEmptyView();
        } else {
            // 显示添加银行卡按钮
            View footerView = LayoutInflater.from(this).inflate(R.layout.item_my_bankcard_add_bankcard, null);
            footerView.findViewById(R.id.item_my_bankcard_add_bankcard_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/bind/bank/card")
                            .withString("payValue", payValue)
                            .navigation();
                }
            });
            // The add-card row is inflated on every non-empty load but attached only if no header
            // exists, so reloads do not stack duplicate rows.
            if (!adapter.hasHeaderLayout()) {
                adapter.addHeaderView(footerView);
            }

            // Tap handlers read positions from adapter.getData(), so indices refer to this list.
            adapter.setList(this.bankCards);
        }
    }

    @Override
    public void onBindSuccess(BindBankcardEntity entity, String phone) {
        // 显示验证码
        this.bindEntity = entity;
        // bindEntity is stored before the popup opens because the confirm callback reads it.
        showSmsPopup(phone);
    }

    public final void showSmsPopup(String phone) {
        // The confirmed code is sent with the bound card's id; the result comes back through
        // onConfirmBindResult.
        SendSmsCodePopup smsCodePopup = new SendSmsCodePopup(this, new SendSmsCodePopup.SmsCodeListener() {
            @Override
            public void onCodeConfirmed(String code) {
                presenter.confirmBind(code, bindEntity.getBindCardId());
            }
        });
        smsCodePopup.setPopupGravity(Gravity.CENTER).showPopupWindow();
        smsCodePopup.setConfirmText(getString(R.string.confirm));
        smsCodePopup.setCancelText(getString(R.string.cancel));
        smsCodePopup.setTitleText("验证码已发送至" + phone);
        smsCodePopup.setMessageText(getString(R.string.send_sms_code));
        // Back press and outside taps cannot close the popup, leaving the cancel listener below as
        // the visible way out.
        smsCodePopup.setBackPressEnable(false);
        smsCodePopup.setOutSideDismiss(false);
        smsCodePopup.setCancelListener(v -> {
            smsCodePopup.dismiss();
        });
    }

    @Override
    public void onConfirmBindResult(BaseEntity entity) {
        Intent intent = new Intent();
        // Looks the card up by selectedIndex in the adapter's current data, so that index must
        // still exist if the list has reloaded since the tap.
        intent.putExtra("bankEntity", adapter.getData().get(selectedIndex));
        setResult(0x3333, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeBankcard(RefreshBankCardEvent event) {
        // Reloads with the same payValue; showBankCards then rebuilds the list or the empty view.
        presenter.loadBankCards(payValue);
    }

    /**
     * Built once on the first empty load and reused afterwards.
     */
    public View emptyView;

    public void showEmptyView() {
        // Data is cleared first so the adapter displays its empty view.
        adapter.setList(new ArrayList<>());

        // Views and the click listener are set up only on first inflation.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_blank_layout, null);
            TextView popTipTextView = emptyView.findViewById(R.id.blank_message_textView);
            popTipTextView.setVisibility(View.INVISIBLE);
            ImageView iconView = emptyView.findViewById(R.id.blank_icon_view);
            iconView.setBackgroundResource(R.mipmap.icon_no_bank);
            Button refreshButton = emptyView.findViewById(R.id.blank_refresh_btn);
            // The blank layout's refresh button is reused as an add-card button, and its message
            // text is hidden.
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setText(getString(R.string.add_bank_card));
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/bind/bank/card")
                            .withString("payValue", payValue)
                            .navigation();
                }
            });
        }
        adapter.setEmptyView(emptyView);
    }
}
