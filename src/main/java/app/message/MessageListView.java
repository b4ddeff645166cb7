/*
 * Callbacks MessageListPresenter uses to deliver each of its independent loads. The refresh flags
 * echo what the caller passed to loadJoinedGroups and loadWechatService. MessageListPresenter
 * calls showError only for a failed message-total load.
 */
package app.message;

import com.peltario.mall.entity.ImJoinGroupListEntity;
import com.peltario.mall.entity.MessageTotalEntity;
import com.peltario.mall.entity.ServiceLatestMsgEntity;
import com.peltario.mall.entity.WechatServiceBean;

import java.util.List;

import mvp.BaseView;

public interface MessageListView extends BaseView {
  void showJoinedGroups(List<ImJoinGroupListEntity> imJoinGroupListEntity, boolean refresh);

  void showMessageTotal(MessageTotalEntity messageTotalEntity);

  void showWechatService(WechatServiceBean wechatServiceBean, boolean refresh);

  void showLatestService(ServiceLatestMsgEntity serviceLatestMsgEntity);

  void showError();
}
