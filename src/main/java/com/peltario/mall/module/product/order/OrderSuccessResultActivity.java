/*
 * Shows the page that follows a successful order. The page has a header holding the award text and
 * a banner, and below it a two-column, pageable list of recommended products. initViews builds the
 * views and posts an OrderStatusEvent for the order. requestData asks OrderPresenter for the first
 * page of recommendations and for the order detail. The presenter answers through the OrderView
 * callbacks, which fill the adapter, drive its load-more state, swap in empty views and show the
 * award. A scroll listener colours the top bar once the banner has scrolled away. Leaving the page
 * always goes to the order detail page for the same orderId.
 */
package com.peltario.mall.module.product.order;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import order.OrderPresenter;
import order.OrderView;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.OrderDetailEntity;
import com.peltario.mall.entity.RecommendListBean;
import com.peltario.mall.module.lottery.adapter.LotteryProductAdapter;

import com.hjq.xtoast.XToast;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import event.OrderStatusEvent;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import utils.ScreenConstants;
import util.DensityUtils;
import util.ImageLoader;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

/**
 * 订单成功结果页
 */
@Route(path = "/order/success/result")
public class OrderSuccessResultActivity extends BaseBarActivity implements OrderView
{
    // 订单id
    @Autowired
    public String orderId;
    // 页码
    public int pageIndex = 1;
    // 头部视图
    public View headerView;
    // 奖励布局
    public LinearLayout awardLayout;
    // 奖励文本
    public TextView awardText;
    // 没有商品的空视图
    public View emptyView;
    // 可重新加载的空视图
    public View emptyLotteryView;
    // 商品列表
    public RecyclerView recyclerView;
    /**
     * Holds productList and the header view, and provides the load-more module that the presenter
     * callbacks update.
     */
    public LotteryProductAdapter adapter;
    // bar
    public ConstraintLayout toolbarLayout;
    // bar背景
    public View topBarView;
    // banner高度
    public int bannerHeight;
    /**
     * Its height is set from the screen width in initViews, and that height is also the scroll
     * threshold for colouring the top bar.
     */
    public ConstraintLayout bannerLayout;
    // 数据列表
    public List<RecommendListBean> productList = new ArrayList<>();
    // 注入数据处理类
    @InjectPresenter
    public OrderPresenter presenter = new OrderPresenter(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestData()
    {
        // isMore is false, so the result replaces the list instead of being appended to it. The
        // same method runs again from the retry button on the empty view.
        presenter.loadRecommendList(false, pageIndex);
        presenter.loadOrderDetail(orderId);
    }

    @Override
    public void initViews(@Nullable final Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_order_success_result);
        // The base class bar is hidden because this page draws its own layout_toolbar and
        // status-bar strip.
        setBarVisible(false);

        // The header is inflated with no parent and later added to the adapter, so the award,
        // title and banner scroll together with the product grid.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_order_success_header, null);
        awardLayout = headerView.findViewById(R.id.layout_award);
        awardText = headerView.findViewById(R.id.text_award);

        toolbarLayout = findView(R.id.layout_toolbar);

        ImageView ivAll = headerView.findViewById(R.id.imageView2);
        ivAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ARouter.getInstance().build("/lottery/index").navigation();
            }
        });

        setClickListenerById(R.id.iv_back, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // 头部banner
        bannerLayout = headerView.findViewById(R.id.layout_banner);
        topBarView = findView(R.id.view_bar);
        ConstraintLayout.LayoutParams topBarParams = (ConstraintLayout.LayoutParams) topBarView.getLayoutParams();
        // The strip is exactly as tall as the status bar, so its background colour fills the area
        // behind the status bar.
        topBarParams.height = ScreenConstants.statusBarHeight;
        topBarView.setLayoutParams(topBarParams);

        // 头部标题栏高度
        View layoutTitle = headerView.findViewById(R.id.layout_title);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutTitle.getLayoutParams();
        // The title area spans the status bar height plus dp2px(50), which keeps its content below
        // the status bar.
        params.height = ScreenConstants.statusBarHeight + DensityUtils.dp2px(50.0f);
        layoutTitle.setLayoutParams(params);

        // 计算头部banner图高度
        DisplayMetrics metric = new DisplayMetrics();
        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int widthPixels = metric.widthPixels;
        // The banner keeps a fixed width-to-height ratio of 1.24. For example, a width of 1080 px
        // gives 1080 / 1.24 = 870.96, which is truncated to 870.
        bannerHeight = (int) (widthPixels / 1.24f);
        ConstraintLayout.LayoutParams bannerParams = (ConstraintLayout.LayoutParams) bannerLayout.getLayoutParams();
        bannerParams.height = bannerHeight;
        bannerLayout.setLayoutParams(bannerParams);

        // 商品列表
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getHostActivity(), 2));
        // Each grid cell gets half the screen width after dp2px(32) is removed. If dp2px(32)
        // returns 96 on a 1080 px screen, each cell is (1080 - 96) / 2 = 492 px wide.
        int width = (widthPixels - DensityUtils.dp2px(32.0f)) / 2;
        adapter = new LotteryProductAdapter(productList, width, new LotteryProductAdapter.OnPurchaseListener()
        {
            @Override
            public void onPurchased()
            {
                // 弹出提示
                new XToast<>(getHostActivity())
                        .setDuration(500)
                        .setContentView(R.layout.dialog_tip_warning)
                        .setText(android.R.id.message, getString(R.string.dialog_message_index))
                        .setGravity(Gravity.CENTER)
                        .show();
            }
        });

        // The header must be attached before setAdapter, so that it becomes the list's first row.
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        // 加载更多
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // isMore is true, so showRecommendList appends the returned page instead of
                // replacing the list.
                presenter.loadRecommendList(true, pageIndex);
            }
        });

        // 商品点击事件
        adapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position)
            {
                // Reports the click with the tapped item's id before navigating.
                reportClickEvent("ym_join_success", null, "ck_goods", adapter.getData().get(position).getId(), null, null);
                // Items in category 20 open the join-detail route, which also receives periodId
                // and cycle. Every other item opens the plain product detail route with only
                // productId.
                if (adapter.getData().get(position).getCategory() == 20)
                {
                    // 参与商品详情
                    ARouter.getInstance().build("/lottery/product/join/detail")
                            .withString("productId", adapter.getData().get(position).getId())
                            .withString("periodId", adapter.getData().get(position).getPeriodId())
                            .withString("cycle", adapter.getData().get(position).getCycle())
                            .navigation();
                }
                else
                {
                    // 商品详情
                    ARouter.getInstance().build("/lottery/product/detail")
                            .withString("productId", adapter.getData().get(position).getId())
                            .navigation();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            // Accumulates every vertical delta to approximate the total scroll offset of the list
            // from its top.
            public int scrolledDistance = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDistance += dy;

                // The isShown guards in both branches return early when the bar is already in the
                // target state. This avoids resetting backgrounds on every scroll frame, so work
                // happens only when the offset crosses bannerHeight. For example, with
                // bannerHeight 870, an offset of 900 shows the coloured bar and a later offset of
                // 800 hides it.
                if (scrolledDistance > bannerHeight)
                {
                    if (topBarView.isShown())
                    {
                        return;
                    }
                    topBarView.setBackgroundResource(R.color.colorPrimary);
                    topBarView.setVisibility(View.VISIBLE);
                    toolbarLayout.setBackgroundResource(R.color.colorPrimary);
                }
                else
                {
                    if (!topBarView.isShown())
                    {
                        return;
                    }
                    // A resource id of 0 clears the background, which leaves the toolbar
                    // transparent over the banner.
                    topBarView.setBackgroundResource(0);
                    topBarView.setVisibility(View.INVISIBLE);
                    toolbarLayout.setBackgroundResource(0);
                }
            }
        });

        // 发送订单状态事件
        EventBus.getDefault().post(new OrderStatusEvent(orderId, 5));
    }

    @Override
    public void showRecommendList(List<RecommendListBean> productList, boolean isMore)
    {
        // When isMore is true the page is appended to the existing items; otherwise setList
        // replaces everything, which is the path for the first page and for a retry.
        if (isMore)
        {
            adapter.addData(productList);
        }
        else
        {
            adapter.setList(productList);
        }
    }

    @Override
    public void onLoadEnd()
    {
        // Ends the adapter's loading state so that the next scroll to the bottom can trigger
        // onLoadMore again.
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void onLoadComplete()
    {
        // With no items at all, the whole list is replaced by the retry view instead of showing a
        // load-more footer.
        if (adapter.getData().size() == 0)
        {
            showEmptyLotteryView();
        }
        else
        {
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void onLoadFailed()
    {
        // 加载失败
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    /**
     * 显示无数据时的视图
     */
    public final void showEmptyLotteryView()
    {
        // The list is cleared first because BaseQuickAdapter shows its empty view only while the
        // data list is empty.
        adapter.setList(new ArrayList<RecommendListBean>());

        // The view is inflated and its retry click is wired only on the first call. Later calls
        // reuse it and restore the idle look: the login-style button background is set again and
        // the loading image is hidden.
        if (emptyLotteryView == null)
        {
            emptyLotteryView = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_empty_lottery, null);
            emptyLotteryView.findViewById(R.id.layout_btn).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // On retry, the loading image and the loading-again background are shown.
                    // requestData then reloads both the product list and the order detail.
                    ImageView emptyImage = emptyLotteryView.findViewById(R.id.iv_load_again);
                    ImageLoader.load(getHostActivity(), R.drawable.icon_loading, emptyImage);
                    ImageView btnLoadAgain = emptyLotteryView.findViewById(R.id.iv_btn);
                    btnLoadAgain.setBackgroundResource(R.drawable.loading_again);
                    emptyImage.setVisibility(View.VISIBLE);
                    requestData();
                }
            });
        }
        else
        {
            ImageView btn = emptyLotteryView.findViewById(R.id.iv_btn);
            btn.setBackgroundResource(R.drawable.loading_go_to_login);
            ImageView emptyImage = emptyLotteryView.findViewById(R.id.iv_load_again);
            emptyImage.setVisibility(View.GONE);
        }
        adapter.setEmptyView(emptyLotteryView);
    }

    @Override
    public void showEmptyView()
    {
        // The data is emptied for the same reason as in showEmptyLotteryView. This view has no
        // retry action and is inflated and styled only once.
        adapter.setList(new ArrayList<RecommendListBean>());

        if (emptyView == null)
        {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_no_data, null);
            TextView emptyText = emptyView.findViewById(R.id.text_load_again);
            emptyText.setText(getString(R.string.string_no_data));
            ImageView emptyImage = emptyView.findViewById(R.id.iv_load_again);
            emptyImage.setBackgroundResource(R.drawable.no_data);
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void showAward(OrderDetailEntity result)
    {
        setVisibleById(R.id.layout_award, true);
        // The parentheses combine getAward() and getPlusAward() before the prefix is joined, so
        // numeric values are summed rather than written one after the other.
        setTextById(R.id.text_award, "您有" + (result.getAward() + result.getPlusAward()));
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is not called. Back, and the iv_back icon that routes here, open the
        // order detail for this orderId and then close this page.
        ARouter.getInstance().build("/order/detail")
                .withString("orderId", orderId)
                .navigation();
        finish();
    }
}
