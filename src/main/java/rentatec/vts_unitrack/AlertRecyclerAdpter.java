/*
 * Binds alert records (ResObj) to card rows, choosing an icon and background colour from the
 * alert's type text. Tapping a row opens AlertItem with that row's position, type, time, address
 * and vehicle name. getFilter returns a Filter whose performFiltering narrows AllData by a
 * case-insensitive substring of the type, and whose publishResults replaces filterLists and
 * redraws the list. AllData stays the full set to filter from, while filterLists is what the list
 * currently shows.
 */
package rentatec.vts_unitrack;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the alert list. getItemCount, binding and clicks all follow filterLists, the rows the
 * filter kept.
 */
public class AlertRecyclerAdpter extends RecyclerView.Adapter<AlertRecyclerAdpter.AlertViewHolder> {
    /**
     * The full set of rows that every filter pass searches.
     */
    private List<ResObj> AllData;

    View view;
    /**
     * The rows on screen; publishResults replaces this list as a whole rather than editing it in
     * place.
     */
    private List<ResObj> filterLists;

    public AlertRecyclerAdpter(List<ResObj> alert_items) {
        if (AllData != null) {
            AllData.clear();
            AllData.addAll(alert_items);
            filterLists.addAll(alert_items);
        } else {
            // The caller's list becomes both AllData and filterLists, so until a filter publishes,
            // both names refer to that one list and later changes to it show through.
            this.AllData = alert_items;
            this.filterLists = alert_items;

        }

        notifyDataSetChanged();
    }


