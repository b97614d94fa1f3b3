/*
 * Lists yesterday's alerts from the local SQLite store. onCreateView inflates the layout, works
 * out yesterday as a yyyy-MM-dd string, shows it in the date label, then calls AlertData. That
 * method reads every stored alert, keeps those dated yesterday, and gives them to the list
 * adapter. The list view and date strings are static, so all instances share them.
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

public class Yesterday_Alert extends Fragment {
	View view;
	private static RecyclerView recyclerView;
	AlertAdpter adpter;
	private RecyclerView.LayoutManager layoutManager;
	List<AlertData> YesterDayAlertList;
	SqliteDataBase sqliteDataBase;
	List<AlertData> AllAlertSqliteList;
	TextView Tv_date;
	AlertData alertData;
	Calendar calendar;
	private static String YesterDay;
	private static String Split;
	Date yesterday_date;
	Format formatter;
	int selectedDate, selectedMonth, selectedYear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_alert_sqlite, container, false);
		Tv_date = (TextView) view.findViewById(R.id.alert_date);
		recyclerView = (RecyclerView) view.findViewById(R.id.alert_recyclel);
		alertData = new AlertData();
		recyclerView.setHasFixedSize(true);
		YesterDayAlertList = new ArrayList<AlertData>();
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		sqliteDataBase = new SqliteDataBase(getActivity(), "UnitrackDatabase.db", null, 1);
		// Subtracts 24 × 3,600,000 = 86,400,000 ms from the current time; the int product fits
		// below 2^31.
		yesterday_date = new Date(System.currentTimeMillis() - 1 * 24 * 3600000);
		// Matching is plain string equality, so this pattern must match the date part of the
		// stored alert strings.
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		YesterDay = formatter.format(yesterday_date);
		Tv_date.setText(YesterDay);

		AlertData();
		return view;
	}


	private void AlertData() {
		AllAlertSqliteList = sqliteDataBase.GetData();
		// Reversing puts the matches on screen in the opposite order to the one GetData returned.
		Collections.reverse(AllAlertSqliteList);
		// Keep only the alerts whose date part matches yesterday
		for (int i = 0; i < AllAlertSqliteList.size(); i++) {
			Split = AllAlertSqliteList.get(i).getAlert_dateTime();
			// Keeps the text before the first space; a value with no space is kept whole.
			Split = Split.split(" ")[0];
			YesterDay = formatter.format(yesterday_date);
			if (Split.equals(YesterDay)) {
				// Each match gets its own new object, so list entries never share one instance.
				alertData = new AlertData();
				alertData.setAsset_id(AllAlertSqliteList.get(i).getAsset_id());
				alertData.setAlert_address(AllAlertSqliteList.get(i).getAlert_address());
				alertData.setAlert_dateTime(AllAlertSqliteList.get(i).getAlert_dateTime());
				alertData.setAlrtType(AllAlertSqliteList.get(i).getAlrtType());
				alertData.setAlert_lang(AllAlertSqliteList.get(i).getAlert_lang());
				alertData.setAlet_lat(AllAlertSqliteList.get(i).getAlet_lat());
				alertData.setVehicle_Name(AllAlertSqliteList.get(i).getVehicle_Name());
				YesterDayAlertList.add(alertData);
			}
		}
		adpter = new AlertAdpter(YesterDayAlertList);
		recyclerView.setAdapter(adpter);
		// An empty result still sets an empty adapter and then shows the snackbar.
		if (YesterDayAlertList.size() == 0) {
			Snackbar.make(getActivity().findViewById(android.R.id.content), "No Data Found!", Snackbar.LENGTH_LONG).show();
		}
	}
}
