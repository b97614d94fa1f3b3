/*
 * Shows a single tracked asset on a map screen: its latest position and status marker, an
 * expandable bottom sheet of status icons, odometer, fuel and address, and today's distance and
 * running-time figures. onCreate reads the login user id, the asset id and starting coordinates
 * from the intent, loads today's alerts from SQLite, applies port-visibility settings and starts
 * the distance and running-time requests. onMapReady triggers the first live fetch once the map
 * has loaded. While the screen is visible, a background thread started in onResume repeats the
 * requests every 30 seconds, and onStop or onDestroy ends it through StopThread. Retrofit
 * callbacks on the main thread update shared fields such as FetchData, points and fristliction,
 * then redraw the map and sheet; running assets are animated along the accumulated points, and the
 * other states get a static marker.
 */
package rentatec.vts_unitrack;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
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

@SuppressWarnings("FieldCanBeLocal")
public class StatusItemList extends AppCompatActivity implements OnMapReadyCallback {
    Toolbar toolbar;
    private Handler handler;
    /**
     * Start and end of the segment the running marker is animated along, and the interpolated
     * position of the latest animation frame.
     */
    private LatLng startPosition, endPosition, newPos;
    /**
     * index persists across animation runs, so each run advances one segment further along points;
     * next is always index + 1.
     */
    private int index, next;
    private Marker marker;
    private float v;
    private double lat, lng;
    ValueAnimator valueAnimator;
    SupportMapFragment supportMapFragment;
    SqliteDataBase sqliteDataBase;
    /**
     * Written on the main thread by onResume, onStop and onDestroy and read by the refresh thread;
     * volatile makes each write visible at the thread's next check.
     */
    private volatile boolean StopThread = false;
    /**
     * The refresh thread most recently started; a RefreshRunnable keeps looping only while its own
     * thread is this one.
     */
    private volatile Thread refreshThread;
    GoogleMap mgoogleMap;
    /**
     * Logged-in user id from the LoginSession preferences; static, so every instance of this
     * activity shares it.
     */
    static String raj;
    int selectedDate;
    int selectedMonth;
    int selectedYear;
    /**
     * Raw body of the last live response; FetchData holds the filtered copy for AssetId.
     */
    List<ResObj> ListData;
    ArrayList<ResObj> FetchData;
    List<ResObj> UserData;
    SharedPreferences sharedPreferences;
    SharedPreferences sharedPreferences_trafic_layer;
    SharedPreferences sharedPreferences_portsetting;
    static String Trafic;
    int minute, hour;
    UserService userService;
    /**
     * Asset shown on this screen, taken from the asset_id extra and matched against each fetched
     * entry's asset id.
     */
    static String AssetId;
    static String Marker_icon;
    Calendar calendar;
    ImageView Img_Ignation;
    ImageView Img_Ac;
    ImageView Img_Fuel;
    ImageView Img_Power;
    ImageView Img_Gps;
    ImageView Img_Door;
    TextView Tv_Address;
    TextView Tv_Adometer;
    TextView Tv_Speed;
    TextView Tv_Fuel;
    TextView Alert_Counter;
    LinearLayout btn_Driver;
    LinearLayout btn_Playback;
    LinearLayout btn_Alert;
    //3rd Botom Sheet
    TextView TvLastStopKm;
    TextView TvLastStopTotalkm;
    TextView TvLastStopTotalTime;
    TextView TvFromLastStopTime;
    TextView TvFromLastStopTotalTime;
    TextView TvAtLastStopTime;
    /**
     * Zoom applied on a marker click and when a running icon-code-5 marker is placed with fewer
     * than three points; the other camera moves keep the current zoom.
     */
    private float ZoomPosition = 12f;
    NestedScrollView BottomSheet;
    BottomSheetBehavior bottomSheetBehavior;
    static int StopTime;
    List<ResObj> RunigTimeDate;
    static Double Count;
    static Double sum;
    long TotalTime;
    long SumTime;

    Date date1;
    Date date2;

    DateFormat df;
    ArrayList<ResObj> RuningDataUs;
    static String diffTime;
    int timeInSeconds;
    int hours;
    int minutes;
    int seconds;
    Spinner spinner;
    List<String> categories;
    Location FristLocation;
    Format formatter;
    Date Today_date;
    static List<AlertData> AllAlertSqliteList;
    static List<AlertData>TodayAlertList;
    static String Split;
    static String Today;
    AlertData alertData;

    /**
     * Position from the previous fetch. DataRetriving copies the last FetchData position here
     * before each request, so bearing points from the previous position to the new one. Created
     * only from the intent extras in onCreate.
     */
    Location fristliction;
    Location second_Location;
    Location NewLocation;

    /**
     * Positions of the asset while its status is "3", collected across all fetches. Entries are
     * only ever added, so the list grows for as long as the activity lives.
     */
    ArrayList<LatLng>points;
    PolylineOptions polylineOptions, blackPolylineOptions;
    Polyline blackPolyline, greyPolyLine;
    ArrayList<LatLng> polyline;

    List<ResObj>AlertData;
    List<ResObj>RefreshingData;

    /**
     * Degrees from fristliction to the latest position; used as the rotation of static markers and
     * of a running marker that does not move.
     */
    float bearing;

    /**
     * Fixed once in onCreate as midnight and the creation time of the current day; every later
     * refresh reuses these same two strings.
     */
    String SWich_Date, STo_date;


