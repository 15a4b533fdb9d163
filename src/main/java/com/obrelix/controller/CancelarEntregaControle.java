/*
 * The server is told first and the local rows are removed second. Because of the &&, rows are
 * deleted only after the server accepted, so a refused or failed call leaves the service on the
 * device.
 */
package com.obrelix.controller;

import android.content.Context;

import com.obrelix.dao.DeletarEntregaBanco;
import com.obrelix.util.Util;

/**
 * Cancels a service: tells the server (recebeCancelamentoApp.php through
 * ControleEnviarCancelamento), then removes its entrega and endereco rows. Blocking.
 */
public class CancelarEntregaControle {

    private final Context contexto;

    public CancelarEntregaControle(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * motivo "1" = the courier can't do it, "4" = the client cancelled. True when the server took
     * the cancellation and the rows are gone.
     */
    public boolean cancelarEntrega(String idServico, String motivo) {
        // Any other motivo is sent unchanged as its own text; for example, "7" gives texto "7".
        String texto = "1".equals(motivo) ? "Não vou poder fazer" : "4".equals(motivo) ? "Cliente cancelou" : motivo;
        // An empty id is still sent when pref id is missing.
        String idProf = Util.getSharedPreferences("id", "", contexto);
        return new ControleEnviarCancelamento(contexto).enviarServidoCancelamento(idServico, idProf, motivo, texto, "S")
                && new DeletarEntregaBanco(contexto).deletarEntregaBanco(idServico);
    }
}
