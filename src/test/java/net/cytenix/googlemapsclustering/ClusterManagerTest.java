/*
 * Drives ClusterManager against a mocked GoogleMap whose addMarker records each MarkerOptions in
 * placed under a new mock Marker, in the order the markers are added. The first test checks that
 * nothing is drawn until the icon generator is set, then checks two markers at zoom 10 and three
 * at zoom 12 after onCameraIdle. The second test captures the click listener registered by the
 * constructor. It then taps the group marker, the single-item marker and a marker the manager
 * never placed, and checks which callback each tap reaches and what the listener returns.
 */
package net.cytenix.googlemapsclustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.mockito.Mockito.when;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rentatec.vts_unitrack.SampleClusterItem;

/**
 * The grouping rule and tap routing. On the equator at zoom 10 one pixel is 360/2^18 degrees of
 * longitude, so B lies 44 px east of A and C 44 px east of B (87 px from A).
 */
@RunWith(RobolectricTestRunner.class)
public class ClusterManagerTest {
    /**
     * At zoom 10 the world is 256 * 2^10 = 262144 px wide, so each step of 0.06 degrees along the
     * equator gives the pixel gaps described above.
     */
    private final SampleClusterItem a = item("A", 0), b = item("B", 0.06), c = item("C", 0.12);
    /**
     * LinkedHashMap keeps insertion order, so placed lists the markers in the order ClusterManager
     * adds them, which is the order the groups were started.
     */
    private final Map<Marker, MarkerOptions> placed = new LinkedHashMap<>();
    @SuppressWarnings("unchecked")
    private final IconGenerator<SampleClusterItem> icons = mock(IconGenerator.class);
    private final BitmapDescriptor groupIcon = mock(BitmapDescriptor.class), itemIcon = mock(BitmapDescriptor.class);

    @Test
    public void itemsJoinTheGroupWhoseFirstItemIsWithin64PixelsAtTheCameraZoom() {
        GoogleMap map = map(10);
        ClusterManager<SampleClusterItem> manager = new ClusterManager<>(RuntimeEnvironment.getApplication(), map);
        manager.setItems(Arrays.asList(a, b, c));
        // Items alone are not enough: without an icon generator, cluster() returns before touching
        // the map.
        verify(map, never()).addMarker(any());

        // Drawn once the icon generator is set: C is near B but not near A, the group's first item.
        manager.setIconGenerator(icons);
        List<MarkerOptions> markers = new ArrayList<>(placed.values());
        assertEquals(2, markers.size());
        // The group marker sits at the mean longitude of A and B: (0 + 0.06) / 2 = 0.03.
        assertEquals(new LatLng(0, 0.03), markers.get(0).getPosition());
        assertEquals(groupIcon, markers.get(0).getIcon());
        // Group markers get no title; only single-item markers carry one.
        assertNull(markers.get(0).getTitle());
        assertEquals(new LatLng(0, 0.12), markers.get(1).getPosition());
        assertEquals(itemIcon, markers.get(1).getIcon());
        assertEquals("C", markers.get(1).getTitle());

        // Zoomed in two levels all three stand apart; the markers placed before are removed.
        List<Marker> before = new ArrayList<>(placed.keySet());
        placed.clear();
        // At zoom 12 the world is four times wider, so neighbours are about 175 px apart, past the
        // 64 px limit.
        when(map.getCameraPosition()).thenReturn(new CameraPosition(new LatLng(0, 0), 12, 0, 0));
        manager.onCameraIdle();
        // Each marker from the earlier draw must have been removed before the new ones are added.
        for (Marker marker : before) verify(marker).remove();
        assertEquals(3, placed.size());
        // With three single-item groups, every marker takes the item icon.
        for (MarkerOptions options : placed.values()) assertEquals(itemIcon, options.getIcon());
    }

    @Test
    public void aTapReachesTheClusterOrItemCallbackAndOtherMarkersKeepTheMapDefault() {
        GoogleMap map = map(10);
        ClusterManager<SampleClusterItem> manager = new ClusterManager<>(RuntimeEnvironment.getApplication(), map);
        @SuppressWarnings("unchecked")
        ClusterManager.Callbacks<SampleClusterItem> callbacks = mock(ClusterManager.Callbacks.class);
        // onClusterItemClick is left unstubbed, so the mock returns false, and that false is what
        // the listener returns for C.
        when(callbacks.onClusterClick(any())).thenReturn(true);
        manager.setCallbacks(callbacks);
        manager.setItems(Arrays.asList(a, b, c));
        manager.setIconGenerator(icons);
        ArgumentCaptor<GoogleMap.OnMarkerClickListener> tap = ArgumentCaptor.forClass(GoogleMap.OnMarkerClickListener.class);
        // The constructor registers the listener, and capturing it lets the test tap markers
        // directly.
        verify(map).setOnMarkerClickListener(tap.capture());
        List<Marker> markers = new ArrayList<>(placed.keySet());

        // Marker 0 is the A and B group, so the tap reaches onClusterClick and returns its stubbed
        // true.
        assertTrue(tap.getValue().onMarkerClick(markers.get(0)));
        ArgumentCaptor<Cluster<SampleClusterItem>> cluster = ArgumentCaptor.forClass(Cluster.class);
        verify(callbacks).onClusterClick(cluster.capture());
        assertEquals(Arrays.asList(a, b), cluster.getValue().getItems());

        assertFalse(tap.getValue().onMarkerClick(markers.get(1)));
        verify(callbacks).onClusterItemClick(c);

        // A marker missing from the manager's map gets false with no callback, which
        // verifyNoMoreInteractions confirms.
        assertFalse(tap.getValue().onMarkerClick(mock(Marker.class)));
        verifyNoMoreInteractions(callbacks);
    }

    /** As Host.map: a map at this zoom keeping each marker placed with its options. */
    private GoogleMap map(float zoom) {
        // The icon stubs live on the shared icons mock, so each test builds its map through this
        // helper before anything is drawn.
        when(icons.getClusterIcon(any())).thenReturn(groupIcon);
        when(icons.getClusterItemIcon(any())).thenReturn(itemIcon);
        GoogleMap map = mock(GoogleMap.class);
        when(map.getCameraPosition()).thenReturn(new CameraPosition(new LatLng(0, 0), zoom, 0, 0));
        // Each addMarker call returns a distinct mock Marker, so every placed marker is its own
        // key and can later be checked for remove().
        doAnswer(call -> {
            Marker marker = mock(Marker.class);
            placed.put(marker, call.getArgument(0));
            return marker;
        }).when(map).addMarker(any());
        return map;
    }

    private static SampleClusterItem item(String title, double longitude) {
        return new SampleClusterItem(new MarkerOptions().position(new LatLng(0, longitude)).title(title));
    }
}
