/*
 * Shows the logged-in user's vehicles on a Google map, groups the markers into clusters, and lets
 * the user tap one vehicle to see its details in a bottom sheet. onCreate reads the user id and
 * sends the first requests. onMapReady stores the map and centres the camera. DataRetriving
 * rebuilds the markers from each users reply. A tap on a marker stores that vehicle's asset id in
 * Marker_title and fills the sheet from UserData and from the travel summary and running status
 * requests. doTheAutoRefresh repeats all of these every 15 s. The requests share static fields:
 * the reply lists and the window strings that getAlertData rebuilds from the current time.
 */
package rentatec.vts_unitrack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import net.cytenix.googlemapsclustering.Cluster;
import net.cytenix.googlemapsclustering.ClusterManager;
import net.cytenix.googlemapsclustering.IconGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Many fields are static, so their values outlive one instance and are shared with any other
 * instance of this activity in the same process. The Retrofit callbacks below read and overwrite
 * them as replies arrive.
 */
public class DemoClustering extends FragmentActivity implements OnMapReadyCallback {
    private static final String TAG = "DemoClustering";
    TextView Alert_Counter;
    GoogleMap googleMap;
    /**
     * Marker_title holds the asset id of the last tapped vehicle. It stays null until a tap, and
     * the refresh loop passes it as is to the per-vehicle requests and to BottomInliZe. AssetId
     * and Img_icon are copied from the selected record for the Playback screen.
     */
    static String FristLat, FristLang, TraficLayer,User_id,AssetId,Img_icon,Marker_title;
    /**
     * Count is the running total of kilometres in TravelSumaryData, and sum is the copy that gets
     * displayed.
     */
    static Double Count,sum;
    static float bearing;
    /**
     * Today's calendar fields, rewritten on every getAlertData call. hour and minute also give the
     * end time in RuningStatus.
     */
    int selectedDate, selectedMonth, selectedYear, hour, minute;
    static  int StopTime;
    LinearLayout btn_Playback, btn_Driver, btn_Alert;
    Handler handler;
    Calendar calendar;
    /**
     * SWich_Date and STo_date bound the window sent to the alert, summary and status requests:
     * today's midnight up to the minute of the last getAlertData call. Month, day, hour and minute
     * are not zero-padded, so month 3, day 5 at 9:07 give text ending in "-3-5 00:00" and "-3-5
     * 9:7".
     */
    static String SWich_Date, STo_date,diffTime;
    Date date1;
    Date date2;
    /**
     * Scratch values for turning a millisecond span into HH:mm:ss text. The three blocks in
     * RuningStatus reuse them one after another, so each block must finish before the next one
     * starts.
     */
    int seconds, minutes, hours, timeInSeconds;
    /**
     * SumTime adds up the running spans in milliseconds. TotalTime mirrors it after each record.
     */
    long TotalTime,SumTime;
    DateFormat df;

    // -----------------------------Variables...........................
    UserService userService;
    Location FristLocation, SecondLocation;
    SupportMapFragment supportMapFragment;
    Spinner spinner;
    Toolbar toolbar;
    BitmapDescriptor bitmapDescriptor;
    ArrayList<ResObj> RuningDataUs;
    /**
     * Each list holds the latest body of its own request and is replaced as a whole on each reply.
     * UserData is what the marker tap, icon and bottom sheet lookups read at the moment they run.
     */
    static List<ResObj> UserData,AlertData,RunigTimeDate,ZoomPosition;
    /**
     * Cluster items from the latest users reply, in the same order as UserData.
     */
    static List<SampleClusterItem> clusterItems;
    SharedPreferences sharedPreferences_trafic_layer;

    /**
     * Login session preferences; only the User_id entry is read here.
     */
    SharedPreferences sharedPreferences;
    // Nested Scrol View..............................
    NestedScrollView BottomSheet;
    BottomSheetBehavior bottomSheetBehavior;
    TextView Tv_Address,Tv_Fuel,Tv_Adometer,Tv_Speed,TvLastStopKm,TvAtLastStopTime;
    TextView TvLastStopTotalTime,TvFromLastStopTime,TvFromLastStopTotalTime,TvLastStopTotalkm;
    ImageView Img_Ignation, Img_Ac, Img_Fuel, Img_Power, Img_Door, Img_Gps;
    /**
     * Holds the options of the marker built last; each record gets a new instance, which is
     * wrapped in a SampleClusterItem.
     */
    MarkerOptions markerOptions;
    List<String> categories;

