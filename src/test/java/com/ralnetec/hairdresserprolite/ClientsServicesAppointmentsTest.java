/*
 * Tests the client, service and appointment screens and the schedule by driving their views, then
 * checks the database through DatabaseHandler. Each test opens a menu entry, types or selects
 * values and clicks a button. It then reads back a toast, a label or the stored rows. Date checks
 * are built from DateMaster and today's date, so they hold on any day.
 */
package com.ralnetec.hairdresserprolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class ClientsServicesAppointmentsTest extends AppTest {

	final DateMaster dm = new DateMaster();

	@Test
	public void newClientIsStoredOrItsFaultsShownInRed() {
		// Entry 3 is the new-client screen. A one-letter name and a six-digit mobile both fail, so
		// the label lists both messages joined by CRLF in red, and nothing is stored.
		View screen = open("3");
		type(screen, R.id.client_name, "B");
		type(screen, R.id.client_mobile, "077009");
		click(screen, R.id.btn_insert_client);
		TextView label = (TextView) screen.findViewById(R.id.new_client_success);
		assertEquals("Client Name invalid\r\nInvalid Mobile", label.getText().toString());
		assertEquals(Color.RED, label.getCurrentTextColor());
		assertEquals(0, db.getContactsCount());

		// Moving focus into the mobile field clears the fault label.
		screen.findViewById(R.id.client_mobile).requestFocus();
		assertEquals("", label.getText().toString());

		type(screen, R.id.client_name, "Bo");
		type(screen, R.id.client_mobile, "0770090");
		click(screen, R.id.btn_insert_client);
		assertEquals("Client Added", toast());
		assertEquals("0770090", db.getContactByName("Bo").getPhoneNumber());
	}

	@Test
	public void validatorBounds() {
		// The pairs sit on either side of each bound: one or two name characters, six or seven
		// mobile digits.
		Validator v = new Validator();
		assertFalse(v.isValid(Validator.ValidationType.NAME, "A"));
		assertTrue(v.isValid(Validator.ValidationType.NAME, "Al"));
		assertFalse(v.isValid(Validator.ValidationType.MOBILE, "077009"));
		assertTrue(v.isValid(Validator.ValidationType.MOBILE, "0770090"));
	}

	@Test
	public void updateClientFillsTheFieldsAndStoresTheEdits() {
		db.addContact(new Client("Anna", "07700900001"));
		db.addContact(new Client("Betty", "07700900002"));
		View screen = open("4");
		// The spinner starts on the first stored client. Selecting position 1 fills the fields
		// with Betty's stored name and mobile.
		assertEquals("Anna", selected(screen, R.id.spinner_update_clients));
		select(screen, R.id.spinner_update_clients, 1);
		assertEquals("Betty", text(screen, R.id.client_name_update));
		assertEquals("07700900002", text(screen, R.id.client_mobile_update));

		type(screen, R.id.client_name_update, "Betty Jones");
		type(screen, R.id.client_mobile_update, "07700900003");
		((CheckBox) screen.findViewById(R.id.chkOptout)).setChecked(true);
		click(screen, R.id.btn_update_client);
		assertEquals("Client Updated", toast());
		Client stored = db.getContactByName("Betty Jones");
		assertEquals("07700900003", stored.getPhoneNumber());
		assertTrue(db.getContact(stored.getID()).getDoNotSend());
		assertEquals("Betty Jones", ((android.widget.Spinner) screen
				.findViewById(R.id.spinner_update_clients)).getItemAtPosition(1));
	}

	@Test
	public void serviceIsAddedOnlyWithAName() {
		// Without a service name the add is refused, even with details filled in.
		View screen = open("6");
		type(screen, R.id.serviceDetails, "Wash");
		click(screen, R.id.btn_add_service);
		assertTrue(db.GetServices().isEmpty());

		type(screen, R.id.serviceName, "Cut");
		type(screen, R.id.servicePrice, "25");
		type(screen, R.id.serviceCost, "8.5");
		click(screen, R.id.btn_add_service);
		assertEquals("Service Added", toast());
		Service s = db.GetServices().get(0);
		assertEquals("Cut", s.getServiceName());
		assertEquals("Wash", s.getServiceDetails());
		assertEquals(25.0, s.getPriceDbl(), 0);
		assertEquals(8.5, s.getCostDbl(), 0);
	}

	@Test
	public void updateServiceFillsTheFieldsAndStoresTheEdits() {
		db.AddService("Cut", "Wash", "25", "8.5");
		db.AddService("Colour", "Full head", "60", "20");
		View screen = open("7");
		select(screen, R.id.spinner_update_services, 1);
		assertEquals("Colour", text(screen, R.id.serviceUpdateName));
		// The update screen shows the stored price with two decimals, so "60" reads back as
		// "60.00".
		assertEquals("60.00", text(screen, R.id.serviceUpdatePrice));

		type(screen, R.id.serviceUpdateDetails, "Roots");
		type(screen, R.id.serviceUpdateCost, "22.5");
		click(screen, R.id.btn_upd_service);
		assertEquals("Service Updated", toast());
		Service s = db.GetServices().get(1);
		assertEquals("Roots", s.getServiceDetails());
		assertEquals(22.5, s.getCostDbl(), 0);
		// Fields left untouched keep their stored values: the price stays 60 while the details and
		// cost change.
		assertEquals(60.0, s.getPriceDbl(), 0);
	}

	@Test
	public void appointmentIsMadeForTheChosenClientServiceAndTime() {
		View screen = open("2");
		click(screen, R.id.btn_create_appointment);
		assertEquals("Error: Client or Service not set. Appointment not set", toast());

		db.addContact(new Client("Anna", "07700900001"));
		db.addContact(new Client("Betty", "07700900002"));
		db.AddService("Cut", "Wash", "25", "8.5");
		db.AddService("Colour", "Full head", "60", "20");
		screen = open("2");
		assertEquals(dm.GetDayIndex(), position(screen, R.id.spinner_days));
		assertEquals(dm.GetMonthIndex(), position(screen, R.id.spinner_months));
		select(screen, R.id.spinner_appmt_clients, 1);
		select(screen, R.id.spinner_services, 1);
		// Hour position 13 and minute position 5 are expected to be stored as 14:30 on today's
		// date.
		select(screen, R.id.spinner_hours, 13);
		select(screen, R.id.spinner_minutes, 5);
		click(screen, R.id.btn_create_appointment);
		assertEquals("Appointment made", toast());

		List<Appointment> apps = db.getAllAppointments(dm.getCurrentDate(DateMaster.Format.SQLDATE));
		assertEquals(1, apps.size());
		assertEquals(dm.getCurrentDate(DateMaster.Format.SQLDATE) + " 14:30:00", apps.get(0).getTime());
		assertEquals("Betty", apps.get(0).getClient().getName());
		assertEquals("Colour", apps.get(0).getService().getServiceName());
	}

	@Test
	public void scheduleShowsTheDayInTimeOrderAndCountsCompletedAppointments() {
		// Dates start from today in the MEDIUM display form and are turned into SQL dates for
		// storage, so the bookings are always relative to the day the test runs.
		String today = dm.getCurrentDate(DateMaster.Format.MEDIUM);
		String tomorrow = dm.ChangeOneDay(today, 1);
		book("Anna", "Cut", "25", "8.5", dm.SQLDateFromDate(today) + " 14:30:00");
		book("Betty", "Colour", "60", "20", dm.SQLDateFromDate(today) + " 09:05:00");
		book("Cara", "Trim", "10", "2", dm.SQLDateFromDate(tomorrow) + " 11:00:00");

		// The schedule lists today's two appointments by time, Betty's 09:05 before Anna's 14:30
		// though she was booked later, then a totals row.
		View screen = open("1");
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.layout_appointments);
		assertEquals(3, rows.getChildCount());
		assertTrue(row(rows, 0).startsWith("09:05 Betty   Colour "));
		assertTrue(row(rows, 0).endsWith("60.00"));
		assertTrue(row(rows, 1).startsWith("14:30 Anna   Cut "));
		// The totals count only completed appointments, so they start at zero. The \D* lets any
		// currency sign come before each amount.
		assertTrue(row(rows, 2).matches("Sales: \\D*0\\.00  Cost: \\D*0\\.00  Profit: \\D*0\\.00"));
		assertEquals(2, db.getAppointmentsCount(dm.SQLDateFromDate(today)));

		// Clicking Anna's row asks to acknowledge it. Confirming tints the row light green and
		// adds her 25.00 sale and 8.50 cost, so the profit is 25 - 8.5 = 16.50.
		rows.getChildAt(1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Acknowledge appointment complete",
				org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		rows = (LinearLayout) screen.findViewById(R.id.layout_appointments);
		assertEquals(Color.rgb(215, 255, 215),
				((ColorDrawable) rows.getChildAt(1).getBackground()).getColor());
		assertTrue(row(rows, 2).matches("Sales: \\D*25\\.00  Cost: \\D*8\\.50  Profit: \\D*16\\.50"));

		// Next shows tomorrow with Cara's appointment. Two Previous steps land on yesterday, which
		// has no appointments, so only the totals row remains.
		click(screen, R.id.btn_next);
		assertEquals(tomorrow, text(screen, R.id.txt_display_date));
		assertTrue(row(rows, 0).startsWith("11:00 Cara   Trim "));
		click(screen, R.id.btn_previous);
		click(screen, R.id.btn_previous);
		assertEquals(dm.ChangeOneDay(today, -1), text(screen, R.id.txt_display_date));
		assertEquals(1, rows.getChildCount());
	}

	@Test
	public void dayChangesAcrossMonthAndYearEnds() {
		// Day steps must roll over month and year ends and follow leap years: 2024 has 29
		// February, 2026 does not.
		assertEquals("1 Jan 2027", dm.ChangeOneDay("31 Dec 2026", 1));
		assertEquals("31 Dec 2026", dm.ChangeOneDay("1 Jan 2027", -1));
		assertEquals("29 Feb 2024", dm.ChangeOneDay("1 Mar 2024", -1));
		assertEquals("1 Mar 2026", dm.ChangeOneDay("28 Feb 2026", 1));
		assertEquals("1 May 2026", dm.ChangeOneDay("30 Apr 2026", 1));
	}

	/**
	 * Adds a new client and service on each call. The service just added is last in GetServices,
	 * so that one goes on the appointment.
	 */
	void book(String client, String service, String price, String cost, String time) {
		db.addContact(new Client(client, "0770090000"));
		db.AddService(service, "", price, cost);
		Appointment app = new Appointment(db.getContactByName(client), time);
		List<Service> services = db.GetServices();
		app.setService(services.get(services.size() - 1));
		db.addAppointment(app);
	}

	static String row(LinearLayout rows, int i) {
		return ((TextView) rows.getChildAt(i)).getText().toString();
	}

	static int position(View screen, int id) {
		return ((android.widget.Spinner) screen.findViewById(id)).getSelectedItemPosition();
	}
}
