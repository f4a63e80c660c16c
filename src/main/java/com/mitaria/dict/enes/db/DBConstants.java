package com.mitaria.dict.enes.db;

/**
 * Names shared by the database code. Table and column names here must match the ones in the
 * database file.
 */
public interface DBConstants {
	//database version
	public static final int DB_VERSION = 1;

	//database filename
	public static final String DB_NAME = "adv_dict.db";

	//base path to the data base files
	public static final String DB_BASEPATH = "/data/data/com.mitaria.english.flashcards/databases/";

	//table in the database
	public static final String TABLE_DICT = "dict";
	
	//columns
	public static final String COLUMN_ENG = "en";
	public static final String COLUMN_ES = "es";
}
