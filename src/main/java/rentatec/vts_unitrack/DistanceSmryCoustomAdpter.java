/*
 * Binds a list of ResObj records to rows of the recycler_distance_smry layout, one row per record,
 * each showing a fixed truck icon, the record's date and its total kilometres. The week and month
 * distance screen builds a new instance after each successful reply and sets it on its
 * RecyclerView, so rows come only from the list given at construction.
 */
package rentatec.vts_unitrack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DistanceSmryCoustomAdpter extends RecyclerView.Adapter<DistanceSmryCoustomAdpter.ViewHolderDistAdptr> {

    List<ResObj> AllData;

    String Vehicle_name;

    /**
     * A new instance has no list yet, so the else branch always runs and the caller's list is held
     * by reference rather than copied.
     */
    public DistanceSmryCoustomAdpter(List<ResObj> allData, String vehicle_name) {
        this.Vehicle_name = vehicle_name;
        if (this.AllData != null) {
            this.AllData.clear();
            this.AllData.addAll(allData);
        } else {
            this.AllData = allData;
        }
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolderDistAdptr onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_distance_smry, viewGroup, false);
        return new ViewHolderDistAdptr(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderDistAdptr viewHolderDistAdptr, int i) {
        viewHolderDistAdptr.VechileIcon.setImageResource(R.drawable.truck_running);
        // The row's name view is filled with the record's date, not a vehicle name.
        viewHolderDistAdptr.Tv_Vechile_name.setText(AllData.get(i).getDate());
        // Whatever getTotalKm returns is turned into text and gets " Km" appended.
        viewHolderDistAdptr.Tv_TotalKm.setText(AllData.get(i).getTotalKm() + " Km");
    }

    @Override
    public int getItemCount() {
        return AllData.size();
    }


    class ViewHolderDistAdptr extends RecyclerView.ViewHolder {

        ImageView VechileIcon;
        TextView Tv_Vechile_name, Tv_TotalKm;

        public ViewHolderDistAdptr(@NonNull View itemView) {
            super(itemView);
            Tv_Vechile_name = itemView.findViewById(R.id.recy_distnc_smry_v_number);
            Tv_TotalKm = itemView.findViewById(R.id.recy_distnc_smry_v_total_km);
            VechileIcon = itemView.findViewById(R.id.recy_distnc_smry_v_img);
        }
    }
}
