/*
 * Callbacks a bank-card screen receives: a hint entity to display, the result of binding a card,
 * and success responses for verifying and unbinding.
 */
package app.mine2;

import com.peltario.mall.entity.BankcardEnableHintEntity;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.BindBankcardEntity;

import mvp.BaseView;

public interface BankcardView extends BaseView {

    void showBankcardHint(BankcardEnableHintEntity hint);

    void onAddBankcardSuccess(BindBankcardEntity entity);


    void onVerifySuccess(BaseEntity entity);

    void onUnbindSuccess(BaseEntity entity);

}