    static Double Fris_lat;
    static Double Fris_Lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_item_list);
        // Repeated below. "raj" is the fallback user id when no login is stored.
        sharedPreferences = getSharedPreferences("LoginSession", MODE_PRIVATE);
        raj = sharedPreferences.getString("User_id", "raj");
        toolbar = (Toolbar) findViewById(R.id.travelSummary_toolbar);
        toolbar.setTitle("Processing...");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        // Back navigation opens MainActivity and finishes this screen instead of popping the back
        // stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StatusItemList.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        //Alert Counter
        Alert_Counter = (TextView)findViewById(R.id.alert_counter);
        //
        btn_Driver = (LinearLayout) findViewById(R.id.layout_driver);
        btn_Playback = (LinearLayout) findViewById(R.id.layout_playback);
        btn_Alert = (LinearLayout) findViewById(R.id.layout_alert);
        Img_Ignation = (ImageView) findViewById(R.id.bottom_sheet_ignation);
        Img_Ac = (ImageView) findViewById(R.id.bottom_sheet_ac);
        Img_Fuel = (ImageView) findViewById(R.id.bottom_sheet_fuel);
        Img_Power = (ImageView) findViewById(R.id.bottom_sheet_power);
        Img_Gps = (ImageView) findViewById(R.id.bottom_sheet_gps);
        Img_Door = (ImageView) findViewById(R.id.bottom_sheet_door);
        Tv_Address = (TextView) findViewById(R.id.bottom_sheet_address);
        Tv_Adometer = (TextView) findViewById(R.id.bottom_sheet_odometer);
        Tv_Speed = (TextView) findViewById(R.id.bottom_sheet_speed_km);
        Tv_Fuel = (TextView) findViewById(R.id.bottom_sheet_fuel_leter);
        //
        TvLastStopKm = (TextView) findViewById(R.id.bottom_sheet_from_last_stop_km);
        TvLastStopTotalkm = (TextView) findViewById(R.id.bottom_sheet_from_last_stop_total_km);
        TvAtLastStopTime = (TextView) findViewById(R.id.bottom_sheet_at_last_stop_time);
        TvLastStopTotalTime = (TextView) findViewById(R.id.bottom_sheet_at_last_stop_total_time);
        TvFromLastStopTime = (TextView) findViewById(R.id.bottom_sheet_from_last_stop_time);
        TvFromLastStopTotalTime = (TextView) findViewById(R.id.bottom_shhet_from_last_stop_total_time);
        //
        BottomSheet = (NestedScrollView) findViewById(R.id.bottom_sheet);
        spinner = (Spinner) findViewById(R.id.spn_maptype);
        bottomSheetBehavior = BottomSheetBehavior.from(BottomSheet);
        // The sheet starts hidden; BottomSheetBeha expands or collapses it when a marker is
        // clicked.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);


        userService = ApiUtils.getUserService();
        sharedPreferences = getSharedPreferences("LoginSession", MODE_PRIVATE);
        sharedPreferences_trafic_layer = getSharedPreferences("Map_Setting", MODE_PRIVATE);
        sharedPreferences_portsetting = getSharedPreferences("Port_Setting", MODE_PRIVATE);
        raj = sharedPreferences.getString("User_id", "raj");
        //
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding 1 gives the usual range 1 to 12.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // No field is zero-padded: month 3, day 5 at 9:05 produce year-3-5 00:00 and year-3-5 9:5.
        // Both strings go unchanged to the travel-summary and running-status requests.
        SWich_Date = selectedYear + "-" + selectedMonth + "-" + selectedDate+" "+"00:00";
        STo_date = selectedYear + "-" + selectedMonth + "-" + selectedDate+" "+hour+":"+minute;

        bottomSheetBehavior = BottomSheetBehavior.from(BottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.item_map);
        // onMapReady runs later on the main thread; until then mgoogleMap is null and the spinner
        // listener and live callback return early.
        supportMapFragment.getMapAsync(this);
        // Today's alerts are loaded before any data arrives so BottomInliZ can show their count.
        // PortSetting reads sharedPreferences_portsetting, which must already be assigned above.
        AlertData();
        PortSetting();

        // Must exist before the first live response, which appends running positions to it.
        points = new ArrayList<LatLng>();


        SpiinerFun();

        // The caller passes asset_id, lat and lang as strings; lat and lang must parse as doubles.
        // They seed fristliction, the origin of the first bearing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            AssetId = (String) bundle.get("asset_id");
            fristliction = new Location("");
            fristliction.setLatitude(Double.valueOf((String)bundle.get("lat")));
            fristliction.setLongitude(Double.valueOf((String)bundle.get("lang")));
        }

        // Both summary requests run once here; the refresh thread repeats them each cycle when
        // AssetId is non-empty.
        RuningStatus(AssetId);
        TravelSumaryData(raj,AssetId,SWich_Date,STo_date);
    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        mgoogleMap = googleMap;
        mgoogleMap.getUiSettings().setZoomControlsEnabled(true);

        // Traffic is switched only for the two exact stored values; a missing or different value
        // leaves the map's default.
        Trafic = sharedPreferences_trafic_layer.getString("Traffic_Layer",null);

        if ("TrafficLayerEnable".equals(Trafic))
        {
            mgoogleMap.setTrafficEnabled(true);
        }else if ("TrafficLayerdDisable".equals(Trafic)){
            mgoogleMap.setTrafficEnabled(false);
        }

        mgoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // A fixed overview at zoom 5 is shown first. This fetch runs with mgoogleMap set,
                // unlike the refresh thread's first one, which can come before onMapReady.
                mgoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(19.5792437, 73.5764633),5));
                DataRetriving(raj);
            }
        });

        // Any marker click recentres on the latest fetched position at ZoomPosition and toggles
        // the bottom sheet. Returning false lets the map's own marker-click handling run too.
        mgoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (FetchData != null && !FetchData.isEmpty()) {
                    // Resets the zoom used for the running air-ambulance camera move.
                    ZoomPosition=12f;
                    mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(FetchData.get(0).getLat()), Double.parseDouble(FetchData.get(0).getLang())), ZoomPosition));
                    BottomSheetBeha();
                }

                return false;
            }
        });

    }
