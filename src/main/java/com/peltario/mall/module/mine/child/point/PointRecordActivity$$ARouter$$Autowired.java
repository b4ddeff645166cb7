/*
 * Copies the optional "shell" string extra from the launching intent into
 * PointRecordActivity.shellAmount. If the intent has no extras or lacks that key, the field keeps
 * its current value.
 */
package com.peltario.mall.module.mine.child.point;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class PointRecordActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        PointRecordActivity substitute = (PointRecordActivity)target;
        substitute.shellAmount = substitute.getIntent().getExtras() == null ? substitute.shellAmount : substitute.getIntent().getExtras().getString("shell", substitute.shellAmount);
    }
}
