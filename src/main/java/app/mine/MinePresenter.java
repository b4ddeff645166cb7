/*
 * Loads the data for the mine screen: draw and order counts, personal and fund info, and a page
 * config chosen by isSecondary. Each loader subscribes on the io scheduler, observes on the main
 * thread, adds its subscription to compositeDisposable and, when getView() is not null, forwards
 * the result to one MineView method. Every error consumer is empty, so a failed request leaves
 * that part of the view as it was.
 */
package app.mine;

import com.peltario.mall.entity.DrawRecordCountBean;
import com.peltario.mall.entity.MineInfoBean;
import com.peltario.mall.entity.OrderRecordCountBean;
import com.peltario.mall.entity.PageConfigEntity;
import com.peltario.mall.entity.PersonalInfoBean;

import app.core.ApiClient;

import mvp.BasePresenter;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的模块的presenter
 */
public class MinePresenter extends BasePresenter<MineView> {

    public MinePresenter(MineView view) {
        super(view);
    }

    /**
     * Empty: this presenter declares no fields of its own to release.
     */
    @Override
    public void onDetach() {

    }

    /**
     * 查询当前用户的夺宝次数
     */
    public void loadDrawRecordCount() {
        // Success goes through showDrawRecordCount, which holds the null-view check that the
        // inline consumers elsewhere do themselves.
        compositeDisposable.add(ApiClient.getApiService().getDrawRecordCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> showDrawRecordCount(bean), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    private void showDrawRecordCount(DrawRecordCountBean bean) {
        if (getView() == null) {
            return;
        }
        getView().showDrawCount(bean);
    }

    /**
     * 查询页面配置信息
     *
     * @param isSecondary 是否为二级页面
     */
    public void loadPageConfig(boolean isSecondary) {
        // true uses getLoginPageConfig, false uses getPageConfig; the branches otherwise match and
        // call the same showPageConfig, which, unlike HomeView's, takes no refresh flag.
        if (isSecondary) {
            compositeDisposable.add(ApiClient.getApiService().getLoginPageConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PageConfigEntity>() {
                        @Override
                        public void accept(PageConfigEntity config) {
                            if (getView() == null) {
                                return;
                            }
                            getView().showPageConfig(config);
                        }
                    }, new Consumer<Throwable>() {
                        // Failures are ignored, so the view keeps whatever config it already had.
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    }));
        } else {
            compositeDisposable.add(ApiClient.getApiService().getPageConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PageConfigEntity>() {
                        @Override
                        public void accept(PageConfigEntity config) {
                            if (getView() == null) {
                                return;
                            }
                            getView().showPageConfig(config);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    }));
        }
    }

    /**
     * 查询当前用户的订单数量信息
     */
    public void loadOrderRecordCount() {
        // Same pattern as loadDrawRecordCount, with showOrderRecordCount doing the view check.
        compositeDisposable.add(ApiClient.getApiService().getOrderRecordCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> showOrderRecordCount(bean), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    private void showOrderRecordCount(OrderRecordCountBean bean) {
        if (getView() == null) {
            return;
        }
        getView().showOrderCount(bean);
    }

    /**
     * 查询当前用户的基本信息
     */
    public void loadPersonalInfo() {
        // The personal info is forwarded unchanged; errors are ignored like those of the other
        // loaders here.
        compositeDisposable.add(ApiClient.getApiService().getPersonalInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonalInfoBean>() {
                    @Override
                    public void accept(PersonalInfoBean result) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showPersonalInfo(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {

                    }
                }));
    }

    /**
     * 查询我的数据
     */
    public void loadMineInfo() {
        // getMineFundInfo feeds showMineInfo through the private helper below.
        compositeDisposable.add(ApiClient.getApiService().getMineFundInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> showMineInfo(bean), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    private void showMineInfo(MineInfoBean bean) {
        if (getView() == null) {
            return;
        }
        getView().showMineInfo(bean);
    }
}
