package com.pritaza.nwredak.sent;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.pritaza.nwredak.R;

/**
 * Shows, a line each, the values of the letter that the list put in the intent. ReceivedDetails
 * and ReplyDetails show their own keys the same way.
 */
public class SentDetails extends AppCompatActivity {

	/**
	 * Each intent key, then the label it is shown under.
	 */
	protected String[][] fields() {
		return new String[][] {{"nuid", "NUID"}, {"ltrno", "Letter No"}, {"date", "Date"},
				{"sub", "Subject"}, {"dispDate", "Dispatched"}};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		StringBuilder text = new StringBuilder();
		for (String[] field : fields()) {
			String value = getIntent().getStringExtra(field[0]);
			text.append(field[1]).append(": ").append(value == null ? "" : value).append('\n');
		}
		((TextView) findViewById(R.id.details)).setText(text);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
