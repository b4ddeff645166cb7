/*
 * Lets the user choose group members to remind from a paged list loaded through getReminderUsers.
 * Tapping a row toggles that member's local selection flag. Confirm collects all flagged members,
 * passes them to the listener and dismisses. pageIndex is shared between loadMembers and its
 * callbacks to track the page last loaded. clearSelection and deselectMember let callers change
 * flags from outside.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ApiClient;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltario.mall.R;
import com.peltario.mall.entity.GroupMemberEntity;
import com.peltario.mall.module.chat.adapter.GroupMemberSelectListAdapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SelectRemindPopup extends BasePopupWindow {

    public TextView confirmView;
    public String groupId;
    public OnMembersSelectedListener listener;
    public RecyclerView memberList;
    /**
     * This is the 1-based page last requested, rolled back when a later page comes back empty or
     * fails.
     */
    public int pageIndex = 1;
    public List<GroupMemberEntity.SubGroupMemberEntity> members = new ArrayList<>();
    public Context context;
    public GroupMemberSelectListAdapter adapter;

    public SelectRemindPopup(Context context, String groupId, OnMembersSelectedListener listener) {
        super(context);
        setContentView(R.layout.popup_select_remind_);
        this.context = context;
        this.listener = listener;

        confirmView = findViewById(R.id.tvConfirm);
        // The listener must be non-null, since onConfirmClick calls it directly.
        confirmView.setOnClickListener(view -> onConfirmClick(listener, view));

        findViewById(R.id.flClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        memberList = findViewById(R.id.rvMembers);
        memberList.setLayoutManager(new LinearLayoutManager(this.context));
        this.groupId = groupId;
        adapter = new GroupMemberSelectListAdapter(members);
        memberList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
                // The flag lives on the member object, so selections stay when later pages are
                // appended.
                boolean select = !adapter.getData().get(position).isLocalSelect();
                adapter.getData().get(position).setLocalSelect(select);
                adapter.notifyItemChanged(position);
            }
        });
        // Load-more calls loadMembers with true, which moves to the next page before requesting
        // it.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMembers(true, groupId);
            }
        });
        // The first load requests page 1 and replaces the adapter list.
        loadMembers(false, groupId);
    }

    private void onConfirmClick(OnMembersSelectedListener listener, View view) {
        if (adapter == null) {
            dismiss();
            return;
        }

        // Walks every loaded member in adapter order; if none are flagged, the listener receives
        // an empty list.
        List<GroupMemberEntity.SubGroupMemberEntity> selected = new ArrayList<>();
        for(int i=0;i<adapter.getData().size();i++){
            if(adapter.getData().get(i).isLocalSelect()){
                selected.add(adapter.getData().get(i));
            }
        }

        listener.onSelected(selected);
        dismiss();
    }

    public interface OnMembersSelectedListener {
        void onSelected(List<GroupMemberEntity.SubGroupMemberEntity> members);
    }

    /**
     * This override only delegates to the superclass.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 重置
     */
    public void clearSelection() {
        if(adapter == null){
            return;
        }
        // Resets every loaded member's flag, and notifyDataSetChanged redraws all rows at once.
        for(int i=0;i<adapter.getData().size();i++){
            adapter.getData().get(i).setLocalSelect(false);
        }
        adapter.notifyDataSetChanged();
    }

    public void deselectMember(String targetUserId){
        if(adapter == null){
            return;
        }
        // 反选中某个成员
        for(int i=0;i<adapter.getData().size();i++){
            // Only the first matching member is cleared. An id with no match changes nothing, and
            // each checked member needs a non-null user id for equals.
            if(adapter.getData().get(i).getUserId().equals(targetUserId)){
                adapter.getData().get(i).setLocalSelect(false);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public void loadMembers(boolean isLoadMore, String groupId) {
        // A fresh load resets to page 1, and a load-more increments before the request, for
        // example from 2 to 3.
        if (!isLoadMore) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }

        ApiClient.getApiService()
                .getReminderUsers(pageIndex, 50, groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GroupMemberEntity>() {
                    @Override
                    public void accept(GroupMemberEntity groupMemberEntity) {
                        // A load-more appends its page, and a fresh load replaces the whole list
                        // and with it every local selection.
                        if (isLoadMore) {
                            adapter.addData(groupMemberEntity.getContent());
                        } else {
                            adapter.setList(groupMemberEntity.getContent());
                        }
                        // Only later pages finish the load-more state. An empty later page rolls
                        // the counter back, so the next load-more requests the same page again.
                        if (pageIndex > 1) {
                            adapter.getLoadMoreModule().loadMoreComplete();
                            if (groupMemberEntity.getContent().size() == 0) {
                                pageIndex--;
                            }
                        }
                        // A short page ends paging: 37 results call loadMoreEnd, while exactly 50
                        // leave load-more enabled.
                        if (groupMemberEntity.getContent().size() < 50) {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed first page changes nothing. A failed later page undoes the
                        // increment and marks the load as failed, so a retry asks for the same
                        // page.
                        if (pageIndex > 1) {
                            pageIndex--;
                            adapter.getLoadMoreModule().loadMoreFail();
                        }
                    }
                });
    }
}
