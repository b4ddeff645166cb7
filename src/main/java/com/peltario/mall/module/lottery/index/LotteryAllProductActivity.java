/*
 * Shows a screen of lottery products filtered by a category list, sort tabs and two filter
 * buttons, with the data loaded through ProductListPresenter. The presenter calls back into the
 * ProductListView methods: showCategories fills the category list and requests the first page
 * again, showProducts either replaces the list or appends a page, and showEmpty, showNoMore and
 * hideFooter drive the empty and load-more states. The fields id, sortType, priceOrder and
 * filterType hold the query state. Each click handler changes one of them and then calls
 * loadProductList with all four, passing false for a fresh first page. Only the scroll-to-end
 * listener passes true to append a page.
 */
package com.peltario.mall.module.lottery.index;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.ProductCategoryEntity;
import com.peltario.mall.entity.ProductDetailEntity;
import com.peltario.mall.module.lottery.adapter.LotteryAllProductAdapter;
import com.peltario.mall.module.lottery.adapter.LotteryAllProductCategoryAdapter;

import app.home.ProductListPresenter;
import app.home.ProductListView;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;
import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/lottery/all/product")
public class LotteryAllProductActivity extends BaseBarActivity implements ProductListView, View.OnClickListener {

    @InjectPresenter
    public ProductListPresenter presenter = new ProductListPresenter(this);

    public RecyclerView rcvCategory;
    public RecyclerView rcvProduct;
    public TextView tvSortAll;
    public TextView tvSortSalesNum;
    public TextView tvSortTime;
    public TextView tvSortPrice;
    public LinearLayout llSortPrice;
    public View emptyView;
    public LotteryAllProductCategoryAdapter categoryAdapter;
    public LotteryAllProductAdapter productAdapter;
    public TextView tvAllFill;
    public TextView tvChoiceTime;


    /**
     * Filled from the "id" extra by the generated injector. It is later replaced by the id of the
     * tapped category, and the empty string is the id of the all-products entry.
     */
    @Autowired
    public String id;

    //0 全部 1 销量 2 新品 3 价格
    public int sortType;

    /**
     * 0 means no price order (gray icon), 1 the up icon and 2 the down icon. The non-price tabs
     * reset it to 0, and while sortType is 3 it stays 1 or 2.
     */
    public int priceOrder;
    /**
     * The category id to select once the categories arrive. showCategories sets it to null after
     * one use, so later category loads do not move the selection.
     */
    public String pendingCategoryId;
    /**
     * 20 is set by the "fill all" button and 10 by the "choice time" button. requestData switches to
     * 10 before the first request.
     */
    public int filterType = 20;
    public List<ProductCategoryEntity> categoryList = new ArrayList<>();
    public List<ProductDetailEntity> productList = new ArrayList<>();
    // period ids already in the list, used to skip duplicates when loading more
    public List<String> periodIds = new ArrayList<>();

    @Override
    public void requestData() {
        presenter.loadCategories();
        filterType = 10;
        // Categories and the first product page are requested together. showCategories sends one
        // more first-page request once the category list has arrived.
        presenter.loadProductList(false, id, sortType, priceOrder, filterType);
        reportPageView("ym_cj_goods_list", null);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.fragment_lottery_all);

        setTitle(getString(R.string.lottery_top_mall));
        // Keeps the incoming category id so that showCategories can highlight the matching row
        // once the list exists.
        pendingCategoryId = id;
        rcvCategory = findView(R.id.rcv_product_category);

        tvSortAll = findView(R.id.tv_product_sort_all);
        tvSortSalesNum = findView(R.id.tv_product_sort_sales_num);
        tvSortTime = findView(R.id.tv_product_sort_time);
        tvSortPrice = findView(R.id.tv_product_sort_price);
        llSortPrice = findView(R.id.ll_product_sort_price);

        rcvProduct = findView(R.id.rcv_product);

