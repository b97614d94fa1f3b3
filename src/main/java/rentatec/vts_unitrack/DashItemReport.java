/*
 * Fetches every vehicle of the signed-in user, keeps those that match the condition taken from the
 * launching intent, and hands the kept list and that condition to DashBoardAdpter. onCreate reads
 * the condition and the stored user id, then starts the request. The response callback passes each
 * vehicle through InCondition, which for condition 4 asks Inactive to compare the vehicle's last
 * record time with a cutoff. The progress bar is hidden once a non-empty body arrives or the call
 * fails.
 */
package rentatec.vts_unitrack;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the vehicles behind one dashboard figure. DashBoard sends "Total"=0 from its button or
 * "Runing"=1..5 from a pie slice; the same value is DashBoardAdpter's condition: 0 all, 1 idle,
 * 2 stop, 3 no data, 4 inactive, 5 running.
 */
public class DashItemReport extends AppCompatActivity {
    RecyclerView recyclerView;
    DashBoardAdpter adapter;
    ProgressBar progressBar;
    String TAG = "Response Erro in DashItem";
    SharedPreferences sharedPreferences;
    UserService userService;
    String USer_Id;
    int Condition;
    List<ResObj> UserData;
    ArrayList<ResObj> ConditionData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_status);
        progressBar = findViewById(R.id.progress_bar_alert);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // When both extras are present, "Runing" wins. With neither present the value is 0, which
        // keeps every vehicle.
        Condition = getIntent().getIntExtra("Runing", getIntent().getIntExtra("Total", 0));
        userService = ApiUtils.getUserService();
        sharedPreferences = getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // This is the id stored at login under User_id. A fixed fallback is used when none is
        // stored.
        USer_Id = sharedPreferences.getString("User_id", "raj");
        DataRetriving(USer_Id);
    }

    private void DataRetriving(String UserId) {
        Call<List<ResObj>> call = userService.getUsers(UserId);
        call.enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {

                UserData = response.body();
                // With a null or empty body neither branch runs, so the progress bar stays visible
                // and no message appears.
                if (UserData != null && !UserData.isEmpty()) {
                    // Only the first row's response field is checked, and it decides for the whole
                    // list.
                    String res = UserData.get(0).getResponse();
                    if (res.equals("ok")) {
                        ConditionData = new ArrayList<>();
                        for (ResObj vehicle : UserData) {
                            if (InCondition(vehicle)) {
                                ConditionData.add(vehicle);
                            }
                        }
                        adapter = new DashBoardAdpter(ConditionData, Condition);
                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Snackbar.make(recyclerView, "No Data Available!!", Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e(TAG, String.valueOf(t));
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    // Vehicle status codes: "0" no data, "1" stop, "2" idle, "3" running
    private boolean InCondition(ResObj vehicle) {
        // Maps the screen condition to a test. Condition 1 (idle) matches status "2", 2 (stop)
        // matches "1", 3 (no data) matches "0" and 5 (running) matches "3". Condition 4 checks the
        // record time instead of the status, and any other value keeps nothing. Each comparison
        // starts from the literal, so a null status simply does not match.
        switch (Condition) {
            case 0:
                return true;
            case 1:
                return "2".equals(vehicle.getVehicle_Status());
            case 2:
                return "1".equals(vehicle.getVehicle_Status());
            case 3:
                return "0".equals(vehicle.getVehicle_Status());
            case 4:
                return Inactive(vehicle.getDataTime());
            case 5:
                return "3".equals(vehicle.getVehicle_Status());
        }
        return false;
    }

    // Inactive: the latest record is more than 7 days before today
    private boolean Inactive(String DateTime) {
        // The cutoff is midnight at the start of today, moved back seven days. If this runs at any
        // hour on day 15 of a month, the cutoff is day 8 at 00:00. A record at 23:59 on day 7 then
        // counts as inactive, and one at 00:00 on day 8 does not.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, -7);
        try {
            // The text is read with this pattern in the device's default time zone. A string that
            // fails to parse counts as active.
            Date last = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DateTime);
            return last.before(calendar.getTime());
        } catch (ParseException e) {
            return false;
        }
    }
}
