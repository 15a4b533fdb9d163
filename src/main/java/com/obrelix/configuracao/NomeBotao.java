/*
 * Every getter goes through rotulo, which reads the label on each call. A label the server stored
 * as empty text falls back to the default the same way a missing key does.
 */
package com.obrelix.configuracao;

import android.content.Context;

import com.obrelix.util.Util;

/**
 * Button and notification labels from the app configuration (ControleConfiguracaoApp stores it);
 * the default when the key is missing or empty.
 */
public class NomeBotao {

	private final Context contexto;

	public NomeBotao(Context contexto) {
		this.contexto = contexto;
	}

	private String rotulo(String chave, String padrao) {
		// The empty default makes a missing key and a stored "" look alike, so one test covers
		// both; for example, nomeBotaoColetar set to "" gives "Finalizar".
		String valor = Util.getSharedPreferences(chave, "", contexto);
		return "".equals(valor) ? padrao : valor;
	}

	/** The "arrived" button of an address. */
	public String getBotaoIniciar() {
		return rotulo("nomeBotaoIniciar", "Cheguei");
	}

	/** The finish button of an address, and the title of its confirmation. */
	public String getBotaoColetar() {
		return rotulo("nomeBotaoColetar", "Finalizar");
	}

	public String getBotaoQRCode() {
		return rotulo("nomeBotaoQRCode", "QR Code");
	}

	/** Home button of the new requests. */
	public String getBotaoCotacao() {
		return rotulo("nomeBotaoCotacao", "Solicitações");
	}

	/** Home button of the services. */
	public String getBotaoServico() {
		return rotulo("nomeBotaoServico", "Serviços");
	}

	public String getColetar() {
		return rotulo("nomeColetar", "Coletar");
	}

	public String getEntregar() {
		return rotulo("nomeEntregar", "Entregar");
	}

	public String getTituloNotificacao() {
		return rotulo("titulonotif", "Entrega");
	}
}
