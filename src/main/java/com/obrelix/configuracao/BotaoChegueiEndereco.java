/*
 * Reads the pref on every call, so a newly stored configuration takes effect without building a
 * new object.
 */
package com.obrelix.configuracao;

import android.content.Context;

import com.obrelix.util.Util;

/**
 * "S" (default): an address first gets its "arrived" button, then its finish button; other
 * values go straight to finishing. Config key "botaoCheguei".
 */
public class BotaoChegueiEndereco {

	private final Context contexto;

	public BotaoChegueiEndereco(Context contexto) {
		this.contexto = contexto;
	}

	public String getBotaoChegueiEndereco() {
		return Util.getSharedPreferences("botaoCheguei", "S", contexto);
	}
}
