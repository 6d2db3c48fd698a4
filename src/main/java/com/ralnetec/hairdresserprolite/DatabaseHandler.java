/*
 * Stores a salon's clients, appointments, services, message settings, sent-message flags and
 * financial start dates in one SQLite database through SQLiteOpenHelper, and turns rows into
 * Client, Appointment, Service and Settings objects. Most methods get the database from the
 * helper, run their SQL and close it before returning; some of them, such as getContact,
 * getServiceById and getCurrentFinCalStart, are also called from inside other methods. An added
 * appointment links a client id and a service id and gets a sentmessages row, which
 * RecordAdvertSent marks and GetAdvertClients reads. Times are text compared as strings or through
 * SQLite date functions, and most failures are swallowed into null, empty lists, false or a
 * message string.
 */
package com.ralnetec.hairdresserprolite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * The name and version passed to SQLiteOpenHelper decide when onCreate runs (first open of the
 * file) and when onUpgrade runs (when DATABASE_VERSION is higher than the stored version).
 */
public class DatabaseHandler extends SQLiteOpenHelper {
 
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "clientManager.db";
 
    // Table names
    private static final String TABLE_CONTACTS = "clients";
    private static final String TABLE_APPOINTMENTS = "appointment";
    private static final String TABLE_SETTINGS = "settings";
    private static final String TABLE_MESSAGES_SENT = "sentmessages";
    private static final String TABLE_SERVICES = "services";
    private static final String TABLE_FIN_START_DATE = "startdate";
    
    // Table column names

    private static final String KEY_SETTING_ID = "id";
    /**
     * Column names of the settings table, which is read as a single row.
     */
    private static final String KEY_REMINDER_TIME = "remtime";
    private static final String KEY_RETURN_TIME = "rettime";
    private static final String KEY_REMINDER_MESSAGE = "reminder";
    private static final String KEY_RETURN_MESSAGE = "return";
    
    /**
     * Every table's id constant holds the same column name, so queries that join tables qualify it
     * with the table name, as in clients.id.
     */
    private static final String KEY_CLIENT_ID = "id";
    private static final String KEY_CLIENT_NAME = "name";
    private static final String KEY_PH_NO = "phone_number";
    /**
     * Holds 0 or 1 and defaults to 0; GetAdvertClients only returns clients where it is 0, and
     * updateContact can only change it to 1.
     */
    private static final String KEY_DO_NOT_SEND = "sendadvert";

    private static final String KEY_APPOINTMENT_ID = "id";
    /**
     * cid holds a clients.id and sid holds a services.id; the table declares no foreign keys, so
     * the inner joins elsewhere simply skip appointments whose client or service row is gone.
     */
    private static final String KEY_CLIENT_APP_ID = "cid";
    private static final String KEY_SERVICE_APP_ID = "sid";
    /**
     * Kept as text; the range queries compare it with string bounds, so stored times and the
     * bounds callers pass need the same fixed-width date-time layout for the order to hold.
     */
    private static final String KEY_APPOINTMENT_TIME = "appointment_time";
    /**
     * Set to 1 by ackAppoinment; both report summaries only add up appointments where this is not
     * 0.
     */
    private static final String KEY_COMPLETE = "complete";
    /**
     * Set to 1 by GetReminderClients for each appointment it returns, so the same reminder is not
     * picked twice.
     */
    private static final String KEY_REM_SENT = "remsent";

    private static final String KEY_MESSAGES_ID = "id";
    /**
     * appid holds an appointment.id; addAppointment creates one row per new appointment with sent
     * left at 0.
     */
    private static final String KEY_MESSAGES_APP_ID = "appid";
    private static final String KEY_SENT = "sent";

    private static final String KEY_SERVICES_ID = "id";
    private static final String KEY_SERVICE = "service";
    private static final String KEY_SERVICE_DETAILS = "details";
    /**
     * Price and cost are TEXT but are read back with Double.parseDouble in GetServices and the
     * reports, so they need to hold plain numbers with no currency symbol or grouping.
     */
    private static final String KEY_PRICE = "price";
    private static final String KEY_COST = "cost";
    
    private static final String KEY_FIN_CAL_ID = "id";
    /**
     * Each call to setFinCalStartDate adds a row; the row with the highest id is the current start
     * date.
     */
    private static final String KEY_FIN_CAL_STARTDATE = "startdate";
    
    /**
     * INTEGER PRIMARY KEY makes id an alias of the rowid, so every insert here that leaves id out
     * gets the next number automatically.
     */
    private static final String CREATE_CONTACTS_TABLE = "CREATE TABLE "
            + TABLE_CONTACTS + "(" + KEY_CLIENT_ID + " INTEGER PRIMARY KEY,"
            + KEY_CLIENT_NAME + " TEXT," + KEY_PH_NO + " TEXT, "
            + KEY_DO_NOT_SEND + " INTEGER DEFAULT 0)";

    private static final String CREATE_APPOINTMENTS_TABLE = "CREATE TABLE "
            + TABLE_APPOINTMENTS + " (" + KEY_APPOINTMENT_ID + " INTEGER PRIMARY KEY, "
            + KEY_CLIENT_APP_ID + " INTEGER, " + KEY_SERVICE_APP_ID + " INTEGER, "
            + KEY_APPOINTMENT_TIME + " TEXT, "
            + KEY_COMPLETE + " INTEGER DEFAULT 0, " + KEY_REM_SENT + " INTEGER DEFAULT 0" + ")";
  
