package com.ralnetec.hairdresserprolite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own click, spinner-selection and focus listener, so every widget wired in
 * onCreateView reports to onClick, onItemSelected or onFocusChange, which tell the widgets apart
 * only by view id.
 */
public class ItemDetailFragment extends Fragment implements
View.OnClickListener, AdapterView.OnItemSelectedListener,
View.OnFocusChangeListener {

	/**
	 * The host puts the selected menu item's id under this key, and onCreate uses it to look up
	 * the item in MenuItems.ITEM_MAP.
	 */
	public static final String ARG_ITEM_ID = "item_id";

	/**
	 * The content this fragment is presenting.
	 */
	private MenuItems.MenuItem mItem;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public ItemDetailFragment() {
	}

	/**
	 * getArguments() must return a bundle here; when it lacks the key, or the id is not in
	 * ITEM_MAP, mItem stays null and onCreateView returns the plain detail layout with no text.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments().containsKey(ARG_ITEM_ID)) {
			mItem = MenuItems.ITEM_MAP.get(getArguments().getString(
					ARG_ITEM_ID));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This layout is what gets returned when mItem is null or its id matches no case below.
		View rootView = inflater.inflate(R.layout.fragment_item_detail,
				container, false);

		// Show the item content as text in a TextView.
		if (mItem != null) {
			((TextView) rootView.findViewById(R.id.item_detail))
					.setText(mItem.content);
		}
		// The whole screen build sits in one try, so if any parse or lookup throws, the method
		// returns rootView as it was at that moment: either the default layout or the new layout
		// wired only up to the failing step.
		try {
			if (mItem != null) {
				// The item id is a numeric string, so "1" selects the appointment list and "8" the
				// data export screen; a non-numeric id throws here and the default layout is
				// returned.
				int layout = Integer.parseInt(mItem.id);
				switch (layout) {

				case 1:
					// The appointment screen shows one date in a label, with buttons that step it
					// back or forward a day and a list of that day's appointments underneath.
					rootView = inflater.inflate(
							R.layout.activity_appointments, container,
							false);

					TextView tv = (TextView) rootView
							.findViewById(R.id.txt_display_date);

					LinearLayout layout_app = (LinearLayout) rootView
							.findViewById(R.id.lo_ads_appnt);

					// Each screen adds its ad the same way: set the unit id, prepare, request,
					// then add the view returned by attachAd to the layout's ad container.
					AdCreator ac_app = new AdCreator(getActivity());
					ac_app.set_AdUnitId("YOUR_AD_UNIT_ID_APPOINTMENTS");
					ac_app.prepareAd();
					ac_app.requestAd();

					layout_app.addView(ac_app.attachAd());

					DateMaster dm = new DateMaster();
					String dte = dm.getCurrentDate(DateMaster.Format.MEDIUM);
					// The label text is the only record of which day is shown; getPreviousDate,
					// getNextDate and updateAckAppointment read it back and convert it with
					// SQLDateFromDate, as the next call does for the first load.
					tv.setText(dte);

					Button prev = (Button) rootView
							.findViewById(R.id.btn_previous);

					prev.setOnClickListener(this);

					Button nxt = (Button) rootView
							.findViewById(R.id.btn_next);

					nxt.setOnClickListener(this);

					getDaysAppointments(dm.SQLDateFromDate(dte), rootView);

					break;
				case 4:

					// The client update screen: choosing a client in the spinner fills the edit
					// fields, and the button saves them back.
					rootView = inflater.inflate(
							R.layout.activity_update_client, container,
							false);
					
					LinearLayout layout_uc = (LinearLayout) rootView
							.findViewById(R.id.lo_ads_updatclnt);

					AdCreator ac_uc = new AdCreator(getActivity());
					ac_uc.set_AdUnitId("YOUR_AD_UNIT_ID_UPDATE_CLIENT");
					ac_uc.prepareAd();
					ac_uc.requestAd();

					layout_uc.addView(ac_uc.attachAd());

					
					Spinner spin_update_clients = (Spinner) rootView
							.findViewById(R.id.spinner_update_clients);

					DatabaseHandler dh_uc = new DatabaseHandler(
							getActivity().getApplicationContext());
					// The spinner shows the labels from getContactList, but populateTextViews uses
					// the selected position as an index into getAllContacts, so both lists have to
					// come back in the same order.
					ArrayAdapter<String> clntadapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dh_uc.getContactList());
					spin_update_clients.setAdapter(clntadapter);
					spin_update_clients.setOnItemSelectedListener(this);

					Button upbtn = (Button) rootView
							.findViewById(R.id.btn_update_client);
					upbtn.setOnClickListener(this);

					break;
				case 3:
					// The new client screen: both text fields get a focus listener so that
					// focusing either one clears the result label from the last attempt.
					rootView = inflater.inflate(
							R.layout.activity_new_client, container,
							false);

					LinearLayout layout_nc = (LinearLayout) rootView
							.findViewById(R.id.lo_ads_newclnt);

					AdCreator ac_nc = new AdCreator(getActivity());
					ac_nc.set_AdUnitId("YOUR_AD_UNIT_ID_NEW_CLIENT");
					ac_nc.prepareAd();
					ac_nc.requestAd();

					layout_nc.addView(ac_nc.attachAd());

					Button btn = (Button) rootView
							.findViewById(R.id.btn_insert_client);
					btn.setOnClickListener(this);

					EditText cn = (EditText) rootView
							.findViewById(R.id.client_name);
					cn.setOnFocusChangeListener(this);
					EditText cm = (EditText) rootView
							.findViewById(R.id.client_mobile);
					cm.setOnFocusChangeListener(this);

					break;
				// The new appointment screen: date, time, client and service are all picked from
				// spinners.
				case 2:

					DateMaster dm_na = new DateMaster();

					rootView = inflater.inflate(
							R.layout.activity_new_appointment,
							container, false);

					LinearLayout layout_na = (LinearLayout) rootView
							.findViewById(R.id.lo_ads_newappnt);

					AdCreator ac_na = new AdCreator(getActivity());
					ac_na.set_AdUnitId("YOUR_AD_UNIT_ID_NEW_APPOINTMENT");
					ac_na.prepareAd();
					ac_na.requestAd();

					layout_na.addView(ac_na.attachAd());

					Spinner spin_days = (Spinner) rootView
							.findViewById(R.id.spinner_days);
					// The date and time spinners hold plain text entries, which insertAppointment
					// reads back as strings with getSelectedItem.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dm_na.GetDaysOfMonth());
					spin_days.setAdapter(adapter);

					Spinner spin_months = (Spinner) rootView
							.findViewById(R.id.spinner_months);
					ArrayAdapter<String> mthadapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dm_na.GetMonthsOfYear());
					spin_months.setAdapter(mthadapter);

					Spinner spin_years = (Spinner) rootView
							.findViewById(R.id.spinner_years);
					ArrayAdapter<String> yradapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dm_na.GetListOfYears());
					spin_years.setAdapter(yradapter);

					// Choosing a client or a service writes its id into new_appmt_client_id or
					// new_appmt_service_id through onItemSelected, and insertAppointment parses
					// those labels when the button is pressed.
					Spinner spin_clients = (Spinner) rootView
							.findViewById(R.id.spinner_appmt_clients);

					DatabaseHandler dh_na = new DatabaseHandler(
							getActivity().getApplicationContext());
					ArrayAdapter<String> cladapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dh_na.getContactList());
					spin_clients.setAdapter(cladapter);
					spin_clients.setOnItemSelectedListener(this);

					Spinner spin_hours = (Spinner) rootView
							.findViewById(R.id.spinner_hours);
					ArrayAdapter<String> hradapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dm_na.GetHours());
					spin_hours.setAdapter(hradapter);

					Spinner spin_minutes = (Spinner) rootView
							.findViewById(R.id.spinner_minutes);
					ArrayAdapter<String> minadapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dm_na.GetMins());
					spin_minutes.setAdapter(minadapter);

					Spinner spin_services = (Spinner) rootView
							.findViewById(R.id.spinner_services);
					// populateServiceVal indexes GetServices by the selected position, so the
					// order of GetServiceName has to match it.
					ArrayAdapter<String> seradapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dh_na.GetServiceName());
					spin_services.setAdapter(seradapter);
					spin_services.setOnItemSelectedListener(this);

					Button new_app = (Button) rootView
							.findViewById(R.id.btn_create_appointment);
					new_app.setOnClickListener(this);

					// This runs after every date spinner has its adapter, because selecting an
					// index needs the entries to be in place already.
					setAppointmentDates(rootView);

					break;
				// The add service screen needs no spinners; InsertService reads the four text
				// fields when the button is clicked.
				case 6:
					rootView = inflater.inflate(
							R.layout.activity_services, container,
							false);
					
					LinearLayout layout_ns = (LinearLayout) rootView
							.findViewById(R.id.lo_ads);

					AdCreator ac_ns = new AdCreator(getActivity());
					ac_ns.set_AdUnitId("YOUR_AD_UNIT_ID_NEW_SERVICE");
					ac_ns.prepareAd();
					ac_ns.requestAd();

					layout_ns.addView(ac_ns.attachAd());

					
					Button insert_service = (Button) rootView
							.findViewById(R.id.btn_add_service);
					insert_service.setOnClickListener(this);
					
										
					break;

				case 7:
					// The update service screen: selecting a service fills the edit fields and its
					// id label, and the button saves the edited values under that id.
					rootView = inflater.inflate(
							R.layout.activity_update_services,
							container, false);

					LinearLayout layout_us = (LinearLayout) rootView
							.findViewById(R.id.lo_ads_updatserv);

					AdCreator ac_us = new AdCreator(getActivity());
					ac_us.set_AdUnitId("YOUR_AD_UNIT_ID_UPDATE_SERVICE");
					ac_us.prepareAd();
					ac_us.requestAd();

					layout_us.addView(ac_us.attachAd());

					
					DatabaseHandler dhar = new DatabaseHandler(getActivity()
							.getApplicationContext());
					
					Spinner spin_up_ser = (Spinner) rootView
							.findViewById(R.id.spinner_update_services);
					ArrayAdapter<String> up_ser_adapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dhar.GetServiceName());
					spin_up_ser.setAdapter(up_ser_adapter);

					Button update_service = (Button) rootView
							.findViewById(R.id.btn_upd_service);
					update_service.setOnClickListener(this);

					spin_up_ser.setOnItemSelectedListener(this);
					
					

					break;
				case 9:

					// The system settings screen sets the start of the financial year, imports
					// phone contacts, and sends test messages.
					DateMaster dmast = new DateMaster();

					rootView = inflater.inflate(
							R.layout.activity_system_settings, container,
							false);

					LinearLayout layout_st = (LinearLayout) rootView
							.findViewById(R.id.lo_ads_syssett);

					AdCreator ac_st = new AdCreator(getActivity());
					ac_st.set_AdUnitId("YOUR_AD_UNIT_ID_SYSTEM_SETTINGS");
					ac_st.prepareAd();
					ac_st.requestAd();

					layout_st.addView(ac_st.attachAd());

					

					Spinner spin_fy_st_days = (Spinner) rootView
							.findViewById(R.id.spinner_fy_start_days);
					ArrayAdapter<String> fydadapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dmast.GetDaysOfMonth());
					spin_fy_st_days.setAdapter(fydadapter);

					Spinner spin_fy_st_months = (Spinner) rootView
							.findViewById(R.id.spinner_fy_start_months);
					ArrayAdapter<String> fymthadapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dmast.GetMonthsOfYear());
					spin_fy_st_months.setAdapter(fymthadapter);

					Spinner spin_fy_st_years = (Spinner) rootView
							.findViewById(R.id.spinner_fy_start_years);
					ArrayAdapter<String> fyyradapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dmast.GetListOfYears());
					spin_fy_st_years.setAdapter(fyyradapter);

					Button setFinYear = (Button) rootView
							.findViewById(R.id.btn_set_fin_year_start);
					setFinYear.setOnClickListener(this);

					// The financial year spinners start on today's day, month and year, once their
					// adapters are set.
					setFinCalDates(rootView);

					Button importContacts = (Button) rootView
							.findViewById(R.id.btn_import_contacts);
					importContacts.setOnClickListener(this);

					Button testMsg = (Button) rootView
							.findViewById(R.id.btn_msg_test);
					testMsg.setOnClickListener(this);

					Button testAdvert = (Button) rootView
							.findViewById(R.id.btn_advert_test);
					testAdvert.setOnClickListener(this);

					// Fills the two preview labels with the stored reminder and advert text as
					// they would look for a sample client.
					setTestMessages(rootView);

					break;
				case 5:

					// The message settings screen edits the reminder and return messages, together
					// with the timing chosen in each spinner.
					rootView = inflater.inflate(
							R.layout.activity_settings, container,
							false);

					LinearLayout layout_ms = (LinearLayout) rootView
							.findViewById(R.id.lo_ads_settings);

					AdCreator ac_ms = new AdCreator(getActivity());
					ac_ms.set_AdUnitId("YOUR_AD_UNIT_ID_MESSAGE_SETTINGS");
					ac_ms.prepareAd();
					ac_ms.requestAd();

					layout_ms.addView(ac_ms.attachAd());

					DateMaster dma = new DateMaster();

					Spinner spin_rem = (Spinner) rootView
							.findViewById(R.id.spinner_reminder_time);
					ArrayAdapter<String> rem_adapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item,
							dma.GetReminderPeriod());
					spin_rem.setAdapter(rem_adapter);

					Spinner spin_ret = (Spinner) rootView
							.findViewById(R.id.spinner_returner_time);
					ArrayAdapter<String> ret_adapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item,
							dma.GetAdverPeriod());

					spin_ret.setAdapter(ret_adapter);

					Button ret_btn = (Button) rootView
							.findViewById(R.id.btn_set_returner);
					ret_btn.setOnClickListener(this);

					Button insert_ret = (Button) rootView
							.findViewById(R.id.btn_insert_returner);
					insert_ret.setOnClickListener(this);

					Button set_rem = (Button) rootView
							.findViewById(R.id.btn_set_reminder);
					set_rem.setOnClickListener(this);

					Button insert_rem = (Button) rootView
							.findViewById(R.id.btn_insert_reminder);
					insert_rem.setOnClickListener(this);

					DatabaseHandler dh_ms = new DatabaseHandler(
							getActivity().getApplicationContext());
					Settings set = dh_ms.getSettings();

					EditText remess = (EditText) rootView
							.findViewById(R.id.txt_reminder_message);
					// setReminder appends this suffix each time it saves, so it is removed here
					// before the text is shown; otherwise every save would add another copy. A
					// stored "See you soon\n\n Appmt time: <appmttime>" is shown as "See you
					// soon".
					remess.setText(set.getMessage().replaceAll(
							"\n\n Appmt time: <appmttime>", ""));

					EditText retmess = (EditText) rootView
							.findViewById(R.id.txt_return_message);
					// The opt-out suffix that setReminder appends to the advert is removed in the
					// same way.
					retmess.setText(set.getAdvert().replaceAll(
							"\n\n 2optout reply STOP", ""));

					// Moves both spinners to the periods stored in the settings, so the screen
					// opens with the saved choices.
					setSpinnersForMessages(set, rootView);

					break;
				case 8:

					DateMaster dmarr = new DateMaster();

					// The data export screen shows a year-to-date summary and a summary for a
					// chosen date range, and writes CSV files for the range or for the year so
					// far.
					rootView = inflater.inflate(
							R.layout.activity_dump_data, container,
							false);

					LinearLayout layout_dd = (LinearLayout) rootView
							.findViewById(R.id.lo_ads_dmpdata);

					AdCreator ac_dd = new AdCreator(getActivity());
					ac_dd.set_AdUnitId("YOUR_AD_UNIT_ID_DATA_DUMP");
					ac_dd.prepareAd();
					ac_dd.requestAd();

					layout_dd.addView(ac_dd.attachAd());

					// The year-to-date summary reads no spinners, so it can be filled before they
					// are built.
					ytdReportSummary(rootView);

					Spinner spin_dd_st_days = (Spinner) rootView
							.findViewById(R.id.spinner_dd_start_days);
					ArrayAdapter<String> ddadapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dmarr.GetDaysOfMonth());
					spin_dd_st_days.setAdapter(ddadapter);

					Spinner spin_dd_st_months = (Spinner) rootView
							.findViewById(R.id.spinner_dd_start_months);
					ArrayAdapter<String> mthddadapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dmarr.GetMonthsOfYear());
					spin_dd_st_months.setAdapter(mthddadapter);

					Spinner spin_dd_st_years = (Spinner) rootView
							.findViewById(R.id.spinner_dd_start_years);
					ArrayAdapter<String> yrddadapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dmarr.GetListOfYears());
					spin_dd_st_years.setAdapter(yrddadapter);

					Spinner spin_dd_ed_days = (Spinner) rootView
							.findViewById(R.id.spinner_dd_end_days);
					ArrayAdapter<String> eddadapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dmarr.GetDaysOfMonth());
					spin_dd_ed_days.setAdapter(eddadapter);

					Spinner spin_dd_ed_months = (Spinner) rootView
							.findViewById(R.id.spinner_dd_end_months);
					ArrayAdapter<String> emthddadapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dmarr.GetMonthsOfYear());
					spin_dd_ed_months.setAdapter(emthddadapter);

					Spinner spin_dd_ed_years = (Spinner) rootView
							.findViewById(R.id.spinner_dd_end_years);
					ArrayAdapter<String> eyrddadapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							R.layout.spinner_item, dmarr.GetListOfYears());
					spin_dd_ed_years.setAdapter(eyrddadapter);

					Button dumpdata = (Button) rootView
							.findViewById(R.id.btn_dump_data);
					dumpdata.setOnClickListener(this);

					Button gensum = (Button) rootView
							.findViewById(R.id.btn_generate_report);
					gensum.setOnClickListener(this);

					Button dumpytd = (Button) rootView
							.findViewById(R.id.btn_dump_data_ytd);
					dumpytd.setOnClickListener(this);

					// setDatadumpDates has to run before finmthReportSummary, because the summary
					// reads the date spinners' current selections.
					setDatadumpDates(rootView);
					finmthReportSummary(rootView);

					break;
				default:

					break;
				}
			}
		} catch (Exception ex) {
		}
		return rootView;
	}

	/**
	 * v is the clicked button's parent, passed from onClick. Both checks run, so a bad name and a
	 * bad mobile together give "Client Name invalid\r\nInvalid Mobile".
	 */
	private void insertClient(View v) {
		try {
			String mess = "";
			boolean ok = true;
			EditText edtt = (EditText) v.findViewById(R.id.client_name);
			String cn = edtt.getText().toString();
			EditText ed = (EditText) v.findViewById(R.id.client_mobile);
			String cm = ed.getText().toString();

			Validator vd = new Validator();

			if (vd.isValid(Validator.ValidationType.NAME, cn) == false) {
				mess = "Client Name invalid";
				ok = false;

			}
			if (vd.isValid(Validator.ValidationType.MOBILE, cm) == false) {
				mess = mess + "\r\nInvalid Mobile";
				ok = false;

			}

			// addContact's result is not checked, so "Client Added" shows whenever validation
			// passes.
			if (ok) {
				Client client = new Client(cn, cm);
				DatabaseHandler handler = new DatabaseHandler(v.getContext());
				handler.addContact(client);
				mess = "Client Added";
			}

			TextView success = (TextView) v.findViewById(R.id.new_client_success);
			
			// On success the label only turns green and keeps its text, while the result shows as
			// a toast; on failure the errors go into the label in red.
			if (ok) {
				success.setTextColor(Color.GREEN);
				Toast toast = Toast.makeText(getActivity()
						.getApplicationContext(), mess, Toast.LENGTH_SHORT);
				toast.show();
			} else {
				success.setTextColor(Color.RED);
				success.setText(mess);
			}

		} catch (Exception e) {

		}

	}

	/**
	 * v is the parent of the focused field, where the result label is looked up.
	 */
	private void resetLabel(View v) {
		try {
			((TextView) v.findViewById(R.id.new_client_success)).setText("");
		} catch (Exception e) {
		}

	}

	/**
	 * The client id comes from the update_client_id label that populateTextViews fills; before any
	 * client is selected the parse throws, the exception is discarded and nothing is shown.
	 */
	private void UpdateClientDetails(View v) {
		try {
			String mess = "";
			boolean ok = true;
			int optout = 0;
			EditText edtt = (EditText) v.findViewById(R.id.client_name_update);
			String cn = edtt.getText().toString();
			
			EditText ed = (EditText) v.findViewById(R.id.client_mobile_update);
			String cm = ed.getText().toString();

			TextView tv = (TextView) v.findViewById(R.id.update_client_id);
			int cid = Integer.parseInt(tv.getText().toString());
			
			CheckBox chk = (CheckBox) v.findViewById(R.id.chkOptout);
			// The opt-out box is stored as 1 when checked and 0 otherwise.
			if (chk.isChecked()) {
				optout = 1;
			}

			Validator vd = new Validator();

			if (vd.isValid(Validator.ValidationType.NAME, cn) == false) {
				mess = "Client Name invalid";
				ok = false;
			}
			if (vd.isValid(Validator.ValidationType.MOBILE, cm) == false) {
				mess = mess + "\r\nInvalid Mobile";
				ok = false;
			}
			if (ok) {
				Client client = new Client(cid, cn, cm, optout);
				DatabaseHandler handler = new DatabaseHandler(getActivity().getApplicationContext());
				// After a successful update the client spinner gets a fresh adapter and the
				// listener again, so a changed name shows in its list.
				if (handler.updateContact(client)){
					mess = "Client Updated";
					
					Spinner spin_update_clients = (Spinner) v.findViewById(R.id.spinner_update_clients);

					DatabaseHandler dh = new DatabaseHandler(
							getActivity().getApplicationContext());
					ArrayAdapter<String> clntadapter = new ArrayAdapter<String>(
							getActivity().getApplicationContext(),
							android.R.layout.simple_spinner_item, dh.getContactList());
					spin_update_clients.setAdapter(clntadapter);
					spin_update_clients.setOnItemSelectedListener(this);
				}
				else{
					mess = "Update Failed";
				}
			}

			
			// The toast shows the update's result, or what failed validation.
			Toast toast = Toast.makeText(getActivity()
					.getApplicationContext(), mess, Toast.LENGTH_SHORT);
			toast.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Each named button passes vp, the clicked button's parent, to its handler, except
	 * DumpDataYTD, which needs no views; the handlers look up their sibling widgets inside vp by
	 * id.
	 */
	@Override
	public void onClick(View v) {
		try {
			View vp = (View) v.getParent();
			switch (v.getId()) {
			case R.id.btn_previous:
				getPreviousDate(vp);
				break;
			case R.id.btn_next:
				getNextDate(vp);
				break;
			case R.id.btn_dump_data_ytd:
				DumpDataYTD();
				break;
			case R.id.btn_generate_report:
				finmthReportSummary(vp);
				break;
			case R.id.btn_dump_data:
				DumpData(vp);
				break;
			case R.id.btn_create_appointment:
				insertAppointment(vp);
				break;
			case R.id.btn_insert_client:
				insertClient(vp);
				break;
			case R.id.btn_add_service:
				InsertService(vp);
				break;
			case R.id.btn_insert_reminder:
				insertReminderClient(vp);
				break;
			case R.id.btn_set_reminder:
				setReminder(vp);
				break;
			case R.id.btn_insert_returner:
				insertReturnerClient(vp);
				break;
			case R.id.btn_set_returner:
				setReturner(vp);
				break;
			case R.id.btn_set_fin_year_start:
				setFinYearStart(vp);
				break;
			case R.id.btn_import_contacts:
				importContacts(vp);
				break;
			case R.id.btn_msg_test:
				sendTestMessage(vp);
				break;
			case R.id.btn_advert_test:
				sendTestAdvert(vp);
				break;
			case R.id.btn_update_client:
				UpdateClientDetails(vp);
				break;
			case R.id.btn_upd_service:
				updateService(vp);
				break;
			default:
				// appointment rows carry the appointment id as their view id
				acknowledgeAppointment(v);
				break;
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Both fields share one action: gaining focus clears the new client result label, and losing
	 * focus does nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		try {
			View vp = (View) v.getParent();
			switch (v.getId()) {
			case R.id.client_name:
				if (hasFocus) {
					resetLabel(vp);
				}
				break;
			case R.id.client_mobile:
				if (hasFocus) {
					resetLabel(vp);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * v is the button's parent, which holds the date label; the appointment container sits one
	 * level higher, so v's parent is what gets passed on.
	 */
	private void getPreviousDate(View v) {
		try {
			TextView tv = (TextView) v.findViewById(R.id.txt_display_date);
			String dte = (String) tv.getText();
			DateMaster dm = new DateMaster();
			// ChangeOneDay shifts the displayed date by -1 day, and the new text is written back
			// before being converted for the query, so the label and the list always show the same
			// day.
			String nd = dm.ChangeOneDay(dte, -1);
			tv.setText(nd);

			View vp = (View) v.getParent();
			getDaysAppointments(dm.SQLDateFromDate(nd), vp);

		} catch (Exception e) {
		}
	}

	/**
	 * The same as getPreviousDate, but it moves the date forward by one day.
	 */
	private void getNextDate(View v) {
		try {
			TextView tv = (TextView) v.findViewById(R.id.txt_display_date);
			String dte = (String) tv.getText();
			DateMaster dm = new DateMaster();
			String nd = dm.ChangeOneDay(dte, 1);
			tv.setText(nd);

			View vp = (View) v.getParent();
			getDaysAppointments(dm.SQLDateFromDate(nd), vp);
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the appointment list for one SQL date: it clears the container, adds one clickable
	 * row per appointment, then adds a totals row for the completed ones.
	 */
	private void getDaysAppointments(String date, View v) {
		try {

			LinearLayout lo = (LinearLayout) v
					.findViewById(R.id.layout_appointments);
			// If v holds no appointment container, the method returns without touching anything.
			if (lo != null) {
				lo.removeAllViews();
			} else {
				return;
			}

			// The currency symbol comes from the device's default locale and is put in front of
			// each price and total.
			Currency cury = Currency.getInstance(Locale.getDefault());

			DateMaster dm = new DateMaster();

			DatabaseHandler ah = new DatabaseHandler(getActivity()
					.getApplicationContext());
			List<Appointment> apps = ah.getAllAppointments(date);

			double revenue = 0;
			double cost = 0;

			Appointment ap = new Appointment();

			for (int i = 0; i < apps.size(); i++) {
				ap = apps.get(i);
				TextView tv = new TextView(getActivity()
						.getApplicationContext());
				// The row's view id is the appointment id; onClick's default branch hands the row
				// to acknowledgeAppointment, which uses that id to mark the appointment complete.
				tv.setId(ap.getId());
				tv.setText(dm.GetTimePortion(ap.getTime()) + " "
						+ ap.getClient().getName() + "   "
						+ ap.getService().getServiceName() + " "
						+ cury.getSymbol() + ap.getService().getPrice());
				tv.setTextColor(Color.rgb(90, 90, 90));
				tv.setPadding(5, 5, 3, 5);

				tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				// Only completed appointments count in the totals. With two completed rows priced
				// 20 and 30 costing 5 and 10, plus one pending row, the totals come to sales
				// 50.00, cost 15.00 and profit 35.00.
				if (ap.getComplete() == 0) {
					tv.setBackgroundColor(Color.rgb(215, 215, 255));
				} else {
					tv.setBackgroundColor(Color.rgb(215, 255, 215));
					revenue = revenue + ap.getService().getPriceDbl();
					cost = cost + ap.getService().getCostDbl();
				}

				tv.setOnClickListener(this);

				lo.addView(tv);

			}

			// summary row for the day's completed appointments
			TextView tv = new TextView(getActivity().getApplicationContext());
			// The totals row gets a fixed id and no click listener, so tapping it never reaches
			// onClick.
			tv.setId(1000001);
			double profit = revenue - cost;
			// The pattern groups thousands and always keeps two decimals: 1234.5 becomes
			// "1,234.50" and 0 becomes "0.00".
			DecimalFormat formatter = new DecimalFormat("###,###,##0.00");

			tv.setText("Sales: " + cury.getSymbol()
					+ formatter.format(revenue) + "  " + "Cost: "
					+ cury.getSymbol() + formatter.format(cost) + "  "
					+ "Profit: " + cury.getSymbol() + formatter.format(profit));
			tv.setGravity(Gravity.RIGHT);
			tv.setTextColor(Color.rgb(90, 90, 90));
			tv.setTextSize(10);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			lo.addView(tv);

		} catch (Exception e) {

		}

	}

	/**
	 * vp is the tapped appointment row. Only the "Completed" button calls updateAckAppointment;
	 * "Cancel" just closes the dialog.
	 */
	private void acknowledgeAppointment(View vp) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setPositiveButton("Completed",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							updateAckAppointment(vp);
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			builder.setMessage("Acknowledge appointment complete");
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {

		}

	}

	/**
	 * Marks the row's appointment complete, turns the row green, then reloads the day's list so
	 * that the totals include it.
	 */
	private void updateAckAppointment(View vp) {
		try {

			TextView v = (TextView) vp;

			DatabaseHandler dh = new DatabaseHandler(getActivity()
					.getApplicationContext());

			// The row's id is the appointment id set in getDaysAppointments.
			if (dh.ackAppoinment(v.getId())) {
				v.setBackgroundColor(Color.rgb(215, 255, 215));
				Toast toast = Toast.makeText(getActivity()
						.getApplicationContext(), "Appointment Acknowledged",
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				Toast toast = Toast.makeText(getActivity()
						.getApplicationContext(),
						"Error: Appointment not acknowledged",
						Toast.LENGTH_SHORT);
				toast.show();
			}

			// The walk goes row, then the appointment container, then parv, which holds the date
			// label; parv's parent is passed on because getDaysAppointments searches inside it for
			// the container.
			View pv = (View) vp.getParent();
			View parv = (View) pv.getParent();

			TextView tv = (TextView) parv.findViewById(R.id.txt_display_date);

			String dte = (String) tv.getText();
			DateMaster dm = new DateMaster();
			View ppv = (View) parv.getParent();
			getDaysAppointments(dm.SQLDateFromDate(dte), ppv);

		} catch (Exception e) {
			// Any exception, including one thrown while walking the parents after a successful
			// update, ends in this error toast.
			Toast toast = Toast.makeText(getActivity().getApplicationContext(),
					"Error: Appointment not acknowledged", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Each spinner that needs it is routed by id to a handler that copies the chosen record's id,
	 * and for the update screens its fields, into the screen's views.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			switch (parent.getId()) {
			case R.id.spinner_appmt_clients:
				populateIdVal(parent, view);
				break;
			case R.id.spinner_services:
				populateServiceVal(parent, view);
				break;
			case R.id.spinner_update_clients:
				populateTextViews(parent, view);
				break;
			case R.id.spinner_update_services:
				populateUpdateServiceVal(parent, view);
				break;


			default:
				break;
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * view is the selected item's view; its parent is the spinner and the next level up is the
	 * layout holding the edit fields. The selected position indexes getAllContacts, matching the
	 * order of getContactList.
	 */
	private void populateTextViews(AdapterView<?> sp, View v) {
		try {
			DatabaseHandler dh = new DatabaseHandler(getActivity()
					.getApplicationContext());
			List<Client> cl = dh.getAllContacts();
			View vp = (View) v.getParent();
			View vp1 = (View) vp.getParent();
			EditText cn = (EditText) vp1.findViewById(R.id.client_name_update);
			EditText cm = (EditText) vp1
					.findViewById(R.id.client_mobile_update);
			CheckBox optout = (CheckBox) vp1.findViewById(R.id.chkOptout);
			TextView tv = (TextView) vp1.findViewById(R.id.update_client_id);
			// The loop only picks the entry at the selected position; if that position is past the
			// end of the list, the fields keep their old values.
			for (int i = 0; i < cl.size(); i++) {
				if (i == sp.getSelectedItemPosition()) {
					cn.setText(cl.get(i).getName());
					cm.setText(cl.get(i).getPhoneNumber());
					optout.setChecked(cl.get(i).getDoNotSend());
					tv.setText(Integer.toString(cl.get(i).getID()));
					return;
				}
			}
		} catch (Exception e) {

		}
	}
	
	
	/**
	 * Writes the appointments between the chosen start and end dates to a CSV file in the root of
	 * external storage.
	 */
	private void DumpData(View v){	
		
			
		try {
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {

				Toast.makeText(getActivity().getApplicationContext(),
						"External SD card not mounted", Toast.LENGTH_SHORT)
						.show();
			} else {
				String dumppath = Environment
						.getExternalStorageDirectory().getAbsolutePath();

				// v is the button's parent, so the range spinners are looked up one level higher.
				View vp = (View) v.getParent();
				
				Spinner stdy = (Spinner) vp.findViewById(R.id.spinner_dd_start_days);
				Spinner stmh = (Spinner) vp.findViewById(R.id.spinner_dd_start_months);
				Spinner styr = (Spinner) vp.findViewById(R.id.spinner_dd_start_years);
				Spinner eddy = (Spinner) vp.findViewById(R.id.spinner_dd_end_days);
				Spinner edmh = (Spinner) vp.findViewById(R.id.spinner_dd_end_months);
				Spinner edyr = (Spinner) vp.findViewById(R.id.spinner_dd_end_years);
							

				String output = "Name,Phone,Appointment,Service,Service Details,Sales,Cost,Profit\n";

				DatabaseHandler dh = new DatabaseHandler(
						getActivity().getApplicationContext());
				
				DateMaster dm = new DateMaster();

				// The name is today's date in FILE format followed by "-Data.csv". FileWriter is
				// opened without append, so a second export on the same day replaces the first,
				// and createNewFile only matters when the file does not exist yet.
				File csvfile = new File(dumppath,
						dm.getCurrentDate(DateMaster.Format.FILE) + "-Data"
								+ ".csv");

				if (!csvfile.exists()) {
					csvfile.createNewFile();
				}

				FileWriter csv = new FileWriter(csvfile);
				csv.append(output);
				// The range runs from 00:00 on the start day to 23:59 on the end day.
				String startdate = dm.SQLDateTime(styr.getSelectedItem()
						.toString(), stmh.getSelectedItem().toString(),
						stdy.getSelectedItem().toString(), "00", "00");
				String enddate = dm.SQLDateTime(edyr.getSelectedItem()
						.toString(), edmh.getSelectedItem().toString(),
						eddy.getSelectedItem().toString(), "23", "59");
				// Columns 0 to 4 are text and go through csvField; 5 is sales and 6 is cost, and
				// the row's profit is their difference. Sales 25.0 and cost 10.0 end the line with
				// "25.0,10.0,15.0".
				Cursor cur = dh.getDataDump(startdate, enddate);
				// With no matching rows the file holds only the header line.
				if (cur.moveToFirst()) {
					do {
						csv.append(csvField(cur.getString(0)) + "," + csvField(cur.getString(1))
								+ "," + csvField(cur.getString(2)) + ","
								+ csvField(cur.getString(3)) + "," + csvField(cur.getString(4))
								+ "," + cur.getDouble(5) + ","
								+ cur.getDouble(6) + ","
								+ (cur.getDouble(5) - cur.getDouble(6))
								+ "\n");
					} while (cur.moveToNext());
				}

				if (cur != null) {
					cur.close();
				}

				csv.flush();
				csv.close();
				
			}

		} catch (Exception ex) {
			Toast.makeText(getActivity().getApplicationContext(),
					"Data dump failed", Toast.LENGTH_SHORT).show();
		}
	}

	/** A CSV field, quoted with its quotes doubled when it holds a comma, quote or line break. */
	private static String csvField(String val) {
		// (?s) lets . match line breaks, so a value with a newline in it is quoted too; my
		// "deluxe", cut becomes "my ""deluxe"", cut". A null passes through and prints as "null"
		// when joined into the line.
		if (val != null && val.matches("(?s).*[,\"\r\n].*")) {
			return "\"" + val.replace("\"", "\"\"") + "\"";
		}
		return val;
	}
	
	
	/**
	 * Works like DumpData, but the range is fixed: from the stored start of the financial year up
	 * to the end of today. The file is named with "-YTD-Data.csv".
	 */
	private void DumpDataYTD(){	
		
			
		try {
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {

				Toast.makeText(getActivity().getApplicationContext(),
						"External SD card not mounted", Toast.LENGTH_SHORT)
						.show();
			} else {
				String dumppath = Environment
						.getExternalStorageDirectory().getAbsolutePath();

				String output = "Name,Phone,Appointment,Service,Service Details,Sales,Cost,Profit\n";

				DatabaseHandler dh = new DatabaseHandler(
						getActivity().getApplicationContext());
				
				DateMaster dm = new DateMaster();

				File csvfile = new File(dumppath,
						dm.getCurrentDate(DateMaster.Format.FILE) + "-YTD-Data"
								+ ".csv");

				if (!csvfile.exists()) {
					csvfile.createNewFile();
				}

				FileWriter csv = new FileWriter(csvfile);
				csv.append(output);
				// The start comes from the date saved by setFinYearStart; the end is today in
				// SQLDATETIMEEND format.
				String startdate = dh.getCurrentFinCalStart();
				String enddate = dm.getCurrentDate(DateMaster.Format.SQLDATETIMEEND);
				Cursor cur = dh.getDataDump(startdate, enddate);
				if (cur.moveToFirst()) {
					do {
						csv.append(csvField(cur.getString(0)) + "," + csvField(cur.getString(1))
								+ "," + csvField(cur.getString(2)) + ","
								+ csvField(cur.getString(3)) + "," + csvField(cur.getString(4))
								+ "," + cur.getDouble(5) + ","
								+ cur.getDouble(6) + ","
								+ (cur.getDouble(5) - cur.getDouble(6))
								+ "\n");
					} while (cur.moveToNext());
				}

				if (cur != null) {
					cur.close();
				}

				csv.flush();
				csv.close();

			}

		} catch (Exception ex) {
			Toast.makeText(getActivity().getApplicationContext(),
					"Data dump failed", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies the selected client's id into new_appmt_client_id, using the spinner position as an
	 * index into getAllContacts.
	 */
	private void populateIdVal(AdapterView<?> sp, View v) {
		try {
			DatabaseHandler dh = new DatabaseHandler(getActivity()
					.getApplicationContext());
			List<Client> cl = dh.getAllContacts();
			View vp = (View) v.getParent();
			View vparent = (View) vp.getParent();
			TextView tv = (TextView) vparent
					.findViewById(R.id.new_appmt_client_id);

			for (int i = 0; i < cl.size(); i++) {
				if (i == sp.getSelectedItemPosition()) {
					tv.setText(Integer.toString(cl.get(i).getID()));
					return;
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Copies the selected service's id into new_appmt_service_id, using the spinner position as an
	 * index into GetServices, the list the GetServiceName labels must follow.
	 */
	private void populateServiceVal(AdapterView<?> sp, View v) {
		try {
			DatabaseHandler dh = new DatabaseHandler(getActivity()
					.getApplicationContext());
			List<Service> ser = dh.GetServices();
			View vp = (View) v.getParent();
			View vparent = (View) vp.getParent();
			TextView tv = (TextView) vparent
					.findViewById(R.id.new_appmt_service_id);

			for (int i = 0; i < ser.size(); i++) {
				if (i == sp.getSelectedItemPosition()) {
					tv.setText(Integer.toString(ser.get(i).getId()));
					return;
				}
			}
		} catch (Exception e) {
			Log.e("Error", e.getMessage());
		}
	}
	
	/**
	 * Fills the update service form from the selected service: the id goes into its label and the
	 * name, details, price and cost into the edit fields. These are the values updateService reads
	 * back.
	 */
	private void populateUpdateServiceVal(AdapterView<?> sp, View v) {
		try {
			DatabaseHandler dh = new DatabaseHandler(getActivity()
					.getApplicationContext());
			List<Service> ser = dh.GetServices();
			View vp = (View) v.getParent();
			View vparent = (View) vp.getParent();
			TextView tv = (TextView) vparent
					.findViewById(R.id.update_service_id);
			EditText sername = (EditText) vparent.findViewById(R.id.serviceUpdateName);
			EditText serdesc = (EditText) vparent.findViewById(R.id.serviceUpdateDetails);
			EditText serprice = (EditText) vparent.findViewById(R.id.serviceUpdatePrice);
			EditText sercost = (EditText) vparent.findViewById(R.id.serviceUpdateCost);

			for (int i = 0; i < ser.size(); i++) {
				if (i == sp.getSelectedItemPosition()) {
					tv.setText(Integer.toString(ser.get(i).getId()));
					sername.setText(ser.get(i).getServiceName());
					serdesc.setText(ser.get(i).getServiceDetails());
					serprice.setText(ser.get(i).getPrice());
					sercost.setText(ser.get(i).getCost());
					return;
				}
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * v is the button's parent, and the form sits one level higher. The id label must hold a
	 * number from a selection, or the parse throws and nothing is saved.
	 */
	private void updateService(View v) {
		try {
			DatabaseHandler dh = new DatabaseHandler(getActivity()
					.getApplicationContext());
			View vparent = (View) v.getParent();
			TextView tv = (TextView) vparent
					.findViewById(R.id.update_service_id);
			EditText sername = (EditText) vparent.findViewById(R.id.serviceUpdateName);
			EditText serdesc = (EditText) vparent.findViewById(R.id.serviceUpdateDetails);
			EditText serprice = (EditText) vparent.findViewById(R.id.serviceUpdatePrice);
			EditText sercost = (EditText) vparent.findViewById(R.id.serviceUpdateCost);
			
			Service s = new Service();
			
			// Price and cost are passed on as the text typed into the fields.
			s.setId(Integer.parseInt(tv.getText().toString()));
			s.setServiceName(sername.getText().toString());
			s.setServiceDetails(serdesc.getText().toString());
			s.setPrice(serprice.getText().toString());
			s.setCost(sercost.getText().toString());
			
			if (dh.updateService(s)){
				Toast toast = Toast.makeText(getActivity()
						.getApplicationContext(), "Service Updated",
						Toast.LENGTH_SHORT);
				toast.show();	
			}else{
				Toast toast = Toast.makeText(getActivity()
						.getApplicationContext(), "Error: Service not updated",
						Toast.LENGTH_SHORT);
				toast.show();	
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Both id labels must hold numbers set by the client and service spinners; otherwise parseInt
	 * throws and the catch shows the "Client or Service not set" toast.
	 */
	private void insertAppointment(View v) {
		try {
			View vp = (View) v.getParent();
			Spinner apdy = (Spinner) vp.findViewById(R.id.spinner_days);
			Spinner apmh = (Spinner) vp.findViewById(R.id.spinner_months);
			Spinner apyr = (Spinner) vp.findViewById(R.id.spinner_years);

			Spinner aphr = (Spinner) vp.findViewById(R.id.spinner_hours);
			Spinner apmn = (Spinner) vp.findViewById(R.id.spinner_minutes);

			TextView tv = (TextView) vp.findViewById(R.id.new_appmt_client_id);

			TextView sv = (TextView) vp.findViewById(R.id.new_appmt_service_id);

			Client cl = new Client();
			cl.setID(Integer.parseInt(tv.getText().toString()));

			Service ser = new Service();
			ser.setId(Integer.parseInt(sv.getText().toString()));

			DateMaster dm = new DateMaster();

			// SQLDateTime takes its parts as year, month, day, hour and minute, each as the
			// spinner's text.
			String apptime = dm.SQLDateTime(apyr.getSelectedItem().toString(),
					apmh.getSelectedItem().toString(), apdy.getSelectedItem()
							.toString(), aphr.getSelectedItem().toString(),
					apmn.getSelectedItem().toString());

			DatabaseHandler dh = new DatabaseHandler(getActivity()
					.getApplicationContext());

			Appointment app = new Appointment(cl, apptime);
			app.setService(ser);
			if (dh.addAppointment(app)) {
				Toast toast = Toast.makeText(getActivity()
						.getApplicationContext(), "Appointment made",
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				Toast toast = Toast.makeText(getActivity()
						.getApplicationContext(),
						"Error: Appointment not set", Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (Exception e) {
			Toast toast = Toast.makeText(getActivity().getApplicationContext(),
					"Error: Client or Service not set. Appointment not set",
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Selects today's day, month and year in the new appointment spinners, using the indexes
	 * DateMaster works out.
	 */
	private void setAppointmentDates(View vp) {
		try {
			Spinner apdy = (Spinner) vp.findViewById(R.id.spinner_days);
			Spinner apmh = (Spinner) vp.findViewById(R.id.spinner_months);
			Spinner apyr = (Spinner) vp.findViewById(R.id.spinner_years);

			DateMaster dm = new DateMaster();

			apdy.setSelection(dm.GetDayIndex());
			apmh.setSelection(dm.GetMonthIndex());
			apyr.setSelection(dm.GetYearIndex());
		} catch (Exception e) {

		}
	}

	/**
	 * Selects today's date in the financial year start spinners, in the same way as
	 * setAppointmentDates.
	 */
	private void setFinCalDates(View vp) {
		try {
			Spinner apdy = (Spinner) vp.findViewById(R.id.spinner_fy_start_days);
			Spinner apmh = (Spinner) vp.findViewById(R.id.spinner_fy_start_months);
			Spinner apyr = (Spinner) vp.findViewById(R.id.spinner_fy_start_years);

			DateMaster dm = new DateMaster();

			apdy.setSelection(dm.GetDayIndex());
			apmh.setSelection(dm.GetMonthIndex());
			apyr.setSelection(dm.GetYearIndex());
		} catch (Exception e) {

		}
	}

	/**
	 * The default range is the current month: the start day stays at the spinner's first entry,
	 * and the end day is set to the last day of the selected month.
	 */
	private void setDatadumpDates(View vp) {
		try {
			Spinner ddsmh = (Spinner) vp.findViewById(R.id.spinner_dd_start_months);
			Spinner ddsyr = (Spinner) vp.findViewById(R.id.spinner_dd_start_years);
			
			Spinner ddedmh = (Spinner) vp.findViewById(R.id.spinner_dd_end_months);
			Spinner ddedyr = (Spinner) vp.findViewById(R.id.spinner_dd_end_years);
			Spinner eddy = (Spinner) vp.findViewById(R.id.spinner_dd_end_days);

			DateMaster dm = new DateMaster();

			ddsmh.setSelection(dm.GetMonthIndex());
			ddsyr.setSelection(dm.GetYearIndex());
			
			ddedmh.setSelection(dm.GetMonthIndex());
			ddedyr.setSelection(dm.GetYearIndex());
			// A spinner position is zero-based, so 1 is added to get the month number: position 1
			// becomes month 2. The year is parsed from the selected entry's text.
			eddy.setSelection(dm.GetLastDayIndex((ddedmh.getSelectedItemPosition() + 1), Integer.parseInt(ddedyr.getSelectedItem().toString())));
		} catch (Exception e) {

		}
	}

	/**
	 * v is the button's parent, and the four input fields sit one level higher.
	 */
	private void InsertService(View v) {
		try {

			View vp = (View) v.getParent();

			EditText service = (EditText) vp.findViewById(R.id.serviceName);
			EditText details = (EditText) vp
					.findViewById(R.id.serviceDetails);
			EditText price = (EditText) vp.findViewById(R.id.servicePrice);
			EditText cost = (EditText) vp.findViewById(R.id.serviceCost);

			DatabaseHandler dh = new DatabaseHandler(getActivity()
					.getApplicationContext());

			// An empty name does nothing, with no toast. Single quotes in the name and details are
			// doubled before storing, so O'Neil is passed as O''Neil; price and cost pass through
			// unchanged.
			if (!service.getText().toString().isEmpty()) {
				if (dh.AddService(service.getText().toString().replace("'", "''"), details
						.getText().toString().replace("'", "''"), price.getText().toString(),
						cost.getText().toString())) {
					Toast toast = Toast.makeText(getActivity()
							.getApplicationContext(), "Service Added",
							Toast.LENGTH_SHORT);
					toast.show();
				} else {
					Toast toast = Toast.makeText(getActivity()
							.getApplicationContext(), "Error: Service not added",
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}

			
		} catch (Exception e) {

		}
	}

	/**
	 * Appends the " <clientname> " placeholder to the reminder text and moves the cursor to the
	 * end; setTestMessages later swaps the placeholder for a client's name.
	 */
	private void insertReminderClient(View v) {
		try {

			EditText remess = (EditText) ((View) v.getParent())
					.findViewById(R.id.txt_reminder_message);
			remess.setText(remess.getText().append(" <clientname> ")
					.toString());
			remess.setSelection(remess.getText().length());

		} catch (Exception e) {

		}
	}

	/**
	 * Saves both messages and both periods from the screen in one settings record; the reminder
	 * and return buttons both end up here.
	 */
	private void setReminder(View v) {
		try {
			View vp = (View) v.getParent();

			EditText remess = (EditText) vp
					.findViewById(R.id.txt_reminder_message);
			Spinner retime = (Spinner) vp
					.findViewById(R.id.spinner_reminder_time);
			Spinner rettime = (Spinner) vp
					.findViewById(R.id.spinner_returner_time);
			EditText retmess = (EditText) vp
					.findViewById(R.id.txt_return_message);
			
			DatabaseHandler dh = new DatabaseHandler(getActivity()
					.getApplicationContext());

			Settings set = dh.getSettings();

			// rettime is the return-period spinner and retime the reminder-period spinner.
			set.setComeBackTime(rettime.getSelectedItem().toString());
			set.setReminderTime(retime.getSelectedItem().toString());
			// The time placeholder is appended on every save. Case 5 removes it again, with the
			// blank line before it, before showing the message for editing.
			set.setMessage(remess.getText().toString() + "\n\n Appmt time: <appmttime>");
			// Only an advert longer than 10 characters is kept, with the opt-out suffix added;
			// "Come back!" is exactly 10 characters, so it is stored as an empty advert.
			if (retmess.getText().toString().length() > 10){
				set.setAdvert(retmess.getText().toString() + "\n\n 2optout reply STOP");
			}
			else{
				set.setAdvert("");
			}

			// The cast needs ItemListActivity as the host. With any other host it throws after the
			// settings are saved, and the exception is discarded, so no toast appears.
			if (dh.insertSettings(set)) {
				((ItemListActivity) getActivity()).messageMaster.setSettings(set);
				Toast toast = Toast.makeText(getActivity()
						.getApplicationContext(), "Settings Complete",
						Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Works like insertReminderClient, but on the return message field.
	 */
	private void insertReturnerClient(View v) {
		try {
			EditText remess = (EditText) ((View) v.getParent())
					.findViewById(R.id.txt_return_message);
			remess.setText(remess.getText().append(" <clientname> ")
					.toString());
			remess.setSelection(remess.getText().length());
		} catch (Exception e) {

		}
	}

	/**
	 * Saves through setReminder, because the two messages live in one settings record.
	 */
	private void setReturner(View v) {
		try {
			setReminder(v);
		} catch (Exception e) {

		}

	}
	
	/**
	 * Selects the spinner entries that match the stored periods; the positions are right only if
	 * GetReminderPeriod and GetAdverPeriod list the periods in this order. A stored value that
	 * matches none of these leaves the spinner unchanged.
	 */
	private void setSpinnersForMessages(Settings set, View v){
		try{
			Spinner spin_rem = (Spinner) v
					.findViewById(R.id.spinner_reminder_time);
			Spinner spin_ret = (Spinner) v
					.findViewById(R.id.spinner_returner_time);
			
			if (set.getReminderTime().equalsIgnoreCase("24 hrs")){
				spin_rem.setSelection(0);
			}
			
			if (set.getReminderTime().equalsIgnoreCase("48 hrs")){
				spin_rem.setSelection(1);
			}
			
			if (set.getComeBackTime().equalsIgnoreCase("2 weeks")){
				spin_ret.setSelection(0);
			}
			
			if (set.getComeBackTime().equalsIgnoreCase("3 weeks")){
				spin_ret.setSelection(1);
			}
			
			if (set.getComeBackTime().equalsIgnoreCase("4 weeks")){
				spin_ret.setSelection(2);
			}
			
			if (set.getComeBackTime().equalsIgnoreCase("5 weeks")){
				spin_ret.setSelection(3);
			}
			
			if (set.getComeBackTime().equalsIgnoreCase("6 weeks")){
				spin_ret.setSelection(4);
			}
			
			if (set.getComeBackTime().equalsIgnoreCase("7 weeks")){
				spin_ret.setSelection(5);
			}
			
			if (set.getComeBackTime().equalsIgnoreCase("8 weeks")){
				spin_ret.setSelection(6);
			}
			
		}
		catch(Exception e){
			
		}
		
	}
	
	/**
	 * v is the button's parent, which holds the three start date spinners. Nothing is saved unless
	 * the chosen date is a Monday.
	 */
	private void setFinYearStart(View v) {
		try {
			DateMaster dm = new DateMaster();
			
			Spinner apdy = (Spinner) v.findViewById(R.id.spinner_fy_start_days);
			Spinner apmh = (Spinner) v.findViewById(R.id.spinner_fy_start_months);
			Spinner apyr = (Spinner) v.findViewById(R.id.spinner_fy_start_years);

			int year = Integer.parseInt(apyr.getSelectedItem().toString());
			// The month spinner shows month names, so monthToInt turns the chosen name into its
			// number before the Monday check.
			int month = dm.monthToInt(apmh.getSelectedItem().toString());
			int day = Integer.parseInt(apdy.getSelectedItem().toString());

			if (!dm.isMonday(year, month, day)){
				Toast toast = Toast.makeText(getActivity()
								.getApplicationContext(),
								"Date must be a Monday",
								Toast.LENGTH_SHORT);
				toast.show();
			}
			else{
			DatabaseHandler dh = new DatabaseHandler(getActivity()
					.getApplicationContext());
			
			dh.setFinCalStartDate(dm.SQLFromInts(year, month, day));
			Toast toast = Toast.makeText(getActivity()
							.getApplicationContext(), "Date set",
							Toast.LENGTH_SHORT);
			toast.show();
			}

		} catch (Exception e) {
			Log.e("Error", e.getMessage());
		}
	}
	

	/**
	 * Puts the summary text built by DatabaseHandler into the year-to-date label.
	 */
	private void ytdReportSummary(View v) {
		try {
			TextView tv = (TextView) v.findViewById(R.id.txtview_YTD_Report);
			
			DatabaseHandler dh = new DatabaseHandler(getActivity().getApplicationContext());
			tv.setText(dh.YTDReportSummary());
			

		} catch (Exception e) {

		}

	}
	
	

	/**
	 * Called while the export screen is built and again by the report button, with the button's
	 * parent in that case; both views hold the six range spinners.
	 */
	private void finmthReportSummary(View v) {
		try {
			DateMaster dm = new DateMaster();
			
			Spinner stdy = (Spinner) v.findViewById(R.id.spinner_dd_start_days);
			Spinner stmh = (Spinner) v.findViewById(R.id.spinner_dd_start_months);
			Spinner styr = (Spinner) v.findViewById(R.id.spinner_dd_start_years);
			Spinner eddy = (Spinner) v.findViewById(R.id.spinner_dd_end_days);
			Spinner edmh = (Spinner) v.findViewById(R.id.spinner_dd_end_months);
			Spinner edyr = (Spinner) v.findViewById(R.id.spinner_dd_end_years);
			
			
			TextView tv = (TextView) v.findViewById(R.id.txtview_fin_mth_report);
			
			// zero-pad month and day to two digits
			String mm = "000" + dm.monthToInt(stmh.getSelectedItem().toString());
			String dd = "000" + stdy.getSelectedItem().toString();
			// The start is 00:00:00 on the start day and the end is 23:59:59 on the end day, so
			// the whole of both days is covered.
			String stdate = styr.getSelectedItem().toString() + "-" + mm.substring(mm.length() - 2) + "-" + dd.substring(dd.length() - 2) + " 00:00:00";
			
			// Padding then keeping the last two characters gives two digits: month 3 becomes
			// "0003", kept as "03", and day "15" becomes "00015", kept as "15".
			mm = "000" + dm.monthToInt(edmh.getSelectedItem().toString());
			dd = "000" + eddy.getSelectedItem().toString();
			String eddate = edyr.getSelectedItem().toString() + "-" + mm.substring(mm.length() - 2) + "-" + dd.substring(dd.length() - 2) + " 23:59:59";
			
			DatabaseHandler dh = new DatabaseHandler(getActivity().getApplicationContext());
			tv.setText(dh.getFinMonthReportSummary(stdate, eddate));

		} catch (Exception e) {

		}

	}
	
	
	/**
	 * i counts the clients added so far, so if one fails, the toast says how many were imported
	 * before it.
	 */
	private void importContacts(View v){
		int i = 0;
		try{
			
			Toast toast = Toast.makeText(getActivity()
					.getApplicationContext(), "Importing Contacts",
					Toast.LENGTH_SHORT);
			toast.show();
			ContactsImporter ci = new ContactsImporter();
			ci.readContacts(getActivity());
			
			
			DatabaseHandler dh = new DatabaseHandler(getActivity().getApplicationContext());
			
			// Each contact the importer read is added in turn; no check for existing clients is
			// made here.
			for (Client cl : ci.getClientList()){
				dh.addContact(cl);
				i++;
			}	
			
			Toast.makeText(getActivity().getApplicationContext(), i + " Contacts imported", Toast.LENGTH_SHORT).show();
		}
		catch(Exception e){
			Toast toast = Toast.makeText(getActivity()
					.getApplicationContext(), "An error occurred. " + i + " contacts imported.",
					Toast.LENGTH_SHORT);
			toast.show();
		}		
	}
	
	/**
	 * Shows each stored message as it would be sent, using the last client that GetReminderClients
	 * returns for the reminder period as the sample.
	 */
	private void setTestMessages(View v){
		try{
			DatabaseHandler dh = new DatabaseHandler(getActivity().getApplicationContext());
			DateMaster dm = new DateMaster();
			Settings set = dh.getSettings();
			
			
			TextView mtv = (TextView) v.findViewById(R.id.txtview_cur_msg);
			if (set.getMessage().length() < 1){
				mtv.setText("Reminder message not set.");
			}
			else{				
				// The range comes from the reminder period, and the last client in the list
				// supplies the name and appointment time.
				List<Client> lc = dh.GetReminderClients(dm.GetReminderDateTimeRangeSQL(set.getReminderTime()));		 
			     if (lc.size() > 0)
				 {
					 Client cl = lc.get(lc.size() - 1);
					 // Both placeholders are filled in: <clientname> with the client's name and
					 // <appmttime> with that client's appointment time, formatted by DateByFormat.
					 mtv.setText(set.getMessage().replace("<clientname>", cl.getName()).replace("<appmttime>", dm.DateByFormat(dh.getAppointmentTime(cl.getID()))));
				 }
			     else{
			    	 // With no client in range, the stored text is shown with its placeholders
			    	 // left as they are.
			    	 mtv.setText(set.getMessage());
			     }
			}
			
			TextView atv = (TextView) v.findViewById(R.id.txtview_cur_advert);
			if (set.getAdvert().length() < 1){
				atv.setText("Ad message not set.");
			}
			else {
				// An advert that holds only the opt-out suffix counts as not set.
				if (set.getAdvert().trim().equals("2optout reply STOP")) {
					atv.setText("Ad message not set.");
				} else {
					// The advert preview uses the same reminder-period clients, and fills in only
					// <clientname>.
					List<Client> lc = dh.GetReminderClients(dm
							.GetReminderDateTimeRangeSQL(set.getReminderTime()));
					if (lc.size() > 0) {
						Client cl = lc.get(lc.size() - 1);
						atv.setText(set.getAdvert().replace("<clientname>",
								cl.getName()));
					} else {
						atv.setText(set.getAdvert());
					}
				}
			}
			
		}
		catch(Exception ex){
			
		}
	}
	
	/**
	 * v is the button's parent holding the test_mobile field. The stored message, placeholders
	 * included, is handed to SendTestReminder only when it is longer than one character.
	 */
	private void sendTestMessage(View v){
		try{
			TextView pntv = (TextView) v.findViewById(R.id.test_mobile);
			String phone = pntv.getText().toString().trim();
			if (phone.length() < 1){
				Toast toast = Toast.makeText(getActivity()
						.getApplicationContext(), "Test Phone not set",
						Toast.LENGTH_SHORT);
			    toast.show();
			}
			else{				
				DatabaseHandler dh = new DatabaseHandler(getActivity().getApplicationContext());		
				Settings set = dh.getSettings();
				
				if (set.getMessage().length() > 1){
					MessageMaster mm = new MessageMaster();
					mm.SendTestReminder(phone,set.getMessage());
				}
				else{
					Toast.makeText(getActivity().getApplicationContext(), "Reminder message not set.", Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch (Exception ex){
			
		}
	}
	
	
	/**
	 * The same as sendTestMessage, but the stored advert goes to SendTestAdvert.
	 */
	private void sendTestAdvert(View v){
		try{
			TextView pntv = (TextView) v.findViewById(R.id.test_mobile);
			String phone = pntv.getText().toString().trim();
			if (phone.length() < 1){
				Toast toast = Toast.makeText(getActivity()
						.getApplicationContext(), "Test Phone not set",
						Toast.LENGTH_SHORT);
			    toast.show();
			}
			else{				
				DatabaseHandler dh = new DatabaseHandler(getActivity().getApplicationContext());		
				Settings set = dh.getSettings();
				
				if (set.getAdvert().length() > 1){
					MessageMaster mm = new MessageMaster();
					mm.SendTestAdvert(phone,set.getAdvert());
				}
				else{
					Toast.makeText(getActivity().getApplicationContext(), "Advert message not set.", Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch (Exception ex){
			
		}
	}
	

}