    @Override
    public AlertRecyclerAdpter.AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against parent without attaching, so the card gets the parent's layout
        // parameters and the RecyclerView adds it itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_item_design, parent, false);
        return new AlertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlertViewHolder holder, int position) {
        String alertType = null;
        // A null type is shown as the text "Null", which matches no case in the switch below and
        // so gets the default grey style.
        if (filterLists.get(position).getType() == null) {
            alertType = "Null";
        } else if (filterLists.get(position).getType() != null) {
            alertType = filterLists.get(position).getType();
        }

        // A missing alert address shows a fixed placeholder instead of an empty field.
        if (filterLists.get(position).getAddress_Alert() == null) {
            holder.Alert_Adress.setText("Address Not Found");

        } else if (filterLists.get(position).getAddress_Alert() != null) {
            holder.Alert_Adress.setText(filterLists.get(position).getAddress_Alert());
        }
        if (filterLists.get(position).getName() == null) {
            holder.Vechoile_nu.setText("No Name");
            Log.e("name", "Null");

        } else if (filterLists.get(position).getName() != null) {
            holder.Vechoile_nu.setText(filterLists.get(position).getAddress());
        }
        holder.Alert_time.setText(filterLists.get(position).getSms_sent_time());
        holder.Alert_type.setText(alertType);
        holder.Vechoile_nu.setText(filterLists.get(position).getName());

        // Matching is on the exact text, spacing and case included: "Ignition : Off" gets the
        // ign_off icon on a dark red card, while "ignition : off" falls to the default alert icon
        // on grey.
        switch (alertType) {
            case "Ignition : Off":
                holder.Alert_icon.setImageResource(R.drawable.ign_off);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#AF0500"));

                break;
            case "Ignition : On":
                holder.Alert_icon.setImageResource(R.drawable.ing_on);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#108A02"));

                break;
            case "Door : On":
                holder.Alert_icon.setImageResource(R.drawable.dd_door_red);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#00FFFC"));
                break;
            case "Door : Off":
                holder.Alert_icon.setImageResource(R.drawable.dd_door_green);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#00A3A1"));

                break;
            // Power alerts reuse the ignition icons, and "Power : On" shares the green of
            // "Ignition : On".
            case "Power : On":
                holder.Alert_icon.setImageResource(R.drawable.ignition_on);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#108A02"));
                break;
            case "Power : Off":
                holder.Alert_icon.setImageResource(R.drawable.ignition);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#FF0400"));

                break;

            case "Fuel : On":
                holder.Alert_icon.setImageResource(R.drawable.fuel_ful);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#FF00BA"));

                break;

            case "Fuel : Off":
                holder.Alert_icon.setImageResource(R.drawable.fuel_low);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#A60079"));
                break;

            case "AC : On":
                holder.Alert_icon.setImageResource(R.drawable.ac_on);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#FFA800"));

                break;
            case "AC : Off":
                holder.Alert_icon.setImageResource(R.drawable.ac_red);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#B37600"));

                break;
            case "Over : Speed":
                holder.Alert_icon.setImageResource(R.drawable.alert);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#FF0000"));

                break;
            default:
                holder.Alert_icon.setImageResource(R.drawable.alert);
                holder.LayoutOfrecy.setBackgroundColor(Color.GRAY);

                break;


        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered rows, so after a filter that keeps 3 of 10 rows the list shows 3.
        return filterLists.size();
    }

    /**
     * Finds its views once and attaches the click handler that opens AlertItem for whichever row
     * the holder is bound to at the time of the tap.
     */
    class AlertViewHolder extends RecyclerView.ViewHolder {
        TextView Vechoile_nu, Alert_time, Alert_type, Alert_Adress;
        CardView LayoutOfrecy;
        ImageView Alert_icon;

        public AlertViewHolder(View itemView) {
            super(itemView);
            getAdapterPosition();
            LayoutOfrecy = itemView.findViewById(R.id.cardview_design);
            Vechoile_nu = itemView.findViewById(R.id.tv_alert_item_vechile_name);
            Alert_time = itemView.findViewById(R.id.tv_time_alert);
            Alert_type = itemView.findViewById(R.id.tv_alert_item_alert_type);
            Alert_Adress = itemView.findViewById(R.id.tv_alert_item_adress);
            Alert_icon = itemView.findViewById(R.id.tv_alert_item_alert_icon);

            itemView.setOnClickListener(view -> {
                // This position counts in the filtered list, which the lookup below reads.
                int alert_position = getAdapterPosition();
                // NO_POSITION occurs while the row is being removed or the data has just changed,
                // and indexing the list with it would fail.
                if (alert_position == RecyclerView.NO_POSITION) return;

                Intent intent = new Intent(itemView.getContext(), AlertItem.class);
                // The address extra comes from getAddress, not the getAddress_Alert value shown on
                // the card; AlertItem passes it to its info window.
                intent.putExtra("adress", filterLists.get(alert_position).getAddress());
                intent.putExtra("lat", filterLists.get(alert_position).getLat());
                intent.putExtra("long", filterLists.get(alert_position).getLang());
                intent.putExtra("type", filterLists.get(alert_position).getType());
                intent.putExtra("time", filterLists.get(alert_position).getSms_sent_time());
                intent.putExtra("vechile_numer", filterLists.get(alert_position).getName());
                itemView.getContext().startActivity(intent);


            });

        }
    }

    /**
     * Each call builds a new Filter; calling filter(text) on it runs performFiltering off the main
     * thread and then publishResults on the main thread.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The key and the type are both lower-cased, so case does not matter.
                String Key = charSequence.toString().toLowerCase();
                // Built here on the filter's worker thread; filterLists is set only in publishResults.
                List<ResObj> Filteredlist = new ArrayList<>();
                if (Key.isEmpty()) {
                    // An empty key passes AllData itself, so publishResults makes filterLists the
                    // full list again.
                    Filteredlist = AllData;
                } else {
                    // For example, the key "off" keeps every "... : Off" row, such as "Door :
                    // Off", and drops "Over : Speed".
                    for (ResObj row : AllData) {
                        // A row with a null type matches no key.
                        if (row.getType() != null && row.getType().toLowerCase().contains(Key)) {
                            Filteredlist.add(row);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = Filteredlist;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                filterLists = (ArrayList<ResObj>) filterResults.values;
                // A full refresh is used because the new list can differ in length and order from
                // the one shown.
                notifyDataSetChanged();
            }
        };
    }
}
