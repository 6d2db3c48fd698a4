/*
 * Queries the contacts phone table for each row's display name and number and turns every row into
 * a Client. The Clients go into a list that getClientList hands out as is, so readContacts must
 * run first.
 */
package com.ralnetec.hairdresserprolite;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts, one Client per name and number.
 */
public class ContactsImporter
{
    private List<Client> clients = new ArrayList<Client>();

    public void readContacts(Activity act)
    {
        Cursor cursor = act.getContentResolver().query(Phone.CONTENT_URI,
                new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
        while (cursor.moveToNext())
        {
            // Indexes follow the projection order: 0 is the name and 1 the number.
            clients.add(new Client(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
    }

    public List<Client> getClientList() { return this.clients; }
}
