/*
 * Fills the target activity's routed fields from its launching intent, three strings and three
 * longs, each keeping the field's current value when its key is missing.
 */
package com.peltario.mall.module.lottery.product;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class LotteryProductJoinDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LotteryProductJoinDetailActivity substitute = (LotteryProductJoinDetailActivity)target;
    // String extras are read only when an extras bundle exists; without one, each field keeps what
    // it already held.
    substitute.productId = substitute.getIntent().getExtras() == null ? substitute.productId : substitute.getIntent().getExtras().getString("productId", substitute.productId);
    substitute.periodId = substitute.getIntent().getExtras() == null ? substitute.periodId : substitute.getIntent().getExtras().getString("periodId", substitute.periodId);
    substitute.cycle = substitute.getIntent().getExtras() == null ? substitute.cycle : substitute.getIntent().getExtras().getString("cycle", substitute.cycle);
    // getLongExtra needs no bundle check, since it returns the given default, here the field's own
    // value.
    substitute.endTime = substitute.getIntent().getLongExtra("endTime", substitute.endTime);
    substitute.selectTime = substitute.getIntent().getLongExtra("selectTime", substitute.selectTime);
    substitute.createTime = substitute.getIntent().getLongExtra("createTime", substitute.createTime);
  }
}
