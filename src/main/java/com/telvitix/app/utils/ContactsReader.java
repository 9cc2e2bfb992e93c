/*
 * Collects every device contact with its phone numbers. It queries the Contacts table, then runs
 * one Phone query per contact keyed on that contact's _ID. Each contact becomes a ContactInfo
 * holding a prefixed id, the display name and its numbers. Both cursors are owned here and are
 * closed in finally even if a query throws.
 */
package com.telvitix.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.telvitix.app.newbean.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactsReader {

    public static List<ContactInfo> readContacts(Context context) {
        List<ContactInfo> contactsInfoList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        Cursor phone = null;
        try {
            cursor = cr.query(
                    ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // PhoneLookup.DISPLAY_NAME names the same display_name column that the
                    // Contacts table exposes, so it resolves against this cursor.
                    int nameFieldColumnIndex = cursor.getColumnIndex(
                            ContactsContract.PhoneLookup.DISPLAY_NAME);
                    String name = cursor.getString(nameFieldColumnIndex);
                    String contactId = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.Contacts._ID));
                    // The selection is built by concatenating the id. A contact with no phone rows
                    // still yields an entry, with an empty number list.
                    phone = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                                    + contactId, null, null);
                    List<String> numberList = new ArrayList<>();
                    if (phone != null) {
                        while (phone.moveToNext()) {
                            String number = phone.getString(phone.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER));
                            numberList.add(number);
                        }
                        // close each contact's phone cursor before the next query
                        phone.close();
                        // Clearing the reference keeps the finally block from closing an already
                        // closed cursor.
                        phone = null;
                        // The id is prefixed by string concatenation, so contact id "42" becomes
                        // "342". If the phone query returned null, the contact is skipped
                        // entirely.
                        ContactInfo contactInfo = new ContactInfo(3+contactId,name,numberList);
                        contactsInfoList.add(contactInfo);
                    }
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if(phone != null){
                phone.close();
            }
        }
        return contactsInfoList;
    }

}
