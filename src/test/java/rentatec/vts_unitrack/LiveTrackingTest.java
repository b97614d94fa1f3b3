/*
 * Drives the Live Tracking screen (DemoClustering) and Playback under Robolectric against the
 * local backend that Host starts, with the map, its icons and its camera replaced by mocks. Each
 * test signs in, opens a screen from the drawer, hands it a mock GoogleMap whose addMarker records
 * every marker with its options in placement order, and fires the map-loaded callback once a reply
 * has set one. The static BitmapDescriptorFactory mock remembers what each icon was made from, so
 * tests can compare marker icons as bitmaps or drawable ids. The helpers below tap markers through
 * the captured click listener, advance the main looper frame by frame, and read requests back from
 * the log.
 */
package rentatec.vts_unitrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Live Tracking (DemoClustering) and Playback, reached from the drawer after signing in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTrackingTest {
    /**
     * Title of the vehicle marker most tests tap; the Playback intent opened for it carries asset
     * id 5001, as the first test checks.
     */
    private static final String TAXI = "KA01 TX 4521";

    /**
     * Open only between host() and closeHost(); while open, static calls on the class from this
     * thread reach the mock instead of Play services.
     */
    private MockedStatic<BitmapDescriptorFactory> icons;
    /**
     * Left unstubbed, so every camera update the code builds is null; the test checks camera moves
     * only by verifying calls on this static mock.
     */
    private MockedStatic<CameraUpdateFactory> camera;
    /** What each icon the code asked for was made from: a Bitmap or a drawable id. */
    private final Map<BitmapDescriptor, Object> iconSource = new HashMap<>();
    /** Markers put on the map, in order, with their options. */
    private final Map<Marker, MarkerOptions> placed = new LinkedHashMap<>();
    /**
     * Kept so a test can recreate the live screen as on a rotation.
     */
    private ActivityController<DemoClustering> tracking;
    /**
     * Kept so a test can take Playback through pause, stop and destroy.
     */
    private ActivityController<Playback> playing;

    /**
     * Each test gets a fresh backend on a new copy of the data file; startBackend stops the
     * previous server.
     */
    @Before
    public void host() throws Exception {
        Host.startBackend();
        icons = mockStatic(BitmapDescriptorFactory.class);
        // Each call returns a new mock descriptor, and mocks compare by identity, so iconSource
        // maps every icon back to exactly the Bitmap that produced it.
        icons.when(() -> BitmapDescriptorFactory.fromBitmap(any())).thenAnswer(call -> icon(call.getArgument(0)));
        // The resource id arrives boxed as an Integer, which is why flag() looks it up with
        // Integer.valueOf.
        icons.when(() -> BitmapDescriptorFactory.fromResource(anyInt())).thenAnswer(call -> icon(call.getArgument(0)));
        camera = mockStatic(CameraUpdateFactory.class);
    }

    @After
    public void closeHost() {
        // Mockito refuses a second static mock of a class on the same thread while one is open, so
        // without these closes the next test's host() would fail.
        icons.close();
        camera.close();
    }

    @Test
    public void liveMapGroupsVehiclesAndATapFillsTheSheet() throws Exception {
        DemoClustering live = openLiveTracking();

        // 5002 and 5003 stand ~140 m apart: one count icon "2" at their mean; the others alone.
        assertEquals(5, placed.size());
        // The only marker with no title is the cluster icon, for example with mean position
        // (12.93565, 77.62495).
        MarkerOptions group = options(null);
        assertEquals(new LatLng((12.9352 + 12.9361) / 2, (77.6245 + 77.6254) / 2), group.getPosition());
        assertTrue(bitmap(group).sameAs(DemoClustering.createCulster(live, "2")));
        MarkerOptions taxi = options(TAXI);
        // The icon must be the running drawable and not the idle one, so the vehicle's state is
        // taken from the data.
        assertTrue(bitmap(taxi).sameAs(DemoClustering.createCustomMarker(live, R.drawable.taxi_running, TAXI)));
        assertFalse(bitmap(taxi).sameAs(DemoClustering.createCustomMarker(live, R.drawable.taxi_idle, TAXI)));
        // todaysAlerts asks the backend directly, so the counter is compared with an independent
        // count.
        assertEquals(String.valueOf(todaysAlerts()), text(live, R.id.alert_counter));

        tap(live, TAXI);
        // The tap centres the camera on the vehicle at zoom 15.
        camera.verify(() -> CameraUpdateFactory.newLatLngZoom(new LatLng(12.9751, 77.609525), 15));
        Toolbar toolbar = live.findViewById(R.id.travelSummary_toolbar);
        assertEquals(TAXI, toolbar.getTitle());
        assertTrue(toolbar.getSubtitle().toString().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertEquals("14 Lakeview Road, Indiranagar, Bengaluru", text(live, R.id.bottom_sheet_address));
        assertEquals("38 km/h", text(live, R.id.bottom_sheet_speed_km));
        assertEquals("48381.4 km", text(live, R.id.bottom_sheet_odometer));
        assertEquals("22.3 L", text(live, R.id.bottom_sheet_fuel_leter));
        // Robolectric records which resource a drawable was created from, so the ignition and door
        // images are checked by drawable id.
        assertEquals(R.drawable.ing_on, shadowOf(((ImageView) live.findViewById(R.id.bottom_sheet_ignation)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.door_close, shadowOf(((ImageView) live.findViewById(R.id.bottom_sheet_door)).getDrawable()).getCreatedFromResId());
        // The distance and time since the last stop come from a later request, so only their
        // formats are checked once they appear.
        Host.waitUntil(() -> text(live, R.id.bottom_sheet_from_last_stop_total_km).matches("\\d+\\.\\d+ Km")
                && text(live, R.id.bottom_shhet_from_last_stop_total_time).matches("\\d\\d:\\d\\d:\\d\\d"));

        ((Spinner) live.findViewById(R.id.spn_maptype)).setSelection(2);
        // Runs the spinner's posted selection callback; index 2 must select the satellite map
        // type.
        shadowOf(Looper.getMainLooper()).idle();
        verify(live.googleMap, atLeastOnce()).setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        live.findViewById(R.id.layout_driver).performClick();
        assertEquals("No Available Mobile Number", ShadowToast.getTextOfLatestToast());
        live.findViewById(R.id.layout_alert).performClick();
        assertEquals(AlertFromSqlite.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        live.findViewById(R.id.layout_playback).performClick();
        Intent playback = shadowOf(live).getNextStartedActivity();
        assertEquals(Playback.class.getName(), playback.getComponent().getClassName());
        assertEquals("5001", playback.getStringExtra("asset_id"));

        // The refresh every 15 s clears the map and places the vehicles again, and asks up to
        // now, also on a screen opened at midnight.
        live.hour = 0;
        // With both fields at zero, an end time built from them would end in " 0:0"; the check
        // below passes only if the refresh takes the current time instead.
        live.minute = 0;
        // Moves the clock past the refresh timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Ten because the mocked clear() removes nothing from the record: five markers from the
        // first pass plus five from the refresh.
        Host.waitUntil(() -> placed.size() == 10);
        verify(live.googleMap, atLeastOnce()).clear();
        assertFalse(DemoClustering.STo_date.endsWith(" 0:0"));
        assertEquals(String.valueOf(todaysAlerts()), text(live, R.id.alert_counter));

        // A run that ends in the noon hour lasts what the 24-hour times say.
        live.userService = Host.runningTimes("[{response:OK,time1:'11:45:00',time2:'12:15:00'}]");
        // The replaced service makes running.php reply 11:45 to 12:15, which gives 00:30:00 only
        // when 12:15 is read on the 24-hour clock.
        tap(live, TAXI);
        Host.waitUntil(() -> "00:30:00".equals(text(live, R.id.bottom_shhet_from_last_stop_total_time)));
    }

    @Test
    public void turnedLiveMapWaitsForItsMapAndTheOldScreenStopsRefreshing() throws Exception {
        DemoClustering live = openLiveTracking();
        // Kept by reference, so the wait below ends when the new screen's first reply replaces the
        // shared static list.
        List<ResObj> shown = DemoClustering.UserData;
        // Turned, the screen is made anew: its first replies and spinner selection come before its map.
        DemoClustering turned = tracking.recreate().get();
        Host.waitUntil(() -> DemoClustering.UserData != shown);
        // Drops what the old map recorded, so the never() check below sees only calls made after
        // the recreation.
        clearInvocations(live.googleMap);
        placed.clear();
        // The new screen gets its map only after its data has arrived, the reverse of the usual
        // order.
        turned.onMapReady(map());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Host.waitUntil(() -> placed.size() == 5);
        // Gives backend replies to any request the old screen still made time to arrive before its
        // map is checked.
        Thread.sleep(300); // the old screen's replies, if it still asked, reach its map
        shadowOf(Looper.getMainLooper()).idle();
        verify(live.googleMap, never()).clear();
        tap(turned, TAXI);
        assertEquals("38 km/h", text(turned, R.id.bottom_sheet_speed_km));
    }

    @Test
    public void playbackDrawsTheTrackAndPlaysPausesAndResumes() throws Exception {
        Playback playback = openPlayback(TAXI);
        // Today's fixes of 5001: flags at the first and the last, and a number at each of its 3 stops.
        ResObj first = playback.UserData.get(0), last = playback.UserData.get(playback.UserData.size() - 1);
        // The first fix must be from today, so the track covers the current day.
        assertTrue(first.getRdate().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertEquals(new LatLng(Double.parseDouble(first.getLat()), Double.parseDouble(first.getLang())), flag(R.drawable.green_flag).getPosition());
        assertEquals(new LatLng(Double.parseDouble(last.getLat()), Double.parseDouble(last.getLang())), flag(R.drawable.end_flag).getPosition());
        // Two flags plus three stops.
        assertEquals(5, placed.size());
        // Assumes the two flags are placed first, so the stops are the third to fifth markers.
        List<MarkerOptions> stops = new ArrayList<>(placed.values()).subList(2, 5);
        for (int n = 1; n <= 3; n++) {
            // Stop n's icon must equal the numbered bitmap the screen draws for n, for n from 1 to
            // 3.
            assertTrue(((Bitmap) iconSource.get(stops.get(n - 1).getIcon())).sameAs(playback.GetBitmapMarker(n)));
        }

        // The speed spinner reloads the track in the chosen mode, its stops numbered from 1 again.
        ((Spinner) playback.findViewById(R.id.playback_spinner_speed)).setSelection(2);
        // Runs the spinner selection, which starts the reload in the chosen mode.
        shadowOf(Looper.getMainLooper()).idle();
        placed.clear();
        // Fires the callback the reload set, so its markers are placed.
        mapLoaded(playback.mGoogleMap);
        Host.waitUntil(() -> placed.size() == 5);
        assertTrue(lastRequest().contains("mode=10"));
        // The first stop after the reload carries number 1 again.
        assertTrue(((Bitmap) iconSource.get(new ArrayList<>(placed.values()).get(2).getIcon())).sameAs(playback.GetBitmapMarker(1)));

        playback.findViewById(R.id.btn_playback_play).performClick();
        assertEquals("Pause", text(playback, R.id.tv_btn_play));
        // The vehicle marker is the sixth added, right after the five track markers.
        Marker vehicle = new ArrayList<>(placed.keySet()).get(5);
        assertEquals(playback.points.get(0), placed.get(vehicle).getPosition());
        // Nine seconds of frames so the marker has visibly moved off the first point.
        play(9);
        LatLng moved = lastPosition(vehicle);
        assertFalse(moved.equals(playback.points.get(0)));

        playback.findViewById(R.id.btn_playback_play).performClick();
        assertEquals("Resume", text(playback, R.id.tv_btn_play));
        // From here on, any setPosition would mean the marker still moves while paused.
        clearInvocations(vehicle);
        play(6);
        verify(vehicle, never()).setPosition(any());

        playback.findViewById(R.id.btn_playback_play).performClick();
        assertEquals("Pause", text(playback, R.id.tv_btn_play));
        // After resuming, the marker must leave the position it held when paused.
        play(4);
        assertFalse(lastPosition(vehicle).equals(moved));

        // Left while playing, the screen stops once the segment under way ends.
        playing.pause().stop().destroy();
        // Lets the segment under way finish before movement is checked.
        play(2);
        clearInvocations(vehicle);
        play(4);
        verify(vehicle, never()).setPosition(any());
    }

    @Test
    public void playbackAsksForTheStartDateChosenInThePicker() throws Exception {
        Playback playback = openPlayback(TAXI);
        // Opens the start-date dialog.
        playback.findViewById(R.id.linnear_start_time_day).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // Month and day carry no leading zeros; the month is Calendar's zero-based MONTH plus one.
        String yesterday = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DATE);
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        // Picking the date in the dialog must update the start-date label.
        assertEquals(yesterday, text(playback, R.id.playback_start_date));

        // The distance button reloads the track with the chosen dates.
        playback.findViewById(R.id.playback_distance).performClick();
        placed.clear();
        mapLoaded(playback.mGoogleMap);
        Host.waitUntil(() -> placed.size() > 5);
        // URL encoding turns the space into %20 and the colon into %3A, so this is the picked day
        // at 00:01 followed by the next parameter.
        assertTrue(lastRequest().contains("start_dt=" + yesterday + "%2000%3A01&"));
    }

    @Test
    public void playbackOfAVehicleWithNoFixesTodaySaysNoData() throws Exception {
        Playback playback = openPlayback("DL08 AM 6060");
        Host.waitUntil(() -> "No Data Available".equals(ShadowToast.getTextOfLatestToast()));
        // With no fixes nothing is placed, not even the flags.
        assertTrue(placed.isEmpty());

        // So does a request that fails, and the progress bar stops.
        ShadowToast.reset();
        // With the server gone the request fails, which must end in the same toast.
        Host.server.stop();
        playback.findViewById(R.id.playback_distance).performClick();
        mapLoaded(playback.mGoogleMap);
        Host.waitUntil(() -> "No Data Available".equals(ShadowToast.getTextOfLatestToast()));
        // The failure path must also hide the progress bar.
        assertEquals(View.GONE, playback.findViewById(R.id.progress_bar).getVisibility());
    }

    /** Signs in, picks Live Tracking in the drawer and plays the map host's part for the screen it opens. */
    private DemoClustering openLiveTracking() throws Exception {
        Intent mainIntent = Host.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_live_tracking, 0);
        // Reads and consumes the intent the drawer started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DemoClustering.class.getName(), next.getComponent().getClassName());
        // Only created, so the map can be handed in before start and resume, as the following
        // steps do.
        ActivityController<DemoClustering> controller = tracking = Robolectric.buildActivity(DemoClustering.class, next).create();
        GoogleMap map = map();
        controller.get().onMapReady(map);
        controller.start().postCreate(null).resume().visible();
        // Waits until a reply has set the map-loaded callback, then fires it.
        mapLoaded(map);
        // Waits for the five vehicle markers and for the alert count to arrive.
        Host.waitUntil(() -> placed.size() == 5 && text(controller.get(), R.id.alert_counter).length() > 0);
        return controller.get();
    }

    /** Opens Live Tracking, taps the vehicle, presses Playback and plays the map host's part for it. */
    private Playback openPlayback(String vehicle) throws Exception {
        DemoClustering live = openLiveTracking();
        // Selects the vehicle, so the Playback intent carries its asset id.
        tap(live, vehicle);
        live.findViewById(R.id.layout_playback).performClick();
        ActivityController<Playback> controller = playing = Robolectric.buildActivity(Playback.class, shadowOf(live).getNextStartedActivity()).create();
        // Forgets the live screen's markers, so placed holds only what Playback places.
        placed.clear();
        GoogleMap map = map();
        // As on a device, the speed spinner's first selection comes before the map is ready.
        controller.start().postCreate(null).resume().visible();
        // Runs the spinner's first selection before the map exists.
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().onMapReady(map);
        mapLoaded(map);
        // Either the track's five markers appear or a toast says no data, the case of a vehicle
        // with no fixes.
        Host.waitUntil(() -> placed.size() == 5 || ShadowToast.getTextOfLatestToast() != null);
        return controller.get();
    }

    /** Host.map, keeping each marker placed with its options. */
    private GoogleMap map() {
        // Zoom 15 is the camera zoom the screen reads back from the map.
        GoogleMap map = Host.map(15);
        // Replaces Host.map's addMarker answer with one that also records each marker; the
        // LinkedHashMap keeps placement order, and the mock markers are identity keys.
        doAnswer(call -> {
            MarkerOptions options = call.getArgument(0);
            Marker marker = mock(Marker.class);
            when(marker.getPosition()).thenReturn(options.getPosition());
            when(marker.getTitle()).thenReturn(options.getTitle());
            placed.put(marker, options);
            return marker;
        }).when(map).addMarker(any());
        return map;
    }

    /** The map finishes loading: runs the callback the code set last, once a reply has set one. */
    private static void mapLoaded(GoogleMap map) throws InterruptedException {
        // Polls the recorded calls instead of verifying, so the wait does not fail before a reply
        // sets the callback.
        Host.waitUntil(() -> mockingDetails(map).getInvocations().stream().anyMatch(call -> call.getMethod().getName().equals("setOnMapLoadedCallback")));
        ArgumentCaptor<GoogleMap.OnMapLoadedCallback> loaded = ArgumentCaptor.forClass(GoogleMap.OnMapLoadedCallback.class);
        // The captor's value is the last one captured, so the callback set most recently runs.
        verify(map, atLeastOnce()).setOnMapLoadedCallback(loaded.capture());
        loaded.getValue().onMapLoaded();
    }

    /** Taps the vehicle's marker through the listener set last on the map. */
    private void tap(DemoClustering live, String title) {
        ArgumentCaptor<GoogleMap.OnMarkerClickListener> listener = ArgumentCaptor.forClass(GoogleMap.OnMarkerClickListener.class);
        // The listener set most recently is used.
        verify(live.googleMap, atLeastOnce()).setOnMarkerClickListener(listener.capture());
        Marker marker = null;
        // Keeps the last marker with the title, so after a refresh the newest copy is tapped; with
        // no match, null reaches the listener.
        for (Map.Entry<Marker, MarkerOptions> e : placed.entrySet()) {
            if (title.equals(e.getValue().getTitle())) marker = e.getKey();
        }
        listener.getValue().onMarkerClick(marker);
    }

    /** The playback.php request Playback logged last. */
    private static String lastRequest() {
        // Throws if Playback has logged nothing under its tag.
        List<ShadowLog.LogItem> requests = ShadowLog.getLogsForTag("Playback");
        return requests.get(requests.size() - 1).msg;
    }

    /** The alerts the backend has for the sample account from today's midnight to the app's end time. */
    private static int todaysAlerts() throws Exception {
        // Start of today with a month and day without leading zeros, matching how the app writes
        // dates.
        String from = new SimpleDateFormat("yyyy-M-d").format(new Date()) + " 00:00";
        URL url = new URL(ApiUtils.BASE_URL + "notifiactionup.php?uid=101&from=" + URLEncoder.encode(from, "UTF-8")
                + "&to=" + URLEncoder.encode(DemoClustering.STo_date, "UTF-8"));
        try (Reader in = new InputStreamReader(url.openStream())) {
            // Counts the elements of the JSON array the backend replies.
            return new Gson().fromJson(in, List.class).size();
        }
    }

    /**
     * Records what the descriptor was made from: a Bitmap or a boxed drawable id.
     */
    private BitmapDescriptor icon(Object source) {
        BitmapDescriptor icon = mock(BitmapDescriptor.class);
        iconSource.put(icon, source);
        return icon;
    }

    /**
     * A null title matches the untitled cluster marker; otherwise the first marker with the title,
     * in placement order.
     */
    private MarkerOptions options(String title) {
        for (MarkerOptions options : placed.values()) {
            if (title == null ? options.getTitle() == null : title.equals(options.getTitle())) return options;
        }
        throw new AssertionError("no marker " + title);
    }

    /**
     * Matches the boxed drawable id stored by the fromResource stub.
     */
    private MarkerOptions flag(int drawable) {
        for (MarkerOptions options : placed.values()) {
            if (Integer.valueOf(drawable).equals(iconSource.get(options.getIcon()))) return options;
        }
        throw new AssertionError("no flag");
    }

    /**
     * Null if the icon came from a resource and not from a Bitmap.
     */
    private Bitmap bitmap(MarkerOptions options) {
        return (Bitmap) iconSource.get(options.getIcon());
    }

    /** Lets the given seconds pass frame by frame, as the screen would draw them. */
    private static void play(int seconds) {
        // Pausing the choreographer makes frames advance only with the looper's clock.
        ShadowChoreographer.setPaused(true);
        // Fifty 20 ms steps per second, as at 50 frames a second; for example play(9) runs 450
        // frames.
        for (int frame = 0; frame < seconds * 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static LatLng lastPosition(Marker marker) {
        ArgumentCaptor<LatLng> position = ArgumentCaptor.forClass(LatLng.class);
        verify(marker, atLeastOnce()).setPosition(position.capture());
        // The last position set, since the captor keeps every value and returns the latest.
        return position.getValue();
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
