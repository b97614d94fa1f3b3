/*
 * Replays a vehicle's recorded track on a Google Map for a chosen date and time range. onCreate
 * wires the views and requests the map, and onMapReady resets the point lists and, once the map
 * has loaded, calls PlayBackAllData. PlayBackAllData fetches records for the range, AssetId and
 * Speed_mode through userService, and MarkerPoint turns them into flags, numbered stop markers, a
 * route polyline and the parallel lists points and TimeSpeed. The Play button then drives
 * PlayBAck, a main-thread Handler loop that animates a marker segment by segment; the static
 * handler_button carries the Play, Pause or Resume state between the button and that loop. The
 * date and time dialogs only edit text views and static strings, which the next reload reads.
 */
package rentatec.vts_unitrack;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdate;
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
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Playback extends AppCompatActivity implements OnMapReadyCallback, AdapterView.OnItemSelectedListener {
    /**
     * Running number drawn on stop markers; MarkerPoint resets it to 1 before numbering, so
     * numbers restart on every reload.
     */
    static int count = 1;
    Calendar calendar;
    Button CloseDialog, setDate, setTime, btn_Distanse, btn_Play;
    UserService userService;
    LinearLayout Start_Time, End_Time, Hide_lout, btn_linearLayout_play;
    private int selectedDate, selectedMonth, selectedYear;
    int hour, minute;
    SharedPreferences sharedPreferences;
    String user_id;
    TextView TV_playKm, TV_playDate, tv_Start_Date, tv_Start_Time, tv_End_Date, tv_End_Time, btn_action;
    /**
     * Range strings, as date text, a space and time text. Being static, they keep their last
     * values across instances of this activity; DateChecker reads them to validate the range.
     */
    static String STo_date = "2018-05-05", SWich_Date = "2018-01-01";
    /**
     * AssetId comes from the launching intent; Speed_mode is the code chosen from the spinner.
     * Both are sent with every playback request.
     */
    static String AssetId, Speed_mode;
    /**
     * Spinner labels; onItemSelected maps each position to the code sent to the server.
     */
    String[] country = {"5X", "1X", "10X", "20X"};
    ProgressBar progressBar;
    Toolbar toolbar;
    /**
     * points is the animation path built by MarkerPoint. polyline_data holds the interior records
     * drawn as the blue route line.
     */
    ArrayList<LatLng> points, polyline_data;
    PolylineOptions polylineOptions = null, blackPolylineOptions;
    Polyline greyPolyLine;
    LatLng newPos;
    Polyline blackPolyline;
    List<ResObj> UserData;
    Intent intent;
    GoogleMap mGoogleMap;
    private Handler handler;
    private LatLng startPosition, endPosition;
    private Marker marker;
    private double lat, lng;
    private float v;
    private int index, next;
    /**
     * Receives the points of the directions route drawn by TaskParser.
     */
    ArrayList<LatLng> raj;
    ValueAnimator valueAnimator;
    ValueAnimator polylineAnimator;
    CameraUpdate cameraUpdate;
    LatLngBounds.Builder builder;
    LatLngBounds bounds;
    DirectionParsor directionParsor;
    /**
     * Date and speed for each entry in points, at the same index, so the labels match the segment
     * being animated.
     */
    ArrayList<ResObj> TimeSpeed;
    /**
     * Label of the Play button captured just before each press changes it; the PlayBAck loop
     * advances only while it is "Play" or "Resume".
     */
    static String handler_button;
    Location FristLocation,NewLocation;
   static int duration;
    /**
     * Results of DateChecker, compared by day in the Distance button handler.
     */
    static Date s_date, e_date;
    Context context;


    /**
     * Shared loop counter for both loops in MarkerPoint.
     */
    int i;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);

        toolbar = findViewById(R.id.playback_toolbar);
        Start_Time = findViewById(R.id.linnear_start_time_day);
        End_Time = findViewById(R.id.linnear_end_time_day);
        tv_Start_Date = findViewById(R.id.playback_start_date);
        tv_Start_Time = findViewById(R.id.playback_start_time);
        tv_End_Date = findViewById(R.id.playback_end_date);
        tv_End_Time = findViewById(R.id.playback_end_time);
        btn_Distanse = findViewById(R.id.playback_distance);
        progressBar = findViewById(R.id.progress_bar);
        TV_playDate = findViewById(R.id.plaback_view_date);
        TV_playKm = findViewById(R.id.plaback_view_km);
        Hide_lout = findViewById(R.id.details_bar_playback);
        btn_linearLayout_play = findViewById(R.id.lin_laout_playback_play);
        btn_action = findViewById(R.id.tv_btn_play);

        Hide_lout.setVisibility(View.GONE);
        userService = ApiUtils.getUserService();
        sharedPreferences = getSharedPreferences("LoginSession", MODE_PRIVATE);
        user_id = sharedPreferences.getString("User_id", null);
        toolbar.setTitle("Playback");
        toolbar.setTitleTextColor(Color.WHITE);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        //current date and time as the default range
        selectedDate = calendar.get(Calendar.DATE);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // Month is zero-based in Calendar, hence the +1. Nothing is zero-padded, so 7 March 2024
        // shows as "2024-3-7".
        tv_Start_Date.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate);
        tv_End_Date.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate);
        // Also unpadded: 9:05 in the morning shows as "9:5". PlayBackAllData sends this text
        // exactly as shown.
        tv_End_Time.setText(hour + ":" + minute);
        tv_Start_Time.setText("00:01");

        intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, AssetId keeps whatever value the static field held before.
        if (bundle != null) {
            AssetId = (String) bundle.get("asset_id");
        }
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        Spinner spinner = (Spinner) findViewById(R.id.playback_spinner_speed);
        btn_Play = findViewById(R.id.btn_playback_play);

        // The label cycles Play to Pause to Resume to Pause. PlayBAck sets it back to Play when
        // the track ends, and the next Play starts from the first point again.
        btn_Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // points stays empty until MarkerPoint has filled it after a successful load, so
                // presses before that only show a message.
                if (points != null && points.size() > 0) {

                    if (btn_action.getText().toString().equals("Play")) {
                        if (v == btn_Play) {
                            // Set before PlayBAck runs, because its loop switches on this value on
                            // its very first run.
                            handler_button = btn_action.getText().toString();
                            btn_Play.setBackgroundResource(R.drawable.pause);
                            btn_action.setText("Pause");
                            PlayBAck();
                            Hide_lout.setVisibility(View.VISIBLE);
                        }

                    } else if (btn_action.getText().toString().equals("Pause")) {
                        if (v == btn_Play) {
                            handler_button = btn_action.getText().toString();
                            btn_Play.setBackgroundResource(R.drawable.play_back);
                            btn_action.setText("Resume");
                            // Only the running segment animation freezes. The loop keeps
                            // reposting, but no case matches "Pause", so index does not advance.
                            valueAnimator.pause();

                        }
                    } else if (btn_action.getText().toString().equals("Resume")) {
                        handler_button = btn_action.getText().toString();
                        if (v == btn_Play) {
                            // Resumes the frozen segment. The loop's "Resume" case then starts the
                            // next segment on its next tick.
                            valueAnimator.resume();
                            btn_Play.setBackgroundResource(R.drawable.pause);
                            btn_action.setText("Pause");

                        }
                    }
                } else {
                    Snackbar.make(getWindow().getDecorView().getRootView(), "Please wait !!!", Snackbar.LENGTH_LONG).show();
                }
            }
        });
        // Acts as a validated reload: the range must not end before it starts, compared by
        // calendar day only.
        btn_Distanse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the static strings, which hold what PlayBackAllData or a date picker built
                // last, not necessarily the current text views.
                DateChecker(SWich_Date, STo_date);

                if (getDatePart(s_date) <= getDatePart(e_date)) {
                    if (mGoogleMap != null) {
                        mGoogleMap.clear();
                        // Reuses onMapReady to reset the lists and register the load callback that
                        // triggers a new request.
                        onMapReady(mGoogleMap);
                    }
                    progressBar.setVisibility(View.VISIBLE);

                } else {
                    Toast.makeText(Playback.this, "Start Date Is GretterThen EndDate", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Tapping the start row opens the date dialog, whose Time button opens the start time
        // picker.
        Start_Time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wich_datepickerDailog();
            }
        });

        // The end row does the same for the end date and time.
        End_Time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                To_datepickerDailog();
            }
        });


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back arrow restarts MainActivity and closes this screen rather than only popping
                // the stack.
                startActivity(new Intent(Playback.this, MainActivity.class));
                finish();
            }
        });

        spinner.setOnItemSelectedListener(this);
        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, country);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(aa);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.vichele_status_map);
        // onMapReady runs once the map is available; until then mGoogleMap is null and spinner
        // reloads only set Speed_mode.
        mapFragment.getMapAsync(this);


    }

    //Map
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Called by the map fragment and again by hand for every reload, so it must stay safe to
        // repeat on the same map.
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.setTrafficEnabled(false);
        mGoogleMap.setIndoorEnabled(false);
        mGoogleMap.setBuildingsEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        // Fresh lists here keep a reload from appending to the previous track, since MarkerPoint
        // only adds to them.
        points = new ArrayList<>();
        polyline_data = new ArrayList<>();
        raj = new ArrayList<>();
        // The request waits for the map to finish rendering, so the camera moves in MarkerPoint
        // happen on a laid-out map.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                PlayBackAllData();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
        // The spinner position maps to the code sent as Speed_mode: "5X" sends "05", "1X" sends
        // "02", "10X" sends "10" and "20X" sends "20". Every selection, including the first one
        // made automatically when the adapter is set, clears the map and reloads. A selection made
        // before the map is ready only sets Speed_mode, and onMapReady loads with it.
        switch (position) {
            case 0:
                Speed_mode = "05";
                if (mGoogleMap != null) {
                    mGoogleMap.clear();
                    onMapReady(mGoogleMap);
                }
                progressBar.setVisibility(View.VISIBLE);

                break;


            case 1:
                Speed_mode = "02";
                if (mGoogleMap != null) {
                    mGoogleMap.clear();
                    onMapReady(mGoogleMap);
                }
                progressBar.setVisibility(View.VISIBLE);

                break;
            case 2:
                Speed_mode = "10";
                if (mGoogleMap != null) {
                    mGoogleMap.clear();
                    onMapReady(mGoogleMap);
                }
                progressBar.setVisibility(View.VISIBLE);

                break;
            case 3:
                Speed_mode = "20";
                if (mGoogleMap != null) {
                    mGoogleMap.clear();
                    onMapReady(mGoogleMap);
                }
                progressBar.setVisibility(View.VISIBLE);

                break;
            default:
                Speed_mode = "02";
                if (mGoogleMap != null) {
                    mGoogleMap.clear();
                    onMapReady(mGoogleMap);
                }
                progressBar.setVisibility(View.VISIBLE);

                break;
        }


    }

    /**
     * Builds the range from the visible text views, requests the records, and hands any usable
     * result to MarkerPoint.
     */
    private void PlayBackAllData() {

        points = new ArrayList<>();
        // For example "2024-3-7" and "00:01" give "2024-3-7 00:01". This overwrites anything the
        // pickers put into the static strings.
        SWich_Date = tv_Start_Date.getText().toString() + " " + tv_Start_Time.getText().toString();
        STo_date = tv_End_Date.getText().toString() + " " + tv_End_Time.getText().toString();
        // Retrofit enqueue runs the call off the main thread and delivers the callbacks on the
        // main thread on Android, so views are updated directly.
        Call<List<ResObj>> userList = userService.getPlayback(SWich_Date, STo_date, AssetId, Speed_mode);
        userList.enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {

                // body() is null for an unsuccessful HTTP status, which falls into the same "No
                // Data Available" path as an empty list.
                UserData = response.body();
                Log.d("Playback", String.valueOf(response.raw().request().url()));
                if (UserData != null && !UserData.isEmpty()) {

                    // The first record's name becomes the title even when there is too little data
                    // to draw.
                    toolbar.setTitle(UserData.get(0).getName());

                    // At least two records are needed: one alone gives a start and end flag on the
                    // same spot and nothing to animate.
                    if (UserData.size() <= 1) {
                        Toast.makeText(Playback.this,"No Data Available",Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);

                    } else {

                        // MarkerPoint runs before the progress bar hides; it fills points, which
                        // enables the Play button.
                        MarkerPoint();
                        Log.e("Size_play", String.valueOf(UserData.size()));
                        progressBar.setVisibility(View.GONE);

                    }


                } else {
                    Toast.makeText(Playback.this,"No Data Available",Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Response play Erro", String.valueOf(t.getMessage()));
                Toast.makeText(Playback.this,"No Data Available",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Renders the numbered marker layout into a bitmap so it can serve as a marker icon;
     * MarkerPoint calls it once per stop.
     */
    public Bitmap GetBitmapMarker(int num) {

        View view = getLayoutInflater().inflate(R.layout.costum_marker_playback, null);

        TextView number_count = (TextView) view.findViewById(R.id.mrkr_number);
        number_count.setText(String.valueOf(num));

        // UNSPECIFIED lets the layout take its natural size; the view is never attached to a
        // window, so it has to be measured and laid out by hand before drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // The bitmap matches the measured size exactly; Bitmap.createBitmap throws if either
        // measured dimension is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        //return converted bitmap
        return bitmap;

    }


    /**
     * Builds a Directions API JSON query in walking mode. For origin (10.5, 76.2) the first
     * parameter reads "origin=10.5,76.2".
     */
    private String getRequestUrl(LatLng origin, LatLng dest) {
        String str_org = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        String mode = "mode=walking";
        String param = str_org + "&" + str_dest + "&" + sensor + "&" + mode + "&key=" + "YOUR_API_KEY";
        String output = "json";
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + param;
        return url;
    }


    /**
     * Blocking HTTP GET that returns the whole response body as one string; TaskRequestDirections
     * calls it off the main thread.
     */
    private String requestDirection(String requestUrl) throws IOException {
        String responeString = "";
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(requestUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();
            //Get the response result
            inputStream = httpURLConnection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            StringBuffer stringBuffer = new StringBuffer();
            String line = "";
            // Lines are joined without separators, which is harmless for JSON.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);

            }

            responeString = stringBuffer.toString();


            bufferedReader.close();
            inputStreamReader.close();


        } catch (Exception e) {
            // Any failure while reading is only printed, and the method returns the empty string
            // it started with.
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the stream is closed and the connection
            // released either way.
            if (inputStream != null) {
                inputStream.close();
            }
            httpURLConnection.disconnect();

        }

        return responeString;

    }

    /**
     * Two-stage directions pipeline: this task downloads the response, then hands the text to
     * TaskParser.
     */
    public class TaskRequestDirections extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String responsString = "";
            try {
                // Runs on a background thread; an IOException leaves an empty string for the
                // parser.
                responsString = requestDirection(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responsString;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute runs on the main thread, and parsing moves back to a background thread
            // by starting a second task.
            TaskParser taskParser = new TaskParser();
            taskParser.execute(s);
        }
    }

    /**
     * Parses a directions response in the background, then draws it on the main thread.
     */
    public class TaskParser extends AsyncTask<String, Void, List<List<HashMap<String, String>>>> {
        /**
         * This field shadows the activity's points, so routes drawn here never feed PlayBAck.
         */
        ArrayList points = null;

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... strings) {

            JSONObject jsonObject = null;
            List<List<HashMap<String, String>>> routes = null;
            try {

                jsonObject = new JSONObject(strings[0]);
                DirectionParsor directionParsor = new DirectionParsor();
                // Yields one list per route, each a list of maps; onPostExecute reads the "lat"
                // and "lon" keys of each map.
                routes = directionParsor.parse(jsonObject);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> lists) {
            // Points accumulate across routes, so each route's polyline also contains the points
            // of every route before it.
            points = new ArrayList<>();
            PolylineOptions polylineOptions = null;

            for (List<HashMap<String, String>> path : lists) {
                for (HashMap<String, String> point : path) {
                    double lat = Double.parseDouble(point.get("lat"));
                    double lon = Double.parseDouble(point.get("lon"));

                    points.add(new LatLng(lat, lon));
                    Log.d("route :", point.get("lat") + " siz :" + path.size());
                }
                polylineOptions = new PolylineOptions();
                polylineOptions.color(Color.BLUE);
                polylineOptions.width(5);
                polylineOptions.startCap(new SquareCap());
                polylineOptions.endCap(new SquareCap());
                polylineOptions.jointType(JointType.ROUND);
                polylineOptions.addAll(points);
                // Each route adds a blue line and keeps greyPolyLine pointing at the newest one.
                greyPolyLine = mGoogleMap.addPolyline(polylineOptions);
                //Move Poly Line

                blackPolylineOptions = new PolylineOptions();
                blackPolylineOptions.width(5);
                blackPolylineOptions.color(Color.BLACK);
                blackPolylineOptions.startCap(new SquareCap());
                blackPolylineOptions.endCap(new SquareCap());
                blackPolylineOptions.jointType(JointType.ROUND);
                // The black line is added with no points; nothing in this class adds points to it
                // later.
                blackPolyline = mGoogleMap.addPolyline(blackPolylineOptions);


            }



            if (polylineOptions != null) {
                // The options of the last route are added once more, drawing that line a second
                // time.
                mGoogleMap.addPolyline(polylineOptions);
                progressBar.setVisibility(View.GONE);

            } else {
                Toast.makeText(getApplicationContext(), "Direction not found!", Toast.LENGTH_SHORT).show();
            }
            // Copies the points of the last blue line drawn into raj.
            raj.addAll(greyPolyLine.getPoints()); //Extract all lat,lng points
        }



    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }

    /**
     * Start date dialog. Date changes are applied immediately; Close only dismisses.
     */
    public void Wich_datepickerDailog() {
        Dialog dialog = new Dialog(this);
        View layout = View.inflate(this, R.layout.date_time_picker, null);
        CloseDialog = (Button) layout.findViewById(R.id.close_dailog);
        setDate = (Button) layout.findViewById(R.id.date_set);
        setTime = (Button) layout.findViewById(R.id.time_set);
        dialog.setContentView(layout);

        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);

        // The picker opens on the date captured in onCreate, not on the date last chosen.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //compare the stored selection with the new one
                if (selectedDate == dayOfMonth && selectedMonth == monthOfYear && selectedYear == year) {
                    tv_Start_Date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    SWich_Date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + tv_Start_Time.getText().toString();
                    Log.e("Date", SWich_Date);


                } else if (selectedDate != dayOfMonth || selectedYear != year) {
                    tv_Start_Date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    SWich_Date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + tv_Start_Time.getText().toString();
                    Log.e("Date", SWich_Date);


                } else if (selectedMonth != monthOfYear) {
                    tv_Start_Date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    SWich_Date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + tv_Start_Time.getText().toString();
                    Log.e("Date", SWich_Date);


                }
                // These fields are shared with the end date dialog, so the last pick in either
                // dialog is what the next comparison uses.
                selectedDate = dayOfMonth;
                selectedMonth = monthOfYear;
                selectedYear = year;

            }
        });


        dialog.show();
        CloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Opens the start time picker; its result only reaches the request through tv_Start_Time.
        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wich_showHourPicker();
            }
        });


    }

    /**
     * End date dialog, built the same way as the start dialog but writing tv_End_Date and
     * STo_date.
     */
    public void To_datepickerDailog() {
        Dialog dialog = new Dialog(this);
        View layout = View.inflate(this, R.layout.date_time_picker, null);
        CloseDialog = (Button) layout.findViewById(R.id.close_dailog);
        setDate = (Button) layout.findViewById(R.id.date_set);
        setTime = (Button) layout.findViewById(R.id.time_set);
        dialog.setContentView(layout);

        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);

        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //compare the stored selection with the new one
                if (selectedDate == dayOfMonth && selectedMonth == monthOfYear && selectedYear == year) {
                    tv_End_Date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    // STo_date takes the start time text here. PlayBackAllData rebuilds STo_date
                    // from tv_End_Date and tv_End_Time before each request, so only DateChecker
                    // sees this value.
                    STo_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + tv_Start_Time.getText().toString();
                    Log.e("Date", STo_date);

                } else if (selectedYear != year) {
                    tv_End_Date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    STo_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + tv_Start_Time.getText().toString();
                    Log.e("Date", STo_date);


                } else if (selectedDate != dayOfMonth) {
                    // Same update as the other branches, without the log line.
                    tv_End_Date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    STo_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + tv_Start_Time.getText().toString();


                } else if (selectedMonth != monthOfYear) {
                    tv_End_Date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    STo_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + tv_Start_Time.getText().toString();
                    Log.e("Date", STo_date);


                }
                selectedDate = dayOfMonth;
                selectedMonth = monthOfYear;
                selectedYear = year;

            }
        });


        dialog.show();
        CloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                To_showHourPicker();
            }
        });


    }

    /**
     * End time picker in 24-hour mode, opened at the hour and minute captured in onCreate.
     */
    public void To_showHourPicker() {
        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                // Unpadded, as elsewhere: 14:05 is written "14:5".
                tv_End_Time.setText(hourOfDay + ":" + minute);
            }
        };
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, myTimeListener, hour, minute, true);
        timePickerDialog.setTitle("Time");
        timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.drawable.editbox_background);
        timePickerDialog.show();
    }

    /**
     * Start time picker, identical apart from writing tv_Start_Time.
     */
    public void Wich_showHourPicker() {
        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                tv_Start_Time.setText(hourOfDay + ":" + minute);
            }
        };
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, myTimeListener, hour, minute, true);
        timePickerDialog.setTitle("Time");
        timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.drawable.editbox_background);
        timePickerDialog.show();
    }

    /**
     * Only the date prefix is parsed, because SimpleDateFormat.parse(String) ignores trailing
     * text: "2024-3-7 00:01" gives 7 March 2024 at midnight, and the single-digit month still
     * parses.
     */
    public void DateChecker(String Swith, String STO) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            s_date = sdf.parse(Swith);
            System.out.println(s_date);
            e_date = sdf.parse(STO);
        } catch (ParseException e) {
            // On a parse failure s_date and e_date keep their earlier values.
            System.out.print("Date Erro:-" + e);
        }


    }

    /**
     * Truncates a date to local midnight in the default time zone so that two times on the same
     * day compare equal. For example, 7 March 14:30 and 7 March 00:01 both map to 7 March 00:00.
     */
    public long getDatePart(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second

        return cal.getTimeInMillis();                // return the date part
    }

    /**
     * Expects UserData to hold at least two records. It draws flags, stop markers and the route
     * line, and fills points and TimeSpeed for PlayBAck.
     */
    public void MarkerPoint() {
        TimeSpeed = new ArrayList<>();
        // Green flag on the first record and end flag on the last; both are drawn whatever the
        // speeds are.
        mGoogleMap.addMarker(new MarkerOptions().
                position(new LatLng(Double.parseDouble(UserData.get(0).getLat()), Double.parseDouble(UserData.get(0).getLang())))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.green_flag)));
        mGoogleMap.addMarker(new MarkerOptions().
                position(new LatLng(Double.parseDouble(UserData.get(UserData.size() - 1).getLat()), Double.parseDouble(UserData.get(UserData.size() - 1).getLang())))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.end_flag)));

      // Builds the animation path. Each point added is paired with a TimeSpeed entry in the same
      // step, which keeps the two lists the same length and aligned by index.
      for (i = 0; i < UserData.size(); i++) {
            final ResObj resObj = new ResObj();

            // The first three records are kept unconditionally, because the stop check below looks
            // three records back.
            if(i >= 3)
            {

                if (UserData.get(i).getP_speed().equals("0 Km/hr")) {

                    // A stopped record is kept only when the record three back had a different
                    // speed. With speeds 10, 0, 0, 0, 0, 12, the record at index 3 is kept (index
                    // 0 read 10), index 4 is dropped (index 1 read 0), and index 5 is kept as
                    // moving.
                    if(!UserData.get(i).getP_speed().equals(UserData.get(i-3).getP_speed())) {


                        points.add(new LatLng(Double.parseDouble(UserData.get(i).getLat()), Double.parseDouble(UserData.get(i).getLang())));

                        resObj.Rdate = UserData.get(i).getRdate();
                        resObj.P_speed = UserData.get(i).getP_speed();
                        TimeSpeed.add(resObj);
                    }
                }
                else
                {

                    points.add(new LatLng(Double.parseDouble(UserData.get(i).getLat()), Double.parseDouble(UserData.get(i).getLang())));
                    resObj.Rdate = UserData.get(i).getRdate();
                    resObj.P_speed = UserData.get(i).getP_speed();
                    TimeSpeed.add(resObj);
                }
            }
            else
            {

                points.add(new LatLng(Double.parseDouble(UserData.get(i).getLat()), Double.parseDouble(UserData.get(i).getLang())));
                resObj.Rdate = UserData.get(i).getRdate();
                resObj.P_speed = UserData.get(i).getP_speed();
                TimeSpeed.add(resObj);
            }



       }

        // Numbering restarts for each reload.
        count = 1;
        // Skips the first and last records, which already carry flags.
        for (i = 1; i < UserData.size()-1; i++) {
            if(UserData.get(i).getP_speed().equals("0 Km/hr"))
            {
                // A marker goes only where a stop begins. With speeds 10, 0, 0, 5, 0, 8, index 1
                // gets marker 1, index 2 nothing, and index 4 gets marker 2.
                if(!UserData.get(i).getP_speed().equals(UserData.get(i-1).getP_speed()))
                {
                    mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(UserData.get(i).getLat()), Double.parseDouble(UserData.get(i).getLang()))).
                                    icon(BitmapDescriptorFactory.fromBitmap(GetBitmapMarker(count))));


                    count++;
                }

            }
           // Every interior record goes into the blue line, including those the path loop above
           // dropped.
           polyline_data.add(new LatLng(Double.parseDouble(UserData.get(i).getLat()), Double.parseDouble(UserData.get(i).getLang())));



        }

        //polyline
        polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.BLUE);
        polylineOptions.width(5);
        polylineOptions.startCap(new SquareCap());
        polylineOptions.endCap(new SquareCap());
        polylineOptions.jointType(JointType.ROUND);
        polylineOptions.addAll(polyline_data);
        // The blue line is the full route; with exactly two records it has no points.
        greyPolyLine = mGoogleMap.addPolyline(polylineOptions);
        //Move Poly Line

        blackPolylineOptions = new PolylineOptions();
        blackPolylineOptions.width(5);
        blackPolylineOptions.color(Color.BLACK);
        blackPolylineOptions.startCap(new SquareCap());
        blackPolylineOptions.endCap(new SquareCap());
        blackPolylineOptions.jointType(JointType.ROUND);
        // Black line added empty; PlayBAck does not extend it.
        blackPolyline = mGoogleMap.addPolyline(blackPolylineOptions);

        // The bounds hold only the first record, so this centres the camera on the start flag
        // before the zoom below.
        builder = new LatLngBounds.Builder();
        builder.include(new LatLng(Double.parseDouble(UserData.get(0).getLat()), Double.parseDouble(UserData.get(0).getLang())));
        bounds = builder.build();
        cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
        mGoogleMap.moveCamera(cameraUpdate);
        // Zooms to street level over one second around the start.
        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 1000, null);

    }

    /**
     * Starts playback from the first point. Each call adds a new truck marker and a new Handler;
     * markers from earlier runs stay until the map is cleared.
     */
    private void PlayBAck() {
        FristLocation =new Location("");
        NewLocation=new Location("");

        // A flat marker rotates with the map, so setRotation below reads as a compass heading.
        marker = mGoogleMap.addMarker(new MarkerOptions().position(points.get(0)).flat(true).
                icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_running)));

        // Created on the main thread, so the runnable, the animators and the map calls all run
        // there.
        handler = new Handler();

        // index is the segment start and starts at -1 because the first tick increments before
        // use.
        index = -1;
        next = 1;
        handler.post(new Runnable() {
            @Override
            public void run() {

                  // Each tick animates points[index] to points[index + 1]. With 4 points the ticks
                  // animate 0-1, 1-2 and 2-3, and the fourth tick sees index 2, which is not below
                  // 2, and ends. With one point it ends at once.
                  if (index < points.size() - 2) {

                      // A "Pause" value matches neither case, so the tick does nothing but repost.
                      switch (handler_button) {
                          case "Play":


                              index++;
                              next = index + 1;

                              startPosition = points.get(index);
                              endPosition = points.get(next);
                              // Every segment lasts 2000 ms, matching the repost delay, so each
                              // segment finishes as the next one starts.
                              valueAnimator = ValueAnimator.ofFloat(0, 1);

                              valueAnimator.setDuration(2000);
                              valueAnimator.setInterpolator(new LinearInterpolator());
                              valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                  @Override
                                  public void onAnimationUpdate(ValueAnimator animation) {
                                      v = animation.getAnimatedFraction();
                                      // Linear interpolation: with v 0.25, start latitude 10 and
                                      // end latitude 14, lat is 0.25·14 + 0.75·10 = 11.
                                      lng = v * endPosition.longitude + (1 - v) * startPosition.longitude;
                                      lat = v * endPosition.latitude + (1 - v) * startPosition.latitude;

                                      FristLocation.setLongitude(startPosition.longitude);
                                      FristLocation.setLatitude(startPosition.latitude);

                                      NewLocation.setLatitude(lat);
                                      NewLocation.setLongitude(lng);

                                      newPos = new LatLng(lat, lng);
                                      marker.setPosition(newPos);
                                      marker.setVisible(true);
                                      marker.setAnchor(0.5f, 0.5f);
                                      // Heading from the segment start to the current position, in
                                      // degrees east of true north.
                                      float degree=FristLocation.bearingTo(NewLocation);
                                      marker.setRotation(degree);



                                      // The camera follows the marker each frame and keeps the
                                      // user's current zoom.
                                      mGoogleMap.moveCamera(CameraUpdateFactory
                                              .newCameraPosition
                                                      (new CameraPosition.Builder()
                                                              .target(newPos)
                                                              .zoom(mGoogleMap.getCameraPosition().zoom)
                                                              .build()));


                                  }
                              });

                              marker.setVisible(true);
                              // Labels show the record at the segment start, relying on TimeSpeed
                              // being aligned with points.
                              TV_playDate.setText(TimeSpeed.get(index).getRdate());
                              TV_playKm.setText(TimeSpeed.get(index).getP_speed());
                              valueAnimator.start();
                              break;

                          // Same as "Play"; it is reached after a resume, once the paused segment
                          // is left to finish on its own.
                          case "Resume":



                              index++;
                              next = index + 1;

                              startPosition = points.get(index+0);
                              endPosition = points.get(next);
                              valueAnimator = ValueAnimator.ofFloat(0, 1);

                              valueAnimator.setDuration(2000);
                              valueAnimator.setInterpolator(new LinearInterpolator());
                              valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                  @Override
                                  public void onAnimationUpdate(ValueAnimator animation) {

                                      v = animation.getAnimatedFraction();
                                      lng = v * endPosition.longitude + (1 - v) * startPosition.longitude;
                                      lat = v * endPosition.latitude + (1 - v) * startPosition.latitude;

                                      FristLocation.setLongitude(startPosition.longitude);
                                      FristLocation.setLatitude(startPosition.latitude);

                                      NewLocation.setLatitude(lat);
                                      NewLocation.setLongitude(lng);

                                      newPos = new LatLng(lat, lng);
                                      marker.setPosition(newPos);
                                      marker.setVisible(true);
                                      marker.setAnchor(0.5f, 0.5f);
                                      float degree=FristLocation.bearingTo(NewLocation);
                                      marker.setRotation(degree);

                                      mGoogleMap.moveCamera(CameraUpdateFactory
                                              .newCameraPosition
                                                      (new CameraPosition.Builder()
                                                              .target(newPos)
                                                              .zoom(mGoogleMap.getCameraPosition().zoom)
                                                              .build()));


                                  }
                              });

                              marker.setVisible(true);
                              TV_playDate.setText(TimeSpeed.get(index).getRdate());
                              TV_playKm.setText(TimeSpeed.get(index).getP_speed());
                              valueAnimator.start();


                              break;
                      }


                      // Reposts itself every 2000 ms. The loop runs on the main thread until index
                      // reaches the end of points, or until onDestroy removes it.
                      handler.postDelayed(this, 2000);
                  } else {
                      // No repost here, so the loop stops. The label goes back to "Play", and the
                      // next press restarts from the first point.
                      btn_Play.setBackgroundResource(R.drawable.play);
                      btn_action.setText("Play");
                  }
           }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
