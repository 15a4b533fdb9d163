package com.obrelix.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SelectGenericoArray {
	Context contexto;
	
	/*
	 * construtor para receber o contexto quando este classe for chamda.
	 */
	public SelectGenericoArray(Context contexto) {
		this.contexto = contexto;
	}
	
	public  String[] selectRetornaArray(String campo,String tabela,String where, String[] dados){
        
    	try{
    		SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
    		
    		String sql = "SELECT "+campo+" FROM "+tabela+" where " + where +" ";
    				
    		Log.d("bc","sql = "+sql);
    		Cursor cursor = db.rawQuery(sql, null);
    		    		
    		Log.i("bc","vai entrar no loop");
    		while (cursor.moveToNext()) {
    			for(int i = 0;i<dados.length;i++){
	    			dados[i] = cursor.getString(cursor.getColumnIndex(dados[i]));
	    			Log.d("bc","retorno i = "+i+" - "+dados[i]);			
    			}
   			}
    		db.close();
    	}
    	catch(Exception e){
    		Log.d("bc","nao buscou erro = "+e);
    	}
    	
    	return dados;
		
	}	
}
