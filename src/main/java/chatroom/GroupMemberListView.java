package chatroom;

import com.peltario.mall.entity.GroupMemberEntity;

import mvp.BaseView;

/**
 * Callbacks from GroupMemberListPresenter to the member list screen, run on the main thread.
 */
public interface GroupMemberListView extends BaseView {
    /**
     * A page of members; isLoadMore appends it, otherwise it replaces the list.
     */
    void onMembersLoaded(boolean isLoadMore, GroupMemberEntity entity);

    /**
     * The first page came back empty.
     */
    void showEmpty();

    /**
     * More pages may follow.
     */
    void onLoadFinish();

    /**
     * No further pages, or the first page failed (with nothing loaded the screen offers a retry).
     */
    void onLoadEnd();

    /**
     * A later page failed.
     */
    void onLoadError();
}
