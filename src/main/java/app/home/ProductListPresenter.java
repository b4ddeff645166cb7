/*
 * Loads the paged product list and the category list for a product list screen, and sends wishlist
 * additions. The public pageNum field is the page cursor: loadProductList resets or advances it
 * before each request, its error path steps it back after a failed next-page load, and the empty,
 * footer and no-more decisions all read it. Because the callbacks read pageNum when they run
 * rather than when the request was sent, product loads need to finish one at a time. Errors are
 * reported as toasts of the throwable's message.
 */
package app.home;

import com.peltario.mall.R;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.ProductCategoryEntity;
import com.peltario.mall.entity.ProductListEntity;

import app.core.ApiClient;
import app.core.RequestParams;

import java.util.List;

import mvp.BasePresenter;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import util.ToastUtils;

/**
 * 商品列表presenter
 */
public class ProductListPresenter extends BasePresenter<ProductListView> {

    /**
     * Page cursor shared by loadProductList and its callbacks; being public, callers can also read
     * or change it between loads.
     */
    public int pageNum;

    public ProductListPresenter(ProductListView view) {
        super(view);
    }

    @Override
    public void onDetach() {

    }

    /**
     * 加入心愿单
     *
     * @param goodsId 商品id
     */
    public void addToWishlist(String goodsId) {
        // goodsId is wrapped into a request body through RequestParams; success shows a localized
        // confirmation toast and failure shows the error message.
        RequestParams params = new RequestParams();
        params.putString("goodsId", goodsId);
        ApiClient.getApiService().addWishlist(params.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity baseEntity) {
                        ToastUtils.show(getContext().getString(R.string.add_wish_success));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // String.valueOf turns a null message into the text "null" instead of
                        // throwing.
                        ToastUtils.show(String.valueOf(throwable.getMessage()));
                    }
                });
    }

    /**
     * 查询商品分类
     */
    public void loadCategories() {
        // Without a view the request is not started at all; the callbacks still recheck, because
        // the view can go away while the request runs.
        if (getView() == null) {
            return;
        }
        compositeDisposable.add(ApiClient.getApiService().getDrawGoodsCategories()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ProductCategoryEntity>>() {
                    @Override
                    public void accept(List<ProductCategoryEntity> result) {
                        if (getView() == null) {
                            return;
                        }
                        view.showCategories(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        if (getView() == null) {
                            return;
                        }
                        ToastUtils.show(String.valueOf(t.getMessage()));
                    }
                }));
    }

    /**
     * 查询商品数据
     */
    public void loadProductList(final boolean refreshing, String key, int requestType, int scope, int isSell) {
        // scope 0 or 1 counts as in scope; any other value does not.
        boolean isScope;
        if (scope == 0 || scope == 1) {
            isScope = true;
        } else {
            isScope = false;
        }
        // refreshing true fetches the next page, false restarts from page 1; e.g. with pageNum 3,
        // true requests page 4 and false requests page 1.
        if (!refreshing) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        boolean searchType;
        // The scope flag is sent only for requestType 3; e.g. requestType 3 with scope 1 sends
        // true, while requestType 2 with scope 1 sends false.
        if (requestType == 3) {
            searchType = isScope;
        } else {
            searchType = false;
        }
        // Page size is fixed at 10; key and isSell are passed through unchanged.
        compositeDisposable.add(ApiClient.getApiService().getDrawProducts(pageNum, 10, key, requestType,
                searchType, isSell)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProductListEntity>() {
                    @Override
                    public void accept(ProductListEntity result) {
                        if (getView() == null) {
                            return;
                        }
                        // Empty is reported only for the first page; an empty later page still
                        // goes to showProducts.
                        if (result.getContent().size() == 0 && pageNum == 1) {
                            view.showEmpty();
                        } else {
                            view.showProducts(result.getContent(), refreshing);
                        }
                        // Any page past the first hides the footer after its rows are handed over.
                        if (pageNum > 1) {
                            view.hideFooter();
                        }
                        // getPages() is the page count from the response; e.g. with 3 pages,
                        // loading page 3 shows no-more. An empty first page with 0 pages gets both
                        // showEmpty and showNoMore.
                        if (pageNum >= result.getPages()) {
                            view.showNoMore();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // The rollback runs before the view check, so after a failed next-page
                        // load the cursor is back where it was; e.g. a failed page 4 leaves
                        // pageNum 3, and the next refreshing call asks for page 4 again.
                        if (refreshing) {
                            pageNum--;
                        }
                        if (getView() == null) {
                            return;
                        }
                        // Only next-page loads hide the footer on failure; a failed first-page
                        // load just shows the toast.
                        if (refreshing) {
                            view.hideFooter();
                        }
                        ToastUtils.show(String.valueOf(t.getMessage()));
                    }
                }));
    }
}
