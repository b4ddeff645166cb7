package presenter;

import com.peltario.mall.entity.MineBaskInSingleBean;

/**
 * Profile tab showing a user's prize shares, as ShareListPresenter sees it.
 */
public interface ShareListView extends ProfileRecordsView<MineBaskInSingleBean> {
}
