/*
 * Tells a server that a delivery row stored in the local "entrega" table has arrived in the app,
 * then updates or deletes that row. Both entry methods take the idServico of a row whose
 * confirmadoServidorChegou is not 'S'. They post it with a status code through an HTTP helper, and
 * a reply coded 1 counts as success. On success the "O" path calls alterarStatusEntrega, which
 * maps the row's status to a new one and marks it confirmed, or deletes a cancelled row. A reply
 * whose part after ";" is "tokeninvalido" also stops the background service.
 */
package com.obrelix.buscarEntrega;

import android.content.Context;
import android.util.Log;

import com.obrelix.dao.DeletarEntregaBanco;
import com.obrelix.dao.SelectGenerico;
import com.obrelix.dao.UpdateGenerico;
import com.obrelix.motoboy.ConexaoOkHttpClient;
import com.obrelix.motoboy.Url;
import com.obrelix.util.SharedPreferences;
import com.obrelix.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.apache.http.message.BasicNameValuePair;

public class ConfirmarServicoApp {

    /**
     * The only state the class keeps; it is passed to every SelectGenerico, UpdateGenerico,
     * DeletarEntregaBanco, SharedPreferences and Util call.
     */
    Context contexto;

    public ConfirmarServicoApp(Context contexto) {

        this.contexto = contexto;

    }

    /**
     * Returns true only when the last step it ran succeeded. If statusApp is "N", it sends "L" and
     * marks the row confirmed without changing its status; a failed "L" leaves the row pending.
     * Otherwise it sends "O" and changes the status through alterarStatusEntrega.
     */
    public boolean confirmarServicoChegouApp() {

        // statusEnviarServidor starts as "O", and only the "N" branch replaces it with "L".
        String idServico, statusApp, statusEnviarServidor = "O";

        SelectGenerico selectGenerico = new SelectGenerico(contexto);
        // The code treats an empty result as meaning there is no unconfirmed row, and then returns
        // false without any HTTP call.
        idServico = selectGenerico.selectCampoTabela("idServico", "entrega", " confirmadoServidorChegou is null or confirmadoServidorChegou <> 'S' ");

        Log.d("se", "idServico para confirmar = " + idServico);

        boolean confirmarApp = false;
        if (!"".equals(idServico)) {

            // statusApp comes from a second query using the same filter, not from a lookup by
            // idServico.
            statusApp = selectGenerico.selectCampoTabela("statusApp", "entrega", " confirmadoServidorChegou is null or confirmadoServidorChegou <> 'S' ");
            Log.d("se", "statusAppBancoEnt = " + statusApp + " statusEnviarServidor = " + statusEnviarServidor);
            if ("N".equals(statusApp)) {

                Log.d("se", "cetou no servidor que esta lendo serviço id= " + idServico);
                statusEnviarServidor = "L";
                confirmarApp = httpClienteConfirmarServicoApp(idServico, statusEnviarServidor);
                if (confirmarApp) {
                    // This sets only the confirmed flag; status keeps its value, unlike the "O"
                    // path, which goes through alterarStatusEntrega.
                    confirmarApp = new UpdateGenerico(contexto).update("confirmadoServidorChegou = 'S'", "entrega", "idServico = '" + idServico + "' ");
                    if (confirmarApp) {
                        Log.d("se", "alterou banco local ");
                    }

                }
                //idServico em branco: o "N" não envia "O" nem altera o status, mesmo se o "L" falhou
                idServico = "";

            }
            Log.d("se", "statusAppBancoEnt = " + statusApp + " statusEnviarServidor = " + statusEnviarServidor);
        }

        // Reached only for a row whose statusApp is not "N": the "N" path blanks idServico.
        if (!"".equals(idServico)) {

            // The same helper as the "L" call, now with "O"; alterarStatusEntrega runs only if the
            // server replied with code 1.
            confirmarApp = httpClienteConfirmarServicoApp(idServico, statusEnviarServidor);
            if (confirmarApp) {

                Log.d("se", "confirmou no servidor vai alterar status " + idServico);
                //alterar status
                confirmarApp = alterarStatusEntrega(idServico);
                if (confirmarApp) {
                    Log.d("se", "idServico para confirmar = " + idServico);
                } else {
                    Log.d("se", "erro ao alterar status id = " + idServico);
                }
            } else {
                Log.d("se", "não confirmou erro idServico = " + idServico);
            }
        }

        return confirmarApp;

    }

    /**
     * Does the same as the non-"N" path of confirmarServicoChegouApp but never reads statusApp: it
     * always sends "O", through httpClienteConfirmarServicoAppNew. It returns false when no
     * unconfirmed row is found or either step fails.
     */
    public boolean confirmarServicoChegouAppLocationServiceFirebase() {

        String idServico;

        idServico = new SelectGenerico(contexto).selectCampoTabela("idServico", "entrega", " confirmadoServidorChegou is null or confirmadoServidorChegou <> 'S' ");

        Log.d("se", "idServico para confirmar firebase = " + idServico);

        boolean confirmarApp = false;
        if (!"".equals(idServico)) {

            confirmarApp = httpClienteConfirmarServicoAppNew(idServico, "O");
            if (confirmarApp) {

                Log.d("se", "confirmou no servidor vai alterar status firebase " + idServico);
                //alterar status
                confirmarApp = alterarStatusEntrega(idServico);
                if (confirmarApp) {
                    Log.d("se", "idServico para confirmar = " + idServico);
                } else {
                    Log.d("se", "erro ao alterar status id = " + idServico);
                }
            } else {
                Log.d("se", "não confirmou erro idServico = " + idServico);
            }

        }

        return confirmarApp;

    }

