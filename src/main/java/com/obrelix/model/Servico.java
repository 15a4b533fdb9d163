/*
 * Holds one service record as a flat set of String fields, each with a plain getter and setter,
 * for other code to fill and read. No field is parsed, checked or derived from another: money,
 * distances, times, statuses and flags are all kept as text exactly as passed in. A field that was
 * never set stays null, and every setter accepts null or any other value.
 */
package com.obrelix.model;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every field null
 * and is filled one setter at a time; nothing ties fields together or stops later changes.
 */
public class Servico {

    /**
     * Fields have package access, so classes in com.obrelix.model can read and write them
     * directly without going through the accessors.
     */
    String vendedor;
    String entreguePara;
    String solicitante;
    String corCliente;
    String corClienteUrgente;
    String telFixo;
    String celular;
    String tipoVeiculo;
    /**
     * valor is text, not a number, so its formatting and decimal separator are whatever the caller
     * stored; any arithmetic needs a parse by the reader.
     */
    String valor;
    String idServico;
    String delivery;
    /**
     * distancia, distanciaColeta and distanciaRotaOS are independent fields; setting one never
     * changes the others.
     */
    String distancia;
    /**
     * urgencia and urgente are separate fields with separate accessors, and nothing keeps them
     * consistent with each other.
     */
    String urgencia;
    String urgente;
    /**
     * status, statusApp and mototaxiStatus are likewise stored apart; the class enforces no
     * allowed set of values and no order of transitions for any of them.
     */
    String status;
    String motivo;
    String horaColetado;
    String coletadoCom;
    String nota;
    String confirmadoServidorChegou;
    String tempoNotificar;
    String tipoAlerta;
    String duvida;
    String tentouChegarFinalizar;
    String informacacao;
    String formaPagamento;
    String mototaxi;
    String mototaxiStatus;
    String statusApp;
    String distanciaColeta;
    String distanciaRotaOS;
    String duracaoRotaMinOS;
    String agendadaOS;
    String horaFinalizado;

    /**
     * Each accessor below returns or replaces the field reference as is, with no trimming,
     * validation or default for null.
     */
    public String getIdServico() {return idServico;}

    public void setIdServico(String idServico) {this.idServico = idServico;}

    public String getUrgente() {return urgente;}

    public void setUrgente(String urgente) {this.urgente = urgente;}

    public String getUrgencia() {return urgencia;}

    public void setUrgencia(String urgencia) {this.urgencia = urgencia;}

    public String getValor() {return valor;}

    public void setValor(String valor) {this.valor = valor;}

    public String getSolicitante() {return solicitante;}

    public void setSolicitante(String solicitante) {this.solicitante = solicitante;}

    public String getCorCliente() {return corCliente;}

    public void setCorCliente(String corCliente) {this.corCliente = corCliente;}

    public String getCorClienteUrgente() {return corClienteUrgente;}

    public void setCorClienteUrgente(String corClienteUrgente) {this.corClienteUrgente = corClienteUrgente;}

    public String getTelFixo() {return telFixo;}

    public void setTelFixo(String telFixo) {this.telFixo = telFixo;}

    public String getCelular() {return celular;}

    public void setCelular(String celular) {this.celular = celular;}

    public String getDelivery() {return delivery;}

    public void setDelivery(String delivery) {this.delivery = delivery;}

    public String getVendedor() {return vendedor;}

    public void setVendedor(String vendedor) {this.vendedor = vendedor;}

    public String getMototaxi() {return mototaxi;}

    public void setMototaxi(String mototaxi) {this.mototaxi = mototaxi;}

    public String getMototaxiStatus() {return mototaxiStatus;}

    public void setMototaxiStatus(String mototaxiStatus) {this.mototaxiStatus = mototaxiStatus;}

    public String getTipoVeiculo() {return tipoVeiculo;}

    public void setTipoVeiculo(String tipoVeiculo) {this.tipoVeiculo = tipoVeiculo;}

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusApp() {
        return statusApp;
    }

    public void setStatusApp(String statusApp) {
        this.statusApp = statusApp;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public String getHoraColetado() {
        return horaColetado;
    }

    public void setHoraColetado(String horaColetado) {
        this.horaColetado = horaColetado;
    }

    public String getColetadoCom() {
        return coletadoCom;
    }

    public void setColetadoCom(String coletadoCom) {
        this.coletadoCom = coletadoCom;
    }

    public String getConfirmadoServidorChegou() {
        return confirmadoServidorChegou;
    }

    public void setConfirmadoServidorChegou(String confirmadoServidorChegou) {this.confirmadoServidorChegou = confirmadoServidorChegou;}

    public String getNota() {
        return nota;
    }

    public void setNota(String nota) {
        this.nota = nota;
    }

    public String getEntreguePara() {return entreguePara;}

    public void setEntreguePara(String entreguePara) {this.entreguePara = entreguePara;}

    public String getTempoNotificar() {return tempoNotificar;}

    public void setTempoNotificar(String tempoNotificar) {this.tempoNotificar = tempoNotificar;}

    public String getTipoAlerta() {return tipoAlerta;}

    public void setTipoAlerta(String tipoAlerta) {this.tipoAlerta = tipoAlerta;}

    public String getDuvida() {return duvida;}

    public void setDuvida(String duvida) {this.duvida = duvida;}

    public String getTentouChegarFinalizar() {return tentouChegarFinalizar;}

    public void setTentouChegarFinalizar(String tentouChegarFinalizar) {this.tentouChegarFinalizar = tentouChegarFinalizar;}

    /**
     * The accessor names follow the field name informacacao exactly, so code reading this value
     * must call getInformacacao.
     */
    public String getInformacacao() {return informacacao;}

    public void setInformacacao(String informacacao) {this.informacacao = informacacao;}

    public String getFormaPagamento() {return formaPagamento;}

    public void setFormaPagamento(String formaPagamento) {this.formaPagamento = formaPagamento;}

    public String getDistancia() {return distancia;}

    public void setDistancia(String distancia) {this.distancia = distancia;}

    public String getDistanciaColeta() {return distanciaColeta;}

    public void setDistanciaColeta(String distanciaColeta) {this.distanciaColeta = distanciaColeta;}

    public String getDistanciaRotaOS() {return distanciaRotaOS;}

    public void setDistanciaRotaOS(String distanciaRotaOS) {this.distanciaRotaOS = distanciaRotaOS;}

    public String getDuracaoRotaMinOS() {return duracaoRotaMinOS;}

    public void setDuracaoRotaMinOS(String duracaoRotaMinOS) {this.duracaoRotaMinOS = duracaoRotaMinOS;}

    public String getAgendadaOS() {return agendadaOS;}

    public void setAgendadaOS(String agendadaOS) {this.agendadaOS = agendadaOS;}

    /**
     * horaFinalizado, like horaColetado, is plain text; no time format is checked here, so
     * ordering or comparing the two times is left to the caller.
     */
    public String getHoraFinalizado() {
        return horaFinalizado;
    }

    public void setHoraFinalizado(String horaFinalizado) {
        this.horaFinalizado = horaFinalizado;
    }

}
