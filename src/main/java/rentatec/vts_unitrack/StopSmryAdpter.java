/*
 * Shows one RecyclerView row per vehicle: its name, address, a status icon, and distance, speed
 * and time figures. The vehicle list comes from the caller and is narrowed by a name search into
 * filterLists, which drives the item count, binding and clicks. While binding, each row looks up
 * its figures by name in a JSON summary list stored in shared preferences, and shortens duration
 * strings with SpliptTime. Tapping a row opens StopSmryItem with the vehicle's asset id and name
 * and a start and end date-time taken from Stop_Summary. DateChecker and getDatePart are helpers
 * that parse dates and cut a date to local midnight.
 */
package rentatec.vts_unitrack;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StopSmryAdpter extends RecyclerView.Adapter<StopSmryAdpter.StopSmryAdptrViewHolder> {
    Context sContext;
    /**
     * Rebuilt from shared preferences on every bind, so each row uses the summary stored at the
     * moment it is drawn.
     */
    private List<ResObj>DisatanceList;
    /**
     * filterLists is the list on screen; allResults is the full list that searches run over.
     */
    private List<ResObj >filterLists;
    private List<ResObj> allResults;
    SharedPreferences sharedPreferences;
    /**
     * Also holds the last SpliptTime result, which that method returns when a length has no case.
     */
    String value;
    Stop_Summary stop_summary;
    /**
     * Static, so the parsed dates are shared by every adapter instance.
     */
    static  Date s_date,e_date;
    /**
     * Static as well: the range built on the last click is visible to all instances.
     */
    static String StartDate,EndDate;
    /**
     * Scratch arrays SpliptTime fills on each call.
     */
    private  String[] words,slip;


    public StopSmryAdpter(List<ResObj> data, Context context) {
        // The "Vehicle_Data" preferences file is opened once here and read again on every bind.
        sharedPreferences=context.getSharedPreferences("Vehicle_Data",Context.MODE_PRIVATE);
        this.sContext=context;
        if (allResults!=null){
            allResults.clear();
            allResults.addAll(data);
            filterLists=data;
        }else {
            // The list passed in becomes both the full and the shown list; filtering later
            // replaces filterLists with a new list but leaves allResults on the caller's list.
            allResults=data;
            filterLists=data;
        }
        notifyDataSetChanged();
    }

    @Override
    public StopSmryAdptrViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_stop_trverl, viewGroup, false);
        return new StopSmryAdptrViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StopSmryAdptrViewHolder holder, int i) {
        // The "[]" default makes a missing key parse to an empty list, so the loop below matches
        // nothing and the figures stay blank.
        String ResourceData = sharedPreferences.getString("Vehicle_Status_Data", "[]");

        Gson gson=new Gson();
        // The anonymous TypeToken keeps the generic List<ResObj> type, so Gson builds ResObj
        // elements rather than plain maps.
        DisatanceList=gson.fromJson(ResourceData,new TypeToken<List<ResObj>>(){}.getType());
        // Binding reads from filterLists, as the item count does, so position i is the row on
        // screen.
        holder.vechile_number.setText(filterLists.get(i).getPerson());
        holder.Tv_Adress.setText(filterLists.get(i).getAddress());
        // A vehicle with no entry shows blank figures, not those a recycled row held before.
        holder.tv_distance.setText("");
        holder.tv_avg_speed.setText("");
        holder.tv_max_speed.setText("");
        holder.tv_Runing.setText("");
        holder.tv_ideal.setText("");
        holder.tv_stop.setText("");

        // Every summary entry is compared; if several share the vehicle name, the last match's
        // figures are the ones left on screen.
        for (int as=0;as<DisatanceList.size();as++){
            if (filterLists.get(i).getPerson().equalsIgnoreCase(DisatanceList.get(as).getVehicle())){
                // Missing speeds and times show "00:00". A missing distance shows blank.
                holder.tv_distance.setText(DisatanceList.get(as).getSubtotalKm());
                if(DisatanceList.get(as).getMinspeed()!=null){
                    holder.tv_avg_speed.setText(DisatanceList.get(as).getMinspeed()+" km/h");
                }else {
                    holder.tv_avg_speed.setText("00:00");
                }
                if (DisatanceList.get(as).getMaxspeed()!=null){
                    holder.tv_max_speed.setText(DisatanceList.get(as).getMaxspeed()+" km/h");
                }else {
                    holder.tv_max_speed.setText("00:00");
                }
                if (DisatanceList.get(as).getRunningtime()!=null){
                    // The running, idle and stop times pass through SpliptTime, which keeps only
                    // two fields, e.g. "1:02:03" becomes "01:02".
                    holder.tv_Runing.setText(SpliptTime(DisatanceList.get(as).getRunningtime()));
                }else {
                    holder.tv_Runing.setText("00:00");
                }
                if (DisatanceList.get(as).getIdletime()!=null){
                    holder.tv_ideal.setText(SpliptTime(DisatanceList.get(as).getIdletime()));
                }else {
                    holder.tv_ideal.setText("00:00");
                }
                if (DisatanceList.get(as).getStoptime()!=null){
                    holder.tv_stop.setText(SpliptTime(DisatanceList.get(as).getStoptime()));
                }else  {
                    holder.tv_stop.setText("00:00");
                }
            }
        }

        // The status code picks the state and the inner icon code picks the vehicle type, e.g.
        // status "2" with icon "1" shows truck_idle. A code outside these cases leaves whatever
        // image the recycled view last held. Neither value may be null, since a switch on a null
        // String throws NullPointerException.
        switch (filterLists.get(i).getVehicle_Status()){
            case "0":
                // Icon codes 0 to 5 map to car, truck, bus, bike, sailing ship and air ambulance
                // in every status branch.
                switch (filterLists.get(i).getIcon()) {
                    case "0":
                        holder.Vichele_icon.setImageResource(R.drawable.car_nodata);
                        break;
                    case "1":
                        holder.Vichele_icon.setImageResource(R.drawable.truck_nodata);
                        break;
                    case "2":
                        holder.Vichele_icon.setImageResource(R.drawable.bus_nodata);
                        break;
                    case "3":
                        holder.Vichele_icon.setImageResource(R.drawable.bike_nodata);
                        break;
                    case "4":
                        holder.Vichele_icon.setImageResource(R.drawable.sailingship_nodata);
                        break;
                    case "5":
                        holder.Vichele_icon.setImageResource(R.drawable.airambulance_nodata);
                        break;
                }//CARNODATA
                break;
            case "1":
                //STOP

                switch (filterLists.get(i).getIcon()) {
                    case "0":
                        holder.Vichele_icon.setImageResource(R.drawable.car_stop);
                        break;
                    case "1":
                        holder.Vichele_icon.setImageResource(R.drawable.truck_stop);
                        break;
                    case "2":
                        holder.Vichele_icon.setImageResource(R.drawable.bus_stop);
                        break;
                    case "3":
                        holder.Vichele_icon.setImageResource(R.drawable.bike_stop);
                        break;
                    case "4":
                        holder.Vichele_icon.setImageResource(R.drawable.sailingship_stop);
                        break;
                    case "5":
                        holder.Vichele_icon.setImageResource(R.drawable.airambulance_stop);
                        break;
                }
                break;
            case "2":
                //IDEEL
                switch (filterLists.get(i).getIcon()) {
                    case "0":
                        holder.Vichele_icon.setImageResource(R.drawable.car_idle);
                        break;
                    case "1":
                        holder.Vichele_icon.setImageResource(R.drawable.truck_idle);
                        break;
                    case "2":
                        holder.Vichele_icon.setImageResource(R.drawable.bus_idle);
                        break;
                    case "3":
                        holder.Vichele_icon.setImageResource(R.drawable.bike_idle);
                        break;
                    case "4":
                        holder.Vichele_icon.setImageResource(R.drawable.sailingship_idle);
                        break;
                    case "5":
                        holder.Vichele_icon.setImageResource(R.drawable.airambulance_idle);
                        break;
                }
                break;
            case "3":
                //RUUNNING
                switch (filterLists.get(i).getIcon()) {
                    case "0":
                        holder.Vichele_icon.setImageResource(R.drawable.car_running);
                        break;
                    case "1":
                        holder.Vichele_icon.setImageResource(R.drawable.truck_running);
                        break;
                    case "2":
                        holder.Vichele_icon.setImageResource(R.drawable.bus_running);
                        break;
                    case "3":
                        holder.Vichele_icon.setImageResource(R.drawable.bike_running);
                        break;
                    case "4":
                        holder.Vichele_icon.setImageResource(R.drawable.sailingship_running);
                        break;
                    case "5":
                        holder.Vichele_icon.setImageResource(R.drawable.airambulance_running);
                        break;
                }
                break;
        }



    }
    class StopSmryAdptrViewHolder extends RecyclerView.ViewHolder {
        TextView vechile_number,Tv_Adress,tv_avg_speed,tv_max_speed,tv_Runing,tv_ideal,tv_stop,tv_total_stop,tv_distance;
        ImageView Vichele_icon;
        public StopSmryAdptrViewHolder(View itemView) {
            super(itemView);
            Tv_Adress = (TextView)itemView.findViewById(R.id.stop__smr_recy_tv_adress);
            vechile_number = (TextView)itemView.findViewById(R.id.stop__smr_recyvichile_name);
            tv_ideal = (TextView)itemView.findViewById(R.id.stop__smr_recy_idel);
            tv_stop = (TextView)itemView.findViewById(R.id.stop__smr_recy_stop);
            tv_distance=(TextView)itemView.findViewById(R.id.stop__smr_recy_distance);
            tv_avg_speed =(TextView)itemView.findViewById(R.id.stop__smr_recy_avg_spee);
            tv_max_speed=(TextView)itemView.findViewById(R.id.stop__smr_recy_max_speed);
            tv_Runing=(TextView)itemView.findViewById(R.id.stop__smr_recy_runing);
            Vichele_icon = (ImageView)itemView.findViewById(R.id.stop__smr_recy_icon);
            // The listener is attached once per view holder, not per bind, which is why it looks
            // the position up when clicked.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogBox alertDialogBox=new AlertDialogBox();
                    // The position is read at click time, so it reflects the current adapter
                    // order. It indexes filterLists, as onBindViewHolder does.
                    int pos=getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    // A new Stop_Summary supplies the chosen dates and times; each date is joined
                    // to its time with a single space.
                    stop_summary=new Stop_Summary();
                    String From_Date=stop_summary.getSWich_Date();
                    String To_Date=stop_summary.getSTo_date();
                    String From_Time=stop_summary.getWich_Time();
                    String To_Time=stop_summary.getTo_Time();

                    StartDate=From_Date+" "+From_Time;
                    EndDate=To_Date+" "+To_Time;


                    // The asset id, vehicle name and the two joined date-time strings go out as
                    // extras named assets_id, vechile_num, start_date and end_date.
                    Intent intent = new Intent(itemView.getContext(), StopSmryItem.class);
                    intent.putExtra("assets_id", filterLists.get(pos).getAssetid());
                    intent.putExtra("vechile_num", filterLists.get(pos).getPerson());
                    intent.putExtra("start_date",StartDate);
                    intent.putExtra("end_date",EndDate);
                    itemView.getContext().startActivity(intent);
                }


            });
        }
    }


    @Override
    public int getItemCount() {
        // The count follows the filtered list, so after a search only matching vehicles are
        // counted.
        return filterLists.size();
    }



    /**
     * Each call returns a new Filter; calling filter(query) on it searches allResults by vehicle
     * name and swaps the matches in.
     */
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query and the stored name are both lowercased. An empty query restores the
                // full list.
                String charString = charSequence.toString().toLowerCase();
                // The result is built here, on the filtering thread, and only publishResults sets
                // filterLists, on the UI thread.
                List<ResObj> shown;
                if (charString.isEmpty()) {
                    shown = allResults;
                } else {
                    ArrayList<ResObj> filteredList = new ArrayList<>();
                    // This is a substring match that keeps allResults order, e.g. the query "bus"
                    // keeps "Bus12" and "SchoolBus" but drops "Car7".
                    for (ResObj android : allResults) {
                        if (android.getPerson().toLowerCase().contains(charString)) {
                            filteredList.add(android);
                        }
                    }
                    shown = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The whole list reference is replaced, so notifyDataSetChanged redraws every row
                // rather than individual changes.
                filterLists = (ArrayList<ResObj>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    public void  DateChecker(String sdate,String edate){
        // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13 rolls
        // into the next year instead of failing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // If this parse fails, e_date is not parsed, and both fields keep their earlier
            // values.
            s_date = simpleDateFormat.parse(sdate);
            System.out.println(s_date);
            e_date =simpleDateFormat.parse(edate);

        } catch (ParseException e) {
            System.out.print("Date Erro:-"+e);
        }


    }

    // Convert Date to Date with out time
    public long getDatePart(Date date) {

        // Calendar.getInstance uses the device's default time zone, so the midnight returned is
        // local midnight.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        cal.set(Calendar.HOUR_OF_DAY, 0);            //set hours to zero
        cal.set(Calendar.MINUTE, 0);                 // set minutes to zero
        cal.set(Calendar.SECOND, 0);                 // set seconds to zero
        cal.set(Calendar.MILLISECOND, 0);            // set milliseconds to zero

        // Any two instants on the same local day give the same number, so days can be compared
        // with ==.
        return cal.getTimeInMillis();
    }


    /**
     * Shortens a duration string to two fields, chosen by its total length. Fields split on ":"
     * are zero-padded to two digits. When only a number and a space-separated word remain, the
     * number is kept, for example length 6 "12 min" gives "00:12"
     * and length 5 "5 min" gives "00:05". A length with no case returns whatever value the
     * previous call left.
     */
    private String SpliptTime(String milliseconds) {

        // The input must be non-null, and every ':' case needs at least two ':'-separated fields.
        switch (milliseconds.length()) {
            // Length 12 keeps the first two fields as they are, e.g. "10:20:30 abc" gives "10:20".
            case 12:
                words = milliseconds.split(":");
                value  = words[0]+":"+words[1];
                break;
            // Length 11 pads each of the first two fields to two digits, e.g. "10:2:03 abc" gives
            // "10:02".
            case 11:
                words = milliseconds.split(":");
                for (int i = 0; i < 2; i++) {
                    if(words[i].length() !=2){
                        words[i]="0"+words[i];
                    }
                }
                value=words[0]+":"+words[1];
                break;
            // Length 10 works like length 11, e.g. "1:02:03 ab" gives "01:02".
            case 10:
                words = milliseconds.split(":");
                for (int i = 0; i < 2; i++) {
                    if(words[i].length() !=2){
                        words[i]="0"+words[i];
                    }
                }
                value=words[0]+":"+words[1];
                break;
            case 9:
                words = milliseconds.split(":");
                // Three fields are padded, e.g. "1:02:03 a" gives "01:02".
                if (words.length==3){
                    for (int i = 0; i < 2; i++) {
                        if(words[i].length() !=2){
                            words[i]="0"+words[i];
                        }
                    }
                    value=words[0]+":"+words[1];
                }else if (words.length==2){
                    slip=words[1].split(" ");
                    value=words[0]+":"+slip[0];
                }

                break;
            // Both fields are padded first; then the text after the space in the second field is
            // dropped, keeping the part before it.
            case 8:
                words = milliseconds.split(":");
                for (int i = 0; i < 2; i++) {
                    if(words[i].length() !=2){
                        words[i]="0"+words[i];
                    }
                }
                slip=words[1].split(" ");
                value=words[0]+":"+slip[0];
                break;
            // Length 7 pads the first two fields, e.g. "1:02:03" gives "01:02".
            case 7:
                words = milliseconds.split(":");
                for (int i = 0; i < 2; i++) {
                    if(words[i].length() !=2){
                        words[i]="0"+words[i];
                    }
                }
                value=words[0]+":"+words[1];
                break;

            case 6:
                words = milliseconds.split(" ");
                value="00:"+words[0];
                break;
            case 5:
                words = milliseconds.split(" ");
                value="00:0"+words[0];
                break;
        }
        return value;

    }

}
