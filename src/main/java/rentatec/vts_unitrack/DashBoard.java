/*
 * Shows a vehicle-status dashboard as a five-slice pie chart plus a count of today's alerts, and
 * refreshes both every five seconds. DashBord() fetches counts from the user service and writes
 * them into the "DashBoardItem" preferences. CreatePieChart() reads them back from there, so the
 * chart shows the last stored reply rather than the network result directly. AlertData() loads
 * alerts from the local SQLite database and keeps today's in the static TodayAlertList, whose size
 * CreatePieChart() displays. onCreate starts the fetch and the refresh chain, onCreateView binds
 * views and builds the first chart, and onDestroy clears the handler.
 */
package rentatec.vts_unitrack;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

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

public class DashBoard extends Fragment {
    private static String TAG = "LiveTrcking";
    Format formatter ;
    String Idol="0";
    String  Speed="0";
    String  Stoped="0";
    String  Inactive="0";
    String  Total="0";
    String  NoData="0";
    static String TotalAlert="0";
    static List<AlertData> AllAlertSqliteList;
    static String SWich_Date;
    static String STo_date;
    static  String Today;
    static String Split; 
    Date Today_date;
    LinearLayout AlertButton;
    AlertData alertData;
    Calendar calendar;
    private int selectedDate, selectedMonth, selectedYear,hour,minute;
    ResObj DashboardItem;
    /**
     * Static, so every DashBoard instance shares this list. It is null until the first AlertData()
     * call and is replaced by a fresh list on each later call.
     */
    static List<AlertData> TodayAlertList;
    String USer_Id;
    TextView AlertSize;
    SharedPreferences  ShrePrefenDahBoardData,sharedPreferences;
    SharedPreferences.Editor editor;

    Button btn_total;

    private float[] yData ={1000.60F,1000.760F,1000.320F,1000.320f,1000.320f};
    private String[] xData = {"Stop", "Idol", "No Data", "Runing,Inactive"};
    PieChart pieChart;
    /**
     * Built when the fragment object is constructed, so it posts to that thread's looper, where
     * the chart views are touched by each refresh.
     */
    Handler handler = new Handler();
    ArrayList<PieEntry> UpDatedDataEnitrys ;
    String empolyee;
    Intent intent;
    List<ResObj> AlertItem;
   SqliteDataBase sqliteDataBase;

    public DashBoard() {
        // Required empty public constructor
    }

    UserService userService;
    ResObj UserData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Dash Board");
        userService = ApiUtils.getUserService();


