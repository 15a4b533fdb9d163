/*
 * Handles a courier's responses to service requests, using both the local "entrega" table and the
 * server. Rejecting only marks a row locally. rejeitarSolicitacaoService later finds that marked
 * row and reports the "N" status through httpClienteAceitarSolicitacaoServico, which deletes the
 * local entry once the server confirms. Accepting asks the server, through an XML reply, whether
 * this courier answered first; if so the delivery is saved and a notification is shown, otherwise
 * the local entry is removed. Quote submission and quote rejection are posted as forms. Whenever
 * the server signals "3" or "tokeninvalido", Util.stopServicoFundoOff is called to stop the
 * background service.
 */
package com.obrelix.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.obrelix.buscarEntrega.BuscarEntrega;
import com.obrelix.buscarEntrega.LerXml;
import com.obrelix.buscarEntrega.ServicoXml;
import com.obrelix.configuracao.NomeBotao;
import com.obrelix.dao.DeletarEntregaBanco;
import com.obrelix.dao.SelectGenerico;
import com.obrelix.dao.UpdateGenerico;
import com.obrelix.motoboy.ConexaoOkHttpClient;
import com.obrelix.motoboy.Url;
import com.obrelix.notificacao.NotificacaoCorridaMototaxi;
import com.obrelix.notificacao.NotificacaoEntrega;
import com.obrelix.util.Util;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.FormBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class ControleSolicitacao {

    /**
     * Used for every DAO, preference lookup, notification and toast in this class, so it must stay
     * valid for as long as the controller is used.
     */
    Context contexto;

    public ControleSolicitacao(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * Only updates the local row: mototaxiStatus becomes 'N' and statusApp becomes 'AC'. Nothing
     * is sent to the server here; rejeitarSolicitacaoService later picks up rows with
     * mototaxiStatus 'N'. Returns whether the update succeeded.
     */
    public boolean rejeitarSolicitacao(String idServico) {

        /*
        Inserir que foi rejeitado no banco de dados
        */
        UpdateGenerico up = new UpdateGenerico(contexto);

        Log.d("sn", "sql para rejeitar");
        boolean resposta = up.update("mototaxiStatus = 'N', statusApp = 'AC' ", "entrega", "idServico= '" + idServico + "'");
        if (resposta) {
            Log.d("sn", "rejeitou banco");
        } else {
            Log.d("sn", "erro ao rejeitar banco");
        }
        return resposta;
    }

    public int aceitarSolicitacao(String idServico) {
        Log.d("sn", "chegou no controleSolicitacao ");

        return httpVerificarSeAlguemAceitou(idServico);
    }

    /**
     * Returns a status code. 3 is the starting value and is also set on any exception. 2 is set
     * once the XML has been parsed and checked, which covers both a rejected check and "not
     * first", and in both cases the local entry is deleted. 1 means the delivery was saved and the
     * courier notified. 0 means the save failed.
     */
    public int httpVerificarSeAlguemAceitou(String idServico) {
        Log.d("sn", "vai executar url ");
        Url urlConnect = new Url();

        Log.d("sn", "instanciou ");
        ControleDadosMotoboy controlador = new ControleDadosMotoboy(contexto);
        String idMotoboy = controlador.retornaIdMotoboy();
        String urlPostResponderSimSer = urlConnect.getUrlPostResponderSimServico();
        Log.d("urlPostResponderSimSer", "urlPostResponderSimSer 2");
        // o token de autenticação fica fora dos logs
        String urlSemToken = urlPostResponderSimSer + "?idMotoboy=" + idMotoboy + "&idServico=" + idServico + "&status=S";
        String urlBuscarEntrega = urlSemToken +
                "&tokenAut=" + Util.tokenAutencationProf(contexto);
        Log.d("urlPostResponderSimSer", "urlBuscarEntrega == " + urlSemToken);

        Document doc;

        Log.d("sn", "INICIOU 1 ");
        Log.d("sn", "---- url = " + urlSemToken);

        int validacao = 3;
        try {
            // This object is thrown away; building it only makes a malformed address throw early,
            // which the outer catch turns into 3.
            new URL(urlBuscarEntrega);
            Log.d("sn", "instaciou ");

            String temhttps = urlConnect.getTemHttps();

            // Only the exact value "N" takes the plain connection path; any other value, including
            // null, uses the TLS path.
            if ("N".equals(temhttps)) {

                URLConnection conn = new URL(urlBuscarEntrega).openConnection();
                Log.d("sn", "1 temhttps = " + temhttps);
                Log.d("sn", "2");
                // Both timeouts come to 59000 ms, so a stalled server can block the calling thread
                // for about a minute per phase.
                conn.setConnectTimeout(10000 + 49000);
                Log.d("sn", "3");
                conn.setReadTimeout(10000 + 49000);
                Log.d("sn", "4");
                DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                Log.i("sn", "lx 1 ");
                // The stream is closed as soon as parsing ends. The parsed Document stays usable
                // after that.
                try (InputStream in = conn.getInputStream()) {
                    doc = dBuilder.parse(new InputSource(in));
                }
                Log.i("sn", "lx 2 ");
                doc.getDocumentElement().normalize();
                Log.i("sn", "lx 3 ");
            } else {
                SSLSocketFactory sslFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                HttpsURLConnection conn = (HttpsURLConnection) new URL(urlBuscarEntrega).openConnection();
                SSLContext ctx = SSLContext.getInstance("TLS");
                // Null key and trust managers make the context use the platform defaults, and the
                // connection then uses this context's socket factory.
                ctx.init(null, null, new SecureRandom());
                conn.setSSLSocketFactory(ctx.getSocketFactory());

                Log.d("sn", "1 temhttps = " + temhttps);
                Log.d("sn", "2");
                conn.setConnectTimeout(10000 + 49000);
                Log.d("sn", "3");
                conn.setReadTimeout(10000 + 49000);
                Log.d("sn", "4");
                DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                Log.i("sn", "lx 1 ");
                try (InputStream in = conn.getInputStream()) {
                    doc = dBuilder.parse(new InputSource(in));
                }
                Log.i("sn", "lx 2 ");
                doc.getDocumentElement().normalize();
                Log.i("sn", "lx 3 ");
            }

            LerXml lerXml = new LerXml(contexto);
            ServicoXml servicoXml;
            Log.i("lx", "documentoXml =  " + doc);
            // When this returns true, processing goes on to read the service; when it returns
            // false, the local entry is deleted and the method returns 2.
            Boolean validadorToken = Util.lerXMLTokenInvalido(doc, contexto);
            Log.d("urlPostResponderSimSer", "validadorToken = " + validadorToken);
            // Set before the branches so that every parsed reply that does not end in a successful
            // save or a failed save returns 2.
            validacao = 2;
            if (validadorToken) {

                servicoXml = new ServicoXml();
                servicoXml = lerXml.lerXmlServico(doc);

                Log.d("sn", "cotacao = " + servicoXml.getCotacao() + " id = " + servicoXml.getId());

                // "fechado" in the cotacao field is the only case treated as this courier winning
                // the request; any other value deletes the local copy.
                if ("fechado".equals(servicoXml.getCotacao())) {
                    Log.d("se", "ok, foi o primeiro a responder");

                    /*
                        Inserir entrega no banco
                    */
                    BuscarEntrega buscarEntrega = new BuscarEntrega(contexto);
                    // The status fields are updated and the notification shown only after the
                    // delivery has been stored, so a failed save leaves no notification and
                    // returns 0.
                    if (buscarEntrega.salvarEntregaBanco(doc, servicoXml)) {
                        validacao = 1;
                        // A mototaxi ride is flagged with statusApp 'M' and gets the ride
                        // notification. Any other value clears statusApp and mototaxiStatus and
                        // shows the delivery notification with the configured title.
                        if ("S".equals(servicoXml.getMototaxi())) {
                            UpdateGenerico up = new UpdateGenerico(contexto);
                            up.update("statusApp = 'M'", "entrega", "idServico = '" + servicoXml.getId() + "' ");

                            Log.d("sn", "É Corrida de mototaxi notificar ");
                            NotificacaoCorridaMototaxi.notCorridaMototaxi("Corrida para você", "Parabéns você foi o primeiro a aceitar a corrida", contexto);
                        } else {
                            UpdateGenerico up = new UpdateGenerico(contexto);
                            up.update("statusApp = null, mototaxiStatus = null", "entrega", "idServico = '" + servicoXml.getId() + "' ");

                            Log.d("sn", "é entrega notificar ");

                            NomeBotao nomeBotao = new NomeBotao(contexto);
                            NotificacaoEntrega.notEntrega(nomeBotao.getTituloNotificacao(), " Parabéns você foi o primeiro", servicoXml.getId(), "N", 1, "S", contexto);
                        }
                    } else {
                        validacao = 0;
                    }

                } else {
                    Log.d("se", "não foi o primeiro a responder");
                    //deletar a entrega que foi aceita p outro motoboy
                    new DeletarEntregaBanco(contexto).deletarEntregaBanco(idServico);
                }
            } else {
                Log.d("urlPostResponderSimSer", "caiu no else então matar servico de fundo");

                new DeletarEntregaBanco(contexto).deletarEntregaBanco(idServico);

            }
        } catch (Exception e) {
            validacao = 3;
            Log.d("se", "erro buscar entrega =  " + e.getMessage());
        }
        return validacao;
    }

    /**
     * Posts the courier's quote for a service and returns the numeric code from the server. It
     * returns 0 when the reply is long, empty, not numeric, or the request throws.
     */
    public int httpEnviarCotacaoCliente(String idServico, String valorCotacao, String pedido) {
        Log.d("sn", "vai executar url ");
        Url urlConnect = new Url();

        ControleDadosMotoboy controlador = new ControleDadosMotoboy(contexto);
        String idMotoboy = controlador.retornaIdMotoboy();

        try {
            // If UTF-8 encoding throws, the error is logged and the original text is sent
            // unchanged.
            pedido = URLEncoder.encode(pedido, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(ControleSolicitacao.class.getName()).log(Level.SEVERE, null, ex);
        }
        String urlPostResponderCotacao = urlConnect.getUrlPostResponderCotacaoCliente();

        Log.d("urlPostResponderCotacao","urlPostResponderCotacao 1");
        String resposta;

        Log.d("sn", "OPA VAI EXECUTAR URL CLIENTE");

        int validacao = 0;
        String tokenAut = Util.tokenAutencationProf(contexto);

        FormBody formBody = new FormBody.Builder()
                .add("idMotoboy", idMotoboy)
                .add("idServico", idServico)
                .add("valor", valorCotacao)
                .add("duvida", pedido)
                .add("tokenAut",tokenAut)
                .build();

        // lista usada apenas no log, sem o token
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        nameValuePairs.add(new BasicNameValuePair("idServico", idServico));
        nameValuePairs.add(new BasicNameValuePair("valor", valorCotacao));
        nameValuePairs.add(new BasicNameValuePair("duvida", pedido));


        Log.d("sn", "url = " + urlPostResponderCotacao + nameValuePairs.toString());
        try {
            resposta = ConexaoOkHttpClient.executaHttpPost(urlPostResponderCotacao, formBody);
            Log.i("sn", "resposta = " + resposta);
            Log.d("urlPostResponderCotacao","resposta = " + resposta);
            // numero de caracteres
            int numerocaracteres = resposta.length();
            Log.d("sn", "n caracteres = " + numerocaracteres);
            Log.i("sn","resposta sem espaço = " + resposta);

            // Replies shorter than three characters are treated as a numeric code. Non-digits are
            // stripped first, so "1\n" becomes "1" and gives 1. A reply with no digits makes
            // parseInt throw, which is caught, and the result stays 0.
            if (numerocaracteres < 3) {
                Pattern pattern = Pattern.compile("[\\D]");
                Matcher matcher = pattern.matcher(resposta);
                resposta = matcher.replaceAll("");
                validacao = Integer.parseInt(resposta);
            } else {
                // Longer replies are read as fields separated by semicolons. For example,
                // "erro;tokeninvalido" splits into two parts, the second part stops the background
                // service, and the result stays 0.
                String[] arResp = resposta.split(";");
                int tamArrayResposta = arResp.length;
                resposta = arResp[0];
                if (tamArrayResposta > 1) {
                    String validacaoTokenAcesso = arResp[1];
                    Log.d("urlPostResponderCotacao", " resposta " + resposta + " | validacaoTokenAcesso = " + validacaoTokenAcesso);
                    if ("tokeninvalido".equals(validacaoTokenAcesso)) {
                        Log.d("urlPostResponderCotacao", "Vai deixar OF");
                        Util.stopServicoFundoOff(contexto);
                    }
                }
            }

        } catch (Exception e) {
            Log.i("sn", "erro = " + e);
        }
        return validacao;
    }

    /**
     * Posts a quote rejection with status "N" and the reason, sent to the same endpoint used for
     * answering service requests. It returns the short numeric code from the server, or 0.
     */
    public int httpRejeitarCotacaoCliente(String idServico, String motivo) {
        Log.d("sn", "vai executar url rejeitar cotacao Cliente ");
        Url urlConnect = new Url();

        ControleDadosMotoboy controlador = new ControleDadosMotoboy(contexto);
        String idMotoboy = controlador.retornaIdMotoboy();
        String urlPostResponderSimServico = urlConnect.getUrlPostResponderSimServico();
        String resposta;
        Log.d("urlPostResponderSimSer", "urlPostResponderSimSer 3");
        Log.d("sn", "INICIOU 2 ");
        int validacao = 0;

        try {
            motivo = URLEncoder.encode(motivo, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(ControleSolicitacao.class.getName()).log(Level.SEVERE, null, ex);
        }
        String token = Util.tokenPost(contexto);
        String tokenAut = Util.tokenAutencationProf(contexto);
        // lista usada apenas no log, sem os tokens
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        nameValuePairs.add(new BasicNameValuePair("idServico", idServico));
        nameValuePairs.add(new BasicNameValuePair("status", "N"));
        nameValuePairs.add(new BasicNameValuePair("motivo", motivo));

        FormBody formBody = new FormBody.Builder()
                .add("idMotoboy", idMotoboy)
                .add("idServico", idServico)
                .add("status", "N")
                .add("motivo", motivo)
                .add("token", token)
                .add("tokenAut",tokenAut)
                .build();




        Log.d("sn", "url = " + urlPostResponderSimServico + nameValuePairs.toString());
        try {
            resposta = ConexaoOkHttpClient.executaHttpPost(urlPostResponderSimServico, formBody);
            Log.i("sn", "resposta = " + resposta);
            int numerocaracteres = resposta.length();
            Log.d("sn", "n caracteres = " + numerocaracteres);
            Log.i("sn","resposta sem espaço = " + resposta);
            // The exact reply "3" stops the background service. The short-code parse below then
            // also returns 3.
            if("3".equals(resposta)) {
                Log.d("urlPostResponderSimSer", "Vai deixar OF");
                Util.stopServicoFundoOff(contexto);
            }
            if (numerocaracteres < 3) {
                Pattern pattern = Pattern.compile("[\\D]");
                Matcher matcher = pattern.matcher(resposta);
                resposta = matcher.replaceAll("");
                validacao = Integer.parseInt(resposta);
            }

        } catch (Exception e) {
            Log.i("sn", "erro = " + e);
        }
        return validacao;
    }

    /**
     * Finds the service that rejeitarSolicitacao marked with mototaxiStatus 'N' and reports it to
     * the server. When selectCampoTabela returns an empty string it returns true without making
     * any request.
     */
    public boolean rejeitarSolicitacaoService() {


        SelectGenerico sel = new SelectGenerico(contexto);


        String idServicoRejeitar = sel.selectCampoTabela("idServico", "entrega", " mototaxiStatus = 'N' ");

        Log.d("se", "idServico para rejeitar = " + idServicoRejeitar);
        boolean validacao = true;
        if (!"".equals(idServicoRejeitar)) {
            Log.d("se", "vai rejeitar ");
            /*
                Enviar ao servidor
            */
            validacao = httpClienteAceitarSolicitacaoServico(idServicoRejeitar, "N");
        } else {
            Log.d("se", "não tem serviço para responder ");

        }

        return validacao;
    }

    /**
     * Sends the given status for a service. It returns true only when the server answers with code
     * 1 and the local entry is then deleted successfully. Longer replies, other codes, and
     * exceptions all give false, so the marked row stays for a later retry.
     */
    public boolean httpClienteAceitarSolicitacaoServico(String idServico, String aceitar) {

        // Both arguments are trimmed, so padding in the stored id or the status does not reach the
        // form or the delete.
        aceitar = aceitar.trim();
        idServico = idServico.trim();
        Log.d("se", "responder solicitacao " + idServico + " status = " + aceitar);


        ControleDadosMotoboy controlador = new ControleDadosMotoboy(contexto);
        String idMotoboy = controlador.retornaIdMotoboy();
        Url urlConnect = new Url();
        String urlPostResponderSimServico = urlConnect.getUrlPostResponderSimServico();
        Log.d("urlPostResponderSimSer", "urlPostResponderSimSer 4");
        String token = Util.tokenPost(contexto);
        boolean valida = false;
        String resposta;
        String tokenAut = Util.tokenAutencationProf(contexto);
        Log.d("sn", "INICIOU 3 ");

        // lista usada apenas no log, sem os tokens
        List<NameValuePair> nameValuePairs;
        nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        nameValuePairs.add(new BasicNameValuePair("idServico", idServico));
        nameValuePairs.add(new BasicNameValuePair("status", aceitar));

        FormBody formBody = new FormBody.Builder()
                .add("idMotoboy", idMotoboy)
                .add("idServico", idServico)
                .add("status", aceitar)
                .add("token", token)
                .add("tokenAut",tokenAut)
                .build();


        Log.d("se", "url = " + urlPostResponderSimServico + nameValuePairs.toString());
        try {
            resposta = ConexaoOkHttpClient.executaHttpPost(urlPostResponderSimServico, formBody);
            Log.d("se", "resposta = " + resposta);
            int numerocaracteres = resposta.length();
            Log.d("se", "numerocaracteres = " + numerocaracteres);

            int validacao = 0;

            // "3" stops the background service and then parses as code 3, so the method returns
            // false.
            if("3".equals(resposta)) {
                Log.d("urlPostResponderSimSer", "Vai deixar OF");
                Util.stopServicoFundoOff(contexto);
            }
            if (numerocaracteres < 3) {


                Pattern pattern = Pattern.compile("[\\D]");
                Matcher matcher = pattern.matcher(resposta);
                resposta = matcher.replaceAll("");
                validacao = Integer.parseInt(resposta);
                if (validacao == 1) {
                    Log.d("se", "ok respondeu com sucesso ");
                    // The return value follows the result of the delete. A server success followed
                    // by a failed local delete still reports false.
                    valida = new DeletarEntregaBanco(contexto).deletarEntregaBanco(idServico);
                    if (valida) {
                        Log.d("se", "deletou entrega no banco ");
                    } else {
                        Log.d("se", "não deletou entrega no banco erro ");
                    }
                } else {
                    Log.d("se", "ocorreu algum erro vai refazer ");
                    valida = false;

                }

            } else {
                Log.d("se", "ocorreu algum erro ");
            }


        } catch (Exception e) {
            Log.i("erro", "erro = " + e);

        }
        return valida;
    }

    /**
     * Uses the application context, so the toast does not depend on any activity that may have
     * been destroyed. It is shown for the long duration.
     */
    public void toast(String texto) {
        Toast.makeText(contexto.getApplicationContext(), texto, Toast.LENGTH_LONG).show();
    }

}
