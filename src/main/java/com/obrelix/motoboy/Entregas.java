/*
 * Adds a free-text descricao to Servico and exposes horaColetado under the name coletado, so the
 * list screens can bind one bean to both.
 */
package com.obrelix.motoboy;

import com.obrelix.model.Servico;

/**
 * One row of the legacy list screens (Coletar, ListarEntregasColetadas, EntregaAcertarCliente,
 * EntregaCancelar, EntregaConfirmar): model.Servico plus the text descricao; coletado is the
 * column horaColetado.
 */
public class Entregas extends Servico {

    String descricao;

    public String getDescricao() {return descricao;}

    public void setDescricao(String descricao) {this.descricao = descricao;}

    public String getColetado() {return getHoraColetado();}

    public void setColetado(String coletado) {setHoraColetado(coletado);}
}
