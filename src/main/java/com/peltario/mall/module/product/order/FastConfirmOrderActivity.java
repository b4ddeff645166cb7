/*
 * Runs the buy-now order confirmation page for one product. The product, quantity and optional
 * coupon come from the launch extras, and the page asks ConfirmOrderPresenter for the default
 * address, product detail and freight. Results come back through the ConfirmOrderView show*
 * callbacks, while address and coupon picks arrive as EventBus events handled on the main thread.
 * Changing the quantity, the delivery mode or the coupon ends in loadFreight, and showFreight then
 * works out the final total from sale price, quantity, freight and coupon value. Submitting checks
 * the address, disables the button and passes the order to the presenter; showOrderSubmitted then
 * routes to order detail or payment and closes the page.
 */
package com.peltario.mall.module.product.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import order.ConfirmOrderPresenter;
import order.ConfirmOrderView;

import mvp.InjectPresenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.imageview.ShapeableImageView;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.AddressBean;
import com.peltario.mall.entity.EnableCouponsEntity;
import com.peltario.mall.entity.OrderDetailAddress;
import com.peltario.mall.entity.OrderEntity;
import com.peltario.mall.entity.OrderProductListBean;
import com.peltario.mall.entity.ProductDetailBean;
import com.peltario.mall.entity.ProductFreightExpressEntity;

import j3.AddressChangedEvent;
import event.CouponSelectedEvent;

import java.util.ArrayList;
import java.util.List;

import util.ColorSpanHelper;
import util.ImageLoader;
import util.PriceFormatter;
import util.StringUtils;
import util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 立即下单页
 */
@Route(path = "/fast/confirm/order")
public class FastConfirmOrderActivity extends BaseBarActivity implements ConfirmOrderView, View.OnClickListener {

    /**
     * Filled from the "productDetailBean" extra and overwritten by showProductDetail once the
     * detail loads. The price, freight, coupon and submit code all read it without a null check.
     */
    @Autowired
    public ProductDetailBean productDetail;

    /**
     * The current quantity, seeded from the "count" extra. The text watcher and changeQuantity
     * keep it in step with the input field, and it is sent with freight and coupon requests.
     */
    @Autowired
    public int count;
    /**
     * Read from the "id" extra rather than a "productId" key. It keys the first product, address,
     * freight and coupon requests.
     */
    @Autowired
    public String productId;
    /**
     * Optional coupon id from the launch extras. When it is non-null, showProductDetail asks for
     * matching coupons instead of only the coupon count.
     */
    @Autowired
    public String couponId;

    public TextView receiverNameText;

    public TextView receiverPhoneText;
    public TextView receiverAddressText;
    public TextView freightText;

    public TextView couponSummaryText;
    public TextView totalPriceText;
    public TextView submitButton;
    public TextView defaultTagText;
    public ConstraintLayout addAddressLayout;

    public ConstraintLayout addressSelectLayout;

    public List<OrderProductListBean> productList = new ArrayList<>();

    public TextView noteText;
    public EditText remarkInput;

    /* --- 物流配送 --- */
    public ConstraintLayout deliveryLayout;
    public TextView deliveryLabelText;
    public RadioButton deliveryRadio, pickupRadio;
    public RadioGroup deliveryGroup;
    public ConstraintLayout expressLayout, pickupLayout;
    /**
     * 配送方式 1 线下自提 2 配送
     */
    public int deliveryType = 2;
    public TextView shopNameText, receiverAddressHintText, receiverPhoneHintText;
    /* --- 优惠券 --- */
    public TextView couponHintText;
    public TextView couponValueText;
    /**
     * The last number passed to showCouponCount. refreshCouponView reuses it to restore the hint
     * text after the selection is cleared.
     */
    public int couponCount;
    /**
     * The chosen coupon, or null. showFreight subtracts its value, and its id goes to the coupon
     * picker and into submitOrder.
     */
    public EnableCouponsEntity selectedCoupon;
    /* --- 商品信息 --- */
    public ConstraintLayout increaseLayout, decreaseLayout;
    public TextView productNameText, unitPriceText;
    public EditText quantityInput;
    /**
     * The minimum quantity, held as text. It replaces an empty or lone "0" entry, stands in for an
     * empty field in changeQuantity, and is where decrements stop.
     */
    public String defaultCount = "1";
    public ShapeableImageView productThumb;
    /* --- 收货地址 --- */
    public AddressBean selectedAddress;
    /**
     * Built with this activity as its view, so load results come back through the show* methods
     * below.
     */
    @InjectPresenter
    public ConfirmOrderPresenter presenter = new ConfirmOrderPresenter(this);

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void requestData() {
        presenter.loadDefaultAddress();
        // The product-detail load is what later starts the freight and coupon requests, from
        // inside showProductDetail.
        presenter.loadProductDetail(productId);
        presenter.loadAddressDetail(productId);
        // Uses the same page key, "ym_goods_qrdd", that the submit click reports in onClick.
        reportPageView("ym_goods_qrdd", productId);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_fast_confirm);
        setTitle(getString(R.string.order_detail));

