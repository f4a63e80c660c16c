/*
 * Opens the dictionary as a read-only SQLite handle. When no file exists yet at the app's database
 * path, it first streams the asset of the same name into that path. openDataBase keeps the handle
 * it returns so that close can release it.
 */
package com.mitaria.dict.enes.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the dictionary database. On first use it is copied from the assets into the app's
 * databases folder (DB_BASEPATH on a phone).
 */
public class DBAdapterHelper {

	private final Context mContext;
	private SQLiteDatabase mDataBase;

	public DBAdapterHelper(Context context) {
		mContext = context;
	}

	public SQLiteDatabase openDataBase() throws SQLException {
		File dbFile = mContext.getDatabasePath(DBConstants.DB_NAME);
		if (!dbFile.exists()) {
			copyDataBase(dbFile);
		}
		mDataBase = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		return mDataBase;
	}

	private void copyDataBase(File dbFile) {
		// getDatabasePath does not create the folder, so mkdirs does; when the folder already
		// exists it just returns false.
		dbFile.getParentFile().mkdirs();
		try {
			InputStream in = mContext.getAssets().open(DBConstants.DB_NAME);
			OutputStream out = new FileOutputStream(dbFile);
			byte[] buffer = new byte[8192];
			int length;
			// read returns -1 at the end of the stream, which ends the loop. Each write copies
			// only the bytes read in that pass, for example full 8192-byte chunks and then one
			// shorter chunk at the end.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			// The failure is rethrown as the unchecked SQLException that openDataBase declares, so
			// callers handle a failed copy and a failed open as the same kind of error.
			throw new SQLException("Error copying database", e);
		}
	}

	/**
	 * Does nothing if openDataBase was never called, because mDataBase is still null then.
	 */
	public synchronized void close() {
		if (mDataBase != null) {
			mDataBase.close();
		}
	}
}
