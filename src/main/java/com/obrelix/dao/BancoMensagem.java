/*
 * Keeps the mensagem table in the private bancoMotoboy.db SQLite file. One method creates the
 * table if it is absent, one inserts a message, and one rewrites a message found by its id. Each
 * method opens the database from the stored Context, runs one statement and closes the database
 * again. It returns true only when no SQLException was thrown. Insert and update expect the table
 * to exist, so the create method has to run before them.
 */
package com.obrelix.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obrelix.buscarEntrega.MensagemMotoboy;

public class BancoMensagem {
	Context contexto;
	static final int DATABASE_VERSION = 2;

	public BancoMensagem(Context ctx) {
		contexto = ctx;
	}

	public boolean criarBancoMensagem() {
		SQLiteDatabase db;
		boolean retorno = false;
		Log.d("bc", " criar banco Mensagem ");
		try {
			db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
			Log.d("bc", " criar banco mensagem 2 ");
			// IF NOT EXISTS makes repeated calls leave an existing table and its rows untouched.
			// confirmadoServidor, perguntaCliente and horaMotoboyViu are defined here, but the
			// insert and update below never write them.
			db.execSQL("CREATE TABLE IF NOT EXISTS ["
					+ "mensagem" + "]("
					+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "idMensagem varchar(50)," + "descricao text,"
					+ "status varchar(2)," + "confirmadoServidor varchar(2),"
					+ "perguntaCliente varchar(30),"
					+ "horaMotoboyViu varchar(10));");
			Log.i("bc", " banco criado ");
			db.close();
			retorno = true;

		} catch (android.database.SQLException e) {
			Log.e("bc", "erro banco " + e);

		}
		return retorno;
	}

	// insere nova mensagem no banco
	public boolean insereMensagemBanco(MensagemMotoboy mensagem) {
		SQLiteDatabase db = null;
		Log.d("bc", " inserir endereço banco ");
		boolean retorno = false;
		try {
			db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
			String sql = "INSERT INTO mensagem" + "(idMensagem,descricao,"
					+ "status)VALUES(?,?,?)";
			Log.i("bc", " vai inserir tabela mensagem \n " + sql
					+ "\n fim dados inseridos");
			// All three values are bound as strings through String.valueOf, so the id is stored as
			// text in the varchar idMensagem column.
			db.execSQL(sql, new Object[] { String.valueOf(mensagem.getId()),
					String.valueOf(mensagem.getTexto()),
					String.valueOf(mensagem.getStatus()) });
			Log.d("bc", " dados inseridos ");
			retorno = true;
		} catch (android.database.SQLException e) {
			Log.d("bc", "Erro não inseriu endereço banco = " + e);
		} finally {
			if (db != null) db.close();
		}
		return retorno;
	}

	public boolean atualizarMensagem(MensagemMotoboy mensagem) {

		Log.d("bc", "vai alterar  dados tabela mensagem ");
		boolean retorno = false;
		SQLiteDatabase db = null;

		try {
			db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);

			// idMensagem is set to the same id it is matched on, so the id never changes. Every
			// row carrying that id is rewritten.
			String sql = "UPDATE mensagem SET " + "idMensagem = ?,"
					+ "descricao = ?," + "status = ?"
					+ " where idMensagem = ? ";
			Log.d("bc", "sql = " + sql);
			// execSQL reports no row count, so an id with no matching row still ends with true.
			db.execSQL(sql, new Object[] { String.valueOf(mensagem.getId()),
					String.valueOf(mensagem.getTexto()),
					String.valueOf(mensagem.getStatus()),
					String.valueOf(mensagem.getId()) });
			Log.d("bc", "allterou dados com sucesso");
			retorno = true;
		} catch (android.database.SQLException e) {
			Log.d("bc", "não allterou");
		} finally {
			if (db != null) db.close();
		}
		return retorno;
	}
	
	

}
