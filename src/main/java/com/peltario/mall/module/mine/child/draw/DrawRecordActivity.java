/*
 * Shows the user's draw records in a list that supports pull-to-refresh and paging, and polls each
 * second for rows whose countdown has ended. The presenter loads pages for the status filter, and
 * showDrawRecords replaces the list or appends to it. A Timer posts countdownTask to the handler
 * each second, and each due row is fetched once and merged by showDrawItem. Tapping a row stores
 * selectedRecordId, which onResume reloads, and showDrawRecordDetail swaps in the reply.
 * stopCountdown, called from onRelease, ends the polling.
 */
package com.peltario.mall.module.mine.child.draw;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.DrawRecordSubBean;
import com.peltario.mall.module.mine.adapter.DrawRecordAdapter;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import navigation.NavigationCallback;

import event.RefreshDrawRecordEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import utils.ActivityUtils;
import util.ImageLoader;
import util.StringUtils;
import util.ToastUtils;

import org.greenrobot.eventbus.ThreadMode;

import app.mine2.DrawRecordPresenter;
import app.mine2.DrawRecordView;

import network.NetworkUtils;

@Route(path= "/draw/record")
public class DrawRecordActivity extends BaseBarActivity implements DrawRecordView{
    /**
     * Sent as the filter with every loadDrawRecords call, whether first page, next page,
     * pull-to-refresh or event.
     */
    @Autowired
    public String status;
    /**
     * Used as the bar title when not empty; otherwise the my_draw string is shown.
     */
    @Autowired
    public String title;
    public DrawRecordAdapter adapter;
    /**
     * Initial list handed to the adapter; the rest of the class reads rows through
     * adapter.getData() rather than this field.
     */
    public List<DrawRecordSubBean> records = new ArrayList<>();