    /**
     * Posts the form to the URL given by Url and returns true only when the reply, after any ";"
     * split, is shorter than 3 characters and its digits parse to 1. Any exception inside the try,
     * a parse failure included, makes it return false.
     */
    public boolean httpClienteConfirmarServicoApp(String idServico, String statusEnviarServidor) {

        Log.d("ce", " vai buscar url ");

        SharedPreferences sharedPreferences = new SharedPreferences(contexto);
        String idMotoboy = sharedPreferences.RecuperaPreferencias("id");

        Log.d("ce", "idMotoboy recuperado sharedeP =" + idMotoboy);

        Url url = new Url();
        String urlPostConfirmarServicoApp = url.geturlPostConfirmarServicoApp();
        Log.d("urlPostConfirmarServico", "urlPostConfirmarServicoApp 1");
        Log.d("ce", "URL POST 1 :: " + urlPostConfirmarServicoApp);

        // Both tokens go only into the form body; the logged params list leaves them out.
        String token = new Util().tokenPost(contexto);
        String tokenAutencationProf = new Util().tokenAutencationProf(contexto);

        // parâmetros usados apenas no log, sem os tokens
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("id", idMotoboy));
        params.add(new BasicNameValuePair("idServico", idServico));
        params.add(new BasicNameValuePair("confirmarServicoApp", "S"));
        params.add(new BasicNameValuePair("status", statusEnviarServidor));
        params.add(new BasicNameValuePair("idMotoboy", idMotoboy));

        FormBody formBody = new FormBody.Builder()
                .add("id", idMotoboy)
                .add("idServico", idServico)
                .add("confirmarServicoApp", "S")
                .add("status", statusEnviarServidor)
                .add("token", token)
                .add("idMotoboy", idMotoboy)
                .add("tokenAut", tokenAutencationProf)
                .build();

        Log.d("se", "url aqui = " + urlPostConfirmarServicoApp + params.toString());

        boolean confrimarServico = false;
        String responseConfirmarServico;

        try {
            // The reply is converted with toString(), so a null reply would throw
            // NullPointerException here, which the catch turns into false.
            responseConfirmarServico = ConexaoOkHttpClient.executaHttpPost(urlPostConfirmarServicoApp, formBody).toString();

            Log.d("se", "resposta = " + responseConfirmarServico);
            Log.d("urlPostConfirmarServico", "1 resposta = " + responseConfirmarServico);

            String response = responseConfirmarServico;
            String responseTokenValidacao;

            // Example: "1;tokeninvalido" gives response "1" and stops the service, yet the method
            // still returns true. With "1;", split drops the trailing empty part, leaving one
            // element, so response stays "1;" and still parses to 1.
            if (responseConfirmarServico.contains(";")) {
                String resp[] = responseConfirmarServico.split(";");
                if (resp.length > 1) {
                    response = resp[0];
                    responseTokenValidacao = resp[1];

                    Log.d("urlPostConfirmarServico", "resposta = " + response + " | responseTokenValidaxcao = " + responseTokenValidacao);

                    if ("tokeninvalido".equals(responseTokenValidacao)) {

                        Log.d("urlPostConfirmarServico", "Token invalido, então deixar app OF");
                        // Stopping the service does not end this method; the reply code below is
                        // still checked.
                        Util.stopServicoFundoOff(contexto);

                    }

                }

            }

            int n = response.length();
            Log.d("se", "n caracteres = " + n);
            Log.i("se", "resposta sem espaço = " + response);

            // Longer replies are failures without being parsed. With an empty reply, n is 0,
            // parseInt("") throws and false is returned; "10" parses to 10, which is not 1.
            if (n < 3) {

                Log.d("entoru menor 3 ", "  ");
                // Every non-digit is removed first, so " 1" or "1\n" both give 1.
                int codigoResposta = Integer.parseInt(response.replaceAll("[\\D]", ""));
                Log.d("se", "resposta inteiro = " + codigoResposta);

                if (codigoResposta == 1) {
                    Log.d("se", " vai alterar para  S ");
                    Log.i("ce", "alterar status da entrega");

                    confrimarServico = true;
                }
            }

        } catch (Exception ex) {
            Log.i("se", "erro = " + ex);
        }

