/*
 * Shows a paged list of a user's share records, or a privacy notice in place of the list.
 * newInstance stores the user id and two privacy flags as arguments, and initViews reads them back
 * before it wires the list, three click paths and load-more. loadData chooses between the notice
 * and a first presenter request. The ShareListView callbacks then replace or append rows, set the
 * load-more state, or attach an empty view. A row tap opens the share detail with the whole
 * record; the try-lucky child view opens the product detail.
 */
package com.peltario.mall.module.mine.child.profile.child;

import com.peltario.mall.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import presenter.ShareListPresenter;
import presenter.ShareListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.entity.MineBaskInSingleBean;
import com.peltario.mall.module.mine.adapter.MineBaskInSingleAdapter;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import util.StringUtils;

/**
 * - 晒单记录fragment类
 * <p>
 * 此类继承自BaseBarFragment，代表展示用户晒单记录的页面。
 */
public class ProfileShareListFragment extends BaseBarFragment implements ShareListView {

    /**
     * presenter
     */
    @InjectPresenter
    public ShareListPresenter presenter = new ShareListPresenter(this);

    /**
     * Created in initViews; all callbacks and click handlers read it, so initViews must come
     * first.
     */
    public MineBaskInSingleAdapter adapter;

    /**
     * The starting data handed to the adapter; later changes go through setList and addData.
     */
    public List<MineBaskInSingleBean> records = new ArrayList<MineBaskInSingleBean>();

    public RecyclerView recyclerView;

    /**
     * Built at most once and shared by showPrivateView and showEmptyView, so the first of them to
     * run fixes the layout that both show afterwards.
     */
    public View emptyView;

    /**
     * Read from the arguments in initViews, false when the key is missing.
     */
    public boolean singlePrivacy;
    public boolean globalPrivacy;

    /**
     * A null or empty value skips the privacy check; a null value also shows the empty-view action
     * button.
     */
    public String userId;

    /**
     * - 构造函数
     *
     * 此构造函数用于初始化ProfileShareListFragment实例并设置懒加载。
     * 参数说明：
     * - lazyLoadEnabled: 一个布尔值，指示是否启用懒加载。
     */
    public ProfileShareListFragment(boolean lazyLoadEnabled) {
        // Sets the base class flag; the no-argument constructor and newInstance both pass true.
        super.lazyLoadEnabled = lazyLoadEnabled;
    }

    public ProfileShareListFragment() {
        this(true);
    }

