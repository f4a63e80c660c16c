package com.mitaria.dict.enes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Wraps the dictionary database. open() must be called before getAllEngWords, since db stays null
 * until then.
 */
public class DBAdapter {

	protected SQLiteDatabase db;
	protected DBAdapterHelper DBHelper;
	
	public DBAdapter(Context ctx) {
		this.DBHelper = new DBAdapterHelper(ctx);
	}
	
	/**Open the database connection. 
	 * @return this (self reference, allowing this to be chained in an initialization call) 
	 * @throws SQLException if the database could be neither opened or created */
	public synchronized DBAdapter open() throws SQLException{
		db = DBHelper.openDataBase();
		return this;
	}
	
	/** Close the database connection. */
	public synchronized void close(){
		DBHelper.close();
	}
	
	/**
	 * Returns the en and es columns of every row, ordered by en. The caller owns the cursor and
	 * must close it.
	 */
	public Cursor getAllEngWords() {
		return db.query(DBConstants.TABLE_DICT, new String[] { DBConstants.COLUMN_ENG, DBConstants.COLUMN_ES}, null, null, null, null, DBConstants.COLUMN_ENG, null);
	}
}
