package app.permission;

import android.Manifest;
import android.content.Context;

/** 计步: the activity recognition permission is granted. */
public final class ActivityRecognitionChecker extends GrantChecker {

  public ActivityRecognitionChecker(Context context) {
    super(context, Manifest.permission.ACTIVITY_RECOGNITION);
  }
}
