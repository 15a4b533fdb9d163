/*
 * Holds the server addresses the app uses, each built once per instance by joining getDominio() or
 * host with a fixed path. Every new Url() starts from the same built values, and a setter changes
 * only that one instance's copy. host and dominio have no setters, so the derived addresses can
 * only be replaced one at a time.
 */
package com.obrelix.motoboy;

public class Url {
   /**
    * Base of dominio and the only part used directly by politicaPrivacidade.
    */
   private String host = "motoboy-server.example";
   /**
    * Declared above every field that calls getDominio(); Java runs field initializers in textual
    * order, so moving it lower would make those fields start with the text "null", such as
    * "null/principal.php".
    */
   private String dominio = "https://" + host + "/mobile/v50";
   private String temHttps = "S"; // lembrar TEM HTTPS
   /**
    * Each derived address is fixed when the object is built, so later changes to other fields do
    * not reach it.
    */
   private String urlPostEntregasAbertas = getDominio() + "/principal.php";
   private String urlPostLogar = getDominio() + "/logar.php"; //logar
   private String urlPostRealizou = getDominio() + "/jafez.php";
   private String urlPostConfirmarServicoApp = getDominio() + "/confirmarServicoApp.php";
   private String urlPostrejeitarServico = getDominio() + "/rejeitaServicoJaConfirmado.php";
   private String urlPostConfigurarApp = getDominio() + "/configurarApp.php";
   private String urlPostRespondersms = getDominio() + "/receberMensagemMotoboy.php";
   private String urlPostRecebeServicoEnderecoProtocolo = getDominio() + "/recebeServicoEnderecoProtocolo.php";
   private String urlPostResponderSimServico = getDominio() + "/aceitarRecusarEntregaNovo.php";
   private String urlPostResponderCotacaoCliente = getDominio() + "/responderCotacaoCliente.php";
   private String urlPostResponderNaoServico = getDominio() + "/rejeitarServico.php";
   private String urlPostStatusMotoboy = getDominio() + "/statusMotoboy.php";
   private String urlPostStatusMotoboyAlterar = getDominio() + "/statusMotoboyAlterar.php";
   private String mapa = getDominio() + "/chamarMototaxi.php";
   private String mapaMostrar = getDominio() + "/mapa.php";
   private String viewServicoSemProf = getDominio() + "/concorrerServicoSemProfissional.php";
   private String cadastrarMotoboy = getDominio() + "/cadastrarMotoboy.php";
   private String recuperarSenha = getDominio() + "/cadastroMotoboyRecuperarSenha.php";
   private String politicaPrivacidade = host + "/politicaPrivacidadeAndroid.php";
   /**
    * The dot segments are appended straight after dominio with no slash between them, and the
    * getter hands the string on exactly as built.
    */
   private String relatorios = getDominio() + "../../../motoboy/mobileLogar.php";
   private String fotosDocs = getDominio() + "../../../motoboy/mobileFotosDocs.php";
   private String cadastroProfissional = getDominio() + "../../../motoboy/mobileCadProfissional.php";
   private String assinatura = getDominio() + "../../../assinaturaTela/assinarTela.php";
   private String uploadFoto = getDominio() + "/imagemRecebe.php";
   private String uploadProtocolo = getDominio() + "/imagemProtocolo.php";
   /**
    * Same pattern as relatorios but without the motoboy folder.
    */
   private String indicarCliente = getDominio() + "../../../mobileIndicar.php";
   /**
    * configApp has a setter below, while configAppCancelar and urlPostCancelamentoApp have only
    * getters.
    */
   private String configApp = getDominio() + "/configApp.php";
   private String configAppCancelar = getDominio() + "/configAppModCanc.php";
   private String urlPostCancelamentoApp = getDominio() + "/recebeCancelamentoApp.php";
   private String jaFezFinalizarEnd = getDominio() + "/jaFezFinalizarEnd.php";
   private String jaFezFinalizarOS = getDominio() + "/jaFezFinalizarOS.php";
   private String perfilProf = getDominio() + "../../../motoboy/mobilePerfilApp.php";