    @InjectPresenter
    public DrawRecordPresenter presenter = new DrawRecordPresenter(this);
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    //倒计时
    public Handler handler = new Handler();
    public Runnable countdownTask = new Runnable() {
            @Override
        public void run() {
            // An empty list skips the scan.
            if (adapter.getData().size() == 0) {
                return;
            }
            synchronized (adapter) {
                long currentTime = System.currentTimeMillis();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    int status = adapter.getData().get(i).getListStatus();
                    // Only rows with list status 1 or 2 are checked; rows with any other status
                    // are never polled.
                    if (status == 1 || status == 2) {
                        // Example: a row whose endTime is 10000 is requested on the first tick at
                        // or after that millisecond, such as 10400, and never on later ticks.
                        if (adapter.getData().get(i).isFetched() == false && currentTime >= adapter.getData().get(i).getEndTime()) {
                            // 该请求已经触发过了开奖不做第二次请求，避免出现频繁请求中奖结果
                            adapter.getData().get(i).setFetched(true);
                            // The index is passed along, but showDrawItem finds the row again by
                            // id, so a list change before the reply does not put the data on the
                            // wrong row.
                            presenter.loadDrawItem(adapter.getData().get(i).getId(), i);
                        }
                    }
                }
            }
        }
    };
    public View emptyView;
    public View errorView;
    /**
     * Set when a row is tapped and cleared by the detail reply or an error; while it is set, every
     * onResume reloads that record.
     */
    public String selectedRecordId;
    public Timer timer;

    @Override
    public void onRelease() {
        super.onRelease();
        // Ends the timer after the base release so countdownTask stops being posted.
        stopCountdown();
    }

    @Override
    public void requestData() {
        // A first-page load (more is false), so the reply replaces the list rather than appending.
        presenter.loadDrawRecords(false,status);
        reportPageView("ym_cj_order_all",null);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_draw_record);
        setTitle(StringUtils.isEmpty(title) ? getString(R.string.my_draw) : title);
        setClickListenerById(R.id.btn_net_network_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.openNetworkSettings(DrawRecordActivity.this);
            }
        });
        refreshLayout = findView(R.id.mine_page_content);
        // The refresh layout's own load-more is turned off; paging is driven by the adapter's
        // load-more module below.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener((layout)->{onRefresh(layout);});
        recyclerView = findView(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DrawRecordAdapter(records, new DrawRecordAdapter.ExpireListener() {
            @Override
            public void onExpired(int position) {
                Log.e("~~~", "countdownEndListener: "+position );
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page; the reply is appended because showDrawRecords receives
                // more as true.
                presenter.loadDrawRecords(true,status);
            }
        });

        adapter.setOnItemChildClickListener((a,view,position)->{handleItemChildClick(a,view,position);});
        adapter.setOnItemClickListener((a,view,position)->{handleItemClick(a,view,position);});
        // Any earlier timer is cancelled before a new one is made. Without this, running initViews
        // again would leave two timers posting the task.
        if (timer!=null){
            timer.cancel();
        }
        timer = new Timer();
            // First run after 0 ms, then every 1000 ms; the TimerTask runs on the Timer's own
            // thread, so it only posts countdownTask.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(countdownTask);
                }
            },0,1000);

    }

    private void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadDrawRecords(false,status);
    }

    private void onCopySuccess() {
        ToastUtils.show(getString(R.string.copySuccess));
    }

    private void handleItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
        // Puts the row's check code on the clipboard as plain text.
        if (view.getId() == R.id.copy_icon) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label",adapter.getData().get(position).getCheckCode());
            cm.setPrimaryClip(mClipData);
            onCopySuccess();
        }
        if(view.getId()==R.id.draw_record_add) {
            reportClickEvent("ym_cj_order_all",null,"ck_my_number",null,null,null);
            ARouter.getInstance().build("/mine/code")
                    .withString("productId",adapter.getData().get(position).getGoodsId())
                    .withString("periodId",adapter.getData().get(position).getPeriodId())
                    .withString("drawRecordId",adapter.getData().get(position).getId())
                    .navigation();
        }
        if(view.getId()==R.id.draw_record_btn) {
            // Status 10 is tested first, so it opens the chat room whatever the list status is;
            // otherwise list status 4 or 5 picks a screen, and any other value does nothing.
            if (adapter.getData().get(position).getStatus()==10) {
                ARouter.getInstance().build("/chat/room").withInt("chatType",1)
                        .navigation(getHostActivity(), new NavigationCallback());
            } else if (adapter.getData().get(position).getListStatus()==4) {
                //兑奖
                reportClickEvent("ym_cj_order_all",null,"ck_dj",null,null,null);
                ARouter.getInstance().build("/exchange/center").withString("exchangeCode",adapter.getData().get(position).getCheckCode())
                        .navigation();
            } else if(adapter.getData().get(position).getListStatus()==5) {
                //晒单
                reportClickEvent("ym_cj_order_all",null,"ck_sd",null,null,null);
                ARouter.getInstance().build("/bask/single/release")
                        .withString("thumb",adapter.getData().get(position).getGoodsThumb())
                        .withString("goodsName",adapter.getData().get(position).getGoodsName())
                        .withString("totalNumber",String.valueOf(adapter.getData().get(position).getTotalNumber()))
                        .withString("orderId",adapter.getData().get(position).getOrderId())
                        .navigation();
            }
        }
        if(view.getId()==R.id.go_shop){
            // category==20 时跳转到参与详情页
            if (adapter.getData().get(position).getCategory() == 20) {
                // Sends the latest period and cycle, not the row's own ones that a whole-row tap
                // sends.
                ARouter.getInstance().build("/lottery/product/join/detail")
                        .withString("productId", adapter.getData().get(position).getGoodsId())
                        .withString("periodId", adapter.getData().get(position).getLatestPeriodId())
                        .withString("cycle", String.valueOf(adapter.getData().get(position).getLatestCycle()))
                        .navigation();
            } else {
                // 普通产品详情
                ARouter.getInstance().build("/lottery/product/detail")
                        .withString("productId", adapter.getData().get(position).getGoodsId())
                        .navigation();
            }

        }
    }

    private void handleItemClick(BaseQuickAdapter adapter1, View view, int position) {
        // Remembered so onResume can reload this record after the detail page closes.
        selectedRecordId = adapter.getData().get(position).getId();
        // 埋点
        reportClickEvent("ym_cj_order_all", null, "ck_goods",adapter.getData().get(position).getGoodsId(),null,null);
        // 参加记录详情
        ARouter.getInstance().build("/lottery/product/join/detail")
                .withString("productId",adapter.getData().get(position).getGoodsId())
                .withString("periodId",adapter.getData().get(position).getPeriodId())
                .withString("cycle",String.valueOf(adapter.getData().get(position).getCycle()))
                .navigation();
    }
    @Override
    public void showDrawRecords(List<DrawRecordSubBean> records, boolean more) {
        // more is true for load-more replies, which are appended; otherwise the list is replaced.
        if (more) {
            adapter.addData(records);
        } else {
            adapter.setList(records);
        }
    }

    @Override
    public void showDrawRecordError() {
        selectedRecordId = null;
    }

    @Override
    public void showDrawItem(DrawRecordSubBean record,int position) {
        // Only these four fields are copied onto the row with the same id as the returned record.
        // The fetched flag stays set, so this row is not polled again.
        position = indexOfRecord(record.getId());
        if (position < 0) {
            return;
        }
        adapter.getData().get(position).setListStatus(record.getListStatus());
        adapter.getData().get(position).setLotteryTime(record.getLotteryTime());
        adapter.getData().get(position).setLotteryNumber(record.getLotteryNumber());
        adapter.getData().get(position).setCheckCode(record.getCheckCode());
        adapter.notifyItemChanged(position);
    }

    /**
     * Returns the first index whose id equals the given one, or -1 when none does.
     */
    private int indexOfRecord(String id) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void showLoadMoreComplete() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void hideLoading() {
        // With no rows the error view takes over the list; with rows already shown, only the
        // pending load-more is marked as failed.
        if (adapter.getData().size() == 0) {
            //没有数据，显示错误视图
           showErrorView();
        }else{
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }


    @Override
    public void showRefreshComplete() {
        // Ends the pull-to-refresh animation only when one is running, so a call after a load-more
        // reply changes nothing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showEmptyState() {
        // Clears the rows so the empty view is displayed; the view is inflated on the first call
        // and reused after that.
        adapter.setList(new ArrayList<>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_order_empty_view, null);
            TextView content = emptyView.findViewById(R.id.order_content);
            content.setText(getString(R.string.no_record));
            Button btn = emptyView.findViewById(R.id.btn_empty_confirm);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportClickEvent("ym_cj_order_all",null,"ck_join",null,null,null);
                    ARouter.getInstance().build("/lottery/index")
                            .navigation();
                }
            });
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void showNoMore() {
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    /**
     * Cancels the timer and removes a posted task that has not run yet. A cancelled timer cannot
     * be scheduled again, which is why initViews always builds a new one.
     */
    public void stopCountdown() {
        if (timer!=null){
            timer.cancel();
        }
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNetworkBanner();

        if (selectedRecordId != null) {
            presenter.loadDrawWinRecord(selectedRecordId);
        }
    }
    /**
     * Runs on the main thread and reloads the first page with the current status filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDrawRecord(RefreshDrawRecordEvent event) {
        presenter.loadDrawRecords(false,status);
    }
    public final void updateNetworkBanner() {
        // The banner is shown only while there is no connection, and is checked again on every
        // resume.
        setVisibleById(R.id.btn_net_layout,! NetworkUtils.isConnected(getHostActivity()));
    }
    public final void showErrorView() {
        adapter.setList(new ArrayList<>());
        // The view is inflated on the first call, and a tap then shows the loading image and
        // reloads through requestData. Later calls reuse the view and reset it to the not-detected
        // icon with the loading image hidden.
        if (errorView == null) {
            errorView = LayoutInflater.from(getHostActivity()).inflate(R.layout.empty_view, null);
            ConstraintLayout constraintLayout = errorView.findViewById(R.id.cl_main_view);
            constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView back = errorView.findViewById(R.id.iv_back_image);
                    ImageLoader.load(getHostActivity(), R.drawable.loading_gif, back);
                    ImageView icon = errorView.findViewById(R.id.iv_empty_image);
                    icon.setBackgroundResource(R.drawable.load_default);
                    back.setVisibility(View.VISIBLE);
                    requestData();
                }
            });
        } else {
            ImageView icon = errorView.findViewById(R.id.iv_empty_image);
            icon.setBackgroundResource(R.drawable.not_detected);
            ImageView back = errorView.findViewById(R.id.iv_back_image);
            back.setVisibility(View.GONE);
        }
        adapter.setEmptyView(errorView);
    }

    @Override
    public void showDrawRecordDetail(DrawRecordSubBean bean) {
        if (adapter != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                // Matches on selectedRecordId, not on the bean's own id; when nothing matches, the
                // list is left unchanged.
                if (adapter.getData().get(i).getId().equals(selectedRecordId)) {
                    adapter.getData().set(i, bean);
                    long now =System.currentTimeMillis();
                    // Restarts the countdown from now, with valueCountDown plus 120 counted in
                    // seconds. For valueCountDown 30 and now 1000000, endTime is 1000000 + 150 ×
                    // 1000 = 1150000.
                    bean.setEndTime(now + (bean.getValueCountDown()+ 120)*1000);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
        // Cleared whether or not a row matched, so the next onResume does not reload it.
        selectedRecordId = null;
    }
}
