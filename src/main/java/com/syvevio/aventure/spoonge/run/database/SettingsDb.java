/*
 * Keeps the cycle length, the last-days count and the ovulation day in a one-row SQLite table.
 * Creating the table seeds a row of 28, 4 and 14, and saveSettings replaces the table's contents
 * with a single new row, so callers of getSettings can read the first row.
 */
package com.syvevio.aventure.spoonge.run.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettingsDb extends SQLiteOpenHelper { 
	private static final String DATABASE_NAME    = "settingDB";
	/**
	 * Raising this runs onUpgrade, which drops the saved values and reseeds the defaults.
	 */
	private static final int DATABASE_VERSION    = 2;
	
	private static final String TABLE_NAME      = "setting";
	private static final String KEY_CYCLE     = "pcycle";
	private static final String KEY_LASTDAYS      = "plast";
	private static final String KEY_OVUDAYS       = "ovudays";


	public SettingsDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
	
	@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
			   + "pcycle" + " integer, "
			   + "plast integer, "
			   + "ovudays integer" 
			   + ")" ); 
			
			//insertion des valeurs par defaut
			ContentValues values = new ContentValues();
			values.put(KEY_CYCLE, 28);
			values.put(KEY_LASTDAYS, 4);
			values.put(KEY_OVUDAYS, 14);
			
			db.insert(TABLE_NAME, null, values);
		}	
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}  
		
		public Cursor getSettings() {
			SQLiteDatabase db = this.getReadableDatabase();
			return db.query( 
			   TABLE_NAME, 
			   new String[] {KEY_CYCLE,  KEY_LASTDAYS, KEY_OVUDAYS},  
			   null,
			   null,
			   null,
			   null,
			   null);
		}  
		
		public void saveSettings(int cycle, int lastDays, int ovuDays)
		{   
			ContentValues values = new ContentValues();
			values.put(KEY_CYCLE, cycle);
			values.put(KEY_LASTDAYS, lastDays);
			values.put(KEY_OVUDAYS, ovuDays);
			 
			SQLiteDatabase db = this.getWritableDatabase();
			
			// Deleting every row first keeps the table at one row after the insert.
			db.execSQL("DELETE FROM '" + TABLE_NAME + "'");
			db.insert(TABLE_NAME, null, values);
		}
		
}
