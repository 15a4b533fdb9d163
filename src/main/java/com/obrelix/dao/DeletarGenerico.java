/*
 * Deletes rows from any table of bancoMotoboy.db by building "delete from <table> where <clause>"
 * directly from the caller's strings. The clause must therefore already be escaped. Returns true
 * unless SQLite throws.
 */
package com.obrelix.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DeletarGenerico {
	Context contexto;

	public DeletarGenerico(Context ctx) {
		contexto = ctx;
	}

	public boolean deletar(String where, String tabela) {
		Log.d("bc", "vai deletar " +tabela);
		SQLiteDatabase db = null;
		boolean retorno = false;
		try {
			db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
			String sql = "delete from "+tabela+" where " + where + " ";

			// execSQL gives no row count, so true also covers a clause that matched zero rows.
			db.execSQL(sql);
			Log.d("bc", " sql = " + sql);
			retorno = true;
		} catch (android.database.SQLException e) {
			Log.d("bc", "não deletou");
		} finally {
			if (db != null) db.close();
		}
		return retorno;
	}

}
