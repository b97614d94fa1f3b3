package net.cytenix.googlemapsclustering;

import java.util.List;

/**
 * A group of items drawn as one marker, placed at the mean position of its items.
 */
public class Cluster<T extends ClusterItem> {

    private final List<T> items;

    /**
     * The list is stored as given, not copied. ClusterManager passes each group's own list.
     */
    public Cluster(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public double getLatitude() {
        double sum = 0;
        for (T item : items) {
            sum += item.getLatitude();
        }
        // An empty item list gives 0.0 / 0, which is NaN for doubles rather than an exception.
        // ClusterManager never builds a group with no items.
        return sum / items.size();
    }

    public double getLongitude() {
        double sum = 0;
        for (T item : items) {
            sum += item.getLongitude();
        }
        return sum / items.size();
    }
}
