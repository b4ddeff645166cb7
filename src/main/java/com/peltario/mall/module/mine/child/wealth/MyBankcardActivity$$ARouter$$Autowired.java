/*
 * Copies navigation extras into a MyBankcardActivity's autowired fields when ARouter injects it,
 * keeping each field's current value whenever its extra is absent.
 */
package com.peltario.mall.module.mine.child.wealth;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class MyBankcardActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyBankcardActivity substitute = (MyBankcardActivity)target;
    substitute.selectPayMode = substitute.getIntent().getBooleanExtra("isSelectPay", substitute.selectPayMode);
    // getExtras() is checked first because it returns null when the intent carries no extras, and
    // calling getString on null would throw.
    substitute.payValue = substitute.getIntent().getExtras() == null ? substitute.payValue : substitute.getIntent().getExtras().getString("payValue", substitute.payValue);
  }
}
