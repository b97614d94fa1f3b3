/*
 * Shows the user's vehicles in a searchable list fetched from the live-tracking endpoint and
 * refetches it every 20 seconds. onCreateView does the first fetch, and onResume starts a Handler
 * chain that refetches and reschedules itself until onDestroyView cancels it. Each successful
 * fetch replaces the adapter, and the search box filters whichever adapter is current.
 */
package rentatec.vts_unitrack;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VehicleStatus extends Fragment {
    /**
     * Static, so every instance shares one list view; onCreateView reassigns it.
     */
    private static RecyclerView recyclerView;
    RecyclerViewAdpter adapter;
    View view;
    ProgressBar progressBar ;
    private RecyclerView.LayoutManager layoutManager;
    String TAG="Response Erro in Status";
    SharedPreferences sharedPreferences;
    UserService userService;
    String raj;
    SearchView SearchBAr;
    List<ResObj> UserData;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it. One
     * handler owns the whole refresh chain, which lets removeCallbacksAndMessages(null) cancel it
     * in one call.
     */
    Handler h = new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.vehicle_status, container, false);
        SearchBAr=view.findViewById(R.id.recycler_search_bar);
        progressBar = view.findViewById(R.id.progress_bar_alert);
        progressBar.setVisibility(View.VISIBLE);
        getActivity().setTitle("Status");
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        userService = ApiUtils.getUserService();
        sharedPreferences=getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // Falls back to "alex" when no user id is stored; every refresh reuses this value.
        raj = sharedPreferences.getString("User_id", "alex");
        Log.e("UserId",raj);
        // The first fetch happens here; the chain started in onResume only adds repeats every 20
        // seconds.
        DataRetriving(raj);

        SearchBAr.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                Log.d("tag","mListAdapter="+adapter);
                if (adapter != null) {
                    adapter.getFilter().filter(query);
                }
                return true;
            }
        });

        return  view;
    }
    /**
     * A non-empty body whose first response field is exactly "ok" replaces the adapter with a new
     * one, which drops any search filter then in effect. Anything else hides the spinner and shows
     * a Snackbar if the fragment is still attached.
     */
    private void DataRetriving(String UserId){
        Call<List<ResObj>> call = userService.getUsers(UserId);
        call.enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {

                UserData = response.body();
                if (UserData != null && !UserData.isEmpty()) {
                    String res=UserData.get(0).getResponse();
                    if(res.equals("ok")){
                    adapter = new RecyclerViewAdpter(UserData);
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                }else{
                        progressBar.setVisibility(View.GONE);
                        // The getActivity check keeps a late response from showing a Snackbar
                        // after the fragment has left its activity.
                        if (getActivity() != null) Snackbar.make(view, "No Data Available!!", Snackbar.LENGTH_LONG).show();
                    }
                }else{
                    progressBar.setVisibility(View.GONE);
                    if (getActivity() != null) Snackbar.make(view, "No Data Available!!", Snackbar.LENGTH_LONG).show();
                }}
            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // String.valueOf turns a null message into the text "null" for the log.
                Log.e(TAG,String.valueOf(t.getMessage()));
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each run fetches and then calls this method again, so one 20000 ms chain keeps going until
     * its pending run is removed.
     */
    private void doTheAutoRefresh() {
        final int delay = 20000; //milliseconds
        // One chain at a time: a second resume drops the run already waiting.
        h.removeCallbacksAndMessages(null);
        h.postDelayed(new Runnable(){
            public void run(){
                DataRetriving(raj);
                Log.d("Refresh","Done");
                doTheAutoRefresh();
            }
        }, delay);
    }

    @Override
    public void onResume() {


        // Each resume restarts the 20-second wait from zero, because the run already waiting is
        // dropped first.
        doTheAutoRefresh();
        super.onResume();

    }
   @Override
   public void onDestroyView() {
       super.onDestroyView();
       // Stops the chain so that no refresh runs after the views are gone.
       h.removeCallbacksAndMessages(null);
   }




}
