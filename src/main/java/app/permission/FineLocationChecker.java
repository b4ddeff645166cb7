package app.permission;

import android.Manifest;
import android.content.Context;

/** 定位: the fine location permission is granted. */
public final class FineLocationChecker extends GrantChecker {

  public FineLocationChecker(Context context) {
    super(context, Manifest.permission.ACCESS_FINE_LOCATION);
  }
}
