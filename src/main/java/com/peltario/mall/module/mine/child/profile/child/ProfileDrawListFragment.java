/*
 * Shows a paged list of a user's draw records, or a privacy notice in place of the list.
 * newInstance packs a user id and two privacy flags into the arguments Bundle. initViews reads
 * them back and wires the RecyclerView, adapter, row clicks and load-more listener. loadData then
 * either shows the notice or asks the presenter for the first page. The presenter answers through
 * the DrawListView callbacks, which replace or append rows, set the load-more state, or show an
 * empty view.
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

import presenter.DrawListPresenter;
import presenter.DrawListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.entity.DrawRecordSubBean;
import com.peltario.mall.module.mine.adapter.ProfileDrawListAdapter;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import util.StringUtils;

/**
 * - 抽奖记录的碎片类
 * <p>
 * 此类代表展示用户参与的抽奖记录的页面。
 */
public class ProfileDrawListFragment extends BaseBarFragment implements DrawListView {


    /**
     * Built with this fragment as its view, so the presenter can reach the DrawListView callbacks
     * overridden below.
     */
    @InjectPresenter
    public DrawListPresenter presenter = new DrawListPresenter(this);

    /**
     * Created in initViews; every callback below dereferences it, so none of them may run before
     * initViews.
     */
    public ProfileDrawListAdapter adapter;

    /**
     * Handed to the adapter as its starting data; after that, rows change only through setList and
     * addData on the adapter.
     */
    public List<DrawRecordSubBean> records = new ArrayList<DrawRecordSubBean>();

    public RecyclerView recyclerView;

    /**
     * Inflated at most once and reused by both showPrivateView and showEmptyView, so whichever
     * runs first decides the layout that later calls show.
     */
    public View emptyView;

    /**
     * Copied from the arguments in initViews; a missing key reads as false.
     */
    public boolean singlePrivacy;
    public boolean globalPrivacy;

    /**
     * Null when newInstance was given null; a null or empty id skips the privacy check in
     * loadData, and a null id shows the action button in showEmptyView.
     */
    public String userId;

    /**
     * - 构造函数
     *
     * 此构造函数初始化ProfileDrawListFragment实例。
     * 参数说明：
     * - lazyLoadEnabled: 一个布尔值，表示是否启用延迟加载。
     */
    public ProfileDrawListFragment(boolean lazyLoadEnabled) {
        // Stored on the base class; both constructors and newInstance end up passing true.
        super.lazyLoadEnabled = lazyLoadEnabled;
    }

    public ProfileDrawListFragment() {
        this(true);
    }

