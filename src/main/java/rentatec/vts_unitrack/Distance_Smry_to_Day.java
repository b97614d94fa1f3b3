/*
 * Shows how far each of the user's vehicles has travelled today, from midnight up to the current
 * minute. onCreateView reads the session user id, builds the from and to strings from the device
 * clock and calls AllVehicleDistance. That method posts an asynchronous request and, in its
 * callback, binds the returned rows to a Distance_SmryAdpter or shows a no-data message. The
 * progress bar stays visible from view creation until a callback hides it. AllDataRetring is a
 * second loader that fetches the user's rows through getUsers into the static AllData list.
 */
package rentatec.vts_unitrack;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Distance_Smry_to_Day extends Fragment {

    TextView TV_Date;
    View rootView;
    RecyclerView recyclerView;
    Calendar calendar;
    RecyclerView.LayoutManager layoutManager;
    ProgressBar progressBar;
    UserService userService;
    List<ResObj> AllVihicleDistance;
    Distance_SmryAdpter adpter;
     /**
      * Static, so the last list fetched by AllDataRetring is shared by every instance of this
      * fragment.
      */
     static ArrayList<ResObj> AllData;
    SharedPreferences sharedPreferences;
    static String user_id;
    String Case;
    int selectedDate,selectedMonth,selectedYear,hour,minute;
    /**
     * From and to timestamps of the current query, in year-month-day hour:minute form.
     */
    static String SWich_Date,STo_date;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_distance__smry_to__day, container, false);
        sharedPreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // Same preference file and key that Login writes after a successful sign-in; a fixed
        // default is used when no session is stored.
        user_id = sharedPreferences.getString("User_id", "raj");
        getActivity().setTitle("Distance Summery");
        progressBar = (ProgressBar)rootView.findViewById(R.id.dstnce_progress_bar);
        TV_Date = (TextView)rootView.findViewById(R.id.tv_show_date);
        // Shown before the request starts; each branch of the AllVehicleDistance callback hides it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        userService = ApiUtils.getUserService();

        recyclerView = (RecyclerView)rootView.findViewById(R.id.distance_smry_recy);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so index 0 becomes month 1.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // No zero padding is applied, so single-digit parts stay single-digit: month 3, day 5,
        // hour 9 and minute 7 give year-3-5 9:7 in the to string.
        SWich_Date= String.valueOf(selectedYear)+"-"+String.valueOf(selectedMonth)+"-"+String.valueOf(selectedDate)+" 00:00";
        STo_date=String.valueOf(selectedYear)+"-"+String.valueOf(selectedMonth)+"-"+String.valueOf(selectedDate)+" "+hour+":"+minute;
        AllVehicleDistance();
        TV_Date.setText(String.valueOf(selectedYear)+"-"+String.valueOf(selectedMonth)+"-"+String.valueOf(selectedDate));
        return rootView;
    }

    public void AllDataRetring(){
        AllData = new ArrayList<>();
        userService.getUsers(user_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                AllData = (ArrayList<ResObj>) response.body();
                if (AllData != null && !AllData.isEmpty()) {
                    // The status is read from the first row only; an ok there means the whole list
                    // is bound.
                    if (AllData.get(0).getResponse().equals("ok")) {
                        adpter = new Distance_SmryAdpter(AllData);
                        recyclerView.setAdapter(adpter);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Snackbar.make(rootView, "Today No Data Available", Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                System.out.print(t);
            }
        });
    }

    private void AllVehicleDistance(){
        AllVihicleDistance = new ArrayList<>();
        // Sends the from string (today at 00:00), the to string (today at the current hour and
        // minute) and the user id; enqueue returns at once and the result arrives in the callback.
        userService.getAllVehicleDistance(String.valueOf(selectedYear)+"-"+String.valueOf(selectedMonth)+"-"+String.valueOf(selectedDate)+" 00:00",String.valueOf(selectedYear)+"-"+String.valueOf(selectedMonth)+"-"+String.valueOf(selectedDate)+" "+hour+":"+minute,user_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call,Response<List<ResObj>> response) {

                AllVihicleDistance = response .body();
                if(AllVihicleDistance !=  null && !AllVihicleDistance.isEmpty()){

                    // Only the first row carries the status checked here; when it is OK the whole
                    // list, that row included, is handed to a new adapter.
                    if(AllVihicleDistance.get(0).getResponse().equals("OK")){

                        adpter = new Distance_SmryAdpter(AllVihicleDistance);
                        recyclerView.setAdapter(adpter);
                        progressBar.setVisibility(View.GONE);

                    }else {
                        progressBar.setVisibility(View.GONE);
                        // getActivity() is null once the fragment is detached, which can happen
                        // before the response arrives; the Snackbar is then skipped.
                        if (getActivity() != null)
                            Snackbar.make(rootView, "Today No Data Available", Snackbar.LENGTH_LONG).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }else {
                    progressBar.setVisibility(View.GONE);
                    if (getActivity() != null)
                        Snackbar.make(rootView, "Today No Data Available", Snackbar.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // Network or parsing failures are logged and reported with a short Toast; the
                // progress bar is hidden in this path too.
                Log.d("All Vehicle Distance", String.valueOf(t));
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Today No Data Found", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
