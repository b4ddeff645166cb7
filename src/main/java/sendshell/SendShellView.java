package sendshell;

import com.peltario.mall.entity.BaseEntity;

import mvp.BaseView;

/**
 * Result of SendShellPresenter.sendRedPacket, on the main thread.
 */
public interface SendShellView extends BaseView {
    void onSendSuccess(BaseEntity baseEntity);

    void onSendFailed();
}
