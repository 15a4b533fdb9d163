/*
 * Sends locally stored service and address protocol records to a server in batches of at most
 * three. Each public send method loads a batch from ServicoEnderecoProtocoloDB, records the batch
 * row ids in the shared ids list, and turns the rows into a JSON array. It then calls postUptade,
 * which posts the array as the form field "dados" together with the stored courier id and auth
 * token. When the server answers with "resposta" equal to "S", postUptade deletes exactly the rows
 * whose ids the send method recorded, so a send method must always fill ids before postUptade
 * runs. The boolean result is true only when nothing is left to send; it is false when more rows
 * remain or the upload failed.
 */
package com.obrelix.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.obrelix.dao.ServicoEnderecoProtocoloDB;
import com.obrelix.model.ServicoEnderecoProtocolo;
import com.obrelix.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControleQRCode {
    private static final String TAG = "cqr";
    private Context contexto;
    /**
     * Replaced with a new DAO instance on every send and again before the delete, so no open
     * handle is kept between calls.
     */
    private ServicoEnderecoProtocoloDB db = null;

    private ServicoEnderecoProtocolo servEnd = new ServicoEnderecoProtocolo();
    /**
     * Local _id values of the batch being sent. Cleared and refilled by each send method, then
     * read by postUptade to build the DELETE, so one instance must not run two sends at the same
     * time.
     */
    private List<Integer> ids = new ArrayList<>();
    /**
     * Rows still waiting after the current batch, worked out before posting. postUptade returns
     * true on success only when this is zero.
     */
    private int qtdFaltaEnviar = 0;

    public ControleQRCode(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * Sends one batch of up to three rows filtered by idServico and idEndereco. With no matching
     * rows it returns true and makes no network call.
     */
    public boolean enviarServicoEnderecoProtocolo(int idServico, int idEndereco, String url) {
        Log.v(TAG, "ControleQRCode enviarServicoEnderecoProtocolo");
        HashMap<String, String> postDataParams = new HashMap<>();
        boolean output = true;
        db = new ServicoEnderecoProtocoloDB(contexto);
        List<ServicoEnderecoProtocolo> list = db.findByIdLimit(idServico, idEndereco, 3);
        // Clearing first means a successful post deletes only the rows serialized in this call,
        // not ids left over from an earlier batch.
        ids.clear();
        Log.v("urlPostRecebeServicoEnd", "list" + list);
        JSONArray jSONArray = new JSONArray();
        try {
            JSONObject jSONObject;
            for (ServicoEnderecoProtocolo servEnd : list) {
                jSONObject = new JSONObject();
                ids.add(new Integer(servEnd.getId()));
                jSONObject.put("idServico", servEnd.getIdServico());
                jSONObject.put("idEndereco", servEnd.getIdEndereco());
                jSONObject.put("texto", servEnd.getTexto());
                jSONObject.put("data", servEnd.getData());
                jSONObject.put("tipo", servEnd.getTipo());
                jSONArray.put(jSONObject);
            }
            // An empty batch skips the post entirely, so the server never receives an empty
            // "dados" array.
            if (list.size() > 0) {
                // Example: if getCountRegistre reports 5 and this batch holds 3, the result is 2,
                // so even a successful post returns false and tells the caller that rows remain.
                qtdFaltaEnviar = db.getCountRegistre() - list.size();

                Log.v(TAG, "ControleQRCode qtdFaltaEnviar  " + qtdFaltaEnviar + " qtd da bausca " + list.size());
                Log.v(TAG, "ControleQRCode JSOEN    " + jSONArray.toString());
                postDataParams.put("dados", jSONArray.toString());

                output = postUptade(url, postDataParams);
            } else {
                Log.v(TAG, "ControleQRCode enviarServicoEnderecoProtocolo  list.size  == 0 ");
            }
        } catch (JSONException jex) {
            Log.v(TAG, "JSONException " + jex.getMessage());
        }
        return output;
    }

    /**
     * Same flow as the filtered overload, but the batch is the first three rows the DAO returns
     * with no service or address filter. The result is the upload outcome, or true when there was
     * nothing to send.
     */
    public boolean enviarServicoEnderecoProtocolo(String url) {
        Log.v("eem", "ControleQRCode enviarServicoEnderecoProtocolo  ");
        boolean output = true;
        Log.v("eem", "FOTO PROT ");

        HashMap<String, String> postDataParams = new HashMap<>();
        db = new ServicoEnderecoProtocoloDB(contexto);
        List<ServicoEnderecoProtocolo> list = db.findByIdLimit(3);
        ids.clear();
        Log.v("urlPostRecebeServicoEnd", "list" + list);
        JSONArray jSONArray = new JSONArray();
        try {

            JSONObject jSONObject;

            Log.i("recebeLogsApp", "vai entrar no loop");
            for (ServicoEnderecoProtocolo servEnd : list) {

                jSONObject = new JSONObject();
                ids.add(new Integer(servEnd.getId()));
                jSONObject.put("idServico", servEnd.getIdServico());
                jSONObject.put("idEndereco", servEnd.getIdEndereco());
                jSONObject.put("texto", servEnd.getTexto());
                jSONObject.put("data", servEnd.getData());
                jSONObject.put("tipo", servEnd.getTipo());
                jSONArray.put(jSONObject);

            }
            Log.i("recebeLogsApp", "acabou loop");
            Log.d("urlPostRecebeServicoEnd", "list.size() = " + list.size());
            if (list.size() > 0) {

                // The count is taken before the post, so it does not include the rows this post
                // may delete.
                qtdFaltaEnviar = db.getCountRegistre() - list.size();

                Log.v(TAG, "ControleQRCode qtdFaltaEnviar  " + qtdFaltaEnviar + " qtd da bausca " + list.size());
                Log.v(TAG, "ControleQRCode JSOEN    " + jSONArray.toString());
                postDataParams.put("dados", jSONArray.toString());
                Log.i("recebeLogsApp", "vai enviar foto para o servidor");
                boolean enviou = postUptade(url, postDataParams);
                Log.i("recebeLogsApp", "retorno do servidor:: ");
                if(enviou) {
                    Log.v("eem", "enviou protocolo servidor  ");
                } else {
                    Log.v("eem", "erro ao enviar protocolo servidor  ");
                }

                output = enviou;
            } else {
                Log.v("eem", "ControleQRCode enviarServicoEnderecoProtocolo  list.size  == 0 ");
            }
        } catch (JSONException e) {
            Log.v("eem", "JSONException " + e.getMessage());
        }
        return output;
    }
    /**
     * Returns false with no network, on a non-200 status, on a "resposta" other than "S", or on
     * JSON or IO errors. In every one of these cases the local rows are left in place, so they can
     * be sent again later.
     */
    private boolean postUptade(String requestURL, HashMap<String, String> postDataParams) {
        Log.v("eem", "ENTROU 1");
        if (!connectionAvailable()) {
            Log.v(TAG, "ControleQRCode postUptade  sem conexão ");
            return false;
        } else {
            String url = "";
            String idMotoboy = "";
            url = requestURL;
            OkHttpClient client = new OkHttpClient();

            // The courier id comes from shared preferences under the key "id" and defaults to an
            // empty string, which is still sent as a form field.
            idMotoboy = Util.getSharedPreferences("id", "", contexto);
            String token = Util.tokenAutencationProf(contexto);
            FormBody formBody = null;


            Log.v("urlPostRecebeServicoEnd", "getUrlPostRecebeServicoEnderecoProtocolo 1");

            Log.v("urlPostRecebeServicoEnd", "dados == " +postDataParams.get("dados"));
            formBody = new FormBody.Builder()
                    .add("dados", postDataParams.get("dados"))
                    .add("idMotoboy", idMotoboy)
                    .add("tokenAut", token)
                    .build();



            Request request = new Request.Builder()

                    .url(url)
                    .post(formBody)
                    .build();

            Log.v(TAG, "ControleQRCode postConfirmaApp - url  - " + url);
            // Try-with-resources closes the response and its body on every return path, including
            // the early returns inside.
            try (Response response = client.newCall(request).execute()) {
                int status = response.code();
                if (status == 200) {
                    Log.i(TAG, "ServiceConfigPublicidade - postUptade() Ok - " + status);
                    // The body is read only on status 200 and is expected to be a JSON object that
                    // contains "resposta".
                    String responseJson = response.body().string();
                    Log.v("eem", "ENTROU 2");
                    Log.i("urlPostRecebeServicoEnd","1 response = " + responseJson);
                    JSONObject serverResponse = new JSONObject(responseJson);
                    Log.i("urlPostRecebeServicoEnd","VAI ENTRAR NA CONDICAO");
                    Log.v("eem", "ENTROU 3");

                    Log.i(TAG, "postUptade() responseJson (resposta) - " + serverResponse.get("resposta"));
                    // "resposta" is compared as an Object against the String "S". Any other value,
                    // including a differently typed one, takes the failure branch.
                    if (serverResponse.get("resposta").equals("S")) {
                        Log.i("urlPostRecebeServicoEnd","RESPONSE DEU S");
                        Log.v("eem", "ENTROU 4");

                        Log.i(TAG, "postUptade() responseJson (resposta) - True ");
                        if (ids.size() > 0) {
                            Log.v("eem", "ENTROU 5");


                            Log.i(TAG, "ServiceConfigPublicidade - postUptade() Ok Remover  ids - " + ids.toString().replaceAll("\\[|\\]||\\s", ""));
                            db = new ServicoEnderecoProtocoloDB(contexto);
                            // The ids list is converted into the comma-separated list inside
                            // IN(...), so only rows of the batch just confirmed by the server are
                            // removed.
                            db.execSQL("DELETE FROM servicoEnderecoProtocolo WHERE _id IN(" + ids.toString().replaceAll("\\[|\\]||\\s", "") + ");");
                        }
                        // Success with rows still pending yields false, so the caller can tell a
                        // finished queue from a partial one.
                        return qtdFaltaEnviar == 0 ? true : false;
                    } else {
                        // getString throws JSONException when "motivo" is missing; that exception
                        // is caught below and the method returns false.
                        Log.i("urlPostRecebeServicoEnd","MOTIVO === " + serverResponse.getString("motivo"));
                        Log.i(TAG, "postUptade() responseJson (resposta) - False ");
                        Log.v("eem", "ENTROU 6");
                        return false;
                    }
                } else {
                    Log.i(TAG, "ServiceConfigPublicidade - postUptade() Error - " + status);
                    return false;
                }
            } catch (JSONException ex) {
                Log.i(TAG, "ServiceConfigPublicidade - postUptade() JSONException - " + ex.getMessage());
                return false;
            } catch (IOException ex) {
                Log.i(TAG, "ServiceConfigPublicidade - postUptade() IOException - " + ex.getMessage());
                return false;
            }
        }
    }
    /**
     * True when the mobile network is reported connected, or else when the Wi-Fi network is
     * reported connected.
     */
    private boolean connectionAvailable() {
        ConnectivityManager conexao = (ConnectivityManager) contexto.getSystemService(contexto.CONNECTIVITY_SERVICE);
        return conexao.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conexao.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || conexao.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }
}
