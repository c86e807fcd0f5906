/*
 * Shows the letters a search returns. onCreate reads the saved email from preferences and the
 * search criteria from the intent extras. getSearchData then posts them and turns each JSON row of
 * the reply into a SentModel. The rows go into sentList, the same list object the SentAdapter was
 * built over, so the adapter serves them without a copy. Typing in the action-bar search field
 * narrows the shown rows through the adapter's filter, and tapping a row opens SentDetails with
 * that letter's fields. The dialog made in progressStuff is used by the request callbacks and by
 * onDestroy, so it must exist before either runs.
 */
package com.pritaza.nwredak.search;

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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pritaza.nwredak.R;
import com.pritaza.nwredak.sent.SentAdapter;
import com.pritaza.nwredak.sent.SentDetails;
import com.pritaza.nwredak.sent.SentModel;
import com.pritaza.nwredak.util.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity is its own row-click listener; onCreate registers it on the list view.
 */
public class SearchResult extends AppCompatActivity implements AdapterView.OnItemClickListener {


	/**
	 * Built in onCreate over sentList; its filter may later show a subset of rows while sentList
	 * itself keeps every row.
	 */
	SentAdapter searchAdapter;
	ArrayList<SentModel> sentList;
	ListView sentListView;
	/**
	 * The SearchView's inner text field, set in onCreateOptionsMenu; it stays null until the
	 * options menu is created.
	 */
	EditText search;
	private boolean mSearchCheck;
	ProgressDialog progress_dialog;
	/**
	 * Email saved under "email" in the "EDAK" preferences, or null if none was saved; it is posted
	 * as the user parameter.
	 */
	String user;
	TextView emptyText;


	/**
	 * Search criteria, set only from the intent extras in onCreate. A key that is missing from the
	 * extras leaves its field null, and it is posted empty.
	 */
	String sndRec,
			  rdUnRd,
			  nuid,
			  ltrSub,
			  fromDate,
			  dateTo,
			  dsphDtFrom,
			  dsphDtTo,
			  unit,
			  dept;


