package app.permission;

import android.Manifest;
import android.content.Context;
import android.provider.ContactsContract;

/** 联系人: granted, and the contacts can be read. */
public final class ContactsReadChecker extends QueryChecker {

  public ContactsReadChecker(Context context) {
    super(context, Manifest.permission.READ_CONTACTS, ContactsContract.Contacts.CONTENT_URI);
  }
}
