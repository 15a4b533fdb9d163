/*
 * Records notification state for each service and address pair in the notificacaoApp table of
 * bancoNotificacao.db. SQLiteOpenHelper creates the table on the first open. Rows are written by
 * save and update and looked up by idServico plus idEndereco through findByIdList or findById.
 * They can be removed by _id, by the pair, or by service alone. Every method opens the writable
 * database and closes it in finally, and cursors are read fully before returning.
 */
package com.obrelix.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrelix.model.NotificacaoApp;

import java.util.ArrayList;
import java.util.List;

public class NotificacaoAppDB extends SQLiteOpenHelper {

	public static final String NOME_BANCO = "bancoNotificacao.db";
	private static final String TABLE_NAME = "notificacaoApp";
	private static final String TABLE_NAME_BACKUPS = "notificacaoApp_backups";
	private static final String COLUMN_IDSERVICO = "idServico";
	private static final String COLUMN_IDENDERECO = "idEndereco";
	private static final String COLUMN_STATUS = "status";
	private static final String COLUMN_DATA = "data";
	private static final String TAG = "sql";
	private static final int VERSAO_BANCO = 1;

	public NotificacaoAppDB(Context context) {
		super(context, NOME_BANCO, null, VERSAO_BANCO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// save and update write only idServico, idEndereco and status, so the data column stays
		// NULL for rows they create.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (\n"
				+ "    _id INTEGER PRIMARY KEY AUTOINCREMENT,\n" + "    "
				+ COLUMN_IDSERVICO + " TEXT,\n" + "    " + COLUMN_IDENDERECO
				+ " TEXT,\n" + "    " + COLUMN_STATUS + " TEXT,\n" + "    "
				+ COLUMN_DATA + " TEXT\n" + ");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int novaVersao) {
		// Raising the version runs onCreate again. Because of IF NOT EXISTS, that leaves an
		// existing table and its rows unchanged.
		if (novaVersao > versaoAntiga) {
			onCreate(db);
		}
	}

	public long save(NotificacaoApp notificacao) {
		SQLiteDatabase db = getWritableDatabase();
		try {

			ContentValues values = new ContentValues();

			values.put(COLUMN_IDSERVICO, notificacao.getIdServico());
			values.put(COLUMN_IDENDERECO, notificacao.getIdEndereco());
			values.put(COLUMN_STATUS, notificacao.getStatus());

			// Returns the new _id, or -1 on failure. Nothing here stops two rows from holding the
			// same service and address.
			return db.insert(TABLE_NAME, "", values);
		} finally {

			db.close();
		}
	}

	public int update(NotificacaoApp notificacao, int id) {
		SQLiteDatabase db = getWritableDatabase();
		try {

			ContentValues values = new ContentValues();

			values.put(COLUMN_IDSERVICO, notificacao.getIdServico());
			values.put(COLUMN_IDENDERECO, notificacao.getIdEndereco());
			values.put(COLUMN_STATUS, notificacao.getStatus());

			// Overwrites the three columns of the row with this _id and returns how many rows
			// changed, 0 when that id is absent.
			return db.update(TABLE_NAME, values, "_id=" + id, null);
		} finally {

			db.close();
		}
	}

	public int remove(int id) {
		SQLiteDatabase db = getWritableDatabase();
		try {

			// Returns how many rows were removed, at most one because _id is the primary key.
			return db.delete(TABLE_NAME, "_id=?",
					new String[] { String.valueOf(id) });
		} finally {

			db.close();
		}
	}

	/**
	 * The cursor is closed here after copying. _id and data are not read, so the returned objects
	 * carry only service, address and status.
	 */
	private List<NotificacaoApp> toList(Cursor c) {
		List<NotificacaoApp> listaNotificacaoApp = new ArrayList<NotificacaoApp>();
		if (c.moveToFirst()) {
			do {
				NotificacaoApp notificacao = new NotificacaoApp();

				notificacao.setIdServico(c.getString(c
						.getColumnIndex(COLUMN_IDSERVICO)));
				notificacao.setIdEndereco(c.getString(c
						.getColumnIndex(COLUMN_IDENDERECO)));
				notificacao.setStatus(c.getString(c
						.getColumnIndex(COLUMN_STATUS)));

				listaNotificacaoApp.add(notificacao);

			} while (c.moveToNext());

		}
		
		c.close();
		return listaNotificacaoApp;
	}

	public List<NotificacaoApp> findByIdList(String idServico, String idEndereco) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			Cursor c = db.query(TABLE_NAME, null, COLUMN_IDSERVICO + " = ? AND "
					+ COLUMN_IDENDERECO + " = ?",
					new String[] { String.valueOf(idServico), String.valueOf(idEndereco) },
					null, null, null);

			return toList(c);

		} finally {
			db.close();
		}
	}

	public NotificacaoApp findById(String idServico, String idEndereco) {
		SQLiteDatabase db = getWritableDatabase();
		// The object is created before the query, so a miss returns a NotificacaoApp with unset
		// fields rather than null. Callers tell a miss apart by those fields.
		NotificacaoApp notificacao = new NotificacaoApp();
		try {
			Cursor c = db.query(TABLE_NAME, null, COLUMN_IDSERVICO + " = ? AND "
					+ COLUMN_IDENDERECO + " = ?",
					new String[] { String.valueOf(idServico), String.valueOf(idEndereco) },
					null, null, null);

			if (c.moveToFirst()) {
				// Every matching row overwrites the same object, so with duplicate pairs the last
				// row read wins.
				do {

					notificacao.setIdServico(c.getString(c
							.getColumnIndex(COLUMN_IDSERVICO)));
					notificacao.setIdEndereco(c.getString(c
							.getColumnIndex(COLUMN_IDENDERECO)));
					notificacao.setStatus(c.getString(c
							.getColumnIndex(COLUMN_STATUS)));

				} while (c.moveToNext());

			}

			c.close();

			return notificacao;

		} finally {
			db.close();
		}
	}

	public void remove(String idServico, String idEndereco) {
		SQLiteDatabase db = getWritableDatabase();
		try {

			// Deletes every row for this service and address pair, duplicates included. The
			// deleted count is discarded.
			db.delete(TABLE_NAME, COLUMN_IDSERVICO + "=? AND "+ COLUMN_IDENDERECO + "=? ",
					new String[] { idServico, idEndereco });
		} finally {

			db.close();
		}
	}

	public void remove(String idServico) {
		SQLiteDatabase db = getWritableDatabase();
		try {

			// Deletes all rows of the service, whatever their address.
			db.delete(TABLE_NAME, COLUMN_IDSERVICO + "=?  ",
					new String[] { idServico });
		} finally {

			db.close();
		}
	}

}
