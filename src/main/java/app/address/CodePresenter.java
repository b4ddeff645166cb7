/*
 * Answers sendCode by calling showCodeMessage on the attached view directly, without making any
 * network request.
 */
package app.address;

import mvp.BasePresenter;

public class CodePresenter extends BasePresenter<CodeView> {

  public CodePresenter(CodeView view) {
    super(view);
  }

  public void sendCode() {
    view.showCodeMessage("");
  }

  @Override
  public void onDestroy() {
    // nothing to do
  }
}
