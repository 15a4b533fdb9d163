/*
 * The pref is read once, in the constructor, so later config changes reach only new objects, and
 * setBotaoColetar never writes the pref back.
 */
package com.obrelix.configuracao;

import android.content.Context;

import com.obrelix.util.Util;

/**
 * "S" (default) shows the finish button of an address. Config key "botaoColetar"; the setter
 * changes only this object (a per-service setting).
 */
public class BotaoColetar {

	private String botaoColetar;

	public BotaoColetar(Context contexto) {
		botaoColetar = Util.getSharedPreferences("botaoColetar", "S", contexto);
	}

	public String getBotaoColetar() {
		return botaoColetar;
	}

	public void setBotaoColetar(String botaoColetar) {
		this.botaoColetar = botaoColetar;
	}
}
