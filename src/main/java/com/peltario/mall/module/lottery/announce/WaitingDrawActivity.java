/*
 * Shows lottery periods that are about to be drawn in a two-column grid, and reloads the list
 * whenever one of their end times passes. initViews wires pull-to-refresh, item taps and a Timer
 * that posts refreshTask to the main-thread Handler once a second. refreshTask finds the first
 * item whose end time has passed, marks it and asks the presenter for the current page again. The
 * presenter answers through the view callbacks, which replace or append the list or show an empty
 * or error view. onRelease calls stopTimer, so neither the timer nor queued posts outlive the
 * page.
 */
package com.peltario.mall.module.lottery.announce;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.BeingFoughtCenterBean;
import com.peltario.mall.entity.BeingFoughtCenterDataBean;
import com.peltario.mall.module.lottery.adapter.BeingFoughtCenterAdapter;

import g4.BeingFoughtCenterPresenter;
import g4.BeingFoughtCenterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import util.ImageLoader;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 即将开奖页面
 */
@Route(path = "/waiting/draw")
public class WaitingDrawActivity extends BaseBarActivity implements BeingFoughtCenterView {

    //数据
    @InjectPresenter
    public BeingFoughtCenterPresenter presenter = new BeingFoughtCenterPresenter(this);

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    public BeingFoughtCenterAdapter adapter;
    /**
     * The adapter is built on this list, and the rest of the class reads items back through
     * adapter.getData().
     */
    public List<BeingFoughtCenterBean> dataList = new ArrayList<>();
    /**
     * Inflated on the first empty refresh and reused on later ones, so its text is set only once.
     */
    public View emptyView;
    /**
     * Shown when a load fails while the list is empty, and kept between calls so showNoData can
     * tell a first failure from a repeat.
     */
    public View noDataView;

    /**
     * Sent with every load. Pull-to-refresh resets it to 1, and refreshTask reuses it when an item
     * expires.
     */
    public int page = 1;

    public Timer timer;
    /**
     * Created without a looper, so it posts to the thread that builds the activity. refreshTask
     * relies on this to touch the adapter from the UI thread, not the Timer thread.
     */
    public Handler handler = new Handler();

    @Override
    public void onRelease() {
        super.onRelease();
        // Stops the timer before the page is released, so refreshTask can no longer hit a released
        // adapter or presenter.
        stopTimer();
    }

    @Override
    public void requestData() {
        // Asks for 30 items per page, the same size the success callbacks compare against. Also
        // reports a page-view event.
        presenter.loadData(page, 30);

        reportPageView("ym_cj_announced", null);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_being_fought_center);
        setTitle(R.string.waiting_draw);

