/*
 * Drops one named table from a private SQLite database whose file name is the given base name plus
 * .db. Returns true when the DROP ran without an SQLException.
 */
package com.obrelix.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DeletarBanco {
	Context contexto;

	public DeletarBanco(Context ctx) {
		contexto = ctx;
	}

	public boolean deletarTabelaBanco(String nomeBanco,String nomeTabela) {
		SQLiteDatabase db=null;
	boolean retorno = false;
		try {
			db = contexto.openOrCreateDatabase(nomeBanco + ".db", Context.MODE_PRIVATE, null);
				// Without IF EXISTS, a missing table raises SQLException and the method returns
				// false. openOrCreateDatabase will still have created an empty file if none
				// existed.
				String sql = "DROP TABLE "+nomeTabela;
			
				
				db.execSQL(sql);
				Log.d("bm", "deletou tabela "+nomeTabela+" com sucesso!!!!!!!!!!!!!");
				retorno = true;
			

		} catch (android.database.SQLException e) {
			Log.d("bm", "não deletou");
		} finally {
			if (db != null) db.close();
		}
		return retorno;
	
	}

	

}