//Bottom Sheet Bottom Sheet Bottom Sheet Bottom Sheet Bottom Sheet Bottom Sheet Bottom Sheet

    public void BottomInliZ(final List<ResObj> reObj ) {

        // Fills the bottom sheet from the first entry only. Each status field chooses one of three
        // images: exactly "on", exactly "off", or anything else; GPS alone compares the upper-case
        // "ON" and "OFF". Each compared field must be non-null, since equals is called on it.
        Tv_Address.setText(reObj.get(0).getAddress());
        Tv_Speed.setText(reObj.get(0).getSpeed()+" km/h");
        Tv_Adometer.setText(reObj.get(0).getDigitmiage());
        Tv_Fuel.setText(reObj.get(0).getLatestfuel());


        if (reObj.get(0).getIgnition().equals("on")){
            Img_Ignation.setImageResource(R.drawable.ing_on);
        }else if (reObj.get(0).getIgnition().equals("off")){
            Img_Ignation.setImageResource(R.drawable.dd_ign_red);
        }else {
            Img_Ignation.setImageResource(R.drawable.ign_off);
        }

        if (reObj.get(0).getAc().equals("on")){
            Img_Ac.setImageResource(R.drawable.ac_on);
        }else if (reObj.get(0).getAc().equals("off")){
            Img_Ac.setImageResource(R.drawable.ac_red);
        }else {
            Img_Ac.setImageResource(R.drawable.ac_off);
        }

        if (reObj.get(0).getGps().equals("ON")){
            Img_Gps.setImageResource(R.drawable.gps_on);
        }else if (reObj.get(0).getGps().equals("OFF")){
            Img_Gps.setImageResource(R.drawable.dd_gps_red);
        }else {
            Img_Gps.setImageResource(R.drawable.gps_off);
        }

        if (reObj.get(0).getPower().equals("on")){
            Img_Power.setImageResource(R.drawable.power_ful);
        }else if (reObj.get(0).getPower().equals("off")){
            Img_Power.setImageResource(R.drawable.dd_pwr_red);
        }else {
            Img_Power.setImageResource(R.drawable.powr_low);
        }

        if (reObj.get(0).getFuel().equals("on")){
            Img_Fuel.setImageResource(R.drawable.fuel_ful);
        }else if (reObj.get(0).getFuel().equals("off")){
            Img_Fuel.setImageResource(R.drawable.dd_fuel_red);
        }else {
            Img_Fuel.setImageResource(R.drawable.fuel_low);
        }

        // For the door, every value other than "on" shows the closed image.
        if (reObj.get(0).getDoor().equals("on")){
            Img_Door.setImageResource(R.drawable.door_open);
        }else if (reObj.get(0).getDoor().equals("off")){
            Img_Door.setImageResource(R.drawable.door_close);
        }else {
            Img_Door.setImageResource(R.drawable.door_close);
        }
        // TodayAlertList is built once in onCreate, so this count stays as it was when the screen
        // opened.
        if (TodayAlertList !=null && TodayAlertList.size()>0){
            Alert_Counter.setText(String.valueOf(TodayAlertList.size()));
        }else{
            Alert_Counter.setText("0");
        }

        // Recentres on the latest position at the current zoom, so the user's zoom level survives
        // every refresh.
        mgoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(reObj.get(0).getLat()),Double.parseDouble(reObj.get(0).getLang())),mgoogleMap.getCameraPosition().zoom));
        // Listeners are replaced on every refresh. Playback receives the current AssetId and
        // Marker_icon at the moment of the click.
        btn_Driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(StatusItemList.this, "No Available Mobile Number", Toast.LENGTH_SHORT).show();
            }
        });
        // Both the alert and playback screens finish this activity, so going back from them does
        // not return here.
        btn_Alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StatusItemList.this,AlertFromSqlite.class);
                startActivity(intent);
                finish();
            }
        });
        btn_Playback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StatusItemList.this,Playback.class);
                intent.putExtra("asset_id",AssetId);
                intent.putExtra("image_src",Marker_icon);
                startActivity(intent);
                finish();
            }
        });
    }

    public void BottomSheetBeha() {

        // Heights come from the current layout; before the views are laid out they read as 0.
        int heigth = Tv_Address.getHeight();
        int spinnerHeigth = spinner.getHeight();

        // Toggles the sheet: any state but expanded becomes expanded with the map resized above
        // it; expanded becomes collapsed with the map restored to full height and no bottom
        // margin.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int height = BottomSheet.getHeight();
            ViewGroup.LayoutParams layoutParams = supportMapFragment.getView().getLayoutParams();
            // Example: sheet 600 px, address 80 px, spinner 50 px. The map height is (600-80)+100
            // = 620 and the bottom margin is 570.
            layoutParams.height = (height - heigth) + (spinnerHeigth*2); // give map height which you want that is under bottom sheet
            ((ViewGroup.MarginLayoutParams) supportMapFragment.getView().getLayoutParams()).bottomMargin = (height - heigth) + spinnerHeigth;
            supportMapFragment.getView().setLayoutParams(layoutParams);

        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            ((ViewGroup.MarginLayoutParams) supportMapFragment.getView().getLayoutParams()).bottomMargin = 0;
            supportMapFragment.getView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Peek height is the address line plus the spinner, e.g. 80 + 50 = 130 px with the example
        // above.
        bottomSheetBehavior.setPeekHeight(heigth + spinnerHeigth);

        // Replaced on each call. When the user starts dragging, the sheet is posted back to
        // expanded, so it cannot be collapsed or hidden by hand; posting defers the change until
        // the current state change has finished.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(final View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheet.post(new Runnable() {
                        @Override
                        public void run() {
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
     * Requests every vehicle for user_id, keeps only entries for AssetId and redraws the map and
     * bottom sheet from the first of them. Called from onMapLoaded on the main thread and from the
     * refresh thread: the lines before enqueue run on the caller's thread, while Retrofit delivers
     * the callback on the main thread.
     */
    private void DataRetriving(String user_id) {
        // The previous position becomes the bearing origin. On the first call FetchData is null,
        // so the intent's lat and lang stay the origin.
        if (FetchData != null && !FetchData.isEmpty()) {
            fristliction.setLatitude(Double.valueOf(FetchData.get(0).getLat()));
            fristliction.setLongitude(Double.valueOf(FetchData.get(0).getLang()));
        }

        Call<List<ResObj>> call = userService.getUsers(user_id);
        call.enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {

                // The refresh thread's first fetch can answer before onMapReady; the fetch that
                // onMapLoaded starts draws the vehicle then.
                if (mgoogleMap == null) return;
                // Removes all markers and polylines from the previous refresh before anything is
                // drawn.
                mgoogleMap.clear();

                Log.e("Response", String.valueOf(response.code()));
                ListData = response.body();

                if (ListData!=null && !ListData.isEmpty())
                if (ListData.get(0).getResponse().equals("ok")){

                    // Filled here on the main thread and only then put in FetchData, which the
                    // refresh thread reads when it starts the next fetch.
                    ArrayList<ResObj> Fetched = new ArrayList<>();
                    for (int z = 0; z < ListData.size(); z++) {
                        // Only entries for AssetId are kept. A response without this asset leaves
                        // FetchData as it was.
                        if (ListData.get(z).getAssetid().equals(AssetId)) {
                            ResObj resObj = new ResObj();
                            resObj.Label = ListData.get(z).getLabel();
                            resObj.Vehicle_Status = ListData.get(z).getVehicle_Status();
                            resObj.Lat = ListData.get(z).getLat();
                            resObj.Lang = ListData.get(z).getLang();
                            resObj.Vehicle_dir = ListData.get(z).getVehicle_dir();
                            resObj.person = ListData.get(z).getPerson();
                            resObj.gps = ListData.get(z).getGps();
                            resObj.dataTime = ListData.get(z).getDataTime();
                            resObj.ignition = ListData.get(z).getIgnition();
                            resObj.address = ListData.get(z).getAddress();
                            resObj.Assetid = ListData.get(z).getAssetid();
                            resObj.speed = ListData.get(z).getSpeed();
                            resObj.ac = ListData.get(z).getAc();
                            resObj.idleTime = ListData.get(z).getIdleTime();

                            //Status
                            resObj.fuel = ListData.get(z).getFuel();
                            resObj.power = ListData.get(z).getPower();
                            resObj.door = ListData.get(z).getDoor();
                            //
                            resObj.digitmiage = ListData.get(z).getDigitmiage();
                            resObj.latestfuel = ListData.get(z).getLatestfuel();

                            // Vehicle icon
                            resObj.icon = ListData.get(z).getIcon();

                            Fetched.add(resObj);

                            // Status "3" positions form the path the running animation follows. A
                            // repeated position is appended again; the animation later skips equal
                            // consecutive points.
                            if (ListData.get(z).getVehicle_Status().equals("3")) {
                                points.add(new LatLng(Double.parseDouble(ListData.get(z).getLat()), Double.parseDouble(ListData.get(z).getLang())));
                            }

                        }
                    }

                    if (Fetched.isEmpty()) return;
                    FetchData = Fetched;

                    //Second Location
                    second_Location = new Location("");
                    second_Location.setLongitude(Double.valueOf(FetchData.get(0).getLang()));
                    second_Location.setLatitude(Double.valueOf(FetchData.get(0).getLat()));
                    // bearingTo returns degrees east of true north, between -180 and 180; the
                    // markers below use it directly as their rotation.
                    bearing = fristliction.bearingTo(second_Location);




                    // Overwritten after the switch by the label, so Playback receives getLabel(), not the
                    // status.
                    Marker_icon = FetchData.get(0).getVehicle_Status();

                    // Status chooses the drawable set and the icon code chooses the family, e.g.
                    // status "2" with icon "1" gives map_tankertruck_idle. An icon code outside
                    // "0" to "5" or a status outside "0" to "3" leaves the map with no marker,
                    // since it was already cleared.
                    switch (FetchData.get(0).getVehicle_Status()) {
                        //0 No DATA
                        //1 stop
                        //2 Idle
                        //3 Running
                        case "0":

                        mgoogleMap.clear();
                        if (FetchData.get(0).getIcon().equals("0")) {
                            // A flat marker anchored at its centre lies on the map and turns about
                            // the vehicle's position by bearing.
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_nodata)));
                        } else
                         if (FetchData.get(0).getIcon().equals("1")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_nodata)));
                        } else
                         if (FetchData.get(0).getIcon().equals("2")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_nodata)));
                        } else
                         if (FetchData.get(0).getIcon().equals("3")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_nodata)));
                        } else
                         if (FetchData.get(0).getIcon().equals("4")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_cargoship_nodata)));
                        } else
                         if (FetchData.get(0).getIcon().equals("5")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_airambulance_nodata)));

                        }
                            break;


                        case "1":

                            mgoogleMap.clear();
                            if (FetchData.get(0).getIcon().equals("0")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_stop)));
                            } else
                            if (FetchData.get(0).getIcon().equals("1")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_stop)));
                            } else
                            if (FetchData.get(0).getIcon().equals("2")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_stop)));
                            } else
                            if (FetchData.get(0).getIcon().equals("3")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_stop)));
                            } else
                            if (FetchData.get(0).getIcon().equals("4")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_cargoship_nodata)));
                            } else
                            if (FetchData.get(0).getIcon().equals("5")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_airambulance_stop)));
                        }
                            break;

                        case "2":
                            mgoogleMap.clear();
                            if (FetchData.get(0).getIcon().equals("0")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car_idle)));
                            } else
                            if (FetchData.get(0).getIcon().equals("1")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_idle)));
                            } else
                            if (FetchData.get(0).getIcon().equals("2")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_idle)));
                            } else
                            if (FetchData.get(0).getIcon().equals("3")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_idle)));
                            } else
                            if (FetchData.get(0).getIcon().equals("4")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_cargoship_nodata)));
                            } else
                            if (FetchData.get(0).getIcon().equals("5")) {
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_airambulance_idle)));

                        }
                            break;

                        case "3":

                            // Running vehicles are drawn by FunctionAnmationFunition with the icon
                            // code as an int. points already holds this entry's position, because
                            // status "3" appended it above.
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

                        default:
                            break;

                    }
                    Marker_icon = FetchData.get(0).getLabel();
                    // The person field replaces the "Processing..." title, and the data time
                    // becomes the subtitle.
                    toolbar.setTitle(FetchData.get(0).getPerson());
                    toolbar.setSubtitle(FetchData.get(0).getDataTime());
                    toolbar.setSubtitleTextColor(Color.WHITE);
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())));

                    // Jumps without animation to the position at the current zoom; BottomInliZ
                    // then animates to the same point.
                    mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())), mgoogleMap.getCameraPosition().zoom));

             BottomInliZ(FetchData);

                }

            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // A failed request only logs; the map and sheet keep their last content until a
                // later refresh succeeds.
                Log.e("Response Erro", String.valueOf(t.getMessage()));
            }
        });

    }
