/*
 * Removes delivery services from bancoMotoboy.db through DeletarGenerico. It deletes from the
 * entrega table first and then from endereco. The second table is touched only if the first delete
 * succeeded, and the result is true only when both did.
 */
package com.obrelix.dao;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.obrelix.util.Util;

public class DeletarEntregaBanco {
	Context contexto;

	public DeletarEntregaBanco(Context ctx) {
		contexto = ctx;
	}

	public boolean deletarEntregaBanco(String idServico) {

		DeletarGenerico deletar = new DeletarGenerico(contexto);
		boolean retorno = false;
		// sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so 12
		// becomes '12'. This matters because DeletarGenerico pastes the clause into its SQL as is.
		String where = "idServico = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(idServico));

		retorno = deletar.deletar(where, "entrega");
		if (retorno == true) {
			retorno = deletar.deletar(where, "endereco");
		}
		if (retorno) {
			Log.d("ce", "serviço deletado com sucesso id= " + idServico);
			new Util();
			// The preference keyed servicoRegiao plus the id, for example servicoRegiao12, is
			// cleared only after both tables were cleared for that service.
			Util.clearSingleSharedPreferences(contexto, "servicoRegiao"
					+ idServico);
		} else {
			Log.d("ce", "não deletou erro id= " + idServico);
		}
		return retorno;

	}
	public boolean deletarTodasEntregaBanco() {

		DeletarGenerico deletar = new DeletarGenerico(contexto);
		boolean retorno = false;
		// 1=1 matches every row, so both tables are emptied. No preferences are cleared on this
		// path.
		String where = "1=1";

		retorno = deletar.deletar(where, "entrega");
		if (retorno == true) {
			retorno = deletar.deletar(where, "endereco");
		}
		if (retorno) {
			Log.d("ss", "serviço deletado com sucesso");
		} else {
			Log.d("ss", "não deletou erro ");
		}
		return retorno;

	}
}
