package com.ralnetec.hairdresserprolite;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Timer;

/**
 * The start: lists the menu items and shows the chosen one's screen in the detail container. It
 * also schedules the text message run (reminders, then adverts) every five minutes.
 */
public class ItemListActivity extends FragmentActivity implements
AdapterView.OnItemClickListener {

	// Five minutes, inside the six-minute reminder window of GetReminderDateTimeRangeSQL.
	private static final long MESSAGE_PERIOD = 5 * 60 * 1000;

	private Timer timer = new Timer(true);

	MessageMaster messageMaster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_list);

		ListView list = (ListView) findViewById(R.id.item_list);
		list.setAdapter(new ArrayAdapter<MenuItems.MenuItem>(this,
				android.R.layout.simple_list_item_1, MenuItems.ITEMS));
		list.setOnItemClickListener(this);

		messageMaster = new MessageMaster(new DatabaseHandler(this).getSettings(),
				getApplicationContext());
		timer.schedule(messageMaster, MESSAGE_PERIOD, MESSAGE_PERIOD);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle arguments = new Bundle();
		arguments.putString(ItemDetailFragment.ARG_ITEM_ID,
				MenuItems.ITEMS.get(position).id);
		ItemDetailFragment fragment = new ItemDetailFragment();
		fragment.setArguments(arguments);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.item_detail_container, fragment).commit();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
}
