package guess;

import com.peltario.mall.entity.ProfileGuessListEntity;

import java.util.List;

import mvp.BaseView;

/**
 * Profile tab showing a user's guesses, as ProfileGuessListPresenter sees it.
 */
public interface ProfileGuessListView extends BaseView {

    /**
     * append false replaces the list, true appends to it.
     */
    void showGuessList(List<ProfileGuessListEntity.GuessHistoryEntity> list, boolean append);

    /**
     * The user's share of won guesses, as the server writes it.
     */
    void showWinRate(String winRate);

    /**
     * A further page arrived.
     */
    void onLoadMore();

    /**
     * The last page arrived.
     */
    void onLoadSuccess();

    /**
     * A page failed to load.
     */
    void onLoadFailed();

    /**
     * The first page is empty.
     */
    void showEmptyState();
}
