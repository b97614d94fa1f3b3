/*
 * Keeps one local SQLite table, stored_live_value, of live vehicle readings: an auto-incremented
 * id and fourteen text columns copied from an AlertData object. insertname adds a row. GetData
 * returns every row as AlertData, reading by column position. UpdateDataInSqlite changes one
 * column for the rows of a given asset id, and DeleteTable empties the table. Each method opens
 * the database and closes it before returning. An upgrade drops and recreates the table,
 * discarding stored rows.
 */
package rentatec.vts_unitrack;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SqliteDataBaseForAlert extends SQLiteOpenHelper {
    private List<ResObj> LiveData;
    private SQLiteDatabase db;
    private String CreateTable;
    ContentValues values;
    List<AlertData> data;
    AlertData al;
    private boolean createSuccessful;
    Context context;
    AlertData alertData;
    static String User_id,staus;
    SharedPreferences sharedPreferences;
    UserService userService;
    public SqliteDataBaseForAlert(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // GetData depends on this order: 0 id, 1 vehicle status, 2 lat, 3 lang, 4 person, 5 gps, 6
        // date-time, 7 ignition, 8 address, 9 asset_id, 10 ac, 11 door, 12 power, 13 fuel, 14
        // digitelimage.
        CreateTable = "CREATE TABLE stored_live_value (id INTEGER PRIMARY KEY AUTOINCREMENT,  alert_vehicle_status TEXT, alert_lat TEXT ,alert_lang TEXT ,alert_person TEXT ,alert_gps TEXT ,alert_dateTime TEXT, alert_Ignition TEXT ," +
                "alert_address TEXT,asset_id TEXT,alert_ac TEXT,alert_door TEXT,alert_power TEXT ,alert_fuel TEXT ,alert_digitelimage TEXT )";
        sqLiteDatabase.execSQL(CreateTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,int oldVersion,int newVersion) {
        // Every upgrade drops the table, so its rows are not carried over.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS stored_live_value");
        onCreate(sqLiteDatabase);
    }
    public boolean insertname(AlertData alrtData) {
        createSuccessful=false;
        values=new ContentValues();
        values.put("alert_vehicle_status",alrtData.getAlert_vehicle_status());
        values.put("alert_lat",alrtData.getAlet_lat());
        values.put("alert_lang",alrtData.getAlert_lang());
        values.put("alert_person",alrtData.getAlert_person());
        values.put("alert_gps",alrtData.getAlert_gps());
        values.put("alert_dateTime",alrtData.getAlert_dateTime());
        values.put("alert_Ignition",alrtData.getAlert_ignition());
        values.put("alert_address",alrtData.getAlert_address());
        values.put("asset_id",alrtData.getAsset_id());
        values.put("alert_ac",alrtData.getAlert_ac());
        values.put("alert_door",alrtData.getAlert_door());
        values.put("alert_power",alrtData.getAlert_power());
        values.put("alert_fuel",alrtData.getAlert_fuel());
        values.put("alert_digitelimage",alrtData.getAlert_digitelimage());
        db = this.getWritableDatabase();
        // insert returns -1 on failure and ids start at 1, so only a positive row id counts as
        // success.
        createSuccessful = db.insert("stored_live_value", null, values) > 0;
        db.close();
        return createSuccessful;
    }
    public List<AlertData> GetData() {
        data = new ArrayList<>();
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM stored_live_value", null);
        // A fresh cursor sits before the first row, so moveToNext both starts and advances the
        // loop, and an empty table yields an empty list.
        while (cursor.moveToNext()) {
            // al and data are fields replaced on each call, so each GetData call builds and
            // returns a new list.
            al = new AlertData();
            al.setId(cursor.getString(0));
            al.setAlert_vehicle_status(cursor.getString(1));
            al.setAlet_lat(cursor.getString(2));
            al.setAlert_lang(cursor.getString(3));
            al.setAlert_person(cursor.getString(4));
            al.setAlert_gps(cursor.getString(5));
            al.setAlert_dateTime(cursor.getString(6));
            al.setAlert_ignition(cursor.getString(7));
            al.setAlert_address(cursor.getString(8));
            al.setAsset_id(cursor.getString(9));
            al.setAlert_ac(cursor.getString(10));
            al.setAlert_door(cursor.getString(11));
            al.setAlert_power(cursor.getString(12));
            al.setAlert_fuel(cursor.getString(13));
            al.setAlert_digitelimage(cursor.getString(14));
            data.add(al);
        }

        cursor.close();
        db.close();
        return data;
    }
    /**
     * Sets column to curr on every row whose asset_id equals AssetId: no match changes nothing,
     * and several matches change them all. column must name a real column of stored_live_value, or
     * SQLite rejects the statement and the exception is only logged.
     */
    public boolean UpdateDataInSqlite(String AssetId,String column,String curr){
        values=new ContentValues();
        try{
            // This local db hides the field of the same name, so the field is left untouched here.
            SQLiteDatabase db = this.getWritableDatabase();
            values.put(column, curr);
            int update=db.update("stored_live_value", values, "asset_id=?", new String[]{AssetId});
            db.close() ;
            Log.d("Update",update+":"+AssetId+" :"+column+":"+curr);
        }catch (Exception e){
            Log.d("Update error",String.valueOf(e));
        }
        // True is returned whether rows changed, none matched or an exception was caught; the
        // logged count is the only record of the outcome.
        return true;
    }
    public void DeleteTable() {
        db=this.getWritableDatabase();
        // With no WHERE clause every row is removed, while the table itself stays.
        db.execSQL("DELETE FROM stored_live_value");
        db.close();
    }
}