    /**
     * - 创建新的实例
     *
     * 此方法用于创建并返回一个新的ProfileDrawListFragment实例，接收用户ID、单项隐私设置和全局隐私设置作为参数。
     * 参数说明：
     * - userId: 字符串，表示要查询抽奖记录的用户ID。
     * - singlePrivacy: 一个布尔值，表示是否启用单项隐私设置。
     * - globalPrivacy: 一个布尔值，表示是否启用全局隐私设置。
     */
    public static ProfileDrawListFragment newInstance(String userId, boolean singlePrivacy, boolean globalPrivacy) {
        // The arguments Bundle is the only path to initViews, which reads these three keys back,
        // so the key names in both places must match.
        ProfileDrawListFragment fragment = new ProfileDrawListFragment(true);
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putBoolean("singlePrivacy",singlePrivacy);
        args.putBoolean("globalPrivacy",globalPrivacy);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * - 延迟加载数据
     *
     * 此方法用于加载抽奖记录数据，根据隐私设置决定是加载数据还是显示私密界面。
     * 返回类型：void
     */
    @Override
    public void loadData() {
        // The notice needs a privacy flag and a non-empty userId. For example, singlePrivacy true
        // with userId "42" shows the notice, but the same flag with a null or empty userId falls
        // through and loads records.
        if((singlePrivacy || globalPrivacy) && !StringUtils.isEmpty(userId)){
            showPrivateView();
        }else{
            // false marks the first request; the load-more listener passes true for later pages.
            presenter.loadRecords(userId,false);
        }
    }

    /**
     * - 初始化视图
     *
     * 此方法用于初始化ProfileDrawListFragment的界面元素，包括设置RecyclerView及其适配器和加载更多监听器。
     * 参数说明：
     * - savedInstanceState: 保存的实例状态，可能为空。
     */
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {

        setBarVisible(false);
        // Expects the Bundle built by newInstance; these values feed loadData, so initViews must
        // run before it.
        userId = getArguments().getString("userId");
        singlePrivacy = getArguments().getBoolean("singlePrivacy");
        globalPrivacy = getArguments().getBoolean("globalPrivacy");
        recyclerView = findView(R.id.list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        adapter = new ProfileDrawListAdapter(records);
        // The lambda's adapter parameter shadows the field, which is why navigateToJoinDetail
        // reads rows through this.adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            navigateToJoinDetail(adapter, view, position);
        });
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for a further page for the same userId, passing true where loadData passes
                // false.
                presenter.loadRecords(userId,true);
            }
        });
    }


    /**
     * - 导航至参与详情页面
     *
     * 此方法用于导航到指定抽奖记录的详情页面，传递相关信息如商品ID、期次ID和周期。
     * 参数说明：
     * - adapter: BaseQuickAdapter类型的适配器。
     * - view: 选中的视图，表示用户所点击的项。
     * - position: 整数，表示点击项的位置。
     * 返回类型：void
     */
    private void navigateToJoinDetail(BaseQuickAdapter adapter, View view, int position) {
        // Position is used directly as an index into the list returned by getData(). The cycle is turned
        // into a string by concatenation, so it reaches the target as text.
        ARouter.getInstance().build("/lottery/product/join/detail")
                .withString("productId", this.adapter.getData().get(position).getGoodsId())
                .withString("periodId", this.adapter.getData().get(position).getPeriodId())
                .withString("cycle", this.adapter.getData().get(position).getCycle()+"")
                .navigation();
    }

    /**
     * - 显示私密视图
     *
     * 此方法用于显示用户隐私设置导致无法访问内容时的界面，根据隐私设置显示不同的提示信息。
     * 返回类型：void
     */
    public void showPrivateView(){
        // Clears any rows first, so the notice is not shown beside stale rows.
        adapter.setList(new ArrayList<DrawRecordSubBean>());
        if(emptyView == null){
            emptyView = LayoutInflater.from(getHostContext()).inflate(R.layout.empty_view_with_desc,null);
            TextView tex = emptyView.findViewById(R.id.empty_title);
            TextView texDesc = emptyView.findViewById(R.id.empty_desc);
            // globalPrivacy is checked first, so with both flags set the profile-wide title and
            // its description show; with only singlePrivacy the draw-specific title shows and the
            // description is hidden.
            if(globalPrivacy){
                tex.setText("该用户已隐藏资料设置私密");
                texDesc.setVisibility(View.VISIBLE);
            }else if(singlePrivacy){
                tex.setText("该用户已将选时抽奖内容设为私密");
                texDesc.setVisibility(View.GONE);
            }
            tex.setTextColor(getResources().getColor(R.color.hint_text_color));
        }
        // Attached on every call, including when the cached view was built by an earlier call.
        adapter.setEmptyView(emptyView);
    }
    /**
     * - 获取布局资源ID
     *
     * 此方法返回当前Fragment所使用的布局资源ID，用于设置界面布局。
     * 返回值：
     * - int: 返回布局资源的ID。
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile_list;
    }

    /**
     * - 加载更多结束
     *
     * 此方法用于处理加载更多数据时的结束状态，更新加载更多模块的状态。
     * 返回类型：void
     */
    @Override
    public void onLoadMoreFailed() {
        adapter.getLoadMoreModule().loadMoreFail();
    }

    /**
     * - 记录加载完成
     *
     * 此方法用于处理所有记录加载完成的状态，更新适配器以反映加载的最终状态。
     * 返回类型：void
     */
    @Override
    public void onLoadMoreEnd() {
        adapter.getLoadMoreModule().loadMoreEnd();
        // Load-more is switched back on right after the module is marked as having no further
        // pages.
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        // The footer is added only when the list from getData() is not empty, and a new footer view is
        // inflated on every call.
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
     * 此方法用于处理加载更多数据时失败的情况，并更新加载更多模块的状态。
     * 返回类型：void
     */
    @Override
    public void onLoadMoreComplete() {
        // Marks the current page as finished, so the module can call onLoadMore again.
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    /**
     * - 显示空视图
     *
     * 此方法用于显示当用户没有抽奖记录时的界面，展示相应的提示信息和操作按钮。
     * 返回类型：void
     */
    @Override
    public void showEmptyView() {
        // Clears the rows before the no-records view is attached.
        adapter.setList(new ArrayList<DrawRecordSubBean>());
        if (emptyView == null){
            emptyView = LayoutInflater.from(getHostContext()).inflate(R.layout.empty_view_with_button,null);
            TextView tex = emptyView.findViewById(R.id.empty_title);
            tex.setText("暂无抽奖记录");
            tex.setTextColor(getResources().getColor(R.color.hint_text_color));
            ImageView iv = emptyView.findViewById(R.id.empty_image);
            iv.setBackgroundResource(R.mipmap.empty_profile_icon);
            // Only when no user id was passed does the view get a visible button that opens the
            // lottery index and reports the ck_go_cj click.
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

    /**
     * - 数据加载完成
     *
     * 此方法用于处理数据加载完成的回调，根据是否追加数据决定更新适配器中的数据。
     * 参数说明：
     * - records: 包含抽奖记录子项的列表，表示加载的抽奖记录。
     * - appended: 一个布尔值，表示是否在现有记录上追加新的记录。
     */
    @Override
    public void onDataLoaded(List<DrawRecordSubBean> records, boolean appended) {
        // With appended true the page goes after the current rows; with false it replaces them.
        // For example, with 10 rows shown, a page of 10 gives 20 rows when appended and 10 rows
        // when not.
        if (appended){
            adapter.addData(records);
        }else {
            adapter.setList(records);
        }
    }

}
