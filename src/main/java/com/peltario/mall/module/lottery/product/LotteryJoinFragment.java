/*
 * Lists the lottery periods in progress for one product and keeps them current with a
 * once-a-second tick. initViews reads the product id, builds the list, wires paging and
 * navigation, and then starts a Timer. The Timer only posts a Runnable to a Handler, so the list
 * edits happen on the Handler's thread. Each tick flags rows that are within two minutes of their
 * end time and removes rows whose end time has passed and that are not marked finished.
 * stopRefreshTimer, called when presenters are released, cancels the Timer and drops any queued
 * tick.
 */
package com.peltario.mall.module.lottery.product;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.entity.DrawJoiningSubListEntity;
import com.peltario.mall.module.lottery.adapter.LotteryJoinInAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import draw.DrawJoinPresenter;
import draw.DrawJoinView;

import mvp.InjectPresenter;

/**
 * 正在进行
 */
public class LotteryJoinFragment extends BaseBarFragment implements DrawJoinView {
    /**
     * Created with this fragment as its view. It handles both the first page and load-more
     * requests for the product.
     */
    @InjectPresenter
    public DrawJoinPresenter presenter = new DrawJoinPresenter(this);


    public RecyclerView recyclerView;
    public LotteryJoinInAdapter adapter;
    public View emptyView;

    public String productId;
    /**
     * An empty list passed to the adapter in initViews. The tick and the callbacks then read and
     * change rows through the adapter.
     */
    public List<DrawJoiningSubListEntity> records = new ArrayList<>();


    /**
     * Uses the no-argument constructor, so the lazy-loading setting is whatever the base fragment
     * defaults to.
     */
    public static LotteryJoinFragment newInstance(String productId) {
        LotteryJoinFragment fragment = new LotteryJoinFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", productId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lottery_join;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setBarVisible(false);

        // The arguments set by newInstance are required here, and productId must be set before any
        // request is sent.
        productId = getArguments().getString("id");
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        adapter = new LotteryJoinInAdapter(records);
        recyclerView.setAdapter(adapter);

        // Sends true so that the result is appended by showJoiningRecords.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.requestRecords(true, productId);
            }
        });

        // Both the count text and a whole-row tap open the same detail route with the product id
        // and the row's period id and cycle. Only this path also reports a click event first.
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.join_tip_tv) {
                    // Logs the tap before navigating. Only the second and fourth arguments are
                    // left null.
                    reportClickEvent("ym_cj_goods_detail", null, "ck_join_this_period", null, null, null);

                    ARouter.getInstance().build("/lottery/product/join/detail")
                            .withString("productId", productId)
                            .withString("periodId", LotteryJoinFragment.this.adapter.getData().get(position).getId())
                            .withString("cycle", LotteryJoinFragment.this.adapter.getData().get(position).getCycle())
                            .navigation();
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ARouter.getInstance().build("/lottery/product/join/detail")
                        .withString("productId", productId)
                        .withString("periodId", LotteryJoinFragment.this.adapter.getData().get(position).getId())
                        .withString("cycle", LotteryJoinFragment.this.adapter.getData().get(position).getCycle())
                        .navigation();
            }
        });

        // initViews can run again when the view is rebuilt, so any earlier Timer is cancelled and
        // a new one created. A cancelled Timer cannot schedule again.
        if (this.refreshTimer != null) refreshTimer.cancel();
        this.refreshTimer = new Timer();
        // No initial delay and a 1000 ms period, so the first tick fires at once and then every
        // second.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread does no work itself. It only queues refreshTask on the Handler,
                // which keeps all adapter and RecyclerView changes on that Handler's looper
                // thread.
                handler.post(refreshTask);
            }
        }, 0, 1000);
    }

    @Override
    public void loadData() {
        presenter.requestRecords(false, productId);
    }


    public Timer refreshTimer;
    /**
     * A Handler with no arguments binds to the looper of the thread that constructs this fragment.
     */
    public Handler handler = new Handler();
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Returns early when there are no rows, so an empty list does no work.
            if (adapter.getData().size() == 0) {
                return;
            }

            // Locks on the adapter object while each row is checked and updated.
            synchronized (adapter) {
                // A single timestamp is taken per tick, so every row is compared against the same
                // moment.
                long nowTimestamp = System.currentTimeMillis();

                for (int i = 0; i < adapter.getData().size(); i++) {
                    // 120 * 1000 is two minutes in milliseconds. With an end time of 1,000,000 ms,
                    // a row is flagged from 880,000 ms on, and only once, because the flag is
                    // checked first.
                    if (!adapter.getData().get(i).isStepThree() && nowTimestamp >= adapter.getData().get(i).getEndTimeStamp() - 120 * 1000) {
                        adapter.getData().get(i).setStepThree(true);
                        adapter.notifyItemChanged(i);
                    }
                    // Once the end time has passed, any row not yet marked finished is handed to
                    // removeAt on every tick until its finish flag is set.
                    if (!adapter.getData().get(i).isFinish() && nowTimestamp >= adapter.getData().get(i).getEndTimeStamp()) {
                        adapter.removeAt(i);
                        // Steps back after a removal so that the row which shifted into index i is
                        // checked next and not skipped.
                        i--;
                    }
                }
            }
        }
    };


    /**
     * The presenter's paging results map directly onto the load-more module: end, complete and
     * fail.
     */
    @Override
    public void loadMoreEnd() {
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void loadMoreComplete() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        adapter.getLoadMoreModule().loadMoreFail();
    }

    /**
     * Shows the no-participation message on an empty list. The same inflated view is reused on
     * later calls.
     */
    @Override
    public void showEmptyView() {
        adapter.setList(new ArrayList<>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostContext()).inflate(R.layout.empty_view_lottery, null);
            TextView tvEmptyTip = emptyView.findViewById(R.id.tv_empty_tip);
            tvEmptyTip.setText(getString(R.string.no_join_record));
            ImageView ivEmpty = emptyView.findViewById(R.id.iv_empty);
            ivEmpty.setBackgroundResource(R.mipmap.empty_lottery_icon);
        }
        adapter.setEmptyView(emptyView);
    }

    /**
     * An empty first page arrives here as an empty list. showEmptyView is the separate path that
     * shows the message.
     */
    @Override
    public void showJoiningRecords(List<DrawJoiningSubListEntity> records, boolean isLoadMore) {
        // Load-more pages are appended. Any other result is passed to setList as the first page.
        if (isLoadMore){
            adapter.addData(records);
        } else {
            adapter.setList(records);
        }
    }

    /**
     * The Timer is cancelled first so that no new ticks are posted, and then any tick already
     * queued on the Handler is removed.
     */
    public void stopRefreshTimer() {
        if (refreshTimer != null) refreshTimer.cancel();
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void releaseViewPresenters() {
        super.releaseViewPresenters();
        stopRefreshTimer();
    }

}
