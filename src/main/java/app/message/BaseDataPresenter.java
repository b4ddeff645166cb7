/*
 * Marks all messages as read on the server through one API call, which runs on the io scheduler
 * and delivers on the main thread. The outcome goes to BaseDataView: onDataLoaded with the
 * response on success, or showError on failure. Each happens only while getView() returns a view.
 */
package app.message;

import app.core.ApiClient;
import com.peltario.mall.entity.BaseEntity;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class BaseDataPresenter extends BasePresenter<BaseDataView> {

  public BaseDataPresenter(BaseDataView view) {
    super(view);
  }

  /**
   * No loading dialog is shown here. The subscription is kept in disposables, like the other
   * presenters' requests.
   */
  public void loadData() {
    disposables.add(
        ApiClient.getApiService()
            .markAllMessagesRead()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<BaseEntity>() {
                  @Override
                  public void accept(BaseEntity baseEntity) {
                    if (getView() != null) {
                      getView().onDataLoaded(baseEntity);
                    }
                  }
                },
                new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) {
                    if (getView() != null) {
                      getView().showError();
                    }
                  }
                }));
  }

  @Override
  public void onDestroy() {
    // nothing to do
  }
}
