/*
 * Backs the reply list with ReplyModel rows and filters them by prefix. It keeps two references:
 * replyListOrg, the full list passed in (the same object the activity fills), and replyList, the
 * list currently shown; both start as that one object. getCount, getItem and getItemId read
 * replyList. LetterFilter builds a new list of matches from replyListOrg, and publishResults
 * points replyList at it and notifies the view. resetData points replyList back at the full list.
 */
package com.pritaza.nwredak.reply;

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

public class ReplyAdapter extends ArrayAdapter<ReplyModel> implements Filterable
{
    /**
     * Full list; never reassigned after construction.
     */
    private List<ReplyModel> replyListOrg;
    /**
     * List currently shown: either replyListOrg or a list built by the filter.
     */
    private List<ReplyModel> replyList;
    Context mContext;

    public ReplyAdapter(Context context, List<ReplyModel> replyList)
    {
        // The superclass also receives the list, but the overridden count and item methods read
        // replyList instead.
        super(context, R.layout.reply_row, replyList);
        this.replyListOrg = replyList;
        this.replyList = replyList;
        mContext = context;


    }

    /**
     * Caches a row's four text views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    public class Holder
    {
        TextView ltrid;
        TextView ltrNo;
        TextView ltrSub;
        TextView ltrDate;
    }

    @Override
    public int getCount() {
        return replyList.size();
    }

    @Override
    public ReplyModel getItem(int position)
    {
        return replyList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return replyList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // On a recycled row, the tagged holder replaces this new one.
        Holder holder = new Holder();
        View rowView = convertView;
        if (rowView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.reply_row, null);
            holder.ltrid = rowView.findViewById(R.id.ltrid);
            holder.ltrNo = rowView.findViewById(R.id.ltrNo);
            holder.ltrDate = rowView.findViewById(R.id.ltrDate);
            holder.ltrSub = rowView.findViewById(R.id.ltrSub);
            rowView.setTag(holder);
        }
        else
        {
            holder = (Holder) rowView.getTag();
        }
        ReplyModel replyModel = getItem(position);
        // The view with id ltrid displays the NUID.
        holder.ltrid.setText(replyModel.getNUID());
        holder.ltrNo.setText(replyModel.getLTRNO());
        holder.ltrDate.setText(replyModel.getLTRDT());
        holder.ltrSub.setText(replyModel.getLTRSUB());

        return rowView;
    }

    /**
     * Does not notify; the restored full list shows once the filter that follows publishes its
     * results.
     */
    public void resetData()
    {
        replyList = replyListOrg;
    }




    /* ******************************
     * We use Filterable  ArrayAdapter
     * we must override this method
     * ******************************/


    private Filter replyFilter;


    /**
     * Created on first use and reused afterwards.
     */
    @Override
    public Filter getFilter()
    {
        if (replyFilter == null)
            replyFilter = new LetterFilter();

        return replyFilter;
    }


    private class LetterFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults results = new FilterResults();
            // An empty or null constraint returns the full list object itself, not a copy.
            if (constraint == null || constraint.length() == 0)
            {
                results.values = replyListOrg;
                results.count = replyListOrg.size();
            }
            else
            {
                // Matching is case-insensitive because both sides are uppercased. For example,
                // "ab" matches the NUID "AB12" or the subject "About leave".
                List<ReplyModel> replyFilteredList = new ArrayList<>();
                // Matching runs over the full replyListOrg, which the main thread never swaps, and
                // not over the shown list that it does.
                for (ReplyModel replyModel : replyListOrg)
                {
                    // match the constraint as a prefix of NUID, letter number or subject; the
                    // else-if chain adds each reply at most once

                    if (replyModel.getNUID().toUpperCase().startsWith(constraint.toString().toUpperCase()))
                        replyFilteredList.add(replyModel);
                    else if (replyModel.getLTRNO().toUpperCase().startsWith(constraint.toString().toUpperCase()))
                        replyFilteredList.add(replyModel);
                    else if (replyModel.getLTRSUB().toUpperCase().startsWith(constraint.toString().toUpperCase()))
                        replyFilteredList.add(replyModel);
                }
                results.values = replyFilteredList;
                results.count = replyFilteredList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {

            // With zero matches a "Not Found" toast appears, and replyList becomes the empty
            // result, so no rows show. Both branches swap the list and notify.
            if (results.count == 0)
            {
                Toast.makeText(mContext, "Not Found", Toast.LENGTH_SHORT).show();
                replyList = (List<ReplyModel>) results.values;
                notifyDataSetChanged();
            }
            else
            {
                replyList = (List<ReplyModel>) results.values;
                notifyDataSetChanged();
            }

        }
    }
}
