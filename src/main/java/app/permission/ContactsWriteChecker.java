/*
 * Tests contacts write access by inserting an empty raw contact and deleting that row by its id.
 */
package app.permission;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;

/** 写联系人: a raw contact can be inserted; it is deleted again at once. */
public final class ContactsWriteChecker {

  private final ContentResolver resolver;

  public ContactsWriteChecker(ContentResolver resolver) {
    this.resolver = resolver;
  }

  public boolean check() throws IOException {
    Uri uri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
    // A null uri means the insert was refused, reported as an IOException; check otherwise returns
    // true, never false.
    if (uri == null) {
      throw new IOException("contacts not writable");
    }
    // The id parsed from the returned uri selects just the new row.
    resolver.delete(ContactsContract.RawContacts.CONTENT_URI,
        ContactsContract.RawContacts._ID + "=?",
        new String[] {String.valueOf(ContentUris.parseId(uri))});
    return true;
  }
}
