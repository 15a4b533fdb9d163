/*
 * Reports whether any location provider is enabled, by reading the secure setting that lists the
 * allowed providers.
 */
package com.obrelix.maps;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Whether a location provider is on: the test that Coletar.gpsStatus writes inline.
 */
public class Gps {

	private final Context contexto;

	public Gps(Context contexto) {
		this.contexto = contexto;
	}

	public boolean gpsStatus() {
		String provedores = Settings.Secure.getString(contexto.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// A null or empty list means no provider is on.
		return !TextUtils.isEmpty(provedores);
	}
}
