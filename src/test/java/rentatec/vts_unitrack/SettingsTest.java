/*
 * Robolectric tests of the Settting screen's options and of where other screens read them back.
 * These cover password change, start screen, traffic layer, notification switches, port checkboxes
 * and the logout switch, plus InMApPostion's immobilizer SMS, vehicle lookup and refresh thread,
 * and the privacy page. Dialog helpers idle the main looper, then take ShadowDialog's latest
 * dialog and click its buttons or items. trackVehicle and the map refresh test open static mocks
 * of the map factories and keep the activity controller in fields. closeTheMap pauses that
 * activity, lets late replies land and only then closes the mocks.
 */
package rentatec.vts_unitrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Static mocks stay registered on this thread until closed, and Mockito refuses a second one
     * for the same class, so they are closed after each test.
     */
    private MockedStatic<BitmapDescriptorFactory> icons;
    private MockedStatic<CameraUpdateFactory> camera;
    /**
     * Set only by tests that open InMApPostion through the map setup.
     */
    private ActivityController<InMApPostion> tracking;

    @Before
    public void startBackend() throws Exception {
        Host.startBackend();
    }

    @After
    public void closeTheMap() throws Exception {
        // Pausing first, then waiting 300 ms and idling, delivers replies already on their way
        // while the mocked factories still answer.
        if (tracking != null) {
            tracking.pause();
            Thread.sleep(300);
            idle();
        }
        if (icons != null) {
            icons.close();
            camera.close();
        }
    }

    @Test
    public void changingThePasswordSendsItClearsTheSessionAndOpensLogin() throws Exception {
        Settting settings = openSettings();
        assertNull(settings.userService.ChangePassword("101", Host.PASSWORD, "fresh123").request().url().query()); // sent as a form body
        changePassword(settings, Host.PASSWORD, "fresh123", "fresh123");
        // Respomse is filled when the reply arrives.
        Host.waitUntil(() -> settings.Respomse != null);
        // The reply's first entry carries "ok" on success.
        assertEquals("ok", settings.Respomse.get(0).getResponse());
        assertEquals("Your Password Is Changed", ShadowToast.getTextOfLatestToast());
        // A successful change clears the stored session before Login opens.
        assertNull(prefs("LoginSession").getString("User_id", null));
        assertEquals(Login.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordRefusesEmptyFieldsAnOtherConfirmationAWrongCurrentPasswordAndAnErrorStatus() throws Exception {
        Settting settings = openSettings();
        // Three refusals, each checked by its toast: empty fields, a confirmation that differs,
        // and a current password that does not match the saved one.
        changePassword(settings, "", "", "");
        assertEquals("Please Enter User and Password", ShadowToast.getTextOfLatestToast());
        changePassword(settings, Host.PASSWORD, "fresh123", "fresh124");
        assertEquals("Not Match Confrom Password to New Password", ShadowToast.getTextOfLatestToast());
        changePassword(settings, "wrong", "fresh123", "fresh123");
        assertEquals("Current Password no Match", ShadowToast.getTextOfLatestToast());
        // None of the three refusals sent a request.
        assertNull(settings.Respomse); // not sent
        assertEquals("101", prefs("LoginSession").getString("User_id", null));
        assertNull(shadowOf(settings).getNextStartedActivity());

        // BASE_URL is static. The second screen is built after this change, so it is created with
        // the failing URL in place.
        ApiUtils.BASE_URL = ApiUtils.BASE_URL.replace("android_api", "none"); // answers 404, so no body
        Settting failing = Robolectric.buildActivity(Settting.class).setup().get();
        changePassword(failing, Host.PASSWORD, "fresh123", "fresh123");
        Host.waitUntil(() -> "Password Not Changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("101", prefs("LoginSession").getString("User_id", null));
        assertNull(shadowOf(failing).getNextStartedActivity());
    }

    @Test
    public void startUpScreenChoiceIsSavedAndMainOpensIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.signIn()).setup().get();
        drawer(main, R.id.nav_setting);
        Settting settings = Robolectric.buildActivity(Settting.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.tv_frist_screen_selection).performClick();
        AlertDialog dialog = alert();
        // Position 1 of the list is saved as "Vehicle Status" as soon as it is chosen, before OK.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("Vehicle Status", prefs("FristScreenSelection").getString("FristScreen", null));
        // OK leads to MainActivity, and the activity built from that intent opens the Vehicle
        // Status fragment.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.content_main_lau) instanceof VehicleStatus);
    }

    @Test
    public void trafficLayerIsSavedAndAppliedByTheMapScreens() throws Exception {
        // With nothing saved in "Map_Setting", the map's traffic flag is never touched.
        GoogleMap unset = Host.map(15); // none saved yet: the map keeps its default
        Robolectric.buildActivity(InMApPostion.class, vehicle()).create().get().onMapReady(unset);
        verify(unset, never()).setTrafficEnabled(anyBoolean());

        Settting settings = openSettings();
        // Choosing the first item saves the enable value at once.
        AlertDialog dialog = trafficDialog(settings);
        assertEquals("TrafficLayerEnable", prefs("Map_Setting").getString("Traffic_Layer", null));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // OK closes the settings screen.
        assertTrue(settings.isFinishing());
        GoogleMap alertMap = Host.map(15);
        // AlertItem reads the same preference as InMApPostion.
        Robolectric.buildActivity(AlertItem.class).create().get().onMapReady(alertMap);
        verify(alertMap).setTrafficEnabled(true);
        verify(alertMap, never()).setTrafficEnabled(false);

        // Choosing the same first item again saves the disable value, so the item flips the saved
        // state.
        trafficDialog(settings);
        assertEquals("TrafficLayerdDisable", prefs("Map_Setting").getString("Traffic_Layer", null));
        GoogleMap vehicleMap = Host.map(15);
        Robolectric.buildActivity(InMApPostion.class, vehicle()).create().get().onMapReady(vehicleMap);
        verify(vehicleMap).setTrafficEnabled(false);
    }

    @Test
    public void notificationSwitchesAreSavedAsBackgroundServiceReadsThem() throws Exception {
        Settting settings = openSettings();
        settings.findViewById(R.id.tv_alert_setting).performClick();
        AlertDialog dialog = alert();
        // Sound starts on. Switching it off saves only the sound key; vibrate stays enabled.
        SwitchCompat sound = dialog.findViewById(R.id.notification_sound);
        assertTrue(sound.isChecked());
        sound.performClick();
        assertEquals("Alert_Setting_Sound_Disable", prefs("Alert_Setting").getString("Alert_Setting_Sound", null));
        assertEquals("Alert_Setting_Vibrate_Enable", prefs("Alert_Setting").getString("Alert_Setting_Vibrate", null));
        // The service posts through a channel, so the channel's sound and vibration show how the
        // saved switches were applied.
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        service.Notification("Ignition : On", "KA01 TX 4521");
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Ignition : On", posted.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notifications.getNotificationChannel(posted.getChannelId()).getSound());
        assertTrue(notifications.getNotificationChannel(posted.getChannelId()).shouldVibrate());

        ((SwitchCompat) dialog.findViewById(R.id.notification_status)).performClick();
        assertFalse(((SwitchCompat) dialog.findViewById(R.id.notification_vibrate)).isChecked());
        assertEquals("Alert_Setting_Disabel", prefs("Alert_Setting").getString("Alert_Setting_Status", null));
        assertEquals("Alert_Setting_Vibrate_Disable", prefs("Alert_Setting").getString("Alert_Setting_Vibrate", null));
        service.Notification("Ignition : Off", "KA01 TX 4521");
        // Still one notification after the second call: with notifications off, nothing new is
        // posted.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void portCheckboxesHideTheIconsInListsAndBottomSheets() throws Exception {
        Settting settings = openSettings();
        settings.findViewById(R.id.tv_port_setting).performClick();
        AlertDialog dialog = alert();
        // Ignition starts checked. Unchecking it and pressing OK saves the string "false".
        CheckBox ignition = dialog.findViewById(R.id.check_port_ignition);
        assertTrue(ignition.isChecked());
        ignition.performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("false", prefs("Port_Setting").getString("Port_Enable_Ignition", null));

        // The bottom sheet hides only the unchecked port and keeps the others, such as AC.
        InMApPostion sheet = Robolectric.buildActivity(InMApPostion.class, vehicle()).create().get();
        assertEquals(View.GONE, sheet.findViewById(R.id.layout_ign_view).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layout_ac_view).getVisibility());

        // Built without the sign-in intent; openSettings already saved the session.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, R.id.nav_vehicle_position);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The vehicle list fills asynchronously, so the test waits for a first row.
        Host.waitUntil(() -> list.getChildCount() > 0);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_ign_vechile_status).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.img_ac_vechile_status).getVisibility());
    }

    @Test
    public void logoutSwitchClearsTheSessionAndRelaunchesLogin() throws Exception {
        Settting settings = openSettings();
        ((SwitchCompat) settings.findViewById(R.id.setting_switch_logout)).performClick();
        AlertDialog dialog = alert();
        // Confirming the switch clears the session and the port settings, finishes the screen and
        // schedules Login through an alarm.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.untilExit(SettingsTest::idle);
        assertNull(prefs("LoginSession").getString("User_id", null));
        assertNull(prefs("Port_Setting").getString("Port_Enable_Gps", null));
        assertTrue(settings.isFinishing());
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Login.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void immobilizerWithTheLockPasswordSendsTheLockAndUnlockSmsToTheVehicleSim() throws Exception {
        InMApPostion screen = trackVehicle();
        // The right lock password sends one SMS to the vehicle's SIM number, and the dialog
        // reports the lock.
        immobilize(screen, R.id.btn_yes, "unitrack@123");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+919845000101", sms.getDestinationAddress());
        assertEquals("TY123456 1", sms.getText());
        assertNotNull(Host.findText(latestDialog().getWindow().getDecorView(), "Your Vehicle Is Lock"));

        // Unlock sends the other command text to the same number.
        immobilize(screen, R.id.btn_no, "unitrack@123");
        assertEquals("DY123456 1", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertNotNull(Host.findText(latestDialog().getWindow().getDecorView(), "Your Vehicle Is UnLock"));
    }

    @Test
    public void immobilizerWithAWrongOrEmptyPasswordSendsNothingAndStaysOpen() throws Exception {
        InMApPostion screen = trackVehicle();
        // A wrong password, then an empty one: no SMS is sent, and the password dialog stays open
        // as the latest dialog.
        Dialog ask = immobilize(screen, R.id.btn_yes, "unitrack@124");
        ((EditText) ask.findViewById(R.id.et_password_for_lock)).setText("");
        ask.findViewById(R.id.btn_submit_for_lock).performClick();
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertTrue(ask.isShowing());
        assertSame(ask, latestDialog());
    }

    @Test
    public void vehicleMapWaitsForItsMapAndOneRefreshGoesOnAfterAQuickPauseAndResume() throws Exception {
        Host.signIn();
        icons = mockStatic(BitmapDescriptorFactory.class);
        camera = mockStatic(CameraUpdateFactory.class);
        // As on a device, the spinner's first selection and the first reply come before the map.
        tracking = Robolectric.buildActivity(InMApPostion.class, vehicle()).setup();
        InMApPostion screen = tracking.get();
        // UserData is set by the first reply, which has arrived before the map is given.
        Host.waitUntil(() -> screen.UserData != null);
        GoogleMap map = Host.map(15.5f);
        screen.onMapReady(map);
        ArgumentCaptor<GoogleMap.OnMapLoadedCallback> loaded = ArgumentCaptor.forClass(GoogleMap.OnMapLoadedCallback.class);
        verify(map).setOnMapLoadedCallback(loaded.capture());
        loaded.getValue().onMapLoaded();
        // FetchData is set once a reply has been applied to the loaded map.
        Host.waitUntil(() -> screen.FetchData != null);
        assertEquals("KA01 TX 4521", ((Toolbar) screen.findViewById(R.id.travelSummary_toolbar)).getTitle());

        // Paused and resumed within the refresh thread's 12 s sleep: only the new thread goes on.
        // Its running times, one run ending in the noon hour, count in 24-hour time.
        screen.userService = Host.runningTimes("[{response:OK,time1:'11:45:00',time2:'12:15:00'}]");
        // The pause and resume happen inside the refresh thread's 12 s sleep.
        tracking.pause().resume();
        Host.waitUntil(() -> "00:30:00".equals(((TextView) screen.findViewById(R.id.bottom_shhet_from_last_stop_total_time)).getText().toString()));
        // Real time slightly longer than one sleep. Only the new thread may log "Refresh Thread
        // 1", so exactly one entry is expected.
        Thread.sleep(12500);
        assertEquals(1, ShadowLog.getLogsForTag("In Map Activity").stream().filter(log -> log.msg.equals("Refresh Thread 1")).count());
    }

    @Test
    public void vehicleOnTheRunningListThatHasSinceStoppedShowsWhereItStands() throws Exception {
        // Condition 5 with asset 5003: the marker must sit at the fetched bus position rather than
        // at the intent's coordinates, with the running icon.
        InMApPostion screen = trackVehicle(vehicle().putExtra("condition", 5).putExtra("assets_id", "5003"));
        ArgumentCaptor<MarkerOptions> marker = ArgumentCaptor.forClass(MarkerOptions.class);
        verify(screen.mGoogleMap, atLeastOnce()).addMarker(marker.capture());
        ResObj bus = screen.FetchData.get(0);
        assertEquals(new LatLng(Double.parseDouble(bus.getLat()), Double.parseDouble(bus.getLang())), marker.getValue().getPosition());
        icons.verify(() -> BitmapDescriptorFactory.fromResource(R.drawable.map_bus_running), atLeastOnce());
    }

    @Test
    public void vehicleNoLongerInTheRepliesSaysNoData() throws Exception {
        // No reply contains asset 5999, so FetchData is empty and the toast text, trailing space
        // included, is shown.
        InMApPostion screen = trackVehicle(vehicle().putExtra("assets_id", "5999"));
        assertTrue(screen.FetchData.isEmpty());
        assertEquals("No Data Available ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyLoadsThePolicyPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.signIn()).setup().get();
        drawer(main, R.id.nav_confidential_policy);
        WebView page = main.findViewById(R.id.wv_confidetly_policy);
        // The policy fragment's WebView must have loaded the policy page's URL.
        assertEquals("https://trackerapp.example/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
    }

    private static Settting openSettings() throws Exception {
        // Signing in first saves the session that Settting and its requests read.
        Host.signIn();
        return Robolectric.buildActivity(Settting.class).setup().get();
    }

    /**
     * Opens the change-password dialog, fills the current, new and confirmation fields, presses OK
     * and idles so the checks and toast run.
     */
    private static void changePassword(Settting settings, String current, String fresh, String confirm) {
        settings.findViewById(R.id.tv_change_password).performClick();
        AlertDialog dialog = alert();
        ((EditText) dialog.findViewById(R.id.et_change_old_password)).setText(current);
        ((EditText) dialog.findViewById(R.id.et_change_new_password)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.et_change_confm_password)).setText(confirm);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static AlertDialog trafficDialog(Settting settings) {
        settings.findViewById(R.id.tv_trafic_layer).performClick();
        AlertDialog dialog = alert();
        // Chooses the first item; see 601 for how it toggles.
        dialog.getListView().performItemClick(null, 0, 0);
        return dialog;
    }

    /** InMApPostion opened for 5001 as DashBoardAdpter opens it, its map given and loaded. */
    private InMApPostion trackVehicle() throws Exception {
        return trackVehicle(vehicle());
    }

    /** The same for the vehicle this intent names. */
    private InMApPostion trackVehicle(Intent open) throws Exception {
        // The map is handed in after create but before start, as on a device. The static mocks go
        // into the fields so that closeTheMap closes them.
        Host.signIn();
        icons = mockStatic(BitmapDescriptorFactory.class);
        camera = mockStatic(CameraUpdateFactory.class);
        tracking = Robolectric.buildActivity(InMApPostion.class, open).create();
        InMApPostion screen = tracking.get();
        GoogleMap map = Host.map(15.5f);
        screen.onMapReady(map);
        tracking.start().postCreate(null).resume().visible();
        ArgumentCaptor<GoogleMap.OnMapLoadedCallback> loaded = ArgumentCaptor.forClass(GoogleMap.OnMapLoadedCallback.class);
        verify(map).setOnMapLoadedCallback(loaded.capture());
        // The mock map never loads on its own, so the load callback is fired here before the test
        // waits for FetchData.
        loaded.getValue().onMapLoaded();
        Host.waitUntil(() -> screen.FetchData != null);
        return screen;
    }

    /** Immobilize, then Lock (btn_yes) or Unlock (btn_no), then the password; returns the password dialog. */
    private static Dialog immobilize(InMApPostion screen, int choice, String password) {
        screen.findViewById(R.id.layout_Immobilize).performClick();
        // The Lock or Unlock button is in the dialog opened by Immobilize. Pressing it replaces
        // that dialog with the password dialog.
        latestDialog().findViewById(choice).performClick();
        Dialog ask = latestDialog();
        ((EditText) ask.findViewById(R.id.et_password_for_lock)).setText(password);
        ask.findViewById(R.id.btn_submit_for_lock).performClick();
        idle();
        return ask;
    }

    private static Intent vehicle() {
        // Extras as strings and an int, matching what InMApPostion reads: condition 0, asset 5001
        // and its coordinates.
        return new Intent(RuntimeEnvironment.getApplication(), InMApPostion.class)
                .putExtra("condition", 0).putExtra("assets_id", "5001").putExtra("lat", "12.9719").putExtra("lang", "77.6412");
    }

    private static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static AlertDialog alert() {
        // Idling first lets a dialog opened by the last click be shown.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void idle() {
        // Runs every task already due on the main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
