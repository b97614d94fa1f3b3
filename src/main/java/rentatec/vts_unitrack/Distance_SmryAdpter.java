/*
 * Feeds a RecyclerView with one row per ResObj, showing the vehicle name, its subtotal kilometres
 * and a fixed truck icon. onCreateViewHolder inflates the row layout and the holder looks up its
 * three views once, so onBindViewHolder only copies the values of the item at that position.
 */
package rentatec.vts_unitrack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class Distance_SmryAdpter extends RecyclerView.Adapter<Distance_SmryAdpter.ViewHolderDistAdptr>{
    List<ResObj> AllData;
    String Imag_url;
    /**
     * Keeps the caller's list reference rather than a copy, so the rows and the count come from
     * that same list.
     */
    public Distance_SmryAdpter(List<ResObj> AllData){ this.AllData = AllData;}

    @Override
    public ViewHolderDistAdptr onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_distance_smry,parent,false);
        return new ViewHolderDistAdptr(view);
    }

    @Override
    public void onBindViewHolder(Distance_SmryAdpter.ViewHolderDistAdptr holder, int position) {
        holder.Tv_TotalKm.setText(AllData.get(position).getSubtotalKm());
        // The icon is the same drawable for every row, whatever the item holds.
        holder.VechileIcon.setImageResource(R.drawable.truck_running);
        holder.Tv_Vechile_name.setText(AllData.get(position).getVehicle());
    }

    @Override
    public int getItemCount() {
        return AllData.size();
    }

    class ViewHolderDistAdptr extends RecyclerView.ViewHolder{

        TextView Tv_Vechile_name,Tv_TotalKm;
        ImageView VechileIcon;

        public ViewHolderDistAdptr(View itemView) {
            super(itemView);
            Tv_Vechile_name = (TextView)itemView.findViewById(R.id.recy_distnc_smry_v_number);
            Tv_TotalKm = (TextView)itemView.findViewById(R.id.recy_distnc_smry_v_total_km);
            VechileIcon = (ImageView)itemView.findViewById(R.id.recy_distnc_smry_v_img);
        }
    }
}
