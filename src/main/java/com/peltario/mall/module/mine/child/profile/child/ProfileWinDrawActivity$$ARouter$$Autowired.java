/*
 * Copies intent extras into the ProfileWinDrawActivity passed to inject. It reads the two privacy
 * flags as ints and userId as a string, and keeps the field's current value whenever an extra is
 * absent.
 */
package com.peltario.mall.module.mine.child.profile.child;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class ProfileWinDrawActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProfileWinDrawActivity substitute = (ProfileWinDrawActivity)target;
    substitute.singlePrivacyFlag = substitute.getIntent().getIntExtra("singlePrivacy", substitute.singlePrivacyFlag);
    substitute.globalPrivacyFlag = substitute.getIntent().getIntExtra("globalPrivacy", substitute.globalPrivacyFlag);

    // userId is read only when the intent carries an extras Bundle; otherwise the field is left as
    // it was.
    substitute.userId = substitute.getIntent().getExtras() == null ? substitute.userId : substitute.getIntent().getExtras().getString("userId", substitute.userId);
  }
}
