/*
 * Records one location-check entry. It reads the last saved current coordinates from private
 * preferences and the motoboy id and status from the local motoboyM.db database. It packs these
 * with the caller's address data into a one-element JSON array and saves that as a Logs row
 * through LogDB. salvaLogLocalizao is the only public method, and the two database helpers each
 * open and close their own handle, so no call order is needed beyond a valid Context.
 */
package com.obrelix.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obrelix.dao.LogDB;
import com.obrelix.dao.SelectGenerico;
import com.obrelix.model.Logs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogLocation extends ContextWrapper {

    private static final String TAG = "LogLocation";

    private final String PREFS_PRIVATE = "PREFS_PRIVATE";

    public LogLocation(Context base) {
        super(base);
    }

    private Map<String, String> buscaEndereco(String idEndereco) {


        Map<String, String> item = null;

        SelectGenerico db = new SelectGenerico(this);

        item = db.getEndereco(" idEndereco = " + idEndereco);


        return item;

    }

    /**
     * Reads a string from the PREFS_PRIVATE file and returns "" when the key is absent. The
     * two-argument call inside goes to ContextWrapper's framework method, not back to this
     * overload.
     */
    private String getSharedPreferences(String key) {

        String valor = "";


        SharedPreferences settings = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        valor = settings.getString(key, "");

        return valor;
    }

    /**
     * Scans every row of the motoboy table and keeps the id of the last row read. Several rows
     * therefore yield the final row's id, and an empty table yields null. Any exception, such as a
     * missing table, yields "0" instead.
     */
    private String buscarIdMotoboy() {
        String idMotoboy = null;
        SQLiteDatabase db = null;
        try {

            db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);

            // formulando a consulta
            Cursor c = db.rawQuery("SELECT * FROM motoboy ", null);

            while (c.moveToNext()) {
                idMotoboy = c.getString(c.getColumnIndex("id"));
            }

            c.close();


        } catch (Exception e) {
            idMotoboy = "0";

        } finally {
            if (db != null) db.close();
        }

        return idMotoboy;

    }

    /**
     * Follows the same pattern as buscarIdMotoboy for the status column: the last row wins, no
     * rows gives null, and any exception gives "0". It opens its own handle, so it works after
     * buscarIdMotoboy has closed the database.
     */
    private String getStatusProf() {
        String status = null;
        SQLiteDatabase db = null;
        try {

            db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);

            // formulando a consulta
            Cursor c = db.rawQuery("SELECT status FROM motoboy ", null);

            while (c.moveToNext()) {
                status = c.getString(c.getColumnIndex("status"));
                Log.d("Main", "status do motoboy " + status);
            }

            c.close();

        } catch (Exception e) {
            status = "0";

        } finally {
            if (db != null) db.close();
        }

        return status;

    }

    /**
     * ponto must hold at least seven elements, since indices 3 to 6 are read and 0 to 2 are not. A
     * shorter array throws ArrayIndexOutOfBoundsException, which the JSONException handler does
     * not catch. lat and log are the address coordinates, stored as latEnd and longEnd beside the
     * device's last saved position.
     */
    public void salvaLogLocalizao(String idServico,String idEndereco,String lat,String log,String[]ponto){

                // Both values are whatever was last saved under these keys, or "" if nothing was.
                String latAtual     = getSharedPreferences("latAtual");
                String logAtual     = getSharedPreferences("logAtual");

                Log.d(TAG, "latAtual  " + latAtual);
                Log.d(TAG, "logAtual  " + logAtual);

                String idMotoboy = buscarIdMotoboy();

                Log.d(TAG, "idMotoboy  " + idMotoboy);

                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject;

                try {
                    String ativo = Util.getSharedPreferences("ativo","N",this);

                    SimpleDateFormat format  = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
                    SimpleDateFormat format2  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date data= new Date();

                    jsonObject = new JSONObject();

                    jsonObject = new JSONObject();
                    jsonObject.put("idEndereco", idEndereco);
                    // Index mapping: ponto[5] goes to Ponto, [3] to distancia, [4] to raioConfig
                    // and [6] to regLogs.
                    jsonObject.put("Ponto", ponto[5]);
                    jsonObject.put("latAtual", latAtual);
                    jsonObject.put("logAtual", logAtual);
                    jsonObject.put("latEnd", lat);
                    jsonObject.put("longEnd", log);
                    jsonObject.put("distancia", ponto[3]);
                    jsonObject.put("raioConfig", ponto[4]);
                    jsonObject.put("regLogs", ponto[6]);
                    // The same Date is formatted for the JSON entry and for the Logs row, so their
                    // timestamps match to the second.
                    jsonObject.put("data", format2.format(data));

                    jsonArray.put(jsonObject);

                    Log.d(TAG, "jsonArray  " + jsonArray.toString());

                    Logs logs = new Logs();

                    logs.setIdServico(idServico);
                    logs.setIdMotoboy(idMotoboy);
                    // The stored log is the whole array text, one object wrapped in brackets, e.g.
                    // [{"idEndereco":"12",...}].
                    logs.setLog(jsonArray.toString());
                    logs.setData(format2.format(data));
                    logs.setMenu("LogLocation");
                    // Opens motoboyM.db a second time; a failure there gives status "0" rather
                    // than aborting the save.
                    logs.setStatus(getStatusProf());
                    logs.setAtivo(ativo);

                    LogDB db = new LogDB(this);

                    db.save(logs);

                } catch (JSONException e) {
                    Log.i(TAG, "JSONException " + e.getMessage());


                }



    }
}
