package net.cytenix.googlemapsclustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the items that lie close together at the map's current zoom and shows one marker per
 * group.
 * <p>
 * Grouping rule: every item is projected to Web-Mercator pixels at the camera's zoom (world width
 * 256 * 2^zoom). Items are taken in list order; an item joins the first group whose FIRST item is
 * within CLUSTER_DISTANCE_PX (64 px) of it, otherwise it starts a new group. A group of two or more
 * becomes one cluster marker (getClusterIcon) at the mean position of its items; a lone item gets
 * its own marker (getClusterItemIcon, title = item title).
 * <p>
 * The markers are rebuilt on camera idle and whenever the items or the icon generator are set,
 * once the items, the icon generator and the map's camera are all known. The markers placed
 * before are removed first. A tapped marker is passed to onClusterClick or onClusterItemClick,
 * whose result is returned to the map.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener {

    /**
     * Compared with the straight-line pixel distance using <=, so two items exactly 64 px apart
     * still share a group.
     */
    private static final double CLUSTER_DISTANCE_PX = 64;

    private final GoogleMap googleMap;
    private Callbacks<T> callbacks;
    private IconGenerator<T> iconGenerator;
    private List<T> items;
    private final Map<Marker, Cluster<T>> markers = new HashMap<>();

    public ClusterManager(Context context, GoogleMap googleMap) {
        this.googleMap = googleMap;
        // This replaces any marker-click listener set on the map before. Only one can be active.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Cluster<T> cluster = markers.get(marker);
                // A marker this manager did not place keeps the map's default behaviour.
                if (cluster == null) {
                    return false;
                }
                // A one-item group got its own marker, so a tap on it goes to the item callback
                // with that item.
                if (cluster.getItems().size() == 1) {
                    return callbacks.onClusterItemClick(cluster.getItems().get(0));
                }
                return callbacks.onClusterClick(cluster);
            }
        });
    }

    public void setCallbacks(Callbacks<T> callbacks) {
        this.callbacks = callbacks;
    }

    public void setItems(List<T> items) {
        this.items = items;
        cluster();
    }

    public void setIconGenerator(IconGenerator<T> iconGenerator) {
        this.iconGenerator = iconGenerator;
        cluster();
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    private void cluster() {
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        // Returns without touching the map until all three are known, so the markers placed before
        // stay as they are.
        if (items == null || iconGenerator == null || cameraPosition == null) {
            return;
        }
        // The world width doubles with each zoom level. Zoom 10 gives 256 * 1024 = 262144 px; a
        // fractional zoom falls in between.
        double worldWidth = 256 * Math.pow(2, cameraPosition.zoom);
        List<List<T>> groups = new ArrayList<>();
        // Same index as groups. It holds the pixel of the group's first item and is never moved as
        // more items join.
        List<double[]> firstPixels = new ArrayList<>();
        for (T item : items) {
            double[] pixel = toPixel(item, worldWidth);
            List<T> group = null;
            // Stops at the first group within range, so list order decides membership. An item
            // near two groups joins the older one.
            for (int i = 0; i < groups.size() && group == null; i++) {
                double[] first = firstPixels.get(i);
                if (Math.hypot(pixel[0] - first[0], pixel[1] - first[1]) <= CLUSTER_DISTANCE_PX) {
                    group = groups.get(i);
                }
            }
            if (group == null) {
                group = new ArrayList<>();
                groups.add(group);
                firstPixels.add(pixel);
            }
            group.add(item);
        }

        // All old markers are removed before any new one is added, so the markers map only ever
        // holds the current set.
        for (Marker marker : markers.keySet()) {
            if (marker != null) {
                marker.remove();
            }
        }
        markers.clear();
        for (List<T> group : groups) {
            Cluster<T> cluster = new Cluster<>(group);
            MarkerOptions options = new MarkerOptions().position(new LatLng(cluster.getLatitude(), cluster.getLongitude()));
            if (group.size() > 1) {
                options.icon(iconGenerator.getClusterIcon(cluster));
            } else {
                options.icon(iconGenerator.getClusterItemIcon(group.get(0))).title(group.get(0).getTitle());
            }
            // The returned Marker is the key the click listener looks up.
            markers.put(googleMap.addMarker(options), cluster);
        }
    }

    /** Web-Mercator pixel position {x, y} of the item in a world worldWidth pixels wide. */
    private double[] toPixel(T item, double worldWidth) {
        // Longitude -180 maps to 0 and 180 maps to worldWidth. At zoom 10 one degree is 262144 /
        // 360 ≈ 728 px.
        double x = (item.getLongitude() + 180) / 360 * worldWidth;
        double sinLat = Math.sin(Math.toRadians(item.getLatitude()));
        // y runs from 0 at the north edge to worldWidth at the south. The equator (sinLat 0) gives
        // worldWidth / 2, and ±90° makes the log infinite.
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldWidth;
        return new double[]{x, y};
    }

    public interface Callbacks<T extends ClusterItem> {

        boolean onClusterClick(Cluster<T> cluster);

        boolean onClusterItemClick(T clusterItem);
    }
}
