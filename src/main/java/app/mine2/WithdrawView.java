package app.mine2;

import com.peltario.mall.entity.BalanceRecordBean;
import com.peltario.mall.entity.BankCardEntity;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.CheckWithdrawBalanceEntity;

import java.util.List;

import mvp.BaseView;

/**
 * Callbacks for the withdrawal screen: balance, bank card and withdrawal result, plus the paged
 * record list, where isLoadMore says whether to append and finishLoadMore, setNoMoreData and
 * showEmptyState report the paging state.
 */
public interface WithdrawView extends BaseView {
    void showBalance(CheckWithdrawBalanceEntity balance);
    void showRecords(List<BalanceRecordBean.BalanceRecordDataBean> records, boolean isLoadMore);
    void showBankCard(BankCardEntity card);
    void showWithdrawResult(BaseEntity result);
    void finishLoadMore();
    void setNoMoreData();
    void showEmptyState();
    void showLoadError();
}
