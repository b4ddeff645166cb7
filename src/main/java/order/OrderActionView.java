/*
 * Results of OrderActionPresenter: the detail of one order, plus a success signal for confirm,
 * delete and cancel.
 */
package order;

import com.peltario.mall.entity.OrderDetailEntity;

import mvp.BaseView;

public interface OrderActionView extends BaseView {
    void showOrderDetail(OrderDetailEntity information);


    void showConfirmSuccess();

    void showDeleteSuccess();

    void showCancelSuccess();
}
