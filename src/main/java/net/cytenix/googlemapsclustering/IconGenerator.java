package net.cytenix.googlemapsclustering;

import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * Supplies marker icons. A null icon gives the map's default marker.
 */
public interface IconGenerator<T extends ClusterItem> {

    /**
     * Called only for groups of two or more; lone items go to getClusterItemIcon.
     */
    BitmapDescriptor getClusterIcon(Cluster<T> cluster);

    BitmapDescriptor getClusterItemIcon(T clusterItem);
}
