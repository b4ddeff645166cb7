/*
 * Callback UploadPresenter invokes once a submission has succeeded.
 */
package app.mine2;

import mvp.BaseView;

public interface UploadView extends BaseView {

    void showSubmitSuccess();

}
