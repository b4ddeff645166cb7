/*
 * Fills the status and title fields of a DrawRecordActivity from its launching intent's extras,
 * after looking up the SerializationService from ARouter.
 */
package com.peltario.mall.module.mine.child.draw;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class DrawRecordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DrawRecordActivity substitute = (DrawRecordActivity)target;
    // getString with a default keeps the field's prior value when the key is absent, and a null
    // extras bundle skips the lookup altogether.
    substitute.status = substitute.getIntent().getExtras() == null ? substitute.status : substitute.getIntent().getExtras().getString("status", substitute.status);
    substitute.title = substitute.getIntent().getExtras() == null ? substitute.title : substitute.getIntent().getExtras().getString("title", substitute.title);
  }
}
