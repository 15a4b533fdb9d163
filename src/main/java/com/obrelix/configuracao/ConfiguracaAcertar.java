/*
 * Keeps only the context and reads botaoAcertar on each call, so values stored later by a config
 * download are seen at once.
 */
package com.obrelix.configuracao;

import android.content.Context;

import com.obrelix.util.Util;

/**
 * Whether the app shows the "acertar" (settle with the client) step: pref botaoAcertar of
 * PREFS_PRIVATE, stored from the server's app config. "N" = no such step; "S" when absent.
 */
public class ConfiguracaAcertar {

	Context contexto;

	public ConfiguracaAcertar(Context contexto) {
		this.contexto = contexto;
	}

	public String getBotaoAcertar() {
		return Util.getSharedPreferences("botaoAcertar", "S", contexto);
	}
}
