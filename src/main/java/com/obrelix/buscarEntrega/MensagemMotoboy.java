/*
 * Immutable holder of one message row: the three values are set once in the constructor and only
 * read afterwards.
 */
package com.obrelix.buscarEntrega;

/**
 * A message of the courier's message box (table mensagem, BancoMensagem): its id, text and status.
 */
public class MensagemMotoboy {

    String id;
    String texto;
    String status;

    public MensagemMotoboy(String id, String texto, String status) {
        this.id = id;
        this.texto = texto;
        this.status = status;
    }

    public String getId() {return id;}

    public String getTexto() {return texto;}

    public String getStatus() {return status;}
}
