/*
 * Generated ARouter injector for LotteryAllProductActivity that copies the "id" route extra into
 * the activity's id field when the activity calls inject.
 */
package com.peltario.mall.module.lottery.index;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class LotteryAllProductActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LotteryAllProductActivity substitute = (LotteryAllProductActivity)target;
    // The current id is kept when the intent has no extras or the "id" key is absent, so a preset
    // value is never replaced by null.
    substitute.id = substitute.getIntent().getExtras() == null ? substitute.id : substitute.getIntent().getExtras().getString("id", substitute.id);
    
  }
}
