package app.permission;

import android.Manifest;
import android.content.Context;

/** body传感器: the body sensors permission is granted. */
public final class BodySensorsChecker extends GrantChecker {

  public BodySensorsChecker(Context context) {
    super(context, Manifest.permission.BODY_SENSORS);
  }
}
