/*
 * Builds display text for one service (idServico) from the local SQLite database. It reads
 * addresses from table endereco, split by tipo: 'C' rows are the pickup and 'E' rows are the
 * delivery points. It reads the price from table entrega through SelectGenerico.
 * retornaDadosCorrida joins the pickup text, the delivery text and the value into one summary.
 * Each address method opens the database itself, walks every matching row, blanks columns stored
 * as "0", HTML-encodes each field and appends one piece per row. On any exception it logs and
 * returns whatever it had built, possibly "".
 */
package com.obrelix.solicitacaoServico;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.obrelix.dao.SelectGenerico;

public class BuscarDadosCorrida {

	/**
	 * Used both to open the database and to build SelectGenerico, so every lookup method needs it
	 * to be non-null.
	 */
	Context contexto;
	
	public BuscarDadosCorrida(Context contexto){
		this.contexto = contexto;
	}
	
	/**
	 * Escapes HTML-significant characters so address fields can sit inside the "<br />" and div
	 * fragments built below; null passes through, and string concatenation then prints it as
	 * "null".
	 */
	private static String html(String texto){
		return texto == null ? null : TextUtils.htmlEncode(texto);
	}
	
	
	/**
	 * The result mixes plain newlines with the HTML breaks that end each address line, e.g.
	 * "Coleta \nR A B<br />\n Entrega \n1 - R2 B2 C2 P<br />\n Valor : 10".
	 */
	public String retornaDadosCorrida(String idServico){
		String dadosRetornar = "";
		
		SelectGenerico buscarGenerico = new SelectGenerico (contexto);
		// Reads the valor column of this service's entrega row; what comes back when no row
		// matches is up to SelectGenerico.
		String valor  = buscarGenerico.selectCampoTabela("valor", "entrega", "idServico = '"+idServico+"'");
		
		String dadosEnderecoColeta = "Coleta \n" +retornaEnderecoInicio(idServico); 
		String dadosEnderecoEntrega = "Entrega \n"+retornaEnderecoDestino(idServico);
		
		dadosRetornar = dadosEnderecoColeta+ "\n "+dadosEnderecoEntrega+"\n Valor : "+valor;
		return dadosRetornar;
	}
	
	/**
	 * Same value lookup as in retornaDadosCorrida, without the addresses.
	 */
	public String retornaValorCorrida(String idServico){
		
		SelectGenerico buscarGenerico = new SelectGenerico (contexto);
		String valor  = buscarGenerico.selectCampoTabela("valor", "entrega", "idServico = '"+idServico+"'");
		
		return valor;
	}
	
	/**
	 * Returns one "rua bairro cidade<br />" line per tipo 'C' row, concatenated in cursor order;
	 * with no matching rows the result is "".
	 */
	public String retornaEnderecoInicio (String idServico){
		
    	String retorno="";
    	Log.d("bc", "vai buscar endereço de destino");
    	
    	String rua = "";
    	String bairro = "";
    	String cidade = "";
    	
    	// Select na base de dados endereco
		SQLiteDatabase db;
		try {
			// Cria o banco de dados caso nao tenha sido criado
			db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null); 
			String sql = "SELECT rua, bairro, cidade FROM endereco where idServico = ? and tipo = 'C' ";
	 		// idServico is bound through the ? placeholder rather than spliced into the SQL text.
	 		Cursor   meuCursor=db.rawQuery(sql, new String[]{idServico});
			Log.i("bc", "executou sql = "+sql);
 			
	 		retorno = "";
    		
	 		 while (meuCursor.moveToNext()) {
				 rua =  meuCursor.getString(meuCursor.getColumnIndex("rua"));
				 bairro =  meuCursor.getString(meuCursor.getColumnIndex("bairro"));
				 cidade =  meuCursor.getString(meuCursor.getColumnIndex("cidade"));
				 
				 // A stored "0" means the field is empty, so it leaves only its separating space
				 // in the line.
				 if("0".equals(rua)){
					 rua = "";
				 }
				 if("0".equals(bairro)){
					 bairro = "";
				 }
				 if("0".equals(cidade)){
					 cidade = "";
				 }
				
				 retorno = retorno +html(rua)+" "+html(bairro)+" "+html(cidade)+"<br />";
				
	 			Log.i("bc", " retorno = "+retorno );
	 		 	}
		      		 	
    		db.close();
    	}
    	catch (Exception e){
    		Log.d("bc", "nao buscou erro = "+e);
    	}
       
