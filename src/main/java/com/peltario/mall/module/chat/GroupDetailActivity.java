/*
 * Shows a chat room's details from the detail entity passed in the intent: notice, member count
 * and room name, a five-column member grid and a do-not-disturb switch. requestData asks the
 * presenter for the room by groupId, and member results arriving in onMembersLoaded replace the
 * grid. Tapping the switch sends the current flag to the presenter. Only onDoNotDisturbToggled
 * flips the local flag, redraws the icon and posts a RoomDisturbEvent with the room id and new
 * flag. Tapping the member count opens the member list route with the same groupId, and tapping a
 * member opens their profile.
 */
package com.peltario.mall.module.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.peltario.mall.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.GroupDetailEntity;
import com.peltario.mall.entity.GroupMemberEntity;
import com.peltario.mall.module.chat.adapter.DetailMemberListAdapter;

import navigation.NavigationCallback;
import i6.UserProfileNavCallback;

import event.RoomDisturbEvent;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import util.StringUtils;

import chatroom.GroupDetailPresenter;
import chatroom.GroupDetailView;

/**
 * 聊天室详情
 */
@Route(path = "/chat/room/detail")
public class GroupDetailActivity extends BaseBarActivity implements GroupDetailView {

    /**
     * Built with this activity as its view; requestData and the switch tap both go through it.
     */
    @InjectPresenter
    public GroupDetailPresenter presenter = new GroupDetailPresenter(this);

    /**
     * Filled from the groupId extra and used both for the detail request and for the member-list
     * navigation.
     */
    @Autowired
    public String groupId;

    /**
     * Filled from the intent's serializable extra. initViews reads it without a null check, so
     * callers must pass "detail".
     */
    @Autowired
    public GroupDetailEntity detail;

    public RecyclerView memberRecyclerView;
    public DetailMemberListAdapter memberAdapter;

    /**
     * Starts empty and is handed to the adapter, so the grid shows nothing until onMembersLoaded
     * supplies a list.
     */
    public List<GroupMemberEntity.SubGroupMemberEntity> members = new ArrayList<>();
    public ImageView doNotDisturbIcon;

    @Override
    public void requestData() {
        presenter.loadDetail(groupId);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_detail);
        setBarVisible(true);
        setTitle(getString(R.string.session_detail));
        //成员列表
        memberRecyclerView = findView(R.id.recycler_view);
        // Lays out five members per grid row.
        memberRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        memberAdapter = new DetailMemberListAdapter(members);
        memberRecyclerView.setAdapter(memberAdapter);

        memberAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View v, int position) {
                // Members with userType 100 do nothing on tap; any other member opens
                // /user/profile/detail with their userId.
                if (memberAdapter.getData().get(position).getUserType() == 100) {
                    return;
                }
                String userId = memberAdapter.getData().get(position).getUserId();
                ARouter.getInstance().build("/user/profile/detail").withString("userId", userId)
                        .navigation(getHostActivity(), new UserProfileNavCallback());
            }
        });

        // A non-empty notice hides notice_title and shows the notice text; an empty notice shows
        // only notice_title.
        if (!StringUtils.isEmpty(detail.getNotice())) {
            setTextById(R.id.notice_content, detail.getNotice());
            setVisibleById(R.id.notice_title, false);
            setVisibleById(R.id.notice_content, true);
        } else {
            setVisibleById(R.id.notice_title, true);
            setVisibleById(R.id.notice_content, false);
        }

        // A count of 12 is shown as "12人".
        setTextById(R.id.online_count, detail.getUserCount() + "人");
        setTextById(R.id.room_title, detail.getRoomName());

        setClickListenerById(R.id.online_count, this::onMembersClick);

        doNotDisturbIcon = findView(R.id.do_not_disturb);
        updateDoNotDisturbIcon();
        doNotDisturbIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current flag, not the toggled one; the local flag stays unchanged
                // until the presenter calls onDoNotDisturbToggled.
                presenter.updateDoNotDisturb(detail.getId(), detail.getDoNotDisturb());
            }
        });
    }

    private void onMembersClick(View view) {
        ARouter.getInstance().build("/chat/room/member/list").withString("groupId", groupId)
                .navigation(this, new NavigationCallback());
    }

    public final void updateDoNotDisturbIcon() {
        // Only 1 counts as on; 0 or any other value shows the off switch.
        if (detail.getDoNotDisturb() == 1) {
            doNotDisturbIcon.setImageResource(R.mipmap.switch_on);
        } else {
            doNotDisturbIcon.setImageResource(R.mipmap.switch_off);
        }
    }

    @Override
    public void onMembersLoaded(GroupMemberEntity result) {
        //成员列表
        memberAdapter.setList(result.getContent());
    }

    @Override
    public void onDetailLoaded() {

    }

    @Override
    public void onDoNotDisturbToggled() {
        // Flips 1 to 0 and any other value to 1, so 0 becomes 1; this runs before the icon redraw
        // and the event so both use the new flag.
        detail.setDoNotDisturb(detail.getDoNotDisturb() == 1 ? 0 : 1);
        updateDoNotDisturbIcon();
        // Posted after the local change so subscribers receive the new flag together with the room
        // id.
        EventBus.getDefault().post(new RoomDisturbEvent(detail.getId(), detail.getDoNotDisturb()));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