    /**
     * - 创建新实例
     *
     * 此方法用于创建ProfileShareListFragment的新实例，并设置相关参数。
     * 参数说明：
     * - userId: 字符串，表示用户ID。
     * - singlePrivacy: 一个布尔值，指示是否启用单项隐私设置。
     * - globalPrivacy: 一个布尔值，指示是否启用全局隐私设置。
     */
    public static ProfileShareListFragment newInstance(String userId, boolean singlePrivacy, boolean globalPrivacy) {
        // initViews reads these same three keys back, so the names must stay in step.
        ProfileShareListFragment fragment = new ProfileShareListFragment(true);
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putBoolean("singlePrivacy",singlePrivacy);
        args.putBoolean("globalPrivacy",globalPrivacy);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * - 加载数据
     *
     * 此方法用于加载晒单记录数据，根据隐私设置决定加载数据或显示私密信息。
     * 返回类型：void
     */
    @Override
    public void loadData() {
        // Needs both a privacy flag and a non-empty userId. With globalPrivacy true and userId "7"
        // the notice shows, while a null userId loads records whatever the flags are.
        if((singlePrivacy || globalPrivacy) && !StringUtils.isEmpty(userId)){
            showPrivateView();
        }else{
            // false marks the first load; the load-more listener passes true.
            presenter.loadRecords(userId,false);
        }
    }

    /**
     * - 初始化视图
     *
     * 此方法用于设置晒单记录界面的视图组件，包括RecyclerView及其适配器和加载更多的监听器。
     * 参数说明：
     * - savedInstanceState: Bundle类型，表示保存的实例状态。
     */
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setBarVisible(false);
        // Relies on the Bundle from newInstance; loadData uses these values, so this has to run
        // before it.
        userId = getArguments().getString("userId");
        singlePrivacy = getArguments().getBoolean("singlePrivacy");
        globalPrivacy = getArguments().getBoolean("globalPrivacy");
        recyclerView = findView(R.id.list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        // Item taps reach the detail page through both the constructor callback and setOnItemClickListener.
        // navigateToDetail and onDetailItemClick send the same route and extras, so a change to
        // one belongs in the other.
        adapter = new MineBaskInSingleAdapter(records, position -> navigateToDetail(position));
        adapter.setOnItemClickListener((adapter, view, position) -> onDetailItemClick(adapter, view, position));
        // Every child click goes to onTryLuckyClick, which acts only when the tapped child is
        // item_try_lucky.
        adapter.setOnItemChildClickListener((adapter, view, position) -> onTryLuckyClick(adapter, view, position));
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests a further page for the same userId with the flag set to true.
                presenter.loadRecords(userId,true);
            }
        });
    }

    /**
     * - 导航到详情页面
     *
     * 此方法用于在点击项目后导航到晒单详情页面。
     * 参数说明：
     * - position: 整数，表示当前点击项目的位置。
     * 返回类型：void
     */
    private void navigateToDetail(int position) {
        // The whole row object goes out as a Serializable extra named "detail", with source
        // "lucky"; withSerializable needs MineBaskInSingleBean to implement Serializable.
        ARouter.getInstance()
                .build("/mine/bask/in/single/detail")
                .withString("source","lucky")
                .withSerializable("detail",adapter.getData().get(position))
                .navigation();
    }

    /**
     * - 处理详情点击事件
     *
     * 此方法用于处理晒单详情的点击事件，导航到晒单详情页面。
     * 参数说明：
     * - adapter: BaseQuickAdapter类型，指向适配器。
     * - view: View类型，表示点击的视图。
     * - position: 整数，表示点击项目的位置。
     * 返回类型：void
     */
    private void onDetailItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads rows through this.adapter because the parameter named adapter shadows the field.
        ARouter.getInstance()
                .build("/mine/bask/in/single/detail")
                .withString("source","lucky")
                .withSerializable("detail",this.adapter.getData().get(position))
                .navigation();
    }

    /**
     * - 处理尝试抽奖点击事件
     *
     * 此方法用于处理尝试抽奖的点击事件，导航到商品详情页面。
     * 参数说明：
     * - adapter: BaseQuickAdapter类型，指向适配器。
     * - view: View类型，表示点击的视图。
     * - position: 整数，表示点击项目的位置。
     * 返回类型：void
     */
    private void onTryLuckyClick(BaseQuickAdapter adapter, View view, int position) {
        // Other child views are ignored; only the try-lucky view reports the ck_try_lucky click
        // and then opens the product detail.
        if(view.getId() == R.id.item_try_lucky){
            reportClickEvent("ym_personal_data", null, "ck_try_lucky", null, null, null);
            // The product is chosen by the goodsId of the tapped row.
            ARouter.getInstance().build("/lottery/product/detail").withString("productId", this.adapter.getData().get(position).getGoodsId()).navigation();
        }
    }

    /**
     * - 获取布局ID
     *
     * 此方法返回当前Fragment对应的布局资源ID。
     * 返回类型：int，表示布局资源的ID。
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile_list;
    }

    /**
     * - 数据加载完成
     *
     * 此方法在数据加载完成后被调用，负责更新适配器中的数据。
     * 参数说明：
     * - records: List<MineBaskInSingleBean>类型，表示加载的晒单记录。
     * - isAppend: boolean类型，指示是否在现有数据基础上追加数据。
     */
    @Override
    public void onDataLoaded(List<MineBaskInSingleBean> records, boolean isAppend) {
        // true adds the page after the current rows; false replaces them. For example, 8 rows
        // shown plus a page of 5 gives 13 when appended and 5 when not.
        if (isAppend){
            adapter.addData(records);
        }else {
            adapter.setList(records);
        }
    }

    /**
     * - 加载更多结束
     *
     * 此方法在加载更多数据的操作结束时被调用。
     */
    @Override
    public void onLoadMoreFailed() {
        // Marks the pending page request as failed in the load-more module.
        adapter.getLoadMoreModule().loadMoreFail();
    }

    /**
     * - 显示私密视图
     *
     * 此方法用于根据隐私设置展示用户内容已设为私密的提示信息。
     */
    public void showPrivateView(){
        // Clears any rows first so that only the notice shows.
        adapter.setList(new ArrayList<MineBaskInSingleBean>());
        if(emptyView == null){
            emptyView = LayoutInflater.from(getHostContext()).inflate(R.layout.empty_view_with_desc,null);
            TextView tex = emptyView.findViewById(R.id.empty_title);
            TextView texDesc = emptyView.findViewById(R.id.empty_desc);
            // globalPrivacy wins when both flags are set, showing the profile-wide title with its
            // description; singlePrivacy alone shows the share-specific title without it.
            if(globalPrivacy){
                tex.setText("该用户已隐藏资料设置私密");
                texDesc.setVisibility(View.VISIBLE);
            }else if(singlePrivacy){
                tex.setText("该用户已将晒单内容设为私密");
                texDesc.setVisibility(View.GONE);
            }
            tex.setTextColor(getResources().getColor(R.color.hint_text_color));
        }
        // Attached on every call, even when the view was cached by an earlier call.
        adapter.setEmptyView(emptyView);
    }

    /**
     * - 记录加载完成
     *
     * 此方法在记录加载完成后被调用，更新适配器状态并可能显示结束提示信息。
     */
    @Override
    public void onLoadMoreEnd() {
        adapter.getLoadMoreModule().loadMoreEnd();
        // Load-more is enabled again straight after the end state is set.
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        // The footer is added only when getData() holds items, and a new footer view is inflated on
        // every call.
        if(adapter.getData().size() > 0){
            View footView = LayoutInflater.from(getHostContext()).inflate(R.layout.view_list_footer,null);
            TextView tvContent = footView.findViewById(R.id.footer_text);
            tvContent.setText("-仅展示15天内记录-");
            adapter.addFooterView(footView);
        }
    }

    /**
     * - 加载更多失败
     *
     * 此方法在加载更多数据操作失败时被调用。
     */
    @Override
    public void onLoadMoreComplete() {
        // Finishes the current page, so the module can call onLoadMore again.
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    /**
     * - 显示空视图
     *
     * 此方法在没有晒单记录时被调用，展示空视图并提供相关操作。
     */
    @Override
    public void showEmptyView() {
        // Empties the list before the no-records view is attached.
        adapter.setList(new ArrayList<MineBaskInSingleBean>());
        if (emptyView == null){
            emptyView = LayoutInflater.from(getHostContext()).inflate(R.layout.empty_view_with_button,null);
            TextView tex = emptyView.findViewById(R.id.empty_title);
            tex.setText("暂无晒单记录");
            tex.setTextColor(getResources().getColor(R.color.hint_text_color));
            ImageView iv = emptyView.findViewById(R.id.empty_image);
            iv.setBackgroundResource(R.mipmap.empty_profile_icon);
            // The button that opens the lottery index and reports ck_go_cj shows only when no user
            // id was passed.
            if(userId == null) {
                Button btn = emptyView.findViewById(R.id.btn_empty_action);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/lottery/index").navigation();
                        reportClickEvent("ym_personal_data", null, "ck_go_cj", null, null, null);
                    }
                });
            }
        }
        adapter.setEmptyView(emptyView);
    }
}
