/*
 * Tests the reports screen, the financial-calendar start date, the CSV exports and the contacts
 * import. book() stores client n, service n and appointment n with matching ids and can mark the
 * appointment complete. Totals therefore depend on which bookings were acknowledged and on their
 * times. Report screens are reopened after booking so they recompute, and spinner values are
 * chosen by their shown text through set().
 */
package com.ralnetec.hairdresserprolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;

import com.android.providers.contacts.PhoneContactsProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ReportsTest extends AppTest {

	final DateMaster dm = new DateMaster();

	@Test
	public void financialCalendarStartMustBeAMonday() {
		// 15 December 2026 is a Tuesday and is refused with nothing stored. The Monday before is
		// stored at midnight.
		View screen = open("9");
		pick(screen, "15", "Dec", "2026");
		click(screen, R.id.btn_set_fin_year_start);
		assertEquals("Date must be a Monday", toast());
		assertNull(db.getCurrentFinCalStart());

		pick(screen, "14", "Dec", "2026");
		click(screen, R.id.btn_set_fin_year_start);
		assertEquals("Date set", toast());
		assertEquals("2026-12-14 00:00:00", db.getCurrentFinCalStart());
	}

	@Test
	public void mondayRule() {
		// isMonday counts months from 1, as 14 December 2026 and 1 January 2024, both Mondays,
		// show. 29 February 2024 is a Thursday.
		assertTrue(dm.isMonday(2026, 12, 14));
		assertFalse(dm.isMonday(2026, 12, 13));
		assertTrue(dm.isMonday(2024, 1, 1));
		assertFalse(dm.isMonday(2024, 2, 29));
	}

	@Test
	public void yearToDateSumsCompletedAppointmentsSinceTheStart() {
		assertEquals("Financial Calendar Start Date not set", text(open("8"), R.id.txtview_YTD_Report));

		// The start is ten days ago at 00:00:01. A completed booking eleven days ago falls before
		// it, and the one two days ago is not completed, so neither counts.
		db.setFinCalStartDate(daysAgo(10) + " 00:00:01");
		book(daysAgo(11) + " 10:00:00", "30", "10", true);
		book(daysAgo(2) + " 10:00:00", "25", "8.5", false);
		assertEquals("No records found.", text(open("8"), R.id.txtview_YTD_Report));

		book(daysAgo(3) + " 10:00:00", "20", "5", true);
		// Three days ago and just after midnight today both count: sales 20 + 5, cost 5 + 1,
		// profit 19.00.
		book(daysAgo(0) + " 00:30:00", "5", "1", true);
		assertTrue(text(open("8"), R.id.txtview_YTD_Report)
				.matches("Sales: \\D*25\\.00  Cost: \\D*6\\.00  Profit: \\D*19\\.00"));
	}

	@Test
	public void rangeReportSumsCompletedAppointmentsWithinItsBounds() {
		book(daysAgo(0) + " 10:00:00", "25", "8.5", true);
		View screen = open("8");
		// The range defaults to the whole current month, from day 01 to the month's last day, so
		// today's completed booking is already summed.
		assertEquals("01", selected(screen, R.id.spinner_dd_start_days));
		assertEquals(dm.GetLastDayIndex(dm.GetMonthIndex() + 1, Calendar.getInstance().get(Calendar.YEAR)),
				((android.widget.Spinner) screen.findViewById(R.id.spinner_dd_end_days)).getSelectedItemPosition());
		assertTrue(text(screen, R.id.txtview_fin_mth_report)
				.matches("Sales: \\D*25\\.00  Cost: \\D*8\\.50  Profit: \\D*16\\.50"));

		// Both bounds cover whole days: 00:30 on the 1st and 23:55 on the 31st count, and 1 April
		// does not. The open booking on the 15th is left out, giving sales 10 + 20 and cost 1 + 2.
		book("2026-03-01 00:30:00", "10", "1", true);
		book("2026-03-15 10:00:00", "40", "4", false);
		book("2026-03-31 23:55:00", "20", "2", true);
		book("2026-04-01 00:05:00", "80", "8", true);
		range(screen, "01", "Mar", "2026", "31", "Mar", "2026");
		click(screen, R.id.btn_generate_report);
		assertTrue(text(screen, R.id.txtview_fin_mth_report)
				.matches("Sales: \\D*30\\.00  Cost: \\D*3\\.00  Profit: \\D*27\\.00"));

		range(screen, "01", "May", "2026", "31", "May", "2026");
		click(screen, R.id.btn_generate_report);
		assertEquals("No data available", text(screen, R.id.txtview_fin_mth_report));
	}

	@Test
	public void csvOfARangeAndOfTheYearToDate() throws Exception {
		book("2026-03-02 09:00:00", "25", "8.5", false);
		book("2026-03-20 15:30:00", "40", "10", true);
		book("2026-04-01 09:00:00", "80", "8", true);
		View screen = open("8");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(screen, R.id.btn_dump_data);
		assertEquals("External SD card not mounted", toast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		range(screen, "01", "Mar", "2026", "31", "Mar", "2026");
		click(screen, R.id.btn_dump_data);
		// The range CSV lists every booking in range, completed or not, newest first, and quotes
		// details that hold a comma.
		String header = "Name,Phone,Appointment,Service,Service Details,Sales,Cost,Profit";
		assertEquals(List.of(header,
				"Client 2,0770090000,2026-03-20 15:30:00,Service 2,\"Wash, cut\",40.0,10.0,30.0",
				"Client 1,0770090000,2026-03-02 09:00:00,Service 1,\"Wash, cut\",25.0,8.5,16.5"), csv("-Data.csv"));

		// The year-to-date export starts on 16 March. It holds today's open booking plus the 20
		// March and 1 April ones, newest first after the header.
		db.setFinCalStartDate("2026-03-16 00:00:01");
		book(daysAgo(0) + " 00:30:00", "5", "1", false);
		click(screen, R.id.btn_dump_data_ytd);
		List<String> ytd = csv("-YTD-Data.csv");
		assertEquals(4, ytd.size());
		assertTrue(ytd.get(1).startsWith("Client 4,"));
		assertTrue(ytd.get(3).startsWith("Client 2,"));
	}

	@Test
	public void importContactsAddsThePhonesContactsAsClients() {
		PhoneContactsProvider contacts = Robolectric.setupContentProvider(
				PhoneContactsProvider.class, ContactsContract.AUTHORITY);
		ContentValues anna = new ContentValues();
		anna.put(Phone.DISPLAY_NAME, "Anna");
		anna.put(Phone.NUMBER, "07700900001");
		contacts.insert(Phone.CONTENT_URI, anna);
		ContentValues betty = new ContentValues();
		betty.put(Phone.DISPLAY_NAME, "Betty");
		betty.put(Phone.NUMBER, "07700900002");
		contacts.insert(Phone.CONTENT_URI, betty);

		// The two rows in the registered PhoneContactsProvider become two stored clients, and the
		// toast gives that count.
		click(open("9"), R.id.btn_import_contacts);
		assertEquals("2 Contacts imported", toast());
		assertEquals("07700900002", db.getContactByName("Betty").getPhoneNumber());
		assertEquals(2, db.getContactsCount());
	}

	/** Stores client n and service n with appointment n at time, completed if done. */
	void book(String time, String price, String cost, boolean done) {
		// n is the client count plus one and serves as the id of the new client, service and
		// appointment alike. This holds while each test adds all three only here, one of each per
		// call.
		int n = db.getContactsCount() + 1;
		db.addContact(new Client("Client " + n, "0770090000"));
		db.AddService("Service " + n, "Wash, cut", price, cost);
		Client cl = new Client();
		cl.setID(n);
		Service ser = new Service();
		ser.setId(n);
		Appointment app = new Appointment(cl, time);
		app.setService(ser);
		db.addAppointment(app);
		if (done) {
			db.ackAppoinment(n);
		}
	}

	static String daysAgo(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -days);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	static void pick(View screen, String day, String month, String year) {
		set(screen, R.id.spinner_fy_start_days, day);
		set(screen, R.id.spinner_fy_start_months, month);
		set(screen, R.id.spinner_fy_start_years, year);
	}

	static void range(View screen, String sd, String sm, String sy, String ed, String em, String ey) {
		set(screen, R.id.spinner_dd_start_days, sd);
		set(screen, R.id.spinner_dd_start_months, sm);
		set(screen, R.id.spinner_dd_start_years, sy);
		set(screen, R.id.spinner_dd_end_days, ed);
		set(screen, R.id.spinner_dd_end_months, em);
		set(screen, R.id.spinner_dd_end_years, ey);
	}

	/**
	 * Selects the item whose text equals value. A missing value fails the test with that value as
	 * the message.
	 */
	static void set(View screen, int id, String value) {
		android.widget.Spinner spinner = (android.widget.Spinner) screen.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(value)) {
				select(screen, id, i);
				return;
			}
		}
		throw new AssertionError(value);
	}

	List<String> csv(String suffix) throws Exception {
		return Files.readAllLines(new File(Environment.getExternalStorageDirectory(),
				dm.getCurrentDate(DateMaster.Format.FILE) + suffix).toPath());
	}
}
