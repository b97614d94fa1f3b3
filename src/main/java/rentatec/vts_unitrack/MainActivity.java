/*
 * Hosts the navigation drawer, picks the first screen and keeps cached vehicle and dashboard
 * figures in SharedPreferences. onCreate sets a window from midnight today to now, writes a zero
 * placeholder row under "Vehicle_Status_Data", then asks the server for per-vehicle distances in
 * that window and overwrites the cache when a non-empty list arrives. A repeating alarm to
 * BroadCast is registered only if a matching one does not already exist. While the activity is
 * visible, a background thread polls the dashboard every 20 s and saves the counts in
 * "DashBoardItem"; onStop raises a flag that ends it. Drawer choices either swap a fragment into
 * content_main_lau or start another activity and finish this one.
 */
package rentatec.vts_unitrack;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener {


	/**
	 * Replaced first by the single placeholder row and later by the server reply; each version is
	 * serialized to the "Vehicle_Data" cache.
	 */
	List<ResObj> AllVihicleDistance;
	ResObj DashboardItem;
	/**
	 * Static, so every instance and RefreshRunnable share them; SwichDateTime has the form
	 * "yyyy-MM-dd 00:00" and ToDateTime "yyyy-MM-dd HH:mm:ss", bounding the distance query.
	 */
	static String USer_id,User_name,NoData,SwichDateTime,ToDateTime;
	SharedPreferences shref,sharedPreferences,sharedPreferences_front_scrn,ShrePrefenDahBoardData;
	SharedPreferences.Editor editor;
	View Header_view;
	Intent intent;
	ResObj UserData;
	AlertDialog.Builder builder;
	Format formatter;
	SqliteDataBaseForAlert sqliteDataBaseForAlert;
	SqliteDataBase sqliteDataBase;
	UserService userService;
	/**
	 * "empty" means no extras arrived, which lets onCreate open the saved first screen instead of
	 * the dashboard.
	 */
	String Dispaly_String="empty";
	private static final int REQUEST_GROUP_PERMISSION = 425;
	/**
	 * Volatile so the polling thread sees the value written by onResume and onStop on the UI
	 * thread without locking.
	 */
	private volatile boolean StopThread= false;
	/**
	 * Marks the current poller; a thread that no longer matches it exits on its next pass.
	 */
	private volatile Thread RefreshThread;

	@SuppressLint({"SimpleDateFormat", "RestrictedApi"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Today's date plus " 00:00" becomes the start and the current second the end, so the
		// distance query covers today only.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final Date date = new Date();
		SwichDateTime= dateFormat.format(date);
		SwichDateTime=SwichDateTime+" 00:00";
		ToDateTime=dateFormat2.format(date);

		// Must be set before DefaultinsetinList, which edits this store.
		shref = getSharedPreferences("Vehicle_Data", Context.MODE_PRIVATE);
				// Writing the placeholder first means readers of "Vehicle_Status_Data" find zero
				// values until a server reply replaces them.
				DefaultinsetinList();
		userService = ApiUtils.getUserService();
		ShrePrefenDahBoardData = getSharedPreferences("DashBoardItem",MODE_PRIVATE);
		sharedPreferences = getSharedPreferences("LoginSession",MODE_PRIVATE);
		sharedPreferences_front_scrn= getSharedPreferences("FristScreenSelection",MODE_PRIVATE);
		// Falls back to "user" when no login was saved; this id is sent by both the distance query
		// and the dashboard poll.
		USer_id = sharedPreferences.getString("User_id","user");
		User_name=sharedPreferences.getString("User_Email","not found");
		sqliteDataBaseForAlert = new SqliteDataBaseForAlert(this, "AlertDataBase.db", null, 1);
		sqliteDataBase= new SqliteDataBase(this, "UnitrackDatabase.db", null, 1);

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(MainActivity.this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		intent = getIntent();
		Bundle bundle= intent.getExtras();
		if(bundle!=null)
		{
			// Any extras bundle replaces the sentinel, which later forces the dashboard as the
			// first screen.
			Dispaly_String= (String) bundle.get("position");
		}
		Intent intent = new Intent(MainActivity.this, BroadCast.class);
		// FLAG_NO_CREATE returns null when no matching broadcast PendingIntent exists, so this
		// tells whether the alarm was already set and keeps it from being registered again on each
		// launch.
		boolean alarmUp = (PendingIntent.getBroadcast(MainActivity.this, 0,
				intent, PendingIntent.FLAG_NO_CREATE) != null);

		if (!alarmUp)
		{
			// Set the alarm here.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, intent, 0);
			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// Fires BroadCast at once and then about every 10000 ms of elapsed time, waking the
			// device if needed.
			alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),  10000, pendingIntent);
		}


		GroupAllRequestPermission();

		// Asynchronous; the cache is updated later in the callback, after the first screen may
		// already be shown.
		AllVehicleDistance();

		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		Header_view =navigationView.inflateHeaderView(R.layout.nav_header_main);
		TextView TextView_User=Header_view.findViewById(R.id.tv_main_username);
		TextView_User.setText("User : " + User_name);


		// The saved label is mapped to a drawer id; a value matching none of the four cases opens
		// nothing.
		String Main_MenuSelection=sharedPreferences_front_scrn.getString("FristScreen","default");
		if(Dispaly_String.equals("empty"))
		{
			switch (Main_MenuSelection)
			{
				case "Vehicle Status":
					DisplayFragment(R.id.nav_vehicle_position);
					break;
				case "DashBoard":
					DisplayFragment(R.id.nav_dashbord);
					break;
				case "Live Tracking":
					DisplayFragment(R.id.nav_live_tracking);
					break;
				case "default":
					DisplayFragment(R.id.nav_dashbord);
					break;
			}
		}
		else
			DisplayFragment(R.id.nav_dashbord);




	}

	/**
	 * An open drawer is closed first, so back only leaves the activity when the drawer is shut.
	 */
	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Fragment ids replace the content area; activity ids start that activity and finish this one,
	 * so it is not left behind; logout only shows the dialog; an unmatched id leaves fragment null
	 * and just closes the drawer.
	 */
	private void DisplayFragment(int pos)
	{
		Fragment fragment = null;
		switch (pos)
		{
			case R.id.nav_dashbord:
				fragment=new DashBoard();
				break;
			case R.id.nav_vehicle_position:
				fragment=new VehicleStatus();
				break;
			case R.id.nav_travel_summary:
				fragment=new TravelSummary();
				break;
			case R.id.nav_distace_summary:
				intent=new Intent(MainActivity.this,DistanceSummry.class);
				startActivity(intent);
				finish();
				break;
			case R.id.nav_stop_summary:
				fragment=new Stop_Summary();
				break;
			case R.id.nav_live_tracking:
				intent=new Intent(MainActivity.this,DemoClustering.class);
				startActivity(intent);
				finish();
				break;
			case R.id.nav_setting:
				intent=new Intent(MainActivity.this,Settting.class);
				startActivity(intent);
				finish();
				break;
			case R.id.nav_alert:
				intent=new Intent(MainActivity.this,AlertFromSqlite.class);
				startActivity(intent);
				finish();
				break;
			case R.id.nav_logout:
				logoutAlert();
				break;
			case R.id.nav_confidential_policy:
				fragment=new Confidential_policy();
				break;

		}
		if(fragment!=null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
			// Replace keeps a single fragment in the container, and with no back-stack entry the
			// back key leaves the activity rather than the fragment.
			fragmentTransaction.replace(R.id.content_main_lau,fragment);
			fragmentTransaction.commit();
		}
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		// Runs for every id, including those that have just finished the activity.
		drawer.closeDrawer(GravityCompat.START);
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();
		DisplayFragment(id);
		// True marks the item as selected in the drawer.
		return true;
	}

	/**
	 * Retrofit delivers the callback on the main thread, so the counts are written there even
	 * though the poller thread starts the call.
	 */
	public void DashBord(String UserId) {
		DashboardItem=new ResObj();
		userService.getDashboard(UserId).enqueue(new Callback<ResObj>() {
			@Override
			public void onResponse(Call<ResObj> call, Response<ResObj> response) {
				// Body is null for an unsuccessful HTTP reply; then nothing is written and the
				// earlier counts stay.
				DashboardItem =  response.body(); // have your all data
				if(DashboardItem!=null) {
					if (DashboardItem.getResponse().equals(""))
					{
						editor = ShrePrefenDahBoardData.edit();
						editor.putString("Runing", DashboardItem.getRunning());
						editor.putString("Inactive", DashboardItem.getInactive());
						editor.putString("Stop", DashboardItem.getStopped());
						editor.putString("Idl", DashboardItem.getIdeal());
						editor.putString("Total", DashboardItem.getTotal());
						// A missing no-data count is stored as "0", so readers never get null
						// under "Nodata".
						if(DashboardItem.getNodata()==null)
						{
							NoData="0";
							editor.putString("Nodata", NoData);
						}
						else {
							editor.putString("Nodata", DashboardItem.getNodata());
							NoData=DashboardItem.getNodata();
						}
						// Commit writes synchronously, so the values are on disk before the
						// callback returns.
						editor.commit();
					}
				}
			}
			@Override
			public void onFailure(Call<ResObj> call, Throwable t) {
				Log.e("Dash Board Item",String.valueOf(t.getMessage()));
			}
		});

	}
	/**
	 * The listeners set afterwards replace the null ones from the chain; setCancelable(false)
	 * means the dialog closes only through one of the two buttons.
	 */
	private void logoutAlert()
	{
		builder=new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("Do you want logout ?...")
				.setCancelable(false)
				.setNegativeButton("No",null)
				.setPositiveButton("Yes",null);
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Clears the login session and dashboard stores and the alert table, then
				// schedules Login and ends the process, so the next launch starts signed out.
				sharedPreferences=getSharedPreferences("LoginSession",MODE_PRIVATE);
				editor=sharedPreferences.edit();
				editor.clear();
				editor.apply();
				editor.commit();
				ShrePrefenDahBoardData = getSharedPreferences("DashBoardItem",MODE_PRIVATE);
				editor=ShrePrefenDahBoardData.edit();
				editor.clear();
				editor.apply();
				editor.commit();
				MainActivity.this.finish();
				sqliteDataBaseForAlert.DeleteTable();
				Intent mStartActivity = new Intent(MainActivity.this, Login.class);
				PendingIntent mPendingIntent = PendingIntent.getActivity(MainActivity.this, 123456, mStartActivity, PendingIntent.FLAG_IMMUTABLE);
				AlarmManager mgr = (AlarmManager)MainActivity.this.getSystemService(Context.ALARM_SERVICE);
				// An RTC alarm about 100 ms ahead starts Login after System.exit has ended this
				// process.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
				System.exit(0);
			}
		});

		// Create and show the dialog
		builder.create();
		builder.show();
	}

	/**
	 * A null or empty reply leaves the placeholder row in place; a failure is only logged.
	 */
	private void AllVehicleDistance()
    {
        AllVihicleDistance = new ArrayList<>();
		userService.getAllVehicleDistance(SwichDateTime,ToDateTime,USer_id).enqueue(new Callback<List<ResObj>>() {
			@Override
			public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response)
			{
				Log.d("All Vehicle Distance", String.valueOf(response.raw().request().url()));
				AllVihicleDistance =  response.body(); // have your all data
				if(AllVihicleDistance!=null && !AllVihicleDistance.isEmpty())
				{
					// The list is saved as a Gson JSON array string, so readers deserialize the
					// same ResObj shape.
					String jsonString = new Gson().toJson(AllVihicleDistance);
					editor = shref.edit();
					// The key is removed and rewritten rather than merged, so old entries never
					// mix with the new list.
					editor.remove("Vehicle_Status_Data").commit();
					editor.putString("Vehicle_Status_Data",jsonString);
					editor.commit();
				}
			}
			@Override
			public void onFailure(Call<List<ResObj>> call, Throwable t) {
				Log.d("Vehicle Status Erro", String.valueOf(t));
				System.out.print("Errrr"+t);
			}
		});
        

    }
    /**
     * Saves one row with every figure zero ("0.00" and "00:00"), so a reader never meets an empty
     * or missing key before the server answers.
     */
    private void DefaultinsetinList()
    {
		AllVihicleDistance = new ArrayList<>();
		ResObj resObj=new ResObj();
		resObj.SubtotalKm="0.00";
		resObj.Maxspeed="0.00";
		resObj.Minspeed="0.00";
		resObj.Stoptime="00:00";
		resObj.Runningtime="00:00";
		resObj.Idletime="00:00";
		AllVihicleDistance.add(resObj);
		String jsonString = new Gson().toJson(AllVihicleDistance);
		editor=shref.edit();
		editor.remove("Vehicle_Status_Data").commit();
		editor.putString("Vehicle_Status_Data",jsonString);
		editor.commit();
	}

	/**
	 * requestPermissions takes an array, and the result comes back tagged with
	 * REQUEST_GROUP_PERMISSION (425).
	 */
	private void requestGroupPermission( ArrayList<String> permissionRequired) {
		String[] finalPermission = new String[permissionRequired.size()];
		permissionRequired.toArray(finalPermission);
		ActivityCompat.requestPermissions(MainActivity.this, finalPermission, REQUEST_GROUP_PERMISSION);
	}

	/**
	 * Both phone-state and SMS permissions go into a single request.
	 */
	public void GroupAllRequestPermission() {
		ArrayList<String> permissionRequired = new ArrayList<>();
		ArrayList<String> permission_list = new ArrayList<>();
		permission_list.add(Manifest.permission.READ_PHONE_STATE);
		permission_list.add(Manifest.permission.SEND_SMS);

		for (String permission : permission_list) {
			// Check to see if the permission is granted
			int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
			permissionRequired.add(permission);

		}
			requestGroupPermission(permissionRequired);

	}
	/**
	 * Each resume starts a fresh poller; the previous one is retired through RefreshThread.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Cleared before starting, or the new thread would exit at once after a previous onStop
		// set it.
		StopThread= false;
		// The argument is an iteration cap, not seconds. 300000 loops at 20 s each is far longer
		// than any session, so in practice the loop ends through StopThread or a newer RefreshThread.
		RefreshRunnable runnable= new RefreshRunnable(300000);
		RefreshThread = new Thread(runnable);
		RefreshThread.start();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// The poller sees this on its next pass, up to 20 s later.
		StopThread= true;
	}
	/**
	 * Polls the dashboard every 20 s on a background thread. Each onResume starts a new thread; an
	 * older one ends on its next pass, since it is no longer RefreshThread.
	 */
	class RefreshRunnable implements Runnable {
		/**
		 * Caps the number of loop passes; each pass lasts about 20 s.
		 */
		int secound;
		RefreshRunnable(int secound)
		{
			this.secound= secound;
		}
		public void run() {
			for (int i = 0; i < secound; i++)
			{
				// Checked before each call, so a stopped or replaced poller makes no further
				// request.
				if(StopThread || Thread.currentThread() != RefreshThread)
				{
					return;
				}
				DashBord(USer_id);
				Log.d("Main Activity", "Refresh Thread " + i);
				try {
					// 20000 ms between polls; an interruption is only logged and the loop goes on
					// to the next check.
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
