/*
 * Binds ReceivedModel rows to received_row views and filters them by search text. It keeps two
 * references: the full list passed in, and the list currently shown. The filter replaces the shown
 * list with a subset that matches, and resetData points it back at the full list. getCount,
 * getItem, getItemId and getView all read the shown list.
 */
package com.pritaza.nwredak.received;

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

public class ReceivedAdapter extends ArrayAdapter<ReceivedModel> implements Filterable {
	
	Context mContext;
	private List<ReceivedModel> receivedList;
	private List<ReceivedModel> receivedListOrg;
	private Filter receivedFilter;

	public ReceivedAdapter(Context context,
						   final List<ReceivedModel> receivedListOrg) {
		super(context, R.layout.received_row, receivedListOrg);
		
		// Both fields start as the caller's own list, so sorting done through the adapter in
		// Received also orders the full list used by the filter.
		this.receivedListOrg = receivedListOrg;
		receivedList = receivedListOrg;
		mContext = context;
	}

	@Override
	public int getCount() {
		
		return this.receivedList.size();
	}

	@Override
	public ReceivedModel getItem(final int pos) {
		
		return this.receivedList.get(pos);
	}

	@Override
	public long getItemId(final int position) {

		// The id comes from the model's hashCode, not from its position.
		return this.receivedList.get(position).hashCode();
	}
	
	/**
	 * Caches the four row views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class Holder {
		TextView lvl1;
		TextView lvl2;
		TextView lvl3;
		TextView lvl4;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		Holder holder = new Holder();
		if (view == null) {
			
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.received_row, null);
			holder.lvl1 = view.findViewById(R.id.lvl1);
			holder.lvl2 = view.findViewById(R.id.lvl2);
			holder.lvl3 = view.findViewById(R.id.lvl3);
			holder.lvl4 = view.findViewById(R.id.lvl4);
			view.setTag(holder);
		} else {
			
			holder = (Holder) view.getTag();
		}

		ReceivedModel receivedModel = getItem(position);		
		holder.lvl1.setText(receivedModel.getNUID());
		holder.lvl2.setText(receivedModel.getLTRNO());
		// show only the date part of the letter date
		String[] ltrDateArr = receivedModel.getLTRDT().split("\\s+");
		holder.lvl3.setText(ltrDateArr[0]);
		holder.lvl4.setText(receivedModel.getLTRSUB());
	
		return view;
	}
	/**
	 * Only swaps the reference back; the display updates when the filter that follows publishes
	 * its results.
	 */
	public void resetData() {
		receivedList = receivedListOrg;
	}
	
	
	@Override
	public Filter getFilter(){
		
		// One filter is created on first use and then reused for every query.
		if(receivedFilter == null){
			receivedFilter = new LetterFilter();
		}  
		return receivedFilter;
	}
	private class LetterFilter extends Filter{

		@Override
		protected FilterResults performFiltering(final CharSequence constraint) {

			FilterResults results = new FilterResults();
			// A null or empty query returns the full list, which brings back every row once the
			// search text is cleared.
			if(constraint != null && constraint.length()!=0){
				
				ArrayList<ReceivedModel> filteredResult = new ArrayList<>();
				// Searches the full list, which the main thread never swaps while this runs on the
				// filter's thread.
				for(int i=0; i<receivedListOrg.size(); i++){
					// The match is a prefix test that ignores case, tried on NUID, then letter
					// number, then subject. The else-if chain adds each row at most once: for
					// query "ab", a row whose subject starts with "About" is added once, even if
					// its other fields also match.
					if(receivedListOrg.get(i).getNUID().toUpperCase().startsWith(constraint.toString().toUpperCase())){
						filteredResult.add(receivedListOrg.get(i));
					}
					else if(receivedListOrg.get(i).getLTRNO().toUpperCase().startsWith(constraint.toString().toUpperCase())){
						filteredResult.add(receivedListOrg.get(i));
					}
					else if(receivedListOrg.get(i).getLTRSUB().toUpperCase().startsWith(constraint.toString().toUpperCase())){
						filteredResult.add(receivedListOrg.get(i));
					}
						
				}
				results.values = filteredResult;
				results.count = filteredResult.size();
			}else{
				results.values = receivedListOrg;
				results.count = receivedListOrg.size();

			}
			return results;
		}
		@Override
		protected void publishResults(final CharSequence constraint, final FilterResults filterResults) {

			// An empty result shows "Not Found" but is still published, so the list clears; this
			// also happens when the full list itself is empty.
			if(filterResults.count==0){
				Toast.makeText(mContext, "Not Found", Toast.LENGTH_SHORT).show();
				receivedList = (List<ReceivedModel>) filterResults.values;
				notifyDataSetChanged();
			}else{
				receivedList = (List<ReceivedModel>) filterResults.values;
				notifyDataSetChanged();
			}
		}
		
	}

}
