package rentatec.vts_unitrack;

import com.google.android.gms.maps.model.MarkerOptions;

import net.cytenix.googlemapsclustering.ClusterItem;

/**
 * One vehicle on the live map, taken from the MarkerOptions DemoClustering builds (position and
 * the person name as title).
 */
public class SampleClusterItem implements ClusterItem {

    private final MarkerOptions markerOptions;

    public SampleClusterItem(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
    }

    @Override
    public double getLatitude() {
        // The MarkerOptions must have a position. It is read on every call, so later changes to
        // the options move the item.
        return markerOptions.getPosition().latitude;
    }

    @Override
    public double getLongitude() {
        return markerOptions.getPosition().longitude;
    }

    @Override
    public String getTitle() {
        return markerOptions.getTitle();
    }

    /**
     * The snippet is the title, which DemoClustering matches against the vehicle's person name.
     * An empty string stands in for a missing title.
     */
    @Override
    public String getSnippet() {
        return markerOptions.getTitle() == null ? "" : markerOptions.getTitle();
    }
}
