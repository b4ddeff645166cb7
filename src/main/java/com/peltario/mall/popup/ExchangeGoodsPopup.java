/*
 * Popup for exchanging an award item for a chosen quantity, delivered to an address. A TextWatcher
 * keeps the quantity field between minCount and 999 and recomputes the shown award as the item's
 * exchange award times the quantity. The plus and minus buttons go through changeCount and so
 * through the same watcher. The default address is fetched at construction, and later ones can be
 * pushed in through updateAddress; both fill selectedAddress via showAddress. The exchange button
 * requires a valid quantity and an address with an id before it dismisses and calls onExchange.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.peltario.mall.R;
import com.peltario.mall.entity.AddressBean;
import com.peltario.mall.entity.DrawTimeChooseBean;
import com.peltario.mall.entity.ExchangeGoodsListEntity;
import com.peltario.mall.widget.delay.DelayClickTextView;

import app.core.ApiClient;
import app.core.AppState;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import util.StringUtils;
import util.ToastUtils;
import util.ImageLoader;

import razerdp.basepopup.BasePopupWindow;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ExchangeGoodsPopup extends BasePopupWindow {
    public Context context;
    public TextView tvTitle;
    public ImageView closeButton;
    public TextView confirmButton;
    public ConstraintLayout decreaseButton;
    public ConstraintLayout increaseButton;
    public EditText etCount;
    public TextView tvExchangeHint;
    public TextView tvCountLabel;
    public TextView tvBadge;
    public TextView tvLimitHint;
    public ImageView goodsImage;
    public TextView tvName;
    public TextView tvAward;
    public TextView tvTip;
    public TextView tvCoinLabel;
    public ConstraintLayout addressLayout;
    public TextView addAddressButton;
    public TextView tvReceiverName;
    public TextView tvReceiverPhone;
    public TextView tvReceiverAddress;
    public DelayClickTextView exchangeButton;
    public TextView tvBalance;
    public ConstraintLayout extraLayout;
    /**
     * The minimum quantity is kept as text and parsed wherever it is compared or used.
     */
    public String minCount = "1";
    public List<DrawTimeChooseBean> drawTimes = new ArrayList<>();
    public ExchangeGoodsListEntity.DataEntity goods;
    public ExchangeCallback callback;
    /**
     * Set only by showAddress when the address has a non-empty id. The exchange button refuses to
     * proceed while this is null.
     */
    public AddressBean selectedAddress;

    public ExchangeGoodsPopup(Context context, ExchangeGoodsListEntity.DataEntity goods, ExchangeCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.goods = goods;
        setContentView(R.layout.popup_exchange_goods);
        tvTitle = findViewById(R.id.tv_exchange_title);
        closeButton = findViewById(R.id.close_button);
        confirmButton = findViewById(R.id.tv_buy_list);
        decreaseButton = findViewById(R.id.layout_exchange_subtract);
        increaseButton = findViewById(R.id.layout_exchange_add);
        etCount = findViewById(R.id.et_count);
        tvExchangeHint = findViewById(R.id.tv_exchange_hint);
        tvCountLabel = findViewById(R.id.tv_count_label);
        tvBadge = findViewById(R.id.tv_badge);
        tvLimitHint = findViewById(R.id.tv_limit_hint);
        goodsImage = findViewById(R.id.iv_goods_image);
        tvName = findViewById(R.id.tv_name);
        tvAward = findViewById(R.id.tv_award);
        tvTip = findViewById(R.id.tv_tip);
        tvCoinLabel = findViewById(R.id.tv_coin_label);
        addressLayout = findViewById(R.id.address_module);
        addAddressButton = findViewById(R.id.address_add_btn);
        addAddressButton.setOnClickListener(this::openAddressList);
        // Tapping the shown address opens the same selectable address list as the add button.
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/address/list")
                        .withBoolean("isSelect", true)
                        .navigation();

            }
        });
        tvReceiverName = findViewById(R.id.address_name_txt);
        tvReceiverPhone = findViewById(R.id.address_phone_txt);
        tvReceiverAddress = findViewById(R.id.address_details_txt);
        exchangeButton = findViewById(R.id.btn_exchange_num_confirm);
        tvBalance = findViewById(R.id.tv_balance);
        extraLayout = findViewById(R.id.layout_extra_row);
        tvName.setText(goods.getName());
        tvBalance.setText("您有" + AppState.getInstance().getUserShellCount() + "缘钻");
        tvAward.setText(String.valueOf(goods.getExchangeAward()));
        etCount.setText(minCount);
        if (!StringUtils.isEmpty(goods.getThumb())) {
            ImageLoader.load(context, goods.getThumb(), goodsImage);
        }
        increaseButton.setOnClickListener(this::onIncreaseClicked);
        decreaseButton.setOnClickListener(this::onDecreaseClicked);
        // This button only notifies and dismisses when a callback is set; with a null callback a
        // tap does nothing.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != callback) {
                    callback.onClosed();
                    dismiss();
                }
            }
        });
        closeButton.setOnClickListener(this::onCloseClicked);
        etCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Values over 999 are replaced by 999. Calling setText here runs the watcher again
                // with the new text, so typing 1200 ends as 999.
                if (etCount.getText().toString().length() > 0 && (Integer.parseInt(etCount.getEditableText().toString()) > 999)) {
                    etCount.setText(String.valueOf(999));
                }
                // String.matches needs the whole text to match, so this catches only the exact
                // text 0, plus an empty field. Both become minCount, so clearing the field leaves
                // 1.
                if (etCount.getText().toString().matches("^0") || etCount.getText().toString().length() == 0) {
                    etCount.setText(minCount);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // quantity stays 1 unless the text is above minCount, and the same test decides
                // the minus button's icon. With an exchange award of 20, text 3 shows 60 and text
                // 1 shows 20.
                int quantity = 1;
                if (!"".equals(s.toString().trim()) && (Integer.parseInt(etCount.getEditableText().toString().trim()) > Integer.parseInt(minCount))) {
                    quantity = Integer.parseInt(etCount.getEditableText().toString());
                    decreaseButton.setBackgroundResource(R.drawable.icon_subtract);
                } else {
                    decreaseButton.setBackgroundResource(R.drawable.icon_subtract_no);
                }
                // Keeps the cursor at the end after programmatic replacements.
                etCount.setSelection(etCount.getEditableText().toString().length());

                tvAward.setText(String.valueOf(goods.getExchangeAward() * quantity));

            }


        });
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Everything is skipped when no callback is set.
                if (null != callback) {
                    String etText = etCount.getEditableText().toString();
                    if (etText.length() == 0) {

                        ToastUtils.show("兑换数量至少为" + minCount + "个");

                        return;
                    }
                    // The quantity is checked first, then the address. The popup dismisses before
                    // onExchange, and the quantity goes out as the field's text.
                    if (Integer.parseInt(etText) >= Integer.valueOf(minCount)) {
                        if (selectedAddress == null || StringUtils.isEmpty(selectedAddress.getId())) {

                            ToastUtils.show("请设置收货地址");
                            return;
                        }
                        dismiss();

                        callback.onExchange(goods.getId(), selectedAddress.getId(), etCount.getEditableText().toString());
                    } else {

                        ToastUtils.show("兑换数量至少为" + minCount + "个");

                    }
                }
            }
        });
        loadDefaultAddress();
    }

    private void onAddressLoaded(AddressBean bean) {
        showAddress(bean);
    }

    private void openAddressList(View v) {
        ARouter.getInstance().build("/address/list")
                .withBoolean("isSelect", true)
                .navigation();
    }

    private void onIncreaseClicked(View view) {
        changeCount(1);
    }

    private void onDecreaseClicked(View view) {
        changeCount(2);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    // type为1时加一，否则减一（不低于最小数量）
    public final void changeCount(int type) {
        // After trim the string is never null, so only the empty check matters. An empty field
        // counts as minCount minus 1, which is 0, so plus gives 1 and minus gives minCount.
        String inputCount = etCount.getEditableText().toString().trim();
        if (inputCount == null || "".equals(inputCount)) {
            inputCount = String.valueOf(Integer.parseInt(minCount) - 1);
        }
        int disCount = Integer.parseInt(inputCount);
        String changeStr = "";
        // Text 5 gives 6 for type 1 and 4 for any other type, and text 1 stays 1 on minus. Plus
        // has no cap here; the watcher clamps 1000 to 999 after setText.
        if (type == 1) {
            disCount += 1;
            changeStr = String.valueOf(disCount);
        } else {
            if (disCount <= Integer.parseInt(minCount)) {
                changeStr = minCount;
            } else {
                disCount -= 1;
                changeStr = String.valueOf(disCount);
            }
        }
        etCount.setText(changeStr);
    }

    /**
     * Errors are swallowed, which leaves selectedAddress unset until an address is pushed in.
     */
    public final void loadDefaultAddress() {
        ApiClient.getApiService()
                .getDefaultAddress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> onAddressLoaded(entity), throwable -> {
                });
    }

    public final void showAddress(AddressBean bean) {
        // An address without an id shows the add button and hides the details, but leaves any
        // earlier selectedAddress in place.
        if (StringUtils.isEmpty(bean.getId())) {
            addAddressButton.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        } else {
            addAddressButton.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            selectedAddress = bean;
            tvReceiverName.setText(bean.getTruename());
            tvReceiverPhone.setText(selectedAddress.getAddTel());
            // Province, city, county and street are joined with no separator.
            tvReceiverAddress.setText(bean.getProvince() + bean.getCity() + bean.getCounty() + bean.getAddress());
        }

    }

    /**
     * Public entry for replacing the shown address; it behaves exactly like the default-address
     * load.
     */
    public void updateAddress(AddressBean bean) {
        showAddress(bean);
    }

    /**
     * onClosed fires from the confirm button. onExchange gets the item id, address id and quantity
     * text after the popup is dismissed.
     */
    public interface ExchangeCallback {

        void onClosed();

        void onExchange(String awardId, String addressId, String quantity);

    }
}
