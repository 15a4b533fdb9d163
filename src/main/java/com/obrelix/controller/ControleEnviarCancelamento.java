/*
 * Sends a service cancellation to the server and reports whether the server accepted it. The one
 * method builds a form from the caller's fields and two tokens read through Util, using this
 * wrapper as context. It posts the form with ConexaoOkHttpClient and reads the field codigo from
 * the JSON reply. Only codigo 200 yields true, and codigo 450 also stops the background service
 * through Util.stopServicoFundoOff.
 */
package com.obrelix.controller;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.obrelix.motoboy.ConexaoOkHttpClient;
import com.obrelix.motoboy.Url;
import com.obrelix.util.Util;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ControleEnviarCancelamento extends ContextWrapper {

    private static final String TAG = "cec";
    private final boolean DEBUG = true;

    public ControleEnviarCancelamento(Context base) {
        super(base);
    }

    /**
     * Returns false for an empty reply, a reply that is not JSON or has no codigo, any code other
     * than 200, or any exception thrown by the post; none of these is rethrown.
     */
    public boolean enviarServidoCancelamento(String idServico, String idProf, String opCancelamento, String txtCancelamento,  String alertaPainel) {

        String urlPostCancelamentoApp = new Url().getUrlPostCancelamentoApp();

        String token = new Util().tokenPost(this);
        String tokenAut = new Util().tokenAutencationProf(this);
        Log.d("urlPostCancelamentoApp", "getUrlPostCancelamentoApp init");
        // The professional id goes into the form twice, under idProf and under idMotoboy.
        FormBody formBody = new FormBody.Builder()
                .add("idServico", idServico)
                .add("idProf", idProf)
                .add("opCancelamento", opCancelamento)
                .add("txtCancelamento", txtCancelamento)
                .add("alertaPainel", alertaPainel)
                .add("token", token)
                .add("tokenAut", tokenAut)
                .add("idMotoboy", idProf)
                .build();

        Log.d("cec", "OPA, CANCELAR");
        Log.d(TAG, "ControleEnviarCancelamento url = " + urlPostCancelamentoApp);

        try {
            String resposta = ConexaoOkHttpClient.executaHttpPost(urlPostCancelamentoApp, formBody);
            if (!"".equals(resposta)) {
                Log.i(TAG, "resposta = " + resposta);
                try {
                    JSONObject documento = new JSONObject(resposta);
                    Log.i(TAG, "enviarServidoCancelamento - Codigo - " + documento.getString("codigo"));
                    String codigo = documento.getString("codigo");
                    // getString turns a numeric codigo into text, so both 200 and "200" in the
                    // JSON match here.
                    if (codigo.equals("200")) {
                        Log.d("urlPostCancelamentoApp", "Sucesso no cancelamento!");
                        return true;
                    } else if (codigo.equals("450")) {
                        Log.d("urlPostCancelamentoApp", "Token invalido, então deixar off");
                        // After the service is stopped, control falls through to the final return
                        // false.
                        Util.stopServicoFundoOff(this);
                    }
                } catch (JSONException e) {
                    Log.i(TAG, "JSONException " + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "erro = " + e.getMessage());
        }

        return false;
}



}
