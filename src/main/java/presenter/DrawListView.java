package presenter;

import com.peltario.mall.entity.DrawRecordSubBean;

/**
 * Profile tab showing the draws a user took part in, as DrawListPresenter sees it.
 */
public interface DrawListView extends ProfileRecordsView<DrawRecordSubBean> {
}
