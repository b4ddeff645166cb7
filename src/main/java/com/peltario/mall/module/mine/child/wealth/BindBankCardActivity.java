/*
 * Shows a bank card form that either adds a card or displays a bound one. When the bankCard extra
 * carries a bindCardId, the fields are filled and locked, the button is hidden and a right-bar
 * action offers unbinding; otherwise the form opens editable with isEdit set. Adding takes two
 * steps: submitBindRequest sends the fields, onAddBankcardSuccess keeps the reply in bindData and
 * opens the SMS popup, and the entered code is verified against bindData's bindCardId. A
 * successful verify and a successful unbind both post RefreshBankCardEvent and close the page.
 */
package com.peltario.mall.module.mine.child.wealth;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.BankcardEnableHintEntity;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.BindBankcardEntity;
import com.peltario.mall.entity.MyBankCardListEntity;
import com.peltario.mall.popup.SendSmsCodePopup;
import com.peltario.mall.popup.SystemMessagePopup;

import event.RefreshBankCardEvent;

import mvp.InjectPresenter;

import util.ToastUtils;

import app.mine2.BankcardPresenter;
import app.mine2.BankcardView;

// 路由：添加银行卡（绑定银行卡）
@Route(path = "/bind/bank/card")
public class BindBankCardActivity extends BaseBarActivity implements BankcardView {

    public TextView add_bankCard_button;
    public ConstraintLayout bankcard_info_layout;
    public View line_name;
    public View line_phone;
    public View line_cardNo;
    public View line_id;
    public EditText name_editText;
    public EditText phone_editText;
    public EditText card_editText;
    public EditText id_editText;
    public TextView name_textView;
    public TextView phone_textView;
    public TextView cardNo_textView;
    public TextView id_textView;

    public TextView bankcard_name_text;
    /**
     * Set by onAddBankcardSuccess before the SMS popup opens; the popup's confirm reads its
     * bindCardId, so it has to be set by then.
     */
    public BindBankcardEntity bindData;
    public SendSmsCodePopup smsCodePopup;

    @InjectPresenter
    public BankcardPresenter presenter = new BankcardPresenter(this);
    public TextView agreement_text;

    /**
     * Filled from the launch extras "bankCard" and "payValue" by
     * BindBankCardActivity$$ARouter$$Autowired.inject.
     */
    @Autowired
    public MyBankCardListEntity bankCard;
    @Autowired
    public String payValue;
    /**
     * Set true in add mode; it stays false only when a bound card is shown.
     */
    public boolean isEdit;

    @Override
    public void requestData() {
        presenter.loadBankcardHint();
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_bankcard_layout);
        setLeftIcon(R.mipmap.back_white);
        setTitleColor(getResources().getColor(R.color.white));
        setBarBackgroundColor(getResources().getColor(R.color.main_color));

        bankcard_info_layout = findView(R.id.bankcard_info_layout);
        name_textView = findView(R.id.name_textView);
        name_editText = findView(R.id.name_editText);
        line_name = findView(R.id.line_name);
        phone_textView = findView(R.id.phone_textView);
        phone_editText = findView(R.id.phone_editText);
        line_phone = findView(R.id.line_phone);
        cardNo_textView = findView(R.id.cardNo_textView);
        card_editText = findView(R.id.card_editText);
        line_cardNo = findView(R.id.line_cardNo);
        id_textView = findView(R.id.id_textView);
        id_editText = findView(R.id.id_editText);
        line_id = findView(R.id.line_id);
        bankcard_name_text = findView(R.id.bankcard_name_text);
        agreement_text = findView(R.id.agreement_text);
        add_bankCard_button = findViewById(R.id.add_bankCard_button);

        add_bankCard_button.setOnClickListener(v -> onSubmitClick(v));

