/*
 * Lists past winners for one product in a paged list, with the title bar hidden and lazy loading
 * on by default. The product id travels through the arguments from newInstance to initViews, and
 * both the first-page and load-more requests go to the presenter with that id. The view callbacks
 * decide whether a result replaces the rows or is appended, show a winner-specific empty state,
 * and drive the load-more footer. A tap on a row's count text opens a bottom popup built from that
 * row's id and amount.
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
import com.peltario.mall.entity.DrawWinRecordListSubListEntity;
import com.peltario.mall.module.lottery.adapter.LotteryHistoryWinPlayerAdapter;
import com.peltario.mall.popup.LotteryHistoryJoinPopup;

import java.util.ArrayList;
import java.util.List;

import draw.DrawWinPresenter;
import draw.DrawWinView;

import mvp.InjectPresenter;

import util.DensityUtils;

/**
 * 历史中奖
 */
public class LotteryHistoryWinPlayerFragment extends BaseBarFragment implements DrawWinView {
    /**
     * Constructed with this fragment as its view. It serves both the initial request and the paged
     * requests.
     */
    @InjectPresenter
    public DrawWinPresenter presenter = new DrawWinPresenter(this);

    public RecyclerView recyclerView;
    public LotteryHistoryWinPlayerAdapter adapter;
    public View emptyView;

    public String productId;

    /**
     * Starts empty and becomes the adapter's backing data in initViews. Later updates go through
     * adapter calls rather than this field.
     */
    public List<DrawWinRecordListSubListEntity> records = new ArrayList<>();


    /**
     * Android uses this public constructor when it restores the fragment, so lazy loading is kept
     * on in that case too.
     */
    public LotteryHistoryWinPlayerFragment() {
        this(true);
    }

    /**
     * @param needLazy 是否需要懒加载
     */
    public LotteryHistoryWinPlayerFragment(boolean needLazy) {
        // Sets the lazy-loading flag on the base fragment. It must be set before the fragment is
        // attached for the base class to see it.
        lazyLoadEnabled = needLazy;
    }

    /**
     * The product id is saved in the arguments under "id" so that initViews can read it, including
     * after recreation.
     */
    public static LotteryHistoryWinPlayerFragment newInstance(String productId) {
        LotteryHistoryWinPlayerFragment fragment = new LotteryHistoryWinPlayerFragment(true);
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
        // Throws if the fragment was created without arguments. Always create it through
        // newInstance.
        productId = getArguments().getString("id");
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        adapter = new LotteryHistoryWinPlayerAdapter(records);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundResource(R.drawable.shape_list_bg);
        // This cast depends on the list sitting inside a FrameLayout. It gives 12 dp on each side
        // and 6 dp on top.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dp2px(12.0F);
        layoutParams.rightMargin = DensityUtils.dp2px(12.0F);
        layoutParams.topMargin = DensityUtils.dp2px(6.0F);
        recyclerView.setLayoutParams(layoutParams);

        // Later pages pass true, so showWinRecords adds them below the existing rows.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.requestRecords(true, productId);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {

            }
        });

        // Only taps on the count text react. The row is looked up by position in the adapter's
        // live data, not in the parameter that shadows the field.
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.times_tv) {
                    // With two rows shown, for example, position 1 yields the second row's id and
                    // amount for the popup.
                    showJoinPopup(LotteryHistoryWinPlayerFragment.this.adapter.getData().get(position).getId(),
                            LotteryHistoryWinPlayerFragment.this.adapter.getData().get(position).getAmount());
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Unlike the draw-history list, this request is sent without checking that the adapter
        // exists. The callbacks that follow use the adapter.
        presenter.requestRecords(false, productId);
    }


    /**
     * Opens the join-detail popup anchored to the bottom with the given id and count.
     */
    public final void showJoinPopup(String periodId, int joinCount) {
        new LotteryHistoryJoinPopup(getHostContext(), periodId, joinCount)
                .setPopupGravity(Gravity.BOTTOM)
                .showPopupWindow();
    }

    /**
     * Stops further load-more triggers once the last page is known.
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
     * Shows the no-winner message. The rows are cleared first so that the empty view becomes
     * visible.
     */
    @Override
    public void showEmptyView() {
        adapter.setList(new ArrayList<>());
        // Inflated on the first call only. Later calls reuse the same view, already set up with
        // its text and image.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostContext()).inflate(R.layout.empty_view_lottery, null);
            TextView tvEmptyTip = emptyView.findViewById(R.id.tv_empty_tip);
            tvEmptyTip.setText(getString(R.string.no_winner_record));
            ImageView ivEmpty = emptyView.findViewById(R.id.iv_empty);
            ivEmpty.setBackgroundResource(R.mipmap.empty_lottery_icon);
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void showWinRecords(List<DrawWinRecordListSubListEntity> records, boolean isLoadMore) {
        // Load-more pages are appended. Any other result is passed to setList as the first page.
        if (isLoadMore){
            adapter.addData(records);
        } else {
            adapter.setList(records);
        }
    }
}
