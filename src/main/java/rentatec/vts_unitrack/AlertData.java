/*
 * Plain holder for one alert record, with a getter and setter pair for each field and no checks or
 * conversions. Every value is a String, including coordinates and times. Any field never set stays
 * null.
 */
package rentatec.vts_unitrack;

public class AlertData {
    /**
     * alert_datetime and alert_dateTime are separate fields with separate accessors. The list
     * adapter reads alert_dateTime for the time shown and for the "time" extra.
     */
    private String alert_vehicle_status,id,asset_id,alert_datetime,alet_lat,alert_lang,alrtType,alert_address,vehicle_Name,alert_dateTime,alert_door,alert_ac,alert_gps,alert_ignition,alert_digitelimage,alert_fuel,alert_power,alert_person;

    public String getAlert_person() {
        return alert_person;
    }

    public void setAlert_person(String alert_person) {
        this.alert_person = alert_person;
    }

    public String getAlert_gps() {
        return alert_gps;
    }

    public void setAlert_gps(String alert_gps) {
        this.alert_gps = alert_gps;
    }

    /**
     * Returns alert_datetime, which is not the alert_dateTime value the adapter displays.
     */
    public String getAlert_datetime() {
        return alert_datetime;
    }

    public void setAlert_datetime(String alert_datetime) {
        this.alert_datetime = alert_datetime;
    }

    public String getAlert_ignition() {
        return alert_ignition;
    }

    public void setAlert_ignition(String alert_ignition) {
        this.alert_ignition = alert_ignition;
    }

    public String getAlert_ac() {
        return alert_ac;
    }

    public void setAlert_ac(String alert_ac) {
        this.alert_ac = alert_ac;
    }

    public String getAlert_door() {
        return alert_door;
    }

    public void setAlert_door(String alert_door) {
        this.alert_door = alert_door;
    }

    public String getAlert_fuel() {
        return alert_fuel;
    }

    public void setAlert_fuel(String alert_fuel) {
        this.alert_fuel = alert_fuel;
    }

    public String getAlert_digitelimage() {
        return alert_digitelimage;
    }

    public void setAlert_digitelimage(String alert_digitelimage) {
        this.alert_digitelimage = alert_digitelimage;
    }

    public String getAlert_power() {
        return alert_power;
    }

    public void setAlert_power(String alert_power) {
        this.alert_power = alert_power;
    }

    public String getAlert_vehicle_status() {
        return alert_vehicle_status;
    }

    public void setAlert_vehicle_status(String alert_vehicle_status) {
        this.alert_vehicle_status = alert_vehicle_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getAlert_address() {
        return alert_address;
    }

    public void setAlert_address(String alert_address) {
        this.alert_address = alert_address;
    }

    /**
     * The adapter compares this value exactly against labels such as "Ignition : On" to choose
     * icon and colour. A null value throws in that switch, and any unlisted text gets the default
     * look.
     */
    public String getAlrtType() {
        return alrtType;
    }

    public void setAlrtType(String alrtType) {
        this.alrtType = alrtType;
    }

    /**
     * Shown on the card and sent as the "vechile_numer" extra when the card is tapped.
     */
    public String getVehicle_Name() {
        return vehicle_Name;
    }

    public void setVehicle_Name(String vehicle_Name) {
        this.vehicle_Name = vehicle_Name;
    }

    public String getAlert_dateTime() {
        return alert_dateTime;
    }

    public void setAlert_dateTime(String alert_dateTime) {
        this.alert_dateTime = alert_dateTime;
    }


    /**
     * Stored as text and passed unchanged into the "lat" extra, so callers that need a number must
     * parse it themselves.
     */
    public String getAlet_lat() {
        return alet_lat;
    }

    public void setAlet_lat(String alet_lat) {
        this.alet_lat = alet_lat;
    }

    /**
     * Holds the longitude text, passed unchanged into the "long" extra.
     */
    public String getAlert_lang() {
        return alert_lang;
    }

    public void setAlert_lang(String alert_lang) {
        this.alert_lang = alert_lang;
    }
}
