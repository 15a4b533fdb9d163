/*
 * Both reads share ultimoValor, which opens motoboyM.db, walks every row of motoboy and keeps the
 * last value seen, so callers get the newest row when there are several.
 */
package com.obrelix.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The courier's own row in motoboyM.db, table motoboy. Each read gives the last row's value, null
 * when the table is empty and "0" when it can't be read (no table yet).
 */
public class ControleDadosMotoboy {

    private final Context contexto;

    public ControleDadosMotoboy(Context contexto) {
        this.contexto = contexto;
    }

    /** "OL" online, "OF" offline. */
    public String buscaStatusMotoboy() {
        return ultimoValor("status");
    }

    public String retornaIdMotoboy() {
        return ultimoValor("id");
    }

    private String ultimoValor(String coluna) {
        String valor = null;
        try {
            SQLiteDatabase db = contexto.openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT " + coluna + " FROM motoboy", null);
            while (c.moveToNext()) {
                valor = c.getString(0);
            }
            c.close();
            db.close();
        } catch (Exception e) {
            // Any failure, such as a missing table or column, returns "0", which callers can tell
            // apart from the null of an empty table.
            valor = "0";
        }
        return valor;
    }
}
