/*
 * Lets the user redeem an exchange code against a delivery address. A code passed in the intent
 * prefills the input, and requestData asks the AddressPresenter for an address, which comes back
 * through showAddress and sets addressId. Address changes made elsewhere arrive as EventBus
 * AddressChangedEvents that select, update or clear the shown address. The exchange button needs
 * both a code and addressId before it calls the presenter, and onSaved shows a success popup that
 * leads to the order list.
 */
package com.peltario.mall.module.product.exchange;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.AddressBean;
import com.peltario.mall.popup.SystemMessageWithTitlePopup;

import app.address.AddressPresenter;
import app.address.AddressView;
import app.core.WebUrls;

import j3.AddressChangedEvent;
import event.RefreshDrawRecordEvent;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import util.StringUtils;
import util.ToastUtils;

import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/exchange/center")
public class ExchangeCenterActivity extends BaseBarActivity implements AddressView {

    /**
     * Read from the "exchangeCode" intent extra in initViews; it is null when the extra is absent,
     * and then the input is left empty.
     */
    @Autowired
    public String exchangeCode;

    @InjectPresenter
    public AddressPresenter presenter  = new AddressPresenter(this);

    /**
     * Id of the address the code is redeemed against; while it is empty or null the exchange
     * button only shows a toast, and it is cleared when that address is deleted.
     */
    public String addressId;

    public CardView cardView;
    public EditText remarkInput;
    public TextView nameLabel,webLink,codeLabel;

    public ConstraintLayout emptyAddressLayout,addressLayout;
    public TextView addAddressHint,addAddressText,contactName,contactTel,contactAddress ;

    /**
     * The address currently shown; events of types 3 and 4 only act when their address id matches
     * this one.
     */
    public AddressBean selectedAddress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void requestData() {
        // The result arrives in showAddress.
        presenter.loadAddress();
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.ac_exchange_center);
        setTitle(getString(R.string.Exchange_Center));
        exchangeCode = getIntent().getStringExtra("exchangeCode");

        cardView = findView(R.id.card_view);
        remarkInput = findView(R.id.input);
        nameLabel  = findView(R.id.nameLabel);
        webLink     = findView(R.id.web);
        codeLabel  = findView(R.id.codeLabel);

        emptyAddressLayout = findView(R.id.empty_address_layout);
         addAddressHint = findView(R.id.addAddressHint);
         addAddressText = findView(R.id.addAddressText);

        addressLayout = findView(R.id.address_layout);
         contactName = findView(R.id.contact_name);
         contactTel = findView(R.id.contact_tel);
         contactAddress = findView(R.id.contact_address);

        if (exchangeCode!=null){
            remarkInput.setText(exchangeCode);
        }

        // With no address yet, tapping opens the address editor; with one shown, tapping opens the
        // address list with isSelect set to true.
        emptyAddressLayout.setOnClickListener(v ->    ARouter.getInstance().build("/edit/address").navigation());
        addressLayout.setOnClickListener(v ->    ARouter.getInstance().build("/address/list").withBoolean("isSelect",true).navigation());

        webLink.setOnClickListener(view -> {
            ARouter.getInstance().build("/web/view").withString("url", WebUrls.prizeExplainUrl).withString("title",getString(R.string.Prize_Details)).navigation();

        });


        // Both checks run before the request. The code text must be non-empty, and addressId must
        // have been set, by showAddress or by an address picked in chooseAddressEvent.
        setClickListenerById(R.id.exchange, view -> {
            if (StringUtils.isEmpty(remarkInput.getText().toString())) {
                ToastUtils.show(getString(R.string.Please_enter_convert_code));
                return;
            }
            if(StringUtils.isEmpty(addressId)){
                ToastUtils.show(getString(R.string.Please_select_address));
                return;
            }
            // Sends the code text as typed, untrimmed, together with the selected addressId; the
            // first argument is passed empty.
            presenter.saveAddress("",remarkInput.getText().toString(),addressId);


        });
    }

    @Override
    public void showAddress(AddressBean model) {
        // The address section is revealed only once a result arrives.
        setVisibleById(R.id.address,true);
        selectedAddress = model;

        // A model with an empty id shows the add-address prompt and leaves addressId at whatever
        // it held before.
        if (StringUtils.isEmpty(model.getId())){
            emptyAddressLayout.setVisibility(View.VISIBLE);
            addAddressText.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        }else {
            addressId = model.getId();

            emptyAddressLayout.setVisibility(View.GONE);
            addAddressText.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            contactName.setText(model.getTruename());
            contactTel.setText(model.getAddTel());
            // The four parts are joined with no separator, so province A, city B, county C and
            // street D show as ABCD.
            contactAddress.setText(model.getProvince() + model.getCity() + model.getCounty() + model.getAddress());
        }
    }

    @Override
    public void onSaved() {
        // Clearing the input means a second tap on exchange shows the enter-code toast instead of
        // resending the same code.
        remarkInput.getText().clear();
        SystemMessageWithTitlePopup popup = new SystemMessageWithTitlePopup(this);
        popup.setTitleText(getString(R.string.convert_success));
        popup.setMessageText(getString(R.string.After_exchange_successful_please_view_into_the_order_list));
        popup.setPopupGravity(Gravity.CENTER);
        popup.showPopupWindow();
        popup.setConfirmText(getString(R.string.view_order_list));
        // Posted on the default EventBus so any subscriber to RefreshDrawRecordEvent can refresh.
        EventBus.getDefault().post(new RefreshDrawRecordEvent());
        // The listener is attached after showPopupWindow; confirming opens the exchange order
        // screen and then dismisses the popup.
        popup.setConfirmListener(v -> {
            ARouter.getInstance().build("/exchange/order").navigation();

            popup.dismiss();
        });



    }

    /**
     * Runs on the main thread because it touches views. Type 1 selects the event's address, 4
     * updates the labels when it is the selected address, 3 clears the selection when it is the
     * selected address, 2 and 5 reload through the presenter, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseAddressEvent(AddressChangedEvent event) {
        //根据类型更新UI或者本地数据
        if (event.getType() == 1) {
            selectedAddress = event.getAddress();
            addressId = selectedAddress.getId();

            // The address layout is shown in place of the empty prompt, then the labels are set.
            emptyAddressLayout.setVisibility(View.GONE);
            addAddressText.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            contactName.setText(event.getAddress().getTruename());
            contactTel.setText(event.getAddress().getAddTel());
            contactAddress.setText(event.getAddress().getProvince() + event.getAddress().getCity() + event.getAddress().getCounty() + event.getAddress().getAddress());

        }else  if (event.getType() == 4) {

            // getId() on the event's address is dereferenced before comparing, so events of this
            // type must carry an address with a non-null id.
            if(selectedAddress != null && event.getAddress().getId().equals(selectedAddress.getId())){
                selectedAddress = event.getAddress();
                contactName.setText(event.getAddress().getTruename());
                contactTel.setText(event.getAddress().getAddTel());
                contactAddress.setText(event.getAddress().getProvince() + event.getAddress().getCity() + event.getAddress().getCounty() + event.getAddress().getAddress());
            }



        }else if (event.getType() == 3) {
            // Clearing both fields shows the add prompt again and makes the exchange button
            // require a new address.
            if(selectedAddress != null && event.getAddress().getId().equals(selectedAddress.getId())){
                selectedAddress = null;
                addressId = null;
                emptyAddressLayout.setVisibility(View.VISIBLE);
                addAddressText.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.GONE);
            }

        }else  if (event.getType() == 2) {
            presenter.loadAddress();
        }else if (event.getType() == 5) {
            presenter.loadAddress();

        }

    }

}
