/*
 * Copies the route arguments title, url and drawDom from the launching Intent into a WebActivity's
 * fields. When an extra is absent, each field keeps the value it already holds.
 */
package com.peltario.mall.module.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    // With no extras Bundle at all, title keeps its current value. With a Bundle that lacks the
    // key, getString's default does the same.
    substitute.title = substitute.getIntent().getExtras() == null ? substitute.title : substitute.getIntent().getExtras().getString("title", substitute.title);
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
    // No null check is needed here, because getBooleanExtra returns the given default when there
    // are no extras.
    substitute.drawDom = substitute.getIntent().getBooleanExtra("drawDom", substitute.drawDom);
  }
}
