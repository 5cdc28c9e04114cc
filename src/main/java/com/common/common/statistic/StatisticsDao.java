/*
 * Maps StatisticsBean objects to rows of one SQLite table and back. It holds no database of its
 * own: each method uses the database its caller passes in, so StatisticsDbHelper decides the
 * connection and any transaction. createTable must run before the other methods can find their
 * table.
 */
package com.common.common.statistic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** The events table: its schema and how a row maps to a StatisticsBean. */
class StatisticsDao {

	static final String TABLE = "statistics_event";

	void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run on every start without error, and the uuid primary key is
		// what save replaces on and what delete matches.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (uuid TEXT PRIMARY KEY, event TEXT, label TEXT,"
				+ " times INTEGER, du INTEGER, date TEXT, ver TEXT, tstamp INTEGER, status INTEGER, upid TEXT)");
	}

	void save(SQLiteDatabase db, StatisticsBean bean) {
		ContentValues values = new ContentValues();
		values.put("uuid", bean.getUuid());
		values.put("event", bean.getEvent());
		values.put("label", bean.getLabel());
		values.put("times", bean.getTimes());
		values.put("du", bean.getDu());
		values.put("date", bean.getDate());
		values.put("ver", bean.getVer());
		values.put("tstamp", bean.getTstamp());
		values.put("status", bean.getStatus());
		values.put("upid", bean.getUpid());
		// With CONFLICT_REPLACE, saving a bean whose uuid is already stored removes the old row
		// and inserts the new one, so saving one event twice leaves a single row holding the
		// latest values.
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	void delete(SQLiteDatabase db, StatisticsBean bean) {
		db.delete(TABLE, "uuid = ?", new String[]{bean.getUuid()});
	}

	/**
	 * The arguments go straight to SQLiteDatabase.query, and a null where selects every row;
	 * queryUnuploadedBeans(0, 50), for example, passes args ["0"], order "tstamp" and limit "50".
	 */
	List<StatisticsBean> query(SQLiteDatabase db, String where, String[] args, String orderBy, String limit) {
		List<StatisticsBean> beans = new ArrayList<>();
		try (Cursor c = db.query(TABLE, null, where, args, null, null, orderBy, limit)) {
			while (c.moveToNext()) {
				StatisticsBean bean = new StatisticsBean();
				bean.setUuid(c.getString(c.getColumnIndexOrThrow("uuid")));
				bean.setEvent(c.getString(c.getColumnIndexOrThrow("event")));
				bean.setLabel(c.getString(c.getColumnIndexOrThrow("label")));
				bean.setTimes(c.getInt(c.getColumnIndexOrThrow("times")));
				bean.setDu(c.getLong(c.getColumnIndexOrThrow("du")));
				bean.setDate(c.getString(c.getColumnIndexOrThrow("date")));
				bean.setVer(c.getString(c.getColumnIndexOrThrow("ver")));
				bean.setTstamp(c.getLong(c.getColumnIndexOrThrow("tstamp")));
				bean.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
				bean.setUpid(c.getString(c.getColumnIndexOrThrow("upid")));
				beans.add(bean);
			}
		}
		return beans;
	}
}
