/*
 * Shows one alert on a map. onCreate reads the alert's position and details from the launching
 * intent's extras, titles the toolbar with the vehicle number and asks the map fragment for its
 * map. onMapReady then applies the saved traffic setting and basic map options. Once the map has
 * loaded, it places a warning marker at the alert, opens a custom info window with type, time and
 * address, and centres the camera there. The callbacks read the fields that onCreate fills, so
 * those must be set before the map is requested.
 */
package rentatec.vts_unitrack;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class AlertItem extends AppCompatActivity implements OnMapReadyCallback {

    Toolbar toolbar;
    GoogleMap mGoogleMap;
    /**
     * These are filled only when the intent carries extras, and the map callbacks read them later.
     */
    String lat, lng, Alert_Type, Alert_Time, Alert_Adress, Viechile_number;
    SharedPreferences sharedPreferences_trafic_layer;
    /**
     * Static, so the last traffic setting read is shared by every instance of this activity.
     */
    static String Trafic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_item);
        toolbar = (Toolbar) findViewById(R.id.travelSummary_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sharedPreferences_trafic_layer = getSharedPreferences("Map_Setting", MODE_PRIVATE);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            lat = (String) bundle.get("lat");
            lng = (String) bundle.get("long");
            Alert_Type = (String) bundle.get("type");
            Alert_Time = (String) bundle.get("time");
            Alert_Adress = (String) bundle.get("adress");
            Viechile_number = (String) bundle.get("vechile_numer");
            toolbar.setTitle(Viechile_number);

        }
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.vichele_status_map);
        // getMapAsync calls onMapReady on this activity once the map is available.
        supportMapFragment.getMapAsync(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        Trafic = sharedPreferences_trafic_layer.getString("Traffic_Layer", null);
        // Only the two exact stored values change the traffic layer; a missing key or any other
        // text leaves the map's own default.
        if ("TrafficLayerEnable".equals(Trafic)) {
            mGoogleMap.setTrafficEnabled(true);
        } else if ("TrafficLayerdDisable".equals(Trafic)) {
            mGoogleMap.setTrafficEnabled(false);
        }
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.setIndoorEnabled(false);
        mGoogleMap.setBuildingsEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        // The marker and the camera move wait until the map has finished loading.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                MarkerOptions addmakeronmap = new MarkerOptions();
                // lat and lng are parsed as decimal text, so "12.5" gives 12.5; Double.parseDouble
                // throws on null or non-numeric text.
                addmakeronmap.position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))).icon(BitmapDescriptorFactory.fromResource(R.drawable.warning_icon));
                CoustomInfoWindow coustomInfoWindow = new CoustomInfoWindow(AlertItem.this, Alert_Type, Alert_Time, Alert_Adress);
                // The adapter is set before the marker is added and its window is shown, so
                // showInfoWindow already uses the custom contents.
                mGoogleMap.setInfoWindowAdapter(coustomInfoWindow);
                Marker marker = mGoogleMap.addMarker(addmakeronmap);
                marker.showInfoWindow();
                // Centres on the same point at zoom 15.5, without animation.
                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))).zoom(15.5f).build()));

            }
        });
    }

    /**
     * Supplies the inner contents of the marker's info window from the three alert strings it was
     * given.
     */
    class CoustomInfoWindow implements GoogleMap.InfoWindowAdapter {
        Context context;
        String Alert_Type, Alert_Time, Alert_Adress;
        LayoutInflater inflater;

        public CoustomInfoWindow(Context context, String Alert_Type, String Alert_Time, String Alert_Adress) {
            this.context = context;
            this.Alert_Type = Alert_Type;
            this.Alert_Time = Alert_Time;
            this.Alert_Adress = Alert_Adress;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the map's default window frame and makes the map call
            // getInfoContents for what goes inside it.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.echo_info_window, null);
            TextView tv_title = v.findViewById(R.id.tv_alert_type);
            TextView tv_time = v.findViewById(R.id.tv_alert_time);
            TextView tv_Adress = v.findViewById(R.id.tv_alert_adress);
            tv_title.setText(Alert_Type);
            tv_time.setText(Alert_Time);
            tv_Adress.setText(Alert_Adress);
            return v;
        }

    }

}
