/*
 * Shows a travel summary screen. On creation it reads the user id from the login preferences,
 * loads today's alerts from the local SQLite store and requests the live vehicle list from the
 * server. When that list arrives, each vehicle is paired with its count of today's alerts, and
 * both go to a searchable RecyclerView adapter. Date and time pickers write the static range
 * strings SWich_Date, STo_date, Swich_time and Sto_time, which the getters expose. Destroying the
 * view deletes the app's cache directory.
 */
package rentatec.vts_unitrack;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TravelSummary extends Fragment  {
    /**
     * Static, so one list view is shared by every instance; onCreateView reassigns it each time a
     * view is built.
     */
    private static RecyclerView recyclerView;
    /**
     * Null until the first successful server response builds it, which is why the search listener
     * checks it before filtering.
     */
    SummaryRecylerAdpter adapter;
    RecyclerView.LayoutManager layoutManager;
    TextView Wich_Date, To_Date;
    TextView Wich_time, To_time;
    /**
     * Static range strings readable through the getters from any instance. They start as today
     * from 00:00 to the current time and are overwritten by the pickers.
     */
    static String SWich_Date, STo_date;
    static String Swich_time, Sto_time;
    LinearLayout Wich_date_laout, To_date_layout;
    Button setTime;
    Button setDate;
    Button CloseDialog;
    String USer_Id;
    Button btn_Apply;
    SharedPreferences sharedPreferences;
    UserService userService;
    List<ResObj> UserData;
    Context context;
    SearchView mSearchView;
    ProgressBar progressBar;
    int hour,minute;
    Calendar calendar;
    private int selectedDate, selectedMonth, selectedYear;
    SqliteDataBase sqliteDataBase;
    AlertData alertData;
    Date Today_date;
    Format formatter;
    static String Split,Today;
    static int TotalAlert=0;
    /**
     * TodayAlertList is filled by AlertData(); VehcleAlertData holds one alert count per vehicle,
     * index-aligned with UserData.
     */
    List<AlertData>TodayAlertList;
    List<AlertData>AllAlertSqliteList;
    ArrayList<Integer> VehcleAlertData;
    /**
     * Running count for a single vehicle inside VehcleAlert, reset to zero after each vehicle's
     * total is added.
     */
    int vehc=0;


    /**
     * Deletes the whole cache directory tree. Any exception is swallowed, so a failed delete never
     * interrupts the view teardown that calls this.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first: children go before their parent because File.delete only removes an
     * empty directory. The first child that fails stops the walk and returns false, leaving the
     * remaining entries in place. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_summary, container, false);
        Objects.requireNonNull(getActivity()).setTitle("Travel Summary");
        sharedPreferences=getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // Falls back to "alex" when no User_id has been stored.
        USer_Id = sharedPreferences.getString("User_id", "alex");
        sqliteDataBase=new SqliteDataBase(getActivity(),"UnitrackDatabase.db",null,1);
        Today_date=new Date(System.currentTimeMillis());
        // Zero-padded yyyy-MM-dd, the form compared against the date part of stored alert times in
        // AlertData().
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        recyclerView = view.findViewById(R.id.recycler_vichel_position);
        progressBar=view.findViewById(R.id.progress_bar_alert);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        userService = ApiUtils.getUserService();
        Wich_Date=view.findViewById(R.id.wich_date);
        Wich_time=view.findViewById(R.id.Wich_time);
        To_Date=view.findViewById(R.id.to_data);
        To_time=view.findViewById(R.id.to_time);
        Wich_date_laout=view.findViewById(R.id.wich_date_layout);
        To_date_layout=view.findViewById(R.id.to_date_layout);
        setTime=view.findViewById(R.id.time_set);
        btn_Apply=view.findViewById(R.id.btn_data_apply);
        mSearchView = (SearchView) view.findViewById(R.id.recycler_search_bar);

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate =calendar.get(Calendar.DATE);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour=calendar.get(Calendar.HOUR_OF_DAY);
        minute=calendar.get(Calendar.MINUTE);
        // Built by plain string joining without padding, so month 3 and day 7 show as "-3-7", not
        // "-03-07".
        Wich_Date.setText(selectedYear+"-"+selectedMonth+"-"+selectedDate);
        To_Date.setText(selectedYear+"-"+selectedMonth+"-"+selectedDate);
        Wich_time.setText("00:00");
        // Also unpadded: 9 hours and 5 minutes show as "9:5".
        To_time.setText(hour+":"+minute);
            SWich_Date=selectedYear+"-"+selectedMonth+"-"+selectedDate;
            STo_date=selectedYear+"-"+selectedMonth+"-"+selectedDate;
            Swich_time="00:00";
            Sto_time=hour+":"+minute;
            // AllTravellData only enqueues the request. AlertData then runs synchronously, and
            // Retrofit on Android delivers the callback on the main thread afterwards, so
            // TodayAlertList is filled before VehcleAlert reads it.
            AllTravellData(USer_Id, context);
            AlertData();

        btn_Apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a prompt; no request is started from this button.
                AlertDialogBox alertDialogButtons = new AlertDialogBox();
                alertDialogButtons.showDialog(getActivity(), "Please Select Vehicle");
            }
        });

        Wich_date_laout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not block, so the text read next is the label as it stands when
                // the dialog opens. Later picks update SWich_Date from inside the date listener.
                Wich_datepickerDailog();
                SWich_Date=Wich_Date.getText().toString();
                Log.d("Sta",SWich_Date);
            }
        });
        To_date_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the start date: this reads the current label, and the dialog's
                // listener writes STo_date on each later pick.
                To_datepickerDailog();
                STo_date=To_Date.getText().toString();
                Log.d("End",STo_date);
            }
        });

        mSearchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (adapter != null) {
                    // Typing before the first response has built an adapter changes nothing.
                    adapter.getFilter().filter(query);
                }
                return true;
            }
        });

        // Shown after the request is enqueued. The callbacks hide it, and they can only run after
        // this method returns.
        progressBar.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Opens a custom dialog whose DatePicker starts at the calendar captured in onCreateView. Each
     * date change writes the start label and SWich_Date. The dialog's time button opens the
     * start-time picker, and the dialog stays open until its close button is tapped.
     */
    public void Wich_datepickerDailog() {
        final Dialog dialog = new Dialog(getActivity());
        View view = View.inflate(getActivity(), R.layout.date_time_picker, null);
        // The setDate and setTime fields are repointed to this dialog's buttons, replacing the
        // setTime found in onCreateView.
        CloseDialog = view.findViewById(R.id.close_dailog);
        setDate =  view.findViewById(R.id.date_set);
        setTime  = view.findViewById(R.id.time_set);
        dialog.setContentView(view);
        final DatePicker datePicker = dialog.findViewById(R.id.datePicker);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                        // Whichever branch matches, the text is year-month-day with DatePicker's
                        // zero-based month raised by one. For example, year Y, monthOfYear 0 and
                        // day 5 become "Y-1-5".
                        if (selectedDate == dayOfMonth && selectedMonth == monthOfYear && selectedYear == year) {
                            Wich_Date.setText(year+"-"+(monthOfYear + 1) + "-" + dayOfMonth);
                            SWich_Date=year+"-"+(monthOfYear + 1) + "-" + dayOfMonth;
                        } else if (selectedDate != dayOfMonth || selectedYear != year) {
                            Wich_Date.setText(year+"-"+(monthOfYear + 1) + "-" + dayOfMonth);
                            SWich_Date=year+"-"+(monthOfYear + 1) + "-" + dayOfMonth;
                        } else if (selectedMonth != monthOfYear) {
                            Wich_Date.setText(year+"-"+(monthOfYear + 1) + "-" + dayOfMonth);
                            SWich_Date=year+"-"+(monthOfYear + 1) + "-" + dayOfMonth;
                        }
                        // Remembers the picked values for comparison on the next change; the month
                        // is kept zero-based, as DatePicker reports it.
                        selectedDate = dayOfMonth;
                        selectedMonth = monthOfYear;
                        selectedYear = year;
                    }
                });
        dialog.show();
        CloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wich_showHourPicker();
            }
        });
    }

    //Date Picker
    public void To_datepickerDailog() {
        // Works like the start-date dialog but for the end of the range: it writes To_Date and
        // STo_date and opens the end-time picker.
        final Dialog dialog = new Dialog(getActivity());
        View view = View.inflate(getActivity(), R.layout.date_time_picker, null);
        CloseDialog = view.findViewById(R.id.close_dailog);
        setDate =  view.findViewById(R.id.date_set);
        setTime  = view.findViewById(R.id.time_set);
        dialog.setContentView(view);
        final DatePicker datePicker = dialog.findViewById(R.id.datePicker);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                        // As with the start date, every matching branch writes year-(month+1)-day,
                        // unpadded.
                        if (selectedDate == dayOfMonth && selectedMonth == monthOfYear && selectedYear == year) {
                            To_Date.setText(year+"-"+(monthOfYear + 1) + "-" + dayOfMonth);
                            STo_date=year+"-"+(monthOfYear + 1) + "-" + dayOfMonth;
                        }else if(selectedYear !=year){
                            To_Date.setText(year+"-"+(monthOfYear + 1) + "-" + dayOfMonth);
                            STo_date=year+"-"+(monthOfYear + 1) + "-" + dayOfMonth;
                        }
                        else if (selectedDate != dayOfMonth) {
                            To_Date.setText(year+"-"+(monthOfYear + 1) + "-" + dayOfMonth);
                            STo_date=year+"-"+(monthOfYear + 1) + "-" + dayOfMonth;
                        } else if (selectedMonth != monthOfYear) {
                            To_Date.setText(year+"-"+(monthOfYear + 1) + "-" + dayOfMonth);
                            STo_date=year+"-"+(monthOfYear + 1) + "-" + dayOfMonth;
                        }
                        selectedDate = dayOfMonth;
                        selectedMonth = monthOfYear;
                        selectedYear = year;
                    }
                });
        dialog.show();
        CloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                To_showHourPicker();
            }
        });
    }

    //Time picker
    public void To_showHourPicker() {
        // Opens a 24-hour picker seeded with the hour and minute captured in onCreateView. The
        // chosen time goes unpadded into the end label and Sto_time, so 7 and 3 give "7:3".
        final TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                To_time.setText(hourOfDay + ":" + minute);
                Sto_time=hourOfDay+":"+minute;
            }
        };
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, myTimeListener, hour, minute, true);
        timePickerDialog.setTitle("Time");
        timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.drawable.editbox_background);
        timePickerDialog.show();
    }
    /**
     * Unlike the end-time picker, this one is seeded from the current clock through locals that
     * shadow the hour and minute fields. The result goes into the start label and Swich_time.
     */
    public void Wich_showHourPicker() {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        final TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Wich_time.setText(hourOfDay + ":" + minute);
                Swich_time=hourOfDay+":"+minute;
            }
        };
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, myTimeListener, hour, minute, true);
        timePickerDialog.setTitle("Time");
        timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.drawable.editbox_background);

        timePickerDialog.show();
    }
    @Override
    public void onResume() {
        super.onResume();

    }
  /**
   * Fetches the live vehicle list for the user. A null or empty body, or a first element whose
   * response is not exactly lowercase "ok", hides the spinner and shows "No Data Found". Otherwise
   * the vehicles and their alert counts from VehcleAlert feed a new adapter that replaces any
   * earlier one.
   */
  private void AllTravellData(final String USer_Id, Context ctx){
            Call<List<ResObj>> call = userService.getUsers(USer_Id);
        call.enqueue(new Callback<List<ResObj>>() {
                @Override
                public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                    if (getActivity() == null) return; // the user has left the screen
                    UserData = response.body();
                   if(UserData != null && !UserData.isEmpty()) {


                       if (UserData != null && !UserData.isEmpty()) {
                           // Only the first element's response field is checked, and it decides
                           // the outcome for the whole list.
                           String res = UserData.get(0).getResponse();
                           if (res.equals("ok")) {
                               progressBar.setVisibility(View.GONE);
                               // VehcleAlert has to run before the adapter is built, because it
                               // fills VehcleAlertData, the per-vehicle counts passed to the
                               // adapter.
                               if ("true".equals(VehcleAlert(UserData))) {
                                   adapter = new SummaryRecylerAdpter(UserData, getActivity(),VehcleAlertData);

                                   recyclerView.setAdapter(adapter);
                               }
                           } else {
                               progressBar.setVisibility(View.GONE);
                               AlertDialogBox alertDialogButtons = new AlertDialogBox();
                               alertDialogButtons.showDialog(getActivity(), "No Data Found");
                           }
                       }
                   } else {
                       progressBar.setVisibility(View.GONE);
                       AlertDialogBox alertDialogButtons = new AlertDialogBox();
                       alertDialogButtons.showDialog(getActivity(), "No Data Found");
                   }
                }
                @Override
                public void onFailure(Call<List<ResObj>> call, Throwable t) {
                    // A network or parsing failure only hides the spinner and prints the error; no
                    // dialog is shown.
                    progressBar.setVisibility(View.GONE);
                    System.out.print(t);

                }
            });
    }






    /**
     * These getters return the static range strings, so any instance sees the last values written
     * by any picker.
     */
    public String getSWich_Date () {
        return SWich_Date;
    }
    public String getSTo_date () {
        return STo_date;
    }
    public String getWich_Time () {
        return Swich_time;
    }
    public String getTo_Time () {
        return Sto_time;
    }

    private void GetRuningData(String Asset_id){
        SWich_Date=selectedYear+"-"+selectedMonth+"-"+selectedDate+" 00:00";
        STo_date=selectedYear+"-"+selectedMonth+"-"+selectedDate+" "+hour+":"+minute;

        Call<List<ResObj>> call = userService.getTraverlSumry(USer_Id, Asset_id,SWich_Date,STo_date);
        call.enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                String Status=String.valueOf(response.code());
                Log.d("Response", Status);
                String Status1=String.valueOf(response.isSuccessful());
                Log.d("Response alex", Status1);
                UserData = response.body();
                String Response =UserData.get(0).getResponse();
                Log.d("Response tr", Response);
                if (UserData.get(0).getResponse().equals("OK")) {
                    Log.d("Response alex", UserData.get(0).getTotalKm());

                }
                Log.d("Response URL", String.valueOf(response.raw().request().url()));
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                System.out.print(" "+t);

            }
        });
    }
    private void doTheAutoRefresh() {
        Handler h = new Handler();
        final int delay = 20000; //milliseconds
        h.postDelayed(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.GONE);
                AllTravellData(USer_Id,context);
                doTheAutoRefresh();
            }
        }, delay);
        doTheAutoRefresh();
    }
    /**
     * Builds TodayAlertList from every stored alert dated today. The rows from GetData are
     * reversed in place first, so matches appear in the reverse of their stored order. Each match
     * is copied field by field into a new AlertData object instead of adding the stored row
     * itself.
     */
    private void AlertData(){
        alertData=new AlertData();
        TodayAlertList=new ArrayList<>();
        AllAlertSqliteList= sqliteDataBase.GetData();
        Collections.reverse(AllAlertSqliteList);
        for(int i=0;i<AllAlertSqliteList.size();i++){
            String Alert_dateTime=AllAlertSqliteList.get(i).getAlert_dateTime();
            // Takes the text before the first space, so "yyyy-MM-dd HH:mm" yields "yyyy-MM-dd". A
            // value with no space is compared whole.
            Split = Alert_dateTime.split(" ")[0];
            // Formats the Date captured in onCreateView, so a screen left open past midnight still
            // matches the day it was created.
            Today=formatter.format(Today_date);
            if(Split.equals(Today)){
                alertData=new AlertData();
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
    // Counts today's alerts for each vehicle, in the order of the vehicle list
    private String VehcleAlert(List<ResObj>UserData){
        // Counts are index-aligned with the vehicle list. For vehicles A and B and today's alerts
        // for A, A and B, the result is [2, 1]. Matching uses equals between getAssetid and
        // getAsset_id, so ids must agree exactly. The work grows as vehicles times alerts.
        VehcleAlertData=new ArrayList<>();
        for(int i=0;i<UserData.size();i++){
            for(int j=0;j<TodayAlertList.size();j++) {
                if (UserData.get(i).getAssetid()
                        .equals(TodayAlertList.get(j).getAsset_id())) {
                    vehc = vehc + 1;

                }
            }
            VehcleAlertData.add(vehc);
            vehc=0;
        }
        Log.d("AlertSize",String.valueOf(TodayAlertList.size()));
        // Always returns "true", so the caller's check always goes on to build the adapter.
        return "true";
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try
        {
            // Every destruction of this view clears the app's cache directory; failures are caught
            // and printed.
            trimCache(getActivity());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
