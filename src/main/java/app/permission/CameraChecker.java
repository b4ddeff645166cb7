package app.permission;

import android.Manifest;
import android.content.Context;

/** 相机: the camera permission is granted. */
public final class CameraChecker extends GrantChecker {

  public CameraChecker(Context context) {
    super(context, Manifest.permission.CAMERA);
  }
}
