/*
 * Each phone-state broadcast becomes one row in ligacoes. onReceive filters the action, builds the
 * row from the intent's extras plus the time from DataHora, and opens, writes and closes the
 * database on every call, so no connection is kept between broadcasts.
 */
package com.obrelix.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obrelix.dao.DataHora;

/**
 * Listens to the phone's call states (TelephonyManager.ACTION_PHONE_STATE_CHANGED) and records
 * each one in table ligacoes of bancoMotoboy.db (numero, status, hora), the table that
 * dao.BancoLigacoes creates.
 */
public class OuvirLigacoes extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action the receiver gets is ignored.
		if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
			return;
		}
		ContentValues ligacao = new ContentValues();
		// When the intent carries no number extra, numero is stored as NULL.
		ligacao.put("numero", intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
		ligacao.put("status", intent.getStringExtra(TelephonyManager.EXTRA_STATE));
		ligacao.put("hora", new DataHora(context).retornaDataHoraAtual());
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
			// insert returns -1 instead of throwing when the row can't be written (for example,
			// when there is no ligacoes table yet), so the catch mostly sees errors from opening
			// the file.
			db.insert("ligacoes", null, ligacao);
			db.close();
		} catch (Exception e) {
			Log.d("ol", "ligacao nao gravada " + e.getMessage());
		}
	}
}
