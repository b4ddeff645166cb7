/*
 * Fills HistoryPresenter's two hooks for draw results: the request for a page and the rows inside
 * each reply. Paging, threading and the view callbacks all come from loadHistory.
 */
package grouphistory;

import com.peltario.mall.entity.GroupDrawHistoryEntity;

import java.util.List;

import app.core.ApiClient;

import io.reactivex.Observable;

/**
 * The user's own draw records, to be shared into a chat room.
 */
public class GroupDrawHistoryPresenter extends HistoryPresenter<GroupDrawHistoryView, GroupDrawHistoryEntity, GroupDrawHistoryEntity.SubGroupDrawHistoryEntity> {

    public GroupDrawHistoryPresenter(GroupDrawHistoryView view) {
        super(view);
    }

    @Override
    protected Observable<GroupDrawHistoryEntity> request(int page) {
        // PAGE_SIZE is HistoryPresenter's 20, so a reply with fewer than 20 rows ends load-more.
        return ApiClient.getApiService().getMyDrawResults(page, PAGE_SIZE);
    }

    @Override
    protected List<GroupDrawHistoryEntity.SubGroupDrawHistoryEntity> content(GroupDrawHistoryEntity entity) {
        // A null content is turned into an empty list by loadHistory.
        return entity.getContent();
    }
}
