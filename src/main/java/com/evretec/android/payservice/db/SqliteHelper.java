/*
 * Builds both log tables from one shared column list, so they always have the same layout, and
 * reuses that creation step for upgrades.
 */
package com.evretec.android.payservice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the sale log database with its two tables, tp_tracelog (sales) and settle_tracelog
 * (settlements). Both have _id and then the 27 columns in the order DataHelper reads them by
 * index. An upgrade only adds a missing table; logged sales are kept.
 */
public class SqliteHelper extends SQLiteOpenHelper {

	/**
	 * Changing this list changes both tables, but only when they are newly created: CREATE TABLE
	 * IF NOT EXISTS leaves an existing table's columns as they were, so index-based reads must
	 * still match the old layout.
	 */
	private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, transdate TEXT, transtime TEXT,"
			+ " traceno TEXT, batchno TEXT, termsn TEXT, termid TEXT, merchid TEXT, phoneno TEXT, transtype TEXT,"
			+ " amount INTEGER, account1 TEXT, account2 TEXT, oldrefno TEXT, oldtraceno TEXT, oldbatchno TEXT,"
			+ " hostdate TEXT, hosttime TEXT, refno TEXT, authno TEXT, retcode TEXT, status TEXT, reflag TEXT,"
			+ " sign_token TEXT, remark TEXT, expiryDate TEXT, cardSer TEXT, icParam TEXT)";

	public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS tp_tracelog " + COLUMNS);
		db.execSQL("CREATE TABLE IF NOT EXISTS settle_tracelog " + COLUMNS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rerunning onCreate creates only tables that are missing; no rows or columns are touched.
		onCreate(db);
	}
}
