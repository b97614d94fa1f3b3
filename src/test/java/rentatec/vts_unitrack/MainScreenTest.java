/*
 * Robolectric tests of MainActivity after sign-in. They cover drawer navigation, the repeating
 * alarm aimed at BroadCast, the "Vehicle_Data" cache, the start screen saved in
 * "FristScreenSelection", the dashboard's counts and pie leading to DashItemReport and
 * InMApPostion, and the logout dialog. The main looper runs only when a test idles it, so the
 * helpers shown and drawerItem idle it before they read fragments or views. The helpers redraws
 * and refreshes advance the looper's clock to count periodic work: the first by watching
 * dash.pieData being replaced, the second through "Refresh" log entries. Maps are mock GoogleMap
 * objects from Host, with the static descriptor and camera factories mocked only inside
 * try-with-resources blocks.
 */
package rentatec.vts_unitrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fixed, tall screen gives views a measured size. tapSlice computes its touch point from the
 * pie's width and height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class MainScreenTest {

    /**
     * Application context shared by the tests for preferences, system services and databases.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        Host.startBackend();
    }

    @Test
    public void drawerOpensEachScreenAlarmIsArmedAndDayTotalsAreCached() throws Exception {
        // setup() drives create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Host.signIn()).setup();
        MainActivity main = controller.get();
        // No start screen is saved in this test, and the dashboard fragment is what appears.
        assertTrue(shown(main) instanceof DashBoard);

        // Only one alarm is expected after setup: a wakeup alarm repeating every 10000 ms whose
        // PendingIntent targets the BroadCast receiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(10000, alarm.getIntervalMs());
        assertEquals(BroadCast.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        SharedPreferences cache = context.getSharedPreferences("Vehicle_Data", Context.MODE_PRIVATE);
        // The cache is written asynchronously as a JSON list of ResObj, so the test waits until a
        // known plate appears before parsing it.
        Host.waitUntil(() -> cache.getString("Vehicle_Status_Data", "").contains("KA01 TX 4521"));
        List<ResObj> totals = new Gson().fromJson(cache.getString("Vehicle_Status_Data", null), new TypeToken<List<ResObj>>() {}.getType());
        List<String> vehicles = new ArrayList<>();
        for (ResObj row : totals) vehicles.add(row.getVehicle());
        assertEquals(Arrays.asList("KA01 TX 4521", "KA01 TR 7710", "KA05 BS 2208", "KA03 MB 0917"), vehicles); // the ones with records today

        // There are 10 items: the 5 fragment entries below, the 4 activity entries and Logout.
        assertEquals(10, ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().size());
        Object[][] fragments = {{"Vehicle Status", VehicleStatus.class}, {"Travel Summary", TravelSummary.class},
                {"Stop Summary", Stop_Summary.class}, {"Privacy Policy", Confidential_policy.class}, {"DashBoard", DashBoard.class}};
        // Each entry replaces the fragment in content_main_lau. The list ends on DashBoard so the
        // screen returns to its start.
        for (Object[] item : fragments) {
            drawerItem(main, (String) item[0]).performClick();
            assertEquals(item[0] + "", item[1], shown(main).getClass());
        }
        Object[][] activities = {{"Distance Summary", DistanceSummry.class}, {"Live Tracking", DemoClustering.class},
                {"Settings", Settting.class}, {"Alerts", AlertFromSqlite.class}};
        // getNextStartedActivity consumes the intent, so each iteration sees only the activity its
        // own click started.
        for (Object[] item : activities) {
            drawerItem(main, (String) item[0]).performClick();
            assertEquals(item[0] + "", ((Class<?>) item[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // After these entries MainActivity has been asked to finish.
        assertTrue(main.isFinishing());
        controller.pause().stop();
    }

    @Test
    public void resumingWithoutAStopEndsTheEarlierRefreshThread() throws Exception {
        // Threads alive before setup, so that the refresh thread can be told apart as new.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Host.signIn()).setup();
        Thread first = null;
        // Polls every 20 ms, with no time limit, for a new thread whose stack mentions
        // RefreshRunnable.
        while (first == null) {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (!before.contains(t.getKey()) && Arrays.toString(t.getValue()).contains("RefreshRunnable")) first = t.getKey();
            }
            Thread.sleep(20);
        }
        controller.pause().resume(); // as after the permission dialog
        // Waking it from its sleep lets it reach its next check at once. It must then end within
        // the 5 s join, rather than run on beside the thread started by the new resume.
        first.interrupt(); // ends its 20 s sleep now
        first.join(5000);
        assertFalse(first.isAlive());
        controller.pause().stop();
    }

    @Test
    public void startScreenFollowsTheSavedChoice() throws Exception {
        Intent start = Host.signIn();
        SharedPreferences choice = context.getSharedPreferences("FristScreenSelection", Context.MODE_PRIVATE);

        // commit() writes synchronously, so the choice is in place before the activity reads it.
        choice.edit().putString("FristScreen", "Vehicle Status").commit();
        ActivityController<MainActivity> listed = Robolectric.buildActivity(MainActivity.class, start).setup();
        assertTrue(shown(listed.get()) instanceof VehicleStatus);
        // The list refreshes every 20 s in one chain, however often it resumes, and stops once it is left.
        listed.pause().resume();
        // Exactly one "Refresh" log in 20 s of looper time shows that the pause and resume did not
        // start a second chain.
        assertEquals(1, refreshes(20));
        drawerItem(listed.get(), "DashBoard").performClick();
        // Leaving the list for the dashboard stops the chain: no refresh in the next 20 s.
        assertEquals(0, refreshes(20));
        // A reply with an error status ends the spinner with the list's no-data message.
        String api = ApiUtils.BASE_URL;
        // The /none/ path only returns error statuses.
        ApiUtils.BASE_URL = api.replace("/android_api/", "/none/");
        drawerItem(listed.get(), "Vehicle Status").performClick();
        Host.waitUntil(() -> Host.findText(Host.screen(listed.get()), "No Data Available!!") != null);
        // The spinner must be hidden even though no list arrived.
        assertEquals(View.GONE, listed.get().findViewById(R.id.progress_bar_alert).getVisibility());
        listed.pause().stop();
        // BASE_URL is static, so it is put back for the remaining steps.
        ApiUtils.BASE_URL = api;
        choice.edit().putString("FristScreen", "DashBoard").commit();
        assertTrue(shown(Robolectric.buildActivity(MainActivity.class, start).setup().get()) instanceof DashBoard);

        // Live Tracking opens the map screen; its back arrow returns to the dashboard, not to itself.
        choice.edit().putString("FristScreen", "Live Tracking").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // With Live Tracking saved, MainActivity starts DemoClustering instead of placing a
        // fragment, which is why nothing is shown at 264.
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(DemoClustering.class.getName(), live.getComponent().getClassName());
        assertNull(shown(main));
        DemoClustering map = Robolectric.buildActivity(DemoClustering.class, live).create().get();
        // The factories are mocked because the mock map cannot produce real descriptors or camera
        // updates; both mocks close when the block ends.
        try (MockedStatic<BitmapDescriptorFactory> b = mockStatic(BitmapDescriptorFactory.class);
             MockedStatic<CameraUpdateFactory> c = mockStatic(CameraUpdateFactory.class)) {
            GoogleMap liveMap = Host.map(5f);
            map.onMapReady(liveMap);
            // its first vehicle list arrives while the map is there (cleared before the clusters are added)
            Host.waitUntil(() -> mockingDetails(liveMap).getInvocations().stream().anyMatch(i -> i.getMethod().getName().equals("clear")));
            Toolbar toolbar = map.findViewById(R.id.travelSummary_toolbar);
            // The toolbar's back arrow is an ImageButton child, so clicking every ImageButton
            // presses it.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent back = shadowOf(map).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The intent from the back arrow opens the dashboard even though Live Tracking is still
        // the saved choice.
        assertTrue(shown(Robolectric.buildActivity(MainActivity.class, back).setup().get()) instanceof DashBoard);
    }

    @Test
    public void dashboardShowsCountsAndLeadsToTheVehicleOnTheMap() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, Host.signIn()).setup();
        MainActivity main = home.get();
        DashBoard dash = (DashBoard) shown(main);
        View screen = dash.getView();
        TextView alerts = screen.findViewById(R.id.alert_Total);
        assertEquals("0", alerts.getText().toString());
        // The alert table is written directly: one row stamped now and one 86400000 ms (24 h)
        // earlier.
        SqliteDataBase alertTable = new SqliteDataBase(context, "UnitrackDatabase.db", null, 1);
        alertTable.insertAlert(alert(new Date()));
        alertTable.insertAlert(alert(new Date(System.currentTimeMillis() - 86400000L)));
        SharedPreferences counts = context.getSharedPreferences("DashBoardItem", Context.MODE_PRIVATE);
        // Waits until the dashboard has saved its counts, then advances the clock 10 s so the
        // alert count is read again; only today's row counts, giving "1".
        Host.waitUntil(() -> counts.getString("Total", null) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("1", alerts.getText().toString());
        assertEquals("6", ((TextView) screen.findViewById(R.id.btn)).getText().toString());

        // Slices in the pie's order: Idle, Stop, Inactive, No-Data, Running.
        String[][] bySlice = {{"KA01 TR 7710"}, {"KA05 BS 2208"}, {"DL08 AM 6060"}, {"MH12 SH 3301", "DL08 AM 6060"},
                {"KA01 TX 4521", "KA03 MB 0917"}};
        String[] names = {"Idle", "Stop", "Inactive", "No-Data", "Running"};
        // Reads the pie data straight from the fragment's field.
        List<PieEntry> slices = dash.pieData.getDataSet().getEntries();
        PieChart pie = screen.findViewById(R.id.pichahrt_main);
        DashItemReport stopReport = null;
        for (int i = 0; i < 5; i++) {
            // Each label is the slice name, a newline and its vehicle count, for example
            // "No-Data\n2".
            assertEquals(names[i] + "\n" + bySlice[i].length, slices.get(i).getLabel());
            tapSlice(pie, i);
            DashItemReport report = report(shadowOf(main).getNextStartedActivity());
            assertEquals(names[i], Arrays.asList(bySlice[i]), rows(report));
            // The Stop report (slice 1) is kept for the map check further down.
            if (i == 1) stopReport = report;
        }
        // The total button opens a report of all six vehicles in the backend's order.
        screen.findViewById(R.id.btn).performClick();
        assertEquals(Arrays.asList("KA01 TX 4521", "KA01 TR 7710", "KA05 BS 2208", "KA03 MB 0917", "MH12 SH 3301", "DL08 AM 6060"),
                rows(report(shadowOf(main).getNextStartedActivity())));

        // The pie refreshes in one chain, also after the screen stops, and stops once it is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        home.pause().stop();
        // After the stop, the pie is still rebuilt once in 6 s, so its chain outlives the stopped
        // screen.
        assertEquals(1, redraws(dash));
        home.restart().start().resume();
        drawerItem(main, "Vehicle Status").performClick();
        assertTrue(shown(main) instanceof VehicleStatus);
        // Once the user switches to Vehicle Status, the dashboard stops rebuilding its pie.
        assertEquals(0, redraws(dash));

        // A row of the Stop list opens that vehicle on the map, with Play services played as BUILD.md says.
        ((RecyclerView) stopReport.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Intent open = shadowOf(stopReport).getNextStartedActivity();
        // Opening a vehicle finishes the report screen.
        assertTrue(stopReport.isFinishing());
        // Only create runs here; the map is handed in before start, as the existing comment
        // describes.
        ActivityController<InMApPostion> controller = Robolectric.buildActivity(InMApPostion.class, open).create();
        InMApPostion onMap = controller.get();
        GoogleMap map = Host.map(15.5f);
        BitmapDescriptor busStop = mock(BitmapDescriptor.class);
        try (MockedStatic<BitmapDescriptorFactory> b = mockStatic(BitmapDescriptorFactory.class);
             MockedStatic<CameraUpdateFactory> c = mockStatic(CameraUpdateFactory.class)) {
            // The bus-stop descriptor is the mock kept in busStop, so 352 can check the marker's
            // icon by identity.
            b.when(() -> BitmapDescriptorFactory.fromResource(R.drawable.map_bus_stop)).thenReturn(busStop);
            onMap.onMapReady(map); // as on a device, the map is ready before the screen's first refresh replies
            controller.start().resume().visible();
            // The mock map never loads on its own, so the captured callback is fired by hand.
            ArgumentCaptor<GoogleMap.OnMapLoadedCallback> loaded = ArgumentCaptor.forClass(GoogleMap.OnMapLoadedCallback.class);
            verify(map).setOnMapLoadedCallback(loaded.capture());
            loaded.getValue().onMapLoaded();
            // The bottom sheet shows the plate once a refresh reply has been applied.
            Host.waitUntil(() -> Host.findText(Host.screen(onMap), "KA05 BS 2208") != null);
            controller.pause().stop();
            Thread.sleep(300); // the replies still on their way reach the map before the host's part ends
            shadowOf(Looper.getMainLooper()).idle();
        }
        ArgumentCaptor<MarkerOptions> marker = ArgumentCaptor.forClass(MarkerOptions.class);
        verify(map, atLeastOnce()).addMarker(marker.capture());
        // The last marker sits at the coordinates passed in the intent as the "lat" and "lang"
        // strings.
        assertEquals(new LatLng(Double.parseDouble(open.getStringExtra("lat")), Double.parseDouble(open.getStringExtra("lang"))),
                marker.getValue().getPosition());
        assertSame(busStop, marker.getValue().getIcon());
        assertEquals("5003", open.getStringExtra("assets_id"));
        // The bottom sheet's address comes from the backend's record for this vehicle.
        assertEquals("Depot 3 Bus Bay, Hosur Road, Koramangala, Bengaluru", ((TextView) onMap.findViewById(R.id.bottom_sheet_address)).getText().toString());
    }

    @Test
    public void logoutNoKeepsEverythingAndYesClearsTheSessionAndSchedulesLogin() throws Exception {
        Intent start = Host.signIn();
        SqliteDataBaseForAlert snapshot = new SqliteDataBaseForAlert(context, "AlertDataBase.db", null, 1);
        // The snapshot is filled during sign-in, before MainActivity is built.
        Host.waitUntil(() -> snapshot.GetData().size() == 6);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        SharedPreferences session = context.getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        SharedPreferences counts = context.getSharedPreferences("DashBoardItem", Context.MODE_PRIVATE);
        Host.waitUntil(() -> counts.getString("Total", null) != null);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        drawerItem(main, "Logout").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("101", session.getString("User_id", null));
        assertEquals("6", counts.getString("Total", null));
        assertEquals(6, snapshot.GetData().size());
        assertFalse(main.isFinishing());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        drawerItem(main, "Logout").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.untilExit(() -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(session.getAll().isEmpty());
        assertTrue(counts.getAll().isEmpty());
        assertEquals(0, snapshot.GetData().size());
        assertTrue(main.isFinishing());
        ShadowAlarmManager.ScheduledAlarm login = null;
        // The relaunch is the alarm of type RTC, as opposed to the repeating refresh alarm. If
        // there is none, login stays null and 387 fails with a NullPointerException.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) if (a.getType() == AlarmManager.RTC) login = a;
        assertEquals(Login.class.getName(), shadowOf(login.operation).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Idles first so pending fragment transactions commit. Returns the fragment in
     * content_main_lau, or null when none was placed.
     */
    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main_lau);
    }

    /** The drawer's entry with this title, opened as a user opens the drawer. */
    private static View drawerItem(MainActivity main, String title) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Opening without animation and then idling lets the drawer's items be laid out. findText
        // returns the title's view, and its parent is the clickable item.
        shadowOf(Looper.getMainLooper()).idle();
        return (View) Host.findText(main.findViewById(R.id.nav_view), title).getParent();
    }

    /** How often the pie is rebuilt in the next 6 s. */
    private static int redraws(DashBoard dash) {
        int count = 0;
        // Twelve steps of 500 ms cover 6 s. A step counts when pieData is a different object
        // afterwards, so two rebuilds within one step count once.
        for (int i = 0; i < 12; i++) {
            PieData before = dash.pieData;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (dash.pieData != before) count++;
        }
        return count;
    }

    /** How many refreshes the vehicle list starts in the next so many seconds. */
    private static int refreshes(int seconds) {
        // ShadowLog keeps every Log call, so the difference in "Refresh" entries is the number
        // started during the advanced time.
        int before = ShadowLog.getLogsForTag("Refresh").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return ShadowLog.getLogsForTag("Refresh").size() - before;
    }

    private static void tapSlice(PieChart pie, int index) {
        // Aims at the middle of a slice, assuming five 72° slices going clockwise from 270°, the
        // top, since screen y grows downward. Index 1 gives 270+72+36 = 378°, the same as 18°.
        double angle = Math.toRadians(270 + 72 * index + 36);
        // 70% of the radius keeps the touch inside the pie and away from its edge.
        float r = Math.min(pie.getWidth(), pie.getHeight()) / 2f * 0.7f;
        float x = pie.getWidth() / 2f + (float) (r * Math.cos(angle)), y = pie.getHeight() / 2f + (float) (r * Math.sin(angle));
        // A down and an up at the same point 50 ms apart make a tap for the chart's listener.
        long now = SystemClock.uptimeMillis();
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static DashItemReport report(Intent intent) throws InterruptedException {
        assertEquals(DashItemReport.class.getName(), intent.getComponent().getClassName());
        DashItemReport report = Robolectric.buildActivity(DashItemReport.class, intent).setup().get();
        // The report has finished loading once its spinner is gone.
        Host.waitUntil(() -> report.findViewById(R.id.progress_bar_alert).getVisibility() == View.GONE);
        return report;
    }

    private static List<String> rows(DashItemReport report) {
        RecyclerView list = report.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so the rows returned are those visible on the screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_vechile_num_vechile_status)).getText().toString());
        }
        return names;
    }

    private static AlertData alert(Date when) {
        AlertData alert = new AlertData();
        alert.setAsset_id("5001");
        alert.setVehicle_Name("KA01 TX 4521");
        alert.setAlrtType("Over : Speed");
        // The time is written in the same "yyyy-MM-dd HH:mm:ss" form that the dashboard's daily
        // alert count is compared against.
        alert.setAlert_dateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when));
        return alert;
    }
}
