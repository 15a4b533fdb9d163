/*
 * Holds the stored route of one service. Its fields are an int row id, the service id, the
 * polyline text, the update time, a start index and a status. All except the id are strings and
 * none are parsed.
 */
package com.obrelix.model;

/**
 * One row of rotaServico (bancoRotaServico.db, RotaServicoDB): the route polyline of a service.
 */
public class RotaServico {

    int id;
    String idServico;
    String polyline;
    String dataUpdate;
    /**
     * Kept as text even though it names an index; convert it before using it as a number.
     */
    String indexStart;
    String status;

    public int getId() {return id;}

    public void setId(int id) {this.id = id;}

    public String getIdServico() {return idServico;}

    public void setIdServico(String idServico) {this.idServico = idServico;}

    public String getPolyline() {return polyline;}

    public void setPolyline(String polyline) {this.polyline = polyline;}

    public String getDataUpdate() {return dataUpdate;}

    public void setDataUpdate(String dataUpdate) {this.dataUpdate = dataUpdate;}

    public String getIndexStart() {return indexStart;}

    public void setIndexStart(String indexStart) {this.indexStart = indexStart;}

    public String getStatus() {return status;}

    public void setStatus(String status) {this.status = status;}
}
