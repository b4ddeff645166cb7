package presenter;

import com.peltario.mall.entity.MessageDialogEntity;
import com.peltario.mall.entity.PageConfigEntity;

import mvp.BaseView;

/**
 * The home shell (HomePageActivity) as HomePresenter sees it.
 */
public interface PageView extends BaseView {

    /**
     * isRefresh carries the flag given to loadLoginConfig or loadGuestConfig.
     */
    void showPageConfig(PageConfigEntity config, boolean isRefresh);

    /**
     * Called when the page config cannot be loaded.
     */
    void showNetworkError();

    /**
     * Receives the first-download popup; a popup with an empty id means there is none.
     */
    void onSubMessage(MessageDialogEntity.SubMessage message);
}
