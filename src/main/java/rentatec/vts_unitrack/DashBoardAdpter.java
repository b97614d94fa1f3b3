/*
 * Builds the rows of a RecyclerView from a list of ResObj vehicle records, using a display mode
 * chosen by the caller when the adapter is created. The constructor stores the list and the mode.
 * onCreateViewHolder inflates each row, and onBindViewHolder sets the vehicle picture from that
 * mode, sets four indicator pictures from "on"/"off" strings, and fills four text fields. The list
 * and the mode are adapter fields that both the binder and each row's click listener read. A tap
 * opens InMApPostion for that record, passing the mode, asset id and coordinates, and then
 * finishes the hosting activity.
 */
package rentatec.vts_unitrack;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Each row's vehicle picture comes from two things: a fixed status for the whole adapter, set by
 * Condtion, and a per-record vehicle type code read from getIcon().
 */
public class DashBoardAdpter extends RecyclerView.Adapter<DashBoardAdpter.DashItemAdptrViewHolder> {

    /**
     * Holds the rows to show; getItemCount, onBindViewHolder and the click listener all index into
     * it by adapter position.
     */
    private ArrayList<ResObj> AllData;
    /**
     * Display mode from 0 to 5, fixed at construction. In mode 0 each record's own status picks
     * its picture; modes 1 to 5 force one status picture for every row. The same value is sent on
     * to the map screen when a row is tapped.
     */
    int Condtion;

    /**
     * Shared by every view holder, because they are inner instances of this adapter; each click
     * replaces it with a fresh Intent before use.
     */
    Intent intent;

    /**
     * Takes the records and the mode in one step. A new instance's AllData starts as null, so the
     * else branch runs and the caller's list is kept by reference, not copied. Later changes the
     * caller makes to that list show up in the rows only after the adapter is notified.
     */
    public DashBoardAdpter(ArrayList<ResObj> List, int condition_id) {

        if (AllData != null) {
            AllData.clear();
           AllData.addAll(List);
           Condtion=condition_id;
        } else
            AllData = List;
        // Asks RecyclerView to rebind every row from the list just stored.
        notifyDataSetChanged();
        // Set after the if/else so the mode is recorded whichever branch ran.
        Condtion=condition_id;

    }

