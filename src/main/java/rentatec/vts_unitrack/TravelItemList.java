/*
 * Reads an asset id, vehicle name and start and end strings from the launching intent, titles the
 * toolbar with the name, and requests that asset's trips for the signed-in user between the two
 * strings. When the first returned row reports OK, the whole list goes to TravelItemAdptr;
 * otherwise a toast says no data was found. The toolbar's back arrow closes the screen.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the trips of one vehicle between two dates, fetched from the travel summary service.
 * Opened from SummaryRecylerAdpter.
 */
public class TravelItemList extends AppCompatActivity {
    String SWich_Date, STo_date;
    UserService userService;
    SharedPreferences sharedPreferences;
    RecyclerView recyclerView;
    Toolbar toolbar;
    String USer_id, Assests_id, Vechil_num;
    ProgressBar progressBar;
    TravelItemAdptr adapter;
    List<ResObj> UserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_smry_item);

        sharedPreferences = getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // This is the user id saved at login. A fixed fallback is used when none is stored.
        USer_id = sharedPreferences.getString("User_id", "alex");
        userService = ApiUtils.getUserService();
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_alert);
        toolbar = (Toolbar) findViewById(R.id.travelSummary_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.stop_item_detail);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Bundle bundle = getIntent().getExtras();
        // Without extras, all four fields stay null and are used as they are for the title and the
        // request below.
        if (bundle != null) {
            Assests_id = bundle.getString("assets_id");
            Vechil_num = bundle.getString("vechile_num");
            SWich_Date = bundle.getString("start_date");
            STo_date = bundle.getString("end_date");
        }
        toolbar.setTitle(Vechil_num);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AllTravellData(USer_id);
    }

    private void AllTravellData(final String user_id) {
        // The bar is shown before the request and hidden in both callbacks, so it disappears
        // whatever the outcome.
        progressBar.setVisibility(View.VISIBLE);
        userService.getTraverlSumry(user_id, Assests_id, SWich_Date, STo_date).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                // Retrofit gives a null body for a non-2xx status, and that case ends in the
                // no-data toast.
                UserData = response.body();
                progressBar.setVisibility(View.GONE);
                // Only row 0 carries the status; "NO RECORD" or anything else means no trips.
                if (UserData != null && !UserData.isEmpty() && "OK".equals(UserData.get(0).getResponse())) {
                    // Every returned row, including the status row 0, goes to the adapter together
                    // with the vehicle name.
                    adapter = new TravelItemAdptr(UserData, Vechil_num);
                    recyclerView.setAdapter(adapter);
                } else {
                    Toast.makeText(TravelItemList.this, "No Data Found", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // A failed call only logs the error, so the list stays empty and no toast appears.
                progressBar.setVisibility(View.GONE);
                Log.e("TravelItemList", String.valueOf(t));
            }
        });
    }
}
