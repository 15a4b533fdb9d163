/*
 * Stateless: the context comes with each call and the pref is read afresh every time.
 */
package com.obrelix.configuracao;

import android.content.Context;

import com.obrelix.util.Util;

/**
 * "O" when the name of the person handing over a pickup is mandatory; default "N". Config key
 * "nomePessoaColetando".
 */
public class ComQuemEstaColetando {

	public String nomePessoaColetandoObrigatorio(Context contexto) {
		return Util.getSharedPreferences("nomePessoaColetando", "N", contexto);
	}
}
