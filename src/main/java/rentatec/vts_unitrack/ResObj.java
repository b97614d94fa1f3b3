/*
 * Holds one record that Gson builds from JSON, with each field bound to a JSON key through
 * @SerializedName. Any key absent from the JSON leaves its field null, and the getters return that
 * null as it is. Several field and getter names differ only by letter case but map to different
 * keys, so picking the wrong getter silently reads another key. Most fields are public and can be
 * written directly; only nine have setters.
 */
package rentatec.vts_unitrack;

import com.google.gson.annotations.SerializedName;

public class ResObj {
    /**
     * Static, so one value is shared by every ResObj rather than held per record. getspeed()
     * returns it, while getSpeed() returns the instance field bound to "Speed".
     */
    @SerializedName("speed")
    public static String Speed;
    /**
     * Key "address" in lower case, returned by getAddress_Alert(). The adapter's address text
     * comes from the separate field bound to "Address".
     */
    @SerializedName("address")
    public String Address;
    @SerializedName("admin_id")
    private String Admin_id;
    /**
     * "asset_id" and "assetid" are separate keys with separate getters. The adapter's row click
     * sends getAssetid(), not this one.
     */
    @SerializedName("asset_id")
    public String Asset_id;
    @SerializedName("assetid")
    public String Assetid;
    @SerializedName("date")
    private String Date;
    @SerializedName("end_date")
    private String End_date;
    @SerializedName("end_time")
    private String End_time;
    @SerializedName("href")
    private String Href;
    @SerializedName("id")
    private String Id;
    /**
     * Bound to the key "idle" and returned by getIdeal(). It is separate from Idletime
     * ("idletime") and idleTime ("IdleTime").
     */
    @SerializedName("idle")
    private String Ideal;
    @SerializedName("idletime")
    public String Idletime;
    @SerializedName("inactive")
    private String Inactive;
    @SerializedName("label")
    public String Label;
    /**
     * Bound to the JSON key "lng". The adapter passes it on under the intent extra "lang".
     */
    @SerializedName("lng")
    public String Lang;
    @SerializedName("lat")
    public String Lat;
    @SerializedName("maxspeed")
    public String Maxspeed;
    @SerializedName("minspeed")
    public String Minspeed;
    @SerializedName("name")
    public String Name;
    @SerializedName("nodata")
    private String Nodata;
    @SerializedName("p_speed")
    public String P_speed;
    @SerializedName("position1")
    private String Position1;
    @SerializedName("position2")
    private String Position2;
    @SerializedName("rdate")
    public String Rdate;
    @SerializedName("response")
    private String Response;
    @SerializedName("runningtime")
    public String Runningtime;
    @SerializedName("sms_sent_time")
    public String Sms_sent_time;
    @SerializedName("start_date")
    private String Start_date;
    @SerializedName("start_time")
    private String Start_time;
    @SerializedName("stopAdder")
    private String StopAdder;
    @SerializedName("stopage")
    private String Stopage;
    @SerializedName("stopped")
    private String Stopped;
    @SerializedName("stoptime")
    public String Stoptime;
    @SerializedName("subtotalKm")
    public String SubtotalKm;
    @SerializedName("time1")
    public String Time1;
    @SerializedName("time2")
    public String Time2;
    @SerializedName("total")
    private String Total;
    @SerializedName("totalKm")
    private String TotalKm;
    @SerializedName("type")
    public String Type;
    @SerializedName("vehicle")
    public String Vehicle;
    /**
     * The adapter's icon switch expects "0" to "3" here. A null value throws when a row is bound.
     */
    @SerializedName("vehicle_status")
    public String Vehicle_Status;
    @SerializedName("vehicle_bearing")
    private String Vehicle_bearing;
    @SerializedName("vehicle_count")
    private String Vehicle_count;
    @SerializedName("vehicle_dir")
    public String Vehicle_dir;
    @SerializedName("view_status")
    private String View_status;
    /**
     * The adapter compares this with exactly "on" and "off". Any other value, including empty,
     * shows the third drawable.
     */
    @SerializedName("AC")
    public String ac;
    @SerializedName("Address")
    public String address;
    /**
     * Shown in the row's stop-time text view.
     */
    @SerializedName("DateTime")
    public String dataTime;
    @SerializedName("DIGITMIAGE")
    public String digitmiage;
    @SerializedName("DOOR")
    public String door;
    @SerializedName("FUEL")
    public String fuel;
    @SerializedName("GPS")
    public String gps;
    /**
     * The adapter expects "0" to "5" for the vehicle type. Other values choose no drawable.
     */
    @SerializedName("ICON")
    public String icon;
    @SerializedName("IdleTime")
    public String idleTime;
    /**
     * Like AC, FUEL and Power, it is read by the adapter's three-way "on"/"off"/other check.
     */
    @SerializedName("Ignition")
    public String ignition;
    @SerializedName("LATESTFUEL")
    public String latestfuel;
    /**
     * Shown as the row's first text and matched, case-insensitively, by the adapter's search.
     */
    @SerializedName("Person")
    public String person;
    @SerializedName("Power")
    public String power;
    /**
     * Private, returned by getRunning(), and separate from Runningtime ("runningtime").
     */
    @SerializedName("Running")
    private String running;
    @SerializedName("SIMNUM")
    public String simnum;
    /**
     * The instance speed that the adapter shows with " Km/h" appended. It is separate from the
     * static Speed above.
     */
    @SerializedName("Speed")
    public String speed;

