/*
 * Shows a paged list of past draw results for one product, with the fragment's title bar hidden
 * and lazy loading turned on by default. newInstance stores the product id in the arguments, and
 * initViews reads it back before it builds the list, so the arguments must be set before the view
 * is created. loadData asks the presenter for the first page. The load-more listener asks for
 * later pages with the same product id. The view callbacks below take the results and either
 * replace or append rows, show an empty state, or update the load-more footer. Tapping the count
 * text on a row opens a bottom popup for that row.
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

import draw.DrawHistoryPresenter;
import draw.DrawHistoryView;

import mvp.InjectPresenter;

import util.DensityUtils;

/**
 * 往期揭晓
 */
public class LotteryDrawHistoryFragment extends BaseBarFragment implements DrawHistoryView {
    /**
     * Built with this fragment as its view. Every request made here, for the first page or a later
     * one, goes through this presenter.
     */
    @InjectPresenter
    public DrawHistoryPresenter presenter = new DrawHistoryPresenter(this);

    public RecyclerView recyclerView;
    public LotteryHistoryAdapter adapter;
    public View emptyView;
    public String productId;

    /**
     * An empty list handed to the adapter when it is built. After that, rows change only through
     * the adapter's setList, addData and getData calls, never through this field directly.
     */
    public List<DrawGoodRecordSubListEntity> records = new ArrayList<>();

    /**
     * Android recreates fragments through the public no-argument constructor, so lazy loading
     * stays on after recreation as well.
     */
    public LotteryDrawHistoryFragment() {
        this(true);
    }

    /**
     * @param needLazy 是否需要懒加载
     */
    public LotteryDrawHistoryFragment(boolean needLazy) {
        // The flag is inherited from the base fragment. This class only sets it and never reads
        // it.
        lazyLoadEnabled = needLazy;
    }

    /**
     * The id is stored under the key "id" and read back in initViews. Because it lives in the
     * argument Bundle, it survives recreation.
     */
    public static LotteryDrawHistoryFragment newInstance(String productId) {
        LotteryDrawHistoryFragment fragment = new LotteryDrawHistoryFragment(true);
        Bundle bundle = new Bundle();
        bundle.putString("id", productId);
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
        // Arguments must be present. A fragment built with a constructor alone has none, and this
        // line would throw.
        productId = getArguments().getString("id");
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        adapter = new LotteryHistoryAdapter(records, true);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundResource(R.drawable.shape_list_bg);
        // The cast only holds while the list's parent in the layout is a FrameLayout. The side
        // margins are 12 dp and the top margin is 6 dp, each converted to pixels.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dp2px(12.0F);
        layoutParams.rightMargin = DensityUtils.dp2px(12.0F);
        layoutParams.topMargin = DensityUtils.dp2px(6.0F);
        recyclerView.setLayoutParams(layoutParams);

        // Passing true marks the request as a later page, so showDrawRecords appends the result
        // instead of replacing the rows.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.requestRecords(true, productId);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

            }
        });

        // The position indexes the adapter's current data, so the id and amount come from the
        // tapped row. For example, a tap on the third row reads element 2. The outer adapter field
        // is used because the parameter shadows it.
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.times_tv) {
                    showJoinPopup(LotteryDrawHistoryFragment.this.adapter.getData().get(position).getId(),
                            LotteryDrawHistoryFragment.this.adapter.getData().get(position).getAmount());
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Skips the request until initViews has built the adapter, because every result callback
        // writes into the adapter.
        if (adapter != null) presenter.requestRecords(false, productId);
    }


    /**
     * The popup opens at the bottom of the screen and receives the row's id and join count
     * unchanged.
     */
    public final void showJoinPopup(String periodId, int joinCount) {
        new LotteryHistoryJoinPopup(getHostContext(), periodId, joinCount)
                .setPopupGravity(Gravity.BOTTOM)
                .showPopupWindow();
    }

    /**
     * Tells the load-more module that no pages remain.
     */
    @Override
    public void loadMoreEnd() {
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    /**
     * Marks the current page as done so that the next scroll can trigger another request.
     */
    @Override
    public void loadMoreComplete() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    /**
     * Puts the footer into its failed state so the user can retry.
     */
    @Override
    public void loadMoreFail() {
        adapter.getLoadMoreModule().loadMoreFail();
    }

    @Override
    public void showEmptyView() {
        // Clears the rows first, because an empty view only appears when the adapter holds no
        // data.
        adapter.setList(new ArrayList<>());
        // The empty view is inflated once and reused on later calls. A null root is passed because
        // the adapter attaches the view itself.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostContext()).inflate(R.layout.empty_view_lottery, null);
            TextView tvEmptyTip = emptyView.findViewById(R.id.tv_empty_tip);
            tvEmptyTip.setText(getString(R.string.no_draw_history));
            ImageView ivEmpty = emptyView.findViewById(R.id.iv_empty);
            ivEmpty.setBackgroundResource(R.mipmap.empty_lottery_icon);
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void showDrawRecords(List<DrawGoodRecordSubListEntity> records, boolean isLoadMore) {
        // Load-more pages are appended. Any other result is passed to setList as the first page.
        if (isLoadMore){
            adapter.addData(records);
        } else {
            adapter.setList(records);
        }
    }
}