//Spin Function Spin Function Spin Function Spin Function Spin Function Spin Function Spin Function Spin Function Spin Function
private void SpiinerFun() {
    // These labels double as keys in onItemSelected, so a renamed entry must change in both
    // places, spelling included.
    categories = new ArrayList<String>();
    categories.add("Normal");
    categories.add("Hybrid");
    categories.add("Setelite");
    categories.add("Terrain");

    // Creating adapter for spinner
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories) {
        // Each map type gets its own background colour in the drop-down
        @Override
        public View getDropDownView(int position, View start, ViewGroup parent) {

            // Passing null instead of the recycled view inflates a fresh row every time, so a
            // colour set on one position never carries over to another row.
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

    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

            // The spinner reports its first item when it is laid out, which can come before
            // onMapReady.
            if (mgoogleMap == null) return;
            String Item = parentView.getItemAtPosition(position).toString();
            switch (Item) {
                case "Normal":
                    mgoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
                case "Hybrid":
                    mgoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
                case "Setelite":
                    mgoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case "Terrain":
                    mgoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }

    });

}

    /**
     * Fetches the asset's trip entries from SWich_Date to STo_date and shows their summed distance
     * and the distance of the last entry.
     */
    private void TravelSumaryData(String user_id,String series,String from_date,String to_date){
        userService.getTraverlSumry(user_id,series,from_date,to_date).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {

                // Every entry's getTotalKm must be a numeric string for Double.parseDouble.
                RunigTimeDate = response.body();
                if (RunigTimeDate != null && !RunigTimeDate.isEmpty()){
                if (RunigTimeDate.get(0).getResponse().equals("OK")) {
                    Count = 0.0;
                    // Example: entries of 12.5, 3.0 and 4.25 km give sum 19.75, shown as "19.75
                    // Km", and the last-stop field shows "4.25 Km". Count and sum are static and
                    // reset only at the start of this loop.
                    for (int i=0; i<RunigTimeDate.size(); i++ ){
                        Double item=  Double.parseDouble(RunigTimeDate.get(i).getTotalKm());
                        Count = Count + item;
                        sum=Count;
                    }
                    TvLastStopTotalkm.setText(sum + " Km");
                    TvLastStopKm.setText(RunigTimeDate.get(RunigTimeDate.size()-1).getTotalKm() + " Km");

                }
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Travel Response Erro", String.valueOf(t.getMessage()));
            }
        });
    }


    /**
     * Fetches the asset's running intervals for the same date range and derives three times: total
     * running time, the creation time minus that total, and the length of the last interval.
     */
    private void RuningStatus(String asset) {
        Call<ArrayList<ResObj>> call = userService.getRuningStatus(SWich_Date,STo_date,asset);
        call.enqueue(new Callback<ArrayList<ResObj>>() {
            @Override
            public void onResponse(Call<ArrayList<ResObj>> call, Response<ArrayList<ResObj>> response) {


                RuningDataUs = response.body();

                if (RuningDataUs != null && !RuningDataUs.isEmpty()){
                    // Totals restart on each response, so repeated refreshes do not add up across
                    // calls.
                    SumTime=0;
                    TotalTime=0;


                    if (RuningDataUs.get(0).getResponse().equals("OK")) {
                        StopTime=0;

                    for (int x=0; x<RuningDataUs.size();x++) {
                        try {


                            // "HH" is the 24-hour field, and parsing uses SimpleDateFormat's
                            // default lenient mode. Only time of day is read, so every parsed
                            // value falls on the same base date.
                            df = new SimpleDateFormat("HH:mm:ss");
                            date1 = null;
                            date1 = df.parse(RuningDataUs.get(x).getTime1());
                            date2 = df.parse(RuningDataUs.get(x).getTime2());

                            // Example: 08:00:00 to 09:30:00 and 10:00:00 to 10:15:30 add 5,400,000
                            // and 930,000 ms; 6,330,000 ms is 6,330 s, or 1 h 45 min 30 s,
                            // formatted as 01:45:30.
                            long difference = date2.getTime() - date1.getTime();
                            SumTime = SumTime + difference;
                            TotalTime = SumTime;


                            // Hours are not capped at 24; a total of 100 hours or more prints with
                            // three digits.
                            timeInSeconds = (int) (TotalTime / 1000);
                            hours = timeInSeconds / 3600;
                            timeInSeconds = timeInSeconds - (hours * 3600);
                            minutes = timeInSeconds / 60;
                            timeInSeconds = timeInSeconds - (minutes * 60);
                            seconds = timeInSeconds;


                            // Rebuilt on each pass, but only the value from the full sum is shown.
                            // An entry that fails to parse is skipped and leaves the running total
                            // unchanged.
                            diffTime = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);


                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                    // If every entry fails to parse, diffTime still holds whatever an earlier
                    // response left in it, since it is static.
                    TvFromLastStopTotalTime.setText(diffTime);

                        // Current time minus the summed running time
                        try{
                            df = new SimpleDateFormat("HH:mm:ss");
                            date1 = null;
                            // hour and minute are from onCreate, not the current clock. Continuing
                            // the example with hour 14 and minute 5: "14:5:0" parses as 14:05:00,
                            // and 14:05:00 minus 01:45:30 gives 12:19:30.
                            date1 = df.parse(diffTime);
                            date2 = df.parse(hour +":"+minute+":"+"0");

                            long difference = date2.getTime() - date1.getTime();


                            timeInSeconds = (int) (difference / 1000);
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





                        // from last stop
                        try {


                            // Only the last interval counts here: for 10:00:00 to 10:15:30 both
                            // views show 00:15:30.
                            df = new SimpleDateFormat("HH:mm:ss");
                            date1 = null;
                            date1 = df.parse(RuningDataUs.get(RuningDataUs.size()-1).getTime1());
                            date2 = df.parse(RuningDataUs.get(RuningDataUs.size()-1).getTime2());

                            long difference = date2.getTime() - date1.getTime();


                            timeInSeconds = (int) (difference / 1000);
                            hours = timeInSeconds / 3600;
                            timeInSeconds = timeInSeconds - (hours * 3600);
                            minutes = timeInSeconds / 60;
                            timeInSeconds = timeInSeconds - (minutes * 60);
                            seconds = timeInSeconds;


                            diffTime = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);

                            TvFromLastStopTime.setText(diffTime);
                            TvAtLastStopTime.setText(diffTime);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }



                    } else if (RuningDataUs.get(0).getResponse().equals("NO RECORD")){

                    }

                }

            }
            @Override
            public void onFailure(Call<ArrayList<ResObj>> call, Throwable t) {
                Log.e("Travel Response Erro", String.valueOf(t.getMessage()));
            }
        });

    }







    /**
     * Clears StopThread set by a previous onStop, so the new refresh thread runs. A thread from an
     * earlier resume ends at its next check, since it is no longer refreshThread.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StopThread=false;
        // The argument is a count of cycles, not seconds: up to 300000 cycles of roughly 30 s
        // each.
        RefreshRunnable refreshRunnable = new RefreshRunnable(300000);
        refreshThread = new Thread(refreshRunnable);
        refreshThread.start();
    }

    /**
     * Each cycle refreshes the live position and, once an asset is known, both summaries, then
     * sleeps 30 s. The requests are asynchronous, so a cycle lasts about the sleep plus the time
     * to enqueue them.
     */
    class RefreshRunnable implements Runnable {
        int secound;
        RefreshRunnable(int secound){
            this.secound = secound;
        }


        @Override
        public void run() {
            for(int x=0;x<secound;x++) {
                // Checked only at the start of a cycle, so a stop takes effect after the current
                // sleep of up to 30 s.
                if (StopThread==true || Thread.currentThread() != refreshThread){
                    return;
                }
                DataRetriving(raj);
                if (AssetId != null && !AssetId.isEmpty()){
                    TravelSumaryData(raj,AssetId,SWich_Date,STo_date);
                    RuningStatus(AssetId);
                }
                Log.d("Refresh","Done");
                Log.d("Live Activity","Refresh Thread "+x);
                // An interrupt only cuts the sleep short; the loop goes on to its next check.
                try {
                    Thread.sleep(30000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }



            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        // Lets the refresh thread end at its next check.
        StopThread=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends refreshing; onResume starts a new thread when it comes back.
        StopThread=true;
    }

    //Polyline function Polyline function Polyline function Polyline function Polyline function Polyline function




    private void FunctionAnmationFunition(int Marker) {
            // Redraws a running vehicle: clears the map, redraws the stored route and places the
            // marker for the icon code at the last point. points cannot be empty here, since
            // DataRetriving only calls this after adding the current running position.
            Log.d("LatLang",String.valueOf(points.get(points.size()-1)));
            mgoogleMap.clear();
            PolylineFunction();
            // With three or more points the marker is animated along one segment; with fewer it is
            // only placed and the camera follows it.
            if (points.size()>=3){
            Log.d("LatLang", "-2: " + String.valueOf(points.get(points.size() - 2)) + " -1: " + points.get(points.size() - 1));
            Log.d("LatLang", String.valueOf(points.size()));

            FristLocation = new Location("");
            NewLocation = new Location("");
            switch (Marker) {

                case 0:
                    marker = mgoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green)));
                    break;

                case 1:
                    marker = mgoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_running)));

                    break;

                case 2:
                    marker = mgoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_running)));

                    break;

                case 3:

                    marker = mgoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_running)));

                    break;

                case 4:
                    marker = mgoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_cargoship_nodata)));
                    break;

                case 5:
                    marker = mgoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_airambulance_running)));
                    break;

            }

            // new Handler() binds to the calling thread's looper; this runs on the main thread
            // from the Retrofit callback, so the posted step and the animator run there too.
            handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // index is a field starting at 0, so the first run animates points[1] to
                    // points[2], and each later run moves one segment further however many points
                    // were added since.
                    index++;
                    next = index + 1;

                    // Points are compared by their string form; equal consecutive points skip the
                    // animation and only reapply bearing.
                    if (!String.valueOf(points.get(index)).equals(String.valueOf(points.get(next)))) {
                        startPosition = points.get(index);
                        endPosition = points.get(next);

                        // Move the marker from the start to the end point over 20 seconds
                        valueAnimator = ValueAnimator.ofFloat(0, 1);
                        valueAnimator.setDuration(20000);
                        valueAnimator.setInterpolator(new LinearInterpolator());
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                v = animation.getAnimatedFraction();
                                // Linear interpolation: at v = 0.25, going from longitude 73.0 to
                                // 73.4, lng = 0.25 * 73.4 + 0.75 * 73.0 = 73.1.
                                lng = v * endPosition.longitude + (1 - v) * startPosition.longitude;//log and lat value
                                lat = v * endPosition.latitude + (1 - v) * startPosition.latitude;

                                FristLocation.setLongitude(startPosition.longitude);
                                FristLocation.setLatitude(startPosition.latitude);
                                NewLocation.setLatitude(lat);
                                NewLocation.setLongitude(lng);


                                newPos = new LatLng(lat, lng);
                                marker.setPosition(newPos);
                                marker.setVisible(true);
                                marker.setAnchor(0.5f, 0.5f);

                                // Each frame adds another polyline from the segment start to the
                                // current position; all of them stay on the map until the next
                                // clear.
                                mgoogleMap.addPolyline(new PolylineOptions().add(
                                        new LatLng(startPosition.latitude, startPosition.longitude),
                                        new LatLng(NewLocation.getLatitude(), NewLocation.getLongitude())).width(5).color(Color.BLUE));


                                float res = FristLocation.bearingTo(NewLocation);

                                marker.setRotation(res); // direction of car change
                                // PolylineFunction draws only when UserData has entries; when it
                                // does, it adds two more polylines on every frame.
                                PolylineFunction();

                            }
                        });


                        marker.setVisible(true);
                        valueAnimator.start();
                    } else
                    {
                        marker.setRotation(bearing);
                    }
                }

            });

        } else if (points.size()<3){
                // The camera follows the marker at the current zoom, except for icon code 5, which
                // uses ZoomPosition.
                switch (Marker) {

                    case 0:
                        marker = mgoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green)));
                        mgoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size()-1)).zoom(mgoogleMap.getCameraPosition().zoom).build()));
                        break;

                    case 1:
                        marker = mgoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_running)));
                        mgoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size()-1)).zoom(mgoogleMap.getCameraPosition().zoom).build()));

                        break;
                    case 2:
                        marker = mgoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bus_running)));
                        mgoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size()-1)).zoom(mgoogleMap.getCameraPosition().zoom).build()));

                        break;
                    case 3:
                        marker = mgoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike_running)));
                        mgoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size()-1)).zoom(mgoogleMap.getCameraPosition().zoom).build()));

                        break;
                    case 4:
                        marker = mgoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_cargoship_nodata)));
                        mgoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size()-1)).zoom(mgoogleMap.getCameraPosition().zoom).build()));
                        break;
                    case 5:
                        marker = mgoogleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_airambulance_running)));
                        mgoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(points.get(points.size()-1)).zoom(ZoomPosition).build()));
                        break;
                }
            }
        }
