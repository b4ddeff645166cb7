/*
 * Copies the "orderId" string extra from the launching intent into OrderSuccessResultActivity's
 * orderId field when ARouter injects that activity.
 */
package com.peltario.mall.module.product.order;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class OrderSuccessResultActivity$$ARouter$$Autowired implements ISyringe
{
    private SerializationService serializationService;

    @Override
    public void inject(Object target)
    {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        OrderSuccessResultActivity substitute = (OrderSuccessResultActivity)target;
        // The field keeps its current value when the intent carries no extras, or when the extras
        // have no "orderId" entry.
        substitute.orderId = substitute.getIntent().getExtras() == null ? substitute.orderId : substitute.getIntent().getExtras().getString("orderId", substitute.orderId);

    }
}
