/*
 * Reads PegarLocalizacao's static LA and LO fields afresh on every call, so it reports their
 * current values.
 */
package com.obrelix.motoboy;

import com.obrelix.maps.PegarLocalizacao;

/**
 * The last position read by PegarLocalizacao, as text ("0.0" before any read).
 */
public class PosicaoGeografica {

	public String latitude() {
		return String.valueOf(PegarLocalizacao.LA);
	}

	public String longitude() {
		return String.valueOf(PegarLocalizacao.LO);
	}
}
