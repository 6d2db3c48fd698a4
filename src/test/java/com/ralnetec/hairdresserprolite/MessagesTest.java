/*
 * Tests the message settings, the test-text screen and MessageMaster's reminder and advert runs
 * against Robolectric's shadow SmsManager. Templates are saved straight to the database in the
 * form the settings screen stores them. Appointments are booked relative to now, and run() builds
 * a fresh MessageMaster from the stored settings and runs it once. RecordingSmsManager records
 * every number sent a single-part text. Because getDefault's SmsManager outlives each test, the
 * @Before step clears both the shadow's last text and that record.
 */
package com.ralnetec.hairdresserprolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MessagesTest extends AppTest {

	static final String REMINDER = "Hi <clientname>, see you soon";
	static final String ADVERT = "Missing you <clientname>, book now";

	final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

	/** getDefault's SmsManager, and so its shadow, outlives each test. */
	@Before
	public void forgetTexts() {
		sms.clearLastSentTextMessageParams();
		texted().clear();
	}

	@Test
	public void messageSettingsShowTheStoredMessagesAndSaveBoth() {
		View screen = open("5");
		type(screen, R.id.txt_reminder_message, "Hi");
		click(screen, R.id.btn_insert_reminder);
		type(screen, R.id.txt_return_message, "Come back");
		click(screen, R.id.btn_insert_returner);
		// Each insert button appends the <clientname> placeholder and a space to its field.
		assertEquals("Hi <clientname> ", text(screen, R.id.txt_reminder_message));
		select(screen, R.id.spinner_reminder_time, 1);
		// Reminder position 1 is stored as "48 hrs" and returner position 4 as "6 weeks".
		select(screen, R.id.spinner_returner_time, 4);
		click(screen, R.id.btn_set_returner);
		assertEquals("Settings Complete", toast());

		Settings set = db.getSettings();
		// Saving adds the appointment-time line to the reminder and the opt-out line to the
		// advert. Reopening the screen shows both templates without those lines.
		assertEquals("Hi <clientname> \n\n Appmt time: <appmttime>", set.getMessage());
		assertEquals("Come back <clientname> \n\n 2optout reply STOP", set.getAdvert());
		assertEquals("48 hrs", set.getReminderTime());
		assertEquals("6 weeks", set.getComeBackTime());

		screen = open("5");
		assertEquals("Hi <clientname> ", text(screen, R.id.txt_reminder_message));
		assertEquals("Come back <clientname> ", text(screen, R.id.txt_return_message));
		assertEquals("48 hrs", selected(screen, R.id.spinner_reminder_time));
		assertEquals("6 weeks", selected(screen, R.id.spinner_returner_time));
		click(screen, R.id.btn_set_reminder);
		assertEquals("Hi <clientname> \n\n Appmt time: <appmttime>", db.getSettings().getMessage());
	}

	@Test
	public void savedSettingsReachTheRunningTimer() {
		book("Betty", "07700900001", at(Calendar.DATE, 1, 3));
		View screen = open("5");
		type(screen, R.id.txt_reminder_message, REMINDER);
		click(screen, R.id.btn_set_reminder);
		assertEquals("Settings Complete", toast());
		// cancel() is true only while the task still has runs scheduled, which shows that onCreate
		// scheduled it. Running that same task by hand then shows that the screen's save reached
		// it.
		assertTrue(activity.messageMaster.cancel());
		activity.messageMaster.run();
		assertEquals(Arrays.asList("07700900001"), texted());
	}

	@Test
	public void startSchedulesTheRunWithTheStoredSettings() {
		save(REMINDER, "", "24 hrs", "2 weeks");
		book("Betty", "07700900001", at(Calendar.DATE, 1, 3));
		// Destroying and starting again makes a new activity, whose onCreate reads the settings
		// saved above.
		controller.destroy();
		start();
		assertTrue(activity.messageMaster.cancel());
		activity.messageMaster.run();
		assertEquals("07700900001", sms.getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void reminderGoesOnceToClientsInTheWindow() {
		save(REMINDER, "", "24 hrs", "2 weeks");
		// Only Betty's booking, one day and three minutes ahead, is expected in the "24 hrs"
		// window. Cara at eight minutes past and Dora at two days are not.
		String time = at(Calendar.DATE, 1, 3);
		book("Betty", "07700900001", time);
		book("Cara", "07700900002", at(Calendar.DATE, 1, 8));
		book("Dora", "07700900003", at(Calendar.DATE, 2, 3));
		run();
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals("07700900001", sent.getDestinationAddress());
		// The reminder fills in the client's name and the appointment time as "dd MMM HH:mm:ss" in
		// the default locale.
		assertEquals("Hi Betty, see you soon\n\n Appmt time: " + new SimpleDateFormat(
				"dd MMM HH:mm:ss", Locale.getDefault()).format(parse(time)), sent.getText());

		sms.clearLastSentTextMessageParams();
		// A second run sends nothing, so each reminder goes out once.
		run();
		assertNull(sms.getLastSentTextMessageParams());

		// At "48 hrs" the window moves two days ahead and reaches Dora.
		save(REMINDER, "", "48 hrs", "2 weeks");
		run();
		assertEquals("07700900003", sms.getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void shortTemplatesCountAsUnset() {
		// A reminder typed with ten characters sends nothing, and one with eleven does.
		save("0123456789", "", "24 hrs", "2 weeks");
		book("Betty", "07700900001", at(Calendar.DATE, 1, 3));
		run();
		assertNull(sms.getLastSentTextMessageParams());
		save("0123456789A", "", "24 hrs", "2 weeks");
		run();
		assertEquals("07700900001", sms.getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void advertGoesOnceToOldClientsWhoHaveNotOptedOut() {
		save("", ADVERT, "24 hrs", "3 weeks");
		// Anna's booking four weeks ago is past the "3 weeks" come-back time, and Betty's two
		// weeks ago is not. Anna gets one advert even though she has two old appointments.
		book("Anna", "07700900001", at(Calendar.DATE, -28, 0));
		book("Anna", at(Calendar.DATE, -35, 0));
		book("Betty", "07700900002", at(Calendar.DATE, -14, 0));
		run();
		assertEquals(Arrays.asList("07700900001"), texted());
		assertEquals("Missing you Anna, book now\n\n 2optout reply STOP",
				sms.getLastSentTextMessageParams().getText());

		// A second run sends no more adverts. Cara, thirty days out but opted out, gets none
		// either.
		run();
		book("Cara", "07700900003", at(Calendar.DATE, -30, 0));
		Client cara = db.getContactByName("Cara");
		cara.setDoNotSend(1);
		db.updateContact(cara);
		run();
		assertEquals(1, texted().size());
		assertTrue(db.GetAdvertClients(new DateMaster().GetAdvertDate("3 weeks")).isEmpty());
	}

	@Test
	public void aFailedTextSkipsOnlyItsClient() {
		save(REMINDER, ADVERT, "24 hrs", "3 weeks");
		// Anna's mobile is empty. Betty's reminder and Cara's advert must still be sent whatever
		// happens to Anna's texts.
		book("Anna", "", at(Calendar.DATE, 1, 3));
		book("Betty", "07700900002", at(Calendar.DATE, 1, 3));
		book("Anna", at(Calendar.DATE, -28, 0));
		book("Cara", "07700900003", at(Calendar.DATE, -28, 0));
		run();
		assertTrue(texted().containsAll(Arrays.asList("07700900002", "07700900003")));
	}

	@Test
	public void textsTooLongOnceFilledGoInParts() {
		String name = "Bartholomew Longname-Smith";
		// A hundred extra characters make both filled texts too long for a single-part send. The
		// advert arrives in parts that join back to the filled template.
		save("x".repeat(100) + REMINDER, "x".repeat(100) + ADVERT, "24 hrs", "3 weeks");
		book(name, "07700900001", at(Calendar.DATE, 1, 3));
		book(name, at(Calendar.DATE, -28, 0));
		run();
		assertTrue(texted().isEmpty());
		assertEquals("x".repeat(100) + "Missing you " + name + ", book now\n\n 2optout reply STOP",
				String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
	}

	@Test
	public void testTextsAndPreview() {
		View screen = open("9");
		assertEquals("Reminder message not set.", text(screen, R.id.txtview_cur_msg));
		assertEquals("Ad message not set.", text(screen, R.id.txtview_cur_advert));
		click(screen, R.id.btn_msg_test);
		assertEquals("Test Phone not set", toast());
		type(screen, R.id.test_mobile, "07700900009");
		click(screen, R.id.btn_msg_test);
		assertEquals("Reminder message not set.", toast());
		click(screen, R.id.btn_advert_test);
		assertEquals("Advert message not set.", toast());

		save(REMINDER, ADVERT, "24 hrs", "2 weeks");
		screen = open("9");
		assertEquals(REMINDER + "\n\n Appmt time: <appmttime>", text(screen, R.id.txtview_cur_msg));
		assertEquals(ADVERT + "\n\n 2optout reply STOP", text(screen, R.id.txtview_cur_advert));
		type(screen, R.id.test_mobile, "07700900009");
		click(screen, R.id.btn_msg_test);
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals("07700900009", sent.getDestinationAddress());
		// The test reminder fills in "Betty" and the current time as "dd MMM HH:mm" in the default
		// locale.
		assertEquals("Hi Betty, see you soon\n\n Appmt time: " + new SimpleDateFormat(
				"dd MMM HH:mm", Locale.getDefault()).format(new java.util.Date()), sent.getText());
		click(screen, R.id.btn_advert_test);
		assertEquals("Missing you Betty, book now\n\n 2optout reply STOP",
				sms.getLastSentTextMessageParams().getText());
	}

	/** Stores the templates as the Message Settings screen saves them. */
	void save(String reminder, String advert, String remindTime, String comeBackTime) {
		// An advert of ten characters or fewer is stored empty; a longer one gets the opt-out
		// line. The reminder always gets the appointment-time line.
		Settings set = new Settings(reminder + "\n\n Appmt time: <appmttime>",
				advert.length() > 10 ? advert + "\n\n 2optout reply STOP" : "", remindTime, comeBackTime);
		db.insertSettings(set);
	}

	void run() {
		// A new MessageMaster reads the settings as they are stored now, so a save() between runs
		// takes effect.
		new MessageMaster(db.getSettings(), activity.getApplicationContext()).run();
	}

	void book(String name, String mobile, String time) {
		db.addContact(new Client(name, mobile));
		book(name, time);
	}

	/** Another appointment for a stored client. */
	void book(String name, String time) {
		// Each booking adds one more "Cut" service but always attaches the first stored service.
		db.AddService("Cut", "", "25", "8.5");
		Appointment app = new Appointment(db.getContactByName(name), time);
		app.setService(db.GetServices().get(0));
		db.addAppointment(app);
	}


	/** Now moved by amount of field and then by minutes, as stored: "yyyy-MM-dd HH:mm:00". */
	static String at(int field, int amount, int minutes) {
		Calendar cal = Calendar.getInstance();
		cal.add(field, amount);
		cal.add(Calendar.MINUTE, minutes);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(cal.getTime());
	}

	List<String> texted() {
		return RecordingSmsManager.texted;
	}

	/**
	 * ShadowSmsManager keeps only the last text; this also records every number texted. It is set
	 * for all tests in robolectric.properties, as getDefault's SmsManager keeps the shadow that it
	 * was made with.
	 */
	@Implements(SmsManager.class)
	public static class RecordingSmsManager extends ShadowSmsManager {
		static final List<String> texted = new ArrayList<String>();

		@Implementation
		@Override
		protected void sendTextMessage(String to, String sc, String text, PendingIntent sent,
				PendingIntent delivered) {
			// Only single-part sends pass through here, so multipart texts leave no record;
			// textsTooLongOnceFilledGoInParts relies on that.
			texted.add(to);
			super.sendTextMessage(to, sc, text, sent, delivered);
		}

		/** Robolectric has no SMS service to split texts; here each text is one part. */
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			return new ArrayList<String>(Arrays.asList(text));
		}
	}

	static java.util.Date parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (java.text.ParseException e) {
			throw new AssertionError(e);
		}
	}
}
