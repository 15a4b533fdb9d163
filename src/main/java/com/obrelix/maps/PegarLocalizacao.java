/*
 * Exposes PegarLocalizacaoProvedor's constructor and position read under shorter names. pegarLaLo
 * only forwards to pegarLaLoProvedor, which fills the static LA and LO.
 */
package com.obrelix.maps;

import android.content.Context;

/**
 * PegarLocalizacaoProvedor under the name most callers use; LA and LO are its static fields.
 */
public class PegarLocalizacao extends PegarLocalizacaoProvedor {

	public PegarLocalizacao(Context contexto) {
		super(contexto);
	}

	public void pegarLaLo() {
		pegarLaLoProvedor();
	}
}
