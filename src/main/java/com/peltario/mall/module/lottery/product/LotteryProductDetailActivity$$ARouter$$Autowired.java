/*
 * Fills the detail activity's injectable fields from its launch intent. inject casts the target to
 * the activity, then copies the productId string and the buy_now flag, and keeps each field's
 * current value when that extra is absent.
 */
package com.peltario.mall.module.lottery.product;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class LotteryProductDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LotteryProductDetailActivity substitute = (LotteryProductDetailActivity)target;
    substitute.productId = substitute.getIntent().getExtras() == null ? substitute.productId : substitute.getIntent().getExtras().getString("productId", substitute.productId);
    substitute.buyNow = substitute.getIntent().getBooleanExtra("buy_now", substitute.buyNow);
  }
}
