/*
 * Copies the intent extras productId, periodId and drawRecordId into the matching String fields of
 * a MineCodeActivity when ARouter injection runs.
 */
package com.peltario.mall.module.mine.child.draw;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class MineCodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MineCodeActivity substitute = (MineCodeActivity)target;
    // Each field keeps its current value when there is no extras bundle or the key is absent, so a
    // missing extra never clears what the activity already holds.
    substitute.productId = substitute.getIntent().getExtras() == null ? substitute.productId : substitute.getIntent().getExtras().getString("productId", substitute.productId);
    substitute.periodId = substitute.getIntent().getExtras() == null ? substitute.periodId : substitute.getIntent().getExtras().getString("periodId", substitute.periodId);
    substitute.drawRecordId = substitute.getIntent().getExtras() == null ? substitute.drawRecordId : substitute.getIntent().getExtras().getString("drawRecordId", substitute.drawRecordId);
  }
}