   /**
    * Read-only: no setter exists for this address.
    */
   public String getViewServicoSemProf() {
      return viewServicoSemProf;
   }

   /**
    * The getter name differs from the field name politicaPrivacidade.
    */
   public String getUrlPoliticaPrivacidade() {
      return politicaPrivacidade;
   }

   public String getUrlPostEntregasAbertas() {
      return urlPostEntregasAbertas;
   }

   public String getUrlPostLogar() {
      return urlPostLogar;
   }

   public String getUrlPostRealizou() {
      return urlPostRealizou;
   }

   public String getUrlPostResponderNaoServico() {
      return urlPostResponderNaoServico;
   }

   public String getUrlPostResponderSimServico() {
      return urlPostResponderSimServico;
   }

   /**
    * Returns the flag as stored; nothing in this class reads it to build an address.
    */
   public String getTemHttps() {
      return temHttps;
   }

   public String getUrlPostRespondersms() {
      return urlPostRespondersms;
   }

   public String getUrlPostStatusMotoboy() {
      return urlPostStatusMotoboy;
   }

   public String getUrlPostStatusMotoboyAlterar() {
      return urlPostStatusMotoboyAlterar;
   }

   public String getUrlPostrejeitarServico() {
      return urlPostrejeitarServico;
   }

   /**
    * The getter name starts with lowercase "url", unlike the setter below.
    */
   public String geturlPostConfirmarServicoApp() {
      return urlPostConfirmarServicoApp;
   }

   /**
    * Replaces the address only in this instance; another new Url() gets the built value again.
    */
   public void setUrlPostConfirmarServicoApp(String urlPostConfirmarServicoApp) {
      this.urlPostConfirmarServicoApp = urlPostConfirmarServicoApp;
   }

   /**
    * Does not rebuild dominio or any derived address.
    */
   public void setTemHttps(String temHttps) {
      this.temHttps = temHttps;
   }

   public void setUrlPostEntregasAbertas(String urlPostEntregasAbertas) {
      this.urlPostEntregasAbertas = urlPostEntregasAbertas;
   }

   public void setUrlPostLogar(String urlPostLogar) {
      this.urlPostLogar = urlPostLogar;
   }

   public void setUrlPostRealizou(String urlPostRealizou) {
      this.urlPostRealizou = urlPostRealizou;
   }

   public void setUrlPostResponderNaoServico(String urlPostResponderNaoServico) {
      this.urlPostResponderNaoServico = urlPostResponderNaoServico;
   }

   public void setUrlPostResponderSimServico(String urlPostResponderSimServico) {
      this.urlPostResponderSimServico = urlPostResponderSimServico;
   }

   public void setUrlPostRespondersms(String urlPostRespondersms) {
      this.urlPostRespondersms = urlPostRespondersms;
   }

   public void setUrlPostStatusMotoboy(String urlPostStatusMotoboy) {
      this.urlPostStatusMotoboy = urlPostStatusMotoboy;
   }

   public void setUrlPostStatusMotoboyAlterar(String urlPostStatusMotoboyAlterar) {
      this.urlPostStatusMotoboyAlterar = urlPostStatusMotoboyAlterar;
   }

   public void setUrlPostrejeitarServico(String urlPostrejeitarServico) {
      this.urlPostrejeitarServico = urlPostrejeitarServico;
   }

   /**
    * mapa is built from "/chamarMototaxi.php" and mapaMostrar from "/mapa.php".
    */
   public String getMapa() {
      return mapa;
   }

   public void setMapa(String mapa) {
      this.mapa = mapa;
   }

   public String getUrlPostConfigurarApp() {
      return urlPostConfigurarApp;
   }

   public void setUrlPostConfigurarApp(String urlPostConfigurarApp) {
      this.urlPostConfigurarApp = urlPostConfigurarApp;
   }

