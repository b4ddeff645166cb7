/*
 * Fetches who claimed one red packet, by its id, on the io scheduler and hands the result to
 * ShellPackageDetailView on the main thread. The subscription is added to compositeDisposable.
 * Both callbacks check getView() first, so a detached view gets nothing.
 */
package sendshell;

import com.peltario.mall.entity.ShellPackageDetailEntity;

import app.core.ApiClient;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 红包详情: who claimed one red packet, from /roomChat/redPacketInfo.
 */
public class ShellPackageDetailPresenter extends BasePresenter<ShellPackageDetailView> {

    public ShellPackageDetailPresenter(ShellPackageDetailView view) {
        super(view);
    }

    public void loadPacketDetail(String redPacketId) {
        compositeDisposable.add(ApiClient.getApiService().getRedPacketInfo(redPacketId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShellPackageDetailEntity>() {
                    @Override
                    public void accept(ShellPackageDetailEntity detail) {
                        if (getView() != null) {
                            getView().showPacketDetail(detail);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The throwable is not passed on; the view learns only that the request
                        // failed.
                        if (getView() != null) {
                            getView().onPacketDetailFailed();
                        }
                    }
                }));
    }
}
