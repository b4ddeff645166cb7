/*
 * Copies the "goodsId" intent extra into ExchangeGoodsDetailActivity.goodsId when ARouter injects
 * the activity. If the intent has no extras, or no such key, the field keeps its current value.
 */
package com.peltario.mall.module.lottery.exchange;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class ExchangeGoodsDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ExchangeGoodsDetailActivity substitute = (ExchangeGoodsDetailActivity)target;
    substitute.goodsId = substitute.getIntent().getExtras() == null ? substitute.goodsId : substitute.getIntent().getExtras().getString("goodsId", substitute.goodsId);
  }
}
