/*
 * Runs the app's settings screen. onCreate wires five text rows, and onClick sends each tap to a
 * dialog method. Each dialog reads one SharedPreferences file, shows the saved values, and writes
 * most changes back as soon as the user toggles them, before any Ok or Apply button. A password
 * change is checked locally and then sent through the UserService Retrofit call; an "ok" reply
 * clears the login session. Turning the logout switch off asks for confirmation, wipes five
 * preference files and two SQLite tables, and restarts at Login through an alarm and System.exit.
 * The builder, editor and dialog fields are shared and reassigned by whichever dialog opens.
 */
package rentatec.vts_unitrack;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Settting extends AppCompatActivity implements View.OnClickListener{
    UserService userService;
    SharedPreferences sharedPreferences_uid;
    SharedPreferences sharedPreferences_front_scrn;
    SharedPreferences sharedPreferences_trafic_layer;
    SharedPreferences sharedPreferences_Alert_Setting;
    SharedPreferences sharedPreferences_port_Setting;
    SharedPreferences sharedPreferences_DashBoard;
    /**
     * Every dialog method reassigns builder, and resetPasswordAlert ends up holding whichever
     * dialog was shown last. After the notification or port dialog opens, it no longer refers to
     * the password dialog.
     */
    AlertDialog.Builder builder;
    AlertDialog resetPasswordAlert;
    EditText password,newPassword,confPassword;
    /**
     * Each writer replaces this editor before use. The exception is the port dialog:
     * CheckBoxClicked creates one editor there and all six checkbox listeners keep putting into
     * it.
     */
    SharedPreferences.Editor editor;
    View resetPasswordView,PortSettingView;
    View Alert_Stting_View;
    SwitchCompat SwitchLogout,Notification_Status,Notification_Vibrate,Notification_Sound;
    TextView Change_Password,FristScreen,Tv_MapSetting,Alet_Setting,Port_Setting,TV_Notifation_Cancel;
    LinearLayout layout_gps,layout_ac,layout_door,layout_fuel,layout_power,layout_ignition;
    CheckBox CB_GPS,CB_fuel,CB_power,CB_ac,CB_door,CB_Ign;
    /**
     * Filled from the LoginSession key "User_Pass" and compared with the digest of the old
     * password the user types. It is null when no session is stored.
     */
    String Current;
    String cofmpass,nps,ps,user_id;
    List<ResObj> Respomse;
    Toolbar toolbar;
    /**
     * Static, so these values are shared by every Settting instance. AlertSettingFun refreshes
     * them from preferences each time it runs.
     */
    static String Alert_Vibrate,Alert_Sound,Alert_status;
    SqliteDataBaseForAlert sqliteDataBaseForAlert;
    SqliteDataBase sqliteDataBase;
    /**
     * Holds the single checked flag that setMultiChoiceItems shows for the first traffic item.
     */
    boolean[] checkedColors;
    /**
     * Static and never reset. An unrecognised stored start-screen label therefore keeps the index
     * chosen on an earlier opening.
     */
    static int selectedValue=0;
    static String Value,Trafic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting);
        // Opens five preference files once. The DashBoardItem file is opened only during logout,
        // where it is cleared.
        sharedPreferences_uid = getSharedPreferences("LoginSession", MODE_PRIVATE);
        sharedPreferences_front_scrn = getSharedPreferences("FristScreenSelection",MODE_PRIVATE);
        sharedPreferences_trafic_layer = getSharedPreferences("Map_Setting",MODE_PRIVATE);
        sharedPreferences_Alert_Setting = getSharedPreferences("Alert_Setting",MODE_PRIVATE);
        sharedPreferences_port_Setting = getSharedPreferences("Port_Setting",MODE_PRIVATE);
        // Both values are null when no session has been saved.
        user_id = sharedPreferences_uid.getString("User_id", null);
        Current = sharedPreferences_uid.getString("User_Pass", null);
        SwitchLogout = (SwitchCompat)findViewById(R.id.setting_switch_logout);
        userService = ApiUtils.getUserService();
        Tv_MapSetting = (TextView)findViewById(R.id.tv_trafic_layer);
        Change_Password = (TextView)findViewById(R.id.tv_change_password);
        FristScreen = (TextView)findViewById(R.id.tv_frist_screen_selection);
        Alet_Setting = (TextView)findViewById(R.id.tv_alert_setting);
        Port_Setting = (TextView)findViewById(R.id.tv_port_setting);
        toolbar = (Toolbar)findViewById(R.id.travelSummary_toolbar);
        toolbar.setTitle("Setting");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new MainActivity without finishing this one, so Settting stays on the
                // back stack below it.
                Intent intent = new Intent(Settting.this, MainActivity.class);
                startActivity(intent);
            }
        });
        Change_Password.setOnClickListener(this);
        FristScreen.setOnClickListener(this);
        Tv_MapSetting.setOnClickListener(this);
        Alet_Setting.setOnClickListener(this);
        Port_Setting.setOnClickListener(this);
        // Only reacts when the switch is turned off. Turning it on does nothing.
        SwitchLogout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The string comparison is the same test as !isChecked.
                if (String.valueOf(isChecked).equals("false")){
                    LogoutInSetting();
                }
            }
        });

    }
    @Override
    public void onClick(View v) {
        // Any view id not listed here is ignored.
        switch (v.getId()){
            case R.id.tv_change_password:
                showResetPasswordAlert();
                break;
            case R.id.tv_frist_screen_selection:
                showRadioButtonDialog();
                break;
            case R.id.tv_trafic_layer:
                TraficLayerStatus();
                break;
            case R.id.tv_alert_setting:
                AlertSettingFun();
                break;
            case R.id.tv_port_setting:
                PortSetting();
                break;
        }
    }

    public void showResetPasswordAlert(){
        builder = new AlertDialog.Builder(this);
        resetPasswordView = getLayoutInflater().inflate(R.layout.alert_pass_change,null);
        password = (EditText)resetPasswordView.findViewById(R.id.et_change_old_password);
        newPassword = (EditText)resetPasswordView.findViewById(R.id.et_change_new_password);
        confPassword = (EditText)resetPasswordView.findViewById(R.id.et_change_confm_password);
        builder.setView(resetPasswordView);
        // The buttons set here with null listeners are replaced by the setNegativeButton and
        // setPositiveButton calls below. The listeners below are the ones that run, and their
        // labels are the ones shown.
        builder.setTitle("Change Password").setCancelable(false)
                .setNegativeButton("CANCEL" ,null)
                .setPositiveButton("Ok", null);
        builder.setNegativeButton("CANCEl", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A standard AlertDialog button closes the dialog when tapped. Any error toast
                // below therefore appears after the dialog is gone, and the user must reopen it to
                // retry.
                ps =password.getText().toString();
                nps = newPassword.getText().toString();
                cofmpass =confPassword.getText().toString();
                // Only the old and new fields are checked for emptiness. For example, old "a1",
                // new "b2" and an empty confirm field falls through to the mismatch toast.
                if (ps.equals("") || nps.equals("")){
                    Toast.makeText(Settting.this, "Please Enter User and Password", Toast.LENGTH_SHORT).show();
                }else if (cofmpass.equals(nps)){
                    // The session holds the SHA-256 of the password; the server's answer decides the change.
                    if (Current.equals(Login.PasswordDigest(ps))){
                        // Runs only after the local checks pass, so the ps and nps fields that
                        // ChangePassword sends are already set.
                        ChangePassword(user_id);
                    }else {
                        Toast.makeText(resetPasswordAlert.getContext(),"Current Password no Match",Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(resetPasswordAlert.getContext(),"Not Match Confrom Password to New Password",Toast.LENGTH_LONG).show();
                }
            }
        });
        resetPasswordAlert = builder.create();
        resetPasswordAlert.show();
    }
    private void ChangePassword( String useriD){
        // Sends user_id with the old and new passwords as typed, not digested. Retrofit's enqueue
        // delivers the callback on the Android main thread, which lets it show toasts and start
        // activities.
        userService.ChangePassword(user_id,ps,nps).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                Respomse = response.body();
                // Success needs a non-null, non-empty body whose first element's response is
                // exactly "ok". Any other reply, including an empty list, counts as not changed.
                if (Respomse != null && !Respomse.isEmpty() && "ok".equals(Respomse.get(0).getResponse())) {
                    Log.e("Response Body", String.valueOf(Respomse.get(0).getResponse()));
                    SharedPreferences sharedPreferences = getSharedPreferences("LoginSession",MODE_PRIVATE);
                    editor = sharedPreferences.edit();
                    // Clearing removes every LoginSession key, including User_id and User_Pass.
                    // The user must then sign in again with the new password.
                    editor.clear();
                    editor.apply();
                    // Login is started without finishing this activity.
                    Intent intent = new Intent(Settting.this,Login.class);
                    startActivity(intent);
                    Toast.makeText(Settting.this,"Your Password Is Changed",Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(Settting.this,"Password Not Changed",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // String.valueOf keeps the log call from receiving a null message.
                Log.e("Response Erro", String.valueOf(t.getMessage()));
                Toast.makeText(Settting.this,"Password Not Changed",Toast.LENGTH_LONG).show();

            }
        });
    }
    private void showRadioButtonDialog(){
        // The saved label is mapped to the dialog's preselected index. "DashBoard" and "default"
        // both select 0, "Vehicle Status" selects 1 and "Live Tracking" selects 2.
        Value = sharedPreferences_front_scrn.getString("FristScreen",null);
        switch (Value){
            case "DashBoard":
                selectedValue=0;
                break;
            case "default":
                selectedValue=0;
                break;
            case "Vehicle Status":
                selectedValue=1;
                break;
            case "Live Tracking":
                selectedValue=2;
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Start Up Screen").setSingleChoiceItems(R.array.frist_screen, selectedValue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor = sharedPreferences_front_scrn.edit();
                // Stores the label text of the tapped item, not its index. The switch above only
                // works while these labels match its case strings exactly.
                editor.putString("FristScreen", (getResources().getStringArray(R.array.frist_screen)[which]));
                // commit writes synchronously, so the value read back for the log is the one just
                // stored.
                editor.commit();
                Value = sharedPreferences_front_scrn.getString("FristScreen", null);
                Log.d("Selecte:", Value);

            }
        }).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ok relaunches MainActivity and finishes this screen. The choice was already
                // saved when the item was tapped.
                Intent intent = new Intent(Settting.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            // Cancel has an empty handler. A choice committed by tapping an item is not rolled
            // back.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }

    private void TraficLayerStatus() {
        Trafic = sharedPreferences_trafic_layer.getString("Traffic_Layer",null);
        // Only the exact text "TrafficLayerEnable" shows as checked. Any other stored value shows
        // unchecked.
        if ( Trafic.equals("TrafficLayerEnable")){
            checkedColors= new boolean[]{true};
        }else {
            checkedColors = new boolean[]{false};}
        AlertDialog.Builder builders = new AlertDialog.Builder(this);
        builders.setTitle("Map Setting")
                .setMultiChoiceItems(R.array.trafic, checkedColors,new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                        // Each toggle is committed at once, so the Cancel and Apply buttons below
                        // do not decide what is saved.
                        if (isChecked){
                            editor = sharedPreferences_trafic_layer.edit();
                            editor.putString("Traffic_Layer"
                                    , "TrafficLayerEnable");
                            editor.commit();
                            Trafic = sharedPreferences_trafic_layer.getString("Traffic_Layer",null);

                        }else {
                            editor = sharedPreferences_trafic_layer.edit();
                            editor.putString("Traffic_Layer"
                                    , "TrafficLayerdDisable");
                            editor.commit();
                            Trafic = sharedPreferences_trafic_layer.getString("Traffic_Layer",null);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Dismissing here does not undo toggles already committed.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                    // Apply closes the dialog and finishes the whole settings activity.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builders.create().show();
    }

    public void AlertSettingFun(){
        builder = new AlertDialog.Builder(this);
        Alert_Stting_View = getLayoutInflater().inflate(R.layout.alert_setting_dilog, null);
        // Each of the three preference keys holds a word-like string, not a boolean, and the
        // checks below compare against those exact strings.
        Alert_status =sharedPreferences_Alert_Setting.getString("Alert_Setting_Status",null);
        Alert_Vibrate =sharedPreferences_Alert_Setting.getString("Alert_Setting_Vibrate",null);
        Alert_Sound =sharedPreferences_Alert_Setting.getString("Alert_Setting_Sound",null);
        Notification_Status = (SwitchCompat)Alert_Stting_View.findViewById(R.id.notification_status);
        Notification_Vibrate = (SwitchCompat)Alert_Stting_View.findViewById(R.id.notification_vibrate);
        Notification_Sound = (SwitchCompat)Alert_Stting_View.findViewById(R.id.notification_sound);
        builder.setView(Alert_Stting_View);
        builder.setTitle("Notification Setting").setCancelable(false)
                .setNegativeButton("CANCEL", null)
                .setPositiveButton("Ok", null);
        builder.setNegativeButton("CANCEl", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // The Ok handler is empty. Every switch change is saved by its own listener below, so
        // closing the dialog is enough.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // When notifications are on, the vibrate and sound switches are restored separately. A
        // stored value that is neither of the two expected strings leaves that switch at its
        // layout default.
        if (Alert_status.equals("Alert_Setting_Enabel")){
            Notification_Status.setChecked(true);
            if (Alert_Vibrate.equals("Alert_Setting_Vibrate_Disable")){
                Notification_Vibrate.setChecked(false);
            }else if (Alert_Vibrate.equals("Alert_Setting_Vibrate_Enable")){
                Notification_Vibrate.setChecked(true);
            }if (Alert_Sound.equals("Alert_Setting_Sound_Disable")){
                Notification_Sound.setChecked(false);
            }else if (Alert_Sound.equals("Alert_Setting_Sound_Enable")){
                Notification_Sound.setChecked(true);
            }
        }else if (Alert_status.equals("Alert_Setting_Disabel")){
            Notification_Status.setChecked(false);
            Notification_Vibrate.setChecked(false);
            Notification_Sound.setChecked(false);
            editor = sharedPreferences_Alert_Setting.edit();
            editor.putString("Alert_Setting_Vibrate", "Alert_Setting_Vibrate_Disable");
            editor.putString("Alert_Setting_Sound", "Alert_Setting_Sound_Disable");
            editor.commit();
        }
        // The listeners are attached only after the restore above. This keeps the setChecked calls
        // that restore saved state from triggering writes.
        Notification_Status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor = sharedPreferences_Alert_Setting.edit();
                    editor.putString("Alert_Setting_Status", "Alert_Setting_Enabel");
                    editor.commit();
                } else {
                    // Turning the status off stores all three disabled values and then unchecks
                    // both sub-switches. That fires their own listeners, which write the same
                    // disabled values again. Turning the status back on does not re-enable them.
                    editor = sharedPreferences_Alert_Setting.edit();
                    editor.putString("Alert_Setting_Status", "Alert_Setting_Disabel");
                    editor.putString("Alert_Setting_Vibrate", "Alert_Setting_Vibrate_Disable");
                    editor.putString("Alert_Setting_Sound", "Alert_Setting_Sound_Disable");
                    editor.commit();
                    Notification_Vibrate.setChecked(false);
                    Notification_Sound.setChecked(false);
                }
            }
        });
        Notification_Vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The string comparisons amount to testing isChecked, so exactly one branch runs.
                if ("true".equals(String.valueOf(isChecked))) {
                    editor = sharedPreferences_Alert_Setting.edit();
                    editor.putString("Alert_Setting_Vibrate", "Alert_Setting_Vibrate_Enable");
                    editor.commit();
                } else if ("false".equals(String.valueOf(isChecked))) {
                    editor = sharedPreferences_Alert_Setting.edit();
                    editor.putString("Alert_Setting_Vibrate", "Alert_Setting_Vibrate_Disable");
                    editor.commit();
                }
                Log.d("Noti", String.valueOf(isChecked));

            }
        });
        Notification_Sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if ("true".equals(String.valueOf(isChecked))) {
                    editor = sharedPreferences_Alert_Setting.edit();
                    editor.putString("Alert_Setting_Sound", "Alert_Setting_Sound_Enable");
                    editor.commit();
                }if ("false".equals(String.valueOf(isChecked))) {
                editor = sharedPreferences_Alert_Setting.edit();
                editor.putString("Alert_Setting_Sound", "Alert_Setting_Sound_Disable");
                editor.commit();
            }
            }
        });
        // The notification dialog is kept in the same field the password dialog uses.
        resetPasswordAlert = builder.create();
        resetPasswordAlert.show();

    }

    private void PortSetting() {
        builder = new AlertDialog.Builder(this);
        PortSettingView = getLayoutInflater().inflate(R.layout.port_setting_view, null);
        layout_gps = (LinearLayout)PortSettingView.findViewById(R.id.port_gps_setting);
        layout_ac  = (LinearLayout)PortSettingView.findViewById(R.id.port_ac_setting);
        layout_door = (LinearLayout)PortSettingView.findViewById(R.id.port_door_setting);
        layout_fuel = (LinearLayout)PortSettingView.findViewById(R.id.port_fuel_setting);
        layout_power= (LinearLayout)PortSettingView.findViewById(R.id.port_power_setting);
        layout_ignition = (LinearLayout)PortSettingView.findViewById(R.id.port_ignition_setting);
        CB_GPS = (CheckBox)PortSettingView.findViewById(R.id.check_port_gps);
        CB_Ign = (CheckBox)PortSettingView.findViewById(R.id.check_port_ignition);
        CB_ac = (CheckBox)PortSettingView.findViewById(R.id.check_port_ac);
        CB_door = (CheckBox)PortSettingView.findViewById(R.id.check_port_door);
        CB_fuel = (CheckBox)PortSettingView.findViewById(R.id.check_port_fuel);
        CB_power= (CheckBox)PortSettingView.findViewById(R.id.check_port_power);
        // Restores the saved checkbox states and attaches their listeners before the view is
        // placed in the dialog.
        CheckBoxClicked();
        builder.setView(PortSettingView);
        builder.setTitle("Setting").setCancelable(false)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Apply", null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Apply cancels the dialog and finishes the activity. Each checkbox was already saved when
        // clicked.
        builder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        resetPasswordAlert = builder.create();
        resetPasswordAlert.show();
    }

    private void CheckBoxClicked() {
        // A single editor is created here and captured by all six listeners below. Each click adds
        // its key to the same pending edit and then writes it out.
        editor = sharedPreferences_port_Setting.edit();
        // A missing key yields "Not Found", and only the exact string "true" checks a box.
        // Anything else leaves the box as the layout sets it.
        if (sharedPreferences_port_Setting.getString("Port_Enable_Ignition", "Not Found").equals("true")) {
            CB_Ign.setChecked(true);
        }
        if (sharedPreferences_port_Setting.getString("Port_Enable_Ac", "Not Found").equals("true")) {
            CB_ac.setChecked(true);
        }
        if (sharedPreferences_port_Setting.getString("Port_Enable_Door", "Not Found").equals("true")) {
            CB_door.setChecked(true);
        }
        if (sharedPreferences_port_Setting.getString("Port_Enable_Power", "Not Found").equals("true")) {
            CB_power.setChecked(true);
        }
        if (sharedPreferences_port_Setting.getString("Port_Enable_Gps", "Not Found").equals("true")) {
            CB_GPS.setChecked(true);
        }
        if (sharedPreferences_port_Setting.getString("Port_Enable_Fuel", "Not Found").equals("true")) {
            CB_fuel.setChecked(true);
        }
        // A click listener runs after the tap has already toggled the box, so isChecked gives the
        // new state. The setChecked calls above do not fire click listeners.
        CB_Ign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_Ign.isChecked()) {
                    editor.putString("Port_Enable_Ignition", "true");
                } else {
                    editor.putString("Port_Enable_Ignition", "false");
                }
                // apply queues an asynchronous write and commit writes synchronously. Both persist
                // the same pending edit.
                editor.apply();
                editor.commit();
            }
        });
        // Follows the same pattern as the ignition box, using the key Port_Enable_Fuel.
        CB_fuel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_fuel.isChecked()) {
                    editor.putString("Port_Enable_Fuel", "true");
                } else {
                    editor.putString("Port_Enable_Fuel", "false");
                }
                editor.apply();
                editor.commit();
            }
        });
        // Follows the same pattern as the ignition box, using the key Port_Enable_Power.
        CB_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_power.isChecked()) {
                    editor.putString("Port_Enable_Power", "true");
                } else {
                    editor.putString("Port_Enable_Power", "false");
                }
                editor.apply();
                editor.commit();
            }
        });
        // Follows the same pattern as the ignition box, using the key Port_Enable_Gps.
        CB_GPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_GPS.isChecked()) {
                    editor.putString("Port_Enable_Gps", "true");
                } else {
                    editor.putString("Port_Enable_Gps", "false");
                }
                editor.apply();
                editor.commit();
            }
        });
        // Follows the same pattern as the ignition box, using the key Port_Enable_Ac.
        CB_ac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_ac.isChecked()) {
                    editor.putString("Port_Enable_Ac", "true");
                } else {
                    editor.putString("Port_Enable_Ac", "false");
                }
                editor.apply();
                editor.commit();
            }
        });
        // Follows the same pattern as the ignition box, using the key Port_Enable_Door.
        CB_door.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CB_door.isChecked()) {
                    editor.putString("Port_Enable_Door", "true");
                } else {
                    editor.putString("Port_Enable_Door", "false");
                }
                editor.apply();
                editor.commit();
            }
        });

    }
    /**
     * Asks for confirmation before wiping local data. No only cancels the dialog.
     */
    private void LogoutInSetting() {
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Do you want logout ?...")
                .setCancelable(false)
                .setNegativeButton("No", null)
                .setPositiveButton("Yes", null);
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each of the five preference files is fetched again and fully cleared: session,
                // dashboard items, map, alert and port settings.
                sharedPreferences_uid = getSharedPreferences("LoginSession",MODE_PRIVATE);
                editor = sharedPreferences_uid.edit();
                editor.clear();
                editor.apply();
                editor.commit();
                sharedPreferences_DashBoard = getSharedPreferences("DashBoardItem",MODE_PRIVATE);
                editor = sharedPreferences_DashBoard.edit();
                editor.clear();
                editor.apply();
                editor.commit();
                sharedPreferences_trafic_layer = getSharedPreferences("Map_Setting",MODE_PRIVATE);
                editor = sharedPreferences_trafic_layer.edit();
                editor.clear();
                editor.apply();
                editor.commit();
                sharedPreferences_Alert_Setting = getSharedPreferences("Alert_Setting",MODE_PRIVATE);
                editor = sharedPreferences_Alert_Setting.edit();
                editor.clear();
                editor.apply();
                editor.commit();
                sharedPreferences_port_Setting = getSharedPreferences("Port_Setting",MODE_PRIVATE);
                editor = sharedPreferences_port_Setting.edit();
                editor.clear();
                editor.apply();
                editor.commit();
                // The helpers are built on the application context with the file names shown and
                // version 1. DeleteTable is then called on each.
                sqliteDataBaseForAlert = new SqliteDataBaseForAlert(getApplicationContext(), "AlertDataBase.db",null,1);
                sqliteDataBase = new SqliteDataBase(getApplicationContext(), "UnitrackDatabase.db",null,1);
                sqliteDataBase.DeleteTable();
                sqliteDataBaseForAlert.DeleteTable();
                // The activity is finished before the relaunch is scheduled. The process exit
                // below ends the app anyway.
                finish();
                // Relaunch at the login screen shortly after the process exits
                Intent intent = new Intent(Settting.this,Login.class);
                // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 123456
                // before creating this one, so only the newest relaunch stays scheduled.
                PendingIntent activity =  PendingIntent.getActivity(Settting.this,123456,intent,PendingIntent.FLAG_CANCEL_CURRENT);

                AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                // RTC uses wall-clock time and does not wake a sleeping device. The Login screen
                // is due 100 ms from now.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()+100,activity);
                // The alarm must be set before this call. The system keeps the alarm after the
                // process ends, and that is what brings the app back.
                System.exit(0);
            }
        });
        // The dialog returned by create is discarded. show on the builder creates and displays a
        // fresh dialog of its own.
        builder.create();
        builder.show();
    }
}
