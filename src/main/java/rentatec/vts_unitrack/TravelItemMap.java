/*
 * Shows one trip on a map: a green flag at its start, a distance label at its end, and a straight
 * blue line between them. onCreate reads the trip from the launching intent into fields, sets up
 * the toolbar and requests the map. onMapReady runs once the map exists and parses the two
 * "lat,lng" strings from those fields, so the extras must already have been read by then. The end
 * marker's icon is drawn from a layout by createCustomMarker.
 */
package rentatec.vts_unitrack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class TravelItemMap extends AppCompatActivity  implements OnMapReadyCallback {
    Toolbar toolbar;
    SupportMapFragment supportMapFragment;
    String Date_time,Total_km;
    String Position_a;
    String Position_b;
    String Split;
    String[] Raj;
    String Position_a_lang;
    String Position_a_lat;
    String Position_b_lang;
    String Position_b_lat;
    GoogleMap mgoogleMap;
    private float bearing;
Location frist_location,second_location;

    String Vehclename;

    // Renders the distance_marker layout with the given text into a bitmap for use as a map marker icon.
    public static Bitmap createCustomMarker(Context context, String _name) {

        View marker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.distance_marker, null);


        TextView text_view = (TextView) marker.findViewById(R.id.tv_distance_km);
        text_view.setText(_name);

        // The context is cast to Activity here, so callers must pass an Activity, as onMapReady
        // does with this.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The inflated view is never attached to a window, so it is measured and laid out by hand.
        // The bitmap then takes the measured size, and the view draws itself into it.
        marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);

        return bitmap;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_item_map);

        toolbar = findViewById(R.id.travelSummary_toolbar);

        // Created empty so that onMapReady can fill in both coordinates and compute the bearing
        // from start to end.
        frist_location = new Location("");
        second_location = new Location("");
        Bundle extras = this.getIntent().getExtras();

        // The casts below require each extra to be stored as a String. Without extras, every field
        // stays null, and onMapReady still needs both positions.
        if (extras != null) {
            Vehclename = (String) extras.get("Vehcle_name");
            Date_time = (String) extras.get("date_time");
            Total_km = (String) extras.get("Total_km");
            Position_a = (String) extras.get("position_a");
            Position_b = (String) extras.get("position_b");

        }

        toolbar.setTitle(Vehclename);
        toolbar.setSubtitle(Date_time);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        supportMapFragment=(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.item_map);
        // Map setup continues asynchronously in onMapReady, with this activity registered as the
        // callback.
        supportMapFragment.getMapAsync(TravelItemMap.this);



    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // positions are "lat,lng" strings
        Split=Position_a;
        // Each position must contain a comma. For "12.97,77.59" the split gives latitude "12.97"
        // at index 0 and longitude "77.59" at index 1. A value without a comma throws
        // ArrayIndexOutOfBoundsException on the next line but one.
        Raj=Split.split(",");
        Position_a_lat=Raj[0];
        Position_a_lang=Raj[1];
        Split=Position_b;
        Raj=Split.split(",");
        Position_b_lat=Raj[0];
        Position_b_lang=Raj[1];

        Log.d("Adres",Position_a_lat+
                "al "+Position_a_lang+" bl"+Position_b_lat+" "+Position_b_lang);
        this.mgoogleMap = googleMap;
        float zoomLevel = 15.5f;

        frist_location.setLongitude(Double.parseDouble(Position_a_lang));
        frist_location.setLatitude(Double.parseDouble(Position_a_lat));
        second_location.setLatitude(Double.parseDouble(Position_b_lat));
        second_location.setLongitude(Double.parseDouble(Position_b_lang));
        // Bearing in degrees east of true north from the start point to the end point, stored in a
        // field.
        bearing = frist_location.bearingTo(second_location);

        this.mgoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.valueOf(Position_a_lat), Double.valueOf(Position_a_lang)))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.green_flag)));

        // The end marker shows the trip's distance text, drawn by createCustomMarker, in place of
        // a stock icon.
        this.mgoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.valueOf(Position_b_lat), Double.valueOf(Position_b_lang)))
                .icon(BitmapDescriptorFactory.fromBitmap(TravelItemMap.createCustomMarker(this, Total_km))));

        // A single straight segment joins the two points. It does not trace the actual road path
        // between them.
        this.mgoogleMap.addPolyline(new PolylineOptions()
                .add(new LatLng(Double.valueOf(Position_a_lat), Double.valueOf(Position_a_lang)),
                        (new LatLng(Double.valueOf(Position_b_lat), Double.valueOf(Position_b_lang))))
                .width(5)

                .color(Color.BLUE));
        // The camera centres on the trip's end point at zoom 15.5, not on the midpoint or on
        // bounds that fit both markers.
        LatLng GoogleOffices = new LatLng(Double.valueOf(Position_b_lat), Double.valueOf(Position_b_lang));
      mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(GoogleOffices, zoomLevel));


    }
}
