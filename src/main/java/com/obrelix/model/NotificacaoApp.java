/*
 * Holds the service id, address id and status of one arrival notification already sent, all as
 * text, with plain getters and setters and no conversion.
 */
package com.obrelix.model;

/**
 * One row of notificacaoApp (bancoNotificacao.db, NotificacaoAppDB): the arrival notification
 * already sent for an address of a service.
 */
public class NotificacaoApp {

    String idServico;
    String idEndereco;
    String status;

    public String getIdServico() {return idServico;}

    public void setIdServico(String idServico) {this.idServico = idServico;}

    public String getIdEndereco() {return idEndereco;}

    public void setIdEndereco(String idEndereco) {this.idEndereco = idEndereco;}

    public String getStatus() {return status;}

    public void setStatus(String status) {this.status = status;}
}
