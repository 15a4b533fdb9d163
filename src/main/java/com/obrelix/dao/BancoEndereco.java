/*
 * criarBancoEndereco opens bancoMotoboy.db, creates endereco only if it is missing and closes the
 * file. True means the statement ran, whether or not the table already existed.
 */
package com.obrelix.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Table endereco of "bancoMotoboy.db": the pickup (tipo C) and delivery (tipo E) addresses of each
 * service in entrega, in route order (ponto), written by buscarEntrega.BuscarEntrega from the
 * server's XML and then by ControllerEntrega (arrived, collected, delivered).
 */
public class BancoEndereco {
	Context contexto;

	public BancoEndereco(Context ctx) {
		contexto = ctx;
	}

	public boolean criarBancoEndereco() {
		boolean retorno = false;
		try {
			SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
			// IF NOT EXISTS leaves an existing table unchanged, so a column added here reaches old
			// installs only after ControleAtualizarBancoEntrega.atualizarBancoEndereco drops the
			// table. Column names double as XML tag names in BuscarEntrega.colunas, so renaming a
			// column changes which tag fills it.
			db.execSQL("CREATE TABLE IF NOT EXISTS [endereco]("
					+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, idEndereco INTEGER,"
					+ "idServico INTEGER, tipo TEXT, ponto INTEGER, rua TEXT, numero TEXT,"
					+ "complemento TEXT, bairro TEXT, cidade TEXT, estado TEXT, la TEXT, lo TEXT,"
					+ "responsavel TEXT, tel1 TEXT, tel2 TEXT, tel4 TEXT, opcao TEXT, cartao TEXT,"
					+ "valorProdutos TEXT, troco TEXT, totalReceber TEXT, codigo TEXT,"
					+ "trazer TEXT, produtos TEXT, protocolo TEXT, horaChegou TEXT,"
					+ "chegouServidor TEXT, horaColetado TEXT, coletadoCom TEXT,"
					+ "coletadoServidor TEXT, horaEntregue TEXT, entreguePara TEXT,"
					+ "entregueServidor TEXT, jsonMotivo TEXT);");
			db.close();
			retorno = true;
		} catch (android.database.SQLException e) {
			Log.e("bc", "erro banco endereco " + e);
		}
		return retorno;
	}
}
