/*
 * Checks the start screen. The menu has nine entries and begins with Schedule, and entry 1 shows
 * today's date as "d MMM yyyy". Entries 2 to 9 each open a screen holding a known view, and the
 * appointment screen's year spinner starts on the current year.
 */
package com.ralnetec.hairdresserprolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ItemListActivityTest extends AppTest {

	@Test
	public void startShowsTheMenuAndEveryEntryOpensItsScreen() {
		ListView list = (ListView) activity.findViewById(R.id.item_list);
		assertEquals(9, list.getCount());
		assertEquals("Schedule", list.getItemAtPosition(0).toString());

		assertEquals(new SimpleDateFormat("d MMM yyyy", Locale.UK).format(new Date()),
				text(open("1"), R.id.txt_display_date));
		// views[i] is the view expected on the screen of entry i + 2.
		int[] views = { R.id.spinner_years, R.id.client_name, R.id.spinner_update_clients,
				R.id.spinner_returner_time, R.id.serviceName, R.id.spinner_update_services,
				R.id.spinner_dd_end_years, R.id.spinner_fy_start_years };
		for (int i = 0; i < views.length; i++) {
			View screen = open(Integer.toString(i + 2));
			assertNotNull(screen.findViewById(views[i]));
		}
		assertEquals(new SimpleDateFormat("yyyy").format(new Date()),
				selected(open("2"), R.id.spinner_years));
	}
}
