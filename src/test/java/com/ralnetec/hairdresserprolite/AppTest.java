/*
 * Base for the app's Robolectric tests. Before each test it runs ItemListActivity through its full
 * startup and builds a DatabaseHandler on it, and after the test it destroys the activity. Its
 * helpers pick a menu entry and drive or read views. They drain the main looper so that clicks and
 * selections take effect before any assertion.
 */
package com.ralnetec.hairdresserprolite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as Android would: ItemListActivity is started and its menu entries are chosen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	ActivityController<ItemListActivity> controller;
	ItemListActivity activity;
	DatabaseHandler db;

	@Before
	public void start() {
		// setup() runs create, start and resume, so the menu list and the message timer exist
		// before the test begins.
		controller = Robolectric.buildActivity(ItemListActivity.class).setup();
		activity = controller.get();
		db = new DatabaseHandler(activity);
	}

	@After
	public void stop() {
		// Destroying the activity cancels its message timer, so no scheduled run carries into the
		// next test.
		controller.destroy();
	}

	/** Chooses menu entry id ("1" to "9") and returns the screen it shows. */
	View open(String id) {
		ListView list = (ListView) activity.findViewById(R.id.item_list);
		// Menu ids start at 1 and list positions at 0, so "3" clicks position 2.
		int position = Integer.parseInt(id) - 1;
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
		return activity.findViewById(R.id.item_detail_container);
	}

	static void idle() {
		// Runs queued main-thread work, such as a fragment commit, so the new screen's views exist
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void type(View screen, int id, String value) {
		((TextView) screen.findViewById(id)).setText(value);
	}

	static void click(View screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	static void select(View screen, int id, int position) {
		((Spinner) screen.findViewById(id)).setSelection(position);
		idle();
	}

	static Object selected(View screen, int id) {
		return ((Spinner) screen.findViewById(id)).getSelectedItem();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
