/*
 * Shows a paged list of a chat room's members for the groupId passed in the intent. requestData
 * asks the presenter for the first page and the adapter's load-more hook asks for later pages.
 * onMembersLoaded replaces the list for a first page and appends for later ones. The view
 * callbacks drive the load-more state: onLoadFinish marks a page done and onLoadError marks it
 * failed. onLoadEnd either ends paging or, when nothing has loaded at all, shows a tap-to-retry
 * footer as the empty view. Tapping a member opens their profile unless their userType is 100.
 */
package com.peltario.mall.module.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.peltario.mall.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.GroupMemberEntity;
import com.peltario.mall.module.chat.adapter.GroupMemberListAdapter;

import i6.UserProfileNavCallback;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import util.ImageLoader;

import chatroom.GroupMemberListPresenter;
import chatroom.GroupMemberListView;

/**
 * 聊天室成员列表界面
 */
@Route(path = "/chat/room/member/list")
public class GroupMemberListActivity extends BaseBarActivity implements GroupMemberListView {

    @InjectPresenter
    public GroupMemberListPresenter presenter = new GroupMemberListPresenter(this);

    @Autowired
    public String groupId;

    public RecyclerView recyclerView;
    public GroupMemberListAdapter adapter;
    public List<GroupMemberEntity.SubGroupMemberEntity> members = new ArrayList<>();
    /**
     * Both views are created on first use by showFooter and showEmpty and then reused, so their
     * listeners and text are set up only once.
     */
    public View footerView;
    public View emptyView;

    @Override
    public void requestData() {
        // false marks a first-page load, so its result replaces the list; the footer's retry tap
        // also comes through here.
        presenter.loadMembers(false, groupId);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_member_list);
        setBarVisible(true);
        setTitle(getString(R.string.member_list));
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupMemberListAdapter(members);
        recyclerView.setAdapter(adapter);
        // Appends a spacer footer below the last row.
        adapter.addFooterView(LayoutInflater.from(this).inflate(R.layout.view_footer_space, null));
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // true makes onMembersLoaded append the page instead of replacing the rows already
                // shown.
                presenter.loadMembers(true, groupId);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View v, int position) {
                // The listener's own parameter is also named adapter, so the field is reached
                // through GroupMemberListActivity.this; members with userType 100 are not opened.
                if (GroupMemberListActivity.this.adapter.getData().get(position).getUserType() == 100) {
                    return;
                }
                String userId = GroupMemberListActivity.this.adapter.getData().get(position).getUserId();
                ARouter.getInstance().build("/user/profile/detail").withString("userId", userId)
                        .navigation(getHostActivity(), new UserProfileNavCallback());
            }
        });
    }

    @Override
    public void showEmpty() {
        // Clears the rows before installing the empty view, since the adapter shows its empty view
        // only while it holds no data.
        adapter.setList(new ArrayList<>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.empty_view_common, null);
            TextView cTv = emptyView.findViewById(R.id.empty_content);
            cTv.setText(getString(R.string.empty_member));
        }
        adapter.setEmptyView(emptyView);
    }

    /**
     * Used when paging ends with nothing loaded: the list is cleared and a load-more footer takes
     * the empty-view slot.
     */
    public final void showFooter() {
        adapter.setList(new ArrayList<>());
        if (footerView == null) {
            // On first creation the tap handler is wired once: it shows the loading animation,
            // swaps the icon to the loading image and requests the first page again.
            footerView = LayoutInflater.from(getHostActivity()).inflate(R.layout.footer_load_more, null);
            ConstraintLayout footerOption = footerView.findViewById(R.id.option_load_more);
            footerOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView loadingImgView = footerView.findViewById(R.id.image_loading);
                    ImageLoader.load(getHostActivity(), R.mipmap.loading_animation, loadingImgView);
                    ImageView icon = footerView.findViewById(R.id.option_icon);
                    icon.setBackgroundResource(R.mipmap.footer_loading_icon);
                    loadingImgView.setVisibility(View.VISIBLE);
                    requestData();
                }
            });
        } else {
            // On later calls, for example after a retry that again loads nothing, the icon goes
            // back to retry and the loading animation is hidden.
            ImageView icon = footerView.findViewById(R.id.option_icon);
            icon.setBackgroundResource(R.mipmap.footer_retry_icon);
            ImageView loadingImgView = footerView.findViewById(R.id.image_loading);
            loadingImgView.setVisibility(View.GONE);
        }
        adapter.setEmptyView(footerView);
    }

    @Override
    public void onLoadEnd() {
        // With no rows at all the retry footer stands in for the list; with rows present,
        // loadMoreEnd tells the adapter there are no more pages.
        if (adapter.getData().size() == 0) {
            showFooter();
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onLoadError() {
        adapter.getLoadMoreModule().loadMoreFail();
    }

    @Override
    public void onLoadFinish() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void onMembersLoaded(boolean isLoadMore, GroupMemberEntity entity) {
        // A load-more page adds to the rows already shown, while a first page, including a retry
        // from the footer, replaces them.
        if (isLoadMore) {
            adapter.addData(entity.getContent());
        } else {
            adapter.setList(entity.getContent());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
