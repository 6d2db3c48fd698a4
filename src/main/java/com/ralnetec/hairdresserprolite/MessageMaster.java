/*
 * Sends SMS texts from a timer task. Each run first texts appointment reminders, then come-back
 * adverts, to clients that DatabaseHandler fetches using dates DateMaster builds from the Settings
 * times. Both sends fill the Settings templates by replacing <clientname> (and, for reminders,
 * <appmttime>), then send one text or a multipart one depending on the filled length. The Settings
 * and Context are shared state and must be set, by constructor or setter, before run is called.
 * Two test methods send a sample-filled template to one number without using the database.
 */
package com.ralnetec.hairdresserprolite;

import android.content.Context;
import android.telephony.SmsManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

public class MessageMaster extends TimerTask
{
    /**
     * Volatile, so a Settings swapped in by setSettings from another thread is seen by the timer
     * thread on its next run; the default holds empty strings, which send nothing.
     */
    private volatile Settings sett = new Settings();
    /**
     * Only its length is used: a reminder template must be longer than these 36 characters, or no
     * reminders go out.
     */
    private String inserts = "<clientname> Appmt time: <appmttime>";
    /**
     * Likewise only its length matters: an advert template must be longer than these 31 characters
     * to be sent.
     */
    private String avert = "<clientname> 2optout reply STOP";
    /**
     * Used to open the DatabaseHandler; the no-argument and Settings-only constructors leave it
     * null until setContext is called.
     */
    private Context c;

    public MessageMaster() { }

    public MessageMaster(Settings s) { this.sett = s; }

    public MessageMaster(Settings s, Context con)
    {
        this.sett = s;
        this.c = con;
    }

    public void setSettings(Settings val) { this.sett = val; }

    public void setContext(Context val) { this.c = val; }

    private void SendReminder()
    {
        // A failed text is logged and skips only its client; any other exception ends this run's
        // reminders.
        try
        {
            // Example: with the default empty message, 0 is not more than 36, so the database is
            // never queried.
            if(this.sett.getMessage().length() > this.inserts.length())
            {
                DateMaster dm = new DateMaster();
                DatabaseHandler dh = new DatabaseHandler(this.c);
                // Clients come from the range DateMaster derives from the reminder time setting;
                // each client's appointment time is then fetched again by ID to fill the text.
                List<Client> clients = dh.GetReminderClients(dm.GetReminderDateTimeRangeSQL(this.sett.getReminderTime()));
                SmsManager smsManager = SmsManager.getDefault();
                for(Client cl: clients)
                {
                    try
                    {
                        // Placeholders are replaced one after another; a template with neither
                        // placeholder goes unchanged to every listed client.
                        String s = this.sett.getMessage().replace("<clientname>", cl.getName()).replace("<appmttime>",
                                dm.DateByFormat(dh.getAppointmentTime(cl.getID())));
                        // Length is checked on the filled text: up to 160 characters goes as one SMS,
                        // longer is split by divideMessage and sent as parts.
                        if(s.length() < 161)
                        {
                            smsManager.sendTextMessage(cl.getPhoneNumber(), null, s, null, null);
                        }
                        else
                        {
                            ArrayList<String> parts = smsManager.divideMessage(s);
                            smsManager.sendMultipartTextMessage(cl.getPhoneNumber(), null, parts, null, null);
                        }
                    }
                    catch(Exception ex) { Log.e("Error", "Reminder not sent to " + cl.getPhoneNumber(), ex); }
                }
            }
        }
        catch(Exception ex) { }
    }

