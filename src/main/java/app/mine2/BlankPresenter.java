/*
 * Presenter that makes no requests; its start method does nothing.
 */
package app.mine2;

import mvp.BasePresenter;

public class BlankPresenter extends BasePresenter<BlankView> {

    public BlankPresenter(BlankView view) {
        super(view);
    }


    @Override
    public void start() {

    }

}
