/*
 * Carries one address row between the database code and the screens as plain String fields with
 * getters and setters. No value is parsed, checked or converted here. Numbers, coordinates, money
 * amounts and flags arrive exactly as stored, so any conversion is up to the caller. Several
 * fields, such as opcao, troco and the server flags, have only a setter in this class.
 */
package com.obrelix.model;

/**
 * A plain holder for one row of the endereco table (bancoMotoboy.db): one pickup (tipo C) or
 * delivery (tipo E) address of a service. Every value is a String, kept as stored.
 */
public class Endereco {

    /**
     * Together with idServico, it picks the row: BuscarServico updates endereco rows by that pair.
     */
    String idEndereco;
    String idServico;
    String rua;
    String numero;
    String complemento;
    String bairro;
    String cidade;
    String estado;
    String responsavel;
    String tel1;
    String tel2;
    String tel4;
    String opcao;
    String cartao;
    String valorProdutos;
    String troco;
    String totalReceber;
    /**
     * Time the courier arrived. BuscarServico posts it with acao chegou once it is non-empty.
     */
    String horaChegou;
    /**
     * Becomes 'S' after jaFezFinalizarEnd.php answers '1' for the arrival. Until then, a non-empty
     * horaChegou is posted again each cycle.
     */
    String chegouServidor;
    String coletadoCom;
    /**
     * Time of the pickup, posted with acao coletou. coletadoServidor is set to 'S' once the server
     * confirms it.
     */
    String horaColetado;
    String coletadoServidor;
    /**
     * Time of the delivery, posted with acao entregou. entregueServidor is set to 'S' once the
     * server confirms it.
     */
    String horaEntregue;
    String entregueServidor;
    /**
     * The coordinates are text as stored; parse them before doing any arithmetic.
     */
    String la;
    String lo;
    String trazer;
    String produtos;
    String protocolo;
    /**
     * Kept as the stored text; no check here limits it to any set of values.
     */
    String tipo;
    String ponto;

    public String getIdEndereco() {return idEndereco;}

    public void setIdEndereco(String idEndereco) {this.idEndereco = idEndereco;}

    public String getIdServico() {return idServico;}

    public void setIdServico(String idServico) {this.idServico = idServico;}

    public String getRua() {return rua;}

    public void setRua(String rua) {this.rua = rua;}

    public String getNumero() {return numero;}

    public void setNumero(String numero) {this.numero = numero;}

    public String getComplemento() {return complemento;}

    public void setComplemento(String complemento) {this.complemento = complemento;}

    public String getBairro() {return bairro;}

    public void setBairro(String bairro) {this.bairro = bairro;}

    public String getCidade() {return cidade;}

    public void setCidade(String cidade) {this.cidade = cidade;}

    public void setEstado(String estado) {this.estado = estado;}

    public String getResponsavel() {return responsavel;}

    public void setResponsavel(String responsavel) {this.responsavel = responsavel;}

    public String getTel1() {return tel1;}

    public void setTel1(String tel1) {this.tel1 = tel1;}

    public String getTel2() {return tel2;}

    public void setTel2(String tel2) {this.tel2 = tel2;}

    public void setTel4(String tel4) {this.tel4 = tel4;}

    public void setOpcao(String opcao) {this.opcao = opcao;}

    public void setCartao(String cartao) {this.cartao = cartao;}

    public void setValorProdutos(String valorProdutos) {this.valorProdutos = valorProdutos;}

    public void setTroco(String troco) {this.troco = troco;}

    public void setTotalReceber(String totalReceber) {this.totalReceber = totalReceber;}

    public String getHoraChegou() {return horaChegou;}

    public void setHoraChegou(String horaChegou) {this.horaChegou = horaChegou;}

    public void setChegouServidor(String chegouServidor) {this.chegouServidor = chegouServidor;}

    public void setColetadoCom(String coletadoCom) {this.coletadoCom = coletadoCom;}

    public void setHoraColetado(String horaColetado) {this.horaColetado = horaColetado;}

    public void setColetadoServidor(String coletadoServidor) {this.coletadoServidor = coletadoServidor;}

    public void setHoraEntregue(String horaEntregue) {this.horaEntregue = horaEntregue;}

    public void setEntregueServidor(String entregueServidor) {this.entregueServidor = entregueServidor;}

    public String getLa() {return la;}

    public void setLa(String la) {this.la = la;}

    public String getLo() {return lo;}

    public void setLo(String lo) {this.lo = lo;}

    public void setTrazer(String trazer) {this.trazer = trazer;}

    public void setProdutos(String produtos) {this.produtos = produtos;}

    public void setProtocolo(String protocolo) {this.protocolo = protocolo;}

    public String getTipo() {return tipo;}

    public void setTipo(String tipo) {this.tipo = tipo;}

    public String getPonto() {return ponto;}

    public void setPonto(String ponto) {this.ponto = ponto;}
}
