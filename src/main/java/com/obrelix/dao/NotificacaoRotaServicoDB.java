/*
 * Keeps route points for services in the notificacaoRotaServico table of bancoNotifRotaServico.db.
 * Each row ties a professional and a service to la and lo values and a data text. SQLiteOpenHelper
 * creates the table on the first open. save and update write rows, and remove clears all rows of
 * one service. The two finders return the rows of one service or the latest 100 overall. Each
 * method opens the writable database and closes it in finally, after toList has copied and closed
 * the cursor.
 */
package com.obrelix.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrelix.model.NotificacaoRotaServico;

import java.util.ArrayList;
import java.util.List;

public class NotificacaoRotaServicoDB extends SQLiteOpenHelper {

	public static final String NOME_BANCO = "bancoNotifRotaServico.db";
	private static final String TABLE_NAME = "notificacaoRotaServico";
	private static final String COLUMN_IDPROFISSIONAL = "idProfissional";
	private static final String COLUMN_IDSERVICO = "idServico";
	private static final String COLUMN_LA = "la";
	private static final String COLUMN_LO = "lo";
	private static final String COLUMN_DATA = "data";
	private static final String TAG = "sql";
	private static final int VERSAO_BANCO = 1;

	public NotificacaoRotaServicoDB(Context context) {
		super(context, NOME_BANCO, null, VERSAO_BANCO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (\n"
				+ "    _id INTEGER PRIMARY KEY AUTOINCREMENT,\n" + "    "
				+ COLUMN_IDPROFISSIONAL + " TEXT,\n" + "    " + COLUMN_IDSERVICO
				+ " TEXT,\n" + "    " + COLUMN_LA + " TEXT,\n" + "    "
				+ COLUMN_LO + " TEXT,\n" + "    " + COLUMN_DATA + " TEXT\n"
				+ ");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int novaVersao) {
		// Raising the version reruns onCreate, and IF NOT EXISTS keeps an existing table and its
		// points as they are.
		if (novaVersao > versaoAntiga) {
			onCreate(db);

		}
	}

	public long save(NotificacaoRotaServico notificacaoRotaServico) {
		SQLiteDatabase db = getWritableDatabase();
		try {

			ContentValues values = new ContentValues();

			values.put(COLUMN_IDPROFISSIONAL,
					notificacaoRotaServico.getIdProfissional());
			values.put(COLUMN_IDSERVICO, notificacaoRotaServico.getIdServico());
			values.put(COLUMN_LA, notificacaoRotaServico.getLa());
			values.put(COLUMN_LO, notificacaoRotaServico.getLo());
			values.put(COLUMN_DATA, notificacaoRotaServico.getData());

			// Returns the new _id, or -1 on failure. Every call adds a fresh row, so one service
			// gathers many points over time.
			return db.insert(TABLE_NAME, "", values);
		} finally {

			db.close();
		}
	}

	public int update(NotificacaoRotaServico notificacaoRotaServico, int id) {
		SQLiteDatabase db = getWritableDatabase();
		try {

			ContentValues values = new ContentValues();

			values.put(COLUMN_IDPROFISSIONAL,
					notificacaoRotaServico.getIdProfissional());
			values.put(COLUMN_IDSERVICO, notificacaoRotaServico.getIdServico());
			values.put(COLUMN_LA, notificacaoRotaServico.getLa());
			values.put(COLUMN_LO, notificacaoRotaServico.getLo());
			values.put(COLUMN_DATA, notificacaoRotaServico.getData());

			// The id is concatenated into the clause. Returns the number of rows changed, 0 when
			// no row has that _id.
			return db.update(TABLE_NAME, values, "_id=" + id, null);
		} finally {

			db.close();
		}
	}

	public void remove(String idServico) {
		SQLiteDatabase db = getWritableDatabase();
		try {

			// Removes every point of the service. A service with no rows just deletes nothing.
			db.delete(TABLE_NAME, COLUMN_IDSERVICO + "=?  ",
					new String[] { idServico });
		} finally {

			db.close();
		}
	}

	/**
	 * Copies the five stored fields of each row into a new object, skipping _id. The cursor is
	 * closed here, so callers cannot read it afterwards.
	 */
	private List<NotificacaoRotaServico> toList(Cursor c) {
		List<NotificacaoRotaServico> listaNotificacaoRotaServico = new ArrayList<NotificacaoRotaServico>();
		if (c.moveToFirst()) {
			do {
				NotificacaoRotaServico notificacaoRotaServico = new NotificacaoRotaServico();

				notificacaoRotaServico.setIdProfissional(c.getString(c
						.getColumnIndex(COLUMN_IDPROFISSIONAL)));
				notificacaoRotaServico.setIdServico(c.getString(c
						.getColumnIndex(COLUMN_IDSERVICO)));
				notificacaoRotaServico.setLa(c.getString(c
						.getColumnIndex(COLUMN_LA)));
				notificacaoRotaServico.setLo(c.getString(c
						.getColumnIndex(COLUMN_LO)));
				notificacaoRotaServico.setData(c.getString(c
						.getColumnIndex(COLUMN_DATA)));

				listaNotificacaoRotaServico.add(notificacaoRotaServico);

			} while (c.moveToNext());

		}

		c.close();
		return listaNotificacaoRotaServico;
	}

	public List<NotificacaoRotaServico> findByIdList(String idServico) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Returns every point of one service in storage order. A null id is bound as the text
			// "null" and finds nothing.
			Cursor c = db.query(TABLE_NAME, null, COLUMN_IDSERVICO + " = ?",
					new String[] { String.valueOf(idServico) }, null, null, null);

			return toList(c);

		} finally {
			db.close();
		}
	}
	public List<NotificacaoRotaServico> findByIdListLimit() {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// SQLiteDatabase places the selection after WHERE, so ORDER BY and LIMIT travel inside
			// that text. The IN subquery lists every idServico in the table, so it keeps all rows
			// whose idServico is not NULL. The result is the 100 rows with the highest _id, newest
			// first.
			Cursor c = db.query(TABLE_NAME, null, " "+ COLUMN_IDSERVICO + " IN(SELECT "+COLUMN_IDSERVICO+" FROM "+TABLE_NAME+" GROUP BY "+COLUMN_IDSERVICO+") ORDER BY _id DESC LIMIT 100 ", null, null, null, null);

			return toList(c);

		} finally {
			db.close();
		}
	}

}