	String receiverLtrIdString = "";
	ArrayList<String> receiverListArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sent);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		SharedPreferences cred = getSharedPreferences("EDAK", Context.MODE_PRIVATE);
		user = cred.getString("email", null);

		receiverListArray = new ArrayList<>();

		// Without extras, every criterion stays null; getParams posts it empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sndRec = bundle.getString("type");
			rdUnRd = bundle.getString("status") ;
			nuid = bundle.getString("ltrNo");
			ltrSub = bundle.getString("sub");
			fromDate = bundle.getString("startDate");
			dateTo = bundle.getString("endDate");
			dsphDtFrom = bundle.getString("DSdate");
			dsphDtTo = bundle.getString("DEdate");
			unit = bundle.getString("senderUnit");
			dept = bundle.getString("senderDepartment");

		}

		String finalString = sndRec+","+rdUnRd+","+nuid+ltrSub+","+fromDate+","+dateTo+dsphDtFrom+","+dsphDtTo+","+unit+","+dept;
		Log.i("finalstring",finalString);

		// The dialog must exist before getSearchData calls show() on it below.
		progressStuff();
		sentList = new ArrayList<SentModel>();
		sentListView = findViewById(R.id.sentListView);
		registerForContextMenu(sentListView);
		sentListView.setOnItemClickListener(this);
		// The adapter holds sentList itself, not a copy, so the rows the response listener adds to
		// sentList are the rows it serves.
		searchAdapter = new SentAdapter(SearchResult.this,
															 sentList);
		sentListView.setAdapter(searchAdapter);
		emptyText = findViewById(R.id.empty);

		// Runs on every creation of the screen, so a recreated activity posts the search again.
		getSearchData();
	}



	/**
	 * Posts the criteria to the GetSearch address and fills sentList from the reply. Volley runs
	 * the listeners later on the main thread, after this method has returned.
	 */
	public void getSearchData() {
		progress_dialog.show();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,getResources().getString(R.string.GetSearch),
																		new Response.Listener<String>() {
																			@Override
																			public void onResponse(String response) {


																				// If the reply is not a JSON array, jsonArray stays
																				// null, the loop below runs zero times and flag
																				// stays false, so the empty text is shown.
																				JSONArray jsonArray = null;
																				try {
																					jsonArray = new JSONArray(response);
																				} catch (JSONException e) {
																					e.printStackTrace();

																				}
																				// Set once any row is added; it decides between
																				// showing the list and showing the empty text.
																				boolean flag = false;

																				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {



																					// If any of the seven keys is missing, a
																					// JSONException skips this row; the dispatch time
																					// may be missing. It is added only
																					// after every setter has succeeded, so a partly
																					// filled model never reaches the list.
																					SentModel sentModel = new SentModel();
																					try {



																						sentModel.setLTRID(jsonArray.getJSONObject(i).getString("ltrid"));
																						sentModel.setSNTON(jsonArray.getJSONObject(i).getString("snton"));
																						sentModel.setLTRNO(jsonArray.getJSONObject(i).getString("ltrno"));
																						sentModel.setLTRDT(jsonArray.getJSONObject(i).getString("ltrdt"));
																						sentModel.setLTRSUB(jsonArray.getJSONObject(i).getString("ltrsub"));
																						sentModel.setSNDRID(jsonArray.getJSONObject(i).getString("sndrid"));
																						sentModel.setNUID(jsonArray.getJSONObject(i).getString("nuid"));
																						sentModel.setDSPHTIM(jsonArray.getJSONObject(i).optString("dsphtim"));

																						flag = true;
																						sentList.add(sentModel);


																					} catch (JSONException e) {
																						e.printStackTrace();
																					}


																				}
																				if (flag==true) {
																					// Setting the adapter again makes the ListView read
																					// the rows just added to the shared list.
																					sentListView.setAdapter(searchAdapter);
																				} else {
																					emptyText.setVisibility(View.VISIBLE);
																					// With no rows, the ListView shows emptyText in
																					// place of the list.
																					sentListView.setEmptyView(emptyText);
																				}
																				progress_dialog.dismiss();

																			}
																		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// On a Volley error only the dialog closes; the list stays empty and emptyText
				// keeps the visibility the layout gave it.
				progress_dialog.dismiss();


			}
		}
																) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this when it builds the POST body, so it reads the criteria fields
				// as they are at send time.
				Map<String, String> params = new HashMap<String, String>();



				params.put("sndRec",sndRec);
				params.put("rdUnRd",rdUnRd);
				params.put("user",user);
				params.put("nuid",nuid);
				params.put("unit",unit);
				params.put("dept",dept);
				params.put("fromDate",fromDate);
				params.put("dateTo",dateTo);
				params.put("ltrSub",ltrSub);
				params.put("dsphDtFrom",dsphDtFrom);
				params.put("dsphDtTo",dsphDtTo);

				// Volley refuses a null value, so a criterion or user not given is posted empty.
				for (Map.Entry<String, String> param : params.entrySet()) {
					if (param.getValue() == null) {
						param.setValue("");
					}
				}



				return params;
			}

		};

		// The tag is this activity, the same key onDestroy passes to cancelPendingRequests.
		stringRequest.setTag(this);
		AppController.getInstance().addToRequestQueue(stringRequest);


	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// getItem reads the adapter's shown list, so while a search text is active, position
		// refers to the filtered rows.
		String nuid = searchAdapter.getItem(position).getNUID();
		String ltrno = searchAdapter.getItem(position).getLTRNO();
		String ltrdt = searchAdapter.getItem(position).getLTRDT();
		String ltrsub = searchAdapter.getItem(position).getLTRSUB();
		String dsphtim = searchAdapter.getItem(position).getDSPHTIM();

		// The extras use the same keys the Sent screen sends, so SentDetails opens the same way
		// from both screens.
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

		// The main menu's search item is shown on this screen, and its action view is a support
		// SearchView.
		MenuItem item = menu.findItem(R.id.menu_search);
		item.setVisible(true);
		SearchView searchView = (SearchView) item.getActionView();
		searchView.setQueryHint("Search New ID");
		// filter() relies on search being set here.
		search = searchView.findViewById(R.id.search_src_text);
		search.setHintTextColor(getResources().getColor(R.color.white));

		searchView.setOnQueryTextListener(onQuerySearchView);


		filter();

		mSearchCheck = false;


		return true;
	}

	/**
	 * Both callbacks return false, so the SearchView keeps its default handling; the filtering is
	 * driven by the text watcher that filter() adds.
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
	 * Each text change reruns the adapter's filter with the whole current text. The filter matches
	 * against the full list, so the result depends only on the current text and not on earlier
	 * keystrokes.
	 */
	protected void filter() {
		registerForContextMenu(sentListView);
		sentListView.setTextFilterEnabled(true);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// before > 0 when an edit removes or replaces text, e.g. one backspace gives
				// before=1, count=0.
				if (before > 0) {
					// We're deleting char so we need to reset the adapter data
					searchAdapter.resetData();
				}

				// The filter does its matching off the main thread and publishes the rows later,
				// so the list changes shortly after the keystroke.
				searchAdapter.getFilter().filter(s.toString());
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
	 * Only builds the dialog; callers show it. Because it cannot be cancelled by the user, only
	 * the request's listeners or onDestroy close it.
	 */
	private void progressStuff() {

		progress_dialog = new ProgressDialog(this);

		progress_dialog.setMessage("Loading...");
		progress_dialog.setCancelable(false);
		progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress));

	}


}
