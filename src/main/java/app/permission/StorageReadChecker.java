package app.permission;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/** 存储空间: the shared storage directory is there and readable. */
public final class StorageReadChecker {

  public boolean check() throws IOException {
    File directory = Environment.getExternalStorageDirectory();
    if (directory == null || !directory.exists()) {
      throw new IOException("no shared storage");
    }
    return directory.canRead();
  }
}
