/*
 * Binds ResObj records to rows of the same recycler_distance_smry layout as the week adapter, but
 * each row shows the record's vehicle and its subtotal kilometres. The yesterday screen builds one
 * per successful reply; the list passed in is held as given and read on every bind, so its size
 * sets the row count.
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

public class DistanceSmyYesterDayAdpter extends RecyclerView.Adapter<DistanceSmyYesterDayAdpter.ViewHolderDistAdptr> {

    List<ResObj> AllData;


    public DistanceSmyYesterDayAdpter(List<ResObj> allData) {
        this.AllData = allData;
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
        // Unlike the week adapter, the name view gets getVehicle here and the km view gets
        // getSubtotalKm with " Km" appended.
        viewHolderDistAdptr.Tv_Vechile_name.setText(AllData.get(i).getVehicle());
        viewHolderDistAdptr.Tv_TotalKm.setText(AllData.get(i).getSubtotalKm() + " Km");
    }

    @Override
    public int getItemCount() {
        return AllData.size();
    }


    class ViewHolderDistAdptr extends RecyclerView.ViewHolder {

        ImageView VechileIcon;
        TextView Tv_Vechile_name, Tv_TotalKm;

        /**
         * Row views are looked up once per holder, so each bind only sets values.
         */
        public ViewHolderDistAdptr(@NonNull View itemView) {
            super(itemView);
            Tv_Vechile_name = itemView.findViewById(R.id.recy_distnc_smry_v_number);
            Tv_TotalKm = itemView.findViewById(R.id.recy_distnc_smry_v_total_km);
            VechileIcon = itemView.findViewById(R.id.recy_distnc_smry_v_img);
        }
    }
}
