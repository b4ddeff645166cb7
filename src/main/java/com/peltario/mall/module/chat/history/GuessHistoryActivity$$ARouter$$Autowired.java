/*
 * Copies the "from" int extra from the launching intent into GuessHistoryActivity.from, keeping
 * the field's current value when the extra is absent; the serialization service is looked up but
 * not used.
 */
package com.peltario.mall.module.chat.history;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class GuessHistoryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GuessHistoryActivity substitute = (GuessHistoryActivity)target;
    substitute.from = substitute.getIntent().getIntExtra("from", substitute.from);
  }
}
