package chatroom;

import com.peltario.mall.entity.GroupMemberEntity;

import mvp.BaseView;

/**
 * Callbacks from GroupDetailPresenter to the room settings screen, run on the main thread.
 */
public interface GroupDetailView extends BaseView {
    /**
     * The first page of room members, shown in the member grid.
     */
    void onMembersLoaded(GroupMemberEntity result);

    /**
     * The detail request ended.
     */
    void onDetailLoaded();

    /**
     * The server took the new do-not-disturb value; the screen flips its own copy.
     */
    void onDoNotDisturbToggled();
}
