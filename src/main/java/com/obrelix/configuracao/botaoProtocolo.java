/*
 * Reads botaoProtocolo afresh on each call through the context given to the constructor.
 */
package com.obrelix.configuracao;

import android.content.Context;

import com.obrelix.util.Util;

/**
 * "S" shows the protocol photo button of an address; default "N". Config key "botaoProtocolo".
 */
public class botaoProtocolo {

	private final Context contexto;

	public botaoProtocolo(Context contexto) {
		this.contexto = contexto;
	}

	public String getBotaoProtocoloEixbe() {
		return Util.getSharedPreferences("botaoProtocolo", "N", contexto);
	}
}
