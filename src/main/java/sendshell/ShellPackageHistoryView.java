package sendshell;

import com.peltario.mall.entity.MyShellPackInfoHeaderEntity;
import com.peltario.mall.entity.ReceivePackageHistoryEntity;
import com.peltario.mall.entity.SendPackageHistoryEntity;

import java.util.List;

import mvp.BaseView;

/**
 * Results of the red packet history requests made by ShellPackageHistoryPresenter. Pages replace
 * the list or, with isLoadMore, are appended; hasMore tells whether the page was full.
 */
public interface ShellPackageHistoryView extends BaseView {

    void showHeader(MyShellPackInfoHeaderEntity header);

    void setReceived(List<ReceivePackageHistoryEntity.SubReceivePackageHistoryEntity> list, boolean isLoadMore, boolean hasMore);

    void setSent(List<SendPackageHistoryEntity.SubSendPackageHistoryEntity> list, boolean isLoadMore, boolean hasMore);

    void onHistoryFailed();
}
