/*
 * Shows a list of vehicle records in a RecyclerView, one row per record. Each row shows the
 * person, date-time, address and speed, a vehicle icon chosen by status and type, and four port
 * indicators. Two list fields drive it: mData keeps every record, and mDataHash holds the rows
 * actually shown. Counting, binding and row clicks all read mDataHash, while the filter searches
 * mData and swaps a new list into mDataHash. Each holder reads the "Port_Setting" preferences once
 * to hide disabled port icons, and a tap opens StatusItemList with the record's asset id and
 * coordinates, then finishes the current activity.
 */
package rentatec.vts_unitrack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdpter extends RecyclerView.Adapter<RecyclerViewAdpter.ViewHolderA> implements Filterable {
    /**
     * Full list of records. performFiltering always searches this list, so a new query never
     * narrows a list that was already filtered.
     */
    private List<ResObj> mData;
    /**
     * Rows currently displayed. Every position passed to onBindViewHolder or read in a click
     * indexes into this list, and publishResults replaces it as a whole.
     */
    private List<ResObj> mDataHash;

    /**
     * Written by every ViewHolderA constructor from its row's context and read only by
     * Port_Setting, so it always holds the preferences of the most recently created holder.
     */
    private SharedPreferences sharedPreferences_port_setting;

    public RecyclerViewAdpter(List<ResObj> mData) {
        if (this.mData != null) {
            this.mData.clear();
            this.mData.addAll(mData);
            this.mDataHash.addAll(mData);
        } else {
            // Both fields take the caller's list reference, so mData and mDataHash are one object
            // until a filter result is published. Later changes the caller makes to that list show
            // up in the next count or bind.
            this.mData = mData;
            this.mDataHash = mData;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolderA onCreateViewHolder(@NonNull ViewGroup ViewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(ViewGroup.getContext());
        // The parent supplies layout params, but attachToRoot stays false because RecyclerView
        // adds the row itself. Attaching here would give the view a parent twice, and RecyclerView
        // throws on that.
        View view = inflater.inflate(R.layout.recycycler_view, ViewGroup, false);
        return new ViewHolderA(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderA viewHolderA, int i) {
        // All values come from mDataHash at position i, so after a search the row shows the
        // filtered entry, not mData's entry at the same index.
        viewHolderA.Vechoile_nu.setText(mDataHash.get(i).getPerson());
        viewHolderA.StopData.setText(mDataHash.get(i).getDataTime());
        viewHolderA.Adsress.setText(mDataHash.get(i).getAddress());
        // A unit suffix is appended, e.g. a speed of "42" shows as "42 Km/h". A null speed shows
        // as "null Km/h".
        viewHolderA.Speed.setText(mDataHash.get(i).getSpeed() + " Km/h");

        // The icon is picked in two steps: the vehicle status "0" to "3" selects the nodata, stop,
        // idle or running drawables, and ICON "0" to "5" selects car, truck, bus, bike, sailing
        // ship or air ambulance. For example, status "2" with icon "1" gives truck_idle. Any other
        // status or icon sets no image, so the view keeps whatever image it already had. A null
        // status throws NullPointerException in the switch.
        switch (mDataHash.get(i).getVehicle_Status()) {
            case "0":
                switch (mDataHash.get(i).getIcon()) {
                    case "0":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.car_nodata);
                        break;
                    case "1":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.truck_nodata);
                        break;
                    case "2":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.bus_nodata);
                        break;
                    case "3":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.bike_nodata);
                        break;
                    case "4":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.sailingship_nodata);
                        break;
                    case "5":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.airambulance_nodata);
                        break;
                }
                break;
            case "1":
                switch (mDataHash.get(i).getIcon()) {
                    case "0":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.car_stop);
                        break;
                    case "1":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.truck_stop);
                        break;
                    case "2":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.bus_stop);
                        break;
                    case "3":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.bike_stop);
                        break;
                    case "4":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.sailingship_stop);
                        break;
                    case "5":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.airambulance_stop);
                        break;

                }
                break;
            case "2":
                switch (mDataHash.get(i).getIcon()) {
                    case "0":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.car_idle);
                        break;
                    case "1":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.truck_idle);
                        break;
                    case "2":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.bus_idle);
                        break;
                    case "3":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.bike_idle);
                        break;
                    case "4":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.sailingship_idle);
                        break;
                    case "5":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.airambulance_idle);
                        break;
                }
                break;
            case "3":
                switch (mDataHash.get(i).getIcon()) {
                    case "0":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.car_running);
                        break;
                    case "1":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.truck_running);
                        break;
                    case "2":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.bus_running);
                        break;
                    case "3":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.bike_running);
                        break;
                    case "4":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.sailingship_running);
                        break;
                    case "5":
                        viewHolderA.Vichele_icon.setImageResource(R.drawable.airambulance_running);
                        break;
                }
                break;
        }

        // Each port indicator has three looks: exactly "on", exactly "off" (a red drawable), and
        // anything else, including an empty string. Only the image changes here, so an icon that
        // Port_Setting hid stays hidden. equals is called on the record's value, so a null throws.
        if (mDataHash.get(i).getIgnition().equals("on")) {
            viewHolderA.img_Ign.setImageResource(R.drawable.ing_on);
        } else if (mDataHash.get(i).getIgnition().equals("off")) {
            viewHolderA.img_Ign.setImageResource(R.drawable.dd_ign_red);
        } else {
            viewHolderA.img_Ign.setImageResource(R.drawable.ign_off);
        }

        // Same three-way choice for AC: e.g. "off" gives ac_red and "unknown" gives ac_off.
        if (mDataHash.get(i).getAc().equals("on")) {
            viewHolderA.img_Ac.setImageResource(R.drawable.ac_on);
        } else if (mDataHash.get(i).getAc().equals("off")) {
            viewHolderA.img_Ac.setImageResource(R.drawable.ac_red);
        } else {
            viewHolderA.img_Ac.setImageResource(R.drawable.ac_off);
        }

        // Power works the same way: a value such as "low" falls to the else branch and shows
        // powr_low.
        if (mDataHash.get(i).getPower().equals("on")) {
            viewHolderA.img_Pwr.setImageResource(R.drawable.power_ful);
        } else if (mDataHash.get(i).getPower().equals("off")) {
            viewHolderA.img_Pwr.setImageResource(R.drawable.dd_pwr_red);
        } else {
            viewHolderA.img_Pwr.setImageResource(R.drawable.powr_low);
        }

        // Fuel uses the same scheme, with fuel_low as the fallback for values other than "on" and
        // "off".
        if (mDataHash.get(i).getFuel().equals("on")) {
            viewHolderA.img_Fuel.setImageResource(R.drawable.fuel_ful);
        } else if (mDataHash.get(i).getFuel().equals("off")) {
            viewHolderA.img_Fuel.setImageResource(R.drawable.dd_fuel_red);
        } else {
            viewHolderA.img_Fuel.setImageResource(R.drawable.fuel_low);
        }

    }

    @Override
    public int getItemCount() {
        // Counts the shown rows, so after a search the count drops to the number of matches.
        return mDataHash.size();
    }

    @Override
    public Filter getFilter() {
        // Returns a new anonymous Filter that keeps no state of its own and works only through the
        // adapter's two list fields.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query and the person name are both lowercased, so case does not matter.
                String Charstring = charSequence.toString().toLowerCase();
                // Built here on the filter's worker thread; mDataHash takes it only in
                // publishResults, on the main thread, just before notifyDataSetChanged.
                List<ResObj> filtered;
                // An empty query restores everything: mData itself is handed back, not a copy.
                if (Charstring.isEmpty()) {
                    filtered = mData;
                } else {
                    ArrayList<ResObj> listData = new ArrayList<>();
                    // Each record's person is tested for containment. For example, rows "Truck 12"
                    // and "Car 7" with the query "TR" become "truck 12", "car 7" and "tr", so only
                    // the first row is kept. getPerson() must be non-null for every record, or the
                    // loop throws.
                    for (ResObj rowData : mData) {
                        if (rowData.getPerson().toLowerCase().contains(Charstring)) {
                            listData.add(rowData);
                        }
                    }
                    filtered = listData;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // mData is left untouched, so the next query still searches every record.
                mDataHash = (ArrayList<ResObj>) filterResults.values;
                // A full refresh is used because one search can remove, add back and reorder rows
                // all at once.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Non-static so that it can assign the adapter's preferences field and read mDataHash from its
     * click handler.
     */
    class ViewHolderA extends RecyclerView.ViewHolder {
        TextView Vechoile_nu, StopData, Adsress, Speed;
        ImageView Vichele_icon, img_Ign, img_Ac, img_Fuel, img_Pwr;

        public ViewHolderA(@NonNull View itemView) {
            super(itemView);

            // Private preferences file "Port_Setting". It is read only here, once per holder, so a
            // setting changed later only affects holders created after the change.
            sharedPreferences_port_setting = itemView.getContext().getSharedPreferences("Port_Setting", Context.MODE_PRIVATE);
            Vechoile_nu = itemView.findViewById(R.id.tv_vechile_num_vechile_status);
            StopData = itemView.findViewById(R.id.tv_stop_time_vechile_status);
            Adsress = itemView.findViewById(R.id.tv_adress_vechile_status);
            Speed = itemView.findViewById(R.id.tv_distance_vechile_status);
            Vichele_icon = itemView.findViewById(R.id.img_car_vechile_stutas);
            img_Ign = itemView.findViewById(R.id.img_ign_vechile_status);
            img_Ac = itemView.findViewById(R.id.img_ac_vechile_status);
            img_Fuel = itemView.findViewById(R.id.img_fuel_vechile_status);
            img_Pwr = itemView.findViewById(R.id.img_pwr_vechile_status);

            // Must run after the four image views are found, since it sets their visibility.
            Port_Setting();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() returns NO_POSITION (-1) while the layout is pending;
                    // such a tap is ignored.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    // An explicit intent to StatusItemList with three extras: "asset_id" from
                    // getAssetid() (key "assetid", not "asset_id"), "lat", and "lang", which holds
                    // the value deserialised from "lng".
                    Intent intent = new Intent(itemView.getContext(), StatusItemList.class);
                    // The position is read at tap time, so it matches mDataHash after any
                    // filtering that happened since the bind.
                    intent.putExtra("asset_id", mDataHash.get(pos).getAssetid());
                    intent.putExtra("lat", mDataHash.get(pos).getLat());
                    intent.putExtra("lang", mDataHash.get(pos).getLang());
                    itemView.getContext().startActivity(intent);
                    ((Activity) itemView.getContext()).finish();
                }
            });


        }

        // Hides the status icons for ports disabled in the port settings
        private void Port_Setting() {

            // Only the exact string "false" hides an icon. A missing key yields "not found", and
            // that or any other value leaves the icon visible. Nothing in this code makes a hidden
            // icon visible again.
            if (sharedPreferences_port_setting.getString("Port_Enable_Ignition", "not found").equals("false")) {
                img_Ign.setVisibility(View.GONE);
            }
            if (sharedPreferences_port_setting.getString("Port_Enable_Ac", "not found").equals("false")) {
                img_Ac.setVisibility(View.GONE);
            }
            if (sharedPreferences_port_setting.getString("Port_Enable_Fuel", "not found").equals("false")) {
                img_Fuel.setVisibility(View.GONE);
            }
            if (sharedPreferences_port_setting.getString("Port_Enable_Power", "not found").equals("false")) {
                img_Pwr.setVisibility(View.GONE);
            }
        }
    }
}
