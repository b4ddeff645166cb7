/*
 * Product detail screen. requestData loads the product by productId through the presenter and
 * reports a page view. showProductDetail then fills a header (banner, name, price, award, stock,
 * tags) that sits above a list of detail images. A quantity field with increase and decrease
 * controls is guarded by two text watchers: typed values above 999 are clamped, and an empty field
 * or a lone 0 is reset to 1. The buy button behaves in one of three ways. It reloads the product
 * if no detail has arrived, and it explains and requests location permission at most once.
 * Otherwise it routes to order confirmation with the id and count. Two tabs switch between the
 * image list and the info list.
 */
package com.peltario.mall.module.product.detail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.ProductDetailBean;
import com.peltario.mall.module.product.detail.adapter.ProductDetailImageGalleryAdapterNew;
import com.peltario.mall.module.product.detail.adapter.ProjectDetailBannerAdapter;
import com.peltario.mall.popup.SystemMessageWithTitlePopup;
import com.peltario.mall.widget.autoFlowLayout.AutoFlowLayout;

import i6.UserProfileNavCallback;

import app.core.LocationHelper;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import util.PriceFormatter;
import util.ToastUtils;

import o5.ProductDetailPresenter;
import o5.ProductDetailView;

import permission.PermissionHelper;

import s2.PermissionCallback;

