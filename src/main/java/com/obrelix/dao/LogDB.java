/*
 * Stores app log entries in the logs table of bancologs.db. SQLiteOpenHelper calls onCreate on the
 * first open and onUpgrade when the file's stored version is below VERSAO_BANCO. Each public
 * method gets the writable database, runs one insert, update, delete, count or query, and closes
 * the database in a finally block. No connection is held between calls. Query results are copied
 * into Logs objects by toList before the database is closed.
 */
package com.obrelix.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrelix.model.Logs;

import java.util.ArrayList;
import java.util.List;

public class LogDB extends SQLiteOpenHelper {

	public static final String NOME_BANCO = "bancologs.db";
	private static final String TABLE_NAME = "logs";
	private static final String TABLE_NAME_BACKUPS = "logs_backups";
	private static final String COLUMN_LOG = "log";
	private static final String COLUMN_IDMOTOBOY = "idMotoboy";
	private static final String COLUMN_IDSERVICO = "idServico";
	private static final String COLUMN_DATA = "data";
	private static final String COLUMN_MENU = "menu";
	private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_ATIVO = "ativo";
	private static final String TAG = "sql";
	/**
	 * Raising this above the version stored in an existing file makes SQLiteOpenHelper call
	 * onUpgrade on the next open.
	 */
	private static final int VERSAO_BANCO = 2;

	public LogDB(Context context) {
		super(context,NOME_BANCO, null, VERSAO_BANCO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh file gets every column at once, including menu, status and ativo. onUpgrade adds
		// those three to older files instead.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (\n"
				+ "    _id INTEGER PRIMARY KEY AUTOINCREMENT,\n" + "    "
				+ COLUMN_LOG + " BLOB,\n" + "    " + COLUMN_IDMOTOBOY + " TEXT,\n"
				+ "    " + COLUMN_IDSERVICO + " TEXT,\n" + "    "
				+ COLUMN_MENU + " TEXT,\n" + "    "
				+ COLUMN_STATUS + " TEXT,\n" + "    "
				+ COLUMN_ATIVO + " TEXT,\n" + "    "
				+ COLUMN_DATA + " TEXT\n" + ");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int novaVersao) {
		// The three ALTER TABLE statements assume the existing table lacks menu, status and ativo.
		// An upgrade from 1 to 2 runs all three in order.
		if (novaVersao > versaoAntiga) {
			String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_MENU + " TEXT;";
			db.execSQL(sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_STATUS + " TEXT;";
            db.execSQL(sql);
            sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_ATIVO + " TEXT;";
            db.execSQL(sql);
		}
	}

	public long save(Logs logs) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			
			ContentValues values = new ContentValues();

			values.put(COLUMN_LOG, logs.getLog());
			values.put(COLUMN_IDMOTOBOY, logs.getIdMotoboy());
			values.put(COLUMN_IDSERVICO, logs.getIdServico());
			values.put(COLUMN_DATA, logs.getData());
			values.put(COLUMN_MENU, logs.getMenu());
			values.put(COLUMN_STATUS, logs.getStatus());
			values.put(COLUMN_ATIVO, logs.getAtivo());


			// insert returns the new row's _id, or -1 when the insert fails. The empty
			// nullColumnHack only comes into play when values holds no keys.
			return db.insert(TABLE_NAME, "", values);
		} finally {

			db.close();
		}
	}

	public int updateLog(Logs logs, int id) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			

			ContentValues values = new ContentValues();
			values.put(COLUMN_LOG, logs.getLog());


			// Only the log column is rewritten. The id is concatenated into the clause, and the
			// result is the number of rows changed: 0 when no row has that _id.
			return db.update(TABLE_NAME, values, "_id=" + id, null);
		} finally {

			db.close();
		}
	}

	public int remove(int id) {
		SQLiteDatabase db = getWritableDatabase();
		try {

			// Returns how many rows were deleted, 0 or 1 because _id is the primary key.
			return db.delete(TABLE_NAME, "_id=?",
					new String[] { String.valueOf(id) });
		} finally {

			db.close();
		}
	}

    /**
     * A null cursor yields an empty list. Otherwise every row becomes one Logs object, and the
     * cursor is closed here, so callers cannot read it again.
     */
    private List<Logs> toList(Cursor c) {
        List<Logs> listaLogs = new ArrayList<Logs>();
        if(c != null) {
            if (c.moveToFirst()) {
                do {

                    Logs logs = new Logs();
                    logs.setId(c.getInt(c.getColumnIndex("_id")));
                    logs.setLog(c.getString(c.getColumnIndex(COLUMN_LOG)));
                    logs.setIdMotoboy(c.getString(c.getColumnIndex(COLUMN_IDMOTOBOY)));
                    logs.setIdServico(c.getString(c.getColumnIndex(COLUMN_IDSERVICO)));
                    logs.setData(c.getString(c.getColumnIndex(COLUMN_DATA)));
                    logs.setMenu(c.getString(c.getColumnIndex(COLUMN_MENU)));
                    logs.setStatus(c.getString(c.getColumnIndex(COLUMN_STATUS)));
                    logs.setAtivo(c.getString(c.getColumnIndex(COLUMN_ATIVO)));
                    listaLogs.add(logs);

                } while (c.moveToNext());
            }
            c.close();
        }
        return listaLogs;
    }

    public List<Logs> findByIdLimit(int limit) {
        SQLiteDatabase db = getWritableDatabase();
        // This query overload has no limit argument, so the limit rides on the orderBy text. A
        // limit of 50 gives ORDER BY _id LIMIT 50, which returns the 50 rows with the lowest _id.
        String limitByLogs = "_id LIMIT " + String.valueOf(limit);
        try {
            // The empty selection adds no WHERE clause, so every row is a candidate before the
            // limit applies.
            Cursor c = db.query(TABLE_NAME, null, "", null, null,
                    null, limitByLogs);

            return toList(c);

        } finally {
            db.close();
        }
    }

    public List<Logs> selectMenu(String menu) {
        SQLiteDatabase db = getWritableDatabase();
        // The % wildcards on both sides make this a substring match, so menu "Entrega" also finds
        // "MenuEntregaX". SQLite's LIKE ignores ASCII letter case.
        String condicao = " menu LIKE ? ";
        try {
            Cursor c = db.query(TABLE_NAME, null, condicao,
                    new String[] { "%" + menu + "%" }, null, null, null);
            return toList(c);

        } finally {
            db.close();
        }
    }

    public int getCountRegistre(){
        SQLiteDatabase db = getWritableDatabase();

        int nCount = 0;
        Cursor cursor = null;
        try{
            // Counts by fetching every _id and reading the cursor's row count, so the cost grows
            // with the table.
            String countQuery = "SELECT _id  FROM "+ TABLE_NAME;
            cursor = db.rawQuery(countQuery, null);
            nCount = cursor.getCount();
        }finally{
            if(cursor != null){
                cursor.close();
            }

            if(db != null){
                db.close();
            }
        }

        return nCount;
    }

    /**
     * Runs any single statement given by the caller against bancologs.db. No rows come back, so it
     * fits schema or bulk changes rather than queries.
     */
    public void execSQL(String sql) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL(sql);
        } finally {
            db.close();
        }
    }
}
