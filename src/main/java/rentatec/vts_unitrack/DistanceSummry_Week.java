/*
 * Lets the user pick a vehicle and a Week or Month range, then shows that vehicle's distance
 * records in a list. onCreateView reads the user id from the LoginSession preferences, computes
 * the range strings, starts the vehicle-list request and wires the two spinners and the Apply
 * button. The vehicle spinner's listener sets the static Asset_Type and VehicleName, and the range
 * spinner sets SelectDateTime; Apply checks these and calls AllVehicleDistance, whose reply
 * replaces the list's adapter. A ProgressDialog is shown before each request and dismissed in its
 * callback.
 */
package rentatec.vts_unitrack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistanceSummry_Week extends Fragment {

    SharedPreferences sharedPreferences;
    UserService userService;
    int selectedDate, selectedMonth, selectedYear, hour, minute, ChangedDate;
    Calendar calendar;
    Date OneWeek_Date;
    Format formatter;
    String Case;
    RecyclerView recyclerView;
    DistanceSmryCoustomAdpter adpter;
    RecyclerView.LayoutManager layoutManager;
    TextView TV_Date;
    View rootView;
    ProgressDialog dialog;

    List<ResObj> AllVehicleData;
    List<ResObj> DistanceData;
    String[] Spn_Vechicle_Type;
    /**
     * These are static, so their values are shared by every instance of this fragment and outlast
     * it; a vehicle chosen earlier stays in Asset_Type until another selection overwrites it.
     */
    static String Asset_Type, user_id, SelectDateTime, VehicleName, One_Week_DayString, One_Month_DayString, SWich_Date, STo_date;
    Spinner Spn_Vechicle_Name, Spn_DateTime;
    float Distance, TotalDistance;
    /**
     * Index 0 is a prompt; Apply compares the selected text against these exact strings, so
     * renaming one here means changing the matching check in the click listener.
     */
    private static final String[] DateTime = new String[]{"Select Data Time", "Week", "Month"};
    Button btn_Apply;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.coustom_distance_summry, container, false);
        sharedPreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // Falls back to a fixed id when no User_id was saved at login, so requests still go out
        // with some value.
        user_id = sharedPreferences.getString("User_id", "dana");
        getActivity().setTitle("Distance Summery");
        TV_Date = rootView.findViewById(R.id.tv_show_date);
        btn_Apply = rootView.findViewById(R.id.btn_apply);
        userService = ApiUtils.getUserService();
        Spn_DateTime = rootView.findViewById(R.id.select_week_month);
        Spn_Vechicle_Name = rootView.findViewById(R.id.select_vechile);
        recyclerView = rootView.findViewById(R.id.costom_distance_smry_recy);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, so 1 is added to get the month number used in the date
        // strings.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Seven calendar days back, so a daylight-saving shift in the week does not move the start
        // to another date.
        calendar.add(Calendar.DATE, -7);
        OneWeek_Date = calendar.getTime();
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Month and day are written without zero padding, so in March this ends in "-3-1
        // 00:00:00", while the week start built by the formatter below is padded to two digits.
        One_Month_DayString = selectedYear + "-" + selectedMonth + "-" + 1 + " " + "00:00:00";
        One_Week_DayString = formatter.format(OneWeek_Date);
        // Midnight is appended so the week range covers the whole first day.
        SWich_Date = One_Week_DayString + " " + "00:00:00";
        // The range ends at the end of today.
        STo_date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + "23:59:59";
        // The vehicle list is requested before the spinner listeners are wired; its callback fills
        // the vehicle spinner when the reply arrives.
        AllDataRetring();


        ArrayAdapter adp = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, DateTime);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spn_DateTime.setAdapter(adp);
        Spn_DateTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only records the text; no request is made until Apply is pressed.
                SelectDateTime = Spn_DateTime.getSelectedItem().toString();
                Log.d("Select DateTime", SelectDateTime);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_Apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: range prompt, then missing asset id, then vehicle prompt.
                // The VehicleName check is needed because Asset_Type keeps its last value when the
                // vehicle spinner goes back to SelectType.
                if (SelectDateTime.equalsIgnoreCase("Select Data Time")) {
                    Snackbar.make(rootView, "Plz Select Date Time", Snackbar.LENGTH_LONG).show();
                } else if (Asset_Type == null || Asset_Type.length() == 0) {
                    Snackbar.make(rootView, "Plz Select Vehicle", Snackbar.LENGTH_LONG).show();
                } else if (VehicleName.equalsIgnoreCase("SelectType")) {
                    Snackbar.make(rootView, "Plz Select Vehicle", Snackbar.LENGTH_LONG).show();
                } else if (SelectDateTime.equalsIgnoreCase("Week")) {
                    dialog = new ProgressDialog(getActivity());
                    dialog.setMessage("Please Wait..");
                    dialog.show();
                    // Week sends the seven-days-back start and Month below sends the
                    // first-of-month start; both end at today's 23:59:59.
                    AllVehicleDistance(Asset_Type, SWich_Date, STo_date);
                } else if (SelectDateTime.equalsIgnoreCase("Month")) {
                    dialog = new ProgressDialog(getActivity());
                    dialog.setMessage("Please Wait..");
                    dialog.show();
                    AllVehicleDistance(Asset_Type, One_Month_DayString, STo_date);
                }
            }
        });

        return rootView;
    }

    public void AllDataRetring() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait..");
        dialog.show();
        // The list is replaced by the reply body in the callback; a null or empty body, or a first
        // record whose response is not exactly "ok", leaves the vehicle spinner unset.
        AllVehicleData = new ArrayList<>();
        userService.getUsers(user_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                AllVehicleData = response.body();
                if (AllVehicleData != null && !AllVehicleData.isEmpty()) {
                    // Only the first record's response field is checked, and it decides for the
                    // whole reply.
                    if (AllVehicleData.get(0).getResponse().equals("ok")) {
                        // One extra slot holds the "SelectType" prompt at index 0, so record i
                        // lands at index i + 1; with 3 vehicles the array has 4 entries.
                        Spn_Vechicle_Type = new String[AllVehicleData.size() + 1];
                        for (int i = 0; i < AllVehicleData.size(); i++) {
                            Spn_Vechicle_Type[0] = "SelectType";
                            Spn_Vechicle_Type[i + 1] = AllVehicleData.get(i).getPerson();
                        }
                        ArrayAdapter adp = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, Spn_Vechicle_Type);
                        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        Spn_Vechicle_Name.setAdapter(adp);
                        Spn_Vechicle_Name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Matches by display name, ignoring case; if several records share
                                // a name the last match's asset id wins, and a name with no match
                                // leaves Asset_Type unchanged.
                                for (int i = 0; i < AllVehicleData.size(); i++) {
                                    if (AllVehicleData.get(i).getPerson().equalsIgnoreCase(Spn_Vechicle_Name.getSelectedItem().toString())) {
                                        Asset_Type = AllVehicleData.get(i).getAssetid();
                                        Log.d("Asset type", Asset_Type + " name: " + Spn_Vechicle_Name.getSelectedItem().toString());
                                    }
                                }
                                VehicleName = Spn_Vechicle_Name.getSelectedItem().toString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                System.out.print(t);
                if (getActivity() != null)
                    Snackbar.make(rootView, "Week No Data Available", Snackbar.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * The parameter hides the static Asset_Type field. The list is emptied when a request starts
     * and a new adapter is set on each success, so earlier results never stay shown.
     */
    private void AllVehicleDistance(String Asset_Type, String start_date, String end_date) {
        DistanceData = new ArrayList<>();
        recyclerView.setAdapter(null);
        // The user id, asset id and the two range strings are sent as request arguments; the reply
        // is a list of ResObj records, one per row.
        userService.getTraverlSumry(user_id, Asset_Type, start_date, end_date).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                DistanceData = response.body();
                if (DistanceData != null && !DistanceData.isEmpty()) {
                    // The OK check ignores case here, unlike the exact "ok" check on the vehicle
                    // list. A first record that is not OK shows the no-data message while
                    // attached; a null or empty body shows nothing and only closes the dialog.
                    if (DistanceData.get(0).getResponse().equalsIgnoreCase("OK")) {
                        adpter = new DistanceSmryCoustomAdpter(DistanceData, VehicleName);
                        recyclerView.setAdapter(adpter);
                        dialog.dismiss();
                    } else if (getActivity() != null) {
                        Snackbar.make(rootView, "Week No Data Available", Snackbar.LENGTH_LONG).show();
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                if (getActivity() != null)
                    Snackbar.make(rootView, "Week No Data Available", Snackbar.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

}
