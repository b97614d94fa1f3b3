/*
 * Shows the stops a vehicle made over a date range. onCreate reads the user id from the
 * "LoginSession" preferences, and the asset, vehicle number, icon and date range from the
 * launching intent's extras. It then sets up the toolbar and the list, and calls
 * AllStopTravellData, which requests the stop summary asynchronously through the user service.
 * When the first element of the reply reports "OK", the list is handed to a new adapter, and from
 * then on typing in the search box filters it. The start and end dates are static fields, so they
 * are shared by every instance of this activity.
 */
package rentatec.vts_unitrack;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StopSmryItem extends AppCompatActivity {
    /**
     * Static, so a launch without extras keeps the range stored by an earlier launch, and
     * AllStopTravellData sends that range as the query period.
     */
    static String SWich_Date, STo_date;
    UserService userService;
    SharedPreferences sharedPreferences;
    Context context;
    private static RecyclerView recyclerView;
    Toolbar toolbar;
    String USer_id, Assests_id, Vechil_num, Vechile_icon;
    SearchView Search_text;
    ProgressBar progressBar;
    StopSmryItemAdpter adapter;
    RecyclerView.LayoutManager layoutManager;
    ArrayList<ResObj> UserData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_smry_item);

        Search_text = (SearchView) findViewById(R.id.recycler_search_bar);
        Search_text.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submission to the SearchView's default handling, since
                // filtering already happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // the adapter only exists once the stop summary has loaded
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                // Returning true marks the change as handled even before any adapter exists.
                return true;
            }
        });
        sharedPreferences = getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // "raj" is sent as the user id when nothing was stored under "User_id".
        USer_id = sharedPreferences.getString("User_id", "raj");
        userService = ApiUtils.getUserService();
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_alert);
        toolbar = (Toolbar) findViewById(R.id.travelSummary_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.stop_item_detail);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Extras must be read before the request below because the asset id and both dates are
        // part of it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Assests_id = (String) bundle.get("assets_id");
            Vechil_num = (String) bundle.get("vechile_num");
            Vechile_icon = (String) bundle.get("vechile_icon");
            SWich_Date = (String) bundle.get("start_date");
            STo_date = (String) bundle.get("end_date");
        }
        Log.d("TravelItem ", Assests_id);
        toolbar.setTitle(Vechil_num);
        toolbar.setTitleTextColor(Color.WHITE);
        // The back arrow only finishes this activity and returns to the previous screen.
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AllStopTravellData(USer_id, context);

    }


    /**
     * The progress bar is hidden on an "OK" or "NO DATA FOUND" reply and on a failure. A null body,
     * an empty list or any other status leaves it spinning.
     */
    private void AllStopTravellData(final String user_id, final Context context) {
        progressBar.setVisibility(View.VISIBLE);
        // Retrofit's enqueue runs the request off the main thread and, on Android, delivers
        // onResponse or onFailure on the main thread, so the views can be touched directly in
        // them.
        userService.getStopSumry(user_id, Assests_id, SWich_Date, STo_date).enqueue(new Callback<ArrayList<ResObj>>() {
            @Override
            public void onResponse(Call<ArrayList<ResObj>> call, Response<ArrayList<ResObj>> response) {
                UserData = response.body();
                if (UserData != null && !UserData.isEmpty()) {
                    // The status lives in the first element's response field, and the whole list
                    // becomes the rows, that first element included.
                    if (UserData.get(0).getResponse().equals("OK")) {
                        progressBar.setVisibility(View.GONE);
                        // This is the only place the adapter is assigned, so search text typed
                        // before this point filters nothing.
                        adapter = new StopSmryItemAdpter(UserData, StopSmryItem.this);
                        recyclerView.setAdapter(adapter);
                    } else if (UserData.get(0).getResponse().equals("NO DATA FOUND")) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(StopSmryItem.this, "StopSummary", Toast.LENGTH_LONG).show();

                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ResObj>> call, Throwable t) {
                // Writes the error to standard output, not to Logcat.
                System.out.print("Errrr" + t);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(StopSmryItem.this, "StopSummary", Toast.LENGTH_LONG).show();
            }
        });


    }


}
