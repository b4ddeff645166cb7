/*
 * Callbacks AddressPresenter uses to deliver the loaded address and to confirm a completed save.
 */
package app.address;

import com.peltario.mall.entity.AddressBean;

import mvp.BaseView;

public interface AddressView extends BaseView {
  void showAddress(AddressBean addressBean);

  void onSaved();
}
