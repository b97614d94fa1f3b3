/*
 * Shows the alerts stored in the local SQLite database that were recorded today. onCreateView sets
 * up the list and the date label, opens the database helper and calls AlertData. AlertData loads
 * every row, reverses their order, keeps the rows whose date part matches today, and hands copies
 * of them to an AlertAdpter. A Snackbar reports when nothing matched.
 */
package rentatec.vts_unitrack;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class AlertSqlite extends Fragment {
    View view;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * These static values and lists are shared by every instance of this fragment.
     */
    private static String Split;
    private static String Today;
    private static RecyclerView recyclerView;
    static List<AlertData> AllAlertSqliteList;
    static List<AlertData> TodayAlertList;
    SqliteDataBase sqliteDataBase;
    AlertAdpter adpter;
    AlertData alertData;
    Date Today_date;
    TextView Tv_date;
    Format formatter;
    Calendar calendar;
int selectedDate,selectedMonth,selectedYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_alert_sqlite, container, false);
        recyclerView = view.findViewById(R.id.alert_recyclel);
        Tv_date = view.findViewById(R.id.alert_date);
        recyclerView.setHasFixedSize(true);
        // A new empty list for each created view, so alerts from an earlier view are not listed
        // twice.
        TodayAlertList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sqliteDataBase = new SqliteDataBase(getActivity(), "UnitrackDatabase.db", null, 1);
        Today_date = new Date(System.currentTimeMillis());
        // This pattern must match how the stored alert times write their date part, since
        // AlertData compares the two as plain text.
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        Tv_date.setText(formatter.format(Today_date));
        AlertData();

        return view;
    }

    private void AlertData() {

        AllAlertSqliteList = sqliteDataBase.GetData();
        // Reversed in place, so rows come out in the opposite order to GetData's, and the today
        // list keeps that order.
        Collections.reverse(AllAlertSqliteList);
        for (int i = 0; i < AllAlertSqliteList.size(); i++) {
            Split = AllAlertSqliteList.get(i).getAlert_dateTime();
            // Keeps the text before the first space, the date in a "date time" stamp; a value with
            // no space is kept whole and only matches if it is exactly today's date.
            Split = Split.split(" ")[0];
            Today = formatter.format(Today_date);
            if (Split.equals(Today)) {
                // Each match is copied field by field into a new AlertData rather than reused.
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
        adpter = new AlertAdpter(TodayAlertList);
        recyclerView.setAdapter(adpter);
        if (TodayAlertList.size() == 0) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), "No Data Found!", Snackbar.LENGTH_LONG).show();
        }

    }


}
