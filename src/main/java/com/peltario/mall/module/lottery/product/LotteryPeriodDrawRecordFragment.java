/*
 * Shows draw records for one period in a paged list, using the same adapter type and empty message
 * as the product draw history but keyed by a period id. newInstance stores the id, and initViews
 * reads it back into periodId. The first-page request from loadData and the load-more requests all
 * send that field. Result callbacks replace or append rows, show the empty view, or update the
 * footer. Tapping a row's count text opens the bottom join popup.
 */
package com.peltario.mall.module.lottery.product;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.entity.DrawGoodRecordSubListEntity;
import com.peltario.mall.module.lottery.adapter.LotteryHistoryAdapter;
import com.peltario.mall.popup.LotteryHistoryJoinPopup;

import java.util.ArrayList;
import java.util.List;

import draw.DrawPeriodPresenter;
import draw.DrawPeriodView;

import mvp.InjectPresenter;

import util.DensityUtils;

/**
 * 往期揭晓
 */
public class LotteryPeriodDrawRecordFragment extends BaseBarFragment implements DrawPeriodView {
    /**
     * Built with this fragment as its view. Every request sends the current periodId.
     */
    @InjectPresenter
    public DrawPeriodPresenter presenter = new DrawPeriodPresenter(this);

    public RecyclerView recyclerView;
    public LotteryHistoryAdapter adapter;
    public View emptyView;
    public String periodId;

    /**
     * The initial backing list for the adapter. Rows are changed later through the adapter, not
     * through this field.
     */
    public List<DrawGoodRecordSubListEntity> records = new ArrayList<>();

    /**
     * This is the constructor Android calls during recreation. Lazy loading stays enabled there
     * too.
     */
    public LotteryPeriodDrawRecordFragment() {
        this(true);
    }

    /**
     * @param needLazy 是否需要懒加载
     */
    public LotteryPeriodDrawRecordFragment(boolean needLazy) {
        lazyLoadEnabled = needLazy;
    }

    /**
     * The period id goes into the arguments under the key "id", which is the key initViews reads.
     */
    public static LotteryPeriodDrawRecordFragment newInstance(String periodId) {
        LotteryPeriodDrawRecordFragment fragment = new LotteryPeriodDrawRecordFragment(true);
        Bundle bundle = new Bundle();
        bundle.putString("id", periodId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lottery_record_list;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setBarVisible(false);
        // Arguments must be present. This also overwrites any value set earlier through
        // setPeriodId.
        periodId = getArguments().getString("id");
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        // Passes false as the adapter's second argument, where the product draw history passes
        // true. Everything else about the list setup matches that screen.
        adapter = new LotteryHistoryAdapter(records, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundResource(R.drawable.shape_list_bg);
        // Requires a FrameLayout parent. The margins are 12 dp on both sides and 6 dp on top,
        // converted to pixels.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dp2px(12.0F);
        layoutParams.rightMargin = DensityUtils.dp2px(12.0F);
        layoutParams.topMargin = DensityUtils.dp2px(6.0F);
        recyclerView.setLayoutParams(layoutParams);

        // Load-more sends true with periodId, so showPeriodRecords appends the page.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.requestRecords(true, periodId);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

            }
        });

        // Reacts only to the count text. The row at the tapped position in the adapter's current
        // data supplies the id and amount.
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.times_tv) {
                    showJoinPopup(LotteryPeriodDrawRecordFragment.this.adapter.getData().get(position).getId(),
                            LotteryPeriodDrawRecordFragment.this.adapter.getData().get(position).getAmount());
                }
            }
        });
    }

    /**
     * Unlike the product draw history, there is no adapter check here. The result callbacks write
     * straight into the adapter.
     */
    @Override
    public void loadData() {
        presenter.requestRecords(false, periodId);
    }


    /**
     * This only takes effect for requests made after initViews, because initViews resets periodId
     * from the arguments.
     */
    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    /**
     * Both values go straight to the popup, which opens from the bottom.
     */
    public final void showJoinPopup(String periodId, int joinCount) {
        new LotteryHistoryJoinPopup(getHostContext(), periodId, joinCount)
                .setPopupGravity(Gravity.BOTTOM)
                .showPopupWindow();
    }

    /**
     * Tells the load-more module that the last page has been reached.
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

    @Override
    public void showEmptyView() {
        // Clears the rows so that the empty view is shown. The view itself is inflated once and
        // kept in emptyView.
        adapter.setList(new ArrayList<>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostContext()).inflate(R.layout.empty_view_lottery, null);
            TextView tvEmptyTip = emptyView.findViewById(R.id.tv_empty_tip);
            tvEmptyTip.setText(getString(R.string.no_draw_history));
            ImageView ivEmpty = emptyView.findViewById(R.id.iv_empty);
            ivEmpty.setBackgroundResource(R.mipmap.empty_lottery_icon);
        }
        adapter.setEmptyView(emptyView);
    }

    /**
     * An isLoadMore value of true always means a later page of the same periodId.
     */
    @Override
    public void showPeriodRecords(List<DrawGoodRecordSubListEntity> records, boolean isLoadMore) {
        // Load-more pages are appended. Any other result is passed to setList as the first page.
        if (isLoadMore) {
            adapter.addData(records);
        } else {
            adapter.setList(records);
        }
    }
}
