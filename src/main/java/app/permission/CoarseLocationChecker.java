package app.permission;

import android.Manifest;
import android.content.Context;

/** 定位: the coarse location permission is granted. */
public final class CoarseLocationChecker extends GrantChecker {

  public CoarseLocationChecker(Context context) {
    super(context, Manifest.permission.ACCESS_COARSE_LOCATION);
  }
}
