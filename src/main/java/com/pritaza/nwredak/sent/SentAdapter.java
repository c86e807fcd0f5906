/*
 * Serves letter rows to a ListView from two references: sentListOrg, the caller's full list, and
 * sentList, the rows now shown. Both start as the caller's own list object, so rows the caller
 * adds later are served once the list view reloads. LetterFilter builds a new list from
 * sentListOrg, and publishResults points sentList at it. resetData points sentList back at the
 * full list.
 */
package com.pritaza.nwredak.sent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.pritaza.nwredak.R;

import java.util.ArrayList;
import java.util.List;

public class SentAdapter extends ArrayAdapter<SentModel> implements Filterable {

	/**
	 * The rows the view shows; the count, item and id methods all read this list.
	 */
	private List<SentModel> sentList;
	/**
	 * The full list passed to the constructor; filtering reads it but never changes it.
	 */
	private List<SentModel> sentListOrg;
	private Filter sentFilter;
	Context mContext;

	public SentAdapter(Context context, List<SentModel> data) {
		super(context, R.layout.sent_row, data);

		sentListOrg = data;
		sentList = data;
		mContext = context;
	}


	@Override
	public int getCount() {
		return sentList.size();
	}


	@Override
	public SentModel getItem(int i) {
		return sentList.get(i);
	}


	@Override
	public long getItemId(int i) {
		return sentList.get(i).hashCode();

	}


	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		// A new holder is made on each call, but it is replaced by the stored one when a view is
		// reused.
		Holder holder=new Holder();

		if (view == null) {
			view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sent_row, null);
			holder.ltrid=view.findViewById(R.id.ltrid);
			holder.ltrNo = view.findViewById(R.id.ltrNo);
			holder.ltrDate = view.findViewById(R.id.ltrDate);
			holder.ltrSub = view.findViewById(R.id.ltrSub);
			holder.ltrRecDate = view.findViewById(R.id.ltrRecDate);
			view.setTag(holder);
		}
		else {

			holder=(Holder) view.getTag();

		}




		SentModel data = getItem(i);

		holder.ltrid.setText(data.getNUID());
		holder.ltrNo.setText(data.getLTRNO());
		// Shows only the text before the first run of whitespace; for example, "A B" shows "A".
		holder.ltrDate.setText(data.getLTRDT().split("\\s+")[0]);
		holder.ltrSub.setText(data.getLTRSUB());
		holder.ltrRecDate.setText(data.getDSPHTIM());


		return view;
	}

	public class Holder
	{
		TextView ltrid,ltrNo, ltrDate, ltrSub, ltrRecDate;
	}
	public void resetData() {

		sentList = sentListOrg;

	}

	@Override
	public Filter getFilter()
	{
		// One filter is made on first use and reused for every later call.
		if(sentFilter == null)
			sentFilter = new LetterFilter();

		return sentFilter;
	}

	private class LetterFilter extends Filter
	{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults result = new FilterResults();

			// Searches sentListOrg, the full list, which the main thread never swaps while this runs on
			// the filter's thread.
			if(constraint != null && constraint.length() != 0) {

				// Constraint is not empty
				List<SentModel> list =  new ArrayList<SentModel>();

				for(SentModel letter: sentListOrg)
				{
					// A case-insensitive prefix match, tried on NUID, then LTRNO, then LTRSUB. The
					// else-if chain adds a row only once even if several fields match; for
					// example, "ab" keeps a row whose NUID is "AB12".
					if(letter.getNUID().toUpperCase().startsWith(constraint.toString().toUpperCase()))
					{
						list.add(letter);
					}
					else if(letter.getLTRNO().toUpperCase().startsWith(constraint.toString().toUpperCase()))
					{
						list.add(letter);
					}
					else if (letter.getLTRSUB().toUpperCase().startsWith(constraint.toString().toUpperCase())){
						list.add(letter);
					}
				}

				result.values = list;
				result.count = list.size();

			}
			else {

				// Constraint is empty
				result.values = sentListOrg;
				result.count = sentListOrg.size();

			}

			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			// An empty result shows a "Not Found" toast and still replaces the shown rows with the
			// empty list.
			if(results.count == 0){
				Toast.makeText(mContext, "Not Found", Toast.LENGTH_SHORT ).show();
				sentList = (List<SentModel>)results.values;

				notifyDataSetChanged();

			}
			else {

				sentList = (List<SentModel>)results.values;
				notifyDataSetChanged();

			}

		}
	}
}
