package mvp;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages of one list for a PagedListView: request E answers a page, content takes its items out.
 */
public class PagedListPresenter<E, T> extends BasePresenter<PagedListView<T>> {

    /** The request for one page, numbered from 1. */
    public interface PageRequest<E> {
        Observable<E> page(int pageNum, int pageSize);
    }

    public final int pageSize;
    private final PageRequest<E> request;
    private final Function<E, List<T>> content;
    /** The last page shown; a load without isLoadMore starts again at 1. */
    public int pageNum = 1;

    public PagedListPresenter(PagedListView<T> view, int pageSize, PageRequest<E> request, Function<E, List<T>> content) {
        super(view);
        this.pageSize = pageSize;
        this.request = request;
        this.content = content;
    }

    /**
     * Loads the first page (isLoadMore false) or the page after the last one shown. A first page
     * with no item goes to showEmptyView; a page shorter than pageSize means no further pages.
     */
    public void load(boolean isLoadMore) {
        int page = isLoadMore ? pageNum + 1 : 1;
        compositeDisposable.add(request.page(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<E>() {
                    @Override
                    public void accept(E result) throws Exception {
                        if (getView() == null) {
                            return;
                        }
                        getView().stopRefresh();
                        pageNum = page;
                        List<T> items = content.apply(result);
                        if (!isLoadMore && (items == null || items.isEmpty())) {
                            getView().showEmptyView();
                            return;
                        }
                        getView().setItems(items, isLoadMore);
                        if (items == null || items.size() < pageSize) {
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
                            getView().onItemsFailed();
                        }
                    }
                }));
    }
}