        receiverNameText = findView(R.id.tv_receiver_name);
        receiverPhoneText = findView(R.id.tv_receiver_phone);
        receiverAddressText = findView(R.id.tv_receiver_address);
        freightText = findView(R.id.tv_freight_fee);
        couponSummaryText = findView(R.id.coupon);
        totalPriceText = findView(R.id.tv_total_price);
        submitButton = findView(R.id.btn_submit_order);
        defaultTagText = findView(R.id.tv_default_tag);
        addAddressLayout = findView(R.id.cl_add_address);
        addressSelectLayout = findView(R.id.cl_address_info);
        addressSelectLayout.setOnClickListener(this);
        addAddressLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        noteText = findView(R.id.et_buyer_note);
        remarkInput = findView(R.id.et_seller_note);

        /* --- 物流配送 --- */
        deliveryLayout = findView(R.id.delivery_layout);
        deliveryLabelText = findView(R.id.tv_delivery_title);
        deliveryRadio = findView(R.id.rb_delivery);
        pickupRadio = findView(R.id.rb_pick);
        deliveryGroup = findView(R.id.rg_delivery);
        /* --- 优惠券 --- */
        couponHintText = findView(R.id.coupon_hint);
        couponValueText = findView(R.id.coupon_value);
        couponHintText.setOnClickListener(this::onCouponHintClick);
        couponValueText.setOnClickListener(this::onCouponValueClick);

        expressLayout = findView(R.id.cl_express);
        pickupLayout = findView(R.id.pick_layout);
        shopNameText = findView(R.id.tv_shop_name);
        receiverAddressHintText = findView(R.id.tv_receive_address_content);
        receiverPhoneHintText = findView(R.id.tv_receive_phone);

        /* --- 商品数量选择 --- */
        increaseLayout = findView(R.id.cl_increase);
        decreaseLayout = findView(R.id.cl_decrease);
        increaseLayout.setOnClickListener(this::onIncreaseClick);
        decreaseLayout.setOnClickListener(this::onDecreaseClick);

