/*
 * Trims the mensagem table by deleting the rows whose _id falls below a cutoff, worked out from
 * the _id that SelectGenerico returns.
 */
package com.obrelix.controller;

import android.content.Context;
import android.util.Log;

import com.obrelix.dao.DeletarGenerico;
import com.obrelix.dao.SelectGenerico;

public class ControleMensagem {

    Context contexto;

    public ControleMensagem(Context context) {
        contexto = context;
    }

    /**
     * The value from selectCampoTabela goes through Integer.parseInt, which throws
     * NumberFormatException if it is not a number. With 150 returned and numeroMaximo 100, the
     * cutoff is 50, so rows with _id below 50 are removed. The result of DeletarGenerico.deletar
     * is returned.
     */
    public boolean deletarMensagemBanco(int numeroMaximo) {
        // Buscar maior id da mensagem no banco

        SelectGenerico selectGenerico = new SelectGenerico(contexto);

        String maiorId = selectGenerico.selectCampoTabela(
                "_id",
                "mensagem",
                " 1 = 1 ");

        Log.d("MensagemInformativa", "maior id Banco = " + maiorId);
        int idInt = Integer.parseInt(maiorId);
        Log.d("MensagemInformativa", "maior id Banco int = " + idInt);

        idInt -= numeroMaximo;

        // Selecionar id para deletar
        Log.d("MensagemInformativa", "idDeletar = " + idInt);

        DeletarGenerico deletarGenerico = new DeletarGenerico(contexto);

        //Deletar do banco de Dados
        boolean deletar = deletarGenerico.deletar(" _id < " + idInt + " ", "mensagem");

        if(deletar) {
            Log.d("MensagemInformativa", "deletou ");
        } else{
            Log.d("MensagemInformativa", "nao deletou ");
        }

        return deletar;

    }
}
