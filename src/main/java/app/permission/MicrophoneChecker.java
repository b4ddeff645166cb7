package app.permission;

import android.Manifest;
import android.content.Context;

/** 麦克风: the record audio permission is granted. */
public final class MicrophoneChecker extends GrantChecker {

  public MicrophoneChecker(Context context) {
    super(context, Manifest.permission.RECORD_AUDIO);
  }
}
