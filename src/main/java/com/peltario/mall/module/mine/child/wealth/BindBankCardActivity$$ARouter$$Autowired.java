/*
 * Copies launch extras into a BindBankCardActivity: payValue is read as a string and keeps its
 * current value when there are no extras or no such key, and bankCard is read as a serialized
 * extra cast to MyBankCardListEntity.
 */
package com.peltario.mall.module.mine.child.wealth;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.peltario.mall.entity.MyBankCardListEntity;

import com.alibaba.android.arouter.launcher.ARouter;

public class BindBankCardActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BindBankCardActivity substitute = (BindBankCardActivity)target;
    substitute.payValue = substitute.getIntent().getExtras() == null ? substitute.payValue : substitute.getIntent().getExtras().getString("payValue", substitute.payValue);
    substitute.bankCard = (MyBankCardListEntity) substitute.getIntent().getSerializableExtra("bankCard");
  }
}
