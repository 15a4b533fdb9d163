/*
 * Wraps single-row reads of bancoMotoboy.db. The static consultar runs any parameterised query and
 * returns its last row as Strings, and the instance methods, ControleConfiguracaoApp and
 * ControleEntregarEntrega build their answers on it. consultar never returns an empty array, so
 * callers index [0] without checks.
 */
package com.obrelix.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;

/**
 * Reads the stored services: tables entrega and endereco of bancoMotoboy.db.
 */
public class ControleEnderecoEntrega {

    private final Context contexto;

    public ControleEnderecoEntrega(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * The address as one line, e.g. "Rua A, 10, Centro, Sao Paulo, SP" (empty and "0" parts left
     * out); "" when there is no such address.
     */
    public String buscarEnderecoPeloId(String idEndereco, String idServico) {
        StringBuilder texto = new StringBuilder();
        for (String parte : consultar(contexto, "SELECT rua, numero, complemento, bairro, cidade, estado FROM endereco"
                + " WHERE idEndereco = ? AND idServico = ?", idEndereco, idServico)) {
            // Parts that are "" or "0" are dropped; for example, numero "0" with an empty
            // complemento gives "Rua A, Centro, ...". A failed query yields {""} and so "".
            if (!"".equals(parte) && !"0".equals(parte)) {
                texto.append(texto.length() > 0 ? ", " : "").append(parte);
            }
        }
        return texto.toString();
    }

    /**
     * The idEndereco of an address of the service where the courier arrived and that is neither
     * collected nor delivered yet; "" when there is none.
     */
    public String verificarSeChegouAlgumEnderecoENaoFinalizou(String idServico) {
        // ifnull makes NULL and '' count alike as not set; if several addresses match, the last
        // one read is returned.
        return consultar(contexto, "SELECT idEndereco FROM endereco WHERE idServico = ? AND ifnull(horaChegou,'') <> ''"
                + " AND ifnull(horaColetado,'') = '' AND ifnull(horaEntregue,'') = ''", idServico)[0];
    }

    public String buscarTipoVeiculoServico(String idServico) {
        return consultar(contexto, "SELECT tipoVeiculo FROM entrega WHERE idServico = ?", idServico)[0];
    }

    /**
     * The columns of the last row found ("" for null), all "" when there is no row; {""} when the
     * query fails (no table yet).
     */
    static String[] consultar(Context contexto, String sql, String... valores) {
        String[] linha = {""};
        try {
            SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery(sql, valores);
            // The array is sized by the query's columns, so an empty result still gives one "" per
            // column.
            linha = new String[c.getColumnCount()];
            Arrays.fill(linha, "");
            while (c.moveToNext()) {
                for (int i = 0; i < linha.length; i++) {
                    // Each row overwrites the array, which is how the last row wins.
                    linha[i] = c.isNull(i) ? "" : c.getString(i);
                }
            }
            c.close();
            db.close();
        } catch (Exception e) {
            Log.d("cee", "consulta " + e.getMessage());
        }
        return linha;
    }
}
