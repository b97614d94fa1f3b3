/*
 * Binds stop summary rows to a RecyclerView and filters them by stop address. It holds two lists:
 * items, the full list as given, and filterLists, the list actually shown. Both start as the same
 * object. Each filter returned by getFilter matches addresses case-insensitively against the typed
 * text in performFiltering, and publishResults then swaps filterLists and redraws every row.
 */
package rentatec.vts_unitrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class StopSmryItemAdpter extends RecyclerView.Adapter<StopSmryItemAdpter.StopSummayViewHolder> implements Filterable{
    /**
     * Full list. Every filter pass starts from it, so each new search is not narrowed by the
     * previous one.
     */
    ArrayList<ResObj> items;
    /**
     * Rows currently shown. getItemCount and onBindViewHolder index into this list, not items.
     */
    ArrayList<ResObj> filterLists;
    Context context;

    public StopSmryItemAdpter(ArrayList<ResObj> items, Context context) {
        this.items = items;
        // Same reference as items, not a copy, until the first filter result is published.
        this.filterLists =items;
        this.context = context;
    }


    @Override
    public StopSummayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches row views itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.vichile_position, parent, false);
        return new StopSummayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StopSummayViewHolder holder, int position) {
        holder.Start_Date.setText(filterLists.get(position).getStart_date());
        holder.Start_Time.setText(filterLists.get(position).getStart_time());
        holder.End_Date.setText(filterLists.get(position).getEnd_date());
        holder.End_Time.setText(filterLists.get(position).getEnd_time());
        holder.Adsress.setText(filterLists.get(position).getStopAdder());
        holder.Stoped_time.setText(filterLists.get(position).getStopage());
        // Numbering follows the shown list, so after a search it starts again at 1. For example,
        // if stops 2 and 5 of five match, they show as 1 and 2.
        holder.Item_Number.setText(String.valueOf(position+1));
    }

    @Override
    public int getItemCount() {
        return  filterLists.size();
    }


    @Override
    public Filter getFilter() {
        // A new Filter is created on every call. Android's Filter runs performFiltering on a
        // worker thread and publishResults on the main thread.
        return  new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                ArrayList<ResObj> shown;
                // Empty text restores the full list, for example after the search box is cleared.
                if (charString.isEmpty()) {
                    shown = items;
                } else {
                    ArrayList<ResObj> filteredList = new ArrayList<>();
                    for (ResObj row : items) {
                        // Case-insensitive substring match, so "main" matches an address of "12
                        // Main Street".
                        if(row.getStopAdder().toLowerCase().contains(charString.toLowerCase())){
                            filteredList.add(row);
                        }

                    }

                    // The result is built here, on the filter's worker thread; only
                    // publishResults assigns filterLists, on the main thread.
                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores an ArrayList of ResObj in
                // values.
                filterLists = (ArrayList<ResObj>) results.values;
                // A full refresh is used because the result can add or drop any rows.
                notifyDataSetChanged();
            }
        };     }


    /**
     * Looks up the row's seven TextViews once per row view, so binding only sets their text.
     */
    class StopSummayViewHolder extends RecyclerView.ViewHolder{
        TextView Start_Time,Start_Date,Adsress,End_Time,End_Date,Stoped_time,Item_Number;
        public StopSummayViewHolder(View itemView) {
            super(itemView);

            Item_Number =(TextView) itemView.findViewById(R.id.tv_stp_smrystop_item_num);
            Adsress= (TextView) itemView.findViewById(R.id.tv_stp_smrystop_adress);
            Start_Date=(TextView) itemView.findViewById(R.id.tv_stp_smrystop_start_date);
            Start_Time=(TextView) itemView.findViewById(R.id.tv_stp_smrystop_start_time);
            End_Date=(TextView) itemView.findViewById(R.id.tv_stp_smrystop_end_date);
            End_Time=(TextView) itemView.findViewById(R.id.tv_stp_smrystop_end_time);
            Stoped_time = (TextView)itemView.findViewById(R.id.tv_stp_smrystop_stay_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAdapterPosition();
                }
            });
        }
    }
}