        refreshLayout = findView(R.id.smartRefreshLayout);
        // Only pull-to-refresh is enabled on this layout.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resets to the first page before reloading, so refresh always fetches from the
                // start.
                page = 1;
                presenter.loadData(page, 30);
            }
        });

        this.recyclerView = findView(R.id.recyclerView);
        this.adapter = new BeingFoughtCenterAdapter(dataList);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        this.recyclerView.setAdapter(adapter);
        this.adapter.setOnItemClickListener((adapter, view, position) -> {
            openProductDetail(adapter, view, position);
        });

        // Cancels an earlier timer if initViews runs again, so two timers never post refreshTask
        // at the same time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Runs first with no delay and then every 1000 ms. TimerTask.run is on the Timer's own
        // thread, so it only hands the work to the Handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(refreshTask);
            }

        }, 0, 1 * 1000);
    }

    public Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            // Nothing can expire while the list is empty, so the tick does nothing.
            if (adapter.getData().size() == 0) {
                return;
            }
            synchronized (adapter) {
                long currentTimeMillis = System.currentTimeMillis();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    // An item counts as expired once the current time reaches its end time. For
                    // example, an end time 500 ms in the past triggers a reload. The finish flag
                    // keeps that same item from triggering a new reload every second until the
                    // reloaded list replaces it.
                    if (!adapter.getData().get(i).isFinishLoad() && currentTimeMillis >= adapter.getData().get(i).getEndTime()) {
                        adapter.getData().get(i).setFinishLoad(true);
                        presenter.loadData(page, 30);
                        // Stops at the first expired item, so a tick makes at most one reload
                        // request even if several items expired together.
                        break;
                    }
                }
            }
        }
    };

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // Drops any refreshTask already posted but not yet run, which cancelling the timer alone
        // would not remove.
        handler.removeCallbacks(refreshTask);
    }


    /**
     * Reads the tapped item from this activity's adapter field, not from the listener's parameter.
     * It passes the goods id, the period id and the cycle to the product detail route.
     */
    private void openProductDetail(BaseQuickAdapter adapter, View view, int position) {
        ARouter.getInstance().build("/lottery/product/join/detail")
                .withString("productId", this.adapter.getData().get(position).getGoodsId())
                .withString("periodId", this.adapter.getData().get(position).getId())
                .withString("cycle", this.adapter.getData().get(position).getCycle())
                .navigation();
    }

    @Override
    public void onLoadFailed() {
        // With nothing on screen, the error view replaces the list. Otherwise the list stays and
        // only the load-more footer shows the failure.
        if (this.adapter.getData().size() == 0) {
            showNoData();
        } else {
            this.adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreSuccess(BeingFoughtCenterDataBean data) {
        // A non-empty page shorter than 30 means no more pages: 12 items ends paging, while 30
        // items keeps it open. An empty page also falls to loadMoreComplete.
        if (data.getContent().size() > 0 && data.getContent().size() < 30) {
            this.adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            this.adapter.getLoadMoreModule().loadMoreComplete();
        }
        adapter.addData(data.getContent());
    }

    @Override
    public void onRefreshSuccess(BeingFoughtCenterDataBean data) {
        // Stops the pull-to-refresh animation before the list is replaced.
        refreshLayout.finishRefresh();
        if (data.getContent().size() > 0 && data.getContent().size() < 30) {
            this.adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            this.adapter.getLoadMoreModule().loadMoreComplete();
        }
        // setList replaces the whole list, unlike addData in onLoadMoreSuccess, which appends.
        adapter.setList(data.getContent());
    }

    @Override
    public void onRefreshEmpty() {
        refreshLayout.finishRefresh();
        // Clears old items so the empty view can show.
        adapter.setList(new ArrayList<>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_empty_data, null);
            TextView emptyTv = emptyView.findViewById(R.id.emptyTv);
            emptyTv.setText(getString(R.string.no_y_lottery));
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onRefreshFinish() {
        // Calls finishRefresh only while a refresh is running, so a load started by requestData or
        // refreshTask leaves the layout alone.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The first call inflates the view and sets a tap-to-retry listener, which shows the loading
     * image and reruns requestData. Later calls reuse the same view, switch to the server-error icon
     * and hide bgImv.
     */
    public final void showNoData() {
        // Clears the list first, because the adapter's empty view only shows when there are no
        // items.
        adapter.setList(new ArrayList<>());
        if (noDataView == null) {
            noDataView = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_no_network_versiont2, null);
            ConstraintLayout parentLayout = noDataView.findViewById(R.id.parentLayout);
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageView = noDataView.findViewById(R.id.bgImv);
                    ImageLoader.load(getHostActivity(), R.drawable.icon_err_loading, imageView);
                    ImageView imageRight = noDataView.findViewById(R.id.imageView);
                    imageRight.setBackgroundResource(R.drawable.icon_network_gray_2);
                    imageView.setVisibility(View.VISIBLE);
                    requestData();
                }
            });
        } else {
            ImageView imageRight = noDataView.findViewById(R.id.imageView);
            imageRight.setBackgroundResource(R.drawable.icon_error_server);
            ImageView imageView = noDataView.findViewById(R.id.bgImv);
            imageView.setVisibility(View.GONE);
        }
        adapter.setEmptyView(noDataView);
    }
}
