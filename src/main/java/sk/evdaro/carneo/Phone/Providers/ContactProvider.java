/*
 * Looks up a phone number in the contacts on a new background thread and reports the number,
 * normalized number and display name of the first match to the listener. The listener is called
 * once, from that worker thread, even when the query fails or finds nothing; missing values arrive
 * as empty strings. Callers that touch the UI in the callback must post back to the main thread
 * themselves.
 */
package sk.evdaro.carneo.Phone.Providers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import sk.evdaro.carneo.Phone.Interfaces.IContactProviderNameListener;

public class ContactProvider {

    public static void getContactName(final Context context, final String phoneNumber, final IContactProviderNameListener listener) {
        new Thread(() -> {
            Cursor contactCursor = null;
            String number = null;
            String normalizedNumber = null;
            String displayName = null;
            try {
                // The number is URI-encoded and appended to the phone lookup filter URI; only
                // three columns are requested.
                contactCursor = context.getContentResolver().query(
                        Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
                        new String[]{ContactsContract.PhoneLookup.NUMBER,
                                ContactsContract.PhoneLookup.NORMALIZED_NUMBER,
                                ContactsContract.PhoneLookup.DISPLAY_NAME},
                        null, null, null);
                if (contactCursor != null && contactCursor.moveToFirst()) {
                    final int numberIndex = contactCursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER);
                    final int normalizedNumberIndex = contactCursor.getColumnIndex(ContactsContract.PhoneLookup.NORMALIZED_NUMBER);
                    final int displayNameIndex = contactCursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                    // A column missing from the cursor gives index -1 and leaves that value null.
                    number = (numberIndex != -1) ? contactCursor.getString(numberIndex) : null;
                    normalizedNumber = (normalizedNumberIndex != -1) ? contactCursor.getString(normalizedNumberIndex) : null;
                    displayName = (displayNameIndex != -1) ? contactCursor.getString(displayNameIndex) : null;
                }
            } catch (Exception ignored) {} finally {
                try {
                    if (contactCursor != null && !contactCursor.isClosed()) contactCursor.close();
                } catch (Exception ignored) {}
            }
            // The queried number is passed back unchanged so callers can match replies to
            // requests.
            listener.contactName(phoneNumber,
                    (number != null) ? number : "",
                    (normalizedNumber != null) ? normalizedNumber : "",
                    (displayName != null) ? displayName : "");
        }).start();
    }

}
