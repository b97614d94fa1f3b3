/*
 * Robolectric tests drive the vehicle status, travel, stop and distance summary screens, each
 * against the backend replacement that is started before every test. Each test signs in through
 * signedIn, which keeps the MainActivity controller in a field so that the After hook can pause
 * and stop it. A test reaches a screen by tapping a drawer entry with open, takes the Intent that
 * was started with getNextStartedActivity, and builds the next Activity from it. Replies come on
 * other threads, so each check waits in Host.waitUntil. Holding Host.server's monitor holds
 * replies back, which lets a test act before a list arrives.
 */
package rentatec.vts_unitrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.stream.Stream;

/** The vehicle status, travel, stop and distance summaries, each opened from the drawer after signing in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp") // tall enough for every row to be laid out
public class SummariesTest {

    /**
     * Set only by signedIn. leave() dereferences it, so a test that never calls signedIn would end
     * in a NullPointerException in the After hook. All four tests call it first.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void backend() throws Exception {
        Host.startBackend();
    }

    @After
    public void leave() {
        // Only this controller is stopped here; controllers a test builds itself are stopped or
        // destroyed inside that test.
        main.pause().stop(); // ends MainActivity's refresh thread
    }

    @Test
    public void vehicleStatusListsSearchesAndOpensTheVehicleOnTheMap() throws Exception {
        MainActivity main = signedIn();
        // Written before the screen opens, so the list and the later map screen read AC reporting
        // as off; the AC views asserted GONE below depend on this.
        main.getSharedPreferences("Port_Setting", 0).edit().putString("Port_Enable_Ac", "false").commit();
        open(main, "Vehicle Status");
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Rows exist only once they are laid out, which is why the class asks for a very tall
        // screen. Six children means the whole reply is shown.
        Host.waitUntil(() -> list.getChildCount() == 6);
        View truck = row(list, "KA01 TR 7710");
        // drawable() compares the resource each icon was loaded from, so the truck's row must use
        // the idle truck image and the air ambulance's the no-data image.
        assertEquals(R.drawable.truck_idle, drawable(truck, R.id.img_car_vechile_stutas));
        assertEquals(R.drawable.airambulance_nodata, drawable(row(list, "DL08 AM 6060"), R.id.img_car_vechile_stutas));
        assertEquals(View.GONE, truck.findViewById(R.id.img_ac_vechile_status).getVisibility());
        assertEquals(View.VISIBLE, truck.findViewById(R.id.img_ign_vechile_status).getVisibility());

        ((SearchView) main.findViewById(R.id.recycler_search_bar)).setQuery("KA01", false);
        // Of the rows shown, only "KA01 TR 7710" and "KA01 TX 4521" contain "KA01", so filtering
        // leaves two.
        Host.waitUntil(() -> list.getChildCount() == 2);
        row(list, "KA01 TX 4521").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("5001", next.getStringExtra("asset_id"));

        GoogleMap map = Host.map(14f);
        // Both factories are replaced for the try block. Calls from the activity return Mockito
        // defaults, and b.verify can check which marker resource was asked for.
        try (MockedStatic<BitmapDescriptorFactory> b = mockStatic(BitmapDescriptorFactory.class);
             MockedStatic<CameraUpdateFactory> c = mockStatic(CameraUpdateFactory.class)) {
            // Only created at first, so the mock map reaches onMapReady before start and resume
            // run.
            ActivityController<StatusItemList> controller = Robolectric.buildActivity(StatusItemList.class, next).create();
            StatusItemList status = controller.get();
            status.onMapReady(map);
            controller.start().resume().visible();
            ArgumentCaptor<GoogleMap.OnMapLoadedCallback> loaded = ArgumentCaptor.forClass(GoogleMap.OnMapLoadedCallback.class);
            // Plain verify also checks that the loaded callback was registered exactly once.
            // Invoking the captured callback afterwards stands in for the map finishing its load.
            verify(map).setOnMapLoadedCallback(loaded.capture());
            loaded.getValue().onMapLoaded();
            // The refresh thread's first fetch and the one after the map loaded each place the running car.
            Host.waitUntil(() -> calls(map, "addMarker") == 2 && text(status, R.id.bottom_sheet_from_last_stop_total_km).endsWith(" Km")
                    && !text(status, R.id.bottom_shhet_from_last_stop_total_time).isEmpty());
            // The running car's marker is drawn from the green marker resource.
            b.verify(() -> BitmapDescriptorFactory.fromResource(R.drawable.marker_green), atLeastOnce());
            assertEquals("KA01 TX 4521", ((Toolbar) status.findViewById(R.id.travelSummary_toolbar)).getTitle());
            assertEquals("14 Lakeview Road, Indiranagar, Bengaluru", text(status, R.id.bottom_sheet_address));
            assertEquals(View.GONE, status.findViewById(R.id.layout_ac_view).getVisibility());
            assertTrue(Double.parseDouble(text(status, R.id.bottom_sheet_from_last_stop_total_km).replace(" Km", "")) > 0);
            assertTrue(text(status, R.id.bottom_shhet_from_last_stop_total_time).matches("\\d\\d:\\d\\d:\\d\\d"));

            // The car moves on; coming back to the screen fetches again and the marker runs along a trail.
            String data = Files.readString(Host.data);
            // The lazy [\s\S]*? stops at the first "records" array after asset 5001, so only that
            // vehicle gets the new record. $1 puts the matched prefix back ahead of it. The
            // inserted values (speed 40, odometer 48211.3, fuelLevel 31.5, lat 12.9761) are the
            // ones asserted after the screen returns.
            Files.writeString(Host.data, data.replaceFirst("(\"assetid\"\\s*:\\s*\"5001\"[\\s\\S]*?\"records\"\\s*:\\s*\\[)",
                    "$1{\"day\":0,\"time\":\"23:59:59\",\"lat\":12.9761,\"lng\":77.6049,\"speed\":40,\"ignition\":\"on\",\"ac\":\"on\",\"power\":\"on\",\"fuel\":\"on\",\"door\":\"off\",\"gps\":\"ON\",\"odometer\":48211.3,\"fuelLevel\":31.5},"));
            // Leaving and coming back to the screen makes it fetch again and read the edited data
            // file.
            controller.pause().stop().restart().start().resume();
            Host.waitUntil(() -> "40 km/h".equals(text(status, R.id.bottom_sheet_speed_km)));
            assertEquals("48211.3 km", text(status, R.id.bottom_sheet_odometer));
            assertEquals("31.5 L", text(status, R.id.bottom_sheet_fuel_leter));
            // Half a second of main-looper time lets the marker animation draw its trail.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ArgumentCaptor<PolylineOptions> trail = ArgumentCaptor.forClass(PolylineOptions.class);
            verify(map, atLeastOnce()).addPolyline(trail.capture());
            // The last polyline captured holds the trail's first two points.
            LatLng from = trail.getValue().getPoints().get(0), to = trail.getValue().getPoints().get(1);
            // The trail starts at the previous fix, 12.9751 by 77.609525. Its second point lies
            // north of that but not past the new fix at 12.9761, so the marker is moving toward
            // the new record.
            assertEquals(new LatLng(12.9751, 77.609525), from);
            assertTrue(to.latitude > from.latitude && to.latitude <= 12.9761);

            ArgumentCaptor<GoogleMap.OnMarkerClickListener> click = ArgumentCaptor.forClass(GoogleMap.OnMarkerClickListener.class);
            // A marker tap is replayed through the registered listener and must expand the bottom
            // sheet.
            verify(map).setOnMarkerClickListener(click.capture());
            click.getValue().onMarkerClick(mock(Marker.class));
            BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(status.findViewById(R.id.bottom_sheet));
            Host.waitUntil(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
            ((Spinner) status.findViewById(R.id.spn_maptype)).setSelection(1);
            // Selecting position 1 of the map type spinner must switch the map to hybrid once the
            // looper has run.
            shadowOf(Looper.getMainLooper()).idle();
            verify(map, atLeastOnce()).setMapType(GoogleMap.MAP_TYPE_HYBRID);
            // The refresh thread of the first visit, once woken, ends instead of polling beside the new one.
            refreshThreads().forEach(Thread::interrupt);
            // Threads are matched by a RefreshRunnable frame in their stack, so a thread that has
            // finished drops out of the count. A count of 1 after the interrupt means one refresh
            // thread ended while the current visit's thread kept running.
            Thread.sleep(300);
            assertEquals(1, refreshThreads().count());
            controller.pause().stop().destroy();

            // Replies that come before the map is ready, a list without this vehicle, and a run across noon.
            ActivityController<StatusItemList> again = Robolectric.buildActivity(StatusItemList.class, next.putExtra("asset_id", "5999")).create();
            // userService is swapped before start, so the running-time reply is this canned one.
            // It runs from 11:30:00 to 12:45:00, across noon, which gives 1 h 15 min and the
            // "01:15:00" awaited next.
            again.get().userService = Host.runningTimes("[{response:OK,time1:'11:30:00',time2:'12:45:00'}]");
            again.start().resume().visible();
            // The reply is handled before any map exists; the map is handed over only afterwards.
            Host.waitUntil(() -> "01:15:00".equals(text(again.get(), R.id.bottom_shhet_from_last_stop_total_time)));
            GoogleMap later = Host.map(14f);
            again.get().onMapReady(later);
            // The same captor is reused. getValue returns the latest capture, which is the
            // callback registered on the new map.
            verify(later).setOnMapLoadedCallback(loaded.capture());
            loaded.getValue().onMapLoaded();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // Asset 5999 is absent from the vehicle list, so the title stays at its placeholder.
            assertEquals("Processing...", ((Toolbar) again.get().findViewById(R.id.travelSummary_toolbar)).getTitle());
            again.pause().stop().destroy();
        }
    }

    /**
     * Takes a snapshot of every live thread in the JVM, not only the app's. It matches on the text
     * of each stack trace, so a thread is counted only while a RefreshRunnable frame is on its
     * stack.
     */
    private static Stream<Thread> refreshThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> Arrays.toString(t.getStackTrace()).contains("StatusItemList$RefreshRunnable"));
    }

    @Test
    public void travelSummaryCountsTodaysAlertsAndOpensTheTripsOfThePickedDays() throws Exception {
        MainActivity main = signedIn();
        // The alert is dated today at 09:00, so the travel list counts it for vehicle 5002.
        AlertData alert = new AlertData(); // as BackgroundService saves a port change
        alert.setAsset_id("5002");
        alert.setAlrtType("Power : Off");
        alert.setVehicle_Name("KA01 TR 7710");
        alert.setAlert_dateTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 09:00:00");
        new SqliteDataBase(main, "UnitrackDatabase.db", null, 1).insertAlert(alert);
        // While the monitor is held, Stop Summary's request cannot be answered, so its list comes
        // in after Travel Summary is already on screen. The Travel Summary counts below are read
        // after that late reply.
        synchronized (Host.server) { // Stop Summary's list arrives after the user has gone on
            open(main, "Stop Summary");
            open(main, "Travel Summary");
        }
        RecyclerView list = main.findViewById(R.id.recycler_vichel_position);
        Host.waitUntil(() -> list.getChildCount() == 6);
        // The row's total_km field holds the alert count: one for the truck, none for the other
        // vehicle.
        assertEquals("1", text(row(list, "KA01 TR 7710"), R.id.recy_distnc_smry_v_total_km));
        assertEquals("0", text(row(list, "KA01 TX 4521"), R.id.recy_distnc_smry_v_total_km));
        ((SearchView) main.findViewById(R.id.recycler_search_bar)).setQuery("TR", false);
        // Only "KA01 TR 7710" contains "TR".
        Host.waitUntil(() -> list.getChildCount() == 1);

        // From yesterday (picked) to now (end box opened and closed without a pick).
        String yesterday = pickYesterday(main);
        // The end date box is opened and closed without a pick, so the end time stays as shown in
        // to_data and to_time.
        main.findViewById(R.id.to_date_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.close_dailog).performClick();
        row(list, "KA01 TR 7710").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The start is the unpadded date from pickYesterday plus midnight. A month 3 appears as
        // "3", not "03".
        assertEquals(yesterday + " 00:00", next.getStringExtra("start_date"));
        assertEquals(text(main, R.id.to_data) + " " + text(main, R.id.to_time), next.getStringExtra("end_date"));

        TravelItemList trips = Robolectric.buildActivity(TravelItemList.class, next).setup().get();
        RecyclerView rows = trips.findViewById(R.id.stop_item_detail);
        // At least four rows, yesterday's trips first. More may follow for today.
        Host.waitUntil(() -> rows.getChildCount() >= 4); // yesterday's four trips, then today's
        View first = rows.getChildAt(0);
        // Row numbers begin with a zero-padded date, so the first row must start with yesterday
        // written as yyyy-MM-dd.
        assertTrue(text(first, R.id.recy_distnc_smry_v_number).startsWith(padded(-1)));
        String km = text(first, R.id.recy_distnc_smry_v_total_km);
        first.performClick();
        Intent trip = shadowOf(trips).getNextStartedActivity();
        // The list shows the extra's value with " Km" appended, so the two must agree.
        assertEquals(km, trip.getStringExtra("Total_km") + " Km");

        TravelItemMap tripMap = Robolectric.buildActivity(TravelItemMap.class, trip).setup().get();
        GoogleMap map = Host.map(15.5f);
        try (MockedStatic<BitmapDescriptorFactory> b = mockStatic(BitmapDescriptorFactory.class);
             MockedStatic<CameraUpdateFactory> c = mockStatic(CameraUpdateFactory.class)) {
            tripMap.onMapReady(map);
            ArgumentCaptor<MarkerOptions> markers = ArgumentCaptor.forClass(MarkerOptions.class);
            // Exactly two markers are added. The first is the trip's start, drawn from the green
            // flag resource; the second is its end, drawn from a bitmap.
            verify(map, times(2)).addMarker(markers.capture());
            assertEquals(new LatLng(12.9352, 77.6245), markers.getAllValues().get(0).getPosition());
            assertEquals(new LatLng(12.8456, 77.6603), markers.getAllValues().get(1).getPosition());
            b.verify(() -> BitmapDescriptorFactory.fromResource(R.drawable.green_flag));
            b.verify(() -> BitmapDescriptorFactory.fromBitmap(any()));
        }

        // A reply without a body (the server answers an error): the spinner stops and says so.
        ApiUtils.BASE_URL = ApiUtils.BASE_URL.replace("android_api", "gone");
        // BASE_URL now points at a path the server answers with an error and no body. The spinner
        // has to stop and the no-data dialog has to show.
        open(main, "Travel Summary");
        Host.waitUntil(() -> main.findViewById(R.id.progress_bar_alert).getVisibility() == View.GONE);
        assertEquals("No Data Found", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText().toString());
    }

    @Test
    public void stopSummaryShowsTheCachedDayTotalsAndOpensTheVehicleStops() throws Exception {
        MainActivity main = signedIn();
        SharedPreferences cache = main.getSharedPreferences("Vehicle_Data", 0);
        // MainActivity caches the day totals in Vehicle_Data. The test waits until the truck is in
        // that cache before reading it below.
        Host.waitUntil(() -> cache.getString("Vehicle_Status_Data", "").contains("KA01 TR 7710"));
        SearchView search;
        // The query is typed while replies are held, so it is set before the list exists.
        synchronized (Host.server) { // typed before the list has arrived
            open(main, "Stop Summary");
            search = main.findViewById(R.id.recycler_search_bar);
            search.setQuery("KA", false);
        }
        RecyclerView list = main.findViewById(R.id.recycler_vichel_position);
        // Six rows once the held reply arrives; the next query then filters them down to the
        // truck.
        Host.waitUntil(() -> list.getChildCount() == 6);
        search.setQuery("TR", false);
        Host.waitUntil(() -> list.getChildCount() == 1);
        View truck = list.getChildAt(0);
        assertEquals("KA01 TR 7710", text(truck, R.id.stop__smr_recyvichile_name));
        ResObj totals = null;
        // If no cached day matches the truck, totals stays null and the assertions below fail with
        // a NullPointerException.
        for (ResObj day : new Gson().fromJson(cache.getString("Vehicle_Status_Data", ""), ResObj[].class)) {
            if ("KA01 TR 7710".equals(day.getVehicle())) totals = day;
        }
        assertEquals(totals.getSubtotalKm(), text(truck, R.id.stop__smr_recy_distance));
        assertEquals(totals.getMaxspeed() + " km/h", text(truck, R.id.stop__smr_recy_max_speed));
        // Running time is cut to its first five characters, so "03:25:10" shows as "03:25".
        assertEquals(totals.getRunningtime().substring(0, 5), text(truck, R.id.stop__smr_recy_runing));

        String yesterday = pickYesterday(main);
        truck.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The stop screen's extra key is "assets_id", unlike the "asset_id" used for the status
        // screen.
        assertEquals("5002", next.getStringExtra("assets_id"));
        assertEquals(yesterday + " 00:00", next.getStringExtra("start_date"));
        StopSmryItem stops = Robolectric.buildActivity(StopSmryItem.class, next).setup().get();
        RecyclerView rows = stops.findViewById(R.id.stop_item_detail);
        Host.waitUntil(() -> rows.getChildCount() > 0);
        // Every stop's address in the test data matches "hosur road" and none matches "Mumbai", so
        // the filter drops to zero and comes back to the full count.
        int all = rows.getChildCount();
        SearchView address = stops.findViewById(R.id.recycler_search_bar);
        address.setQuery("Mumbai", false);
        Host.waitUntil(() -> rows.getChildCount() == 0);
        address.setQuery("hosur road", false);
        Host.waitUntil(() -> rows.getChildCount() == all);

        // The air ambulance has no record in the window: no figures (none kept from a recycled row), no stops.
        search.setQuery("DL08", false);
        // Both conditions are needed, because a recycled row can briefly hold the truck's views.
        // Checking that the row is blank shows that no figures carry over.
        Host.waitUntil(() -> Host.findText(list, "DL08 AM 6060") != null && list.getChildCount() == 1);
        assertEquals("", text(list.getChildAt(0), R.id.stop__smr_recy_distance));
        list.getChildAt(0).performClick();
        Robolectric.buildActivity(StopSmryItem.class, shadowOf(main).getNextStartedActivity()).setup();
        // A vehicle with no record in the window gets no stops, only the "StopSummary" toast.
        Host.waitUntil(() -> "StopSummary".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void distanceSummaryShowsTodayYesterdayAndTheChosenWeek() throws Exception {
        MainActivity main = signedIn();
        open(main, "Distance Summary");
        // Distance Summary opens as a separate Activity, built here from the Intent the drawer tap
        // started.
        DistanceSummry distance = Robolectric.buildActivity(DistanceSummry.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView today = page(distance, Distance_Smry_to_Day.class).findViewById(R.id.distance_smry_recy);
        Host.waitUntil(() -> today.getChildCount() == 4); // the ship and the air ambulance have no record today
        assertTrue(Double.parseDouble(text(row(today, "KA01 TX 4521"), R.id.recy_distnc_smry_v_total_km)) > 0);

        TabLayout tabs = distance.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        RecyclerView yesterday = page(distance, DistanceSummry_Yestrday.class).findViewById(R.id.distance_smry_recy);
        // Five vehicles have records yesterday.
        Host.waitUntil(() -> yesterday.getChildCount() == 5);
        assertTrue(text(row(yesterday, "MH12 SH 3301"), R.id.recy_distnc_smry_v_total_km).endsWith(" Km"));

        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        View week = page(distance, DistanceSummry_Week.class);
        Spinner vehicles = week.findViewById(R.id.select_vechile);
        // The vehicle spinner is filled from a reply, so the test waits until it holds all seven
        // entries.
        Host.waitUntil(() -> vehicles.getCount() == 7);
        week.findViewById(R.id.btn_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Apply without a chosen period shows the prompt and nothing else.
        assertNotNull(Host.findText(Host.screen(distance), "Plz Select Date Time"));
        ((Spinner) week.findViewById(R.id.select_week_month)).setSelection(1);
        // Position 2 of the vehicle spinner is the truck.
        vehicles.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("KA01 TR 7710", vehicles.getSelectedItem());
        week.findViewById(R.id.btn_apply).performClick();
        RecyclerView days = week.findViewById(R.id.costom_distance_smry_recy);
        Host.waitUntil(() -> days.getChildCount() > 0);
        // yyyy-MM-dd strings sort the same as the dates they hold, so the first day must be no
        // earlier than seven days back.
        assertTrue(text(days.getChildAt(0), R.id.recy_distnc_smry_v_number).compareTo(padded(-7)) >= 0);
        assertTrue(text(days.getChildAt(0), R.id.recy_distnc_smry_v_total_km).endsWith(" Km"));
        vehicles.setSelection(6); // the air ambulance has no record this week: the truck's days go
        // The air ambulance has no records, so the week list must be emptied rather than keep the
        // truck's days.
        shadowOf(Looper.getMainLooper()).idle();
        week.findViewById(R.id.btn_apply).performClick();
        Host.waitUntil(() -> Host.findText(Host.screen(distance), "Week No Data Available") != null);
        assertEquals(0, days.getChildCount());

        // Left before its requests fail: the failures find the pages gone.
        View todayBar, yesterdayBar;
        // The screen is built and destroyed while replies are held. The data file is also deleted
        // inside the block, so the held requests can only fail once the monitor is released.
        synchronized (Host.server) {
            ActivityController<DistanceSummry> left = Robolectric.buildActivity(DistanceSummry.class).setup();
            todayBar = page(left.get(), Distance_Smry_to_Day.class).findViewById(R.id.dstnce_progress_bar);
            yesterdayBar = page(left.get(), DistanceSummry_Yestrday.class).findViewById(R.id.dstnce_progress_bar);
            left.pause().stop().destroy();
            Files.delete(Host.data); // the server fails them
        }
        // The bars were taken before destroy. Both must end hidden once the failed replies reach
        // the destroyed pages.
        Host.waitUntil(() -> todayBar.getVisibility() == View.GONE && yesterdayBar.getVisibility() == View.GONE);
    }

    // ---- helpers ----

    private MainActivity signedIn() throws Exception {
        // Host.signIn supplies the Intent MainActivity starts with. The controller goes into the
        // field so that leave() can stop it.
        main = Robolectric.buildActivity(MainActivity.class, Host.signIn()).setup();
        return main.get();
    }

    /** Opens the drawer and taps the entry, as a user would. */
    private static void open(MainActivity main, String entry) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation and the looper runs, so the menu views exist. The tap
        // goes to the label's parent, the menu item view, and one more idle lets the selection
        // take effect.
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView nav = main.findViewById(R.id.nav_view);
        ((View) Host.findText(nav, entry).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches only laid-out children, in order, and returns the first whose subtree holds the
     * text. If none does, it throws an AssertionError naming the text.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static int drawable(View row, int id) {
        // getCreatedFromResId returns the resource id the drawable was loaded from, which can then
        // be compared with R.drawable values.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the start date box, picks yesterday and closes the dialog; returns the date as the app writes it. */
    private static String pickYesterday(Activity activity) {
        // Calendar months count from zero, so one is added when the date is written, and no zero
        // padding is used. The assertion checks that the box shows exactly that form.
        activity.findViewById(R.id.wich_date_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        dialog.findViewById(R.id.close_dailog).performClick();
        String picked = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DATE);
        assertEquals(picked, text(activity, R.id.wich_date));
        return picked;
    }

    private static String padded(int days) {
        // days * 86400000L is done in long arithmetic, so an int overflow cannot happen. Each step
        // is 24 hours, so -1 gives yesterday, zero-padded unlike pickYesterday.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static View page(DistanceSummry activity, Class<? extends Fragment> type) {
        // Idles first so pending fragment transactions have run. It returns the view of the first
        // fragment of the given type, or throws an AssertionError naming it.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        // Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
        // the root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static long calls(Object mock, String method) {
        // Counts every recorded invocation with that method name on the mock, across all overloads
        // and arguments.
        return mockingDetails(mock).getInvocations().stream().filter(i -> i.getMethod().getName().equals(method)).count();
    }
}
