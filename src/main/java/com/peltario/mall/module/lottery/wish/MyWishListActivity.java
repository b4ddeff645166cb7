/*
 * Shows the user's wish list of lottery goods under two category tabs, 10 and 20, with paging,
 * selection, deletion and submission. MyWishPresenter loads pages and calls back into
 * showWishList, showEmpty, showLoadMore, showNoMoreData, showLoadFailed, showDeleteResult and
 * showSubmitResult. Each selection is kept in two places: the select flag on every loaded row and
 * the selectedIds set, which reapplies selection when rows are reloaded. The join button submits
 * through the presenter for category 10 or through a direct batchJoin request for category 20.
 * Both paths subtract the count of drawn numbers from the shell count in AppState and route to the
 * batch success page.
 */
package com.peltario.mall.module.lottery.wish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.BaseApplication;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.BatchJoinEntity;
import com.peltario.mall.entity.MyWishSubListEntity;
import com.peltario.mall.entity.StartDrawEntity;
import com.peltario.mall.entity.StartDrawEntityWrap;
import com.peltario.mall.module.lottery.adapter.MyWishListAdapter;
import com.peltario.mall.popup.EditProductBuyCountPopup;
import com.peltario.mall.popup.SystemMessagePopup;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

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

import draw.MyWishPresenter;
import draw.MyWishView;

import mvp.InjectPresenter;

import util.ImageLoader;
import util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import dialog.LoadingDialog;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/lottery/myWishList")
public class MyWishListActivity extends BaseBarActivity implements MyWishView {

    public RecyclerView recyclerView;
    public ConstraintLayout bottomBar;
    public ConstraintLayout selectAllLayout;
    public ImageView selectAllIcon;
    public TextView selectAllText;
    public TextView joinButton;
    public TextView deleteButton;
    public TextView coinCountText;
    public TextView tab3Days;
    public TextView tab5Days;
    public TextView tab10Days;
    public TextView tab15Days;
    public TextView tab30Days;
    public TextView tabCategory20;
    public TextView tabCategory10;

    @InjectPresenter
    public MyWishPresenter presenter = new MyWishPresenter(this);
    public MyWishListAdapter adapter;
    public View emptyListView;
    public View emptyWishView;
    /**
     * Backing list handed to the adapter at construction; later loads go through adapter.setList
     * and addData rather than this field.
     */
    public List<MyWishSubListEntity> wishItems = new ArrayList<>();
    /**
     * True while the title bar action shows the delete button instead of the join button; only
     * toggleEditMode and resetEditState change it.
     */
    public boolean editMode;
    /**
     * Flipped only by toggleSelectAll and decides whether that call selects or clears every loaded
     * row.
     */
    public boolean allSelected;
    /**
     * Period sent with presenter.submitDraws; selectPeriod sets it to "3", "5", "10", "15" or
     * "30", and the default matches the first tab.
     */
    public String periodType = "3";
    /**
     * Ids of selected rows, kept across page loads and category switches so showWishList can mark
     * reloaded rows as selected again.
     */
    public Set<String> selectedIds = new HashSet<>();
    /**
     * Current category, 10 or 20, set by the category tabs; it picks the load request, the join
     * path and whether textView6 is shown.
     */
    public int category = 10;

    /**
     * Static so it can be passed as a method reference to setClickListener without needing an
     * instance.
     */
    public static void openPointBuyList(View view) {
        ARouter.getInstance().build("/point/buy/list").navigation();
    }

    @Override
    public void requestData() {
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_wish_list);
        setBarVisible(true);
        setTitle(getString(R.string.my_wish_list));
        setRightTextColor(getResources().getColor(R.color.color_333333));

