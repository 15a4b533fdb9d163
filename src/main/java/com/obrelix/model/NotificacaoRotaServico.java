/*
 * Carries one off-route point: courier id, service id, latitude, longitude and time. All are text,
 * exactly as stored, with plain getters and setters.
 */
package com.obrelix.model;

/**
 * One row of notificacaoRotaServico (bancoNotifRotaServico.db, NotificacaoRotaServicoDB): a point
 * where the courier was off the route of a service.
 */
public class NotificacaoRotaServico {

    String idProfissional;
    String idServico;
    /**
     * Text coordinates; parse them before doing any distance arithmetic.
     */
    String la;
    String lo;
    String data;

    public String getIdProfissional() {return idProfissional;}

    public void setIdProfissional(String idProfissional) {this.idProfissional = idProfissional;}

    public String getIdServico() {return idServico;}

    public void setIdServico(String idServico) {this.idServico = idServico;}

    public String getLa() {return la;}

    public void setLa(String la) {this.la = la;}

    public String getLo() {return lo;}

    public void setLo(String lo) {this.lo = lo;}

    public String getData() {return data;}

    public void setData(String data) {this.data = data;}
}
