package t4;

import com.peltario.mall.entity.LotteryMessageBean;

import app.core.ApiClient;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 幸运中奖通知: pages of the won messages from /draw/wonMessageByPage.
 */
public class WonNoticePresenter extends BasePresenter<WonNoticeView> {
    public static final int PAGE_SIZE = 20;
    /** The last page shown; a load without isLoadMore starts again at 1. */
    public int pageNum = 1;

    public WonNoticePresenter(WonNoticeView view) {
        super(view);
    }

    public void loadNotices(boolean isLoadMore) {
        int page = isLoadMore ? pageNum + 1 : 1;
        compositeDisposable.add(ApiClient.getApiService().getWonMessages(page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LotteryMessageBean>() {
                    @Override
                    public void accept(LotteryMessageBean bean) {
                        if (getView() == null) {
                            return;
                        }
                        getView().stopRefresh();
                        pageNum = page;
                        if (!isLoadMore && (bean.getContent() == null || bean.getContent().isEmpty())) {
                            getView().showEmptyView();
                            return;
                        }
                        getView().setNotices(bean.getContent(), isLoadMore);
                        if (bean.getContent() == null || bean.getContent().size() < PAGE_SIZE) {
                            getView().onNoMorePages();
                        } else {
                            getView().onMorePages();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().stopRefresh();
                            getView().onNoticesFailed();
                        }
                    }
                }));
    }
}
