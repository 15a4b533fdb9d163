/*
 * Reads several columns of one row from bancoMotoboy.db into a String array ordered like the
 * requested column names, and releases the cursor and database in finally.
 */
package com.obrelix.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;

public class SelectGenericoArray {
	Context contexto;
	
	/*
	 * construtor para receber o contexto quando este classe for chamda.
	 */
	public SelectGenericoArray(Context contexto) {
		this.contexto = contexto;
	}
	
	/**
	 * valores[i] receives the column named dados[i]. Slots start as "" and stay so when no row
	 * matches, and with several rows the last one wins. Example: dados {"status","statusApp"} with
	 * no match returns {"",""}.
	 */
	public  String[] selectRetornaArray(String campo,String tabela,String where, String[] dados){
        
    	String[] valores = new String[dados.length];
    	Arrays.fill(valores, "");
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
    	try{
    		db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
    		
    		String sql = "SELECT "+campo+" FROM "+tabela+" where " + where +" ";
    				
    		Log.d("bc","sql = "+sql);
    		cursor = db.rawQuery(sql, null);
    		    		
    		Log.i("bc","vai entrar no loop");
    		while (cursor.moveToNext()) {
    			for(int i = 0;i<dados.length;i++){
	    			valores[i] = cursor.getString(cursor.getColumnIndex(dados[i]));
	    			Log.d("bc","retorno i = "+i+" - "+valores[i]);			
    			}
   			}
    	}
    	catch(Exception e){
    		Log.d("bc","nao buscou erro = "+e);
    	}
    	finally{
    		if(cursor != null) cursor.close();
    		if(db != null) db.close();
    	}
    	
    	return valores;
		
	}	
}
