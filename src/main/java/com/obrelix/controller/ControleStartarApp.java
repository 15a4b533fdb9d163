/*
 * Checks run in order, internet and then courier status; only then is the stop flag cleared and
 * the service started, so a failed check leaves both untouched.
 */
package com.obrelix.controller;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obrelix.motoboy.BuscarServico;
import com.obrelix.util.Util;

/**
 * The home menu's "startar": starts the stopped background service (BuscarServico) again.
 */
public class ControleStartarApp {

    private final Context contexto;

    public ControleStartarApp(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * "SI" without internet; "OF" when the courier is offline (the service does not run then);
     * "OK" once validarService.parar is 'N' again and the service is started; "ER" when it can't
     * be started.
     */
    public String startarAppParado() {
        if (!Util.connectionAvailable(contexto)) {
            return "SI";
        }
        // Only an explicit "OF" stops here; null (empty table) and "0" (unreadable) go on to
        // start.
        if ("OF".equals(new ControleDadosMotoboy(contexto).buscaStatusMotoboy())) {
            return "OF";
        }
        SQLiteDatabase db = contexto.openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
        try {
            // Cleared before starting, so the flag already reads 'N' when the service starts; a
            // missing table is only logged.
            db.execSQL("UPDATE validarService SET parar = ?", new Object[]{"N"});
        } catch (SQLException e) {
            Log.i("startar", "validarService ainda não existe: o serviço a cria com parar 'N'");
        } finally {
            db.close();
        }
        try {
            // startForegroundService needs API 26; a refused start, such as a SecurityException or
            // IllegalStateException, becomes "ER".
            contexto.startForegroundService(new Intent(contexto, BuscarServico.class));
            return "OK";
        } catch (RuntimeException e) {
            Log.i("startar", "erro ao iniciar o serviço: " + e);
            return "ER";
        }
    }
}
