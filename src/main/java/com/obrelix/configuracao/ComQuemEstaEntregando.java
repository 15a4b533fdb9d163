/*
 * Holds no state; each call reads the pref through the context it is given, so it sees the latest
 * stored config.
 */
package com.obrelix.configuracao;

import android.content.Context;

import com.obrelix.util.Util;

/**
 * "O" when the name of the person receiving a delivery is mandatory; default "N". Config key
 * "nomePessoaEntregando".
 */
public class ComQuemEstaEntregando {

	public String nomePessoaObrigatorio(Context contexto) {
		return Util.getSharedPreferences("nomePessoaEntregando", "N", contexto);
	}
}
