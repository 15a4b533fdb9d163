/*
 * Marks the locally stored motoboy as off by rewriting the status column in the motoboyM.db
 * database, opened through the given context.
 */
package com.obrelix.controller;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ControleFicarOff {

    Context contexto;

    public ControleFicarOff(Context context) {
        contexto = context;
    }

    /**
     * Returns true once the UPDATE has run; an android SQLException yields false.
     */
    public boolean alterarStatusMototoboy(String id , String status) {

        boolean alterou = false;
        try {
            SQLiteDatabase db = contexto.openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            // There is no WHERE clause, so every row of motoboy gets status 'OF'.
            db.execSQL("UPDATE motoboy SET status ='OF' ");
            db.close();
            alterou = true;
            Log.d("alterar", "allterou com sucesso");
        } catch (SQLException e) {
            alterou = false;
            Log.d("alterar", "não allterou");
        }

        if (alterou) {
            return true;
        } else {
            return false;
        }
    }
}