        // A card counts as bound only when both the object and its bindCardId are non-null;
        // anything else falls through to add mode.
        if (null != bankCard && bankCard.getBindCardId() != null) {
            setTitle(getString(R.string.bankcard_info));
            showRightAction(true, "解绑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnbindPopup();//解绑
                }
            });
            // In view mode the submit button is hidden and every field, plus the agreement text,
            // is disabled and greyed.
            add_bankCard_button.setVisibility(View.GONE);
            name_editText.setText(bankCard.getName());
            phone_editText.setText(bankCard.getPhoneNumber());
            card_editText.setText(bankCard.getBankCardNumber());
            id_editText.setText(bankCard.getIdCardNum());
            name_editText.setEnabled(false);
            phone_editText.setEnabled(false);
            card_editText.setEnabled(false);
            id_editText.setEnabled(false);
            agreement_text.setEnabled(false);
            name_editText.setTextColor(getResources().getColor(R.color.gray999999));
            phone_editText.setTextColor(getResources().getColor(R.color.gray999999));
            card_editText.setTextColor(getResources().getColor(R.color.gray999999));
            id_editText.setTextColor(getResources().getColor(R.color.gray999999));
            agreement_text.setTextColor(getResources().getColor(R.color.gray999999));
        } else {
            setTitle(getString(R.string.add_bankcard));
            isEdit = true;
        }
    }

    // 解绑
    public final void showUnbindPopup() {
        SystemMessagePopup popup = new SystemMessagePopup(getHostActivity());
        popup.setPopupGravity(Gravity.CENTER).showPopupWindow();
        popup.setTitleText(getString(R.string.isTo_unBank));
        popup.setConfirmListener(v -> onUnbindConfirm(popup, v));
    }

    private void onUnbindConfirm(SystemMessagePopup popup, View v) {
        // bankCard and its bindCardId are non-null here because the unbind action is only added in
        // view mode.
        presenter.unbindCard(bankCard.getBindCardId());
        popup.dismiss();
    }

    /**
     * With a card present and editing off, a tap unlocks the fields instead of submitting;
     * otherwise the input is validated and, if every check passes, the add request is sent.
     */
    private void onSubmitClick(View v) {
        if(bankCard != null && !isEdit){
            isEdit = true;
            enableEditing();
        } else if(validateInput()){
            submitBindRequest();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onUnbindSuccess(BaseEntity baseEntity) {
        ToastUtils.show("解绑成功");
        // The event lets subscribers such as the balance screen reload the card before this page
        // finishes.
        EventBus.getDefault().post(new RefreshBankCardEvent());
        finish();
    }

    @Override
    public void showBankcardHint(BankcardEnableHintEntity bannerArray) {
        // Fills the add_alter_text view with the hint description from the presenter.
        setTextById(R.id.add_alter_text, bannerArray.getDesc());
    }

    /**
     * Checks run in order and stop at the first failure, which is toasted: name non-empty, phone
     * exactly 11 characters, card number 5 to 19 characters, ID number non-empty. Lengths are
     * measured after trimming and the characters themselves are not checked, so a card number
     * "1234" fails only the range test.
     */
    public final boolean validateInput() {

        if (name_editText.getEditableText().toString().trim().length() == 0) {
            ToastUtils.show(getString(R.string.alter_inputNameText));
            return false;
        } else if (phone_editText.getEditableText().toString().trim().length() == 0) {
            ToastUtils.show(getString(R.string.alter_inputPhoneNumber));
            return false;
        } else if (phone_editText.getEditableText().toString().trim().length() != 11) {
            ToastUtils.show(getString(R.string.alter_rightPhoneNumberText));
            return false;
        } else if (card_editText.getEditableText().toString().trim().length() == 0) {
            ToastUtils.show(getString(R.string.alter_inputCardNoText));
            return false;
        } else if (card_editText.getEditableText().toString().trim().length() < 5 ||
                card_editText.getEditableText().toString().trim().length() > 19) {
            ToastUtils.show(getString(R.string.alter_rightCardNoText));
            return false;
        } else if (id_editText.getEditableText().toString().trim().length() == 0) {
            ToastUtils.show(getString(R.string.alter_inputIDNumberText));
            return false;
        }
        return true;
    }


    /**
     * Reverses the view-mode lock: enables the fields and agreement text, restores the dark text
     * colour, relabels the button to confirm and focuses the name field.
     */
    public final void enableEditing() {
        name_editText.setEnabled(true);
        phone_editText.setEnabled(true);
        card_editText.setEnabled(true);
        id_editText.setEnabled(true);
        agreement_text.setEnabled(true);
        name_editText.setTextColor(getResources().getColor(R.color.black333333));
        phone_editText.setTextColor(getResources().getColor(R.color.black333333));
        card_editText.setTextColor(getResources().getColor(R.color.black333333));
        id_editText.setTextColor(getResources().getColor(R.color.black333333));
        agreement_text.setTextColor(getResources().getColor(R.color.black333333));
        add_bankCard_button.setText(getString(R.string.sure));
        name_editText.requestFocus();
    }


    public final void showSmsCodePopup() {
        smsCodePopup = new SendSmsCodePopup(this, new SendSmsCodePopup.SmsCodeListener() {
            @Override
            public void onCodeConfirmed(String code) {
                // Verifies the code against the card id from the add reply kept in bindData.
                presenter.verifyBindCard(code, bindData.getBindCardId());
            }
        });
        smsCodePopup.setPopupGravity(Gravity.CENTER).showPopupWindow();
        smsCodePopup.setConfirmText(getString(R.string.sure_to_add_card));
        smsCodePopup.setCancelText(getString(R.string.isTo_cancel));
        // The title shows the phone number currently in the field, trimmed, not a value from the
        // server reply.
        smsCodePopup.setTitleText("验证码已发送至" + phone_editText.getEditableText().toString().trim());
        smsCodePopup.setMessageText(getString(R.string.no_receive_sms_code));
        // The popup ignores back press and taps outside it.
        smsCodePopup.setBackPressEnable(false);
        smsCodePopup.setOutSideDismiss(false);
    }

    /**
     * 添加银行卡
     */
    public final void submitBindRequest() {
        // Sends the trimmed fields along with payValue as injected from the launch extras, which
        // stays null if none was given.
        presenter.addBankcard(name_editText.getEditableText().toString().trim(),
                phone_editText.getEditableText().toString().trim(),
                card_editText.getEditableText().toString().trim(),
                id_editText.getEditableText().toString().trim(),payValue);
    }

    @Override
    public void onAddBankcardSuccess(BindBankcardEntity bankcardEntity) {
        this.bindData = bankcardEntity;
        // The reply is stored before the popup opens because the popup's code callback reads
        // bindData.
        showSmsCodePopup();
    }

    @Override
    public void onVerifySuccess(BaseEntity baseEntity) {
        ToastUtils.show("添加成功");
        // Same refresh event as after unbinding, then the page closes.
        EventBus.getDefault().post(new RefreshBankCardEvent());
        finish();
    }
}
