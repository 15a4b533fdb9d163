/*
 * Answers with a single count query through ControleEnderecoEntrega.consultar, returned as text.
 */
package com.obrelix.controller;

import android.content.Context;

/**
 * Delivery rules of a stored service (bancoMotoboy.db).
 */
public class ControleEntregarEntrega {

    private final Context contexto;

    public ControleEntregarEntrega(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * "0" when the service is not a pharmacy delivery (column entrega.delivery = 'S' marks one);
     * pharmacy deliveries get no "arrived" button.
     */
    public String saberSeEntregaFarmacia(String idServico) {
        String quantidade = ControleEnderecoEntrega.consultar(contexto,
                "SELECT count(*) FROM entrega WHERE idServico = ? AND delivery = 'S'", idServico)[0];
        // count(*) always yields a row, so "" arises only when the query fails (for example, with
        // no entrega table) and is reported as "0".
        return "".equals(quantidade) ? "0" : quantidade;
    }
}
