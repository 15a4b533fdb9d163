/*
 * Adds only a write-only codigo field to the inherited address; no getter is declared here.
 */
package com.obrelix.buscarEntrega;

import com.obrelix.model.Endereco;

/**
 * An address of a service as ControllerEntrega.buscarEndereco reads it: model.Endereco plus the
 * column codigo.
 */
public class ServicoEnderecoXml extends Endereco {

    String codigo;

    public void setCodigo(String codigo) {this.codigo = codigo;}
}
