/*
 * Presenter that issues no requests; its start method is empty and it holds only its view.
 */
package app.mine2;

import mvp.BasePresenter;

public class PlaceholderPresenter extends BasePresenter<PlaceholderView> {

    public PlaceholderPresenter(PlaceholderView view) {
        super(view);
    }


    @Override
    public void start() {

    }

}
