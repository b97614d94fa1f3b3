/*
 * Stores alert records in a local SQLite table, alert_table, with an auto-incremented id and seven
 * text columns filled from an AlertData object. insertAlert writes one record. GetData reads every
 * row back into AlertData objects by column position, so the column order set in onCreate must
 * match the indexes used there. Each method opens the database, does its work and closes it,
 * reusing the shared db field. An upgrade drops and recreates the table, so stored alerts are
 * lost.
 */
package rentatec.vts_unitrack;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SqliteDataBase extends SQLiteOpenHelper {
    /**
     * Column names are static and shared by the CREATE statement and insertAlert, so renaming one
     * here changes both; GetData does not use them and reads by position instead.
     */
    private  static String id ="id",Asset_Id="asset_id",Alert_Address="alert_address",AlertType="alrtType",Vehcle_Name="vehicle_Name";
    private  static String DateTime="alert_dateTime",Lat="alet_lat",Lang="alert_lang";
    private static String CreateTable;
    /**
     * Each method reassigns this field and closes it before returning.
     */
    SQLiteDatabase db;
    ContentValues values;

    public SqliteDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column order here fixes the indexes GetData reads: 0 id, 1 asset_id, 2 address, 3 type,
        // 4 vehicle name, 5 date-time, 6 lat, 7 lang.
        CreateTable="CREATE TABLE "+"alert_table"+" ("+ id +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                Asset_Id+" TEXT, "+Alert_Address+" TEXT ,"+AlertType+" TEXT ,"+Vehcle_Name+
                " TEXT ,"+DateTime+" TEXT ,"+Lat+" TEXT ,"+Lang+" TEXT )";
        sqLiteDatabase.execSQL(CreateTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldversion, int newVersion) {
        // Dropping before recreating means every upgrade empties the table.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "alert_table");
        onCreate(sqLiteDatabase);
    }

    public boolean insertAlert(AlertData alertData){
        boolean createSuccessful=false;
        values=new ContentValues();
        values.put(Asset_Id,alertData.getAsset_id());
        values.put(Alert_Address,alertData.getAlert_address());
        values.put(AlertType,alertData.getAlrtType());
        values.put(Vehcle_Name,alertData.getVehicle_Name());
        values.put(DateTime,alertData.getAlert_dateTime());
        values.put(Lat,alertData.getAlet_lat());
        values.put(Lang,alertData.getAlert_lang());
        db=this.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 on error, and AUTOINCREMENT ids
        // start at 1, so a positive result means the row was written.
        createSuccessful=db.insert("alert_table",null,values)>0;
        db.close();
        return createSuccessful;
    }
    public List<AlertData> GetData(){
        AlertData alertData;
        List<AlertData> data=new ArrayList<>();
        db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery("SELECT  * FROM "+"alert_table", null);
        // On an empty table moveToFirst returns false, the do-while body is skipped and an empty
        // list is returned.
        if (cursor.moveToFirst()){
            do {
                alertData=new AlertData();
                alertData.setId(cursor.getString(0));
                alertData.setAsset_id(cursor.getString(1));
                alertData.setAlert_address(cursor.getString(2));
                alertData.setAlrtType(cursor.getString(3));
                alertData.setVehicle_Name(cursor.getString(4));
                alertData.setAlert_dateTime(cursor.getString(5));
                alertData.setAlet_lat(cursor.getString(6));
                alertData.setAlert_lang(cursor.getString(7));
                data.add(alertData);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return data;
    }
    public void DeleteTable() {
        db=this.getWritableDatabase();
        // The condition compares id with itself, which holds for every row because an INTEGER
        // PRIMARY KEY is never null, so all alerts are deleted; the AUTOINCREMENT counter is kept,
        // so new ids continue after the last one used.
        db.execSQL("DELETE FROM " + "alert_table"
                + " WHERE " + id +" = "+ id);
        db.close();
    }
    public void DeleteRow(int Row_No){
        db=this.getWritableDatabase();
        // Row_No is matched against id; a number with no matching row deletes nothing and raises
        // no error.
        db.execSQL("DELETE FROM " + "alert_table"
                + " WHERE " + id +" = "+ Row_No);
        db.close();

    }
}
