/*
 * Stores logged period starts in one SQLite table, one row per start date with a lastDays text. It
 * reads them back by exact date, by range, or as the nearest later or earlier entries. Each query
 * call opens the readable database and returns a live cursor that the caller must close, along
 * with this helper, as CycleTracker.getCycleDates does. Filters wrap the argument in SQLite's
 * date(), which turns it into a yyyy-MM-dd value before comparing.
 */
package com.syvevio.aventure.spoonge.run.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDb extends SQLiteOpenHelper { 
	private static final String DATABASE_NAME    = "peroidDB";
	private static final int DATABASE_VERSION    = 1;
	
	private static final String TABLE_NAME      = "peroid";
	private static final String KEY_STARTDATE     = "startDate";
	private static final String KEY_LASTDAYS      = "lastDays";


	public LogDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
	
	@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
			   + "startDate" + " DATE, "
			   + "lastDays TEXT"
			   + ")"); 
			  
			  
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
			// Any schema version change drops the table, so all logged dates are lost.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		} 
		
		public Cursor getAllLogs() {
			SQLiteDatabase db = this.getReadableDatabase();
			// Newest start first.
			return db.query( 
			   TABLE_NAME, 
			   new String[] {KEY_STARTDATE,  KEY_LASTDAYS },  
			   null,
			   null,
			   null,
			   null,
			   "startDate desc");
		}
		
		public Cursor findDate(String date) {
			  SQLiteDatabase db = this.getReadableDatabase();
			  String condition = "startDate = date(?)";
			  return db.query(
			     TABLE_NAME,
			     new String[] {KEY_STARTDATE,  KEY_LASTDAYS},
			     condition,    
			     new String[] {date}, 
			     null,
			     null,
			     null );
		}
		
		public Cursor findNextLog(String date) {
			  SQLiteDatabase db = this.getReadableDatabase();
			  // Ascending order puts the nearest later start in the first row.
			  String condition = "startDate > date(?)";
			  return db.query(
			     TABLE_NAME,
			     new String[] {KEY_STARTDATE,  KEY_LASTDAYS},
			     condition,    
			     new String[] {date}, 
			     null,
			     null,
			     "startDate asc");
		}
		
		public Cursor getBetween(String dateStart, String dateEnd) {
			  SQLiteDatabase db = this.getReadableDatabase();
			  // Both ends of the range are inclusive.
			  String condition = "startDate >= date(?)"   
			                     + " AND startDate <= date(?)";
			  return db.query(
			     TABLE_NAME,
			     new String[] {KEY_STARTDATE,  KEY_LASTDAYS},
			     condition,    
			     new String[] {dateStart, dateEnd}, 
			     null,
			     null,
			     "startDate asc");
		}
		
		public Cursor findPreviousLog(String date) {
			  SQLiteDatabase db = this.getReadableDatabase();
			  // Descending order puts the nearest earlier start in the first row.
			  String condition = "startDate < date(?)";
			  return db.query(
			     TABLE_NAME,
			     new String[] {KEY_STARTDATE,  KEY_LASTDAYS},
			     condition,    
			     new String[] {date}, 
			     null,
			     null,
			     "startDate desc");
		}
		
		public long insertLog(String date, String lastDays) {
			  SQLiteDatabase db = this.getWritableDatabase();
			  ContentValues values = new ContentValues();
			  // Nothing makes startDate unique, so inserting the same date twice gives two rows;
			  // the return is the new row id, or -1 if the insert fails.
			  values.put(KEY_STARTDATE, date);
			  values.put(KEY_LASTDAYS, lastDays);
			  
			  return db.insert(TABLE_NAME, null, values);
		}
		
		public void deleteLog(String date) {
			SQLiteDatabase db = this.getWritableDatabase();
			// Removes every row with that start date.
			db.delete(TABLE_NAME, KEY_STARTDATE + "= date(?)", new String[] {date});
	    }
		
		public void updateLog(String date, String lastDays) {
			SQLiteDatabase db = this.getWritableDatabase();
			String condition = KEY_STARTDATE + "= date(?)";
			ContentValues values = new ContentValues();
			values.put(KEY_LASTDAYS, lastDays);
			
			// Only lastDays changes; every row with this date is updated, and rows with other
			// dates are untouched.
			db.update(TABLE_NAME, values, condition, new String[] {date});
	    }
}
