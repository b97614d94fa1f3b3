/*
 * Shows one tracked asset on a Google map, with its status icons, odometer, fuel and address in a
 * bottom sheet and its running time and distance for today beside them. onCreate reads the intent
 * extras, counts today's stored alerts, starts the running-status and travel-summary requests and
 * asks for the map. Once the map has loaded, DataRetriving fetches the rows for the user id, keeps
 * those whose asset id equals Assetid and redraws the marker by Condition, or by status and icon
 * code. onResume starts a thread that repeats these requests every 12 s until onPause or a newer
 * thread stops it. The reply handlers and the animation share FetchData, points, polyline,
 * fristliction and marker, and the Immobilize button leads through a password check to sending an
 * SMS to the device's SIM number.
 */
package rentatec.vts_unitrack;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.SquareCap;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate can hand the map to onMapReady.
 * Until then mGoogleMap is null, and the reply handler and the spinner listener return early on
 * that.
 */
public class InMApPostion extends AppCompatActivity implements OnMapReadyCallback
{
    /**
     * Assetid is static, so it outlives one instance of this screen: when an intent arrives
     * without extras, it keeps whatever an earlier instance set, or null if none did.
     */
    static String Assetid, Imge_src;
    static String Split, Today,Trafic;
    static String Mobile_Number;
    /**
     * Filled once by AlertData during onCreate: the first list holds every stored alert in
     * reversed order, the second holds copies of those dated today.
     */
    static List<AlertData> AllAlertSqliteList;
    static List<AlertData> TodayAlertList;
    TextView Tv_Address, Tv_Adometer, Tv_Speed, Tv_Fuel, Alert_counter;
    ImageView Img_Ignation, Img_Ac, Img_Gps, Img_Power, Img_Fuel, Img_Door;
    /**
     * Today's alert count as text, such as "4". BottomInliZ puts it in Alert_counter on each
     * reply, but it is computed once in onCreate, so the number stays the same while the screen is
     * open.
     */
    String Total_Alert;
    LinearLayout btn_Driver, btn_Playback, btn_Alert, btn_Immolize;
    UserService userService;
    /**
     * UserData is the last raw DataRetriving reply and also gates PolylineFunction; RunigTimeDate
     * is the last travel-summary reply.
     */
    List<ResObj> UserData, RunigTimeDate;
    NestedScrollView BottomSheet;
    Toolbar toolbar;
    Intent intent;
    SqliteDataBase sqliteDataBase;
    AlertData alertData;
    /**
     * The window sent to the running-status and travel-summary requests: from 00:00 today up to
     * the time onCreate ran. Both are built once, so every refresh asks for the same window.
     */
    String SWich_Date, STo_date;
     /**
      * Three preference files: the login session (user id and lock password), the map settings
      * (traffic layer) and the port settings (which status rows to hide).
      */
     SharedPreferences sharedPreferences,sharedPreferences_trafic_layer;
     SharedPreferences sharedPreferences_portsetting;
    Spinner spinner;
    Date Today_date;
    Format formatter;
    TextView TvAtLastStopTime, TvLastStopTotalTime;
    TextView TvFromLastStopTime, TvLastStopKm;
    TextView TvFromLastStopTotalTime, TvLastStopTotalkm;
    BottomSheetBehavior bottomSheetBehavior;
    Calendar calendar;
    /**
     * Captured once in onCreate from the clock; hour and minute also serve as the "now" from which
     * RuningStatus subtracts the running total.
     */
    int selectedYear, selectedMonth, selectedDate, hour, minute;
    GoogleMap mGoogleMap;
    /**
     * Starts at 15.5 and is read back from the camera after each reply moves it, so it holds the
     * zoom the map actually applied.
     */
    private float ZoomPosition = 15.5f;
    List<String> categories;
    Date date1, date2;
    DateFormat df;
    /**
     * SumTime adds up interval milliseconds within one running-status reply and TotalTime copies
     * it; the int fields below are scratch values reused by the three time blocks there.
     */
    long SumTime, TotalTime;
    int timeInSeconds;
    int hours, minutes, seconds;
    /**
     * Static and shared by the three time blocks of RuningStatus; each block overwrites it, and
     * the second block parses the first block's result before overwriting it.
     */
    static String diffTime;
    static String Pass;
    AlertDialog.Builder builder;
    /**
     * The password dialog last built by VehicleLock; its submit handler dismisses it after
     * sending.
     */
    AlertDialog PasswordAlert;
    /**
     * VehicleLockPass is read from the login session key "Lock_Password" in onCreate, with
     * "Incorrect" when absent; the typed password must equal it before any SMS is sent.
     */
    static String VehicleName, VehicleLockPass;
    ValueAnimator valueAnimator;

    /**
     * Positions of running rows in the order the replies arrived; FunctionAnmationFunition places
     * the marker at the last entry and animates between earlier ones.
     */
    ArrayList<LatLng> points;

    private LatLng newPos;

    /**
     * Degrees east of true north from the previous fix to the newest one, computed on each reply
     * with a match; used as the rotation of the running marker when there are three or more
     * points.
     */
    float bearing;
    /**
     * The running marker; the animator moves it on every frame of a segment.
     */
    private Marker marker;

    SupportMapFragment supportMapFragment;


    static int StopTime;
    /**
     * RuningDataUs is the last running-status reply; FetchData holds the rows of the latest
     * DataRetriving reply for Assetid and is rebuilt on each one.
     */
    ArrayList<ResObj> RuningDataUs;
    ArrayList<ResObj> FetchData;
    List<ResObj> AlertData;


    /**
     * Count and sum hold the kilometre total of the last travel-summary reply.
     */
    static Double Count, sum, Fris_Lng, Fris_lat;

    /**
     * Read from the intent extra "condition", and 0 when the intent has no extras. 0 lets the
     * server's status code pick the drawing; 1 to 5 force the drawing named by the case labels in
     * DataRetriving.
     */
    int Condition;
    /**
     * The user id from the login session, or "guest" when none is stored; it is passed to the
     * asset and travel-summary requests.
     */
    String raj;

    /**
     * The newest fix for Assetid, the target of the bearing.
     */
    Location second_Location;

    // Stops the refresh thread when set
    private volatile boolean StopThread = false;
    // The refresh thread onResume started last; an older one ends at its next round
    private volatile Thread refreshThread;

    /**
     * Segment start points appended by the animator on every frame; PolylineFunction draws a blue
     * line through them.
     */
    ArrayList<LatLng> polyline;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 111;
    Polyline greyPolyLine;
    PolylineOptions polylineOptions;
    PolylineOptions blackPolylineOptions;
    Polyline blackPolyline;
    /**
     * FristLocation and NewLocation are reused by the animator for the segment start and the
     * current point. fristliction is the bearing origin: seeded from the intent's lat and lang,
     * then replaced by the previous fix on each reply.
     */
    Location FristLocation,NewLocation,fristliction;
    /**
     * index is not reset between calls: each FunctionAnmationFunition call posts one runnable that
     * advances it by one, and next is always index + 1.
     */
    private int index,next;
    private LatLng endPosition;
    private LatLng startPosition;
    /**
     * The interpolated point of the current animation frame; v is the animator's fraction, from 0
     * to 1.
     */
    private double lat, lng;
    private Handler handler;
    private float v;

