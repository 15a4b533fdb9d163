/*
 * Raises a reminder for a delivery whose notify time has passed and that has not yet been
 * collected, then clears that time so the reminder fires once. It asks ControllerEntrega for one
 * delivery, using a text comparison against the current time from DataHora. Depending on
 * tipoAlerta, it either just clears the time or shows a notification through NotificacaoEntrega
 * before clearing it.
 */
package com.obrelix.controller;

import android.content.Context;
import android.util.Log;

import com.obrelix.buscarEntrega.ServicoXml;
import com.obrelix.dao.ControllerEntrega;
import com.obrelix.dao.DataHora;
import com.obrelix.dao.UpdateGenerico;
import com.obrelix.notificacao.NotificacaoEntrega;

public class ControleNotificarAntesColeta{

    Context contexto;

    public ControleNotificarAntesColeta(Context context) {
        contexto = context;
    }

    public void verificarSeTemNotificarAntesColeta(){
        Log.d("nt", "verificar se tem entrega para notificar ");
        DataHora dataHora = new DataHora(contexto);
        String horaAtual = dataHora.retornaHoraAtual();
        Log.d("nt", "horaAtual = " + horaAtual);

        ControllerEntrega controllerEntrega = new ControllerEntrega(contexto);

        // tempoNotificar is compared as text with horaAtual, so both must use a format that sorts
        // in time order. The > '0' test excludes the empty string written after an alert, and that
        // is what stops the same delivery from being picked again.
        ServicoXml serv = controllerEntrega.buscarEntregaParaAlertar(
                "tempoNotificar < '" + horaAtual + "' and " +
                        "tempoNotificar > '0' and "+
                        "horaColetado is null "
        );

        // An id of "0" or null is treated as no delivery found.
        if(!"0".equals(serv.getId())){
            if(serv.getId() != null){
                Log.d("nt", "tem entrega para notificar id = " + serv.getId() + " tempoNotificar = " + serv.getTempoNotificacaoAntesColeta() + " ");
                UpdateGenerico updateGenerico = new UpdateGenerico(contexto);
                // The condition is built from the real id before setId below overwrites it with
                // the message text; built afterwards, it would match no row.
                String condicao = "idServico = '" + serv.getId() + "' ";

                Log.d("nt", "tipoAlerta = " + serv.getTipoAlerta());
                if("0".equals(serv.getTipoAlerta())){
                    updateGenerico.update("tempoNotificar = '' " ,"entrega", condicao);
                }else{
                    serv.setUrgente("alerta");
                    serv.setId("Entrega, " + serv.getId() + " deverá ser coletada as " + serv.getUrgencia() +  "  ");
                    if("1".equals(serv.getTipoAlerta())){

                        NotificacaoEntrega.notEntrega("Lembrete: ",serv.getId(),serv.getId(),serv.getUrgente(),2,"N",contexto);
                        updateGenerico.update("tempoNotificar = '' " ,"entrega", condicao);
                    }else{

                        NotificacaoEntrega.notEntrega("Lembrete: ",serv.getId(),serv.getId(),serv.getUrgente(),2,"S",contexto);
                        updateGenerico.update("tempoNotificar = '' " ,"entrega", condicao);
                    }
                }
            }else{
                Log.d("nt", "Não tem entrega para notificar 1");
            }
        }else{
            Log.d("nt", "Não tem entrega para notificar 2");
        }
    }
}
