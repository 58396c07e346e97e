/*
 * Keeps a single SQLite row in table sharedData, holding two text blobs and an int8 timestamp.
 * Every write uses id 29. insertContact inserts when the table is empty and otherwise updates that
 * row. getData returns a raw cursor over the rows with a given id.
 */
package in.mellavo.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {


    private HashMap hp;

    public static final String DATABASE_NAME = "PSShareData.db";
    public static final String CONTACTS_TABLE_NAME = "sharedData";
    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_LAST_UPDATE = "lastUpdate";
    public static final String CONTACTS_COLUMN_ALL_GAMES_DATA = "allGamesData";
    public static final String CONTACTS_COLUMN_DAILY_QUEST_DATA = "dqData";

    public DBHelper(Context context) {
        // The schema version is 1; raising it runs onUpgrade, which erases the stored row.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table sharedData (id int, allGamesData text,dqData text,lastUpdate int8)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every stored value and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS sharedData");
        onCreate(db);
    }

    public boolean insertContact(String allGamesData, String dqData ,long lastUpdate) {
        Log.i("2248Tiles", "this is sql insert");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The fixed id 29 keeps every write aimed at the same single row.
        contentValues.put("id",  29);
        contentValues.put("allGamesData", allGamesData);
        contentValues.put("dqData", dqData);
        contentValues.put("lastUpdate", lastUpdate);

        // Row count decides insert versus update, so repeated calls keep one row rather than
        // appending more.
        if(numberOfRows() == 0){
            db.insert("sharedData", null, contentValues);
        }else{
            db.update("sharedData", contentValues, "id = ? ", new String[] { Integer.toString(29) } );
        }

        return true;
    }

    public Cursor getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Because id is an int, the concatenation can only produce a numeric literal; the caller
        // owns the returned cursor and must close it.
        return db.rawQuery( "select * from sharedData where id=" + Integer.toString(id), null );
    }

    public int numberOfRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts every row, whatever its id.
        return (int) DatabaseUtils.queryNumEntries(db, "sharedData");
    }

    public boolean updateContact(String allGamesData, String dqData ,long lastUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("id",  29);
        contentValues.put("allGamesData", allGamesData);
        contentValues.put("dqData", dqData);
        contentValues.put("lastUpdate", lastUpdate);
        // Unlike insertContact, this never inserts, so on an empty table it writes nothing.
        db.update("sharedData", contentValues, "id = ? ", new String[] { Integer.toString(29) } );
        return true;
    }

    public Integer deleteContact(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns how many rows matched and were deleted, 0 if none.
        return db.delete("sharedData",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }


}
