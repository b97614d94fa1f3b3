/*
 * Shows a stop summary list. On view creation it reads the user id saved in the "LoginSession"
 * preferences and asks the user service for that user's records. When the first record reports
 * "ok", it puts the list into a StopSmryAdpter, and the search bar filters through that adapter.
 * Two date dialogs and two time pickers write the chosen start and end into the labels and into
 * static strings that the four getters return. The day, month, year, hour and minute fields are
 * shared by both date dialogs and by the stop and distance request builders, so whatever a picker
 * last stored changes those query strings.
 */
package rentatec.vts_unitrack;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Stop_Summary extends Fragment {
    /**
     * Static, so all instances share one reference. Each onCreateView replaces it with the newest
     * view's list.
     */
    private static RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SqliteDataBase sqliteDataBase;
    AlertData alertData;
    TextView Wich_Date,Wich_time,To_Date,To_time;
    LinearLayout Wich_date_laout,To_date_layout;
    View view;
    ProgressBar progressBar;
    UserService userService;
    /**
     * Holds the last body from getUsers. The vehicle stop callback also builds its adapter from
     * this list.
     */
    List<ResObj> UserData;
    List<AlertData> AllAlertSqliteList;
    List<AlertData> TodayAlertList;
    List<ResObj> StopedData;
    List<ResObj> AllVihicleDistance;
    SharedPreferences sharedPreferences;
    String USer_Id;
    Date Today_date;
    Format formatter ;
    StopSmryAdpter adapter;
    /**
     * Scratch values that AlertData overwrites on every loop pass.
     */
    static  String Split ,Today ;
    /**
     * The chosen range as text. Because these are static, the getters of any instance return
     * whatever was set last.
     */
    static String SWich_Date,STo_date,Swich_time,Sto_time;
    Context context;
    TravelSummary travelSummary;
    /**
     * Written by both date dialogs and read by both request builders, so a pick in either dialog
     * moves both query strings.
     */
    private  int selectedDate, selectedMonth,selectedYear;
    SearchView mSearchView;
    Calendar calendar;
    /**
     * Set once when the view is created. To_showHourPicker opens on these values, while
     * Wich_showHourPicker reads the clock again.
     */
    int hour,minute;
    Button CloseDialog,setDate,setTime,btn_Apply;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_travel_summary, container, false);
        getActivity().setTitle("Stop Summary");
        progressBar = view.findViewById(R.id.progress_bar_alert);
        sharedPreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // When no id is stored, the default "raj" is what gets sent as the user id.
        USer_Id = sharedPreferences.getString("User_id", "raj");
        sqliteDataBase = new SqliteDataBase(getActivity(), "UnitrackDatabase.db", null, 1);
        userService = ApiUtils.getUserService();

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_vichel_position);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Wich_Date=view.findViewById(R.id.wich_date);
        Wich_time=view.findViewById(R.id.Wich_time);
        To_Date=view.findViewById(R.id.to_data);
        To_time=view.findViewById(R.id.to_time);
        Wich_date_laout=view.findViewById(R.id.wich_date_layout);
        To_date_layout=view.findViewById(R.id.to_date_layout);
        setTime=view.findViewById(R.id.time_set);
        btn_Apply=view.findViewById(R.id.btn_data_apply);
        mSearchView=view.findViewById(R.id.recycler_search_bar);

        // Fixed when the view is created, so AlertData keeps comparing against this day even if
        // the screen stays open past midnight.
        Today_date = new Date(System.currentTimeMillis());
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DAY_OF_MONTH);
        selectedMonth = calendar.get(Calendar.MONTH)+1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // Month and day are not zero-padded: month 3, day 5 gives "-3-5" rather than "-03-05".
        Wich_Date.setText(selectedYear+"-"+selectedMonth+"-"+selectedDate);
        To_Date.setText(selectedYear+"-"+selectedMonth+"-"+selectedDate);

        // The start defaults to midnight and the end to the current time. Minutes are unpadded, so
        // 9:05 shows as "9:5".
        Wich_time.setText("00:00");
        To_time.setText(hour + ":" + minute);
        SWich_Date=selectedYear+"-"+selectedMonth+"-"+selectedDate;
        STo_date=selectedYear+"-"+selectedMonth+"-"+selectedDate;
        Swich_time="00:00";
        // No seconds here, while both time pickers append ":00". The time getters therefore return
        // "H:M" until a time is chosen and "H:M:00" after.
        Sto_time=hour + ":" + minute;


        // The list is requested as soon as the view is created. The progress bar made visible
        // below stays on until a response or a failure arrives.
        AllStopTravellData(USer_Id,getContext());
        // The apply button does not send any request. It only opens a dialog asking for a vehicle.
        btn_Apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogBox dailog = new AlertDialogBox();
                dailog.showDialog(getActivity(), "Please Select Vehicle");
            }
        });

        Wich_date_laout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Stop_Summary.this.Wich_datepickerDailog();
            }
        });

        To_date_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Stop_Summary.this.To_datepickerDailog();
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling. Filtering
                // happens on every text change instead.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter is only assigned inside the response callbacks, so typing before a
                // response has arrived filters nothing.
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return true;
            }
        });


        // Callbacks are delivered on the main thread after this method returns, so the bar is
        // visible before any response can hide it.
        progressBar.setVisibility(View.VISIBLE);
        return view;
    }


    /**
     * Sends getUsers for the given id. The response is handled in the callback below, which either
     * installs a new adapter or shows the no-data message.
     */
    private void AllStopTravellData(String uSer_id, Context context) {


        userService.getUsers(uSer_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                // The user has left the screen: there is no activity to build the list for.
                if (getActivity() == null) return;
                UserData = response.body();

                // When the body is null or empty, the progress bar is hidden and the no-data
                // message shown.
                if (UserData == null || UserData.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(view, "No Data Available", Snackbar.LENGTH_LONG).show();
                } else {

                    // Only the first element's response field decides, and the match is
                    // case-sensitive: "ok" here, while the vehicle request expects "OK".
                    if (UserData.get(0).getResponse().equals("ok")) {

                        adapter = new StopSmryAdpter(UserData, getActivity());
                        recyclerView.setAdapter(adapter);

                    } else {
                        progressBar.setVisibility(View.GONE);
                        Snackbar.make(view, "No Data Available", Snackbar.LENGTH_LONG).show();
                    }

                    // Runs after either branch, so the bar is hidden whenever a non-empty body
                    // arrives.
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A failure is only printed. No message is shown, and the list keeps any adapter
                // it already had.
                System.out.print(t);
            }
        });


    }


    /**
     * Builds a dialog from the date_time_picker layout. Its picker starts on calendar's date,
     * captured at view creation, and each change writes the start label and SWich_Date. The
     * dialog's buttons overwrite the CloseDialog, setDate and setTime fields, so setTime no longer
     * refers to the fragment's own button.
     */
    public void Wich_datepickerDailog() {
        final Dialog dialog = new Dialog(getActivity());
        View Views = View.inflate(getActivity(),R.layout.date_time_picker, null);
        CloseDialog=Views.findViewById(R.id.close_dailog);
        setDate=Views.findViewById(R.id.date_set);
        setTime=Views.findViewById(R.id.time_set);
        dialog.setContentView(Views);
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.datePicker);
        // Calendar.MONTH is 0-based, which matches what DatePicker.init expects.
        picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth){
                // The text is updated when the date equals the stored selection, when the day or
                // year differs, or when the month differs. The stored month is 0-based after the
                // first change but 1-based before it.
                if (selectedDate == dayOfMonth && selectedMonth == monthOfYear && selectedYear == year){
                    // Together with the two else branches this covers every combination, so each
                    // date change rewrites the label and SWich_Date. The +1 turns the picker's
                    // month index 2 into "-3-".
                    Wich_Date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    SWich_Date=year+"-"+(monthOfYear + 1)+"-"+dayOfMonth;
                }else if (selectedDate != dayOfMonth || selectedYear != year){
                    Wich_Date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    SWich_Date=year+"-"+(monthOfYear + 1)+"-"+dayOfMonth;
                }else if(selectedMonth != monthOfYear){
                    Wich_Date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    SWich_Date=year+"-"+(monthOfYear + 1)+"-"+dayOfMonth;
                }

                // Stored after the branches so the next change compares against this pick. The end
                // dialog reads and writes the same fields.
                selectedDate = dayOfMonth;
                selectedMonth = monthOfYear;
                selectedYear = year;
            }
        });

        dialog.show();
        CloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss() ;
            }
        });

        // The dialog's time button opens the start-time picker.
        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Stop_Summary.this.Wich_showHourPicker();
            }
        });

    }


    /**
     * Mirrors the start dialog but writes To_Date and STo_date, and its time button opens the
     * end-time picker.
     */
    public void To_datepickerDailog() {
        final Dialog dialog = new Dialog(getActivity());
        View Views = View.inflate(getActivity(),R.layout.date_time_picker, null);
        CloseDialog=Views.findViewById(R.id.close_dailog);
        setDate=Views.findViewById(R.id.date_set);
        setTime=Views.findViewById(R.id.time_set);
        dialog.setContentView(Views);
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.datePicker);
        // Like the start dialog, this picker opens on calendar's date.
        picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth){
                // The four branches together cover every combination of equal and differing
                // values, so each change rewrites the end label.
                if (selectedDate == dayOfMonth && selectedMonth == monthOfYear && selectedYear == year){
                    To_Date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    STo_date=year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                }else if (selectedYear != year){
                    To_Date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    STo_date=year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                }else if (selectedDate != dayOfMonth){
                    To_Date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    STo_date=year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                }else if(selectedMonth != monthOfYear){
                    To_Date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    STo_date=year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                }

                selectedDate = dayOfMonth;
                selectedMonth = monthOfYear;
                selectedYear = year;
            }
        });

        dialog.show();
        CloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss() ;
            }
        });

        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Stop_Summary.this.To_showHourPicker();
            }
        });

    }


    /**
     * Opens a 24-hour picker on the hour and minute captured at view creation. Choosing 7:05 sets
     * the label to "7:5" and Sto_time to "7:5:00".
     */
    public void To_showHourPicker() {

        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                To_time.setText(hourOfDay + ":" + minute);
                Sto_time=hourOfDay+":"+minute+":00";
            }
        };
        // The final true selects the 24-hour view.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar,myTimeListener, hour, minute, true);
        timePickerDialog.setTitle("Time");
        timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.drawable.editbox_background);
        timePickerDialog.show();
    }

    public void Wich_showHourPicker() {

        // These locals shadow the fields, so this picker opens on the current clock and leaves the
        // fields unchanged.
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Wich_time.setText(hourOfDay + ":" + minute);
                Swich_time=hourOfDay+":"+minute+":00";
            }
        };
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar,myTimeListener, hour, minute, true);
        timePickerDialog.setTitle("Time");
        timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.drawable.editbox_background);
        timePickerDialog.show();
    }


    /**
     * Each getter returns a static string, so the values come from whichever instance changed them
     * last.
     */
    public String getSWich_Date(){
        return SWich_Date;
    }
    public String getSTo_date(){
        return STo_date;
    }
    public String getWich_Time(){
        return Swich_time;
    }
    public String getTo_Time(){
        return Sto_time;
    }

    /**
     * Schedules a run 10 s (10 * 1000 ms) later that hides the bar, reissues the user request,
     * rebuilds today's alerts and schedules itself again. Once started it repeats, because nothing
     * here removes the posted runnable.
     */
    private void doTheAutoRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                AllStopTravellData(USer_Id,getActivity());
                AlertData();
                doTheAutoRefresh();
            }
        }, 10 * 1000);
    }

    @Override
    public void onPause() {
        // Nothing beyond the default pause handling.
        super.onPause();


    }

    /**
     * Reads every stored alert and copies those dated today into TodayAlertList. The date part is
     * everything before the first space. A value with no space is kept whole and matches only if
     * it is exactly the formatted date.
     */
    private void AlertData(){
        alertData = new AlertData();
        TodayAlertList = new ArrayList<>();
        AllAlertSqliteList = sqliteDataBase.GetData();

        // Reverses the returned list in place, so TodayAlertList keeps the reversed order.
        Collections.reverse(AllAlertSqliteList);
        for(int i =0;i<AllAlertSqliteList.size();i++){
            // keep only the date part of "date time"
            Split = AllAlertSqliteList.get(i).getAlert_dateTime().split(" ")[0];
            // The formatter zero-pads ("yyyy-MM-dd"), so stored dates must be padded to match,
            // unlike the label text.
            Today = formatter.format(Today_date);
            if (Split.equals(Today)) {
                // A new object for each match keeps the list entries distinct. Seven fields are
                // copied.
                alertData = new AlertData();
                alertData.setAsset_id(AllAlertSqliteList.get(i).getAsset_id());
                alertData.setAlert_address(AllAlertSqliteList.get(i).getAlert_address());
                alertData.setAlert_dateTime(AllAlertSqliteList.get(i).getAlert_dateTime());
                alertData.setAlrtType(AllAlertSqliteList.get(i).getAlrtType());
                alertData.setAlert_lang(AllAlertSqliteList.get(i).getAlert_lang());
                alertData.setAlet_lat(AllAlertSqliteList.get(i).getAlet_lat());
                alertData.setVehicle_Name(AllAlertSqliteList.get(i).getVehicle_Name());
                TodayAlertList.add(alertData);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
       {
            // The cache is trimmed through the static method with the activity. Any exception is
            // printed so that destroy still completes.
            travelSummary = new TravelSummary();
            try{
         TravelSummary.trimCache(getActivity());
            }catch(Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Requests stops for one vehicle within a single day, from midnight to hour:minute. For
     * example, day 5 of month 3 at 14:7 gives "Y-3-5 00:00" and "Y-3-5 14:7". The bar stays
     * visible on an empty body, on any other response value, and on failure.
     */
    private void AllStopTravellData(String vehicleId){
        progressBar.setVisibility(View.VISIBLE);
        Call<ArrayList<ResObj>> call = userService.getStopSumry(USer_Id, vehicleId,
                selectedYear + "-" + selectedMonth + "-" + selectedDate + " 00:00",
                selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + hour + ":" + minute);
        call.enqueue(new Callback<ArrayList<ResObj>>() {
            @Override
            public void onResponse(final Call<ArrayList<ResObj>> call, final Response<ArrayList<ResObj>> response) {
                // Unlike the user request, this callback does not check whether the activity is
                // still attached.
                StopedData = response.body();

                if (StopedData == null || StopedData.isEmpty()){
                }else{
                    if (StopedData.get(0).getResponse().equals("OK")){
                        // The adapter is built from UserData, the user request's body, not from
                        // StopedData.
                        adapter = new StopSmryAdpter(UserData, getActivity());
                        recyclerView.setAdapter(adapter);

                    }else if (StopedData.get(0).getResponse().equals("NO DATA FOUND")){
                        progressBar.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(Call<ArrayList<ResObj>> call, Throwable t) {
                System.out.print("Errrr"+t);
            }
        });

    }

    /**
     * Requests distances for all vehicles. The start carries seconds (":00:00") but the end does
     * not, and the user id is passed last.
     */
    private void AllVehicleDistance(){
        // Starts as an empty list. A response then replaces it unchecked, and Retrofit's body can
        // be null for unsuccessful replies.
        AllVihicleDistance=new ArrayList<>();
        Call<List<ResObj>> call = userService.getAllVehicleDistance(
                selectedYear + "-" + selectedMonth + "-" + selectedDate + " 00:00:00",
                selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + hour + ":" + minute, USer_Id);
        call.enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(final Call<List<ResObj>> call, final Response<List<ResObj>> response) {
                AllVihicleDistance= response.body();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // On failure the error is only printed and the bar's visibility is not changed.
                System.out.print("Errrr"+t);
            }
        });

    }

}
