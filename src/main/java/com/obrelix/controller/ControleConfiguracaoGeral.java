/*
 * Fetches the pre-login configuration and holds the shared writer that stores any flat JSON reply
 * as String prefs in PREFS_PRIVATE. ControleConfiguracaoApp reuses that writer for its own reply.
 */
package com.obrelix.controller;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Log;

import com.obrelix.configuracao.ConfiguracaoCliente;
import com.obrelix.motoboy.ConexaoOkHttpClient;
import com.obrelix.motoboy.Url;
import com.obrelix.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;

import okhttp3.FormBody;

/**
 * The app's general configuration, fetched before login from configurarApp.php (field versao).
 * The reply is a JSON object whose keys are stored as String prefs of the same name: usarConfig,
 * nomeapp, txtapp, txtpinegrito, txtpisemnegrito, txtpisite, pubMapp, corTexto, corFundo (read by
 * MainActivity and the screens).
 */
public class ControleConfiguracaoGeral extends ContextWrapper {

    private static final String TAG = "cf";

    public ControleConfiguracaoGeral(Context base) {
        super(base);
    }

    /**
     * "SI" without internet on the first access (no config stored yet: usarConfig empty), "OK"
     * when the server's config is stored, "" otherwise (the stored config stays). Blocking.
     */
    public String buscarConfigGeralServidor() {
        if (!Util.connectionAvailable(this)) {
            // An empty usarConfig means no config was ever stored, so only a first start without
            // internet is reported.
            return "".equals(Util.getSharedPreferences("usarConfig", "", this)) ? "SI" : "";
        }
        FormBody formBody = new FormBody.Builder()
                .add("versao", new ConfiguracaoCliente().getVersaoApp())
                .build();
        String resposta = ConexaoOkHttpClient.executaHttpPost(new Url().getUrlPostConfigurarApp(), formBody);
        // A reply that isn't a JSON object, or a failed commit, gives "" and leaves the earlier
        // prefs in place.
        return salvarConfiguracao(this, resposta) ? "OK" : "";
    }

    /**
     * Stores each key of the JSON object reply as a String pref, except the keys given; false
     * when the reply is not a JSON object.
     */
    static boolean salvarConfiguracao(Context contexto, String resposta, String... ignorar) {
        try {
            JSONObject config = new JSONObject(resposta);
            // All keys go through one editor, so the single commit writes them together.
            SharedPreferences.Editor editor = contexto.getSharedPreferences("PREFS_PRIVATE", MODE_PRIVATE).edit();
            Iterator<String> chaves = config.keys();
            while (chaves.hasNext()) {
                String chave = chaves.next();
                // Keys in ignorar are skipped; with none given the list is empty and every key is
                // stored.
                if (!Arrays.asList(ignorar).contains(chave)) {
                    // getString turns numbers and booleans into their text, so every pref is a
                    // String.
                    editor.putString(chave, config.getString(chave));
                }
            }
            // commit writes synchronously and returns false when the write fails.
            return editor.commit();
        } catch (JSONException e) {
            Log.i(TAG, "configuracao invalida " + e.getMessage());
            return false;
        }
    }
}