    private void SendAdvert()
    {
        // A failure outside the per-client try silently ends this run's adverts, with nothing
        // logged.
        try
        {
            if(this.sett.getAdvert().length() > this.avert.length())
            {
                DateMaster dm = new DateMaster();
                DatabaseHandler dh = new DatabaseHandler(this.c);
                // The date DateMaster derives from the come-back time setting selects which
                // clients are listed.
                List<Client> clients = dh.GetAdvertClients(dm.GetAdvertDate(this.sett.getComeBackTime()));
                SmsManager smsManager = SmsManager.getDefault();
                // Holds IDs texted in this run only; it is rebuilt empty on each call.
                List<Integer> sent = new ArrayList<Integer>();
                for(Client cl: clients)
                {
                    // Opted-out clients get no text and are not recorded as sent; GetAdvertClients
                    // leaves them out. It lists a client once per old appointment, so each is
                    // texted once a run.
                    if(!sent.contains(cl.getID()) && !cl.getDoNotSend())
                    {
                        try
                        {
                            String s = this.sett.getAdvert().replace("<clientname>", cl.getName());
                            // As for reminders, the filled text decides between one SMS and parts.
                            if(s.length() < 161)
                            {
                                smsManager.sendTextMessage(cl.getPhoneNumber(), null, s, null, null);
                            }
                            else
                            {
                                ArrayList<String> parts = smsManager.divideMessage(s);
                                smsManager.sendMultipartTextMessage(cl.getPhoneNumber(), null, parts, null, null);
                            }
                            // Recording happens only after the send call returns; if recording
                            // throws, the ID is not added to sent, so a later row for the same
                            // client tries again.
                            dh.RecordAdvertSent(cl.getID());
                            sent.add(cl.getID());
                        }
                        catch(Exception ex) { Log.e("Error", "Advert not sent to " + cl.getPhoneNumber(), ex); }
                    }
                }
            }
        }
        catch(Exception ex) { }
    }

    @Override
    public void run()
    {
        // Reminders go first; each send method catches its own exceptions, so a failed reminder
        // pass still lets adverts run.
        this.SendReminder();
        this.SendAdvert();
    }

    /**
     * Fills the template with the sample name Betty and the current time as day, short month and
     * 24-hour time, then sends it to the given number.
     */
    public void SendTestReminder(String number, String message)
    {
        try
        {
            DateMaster dm = new DateMaster();
            // The current date string is split on space, dash and colon and read as year, month,
            // day, hour, minute and second; a string of another shape throws and is only logged.
            String[] dte = dm.getCurrentDate(DateMaster.Format.FULLSQLDATETIME).split(" ");
            String[] d = dte[0].split("-");
            String[] hh = dte[1].split(":");
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault());
            Calendar cal = new GregorianCalendar();
            // Calendar months count from zero, hence the minus one.
            cal.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]), Integer.parseInt(hh[0]),
                    Integer.parseInt(hh[1]), Integer.parseInt(hh[2]));
            SmsManager smsManager = SmsManager.getDefault();
            // Unlike the scheduled sends, the length is tested on the raw template before the
            // placeholders are filled.
            if(message.length() < 161)
            {
                smsManager.sendTextMessage(number, null,
                        message.replace("<clientname>", "Betty").replace("<appmttime>",
                                sdf.format(cal.getTime())), null, null);
            }
            else
            {
                String s = message.replace("<clientname>", "Betty").replace("<appmttime>",
                        sdf.format(cal.getTime()));
                ArrayList<String> parts = smsManager.divideMessage(s);
                smsManager.sendMultipartTextMessage(number, null, parts, null, null);
            }
        }
        catch(Exception ex)
        {
            Log.e("Error", ex.getMessage());
        }
    }

    /**
     * Works like the test reminder, but only <clientname> is filled, and any exception is dropped
     * without logging.
     */
    public void SendTestAdvert(String number, String message)
    {
        try
        {
            SmsManager smsManager = SmsManager.getDefault();
            if(message.length() < 161)
            {
                smsManager.sendTextMessage(number, null,
                        message.replace("<clientname>", "Betty"), null, null);
            }
            else
            {
                String s = message.replace("<clientname>", "Betty");
                ArrayList<String> parts = smsManager.divideMessage(s);
                smsManager.sendMultipartTextMessage(number, null, parts, null, null);
            }
        }
        catch(Exception ex) { }
    }
}
