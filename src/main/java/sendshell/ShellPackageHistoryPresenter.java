/*
 * Loads the header totals and the received and sent pages, all through load. load schedules each
 * request on io, delivers the answer on the main thread, registers it with compositeDisposable and
 * sends any error to onHistoryFailed. Each list keeps its own page counter.
 */
package sendshell;

import java.util.List;

import app.core.ApiClient;

import mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 红包记录: the user's totals for received (packetType 1) or sent (packetType 2) red packets, and
 * pages of the packets received or sent.
 */
public class ShellPackageHistoryPresenter extends BasePresenter<ShellPackageHistoryView> {
    public static final int TYPE_RECEIVED = 1;
    public static final int TYPE_SENT = 2;
    public static final int PAGE_SIZE = 20;
    /**
     * Advanced only inside the success callback, so a failed load more leaves it unchanged, and a
     * retry asks for the same page again.
     */
    public int receivedPage = 1;
    public int sentPage = 1;

    public ShellPackageHistoryPresenter(ShellPackageHistoryView view) {
        super(view);
    }

    public void loadHeader(int packetType) {
        // packetType is passed to the server unchanged; per the class comment, 1 is received and 2
        // is sent.
        load(ApiClient.getApiService().getMyRedPacketInfo(packetType), header -> getView().showHeader(header));
    }

    public void loadReceived(boolean isLoadMore) {
        // Example: with receivedPage 3, a load more asks for page 4; a refresh asks for page 1
        // and, on success, resets receivedPage to 1.
        int page = isLoadMore ? receivedPage + 1 : 1;
        load(ApiClient.getApiService().getReceivedRedPackets(page, PAGE_SIZE), entity -> {
            receivedPage = page;
            getView().setReceived(entity.getContent(), isLoadMore, isFull(entity.getContent()));
        });
    }

    public void loadSent(boolean isLoadMore) {
        int page = isLoadMore ? sentPage + 1 : 1;
        load(ApiClient.getApiService().getSentRedPackets(page, PAGE_SIZE), entity -> {
            sentPage = page;
            getView().setSent(entity.getContent(), isLoadMore, isFull(entity.getContent()));
        });
    }

    /** A full page: more may follow. */
    private static boolean isFull(List<?> content) {
        // Example: 20 items give true and 19 give false. A last page of exactly 20 reports more,
        // so the next load more returns an empty page. Null content counts as no more.
        return content != null && content.size() >= PAGE_SIZE;
    }

    /** Hands the answer on while the view is attached; any failure goes to onHistoryFailed. */
    private <E> void load(Observable<E> request, Consumer<E> onAnswer) {
        compositeDisposable.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<E>() {
                    @Override
                    public void accept(E answer) throws Exception {
                        // The view is checked before onAnswer runs, which is why the lambdas above
                        // call getView() without their own null check.
                        if (getView() != null) {
                            onAnswer.accept(answer);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // All three requests share this callback, so the view cannot tell which
                        // one failed.
                        if (getView() != null) {
                            getView().onHistoryFailed();
                        }
                    }
                }));
    }
}
