/*
 * Stores, reads and removes string values in one app-private preferences file named by
 * PREFS_PRIVATE, reopening it from the stored Context on every call so the sharedPreferences field
 * carries nothing between calls.
 */
package com.obrelix.util;

import android.content.Context;
import android.content.SharedPreferences.Editor;

public class SharedPreferences {

	private final static String PREFS_PRIVATE = "PREFS_PRIVATE";
	Context contexto;
	private android.content.SharedPreferences sharedPreferences;

	public SharedPreferences(Context contexto) {
		this.contexto = contexto;
	}
	
	// GRAVAR PREFERENCIAS NO CELULAR
		public boolean GravaPreferenciasImeiCelular(String IMEI, String STR_IMEI) {

			sharedPreferences = contexto.getSharedPreferences(PREFS_PRIVATE,
					Context.MODE_PRIVATE);

			Editor editor = sharedPreferences.edit();

			editor.putString(IMEI, STR_IMEI);
			// commit writes synchronously, but its result is not checked and the method returns
			// true either way.
			editor.commit();

			return true;
		}
		
		
		// RECUPERA PREFERENCIAS DO CELULAR
		public String RecuperaPreferencias(String stringRecuperar) {

			String recuperarString = "";
			sharedPreferences = contexto.getSharedPreferences(PREFS_PRIVATE,
					Context.MODE_PRIVATE);
			// A key that was never stored reads back as "", the same as a stored empty value.
			recuperarString = sharedPreferences.getString(stringRecuperar, "");
			sharedPreferences = null;
			return recuperarString;
		}

		
		
		public Boolean deletaPreferencia(String nomeDaPref)
		{
			Boolean sucesso = false;
			sharedPreferences = contexto.getSharedPreferences(PREFS_PRIVATE,
					Context.MODE_PRIVATE);
			Editor edit = sharedPreferences.edit();
			// Returns what commit reports for the removal.
			sucesso = edit.remove(nomeDaPref).commit();
			sharedPreferences = null;
			return sucesso;
		}
}