    /**
     * Only the row with id 1 is changed by updateSettings; insertSettings adds a row only while
     * the table is empty, and that row then gets id 1.
     */
    private static final String CREATE_SETTINGS_TABLE = "CREATE TABLE "
    		+ TABLE_SETTINGS + "(" + KEY_SETTING_ID + " INTEGER PRIMARY KEY, "
    		+ KEY_REMINDER_MESSAGE + " TEXT, "
    		+ KEY_RETURN_MESSAGE + " TEXT,"
    		+ KEY_REMINDER_TIME + " TEXT, "
    		+ KEY_RETURN_TIME + " TEXT" + ")";
   
    private static final String CREATE_MESSAGES_TABLE = "CREATE TABLE "
    		+ TABLE_MESSAGES_SENT + "(" + KEY_MESSAGES_ID + " INTEGER PRIMARY KEY, "
    		+ KEY_MESSAGES_APP_ID + " INTEGER, "
    		+ KEY_SENT + " INTEGER DEFAULT 0"
    		+")";
    
    private static final String CREATE_SERVICES_TABLE = "CREATE TABLE "
    		+ TABLE_SERVICES + "(" + KEY_SERVICES_ID + " INTEGER PRIMARY KEY, "
    		+ KEY_SERVICE + " TEXT, "
    		+ KEY_SERVICE_DETAILS + " TEXT, "
    		+ KEY_PRICE + " TEXT, "
    		+ KEY_COST + " TEXT" + ")";
    
    private static final String CREATE_FIN_CAL_TABLE = "CREATE TABLE "
    		+ TABLE_FIN_START_DATE + "(" + KEY_FIN_CAL_ID + " INTEGER PRIMARY KEY, "
    		+ KEY_FIN_CAL_STARTDATE + " TEXT)";
    
