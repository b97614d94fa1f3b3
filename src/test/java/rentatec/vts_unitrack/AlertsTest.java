/*
 * Runs the app's alert flow under Robolectric against a backend started by Host, whose data file
 * the tests rewrite between polls. Most tests sign in first, which leaves six vehicle snapshots
 * stored, then change a vehicle's last record and start BackgroundService. The service then stores
 * an alert row, updates the snapshot and, depending on the alert settings, posts a notification.
 * Later tests open the alerts screen over the stored rows, check its three tabs and the map for
 * one alert, and run the list adapter's filter. Helpers read the two SQLite databases and the
 * posted notifications directly.
 */
package rentatec.vts_unitrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void alarmPollsLiveTrackingAndRaisesAndStoresAlertOnChange() throws Exception {
        // MainActivity is set up with the sign-in intent so that it schedules the repeating alarm
        // the test fires below.
        Intent main = signedIn();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Turning AC off on vehicle 0's latest record is the change the poll is expected to
        // detect.
        editData(vehicles -> last(vehicles, 0).addProperty("ac", "off"));

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm's PendingIntent must target BroadCast, the receiver that starts the service.
        assertEquals(BroadCast.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarms.fireAlarm(alarm);
        // Firing the alarm delivers the broadcast; the test then waits until the application
        // records a service start.
        Host.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
        // The recorded start is only an intent, so the service is created and started by hand with
        // start id 1.
        Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
        Host.waitUntil(() -> alerts().size() == 1);

        Notification notification = notifications().get(0);
        // The notification title is the vehicle's name, and its text is the same alert type string
        // that is stored in the alert row.
        assertEquals("KA01 TX 4521", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("AC : Off", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens AlertFromSqlite.
        assertEquals(AlertFromSqlite.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("5001", alerts().get(0).getAsset_id());
        assertEquals("AC : Off", alerts().get(0).getAlrtType());
        // The snapshot now holds off, so a later poll would see no AC change for this vehicle.
        assertEquals("off", snapshot().get(0).getAlert_ac());
    }

    @Test
    public void changesAreReportedOnePerPassInTheCodesOrder() throws Exception {
        signedIn();
        // Six fields change at once, but each pass stores only one alert, so pass n waits until
        // the table holds n rows.
        editData(vehicles -> {
            JsonObject record = last(vehicles, 0);
            record.addProperty("ac", "off");
            record.addProperty("power", "off");
            record.addProperty("fuel", "off");
            record.addProperty("door", "on");
            record.addProperty("speed", 95);
            record.addProperty("ignition", "off");
        });
        // Five passes report the changes in the order asserted below. Speed is then set back to 0
        // before the sixth pass, and the list ends with the ignition alert.
        for (int pass = 1; pass <= 5; pass++) poll(pass);
        editData(vehicles -> last(vehicles, 0).addProperty("speed", 0));
        poll(6);

        List<String> types = new ArrayList<>();
        for (AlertData alert : alerts()) types.add(alert.getAlrtType());
        // Both the order and the exact text of each type, including the lower-case "off" for fuel,
        // are what the service is expected to store.
        assertEquals(List.of("AC : Off", "Power : Off", "Fuel : off", "Door : On", "Over : Speed", "Ignition : Off"), types);
    }

    @Test
    public void notificationFollowsTheAlertSettings() throws Exception {
        signedIn();
        // Each row is one combination of the three Alert_Setting values. The last row turns alerts
        // off, so it has no entry in soundAndVibration.
        String[][] settings = {
                {"Alert_Setting_Enabel", "Alert_Setting_Sound_Enable", "Alert_Setting_Vibrate_Enable"},
                {"Alert_Setting_Enabel", "Alert_Setting_Sound_Enable", "Alert_Setting_Vibrate_Disable"},
                {"Alert_Setting_Enabel", "Alert_Setting_Sound_Disable", "Alert_Setting_Vibrate_Enable"},
                {"Alert_Setting_Enabel", "Alert_Setting_Sound_Disable", "Alert_Setting_Vibrate_Disable"},
                {"Alert_Setting_Disabel", "Alert_Setting_Sound_Disable", "Alert_Setting_Vibrate_Disable"}};
        boolean[][] soundAndVibration = {{true, true}, {true, false}, {false, true}, {false, false}};
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < settings.length; i++) {
            app.getSharedPreferences("Alert_Setting", Context.MODE_PRIVATE).edit()
                    .putString("Alert_Setting_Status", settings[i][0])
                    .putString("Alert_Setting_Sound", settings[i][1])
                    .putString("Alert_Setting_Vibrate", settings[i][2]).commit();
            // Clearing here makes notifications().get(0) the notification from this pass.
            manager.cancelAll();
            // AC alternates between off and on, so every pass differs from the stored snapshot and
            // stores a new alert. That includes the last pass, where alerts are off and only the
            // notification is withheld.
            String ac = i % 2 == 0 ? "off" : "on";
            editData(vehicles -> last(vehicles, 0).addProperty("ac", ac));
            poll(i + 1);
            if (i < soundAndVibration.length) {
                // Sound and vibration are checked on the notification's channel rather than on the
                // notification itself.
                NotificationChannel channel = manager.getNotificationChannel(notifications().get(0).getChannelId());
                assertEquals(soundAndVibration[i][0], channel.getSound() != null);
                assertEquals(soundAndVibration[i][1], channel.shouldVibrate());
            } else {
                assertTrue(notifications().isEmpty());
            }
        }
    }

    @Test
    public void vehicleCountOtherThanTheSnapshotsResetsTheSessionToLogin() throws Exception {
        signedIn();
        // Removing one entry leaves five vehicles, which no longer matches the six stored
        // snapshots.
        editData(vehicles -> vehicles.remove(5));
        Robolectric.buildService(BackgroundService.class, new Intent(app, BackgroundService.class)).create().startCommand(0, 1);
        Host.untilExit(() -> Host.waitUntil(() -> false));
        // The session's User_id is gone, the snapshot table is empty, and the next scheduled alarm
        // is one that opens Login.
        assertNull(app.getSharedPreferences("LoginSession", Context.MODE_PRIVATE).getString("User_id", null));
        assertTrue(snapshot().isEmpty());
        PendingIntent restart = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation;
        assertEquals(Login.class.getName(), shadowOf(restart).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alertsScreenListsStoredAlertsByPeriodAndShowsOneOnTheMap() throws Exception {
        Intent main = signedIn();
        editData(vehicles -> {
            // Vehicle 0 gets an AC change. Vehicle 4 gets a new latest record copied from its
            // current last one, with time 23:45:00 and AC on.
            last(vehicles, 0).addProperty("ac", "off");
            JsonObject yesterday = last(vehicles, 4).deepCopy();
            yesterday.addProperty("time", "23:45:00");
            yesterday.addProperty("ac", "on");
            vehicles.get(4).getAsJsonObject().getAsJsonArray("records").add(yesterday);
        });
        // Both vehicles' changes are expected to land as two alert rows.
        poll(2);
        AlertData old = new AlertData();
        old.setAlrtType("AC : On");
        // The timestamp is ten days of milliseconds (86400000 per day) before now, written in the
        // same pattern the alert rows use.
        old.setAlert_dateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 10 * 86400000L)));
        new SqliteDataBase(app, "UnitrackDatabase.db", null, 1).insertAlert(old); // older than the week: not listed

        // MainActivity is built after the poll, and its navigation menu's alert item is expected
        // to start AlertFromSqlite.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ((NavigationView) mainActivity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_alert, 0);
        Intent open = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(AlertFromSqlite.class.getName(), open.getComponent().getClassName());
        AlertFromSqlite screen = Robolectric.buildActivity(AlertFromSqlite.class, open).setup().get();
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(2).select();
        // Selecting the third tab leads to all three list fragments being attached; the wait ends
        // once the fragment manager holds three.
        Host.waitUntil(() -> screen.getSupportFragmentManager().getFragments().size() == 3);

        RecyclerView today = list(screen, AlertSqlite.class);
        // Today lists vehicle 0's alert, Yesterday lists vehicle 4's, and the week list holds both
        // while leaving out the ten-day-old row.
        assertEquals(1, today.getAdapter().getItemCount());
        assertNotNull(Host.findText(today, "KA01 TX 4521"));
        RecyclerView yesterday = list(screen, Yesterday_Alert.class);
        assertEquals(1, yesterday.getAdapter().getItemCount());
        assertNotNull(Host.findText(yesterday, "MH12 SH 3301"));
        assertEquals(2, list(screen, OneWeekAlertList.class).getAdapter().getItemCount());

        // The last started activity is noted before the tap. Just after notifyDataSetChanged the
        // row has no adapter position, so the click must leave that activity unchanged.
        Intent started = shadowOf(screen).peekNextStartedActivity();
        today.getAdapter().notifyDataSetChanged();
        today.getChildAt(0).performClick(); // a tap while that update is pending opens nothing
        assertSame(started, shadowOf(screen).peekNextStartedActivity());
        // Idling the main looper runs the pending layout, so the next tap is handled normally.
        shadowOf(Looper.getMainLooper()).idle();
        View row = today.getChildAt(0);
        // The row's time text is kept so it can be found again in the map's info window.
        String time = ((TextView) row.findViewById(R.id.tv_time_alert)).getText().toString();
        row.performClick();
        AlertItem item = Robolectric.buildActivity(AlertItem.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("KA01 TX 4521", ((Toolbar) item.findViewById(R.id.travelSummary_toolbar)).getTitle().toString());
        GoogleMap map = Host.map(15.5f);
        // The two map factories are stubbed statically only for the span of onMapReady and the
        // map-loaded callback.
        try (MockedStatic<BitmapDescriptorFactory> b = mockStatic(BitmapDescriptorFactory.class);
             MockedStatic<CameraUpdateFactory> c = mockStatic(CameraUpdateFactory.class)) {
            item.onMapReady(map);
            ArgumentCaptor<GoogleMap.OnMapLoadedCallback> loaded = ArgumentCaptor.forClass(GoogleMap.OnMapLoadedCallback.class);
            verify(map).setOnMapLoadedCallback(loaded.capture());
            // The alert marker is looked for only after the captured map-loaded callback has been
            // run by hand.
            loaded.getValue().onMapLoaded();
        }
        ArgumentCaptor<MarkerOptions> marker = ArgumentCaptor.forClass(MarkerOptions.class);
        verify(map).addMarker(marker.capture());
        // The single marker must stand at the stored position of the tapped alert.
        assertEquals(new LatLng(12.9751, 77.609525), marker.getValue().getPosition());
        ArgumentCaptor<GoogleMap.InfoWindowAdapter> window = ArgumentCaptor.forClass(GoogleMap.InfoWindowAdapter.class);
        verify(map).setInfoWindowAdapter(window.capture());
        // The info window must show the alert type, the time read from the row, and the stored
        // address.
        View info = window.getValue().getInfoContents(mock(Marker.class));
        assertNotNull(Host.findText(info, "AC : Off"));
        assertNotNull(Host.findText(info, time));
        assertNotNull(Host.findText(info, "14 Lakeview Road, Indiranagar, Bengaluru"));
    }

    @Test
    public void alertsScreenWithoutStoredAlertsSaysSoInsteadOfFailing() {
        // Nothing is signed in or polled here, so both alert tables start empty.
        AlertFromSqlite screen = Robolectric.buildActivity(AlertFromSqlite.class).setup().get();
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(screen, AlertSqlite.class).getAdapter().getItemCount());
        assertEquals(0, list(screen, OneWeekAlertList.class).getAdapter().getItemCount());
        // An empty list has to show the no-data message rather than crash.
        assertNotNull(Host.findText(Host.screen(screen), "No Data Found!"));
    }

    @Test
    public void alertListFilterIgnoresCaseAndShowsAndOpensTheRowsItKept() throws Exception {
        // The second row has no type at all, so the filter must handle a missing field. Only the
        // third row's type contains "Door".
        List<ResObj> rows = new Gson().fromJson("[{\"type\":\"AC : On\",\"name\":\"KA01 TX 4521\"},{\"name\":\"KA01 TR 7710\"},"
                + "{\"type\":\"Door : Off\",\"name\":\"KA05 BS 2208\"}]", new TypeToken<List<ResObj>>() {}.getType());
        AlertRecyclerAdpter adapter = new AlertRecyclerAdpter(rows);
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(adapter);
        screen.setContentView(list);
        adapter.getFilter().filter("Door");
        // The filter publishes its results on the main thread, so the test waits until the adapter
        // count and the laid-out children both reach one.
        Host.waitUntil(() -> adapter.getItemCount() == 1 && list.getChildCount() == 1);
        assertNotNull(Host.findText(list, "KA05 BS 2208"));
        list.getChildAt(0).performClick();
        // The extra carries the kept row's name, which shows that the tap uses the filtered row
        // and not unfiltered row 0.
        assertEquals("KA05 BS 2208", shadowOf(screen).getNextStartedActivity().getStringExtra("vechile_numer"));
    }

    /** Signs in and waits for Login to store the vehicles' snapshot. */
    private Intent signedIn() throws Exception {
        Host.startBackend();
        Intent main = Host.signIn();
        // Six is the backend's vehicle count for this user, and the edits below index into those
        // six vehicles.
        Host.waitUntil(() -> snapshot().size() == 6);
        return main;
    }

    /** One start of BackgroundService, waited for until the alerts table holds this many rows. */
    private void poll(int alertsAfter) throws InterruptedException {
        // Each call creates a new service instance and sends it a single start with id 1.
        Robolectric.buildService(BackgroundService.class, new Intent(app, BackgroundService.class)).create().startCommand(0, 1);
        Host.waitUntil(() -> alerts().size() == alertsAfter);
    }

    private static void editData(Consumer<JsonArray> change) throws Exception {
        // The whole data file is rewritten so the backend's next answer reflects the edit. change
        // only ever sees the first user's vehicles.
        JsonObject root = new JsonParser().parse(Files.readString(Host.data)).getAsJsonObject();
        change.accept(root.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("vehicles"));
        Files.writeString(Host.data, root.toString());
    }

    private static JsonObject last(JsonArray vehicles, int index) {
        JsonArray records = vehicles.get(index).getAsJsonObject().getAsJsonArray("records");
        // Edits go to the last entry of a vehicle's records array, which these tests treat as that
        // vehicle's latest record.
        return records.get(records.size() - 1).getAsJsonObject();
    }

    private List<AlertData> alerts() {
        // The name and version match what the app opens. UnitrackDatabase.db holds the alert rows
        // and AlertDataBase.db holds the per-vehicle snapshot.
        return new SqliteDataBase(app, "UnitrackDatabase.db", null, 1).GetData();
    }

    private List<AlertData> snapshot() {
        return new SqliteDataBaseForAlert(app, "AlertDataBase.db", null, 1).GetData();
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static RecyclerView list(AlertFromSqlite screen, Class<? extends Fragment> tab) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Every tab's fragment holds its list under the same alert_recyclel id, so the
            // fragment class selects the tab. If no fragment of that class is attached, the test
            // fails.
            if (tab.isInstance(fragment)) return fragment.getView().findViewById(R.id.alert_recyclel);
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }
}
