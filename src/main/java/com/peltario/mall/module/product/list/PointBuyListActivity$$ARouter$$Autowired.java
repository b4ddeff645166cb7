package com.peltario.mall.module.product.list;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class PointBuyListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PointBuyListActivity substitute = (PointBuyListActivity)target;
    // Keeps the field's current value when there are no extras or no "id" key. initViews's default
    // therefore applies only if the value is still null.
    substitute.pointBuyId = substitute.getIntent().getExtras() == null ? substitute.pointBuyId : substitute.getIntent().getExtras().getString("id", substitute.pointBuyId);
    // Same rule for "title". An empty or missing title later falls back to the fixed heading.
    substitute.pageTitle = substitute.getIntent().getExtras() == null ? substitute.pageTitle : substitute.getIntent().getExtras().getString("title", substitute.pageTitle);
  }
}
