package com.common.common.statistic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * The events database, a file in the app's storage. Its table is made by createTables, which
 * also hands it the DAO that it works through from then on.
 */
class StatisticsDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "statistics.db";
	private static final String NO_UPID = "(upid IS NULL OR upid = '')";

	private StatisticsDao dao;

	StatisticsDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DB_NAME, factory, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// the table is made by createTables, once the database is open
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// one version so far
	}

	void createTables(SQLiteDatabase db, StatisticsDao dao) {
		dao.createTable(db);
		this.dao = dao;
	}

	/** Inserts each bean, or replaces the row with its uuid. */
	void saveBeans(Collection<StatisticsBean> beans) {
		inTransaction(beans, dao::save);
	}

	void deleteBeans(List<StatisticsBean> beans) {
		inTransaction(beans, dao::delete);
	}

	private void inTransaction(Collection<StatisticsBean> beans, BiConsumer<SQLiteDatabase, StatisticsBean> step) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (StatisticsBean bean : beans) {
				step.accept(db, bean);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Rows of a batch that was sent and not accepted: they have an upid, grouped by it. */
	List<StatisticsBean> queryFailedBeans(int status) {
		return dao.query(getReadableDatabase(), "status = ? AND NOT " + NO_UPID,
				new String[]{String.valueOf(status)}, "upid, tstamp", null);
	}

	/** Rows not yet in a batch that another version of the app recorded, grouped by version. */
	List<StatisticsBean> queryBeansByVersion(int status, int limit, String currentVer) {
		return dao.query(getReadableDatabase(), "status = ? AND " + NO_UPID + " AND ver <> ?",
				new String[]{String.valueOf(status), currentVer}, "ver, tstamp", String.valueOf(limit));
	}

	/** Rows not yet in a batch, oldest first. */
	List<StatisticsBean> queryUnuploadedBeans(int status, int limit) {
		return dao.query(getReadableDatabase(), "status = ? AND " + NO_UPID,
				new String[]{String.valueOf(status)}, "tstamp", String.valueOf(limit));
	}
}
