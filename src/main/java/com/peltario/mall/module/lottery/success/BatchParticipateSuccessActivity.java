/*
 * Shows the result page after a batch lottery entry: a header lists the entries just joined, read
 * from the "data" intent extra, and a two-column grid of recommended products sits below it. Each
 * header row can be selected and has a local buy count, and both feed updateSummary, which totals
 * the selected counts into the bottom bar and keeps the select-all control in step. submitJoin
 * posts the selected period ids and counts to the batch-join API, and applyJoinResult merges the
 * returned numbers back into the matching rows. Product pages come from the presenter, which calls
 * back showProducts and the load-more methods. initViews must run before anything else because it
 * creates every view and adapter the other methods read.
 */
package com.peltario.mall.module.lottery.success;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.BatchJoinEntity;
import com.peltario.mall.entity.RecommendListBean;
import com.peltario.mall.entity.StartDrawEntity;
import com.peltario.mall.entity.StartDrawEntityWrap;
import com.peltario.mall.module.lottery.adapter.BatchLotteryDrawSuccessAdapter;
import com.peltario.mall.module.lottery.adapter.LotteryProductAdapter;
import com.peltario.mall.popup.ContinueBuyPopup;
import com.peltario.mall.popup.EditProductBuyCountPopup;

import com.hjq.xtoast.XToast;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import app.core.AppState;
import app.core.ApiClient;
import app.core.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.InjectPresenter;

import utils.ActivityUtils;
import util.DensityUtils;
import util.StringUtils;
import util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import join.BatchJoinPresenter;
import join.BatchParticipateView;

import network.NetworkUtils;
import dialog.LoadingDialog;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Implements BatchParticipateView so the presenter can push recommended products and load-more
 * states back into this screen.
 */
@Route(path = "/batch/participate/success")
public class BatchParticipateSuccessActivity extends BaseBarActivity implements BatchParticipateView {

    /**
     * Built with this activity as its view; it serves both the first product load and every
     * load-more request.
     */
    @InjectPresenter
    public BatchJoinPresenter presenter = new BatchJoinPresenter(this);
    /**
     * initViews overwrites this field from the "data" extra, so that cast value is what the rest
     * of the class reads.
     */
    @Autowired
    public StartDrawEntityWrap startDrawEntityWrap;

    public TextView drawTimeText;
    public RecyclerView batchRecyclerView;
    public BatchLotteryDrawSuccessAdapter batchAdapter;
    public ContinueBuyPopup continueBuyPopup;

    public RecyclerView productRecyclerView;
    public LotteryProductAdapter productAdapter;
    /**
     * Page number handed to every loadProducts call, starting at 1.
     */
    public int page = 1;
    /**
     * Initial backing list for productAdapter; later pages reach the grid through setList or
     * addData in showProducts.
     */
    public List<RecommendListBean> recommendList = new ArrayList<>();
    public View headerView;
    /**
     * Flipped by onSelectAllClick and forced by updateSummary when all or none of the rows are
     * selected; a partial selection leaves it as it was.
     */
    public boolean allSelected;
    public ConstraintLayout selectAllLayout;
    public ImageView selectAllIcon;
    public TextView selectAllText;
    public TextView coinText;
    public TextView submitButton;
    public TextView totalCountText;
    public TextView selectedText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestData() {
        // First load passes isLoadMore false, so showProducts replaces the grid contents rather
        // than appending.
        presenter.loadProducts(false, page);
        reportPageView("ym_join_success", null);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_batch_join_success);
        // The code below calls getStartDrawEntity().get(0) and iterates the list without null
        // checks, so this extra must be a StartDrawEntityWrap holding at least one entry.
        startDrawEntityWrap = (StartDrawEntityWrap) getIntent().getSerializableExtra("data");