    /**
     * Opens clientManager.db at version 1.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lets the caller pick the file name, cursor factory and version; a version above the one
     * stored in an existing file makes the helper run onUpgrade.
     */
    public DatabaseHandler(Context contxt, String dbname, SQLiteDatabase.CursorFactory cursor_factory, int dbversion) {
      super (contxt, dbname, cursor_factory, dbversion);
   }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
    	// Statements run in order and an exception is swallowed, so a failure leaves the tables
    	// after it uncreated while the helper still treats creation as done.
    	try
    	{
	        db.execSQL(CREATE_CONTACTS_TABLE);
	        db.execSQL(CREATE_APPOINTMENTS_TABLE);
	        db.execSQL(CREATE_SETTINGS_TABLE);
	        db.execSQL(CREATE_MESSAGES_TABLE);
	        db.execSQL(CREATE_SERVICES_TABLE);
	        db.execSQL(CREATE_FIN_CAL_TABLE);
    	}
    	catch(Exception e) {}
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
    	// Every table is dropped and recreated, so any version change erases all clients,
    	// appointments, services, settings and start dates.
    	try
    	{
	        // Drop older table if existed
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPOINTMENTS);
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES_SENT);
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVICES);
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FIN_START_DATE);
	        
	        // Create tables again
	        onCreate(db);
    	}
    	catch(Exception e) {}
    }
    
    /**
     * Chooses which helper getter openDb calls.
     */
    public enum DbType {READABLE, WRITEABLE}
    
    /**
     * Returns null when opening throws; the caller's next use of the null database throws inside
     * its own try block.
     */
    private SQLiteDatabase openDb(DbType dt)
    {
    	SQLiteDatabase db = null;
    	try
    	{
	    	if (dt == DatabaseHandler.DbType.READABLE)
    		{
	    		db = this.getReadableDatabase();
    		}
	    	if (dt == DatabaseHandler.DbType.WRITEABLE)
	    	{
	    		db = this.getWritableDatabase();	    		
	    	}
    	}
    	catch (Exception e) { }
    	return db;
    }
    
    private void closeDb(SQLiteDatabase db)
    {
    	if (db != null)
    	{
    		db.close();
    	}
    }     
 
    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
 
    // Adding new contact
    public void addContact(Client contact) {
    	// Only name and phone are written; id comes from SQLite and sendadvert takes its default
    	// of 0. If openDb returned null, the insert throws, the catch swallows it and closeDb
    	// skips the null.
    	SQLiteDatabase db = openDb(DatabaseHandler.DbType.WRITEABLE);
    	try
    	{
	        // Create contact
	        ContentValues values = new ContentValues();
	        values.put(KEY_CLIENT_NAME, contact.getName());
	        values.put(KEY_PH_NO, contact.getPhoneNumber());
	        
	        // Inserting Client
	        db.insert(TABLE_CONTACTS, null, values);
    	}
    	catch (Exception e){}
    	closeDb(db);
    }
 
    // Get client
    public Client getContact(int id) 
    {
        // No matching id makes moveToFirst return false, the following getString throw and the
        // catch leave contact null, so null means no such client. The database is closed before
        // returning, which also affects callers that are still reading a cursor from it.
        SQLiteDatabase db = this.getReadableDatabase();
        Client contact = null;
    	try
    	{
	        Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_CLIENT_ID,
	                KEY_CLIENT_NAME, KEY_PH_NO, KEY_DO_NOT_SEND }, KEY_CLIENT_ID + "=?",
	                new String[] { String.valueOf(id) }, null, null, null, null);
	        if (cursor != null)
	        {
	            cursor.moveToFirst();
	        }
	        contact = new Client(Integer.parseInt(cursor.getString(0)),
	                cursor.getString(1), cursor.getString(2), cursor.getInt(3));
	        cursor.close();
    	}
    	catch(Exception e){}
	    closeDb(db);
    	return contact;
    }
    
    public Client getContactByName(String name)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Client contact = null;
    	try
    	{
	        // With duplicate names the first row the query returns wins; the three-column Client
	        // constructor is used, so the sendadvert flag is not read here.
	        Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_CLIENT_ID,
	                KEY_CLIENT_NAME, KEY_PH_NO }, KEY_CLIENT_NAME + "=?",
	                new String[] { name }, null, null, null, null);
	        if (cursor != null)
	        {
	            cursor.moveToFirst();
	        }
	        contact = new Client(Integer.parseInt(cursor.getString(0)),
	                cursor.getString(1), cursor.getString(2));
	        cursor.close();
        }
    	catch(Exception e){}
	    closeDb(db);
    	return contact;
    }
    
    public Client getContactByPhone(String phone)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Client contact = null;
    	// TRIM strips spaces from the stored number only: a stored " 555 " matches an argument of
    	// "555", but an argument with its own surrounding spaces matches nothing.
    	String selectQuery = "SELECT " + KEY_CLIENT_ID + ", " + KEY_CLIENT_NAME + ", " 
    	    						  + KEY_PH_NO + " FROM " + TABLE_CONTACTS 
    	    						  + " WHERE TRIM(" + KEY_PH_NO + ") = ?";
    	try
    	{
	        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(phone) });
	        if (cursor != null)
	        {
	            cursor.moveToFirst();
	        }
	        contact = new Client(Integer.parseInt(cursor.getString(0)),
	                cursor.getString(1), cursor.getString(2));
	        cursor.close();
    	}
    	catch(Exception e){}
	    closeDb(db);
    	return contact;
    }
    
    /**
     * SELECT * relies on the column order of CREATE_CONTACTS_TABLE: id, name, phone_number,
     * sendadvert. The query runs outside the try, so an exception from it reaches the caller.
     */
    public List<Client> getAllContacts() {
        List<Client> contactList = new ArrayList<Client>();
        // Select All Query
    	String selectQuery = "SELECT * FROM " + TABLE_CONTACTS;
 
    	SQLiteDatabase db = this.getWritableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, null);
    	try
    	{
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	                Client contact = new Client();
	                contact.setID(Integer.parseInt(cursor.getString(0)));
	                contact.setName(cursor.getString(1));
	                contact.setPhoneNumber(cursor.getString(2));
	                contact.setDoNotSend(cursor.getInt(3));
	                // Adding contact to list
	                contactList.add(contact);
	            } while (cursor.moveToNext());
	        }
    	}
    	catch (Exception e){}
	    cursor.close();
        closeDb(db);
	    // return contact list
        return contactList;
    }
    
    /**
     * Returns only the name column of each row, one entry per client, duplicates included.
     */
    public List<String> getContactList() {
        List<String> contactList = new ArrayList<String>();
        // Select All Query
        SQLiteDatabase db = this.getWritableDatabase();
    	try
    	{
	    	String selectQuery = "SELECT * FROM " + TABLE_CONTACTS;
	        Cursor cursor = db.rawQuery(selectQuery, null);

	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	// Adding contact to list
	            	contactList.add(cursor.getString(1));
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
    	}
    	catch (Exception e){}
    	closeDb(db);
        // return contact list
        return contactList;
    }
    
    // Updating single contact
    public boolean updateContact(Client contact) {
        // Name and phone are bound as parameters while the int id is concatenated. The flag is
        // written only when getDoNotSend is true, so a client already marked 1 stays marked when
        // the object says false.
        SQLiteDatabase db = this.getWritableDatabase();
    	try
    	{
	        String selectQuery = "UPDATE " + TABLE_CONTACTS
	        							   + " SET " + KEY_CLIENT_NAME + " = ?, " + KEY_PH_NO + " = ? WHERE "
	        							   + KEY_CLIENT_ID + " = " + contact.getID();
	        db.execSQL(selectQuery, new Object[] { contact.getName(), contact.getPhoneNumber() });
	        if (contact.getDoNotSend() == true)
	        {
	        	selectQuery = "UPDATE " + TABLE_CONTACTS
	        			  + " SET " + KEY_DO_NOT_SEND + " = 1 WHERE "
	        			  + KEY_CLIENT_ID + " = " + contact.getID();
	        	db.execSQL(selectQuery);
	        }
	    	closeDb(db);
	        return true;
    	}
    	catch (Exception e){}
        closeDb(db);
    	return false; 
    }
 
    // Deleting single contact
    public void deleteContact(Client contact) {
        // Only the client row is removed; its appointment rows stay and drop out of any query that
        // inner-joins them to clients.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTACTS, KEY_CLIENT_ID + " = ?",
                new String[] { String.valueOf(contact.getID()) });
        db.close();
    }
 
    // Getting contacts Count
    public int getContactsCount() {
        // Counts by fetching every row and taking the cursor's row count.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
	    closeDb(db);
        // return count
        return count;
    }

    //** APPOINTMENTS DATABASE QUERIES **//
    public boolean addAppointment(Appointment app)
    {
    	// After the insert, the client's appointments are read newest id first, and the top id is
    	// the row just inserted; e.g. a client holding appointments 3 and 12 who gets a new one at
    	// 13 has a sentmessages row added for 13.
    	SQLiteDatabase db = this.getWritableDatabase();
        String query = "";
        boolean val = false;
        try
        {
	        query = "INSERT INTO " + TABLE_APPOINTMENTS + " (" + KEY_CLIENT_APP_ID + ", " + KEY_SERVICE_APP_ID + ", " + KEY_APPOINTMENT_TIME + ", " + KEY_COMPLETE + ")" +
			    		" VALUES (" + app.getClient().getID() + ", " + app.getService().getId() + ", ?, 0)";
	        // Only the time is a bound parameter; the client and service ids are ints concatenated
	        // into the statement, and complete starts at 0.
	        db.execSQL(query, new Object[] { app.getTime() });
	        query = "SELECT " + KEY_APPOINTMENT_ID + " FROM " + TABLE_APPOINTMENTS + " WHERE " + KEY_CLIENT_APP_ID +" = " +
			    		app.getClient().getID() + " ORDER BY " + KEY_APPOINTMENT_ID + " DESC";
	        Cursor cursor = db.rawQuery(query, null);
	        if (cursor.moveToFirst())
	        {
	            query = "INSERT INTO " + TABLE_MESSAGES_SENT + " (" + KEY_MESSAGES_APP_ID + ")" +
	            		" VALUES (" + cursor.getInt(0) + ")";
	            db.execSQL(query);
	        }
	        closeDb(db);
	        val = true;
        }
        catch (Exception e) { Log.e("Error", e.getMessage());closeDb(db);}
        return val;
    }

    public Appointment getAppointment(int id)
    {
        // Reads id, cid, time and complete, but not sid, so the returned Appointment has no
        // service set.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_APPOINTMENTS, new String[] { KEY_APPOINTMENT_ID,
                KEY_CLIENT_APP_ID, KEY_APPOINTMENT_TIME, KEY_COMPLETE }, KEY_APPOINTMENT_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        // A missing appointment id gives null, as a missing client does in getContact.
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return null;
        }

        // getContact opens and closes the database through the same helper while this cursor is
        // still being read.
        Client client = getContact(Integer.parseInt(cursor.getString(1)));
        Appointment app = new Appointment(client, Integer.parseInt(cursor.getString(0)),
                cursor.getString(2), Integer.parseInt(cursor.getString(3)));
        cursor.close();
        return app;
    }

    /**
     * Marks one appointment complete, which makes it count toward both report summaries; an id
     * with no row still returns true.
     */
    public boolean ackAppoinment(int id)
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	try
    	{
	        String query = "UPDATE " + TABLE_APPOINTMENTS
							   + " SET " + KEY_COMPLETE + " = 1 WHERE "
							   + KEY_APPOINTMENT_ID + " = " + id;
	        db.execSQL(query);
	        if (db != null)
	        {
	        	db.close();
	        }
	        return true;
    	}
    	catch (Exception e)
    	{
    		if (db != null)
	        {
	        	db.close();
	        }
    	}
    	return false;
    }

    /**
     * Takes the client's appointment with the highest id, not the latest time, and returns an
     * empty string when the client has none.
     */
    public String getAppointmentTime(int cid)
    {
		String val = "";
    	try
    	{
	        SQLiteDatabase db = this.getReadableDatabase();
	        String query = "SELECT " + KEY_APPOINTMENT_TIME + " FROM " + TABLE_APPOINTMENTS +
	        			   " WHERE " + KEY_CLIENT_APP_ID + " = " + cid + " ORDER BY "
	        			   + KEY_APPOINTMENT_ID + " DESC";
	        Cursor cursor = db.rawQuery(query, null);
	
	        if (cursor != null)
	        {
	            cursor.moveToFirst();
	        }
	        val = cursor.getString(0);
	        cursor.close();
	        closeDb(db);
    	}
    	catch(Exception e) {}
    	return val;
    }

    /**
     * The date is expected as the day part of the stored times; the day's bounds become date + "
     * 00:00:00" and date + " 23:59:59", normalised by datetime(), and matching rows come back
     * ordered by time.
     */
    public List<Appointment> getAllAppointments(String date)
    {
        List<Appointment> appList = new ArrayList<Appointment>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "";
		Client contact;
        try
        {
	    	String starttime = date + " 00:00:00";
	    	String endtime = date + " 23:59:59";
	        // Select all appointments of the day
	    	selectQuery = "SELECT " + KEY_APPOINTMENT_ID + ", " + KEY_CLIENT_APP_ID + ", " + KEY_SERVICE_APP_ID + ", " 
	    							+ KEY_APPOINTMENT_TIME + ", " + KEY_COMPLETE + 
	    						  " FROM " + TABLE_APPOINTMENTS + 
	    						  " WHERE " + KEY_APPOINTMENT_TIME + " >= datetime(?) AND " 
	    						  + KEY_APPOINTMENT_TIME + " <= datetime(?) " + "ORDER BY " + KEY_APPOINTMENT_TIME;
	        Cursor cursor = db.rawQuery(selectQuery, new String[] { starttime, endtime });
	        if (cursor.getCount() > 0)
	        {
		        // looping through all rows and adding to list
		        if (cursor.moveToFirst()) {
		            do {
		                // Each row runs two more queries, for the client and for the service.
		                // getContact returns null for a deleted client, and that null is passed to
		                // the Appointment constructor.
		                contact = getContact(Integer.parseInt(cursor.getString(1)));
	                    Appointment app = new Appointment(contact);
	                    app.setId(Integer.parseInt(cursor.getString(0)));
	                    app.setTime(cursor.getString(3));
	                    Service service = getServiceById(cursor.getInt(2));
	                    app.setService(service);
	                    app.setComplete(cursor.getInt(4));
	                    // Adding Appointment to list
	                    appList.add(app);
		            } while (cursor.moveToNext());
		        }
	        }
	        cursor.close();
        }
        catch (Exception e) { Log.e("Error", e.getMessage());}
        closeDb(db);
        // return appointment list
        return appList;
    }

    // Getting Appointments Count
    public int getAppointmentsCount(String date)
    {
        // date() on both sides compares only the day part, so an appointment at any time on that
        // day is counted; this method does not close the database.
        String countQuery = "SELECT * FROM " + TABLE_APPOINTMENTS + " WHERE date(" + KEY_APPOINTMENT_TIME + ") = date(?)";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(date) });
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }

    /**
     * The insert leaves id to SQLite, so on an empty table the new row gets id 1, the row
     * updateSettings targets.
     */
    public boolean insertSettings(Settings val)
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	try
    	{
    		String query = "SELECT * FROM " + TABLE_SETTINGS;
    		Cursor cursor = db.rawQuery(query, null);
    		// When a settings row already exists, this becomes an update of row 1. The database is
    		// left to updateSettings to close.
    		if (cursor.getCount() > 0)
    		{
    			cursor.close();
    			return updateSettings(val);
    		}
    		else
    		{
    			cursor.close();
    			query = "INSERT INTO " + TABLE_SETTINGS + " (" +
    					KEY_REMINDER_MESSAGE + ", " + KEY_RETURN_MESSAGE + ", " +
    					KEY_REMINDER_TIME + ", " + KEY_RETURN_TIME + ")" +
	    				" VALUES (?, ?, ?, ?)";
	    		db.execSQL(query, new Object[] { val.getMessage(), val.getAdvert(),
	    				val.getReminderTime(), val.getComeBackTime() });
	    		closeDb(db);
	    		return true;
    		}
    	}
    	catch (Exception e)
    	{
    		closeDb(db);
    	}
    	return false;
    }

    public boolean updateSettings(Settings val)
    {
		// Column order differs from the insert, but the args below match the placeholders one for
		// one. A missing row 1 makes the update change nothing while the method still returns
		// true.
		String query = "UPDATE " + TABLE_SETTINGS + " SET " +
					   KEY_REMINDER_TIME + " = ?, " +
					   KEY_RETURN_TIME + " = ?, " +
					   KEY_REMINDER_MESSAGE + " = ?, " +
					   KEY_RETURN_MESSAGE + " = ?" +
					   " WHERE " + KEY_SETTING_ID + " = 1";
		Object[] args = new Object[] { val.getReminderTime(), val.getComeBackTime(),
					   val.getMessage(), val.getAdvert() };

    	SQLiteDatabase db = this.getWritableDatabase();
    	try
    	{
    		db.execSQL(query, args);
    		closeDb(db);
    		return true;
    	}
    	catch (Exception e)
    	{
    		closeDb(db);
    	}
    	return false;
    }

    /**
     * With no settings row, an empty Settings from the no-argument constructor is returned.
     */
    public Settings getSettings()
    {
    	SQLiteDatabase db = this.getReadableDatabase();
		Settings set = new Settings();
		String query = "SELECT " + KEY_REMINDER_MESSAGE + ", " + KEY_RETURN_MESSAGE + ", " +
				   KEY_REMINDER_TIME + ", " + KEY_RETURN_TIME + " FROM " + TABLE_SETTINGS;
		try
		{
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					// Column 1 (return) goes to the advert text and column 0 (reminder) to the
					// message, matching the fields insertSettings and updateSettings write from
					// them.
					set.setAdvert(cursor.getString(1));
					set.setMessage(cursor.getString(0));
					set.setReminderTime(cursor.getString(2));
					set.setComeBackTime(cursor.getString(3));
				}
			}
			cursor.close();
		}
		catch (Exception e)
		{
			closeDb(db);
		}

		closeDb(db);
		return set;
    }

    public void RecordAdvertSent(int cid)
    {
		// A client with no appointments gets no insert, and the following update then matches no
		// rows.
		SQLiteDatabase db = this.getWritableDatabase();
		try
		{
	        String query = "SELECT " + KEY_APPOINTMENT_ID + " FROM " + TABLE_APPOINTMENTS +
				    		           " WHERE " + KEY_CLIENT_APP_ID + " = " + cid +
				    		           " ORDER BY " + KEY_APPOINTMENT_ID + " DESC";
	        Cursor cursor = db.rawQuery(query, null);
	        if (cursor.moveToFirst())
	        {
	            // This adds a new sentmessages row with sent = 1 for the client's latest
	            // appointment.
	            query = "INSERT INTO " + TABLE_MESSAGES_SENT + " (" + KEY_MESSAGES_APP_ID + ", " + KEY_SENT + ")" +
	            		" VALUES (" + cursor.getInt(0) + ", 1)";
	            db.execSQL(query);
	        }
	        cursor.close();
	        // Every sentmessages row of the client's appointments is marked sent, so
	        // GetAdvertClients does not find the client again for them.
	        db.execSQL("UPDATE " + TABLE_MESSAGES_SENT + " SET " + KEY_SENT + " = 1 WHERE " + KEY_MESSAGES_APP_ID
	        		+ " IN (SELECT " + KEY_APPOINTMENT_ID + " FROM " + TABLE_APPOINTMENTS + " WHERE " + KEY_CLIENT_APP_ID + " = ?)",
	        		new Object[] { cid });
	        closeDb(db);
		}
		catch (Exception e) { closeDb(db); }
    }

    /**
     * Each client is added once per matching appointment, so two unsent appointments in the range
     * list that client twice.
     */
    public List<Client> GetReminderClients(String[] daterange)
    {
    	List<Client> contactList = new ArrayList<Client>();
        // Clients with appointments in the range whose reminder is not yet sent
        String selectQuery = "SELECT " + TABLE_CONTACTS + "." + KEY_CLIENT_ID + ", " + KEY_CLIENT_NAME + ", " + KEY_PH_NO + ", " + TABLE_APPOINTMENTS + "." + KEY_APPOINTMENT_ID
        		+ " FROM " + TABLE_CONTACTS
        		+ " INNER JOIN " + TABLE_APPOINTMENTS
        		+ " ON " + TABLE_CONTACTS + "." + KEY_CLIENT_ID + " = " + KEY_CLIENT_APP_ID
        		+ " WHERE " + KEY_APPOINTMENT_TIME + " >= ? AND " +
        		KEY_APPOINTMENT_TIME + " <= ? AND " +
        		KEY_REM_SENT + " = 0";
        
	    SQLiteDatabase db = this.getWritableDatabase();
	    // daterange[1] is bound as the lower bound and daterange[0] as the upper bound, so the
	    // later time goes first in the array; a range whose lower bound is above its upper bound
	    // matches nothing.
	    Cursor cursor = db.rawQuery(selectQuery, new String[] { daterange[1], daterange[0] });
	    try
	    {
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	                Client contact = new Client();
	                contact.setID(Integer.parseInt(cursor.getString(0)));
	                contact.setName(cursor.getString(1));
	                contact.setPhoneNumber(cursor.getString(2));
	                // Adding contact to list
	                contactList.add(contact);
	                // Update Sent Flag
	                String updateQuery = "UPDATE " + TABLE_APPOINTMENTS 
	                		+ " SET " + KEY_REM_SENT + " = 1 WHERE "
	                		+ KEY_APPOINTMENT_ID + " = " + Integer.parseInt(cursor.getString(3));
	                // Marking remsent here, while still reading the cursor, means a second call
	                // over the same range returns none of these clients.
	                db.execSQL(updateQuery);
	            } while (cursor.moveToNext());
	        }
	        
	    }
	    catch (Exception e) 
	    { 
	    }
	    cursor.close();
    	closeDb(db);
        // return contact list
	    return contactList;
    }

    /**
     * Only an upper bound is applied, so every earlier appointment with an unsent row counts; a
     * client with two such appointments appears twice in the list.
     */
    public List<Client> GetAdvertClients(String date)
    {
    	List<Client> contactList = new ArrayList<Client>();
        // Clients who have not opted out and whose advert message is not yet sent
        String selectQuery = "SELECT " + TABLE_CONTACTS + "." + KEY_CLIENT_ID + ", " + KEY_CLIENT_NAME + ", " + KEY_PH_NO
        		+ " FROM " + TABLE_CONTACTS
        		+ " INNER JOIN " + TABLE_APPOINTMENTS
        		+ " ON " + TABLE_CONTACTS + "." + KEY_CLIENT_ID + " = " + KEY_CLIENT_APP_ID
        		+ " INNER JOIN " + TABLE_MESSAGES_SENT
        		+ " ON " + TABLE_APPOINTMENTS + "." + KEY_APPOINTMENT_ID + " = " + TABLE_MESSAGES_SENT + "." + KEY_MESSAGES_APP_ID
        		+ " WHERE " + KEY_SENT + " = 0 AND " + KEY_DO_NOT_SEND + " = 0 AND " +
        		KEY_APPOINTMENT_TIME + " <= ?";

    	SQLiteDatabase db = this.getWritableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, new String[] { date });
	    try
	    {
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	                Client contact = new Client();
	                contact.setID(Integer.parseInt(cursor.getString(0)));
	                contact.setName(cursor.getString(1));
	                contact.setPhoneNumber(cursor.getString(2));
	                // Adding contact to list
	                contactList.add(contact);
	            } while (cursor.moveToNext());
	        }
	        
	    }
	    catch (Exception e) 
	    { 
	    }
	    cursor.close();
    	closeDb(db);
        // return contact list
	    return contactList;
    }

    public boolean AddService(String service, String details, String price, String cost)
	{
    	// Currency.getInstance throws IllegalArgumentException when the default locale has no
    	// supported country, and this happens before the try.
    	Currency cury = Currency.getInstance(Locale.getDefault());
		String query = "INSERT INTO " + TABLE_SERVICES + " (" +
							KEY_SERVICE + ", " + KEY_SERVICE_DETAILS + ", " +
							KEY_PRICE + ", " + KEY_COST + ") VALUES (?, ?, ?, ?)";
		// Only the symbol is stripped: with symbol "€", "€12.50" is stored as "12.50", while a
		// grouped "1,200.00" keeps its comma and later fails Double.parseDouble.
		Object[] args = new Object[] { service, details,
							price.replace(cury.getSymbol(), ""),
							cost.replace(cury.getSymbol(), "") };
		SQLiteDatabase db = this.getWritableDatabase();
		try
    	{
    		db.execSQL(query, args);
    		closeDb(db);
    		return true;
    	}
    	catch (Exception e)
    	{
    		closeDb(db);
    	}
    	return false;
	}

    /**
     * A value that fails to parse stops the loop inside the try, so the services read before it
     * are still returned.
     */
    public List<Service> GetServices()
    {
    	List <Service> serviceList = new ArrayList<Service>();
    	String query = "SELECT " + KEY_SERVICES_ID + ", " +
							   KEY_SERVICE + ", " + KEY_SERVICE_DETAILS + ", " +
							   KEY_PRICE + ", " + KEY_COST + " FROM " + TABLE_SERVICES +
							   " ORDER BY " + KEY_SERVICES_ID;
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor cursor = db.rawQuery(query, null);
    	try
    	{
    		if (cursor.moveToFirst()) {
	            do {
	            	Service ser = new Service();
	            	ser.setId(Integer.parseInt(cursor.getString(0)));
	            	ser.setServiceName(cursor.getString(1));
	            	ser.setServiceDetails(cursor.getString(2));
	            	ser.setPrice(Double.parseDouble(cursor.getString(3)));
	            	ser.setCost(Double.parseDouble(cursor.getString(4)));
	            	// Adding service to list
	            	serviceList.add(ser);
	            } while (cursor.moveToNext());
    		}
	        closeDb(db);
    	}
    	catch (Exception e)
    	{
    		closeDb(db);
    	}
    	cursor.close();

    	return serviceList;
    }

    /**
     * Names come back in id order, the same order GetServices uses, so the two lists line up by
     * position.
     */
    public List<String> GetServiceName()
    {
    	List <String> serviceList = new ArrayList<String>();
    	String query = "SELECT " + KEY_SERVICE + " FROM " + TABLE_SERVICES +
							   " ORDER BY " + KEY_SERVICES_ID;
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor cursor = db.rawQuery(query, null);
    	try
    	{
    		if (cursor.moveToFirst()) {
	            do {
	            	// Adding service name to list
	            	serviceList.add(cursor.getString(0));
	            } while (cursor.moveToNext());
    		}
	        closeDb(db);
    	}
    	catch (Exception e)
    	{
    		closeDb(db);
    	}
    	cursor.close();

    	return serviceList;
    }

    /**
     * The id is concatenated into the SQL. With no matching row the Service keeps its constructor
     * defaults, id included; price and cost are handed on as the stored strings.
     */
    public Service getServiceById(int id)
    {
    	Service ser = new Service();
    	String query = "SELECT " +  KEY_SERVICE + ", " +
    							    KEY_SERVICE_DETAILS + ", " +
    			                    KEY_PRICE + ", " + KEY_COST + " FROM " + TABLE_SERVICES +
    			                    " WHERE " + KEY_SERVICES_ID + " = " + id;
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor cursor = db.rawQuery(query, null);
		try
		{
			if (cursor.moveToFirst()) {
	            ser.setId(id);
            	ser.setServiceName(cursor.getString(0));
            	ser.setServiceDetails(cursor.getString(1));
            	ser.setPrice(cursor.getString(2));
            	ser.setCost(cursor.getString(3));
	        }
	        closeDb(db);
		}
		catch (Exception e)
		{
			closeDb(db);
		}
		cursor.close();
		return ser;
    }

    public boolean updateService(Service val)
    {
		String query = "UPDATE " + TABLE_SERVICES + " SET " +
						KEY_SERVICE + " = ?, " +
						KEY_SERVICE_DETAILS + " = ?, " +
						KEY_PRICE + " = ?, " +
						KEY_COST + " = ?" +
						" WHERE " + KEY_SERVICES_ID + " = " + val.getId();
		// Plain numbers, as GetServices and the reports parse them; getPrice groups thousands.
		Object[] args = new Object[] { val.getServiceName(), val.getServiceDetails(),
						val.getPriceDbl(), val.getCostDbl() };

    	SQLiteDatabase db = this.getWritableDatabase();
    	try
    	{
    		db.execSQL(query, args);
    		closeDb(db);
    		return true;
    	}
    	catch (Exception e)
    	{
    		closeDb(db);
    	}
    	return false;
    }

    /**
     * Returns an open cursor, or null when the query throws; the caller has to close it, and this
     * method leaves the database open. Rows come newest first.
     */
    public Cursor getDataDump(String startdate, String enddate)
    {
    	String query;
    	Cursor cursor = null;
        try
        {
	        query = "SELECT " + KEY_CLIENT_NAME + ", " +
									  KEY_PH_NO + ", " +
									  KEY_APPOINTMENT_TIME + ", " +
									  KEY_SERVICE + ", " +
									  KEY_SERVICE_DETAILS + ", " +
									  KEY_PRICE + ", " +
									  KEY_COST +
						" FROM " + TABLE_CONTACTS + " INNER JOIN " + TABLE_APPOINTMENTS
						+ " ON " + TABLE_CONTACTS + "." + KEY_CLIENT_ID + " = " + KEY_CLIENT_APP_ID +
						" INNER JOIN " + TABLE_SERVICES +
						" ON " + TABLE_SERVICES + "." + KEY_SERVICES_ID + " = " + KEY_SERVICE_APP_ID +
						" WHERE " + KEY_APPOINTMENT_TIME + " >= ? AND " +
						KEY_APPOINTMENT_TIME + " <= ? ORDER BY " +
						KEY_APPOINTMENT_TIME + " DESC";

			// Services are joined through sid, so an appointment whose service row is gone is left
			// out of the dump.
			cursor =  getWritableDatabase().rawQuery(query, new String[] { startdate, enddate });
        }
        catch (Exception e) {}

        return cursor;
    }

    /**
     * An empty table makes getString throw, which leaves start null; that null is how
     * YTDReportSummary knows no start date was set.
     */
    public String getCurrentFinCalStart()
    {
    	SQLiteDatabase db = this.getReadableDatabase();
        String start = null;
        // Latest financial calendar start date
    	String selectQuery = "SELECT " + KEY_FIN_CAL_STARTDATE
        		+ " FROM " + TABLE_FIN_START_DATE
        		+ " ORDER BY " + KEY_FIN_CAL_ID + " DESC";
    	try
    	{
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        if (cursor != null)
	        {
	            cursor.moveToFirst();
	        }
	        start = cursor.getString(0);
    	}
    	catch (Exception e) {}
    	closeDb(db);
    	return start;
    }
    
    public boolean setFinCalStartDate(String date)
    {
    	// Appends rather than replaces, so earlier start dates stay and getCurrentFinCalStart
    	// picks the newest.
    	String query = "INSERT INTO " + TABLE_FIN_START_DATE + " (" + KEY_FIN_CAL_STARTDATE + ")" +
				  " VALUES (?)";
		SQLiteDatabase db = this.getWritableDatabase();
		try
		{
			db.execSQL(query, new Object[] { date });
			closeDb(db);
			return true;
		}
		catch (Exception e) { closeDb(db); }
		return false;

    }
    
    public String YTDReportSummary()
    {
    	String selectQuery;
    	Cursor cursor;
        // Returned unchanged when no start date has been stored.
        String val = "Financial Calendar Start Date not set";
        DateMaster dm;
        SQLiteDatabase db = this.getWritableDatabase();
	    try
	    {
	    	double price = 0;
	    	double cost = 0;
	    	try
	    	{
				dm = new DateMaster();
				// The upper bound comes from DateMaster in its SQLDATETIMEEND format and is
				// compared as text with stored times.
				String enddate = dm.getCurrentDate(DateMaster.Format.SQLDATETIMEEND);
				String startdate = this.getCurrentFinCalStart();
				if (startdate != null)
				{
					selectQuery = "SELECT " + KEY_PRICE + ", " + KEY_COST + ", "
				    		+ KEY_APPOINTMENT_TIME
				    		 + " FROM " + TABLE_SERVICES
				    		 + " INNER JOIN " + TABLE_APPOINTMENTS
				    		 + " ON " + TABLE_SERVICES + "." + KEY_SERVICES_ID + " = " + KEY_SERVICE_APP_ID
				    		 + " WHERE " + KEY_APPOINTMENT_TIME + " >= ? AND "
				    		 + KEY_APPOINTMENT_TIME + " <= ? AND "
				    		 + KEY_COMPLETE +  " <> 0";

					// getCurrentFinCalStart closes the shared database
					if (!db.isOpen()) { db = this.getWritableDatabase(); }
					cursor = db.rawQuery(selectQuery, new String[] { startdate, enddate });

			        if (cursor.moveToFirst())
			        {
			        	do
			        	{
			        		// Sums completed appointments' prices and costs: rows (20.00, 5) and
			        		// (15.50, 3) give Sales 35.50, Cost 8.00, Profit 27.50.
			        		price += Double.parseDouble(cursor.getString(0));
			        		cost += Double.parseDouble(cursor.getString(1));
			        	}
				        while (cursor.moveToNext());

				        Currency cury = Currency.getInstance(Locale.getDefault());
				        // Grouping and the decimal sign follow the default locale. With a '.'
				        // decimal and ',' grouping, 1234.5 formats as "1,234.50" and 0.5 as "0.50".
				        DecimalFormat formatter = new DecimalFormat("###,###,##0.00");
				        val = "Sales: " + cury.getSymbol() + formatter.format(price) +
				        " " + " Cost: " + cury.getSymbol() + formatter.format(cost) +
				        " " + " Profit: " + cury.getSymbol() + formatter.format((price - cost));
			        }
			        else
			        {
			        	// Reached when a start date exists but no completed appointment falls
			        	// between it and the end bound.
			        	val = "No records found.";
			        }
				}
	    	}
	    	catch(Exception e)
	    	{
		    	// Covers parse failures of stored price or cost text as well as query errors.
		    	val = "Error occurred";
	    	}
	      finally
	      {
	    	  // Closes whichever database object is current, the reopened one when
	    	  // getCurrentFinCalStart had closed the first.
	    	  closeDb(db);
	      }
	    }
	    catch (Exception e) { }
        return val;
    }
    
    /**
     * Same totals as YTDReportSummary, but over the caller's start and end strings and without
     * needing a stored start date.
     */
    public String getFinMonthReportSummary(String startdate, String enddate)
    {
    	String selectQuery;
    	Cursor cursor;
    	// Stays the result when no completed appointment falls in the range.
    	String val = "No data available";
        SQLiteDatabase db = this.getWritableDatabase();
        double price = 0;
        double cost = 0;
        try
    	{
        	selectQuery = "SELECT " + KEY_PRICE + ", " + KEY_COST + ", "
			    		+ KEY_APPOINTMENT_TIME
			    		 + " FROM " + TABLE_SERVICES
			    		 + " INNER JOIN " + TABLE_APPOINTMENTS
			    		 + " ON " + TABLE_SERVICES + "." + KEY_SERVICES_ID + " = " + KEY_SERVICE_APP_ID
			    		 + " WHERE " + KEY_APPOINTMENT_TIME + " >= ? AND "
			    		 + KEY_APPOINTMENT_TIME + " <= ? AND "
			    		 + KEY_COMPLETE +  " <> 0";
        	cursor = db.rawQuery(selectQuery, new String[] { startdate, enddate });

        	if (cursor.moveToFirst())
	        {
	        	do
	        	{
	        		// Any row whose price or cost text is not a plain number throws here and the
	        		// result becomes the error message.
	        		price += Double.parseDouble(cursor.getString(0));
	        		cost += Double.parseDouble(cursor.getString(1));
	        	}
		        while (cursor.moveToNext());
	        	
	        	Currency cury = Currency.getInstance(Locale.getDefault());
		        // Same pattern as the year-to-date summary, so both reports show amounts with two
		        // decimals and locale grouping.
		        DecimalFormat formatter = new DecimalFormat("###,###,##0.00");
		        val = "Sales: " + cury.getSymbol() + formatter.format(price) +
		        " " + " Cost: " + cury.getSymbol() + formatter.format(cost) +
		        " " + " Profit: " + cury.getSymbol() + formatter.format((price - cost));
	        }
    	}
        catch(Exception e)
    	{
	    	val = "An error occurred";
    	}
      finally
      {
    	  closeDb(db);
      }
      return val;
    }
}
