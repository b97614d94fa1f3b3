/*
 * Lists the alerts stored in the local SQLite database that are dated within the last seven days,
 * later rows first, and deletes rows dated exactly eight days ago. onCreateView builds the list
 * view, works out the start, delete and today dates as yyyy-MM-dd strings, shows the range in the
 * header and then calls AlertData. AlertData filters every row by the date before its first space
 * and sets the adapter, showing a message when nothing is left.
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

public class OneWeekAlertList extends Fragment {
    static List<AlertData> AllAlertSqliteList,YesterDayAlertList;
    private RecyclerView.LayoutManager layoutManager;
    private static RecyclerView recyclerView;
    SqliteDataBase sqliteDataBase;
    View view;
    AlertData alertData;
    AlertAdpter adpter;
    private static String YesterDay,Split,Deleted;
    int id;
    Format formatter;
    Date yesterday_date,Deleted_Date,Current_date;
    int selectedYear,selectedMonth,selectedDate;
    Calendar calendar;
    TextView Tv_Date;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_alert_sqlite, container, false);
        recyclerView =(RecyclerView) view.findViewById(R.id.alert_recyclel);
        Tv_Date=(TextView) view.findViewById(R.id.alert_date);
        recyclerView.setHasFixedSize(true);
        // Created anew on each onCreateView, so rebuilding the view does not list the same rows
        // twice.
        YesterDayAlertList =new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        sqliteDataBase=new SqliteDataBase(getActivity(),"UnitrackDatabase.db",null,1);
        // 24*60*60*1000*7 = 604800000 ms and the eight-day value 691200000 ms both fit in an int,
        // so the arithmetic does not overflow.
        yesterday_date = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000*7);

        Deleted_Date= new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000 * 8);
        Current_date= new Date(System.currentTimeMillis());
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The yyyy-MM-dd strings sort in date order, which lets AlertData compare them with
        // compareTo.
        YesterDay = formatter.format(yesterday_date);
        Deleted= formatter.format(Deleted_Date);
        String Date=formatter.format(Current_date);
        Tv_Date.setText(YesterDay+" To "+Date);
        AlertData();
        return view;
    }

    private void AlertData()
    {
        AllAlertSqliteList=sqliteDataBase.GetData();
        // Reverses the order that GetData returns, so the adapter shows later rows first.
        Collections.reverse(AllAlertSqliteList);
        for (int i=0;i<AllAlertSqliteList.size();i++)
        {
            String AlertDate=AllAlertSqliteList.get(i).getAlert_dateTime();
            // Only the date part before the first space is compared with the eight-day-old date.
            // Older dates are not matched and so stay in the table; only dates from the seven-day
            // start (YesterDay) on are listed.
            String []splitString= AlertDate.split(" ");
             Split= splitString[0];
            if (Split.equals(Deleted)) {
                // The row id is stored as a string; a non-numeric id would throw
                // NumberFormatException here.
                id = Integer.parseInt(AllAlertSqliteList.get(i).getId());
                sqliteDataBase.DeleteRow(id);
            }
            else if (Split.compareTo(YesterDay) >= 0) {
                YesterDayAlertList.add(AllAlertSqliteList.get(i));
            }
        }
        // Only the kept rows are listed; an empty list still gets an adapter along with the message.
        adpter = new AlertAdpter(YesterDayAlertList);
        recyclerView.setAdapter(adpter);
        if (YesterDayAlertList.size()==0)
            Snackbar.make(getActivity().findViewById(android.R.id.content), "No Data Found!", Snackbar.LENGTH_LONG).show();

    }
}