        return confrimarServico;

    }

    /**
     * Sends the same fields as httpClienteConfirmarServicoApp and applies the same reply rules. It
     * differs only in its logging and in using the reply string directly, without toString().
     */
    public boolean httpClienteConfirmarServicoAppNew(String idServico, String statusEnviarServidor) {

        Log.d("ce", " vai buscar url ");

        SharedPreferences sharedPreferences = new SharedPreferences(contexto);
        String idMotoboy = sharedPreferences.RecuperaPreferencias("id");

        Log.d("se", "idMotoboy recuperado sharedeP  firebase =" + idMotoboy);

        Url url = new Url();
        String urlPostConfirmarServicoApp = url.geturlPostConfirmarServicoApp();
        Log.d("urlPostConfirmarServico", "urlPostConfirmarServicoApp 2");
        Log.d("ce", "URL POST 2 :: " + urlPostConfirmarServicoApp);

        String token = new Util().tokenPost(contexto);
        String tokenAutencationProf = new Util().tokenAutencationProf(contexto);

        // parâmetros usados apenas no log, sem os tokens
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", idMotoboy);
        params.put("idServico", idServico);
        params.put("confirmarServicoApp", "S");
        params.put("status", statusEnviarServidor);
        params.put("idMotoboy", idMotoboy);

        FormBody formBody = new FormBody.Builder()
                .add("id", idMotoboy)
                .add("idServico", idServico)
                .add("confirmarServicoApp", "S")
                .add("status", statusEnviarServidor)
                .add("token", token)
                .add("tokenAut", tokenAutencationProf)
                .add("idMotoboy", idMotoboy)
                .build();

        Log.d("se", "firebase url = " + urlPostConfirmarServicoApp + params.toString());

        boolean confrimarServico = false;
        String responseConfirmarServico = "";

        try {
            // A null reply would throw at the contains call below; the catch then returns false.
            responseConfirmarServico = ConexaoOkHttpClient.executaHttpPost(urlPostConfirmarServicoApp, formBody);

            Log.d("urlPostConfirmarServico", "2 resposta = " + responseConfirmarServico);
            Log.d("se", "firebase resposta  = " + responseConfirmarServico);

            String response = responseConfirmarServico;
            String responseTokenValidaxcao;

            if (responseConfirmarServico.contains(";")) {
                String resp[] = responseConfirmarServico.split(";");
                if (resp.length > 1) {
                    response = resp[0];
                    responseTokenValidaxcao = resp[1];

                    Log.d("urlPostConfirmarServico", "resposta = " + response + " | responseTokenValidaxcao = " + responseTokenValidaxcao);

                    if ("tokeninvalido".equals(responseTokenValidaxcao)) {
                        Log.d("urlPostConfirmarServico", "Token invalido, então deixar app OF");
                        Util.stopServicoFundoOff(contexto);

                    }
                }

            }

            int n = response.length();
            Log.d("se", "n caracteres = " + n);
            Log.i("ce", "resposta sem espaço  = " + response);

            if (n < 3) {

                Log.d("entoru menor 3 ", "  ");
                int codigoResposta = Integer.parseInt(response.replaceAll("[\\D]", ""));
                Log.d("se", "resposta inteiro = " + codigoResposta);

                if (codigoResposta == 1) {
                    Log.d("se", " vai alterar para  S ");
                    Log.i("ce", "alterar status da entrega");

                    confrimarServico = true;
                }
            }

        } catch (Exception ex) {
            Log.i("ce", "erro = " + ex);
        }

        return confrimarServico;

    }

    /**
     * Maps the row's current status: "A" to "AA", "F" to "EE", "C" to deleting the row, and any
     * other value to "AA". Each update also sets confirmadoServidorChegou to 'S', so the row no
     * longer matches the unconfirmed filter. Returns whether the update or delete reported
     * success.
     */
    public boolean alterarStatusEntrega(String idServico) {

        String where = "idServico = '" + idServico + "'";

        // If no row matches idServico, statusAtual matches none of the letters and the final else
        // branch runs.
        String statusAtual = new SelectGenerico(contexto).selectCampoTabela("status", "entrega", where);
        UpdateGenerico updateGenerico = new UpdateGenerico(contexto);
        Log.i("se", "status entrega banco " + statusAtual);

        boolean confirmar = false;

        if ("A".equals(statusAtual)) {
            confirmar = updateGenerico.update("status = 'AA', confirmadoServidorChegou = 'S' ", "entrega", where);

        } else if ("F".equals(statusAtual)) {
            confirmar = updateGenerico.update("status ='EE', confirmadoServidorChegou = 'S' ", "entrega", where);

        } else if ("C".equals(statusAtual)) {

            Log.i("se", "serviço cancelado deletar entrega no banco " + statusAtual + " idServico " + idServico);
            // A cancelled row is removed instead of flagged, so it too drops out of the
            // unconfirmed query.
            confirmar = new DeletarEntregaBanco(contexto).deletarEntregaBanco(idServico);

        } else {
            // Any status without its own branch, "AA" itself included, ends as "AA" with the
            // confirmed flag set.
            confirmar = updateGenerico.update("status ='AA', confirmadoServidorChegou = 'S' ", "entrega", where);
        }

        if (confirmar) {
            Log.i("se", "confirmou servidor Alterou o status da entrega ");
        } else {
            Log.i("se", "erro, não confirmaou serividor não Alterou o status da entrega ");
        }

        return confirmar;

    }
}
