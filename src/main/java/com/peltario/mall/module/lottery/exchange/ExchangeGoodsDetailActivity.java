/*
 * Shows one exchangeable goods item fetched by goodsId and lets the user exchange it through a
 * bottom popup. initViews builds a header (a square banner, name, price and tags) above a list of
 * detail images. requestData asks the presenter for the goods, and onGoodsLoaded fills the header
 * and list and stores the entity. Tapping the exchange button copies that entity's fields into a
 * list entity for ExchangeGoodsPopup, whose callback sends the exchange to the presenter. An
 * AddressChangedEvent delivered on the main thread updates the popup's address, and two tabs
 * switch between the detail and comment lists.
 */
package com.peltario.mall.module.lottery.exchange;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.ExchangeGoodsDetailEntity;
import com.peltario.mall.entity.ExchangeGoodsListEntity;
import com.peltario.mall.module.product.detail.adapter.ProductDetailImageGalleryAdapterNew;
import com.peltario.mall.module.product.detail.adapter.ProjectDetailBannerAdapter;
import com.peltario.mall.popup.ExchangeGoodsPopup;
import com.peltario.mall.widget.autoFlowLayout.AutoFlowLayout;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import h4.ExchangeGoodsDetailPresenter;
import h4.ExchangeGoodsDetailView;

import j3.AddressChangedEvent;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import util.PriceFormatter;
import util.ToastUtils;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Opened on this route by the exchange goods list, which supplies the goodsId extra.
 */
@Route(path = "/exchange/goods/detail")
public class ExchangeGoodsDetailActivity extends BaseBarActivity implements ExchangeGoodsDetailView, View.OnClickListener {
    @InjectPresenter
    public ExchangeGoodsDetailPresenter presenter = new ExchangeGoodsDetailPresenter(this);
    public RecyclerView detailRecyclerView;
    public RecyclerView commentRecyclerView;
    public TextView tabDetail;
    public TextView tabComments;
    public ProductDetailImageGalleryAdapterNew imageAdapter;
    /**
     * The image adapter is built on this list, and onGoodsLoaded later replaces its contents with
     * the goods' detail thumbnails.
     */
    public List<String> imageUrls = new ArrayList<>();
    public List<String> reviewImages = new ArrayList<>();
    public TextView btnExchange;
    public Banner banner;
    public View headerView;
    public TextView tvTitle;
    public TextView tvPrice;
    public TextView tvOriginalPrice;
    public TextView tvDescript;
    public TextView tvName;
    public String status = "1";
    public LayoutInflater inflater;
    public AutoFlowLayout tagLayout;

    /**
     * Filled from the "goodsId" extra before requestData requests the goods.
     */
    @Autowired
    public String goodsId;

    /**
     * Null until onGoodsLoaded runs. While it is null, the exchange button requests the goods
     * again instead of opening the popup.
     */
    public ExchangeGoodsDetailEntity goodsDetail;

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void requestData() {
        // Uses goodsId as injected from the intent extra. Also reports a page-view event carrying
        // that id.
        presenter.requestGoods(goodsId);
        reportPageView("ym_goods_detail", goodsId);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_product_detail);
        inflater = LayoutInflater.from(this);

        setTitle(getString(R.string.product_detail));

        // Inflated without a parent because it is added below as the image adapter's header.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_exchange_goods_header, null);
        tvTitle = headerView.findViewById(R.id.tvTitle);

        banner = headerView.findViewById(R.id.banner);
        banner.setIntercept(false);
        // Makes the banner square: its height is set to the screen width in pixels, so a 1080 px
        // wide screen gives a 1080 px tall banner. The cast requires the banner's parent in the
        // header to be a ConstraintLayout.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) banner.getLayoutParams();
        params.height = mScreenWidth;
        banner.setLayoutParams(params);

        //商品名称/售价/原价
        tvPrice = headerView.findViewById(R.id.tvPrice);
        tvOriginalPrice = headerView.findViewById(R.id.tvOriginalPrice);
        tvDescript = headerView.findViewById(R.id.tvDescript);
        tvName = headerView.findViewById(R.id.tvProductName);
        tabDetail = headerView.findViewById(R.id.tabDetail);
        tabComments = headerView.findViewById(R.id.tabComments);
        // The two lists come from the activity layout, while the other views come from the header.
        detailRecyclerView = findViewById(R.id.detailRecyclerView);
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentRecyclerView = findViewById(R.id.commentRecyclerView);
        tagLayout = headerView.findViewById(R.id.tagLayout);

        btnExchange = findViewById(R.id.btnExchange);
        btnExchange.setOnClickListener(this);
        tabDetail.setOnClickListener(this);
        tabComments.setOnClickListener(this);

        imageAdapter = new ProductDetailImageGalleryAdapterNew(imageUrls);
        // Adding the header before setAdapter puts the name, price and tags above the detail
        // images in one scrolling list.
        imageAdapter.addHeaderView(headerView);
        detailRecyclerView.setAdapter(imageAdapter);

        // Shows the original price struck through. onGoodsLoaded hides this view for exchange
        // goods.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Null until the first exchange tap, and replaced by a new popup on each later tap.
     */
    public ExchangeGoodsPopup exchangePopup;

