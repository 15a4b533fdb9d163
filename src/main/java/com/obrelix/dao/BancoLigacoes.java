/*
 * Creates the ligacoes table in bancoMotoboy.db, the same file BancoEntrega uses, with one row per
 * call: number, state and time. Each call opens and closes its own handle.
 */
package com.obrelix.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Table ligacoes of "bancoMotoboy.db": the calls log that broadcast.OuvirLigacoes keeps (number,
 * call state, time).
 */
public class BancoLigacoes {
	Context contexto;

	public BancoLigacoes(Context ctx) {
		contexto = ctx;
	}

	/**
	 * True only when the CREATE ran. An SQLException is logged and gives false. An existing table
	 * is left as it is.
	 */
	public boolean criarBancoLigacao() {
		boolean retorno = false;
		try {
			SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS [ligacoes]("
					+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, numero TEXT, status TEXT, hora TEXT);");
			db.close();
			retorno = true;
		} catch (android.database.SQLException e) {
			Log.e("bc", "erro banco ligacoes " + e);
		}
		return retorno;
	}
}
