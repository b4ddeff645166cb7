package sendshell;

import com.peltario.mall.entity.MyShellPackInfoHeaderEntity;
import com.peltario.mall.entity.ReceivePackageHistoryEntity;
import com.peltario.mall.entity.SendPackageHistoryEntity;

import app.core.ApiClient;

import mvp.BasePresenter;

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
    public int receivedPage = 1;
    public int sentPage = 1;

    public ShellPackageHistoryPresenter(ShellPackageHistoryView view) {
        super(view);
    }

    public void loadHeader(int packetType) {
        compositeDisposable.add(ApiClient.getApiService().getMyRedPacketInfo(packetType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MyShellPackInfoHeaderEntity>() {
                    @Override
                    public void accept(MyShellPackInfoHeaderEntity header) {
                        if (getView() != null) {
                            getView().showHeader(header);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().onHistoryFailed();
                        }
                    }
                }));
    }

    public void loadReceived(boolean isLoadMore) {
        int page = isLoadMore ? receivedPage + 1 : 1;
        compositeDisposable.add(ApiClient.getApiService().getReceivedRedPackets(page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReceivePackageHistoryEntity>() {
                    @Override
                    public void accept(ReceivePackageHistoryEntity entity) {
                        if (getView() != null) {
                            receivedPage = page;
                            getView().setReceived(entity.getContent(), isLoadMore,
                                    entity.getContent() != null && entity.getContent().size() >= PAGE_SIZE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().onHistoryFailed();
                        }
                    }
                }));
    }

    public void loadSent(boolean isLoadMore) {
        int page = isLoadMore ? sentPage + 1 : 1;
        compositeDisposable.add(ApiClient.getApiService().getSentRedPackets(page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SendPackageHistoryEntity>() {
                    @Override
                    public void accept(SendPackageHistoryEntity entity) {
                        if (getView() != null) {
                            sentPage = page;
                            getView().setSent(entity.getContent(), isLoadMore,
                                    entity.getContent() != null && entity.getContent().size() >= PAGE_SIZE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().onHistoryFailed();
                        }
                    }
                }));
    }
}
