/*
 * Shows yesterday's distance for every vehicle of the logged-in user, with the date shown above
 * the list. onCreateView reads the user id from the LoginSession preferences, works out
 * yesterday's date string, shows the progress bar and calls AllVehicleDistance, whose callback
 * sets a DistanceSmyYesterDayAdpter on the list and hides the bar. AllDataYesterdayRetring fills
 * the same list and adapter field from the per-user vehicle request instead.
 */
package rentatec.vts_unitrack;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistanceSummry_Yestrday extends Fragment {

    /**
     * Static, so the last reply is shared by every instance of this fragment; each request first
     * resets it to an empty list, then replaces it with the reply body.
     */
    static List<ResObj> AllDataYesterday;
    SharedPreferences sharedPreferences;
    UserService userService;
    int selectedDate, selectedMonth, selectedYear, hour, minute, ChangedDate;
    Calendar calendar;
    Date Yesterday_Date;
    Format formatter;
    String Case;
    /**
     * Also static and rewritten on every onCreateView, so the newest view sets the range for all
     * instances.
     */
    static String STo_date, SWich_Date, Yesterday_String;
    static String user_id;
    RecyclerView recyclerView;
    DistanceSmyYesterDayAdpter adpter;
    RecyclerView.LayoutManager layoutManager;
    View rootView;
    TextView TV_Date;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_distance__smry_to__day, container, false);
        sharedPreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("User_id", "dana");
        getActivity().setTitle("Distance Summery");
        progressBar = rootView.findViewById(R.id.dstnce_progress_bar);

        TV_Date = rootView.findViewById(R.id.tv_show_date);
        // The bar stays visible until a request callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        userService = ApiUtils.getUserService();
        recyclerView = rootView.findViewById(R.id.distance_smry_recy);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DATE);
        // Calendar.MONTH starts at 0, hence the + 1.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // One calendar day is subtracted, so a daylight-saving change day still gives yesterday.
        calendar.add(Calendar.DATE, -1);
        Yesterday_Date = calendar.getTime();
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The formatter pads month and day to two digits, and this string is both the shown date
        // and the base of the request range.
        Yesterday_String = formatter.format(Yesterday_Date);
        SWich_Date = Yesterday_String + " " + "00:00:00";
        // Today's date with 23:00:00, unpadded; AllVehicleDistance builds its end time from
        // Yesterday_String instead.
        STo_date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + "23:00:00";
        TV_Date.setText(Yesterday_String);
        AllVehicleDistance();
        return rootView;
    }

    /**
     * Uses the per-user vehicle request and accepts only a first record whose response is exactly
     * lowercase "ok"; a failure is only printed.
     */
    public void AllDataYesterdayRetring() {
        AllDataYesterday = new ArrayList<>();

        userService.getUsers(user_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                AllDataYesterday = response.body();
                if (AllDataYesterday.get(0).getResponse().equals("ok")) {
                    adpter = new DistanceSmyYesterDayAdpter(AllDataYesterday);
                    recyclerView.setAdapter(adpter);
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(rootView, "Yesterday No Data Available", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                System.out.print(t);
            }
        });

    }

    private void AllVehicleDistance() {
        AllDataYesterday = new ArrayList<>();
        // The range is yesterday from 00:00:00 to 23:59:59, so only that one day's distance comes
        // back.
        userService.getAllVehicleDistance(SWich_Date, Yesterday_String + " " + "23:59:59", user_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                AllDataYesterday = response.body();
                if (AllDataYesterday != null && !AllDataYesterday.isEmpty()) {
                    // Here the check is for exact uppercase "OK"; any other value, including "ok",
                    // goes to the no-data branch.
                    if (AllDataYesterday.get(0).getResponse().equals("OK")) {
                        adpter = new DistanceSmyYesterDayAdpter(AllDataYesterday);
                        recyclerView.setAdapter(adpter);
                        progressBar.setVisibility(View.GONE);
                    }else{
                        progressBar.setVisibility(View.GONE);
                        // The Snackbar is only built while the fragment is still attached, so a
                        // reply arriving after the user left skips it.
                        if (getActivity() != null)
                            Snackbar.make(rootView, "Yesterday No Data Available", Snackbar.LENGTH_LONG).show();
                    }
                }
                // Hidden again for null or empty bodies, which reach neither branch above.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // Failures show a short Toast rather than a Snackbar, again only while attached.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Yesterday No Data Found", Toast.LENGTH_SHORT).show();
                System.out.print("Errrr"+t);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
