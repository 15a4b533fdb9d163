/*
 * Fixed values of this build; nothing here is read from storage.
 */
package com.obrelix.configuracao;

/**
 * The white-label client this build is for. MainActivity.validarDominio requires the client name
 * inside the package name (com.obrelix.motoboy) and the domain inside Url's dominio and host.
 * "motoboy" is none of the special clients the screens test for, so the default pages load.
 */
public class ConfiguracaoCliente {

	public String getNomeCliente() {
		return "motoboy";
	}

	/**
	 * A regular expression, matched against Url.getDominio() and Url.getHost().
	 */
	public String getDominio() {
		// The escaped dot matches only a literal dot, not any character.
		return "motoboy-server\\.example";
	}

	public String getCorActionBar() {
		// A colour string in #RRGGBB form.
		return "#ffcc00";
	}

	/**
	 * Sent as "versao" to configurarApp.php; a new value makes MainActivity fetch the config again.
	 */
	public String getVersaoApp() {
		return "1.0";
	}
}
