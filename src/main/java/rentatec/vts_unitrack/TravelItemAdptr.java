/*
 * Shows one row per trip record with its date and distance, and opens that trip's map when a row
 * is tapped. The list and vehicle name given to the constructor are kept for the adapter's life.
 * Each tap reads the record at the row's current position and passes its date, distance, both end
 * positions and the vehicle name to TravelItemMap as intent extras, whose keys must match the ones
 * that activity reads.
 */
package rentatec.vts_unitrack;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TravelItemAdptr extends RecyclerView.Adapter<TravelItemAdptr.TravelItemAdptrViewHolder>  {
/**
 * Backing list used by binding, counting and tap handling; it is kept as passed, not copied, so
 * later changes to it only reach the screen after a notify call.
 */
private    List<ResObj> AllData;
    /**
     * Not shown in any row; it is only forwarded to the map screen, which uses it as its toolbar
     * title.
     */
    String Vehcle_name;

    public TravelItemAdptr(List<ResObj> Demo,String vehcleName) {
        this.AllData = Demo;
        this.Vehcle_name=vehcleName;
    }

    @NonNull
    @Override
    public TravelItemAdptr.TravelItemAdptrViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.recycler_distance_smry, parent, false);
        return new TravelItemAdptr.TravelItemAdptrViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TravelItemAdptr.TravelItemAdptrViewHolder holder, int position) {
        holder.date_time.setText(AllData.get(position).getDate());

        // Appends a unit suffix, so a total of 12.4 shows as "12.4 Km".
        holder.total_km.setText(AllData.get(position).getTotalKm()+" Km");


    }

    @Override
    public int getItemCount() {
        return AllData.size();
    }

    class TravelItemAdptrViewHolder extends RecyclerView.ViewHolder {
        TextView Tv_vehcle_num;
        ImageView Vehicle_icon;
        TextView date_time;
        TextView total_km;
        public TravelItemAdptrViewHolder(@NonNull View itemView) {
            super(itemView);
            date_time = (TextView) itemView.findViewById(R.id.recy_distnc_smry_v_number);
            total_km = (TextView) itemView.findViewById(R.id.recy_distnc_smry_v_total_km);
            Vehicle_icon = (ImageView) itemView.findViewById(R.id.recy_distnc_smry_v_img);

            // below line is adding on click listener for our item of recycler view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // opens the map for the clicked trip

                    final int pos = getAdapterPosition();
                    // Ignores taps on a row that no longer maps to an adapter item, such as one
                    // being removed, where AllData.get would otherwise be called with an invalid
                    // index.
                    if (pos == RecyclerView.NO_POSITION) return;
                    Intent i = new Intent(itemView.getContext(), TravelItemMap.class);
                    i.putExtra("date_time", AllData.get(pos).getDate());
                    i.putExtra("Total_km", AllData.get(pos).getTotalKm());
                    i.putExtra("position_a", AllData.get(pos).getPosition1());
                    i.putExtra("position_b", AllData.get(pos).getPosition2());
                    i.putExtra("Vehcle_name",Vehcle_name);
                    itemView.getContext().startActivity(i);

                }
            });
        }
    }
}
