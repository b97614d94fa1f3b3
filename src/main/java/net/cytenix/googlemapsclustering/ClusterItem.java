package net.cytenix.googlemapsclustering;

/**
 * A point that ClusterManager can group.
 */
public interface ClusterItem {

    /**
     * Degrees. ClusterManager projects them to pixels with toRadians and (longitude + 180) / 360.
     */
    double getLatitude();

    double getLongitude();

    String getTitle();

    String getSnippet();
}
