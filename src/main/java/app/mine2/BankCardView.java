package app.mine2;

import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.BindBankcardEntity;
import com.peltario.mall.entity.MyBankCardListEntity;

import java.util.List;

import mvp.BaseView;

/**
 * Receives card lists, the first-step bind response with the card's phone number, and the final
 * confirm-bind result from BankCardPresenter.
 */
public interface BankCardView extends BaseView {
    void showBankCards(List<MyBankCardListEntity> cards);
    void onBindSuccess(BindBankcardEntity entity, String phoneNumber);
    void onConfirmBindResult(BaseEntity result);
}
