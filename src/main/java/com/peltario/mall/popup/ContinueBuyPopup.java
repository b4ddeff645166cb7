/*
 * Lets the user add more purchases to several draw periods in one request. The constructor marks
 * every passed entity selected with a local count of 1, keeps only those with numbers remaining,
 * and hands them to the list adapter. Row taps, the select-all row and count edits each change a
 * row's select flag or count and then call refreshTotals, which redraws the total and the
 * select-all mark. Submitting sends one join entry per selected row, reports the outcome by toast
 * and through ContinueBuyCallback, and closes the popup. Count edits go through a nested
 * EditProductBuyCountPopup.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.peltario.mall.R;
import com.peltario.mall.entity.BatchJoinEntity;
import com.peltario.mall.entity.StartDrawEntity;
import com.peltario.mall.module.lottery.adapter.ContinueBuyGoodsListAdapter;

import app.core.ApiClient;
import app.core.AppState;
import app.core.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.android.arouter.launcher.ARouter;

import util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

//继续购买弹窗
public class ContinueBuyPopup extends BasePopupWindow {
    public Context context;
    public TextView tvTitle;
    public TextView tvSubtitle;
    public AppCompatImageView closeButton;
    public RecyclerView goodsList;
    public TextView submitButton;

    /**
     * Holds only the rows whose remaining number is above zero. The adapter is built on this list,
     * and every handler reads rows back through adapter.getData().
     */
    public List<StartDrawEntity> goods;
    public TextView tvTotalCoins;
    public TextView tvSummary;
    public ConstraintLayout selectAllLayout;
    public ImageView selectAllCheck;
    public TextView tvSelectAll;
    public TextView tvBalance;
    public ContinueBuyGoodsListAdapter adapter;
    /**
     * Item taps and select-all add and remove ids here. submitBatchJoin and refreshTotals read
     * each row's select flag instead. The set starts empty even though the constructor marks every
     * row selected.
     */
    public Set<String> selectedGoodsIds = new HashSet<String>();
    /**
     * refreshTotals re-derives this after every change. It is true only when all rows are
     * selected.
     */
    public boolean allSelected;
    /**
     * May be null, in which case close and success notifications are skipped.
     */
    public ContinueBuyCallback callback;

    public ContinueBuyPopup(Context context, List<StartDrawEntity> list, ContinueBuyCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        setContentView(R.layout.popup_continue_buy);
        tvTitle = findViewById(R.id.tv_title);
        tvSubtitle = findViewById(R.id.tv_confirm);
        closeButton = findViewById(R.id.close_button);
        goodsList = findViewById(R.id.goods_list);
        submitButton = findViewById(R.id.submit_button);
        tvTotalCoins = findViewById(R.id.tv_total_coins);
        tvSummary = findViewById(R.id.tv_summary);
        selectAllLayout = findViewById(R.id.select_all_layout);
        selectAllCheck = findViewById(R.id.select_all_check);
        tvSelectAll = findViewById(R.id.tv_select_all);
        tvBalance = findViewById(R.id.tv_balance);
        // The balance is read once, when the popup is built.
        tvBalance.setText("您有" + AppState.getInstance().getUserShellCount() + "缘钻");
        goodsList.setLayoutManager(new LinearLayoutManager(context));
        List<StartDrawEntity> mData = new ArrayList<>();
        // Every passed entity is reset to selected with a count of 1, including those filtered out
        // below, so the entities passed in are updated in place.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelect(true);
            list.get(i).setLocalBuyCount(1);
            // Rows with zero or negative remaining numbers are dropped from the shown list.
            if (list.get(i).getRemainNumber()>0){
                mData.add(list.get(i));
            }
        }
        this.goods = mData;
        // Only notifies the callback; the popup does not dismiss itself here.
        closeButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClose();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBatchJoin();

            }
        });

        findViewById(R.id.tv_buy_list).setOnClickListener(v -> {
            ARouter.getInstance().build("/point/buy/list").navigation();
        });

        // Selection changes reported by the adapter go to refreshTotals. A tap on a row's count
        // opens the count editor for that position.
        adapter = new ContinueBuyGoodsListAdapter(goods, new ContinueBuyGoodsListAdapter.OnCountChangeListener() {
            @Override
            public void onSelectionChanged() {
                refreshTotals();
            }

            @Override
            public void onCountClick(int position) {
                editBuyCount(position);

            }
        });
        goodsList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
                boolean isSelect;

                // Flips the row's current flag, then brings the id set, the row view and the
                // totals in line with it.
                isSelect = !adapter.getData().get(position).isSelect();

                String goodsId = adapter.getData().get(position).getGoodsId();
                if (isSelect) {
                    selectedGoodsIds.add(goodsId);
                } else {
                    selectedGoodsIds.remove(goodsId);
                }
                adapter.getData().get(position).setSelect(isSelect);
                adapter.notifyItemChanged(position);
                refreshTotals();
            }
        });
        selectAllLayout.setOnClickListener(v -> {
            toggleSelectAll(context, v);
        });
        refreshTotals();

    }

    /**
     * Flips allSelected and forces every row to that state, then refreshTotals recomputes
     * allSelected from the rows so the two agree. With an empty list, refreshTotals sets
     * allSelected back to true, so a toggle there always ends as selected.
     */
    private void toggleSelectAll(Context activity, View view) {
        allSelected = !allSelected;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (allSelected) {
                selectedGoodsIds.add(adapter.getData().get(i).getGoodsId());
                adapter.getData().get(i).setSelect(true);
            } else {
                selectedGoodsIds.remove(adapter.getData().get(i).getGoodsId());
                adapter.getData().get(i).setSelect(false);
            }
        }
        // A full refresh is used because every row may have changed.
        adapter.notifyDataSetChanged();
        if (allSelected) {
            selectAllCheck.setBackgroundResource(R.mipmap.icon_mark);
            tvSelectAll.setText(activity.getResources().getString(R.string.pop_select_all));
        } else {
            selectAllCheck.setBackgroundResource(R.mipmap.icon_mark_no);
            tvSelectAll.setText(activity.getResources().getString(R.string.pop_no_select_all));
        }
        refreshTotals();
    }

    /**
     * Builds one entry per selected row from its period id and local count. For example, two
     * selected rows with counts 3 and 1 give a joins array of two objects, with number 3 and
     * number 1.
     */
    public final void submitBatchJoin() {
        RequestParams requestParams = new RequestParams();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isSelect()) {
                Map<String, Object> jsonObject = new HashMap<>();
                jsonObject.put("periodId", adapter.getData().get(i).getPeriodId());
                jsonObject.put("number", adapter.getData().get(i).getLocalBuyCount());
                jsonArray.put(new JSONObject(jsonObject));
            }
        }
        // With nothing selected it shows a toast and stops, and no request is sent.
        if (jsonArray.length() == 0) {
            ToastUtils.show("请选择要追加的商品");

            return;
        }
        requestParams.putArray("joins", jsonArray);
        ApiClient.getApiService()
                .batchJoin(requestParams.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            // Some failures plus some successes give the partial message, only
                            // failures give the failure toast, and only successes give the success
                            // toast. When both lists are empty no toast shows, but the popup still
                            // closes.
                            if (result.getFailDTOS().size() > 0 && result.getSuccessDTOS().size() > 0) {
                                ToastUtils.show("部分商品该期号码已满，已为您购买可继续追加的商品");
                            } else if (result.getFailDTOS().size() > 0) {
                                ToastUtils.show("追加失败");
                            } else if (result.getSuccessDTOS().size() > 0) {
                                ToastUtils.show("追加成功");
                            }
                            // The callback fires whenever at least one entry succeeded, including
                            // the partial case.
                            if (result.getSuccessDTOS().size() > 0 && callback != null) {
                                callback.onJoinSuccess(result);
                            }

                            // The popup closes after any response. A request error leaves it open
                            // and shows a failure toast.
                            dismiss();
                        }
                        , throwable -> {
                            ToastUtils.show("追加失败");
                        });
    }

    /**
     * The total is the sum of local counts over selected rows, shown directly as the coin amount
     * with no per-item price applied. For example, selected rows with counts 2 and 3 show 5缘钻 and
     * 已选2件，合计：. With nothing selected, the summary drops the count.
     */
    public final void refreshTotals() {
        int necessaryCoins = 0;
        int count = 0;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isSelect()) {
                count++;
                necessaryCoins += adapter.getData().get(i).getLocalBuyCount();
            }
        }
        tvTotalCoins.setText(necessaryCoins + "缘钻");
        tvSummary.setText((count > 0) ? "已选" + count + "件，合计：" : "合计：");


        // An empty list takes this first branch (0 equals 0) and shows as all selected. Anything
        // short of all selected shows the mark unchecked.
        if (count == adapter.getData().size()) {
            allSelected = true;
            selectAllCheck.setBackgroundResource(R.mipmap.icon_mark);
            tvSelectAll.setText(context.getResources().getString(R.string.pop_select_all));
        } else {
            allSelected = false;
            selectAllCheck.setBackgroundResource(R.mipmap.icon_mark_no);
            tvSelectAll.setText(context.getResources().getString(R.string.pop_no_select_all));
        }
    }

    /**
     * Opens the count editor seeded with the row's current count, sale condition and remaining
     * numbers. A confirmed value is written into the row, the row is redrawn, and the totals are
     * recomputed. The editor itself rejects values below 1 or above the remaining number.
     */
    public final void editBuyCount(int position) {

        BasePopupWindow popupWindow = new EditProductBuyCountPopup(context, adapter.getData().get(position).getLocalBuyCount(),
                adapter.getData().get(position).getSaleCondition(),
                adapter.getData().get(position).getRemainNumber(),
                new EditProductBuyCountPopup.BuyCountCallback() {
                    @Override
                    public void onCountSelected(int count) {
                        adapter.getData().get(position).setLocalBuyCount(count);
                        adapter.notifyItemChanged(position);
                        refreshTotals();

                    }
                });
        popupWindow.setKeyboardAdaptionMode(1048576);
        popupWindow.setPopupGravity(Gravity.CENTER)
                .showPopupWindow();
    }

    /**
     * onJoinSuccess gets the batch result when at least one entry succeeded. onClose is called
     * from the close button, and any dismissing is up to the implementer.
     */
    public interface ContinueBuyCallback {

        void onJoinSuccess(BatchJoinEntity batchJoinEntity);

        void onClose();

    }
}
