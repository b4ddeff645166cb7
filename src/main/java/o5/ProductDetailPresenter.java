/*
 * Fetches one product's detail on an io thread and delivers it to the view on the main thread. The
 * request is held in the base class's CompositeDisposable, so detachView cancels it.
 */
package o5;

import com.peltario.mall.entity.ProductDetailBean;

import app.core.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import util.ToastUtils;

/**
 * 商品详情 presenter
 */
public class ProductDetailPresenter extends BasePresenter<ProductDetailView> {

    public ProductDetailPresenter(ProductDetailView view) {
        super(view);
    }

    /**
     * A failure shows the server's message; the screen's buy button then loads again.
     */
    public void loadProductDetail(String productId) {
        compositeDisposable.add(ApiClient.getApiService().getProductDetail(productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProductDetailBean>() {
                    @Override
                    public void accept(ProductDetailBean bean) {
                        // The view is null once the screen has been detached, so an answer that
                        // arrives late is dropped.
                        if (getView() != null) {
                            getView().showProductDetail(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure shows the throwable's own message in a toast and does not call
                        // the view.
                        ToastUtils.show(throwable.getMessage());
                    }
                }));
    }
}
