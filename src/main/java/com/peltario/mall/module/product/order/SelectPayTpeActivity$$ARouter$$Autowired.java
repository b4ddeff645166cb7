/*
 * Copies launch extras into the activity's orderId, orderAmount and goodsId fields, leaving a
 * field unchanged when its extra is absent.
 */
package com.peltario.mall.module.product.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SelectPayTpeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelectPayTpeActivity substitute = (SelectPayTpeActivity)target;
    // String extras are read through the extras bundle, so a missing bundle is checked first and
    // the field keeps its old value.
    substitute.orderId = substitute.getIntent().getExtras() == null ? substitute.orderId : substitute.getIntent().getExtras().getString("orderId", substitute.orderId);
    // getIntExtra falls back to the current orderAmount itself.
    substitute.orderAmount = substitute.getIntent().getIntExtra("orderAmount", substitute.orderAmount);
    substitute.goodsId = substitute.getIntent().getExtras() == null ? substitute.goodsId : substitute.getIntent().getExtras().getString("goodsId", substitute.goodsId);
  }
}
