/*
 * Checks tracked vehicles for state changes and raises an alert for each change it finds. onCreate
 * loads the user id, the speed limit, the API client, the alert table and the preference files,
 * and creates one worker thread. onStartCommand starts that thread once. The thread reads the
 * alert settings, queues the live-data request and calls stopSelf at once, so the comparison runs
 * later in the Retrofit callback. For each vehicle the callback compares the live state with the
 * stored state at the same list index. On a difference it posts a notification, writes a history
 * row and saves the new state. The static fields are shared by every instance of the service.
 */
package rentatec.vts_unitrack;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackgroundService extends Service {
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder builder;
    private Thread backgroundThread;
    private Context context;
    private boolean isRunning;
    /**
     * USer_id is read once at setup and only gates myTask. User_id is read again before each
     * request and is the value sent to the API. staus holds the on/off string that the current
     * switch is testing.
     */
    static String USer_id, User_id, staus;
    /**
     * Over-speed limit from the "Over_Speed" int, 60 when it is missing, widened to float. A
     * vehicle whose parsed speed is above it raises "Over : Speed".
     */
    static float Speed;
    SharedPreferences.Editor editor;
    /**
     * The "LoginSession", "Alert_Setting" and "DashBoardItem" files are opened in
     * startMyOwnForeground. The first and last of these are cleared when the stored alert rows no
     * longer match the live list.
     */
    SharedPreferences sharedPreferences, sharedPreferences_timeupdate, sharedPreferences_Alert_Setting, ShrePrefenDahBoardData;
    UserService userService;
    /**
     * Last-known states read from the alert table. They are paired with LiveData by position, not
     * by asset id, so both lists must keep the same vehicle order.
     */
    List<AlertData> SqliteData;
    /**
     * Replaced by the response body on each reply, and read by InsertSqlite through the loop
     * index.
     */
    static List<ResObj> LiveData;
    static String Alert_status, Alert_Sound, Alert_Vibrate;
    SqliteDataBaseForAlert sqliteDataBaseForAlert;
    /**
     * Notification id taken from the current time in milliseconds, cast to int. Each alert gets
     * its own id, so it does not replace earlier alerts, unless two are posted in the same
     * millisecond.
     */
    int Unicid;
    float SpeedCheck;
    SqliteDataBase sqliteDataBase;
    AlertData alertData;

    /**
     * Runs on backgroundThread. It reads the three alert settings into the statics, then queues
     * the request. stopSelf does not wait for the queued call, and the callback still uses this
     * service's fields when it arrives.
     */
    private Runnable myTask = new Runnable() {
        public void run() {
            if (USer_id != null) {
                Alert_status = sharedPreferences_Alert_Setting.getString("Alert_Setting_Status", null);
                Alert_Vibrate = sharedPreferences_Alert_Setting.getString("Alert_Setting_Vibrate", null);
                Alert_Sound = sharedPreferences_Alert_Setting.getString("Alert_Setting_Sound", null);
                LiveDataRetgriveing();
            }
            stopSelf();
        }
    };

    public BackgroundService() {
    }

    @Override
    public void onCreate() {
        // startMyOwnForeground runs on both branches. Only below API 26 is the service also made
        // foreground, with id 1 and an empty Notification.
        super.onCreate();
        try {
            // API 26 onCreate()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startMyOwnForeground();
            } else {
                startMyOwnForeground();
                Notification notification = new Notification.Builder(this).build();
                startForeground(1, notification);
            }

        } catch (Exception e) {
            // Any exception during setup is logged, and onCreate returns normally.
            Log.d(" Error --->> ", String.valueOf(e.getMessage()));
        }

    }

    /**
     * Despite its name, this also loads the user id, speed limit, API client, databases and
     * preference files. onCreate calls it on every API level.
     */
    private void startMyOwnForeground() {

        // Kept for LiveDataRetgriveing and InsertSqlite, which open preferences and databases
        // through it.
        context = this;
        // Starting false lets the first onStartCommand start the worker thread.
        this.isRunning = false;
        // getting the user ID
        sharedPreferences = getSharedPreferences("LoginSession", MODE_PRIVATE);
        // Defaults to "user" when no login is stored, so this is the value that myTask checks.
        USer_id = sharedPreferences.getString("User_id", "user");
        //getting the Speed.
        Speed = sharedPreferences.getInt("Over_Speed", 60);
        userService = ApiUtils.getUserService();
        // A Thread can be started only once, so one is made per service instance and
        // onStartCommand guards its start.
        backgroundThread = new Thread(myTask);
        // Holds the last-known AC, power, fuel, door and ignition values per vehicle that the
        // callback compares against.
        sqliteDataBaseForAlert = new SqliteDataBaseForAlert(getApplicationContext(), "AlertDataBase.db", null, 1);
        sharedPreferences_Alert_Setting = getSharedPreferences("Alert_Setting", Context.MODE_PRIVATE);
        ShrePrefenDahBoardData = getSharedPreferences("DashBoardItem", Context.MODE_PRIVATE);
        sharedPreferences_timeupdate = getSharedPreferences("vechicleTime", MODE_PRIVATE);


    }

    @Override
    public void onDestroy() {
        // Setting the flag stops any later onStartCommand on this instance from trying to start
        // the thread again.
        this.isRunning = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each startService call on a live instance reaches onStartCommand again. Without this
        // guard a second start() would throw IllegalThreadStateException.
        if (!this.isRunning) {
            this.isRunning = true;
            if (backgroundThread != null)
                backgroundThread.start();
        }
        // START_STICKY lets the system recreate the service after killing it, and then it may pass
        // a null intent. The intent is never read here, so that does no harm.
        return Service.START_STICKY;
    }

    /**
     * Fetches the live vehicle list for the stored user and compares it with the alert table. It
     * alerts on the first field that differs for each vehicle, or resets the session when the two
     * lists differ in length.
     */
    public void LiveDataRetgriveing() {
        userService = ApiUtils.getUserService();
        // Both lists are emptied before the asynchronous call, so anything reading LiveData before
        // the reply sees an empty list.
        SqliteData = new ArrayList<>();
        LiveData = new ArrayList<>();
        sharedPreferences = context.getSharedPreferences("LoginSession", MODE_PRIVATE);
        User_id = sharedPreferences.getString("User_id", "user");
        // enqueue returns at once, and the reply or failure arrives later on Retrofit's callback
        // thread.
        userService.getUsers(User_id).enqueue(new Callback<List<ResObj>>() {

            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                int i = 0;
                // body() is null for a non-2xx reply, and the null check below then skips all
                // work.
                LiveData = response.body();
                // Only the first element's response field is checked for "ok", and that result
                // covers the whole list.
                if (LiveData != null && !LiveData.isEmpty())
                    if (LiveData.get(0).getResponse().equals("ok")) {
                        // When the alert table is empty, nothing is compared or alerted on this
                        // run.
                        SqliteData = sqliteDataBaseForAlert.GetData();
                        if (SqliteData.size() > 0) {
                            // Equal sizes mean position i in both lists is taken as the same
                            // vehicle. Any other size goes to the reset branch.
                            if (SqliteData.size() == LiveData.size()) {
                                // The else-if chain gives each vehicle at most one alert per run,
                                // checked in this order: AC, power, fuel, door, speed, ignition.
                                // For example, if AC and door both changed, only "AC : On" or "AC
                                // : Off" is raised now. The door change is reported on a later run
                                // if it still differs.
                                for (i = 0; i < LiveData.size(); i++) {
                                    // A speed string that is not numeric throws
                                    // NumberFormatException here.
                                    SpeedCheck = Float.valueOf(LiveData.get(i).getSpeed());
                                    if (!LiveData.get(i).getAc().equals(SqliteData.get(i).getAlert_ac())) {
                                        staus = LiveData.get(i).getAc();
                                        // Values other than "on" or "off" match no case, so
                                        // nothing is alerted or stored. The same difference is
                                        // found again next run and stops the later checks for that
                                        // vehicle.
                                        switch (staus) {
                                            case "on":
                                                // The steps run in order: notify, write the history
                                                // row, then save the new state. Saving it keeps the
                                                // next run from raising the same alert again.
                                                Notification(LiveData.get(i).getPerson(), "AC : On");
                                                InsertSqlite(i, "AC : On");
                                                sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_ac", LiveData.get(i).getAc());
                                                break;
                                            case "off":
                                                Notification(LiveData.get(i).getPerson(), "AC : Off");
                                                InsertSqlite(i, "AC : Off");
                                                sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_ac", LiveData.get(i).getAc());
                                                break;
                                        }
                                    } else if (!LiveData.get(i).getPower().equals(SqliteData.get(i).getAlert_power())) {
                                        staus = LiveData.get(i).getPower();
                                        switch (staus) {
                                            case "on":
                                                Notification(LiveData.get(i).getPerson(), "Power : On");
                                                InsertSqlite(i, "Power : On");
                                                sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_power", LiveData.get(i).getPower());
                                                break;
                                            case "off":
                                                Notification(LiveData.get(i).getPerson(), "Power : Off");
                                                InsertSqlite(i, "Power : Off");
                                                sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_power", LiveData.get(i).getPower());
                                                break;
                                        }
                                    } else if (!LiveData.get(i).getFuel().equals(SqliteData.get(i).getAlert_fuel())) {
                                        // Any change in fuel raises an alert. The text carries the
                                        // raw value, for example "Fuel : 40", and there is no
                                        // on/off switch.
                                        Notification(LiveData.get(i).getPerson(), "Fuel : " + LiveData.get(i).getFuel());
                                        sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_fuel", LiveData.get(i).getFuel());
                                        InsertSqlite(i, "Fuel : " + LiveData.get(i).getFuel());
                                    } else if (!LiveData.get(i).getDoor().equals(SqliteData.get(i).getAlert_door())) {
                                        staus = LiveData.get(i).getDoor();
                                        switch (staus) {
                                            case "on":
                                                Notification(LiveData.get(i).getPerson(), "Door : On");
                                                InsertSqlite(i, "Door : On");

                                                sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_door", LiveData.get(i).getDoor());
                                                break;
                                            case "off":

                                                Notification(LiveData.get(i).getPerson(), "Door : Off");
                                                InsertSqlite(i, "Door : Off");
                                                sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_door", LiveData.get(i).getDoor());
                                                break;
                                        }
                                    } else if (Speed < SpeedCheck) {
                                        Notification(LiveData.get(i).getPerson(), "Over : Speed");
                                        InsertSqlite(i, "Over : Speed");
                                        sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_Over_Speed", LiveData.get(i).getDoor());
                                    } else if (!LiveData.get(i).getIgnition().equals(SqliteData.get(i).getAlert_ignition().trim())) {
                                        staus = LiveData.get(i).getIgnition();
                                        switch (staus) {
                                            case "on":
                                                Notification(LiveData.get(i).getPerson(), "Ignition : On");
                                                InsertSqlite(i, "Ignition : On");
                                                sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_Ignition", LiveData.get(i).getIgnition());
                                                break;
                                            case "off":
                                                Notification(LiveData.get(i).getPerson(), "Ignition : Off");
                                                InsertSqlite(i, "Ignition : Off");
                                                sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_Ignition", LiveData.get(i).getIgnition());
                                                break;
                                        }
                                        sqliteDataBaseForAlert.UpdateDataInSqlite(LiveData.get(i).getAssetid(), "alert_door", LiveData.get(i).getDoor());
                                    }
                                }

                            } else {
                                // The steps run in order: clear the login and dashboard
                                // preferences, drop the alert table, schedule the Login screen,
                                // then end the process.
                                sharedPreferences = getSharedPreferences("LoginSession", MODE_PRIVATE);
                                editor = sharedPreferences.edit();
                                editor.clear();
                                editor.apply();
                                // commit() writes synchronously, so the cleared values reach disk
                                // before System.exit below ends the process.
                                editor.commit();
                                ShrePrefenDahBoardData = getSharedPreferences("DashBoardItem", MODE_PRIVATE);
                                editor = ShrePrefenDahBoardData.edit();
                                editor.clear();
                                editor.apply();
                                editor.commit();

                                sqliteDataBaseForAlert.DeleteTable();
                                Intent mStartActivity = new Intent(getApplicationContext(), Login.class);
                                // With FLAG_CANCEL_CURRENT, any earlier pending intent with this
                                // request code is replaced.
                                int mPendingIntentId = 123456;
                                PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity,
                                        PendingIntent.FLAG_CANCEL_CURRENT);
                                AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                                // The alarm is set before exit so that Login opens about 100 ms
                                // after the process is killed. RTC does not wake a sleeping
                                // device.
                                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                                System.exit(0);
                            }
                        }


                    }

            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // A failed request is only logged. Nothing retries until the service is started
                // again.
                Log.e("Alert For Live", String.valueOf(t.getMessage()));
            }
        });

    }


    /**
     * Builds an AlertData from LiveData at index i and stores it in the history database. i must
     * index the current response, and the alert text, such as "Door : Off", becomes its type.
     */
    public void InsertSqlite(int i, String Alert) {
        // A new helper is created for each insert, with the database file name and version 1.
        sqliteDataBase = new SqliteDataBase(context, "UnitrackDatabase.db", null, 1);
        alertData = new AlertData();
        alertData.setAsset_id(LiveData.get(i).getAssetid());
        alertData.setAlert_address(LiveData.get(i).getAddress());
        alertData.setAlert_dateTime(LiveData.get(i).getDataTime());
        alertData.setAlrtType(Alert);
        // Latitude goes through the "lat" setter and longitude through the "lang" one, as readers
        // expect.
        alertData.setAlet_lat(LiveData.get(i).getLat());
        alertData.setAlert_lang(LiveData.get(i).getLang());
        alertData.setVehicle_Name(LiveData.get(i).getPerson());
        sqliteDataBase.insertAlert(alertData);
        sqliteDataBase.GetData();

    }


    /**
     * Posts one alert chosen by the three settings, which are read again here on each call. The
     * status must equal "Alert_Setting_Enabel". "Alert_Setting_Disabel" only logs, and any other
     * or missing status does nothing. Sound and vibrate both enabled uses channel 10001. Vibrate
     * off uses 10004 when sound is also off, or 10002 with sound. Vibrate on with sound off uses
     * 10003.
     */
    public void Notification(String SetTitle, String Settext) {
        Alert_status = sharedPreferences_Alert_Setting.getString("Alert_Setting_Status", null);
        Alert_Vibrate = sharedPreferences_Alert_Setting.getString("Alert_Setting_Vibrate", null);
        Alert_Sound = sharedPreferences_Alert_Setting.getString("Alert_Setting_Sound", null);
        if ("Alert_Setting_Enabel".equals(Alert_status)) {
            if (Alert_Sound.equals("Alert_Setting_Sound_Enable") && Alert_Vibrate.equals("Alert_Setting_Vibrate_Enable")) {
                Unicid = (int) System.currentTimeMillis();
                Intent intent = new Intent(getApplicationContext(), AlertFromSqlite.class);
                // Request code 0 with FLAG_UPDATE_CURRENT makes every alert share one
                // PendingIntent that opens AlertFromSqlite.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon)
                        .setTicker("TrackerApp")
                        .setContentTitle(SetTitle)
                        .setContentText(Settext).setAutoCancel(true).setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_ALL);
                mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // Creating a channel with an existing id updates only its name and
                    // description, and only before use. Importance, lights and vibration stay as
                    // they were first created. On API 26+ the channel, not setDefaults, decides
                    // sound and vibration, so each setting below has its own channel id.
                    NotificationChannel notificationChannel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    // The first value is the wait before vibrating, then on and off times follow
                    // in turn, in milliseconds. Here that is 100 wait, 200 on, 300 off, and so on,
                    // 2800 ms in total.
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    builder.setChannelId("10001");
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
                // Unicid is used as the id, so this alert is added next to earlier ones rather
                // than replacing them.
                mNotificationManager.notify(Unicid, builder.build());
            } else if (!Alert_Vibrate.equals("Alert_Setting_Vibrate_Enable")) {
                // vibration off, and sound off too: no defaults, no sound and no vibration
                if (!Alert_Sound.equals("Alert_Setting_Sound_Enable")) {
                    Unicid = (int) System.currentTimeMillis();
                    Intent intent = new Intent(getApplicationContext(), AlertFromSqlite.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.icon)
                            .setTicker("TrackerApp")
                            .setContentTitle(SetTitle)
                            .setContentText(Settext).setAutoCancel(true).setContentIntent(pendingIntent);
                    mNotificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("10004", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        // A null sound URI makes the channel silent. With no setDefaults, older
                        // APIs get no sound or vibration either.
                        notificationChannel.setSound(null, null);
                        notificationChannel.enableVibration(false);
                        builder.setChannelId("10004");
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }
                    mNotificationManager.notify(Unicid, builder.build());
                }
                // sound only
                else {
                    Unicid = (int) System.currentTimeMillis();
                    Intent intent = new Intent(getApplicationContext(), AlertFromSqlite.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.icon)
                            .setTicker("TrackerApp")
                            .setContentTitle(SetTitle)
                            .setContentText(Settext).setAutoCancel(true).setContentIntent(pendingIntent)
                            .setDefaults(Notification.DEFAULT_SOUND);
                    mNotificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("10002", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        // The sound setting is left alone, so the channel keeps the system default
                        // sound while vibration is turned off.
                        notificationChannel.enableVibration(false);
                        builder.setChannelId("10002");
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }
                    mNotificationManager.notify(Unicid, builder.build());
                }
            }
            // vibration
            else {
                Unicid = (int) System.currentTimeMillis();
                Intent intent = new Intent(getApplicationContext(), AlertFromSqlite.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon)
                        .setTicker("TrackerApp")
                        .setContentTitle(SetTitle)
                        .setContentText(Settext).setAutoCancel(true).setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_VIBRATE);
                mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("10003", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationChannel.setSound(null, null);
                    builder.setChannelId("10003");
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
                mNotificationManager.notify(Unicid, builder.build());
            }
        } else if ("Alert_Setting_Disabel".equals(Alert_status)) {
            // Alerts turned off in settings are only logged and never posted.
            Log.d("Notification", "Notification are not Apply");
        }
    }

}
