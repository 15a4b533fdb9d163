/*
 * Creates the entrega table in bancoMotoboy.db and writes its rows to the log. Each method opens
 * its own database handle and closes it before returning, so calls share no state.
 * selectTodosCamposTabelaEntrega runs criarBancoEntrega first, so the table exists before the
 * select runs.
 */
package com.obrelix.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Table entrega of "bancoMotoboy.db": one row per service (idServico), written by
 * buscarEntrega.BuscarEntrega from the server's XML (one column per tag) and then by the screens.
 * Like BancoMensagem, each call opens and closes its own handle.
 */
public class BancoEntrega {
	/**
	 * Used only to open the database file. It is kept for the life of this object.
	 */
	Context contexto;

	public BancoEntrega(Context ctx) {
		contexto = ctx;
	}

	/**
	 * Returns true only when the CREATE statement ran. An SQLException is logged under tag bc and
	 * gives false. An existing table is left with its current columns.
	 */
	public boolean criarBancoEntrega() {
		boolean retorno = false;
		try {
			SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
			// IF NOT EXISTS: an existing table keeps its schema (ControleAtualizarBancoEntrega
			// drops it first to rebuild it).
			db.execSQL("CREATE TABLE IF NOT EXISTS [entrega]("
					+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, idServico INTEGER,"
					+ "urgente TEXT, urgencia TEXT, valor TEXT, solicitante TEXT, descricao TEXT,"
					+ "corCliente TEXT, corClienteUrgente TEXT, telFixo TEXT, celular TEXT,"
					+ "delivery TEXT, vendedor TEXT, mototaxi TEXT, mototaxiStatus TEXT,"
					+ "tipoVeiculo TEXT, status TEXT, statusApp TEXT, motivo TEXT, obs TEXT,"
					+ "opcao TEXT, horaColetado TEXT, coletadoCom TEXT, entreguePara TEXT,"
					+ "horaFinalizado TEXT, confirmadoServidorChegou TEXT, nota TEXT,"
					+ "tempoNotificar TEXT, tipoAlerta TEXT, duvida TEXT,"
					+ "tentouChegarFinalizar TEXT, informacacao TEXT, formaPagamento TEXT,"
					+ "distancia TEXT, distanciaColeta TEXT, distanciaRotaOS TEXT,"
					+ "duracaoRotaMinOS TEXT, agendadaOS TEXT, codigoAcertar TEXT,"
					// reserva1 counts the wrong settle codes; EntregaAcertarCliente reads its
					// first value "reserva1" as no attempt yet.
					+ "reserva1 TEXT DEFAULT 'reserva1', reserva2 TEXT);");
			db.close();
			retorno = true;
		} catch (android.database.SQLException e) {
			Log.e("bc", "erro banco entrega " + e);
		}
		return retorno;
	}

	/**
	 * Creates the table when absent, then logs every column of every row. Returns the number of
	 * rows, -1 when the select fails.
	 */
	public int selectTodosCamposTabelaEntrega() {
		// Stays -1 when opening or querying throws, so a failure differs from an empty table,
		// which gives 0.
		int quant = -1;
		// Its boolean result is ignored here; the select below runs either way.
		criarBancoEntrega();
		try {
			SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
			Cursor c = db.rawQuery("SELECT * FROM entrega", null);
			// The count is taken from the cursor before the dump walks it.
			quant = c.getCount();
			// Writes every column of every row at debug level, so on a large table this log line
			// is long.
			Log.d("bc", DatabaseUtils.dumpCursorToString(c));
			c.close();
			db.close();
		} catch (android.database.SQLException e) {
			Log.e("bc", "erro select entrega " + e);
		}
		return quant;
	}
}