@Route(path = "/product/detail")
public class ProductDetailActivity extends BaseBarActivity
        implements ProductDetailView, View.OnClickListener {
    public RecyclerView infoRecyclerView;
    public RecyclerView imageRecyclerView;
    public ProductDetailImageGalleryAdapterNew imageAdapter;
    public View headerView;

    public TextView priceView, descriptionView, imageTab, infoTab, buyButton, nameView,
            awardView, stockView;
    public Banner banner;

    public AutoFlowLayout tagLayout;
    /**
     * Stays null until showProductDetail runs; the buy button checks it to decide between
     * reloading and ordering.
     */
    public ProductDetailBean productDetail;

    public ConstraintLayout decreaseLayout, increaseLayout;
    public EditText quantityInput;

    /**
     * The minimum quantity and the reset value. It is compared as text in the watchers and parsed
     * as a number in changeQuantity.
     */
    public String defaultCount = "1";

    @InjectPresenter
    public ProductDetailPresenter presenter = new ProductDetailPresenter(this);

    @Autowired
    public String productId;

    /**
     * The initial data list handed to the image adapter; showProductDetail later replaces the
     * contents through setList.
     */
    public List<String> detailImages = new ArrayList<>();
    public List<String> extraList = new ArrayList<>();

    public LayoutInflater inflater;

    /**
     * Set when the explanatory popup is first shown. Later buy taps skip the popup and go straight
     * to ordering, even if the permission is still missing.
     */
    private boolean locationPrompted;

    @Override
    public void requestData() {
        presenter.loadProductDetail(productId);
        // "ym_goods_detail" is the same page key used by the buy click report in onClick.
        reportPageView("ym_goods_detail", productId);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_product_detail);

        inflater = LayoutInflater.from(this);

        setTitle(getString(R.string.goods_detail_title));

        // Inflated without a parent and attached at the bottom as the adapter's header. Views
        // inside it are therefore found through headerView, while the bottom bar views come from
        // the activity layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.listview_header, null);
        awardView = headerView.findViewById(R.id.award_value);
        banner = headerView.findViewById(R.id.banner);
        banner.setIntercept(false);

        //获取屏幕的宽度，设置默认图1：1显示
        DisplayMetrics dm = new DisplayMetrics();
        ProductDetailActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The banner's height is set to the screen width, so it is square; a 1080-pixel-wide
        // screen gives a 1080-pixel-tall banner. The cast assumes the banner sits inside a
        // LinearLayout.
        int width = dm.widthPixels;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) banner.getLayoutParams(); //取banner当前的布局参数
        linearParams.height = width;// 控件的高设为屏幕宽度
        banner.setLayoutParams(linearParams);

        priceView = headerView.findViewById(R.id.price);
        descriptionView = headerView.findViewById(R.id.description);
        nameView = headerView.findViewById(R.id.name);
        imageTab = headerView.findViewById(R.id.image_tab);
        infoTab = headerView.findViewById(R.id.info_tab);
        imageRecyclerView = findViewById(R.id.image_list);
        infoRecyclerView = findViewById(R.id.detailRecyclerView);
        tagLayout = headerView.findViewById(R.id.tag_layout);

        buyButton = findViewById(R.id.buy_btn);

        stockView = findViewById(R.id.stock);
        decreaseLayout = findViewById(R.id.decrease_layout);
        increaseLayout = findViewById(R.id.increase_layout);
        quantityInput = findViewById(R.id.quantity_input);
        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The decrease control uses bg_num_change while the quantity is the default "1" or
                // blank, and tv_num_bg for any other value.
                if (defaultCount.equals(s.toString().trim()) || "".equals(s.toString().trim())) {
                    decreaseLayout.setBackgroundResource(R.drawable.bg_num_change);
                } else {
                    decreaseLayout.setBackgroundResource(R.drawable.tv_num_bg);
                }

            }
        });
        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Limit the quantity to 999
                if (quantityInput.getText().toString().length() > 0 && Integer.parseInt(quantityInput.getEditableText().toString()) > 999) {
                    quantityInput.setText(String.valueOf(999));
                }

                // If the quantity is 0 or empty, reset it to the default count
                if (quantityInput.getText().toString().matches("^0") || quantityInput.getText().toString().length() == 0) {
                    quantityInput.setText(defaultCount);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        increaseLayout.setOnClickListener(increase -> onIncreaseClick(increase));
        decreaseLayout.setOnClickListener(increase -> onDecreaseClick(increase));
        buyButton.setOnClickListener(this);
        imageTab.setOnClickListener(this);
        infoTab.setOnClickListener(this);
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        imageAdapter = new ProductDetailImageGalleryAdapterNew(detailImages);
        imageAdapter.addHeaderView(headerView);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    private void onDecreaseClick(View increase) {
        // Any status other than 1 decrements in changeQuantity.
        changeQuantity(2);
    }

    private void onIncreaseClick(View increase) {
        changeQuantity(1);
    }

    /**
     * 订单 增加减少
     */
    public final void changeQuantity(int status) {
        // Status 1 adds one, and any other status subtracts one but never goes below defaultCount.
        // A blank field counts as "1", so increase gives "2". "3" decreased gives "2", and "1"
        // stays "1". Increase has no cap here; "999" becomes "1000", which the watcher then clamps
        // back to 999.
        String quantity = quantityInput.getEditableText().toString().trim();
        if (quantity == null || "".equals(quantity)) {
            quantity = defaultCount;
        }
        String newQuantity = "";
        if (status == 1) {
            int quantityNum = Integer.parseInt(quantity) + 1;
            newQuantity = String.valueOf(quantityNum);
        } else {
            if (Integer.parseInt(quantity) <= Integer.parseInt(defaultCount)) {
                newQuantity = defaultCount;
            } else {
                int quantityNum = Integer.parseInt(quantity) - 1;
                newQuantity = String.valueOf(quantityNum);
            }

        }
        quantityInput.setText(newQuantity);

    }

    @Override
    public void showProductDetail(ProductDetailBean bean) {
        // Kept for the buy button and the image click handler, which read it after this method
        // returns.
        productDetail = bean;

        // The banner gets an adapter and indicator only when carousel thumbnails exist; otherwise
        // it stays empty.
        if (bean.getCarouselImgThumbList() != null && bean.getCarouselImgThumbList().size() > 0) {
            banner.setAdapter(new ProjectDetailBannerAdapter(bean.getCarouselImgThumbList()));
            banner.setIndicator(new RectangleIndicator(getContext()));
            banner.setIndicatorSpace(BannerUtils.dp2px(4));
            banner.setIndicatorRadius(0);
            banner.setBannerRound2(0);
        }

        awardView.setText(getString(R.string.my_integral_title)+bean.getAward()+"缘钻");
        // The award row is shown only for a positive award and is never hidden again here.
        if (bean.getAward() > 0) {
            headerView.findViewById(R.id.award).setVisibility(View.VISIBLE);
        }
        nameView.setText(bean.getName());
        descriptionView.setText(bean.getDescript());
        // The sale price is divided by 100 before formatting, so 1999 becomes 19.99, which then
        // goes through PriceFormatter.
        priceView.setText(getString(R.string.yuan_symbol)
                + PriceFormatter.format(String.valueOf(bean.getSalePrice() / 100f)));
        stockView.setText(getString(R.string.stock) + bean.getInventory() + "件");
        // The list shows the thumbnail URLs, but a click opens the full-size URL at the same index
        // from getDetailImgList.
        imageAdapter.setList(bean.getDetailImgThumbList());

        // getTags must be non-null. Each tag inflates its own indicator view and appends it to the
        // flow layout.
        if (productDetail.getTags().size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            for (int i= 0; i < productDetail.getTags().size(); i++){
                View indicatieView = inflater.inflate(R.layout.view_inspection_indicator2, null);
                TextView tv = indicatieView.findViewById(R.id.indicate_tv);
                tv.setText(productDetail.getTags().get(i));
                tagLayout.addView(indicatieView);
            }

        }
        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Navigates only when the clicked position has a matching full-size image URL.
                if (position < productDetail.getDetailImgList().size()) {
                    ARouter.getInstance().build("/goods/detail/image")
                            .withString("imageUrl", productDetail.getDetailImgList().get(position))
                            .navigation();
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_btn:
                // With no detail loaded yet, a buy tap retries the load instead of ordering.
                if (productDetail == null) {
                    presenter.loadProductDetail(productId);
                } else {
                    reportClickEvent("ym_goods_detail", null, "ck_buy_now", productId,
                            null, null);
                    //调起定位
                    if (!locationPrompted && PermissionHelper.lacksPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        locationPrompted = true;
                        //弹出提示框提示为什么要使用定位权限
                        SystemMessageWithTitlePopup popup = new SystemMessageWithTitlePopup(this);
                        popup.setPopupGravity(Gravity.CENTER).showPopupWindow();
                        popup.setConfirmText("授权");
                        popup.setCancelText("拒绝");
                        popup.setTitleText("为了更好的购物体验，我们将申请使用定位权限");
                        popup.setMessageText(getString(R.string.location_tips));
                        popup.setConfirmListener(confirm -> requestLocationPermission(popup, confirm));
                    } else {
                        // Orders only when the field parses to a count above zero. The product id
                        // and count are passed to the order confirmation route, with
                        // UserProfileNavCallback handling the navigation result.
                        if (quantityInput.getEditableText().toString().trim().length() > 0 && Integer.parseInt(quantityInput.getEditableText().toString().trim()) > 0) {
                            int count = Integer.parseInt(quantityInput.getEditableText().toString().trim());

                            ARouter.getInstance().build("/fast/confirm/order")
                                    .withString("id", productId)
                                    .withInt("count", count)
                                    .navigation(getContext(), new UserProfileNavCallback());
                        } else {
                            ToastUtils.show(getString(R.string.quantity_cannot_is_null));
                        }

                    }
                }

                break;
            case R.id.image_tab:
                // The selected tab gets white text on color_controls, and the other tab gets
                // color_accent text on color_card; the info case mirrors this.
                imageRecyclerView.setVisibility(View.VISIBLE);
                infoRecyclerView.setVisibility(View.GONE);
                imageTab.setTextColor(getResources().getColor(R.color.white));
                imageTab.setBackgroundColor(getResources().getColor(R.color.color_controls));
                infoTab.setTextColor(getResources().getColor(R.color.color_accent));
                infoTab.setBackgroundColor(getResources().getColor(R.color.color_card));

                break;
            case R.id.info_tab:
                infoRecyclerView.setVisibility(View.VISIBLE);
                imageRecyclerView.setVisibility(View.GONE);
                infoTab.setTextColor(getResources().getColor(R.color.white));
                infoTab.setBackgroundColor(getResources().getColor(R.color.color_controls));
                imageTab.setTextColor(getResources().getColor(R.color.color_accent));
                imageTab.setBackgroundColor(getResources().getColor(R.color.color_card));
                break;
        }
    }

    private void requestLocationPermission(SystemMessageWithTitlePopup popup, View confirm) {
        // Location tracking starts only on grant, and the popup is dismissed right after the
        // request is made. Ordering still needs another buy tap.
        PermissionHelper.request(this, new PermissionCallback<List<String>>() {
            @Override
            public void onGranted(List<String> permissions) {
                LocationHelper.getInstance().start(ProductDetailActivity.this);
            }
        }, android.Manifest.permission.ACCESS_FINE_LOCATION);
        popup.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent's "new" flag is true, productId is read directly from the "productId"
        // string extra, replacing whatever value the field held.
        if (getIntent().getBooleanExtra("new", false)) {
            productId = getIntent().getStringExtra("productId");
        }
    }

}
