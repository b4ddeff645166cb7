/*
 * Fetches ARouter's SerializationService into a field, then reads the Serializable "addressBean"
 * extra from the target EditAddressActivity's intent into its addressBean field, leaving it null
 * when the extra is absent.
 */
package com.peltario.mall.module.mine.child.address;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.peltario.mall.entity.AddressBean;

import com.alibaba.android.arouter.launcher.ARouter;

public class EditAddressActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EditAddressActivity substitute = (EditAddressActivity)target;
    substitute.addressBean = (AddressBean) substitute.getIntent().getSerializableExtra("addressBean");
  }
}
