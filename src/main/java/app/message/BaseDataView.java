/*
 * Receives the response of BaseDataPresenter's mark-read request, or a failure signal.
 */
package app.message;

import com.peltario.mall.entity.BaseEntity;

import mvp.BaseView;

public interface BaseDataView extends BaseView {
  void onDataLoaded(BaseEntity baseEntity);

  void showError();
}
