package rentatec.vts_unitrack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a directions response: for each route, the encoded polyline of every step of every leg
 * is decoded, in order, into one list of points. Each point is a map with "lat" and "lon" as
 * decimal strings.
 */
public class DirectionParsor {

    /**
     * Any missing routes, legs, steps, polyline or points key throws JSONException, and no partial
     * list is returned.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    // Each step's string is decoded from 0,0 on its own, because decodePoly starts
                    // lat and lng at zero.
                    path.addAll(decodePoly(polyline));
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Encoded polyline: each point is the difference from the previous one, latitude then
     * longitude, in 1e-5 degrees, zigzag-signed and written in 5-bit chunks (char - 63, 0x20 set
     * while more chunks follow).
     */
    private List<HashMap<String, String>> decodePoly(String encoded) {
        List<HashMap<String, String>> poly = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int b, shift = 0, result = 0;
            do {
                // Reads chunks until one is below 0x20. A string cut off mid-value throws
                // StringIndexOutOfBoundsException.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Zigzag sign: a set low bit means negative. Result 3 gives ~1 = -2; result 4 gives 2.
            // The value is added to the running total.
            lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            HashMap<String, String> point = new HashMap<>();
            // The total is in 1e-5 degrees, so 3850000 becomes "38.5".
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lon", Double.toString(lng / 1E5));
            poly.add(point);
        }
        return poly;
    }
}
