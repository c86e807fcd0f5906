/*
 * Shows the letters received by the signed-in user as a searchable list. onCreate reads the user's
 * email from preferences and a read/unread/both status from the launching intent, builds the
 * progress dialog and the adapter, then calls getData. getData posts both values to the server
 * through the app's shared Volley queue. Its response listener parses the JSON array into
 * ReceivedModel rows, sorts them newest first and attaches the adapter, or shows the empty view
 * instead. Text typed in the action bar search box drives the adapter's filter, and tapping a row
 * opens ReceivedDetails with that letter's fields.
 */
package com.pritaza.nwredak.received;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import android.widget.AdapterView.OnItemClickListener;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Received extends AppCompatActivity implements OnItemClickListener {

	/**
	 * Set to false once the menu is built and not read anywhere in this class.
	 */
	private boolean mSearchCheck;
	ArrayList<String> receiverLtrIdList;
	/**
	 * user is the email saved under "EDAK"; it is empty when nothing was saved, and getParams
	 * sends it as is.
	 */
	String user, receiverLtrIdString="";
	ProgressDialog progress_dialog;
	ArrayList<ReceivedModel> receivedList;
	ReceivedAdapter receivedAdapter;
	ListView receivedListView;
	TextView emptyText;
	/**
	 * Stays "both" when the activity is started without extras.
	 */
	String status="both";
	EditText search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.received);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		SharedPreferences sharedPreferences = getSharedPreferences("EDAK", MODE_PRIVATE);
		user = sharedPreferences.getString("email", "");
		
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			status=extras.getString("status");
		}

		// Must run before getData, which shows the dialog straight away.
		progressStuff();

		receiverLtrIdList = new ArrayList<>();
		receivedList = new ArrayList<>();
		receivedListView = findViewById(R.id.receivedListView);
		registerForContextMenu(receivedListView);
		receivedListView.setOnItemClickListener(this);
		// The adapter wraps receivedList itself, so rows added by the response listener reach the
		// adapter without being copied.
		receivedAdapter = new ReceivedAdapter(this, receivedList);
		emptyText = findViewById(R.id.empty);
		// The list starts empty and is filled only when the server answers.
		getData();
	}

	public void getData() {

		progress_dialog.show();
		StringRequest strRequest = new StringRequest(Request.Method.POST,
			getResources().getString(R.string.receivedltr),
			new Response.Listener<String>() {

				// Becomes true after the first row that parses fully; it decides between attaching
				// the adapter and showing the empty text.
				boolean objEmpty = false;

				public void onResponse(final String response) {

					// A body that is not a JSON array leaves this null, and the loop condition
					// then skips every row.
					JSONArray receivedResponseArray = null;
					try {
						receivedResponseArray = new JSONArray(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					for (int i = 0; receivedResponseArray != null && i < receivedResponseArray.length(); i++) {
						
						ReceivedModel receivedModel = new ReceivedModel();
						// A row missing any of these keys throws before it is added, so that row
						// is dropped and the rest still load.
						try {
							receivedModel.setLTRID(receivedResponseArray.getJSONObject(i).getString("ltrid"));
							receivedModel.setSNTON(receivedResponseArray.getJSONObject(i).getString("snton"));
							receivedModel.setLTRTYP(receivedResponseArray.getJSONObject(i).getString("ltrtyp"));
							receivedModel.setLTRNO(receivedResponseArray.getJSONObject(i).getString("ltrno"));
							receivedModel.setLTRDT(receivedResponseArray.getJSONObject(i).getString("ltrdt"));
							receivedModel.setLTRSUB(receivedResponseArray.getJSONObject(i).getString("ltrsub"));
							receivedModel.setSNDRID(receivedResponseArray.getJSONObject(i).getString("sndrid"));
							receivedModel.setSNDRIP(receivedResponseArray.getJSONObject(i).getString("sndrip"));
							receivedModel.setDSPHTIM(receivedResponseArray.getJSONObject(i).getString("dsphtim"));
							receivedModel.setNUID(receivedResponseArray.getJSONObject(i).getString("nuid"));
							receivedModel.setDISPSTAT(receivedResponseArray.getJSONObject(i).getString("dispstat"));
							receivedModel.setREPLYDYS(receivedResponseArray.getJSONObject(i).getString("replydys"));
							objEmpty = true;
							receivedList.add(receivedModel);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					// The adapter is attached only when at least one row was added, once the rows are
					// sorted.
					if (objEmpty == true) {

						// newest first by sent time; falls back to string order if the date can't be parsed
						receivedAdapter.sort(new Comparator<ReceivedModel>() {

							public int compare(ReceivedModel lhs, ReceivedModel rhs) {

								try {
									DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
									// The arguments are reversed, rhs before lhs, so a later sent
									// time sorts ahead of an earlier one.
									Date d1 = format.parse(rhs.getSNTON());
									Date d2 = format.parse(lhs.getSNTON());
									return d1.compareTo(d2);
								} catch (ParseException e) {
									// The fallback also compares rhs against lhs, so the order
									// stays descending even when sent times are compared as plain
									// text.
									return rhs.getSNTON().compareTo(lhs.getSNTON());
								}

							}
						});

						receivedListView.setAdapter(receivedAdapter);
					} else {
						
						emptyText.setVisibility(View.VISIBLE);
						receivedListView.setEmptyView(emptyText);
					}
					// Runs on both paths, since the dialog cannot be cancelled by the user.
					progress_dialog.dismiss();
				}
			}, 
			new Response.ErrorListener() {

				public void onErrorResponse(final VolleyError error) {

					progress_dialog.dismiss();
					Log.d("Error.Response", error + "");
				}

			}) {

			// Normalizes the status to one of three values: "READ" is sent as "read", and any
			// other value but read or unread is sent as "both".
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<>();
				params.put("user", user);
				if(status.equalsIgnoreCase("read")){
					params.put("status", "read");
				}else if(status.equalsIgnoreCase("unread")){
					params.put("status","unread");
				}else{
					params.put("status","both");
				}
				return params;
			}
		};

		// Waits 10000 ms for each attempt and keeps Volley's default retry count and backoff
		// multiplier.
		strRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag lets onDestroy cancel this request through cancelPendingRequests(this).
		strRequest.setTag(this);
		
		AppController.getInstance().addToRequestQueue(strRequest);
	
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		
		// Reads through the adapter rather than receivedList, so while a search is active the
		// position points to the row as filtered and shown.
		String ltrId = receivedAdapter.getItem(position).getLTRID();
		String ltrno = receivedAdapter.getItem(position).getLTRNO();
		String date = receivedAdapter.getItem(position).getLTRDT();
		String sub = receivedAdapter.getItem(position).getLTRSUB();
		String dspDate = receivedAdapter.getItem(position).getDSPHTIM();
		String nuid = receivedAdapter.getItem(position).getNUID();
		String sndrid = receivedAdapter.getItem(position).getSNDRID();
		Intent receivedDetail = new Intent(this, ReceivedDetails.class);
		receivedDetail.putExtra("ltrid", ltrId);
		receivedDetail.putExtra("ltrno", ltrno);
		receivedDetail.putExtra("date", date);
		receivedDetail.putExtra("sub", sub);
		receivedDetail.putExtra("dispDate", dspDate);
		receivedDetail.putExtra("nuid", nuid);
		receivedDetail.putExtra("sndrid", sndrid);
		startActivity(receivedDetail);
	}

	@Override
	protected void onDestroy() {
		// A request still due would call back into this destroyed screen and its dialog.
		AppController.getInstance().cancelPendingRequests(this);
		// Dismissing here keeps the dialog from outliving the activity if the request was still
		// running.
		progress_dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Leaving by the back key returns the same RESULT_OK as the home button in
		// onOptionsItemSelected.
		setResult(RESULT_OK, new Intent());
		finish();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem search = menu.findItem(R.id.menu_search);
        search.setVisible(true);
        SearchView searchView =  (SearchView) search.getActionView();
        searchView.setQueryHint("Search");
        // The SearchView's own text field gets the filtering listener in filter(), so it must be
        // looked up before that call.
        this.search = searchView.findViewById(R.id.search_src_text);
        this.search.setHintTextColor(getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(onQuerySearchView);
        // Filtering is hooked up only once the menu exists, because it needs the search field
        // found above.
        filter();
        mSearchCheck = false;
		return true;
    }

	
	protected void filter(){
		registerForContextMenu(receivedListView); 
		receivedListView.setTextFilterEnabled(true);
		// Each keystroke filters again; typing only adds characters and so narrows the current
		// result.
		search.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// text removed or replaced: filter again from the full list
				if(before > 0){
					receivedAdapter.resetData();
				}
				receivedAdapter.getFilter().filter(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
			
		});
		
	}

   /**
    * Both callbacks return false, so SearchView keeps its default handling; the filtering itself
    * comes from the TextWatcher in filter().
    */
   private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {


        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;


        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }

    };

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			setResult(RESULT_OK, new Intent());
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The dialog cannot be cancelled, so it closes only on a response, on an error or in
	 * onDestroy.
	 */
	private void progressStuff() {

		progress_dialog = new ProgressDialog(this);
		progress_dialog.setMessage("Loading...");
		progress_dialog.setCancelable(false);
		Drawable myIcon = getResources().getDrawable(R.drawable.my_progress);
		progress_dialog.setIndeterminateDrawable(myIcon);
	}

}