        recyclerView = findView(R.id.recyclerView);
        bottomBar = findView(R.id.bottomBar);
        selectAllLayout = findView(R.id.selectAllLayout);
        selectAllIcon = findView(R.id.selectAllIcon);
        joinButton = findView(R.id.joinButton);
        deleteButton = findView(R.id.deleteButton);
        coinCountText = findView(R.id.coinCountText);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectAllText = findViewById(R.id.selectAllText);
        tab3Days = findViewById(R.id.tab3Days);
        tab5Days = findViewById(R.id.tab5Days);
        tab10Days = findViewById(R.id.tab10Days);
        tab15Days = findViewById(R.id.tab15Days);
        tab30Days = findViewById(R.id.tab30Days);
        selectAllLayout.setOnClickListener(this::toggleSelectAll);
        tab3Days.setOnClickListener(this::onTab3DaysClick);
        tab5Days.setOnClickListener(this::onTab5DaysClick);
        tab10Days.setOnClickListener(this::onTab10DaysClick);
        tab15Days.setOnClickListener(this::onTab15DaysClick);
        tab30Days.setOnClickListener(this::onTab30DaysClick);
        setClickListener(R.id.pointBuyEntry, MyWishListActivity::openPointBuyList);
        // Shell count text is built once here from AppState; the submit handlers later overwrite
        // this view with the bare updated count.
        coinCountText.setText("您有" + AppState.getInstance().getUserShellCount() + "缘钻");
        // Row actions from the adapter come back through this listener, which changes the row data
        // and then refreshes the summary or opens a popup or detail page.
        adapter = new MyWishListAdapter(wishItems, new MyWishListAdapter.OnWishActionListener() {

            @Override
            public void onCountChanged() {
                refreshSelectionSummary();
            }

            @Override
            public void onCountTextClick(int position) {
                showEditCountPopup(position);
            }

            @Override
            public void onSwipeDeleteClick(int position) {
                StringBuilder builder = new StringBuilder();
                // Builds a single id with a trailing comma that is trimmed below, giving
                // showDeleteConfirm the same comma-separated form the delete button produces.
                builder.append(adapter.getData().get(position).getId() + ",");
                if (builder.length() == 0) {
                    ToastUtils.show(getString(R.string.please_select_goods));
                } else {
                    builder.deleteCharAt(builder.length() - 1);
                    showDeleteConfirm(builder.toString());
                }
            }

            @Override
            public void onToggleSelect(int position) {
                // The id set is updated before the flag so the two never disagree.
                boolean selected = !adapter.getData().get(position).isSelect();
                String id = adapter.getData().get(position).getId();
                if (selected) {
                    selectedIds.add(id);
                } else {
                    selectedIds.remove(id);
                }
                adapter.getData().get(position).setSelect(selected);
                adapter.notifyItemChanged(position);
                refreshSelectionSummary();
            }

            @Override
            public void onContentClick(int pos) {
                // Category 20 rows open the join detail page with product, period and cycle; all
                // other rows open the product detail page with the product id only.
                if (adapter.getData().get(pos).getCategory() == 20) {
                    ARouter.getInstance().build("/lottery/product/join/detail").withString("productId", adapter.getData().get(pos).getGoods().getId()).withString("periodId",
                            adapter.getData().get(pos).getPeriodId()
                    ).withString("cycle", adapter.getData().get(pos).getCycle()).navigation();
                } else {
                    ARouter.getInstance().build("/lottery/product/detail").withString("productId", adapter.getData().get(pos).getGoods().getId()).navigation();

                }
            }
        }
        );
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Passing true makes the presenter append the next page of the current category;
                // the result arrives in showWishList with isAppend set.
                presenter.loadWishList(true, category);
            }
        }
        );
        this.joinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Counts only the rows currently loaded in adapter.getData(). Ids kept in selectedIds
                // for rows not loaded are not counted.
                int selectCnt = 0;
                for (int i = 0;
                        i < adapter.getData().size();
                        i++) {
                    if (adapter.getData().get(i).isSelect()) {
                        selectCnt++;
                    }
                }
                if (selectCnt == 0) {
                    ToastUtils.show(getString(R.string.please_select_goods));
                    return;
                }
                // Category 20 items are topped up through a batch join request
                if (category != 20) {
                    // Receives the whole list from adapter.getData() together with the chosen period,
                    // not just the selected rows.
                    presenter.submitDraws(adapter.getData(), periodType);
                } else {
                    submitBatchJoin();
                }
            }
        }
        );
        this.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Joins the ids of the selected loaded rows, for example rows "a" and "b" give
                // "a,b," and the last comma is removed to give "a,b".
                StringBuilder builder = new StringBuilder();
                for (int i = 0;
                        i < adapter.getData().size();
                        i++) {
                    if (adapter.getData().get(i).isSelect()) {
                        builder.append(adapter.getData().get(i).getId() + ",");
                    }
                }
                // An empty builder means no loaded row is selected, so no confirmation popup is
                // shown.
                if (builder.length() == 0) {
                    ToastUtils.show(getString(R.string.please_select_goods));
                } else {
                    builder.deleteCharAt(builder.length() - 1);
                    showDeleteConfirm(builder.toString());
                }
            }
        }
        );
        tabCategory20 = findView(R.id.tabCategory20);
        tabCategory10 = findView(R.id.tabCategory10);
        tabCategory20.setOnClickListener(this::onCategory20Click);
        tabCategory10.setOnClickListener(this::onCategory10Click);
    }

    /**
     * Restyles both category tabs and reloads the first page with replace semantics; selectedIds
     * is not cleared, so ids chosen earlier are reapplied if those rows come back.
     */
    private void onCategory20Click(View view) {
        tabCategory20.setBackgroundColor(getResources().getColor(R.color.bg_tab_selected));
        tabCategory20.setTextColor(getResources().getColor(R.color.main_color));
        tabCategory10.setBackgroundColor(getResources().getColor(R.color.white));
        tabCategory10.setTextColor(getResources().getColor(R.color.color_333333));
        category = 20;
        presenter.loadWishList(false, 20);
    }

    private void onCategory10Click(View view) {
        tabCategory10.setBackgroundColor(getResources().getColor(R.color.bg_tab_selected));
        tabCategory10.setTextColor(getResources().getColor(R.color.main_color));
        tabCategory20.setBackgroundColor(getResources().getColor(R.color.white));
        tabCategory20.setTextColor(getResources().getColor(R.color.color_333333));
        category = 10;
        presenter.loadWishList(false, 10);
    }

    /**
     * Builds one join entry per selected loaded row, holding its period id and the buy count
     * chosen locally, and posts them all in a single batchJoin request.
     */
    public final void submitBatchJoin() {
        RequestParams buildRequestParams = new RequestParams();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isSelect()) {
                Map<String, Object> jsonObject = new HashMap<>();
                jsonObject.put("periodId", adapter.getData().get(i).getPeriodId());
                jsonObject.put("number", adapter.getData().get(i).getLocalBuyCount());
                jsonArray.put(new JSONObject(jsonObject));
            }
        }
        // The join button has already checked that something is selected, but this guard also
        // covers direct calls with nothing selected.
        if (jsonArray.length() == 0) {
            ToastUtils.show("请选择要追加的商品");
            return;
        }
        buildRequestParams.putArray("joins", jsonArray);
        // toBuyNewPeriod is 1 only when the stored "is_by_next_period" flag is true; a missing
        // flag defaults to false and sends 0.
        buildRequestParams.putInt("toBuyNewPeriod", BaseApplication.getBooleanOrDefault("is_by_next_period", false) ? 1 : 0);
        // The loading dialog is dismissed by both the success and the error consumer, so every
        // outcome closes it.
        LoadingDialog.show(getContext());
        // The request runs on the io scheduler and results come back on the main thread, because
        // the handlers update views and navigate.
        ApiClient.getApiService().batchJoin(buildRequestParams.buildRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BatchJoinEntity>() {

            @Override
            public void accept(BatchJoinEntity entity) {
                LoadingDialog.dismiss();
                // With both failures and successes a partial-success toast is shown; with failures
                // only, the first failure's getDrawValid text; with successes only, a success
                // toast; with neither, nothing.
                if (entity.getFailDTOS().size() > 0 && entity.getSuccessDTOS().size() > 0) {
                    ToastUtils.show("部分商品该期号码已满，已为您购买可继续追加的商品");
                } else if (entity.getFailDTOS().size() > 0) {
                    ToastUtils.show(entity.getFailDTOS().get(0).getDrawValid());
                } else if (entity.getSuccessDTOS().size() > 0) {
                    ToastUtils.show("追加成功");
                }
                // Only successful entries go on to the deduction and the success page; a response
                // with only failures stops after the toast.
                if (entity.getSuccessDTOS().size() > 0) {
                    List<StartDrawEntity> startDrawEntityList = new ArrayList<>();
                    for (int i = 0; i < entity.getSuccessDTOS().size(); i++) {
                        StartDrawEntity startDrawEntity = new StartDrawEntity();
                        startDrawEntity.setGoodsId(entity.getSuccessDTOS().get(i).getGoodsId());
                        startDrawEntity.setLocalProductName(entity.getSuccessDTOS().get(i).getGoodsName());
                        startDrawEntity.setPeriodId(entity.getSuccessDTOS().get(i).getPeriodId());
                        startDrawEntity.setRecordId(entity.getSuccessDTOS().get(i).getRecordId());
                        startDrawEntity.setCycle(entity.getSuccessDTOS().get(i).getCycle());
                        startDrawEntity.setNumbers(entity.getSuccessDTOS().get(i).getNumbers());
                        startDrawEntity.setRemainNumber(entity.getSuccessDTOS().get(i).getRemaining());
                        startDrawEntityList.add(startDrawEntity);
                    }
                    StartDrawEntityWrap wrap = new StartDrawEntityWrap(startDrawEntityList);
                    // ttlLen counts every number drawn across the success entries, for example
                    // entries with 3 and 2 numbers give 5; the index lines up with the success
                    // list because one entity was built per success entry.
                    int ttlLen = 0;
                    for (int i = 0;
                            i < startDrawEntityList.size();
                            i++) {
                        ttlLen += entity.getSuccessDTOS().get(i).getNumbers().size();
                        for (int j = 0;
                                j < adapter.getData().size();
                                j++) {
                            // Entries are matched to loaded rows by goods id to fill thumb,
                            // totals, name and category; the first match wins, and an entry with
                            // no loaded match keeps the goods name from the response.
                            if (startDrawEntityList.get(i).getGoodsId().equals(adapter.getData().get(j).getGoods().getId())) {
                                startDrawEntityList.get(i).setLocalThumb(adapter.getData().get(j).getGoods().getThumb());
                                startDrawEntityList.get(i).setLocalTotalNumber(adapter.getData().get(j).getGoods().getTotalNumber());
                                startDrawEntityList.get(i).setLocalProductName(adapter.getData().get(j).getGoods().getName());
                                startDrawEntityList.get(i).setTotalNumber(adapter.getData().get(j).getGoods().getTotalNumber());
                                startDrawEntityList.get(i).setRemainNumber(startDrawEntityList.get(i).getRemainNumber());
                                startDrawEntityList.get(i).setCategory(category);
                                break;
                            }
                        }
                    }
                    // Long.valueOf throws NumberFormatException if the stored count is not
                    // numeric; for example a stored count of 50 with ttlLen 5 is stored back as
                    // "45".
                    long userShellCount = Long.valueOf(AppState.getInstance().getUserShellCount());
                    AppState.getInstance().setUserShellCount(String.valueOf(userShellCount - Long.valueOf(ttlLen).longValue()));
                    coinCountText.setText(AppState.getInstance().getUserShellCount());
                    ARouter.getInstance().build("/batch/participate/success").withSerializable("data", wrap).navigation();
                }
            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) {
                // Errors only close the dialog; no toast is shown and the selection is left
                // unchanged.
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * The five period tabs map to indices 0 to 4 of selectPeriod, from the 3-day tab to the 30-day
     * tab.
     */
    private void onTab3DaysClick(View view) {
        selectPeriod(0);
    }

    private void onTab5DaysClick(View view) {
        selectPeriod(1);
    }

    private void onTab10DaysClick(View view) {
        selectPeriod(2);
    }

    private void onTab15DaysClick(View view) {
        selectPeriod(3);
    }

    private void onTab30DaysClick(View view) {
        selectPeriod(4);
    }

    /**
     * Entering edit mode swaps the join button for delete and hides textView6; leaving reverses
     * this, but shows textView6 again only outside category 20.
     */
    private void toggleEditMode(View view) {
        editMode = !editMode;
        if (editMode) {
            setTitleBarText(getString(R.string.complete));
            joinButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            setViewVisible(R.id.textView6, false);
        } else {
            setTitleBarText(getString(R.string.edit_mode));
            deleteButton.setVisibility(View.INVISIBLE);
            joinButton.setVisibility(View.VISIBLE);
            if (category != 20) {
                setViewVisible(R.id.textView6, true);
            }
        }
    }

    private void toggleSelectAll(View view) {
        allSelected = !allSelected;
        // Applies only to the rows currently loaded in adapter.getData(). The whole set is redrawn
        // because every row may change.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (allSelected) {
                selectedIds.add(adapter.getData().get(i).getId());
                adapter.getData().get(i).setSelect(true);
            } else {
                selectedIds.remove(adapter.getData().get(i).getId());
                adapter.getData().get(i).setSelect(false);
            }
        }
        adapter.notifyDataSetChanged();
        // The select-all icon and label follow allSelected, not the actual row flags, so they can
        // differ after single rows are toggled.
        if (allSelected) {
            selectAllIcon.setBackgroundResource(R.mipmap.check_all_selected);
            selectAllText.setText(getString(R.string.cancel_all));
        } else {
            selectAllIcon.setBackgroundResource(R.mipmap.uncheck_all);
            selectAllText.setText(getString(R.string.select_all));
        }
        refreshSelectionSummary();
    }

    /**
     * Deletion is sent only when the popup is confirmed; the server result comes back through
     * showDeleteResult with the same id string.
     */
    public final void showDeleteConfirm(String recordIds) {
        SystemMessagePopup deleteConfirmPopup = new SystemMessagePopup(getContext());
        deleteConfirmPopup.setPopupGravity(17).showPopupWindow();
        deleteConfirmPopup.setTitleText(getString(R.string.delete_wish_confirm));
        deleteConfirmPopup.setConfirmListener(view -> confirmDelete(recordIds, deleteConfirmPopup, view));
    }

    private void confirmDelete(String recordIds, SystemMessagePopup popup, View view) {
        presenter.deleteWishes(recordIds);
        popup.dismiss();
    }

    /**
     * The popup starts from the row's current local buy count along with its goods sale condition
     * and total number; a chosen count is written back to the row and the totals are recomputed.
     */
    public final void showEditCountPopup(int position) {
        EditProductBuyCountPopup popup = new EditProductBuyCountPopup(getContext(), adapter.getData().get(position).getLocalBuyCount(), adapter.getData().get(position).getGoods().getSaleCondition(), adapter.getData().get(position).getGoods().getTotalNumber(),
                new EditProductBuyCountPopup.BuyCountCallback() {

                    @Override
                    public void onCountSelected(int count) {
                        adapter.getData().get(position).setLocalBuyCount(count);
                        adapter.notifyItemChanged(position);
                        refreshSelectionSummary();
                    }
                }
        );
        popup.setKeyboardAdaptionMode(1048576);
        popup.setPopupGravity(17).showPopupWindow();
    }

    public final void showEmptyListView() {
        // The empty view is inflated and wired once and cached; later calls reuse it.
        if (emptyListView == null) {
            emptyListView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view_lottery, null);
            TextView emptyInfo = emptyListView.findViewById(R.id.emptyInfo);
            emptyInfo.setText(getString(R.string.no_product_in_wish));
            Button goLotteryBtn = emptyListView.findViewById(R.id.goLottery);
            goLotteryBtn.setVisibility(View.VISIBLE);
            goLotteryBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/lottery/index").navigation();
                }
            }
            );
        }
        // Besides attaching the empty view, this hides textView6 and the bottom bar and leaves
        // edit mode, passing false to resetEditState.
        adapter.setEmptyView(emptyListView);
        setViewVisible(R.id.textView6, false);
        setViewVisible(R.id.bottomBar, false);
        resetEditState(false);
    }

    /**
     * Clears the list and shows the footer layout as a retry view; the first call inflates it and
     * wires the retry click, and later calls put its icons back into the retry state.
     */
    public final void showEmptyWishView() {
        adapter.setList(new ArrayList<>());
        if (emptyWishView == null) {
            emptyWishView = LayoutInflater.from(getContext()).inflate(R.layout.footer_load_more, null);
            ConstraintLayout goProduct = emptyWishView.findViewById(R.id.goProduct);
            goProduct.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A retry click shows the loading animation and loading icon, then reloads the
                    // first page of the current category.
                    ImageView btnGoProduct = emptyWishView.findViewById(R.id.btnGoProduct);
                    ImageLoader.load(getContext(), R.mipmap.loading_animation, btnGoProduct);
                    ((ImageView) emptyWishView.findViewById(R.id.emptyWishIcon)).setBackgroundResource(R.mipmap.footer_loading_icon);
                    btnGoProduct.setVisibility(View.VISIBLE);
                    presenter.loadWishList(false, category);
                }
            }
            );
        } else {
            ((ImageView) emptyWishView.findViewById(R.id.emptyWishIcon)).setBackgroundResource(R.mipmap.footer_retry_icon);
            ((ImageView) emptyWishView.findViewById(R.id.btnGoProduct)).setVisibility(View.GONE);
        }
        adapter.setEmptyView(emptyWishView);
    }

    /**
     * All five tabs are reset to the normal style first so that only the chosen one is
     * highlighted; an index outside 0 to 4 leaves every tab normal and periodType unchanged.
     */
    public final void selectPeriod(int position) {
        tab3Days.setBackgroundResource(R.drawable.shape_day_tab_normal);
        tab5Days.setBackgroundResource(R.drawable.shape_day_tab_normal);
        tab10Days.setBackgroundResource(R.drawable.shape_day_tab_normal);
        tab15Days.setBackgroundResource(R.drawable.shape_day_tab_normal);
        tab30Days.setBackgroundResource(R.drawable.shape_day_tab_normal);
        tab3Days.setTextColor(getResources().getColor(R.color.main_color));
        tab5Days.setTextColor(getResources().getColor(R.color.main_color));
        tab10Days.setTextColor(getResources().getColor(R.color.main_color));
        tab15Days.setTextColor(getResources().getColor(R.color.main_color));
        tab30Days.setTextColor(getResources().getColor(R.color.main_color));
        switch(position) {
            case 0:
                {
                    periodType = "3";
                    tab3Days.setBackgroundResource(R.drawable.shape_day_tab_selected);
                    tab3Days.setTextColor(getResources().getColor(R.color.white));
                    break;
                }
            case 1:
                {
                    periodType = "5";
                    tab5Days.setBackgroundResource(R.drawable.shape_day_tab_selected);
                    tab5Days.setTextColor(getResources().getColor(R.color.white));
                    break;
                }
            case 2:
                {
                    periodType = "10";
                    tab10Days.setBackgroundResource(R.drawable.shape_day_tab_selected);
                    tab10Days.setTextColor(getResources().getColor(R.color.white));
                    break;
                }
            case 3:
                {
                    periodType = "15";
                    tab15Days.setBackgroundResource(R.drawable.shape_day_tab_selected);
                    tab15Days.setTextColor(getResources().getColor(R.color.white));
                    break;
                }
            case 4:
                {
                    periodType = "30";
                    tab30Days.setBackgroundResource(R.drawable.shape_day_tab_selected);
                    tab30Days.setTextColor(getResources().getColor(R.color.white));
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void showWishList(List<MyWishSubListEntity> wishListEntities, boolean isAppend) {
        if (!isAppend && wishListEntities.size() > 0) {
            if (category != 20) {
                setViewVisible(R.id.textView6, true);
            } else {
                setViewVisible(R.id.textView6, false);
            }
            setViewVisible(R.id.bottomBar, true);
            resetEditState(true);
        }
        for (int i = 0;
             i < wishListEntities.size();
             i++) {
            // Rows whose id is in selectedIds are marked selected before display; rows not in the
            // set keep whatever flag they arrived with.
            if (selectedIds.contains(wishListEntities.get(i).getId())) {
                wishListEntities.get(i).setSelect(true);
            }
        }
        if (isAppend) {
            adapter.addData(wishListEntities);
        } else {
            adapter.setList(wishListEntities);
        }
    }

    @Override
    public void showEmpty() {
        adapter.setList(new ArrayList<>());
        showEmptyListView();
    }

    @Override
    public void showLoadMore() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void showNoMoreData() {
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void showLoadFailed() {
        if (adapter.getData().size() == 0) {
            showEmptyWishView();
        } else {
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void showDeleteResult(String recordIds) {
        ToastUtils.show(getString(R.string.delete_success));
        String[] recordIdArray = recordIds.split(",");
        for (int k = 0;
             k < recordIdArray.length;
             k++) {
            for (int i = 0;
                 i < adapter.getData().size();
                 i++) {
                if (adapter.getData().get(i).getId().equals(recordIdArray[k])) {
                    // The break right after removeAt stops the inner loop before the shifted
                    // indices are read.
                    adapter.removeAt(i);
                    break;
                }
            }
        }
        // Deleting the last loaded row switches to the empty list view.
        if (adapter.getData().size() == 0) {
            showEmptyListView();
        }
        // The summary is recomputed because removed rows may have been selected.
        refreshSelectionSummary();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadWishList(false, category);
    }

    /**
     * Counts the selected loaded rows and adds up their local buy counts; for example selected
     * rows with counts 3 and 5 give a total of 8 and a count of 2.
     */
    public final void refreshSelectionSummary() {
        int num = 0;
        int cnt = 0;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isSelect()) {
                cnt++;
                num += adapter.getData().get(i).getLocalBuyCount();
            }
        }
        setTextById(R.id.coin_total_text, num + "缘钻");
        // With nothing selected only the total label is shown, without the selected count.
        setTextById(R.id.myWishCountText, cnt > 0 ? "已选" + cnt + "件，合计：" : "合计：");
    }

    @Override
    public void showSubmitResult(List<StartDrawEntity> startDrawEntityList) {
        StartDrawEntityWrap wrap = new StartDrawEntityWrap(startDrawEntityList);
        int ttlLen = 0;
        for (int i = 0;
             i < startDrawEntityList.size();
             i++) {
            ttlLen += startDrawEntityList.get(i).getNumbers().size();
            for (int j = 0;
                 j < adapter.getData().size();
                 j++) {
                if (startDrawEntityList.get(i).getGoodsId().equals(adapter.getData().get(j).getGoods().getId())) {
                    startDrawEntityList.get(i).setLocalThumb(adapter.getData().get(j).getGoods().getThumb());
                    startDrawEntityList.get(i).setLocalTotalNumber(adapter.getData().get(j).getGoods().getTotalNumber());
                    startDrawEntityList.get(i).setLocalProductName(adapter.getData().get(j).getGoods().getName());
                    startDrawEntityList.get(i).setTotalNumber(adapter.getData().get(j).getGoods().getTotalNumber());
                    // Remaining is the goods total minus the numbers just drawn, for example a
                    // total of 100 with 4 numbers leaves 96.
                    startDrawEntityList.get(i).setRemainNumber(adapter.getData().get(j).getGoods().getTotalNumber() - startDrawEntityList.get(i).getNumbers().size());
                    startDrawEntityList.get(i).setCategory(category);
                    break;
                }
            }
        }
        // For example 3 entries with 2 numbers each give ttlLen 6, so a stored count of 20 becomes
        // "14".
        long userShellCount = Long.valueOf(AppState.getInstance().getUserShellCount());
        AppState.getInstance().setUserShellCount(String.valueOf(userShellCount - Long.valueOf(ttlLen).longValue()));
        coinCountText.setText(AppState.getInstance().getUserShellCount());
        ARouter.getInstance().build("/batch/participate/success").withSerializable("data", wrap).navigation();
    }

    /**
     * Leaves edit mode and restores the join button; the flag goes straight to showRightAction as
     * its first argument, with showWishList passing true and showEmptyListView passing false.
     */
    public final void resetEditState(boolean showEmptyView) {
        editMode = false;
        setTitleBarText(getString(R.string.edit_mode));
        deleteButton.setVisibility(View.INVISIBLE);
        joinButton.setVisibility(View.VISIBLE);
        showRightAction(showEmptyView, getString(R.string.edit_mode), v -> toggleEditMode(v));
    }
}