   public String getMapaMostrar() {
      return mapaMostrar;
   }

   public void setMapaMostrar(String mapaMostrar) {
      this.mapaMostrar = mapaMostrar;
   }

   public String getCadastrarMotoboy() {
      return cadastrarMotoboy;
   }

   public void setCadastrarMotoboy(String cadastrarMotoboy) {
      this.cadastrarMotoboy = cadastrarMotoboy;
   }

   public String getRecuperarSenha() {
      return recuperarSenha;
   }

   public void setRecuperarSenha(String recuperarSenha) {
      this.recuperarSenha = recuperarSenha;
   }

   public String getUrlPostResponderCotacaoCliente() {
      return urlPostResponderCotacaoCliente;
   }

   public void setUrlPostResponderCotacaoCliente(String urlPostResponderCotacaoCliente) {
      this.urlPostResponderCotacaoCliente = urlPostResponderCotacaoCliente;
   }

   public String getUrlPostRecebeServicoEnderecoProtocolo() {
      return urlPostRecebeServicoEnderecoProtocolo;
   }

   public void setUrlPostRecebeServicoEnderecoProtocolo(String urlPostRecebeServicoEnderecoProtocolo) {
      this.urlPostRecebeServicoEnderecoProtocolo = urlPostRecebeServicoEnderecoProtocolo;
   }

   /**
    * Returns the dot-segment form built at construction.
    */
   public String getRelatorios() {
      return relatorios;
   }

   public void setRelatorios(String relatorios) {
      this.relatorios = relatorios;
   }

   public String getCadastroProfissional() {
      return cadastroProfissional;
   }

   public void setCadastroProfissional(String cadastroProfissional) {
      this.cadastroProfissional = cadastroProfissional;
   }

   public String getAssinatura() {
      return assinatura;
   }

   public void setAssinatura(String assinatura) {
      this.assinatura = assinatura;
   }

   public String getUploadFoto() {
      return uploadFoto;
   }

   public void setUploadFoto(String uploadFoto) {
      this.uploadFoto = uploadFoto;
   }

   public String getUploadProtocolo() {
      return uploadProtocolo;
   }

   public void setUploadProtocolo(String uploadProtocolo) {
      this.uploadProtocolo = uploadProtocolo;
   }

   /**
    * Called by the field initializers above and by ServiceDownlodArrayPolyline.postServe to build
    * the buscaArrayPolyline.php address, which is not stored in this class.
    */
   public String getDominio() {
      return dominio;
   }

   public String getIndicarCliente() {
      return indicarCliente;
   }

   public void setIndicarCliente(String indicarCliente) {
      this.indicarCliente = indicarCliente;
   }

   public String getConfigApp() {
      return configApp;
   }

   public String getConfigAppCancelar() {
      return configAppCancelar;
   }

   /**
    * Read-only like configAppCancelar; there is no matching setter.
    */
   public String getUrlPostCancelamentoApp() {
      return urlPostCancelamentoApp;
   }

   public void setConfigApp(String configApp) {
      this.configApp = configApp;
   }

   public String getJaFezFinalizarEnd() {
      return jaFezFinalizarEnd;
   }

   public void setJaFezFinalizarEnd(String jaFezFinalizarEnd) {
      this.jaFezFinalizarEnd = jaFezFinalizarEnd;
   }

   public String getJaFezFinalizarOS() {
      return jaFezFinalizarOS;
   }

   public void setJaFezFinalizarOS(String jaFezFinalizarOS) {
      this.jaFezFinalizarOS = jaFezFinalizarOS;
   }

   public String getFotosDocs() {
      return fotosDocs;
   }

   public void setFotosDocs(String fotosDocs) {
      this.fotosDocs = fotosDocs;
   }

   public String getPerfilProf() {
      return perfilProf;
   }

   public void setPerfilProf(String perfilProf) {
      this.perfilProf = perfilProf;
   }

   /**
    * The bare host with no scheme or path.
    */
   public String getHost() {
      return host;
   }
}
