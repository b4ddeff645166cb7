/*
 * Fills DetailImageGalleryActivity from its intent. "imageUrls" is read as a serializable extra
 * cast to ArrayList<String>, so it is null when absent. "selectPicPos" keeps the field's current
 * value, 0 by default, when absent.
 */
package com.peltario.mall.module.product.detail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.util.ArrayList;

import com.alibaba.android.arouter.launcher.ARouter;

public class DetailImageGalleryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DetailImageGalleryActivity substitute = (DetailImageGalleryActivity)target;
    substitute.imageUrls = (ArrayList<String>)substitute.getIntent().getSerializableExtra("imageUrls");
    substitute.selectPicPos = substitute.getIntent().getIntExtra("selectPicPos", substitute.selectPicPos);
  }
}