    /**
     * Called by RecyclerView only when it has no spare row to recycle; the returned holder is then
     * bound again and again for different positions.
     */
    @Override
    public DashItemAdptrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so the row's layout params resolve against the RecyclerView,
        // with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycycler_view, parent, false);
        return new DashItemAdptrViewHolder(v);
    }

    /**
     * Overwrites every image and text field of a possibly recycled row for the record at position.
     * If a branch below matches no case, the view keeps whatever the row showed before it was
     * recycled. A mode outside 0 to 5 leaves the whole row unchanged.
     */
    @Override
    public void onBindViewHolder(DashItemAdptrViewHolder viewHolder, int position) {
        Log.d("Condition", String.valueOf(Condtion));
        // Each mode has its own copy of the indicator and text code; only the vehicle-picture step
        // differs between modes. A change to indicators or texts must therefore be made in all six
        // cases.
        switch (Condtion) {
            // Mode 0 is the only mode that reads the record's Vehicle_Status. Within each status,
            // icon codes "0" to "5" select taxi, truck, bus, bike, sailing ship or air ambulance
            // pictures, in that order.
            case 0:

                // The vehicle icon depends on each vehicle's own status
                switch (AllData.get(position).getVehicle_Status()) {

                    // Status "1" uses the stop pictures. For example, status "1" with icon "2"
                    // gives bus_stop.
                    case "1":

                        if (AllData.get(position).getIcon().equals("0")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.taxi_stops);
                        } else if (AllData.get(position).getIcon().equals("1")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.truck_stop);
                        } else if (AllData.get(position).getIcon().equals("2")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.bus_stop);
                        } else if (AllData.get(position).getIcon().equals("3")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.bike_stop);
                        } else if (AllData.get(position).getIcon().equals("4")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.sailingship_stop);
                        } else if (AllData.get(position).getIcon().equals("5")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.airambulance_stop);
                        }

                        break;

                    // Status "2" uses the idle pictures. A status other than "0" to "3" matches no
                    // case, so the vehicle picture is not set.
                    case "2":

                        if (AllData.get(position).getIcon().equals("0")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.taxi_idle);
                        } else if (AllData.get(position).getIcon().equals("1")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.truck_idle);
                        } else if (AllData.get(position).getIcon().equals("2")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.bus_idle);
                        } else if (AllData.get(position).getIcon().equals("3")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.bike_idle);
                        } else if (AllData.get(position).getIcon().equals("4")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.sailingship_idle);
                        } else if (AllData.get(position).getIcon().equals("5")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.airambulance_idle);
                        }

                        break;

                    // Status "3" uses the running pictures. For example, icon "4" gives
                    // sailingship_running.
                    case "3":

                        if (AllData.get(position).getIcon().equals("0")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.taxi_running);
                        } else if (AllData.get(position).getIcon().equals("1")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.truck_running);
                        } else if (AllData.get(position).getIcon().equals("2")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.bus_running);
                        } else if (AllData.get(position).getIcon().equals("3")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.bike_running);
                        } else if (AllData.get(position).getIcon().equals("4")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.sailingship_running);
                        } else if (AllData.get(position).getIcon().equals("5")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.airambulance_running);
                        }

                        break;

                    // Status "0" uses the no-data pictures.
                    case "0":

                        if (AllData.get(position).getIcon().equals("0")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.taxi_nodata);
                        } else if (AllData.get(position).getIcon().equals("1")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.truck_nodata);
                        } else if (AllData.get(position).getIcon().equals("2")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.bus_nodata);
                        } else if (AllData.get(position).getIcon().equals("3")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.bike_nodata);
                        } else if (AllData.get(position).getIcon().equals("4")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.sailingship_nodata);
                        } else if (AllData.get(position).getIcon().equals("5")) {
                            viewHolder.Vichele_icon.setImageResource(R.drawable.airambulance_nodata);
                        }

                        break;
                }

                // Each of the four indicators has three outcomes. Exactly "on" gives the normal
                // picture, exactly "off" gives the red picture, and any other string, including an
                // empty one, gives the third picture. The match is case-sensitive, so "ON" falls
                // to the third picture. The getter must not return null, because equals is called
                // on its result.
                if (AllData.get(position).getIgnition().equals("on")) {
                    viewHolder.Ignation.setImageResource(R.drawable.ing_on);
                } else if (AllData.get(position).getIgnition().equals("off")) {
                    viewHolder.Ignation.setImageResource(R.drawable.dd_ign_red);
                } else {
                    viewHolder.Ignation.setImageResource(R.drawable.ign_off);
                }

                // AC indicator, with the same three-way rule as ignition.
                if (AllData.get(position).getAc().equals("on")) {
                    viewHolder.Ac.setImageResource(R.drawable.ac_on);
                } else if (AllData.get(position).getAc().equals("off")) {
                    viewHolder.Ac.setImageResource(R.drawable.ac_red);
                } else {
                    viewHolder.Ac.setImageResource(R.drawable.ac_off);
                }


                // Power indicator: "on" gives power_ful, "off" gives dd_pwr_red, and anything else
                // gives powr_low.
                if (AllData.get(position).getPower().equals("on")) {
                    viewHolder.Power.setImageResource(R.drawable.power_ful);
                } else if (AllData.get(position).getPower().equals("off")) {
                    viewHolder.Power.setImageResource(R.drawable.dd_pwr_red);
                } else {
                    viewHolder.Power.setImageResource(R.drawable.powr_low);
                }


                // Fuel indicator: "on" gives fuel_ful, "off" gives dd_fuel_red, and anything else
                // gives fuel_low.
                if (AllData.get(position).getFuel().equals("on")) {
                    viewHolder.Fuel.setImageResource(R.drawable.fuel_ful);
                } else if (AllData.get(position).getFuel().equals("off")) {
                    viewHolder.Fuel.setImageResource(R.drawable.dd_fuel_red);
                } else {
                    viewHolder.Fuel.setImageResource(R.drawable.fuel_low);
                }

                // The text view named for the vehicle number shows getPerson(), and the time view
                // shows getDataTime().
                viewHolder.Vichoile_nu.setText(AllData.get(position).getPerson());
                viewHolder.Date_time.setText(AllData.get(position).getDataTime());
                viewHolder.Adress.setText(AllData.get(position).getAddress());
                // The speed string is shown with a unit suffix in the view named for distance. For
                // example, a speed of "42" is shown as "42 km/h", and an empty speed is shown as "
                // km/h".
                viewHolder.total_distace.setText(AllData.get(position).getSpeed() + " km/h");


                break;
            // Mode 1 skips the record's status and always uses the idle picture for its icon code.
            case 1:

                if (AllData.get(position).getIcon().equals("0")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.taxi_idle);
                } else if (AllData.get(position).getIcon().equals("1")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.truck_idle);
                } else if (AllData.get(position).getIcon().equals("2")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.bus_idle);
                } else if (AllData.get(position).getIcon().equals("3")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.bike_idle);
                } else if (AllData.get(position).getIcon().equals("4")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.sailingship_idle);
                } else if (AllData.get(position).getIcon().equals("5")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.airambulance_idle);
                }

                if (AllData.get(position).getIgnition().equals("on")) {
                    viewHolder.Ignation.setImageResource(R.drawable.ing_on);
                } else if (AllData.get(position).getIgnition().equals("off")) {
                    viewHolder.Ignation.setImageResource(R.drawable.dd_ign_red);
                } else {
                    viewHolder.Ignation.setImageResource(R.drawable.ign_off);
                }

                if (AllData.get(position).getAc().equals("on")) {
                    viewHolder.Ac.setImageResource(R.drawable.ac_on);
                } else if (AllData.get(position).getAc().equals("off")) {
                    viewHolder.Ac.setImageResource(R.drawable.ac_red);
                } else {
                    viewHolder.Ac.setImageResource(R.drawable.ac_off);
                }


                if (AllData.get(position).getPower().equals("on")) {
                    viewHolder.Power.setImageResource(R.drawable.power_ful);
                } else if (AllData.get(position).getPower().equals("off")) {
                    viewHolder.Power.setImageResource(R.drawable.dd_pwr_red);
                } else {
                    viewHolder.Power.setImageResource(R.drawable.powr_low);
                }


                if (AllData.get(position).getFuel().equals("on")) {
                    viewHolder.Fuel.setImageResource(R.drawable.fuel_ful);
                } else if (AllData.get(position).getFuel().equals("off")) {
                    viewHolder.Fuel.setImageResource(R.drawable.dd_fuel_red);
                } else {
                    viewHolder.Fuel.setImageResource(R.drawable.fuel_low);
                }

                viewHolder.Vichoile_nu.setText(AllData.get(position).getPerson());
                viewHolder.Date_time.setText(AllData.get(position).getDataTime());
                viewHolder.Adress.setText(AllData.get(position).getAddress());
                viewHolder.total_distace.setText(AllData.get(position).getSpeed() + " km/h");

                break;

            // Mode 2 always uses the stop picture for the icon code. Apart from the extra log line
            // at the end, it matches the other fixed-status modes.
            case 2:

                if (AllData.get(position).getIcon().equals("0")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.taxi_stops);
                } else if (AllData.get(position).getIcon().equals("1")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.truck_stop);
                } else if (AllData.get(position).getIcon().equals("2")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.bus_stop);
                } else if (AllData.get(position).getIcon().equals("3")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.bike_stop);
                } else if (AllData.get(position).getIcon().equals("4")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.sailingship_stop);
                } else if (AllData.get(position).getIcon().equals("5")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.airambulance_stop);
                }

                if (AllData.get(position).getIgnition().equals("on")) {
                    viewHolder.Ignation.setImageResource(R.drawable.ing_on);
                } else if (AllData.get(position).getIgnition().equals("off")) {
                    viewHolder.Ignation.setImageResource(R.drawable.dd_ign_red);
                } else {
                    viewHolder.Ignation.setImageResource(R.drawable.ign_off);
                }

                if (AllData.get(position).getAc().equals("on")) {
                    viewHolder.Ac.setImageResource(R.drawable.ac_on);
                } else if (AllData.get(position).getAc().equals("off")) {
                    viewHolder.Ac.setImageResource(R.drawable.ac_red);
                } else {
                    viewHolder.Ac.setImageResource(R.drawable.ac_off);
                }


                if (AllData.get(position).getPower().equals("on")) {
                    viewHolder.Power.setImageResource(R.drawable.power_ful);
                } else if (AllData.get(position).getPower().equals("off")) {
                    viewHolder.Power.setImageResource(R.drawable.dd_pwr_red);
                } else {
                    viewHolder.Power.setImageResource(R.drawable.powr_low);
                }


                if (AllData.get(position).getFuel().equals("on")) {
                    viewHolder.Fuel.setImageResource(R.drawable.fuel_ful);
                } else if (AllData.get(position).getFuel().equals("off")) {
                    viewHolder.Fuel.setImageResource(R.drawable.dd_fuel_red);
                } else {
                    viewHolder.Fuel.setImageResource(R.drawable.fuel_low);
                }

                viewHolder.Vichoile_nu.setText(AllData.get(position).getPerson());
                viewHolder.Date_time.setText(AllData.get(position).getDataTime());
                viewHolder.Adress.setText(AllData.get(position).getAddress());
                viewHolder.total_distace.setText(AllData.get(position).getSpeed() + " km/h");
                Log.d("Refresh :","DAshBoardAdpterRefresh");
                break;


            // Mode 3 always uses the no-data picture for the icon code.
            case 3:

                if (AllData.get(position).getIcon().equals("0")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.taxi_nodata);
                } else if (AllData.get(position).getIcon().equals("1")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.truck_nodata);
                } else if (AllData.get(position).getIcon().equals("2")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.bus_nodata);
                } else if (AllData.get(position).getIcon().equals("3")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.bike_nodata);
                } else if (AllData.get(position).getIcon().equals("4")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.sailingship_nodata);
                } else if (AllData.get(position).getIcon().equals("5")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.airambulance_nodata);
                }

                if (AllData.get(position).getIgnition().equals("on")) {
                    viewHolder.Ignation.setImageResource(R.drawable.ing_on);
                } else if (AllData.get(position).getIgnition().equals("off")) {
                    viewHolder.Ignation.setImageResource(R.drawable.dd_ign_red);
                } else {
                    viewHolder.Ignation.setImageResource(R.drawable.ign_off);
                }

                if (AllData.get(position).getAc().equals("on")) {
                    viewHolder.Ac.setImageResource(R.drawable.ac_on);
                } else if (AllData.get(position).getAc().equals("off")) {
                    viewHolder.Ac.setImageResource(R.drawable.ac_red);
                } else {
                    viewHolder.Ac.setImageResource(R.drawable.ac_off);
                }


                if (AllData.get(position).getPower().equals("on")) {
                    viewHolder.Power.setImageResource(R.drawable.power_ful);
                } else if (AllData.get(position).getPower().equals("off")) {
                    viewHolder.Power.setImageResource(R.drawable.dd_pwr_red);
                } else {
                    viewHolder.Power.setImageResource(R.drawable.powr_low);
                }


                if (AllData.get(position).getFuel().equals("on")) {
                    viewHolder.Fuel.setImageResource(R.drawable.fuel_ful);
                } else if (AllData.get(position).getFuel().equals("off")) {
                    viewHolder.Fuel.setImageResource(R.drawable.dd_fuel_red);
                } else {
                    viewHolder.Fuel.setImageResource(R.drawable.fuel_low);
                }

                viewHolder.Vichoile_nu.setText(AllData.get(position).getPerson());
                viewHolder.Date_time.setText(AllData.get(position).getDataTime());
                viewHolder.Adress.setText(AllData.get(position).getAddress());
                viewHolder.total_distace.setText(AllData.get(position).getSpeed() + " km/h");

                break;


            // Mode 4 ignores both status and icon code.
            case 4:

                    // The same truck_inactive picture is shown for every row, whatever vehicle
                    // type the record has.
                    viewHolder.Vichele_icon.setImageResource(R.drawable.truck_inactive);

                if (AllData.get(position).getIgnition().equals("on")) {
                    viewHolder.Ignation.setImageResource(R.drawable.ing_on);
                } else if (AllData.get(position).getIgnition().equals("off")) {
                    viewHolder.Ignation.setImageResource(R.drawable.dd_ign_red);
                } else {
                    viewHolder.Ignation.setImageResource(R.drawable.ign_off);
                }

                if (AllData.get(position).getAc().equals("on")) {
                    viewHolder.Ac.setImageResource(R.drawable.ac_on);
                } else if (AllData.get(position).getAc().equals("off")) {
                    viewHolder.Ac.setImageResource(R.drawable.ac_red);
                } else {
                    viewHolder.Ac.setImageResource(R.drawable.ac_off);
                }


                if (AllData.get(position).getPower().equals("on")) {
                    viewHolder.Power.setImageResource(R.drawable.power_ful);
                } else if (AllData.get(position).getPower().equals("off")) {
                    viewHolder.Power.setImageResource(R.drawable.dd_pwr_red);
                } else {
                    viewHolder.Power.setImageResource(R.drawable.powr_low);
                }


                if (AllData.get(position).getFuel().equals("on")) {
                    viewHolder.Fuel.setImageResource(R.drawable.fuel_ful);
                } else if (AllData.get(position).getFuel().equals("off")) {
                    viewHolder.Fuel.setImageResource(R.drawable.dd_fuel_red);
                } else {
                    viewHolder.Fuel.setImageResource(R.drawable.fuel_low);
                }

                viewHolder.Vichoile_nu.setText(AllData.get(position).getPerson());
                viewHolder.Date_time.setText(AllData.get(position).getDataTime());
                viewHolder.Adress.setText(AllData.get(position).getAddress());
                viewHolder.total_distace.setText(AllData.get(position).getSpeed() + " km/h");

                break;


           // Mode 5 always uses the running picture for the icon code.
           case 5:

                if (AllData.get(position).getIcon().equals("0")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.taxi_running);
                } else if (AllData.get(position).getIcon().equals("1")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.truck_running);
                } else if (AllData.get(position).getIcon().equals("2")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.bus_running);
                } else if (AllData.get(position).getIcon().equals("3")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.bike_running);
                } else if (AllData.get(position).getIcon().equals("4")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.sailingship_running);
                } else if (AllData.get(position).getIcon().equals("5")) {
                    viewHolder.Vichele_icon.setImageResource(R.drawable.airambulance_running);
                }

            // The indicator and text steps for mode 5 repeat those of the other modes unchanged.
            if (AllData.get(position).getIgnition().equals("on")) {
                viewHolder.Ignation.setImageResource(R.drawable.ing_on);
            } else if (AllData.get(position).getIgnition().equals("off")) {
                viewHolder.Ignation.setImageResource(R.drawable.dd_ign_red);
            } else {
                viewHolder.Ignation.setImageResource(R.drawable.ign_off);
            }

            if (AllData.get(position).getAc().equals("on")) {
                viewHolder.Ac.setImageResource(R.drawable.ac_on);
            } else if (AllData.get(position).getAc().equals("off")) {
                viewHolder.Ac.setImageResource(R.drawable.ac_red);
            } else {
                viewHolder.Ac.setImageResource(R.drawable.ac_off);
            }


            if (AllData.get(position).getPower().equals("on")) {
                viewHolder.Power.setImageResource(R.drawable.power_ful);
            } else if (AllData.get(position).getPower().equals("off")) {
                viewHolder.Power.setImageResource(R.drawable.dd_pwr_red);
            } else {
                viewHolder.Power.setImageResource(R.drawable.powr_low);
            }


            if (AllData.get(position).getFuel().equals("on")) {
                viewHolder.Fuel.setImageResource(R.drawable.fuel_ful);
            } else if (AllData.get(position).getFuel().equals("off")) {
                viewHolder.Fuel.setImageResource(R.drawable.dd_fuel_red);
            } else {
                viewHolder.Fuel.setImageResource(R.drawable.fuel_low);
            }

            viewHolder.Vichoile_nu.setText(AllData.get(position).getPerson());
            viewHolder.Date_time.setText(AllData.get(position).getDataTime());
            viewHolder.Adress.setText(AllData.get(position).getAddress());
            viewHolder.total_distace.setText(AllData.get(position).getSpeed() + " km/h");
               break;

        }


    }

    /**
     * The row count follows the list's current size, so items added to or removed from the shared
     * list change this value at once, even before RecyclerView is notified.
     */
    @Override
    public int getItemCount() {
        return AllData.size();
    }

    /**
     * A non-static inner class, so each holder can reach the adapter's AllData, Condtion and
     * intent from its click listener.
     */
    class DashItemAdptrViewHolder extends RecyclerView.ViewHolder {
        /**
         * Image views for the vehicle picture and the ignition, AC, fuel and power indicators,
         * looked up once per inflated row.
         */
        ImageView Vichele_icon, Ignation, Ac, Fuel, Power;
        /**
         * Text views for the getPerson value, the time, the address and the speed string.
         */
        TextView Vichoile_nu, Date_time, Adress, total_distace;

        /**
         * Caches the child views so each bind avoids findViewById. The layout inflated in
         * onCreateViewHolder must contain all nine ids, or the matching field stays null.
         */
        public DashItemAdptrViewHolder(View itemView) {
            super(itemView);

            // The field names differ from the layout ids, for example Vichele_icon is bound to
            // img_car_vechile_stutas. Go by these ids when editing the layout.
            Vichele_icon = itemView.findViewById(R.id.img_car_vechile_stutas);
            Ignation = itemView.findViewById(R.id.img_ign_vechile_status);
            Ac = itemView.findViewById(R.id.img_ac_vechile_status);
            Fuel = itemView.findViewById(R.id.img_fuel_vechile_status);
            Power = itemView.findViewById(R.id.img_pwr_vechile_status);
            Vichoile_nu = itemView.findViewById(R.id.tv_vechile_num_vechile_status);
            Date_time = itemView.findViewById(R.id.tv_stop_time_vechile_status);
            Adress = itemView.findViewById(R.id.tv_adress_vechile_status);
            total_distace = itemView.findViewById(R.id.tv_distance_vechile_status);

            // One listener per holder for its whole life. It reads the position when tapped rather
            // than when bound, because a recycled holder may show a different record by then.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition gives the row's current index in AllData, which is used
                    // to look up the record the user tapped.
                    int postition = getAdapterPosition();

                    // The map screen gets everything it needs through extras, with no shared
                    // objects.
                    intent = new Intent(itemView.getContext(), InMApPostion.class);
                    // Sends the adapter's mode under "condition", so the map screen knows which
                    // fixed status or per-record mode was in use.
                    intent.putExtra("condition", Condtion);
                    // The asset id, "lat" and "lang" are copied from the tapped record. The
                    // receiving screen must read them under these exact keys.
                    intent.putExtra("assets_id", AllData.get(postition).getAssetid());
                    intent.putExtra("lat", AllData.get(postition).getLat());
                    intent.putExtra("lang", AllData.get(postition).getLang());

                    // Starts the map screen and then finishes the current one, so Back from the
                    // map does not return to this list. The row's context must be an Activity for
                    // this cast to succeed.
                    itemView.getContext().startActivity(intent);
                    ((Activity) itemView.getContext()).finish();


                }
            });
        }
    }
}
