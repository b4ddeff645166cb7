package app.permission;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.IOException;

/**
 * Base of the read checkers: the permission is granted and its content provider answers a query.
 */
abstract class QueryChecker extends GrantChecker {

  private final Uri uri;

  QueryChecker(Context context, String permission, Uri uri) {
    super(context, permission);
    this.uri = uri;
  }

  @Override
  public boolean check() throws IOException {
    if (!super.check()) {
      return false;
    }
    Cursor cursor = context.getContentResolver()
        .query(uri, new String[] {BaseColumns._ID}, null, null, null);
    if (cursor == null) {
      throw new IOException("not readable: " + uri);
    }
    cursor.close();
    return true;
  }
}
