/*
 * Copies the "userId" string extra from the launching intent into MineProfileDetailActivity.userId
 * when ARouter injection runs. With no extras bundle, or no such key, the field keeps the value it
 * already had.
 */
package com.peltario.mall.module.mine.child.profile;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class MineProfileDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MineProfileDetailActivity substitute = (MineProfileDetailActivity)target;
    substitute.userId = substitute.getIntent().getExtras() == null ? substitute.userId : substitute.getIntent().getExtras().getString("userId", substitute.userId);
  }
}
