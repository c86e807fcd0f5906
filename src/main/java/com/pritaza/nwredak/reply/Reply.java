/*
 * Shows the replies for one NUID passed in the launching intent and opens a detail screen for a
 * tapped reply. onCreate reads the signed-in email from shared preferences, builds the progress
 * dialog, list view and adapter, and then calls getData. getData posts the NUID with Volley,
 * parses the JSON array into ReplyModel rows in replyList, and attaches the adapter, which wraps
 * that same list object. The search field in the options menu feeds the adapter's filter as text
 * changes. progressStuff must run before getData because getData shows the dialog at once, and
 * onCreateOptionsMenu must set search before filter() uses it.
 */
package com.pritaza.nwredak.reply;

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

public class Reply extends AppCompatActivity implements AdapterView.OnItemClickListener{

    /**
     * Built over the same replyList object that getData fills, so rows added there appear once the
     * adapter is set on the list view.
     */
    ReplyAdapter replyAdapter;
    ListView replyListView;
    /**
     * Filled only by getData's response handler, and held by replyAdapter as both its full list
     * and its shown list.
     */
    ArrayList<ReplyModel> replyList;
    ProgressDialog progress_dialog;
    TextView emptyText;
    EditText search;
    /**
     * Email stored under "email" in the "EDAK" preferences, or an empty string if none was stored.
     * getReceiverLtrIdList compares it with each row's rcvrid.
     */
    String user;
    ArrayList<String> receiverLtrIdList;
    /**
     * Grows as quoted, comma-ended ids, for example 'A1','B2', and is never cleared, so each later
     * response appends to it.
     */
    String receiverLtrIdString = "";
    private boolean mSearchCheck;
    /**
     * NUID whose replies getData requests, posted as vnuid.
     */
    private String nuID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reply);
        // The activity theme must supply an action bar, because getSupportActionBar returns null
        // otherwise and the next line would throw.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        SharedPreferences sp = getSharedPreferences("EDAK", Context.MODE_PRIVATE);
        user = sp.getString("email", "");

        Bundle b = getIntent().getExtras();  //to get sent NUID
        // Without the extra nuID stays empty, and getParams posts it as vnuid unchanged.
        if(b!=null){
            nuID = b.getString("nuid", "");

        }

        //progress dialog
        progressStuff();

        receiverLtrIdList = new ArrayList<>();
        replyList = new ArrayList<>();
        replyListView = findViewById(R.id.replyListView);
        registerForContextMenu(replyListView);
        replyListView.setOnItemClickListener(this);
        // The adapter is not attached here; getData attaches it only after at least one row has
        // parsed.
        replyAdapter = new ReplyAdapter(this, replyList);
        emptyText = findViewById(R.id.empty);

        // Runs last because its callbacks use the dialog, the list, the adapter and the empty view
        // created above.
        getData();

    }

    /**
     * Posts user to the rcvrdtlUrl endpoint and appends the ltrid of every row whose rcvrid equals
     * user, ignoring case, to receiverLtrIdString. It then chains into getData. It never shows the
     * dialog itself, but its error path dismisses it.
     */
    public void getReceiverLtrIdList(){
        StringRequest strReq = new StringRequest(Request.Method.POST,
                getResources().getString(R.string.rcvrdtlUrl), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                JSONArray resultSet = null;
                try {
                    resultSet = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A body that is not a JSON array leaves resultSet null, and the loop is skipped.
                for(int i=0;resultSet != null && i<resultSet.length();i++) {
                    try {
                        // A row with a missing key throws here and is skipped, while the remaining
                        // rows are still checked.
                        if (user.equalsIgnoreCase(resultSet.getJSONObject(i).getString("rcvrid"))) {
                            receiverLtrIdString += "'" + resultSet.getJSONObject(i).getString("ltrid") + "',";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Called only after the whole receiver response is processed, so getData starts
                // after receiverLtrIdString is complete.
                getData();

            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progress_dialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", user);
                return params;
            }

        };

        // 10-second initial timeout, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagging with this activity lets onDestroy cancel the request by tag.
        strReq.setTag(this);

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Shows the dialog, posts vnuid to the replyltr endpoint, and turns each array element into a
     * ReplyModel added to replyList. Every callback path dismisses the dialog again.
     */
    public void getData(){
        progress_dialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                getResources().getString(R.string.replyltr), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Becomes true once any row has parsed completely; it decides between showing the
                // list and showing the empty view.
                boolean result = false;
                JSONArray resultSet = null;
                try {
                    resultSet = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A body that is not a JSON array leaves resultSet null, and the loop is skipped.
                for(int i=0;resultSet != null && i<resultSet.length();i++) {
                    // If any of the nine keys is missing, getString throws before add, so that row
                    // is dropped and the others are kept.
                    ReplyModel replyModel = new ReplyModel();
                    try {
                        replyModel.setLTRID(resultSet.getJSONObject(i).getString("ltrid"));
                        replyModel.setRPLYID(resultSet.getJSONObject(i).getString("rplyid"));
                        replyModel.setLTRNO(resultSet.getJSONObject(i).getString("ltrno"));
                        replyModel.setLTRDT(resultSet.getJSONObject(i).getString("ltrdt"));
                        replyModel.setLTRSUB(resultSet.getJSONObject(i).getString("ltrsub"));
                        replyModel.setSNDRID(resultSet.getJSONObject(i).getString("sndrid"));
                        replyModel.setSNDRIP(resultSet.getJSONObject(i).getString("sndrip"));
                        replyModel.setNUID(resultSet.getJSONObject(i).getString("nuid"));
                        replyModel.setRPLYREM(resultSet.getJSONObject(i).getString("rplyrem"));
                        result = true;
                        replyList.add(replyModel);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // For example, three rows of which one lacks "rplyrem" add two models and set the
                // adapter. A reply of zero rows, or a body that is not an array, shows the empty
                // view instead.
                if(result)
                {
                    replyListView.setAdapter(replyAdapter);
                }
                else
                {
                    emptyText.setVisibility(View.VISIBLE);
                    replyListView.setEmptyView(emptyText);
                }
                progress_dialog.dismiss();
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network error only dismisses the dialog, so the list stays empty and
                        // the empty view is not made visible.
                        progress_dialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Log.i("vnuid", nuID + "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("vnuid", nuID);
                return params;
            }

        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        strReq.setTag(this);

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * The position refers to the adapter's shown list, which may be filtered, so rows are read
     * through replyAdapter.getItem and not from replyList.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String retNUID = replyAdapter.getItem(i).getNUID();
        String retLTRNO = replyAdapter.getItem(i).getLTRNO();
        String retDATE = replyAdapter.getItem(i).getLTRDT();
        String retSUB = replyAdapter.getItem(i).getLTRSUB();
        String retREM = replyAdapter.getItem(i).getRPLYREM();
        String retRPLYID = replyAdapter.getItem(i).getRPLYID();


        // ReplyDetails receives six extras; ltrid, sndrid and sndrip are not passed on.
        Intent intent = new Intent(Reply.this, ReplyDetails.class);
        intent.putExtra("nuid", retNUID);
        intent.putExtra("ltrno", retLTRNO);
        intent.putExtra("date", retDATE);
        intent.putExtra("sub", retSUB);
        intent.putExtra("remark",retREM);
        intent.putExtra("rplyid", retRPLYID);
        startActivity(intent);

    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A request still due would call back into this destroyed screen and its dialog.
        AppController.getInstance().cancelPendingRequests(this);
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        progress_dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Inflates the main menu, makes the search item visible and takes its text field by the
     * support library id. It then calls filter(), which needs search to be set first.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchmenuItem = menu.findItem(R.id.menu_search);
        searchmenuItem.setVisible(true);
        SearchView mSearchView = (SearchView) searchmenuItem.getActionView();
        mSearchView.setQueryHint("Search");
        search=mSearchView.findViewById(R.id.search_src_text);
        search.setHintTextColor(getResources().getColor(R.color.white));
        // Both callbacks return false and do no filtering; filtering comes from the TextWatcher
        // that filter() adds to the same text field.
        mSearchView.setOnQueryTextListener(onQuerySearchView);
        filter();
        mSearchCheck = false;
        return true;
    }

    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
        public boolean onQueryTextChange(String newText) {

            return false;
        }

        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    /**
     * Hooks the search text to the adapter filter, so every edit filters the full list again.
     */
    protected void filter(){

        registerForContextMenu(replyListView);
        replyListView.setTextFilterEnabled(true);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before is the number of characters replaced and count the number inserted, so
                // before > 0 means text was removed or replaced; the full list is then restored
                // before filtering.
                if (before > 0) {
                    replyAdapter.resetData();
                }
                // When user changed the Text
                replyAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The Up button closes this screen.
            case android.R.id.home:
                this.finish();
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }
    /**
     * The dialog is not cancelable, so only the request callbacks or onDestroy dismiss it.
     */
    private void progressStuff(){
        progress_dialog = new ProgressDialog(Reply.this);
        progress_dialog.setMessage("Loading...");
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(Reply.this.getResources().getDrawable(R.drawable.my_progress));

    }
}
