/*
 * Fills ExchangeCenterActivity's exchangeCode field from the launching intent's extras when
 * ARouter injects the activity's @Autowired fields.
 */
package com.peltario.mall.module.product.exchange;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class ExchangeCenterActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ExchangeCenterActivity substitute = (ExchangeCenterActivity)target;
    // With no extras, or no "exchangeCode" key, the field keeps its current value instead of
    // becoming null.
    substitute.exchangeCode = substitute.getIntent().getExtras() == null ? substitute.exchangeCode : substitute.getIntent().getExtras().getString("exchangeCode", substitute.exchangeCode);
  }
}
