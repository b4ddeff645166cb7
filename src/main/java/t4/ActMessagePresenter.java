package t4;

import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.MessageListEntity;

import app.core.ApiClient;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 活动消息列表: pages of the activity category from /message/category, then the category is
 * marked read.
 */
public class ActMessagePresenter extends BasePresenter<ActMessageView> {
    /** 活动消息的分类 */
    public static final int CATEGORY_ACTIVITY = 200;
    public static final int PAGE_SIZE = 10;
    /** The last page shown; a load without isLoadMore starts again at 1. */
    public int pageNum = 1;

    /** The category this list pages through; the message-center lists share this presenter. */
    public int category = CATEGORY_ACTIVITY;

    public ActMessagePresenter(ActMessageView view) {
        super(view);
    }

    public ActMessagePresenter(ActMessageView view, int category) {
        super(view);
        this.category = category;
    }

    /**
     * Loads the first page (isLoadMore false) or the page after the last one shown. A first page
     * with no message goes to showEmptyView; a page shorter than PAGE_SIZE means no further pages
     * (onLoadMoreEnd), a full one that more may follow (onLoadMoreComplete).
     */
    public void loadMessages(boolean isLoadMore) {
        int page = isLoadMore ? pageNum + 1 : 1;
        compositeDisposable.add(ApiClient.getApiService().getMessagesByCategory(category, page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MessageListEntity>() {
                    @Override
                    public void accept(MessageListEntity entity) {
                        if (getView() == null) {
                            return;
                        }
                        getView().stopRefresh();
                        pageNum = page;
                        if (!isLoadMore && (entity.getContent() == null || entity.getContent().isEmpty())) {
                            getView().showEmptyView();
                            return;
                        }
                        getView().setMessages(entity.getContent(), isLoadMore);
                        if (entity.getContent() == null || entity.getContent().size() < PAGE_SIZE) {
                            getView().onLoadMoreEnd();
                        } else {
                            getView().onLoadMoreComplete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().stopRefresh();
                            getView().onMessagesFailed();
                        }
                    }
                }));
    }

    /**
     * Called once the first page is shown: the activity messages count as read. The answer and
     * any error are dropped.
     */
    public void onMessagesRefreshed() {
        compositeDisposable.add(ApiClient.getApiService().markMessagesRead(category)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity baseEntity) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }
}
