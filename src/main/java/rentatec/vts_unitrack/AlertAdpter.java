/*
 * Shows a list of alert records as cards in a RecyclerView and opens a detail screen when a card
 * is tapped. onCreateViewHolder inflates one card layout and the holder caches its views;
 * onBindViewHolder fills the texts from the AlertData at that position and picks an icon and
 * background colour from the alert type text. The adapter reads the same List object it was given,
 * so its row count and contents follow any later changes to that list. Each holder's click
 * listener looks up its current position in that list and packs that record into an Intent for
 * AlertItem.
 */
package rentatec.vts_unitrack;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AlertAdpter extends RecyclerView.Adapter<AlertAdpter.AletViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and both the binding and click paths index into
     * it, so it must not be null.
     */
    List<AlertData> alertData;
    /**
     * Overwritten by every onCreateViewHolder call, so it only ever refers to the most recently
     * inflated card.
     */
    View view;
    public AlertAdpter(List<AlertData> alertData) {
        this.alertData=alertData;
    }

    @NonNull
    @Override
    public AletViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the card take its layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        view= LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_item_design,parent,false);
        return new AletViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlertAdpter.AletViewHolder holder, int position) {
        holder.Alert_Adress.setText(alertData.get(position).getAlert_address());
        holder.Vechoile_nu.setText(alertData.get(position).getVehicle_Name());
        holder.Alert_type.setText(alertData.get(position).getAlrtType());
        holder.Alert_time.setText(alertData.get(position).getAlert_dateTime());
        // The type text must not be null, because switching on a null String throws
        // NullPointerException.
        String alert_type=alertData.get(position).getAlrtType();
        // The match is exact and case-sensitive, including the spaces around the colon, so
        // "Ignition: On" or "ignition : on" falls through to the default case. Each known type
        // sets both the icon and the background. This matters because holders are recycled, and a
        // card left unset would keep the previous row's look.
        switch(alert_type)
        {
            case "Ignition : On" :
                holder.Alert_icon.setImageResource(R.drawable.ing_on);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#108A02"));
                break;
            case "Ignition : Off" :
                holder.Alert_icon.setImageResource(R.drawable.ign_off);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#AF0500"));
                break;
            case "AC : On":
                holder.Alert_icon.setImageResource(R.drawable.ac_on);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#FFA800"));
                break;
                case "AC : Off":
                    holder.Alert_icon.setImageResource(R.drawable.ac_red);
                    holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#B37600"));
                    break;
                    case "Door : On":
                        holder.Alert_icon.setImageResource(R.drawable.dd_door_red);
                        holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#00FFFC"));
                        break ;
                        case "Door : Off" :
                            holder.Alert_icon.setImageResource(R.drawable.dd_door_green);
                            holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#00A3A1"));
                            break;
                // Uses the same icon as the default case, but a fixed colour rather than gray.
                case "Over : Speed" :
                    holder.Alert_icon.setImageResource(R.drawable.alert);
                    holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#FF0000"));
                    break;
                case "Fuel : On" :
                    holder.Alert_icon.setImageResource(R.drawable.fuel_ful);
                    holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#FF00BA"));
                    break ;
                    case "Fuel : Off" :
                        holder.Alert_icon.setImageResource(R.drawable.fuel_low);
                        holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#A60079"));
                        break;
                        // The colour string here is the same one used for "Ignition : On", so only
                        // the icon tells the two apart.
                        case "Power : On" :
                            holder.Alert_icon.setImageResource(R.drawable.ignition_on);
                            holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#108A02"));
                            break ;
                            case "Power : Off" :
                                holder.Alert_icon.setImageResource(R.drawable.ignition);
                                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#FF0400"));
                                break ;
            // Any other type, including an empty string, gets the generic alert icon on a gray
            // card.
            default :
                holder.Alert_icon.setImageResource(R.drawable.alert);
                holder.LayoutOfrecy.setBackgroundColor(Color.GRAY);
            break;

        }

    }

    @Override
    public int getItemCount() {
        return alertData.size();
    }

    /**
     * Inner (non-static) class so the click listener can reach the adapter's alertData list.
     */
    class AletViewHolder extends RecyclerView.ViewHolder{
        TextView Vechoile_nu,Alert_type,Alert_time,Alert_Adress;
        ImageView Alert_icon ;
        CardView LayoutOfrecy;
        public AletViewHolder(@NonNull View itemView) {
            super(itemView);
            LayoutOfrecy=(CardView)itemView.findViewById(R.id.cardview_design);
            Vechoile_nu=(TextView)itemView.findViewById(R.id.tv_alert_item_vechile_name);
            Alert_time=(TextView)itemView.findViewById(R.id.tv_time_alert);
            Alert_type=(TextView)itemView.findViewById(R.id.tv_alert_item_alert_type);
            Alert_Adress=(TextView)itemView.findViewById(R.id.tv_alert_item_adress);
            Alert_icon=(ImageView)itemView.findViewById(R.id.tv_alert_item_alert_icon);

            // The position is read at tap time rather than captured at bind time, because the
            // holder is reused for different rows.
            itemView.setOnClickListener(view->{
                // This can be NO_POSITION (-1) while a change is pending; such a tap opens nothing.
                int position=getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Intent intent=new Intent(view.getContext(),AlertItem.class);
                // The extra keys are the exact strings shown, spelling included, and a reader must
                // ask for the same keys. Latitude and longitude travel as Strings, just as
                // AlertData stores them.
                intent.putExtra("adress",alertData.get(position).getAlert_address());
                intent.putExtra("lat",alertData.get(position).getAlet_lat());
                intent.putExtra("long",alertData.get(position).getAlert_lang());
                intent.putExtra("type",alertData.get(position).getAlrtType());
                intent.putExtra("time",alertData.get(position).getAlert_dateTime());
                intent.putExtra("vechile_numer",alertData.get(position).getVehicle_Name());
                // Starts the activity from the tapped view's context, which is the hosting screen.
                view.getContext().startActivity(intent);
            });
        }
    }
}
