/*
 * Runs one UPDATE on a named table in bancoMotoboy.db, built from SET and WHERE text supplied by
 * the caller, and reports only whether the statement threw.
 */
package com.obrelix.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UpdateGenerico {
	 Context contexto;
	
	public UpdateGenerico(Context contexto) {
		this.contexto = contexto;
	}
	
	/**
	 * valores is a ready SET list, so valores status='2', tabela entrega and condicao idServico=3
	 * run UPDATE entrega SET status='2' where idServico=3. true means the statement ran, even if
	 * it changed no rows; an SQLException gives false.
	 */
	public boolean update(String valores,String tabela,String condicao ) {
		 Log.d("bc","vai alterar  "+valores+" ");
		boolean retorno = false;
		
		SQLiteDatabase db = null;
		try { 
			db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
			
			String sql = "UPDATE "+tabela+" SET "+valores+"  where "+condicao+" ";
				    		
			Log.d("bc","sql = "+sql);	 
    		db.execSQL(sql);
    		Log.d("bc","allterou dados com sucesso" );
		    retorno = true;
		  }
		  catch (SQLException e){
				Log.d("bc","não allterou" );
				return false;
		  }
		  finally {
				if (db != null) db.close();
		  }
		return retorno;
	}
	
	
}
