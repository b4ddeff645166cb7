/*
 * Single callback through which CodePresenter passes a message string to its view.
 */
package app.address;

import mvp.BaseView;

public interface CodeView extends BaseView {
  void showCodeMessage(String msg);
}
