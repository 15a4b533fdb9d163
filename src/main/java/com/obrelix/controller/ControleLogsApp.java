/*
 * Uploads locally stored app logs to the server and deletes the uploaded rows once the server
 * confirms them. enviarLogsServidor reads rows from LogDB and turns each one into a JSON object,
 * recording its row id in the ids field. It then posts the array as the form field dados to
 * recebeLogsApp.php, with the auth token and motoboy id in the query string. Rows from three menu
 * values are held back until they are at least two minutes old, as measured by dateDifferent.
 * postUptade checks connectivity and sends the request; on retorno "1" it deletes the rows listed
 * in ids, and on "2" it stops the background service.
 */
package com.obrelix.controller;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.obrelix.dao.LogDB;
import com.obrelix.model.Logs;
import com.obrelix.motoboy.Url;
import com.obrelix.util.Util;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControleLogsApp extends ContextWrapper {

    private static final String TAG = "ControleLogsApp";
    /**
     * Row ids of the logs placed in the current payload; postUptade reads them to build its
     * DELETE, so they must be filled before it runs.
     */
    private List<Integer> ids = new ArrayList<>();
    private String requestURL;
    /**
     * Form values for postUptade; only the dados key is read there.
     */
    private HashMap<String, String> postParams = new HashMap<>();
    private LogDB db;

    public ControleLogsApp(Context base) {
        super(base);
    }

    public void enviarLogsServidor(){
        Log.i("recebeLogsApp","entrou na função salvar log");
        String token    =  new Util().tokenAutencationProf(this);
        String idMotoboy=new Util().getSharedPreferences("id","",this);
        db = new LogDB(this);
        // The limit 100 is passed to LogDB.findByIdLimit, and the rows it returns make up the
        // whole batch for this call.
        List<Logs> listLogs = db.findByIdLimit(100);
        requestURL = new Url().getDominio()+"/recebeLogsApp.php?tokenAut="+token+"&idMotoboy="+idMotoboy;
        Log.i(TAG,"ControleLogsApp.enviarLogsServidor() ");
        JSONObject jsonObject ;
        JSONArray jsonArray = new JSONArray();
        for(Logs l :listLogs){
            try{
                //insere somente logs que tenham  a data especificada.
                if((l.getMenu().equals("acessoInternet")||l.getMenu().equals("segundoPlanoRestrita")||l.getMenu().equals("restricaoDadoSegundoPlano"))){
                    Log.i("recebeLogsApp","entrou na condicao 1 init");
                    //sub 2min (120 segundos) to long date and cast
                    //sub startTime to endTime
                    Map<String,Long> diferenca = dateDifferent(l.getData());
                    // Each field counts whole units of elapsed time, so the test passes once two
                    // minutes have gone by. A log stamped 10:00:00 and checked at 10:01:59 gives
                    // 119000 ms, which is 1 minute, so it is held. At 10:02:00 it gives 2 minutes
                    // and is sent. A held row is never added to ids, so it stays in the database
                    // for a later call.
                    if(diferenca.get("days")>0||diferenca.get("hours")>0||(diferenca.get("minutes")>=2) ){
                        jsonObject = new JSONObject();
                        // Recording the id here is what lets postUptade delete this row after the
                        // server accepts the batch.
                        ids.add(new Integer(l.getId()));
                        jsonObject.put("idMotoboy",l.getIdMotoboy());
                        jsonObject.put("idServico",l.getIdServico());
                        jsonObject.put("data",l.getData());
                        jsonObject.put("logs", l.getLog());
                        jsonObject.put("ativo", l.getAtivo());
                        jsonObject.put("status", l.getStatus());
                        jsonObject.put("menu",l.getMenu());
                        jsonArray.put(jsonObject);
                    }
                    Log.i("recebeLogsApp","entrou na condicao 1 fim");
                }else{
                    // Logs from any other menu are sent whatever their age.
                    Log.i("recebeLogsApp","entrou na condicao 2 init");
                    jsonObject = new JSONObject();
                    ids.add(new Integer(l.getId()));
                    jsonObject.put("idMotoboy",l.getIdMotoboy());
                    jsonObject.put("idServico",l.getIdServico());
                    jsonObject.put("data",l.getData());
                    jsonObject.put("logs", l.getLog());
                    jsonObject.put("ativo", l.getAtivo());
                    jsonObject.put("status", l.getStatus());
                    jsonObject.put("menu",l.getMenu());
                    jsonArray.put(jsonObject);
                    Log.i("recebeLogsApp","entrou na condicao 2 fim");
                }
            }catch(JSONException e){
                Log.i(TAG,"JSONException "+e.getMessage());
            }
        }
        Log.i("recebeLogsApp","listLogs:: "+listLogs.size()+" | jsonArray:: "+jsonArray.toString());
        //enviar para  servidor web
        if(listLogs.size()>0 && jsonArray.length() > 0){
            Log.i("recebeLogsApp","enviarLogsServidor:: "+jsonArray.toString());
            Log.i(TAG,"enviarLogsServidor "+jsonArray.toString());
            postParams.put("dados",jsonArray.toString());
            postUptade(requestURL,postParams);
        }else{
            Log.i("recebeLogsApp","Não vai enviar log servidor");
        }
    }

    /**
     * Time elapsed since the given date, split into days, hours, minutes and seconds.
     */
    private Map<String,Long> dateDifferent(String valueDateBd){
        // Both dates go through the same pattern, so the stored value must be in yyyy-MM-dd
        // HH:mm:ss form; formatting and then reparsing the current time also drops its
        // milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String data2 = sdf.format(Calendar.getInstance().getTime());//data atual from device
        long different = 0l;
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = 0l;
        long elapsedHours = 0l;
        long elapsedMinutes = 0l;
        long elapsedSeconds = 0l;
        Date date1 = null;
        Map<String,Long> map = new HashMap<>();
        try {
            Date  date2 = sdf.parse(data2);
            date1 = sdf.parse(valueDateBd);
            // A stored date later than the device clock gives a negative difference, so every
            // field comes out zero or negative.
            different =  date2.getTime() - date1.getTime();

            elapsedDays = different / daysInMilli;
            // Each field is taken modulo the next larger unit: 90061000 ms gives 1 day, 1 hour, 1
            // minute and 1 second.
            elapsedHours = different /  hoursInMilli % 24;
            elapsedMinutes = different / minutesInMilli % 60;
            elapsedSeconds = different / secondsInMilli % 60;

            map.put("days",elapsedDays);
            map.put("hours",elapsedHours);
            map.put("minutes",elapsedMinutes);
            map.put("seconds",elapsedSeconds);

        } catch (ParseException e1) {
        }
        return map;
    }

    /**
     * True when the mobile network exists and is connected, or when the Wi-Fi network is
     * connected; && binds before ||.
     */
    private boolean connectionAvailable(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }

    private boolean postUptade(String requestURL,HashMap<String, String> postDataParams)
    {
        Log.i("recebeLogsApp","entrou:: postUptade");
        boolean retorno = false;
        // Without a connection nothing is sent and false is returned, so the logs stay in the
        // database.
        if(connectionAvailable()){
            // the auth token in the query string is masked before logging
            String requestURLLog = requestURL.replaceAll("tokenAut=[^&]*", "tokenAut=***");
            Log.i("recebeLogsApp","requestURL = "+requestURLLog);
            OkHttpClient client = new OkHttpClient();
            FormBody formBody = new FormBody.Builder()
                    .add("dados",postDataParams.get("dados"))
                    .build();

            Request request = new Request.Builder()
                    .url(requestURL)
                    .post(formBody)
                    .build();

            Log.v(TAG, "ControleLogsApp postConfirmaApp - url  - "+requestURLLog);
            try (Response response  = client.newCall(request).execute()) {
                int codigo=response.code();
                if(codigo==200){
                    Log.i(TAG,"ControleLogsApp - postUptade() Ok - "+codigo);
                    String responseStr=response.body().string();
                    Log.i("recebeLogsApp","11 response = "+responseStr);
                    JSONObject responseJson = new JSONObject(responseStr);
                    Log.i("recebeLogsApp","1 Passou");
                    Log.i(TAG,"postUptade() responseJson (resposta) - "+responseJson.get("retorno"));
                    Log.i("recebeLogsApp","2 response = "+responseJson.get("retorno"));
                    // get returns the raw JSON value, so only the string "1" matches; a numeric 1
                    // would be an Integer and take the else branch.
                    if(responseJson.get("retorno").equals("1")){
                        Log.i(TAG,"postUptade() responseJson (resposta) - True ");
                        retorno = true;
                        //remover from database
                        if(ids.size()>0){
                            Log.i(TAG,"ControleLogsApp - postUptade() Ok Remover  ids - "+ids.toString().replaceAll("\\[|\\]||\\s",""));
                            db=new LogDB(this);
                            // ids.toString() gives text such as [3, 7, 9], and stripping the
                            // brackets and whitespace leaves 3,7,9 for the IN list.
                            db.execSQL("DELETE FROM logs WHERE _id IN("+ids.toString().replaceAll("\\[|\\]||\\s","")+");");
                        }
                    }else{
                        Log.i("recebeLogsApp","Não houve sucesso");
                        // A retorno of "2" is handled as a rejected token: the app is taken off
                        // through Util.stopServicoFundoOff and the logs stay stored.
                        if(responseJson.get("retorno").equals("2"))
                        {
                            Log.i("recebeLogsApp","token invalido, então deixar off");
                            Util.stopServicoFundoOff(this);
                        }
                        else{
                            Log.i("recebeLogsApp","O motivo NÃO foi o token invalido");
                        }
                        retorno = false;
                        Log.i(TAG,"postUptade() responseJson (resposta) - False ");
                    }

                }else {
                    retorno = false;
                    Log.i(TAG,"ControleLogsApp - postUptade() Error - "+codigo);
                }

            }catch (JSONException e) {
                Log.i(TAG,"ControleLogsApp - postUptade() JSONException - "+e.getMessage());
            }
            catch (IOException e){
                Log.i(TAG,"ControleLogsApp - postUptade() IOException - "+e.getMessage());
            }

        }else{
            Log.v(TAG, "ControleLogsApp postUptade  sem conexão ");
        }
        //to default false.
        return retorno;
    }

}