    /**
     * 显示兑换弹窗
     */
    public final void showExchangePopup(ExchangeGoodsListEntity.DataEntity dataEntity) {
        // Closing the popup opens the "/point/buy/list" route, and confirming forwards the
        // address, product id and quantity to the presenter.
        exchangePopup = new ExchangeGoodsPopup(this, dataEntity, new ExchangeGoodsPopup.ExchangeCallback() {
            @Override
            public void onClosed() {
                ARouter.getInstance().build("/point/buy/list").navigation();
            }

            @Override
            public void onExchange(String addressId, String productId, String quantity) {
                presenter.exchange(addressId, productId, quantity);
            }
        });
        exchangePopup.setKeyboardAdaptionMode(1 << 20);
        exchangePopup.setPopupGravity(Gravity.BOTTOM)
                .showPopupWindow();
        exchangePopup.showPopupWindow();
    }

    /**
     * Ignores address changes that arrive before any popup has been created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeBankcard(AddressChangedEvent event) {
        if (null == exchangePopup) {
            return;
        }
        exchangePopup.updateAddress(event.getAddress());
    }


    @Override
    public void onExchangeSuccess() {
        // Only shows a toast. The page stays open and nothing is reloaded.
        ToastUtils.show("兑换成功");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onGoodsLoaded(ExchangeGoodsDetailEntity goodsDetail) {
        this.goodsDetail = goodsDetail;
        // The banner gets an adapter and a rectangular indicator only when there are carousel
        // thumbnails. Otherwise it stays empty and the header shows just text and details.
        if (goodsDetail.getCarouselImgThumbList() != null && goodsDetail.getCarouselImgThumbList().size() > 0) {
            //有轮播图显示，没有则只显示标题和详情
            banner.setAdapter(new ProjectDetailBannerAdapter(goodsDetail.getCarouselImgThumbList()));
            banner.setIndicator(new RectangleIndicator(getHostActivity()));
            banner.setIndicatorSpace(BannerUtils.dp2px(4));
            banner.setIndicatorRadius(0);
            banner.setBannerRound2(0);
        }
        View lineView = headerView.findViewById(R.id.line);
        lineView.setVisibility(View.GONE);

        tvName.setText(goodsDetail.getName());
        tvDescript.setText(goodsDetail.getDescript());

        // The exchange award is turned into a string and formatted as a price.
        tvPrice.setText(PriceFormatter.format(String.valueOf(goodsDetail.getExchangeAward())));
        tvOriginalPrice.setVisibility(View.GONE);

        Drawable drawable = getResources().getDrawable(R.drawable.icon_gold_exchange);

        // Puts the gold exchange icon to the right of the price, with 10 px between them.
        tvPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        tvPrice.setCompoundDrawablePadding(10);

        //显示详情图片
        imageAdapter.setList(goodsDetail.getDetailImgThumbList());
        // Shows the tag row only when the goods have tags, and inflates one tag view per tag
        // string. getTags must not be null here.
        if (this.goodsDetail.getTags().size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < this.goodsDetail.getTags().size(); i++) {
                View tagView = inflater.inflate(R.layout.layout_game_tag_item, null);
                TextView tagTv = tagView.findViewById(R.id.tagTv);
                tagTv.setText(this.goodsDetail.getTags().get(i));
                tagLayout.addView(tagView);
            }
        }
        // The list shows detail thumbnails, but a tap opens the full image at the same index in
        // getDetailImgList. The size check skips positions that list does not reach.
        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (position < ExchangeGoodsDetailActivity.this.goodsDetail.getDetailImgList().size()) {
                    ARouter.getInstance().build("/goods/detail/image").withString("imageUrl", ExchangeGoodsDetailActivity.this.goodsDetail.getDetailImgList().get(position)).navigation();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExchange:
                // If the goods have not loaded yet, the tap only requests them again. The user
                // must tap once more after they arrive.
                if (null == goodsDetail) {
                    presenter.requestGoods(goodsId);
                    break;
                }
                // Copies the loaded goods into the list-item entity type that ExchangeGoodsPopup
                // takes.
                ExchangeGoodsListEntity.DataEntity dataEntity = new ExchangeGoodsListEntity.DataEntity();
                dataEntity.setExchangeAward(goodsDetail.getExchangeAward());
                dataEntity.setDescript(goodsDetail.getDescript());
                dataEntity.setName(goodsDetail.getName());
                dataEntity.setId(goodsDetail.getId());
                dataEntity.setThumb(goodsDetail.getThumb());
                showExchangePopup(dataEntity);
                break;
                // Shows the detail list and hides the comments. The chosen tab gets white text on
                // the primary color, and the other tab gets the default text on the page color.
                case R.id.tabDetail:
                    commentRecyclerView.setVisibility(View.GONE);
                    detailRecyclerView.setVisibility(View.VISIBLE);
                    tabDetail.setTextColor(getResources().getColor(R.color.white));
                    tabDetail.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    tabComments.setTextColor(getResources().getColor(R.color.text_default_color));
                    tabComments.setBackgroundColor(getResources().getColor(R.color.colorPage));
                    break;
                // Mirror of the detail tab: shows the comments and swaps the two tabs' colors.
                case R.id.tabComments:
                    detailRecyclerView.setVisibility(View.GONE);
                    commentRecyclerView.setVisibility(View.VISIBLE);
                    tabComments.setTextColor(getResources().getColor(R.color.white));
                    tabComments.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    tabDetail.setTextColor(getResources().getColor(R.color.text_default_color));
                    tabDetail.setBackgroundColor(getResources().getColor(R.color.colorPage));
                    break;
        }
    }


}
