/*
 * Copies the launch extras "groupId" and "chatType" from a ChatRoomActivity's Intent into its
 * fields when inject is called with that activity. When an extra is absent, the field keeps its
 * current value as the default.
 */
package com.peltario.mall.module.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class ChatRoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChatRoomActivity substitute = (ChatRoomActivity)target;
    // getExtras() is null-checked first because getString is then called on the Bundle itself;
    // getIntExtra on the next line reads from the Intent and takes the default directly.
    substitute.groupId = substitute.getIntent().getExtras() == null ? substitute.groupId : substitute.getIntent().getExtras().getString("groupId", substitute.groupId);
    substitute.chatType = substitute.getIntent().getIntExtra("chatType", substitute.chatType);
  }
}