    /**
     * Order matters here: the views and preferences come first, then the extras that set Assetid
     * and Condition, and only then the requests that read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_map_postion);
        intent = getIntent();
        // Null when the activity is started without extras; then Assetid keeps its static value,
        // Condition stays 0 and fristliction stays null.
        Bundle bundle = intent.getExtras();
        BottomSheet = (NestedScrollView) findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(BottomSheet);
        toolbar = (Toolbar) findViewById(R.id.travelSummary_toolbar);
        btn_Driver = (LinearLayout) findViewById(R.id.layout_driver);
        btn_Playback = (LinearLayout) findViewById(R.id.layout_playback);
        btn_Alert = (LinearLayout) findViewById(R.id.layout_alert);
        btn_Immolize = (LinearLayout) findViewById(R.id.layout_Immobilize);
        Img_Ignation = (ImageView) findViewById(R.id.bottom_sheet_ignation);
        Img_Ac = (ImageView) findViewById(R.id.bottom_sheet_ac);
        Alert_counter = (TextView) findViewById(R.id.alert_counter);
        Img_Fuel = (ImageView) findViewById(R.id.bottom_sheet_fuel);
        Img_Power = (ImageView) findViewById(R.id.bottom_sheet_power);
        Img_Gps = (ImageView) findViewById(R.id.bottom_sheet_gps);
        Img_Door = (ImageView) findViewById(R.id.bottom_sheet_door);
        //......................................................
        Tv_Address = (TextView) findViewById(R.id.bottom_sheet_address);
        Tv_Adometer = (TextView) findViewById(R.id.bottom_sheet_odometer);
        Tv_Speed = (TextView) findViewById(R.id.bottom_sheet_speed_km);
        Tv_Fuel = (TextView) findViewById(R.id.bottom_sheet_fuel_leter);
        TvLastStopKm = (TextView) findViewById(R.id.bottom_sheet_from_last_stop_km);
        TvLastStopTotalkm = (TextView) findViewById(R.id.bottom_sheet_from_last_stop_total_km);
        TvAtLastStopTime = (TextView) findViewById(R.id.bottom_sheet_at_last_stop_time);
        TvLastStopTotalTime = (TextView) findViewById(R.id.bottom_sheet_at_last_stop_total_time);
        TvFromLastStopTime = (TextView) findViewById(R.id.bottom_sheet_from_last_stop_time);
        TvFromLastStopTotalTime = (TextView) findViewById(R.id.bottom_shhet_from_last_stop_total_time);
        spinner = (Spinner) findViewById(R.id.spn_maptype);
        userService = ApiUtils.getUserService();
        // Each file is private to the app; the user id and lock password are read once here and
        // not reread on later refreshes.
        sharedPreferences = getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        sharedPreferences_trafic_layer = getSharedPreferences("Map_Setting", Context.MODE_PRIVATE);
        raj = sharedPreferences.getString("User_id", "guest");
        VehicleLockPass =sharedPreferences.getString("Lock_Password","Incorrect");
        sharedPreferences_portsetting = getSharedPreferences("Port_Setting", Context.MODE_PRIVATE);
        // Opens the alert database by file name with version 1; AlertData reads every stored row
        // from it.
        sqliteDataBase = new SqliteDataBase(this,"UnitrackDatabase.db",null,1);
        // Today_date and formatter must be set before AlertData runs, because AlertData formats
        // today with them as yyyy-MM-dd to match alert dates.
        Today_date = new Date(System.currentTimeMillis());
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        SpiinerFun();
         AlertData();
        points = new ArrayList<>();
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DAY_OF_MONTH);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // No zero padding is added, so a month of 3, an hour of 9 and a minute of 7 come out as
        // "3", "9" and "7" in these strings.
        SWich_Date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + "00" + ":" + "00";
        STo_date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + hour + ":" + minute;
        polyline = new ArrayList<>();
        // The sheet stays hidden until the first marker tap calls BottomSheetBeha.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.item_map);
        // The map arrives later in onMapReady; nothing below waits for it, because the requests
        // started here write only to text views.
        supportMapFragment.getMapAsync(this);
        if (bundle != null)
        {
            // Must be set before RuningStatus and TravelSumaryData below, since both send Assetid
            // to the server.
            Assetid = (String) bundle.get("assets_id");
            // The cast requires the "condition" extra to be an Integer; a missing extra would
            // unbox null.
            Condition = (int) (bundle.get("condition"));
            // The lat and lang extras arrive as strings and are parsed to doubles; this location
            // is the bearing origin for the first reply.
            fristliction = new Location("");
            fristliction.setLatitude(Double.valueOf((String) bundle.get("lat")));
            fristliction.setLongitude(Double.valueOf((String) bundle.get("lang")));
        }
        // Both requests reply on their own and fill only the trip and time fields of the sheet;
        // the refresh thread later repeats them.
        RuningStatus();
        // Hides sheet rows once, before any data arrives; later refreshes do not show them again.
        PortSetting();
        TravelSumaryData(raj, Assetid, SWich_Date, STo_date);
        // A placeholder until the first matching reply sets the title to the vehicle's person
        // field and the subtitle to its data time.
        toolbar.setTitle("Processing...");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Back navigation opens MainActivity and finishes this screen, which also stops
                // the refresh thread through onPause.
                intent = new Intent(InMApPostion.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Stores the map, applies the saved traffic setting and wires the marker tap; the first data
     * request waits for the map to finish loading.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        Trafic =sharedPreferences_trafic_layer.getString("Traffic_Layer",null);
        // Only these two exact stored values change the traffic layer. Any other value, or none
        // saved, leaves the map default.
        if ("TrafficLayerEnable".equals(Trafic))
        {
            mGoogleMap.setTrafficEnabled(true);
        }
        else if ("TrafficLayerdDisable".equals(Trafic))
        {
            mGoogleMap.setTrafficEnabled(false);
        }
        // Any marker tap toggles the bottom sheet; returning false keeps the map's default tap
        // handling as well.
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                BottomSheetBeha();
                return false;
            }
        });
        // The first DataRetriving call waits until the map tiles have loaded; later calls come
        // from the refresh thread.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                DataRetriving(raj);
            }
        });


    }

    //************************** Bottom Sheet ***********************************
    public void BottomSheetBeha()
    {
        // Heights are read before the state changes; they are 0 if the views have not been laid
        // out yet.
        int AddressHeight = Tv_Address.getHeight();
        int SpineerHeight = spinner.getHeight();
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED)
        {
            // Expanding shrinks the map so it sits above the sheet. With a sheet of 900 px, an
            // address of 120 px and a spinner of 60 px, the map height is 900 − 120 + 180 = 960
            // and its bottom margin is 900 − 120 + 60 = 840.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int Sheetheight = BottomSheet.getHeight();
            ViewGroup.LayoutParams mParam = supportMapFragment.getView().getLayoutParams();
            mParam.height = (Sheetheight - AddressHeight) + (SpineerHeight * 3);
             ((ViewGroup.MarginLayoutParams) supportMapFragment.getView().getLayoutParams()).bottomMargin = (Sheetheight - AddressHeight) + (SpineerHeight);
            supportMapFragment.getView().setLayoutParams(mParam);
        }
        else
        {
            // Collapsing gives the map back the full height with no bottom margin.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
             ((ViewGroup.MarginLayoutParams) supportMapFragment.getView().getLayoutParams()).bottomMargin = 0;
            supportMapFragment.getView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The collapsed sheet shows just the address row and the map-type spinner.
        bottomSheetBehavior.setPeekHeight(AddressHeight + SpineerHeight);
        // Replaces any earlier callback. A drag start is turned back into EXPANDED; posting it
        // lets the state change run after the current callback returns.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
        {
            @Override
            public void onStateChanged(final View view, int newState)
            {
                if (newState == BottomSheetBehavior.STATE_DRAGGING)
                {
                    view.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    });
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    /**
     * Fills the sheet from the first row of the list, so the list must not be empty; DataRetriving
     * calls this only after its empty check. It also re-binds the option buttons on each reply.
     */
    public void BottomInliZ(List<ResObj> FetchData)
    {
        Tv_Address.setText(FetchData.get(0).getAddress());
        Tv_Speed.setText(FetchData.get(0).getSpeed() + " km/h");
        Tv_Adometer.setText(FetchData.get(0).getDigitmiage());
        Tv_Fuel.setText(FetchData.get(0).getLatestfuel());
         Alert_counter.setText(Total_Alert);

        // Each status has three outcomes: "on", "off" and any other value each pick their own
        // icon, and the match is case sensitive.
        if (FetchData.get(0).getIgnition().equals("on"))
        {
            Img_Ignation.setImageResource(R.drawable.ing_on);
        }
        else if (FetchData.get(0).getIgnition().equals("off"))
        {
            Img_Ignation.setImageResource(R.drawable.dd_ign_red);
        }
        else
        {
            Img_Ignation.setImageResource(R.drawable.ign_off);
        }
        if (FetchData.get(0).getAc().equals("on"))
        {
            Img_Ac.setImageResource(R.drawable.ac_on);
        }
        else if (FetchData.get(0).getAc().equals("off"))
        {
            Img_Ac.setImageResource(R.drawable.ac_red);
        }
        else
        {
            Img_Ac.setImageResource(R.drawable.ac_off);
        }
        // GPS is matched against upper-case "ON" and "OFF", unlike the other fields, so a
        // lower-case "on" falls through to the third icon.
        if (FetchData.get(0).getGps().equals("ON"))
        {
            Img_Gps.setImageResource(R.drawable.gps_on);
        }
        else if (FetchData.get(0).getGps().equals("OFF"))
        {
            Img_Gps.setImageResource(R.drawable.dd_gps_red);
        }
        else
        {
            Img_Gps.setImageResource(R.drawable.gps_off);
        }
        if (FetchData.get(0).getPower().equals("on"))
        {
            Img_Power.setImageResource(R.drawable.power_ful);
        }
        else if (FetchData.get(0).getPower().equals("off"))
        {
            Img_Power.setImageResource(R.drawable.dd_pwr_red);
        }
        else
        {
            Img_Power.setImageResource(R.drawable.powr_low);
        }
        if (FetchData.get(0).getFuel().equals("on"))
        {
            Img_Fuel.setImageResource(R.drawable.fuel_ful);
        }
        else if (FetchData.get(0).getFuel().equals("off"))
        {
            Img_Fuel.setImageResource(R.drawable.dd_fuel_red);
        }
        else
        {
            Img_Fuel.setImageResource(R.drawable.fuel_low);
        }
        // A door value of "off" and any unknown value both show the closed door.
        if (FetchData.get(0).getDoor().equals("on"))
        {
            Img_Door.setImageResource(R.drawable.door_open);
        }
        else if (FetchData.get(0).getDoor().equals("off"))
        {
            Img_Door.setImageResource(R.drawable.door_close);
        }
        else
            {
            Img_Door.setImageResource(R.drawable.door_close);
        }
        //......................................Option Layout Clicks...................................................................

        btn_Driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The driver button only shows a toast; no call is made.
                Toast.makeText(InMApPostion.this, "No Available Mobile Number", Toast.LENGTH_SHORT).show();
            }
        });
        btn_Alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                 // Opens the stored-alert list and finishes this screen.
                 Intent intent=new Intent(InMApPostion.this, AlertFromSqlite.class);
                 startActivity(intent);
                 finish();
            }
        });
        btn_Playback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Playback receives the asset id and the image source under the extras "asset_id"
                // and "image_src".
                Intent intent = new Intent(InMApPostion.this, Playback.class);
                intent.putExtra("asset_id", Assetid);
                intent.putExtra("image_src", Imge_src);
                startActivity(intent);
                finish();
            }
        });
        // The listener captures this call's list, and because it is re-bound on each reply, a
        // click uses the most recent reply's SIM number and person.
        btn_Immolize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Only null is checked here; any non-null SIM number, even an empty one, opens the
                // lock dialog.
                if (FetchData.get(0).getSimnum()==null)
                {
                    Toast.makeText(InMApPostion.this, "Device Number Is Not Available", Toast.LENGTH_SHORT).show();

                }
                else
                {
                    CoustomDilog(FetchData.get(0).getSimnum(), FetchData.get(0).getPerson());
                }


            }
        });
    }


    //Data Retriving From Server And Update The Info In Map Marker.......................................
    public void DataRetriving(String User_id)
    {
        // Runs on each refresh round as well as after the map loads. Each reply replaces
        // FetchData, draws the marker, fills the sheet, moves the camera and sets the toolbar, so
        // the reply processed last is what the screen shows.
        userService.getUsers(User_id).enqueue(new Callback<List<ResObj>>()
        {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response)
            {
                UserData = response.body();
                // A reply that comes before the map is ready shows nothing; the map-loaded
                // callback asks again.
                if (mGoogleMap == null) return;
                // A null body, as Retrofit gives for a non-2xx response, or an empty list changes
                // nothing on screen.
                if (UserData == null || UserData.isEmpty())
                {

                } else {
                    if (UserData.size() == 0) {
                        Toast.makeText(InMApPostion.this, "No Data Available ", Toast.LENGTH_LONG).show();
                    } else {
                        // Before the list is replaced, the previous fix becomes the origin for the
                        // bearing. On the very first reply FetchData is still null, so the origin
                        // is the lat/lang passed in the intent extras. Both happen here on the
                        // main thread, so the refresh thread never swaps them under a reply.
                        if (FetchData!=null && !FetchData.isEmpty())
                        {
                            fristliction.setLatitude(Double.valueOf(FetchData.get(0).getLat()));
                            fristliction.setLongitude(Double.valueOf(FetchData.get(0).getLang()));
                        }

                        // A fresh list for each reply. It is filled only with rows whose asset id
                        // equals Assetid; with none, there is nothing to show.
                        FetchData = new ArrayList<>();
                        // Rows are matched by equals against Assetid; with a null Assetid no row
                        // matches and the empty-list toast below shows.
                        for (int i = 0; i < UserData.size(); i++) {
                            if (UserData.get(i).getAssetid().equals(Assetid)) {
                                // Each matching row is copied field by field into a new object, so
                                // FetchData does not share objects with UserData.
                                ResObj obj = new ResObj();
                                obj.Label = UserData.get(i).getLabel();
                                obj.Vehicle_Status = UserData.get(i).getVehicle_Status();
                                obj.Lat = UserData.get(i).getLat();
                                obj.Lang = UserData.get(i).getLang();
                                obj.Vehicle_dir = UserData.get(i).getVehicle_dir();
                                obj.person = UserData.get(i).getPerson();
                                obj.gps = UserData.get(i).getGps();
                                obj.dataTime = UserData.get(i).getDataTime();
                                obj.ignition = UserData.get(i).getIgnition();
                                obj.address = UserData.get(i).getAddress();
                                obj.Assetid = UserData.get(i).getAssetid();
                                obj.speed = UserData.get(i).getSpeed();
                                obj.ac = UserData.get(i).getAc();
                                obj.idleTime = UserData.get(i).getIdleTime();
                                obj.door = UserData.get(i).getDoor();
                                obj.power = UserData.get(i).getPower();
                                obj.digitmiage = UserData.get(i).getDigitmiage();
                                obj.latestfuel = UserData.get(i).getLatestfuel();
                                obj.fuel = UserData.get(i).getFuel();
                                obj.icon = UserData.get(i).getIcon();
                                obj.simnum=UserData.get(i).getSimnum();
                                FetchData.add(obj);
                                // Only rows with status "3" (running), or any row when the intent
                                // forces the running state (Condition 5), add to points. The list
                                // is never cleared, so it keeps growing across refreshes for the
                                // lifetime of the activity.
                                if (UserData.get(i).getVehicle_Status().equals("3") || Condition == 5)
                                {
                                    points.add(new LatLng(Double.parseDouble(UserData.get(i).getLat()), Double.parseDouble(UserData.get(i).getLang())));
                                }

                            }

                        }
                        if (FetchData.isEmpty()) {
                            Toast.makeText(InMApPostion.this, "No Data Available ", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The newest fix is taken from the first matching row; if the server
                        // returns several rows for one asset, the rest are ignored for drawing.
                        second_Location = new Location("");
                        second_Location.setLongitude(Double.valueOf(FetchData.get(0).getLang()));
                        second_Location.setLatitude(Double.valueOf(FetchData.get(0).getLat()));
                        // For example, an origin and a target on the same latitude with the target
                        // further east give about 90; the same point twice gives 0.
                        bearing = fristliction.bearingTo(second_Location);
                        // Condition 0 defers to the server status; any other value draws its fixed
                        // state whatever the status says.
                        switch (Condition) {
                            case 0:
                                // Status codes "0" to "3" are handled; any other status clears
                                // nothing and draws nothing, so the previous marker stays.
                                switch (FetchData.get(0).getVehicle_Status()) {
                                    case "0": // DUMMY
                                        mGoogleMap.clear();
                                        // Icon codes "0" to "5" choose the vehicle picture; an
                                        // unknown code leaves the map cleared with no marker. Code
                                        // "4" uses the same picture in every state.
                                        switch (FetchData.get(0).getIcon()) {
                                            case "0":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_nodata)));
                                                break;
                                            case "1":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_nodata)));
                                                break;
                                            case "2":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_nodata)));
                                                break;
                                            case "3":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_nodata)));
                                                break;

                                            case "4":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_cargoship_nodata)));
                                                break;
                                            case "5":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_airambulance_nodata)));
                                                break;

                                        }

                                        break;
                                    case "1": // STOP
                                        mGoogleMap.clear();
                                        switch (FetchData.get(0).getIcon()) {
                                            case "0":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_stop)));
                                                break;
                                            case "1":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_stop)));
                                                break;
                                            case "2":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_stop)));
                                                break;
                                            case "3":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_stop)));
                                                break;
                                            case "4":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_cargoship_nodata)));
                                                break;
                                            case "5":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_airambulance_stop)));
                                                break;

                                        }

                                        break;
                                    case "2": // IDEL
                                        mGoogleMap.clear();
                                        switch (FetchData.get(0).getIcon()) {
                                            case "0":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_idle)));
                                                break;
                                            case "1":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_idle)));
                                                break;
                                            case "2":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_idle)));
                                                break;
                                            case "3":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_idle)));
                                                break;
                                            case "4":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_cargoship_nodata)));
                                                break;
                                            case "5":
                                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_airambulance_idle)));
                                                break;


                                        }
                                        break;
                                    // No clear here: FunctionAnmationFunition clears the map
                                    // itself before redrawing the path and the marker.
                                    case "3": // RUNNING
                                        switch (FetchData.get(0).getIcon()) {
                                            case "0":
                                                FunctionAnmationFunition(0);
                                                break;
                                            case "1":
                                                FunctionAnmationFunition(1);
                                                break;
                                            case "2":
                                                FunctionAnmationFunition(2);
                                                break;
                                            case "3":
                                                FunctionAnmationFunition(3);
                                                break;
                                            case "4":
                                                FunctionAnmationFunition(4);
                                                break;
                                            case "5":
                                                FunctionAnmationFunition(5);
                                                break;
                                        }

                                        break;

                                }

                                break;
                            // The forced states 1 to 3 mirror the status branches above, each
                            // clearing the map and choosing the picture by icon code.
                            case 1://IDEL
                                mGoogleMap.clear();
                                if (FetchData.get(0).getIcon().equals("0")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_idle)));

                                } else if (FetchData.get(0).getIcon().equals("1")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_idle)));

                                } else if (FetchData.get(0).getIcon().equals("2")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_idle)));

                                } else if (FetchData.get(0).getIcon().equals("3")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_idle)));

                                } else if (FetchData.get(0).getIcon().equals("4")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_cargoship_nodata)));

                                } else if (FetchData.get(0).getIcon().equals("5")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_airambulance_idle)));

                                }

                                break;
                            case 2://STOP
                                mGoogleMap.clear();
                                if (FetchData.get(0).getIcon().equals("0")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_stop)));

                                } else if (FetchData.get(0).getIcon().equals("1")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_stop)));

                                } else if (FetchData.get(0).getIcon().equals("2")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_stop)));

                                } else if (FetchData.get(0).getIcon().equals("3")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_stop)));

                                } else if (FetchData.get(0).getIcon().equals("4")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_cargoship_nodata)));

                                } else if (FetchData.get(0).getIcon().equals("5")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_airambulance_stop)));

                                }

                                break;
                            case 3://Dummy
                                mGoogleMap.clear();
                                if (FetchData.get(0).getIcon().equals("0")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_nodata)));

                                } else if (FetchData.get(0).getIcon().equals("1")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_nodata)));

                                } else if (FetchData.get(0).getIcon().equals("2")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_nodata)));

                                } else if (FetchData.get(0).getIcon().equals("3")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_nodata)));

                                } else if (FetchData.get(0).getIcon().equals("4")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_cargoship_nodata)));

                                } else if (FetchData.get(0).getIcon().equals("5")) {
                                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_airambulance_nodata)));

                                }
                                break;
                            // The inactive state ignores the icon code and always shows the same
                            // tanker-truck picture.
                            case 4://Inactive

                                mGoogleMap.clear();
                                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f, 0.5f).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_inactive)));

                                break;
                            // Forced running: every matching row was added to points above, so the
                            // animation always has a last point to use.
                            case 5://Running

                                switch (FetchData.get(0).getIcon()) {
                                    case "0":
                                        FunctionAnmationFunition(0);
                                        break;
                                    case "1":
                                        FunctionAnmationFunition(1);
                                        break;
                                    case "2":
                                        FunctionAnmationFunition(2);
                                        break;
                                    case "3":
                                        FunctionAnmationFunition(3);
                                        break;
                                    case "4":
                                        FunctionAnmationFunition(4);
                                        break;
                                    case "5":
                                        FunctionAnmationFunition(5);
                                        break;
                                }

                                break;
                        }
                        // The sheet is filled after the marker so that a failed parse in the
                        // drawing code stops before any text changes.
                        BottomInliZ(FetchData);
                        LatLng APICall = new LatLng(Double.parseDouble(FetchData.get(0).getLat()), Double.parseDouble(FetchData.get(0).getLang()));
                        // Jumps without animation to the newest fix at ZoomPosition; for running
                        // drawings this comes after FunctionAnmationFunition has already centred
                        // on the last point.
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(APICall, ZoomPosition));
                        ZoomPosition = mGoogleMap.getCameraPosition().zoom;
                        // The title becomes the row's person field and the subtitle its data time,
                        // replacing the "Processing..." placeholder.
                        toolbar.setTitle(FetchData.get(0).getPerson());
                        toolbar.setSubtitle(FetchData.get(0).getDataTime());
                        toolbar.setSubtitleTextColor(Color.YELLOW);

                    }
                }
            }

            // A failed request is only logged; the next refresh round tries again.
            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("In Map Data Reconnect", t.getMessage());

            }
        });

    }

    /**
     * Builds the map-type spinner and switches the map type when a row is chosen.
     */
    private void SpiinerFun()
    {
        // Spinner Drop down elements
        categories = new ArrayList<String>();
        categories.add("Normal Map");
        categories.add("Hybrid Map");
        categories.add("Satellite Map");
        categories.add("Terrain Map");
        // An anonymous adapter that colours each drop-down row by position: 0 blue, 1 red, 2
        // green, 3 yellow.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories)
        {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Passing null instead of convertView makes each row a fresh view, so a recycled
                // row cannot keep another position's colour.
                View view = super.getDropDownView(position, null, parent);
                if (position == 0) {
                    view.setBackgroundColor(Color.parseColor("#2a52be"));
                }
                if (position == 1) {
                    view.setBackgroundColor(Color.parseColor("#c63e38"));
                }
                if (position == 2) {
                    view.setBackgroundColor(Color.parseColor("#38c65b"));
                }
                if (position == 3) {
                    view.setBackgroundColor(Color.parseColor("#fecd00"));
                }
                return view;

            }
        };
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        // Android fires the listener once when the adapter is set, selecting "Normal Map"; that
        // first call usually comes before the map exists.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                 String item = parent.getItemAtPosition(position).toString();
                // The spinner's first selection can come before the map is ready; it sets nothing.
                if (mGoogleMap == null) return;
                // The switch matches on the label text, so renaming an entry in categories also
                // needs its case renamed.
                switch (item) {
                    case "Hybrid Map":
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                    case "Satellite Map":
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;
                    case "Normal Map":
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                    case "Terrain Map":
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Asks for the travel-summary rows of the asset in the given window and shows their total and
     * last distances.
     */
    private void TravelSumaryData(String User_id, String Asset_id, String From_Date, String To_Date) {
        userService.getTraverlSumry(User_id, Asset_id, From_Date, To_Date).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                // Replies from successive refresh rounds overwrite this list and both text views
                // in turn.
                RunigTimeDate = response.body();
                if (RunigTimeDate == null || RunigTimeDate.isEmpty()) {

                } else {
                    // Only the first row's response field is checked; a value other than "OK"
                    // leaves the distance views as they were.
                    if (RunigTimeDate.get(0).getResponse().equals("OK")) {


                        Count = 0.0;
                        // Each row's total km is parsed and summed. For example, rows of "12.5"
                        // and "7.5" give 20.0, shown as "20.0 Km".
                        for (int i = 0; i < RunigTimeDate.size(); i++) {
                            Double C = Double.parseDouble(RunigTimeDate.get(i).getTotalKm());
                            Count += C;
                            sum = Count;
                        }


                        // Double's toString decides the digits, so a whole total shows as "20.0",
                        // not "20".
                        TvLastStopTotalkm.setText(sum + " Km");
                        // The last row's own distance is shown as the distance since the last
                        // stop.
                        TvLastStopKm.setText(RunigTimeDate.get((RunigTimeDate.size()) - 1).getTotalKm() + " Km");


                    }

                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Travel Response Error", t.getMessage());
            }
        });
    }

    /**
     * Asks for the asset's running intervals in the fixed window and fills three time fields: the
     * total running time, the current time minus that total, and the length of the last interval.
     */
    private void RuningStatus() {
        userService.getRuningStatus(SWich_Date, STo_date, Assetid).enqueue(new Callback<ArrayList<ResObj>>() {
            @Override
            public void onResponse(Call<ArrayList<ResObj>> call, Response<ArrayList<ResObj>> response) {
                RuningDataUs = response.body();
                if (RuningDataUs == null || RuningDataUs.isEmpty()) {

                } else {

                    // Reset on every reply so that refreshes do not add onto the previous reply's
                    // total.
                    SumTime = 0;
                    TotalTime = 0;
                    // Only the first row's response is checked before every row is read as an
                    // interval.
                    if (RuningDataUs.get(0).getResponse().equals("OK")) {
                        StopTime = 0;
                        for (int i = 0; i < RuningDataUs.size(); i++) {

                            try {
                                // Duration of one interval, summed into SumTime, with the server's
                                // 24-hour times. For example, 10:15:00 to 10:45:30 is 1830000 ms,
                                // which gives 00:30:30. Hours are not capped at 24.
                                df = new SimpleDateFormat("HH:mm:ss");
                                date1 = null;
                                date1 = df.parse(RuningDataUs.get(i).getTime1());
                                date2 = df.parse(RuningDataUs.get(i).getTime2());
                                long milisecond = date2.getTime() - date1.getTime();
                                SumTime = SumTime + milisecond;
                                TotalTime = SumTime;
                                timeInSeconds = (int) (TotalTime / 1000);
                                hours = timeInSeconds / 3600;
                                timeInSeconds = timeInSeconds - (hours * 3600);
                                minutes = timeInSeconds / 60;
                                timeInSeconds = timeInSeconds - (minutes * 60);
                                seconds = timeInSeconds;
                                diffTime = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }

                        // The running total over all intervals; diffTime holds the value of the
                        // last interval that parsed.
                        TvFromLastStopTotalTime.setText(diffTime);
                        try {


                            // Subtracts the running total from the current clock time. With a
                            // total of 03:30:30 and a time of 14:05, the result is 10:34:30.
                            df = new SimpleDateFormat("HH:mm:ss");
                            date1 = null;
                            date1 = df.parse(diffTime);
                            // The time is built without padding, for example "9:7:0";
                            // SimpleDateFormat still reads single digits under HH:mm:ss.
                            date2 = df.parse(hour + ":" + minute + ":" + "0");
                            long milisecond = date2.getTime() - date1.getTime();
                            timeInSeconds = (int) (milisecond / 1000);
                            hours = timeInSeconds / 3600;
                            timeInSeconds = timeInSeconds - (hours * 3600);
                            minutes = timeInSeconds / 60;
                            timeInSeconds = timeInSeconds - (minutes * 60);
                            seconds = timeInSeconds;
                            diffTime = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
                            TvLastStopTotalTime.setText(diffTime);


                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        // The last interval alone: for example, 10:15:00 to 10:45:30 gives
                        // 00:30:30.
                        try {
                            df = new SimpleDateFormat("HH:mm:ss");
                            date1 = null;
                            date1 = df.parse(RuningDataUs.get(RuningDataUs.size() - 1).getTime1());
                            date2 = df.parse(RuningDataUs.get(RuningDataUs.size() - 1).getTime2());
                            long milisecond = date2.getTime() - date1.getTime();
                            timeInSeconds = (int) (milisecond / 1000);
                            hours = timeInSeconds / 3600;
                            timeInSeconds = timeInSeconds - (hours * 3600);
                            minutes = timeInSeconds / 60;
                            timeInSeconds = timeInSeconds - (minutes * 60);
                            seconds = timeInSeconds;
                            diffTime = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
                            Log.d("Response totalhrs", diffTime);
                            // The same value goes to both the from-last-stop and at-last-stop time
                            // fields.
                            TvFromLastStopTime.setText(diffTime);
                            TvAtLastStopTime.setText(diffTime);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    } else if (RuningDataUs.get(0).getResponse().equals("NO RECORD")) {

                    }

                }
            }

            @Override
            public void onFailure(Call<ArrayList<ResObj>> call, Throwable t) {
                Log.e("Travel Response Error", t.getMessage());
            }
        });

    }

    /**
     * Counts the stored alerts dated today; it runs once from onCreate, so alerts stored later are
     * not counted until the screen is opened again.
     */
    private void AlertData() {
        // Reads every stored alert; Collections.reverse below reorders this list in place.
        AllAlertSqliteList=sqliteDataBase.GetData();
        TodayAlertList=new ArrayList<>();
        Collections.reverse(AllAlertSqliteList);
        for (int i=0;i<AllAlertSqliteList.size();i++)
        {

            Split=AllAlertSqliteList.get(i).getAlert_dateTime();
            // Keeps the text before the first space of the alert time; a time with no space is
            // compared whole.
            String[] parts = Split.split(" ");
            Split=parts[0];
            // Recomputed on each pass from the fixed Today_date, so the comparison date never
            // changes within one run.
            Today = formatter.format(Today_date);

            // A plain string match: the alert's date text must be written exactly as yyyy-MM-dd to
            // count.
            if (Split.equals(Today))
            {
                alertData=new AlertData();
                alertData.setAsset_id(AllAlertSqliteList.get(i).getAsset_id());
                alertData.setAlert_address(AllAlertSqliteList.get(i).getAlert_address());
                alertData.setAlert_dateTime(AllAlertSqliteList.get(i).getAlert_dateTime());
                alertData.setAlrtType(AllAlertSqliteList.get(i).getAlrtType());
                alertData.setAlert_lang(AllAlertSqliteList.get(i).getAlert_lang());
                alertData.setAlet_lat(AllAlertSqliteList.get(i).getAlet_lat());
                alertData.setVehicle_Name(AllAlertSqliteList.get(i).getVehicle_Name());
                TodayAlertList.add(alertData);
            }

        }
        // The count of matching alerts becomes the badge text that BottomInliZ shows.
        Total_Alert=String.valueOf(TodayAlertList.size());
        Log.d("In map Alert",Total_Alert);
    }

    //************************** Dilog Box Code *************************************************************
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The request code is not checked, so the toasts follow the first result of any permission
        // request made by this screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)
                Toast.makeText(InMApPostion.this, "Permission Granted", Toast.LENGTH_SHORT).show();
        } else {
            // Display a message if permission is denied
            Toast.makeText(InMApPostion.this, "Permission Disabled", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows the lock choice dialog. Yes leads to "Lock", No to "Unlock", and either one closes
     * this dialog and opens the password dialog.
     */
    private void CoustomDilog(final String Mobile, final String VehicleName) {

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, which lint flags; the dialog becomes the parent when the view
        // is set on it.
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.coustom_alert, null);

        AlertDialog deleteDialog = new AlertDialog.Builder(this).create();

        // A transparent background lets the custom layout's own shape show instead of a plain
        // rectangle.
        view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.setView(view);
        // Lock is chosen on the Yes button.
        view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VehicleLock(VehicleName, Mobile, "Lock");

                deleteDialog.dismiss();
            }
        });
        // Unlock is chosen on the No button.
        view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VehicleLock(VehicleName, Mobile, "Unlock");

                deleteDialog.dismiss();
            }
        });
        // Cancel closes the dialog without sending anything.
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
    }

    /**
     * Builds a password dialog for the chosen action; only a typed password equal to
     * VehicleLockPass sends the action's fixed text by SMS to MobileNumber.
     */
    private void VehicleLock(String VehicleName, final String MobileNumber, final String Switchwation) {
        builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.vehicle_lock_dilog, null);
        final EditText et_Password = (EditText) view.findViewById(R.id.et_password_for_lock);
        // Masks the typed characters on screen.
        et_Password.setTransformationMethod(new PasswordTransformationMethod());
        Button submit = (Button) view.findViewById(R.id.btn_submit_for_lock);
        builder.setView(view);
        // Not cancelable, so back and taps outside do nothing; the dialog closes only through
        // CANCEL or a matching submit. The title reads, for example, "Are You Sure Lock X Vehicle
        // ???".
        builder.setTitle("Are You Sure " + Switchwation + " " + VehicleName + " Vehicle ???").setCancelable(false).setNegativeButton("CANCEL", null);
        // The builder keeps one negative button, so this call replaces the one set just above.
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Submit is a button inside the layout, not a dialog button, so the dialog stays open when
        // the password is empty or wrong.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pass = et_Password.getText().toString().trim();
                // An empty or blank entry does nothing, with no message shown.
                if ((Pass == null || Pass.trim().length() == 0)) {

                } else {
                    // An exact, case-sensitive match of the trimmed entry; a wrong password is
                    // only logged.
                    if (Pass.equals(VehicleLockPass)) {
                        switch (Switchwation) {
                            case "Unlock":
                                try {
                                    // Both status intents are null, so no sent or delivered result
                                    // comes back; the success dialog means only that the call
                                    // returned without throwing.
                                    SmsManager smsManager = SmsManager.getDefault();
                                    smsManager.sendTextMessage(MobileNumber, null, "DY123456 1", null, null);
                                    new ViewDialog().showDialog(InMApPostion.this, "Your Vehicle Is UnLock", "icon");

                                } catch (Exception ex) {
                                    // Any exception while sending, such as a SecurityException
                                    // when the SMS permission is missing, is shown as text in the
                                    // error dialog.
                                    new ViewDialog().showDialog(InMApPostion.this, String.valueOf(ex), "icon_cross");
                                }

                                // PasswordAlert is assigned before the dialog is shown, so it is
                                // set by the time a click can reach this line.
                                PasswordAlert.dismiss();
                                break;
                            case "Lock":
                                try {
                                    SmsManager smsManager = SmsManager.getDefault();
                                    smsManager.sendTextMessage(MobileNumber, null, "TY123456 1", null, null);
                                    new ViewDialog().showDialog(InMApPostion.this, "Your Vehicle Is Lock", "icon");

                                } catch (Exception ex) {
                                    new ViewDialog().showDialog(InMApPostion.this, String.valueOf(ex), "icon_cross");
                                }

                                PasswordAlert.dismiss();
                                break;
                        }
                    } else {
                        // A wrong password gives no on-screen feedback; the dialog stays open for
                        // another try.
                        Log.d("Pass", "Enter The Correct Password");
                    }

                }
            }
        });


        PasswordAlert = builder.create();
        PasswordAlert.show();

    }

    /**
     * Draws the running vehicle for icon codes 0 to 5: the map is cleared, the path is redrawn,
     * and the marker is placed at the newest point. With three or more points it also animates one
     * further segment.
     */
    private void FunctionAnmationFunition(int icon) {
        // points is never empty here, since each caller path adds the current row's position
        // first.
        Log.d("LatLang", String.valueOf(points.get(points.size() - 1)));
        // Removes every marker and line from the last reply, including the old marker and the
        // animator's segment lines.
        mGoogleMap.clear();
        PolylineFunction();
        // Three points are needed because index is advanced to at least 1 before use and the
        // segment ends at index + 1.
        if (points.size() >= 3) {
            Log.d("LatLang", "-2: " + String.valueOf(points.get(points.size() - 2)) + " -1: " + points.get(points.size() - 1));
            Log.d("LatLang", String.valueOf(points.size()));
            FristLocation = new Location("");
            NewLocation = new Location("");

            switch (icon) {
                case 0:
                    // The rotation uses the bearing from this reply; flat(false) keeps the picture
                    // facing the viewer.
                    marker = mGoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).rotation(bearing).flat(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green)));
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size() - 1)).zoom(mGoogleMap.getCameraPosition().zoom).build()));

                    break;
                case 1:

                    marker = mGoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).rotation(bearing).flat(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_running)));
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size() - 1)).zoom(mGoogleMap.getCameraPosition().zoom).build()));
                    break;
                case 2:

                    marker = mGoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).rotation(bearing).flat(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_running)));
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size() - 1)).zoom(mGoogleMap.getCameraPosition().zoom).build()));
                    break;
                case 3:

                    marker = mGoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).rotation(bearing).flat(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_running)));

                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size() - 1)).zoom(mGoogleMap.getCameraPosition().zoom).build()));
                    break;
                case 4:

                    marker = mGoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).rotation(bearing).flat(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_cargoship_nodata)));
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size() - 1)).zoom(mGoogleMap.getCameraPosition().zoom).build()));
                    break;
                case 5:

                    marker = mGoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).rotation(bearing).flat(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_airambulance_running)));
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size() - 1)).zoom(mGoogleMap.getCameraPosition().zoom).build()));

                    break;

            }

            // new Handler() binds to the looper of the thread calling it, here the one running the
            // reply callback, so the runnable and animator start there after this method returns.
            handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Each call moves index on by one. With 5 points, successive calls animate
                    // 1→2, 2→3 and 3→4, and after that nothing moves until more points arrive.
                    index++;
                    next = index + 1;
                    // Once index has reached the last point, the runnable does nothing and the
                    // marker stays at the newest point.
                    if (index < points.size() - 1) {
                        startPosition = points.get(index);
                        endPosition = points.get(next);
                        // The int values are unused; only the animator's fraction matters, running
                        // linearly over 8000 ms.
                        valueAnimator = ValueAnimator.ofInt(0, 1);
                        valueAnimator.setDuration(8000);
                        valueAnimator.setInterpolator(new LinearInterpolator());
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {

                                // A straight-line mix of the two ends. With a start latitude of
                                // 10.0, an end of 10.4 and v = 0.25, lat is 0.25 × 10.4 + 0.75 ×
                                // 10.0 = 10.1.
                                v = animator.getAnimatedFraction();
                                lng = v * endPosition.longitude + (1 - v)
                                        * startPosition.longitude;
                                lat = v * endPosition.latitude + (1 - v)
                                        * startPosition.latitude;

                                FristLocation.setLongitude(startPosition.longitude);
                                FristLocation.setLatitude(startPosition.latitude);
                                NewLocation.setLatitude(lat);
                                NewLocation.setLongitude(lng);


                                newPos = new LatLng(lat, lng);
                                // Moves the marker placed earlier in this call; the anchor is
                                // centred on the first frame onward.
                                marker.setPosition(newPos);
                                marker.setVisible(true);
                                marker.setAnchor(0.5f, 0.5f);

                                // The segment start is appended on every frame, so polyline holds
                                // many repeated copies of each start point.
                                polyline.add(new LatLng(startPosition.latitude, startPosition.longitude));
                                // A new blue line from the segment start to the current point is
                                // added on every frame, and these lines stay until the next reply
                                // clears the map.
                                mGoogleMap.addPolyline(new PolylineOptions().add(new LatLng(startPosition.latitude, startPosition.longitude), new LatLng(NewLocation.getLatitude(), NewLocation.getLongitude())).width(5).color(Color.BLUE));
                                FristLocation.bearingTo(NewLocation);
                                // Adds two more polylines on every frame, on top of the line added
                                // just above.
                                PolylineFunction();
                                mGoogleMap.moveCamera(CameraUpdateFactory
                                        .newCameraPosition
                                                (new CameraPosition.Builder()
                                                        .target(newPos)
                                                        .zoom(mGoogleMap.getCameraPosition().zoom)
                                                        .build()));

                            }
                        });
                        // Makes sure the marker is shown before the first frame moves it.
                        marker.setVisible(true);
                        valueAnimator.start();
                    }


                }
            });


        } else
        {
            // With fewer than three points the marker just sits at the newest point, with no
            // rotation, the default anchor and no animation.
            switch (icon)
            {
                case 0:
                    marker = mGoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green)));
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size() - 1)).zoom(mGoogleMap.getCameraPosition().zoom).build()));

                    break;
                case 1:
                    marker = mGoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_running)));
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size() - 1)).zoom(mGoogleMap.getCameraPosition().zoom).build()));
                    break;
                case 2:
                    marker = mGoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_running)));
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size() - 1)).zoom(mGoogleMap.getCameraPosition().zoom).build()));
                    break;
                case 3:
                    marker = mGoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_running)));
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size() - 1)).zoom(mGoogleMap.getCameraPosition().zoom).build()));
                    break;
                case 4:
                    marker = mGoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_cargoship_nodata)));
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size() - 1)).zoom(mGoogleMap.getCameraPosition().zoom).build()));
                    break;
                case 5:
                    marker = mGoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_airambulance_running)));
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size() - 1)).zoom(mGoogleMap.getCameraPosition().zoom).build()));
                    break;
            }

        }
    }

    /**
     * Draws the stored path as a blue polyline with square ends and round joints; it draws nothing
     * until the first DataRetriving reply has set UserData.
     */
    private void PolylineFunction()
    {
        if (UserData==null || UserData.isEmpty())
        {

        }
        else
        {
            // A new options object and polyline each call; the old ones are not removed here, only
            // by a later map clear.
            polylineOptions = new PolylineOptions();
            polylineOptions.color(Color.BLUE);
            polylineOptions.width(5);
            polylineOptions.startCap(new SquareCap());
            polylineOptions.endCap(new SquareCap());
            polylineOptions.jointType(JointType.ROUND);
            // Copies the current points of polyline into the line, so later additions need another
            // call to appear.
            polylineOptions.addAll(polyline);
            greyPolyLine = mGoogleMap.addPolyline(polylineOptions);

            blackPolylineOptions = new PolylineOptions();
            blackPolylineOptions.width(5);
            blackPolylineOptions.color(Color.BLACK);
            blackPolylineOptions.startCap(new SquareCap());
            blackPolylineOptions.endCap(new SquareCap());
            blackPolylineOptions.jointType(JointType.ROUND);
            blackPolyline = mGoogleMap.addPolyline(blackPolylineOptions);
        }

    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // The flag must be cleared before the new thread starts, otherwise that thread returns on
        // its first check. onPause sets it again so the old thread winds down; one still asleep
        // when the screen resumes ends because it is no longer refreshThread.
        StopThread = false;
        // The argument is the number of rounds, not a time span.
        RefreshRunnable Rr = new RefreshRunnable(30000);
        refreshThread = new Thread(Rr);
        refreshThread.start();
    }

    /**
     * Setting the flag ends any refresh thread still running at its next check.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        finish();
        StopThread = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        StopThread = true;
    }

    /**
     * An inner class, so it reads the activity's fields, StopThread, refreshThread, raj and
     * Assetid, directly from its background thread.
     */
    class RefreshRunnable implements Runnable
    {
        /**
         * Holds the number of rounds the loop may run.
         */
        int secound;
        RefreshRunnable(int secound)
        {
            this.secound = secound;
        }

        @Override
        public void run()
        {
            // Loops at most secound times (30000 from onResume), with a 12000 ms sleep between
            // rounds. It exits as soon as StopThread is seen set, which can be up to 12 s after
            // onPause, or once onResume has started a newer thread.
            for (int i = 0; i < secound; i++)
            {
                // The identity check lets a thread that was asleep across a pause and resume end
                // itself, instead of running next to the new one.
                if (StopThread || Thread.currentThread() != refreshThread){
                    return;
                }
                else {
                    // Only queues the request; the reply is handled by the Retrofit callback, not
                    // on this thread.
                    DataRetriving(raj);
                    // The two summary requests run only when an asset id is known; DataRetriving
                    // runs either way.
                    if (Assetid != null) {
                        TravelSumaryData(raj, Assetid, SWich_Date, STo_date);
                        RuningStatus();

                    }
                    Log.d("In Map Activity", "Refresh Thread " + i);
                    try {
                        // At 12000 ms between rounds, the 30000 rounds from onResume last at most
                        // 360000 s, or 100 hours. An interrupt is only logged, and the loop goes
                        // on to its next round.
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }
        }
    }

    /**
     * Hides a status row only when its stored value is exactly "false". A missing key falls back
     * to "ss", so the row stays visible, and no path here shows a hidden row again.
     */
    private void PortSetting()
    {
        LinearLayout gone_ign=(LinearLayout) findViewById(R.id.layout_ign_view);
        LinearLayout gone_ac=(LinearLayout) findViewById(R.id.layout_ac_view);
        LinearLayout gone_fuel=(LinearLayout) findViewById(R.id.layout_fuel_view);
        LinearLayout gone_pwr=(LinearLayout) findViewById(R.id.layout_power_view);
        LinearLayout gone_gps=(LinearLayout) findViewById(R.id.layout_gps_view);
        LinearLayout gone_door=(LinearLayout) findViewById(R.id.layout_door_view);

        // The match is case sensitive, so a stored "False" keeps the row visible.
        if (sharedPreferences_portsetting.getString("Port_Enable_Ignition", "ss").equals("false"))
        {
            gone_ign.setVisibility(View.GONE);
        }

        if (sharedPreferences_portsetting.getString("Port_Enable_Ac", "ss").equals("false"))
        {
            gone_ac.setVisibility(View.GONE);
        }

        if (sharedPreferences_portsetting.getString("Port_Enable_Fuel", "ss").equals("false"))
        {
            gone_fuel.setVisibility(View.GONE);
        }

        if (sharedPreferences_portsetting.getString("Port_Enable_Power", "ss").equals("false"))
        {
            gone_pwr.setVisibility(View.GONE);
        }

        if (sharedPreferences_portsetting.getString("Port_Enable_Gps", "ss").equals("false"))
        {
            gone_gps.setVisibility(View.GONE);
        }

        if (sharedPreferences_portsetting.getString("Port_Enable_Door", "ss").equals("false"))
        {
            gone_door.setVisibility(View.GONE);
        }

    }


    /**
     * A small confirmation dialog: it has no title, cannot be cancelled by back or an outside tap,
     * and closes only through its own button.
     */
    public class ViewDialog {

        public void showDialog(Activity activity, String msg, String icon) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the message stays until its button is pressed.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.confrom_msg_alert);

            ImageView image = (ImageView) dialog.findViewById(R.id.icon_done);
            // The text "icon_cross" picks the error picture; any other text, such as the "icon"
            // passed on success, picks the done picture.
            if (icon.equals("icon_cross")) {
                image.setImageResource(R.drawable.error_icon);
            } else {
                image.setImageResource(R.drawable.msg_done);
            }
            TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
            text.setText(msg);

            Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
