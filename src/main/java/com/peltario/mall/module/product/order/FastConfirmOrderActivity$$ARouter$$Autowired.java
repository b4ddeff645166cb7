/*
 * Copies the launch intent's extras into a FastConfirmOrderActivity's fields. The count comes from
 * "count", productId from "id", couponId from "couponId" and productDetail from the serializable
 * "productDetailBean". When an extra or the whole extras bundle is missing, the field keeps the
 * value it already had.
 */
package com.peltario.mall.module.product.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.peltario.mall.entity.ProductDetailBean;

public class FastConfirmOrderActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FastConfirmOrderActivity substitute = (FastConfirmOrderActivity)target;
    substitute.count = substitute.getIntent().getIntExtra("count", substitute.count);
    // The extras bundle is null-checked first because getString is called on it directly;
    // getIntExtra on the line above needs no such check.
    substitute.productId = substitute.getIntent().getExtras() == null ? substitute.productId : substitute.getIntent().getExtras().getString("id", substitute.productId);
    substitute.couponId = substitute.getIntent().getExtras() == null ? substitute.couponId : substitute.getIntent().getExtras().getString("couponId", substitute.couponId);
    // Unlike the other fields, this one has no fallback: it takes whatever getSerializableExtra
    // returns, cast to ProductDetailBean.
    substitute.productDetail = (ProductDetailBean) substitute.getIntent().getSerializableExtra("productDetailBean");
  }
}
