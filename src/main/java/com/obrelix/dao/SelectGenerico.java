/*
 * Reads single values or small column maps from tables in bancoMotoboy.db, opening the file by
 * name through the stored Context on each call rather than through a helper. Each method joins its
 * arguments into the SQL text, walks every returned row and keeps only the last row's values.
 * Errors are caught, so callers get an empty string or an empty map instead of an exception.
 */
package com.obrelix.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SelectGenerico {
	Context contexto;
	
	/*
	 * construtor para receber o contexto quando este classe for chamda.
	 */
	public SelectGenerico(Context contexto) {
		this.contexto = contexto;
	}
	
	/**
	 * campo must match the result column name exactly, because the value is fetched by that name.
	 * Example: campo "status", tabela "entrega" and where "idServico=3" run SELECT status FROM
	 * entrega where idServico=3. where must hold a condition, since the keyword where is always
	 * emitted.
	 */
	public  String selectCampoTabela(String campo,String tabela,String where){
        
	    Log.d("se","vai buscar campo *= "+campo+" tabela = "+ tabela +"  condicao = "+ where +" ");
    	
	    String resultado = "";
    	try{
    		SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
    		String sql = "SELECT "+campo+" FROM "+tabela+" where " + where +" ";
    		
    		Cursor cursor = db.rawQuery(sql, null);
    		Log.i("ee","executou sql = "+sql);
    		while (cursor.moveToNext()) {
    			resultado = cursor.getString(cursor.getColumnIndex(campo));
    			Log.i("se"," retorno *= "+resultado); 
   			}
    		db.close();
    	}
    	catch(Exception e){
    		Log.d("ee","nao buscou erro = "+e);
    	}
    	
    	return resultado;
		
	}
	
	/**
	 * Fills the keys idServico, status and statusApp from the entrega table; when no row matches,
	 * the map stays empty.
	 */
	public  Map<String,String> selectTabelaEntrega(String where){
        
    	Map<String,String> mapeamento = new HashMap<String,String>();
    	try{
    		SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
    		String sql = "SELECT idServico,status,statusApp FROM entrega  where " + where +" ";
    		Cursor cursor = db.rawQuery(sql, null);
    		Log.i("se","executou sql = "+sql); 
    		while (cursor.moveToNext()) {
				mapeamento.put("idServico", cursor.getString(cursor.getColumnIndex("idServico")));
				mapeamento.put("status", cursor.getString(cursor.getColumnIndex("status")));
				mapeamento.put("statusApp", cursor.getString(cursor.getColumnIndex("statusApp")));
   			}
    		db.close();
    	}
    	catch(Exception e){
    		Log.d("se","nao buscou erro = "+e);
    	}
    	
    	return mapeamento;
		
	}
	
	/**
	 * Follows the same pattern for endereco with the keys idEndereco, la and lo, but exceptions
	 * are dropped without logging.
	 */
	public  Map<String,String> getEndereco(String where){
        
    	Map<String,String> mapeamento = new HashMap<String,String>();
    	try{
    		SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
    		Cursor cursor = db.rawQuery("SELECT idEndereco,la,lo FROM endereco  where " + where +" ", null);
    		while (cursor.moveToNext()) {
    			mapeamento.put("idEndereco", cursor.getString(cursor.getColumnIndex("idEndereco")));
    			mapeamento.put("la", cursor.getString(cursor.getColumnIndex("la")));
    			mapeamento.put("lo",  cursor.getString(cursor.getColumnIndex("lo")));
   			}
    		db.close();
    	}
    	catch(Exception e){
    	}
    	
    	return mapeamento;
		
	}
	
}