        tvSortAll.setOnClickListener(this);
        // Highlights the "all" tab to match the default sortType of 0 before any click.
        tvSortAll.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.theme_text_major_color));
        tvSortSalesNum.setOnClickListener(this);
        tvSortTime.setOnClickListener(this);
        llSortPrice.setOnClickListener(this);

        rcvCategory.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        rcvProduct.setLayoutManager(new LinearLayoutManager(getHostActivity()));

        categoryAdapter = new LotteryAllProductCategoryAdapter(categoryList);
        productAdapter = new LotteryAllProductAdapter(productList);
        categoryAdapter.setOnItemClickListener(this::onCategoryClick);
        rcvCategory.setAdapter(categoryAdapter);
        productAdapter.setOnItemClickListener(this::onProductClick);
        // Fetching the next page reuses the same query state, with isLoadMore set to true.
        productAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadMoreProducts());
        rcvProduct.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener(this::onWishClick);

        tvAllFill = findView(R.id.tv_product_all_fill);
        tvChoiceTime = findView(R.id.tv_product_choice_time);

        tvAllFill.setOnClickListener(v->onFillAllClick(v));
        tvChoiceTime.setOnClickListener(v->onChoiceTimeClick(v));

    }

    @Override
    public void showNoMore() {
        // Tells the adapter that there are no more pages, so scrolling to the end stops requesting
        // more.
        productAdapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void hideFooter() {
        // Ends the current load-more state, so that a later scroll to the end can fire the
        // listener again.
        productAdapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void showCategories(List<ProductCategoryEntity> list) {
        //添加全部商品的分组
        ProductCategoryEntity productCategoryEntity = new ProductCategoryEntity();
        productCategoryEntity.setId("");
        productCategoryEntity.setName("全部商品");
        list.add(0,productCategoryEntity);

        categoryAdapter.setList(list);
        // Example: if pendingCategoryId is "7" and the entry with id "7" sits at index 3 after the
        // insert, index 3 is selected. If no entry matches, index 0 (all products) stays selected.
        // When the field is null, the block is skipped and the current id and selection are kept.
        if (pendingCategoryId != null) {
            id = pendingCategoryId;
            int selectedPos = 0;
            for (int i = 0; i < list.size(); i++) {
                if (pendingCategoryId.equals(list.get(i).getId())) {
                    selectedPos = i;
                    break;
                }
            }
            categoryAdapter.setSelectedPosition(selectedPos);
            categoryAdapter.notifyDataSetChanged();
            pendingCategoryId = null;
        }
        // Reloads the first page with the id that may have just been applied, and with the current
        // sort and filter.
        presenter.loadProductList(false, id, sortType, priceOrder, filterType);
    }

    @Override
    public void showEmpty() {
        // The old items are cleared first so the empty view is shown instead of stale products.
        productAdapter.setList(new ArrayList<ProductDetailEntity>());
        // The empty view is inflated only once and then reused on later empty results.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.view_empty, null);
            TextView tvEmpty = emptyView.findViewById(R.id.tv_No_data);
            tvEmpty.setText(getString(R.string.lottery_no_product));
        }

        productAdapter.setEmptyView(emptyView);
    }

    @Override
    public void showProducts(List<ProductDetailEntity> list, boolean isloadMore) {
        // When loading more, only products whose period id has not been seen are appended.
        // Example: with periodIds {A, B}, a page [B, C, C] appends only the first C and adds C to
        // periodIds.
        if(isloadMore){
            List<ProductDetailEntity> addlist = new ArrayList<>();
            for (int i=0;i<list.size();i++){
                if(!periodIds.contains(list.get(i).getPeriodId())) {
                    periodIds.add(list.get(i).getPeriodId());
                    addlist.add(list.get(i));
                }
            }
            productAdapter.addData(addlist);
        }else {
            // A fresh page resets the seen period ids to those in the new list. The list itself is
            // passed to the adapter unchanged, so repeats within one first page are still shown.
            periodIds.clear();
            for (int i=0;i<list.size();i++){
                if(!periodIds.contains(list.get(i).getPeriodId())) {
                    periodIds.add(list.get(i).getPeriodId());
                }
            }
            productAdapter.setList(list);
        }

    }

    /**
     * Resets all four tabs to white, 16dp and the normal text color, sets the price arrow from
     * priceOrder, and then enlarges and recolors only the tab for sort. Callers must update
     * priceOrder before calling this, or the arrow will show the old order.
     */
    public final void updateSortTabs(int sort){
        tvSortAll.setBackgroundColor(getResources().getColor(R.color.white));
        tvSortSalesNum.setBackgroundColor(getResources().getColor(R.color.white));
        tvSortTime.setBackgroundColor(getResources().getColor(R.color.white));
        llSortPrice.setBackgroundColor(getResources().getColor(R.color.white));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel size returned by
        // getDimensionPixelSize.
        tvSortAll.setTextSize(0,getResources().getDimensionPixelSize(R.dimen.dp_16));
        tvSortSalesNum.setTextSize(0,getResources().getDimensionPixelSize(R.dimen.dp_16));
        tvSortTime.setTextSize(0,getResources().getDimensionPixelSize(R.dimen.dp_16));
        tvSortPrice.setTextSize(0,getResources().getDimensionPixelSize(R.dimen.dp_16));
        tvSortAll.setTextColor(getResources().getColor(R.color.theme_text_color));
        tvSortSalesNum.setTextColor(getResources().getColor(R.color.theme_text_color));
        tvSortTime.setTextColor(getResources().getColor(R.color.theme_text_color));
        tvSortPrice.setTextColor(getResources().getColor(R.color.theme_text_color));

        if(priceOrder==0){
            Drawable price_all = getResources().getDrawable(R.mipmap.product_order_gray);
            tvSortPrice.setCompoundDrawablesWithIntrinsicBounds(null,null, price_all, null);
            tvSortPrice.setCompoundDrawablePadding(10);
        }else if(priceOrder==1){
            Drawable price_up = getResources().getDrawable(R.mipmap.product_order_up);
            tvSortPrice.setCompoundDrawablesWithIntrinsicBounds(null,null, price_up, null);
            tvSortPrice.setCompoundDrawablePadding(10);
        }else if(priceOrder==2){
            Drawable price_down = getResources().getDrawable(R.mipmap.product_order_down);
            tvSortPrice.setCompoundDrawablesWithIntrinsicBounds(null,null, price_down, null);
            tvSortPrice.setCompoundDrawablePadding(10);
        }

        switch (sort){
            case 0:
                tvSortAll.setTextSize(0,getResources().getDimensionPixelSize(R.dimen.dp_19));
                tvSortAll.setTextColor(getResources().getColor(R.color.theme_text_major_color));
                break;
            case 1:
                tvSortSalesNum.setTextSize(0,getResources().getDimensionPixelSize(R.dimen.dp_19));
                tvSortSalesNum.setTextColor(getResources().getColor(R.color.theme_text_major_color));
                break;
            case 2:
                tvSortTime.setTextSize(0,getResources().getDimensionPixelSize(R.dimen.dp_19));
                tvSortTime.setTextColor(getResources().getColor(R.color.theme_text_major_color));
                break;
            case 3:
                tvSortPrice.setTextSize(0,getResources().getDimensionPixelSize(R.dimen.dp_19));
                tvSortPrice.setTextColor(getResources().getColor(R.color.theme_text_major_color));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        String event;
        switch (v.getId()) {
            case R.id.tv_product_sort_all:
                sortType = 0;
                priceOrder = 0;
                updateSortTabs(sortType);
                event = "ck_list_all";
                break;

            case R.id.tv_product_sort_sales_num:
                sortType = 1;
                priceOrder = 0;
                updateSortTabs(sortType);
                event = "ck_list_sales_num";
                break;

            case R.id.tv_product_sort_time:
                sortType = 2;
                priceOrder = 0;
                updateSortTabs(sortType);
                event = "ck_list_new";
                break;

            // The first tap on price switches to price sort, ascending (priceOrder 1). Later taps
            // flip between 1 and 2 while price stays selected, for example 1, 2, 1.
            case R.id.ll_product_sort_price:
                if(sortType==3){
                    switch (priceOrder){
                        case 1:
                            priceOrder=2;
                            break;
                        case 2:
                            priceOrder=1;
                            break;
                    }
                }else {
                    sortType=3;
                    if(priceOrder==0){
                        priceOrder=1;
                    }
                }

                updateSortTabs(sortType);
                event = "ck_list_price";
                break;

            // Opening search returns early, so no click event is reported and no product reload
            // happens.
            case R.id.ll_index_bar:
                ARouter.getInstance().build("/product/search").navigation();
                return;

            // Any other view id leaves without reporting or reloading, which also keeps event
            // assigned on every path that reaches the report below.
            default:
                return;
        }
        reportClickEvent("ym_cj_goods_list",null,event,null,null,null);
        presenter.loadProductList(false, id, sortType, priceOrder, filterType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    /**
     * Marks the tapped category as selected and takes its id as the new filter, where the
     * all-products entry gives the empty string. It then reports the tap and reloads the first
     * page.
     */
    private void onCategoryClick(BaseQuickAdapter adapter, View view, int position) {
        categoryAdapter.setSelectedPosition(position);
        categoryAdapter.notifyDataSetChanged();
        id = categoryAdapter.getData().get(position).getId();
        reportClickEvent("ym_cj_goods_list",null,"ck_list_lm",id,null,null);
        presenter.loadProductList(false, id, sortType, priceOrder, filterType);
    }

    private void onWishClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the wish icon inside a row are handled; other child views of the row are
        // ignored.
        if (view.getId() == R.id.iv_product_wish) {
            presenter.addToWishlist(productAdapter.getData().get(position).getId());
            reportClickEvent("ym_cj_goods_list",null,"ck_wish",productAdapter.getData().get(position).getId(),null,null);
        }
    }

    private void loadMoreProducts() {
        presenter.loadProductList(true, id, sortType, priceOrder, filterType);
    }

    /**
     * Products whose category is 20 open the join-detail route with their product id, period id
     * and cycle. All others open the plain detail route with the product id only.
     */
    private void onProductClick(BaseQuickAdapter adapter, View view, int position) {
        reportClickEvent("ym_cj_goods_list",null,"ck_list_goods",productAdapter.getData().get(position).getId(),null,null);
        if(productAdapter.getData().get(position).getCategory()== 20) {
            ARouter.getInstance().build("/lottery/product/join/detail").withString("productId", productAdapter.getData().get(position).getId())
                    .withString("periodId", productAdapter.getData().get(position).getPeriodId())
                    .withString("cycle", productAdapter.getData().get(position).getCycle())
                    .navigation();
        }else {
            ARouter.getInstance().build("/lottery/product/detail").withString("productId", productAdapter.getData().get(position).getId()).navigation();
        }
    }

    /**
     * Together with onChoiceTimeClick this makes a two-way toggle: one button is highlighted and
     * the other reset, and then the list reloads with filterType 20 here or 10 there.
     */
    private void onFillAllClick(View v) {
        tvAllFill.setBackgroundColor(getResources().getColor(R.color.theme_line_color));
        tvAllFill.setTextColor(getResources().getColor(R.color.theme_text_major_color));

        tvChoiceTime.setBackgroundColor(getResources().getColor(R.color.white));
        tvChoiceTime.setTextColor(getResources().getColor(R.color.theme_text_color));

        reportClickEvent("ym_cj_goods_list",null,"ck_fill_all",null,null,null);
        filterType = 20;
        presenter.loadProductList(false, id, sortType, priceOrder, filterType);
    }

    private void onChoiceTimeClick(View v) {
        tvChoiceTime.setBackgroundColor(getResources().getColor(R.color.theme_line_color));
        tvChoiceTime.setTextColor(getResources().getColor(R.color.theme_text_major_color));

        tvAllFill.setBackgroundColor(getResources().getColor(R.color.white));
        tvAllFill.setTextColor(getResources().getColor(R.color.theme_text_color));

        reportClickEvent("ym_cj_goods_list",null,"ck_choice_time",null,null,null);
        filterType = 10;
        presenter.loadProductList(false, id, sortType, priceOrder, filterType);
    }
}