        productNameText = findView(R.id.tv_product_name);
        quantityInput = findView(R.id.et_goods_count);
        unitPriceText = findView(R.id.tv_unit_price);
        productThumb = findView(R.id.iv_product_image);
        // The watcher is attached only further down, so this first setText does not trigger a
        // total refresh or a freight request.
        quantityInput.setText(String.valueOf(count));
        // With a quantity above 1, the decrease button gets the red background, the same one
        // afterTextChanged would pick for that value.
        if (count > Integer.parseInt(defaultCount)) {
            decreaseLayout.setBackgroundResource(R.drawable.drawable_item_background_red);
        }
        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Values above 999 are cut back. For example, typing "1200" sets "999", and that
                // setText fires this watcher again with the clamped text.
                if (quantityInput.getText().toString().length() > 0) {
                    int countValue = Integer.parseInt(quantityInput.getEditableText().toString());
                    if (countValue > 999) {
                        quantityInput.setText(String.valueOf(999));
                    }
                }
                // matches() must cover the whole text, so only a lone "0" or an empty field is
                // replaced with "1"; "05" stays as typed. The replacing setText re-enters the
                // watcher.
                if (quantityInput.getText().toString().matches("^0")
                        || quantityInput.getText().toString().length() == 0) {
                    quantityInput.setText(defaultCount);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The decrease button looks inactive at the minimum of "1" or on empty text, and
                // red otherwise.
                if (defaultCount.equals(s.toString().trim()) || "".equals(s.toString().trim())) {
                    decreaseLayout.setBackgroundResource(R.drawable.drawable_item_background);
                } else {
                    decreaseLayout.setBackgroundResource(R.drawable.drawable_item_background_red);
                }
                // A provisional total of sale price times quantity divided by 100, with no freight
                // or coupon. For example, 2500 × 3 / 100 gives 75.0. showFreight overwrites it
                // when loadFreight answers.
                totalPriceText.setText(getString(R.string.money_label) + PriceFormatter.format(String.valueOf((float) (productDetail.getSalePrice() * Integer.parseInt(quantityInput.getEditableText().toString().trim())) / 100)));
                if (s.toString().length() > 0) {
                    // Both count and the freight request follow the field only when it holds text.
                    count = Integer.parseInt(s.toString().trim());
                    presenter.loadFreight(productDetail.getId(), Integer.parseInt(s.toString().trim()));
                }
                TextView goodsCountText = findView(R.id.tv_product_count);
                // The item-count label is rebuilt from the field's raw text on every edit.
                goodsCountText.setText("共" + quantityInput.getText().toString() + "件商品 共计：");
            }
        });
        TextView goodsCountText = findView(R.id.tv_product_count);
        goodsCountText.setText("共1件商品 共计：");
    }

    private void onCouponHintClick(View view) {
        openCouponSelection();
    }

    private void onCouponValueClick(View view) {
        openCouponSelection();
    }

    private void onIncreaseClick(View view) {
        changeQuantity(1);
    }

    private void onDecreaseClick(View view) {
        // changeQuantity treats any type other than 1 as a decrement; 2 is simply the value passed
        // here.
        changeQuantity(2);
    }

    @Override
    public void showCouponCount(int num) {
        this.couponCount = num;
        TextView hintView = findView(R.id.coupon_hint);
        // With zero coupons the plain hint is shown. Otherwise the colour span runs from index 2
        // to 2 plus the digit count, which covers the number after the two-character prefix; 12
        // coupons colour indices 2 to 4.
        CharSequence hintText = num == 0
                ? getString(R.string.coupon_hint)
                : ColorSpanHelper.colorize(
                "您有" + num + "张可用优惠券",
                getResources().getColor(R.color.orange_text),
                2,
                2 + String.valueOf(num).length());
        hintView.setText(hintText);
    }

    @Override
    public void showProductDetail(ProductDetailBean data) {
        productDetail = data;
        // Freight and coupon requests start only once the detail is stored, since their callbacks
        // read productDetail. A launch coupon id chooses loadMatchingCoupons; without one, only
        // the count is loaded.
        presenter.loadFreight(productId, count);
        if (couponId != null) {
            presenter.loadMatchingCoupons(productId, count, couponId);
        } else {
            presenter.loadCouponCount(productId, count);
        }
        // Category 1 products offer a choice between pickup and delivery and start on pickup.
        // Other categories keep deliveryType 2 and get no radio listener.
        if (productDetail.getCategory() == 1) {
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryType = 1;
            // This is checked before the listener is attached below, so the first selection fires
            // neither onCheckedChanged nor a freight reload.
            pickupRadio.setChecked(true);
            pickupLayout.setVisibility(View.VISIBLE);
            expressLayout.setVisibility(View.GONE);

            deliveryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_delivery) {
                        // 选择快递配送
                        deliveryType = 2;
                        // The address row is clickable only for delivery; choosing pickup disables
                        // it.
                        addressSelectLayout.setEnabled(true);
                        expressLayout.setVisibility(View.VISIBLE);
                        pickupLayout.setVisibility(View.GONE);
                    } else if (checkedId == R.id.rb_pick) {
                        // 选择到店自提
                        deliveryType = 1;
                        addressSelectLayout.setEnabled(false);
                        pickupLayout.setVisibility(View.VISIBLE);
                        expressLayout.setVisibility(View.GONE);
                    }
                    // Every switch reloads freight, because showFreight prices pickup with zero
                    // freight and delivery with the returned amount.
                    presenter.loadFreight(productDetail.getId(), count);
                }
            });
        }
        productNameText.setText(productDetail.getName());
        // The unit price is the sale price divided by 100; 2500 shows as 25.0 before formatting.
        unitPriceText.setText(getString(R.string.money_label) + PriceFormatter.format(String.valueOf((float) productDetail.getSalePrice() / 100)));
        ImageLoader.load(
                this,
                productDetail.getThumb(),
                productThumb);
        // A provisional total built from the injected count. It is replaced once the freight
        // request comes back.
        totalPriceText.setText(getString(R.string.money_label) + PriceFormatter.format(String.valueOf((float) (productDetail.getSalePrice() * count) / 100)));
    }

    @Override
    public void showOrderAddress(OrderDetailAddress data) {
        receiverAddressHintText.setText("地址：" + data.getAddress());
        receiverPhoneHintText.setText("电话：" + data.getContactNumber());
    }

    @Override
    public void showFreight(ProductFreightExpressEntity data) {
        // With no coupon chosen, the discount is 0.
        int value = selectedCoupon != null ? selectedCoupon.getValue() : 0;
        // Quantity comes from the field, not from count. Pickup ignores the freight amount: price
        // 2500, quantity 2 and coupon 1000 give (5000 − 1000) / 100 = 40.0. Delivery with freight
        // 800 gives 48.0. A coupon larger than the sum clamps the total to 0.
        if (deliveryType == 1) {
            freightText.setText(getString(R.string.money_label) + "0");
            float totalPrice = (float) (productDetail.getSalePrice() * Integer.parseInt(quantityInput.getEditableText().toString().trim()) - value) / 100;
            totalPriceText.setText(getString(R.string.money_label) + PriceFormatter.format(String.valueOf(totalPrice < 0 ? 0 : totalPrice)));
        } else {
            freightText.setText(getString(R.string.money_label) + PriceFormatter.format(String.valueOf((float) (data.getAmount()) / 100)));
            float totalPrice = (float) (productDetail.getSalePrice() * Integer.parseInt(quantityInput.getEditableText().toString().trim()) + data.getAmount() - value) / 100;
            totalPriceText.setText(getString(R.string.money_label) + PriceFormatter.format(String.valueOf(totalPrice < 0 ? 0 : totalPrice)));
        }
    }

    @Override
    public void showError() {
        // Turns the submit button back on after onClick disabled it; nowhere else in this class
        // re-enables it.
        submitButton.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseAddressEvent(AddressChangedEvent event) {
        // Each event type does something different. Type 1 adopts the event's address. Types 2 and
        // 5 reload the default address. Type 3 clears the selection and shows the add-address row,
        // and type 4 replaces the displayed address, but both act only when the event's id equals
        // the current selection's id.
        if (event.getType() == 1) {
            selectedAddress = event.getBean();
            addAddressLayout.setVisibility(View.GONE);
            receiverNameText.setText(event.getBean().getTruename());
            receiverPhoneText.setText(event.getBean().getAddTel());
            receiverAddressText.setText(event.getBean().getProvince() + event.getBean().getCity() + event.getBean().getCounty() + event.getBean().getAddress());
            refreshDefaultTag();
        } else if (event.getType() == 2) {
            presenter.loadDefaultAddress();
        } else if (event.getType() == 3) {
            // selectedAddress is null-checked first because its id is compared with the event's
            // id.
            if (selectedAddress != null && event.getBean().getId().equals(selectedAddress.getId())) {
                selectedAddress = null;
                addAddressLayout.setVisibility(View.VISIBLE);
            }
        } else if (event.getType() == 4) {
            if (selectedAddress != null && event.getBean().getId().equals(selectedAddress.getId())) {
                selectedAddress = event.getBean();
                receiverNameText.setText(event.getBean().getTruename());
                receiverPhoneText.setText(event.getBean().getAddTel());
                receiverAddressText.setText(event.getBean().getProvince() + event.getBean().getCity() + event.getBean().getCounty() + event.getBean().getAddress());
                refreshDefaultTag();
            }
        } else if (event.getType() == 5) {
            presenter.loadDefaultAddress();
        }
    }

    /**
     * An empty field counts as "1", and a decrement stops at 1: 1 stays 1, while 5 becomes 4.
     */
    public final void changeQuantity(int type) {
        String oldValue = quantityInput.getEditableText().toString().trim();
        int intOldValue = Integer.parseInt(oldValue == null || "".equals(oldValue) ? defaultCount : oldValue);
        String result;
        if (type == 1) {
            result = String.valueOf(intOldValue + 1);
            intOldValue = intOldValue + 1;
        } else {
            if (intOldValue <= 1) {
                result = defaultCount;
            } else {
                result = String.valueOf(intOldValue - 1);
                intOldValue = intOldValue - 1;
            }
        }
        // Typed edits update count in the watcher; this path updates it here too.
        count = intOldValue;
        // The price is divided by 100 before multiplying by count; 2500 / 100 × 3 gives 75.0. The
        // setText on the next line fires the watcher, which sets count again, repaints the total
        // and requests freight.
        totalPriceText.setText(getString(R.string.money_label) + PriceFormatter.format(String.valueOf((float) (productDetail.getSalePrice()) / 100 * count)));
        quantityInput.setText(result);
    }


    @Override
    public void showCoupon(EnableCouponsEntity data) {
        // Stores and draws the coupon, then reloads freight so that showFreight subtracts its
        // value from the total.
        selectedCoupon = data;
        refreshCouponView();
        presenter.loadFreight(productDetail.getId(), count);
    }

    public final void openCouponSelection() {
        // An empty field sends a quantity of 0. The current coupon id is passed along, or null
        // when none is chosen.
        int quantity = quantityInput.getEditableText().toString().length() > 0
                ? Integer.parseInt(quantityInput.getEditableText().toString())
                : 0;
        ARouter.getInstance()
                .build("/enable/coupons")
                .withString("productId", productDetail.getId())
                .withInt("count", quantity)
                .withString("couponId", selectedCoupon != null ? selectedCoupon.getId() : null)
                .navigation();
    }

    public final boolean validateAddress() {
        // && binds tighter than ||, so this passes when a selected address has an id, or whenever
        // deliveryType is not 2. Otherwise it shows a toast and returns false.
        if (selectedAddress != null && selectedAddress.getId() != null
                || deliveryType != 2) {
            return true;
        }
        ToastUtils.show(getString(R.string.add_address_hint));
        return false;
    }

    @Override
    public void showOrderSubmitted(OrderEntity data) {
        // Free orders go straight to order detail and skip the payment screen.
        if (data.isFree()) {
            ARouter.getInstance()
                    .build("/order/detail")
                    .withString("orderId", data.getOrderId())
                    .navigation();
        } else {
            ARouter.getInstance()
                    .build("/select/pay/type")
                    .withString("goodsId", data.getGoodsId())
                    .withString("orderId", data.getOrderId())
                    .withInt("orderAmount", data.getOrderAmount() / 100)
                    .navigation();
        }
        // Closes this page, so navigating back does not return to the submitted confirmation.
        finish();
    }

    public final void refreshDefaultTag() {
        // Reads selectedAddress directly; each caller assigns it before calling.
        defaultTagText.setVisibility(selectedAddress.isIfDefault() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectCouponsEvent(CouponSelectedEvent event) {
        // Follows the same steps as showCoupon, this time for a coupon delivered as an event.
        selectedCoupon = event.getCoupon();
        refreshCouponView();
        presenter.loadFreight(productDetail.getId(), count);
    }

    public final void refreshCouponView() {
        // With no coupon, the hint is restored from the cached couponCount and the value text is
        // cleared.
        if (selectedCoupon == null) {
            if (couponCount == 0) {
                couponHintText.setText(getString(R.string.coupon_hint));
            } else {
                showCouponCount(couponCount);
            }
            couponValueText.setText("");
        } else {
            couponHintText.setText("");
            // Category 3 coupons show bonus text built from getPlusBeike; every other category
            // shows its value divided by 100 as money.
            couponValueText.setText(
                    selectedCoupon.getCategory() == 3
                            ? "赠" + selectedCoupon.getPlusBeike() + "缘钻"
                            : getString(R.string.money_label)
                            + PriceFormatter.format(String.valueOf((float) (selectedCoupon.getValue()) / 100)));
        }
    }

    @Override
    public void showAddress(AddressBean data) {
        // An empty id means no address; the add-address row is shown and any earlier selection is
        // left unchanged.
        if (StringUtils.isEmpty(data.getId())) {
            addAddressLayout.setVisibility(View.VISIBLE);
        } else {
            selectedAddress = data;
            addAddressLayout.setVisibility(View.GONE);
            receiverNameText.setText(data.getTruename());
            receiverPhoneText.setText(data.getAddTel());
            refreshDefaultTag();
            receiverAddressText.setText(data.getProvince() + data.getCity() + data.getCounty() + data.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cl_address_info) {
            // Opens the address list with isSelect set to true.
            ARouter.getInstance().build("/address/list").withBoolean("isSelect", true).navigation();
        } else if (id == R.id.cl_add_address) {
            ARouter.getInstance().build("/edit/address").navigation();
        } else if (id == R.id.btn_submit_order) {
            if (!validateAddress()) return;
            // Stays disabled until showError re-enables it or showOrderSubmitted closes the page,
            // so repeated taps don't submit twice.
            submitButton.setEnabled(false);
            reportClickEvent("ym_goods_qrdd",
                    null,
                    "ck_submit",
                    productDetail.getId(),
                    null,
                    null);
            // The address id is sent only for delivery, and the quantity is parsed from the field
            // rather than taken from count.
            presenter.submitOrder(
                    productDetail.getId(),
                    deliveryType == 2 ? selectedAddress.getId() : null,
                    Integer.parseInt(quantityInput.getEditableText().toString().trim()),
                    deliveryType,
                    remarkInput.getEditableText().toString().trim(),
                    selectedCoupon != null ? selectedCoupon.getId() : null
            );
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
