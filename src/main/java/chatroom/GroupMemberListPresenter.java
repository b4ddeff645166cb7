/*
 * Loads one room's members page by page and tells the screen whether the list is empty, may grow,
 * has ended or has failed. pageNum holds the last page that came back, and only a successful
 * response moves it, so a failed load-more asks for the same next page again.
 */
package chatroom;

import com.peltario.mall.entity.GroupMemberEntity;

import app.core.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * Paged member list of one room.
 */
public class GroupMemberListPresenter extends BasePresenter<GroupMemberListView> {
    public static final int PAGE_SIZE = 20;
    // 当前页码, 从1开始
    private int pageNum = 1;

    public GroupMemberListPresenter(GroupMemberListView view) {
        super(view);
    }

    /**
     * isLoadMore asks for the next page, otherwise the first. A page shorter than PAGE_SIZE is the
     * last one.
     */
    public void loadMembers(boolean isLoadMore, String groupId) {
        // Example: after pages 1 and 2 have loaded, pageNum is 2 and a load-more asks for page 3;
        // a refresh always asks for page 1.
        int page = isLoadMore ? pageNum + 1 : 1;
        compositeDisposable.add(ApiClient.getApiService().getRoomUsers(page, PAGE_SIZE, groupId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GroupMemberEntity>() {
                    @Override
                    public void accept(GroupMemberEntity entity) {
                        if (getView() == null) {
                            return;
                        }
                        // Set before the empty check, so an empty refresh also resets pageNum to
                        // 1.
                        pageNum = page;
                        int size = entity.getContent() == null ? 0 : entity.getContent().size();
                        if (!isLoadMore && size == 0) {
                            getView().showEmpty();
                            return;
                        }
                        getView().onMembersLoaded(isLoadMore, entity);
                        // A full page of 20 reports onLoadFinish, so a room of exactly 20 members
                        // needs one more, empty, request to reach onLoadEnd.
                        if (size < PAGE_SIZE) {
                            getView().onLoadEnd();
                        } else {
                            getView().onLoadFinish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() == null) {
                            return;
                        }
                        if (isLoadMore) {
                            getView().onLoadError();
                        } else {
                            // A failed first page goes to onLoadEnd, not to onLoadError.
                            getView().onLoadEnd();
                        }
                    }
                }));
    }
}
