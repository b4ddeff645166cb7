package sendshell;

import com.peltario.mall.entity.ShellPackageDetailEntity;

import mvp.BaseView;

/**
 * Result of the red packet detail request made by ShellPackageDetailPresenter.
 */
public interface ShellPackageDetailView extends BaseView {

    void showPacketDetail(ShellPackageDetailEntity detail);

    void onPacketDetailFailed();
}
