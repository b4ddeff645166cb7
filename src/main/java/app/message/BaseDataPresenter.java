package app.message;

import app.core.ApiClient;
import com.peltario.mall.entity.BaseEntity;
import background.IoScheduler;
import mvp.BasePresenter;
import mainthread.MainThreadScheduler;
import functions.Consumer;

public class BaseDataPresenter extends BasePresenter<BaseDataView> {

  public BaseDataPresenter(BaseDataView view) {
    super(view);
  }

  /**
   * Fetches on the IO scheduler and delivers on the main thread. The subscription is held in
   * disposables.
   */
  public void loadData() {
    disposables.add(
        ApiClient.getApiService()
            .fetchData()
            .subscribeOn(IoScheduler.get())
            .observeOn(MainThreadScheduler.get())
            .subscribe(
                new Consumer<BaseEntity>() {
                  @Override
                  public void accept(BaseEntity baseEntity) {
                    // Delivery is skipped when no view is attached.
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
