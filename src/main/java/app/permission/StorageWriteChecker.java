package app.permission;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/** 存储空间: a file can be created in the shared storage directory; it is deleted again at once. */
public final class StorageWriteChecker {

  public boolean check() throws IOException {
    File directory = Environment.getExternalStorageDirectory();
    File probe = File.createTempFile("permission", ".tmp", directory);
    return probe.delete();
  }
}
