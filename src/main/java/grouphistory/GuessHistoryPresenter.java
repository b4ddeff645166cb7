/*
 * Fills HistoryPresenter's two hooks for guess (quiz) results: the request for a page and the rows
 * inside each reply. Paging, threading and the view callbacks all come from loadHistory.
 */
package grouphistory;

import com.peltario.mall.entity.GroupGuessHistoryEntity;

import java.util.List;

import app.core.ApiClient;

import io.reactivex.Observable;

/**
 * The user's own guess (quiz) records, to be shared into a chat room.
 */
public class GuessHistoryPresenter extends HistoryPresenter<GuessHistoryView, GroupGuessHistoryEntity, GroupGuessHistoryEntity.SubGroupGuessHistoryEntity> {

    public GuessHistoryPresenter(GuessHistoryView view) {
        super(view);
    }

    @Override
    protected Observable<GroupGuessHistoryEntity> request(int page) {
        // PAGE_SIZE is HistoryPresenter's 20, so a reply with fewer than 20 rows ends load-more.
        return ApiClient.getApiService().getMyQuizResults(page, PAGE_SIZE);
    }

    @Override
    protected List<GroupGuessHistoryEntity.SubGroupGuessHistoryEntity> content(GroupGuessHistoryEntity entity) {
        // A null content is turned into an empty list by loadHistory.
        return entity.getContent();
    }
}
