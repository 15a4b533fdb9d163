/*
 * Each public method drops one table and recreates it from the current CREATE statement in
 * BancoEntrega or BancoEndereco. This is needed because CREATE TABLE IF NOT EXISTS keeps an
 * existing table with its old columns.
 */
package com.obrelix.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obrelix.dao.BancoEndereco;
import com.obrelix.dao.BancoEntrega;

/**
 * Rebuilds the tables entrega and endereco of "bancoMotoboy.db" with the current schema (drop,
 * then create). Their rows are lost.
 */
public class ControleAtualizarBancoEntrega {
    Context contexto;

    public ControleAtualizarBancoEntrega(Context contexto) {
        this.contexto = contexto;
    }

    public boolean atualizarBancoEntrega() {
        // Short-circuit: if the drop fails, the create is not tried and the result is false.
        return apagar("entrega") && new BancoEntrega(contexto).criarBancoEntrega();
    }

    public boolean atualizarBancoEndereco() {
        return apagar("endereco") && new BancoEndereco(contexto).criarBancoEndereco();
    }

    private boolean apagar(String tabela) {
        try {
            // A failure to open the file is an SQLiteException, a subclass of the caught type, so
            // it also yields false.
            SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            db.execSQL("DROP TABLE IF EXISTS " + tabela);
            db.close();
            return true;
        } catch (android.database.SQLException e) {
            Log.e("bc", "erro ao apagar " + tabela + " " + e);
            return false;
        }
    }
}