    /**
     * Reads the user id and traffic setting, builds today's window, binds the views and hides the
     * bottom sheet. It then sends the first requests before the map exists and asks for the map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_clustering);
        // User_id comes from the login session. A missing entry leaves it null, and the requests
        // still send it.
        sharedPreferences = getSharedPreferences("LoginSession", MODE_PRIVATE);
        sharedPreferences_trafic_layer = getSharedPreferences("Map_Setting", MODE_PRIVATE);
        User_id = sharedPreferences.getString("User_id", null);
        TraficLayer = sharedPreferences_trafic_layer.getString("Traffic_Layer", null);
        userService = ApiUtils.getUserService();
        handler = new Handler();
        toolbar=findViewById(R.id.travelSummary_toolbar);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, so one is added to get 1 to 12.
        selectedMonth = calendar.get(Calendar.MONTH)+1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        SWich_Date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " 00:00";
        // getAlertData takes the date, hour and minute afresh on every call, the auto refresh
        // included, so the window's end follows the current time.
        STo_date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + hour + ":" + minute;

        Alert_Counter=findViewById(R.id.alert_counter);
        btn_Driver=findViewById(R.id.layout_driver);
        btn_Playback=findViewById(R.id.layout_playback);
        btn_Alert=findViewById(R.id.layout_alert);
        Img_Ignation = findViewById(R.id.bottom_sheet_ignation);
        Img_Ac = findViewById(R.id.bottom_sheet_ac);
        Img_Fuel = findViewById(R.id.bottom_sheet_fuel);
        Img_Power = findViewById(R.id.bottom_sheet_power);
        Img_Gps = findViewById(R.id.bottom_sheet_gps);
        Img_Door = findViewById(R.id.bottom_sheet_door);

        Tv_Address = findViewById(R.id.bottom_sheet_address);
        Tv_Adometer = findViewById(R.id.bottom_sheet_odometer);
        Tv_Speed = findViewById(R.id.bottom_sheet_speed_km);
        Tv_Fuel = findViewById(R.id.bottom_sheet_fuel_leter);
        TvLastStopKm=findViewById(R.id.bottom_sheet_from_last_stop_km);
        TvAtLastStopTime=findViewById(R.id.bottom_sheet_at_last_stop_time);
        TvLastStopTotalTime=findViewById(R.id.bottom_sheet_at_last_stop_total_time);
        TvFromLastStopTime=findViewById(R.id.bottom_sheet_from_last_stop_time);
        TvFromLastStopTotalTime=findViewById(R.id.bottom_shhet_from_last_stop_total_time);
        TvLastStopTotalkm=findViewById(R.id.bottom_sheet_from_last_stop_total_km);

        // Spinner.........................
        spinner = (Spinner) findViewById(R.id.spn_maptype);
        BottomSheet = (NestedScrollView) findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(BottomSheet);
        // The sheet stays hidden until a vehicle marker is tapped and BottomSheetBeha expands it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        toolbar.setTitle("LiveTracking");
        toolbar.setTitleTextColor(Color.WHITE);

        toolbar.setNavigationIcon(R.mipmap.back_arro);
           FristLocation = new Location("");
        SecondLocation = new Location("");
        // The back arrow opens MainActivity with the position extra set to livetracking; this
        // listener does not finish the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(DemoClustering.this, MainActivity.class);
                i.putExtra("position","livetracking");
                startActivity(i);
            }
        });

        // Callling Spinner Function....................
        SpiinerFun();
        // Calling Alert data Function for counting...........................
        getAlertData(User_id);
        // Calling One Time For Retriving usr data..........
        DataRetriving(User_id);
        // The map fragment is set up on every start. On recreation the retained fragment keeps
        // its state from before, and the new activity asks it for the map again.
        setupMapFragment();

        // Starts the refresh chain; its first pass runs 15 s after onCreate, not at once.
        doTheAutoRefresh();
    }

    /**
     * Stores the map for the other methods, which check it for null before use. It reads the
     * traffic setting again, since it may have changed, and sends the one-off request that centres
     * the camera. A traffic value other than the two known strings, null included, leaves the
     * map's traffic layer as it is.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        TraficLayer = sharedPreferences_trafic_layer.getString("Traffic_Layer", null);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        if ("TrafficLayerEnable".equals(TraficLayer)) {
            googleMap.setTrafficEnabled(true);
        } else if ("TrafficLayerdDisable".equals(TraficLayer)) {
            googleMap.setTrafficEnabled(false);
        }
        getZoomLocation();
    }

    /**
     * Finds the map fragment declared in the layout; requireNonNull throws NullPointerException if
     * the layout has none. getMapAsync calls onMapReady later, on the main thread.
     */
    private void setupMapFragment() {
        supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        Objects.requireNonNull(supportMapFragment).setRetainInstance(true);
        supportMapFragment.getMapAsync(this);
    }
    /**
     * Fetches all of the user's vehicles. When the first record of the reply says lowercase "ok",
     * it rebuilds the map: a new ClusterManager with tap handlers, one cluster item per record at
     * its lat/lang, and an icon generator. A null or empty body changes nothing. Any other first
     * response shows a No Data Found snackbar.
     */
    public void DataRetriving(String user_id) {
        userService.getUsers(user_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                // UserData is replaced before the ok check, so later lookups see this body even
                // when it is not ok.
                UserData = response.body();
                if (UserData != null && !UserData.isEmpty()) {

                    if (UserData.get(0).getResponse().equals("ok")) {
                        // Clearing the map drops the markers from the previous refresh before a
                        // fresh ClusterManager is built. It runs every 15 s through
                        // doTheAutoRefresh. A reply that comes before the map is ready places
                        // nothing; the next refresh does.
                        if (googleMap == null) return;
                        googleMap.clear();
                        // Clustering Google MAps...............................
                        ClusterManager<SampleClusterItem> clusterManager = new ClusterManager<>(DemoClustering.this, googleMap);
                        // Add event listeners...
                        clusterManager.setCallbacks(new ClusterManager.Callbacks<SampleClusterItem>() {
                            // Cluster taps are only logged; they don't select anything.
                            @Override
                            public boolean onClusterClick(Cluster<SampleClusterItem> cluster) {
                                Log.d(TAG, "onClusterClick");
                                return false;
                            }

                            // Finds each record whose person equals the tapped item's snippet. The
                            // loop does not stop at the first match, so when names repeat, the
                            // last match sets Marker_title and the sheet last. For each match it
                            // moves the camera to the record at zoom 15, puts the person and time
                            // in the toolbar, fills the sheet and sends the summary and status
                            // requests for that asset.
                            @Override
                            public boolean onClusterItemClick(SampleClusterItem item) {
                                Log.d(TAG, item.getSnippet());
                                for (int i = 0; i< UserData.size(); i++) {
                                    if (UserData.get(i).getPerson().equals(item.getSnippet())) {
                                        Marker_title=UserData.get(i).getAssetid();
                                        // Lat and lang come as strings; Double.parseDouble throws
                                        // NumberFormatException on text that is not a number.
                                        CameraUpdate center =
                                                CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(UserData.get(i).getLat()), Double.parseDouble(UserData.get(i).getLang())), 15);
                                        googleMap.moveCamera(center);
                                        toolbar.setTitle(UserData.get(i).getPerson());
                                        toolbar.setSubtitle(UserData.get(i).getDataTime());
                                        toolbar.setSubtitleTextColor(Color.WHITE);
                                        // BottomSheetBeha toggles the sheet, so tapping a second
                                        // vehicle while the sheet is expanded collapses it instead
                                        // of keeping it open.
                                        BottomInliZe(Marker_title);
                                          BottomSheetBeha();
                                        TravelSumaryData(Marker_title);
                                        RuningStatus(Marker_title);

                                    }
                                }
                                return false;
                            }
                        });
                        // Camera idle events go to this new manager. Setting the listener replaces
                        // the one from the previous refresh's manager.
                        googleMap.setOnCameraIdleListener(clusterManager);
                        // A fresh list on each reply, with one item per record in UserData order.
                        clusterItems =new ArrayList<>();
                        for (int i = 0; i < UserData.size(); i++) {
                             markerOptions = new MarkerOptions()
                                    .position(new LatLng(Double.parseDouble(UserData.get(i).getLat()), Double.parseDouble(UserData.get(i).getLang())))
                                    .title(UserData.get(i).getPerson());

                            SampleClusterItem clusterItem = new SampleClusterItem(markerOptions);
                            clusterItems.add(clusterItem);
                        }
                        clusterManager.setItems(clusterItems);
                        // Set custom IconGenerator to render cluster icon and custom cluster items icons properly.
                        clusterManager.setIconGenerator(new IconGenerator<SampleClusterItem>() {
                            @Override
                            public BitmapDescriptor getClusterIcon(Cluster<SampleClusterItem> cluster) {
                                // The cluster icon text is the number of items in the cluster;
                                // seven vehicles give "7".
                                return BitmapDescriptorFactory.fromBitmap(createCulster(DemoClustering.this, String.valueOf(cluster.getItems().size())));
                            }
                            // Walks UserData for records whose person equals the item's snippet.
                            // The first match with known codes decides the icon. Its icon field
                            // picks the drawable family: taxi_, tankertruck_, bus_, bike_,
                            // sailingship_ or airambulance_ for "0" to "5". Its vehicle status
                            // picks the variant: nodata, stop, idle or running for "0" to "3". For
                            // example, icon "2" with status "3" gives bus_running. A match with
                            // other codes falls through and the loop goes on. With no usable match
                            // the method returns null.
                            @Override
                            public BitmapDescriptor getClusterItemIcon(SampleClusterItem clusterItem) {
                                String Snipet = clusterItem.getSnippet();
                                for (int i = 0; i < UserData.size(); i++) {
                                    if (UserData.get(i).getPerson().equals(Snipet)) {
                                        final String icon = UserData.get(i).getVehicle_Status();
                                         if (UserData.get(i).getIcon().equals("0")) {
                                            switch (icon) {
                                                case "0":
                                                    // The snippet is drawn under the picture as the
                                                    // marker's name label.
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.taxi_nodata, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "1":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.taxi_stops, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "2":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.taxi_idle, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "3":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.taxi_running, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;

                                            }

                                        } else if (UserData.get(i).getIcon().equals("1")) {
                                            switch (icon) {
                                                case "0":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.tankertruck_nodata, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "1":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.tankertruck_stop, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "2":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.tankertruck_idle, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "3":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.tankertruck_running, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                            }
                                        } else if (UserData.get(i).getIcon().equals("2")) {
                                            switch (icon) {
                                                case "0":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.bus_nodata, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "1":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.bus_stop, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "2":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.bus_idle, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "3":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.bus_running, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                            }
                                        } else if (UserData.get(i).getIcon().equals("3")) {
                                                switch (icon) {
                                                case "0":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.bike_nodata, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "1":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.bike_stop, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "2":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.bike_idle, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "3":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.bike_running, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                            }
                                        } else if (UserData.get(i).getIcon().equals("4")) {
                                                   switch (icon) {
                                                case "0":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.sailingship_nodata, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "1":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.sailingship_stop, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "2":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.sailingship_idle, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "3":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.sailingship_running, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                            }
                                        }
                                        else if (UserData.get(i).getIcon().equals("5")) {
                                            switch (icon) {
                                                case "0":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.airambulance_nodata, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "1":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.airambulance_stop, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "2":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.airambulance_idle, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                                case "3":
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createCustomMarker(DemoClustering.this, R.drawable.airambulance_running, clusterItem.getSnippet()));
                                                    return bitmapDescriptor;
                                            }
                                        }
                                    }
                                }
                                return null;
                            }
                        });
                    } else {
                        // Shown when the first record's response is anything but lowercase "ok";
                        // the markers from before stay on the map.
                        Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "No Data Found!", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }
            }

            // A network or conversion failure is only logged; the map keeps the markers from the
            // previous reply.
            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Response Error", t.getMessage());
            }
        });
    }
    /**
     * Renders a marker off-screen. It inflates costum_marker, sets the picture and name, measures
     * and lays the view out against the screen size, and draws it onto a new ARGB_8888 bitmap of
     * its measured size. The context must be an Activity because of the cast used to read the
     * display metrics. Called once for each icon request.
     */
    public static Bitmap createCustomMarker(Context context, @DrawableRes int resource, String _name) {
        View marker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.costum_marker, null);
        ImageView markerImage = (ImageView) marker.findViewById(R.id.user_dp);
        markerImage.setImageResource(resource);
        TextView txt_name = (TextView)marker.findViewById(R.id.name);
        txt_name.setText(_name);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The screen width and height are passed as plain pixel counts. In the MeasureSpec
        // encoding such values carry the UNSPECIFIED mode, so the view takes the size its content
        // wants.
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();
        // The bitmap matches the measured size, so the picture and name fit without cropping;
        // drawing happens only through this Canvas, without attaching the view to any window.
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);
        return bitmap;
    }

    /**
     * Same steps as createCustomMarker, with the cluster_design layout and only a text, here the
     * item count passed in as a string.
     */
    public static Bitmap createCulster(Context context, String _name) {
        View marker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cluster_design, null);
        TextView txt_size = (TextView)marker.findViewById(R.id.tv_cluster_size);
        txt_size.setText(_name);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);
        return bitmap;
    }
    /**
     * Rebuilds the shared window from the current time, then counts today's alerts. Only an
     * uppercase "OK" first record counts, and the badge shows the number of records, so 12 records
     * give "12". Any other first response sets "0". A null or empty body leaves the badge as it
     * was.
     */
    public void getAlertData(String userId) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DAY_OF_MONTH);
        selectedMonth = calendar.get(Calendar.MONTH)+1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        SWich_Date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " 00:00";
        STo_date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + hour + ":" + minute;
        // Reassigns the shared from/to strings to today's midnight up to now before the call, so
        // the other requests keep using this same window until the next call.
        userService.getAlertData(userId, SWich_Date, STo_date).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                AlertData = response.body();
                if (AlertData != null && !AlertData.isEmpty()) {
                    if (AlertData.get(0).getResponse().equals("OK")) {

                        String counter = String.valueOf(AlertData.size());
                        Alert_Counter.setText(counter);
                    } else {
                        Alert_Counter.setText("0");
                    }
                }
            }
            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Alert Response Error", t.getMessage());
            }
        });
    }
    /**
     * Requests the running periods of one asset in the current window and fills three time fields:
     * the total running time, the time of day of the window's end less that total, and the span of
     * the last period. Each record has a start in getTime1 and an end in getTime2 as HH:mm:ss.
     * Only an uppercase "OK" first record is handled; "NO RECORD" and any other response leave the
     * fields as they were.
     */
    private void RuningStatus(String ID) {
        RuningDataUs = new ArrayList<>();
        Call<ArrayList<ResObj>> call = userService.getRuningStatus(SWich_Date, STo_date, ID);
        call.enqueue(new Callback<ArrayList<ResObj>>() {
            @Override
            public void onResponse(Call<ArrayList<ResObj>> call, Response<ArrayList<ResObj>> response) {
                RuningDataUs = response.body();
                if (RuningDataUs != null && !RuningDataUs.isEmpty()) {
                    // Totals are reset on each non-empty reply, so a refresh does not add onto the
                    // previous one.
                    SumTime=0;
                    TotalTime=0;
                    if(RuningDataUs.get(0).getResponse().equals("OK")){
                        StopTime=0;
                        for(int i=0;i<RuningDataUs.size();i++){

                            try {
                                // "HH" is the 24-hour pattern the server's times use. Each
                                // getTime1/getTime2 pair is read as a time of day only, so the
                                // difference is in milliseconds within one day.
                                df = new SimpleDateFormat("HH:mm:ss");
                                date1 = df.parse("00:00:00");
                                date1 = df.parse(RuningDataUs.get(i).getTime1());
                                date2 = df.parse(RuningDataUs.get(i).getTime2());
                                // For 08:15:00 to 09:45:30 the span is 5,430,000 ms. Both times
                                // are parsed on the same day, so only the time of day counts.
                                long difff = date2.getTime() - date1.getTime();
                                SumTime = SumTime + difff;
                                TotalTime=SumTime;
                                // Splits the total into hours, minutes and seconds. 5430 s gives 1
                                // h with 1830 s left, then 30 min and 30 s, shown as "01:30:30".
                                // Values below 10 get a leading zero.
                                timeInSeconds = (int) (TotalTime/1000);
                                hours = timeInSeconds / 3600;
                                timeInSeconds = timeInSeconds - (hours * 3600);
                                minutes = timeInSeconds / 60;
                                timeInSeconds = timeInSeconds - (minutes * 60);
                                seconds = timeInSeconds;
                                 diffTime =(hours<10 ? "0" + hours : hours) + ":" + (minutes<10 ? "0" + minutes : minutes) + ":" + (seconds<10 ? "0" + seconds : seconds);
                                Log.d("Response totalhrs", diffTime);
                                // The field is rewritten after each record, so it ends with the
                                // sum over all records. A record that fails to parse is skipped,
                                // and the rest still add up.
                                TvFromLastStopTotalTime.setText(diffTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Subtracts the running total from the window's end time of day. With a
                        // total of "01:30:30" and hour 14, minute 5, the text "14:5:0" less the
                        // total gives 12:34:30. It reads diffTime as the loop left it, so this
                        // block must come after the loop.
                        try {
                            df = new SimpleDateFormat("HH:mm:ss");
                            date1 = df.parse("00:00:00");
                            date1 = df.parse(diffTime);
                            // The end time is the hour and minute the last getAlertData took,
                            // with seconds fixed at 0.
                            date2 = df.parse(hour+":"+minute+":"+"0");
                            long difff = date2.getTime() - date1.getTime();
                            timeInSeconds = (int) (difff/1000);
                            hours = timeInSeconds / 3600;
                            timeInSeconds = timeInSeconds - (hours * 3600);
                            minutes = timeInSeconds / 60;
                            timeInSeconds = timeInSeconds - (minutes * 60);
                            seconds = timeInSeconds;
                            diffTime =(hours<10 ? "0" + hours : hours) + ":" + (minutes<10 ? "0" + minutes : minutes) + ":" + (seconds<10 ? "0" + seconds : seconds);
                            Log.d("Response totalhrs", diffTime);
                            TvLastStopTotalTime.setText(diffTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Span of the last record alone, e.g. 09:00:00 to 09:20:15 gives
                        // "00:20:15". It is shown in both last-stop time fields.
                        try {
                            df = new SimpleDateFormat("HH:mm:ss");
                            date1 = df.parse("00:00:00");
                            date1 = df.parse(RuningDataUs.get(RuningDataUs.size()-1).getTime1());
                            date2 = df.parse(RuningDataUs.get(RuningDataUs.size()-1).getTime2());
                            long difff = date2.getTime() - date1.getTime();
                            timeInSeconds = (int) (difff/1000);
                            hours = timeInSeconds / 3600;
                            timeInSeconds = timeInSeconds - (hours * 3600);
                            minutes = timeInSeconds / 60;
                            timeInSeconds = timeInSeconds - (minutes * 60);
                            seconds = timeInSeconds;
                            diffTime =(hours<10 ? "0" + hours : hours) + ":" + (minutes<10 ? "0" + minutes : minutes) + ":" + (seconds<10 ? "0" + seconds : seconds);
                            Log.d("Response totalhrs", diffTime);
                            TvFromLastStopTime.setText(diffTime);
                            TvAtLastStopTime.setText(diffTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    else if (RuningDataUs.get(0).getResponse().equals("NO RECORD")){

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
     * Requests the travel summary for one device in the current window. When the first record says
     * uppercase "OK", it sums getTotalKm over all records. Each getTotalKm must parse as a double.
     * Other responses, and a null or empty body, change nothing.
     */
    private void TravelSumaryData(String Device_Id) {
        Call<List<ResObj>> call = userService.getTraverlSumry(User_id, Device_Id, SWich_Date, STo_date);
        call.enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                RunigTimeDate = response.body();
                if (RunigTimeDate != null && !RunigTimeDate.isEmpty()) {
                    if (RunigTimeDate.get(0).getResponse().equals("OK")) {
                        Count = 0.0;
                        for (int i = 0; i < RunigTimeDate.size(); i++) {
                            // For "12.5" and "7.25" the total becomes 19.75, shown as "19.75 Km".
                            Double km = Double.parseDouble(RunigTimeDate.get(i).getTotalKm());
                            Count = Count + km;
                            sum=Count;
                        }

                        // sum is a Double, so its text follows Double.toString: a total of 20
                        // shows as "20.0 Km". The last record's getTotalKm text is shown as it
                        // came.
                        TvLastStopTotalkm.setText(sum+" Km");
                        TvLastStopKm.setText(RunigTimeDate.get(RunigTimeDate.size()-1).getTotalKm()+" Km");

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
     * Fills the map type spinner with four labels, colours each drop-down row, and switches the
     * map type when a label is picked.
     */
    private void SpiinerFun() {

        categories = new ArrayList<>();
        categories.add("Normal");
        categories.add("Hybrid");
        categories.add("Setelite");
        categories.add("Terrain");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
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
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Matches by label text, so each case must equal the strings in categories exactly,
            // "Setelite" spelling included. A label with no case changes nothing.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                // googleMap is assigned only in onMapReady. The spinner fires an initial
                // selection, which can happen before the map is ready, and then sets nothing.
                if (googleMap == null) return;
                switch (item) {
                    case "Normal":
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                    case "Hybrid":
                        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                    case "Terrain":
                        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        break;
                    case "Setelite":
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fills the sheet from the record in UserData whose asset id equals id. It reads only data
     * already held and sends no request. With a null id, or no match, the fields keep their text,
     * but the buttons are still wired while UserData is non-empty.
     */
    public void BottomInliZe(String id) {

        if (UserData !=null&& UserData.size()>0) {
            for (int i = 0; i< UserData.size(); i++)
                 if (UserData.get(i).getAssetid().equals(id)) {
                     Tv_Address.setText(UserData.get(i).getAddress());
                     Tv_Speed.setText(UserData.get(i).getSpeed() + " km/h");
                     Tv_Adometer.setText(UserData.get(i).getDigitmiage());
                     Tv_Fuel.setText(UserData.get(i).getLatestfuel());
                     Log.d("LiveSpeed :",i+">>"+UserData.get(i).getSpeed()+UserData.get(i).getPerson());
                     // Ignition, AC, power, fuel and door compare lowercase "on" and "off"; GPS
                     // compares uppercase "ON" and "OFF". Any other text picks the third image.
                     if (UserData.get(i).getIgnition().equals("on")) {
                          Img_Ignation.setImageResource(R.drawable.ing_on);
                     } else if (UserData.get(i).getIgnition().equals("off")) {
                         Img_Ignation.setImageResource(R.drawable.dd_ign_red);
                     } else {
                         Img_Ignation.setImageResource(R.drawable.ign_off);
                     }
                     if (UserData.get(i).getAc().equals("on")) {
                         Img_Ac.setImageResource(R.drawable.ac_on);
                     } else if (UserData.get(i).getAc().equals("off")) {
                         Img_Ac.setImageResource(R.drawable.ac_red);
                     } else {
                         Img_Ac.setImageResource(R.drawable.ac_off);
                     }
                     if (UserData.get(i).getGps().equals("ON")) {
                         Img_Gps.setImageResource(R.drawable.gps_on);
                     } else if (UserData.get(i).getGps().equals("OFF")) {
                         Img_Gps.setImageResource(R.drawable.dd_gps_red);
                     } else {
                         Img_Gps.setImageResource(R.drawable.gps_off);
                     }
                     if (UserData.get(i).getPower().equals("on")) {
                         Img_Power.setImageResource(R.drawable.power_ful);
                     } else if (UserData.get(i).getPower().equals("off")) {
                         Img_Power.setImageResource(R.drawable.dd_pwr_red);
                     } else {
                         Img_Power.setImageResource(R.drawable.powr_low);
                     }
                     if (UserData.get(i).getFuel().equals("on")) {
                         Img_Fuel.setImageResource(R.drawable.fuel_ful);
                     } else if (UserData.get(i).getFuel().equals("off")) {
                         Img_Fuel.setImageResource(R.drawable.dd_fuel_red);
                     } else {
                         Img_Fuel.setImageResource(R.drawable.fuel_low);
                     }
                     // For the door, every value other than "on" shows door_close.
                     if (UserData.get(i).getDoor().equals("on")) {
                         Img_Door.setImageResource(R.drawable.door_open);
                     } else if (UserData.get(i).getDoor().equals("off")) {
                         Img_Door.setImageResource(R.drawable.door_close);
                     } else {
                         Img_Door.setImageResource(R.drawable.door_close);
                     }
                     // Stored for the Playback button; when asset ids repeat, the last match wins.
                     AssetId=UserData.get(i).getAssetid();
                     Img_icon=UserData.get(i).getLabel();
                 }


            // Listeners are set again on every call and each one replaces the previous one. The
            // Playback click reads AssetId and Img_icon at tap time, so it sends whatever values
            // were stored last.
            btn_Driver.setOnClickListener(v -> Toast.makeText(this, "No Available Mobile Number", Toast.LENGTH_SHORT).show());
            btn_Alert.setOnClickListener(v -> startActivity(new Intent(this,AlertFromSqlite.class)));
            btn_Playback.setOnClickListener(v -> {
                Intent intent = new Intent(this, Playback.class);
                intent.putExtra("asset_id", AssetId);
                intent.putExtra("image_src",Img_icon);
                startActivity(intent);
            });
        }
    }
    /**
     * Toggles the sheet. When it is not expanded, it expands it and shrinks the map fragment's
     * view to leave room. Otherwise it collapses it and gives the map the full height again. The
     * address and spinner heights are read before the state changes; they are 0 until those views
     * have been laid out.
     */
    public void BottomSheetBeha() {
        int addressHeight=Tv_Address.getHeight();
        int spinnerHeight=spinner.getHeight();

        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int sheetHeight = BottomSheet.getHeight();
            ViewGroup.LayoutParams params = supportMapFragment.getView().getLayoutParams();
            // With a sheet height of 900, an address height of 60 and a spinner height of 50, the
            // map view gets a height of 990 and a bottom margin of 890.
            params.height = sheetHeight-addressHeight+spinnerHeight*3;
            ((ViewGroup.MarginLayoutParams) supportMapFragment.getView().getLayoutParams()).bottomMargin = sheetHeight-addressHeight+spinnerHeight;
            supportMapFragment.getView().setLayoutParams(params);
        } else {
            // FristLat and FristLang are cleared whenever the sheet closes.
            FristLang = null;
            FristLat = null;
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            ((ViewGroup.MarginLayoutParams) supportMapFragment.getView().getLayoutParams()).bottomMargin = 0;
            supportMapFragment.getView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The peek height is set on every toggle, as the address height plus the spinner height:
        // 110 in the example above.
        bottomSheetBehavior.setPeekHeight(addressHeight+spinnerHeight);
        // A new callback replaces the previous one on each toggle, so only one is ever attached.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // Dragging snaps the sheet back to expanded
                if (i == BottomSheetBehavior.STATE_DRAGGING) {
                    view.post(() -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
                }
            }
            @Override
            public void onSlide(@NonNull View view, float v) {
            }
        });
    }
    private void doTheAutoRefresh() {
        // Runs every 15000 ms (15 s) and reschedules itself at the end. The order here is users,
        // summary, status, alerts, then the bottom sheet from the data already held.
        // One chain only, on the activity's handler, which onDestroy empties.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            // The five calls run one after another on the main thread. The four requests are
            // asynchronous, so their replies can come back in any order. With no vehicle tapped,
            // Marker_title is null and is passed on as is.
            DataRetriving(User_id);
            TravelSumaryData(Marker_title);
            RuningStatus(Marker_title);
            getAlertData(User_id);
            BottomInliZe(Marker_title);
            doTheAutoRefresh();
        }, 15000);
    }

    /**
     * Asks for the user's vehicles once, only to place the camera. When the first record says
     * lowercase "ok", it waits for the map to finish loading and then animates to that first
     * record at zoom 5. This reply does not change the markers.
     */
    private void getZoomLocation() {
        userService.getUsers(User_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                ZoomPosition = response.body();

                if (ZoomPosition != null && !ZoomPosition.isEmpty()) {

                    if (ZoomPosition.get(0).getResponse().equals("ok")) {

                        // ZoomPosition is read inside the callback, so the camera goes to the
                        // first record of the latest body stored there.
                        googleMap.setOnMapLoadedCallback(() ->
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(ZoomPosition.get(0).getLat()), Double.parseDouble(ZoomPosition.get(0).getLang())), 5)));
                    } else if (ZoomPosition.get(0).getResponse().equals("ok")) {
                        Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "No Data Found!", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }
            }
            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Response Error", t.getMessage());
            }
        });
    }

    /**
     * Removing all pending posts stops the refresh chain. Otherwise it would go on posting every
     * 15 s and sending requests after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        finish();
    }
}