        setTitle(getString(R.string.join_success_title));
        // Inflated with no parent and attached later as the product adapter's header, so these
        // views scroll above the recommended grid.
        headerView = LayoutInflater.from(BatchParticipateSuccessActivity.this).inflate(R.layout.header_batch_join_success, null);
        View addProductLayout = headerView.findViewById(R.id.headerAddRemainNumberButton);
        addProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.open(BatchParticipateSuccessActivity.this);
            }
        });

        submitButton = findViewById(R.id.batchBottomAddJoinButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitJoin();
            }
        });

        totalCountText = findViewById(R.id.batchBottomTotalCountText);
        selectedText = findViewById(R.id.batchBottomSelectedText);

        selectAllLayout = findViewById(R.id.batchBottomSelectAllLayout);
        selectAllIcon = findViewById(R.id.batchBottomSelectAllIcon);
        selectAllText = findViewById(R.id.batchBottomSelectAllText);
        //用户缘钻
        coinText = findViewById(R.id.batchBottomCoinText);
        // The coin balance is read once here; nothing in this class refreshes it after a
        // successful submitJoin.
        coinText.setText("您有" + (AppState.getInstance().getUserShellCount()) + "缘钻");
        batchRecyclerView = headerView.findViewById(R.id.headerBatchRecyclerView);
        //最近购买的商品
        batchAdapter = new BatchLotteryDrawSuccessAdapter(startDrawEntityWrap.getStartDrawEntity(), new BatchLotteryDrawSuccessAdapter.OnBuyCountListener() {
            @Override
            public void onBuyCountChanged() {
                updateSummary();
            }

            @Override
            public void onCountClick(int position) {
                showBuyCountPopup(position);
            }
        });
        batchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        batchRecyclerView.setNestedScrollingEnabled(false);
        batchRecyclerView.setAdapter(batchAdapter);

        String lotteryTime = "";
        // After the loop, lotteryTime holds the value of the last entry in the list.
        for (int i = 0; i < startDrawEntityWrap.getStartDrawEntity().size(); i++) {
            int userBuyCount = startDrawEntityWrap.getStartDrawEntity().get(i).getNumbers().size();
            int totalCount = startDrawEntityWrap.getStartDrawEntity().get(i).getTotalNumber();
            lotteryTime = startDrawEntityWrap.getStartDrawEntity().get(i).getLotteryTime();
        }
        // Keeps only the text after the first space, so a value such as "day 20:00" is shown as
        // "20:00"; an empty or space-free value is left unchanged.
        if (!StringUtils.isEmpty(lotteryTime) && lotteryTime.contains(" ")) {
            lotteryTime = lotteryTime.substring(lotteryTime.indexOf(" ") + 1);
        }
        drawTimeText = headerView.findViewById(R.id.headerDrawTimeText);

        // Only the first entry's category decides; category 20 hides the draw-time line entirely.
        if (startDrawEntityWrap.getStartDrawEntity().get(0).getCategory() == 20) {
            drawTimeText.setVisibility(View.GONE);
        } else {
            drawTimeText.setText("预计开奖时间：" + lotteryTime);
        }


        setClickListenerById(R.id.batchBottomContinueBuyButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sums remainNumber over every entry and, when the total is zero, shows a toast
                // instead of the popup; for a null or empty list the check is skipped and the
                // popup still opens.
                if (startDrawEntityWrap.getStartDrawEntity() != null && startDrawEntityWrap.getStartDrawEntity().size() > 0) {
                    int remaining = 0;
                    for (int i = 0; i < startDrawEntityWrap.getStartDrawEntity().size(); i++) {
                        remaining += startDrawEntityWrap.getStartDrawEntity().get(i).getRemainNumber();
                    }
                    if (remaining == 0) {
                        ToastUtils.show("没有可追加的商品~");
                        return;
                    }
                }


                // onJoinSuccess does nothing here, so a join made in this popup does not update
                // the header rows; onClose dismisses the popup and clears the field.
                continueBuyPopup = new ContinueBuyPopup(BatchParticipateSuccessActivity.this, startDrawEntityWrap.getStartDrawEntity(), new ContinueBuyPopup.ContinueBuyCallback() {
                    @Override
                    public void onJoinSuccess(BatchJoinEntity result) {
                    }

                    @Override
                    public void onClose() {
                        if (continueBuyPopup != null) {
                            continueBuyPopup.dismiss();
                            continueBuyPopup = null;
                        }
                    }
                });
                // Outside taps do not dismiss it, so the popup's own close path through onClose is
                // the way out.
                continueBuyPopup.setOutSideDismiss(false).setPopupGravity(Gravity.CENTER).showPopupWindow();


            }
        });
        //最近购买列表点击事件
        batchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Toggles one row's flag, redraws only that row, then lets updateSummary recompute
                // totals and the select-all state.
                boolean newSelect = !batchAdapter.getData().get(position).isSelect();
                batchAdapter.getData().get(position).setSelect(newSelect);
                batchAdapter.notifyItemChanged(position);
                updateSummary();
            }
        });
        //查看参与码点击事件
        batchAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                // Only taps on the riv child open the participation-code page, which receives the
                // row's goods, period and record ids.
                if (view.getId() == R.id.riv) {
                    ARouter.getInstance().build("/mine/code").withString("productId", batchAdapter.getData().get(position).getGoodsId()).withString("periodId", batchAdapter.getData().get(position).getPeriodId()).withString("drawRecordId", batchAdapter.getData().get(position).getRecordId()).navigation();
                }
            }
        });

        productRecyclerView = findView(R.id.joinSuccessListView);
        productRecyclerView.setNestedScrollingEnabled(false);
        productRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Subtracts 40dp from the screen width and splits the rest between the two columns; e.g.
        // 1080px at density 3 gives 1080 - 120 = 960, so each item is 480px wide.
        int screenWidth = metrics.widthPixels - DensityUtils.dp2px(40.0F);
        int itemWidth = screenWidth / 2;
        productAdapter = new LotteryProductAdapter(recommendList, itemWidth, new LotteryProductAdapter.OnPurchaseListener() {
            @Override
            public void onPurchased() {
                // Shows a centred 500 ms toast using the joined-tip layout after a purchase from
                // the grid.
                new XToast<>(getHostActivity())
                        .setDuration(500)
                        .setContentView(R.layout.dialog_joined_tip)
                        .setText(android.R.id.message, getString(R.string.joined_tip))
                        .setGravity(Gravity.CENTER)
                        .show();
            }
        });
        productAdapter.addHeaderView(headerView);
        productRecyclerView.setAdapter(productAdapter);

        this.productAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                // The click is reported before navigating, with the product id as the event value.
                reportClickEvent("ym_join_success", null, "ck_goods", productAdapter.getData().get(position).getId(), null, null);

                // Category 20 products open the join-detail route with period and cycle; all other
                // categories open the plain product detail with only the id.
                if (productAdapter.getData().get(position).getCategory() == 20) {
                    ARouter.getInstance().build("/lottery/product/join/detail").withString("productId", productAdapter.getData().get(position).getId()).withString("periodId", productAdapter.getData().get(position).getPeriodId()).withString("cycle", productAdapter.getData().get(position).getCycle()).navigation();
                } else {
                    ARouter.getInstance().build("/lottery/product/detail").withString("productId", productAdapter.getData().get(position).getId()).navigation();
                }
            }
        });

        // Load-more asks the presenter for the page with isLoadMore true, so results are appended.
        this.productAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadPage());

        this.selectAllLayout.setOnClickListener((v) -> onSelectAllClick(v));

        // Initial pass so the bottom bar reflects whatever select flags and buy counts the entries
        // arrived with.
        updateSummary();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated on each resume so the header layout follows the current connectivity state.
        updateBottomVisibility();
    }

    public final void updateBottomVisibility() {
        // The add-remain layout is hidden when NetworkUtils.isAvailable returns true and shown
        // when it returns false.
        if (NetworkUtils.isAvailable(BatchParticipateSuccessActivity.this.getHostActivity())) {
            headerView.findViewById(R.id.headerAddRemainNumberLayout).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.headerAddRemainNumberLayout).setVisibility(View.VISIBLE);
        }
    }

    private void loadPage() {
        presenter.loadProducts(true, page);
    }

    @Override
    public void showProducts(List<RecommendListBean> recommendList, boolean isLoadMore) {
        // Load-more results are appended to the grid; a first load replaces the grid contents.
        if (isLoadMore) {
            productAdapter.addData(recommendList);
        } else {
            productAdapter.setList(recommendList);
        }
    }

    @Override
    public void showLoadMoreEnd() {
        // Marks that no further pages exist, which stops later load-more callbacks.
        productAdapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void showLoadMoreComplete() {
        // Ends the current load-more so the next scroll to the bottom can trigger another.
        productAdapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void showEmptyView() {
    }

    /**
     * Flips the shared flag, applies it to every row, redraws the whole list and swaps the icon
     * and label before updateSummary recomputes the totals.
     */
    private void onSelectAllClick(View v) {
        allSelected = !allSelected;
        for (int i = 0; i < batchAdapter.getData().size(); i++) {
            if (allSelected) {
                batchAdapter.getData().get(i).setSelect(true);
            } else {
                batchAdapter.getData().get(i).setSelect(false);
            }
        }
        batchAdapter.notifyDataSetChanged();
        if (allSelected) {
            selectAllIcon.setBackgroundResource(R.mipmap.ic_check_select);
            selectAllText.setText(getResources().getString(R.string.select_all));
        } else {
            selectAllIcon.setBackgroundResource(R.mipmap.ic_check_unselect);
            selectAllText.setText(getResources().getString(R.string.cancel_all));
        }
        updateSummary();
    }

    /**
     * Builds one JSON object per selected row, holding periodId and the row's local buy count as
     * number; unselected rows are not sent.
     */
    public final void submitJoin() {
        RequestParams params = new RequestParams();
        JSONArray joins = new JSONArray();
        for (int i = 0; i < batchAdapter.getData().size(); i++) {
            if (batchAdapter.getData().get(i).isSelect()) {
                Map<String, Object> join = new HashMap<>();
                join.put("periodId", batchAdapter.getData().get(i).getPeriodId());
                join.put("number", batchAdapter.getData().get(i).getLocalBuyCount());
                joins.put(new JSONObject(join));
            }
        }

        // With nothing selected a toast is shown and no request or loading dialog is started.
        if (joins.length() == 0) {
            ToastUtils.show("请选择要追加的商品");
            return;
        }
        params.putArray("joins", joins);
        // The loading dialog opened here is dismissed in both the success and the error consumer.
        LoadingDialog.show(this.getHostActivity());
        ApiClient.getApiService().batchJoin(params.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BatchJoinEntity>() {
                    @Override
                    public void accept(BatchJoinEntity batchJoinEntity) {
                        LoadingDialog.dismiss();
                        String text = "";
                        // Mixed results show the partial-success message, failures alone show the
                        // first failure's drawValid text, successes alone show the success text;
                        // an empty response shows no toast.
                        if (batchJoinEntity.getFailDTOS().size() > 0 && batchJoinEntity.getSuccessDTOS().size() > 0) {
                            text = "部分商品该期号码已满，已为您购买可继续追加的商品";
                            ToastUtils.show(text);
                        } else if (batchJoinEntity.getFailDTOS().size() > 0) {
                            text = batchJoinEntity.getFailDTOS().get(0).getDrawValid();
                            ToastUtils.show(text);
                        } else if (batchJoinEntity.getSuccessDTOS().size() > 0) {
                            text = "追加成功";
                            ToastUtils.show(text);
                        }

                        // Rows are updated only when at least one join succeeded; a response with
                        // only failures changes nothing locally.
                        if (batchJoinEntity.getSuccessDTOS().size() > 0) {
                            applyJoinResult(batchJoinEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtils.show("追加失败，请稍后重试");
                    }
                });
    }

    /**
     * For each success entry, finds the header row with the same goods id, sets its remainNumber
     * to the returned remaining and appends the new numbers, then resets every row's buy count to
     * 1 and redraws the list.
     */
    public void applyJoinResult(BatchJoinEntity result) {
        if (result.getSuccessDTOS().size() > 0) {
            for (int i = 0; i < result.getSuccessDTOS().size(); i++) {
                String goodId = result.getSuccessDTOS().get(i).getGoodsId();
                int buyCount = result.getSuccessDTOS().get(i).getNumbers().size();
                List<String> numbers = result.getSuccessDTOS().get(i).getNumbers();
                for (int j = 0; j < batchAdapter.getData().size(); j++) {
                    StartDrawEntity bean = batchAdapter.getData().get(j);
                    // The break stops at the first match, so if two rows share a goods id only the
                    // first one is updated.
                    if (goodId.equals(bean.getGoodsId())) {
                        batchAdapter.getData().get(j).setRemainNumber(result.getSuccessDTOS().get(i).getRemaining());
                        batchAdapter.getData().get(j).getNumbers().addAll(numbers);
                        break;
                    }
                }
            }
            for (int k = 0; k < batchAdapter.getData().size(); k++) {
                batchAdapter.getData().get(k).setLocalBuyCount(1);
            }
            batchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds up the local buy counts of the selected rows as the coin total; e.g. two selected rows
     * with counts 3 and 2 show "5缘钻" and "已选2件，合计：".
     */
    public final void updateSummary() {
        int totalCount = 0;
        int selectCount = 0;
        for (int i = 0; i < batchAdapter.getData().size(); i++) {
            if (batchAdapter.getData().get(i).isSelect()) {
                selectCount += 1;
                totalCount += batchAdapter.getData().get(i).getLocalBuyCount();
            }
        }
        totalCountText.setText(totalCount + "缘钻");
        selectedText.setText(selectCount > 0 ? ("已选" + selectCount + "件，合计：") : "合计：");

        // With an empty list selectCount and size are both 0, so this first branch runs and marks
        // everything as selected.
        if (selectCount == batchAdapter.getData().size()) {
            allSelected = true;
            selectAllIcon.setBackgroundResource(R.mipmap.ic_check_select);
            selectAllText.setText(getResources().getString(R.string.select_all));
        } else if (selectCount == 0) {
            allSelected = false;
            selectAllIcon.setBackgroundResource(R.mipmap.ic_check_unselect);
            selectAllText.setText(getResources().getString(R.string.cancel_all));
        }
    }

    /**
     * The popup starts from the row's current count, its saleCondition and its remainNumber; the
     * chosen count is stored on that row, the row is redrawn and the summary recomputed.
     */
    public final void showBuyCountPopup(int position) {
        EditProductBuyCountPopup buyCountPopup = new EditProductBuyCountPopup(BatchParticipateSuccessActivity.this, batchAdapter.getData().get(position).getLocalBuyCount(), batchAdapter.getData().get(position).getSaleCondition(), batchAdapter.getData().get(position).getRemainNumber(), new EditProductBuyCountPopup.BuyCountCallback() {
            @Override
            public void onCountSelected(int count) {
                batchAdapter.getData().get(position).setLocalBuyCount(count);
                batchAdapter.notifyItemChanged(position);
                updateSummary();
            }
        });
        buyCountPopup.setKeyboardAdaptionMode(1048576);
        buyCountPopup.setPopupGravity(Gravity.CENTER).showPopupWindow();
    }

}
