/*
 * Signs the user in against the remote service and seeds the local settings the rest of the app
 * reads. onCreate wires the views and preference files, checks Google Play services, and opens
 * MainActivity straight away when a session user id is already stored. The login button validates
 * both fields, then DoLogin sends them asynchronously. On an ok reply the session, first-screen,
 * map, alert and port settings are written, and DataRetriving copies the user's alert rows into
 * the local SQLite helper. The progress dialog created on click is dismissed by whichever DoLogin
 * callback runs.
 */
package rentatec.vts_unitrack;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends AppCompatActivity {

    EditText et_Email,et_Password;
    Button btn_Login;
    UserService userService;
    ProgressDialog dialog;
    List<ResObj> AlertLiveData;
    /**
     * Separate preference files for session, first screen, map, alert and port settings; the
     * single editor field below is reassigned to each in turn inside DoLogin.
     */
    SharedPreferences sharedPreferences_Login_Session,sharedPreferences_front_scrn,sharedPreferences_trafic_layer,sharedPreferences_Alert_Setting;
    SharedPreferences sharedPreferences_port_Setting;
    SharedPreferences.Editor edit;
    LinearLayout LoginDilog;
    Animation fromBottom;
    SqliteDataBaseForAlert sqliteDataBaseForAlert;
    AlertData alertData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loggin);
        et_Email = (EditText)findViewById(R.id.editText_Email);
        et_Password = (EditText)findViewById(R.id.editText_Password);
        btn_Login = (Button)findViewById(R.id.button_login);
        et_Password.setTransformationMethod(new PasswordTransformationMethod());
        userService = ApiUtils.getUserService();
        LoginDilog = (LinearLayout)findViewById(R.id.user_pass_dilog);
        fromBottom = AnimationUtils.loadAnimation(this,R.anim.frombottom);
        LoginDilog.setAnimation(fromBottom);
        sharedPreferences_Login_Session =getSharedPreferences("LoginSession",Context.MODE_PRIVATE);
        sharedPreferences_front_scrn = getSharedPreferences("FristScreenSelection", Context.MODE_PRIVATE);
        sharedPreferences_trafic_layer = getSharedPreferences("Map_Setting",Context.MODE_PRIVATE);
        sharedPreferences_Alert_Setting = getSharedPreferences("Alert_Setting",Context.MODE_PRIVATE);
        sharedPreferences_port_Setting = getSharedPreferences("Port_Setting",Context.MODE_PRIVATE);
        // Local store that DataRetriving fills with the alert rows fetched after login.
        sqliteDataBaseForAlert = new SqliteDataBaseForAlert(getApplicationContext(),"AlertDataBase.db", null, 1);

        googlePlayService();
        // A stored User_id marks an existing session, so credentials are not asked for again.
        if(sharedPreferences_Login_Session.getString("User_id", null) != null){
           startActivity(new Intent(Login.this, MainActivity.class));
        }
        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Email = et_Email.getText().toString().trim();
                String Pass = et_Password.getText().toString().trim();

                // DoLogin only enqueues the call, and Retrofit on Android delivers the callback on
                // the main thread after this handler returns, so dialog is already assigned when
                // the callback dismisses it.
                if(ValidationLogin(Email,Pass)) {
                    DoLogin(Email, Pass);
                    dialog = new ProgressDialog(Login.this);
                    dialog.setMessage("Please Wait..");
                    dialog.show();
                }
            }
        });  }

    /**
     * Returns true only when both fields are non-blank after trimming; the user name is checked
     * first, so at most one message is shown per attempt.
     */
    public boolean ValidationLogin(String Email, String Password){
        boolean State = false;
        if (Email == null || Email.trim().length() == 0) {
            Snackbar.make(getWindow().getDecorView().getRootView(), "User Name Is  requierd !!!", Snackbar.LENGTH_LONG).show();
            // dialog stays null until the first valid attempt, hence the check.
            if (dialog != null) dialog.dismiss();
        }else if (Password == null || Password.trim().length() == 0) {
            Snackbar.make(getWindow().getDecorView().getRootView(), "Password  Is  requierd", Snackbar.LENGTH_LONG).show();
            if (dialog != null) dialog.dismiss();
        } else {
            State = true;
        }
        return State;
    }


    private void DoLogin(final String Email, final String Password) {
        userService.login(Email, Password).enqueue(new Callback<ResObj>() {
            public void onResponse(Call<ResObj> call, Response<ResObj> response) {
                // String.valueOf turns a null status into the text null, so a missing status falls
                // through to the error message instead of throwing.
                if (response.body() != null && String.valueOf(response.body().getResponse()).equals("ok")) {
                    Login.this.startActivity(new Intent(Login.this, MainActivity.class));
                    finish();
                    edit=sharedPreferences_Login_Session.edit();
                    edit.putString("User_Email",Email);
                    // Only the SHA-256 hex digest of the password is kept in the session.
                    edit.putString("User_Pass",PasswordDigest(Password));
                    // The over-speed limit of 80 and condition 0 are reset on every successful
                    // login.
                    edit.putInt("Over_Speed",80);
                    edit.putString("Lock_Password","unitrack@123");
                    edit.putString("User_id", String.valueOf(response.body().getId()));
                    // Starts the alert download for the new user id; it runs asynchronously and
                    // does not wait for the commits below.
                    DataRetriving(String.valueOf(response.body().getId()));
                    edit.putInt("Condition",0);
                    edit.commit();
                    // The same editor variable is pointed at each preference file in turn, and
                    // each is committed before the next is opened.
                    edit = sharedPreferences_front_scrn.edit();
                    edit.putString("FristScreen","default");
                    edit.commit();
                    edit = sharedPreferences_trafic_layer.edit();
                    edit.putString("Traffic_Layer", "TrafficLayerdDisable");
                    edit.commit();
                    edit = sharedPreferences_Alert_Setting.edit();
                    edit.putString("Alert_Setting_Status", "Alert_Setting_Enabel");
                    edit.putString("Alert_Setting_Vibrate", "Alert_Setting_Vibrate_Enable");
                    edit.putString("Alert_Setting_Sound", "Alert_Setting_Sound_Enable");
                    edit.commit();
                    edit = sharedPreferences_port_Setting.edit();
                    // All six port flags start enabled, stored as the text true rather than as
                    // booleans.
                    edit.putString("Port_Enable_Gps","true");
                    edit.putString("Port_Enable_Ignition","true");
                    edit.putString("Port_Enable_Ac","true");
                    edit.putString("Port_Enable_Door","true");
                    edit.putString("Port_Enable_Fuel","true");
                    edit.putString("Port_Enable_Power","true");
                    edit.apply();
                    edit.commit();
                    Login.this.finish();
                    dialog.dismiss();
                    return;
                }
                    // Reached when the body is null or its status is not ok.
                    Snackbar.make(getWindow().getDecorView().getRootView(), "Please Check User name and Password", Snackbar.LENGTH_LONG).show();
                    dialog.dismiss();

            }

            public void onFailure(Call<ResObj> call, Throwable t) {
                // Shows the failure's message, for example when there is no network, and closes
                // the progress dialog.
                Snackbar.make(getWindow().getDecorView().getRootView(), t.getMessage(), Snackbar.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });

    }
    /**
     * Returns true only when Play services are ready; a user-resolvable problem shows the
     * platform's fix dialog, and anything else shows a plain update prompt.
     */
    public boolean googlePlayService() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int isAvailable = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (isAvailable == ConnectionResult.SUCCESS) {
            return true;
        } else if (googleApiAvailability.isUserResolvableError(isAvailable)) {
            Dialog dialog = googleApiAvailability.getErrorDialog(this, isAvailable, 0);
            dialog.show();
        } else {
            new AlertDialogBox().showDialog(this, "Please Update Your Google Map");
        }
        return false;

    }
    /**
     * SHA-256 of the password as lower-case hex. The session keeps this instead of the password;
     * Settting compares the current password the user types against it.
     */
    static String PasswordDigest(String Password) {
        // SHA-256 is a standard algorithm that every Java platform must provide, so a missing one
        // is treated as an unrecoverable state.
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(Password.getBytes(StandardCharsets.UTF_8))) {
                // OR-ing 0x100 forces three hex digits and substring(1) drops the leading 1,
                // keeping a leading zero: byte 0x0a gives 10a, then 0a.
                hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
    private void DataRetriving(String User_id){
        alertData = new AlertData();
        // Fetches the user's alert rows; nothing is stored unless the list is non-empty and its
        // first row reports ok.
        userService.getUsers(User_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                AlertLiveData = response.body();
                if(AlertLiveData != null && !AlertLiveData.isEmpty() && AlertLiveData.get(0).getResponse().equals("ok")){
                    // Each row's fields are copied into the one AlertData instance, which is then
                    // passed to insertname before the next row overwrites it.
                    for (int i = 0;i <AlertLiveData.size();i++) {
                        alertData.setAsset_id(AlertLiveData.get(i).getAssetid());
                        alertData.setAlert_address(AlertLiveData.get(i).getAddress());
                        alertData.setAlert_dateTime(AlertLiveData.get(i).getDataTime());
                        alertData.setAlert_digitelimage(AlertLiveData.get(i).getDigitmiage());
                        alertData.setAlert_fuel(AlertLiveData.get(i).getFuel());
                        alertData.setAlert_power(AlertLiveData.get(i).getPower());
                        alertData.setAlert_door(AlertLiveData.get(i).getDoor());
                        alertData.setAlert_ac(AlertLiveData.get(i).getAc());
                        alertData.setAlert_gps(AlertLiveData.get(i).getGps());
                        alertData.setAlert_ignition(AlertLiveData.get(i).getIgnition());
                        alertData.setAlert_person(AlertLiveData.get(i).getPerson());
                        alertData.setAlet_lat(AlertLiveData.get(i).getLat());
                        alertData.setAlert_lang(AlertLiveData.get(i).getLang());
                        alertData.setAlert_vehicle_status(AlertLiveData.get(i).getVehicle_Status());
                        sqliteDataBaseForAlert.insertname(alertData);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // Failures are only logged; login has already completed by then.
                Log.e("Alert For Live", String.valueOf(t.getMessage()));
            }
        });
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
