/*
 * Callbacks PointRecordPresenter drives: point record pages with an append flag, the fund summary,
 * load-more success or failure, and the end of data.
 */
package app.mine2;

import com.peltario.mall.entity.MineInfoBean;
import com.peltario.mall.entity.PointRecordBean;

import java.util.List;

import mvp.BaseView;

public interface PointRecordView extends BaseView {


    void showPointRecords(List<PointRecordBean.PointRecordDataBean> list, boolean append);

    void showMineInfo(MineInfoBean mineInfo);

    void onLoadMoreComplete();

    void onLoadMoreFailed();

    void showNoMore();

}
