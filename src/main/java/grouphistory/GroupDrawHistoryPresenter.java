package grouphistory;

import com.peltario.mall.entity.GroupDrawHistoryEntity;

import java.util.ArrayList;
import java.util.List;

import app.core.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * The user's own draw records, to be shared into a chat room.
 */
public class GroupDrawHistoryPresenter extends BasePresenter<GroupDrawHistoryView> {
    public static final int PAGE_SIZE = 20;
    // 当前页码, 从1开始
    private int pageNum = 1;

    public GroupDrawHistoryPresenter(GroupDrawHistoryView view) {
        super(view);
    }

    /**
     * isLoadMore asks for the next page, otherwise the first. An empty first page goes to onEmpty.
     */
    public void loadHistory(boolean isLoadMore) {
        int page = isLoadMore ? pageNum + 1 : 1;
        compositeDisposable.add(ApiClient.getApiService().getMyDrawResults(page, PAGE_SIZE)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GroupDrawHistoryEntity>() {
                    @Override
                    public void accept(GroupDrawHistoryEntity entity) {
                        if (getView() == null) {
                            return;
                        }
                        pageNum = page;
                        List<GroupDrawHistoryEntity.SubGroupDrawHistoryEntity> items =
                                entity.getContent() == null ? new ArrayList<>() : entity.getContent();
                        if (!isLoadMore && items.size() == 0) {
                            getView().onEmpty();
                            return;
                        }
                        getView().onHistoryLoaded(items, isLoadMore);
                        if (items.size() < PAGE_SIZE) {
                            getView().onLoadMoreComplete();
                        } else {
                            getView().onLoadMoreEnd();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().onLoadFailed();
                        }
                    }
                }));
    }
}
