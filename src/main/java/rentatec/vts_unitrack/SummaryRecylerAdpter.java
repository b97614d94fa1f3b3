/*
 * Binds one row per vehicle showing its person name and alert count, filters the rows by name, and
 * opens TravelItemList for a tapped row. Rows are addressed through filterPositions, so filtering
 * replaces only that index list and leaves allResults and AlertCount untouched. A tap builds the
 * start and end strings from TravelSummary and sends them along with the vehicle's asset id and
 * name.
 */
package rentatec.vts_unitrack;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the travel-summary rows: one per vehicle with its count of today's alerts. AlertCount is
 * in the order of allResults, and filterPositions holds the allResults positions currently shown,
 * so each row keeps its own count when the list is filtered.
 */
public class SummaryRecylerAdpter extends RecyclerView.Adapter<SummaryRecylerAdpter.SummaryRecylerAdptrViewHolder> {
    private List<ResObj> allResults;
    private ArrayList<Integer> AlertCount;
    private ArrayList<Integer> filterPositions;
    TravelSummary travelSummary;
    static String StartDate, EndDate;

    /**
     * alertCounts must have an entry for every position of data, in the same order, because each
     * row reads its count at its allResults position.
     */
    public SummaryRecylerAdpter(List<ResObj> data, Context context, ArrayList<Integer> alertCounts) {
        allResults = data;
        AlertCount = alertCounts;
        filterPositions = new ArrayList<>();
        // The list starts unfiltered, with positions 0 to n-1, so three vehicles give [0, 1, 2].
        for (int i = 0; i < data.size(); i++) {
            filterPositions.add(i);
        }
    }

    @Override
    public SummaryRecylerAdptrViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_distance_smry, viewGroup, false);
        return new SummaryRecylerAdptrViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SummaryRecylerAdptrViewHolder holder, int i) {
        // Row i shows the vehicle at filterPositions[i]. With positions [2, 5], row 1 shows
        // vehicle 5 and its count AlertCount[5].
        int pos = filterPositions.get(i);
        holder.Tv_Vechile_name.setText(allResults.get(pos).getPerson());
        holder.Tv_Alert_count.setText(String.valueOf(AlertCount.get(pos)));
        holder.VechileIcon.setImageResource(R.drawable.truck_running);
    }

    @Override
    public int getItemCount() {
        return filterPositions.size();
    }

    class SummaryRecylerAdptrViewHolder extends RecyclerView.ViewHolder {
        TextView Tv_Vechile_name, Tv_Alert_count;
        ImageView VechileIcon;

        public SummaryRecylerAdptrViewHolder(View itemView) {
            super(itemView);
            Tv_Vechile_name = (TextView) itemView.findViewById(R.id.recy_distnc_smry_v_number);
            Tv_Alert_count = (TextView) itemView.findViewById(R.id.recy_distnc_smry_v_total_km);
            VechileIcon = (ImageView) itemView.findViewById(R.id.recy_distnc_smry_v_img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is the row's index in the shown list, and it is mapped
                    // back to an allResults index through the current filterPositions.
                    int pos = filterPositions.get(getAdapterPosition());
                    // The dates and times are TravelSummary's statics, joined with one space as
                    // StopSmryAdpter does for Stop_Summary.
                    travelSummary = new TravelSummary();
                    // StartDate and EndDate are static fields, so every tap overwrites them and
                    // all instances of this adapter share them.
                    StartDate = travelSummary.getSWich_Date() + " " + travelSummary.getWich_Time();
                    EndDate = travelSummary.getSTo_date() + " " + travelSummary.getTo_Time();

                    Intent intent = new Intent(itemView.getContext(), TravelItemList.class);
                    intent.putExtra("assets_id", allResults.get(pos).getAssetid());
                    intent.putExtra("vechile_num", allResults.get(pos).getPerson());
                    intent.putExtra("start_date", StartDate);
                    intent.putExtra("end_date", EndDate);
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }

    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a lower-cased substring test on the person name, so "ka01" and
                // "KA01" keep the same rows and an empty query keeps them all.
                String charString = charSequence.toString().toLowerCase();
                // The filter collects positions rather than objects, so the counts in AlertCount
                // stay matched to the rows that are kept.
                ArrayList<Integer> filteredList = new ArrayList<>();
                for (int i = 0; i < allResults.size(); i++) {
                    if (allResults.get(i).getPerson().toLowerCase().contains(charString)) {
                        filteredList.add(i);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter runs performFiltering on a worker thread and publishResults on the main
                // thread. The index list is swapped here, before notifyDataSetChanged, so
                // getItemCount and binding see the same positions.
                filterPositions = (ArrayList<Integer>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
