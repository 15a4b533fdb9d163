/*
 * Every alias reads and writes the inherited field, so either name sees the same value.
 */
package com.obrelix.buscarEntrega;

import com.obrelix.model.Servico;

/**
 * A service as read from the server's XML (LerXml) or from the entrega table (ControllerEntrega).
 * It is model.Servico under the names these callers use: the id is idServico, and the time to
 * notify before the pickup is the column tempoNotificar. Only cotacao is its own: the server's
 * answer to an accept ("fechado" = this courier was first, "aberto" = another one was), or "S"/"N"
 * on an open request.
 */
public class ServicoXml extends Servico {

    /**
     * Stays null until a cotacao tag or a caller sets it.
     */
    String cotacao;

    public String getId() {return getIdServico();}

    /**
     * Lets a tag named id reach idServico through LerXml's set-plus-tag lookup, just as idServico
     * itself does.
     */
    public void setId(String id) {setIdServico(id);}

    public String getTempoNotificacaoAntesColeta() {return getTempoNotificar();}

    public void setTempoNotificacaoAntesColeta(String tempo) {setTempoNotificar(tempo);}

    public String getCotacao() {return cotacao;}

    public void setCotacao(String cotacao) {this.cotacao = cotacao;}
}
