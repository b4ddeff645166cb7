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

import f1.d_2;
import f1.f_2;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

import w6.a_2;

/**
 * Multi-select list of group members. Selection is kept on each member as localSelect, so it
 * survives pages being appended.
 */
public class SelectRemindPopup extends BasePopupWindow {

    public TextView confirmView;
    public String groupId;
    public OnMembersSelectedListener listener;
    public RecyclerView memberList;
    /**
     * 1-based number of the last requested page. Each page holds 50 members.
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
        adapter.k0(new d_2() {

            @Override
            public void a(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
                // A tap toggles one member and redraws only that row.
                boolean select = !adapter.z().get(position).isLocalSelect();
                adapter.z().get(position).setLocalSelect(select);
                adapter.notifyItemChanged(position);
            }
        });
        adapter.J().x(new f_2() {
            @Override
            public void a() {
                // Scrolling to the end requests the next page.
                loadMembers(true, groupId);
            }
        });
        loadMembers(false, groupId);
    }

    private void onConfirmClick(OnMembersSelectedListener listener, View view) {
        if (adapter == null) {
            dismiss();
            return;
        }

        // Collects selected members in list order. An empty selection is still passed to the
        // listener.
        List<GroupMemberEntity.SubGroupMemberEntity> selected = new ArrayList<>();
        for(int i=0;i<adapter.z().size();i++){
            if(adapter.z().get(i).isLocalSelect()){
                selected.add(adapter.z().get(i));
            }
        }

        listener.onSelected(selected);
        dismiss();
    }

    public interface OnMembersSelectedListener {
        void onSelected(List<GroupMemberEntity.SubGroupMemberEntity> members);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 重置
     */
    public void clearSelection() {
        // Clears every loaded member, then redraws the whole list.
        if(adapter == null){
            return;
        }
        for(int i=0;i<adapter.z().size();i++){
            adapter.z().get(i).setLocalSelect(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears only the first member whose userId matches.
     */
    public void deselectMember(String targetUserId){
        if(adapter == null){
            return;
        }
        // 反选中某个成员
        for(int i=0;i<adapter.z().size();i++){
            if(adapter.z().get(i).getUserId().equals(targetUserId)){
                adapter.z().get(i).setLocalSelect(false);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The page index moves before the request. A first load resets it to 1 and replaces the list;
     * load-more appends.
     */
    public void loadMembers(boolean isLoadMore, String groupId) {
        if (!isLoadMore) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }

        ApiClient.getApiService()
                .getGroupMembers(pageIndex, 50, groupId)
                .p(k7.a_2.b())
                .h(a_2.a())
                .m(new z6.d_2<GroupMemberEntity>() {
                    @Override
                    public void accept(GroupMemberEntity groupMemberEntity) {
                        if (isLoadMore) {
                            adapter.g(groupMemberEntity.getContent());
                        } else {
                            adapter.f0(groupMemberEntity.getContent());
                        }
                        // Only for later pages: an empty reply steps the index back so the next
                        // load-more asks for the same page again.
                        if (pageIndex > 1) {
                            adapter.J().p();
                            if (groupMemberEntity.getContent().size() == 0) {
                                pageIndex--;
                            }
                        }
                        // Fewer than the 50 requested means no later page exists. For example, 37
                        // members ends loading after the first page.
                        if (groupMemberEntity.getContent().size() < 50) {
                            adapter.J().q();
                        }
                    }
                }, new z6.d_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed later page steps back so a retry asks for the same page again.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                });
    }
}