//Polyline function Polyline function Polyline function Polyline function Polyline function Polyline function
private  void PolylineFunction(){
    // Draws the points in polyline as a blue route plus a black polyline with no points. Nothing
    // is drawn unless UserData has entries.
    if (UserData != null && !UserData.isEmpty()) {
        polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.BLUE);
        polylineOptions.width(5);
        polylineOptions.startCap(new SquareCap());
        polylineOptions.endCap(new SquareCap());
        polylineOptions.jointType(JointType.ROUND);
        polylineOptions.addAll(polyline);
        greyPolyLine = mgoogleMap.addPolyline(polylineOptions);

        blackPolylineOptions = new PolylineOptions();
        blackPolylineOptions.width(5);
        blackPolylineOptions.color(Color.BLACK);
        blackPolylineOptions.startCap(new SquareCap());
        blackPolylineOptions.endCap(new SquareCap());
        blackPolylineOptions.jointType(JointType.ROUND);

        blackPolyline = mgoogleMap.addPolyline(blackPolylineOptions);

    }

}

    /**
     * Builds TodayAlertList from every stored alert whose date part equals today's yyyy-MM-dd.
     * Reversing first puts the result in the reverse of GetData's order.
     */
    private void AlertData(){
        Today_date = new Date(System.currentTimeMillis());
        sqliteDataBase = new SqliteDataBase(StatusItemList.this,"UnitrackDatabase.db",null,1);
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        AllAlertSqliteList = sqliteDataBase.GetData();

        TodayAlertList = new ArrayList<AlertData>();
        Collections.reverse(AllAlertSqliteList);
        for (int x=0; x<AllAlertSqliteList.size(); x++){
            String exampleString = AllAlertSqliteList.get(x).getAlert_dateTime();
            // Only the text before the first space is compared, e.g. a stored "yyyy-MM-dd
            // HH:mm:ss" value matches when its first part equals today's formatted date; a value
            // with no space is compared whole.
            String[] parts = exampleString.split(" ");
            Split = parts[0];
            Today = formatter.format(Today_date);
            if (Split.equals(Today)){
                // Each match is copied field by field into a new AlertData rather than reused.
                alertData = new AlertData();
                alertData.setAsset_id(AllAlertSqliteList.get(x).getAsset_id());
                alertData.setAlert_address(AllAlertSqliteList.get(x).getAlert_address());
                alertData.setAlert_dateTime(AllAlertSqliteList.get(x).getAlert_dateTime());
                alertData.setAlrtType(AllAlertSqliteList.get(x).getAlrtType());
                alertData.setAlert_lang(AllAlertSqliteList.get(x).getAlert_lang());
                alertData.setAlet_lat(AllAlertSqliteList.get(x).getAlet_lat());
                alertData.setVehicle_Name(AllAlertSqliteList.get(x).getVehicle_Name());

                TodayAlertList.add(alertData);

            }

        }

    }

    /**
     * Hides each status row whose Port_Setting value is exactly "false"; the default "ss" and
     * every other value keep the row visible. Called once from onCreate after
     * sharedPreferences_portsetting is assigned.
     */
    private void PortSetting(){

        LinearLayout  Ign_view, Ac_view, Fuel_view, Power_view, Gps_view, Door_view;

        Ign_view = (LinearLayout) findViewById(R.id.layout_ign_view);
        Ac_view = (LinearLayout) findViewById(R.id.layout_ac_view);
        Fuel_view = (LinearLayout) findViewById(R.id.layout_fuel_view);
        Power_view = (LinearLayout) findViewById(R.id.layout_power_view);
        Gps_view = (LinearLayout) findViewById(R.id.layout_gps_view);
        Door_view = (LinearLayout) findViewById(R.id.layout_door_view);

        String Ign_enable = sharedPreferences_portsetting.getString("Port_Enable_Ignition","ss");
        if (Ign_enable.equals("false")){
            Ign_view.setVisibility(View.GONE);
        }

        String Ac_enable = sharedPreferences_portsetting.getString("Port_Enable_Ac","ss");
        if (Ac_enable.equals("false")){
            Ac_view.setVisibility(View.GONE);
        }

        String Fuel_enable = sharedPreferences_portsetting.getString("Port_Enable_Fuel","ss");
        if (Fuel_enable.equals("false")){
            Fuel_view.setVisibility(View.GONE);
        }

        String Power_enable = sharedPreferences_portsetting.getString("Port_Enable_Power","ss");
        if (Power_enable.equals("false")){
            Power_view.setVisibility(View.GONE);
        }

        String Gps_enable = sharedPreferences_portsetting.getString("Port_Enable_Gps","ss");
        if (Gps_enable.equals("false")){
            Gps_view.setVisibility(View.GONE);
        }

        String Door_enable = sharedPreferences_portsetting.getString("Port_Enable_Door","ss");
        if (Door_enable.equals("false")){
            Door_view.setVisibility(View.GONE);
        }
    }
}
