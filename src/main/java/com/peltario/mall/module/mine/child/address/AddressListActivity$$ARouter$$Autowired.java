/*
 * Fetches ARouter's SerializationService into a field, then copies the boolean "isSelect" extra
 * from the target AddressListActivity's launch intent into its isSelect field, keeping the field's
 * current value when the extra is absent.
 */
package com.peltario.mall.module.mine.child.address;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class AddressListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddressListActivity substitute = (AddressListActivity)target;
    substitute.isSelect = substitute.getIntent().getBooleanExtra("isSelect",substitute.isSelect);
  }
}
