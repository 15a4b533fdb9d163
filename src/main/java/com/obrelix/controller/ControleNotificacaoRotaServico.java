/*
 * Uploads stored location entries (la, lo) of services to the server and clears them locally once
 * the server accepts them. buscarNotificacaoRotaServidoParaServidor reads the pending entries from
 * NotificacaoRotaServicoDB and packs them into a JSON array. It adds the current time and hands
 * the form values to postUptade. postUptade posts them to recebeNotificacaoRotaServico.php when a
 * network is connected, and reports success only on HTTP 200 with retorno "1". Entries are removed
 * only after that success.
 */
package com.obrelix.controller;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.obrelix.dao.NotificacaoRotaServicoDB;
import com.obrelix.model.NotificacaoRotaServico;
import com.obrelix.motoboy.Url;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControleNotificacaoRotaServico extends ContextWrapper {
    private static final String TAG = "ControleNotificacaoRotaServico";

    public ControleNotificacaoRotaServico(Context base) {
        super(base);
    }

    /**
     * All listed notifications go into one JSON array. The form fields idServico and
     * idProfissional use the values of the last item iterated; after success the points of every
     * listed service are removed.
     */
    public void buscarNotificacaoRotaServidoParaServidor(){
        NotificacaoRotaServicoDB db = new NotificacaoRotaServicoDB(this);
        List<NotificacaoRotaServico> listNotificacoesRotaServico = db.findByIdListLimit();
        String requestURL;
        JSONObject jsonObject ;
        JSONArray jsonArray = new JSONArray();
        Log.i(TAG,"ControleNotificacaoRotaServico.buscarNotificacaoRotaServidoParaServidor() ");
        // Set on every pass through the loop, so it is true exactly when the list was not empty;
        // an empty list sends nothing.
        boolean temNot = false;
        String idServico = "",id_prof="";
        // A service id is added once per entry, so a service with several entries appears in this
        // list several times.
        List<String> servicosEnviados = new ArrayList<>();
        for (NotificacaoRotaServico l : listNotificacoesRotaServico) {
            try {
                jsonObject = new JSONObject();
                idServico = l.getIdServico();
                id_prof=l.getIdProfissional();
                servicosEnviados.add(idServico);

                jsonObject.put("idProfissional", l.getIdProfissional());
                jsonObject.put("idServico", l.getIdServico());
                jsonObject.put("data", l.getData());
                jsonObject.put("la", l.getLa());
                jsonObject.put("lo", l.getLo());
                jsonObject.put("data", l.getData());

                jsonArray.put(jsonObject);
            }catch(JSONException e){
                Log.i(TAG,"JSONException "+e.getMessage());
            }

            temNot = true;
        }
        if (temNot) {

            SimpleDateFormat simpleAux = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
            // The data form field carries the time of sending in yyyy-MM-dd HH:mm:ss form, not the
            // time of any entry.
            SimpleDateFormat simpleAuxMySql = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dataDate = new Date();

            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("idServico",idServico);
            postParams.put("idProfissional",id_prof);
            postParams.put("notficacaoRotaServico", jsonArray.toString());
            postParams.put("data",simpleAuxMySql.format(dataDate));

            Url url2 = new Url();
            requestURL = url2.getDominio()+"/recebeNotificacaoRotaServico.php";

            // A false result keeps every entry in the database. This happens with no network, a
            // non-200 status, any other retorno, or an exception.
            if(postUptade(requestURL,postParams)){
                Log.i(TAG,"ControleNotificacaoRotaServico.postUptade() -  TRUE");
                for (String enviado : servicosEnviados) db.remove(enviado);
            }
        }
    }

    private boolean postUptade(String requestURL,HashMap<String, String> postDataParams)
    {
        boolean retorno = false;
        Url url = new Url();
        String dominio = url.getDominio();
        if(connectionAvailable()){
            OkHttpClient client = new OkHttpClient();

            // Only these four keys are read from the map; any other key in postDataParams is
            // ignored.
            FormBody formBody = new FormBody.Builder()
                    .add("idServico",postDataParams.get("idServico"))
                    .add("idProfissional",postDataParams.get("idProfissional"))
                    .add("notficacaoRotaServico",postDataParams.get("notficacaoRotaServico"))
                    .add("data",postDataParams.get("data"))
                    .build();

            Request request = new Request.Builder()
                    .url(requestURL)
                    .post(formBody)
                    .build();

            // try-with-resources closes the response and its body on every path out of the block.
            try (Response response  = client.newCall(request).execute()) {
                int codigo=response.code();

                if(codigo==200){
                    Log.i(TAG,"ControleNotificacaoRotaServico.postUptade() -  Ok - "+codigo);

                    String responseStr=response.body().string();
                    JSONObject responseJson = new JSONObject(responseStr);
                    // getString turns a numeric retorno into text as well, so both 1 and "1" count
                    // as success.
                    if(responseJson.getString("retorno").equals("1")){
                        retorno = true;
                        Log.i(TAG,"ControleNotificacaoRotaServico.postUptade() -  retorno 1 ");
                    }else {
                        Log.i(TAG,"ControleNotificacaoRotaServico.postUptade() -  retorno 0 ");
                    }
                    Log.i(TAG,"ControleNotificacaoRotaServico.postUptade() -  Ok - "+responseStr);
                }else {
                    Log.i(TAG,"ControleNotificacaoRotaServico.postUptade() -  Error - "+codigo);
                }

            }catch (JSONException e) {
                // Parsing errors here are logged and leave retorno false, as network errors do
                // below.
                Log.i(TAG,"JSONException "+e.getMessage());
            }
            catch (IOException e){
                Log.i(TAG,"ControleNotificacaoRotaServico.postUptade() -  IOException - "+e.getMessage());
            }

        }
        return retorno;
    }
//verificar internet
    private boolean connectionAvailable(){
        Context context = getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // True when the mobile network exists and is connected, or when the Wi-Fi network is
        // connected; && binds before ||.
        return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }
}
