/*
 * A ContentProvider answers ContentResolver queries from a JSON array of contacts, building each
 * row from a contact's name and mobile fields. uriOf maps a contact's name to a contacts URI
 * ending in the contact's index in the array. query reads that index back from the URI to return
 * only that contact. Only query returns data; the write methods change nothing.
 */
package com.baidu.wallet;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * STAND-IN for the phone's contacts (the device's contacts app and its provider): the contacts of
 * the server's data ("contacts"). It answers the phone book's names and numbers, and those of one
 * contact, whose URI ends with its place in the list.
 */
final class ContactsStandIn extends ContentProvider {

    /**
     * Each element is read as an object with string fields name and mobile; its index in the array
     * serves as the contact id.
     */
    private final JsonArray contacts;

    ContactsStandIn(JsonArray contacts) {
        this.contacts = contacts;
    }

    /**
     * What the contacts app hands back when the user picks the contact named name.
     */
    Uri uriOf(String name) {
        // The first match wins, so with duplicate names the lower index is returned; the third
        // entry, for example, gives Contacts.CONTENT_URI with /2 appended.
        for (int i = 0; i < contacts.size(); i++) {
            if (name.equals(contacts.get(i).getAsJsonObject().get("name").getAsString())) {
                return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, i);
            }
        }
        // A name not in the list fails the test at once instead of returning null.
        throw new AssertionError("no contact " + name);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor's columns are exactly the caller's projection, in its order.
        MatrixCursor cursor = new MatrixCursor(projection);
        String last = uri.getLastPathSegment();
        for (int i = 0; i < contacts.size(); i++) {
            // Only a numeric last segment filters: ".../contacts/1" returns just the second entry,
            // an out-of-range index returns no rows, and a bare content URI returns every contact.
            if (last.matches("\\d+") && Integer.parseInt(last) != i) {
                continue;
            }
            JsonObject contact = contacts.get(i).getAsJsonObject();
            Object[] row = new Object[projection.length];
            for (int j = 0; j < projection.length; j++) {
                // The phone-number column reads the mobile field; every other requested column,
                // whatever its name, gets the contact's name.
                row[j] = contact.get(projection[j].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? "mobile" : "name")
                        .getAsString();
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // No setup is needed, because the data comes in through the constructor.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
