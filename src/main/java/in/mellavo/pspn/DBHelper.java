/*
 * Keeps one row of shared cross-game data in an SQLite table with columns for id, the games data
 * string, a last-update number and cross-game progress. Every writer stores the fixed id 29 and
 * matches on it. insertContact inserts when the table is empty and updates otherwise, so repeated
 * saves replace the same row. getData reads by id, and the schema version passed to the helper
 * decides when onUpgrade runs.
 */
package in.mellavo.pspn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper
{
	public static final String DATABASE_NAME = "PSShareData.db";
	public static final String CONTACTS_TABLE_NAME = "sharedData";
	public static final String CONTACTS_COLUMN_ID = "id";
	public static final String CONTACTS_COLUMN_ALL_GAMES_DATA = "allGamesData";
	public static final String CONTACTS_COLUMN_LAST_UPDATE = "lastUpdate";
	public static final String CONTACTS_CROSS_GAME_PROGRESS = "crossGameProgress";
	private HashMap hp;

	public DBHelper(Context context)
	{
		// Version 2 is passed here, and opening a database stored at an older version triggers
		// onUpgrade.
		super(context, DATABASE_NAME , null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
				"create table "+CONTACTS_TABLE_NAME+" (id int, allGamesData text, lastUpdate int8, crossGameProgress text)"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every stored row: the table is dropped and then recreated empty.
		db.execSQL("DROP TABLE IF EXISTS "+CONTACTS_TABLE_NAME+"");
		onCreate(db);
	}

	public boolean insertContact  (String allGamesData, long lastUpdate, String crossGameProgress)
	{
		Log.i("2248Tiles","this is sql insert");
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CONTACTS_COLUMN_ID,29);
		contentValues.put(CONTACTS_COLUMN_ALL_GAMES_DATA,allGamesData);
		contentValues.put(CONTACTS_COLUMN_LAST_UPDATE,lastUpdate);
		contentValues.put(CONTACTS_CROSS_GAME_PROGRESS,crossGameProgress);
		// The row count decides between insert and update. With one row present, the update by id
		// 29 overwrites it instead of adding a second row.
		if(this.numberOfRows() == 0){
			db.insert(CONTACTS_TABLE_NAME, null, contentValues);
		}
		else{
			db.update(CONTACTS_TABLE_NAME, contentValues, CONTACTS_COLUMN_ID+" = ? ", new String[] { Integer.toString(29) } );
		}
		return true;
	}

	public Cursor getData(int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		return db.rawQuery( "select * from "+CONTACTS_TABLE_NAME+" where id="+Integer.toString(id), null);
	}

	public int numberOfRows()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		return (int)DatabaseUtils.queryNumEntries(db,CONTACTS_TABLE_NAME);
	}

	/**
	 * Unlike insertContact, this only updates: on an empty table no row matches and nothing is
	 * written, and true is still returned.
	 */
	public boolean updateContact (String allGamesData, long lastUpdate, String crossGameProgress)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CONTACTS_COLUMN_ID,29);
		contentValues.put(CONTACTS_COLUMN_ALL_GAMES_DATA,allGamesData);
		contentValues.put(CONTACTS_COLUMN_LAST_UPDATE,lastUpdate);
		contentValues.put(CONTACTS_CROSS_GAME_PROGRESS,crossGameProgress);
		db.update(CONTACTS_TABLE_NAME, contentValues, CONTACTS_COLUMN_ID+" = ? ", new String[] { Integer.toString(29) } );
		return true;
	}

	public Integer deleteContact (Integer id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the number of rows deleted, which is zero when no row has that id.
		return db.delete(CONTACTS_TABLE_NAME,
				CONTACTS_COLUMN_ID+" = ? ",
				new String[] { Integer.toString(id) });
	}
}