		return retorno;
	}
	
	/**
	 * Same pattern for tipo 'E' rows, adding responsavel and numbering each line from 1, e.g. two
	 * rows give "1 - ...<br />2 - ...<br />".
	 */
	public String retornaEnderecoDestino (String idServico){
		
    	String retorno="";
    	Log.d("bc", "vai buscar endereço de destino");
    	
    	String rua = "";
    	String bairro = "";
    	String cidade = "";
    	String responsavel = "";
    	
    	// Select na base de dados endereco
		SQLiteDatabase db;
		try {
			// Cria o banco de dados caso nao tenha sido criado
			db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null); 
			String sql = "SELECT rua, bairro, cidade,responsavel FROM endereco where idServico = ? and tipo = 'E' ";
	 		Cursor   meuCursor=db.rawQuery(sql, new String[]{idServico});
			Log.i("bc", "executou sql = "+sql);
 			
	 		retorno = "";
	 		
	 		// The counter advances once per row, so numbers follow cursor order with no gaps.
	 		int i = 1;
	 		 while (meuCursor.moveToNext()) {
				 rua =  meuCursor.getString(meuCursor.getColumnIndex("rua"));
				 bairro =  meuCursor.getString(meuCursor.getColumnIndex("bairro"));
				 cidade =  meuCursor.getString(meuCursor.getColumnIndex("cidade"));
				 responsavel =  meuCursor.getString(meuCursor.getColumnIndex("responsavel"));
				 
				 if("0".equals(rua)){
					 rua = "";
				 }
				 if("0".equals(bairro)){
					 bairro = "";
				 }
				 if("0".equals(cidade)){
					 cidade = "";
				 }
				 if("0".equals(responsavel)){
					 responsavel = "";
				 }
				 
				 retorno = retorno +i+" - "+html(rua)+" "+html(bairro)+" "+html(cidade)+" "+html(responsavel)+"<br />";
				
	 			Log.i("bc", " retorno = "+retorno );
	 			
	 			i++;
	 		 	}
		      		 	
    		db.close();
    	}
    	catch (Exception e){
    		Log.d("bc", "nao buscou erro = "+e);
    	}
 
		return retorno;
	}
	
	/**
	 * Reads the same 'E' rows, but emits each as a div of class cemPorCento holding a <pt> number
	 * and a <pontosUberboy> element with the address and responsavel.
	 */
	public String retornaEnderecoDestinoNovo (String idServico){
		
    	String retorno="";
    	Log.d("bc", "vai buscar endereço de destino");
    	
    	String rua = "";
    	String bairro = "";
    	String cidade = "";
    	String responsavel = "";
    	
    	// Select na base de dados endereco
		SQLiteDatabase db;
		try {
			// Cria o banco de dados caso nao tenha sido criado
			db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null); 
			String sql = "SELECT rua, bairro, cidade,responsavel FROM endereco where idServico = ? and tipo = 'E' ";
	 		Cursor   meuCursor=db.rawQuery(sql, new String[]{idServico});
			Log.i("bc", "executou sql = "+sql);
 			
	 		retorno = "";
	 		
	 		// Numbering starts at 2 here, so the first delivery row is labelled 2 and the next 3.
	 		int i = 2;
	 		 while (meuCursor.moveToNext()) {
				 rua =  meuCursor.getString(meuCursor.getColumnIndex("rua"));
				 bairro =  meuCursor.getString(meuCursor.getColumnIndex("bairro"));
				 cidade =  meuCursor.getString(meuCursor.getColumnIndex("cidade"));
				 responsavel =  meuCursor.getString(meuCursor.getColumnIndex("responsavel"));
				 
				 if("0".equals(rua)){
					 rua = "";
				 }
				 if("0".equals(bairro)){
					 bairro = "";
				 }
				 if("0".equals(cidade)){
					 cidade = "";
				 }
				 if("0".equals(responsavel)){
					 responsavel = "";
				 }
				 
				 retorno = retorno +"<div class=\"cemPorCento\"> <pt>"+i+"</pt> <pontosUberboy> "+html(rua)+" "+html(bairro)+" "+html(cidade)+" "+html(responsavel)+"</pontosUberboy></div>";
				
	 			Log.i("bc", " retorno = "+retorno );
	 			
	 			i++;
	 		 	}
		      		 	
    		db.close();
    	}
    	catch (Exception e){
    		Log.d("bc", "nao buscou erro = "+e);
    	}
 
		return retorno;
	}
}