    public String getP_speed() {
        return P_speed;
    }

    public String getVehicle() {
        return Vehicle;
    }

    public String getSimnum() {
        return simnum;
    }

    public String getAsset_id() {
        return Asset_id;
    }

    public String getTime1() {
        return Time1;
    }

    public String getTime2() {
        return Time2;
    }

    public String getDoor() {
        return door;
    }

    public String getFuel() {
        return fuel;
    }

    public String getLatestfuel() {
        return latestfuel;
    }

    public String getDigitmiage() {
        return digitmiage;
    }

    public String getPower() {
        return power;
    }

    public String getNodata() {
        return Nodata;
    }

    public String getView_status() {
        return View_status;
    }

    public String getSms_sent_time() {
        return Sms_sent_time;
    }

    public String getType() {
        return Type;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getIdeal() {
        return Ideal;
    }

    public String getStopped() {
        return Stopped;
    }

    public String getInactive() {
        return Inactive;
    }

    public String getStart_date() {
        return Start_date;
    }

    public String getStart_time() {
        return Start_time;
    }

    public String getEnd_date() {
        return End_date;
    }

    public String getEnd_time() {
        return End_time;
    }

    public String getStopage() {
        return Stopage;
    }

    public String getStopAdder() {
        return StopAdder;
    }

    /**
     * Returns the "assetid" value, which the adapter sends as the "asset_id" extra.
     */
    public String getAssetid() {
        return Assetid;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getPosition1() {
        return Position1;
    }

    public String getPosition2() {
        return Position2;
    }

    public String getTotalKm() {
        return TotalKm;
    }

    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getAdmin_id() {
        return Admin_id;
    }

    public String getLabel() {
        return Label;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    /**
     * Returns the "lng" value.
     */
    public String getLang() {
        return Lang;
    }

    public String getSubtotalKm() {
        return SubtotalKm;
    }

    public String getVehicle_dir() {
        return Vehicle_dir;
    }

    /**
     * Returns the status string that the adapter's icon switch reads.
     */
    public String getVehicle_Status() {
        return Vehicle_Status;
    }

    /**
     * Returns the value that the adapter both displays and searches.
     */
    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getGps() {
        return gps;
    }

    public String getDataTime() {
        return dataTime;
    }

    public String getIgnition() {
        return ignition;
    }

    public void setIgnition(String ignition) {
        this.ignition = ignition;
    }

    /**
     * Returns the "Address" value, not the "address" one.
     */
    public String getAddress() {
        return address;
    }

    public String getSpeed() {
        return speed;
    }

    /**
     * Sets only the instance speed, so getspeed() is unchanged.
     */
    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * Differs from getSpeed() only in the case of one letter. It returns the static field, which
     * is the same for every record.
     */
    public String getspeed() {
        return Speed;
    }

    public String getAc() {
        return ac;
    }

    public String getIdleTime() {
        return idleTime;
    }

    public String getVehicle_count() {
        return Vehicle_count;
    }

    public String getVehicle_bearing() {
        return Vehicle_bearing;
    }

    /**
     * Returns the lower-case "address" key, whereas getAddress() returns "Address".
     */
    public String getAddress_Alert() {
        return Address;
    }

    public String getRdate() {
        return Rdate;
    }

    public String getRunning() {
        return running;
    }

    public String getMinspeed() {
        return Minspeed;
    }

    public String getMaxspeed() {
        return Maxspeed;
    }

    public String getIdletime() {
        return Idletime;
    }

    public String getStoptime() {
        return Stoptime;
    }

    public String getRunningtime() {
        return Runningtime;
    }

    /**
     * Returns the ICON string used by the adapter's inner switch. Values outside "0" to "5" select
     * no drawable.
     */
    public String getIcon() {
        return icon;
    }
}
