/*
 * Holds one log entry as it goes to or from the logs table. Its fields are an int row id plus text
 * for the message, courier, service, time, screen, status and active flag. The setters store
 * values as given, with no parsing or checks.
 */
package com.obrelix.model;

/**
 * One row of the logs table (bancologs.db, LogDB). Plain holder: all values are Strings except the
 * row id.
 */
public class Logs {

    /**
     * Row id, the only value that is not a String. It is 0 until set.
     */
    int id;
    String log;
    String idMotoboy;
    String idServico;
    String data;
    String menu;
    String status;
    String ativo;

    public int getId() {return id;}

    public void setId(int id) {this.id = id;}

    public String getLog() {return log;}

    public void setLog(String log) {this.log = log;}

    public String getIdMotoboy() {return idMotoboy;}

    public void setIdMotoboy(String idMotoboy) {this.idMotoboy = idMotoboy;}

    public String getIdServico() {return idServico;}

    public void setIdServico(String idServico) {this.idServico = idServico;}

    public String getData() {return data;}

    public void setData(String data) {this.data = data;}

    public String getMenu() {return menu;}

    public void setMenu(String menu) {this.menu = menu;}

    public String getStatus() {return status;}

    public void setStatus(String status) {this.status = status;}

    public String getAtivo() {return ativo;}

    public void setAtivo(String ativo) {this.ativo = ativo;}
}
