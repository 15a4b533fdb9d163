/*
 * Reads the two int counters straight from the PREFS_PRIVATE file; the string readers and writers,
 * and contexto, come from the superclass.
 */
package com.obrelix.util;

import android.content.Context;

/**
 * util.SharedPreferences under the name MainActivity and CadastrarActivity use, plus the int
 * readers for the two keys that are written with putInt (0 when absent).
 */
public class GravaPreferencias extends SharedPreferences {

	public GravaPreferencias(Context contexto) {
		super(contexto);
	}

	public int RecuperaPreferenciasIntnumeroVezesBuscouMensagem() {
		// getInt throws if the key was saved as a string, so these keys must be written with
		// putInt.
		return contexto.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE).getInt("numeroVezesBuscouMensagem", 0);
	}

	public int RecuperaPreferenciastempoRodarEntrega() {
		return contexto.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE).getInt("tempoRodarEntrega", 0);
	}
}
