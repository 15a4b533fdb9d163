/*
 * Holds one protocol text read at an address, with int row, service and address ids plus its time
 * and tipo as text. Plain getters and setters, no checks.
 */
package com.obrelix.model;

/**
 * One row of servicoEnderecoProtocolo (bancoMotoboy.db, ServicoEnderecoProtocoloDB): a protocol
 * text (QR code) read at an address of a service, waiting to be uploaded.
 */
public class ServicoEnderecoProtocolo {

    int id;
    /**
     * The ids are ints here, while holders such as Endereco keep them as strings; convert when
     * moving values between them.
     */
    int idServico;
    int idEndereco;
    String texto;
    String data;
    String tipo;

    public int getId() {return id;}

    public void setId(int id) {this.id = id;}

    public int getIdServico() {return idServico;}

    public void setIdServico(int idServico) {this.idServico = idServico;}

    public int getIdEndereco() {return idEndereco;}

    public void setIdEndereco(int idEndereco) {this.idEndereco = idEndereco;}

    public String getTexto() {return texto;}

    public void setTexto(String texto) {this.texto = texto;}

    public String getData() {return data;}

    public void setData(String data) {this.data = data;}

    public String getTipo() {return tipo;}

    public void setTipo(String tipo) {this.tipo = tipo;}
}
