/*
 * Lists the letters the signed-in user has sent. onCreate reads the saved email, builds the
 * adapter over an empty sentList and calls getData. getData posts the email and keeps only the
 * reply rows whose sndrid equals it, ignoring case. The adapter is attached to the ListView only
 * once a row has been kept; until then, or when no row is kept, the list view has no adapter and
 * emptyText stands in. Typing in the search field filters the shown rows through the adapter, and
 * tapping a row opens SentDetails. getData shows the progress dialog, and its listeners or
 * onDestroy close it.
 */
package com.pritaza.nwredak.sent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pritaza.nwredak.R;
import com.pritaza.nwredak.util.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity is its own row-click listener; onCreate registers it on the list view.
 */
public class Sent extends AppCompatActivity implements AdapterView.OnItemClickListener {


	/**
	 * Built in onCreate over sentList, but attached to the list view only after getData keeps a
	 * row.
	 */
	SentAdapter sentAdapter;
	ArrayList<SentModel> sentList;
	ListView sentListView;
	EditText search;
	private boolean mSearchCheck;
	ProgressDialog progress_dialog;
	String user;
	TextView emptyText;
	String status="both";
	String urlpath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sent);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);


		SharedPreferences prefs = getSharedPreferences("EDAK", Context.MODE_PRIVATE);
		// Defaults to an empty string, so user is never null, which the equalsIgnoreCase call in
		// getData relies on. With no saved email, only rows whose sndrid is empty are kept.
		user = prefs.getString("email", "");


		// Created before getData runs, because getData shows the dialog at once.
		progressStuff();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			status = bundle.getString("status");
		}


		sentList = new ArrayList<SentModel>();
		sentListView = findViewById(R.id.sentListView);


		registerForContextMenu(sentListView);
		sentListView.setOnItemClickListener(this);
		// Not attached to the ListView here; getData's listener attaches it once a row is kept.
		sentAdapter = new SentAdapter(Sent.this, sentList);
		emptyText = findViewById(R.id.empty);

		getData();
	}


	/**
	 * Posts the user to the ltrdtlUrl address and reads the reply as a JSON array of letter rows.
	 */
	public void getData() {
		progress_dialog.show();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
																										getResources().getString(R.string.ltrdtlUrl),
																										new Response.Listener<String>() {
																											@Override
																											public void onResponse(String response) {


																												// A reply that is not a JSON array leaves jsonArray
																												// null, so no row is read, flag stays false and the
																												// empty text is shown.
																												JSONArray jsonArray = null;
																												try {
																													jsonArray = new JSONArray(response);
																												} catch (JSONException e) {
																													e.printStackTrace();

																												}
																												boolean flag = false;

																												for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {


																													// A new model is made for each row. It is added only
																													// if the sender matches and all twelve keys below
																													// are present, because any missing key throws
																													// JSONException before the add.
																													SentModel sentModel = new SentModel();
																													try {

																														// Keeps only rows sent by this user, compared
																														// ignoring case; for example, a sndrid of "ABC"
																														// matches a saved email of "abc". A row without
																														// sndrid throws here and is skipped.
																														if ((user.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("sndrid")))) {


																															sentModel.setLTRID(jsonArray.getJSONObject(i).getString("ltrid"));
																															sentModel.setSNTON(jsonArray.getJSONObject(i).getString("snton"));
																															sentModel.setLTRTYP(jsonArray.getJSONObject(i).getString("ltrtyp"));
																															sentModel.setLTRNO(jsonArray.getJSONObject(i).getString("ltrno"));
																															sentModel.setLTRDT(jsonArray.getJSONObject(i).getString("ltrdt"));
																															sentModel.setLTRSUB(jsonArray.getJSONObject(i).getString("ltrsub"));
																															sentModel.setSNDRID(jsonArray.getJSONObject(i).getString("sndrid"));
																															sentModel.setSNDRIP(jsonArray.getJSONObject(i).getString("sndrip"));
																															// Unlike on the search screen, a missing dsphtim
																															// here drops the whole row.
																															sentModel.setDSPHTIM(jsonArray.getJSONObject(i).getString("dsphtim"));
																															sentModel.setNUID(jsonArray.getJSONObject(i).getString("nuid"));
																															sentModel.setDISPSTAT(jsonArray.getJSONObject(i).getString("dispstat"));
																															sentModel.setREPLYDYS(jsonArray.getJSONObject(i).getString("replydys"));
																															flag = true;
																															sentList.add(sentModel);
																														}


																													} catch (JSONException e) {
																														e.printStackTrace();
																													}


																												}
																												// flag is true only if at least one row was added,
																												// so the adapter is attached only when there is
																												// something to show.
																												if (flag == true) {
																													sentListView.setAdapter(sentAdapter);
																												} else {
																													emptyText.setVisibility(View.VISIBLE);
																													// The list view has no adapter in this branch, so
																													// emptyText is what shows.
																													sentListView.setEmptyView(emptyText);
																												}
																												progress_dialog.dismiss();

																											}
																										}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// On a Volley error only the dialog closes; no adapter is attached and emptyText
				// keeps the visibility the layout gave it.
				progress_dialog.dismiss();


			}
		}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				// user is never null here, so Volley receives a non-null value.
				params.put("user", user);

				return params;
			}

		};

		// Waits up to 10000 ms for each attempt, with Volley's default retry count and backoff
		// multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Tagged with the activity so that onDestroy can cancel the request by that tag.
		stringRequest.setTag(this);

		AppController.getInstance().addToRequestQueue(stringRequest);


	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// Rows can be tapped only after getData has attached the adapter. getItem reads the
		// adapter's shown list, so position maps to the filtered rows.
		String nuid = sentAdapter.getItem(position).getNUID();
		String ltrno = sentAdapter.getItem(position).getLTRNO();
		String ltrdt = sentAdapter.getItem(position).getLTRDT();
		String ltrsub = sentAdapter.getItem(position).getLTRSUB();
		String dsphtim = sentAdapter.getItem(position).getDSPHTIM();

		// The same extras, under the same keys, that the search screen sends to SentDetails.
		Intent sentdetail = new Intent(this, SentDetails.class);
		sentdetail.putExtra("nuid", nuid);
		sentdetail.putExtra("ltrno", ltrno);
		sentdetail.putExtra("date", ltrdt);
		sentdetail.putExtra("sub", ltrsub);
		sentdetail.putExtra("dispDate", dsphtim);
		startActivity(sentdetail);
	}


	@Override
	protected void onDestroy() {
		// A request still due would call back into this destroyed screen and its dialog.
		AppController.getInstance().cancelPendingRequests(this);
		// Closes the dialog in case the request was still running when the screen went away.
		progress_dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {


		super.onBackPressed();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		// The main menu's search item is shown on this screen, and its SearchView supplies the
		// text field that filter() watches.
		MenuItem item = menu.findItem(R.id.menu_search);
		item.setVisible(true);
		SearchView searchView = (SearchView) item.getActionView();
		searchView.setQueryHint("Search");

		// filter() relies on search being set here.
		search = searchView.findViewById(R.id.search_src_text);
		search.setHintTextColor(getResources().getColor(R.color.white));

		searchView.setOnQueryTextListener(onQuerySearchView);


		filter();

		mSearchCheck = false;


		return true;
	}

	/**
	 * Both callbacks return false, so the SearchView keeps its default handling; the filtering
	 * itself comes from the watcher that filter() adds.
	 */
	private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {


		@Override
		public boolean onQueryTextSubmit(String query) {

			return false;

		}

		@Override
		public boolean onQueryTextChange(String s) {

			return false;

		}
	};


	/**
	 * Each text change reruns the adapter's filter with the whole current text, and matches are
	 * always taken from the full list.
	 */
	protected void filter() {
		registerForContextMenu(sentListView);
		sentListView.setTextFilterEnabled(true);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// before > 0 when an edit removes or replaces text; the shown rows are then reset to
				// the full list before filtering.
				if (before > 0) {
					// We're deleting char so we need to reset the adapter data
					sentAdapter.resetData();
				}

				// The filter does its matching off the main thread and publishes the rows later,
				// so the list updates shortly after the keystroke.
				sentAdapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				// Up is handled here by ending this screen.
				finish();
				onBackPressed();
				return true;


		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Only builds the dialog; getData shows it. Because it cannot be cancelled by the user, only
	 * the request's listeners or onDestroy close it.
	 */
	private void progressStuff() {

		progress_dialog = new ProgressDialog(this);

		progress_dialog.setMessage("Loading...");
		progress_dialog.setCancelable(false);
		progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress));

	}


}