        ShrePrefenDahBoardData=getActivity().getSharedPreferences("DashBoardItem", Context.MODE_PRIVATE);
        sharedPreferences=getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // Id sent with every dashboard request; a fixed fallback string is used when the login
        // session stored no id.
        USer_Id = sharedPreferences.getString("User_id","raj");


        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DATE);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

          // Loads the last stored counts so the total button and chart have values before the
          // first network reply arrives; a key never written yields "0".
          Speed=ShrePrefenDahBoardData.getString("Runing","0");
          Stoped=ShrePrefenDahBoardData.getString("Stop","0");
          Inactive=ShrePrefenDahBoardData.getString("Inactive","0");
          NoData=ShrePrefenDahBoardData.getString("Nodata","0");
          Idol=ShrePrefenDahBoardData.getString("Idl","0");
          Total=ShrePrefenDahBoardData.getString("Total","0");
          sqliteDataBase=new SqliteDataBase(getActivity(), "UnitrackDatabase.db",null,1);
          Today_date  = new Date(System.currentTimeMillis());
          // The pattern must match the date part of stored alert times, because AlertData() finds
          // today's alerts by plain string equality.
          formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Requests fresh counts, schedules the first refresh five seconds out, then builds today's
        // alert list now, so TodayAlertList exists before onCreateView's CreatePieChart() sets the
        // alert count.
        DashBord();
        doTheAutoRefresh();
        AlertData();



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dash_board, container, false);
        pieChart = view.findViewById(R.id.pichahrt_main);
        AlertSize = view.findViewById(R.id.alert_Total);
        AlertButton = view.findViewById(R.id.alert_layout_button);
        btn_total = view.findViewById(R.id.btn);
        btn_total.setText(Total);
        // The views must be bound above first, since CreatePieChart() writes to pieChart,
        // btn_total and AlertSize.
        CreatePieChart();

        btn_total.setText(Total);
        btn_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    intent = new Intent(getActivity().getBaseContext(), DashItemReport.class);
                    // The extra key "Total" with value 0 opens the report for all vehicles; slice
                    // taps use the "Runing" key instead.
                    intent.putExtra("Total", 0);
                    getActivity().startActivity(intent);

            }
        });

        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // For a pie chart the highlight x is the slice index as a float, so String.valueOf
                // gives "0.0" to "4.0". Slices were added as Idle, Stop, Inactive, No-Data,
                // Running, and the switch sends codes 1, 2, 4, 3, 5 for indices 0 to 4. For
                // example, tapping index 2 (Inactive) opens the report with Runing=4.
                empolyee= String.valueOf(h.getX());
                switch (empolyee){
                    case "0.0":
                        intent=new Intent(getActivity().getBaseContext(), DashItemReport.class);
                        intent.putExtra("Runing",1);
                        getActivity().startActivity(intent);
                        break;
                    case "2.0":
                        intent=new Intent(getActivity().getBaseContext(), DashItemReport.class);
                        intent.putExtra("Runing",4);
                        getActivity().startActivity(intent);
                        break;
                    case "1.0":
                        intent=new Intent(getActivity().getBaseContext(), DashItemReport.class);
                        intent.putExtra("Runing",2);

                        getActivity().startActivity(intent);
                        break;
                    case "3.0":
                        intent=new Intent(getActivity().getBaseContext(), DashItemReport.class);
                        intent.putExtra("Runing",3);
                        getActivity().startActivity(intent);
                        break;
                    case "4.0":
                        intent=new Intent(getActivity().getBaseContext(), DashItemReport.class);
                        intent.putExtra("Runing",5);
                        getActivity().startActivity(intent);
                        break;
                }

            }

            @Override
            public void onNothingSelected() {

            }
        });

        AlertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                intent=new Intent(getActivity(), AlertFromSqlite.class);
                startActivity(intent);
                // Finishing the host activity removes it from the back stack, so leaving the alert
                // screen does not return to this dashboard.
                getActivity().finish();


            }
        });

        return  view;
    }
    PieData pieData;
    PieDataSet pieDataSet;

    /**
     * Rebuilds the chart from the counts stored in preferences, not from DashboardItem. It
     * therefore shows whatever the most recent successful DashBord() reply saved, or "0" for each
     * key never saved.
     */
    public void CreatePieChart(){
        pieChart.setRotationEnabled(true);
        pieChart.setHoleRadius(40);
        pieChart.setTransparentCircleAlpha(0);
        pieChart.setCenterText("Total");
        pieChart.setCenterTextSize(20);
        pieChart.setCenterTextColor(Color.WHITE);
        pieChart.setDrawEntryLabels(true);
        pieChart.setTransparentCircleColor(ColorTemplate.rgb("#ffffff"));
        pieChart.setHoleColor(ColorTemplate.rgb("#dcdcdc"));
        pieChart.setTransparentCircleAlpha(225);
        pieChart.setTransparentCircleRadius(43);
        pieChart.invalidate();

          Speed=ShrePrefenDahBoardData.getString("Runing","0");
          Stoped=ShrePrefenDahBoardData.getString("Stop","0");
          Inactive=ShrePrefenDahBoardData.getString("Inactive","0");
          NoData=ShrePrefenDahBoardData.getString("Nodata","0");
          Idol=ShrePrefenDahBoardData.getString("Idl","0");
          Total=ShrePrefenDahBoardData.getString("Total","0");
        btn_total.setText(Total);
        // Every slice has value 1, so the five slices are always equal. The counts appear only in
        // the labels; a stored Idl of "7" gives the label "Idle", a line break, then "7".
        ArrayList<PieEntry> dataset = new ArrayList<>();
        dataset.add(new PieEntry(1,"Idle\n"+Idol));
        dataset.add(new PieEntry(1,"Stop\n"+Stoped));
        dataset.add(new PieEntry(1,"Inactive\n"+Inactive));
        dataset.add(new PieEntry(1,"No-Data\n"+NoData));
        dataset.add(new PieEntry(1,"Running\n"+Speed));
        if (UpDatedDataEnitrys!=null){
            pieDataSet.clear();
            pieDataSet = new PieDataSet(UpDatedDataEnitrys,"Employee Salse");
            pieDataSet.notifyDataSetChanged();
        }
        else{
            pieDataSet = new PieDataSet(dataset,"Employee Salse");
        }

        // A text size of 0 hides the drawn slice value, which is always 1 here, leaving only the
        // labels visible.
        pieDataSet.setValueTextSize(0);
        pieDataSet.setSliceSpace(3);
        // The alert badge counts today's alerts built by the last AlertData() call and falls back
        // to "0" when that list is null or empty.
        if (TodayAlertList!=null&&TodayAlertList.size()>0){
            AlertSize.setText(String.valueOf(TodayAlertList.size()));
        }
        else {
            AlertSize.setText("0");
        }

        // Colors are applied in entry order, so the first goes to Idle and the last to Running;
        // reordering the entries above requires reordering these colors too.
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(ColorTemplate.rgb("#ffc300"));
        arrayList.add(ColorTemplate.rgb("#ff4500"));
        arrayList.add(ColorTemplate.rgb("#56baf8"));
        arrayList.add(ColorTemplate.rgb("#343434"));
        arrayList.add(ColorTemplate.rgb("#028539"));

        pieDataSet.setColors(arrayList);
        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);
        Description description = pieChart.getDescription();
        description.setEnabled(false);
        description.setEnabled(false);
        pieData = new PieData(pieDataSet);
        pieData.notifyDataChanged();
        pieChart.notifyDataSetChanged();
        pieChart.invalidate();
        pieChart.setData(pieData);

    }

    /**
     * Each call posts one run that calls itself again after 5000 ms. A call first drops the run
     * already waiting, so only one chain runs; onDestroy ends it.
     */
    private void doTheAutoRefresh() {
        final int TIME = 5000; // repeat delay in milliseconds
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // CreatePieChart() runs before DashBord() in each tick, so the chart shows counts
                // saved by an earlier request. A new reply becomes visible on the following tick,
                // up to five seconds later.
                CreatePieChart();
                AlertData();
                // Rescheduling happens before the network call, so the chain continues whether or
                // not the dashboard request later succeeds.
                doTheAutoRefresh();
                DashBord();

            }
        }, TIME);
    }

    @Override
    public void onStop() {
        super.onStop();
        // This runs when the fragment stops and restarts the refresh chain started in onCreate().
        CreatePieChart();
        doTheAutoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null token removes every pending callback and message on this handler, including the
        // next refresh run.
        handler.removeCallbacksAndMessages(null);
    }

    public void DashBord(){
        DashboardItem=new ResObj();
        // The call is asynchronous. Its callback only writes preferences and the NoData field,
        // leaving the views to the next CreatePieChart().
        userService.getDashboard(USer_Id).enqueue(new Callback<ResObj>() {
            @Override
            public void onResponse(Call<ResObj> call, Response<ResObj> response) {

                DashboardItem = response.body();
                // A null body, such as the one returned for an HTTP error status, or any response
                // text other than "OK", leaves the stored counts unchanged.
                if (DashboardItem!=null&&DashboardItem.getResponse().equals("OK")){

                    editor=ShrePrefenDahBoardData.edit();
                    editor.putString("Runing", DashboardItem.getRunning());
                    editor.putString("Inactive", DashboardItem.getInactive());
                    editor.putString("Stop", DashboardItem.getStopped());
                    editor.putString("Idl", DashboardItem.getIdeal());
                    editor.putString("Total", DashboardItem.getTotal());
                    // A missing no-data value is stored as "0" so that later reads never get null
                    // for the "Nodata" key.
                    if (DashboardItem.getNodata()==null){
                        NoData="0";
                        editor.putString("Nodata",NoData);
                    }else {
                        editor.putString("Nodata", DashboardItem.getNodata());
                            NoData=DashboardItem.getNodata();
                    }

                    editor.commit();
                    editor.apply();

                }


            }

            @Override
            public void onFailure(Call<ResObj> call, Throwable t) {

                // On failure the previously stored counts stay in place, and the next five-second
                // tick requests them again.
                Log.e("Dash Board Item", String.valueOf(t.getMessage()) );
            }
        });
    }
    private void AlertData(){
        // The list from GetData() is reversed in place before filtering, so TodayAlertList holds
        // today's alerts in the reverse of the database order.
        AllAlertSqliteList=sqliteDataBase.GetData();
        TodayAlertList=new ArrayList<>();
        Collections.reverse(AllAlertSqliteList);
        for (int i=0;i<AllAlertSqliteList.size();i++){
            Split=AllAlertSqliteList.get(i).getAlert_dateTime();
            // Keeps only the text before the first space. A time stored as a date, a space, then a
            // clock time yields just the date, which must equal today's yyyy-MM-dd text to match.
            Split=Split.split(" ")[0];
             // Today_date is taken again on each tick, so a fragment left open past midnight
             // moves on to the new day.
             Today_date = new Date(System.currentTimeMillis());
             Today=formatter.format(Today_date);
                if (Split.equals(Today)) {
                    // A new AlertData is built for each match with seven fields copied across, so
                    // TodayAlertList holds its own objects rather than those in
                    // AllAlertSqliteList.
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

}
