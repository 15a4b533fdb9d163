/*
 * Builds the HTML card of one service or moto-taxi ride as a string for a WebView page.
 * exibeEntregaTela and exibeCorridaTela open and close the card with HtmlEntrega and write the
 * header data, and both call enderecos, which reads the addresses through ControllerEntrega and
 * decides for each one whether it gets buttons. The estagio string picks both the address buttons
 * and the footer button, so the two choices must stay in step. Values pass through texto, which
 * turns null, "0" and "null" into "", before they are tested or shown.
 */
package com.obrelix.motoboy.exibirEntregaTela;

import android.content.Context;
import android.text.TextUtils;

import com.obrelix.buscarEntrega.ServicoEnderecoXml;
import com.obrelix.buscarEntrega.ServicoXml;
import com.obrelix.dao.ControllerEntrega;
import com.obrelix.solicitacaoServico.BuscarDadosCorrida;

/**
 * The HTML card of a stored service (tables entrega and endereco of bancoMotoboy.db) for the
 * WebView pages, built with HtmlEntrega. Every value from the tables is HTML-encoded, so the card
 * holds no single quote and can travel inside a quoted JavaScript string.
 */
public class CriaLayout {

	/**
	 * Context for every HtmlEntrega, ControllerEntrega and BuscarDadosCorrida created during a
	 * call; nothing else is kept between calls.
	 */
	Context contexto;

	public CriaLayout(Context contexto) {
		this.contexto = contexto;
	}

	/**
	 * estagio: "coletarComBotao" (pickup screen: buttons on the pickup addresses),
	 * "entregarComBotao" (delivery screen: buttons on the delivery addresses not delivered yet; the
	 * settle button once statusApp is 'A'), "cancelar" (cancel button), "solicitacao" (a new
	 * request: accept / refuse button); any other value shows the data alone. Button ids are the
	 * idServico, or idServico_idEndereco on an address.
	 */
	public String exibeEntregaTela(ServicoXml sx, String estagio) {
		HtmlEntrega html = new HtmlEntrega(contexto);
		String id = sx.getId();
		boolean urgente = "S".equals(sx.getUrgente());
		// The urgent colour replaces the normal one; an empty result (null, "0" or "null") falls
		// back to white on the next line.
		String cor = texto(urgente ? sx.getCorClienteUrgente() : sx.getCorCliente());

		StringBuilder tela = new StringBuilder(html.divEntregaInicio("".equals(cor) ? "#ffffff" : h(cor)));
		tela.append(html.divTituloCliente(h("Código : " + id + (urgente ? "  URGENTE" : ""))));
		tela.append(html.divDadosSolicitante(h(texto(sx.getSolicitante())), texto(sx.getTelFixo()), texto(sx.getCelular())));
		// The three optional blocks are written only when texto leaves the field non-empty, so a
		// "0" from the server hides the block.
		if (!"".equals(texto(sx.getUrgencia()))) {
			tela.append(html.divDados(h("Coletar até : " + sx.getUrgencia())));
		}
		if (!"".equals(texto(sx.getAgendadaOS()))) {
			tela.append(html.divAgendamento(h("Agendada : " + sx.getAgendadaOS())));
		}
		if (!"".equals(texto(sx.getInformacacao()))) {
			tela.append(html.divDados(h(sx.getInformacacao())));
		}
		tela.append(html.divValorFrete(h("Valor : " + texto(sx.getValor()) + " " + texto(sx.getFormaPagamento()))));

		// Empty means no address gets buttons; "C" marks pickup addresses; "E" marks delivery
		// addresses, but not once statusApp is 'A', when the settle button below takes their
		// place.
		String tipoComBotao = "";
		if ("coletarComBotao".equals(estagio)) {
			tipoComBotao = "C";
		} else if ("entregarComBotao".equals(estagio) && !"A".equals(sx.getStatusApp())) {
			tipoComBotao = "E";
		}
		tela.append(enderecos(html, id, estagio, tipoComBotao));

		if ("coletarComBotao".equals(estagio) || "entregarComBotao".equals(estagio)) {
			if ("entregarComBotao".equals(estagio) && "A".equals(sx.getStatusApp())) {
				tela.append(html.divBotaoAcertar(h(id)));
			}
			// Both button screens end with the divDocumentosFiscais block, while cancelar and
			// solicitacao get only their single button.
			tela.append(html.divDocumentosFiscais(h(id)));
		} else if ("cancelar".equals(estagio)) {
			tela.append(html.divBotaoCancelar(h(id)));
		} else if ("solicitacao".equals(estagio)) {
			tela.append(html.divBotaoAceitarRecusar(h(id)));
		}
		tela.append(html.divEntregaFim());
		return tela.toString();
	}

	/**
	 * A moto-taxi ride: its addresses as map links, the value and the finish button (id =
	 * idServico).
	 */
	public String exibeCorridaTela(ServicoXml sx) {
		HtmlEntrega html = new HtmlEntrega(contexto);
		String id = sx.getId();
		// Empty estagio and tipo make enderecos draw every address without buttons; the value
		// comes from BuscarDadosCorrida, not from sx.
		return html.divEntregaInicio("#ffffff")
				+ html.divTituloCliente(h("Corrida : " + id))
				+ html.divDadosSolicitante(h(texto(sx.getSolicitante())), texto(sx.getTelFixo()), texto(sx.getCelular()))
				+ enderecos(html, id, "", "")
				+ html.divValorFrete(h("Valor : " + texto(new BuscarDadosCorrida(contexto).retornaValorCorrida(id))))
				+ html.divBotaoFinalizar(h(id))
				+ html.divEntregaFim();
	}

	/** The addresses in route order; those of tipo tipoComBotao still open get their buttons. */
	private String enderecos(HtmlEntrega html, String id, String estagio, String tipoComBotao) {
		ControllerEntrega controllerEntrega = new ControllerEntrega(contexto);
		StringBuilder tela = new StringBuilder();
		// Addresses come in ponto order, with ties broken by idEndereco, and id is bound as a
		// query parameter rather than pasted into the SQL.
		for (ServicoEnderecoXml e : controllerEntrega.buscarEndereco("idServico = ? ORDER BY ponto, idEndereco",
				String.valueOf(id))) {
			String tipo = "C".equals(e.getTipo()) ? "Coleta" : "Entrega";
			// The map query drops the complement and uses spaces, while the shown text keeps it
			// and uses commas; for rua "Rua A", numero "0", bairro "Centro" and cidade null, the
			// map query is "Rua A Centro".
			String mapa = juntar(" ", e.getRua(), e.getNumero(), e.getBairro(), e.getCidade());
			String dados = h(tipo + " : " + juntar(", ", e.getRua(), e.getNumero(), e.getComplemento(), e.getBairro(), e.getCidade())
					+ ("".equals(texto(e.getResponsavel())) ? "" : " - " + e.getResponsavel()));
			String valor = h(id + "_" + e.getIdEndereco());
			tela.append(html.divLinhaCorFina());
			// Buttons need a matching tipo; a delivery address that
			// verificarSeJaFoiEntregueEndereco reports as delivered is drawn plain, while pickup
			// addresses are not checked.
			if (!"".equals(tipoComBotao) && tipoComBotao.equals(e.getTipo())
					&& !("E".equals(tipoComBotao) && controllerEntrega.verificarSeJaFoiEntregueEndereco(id, e.getIdEndereco()))) {
				// Normalises responsavel on the address object itself before divDadosLinkMaps
				// receives it.
				e.setResponsavel(texto(e.getResponsavel()));
				tela.append(html.divDadosLinkMaps(dados, mapa, estagio, valor, e, id));
			} else {
				tela.append(html.divEnderecoSemBotao(dados, mapa, estagio, valor));
			}
			// Both phone lines are always appended, even when the number is empty.
			tela.append(html.divDadosLinkTel(h(texto(e.getTel1())), "tel:" + texto(e.getTel1())));
			tela.append(html.divDadosLinkTel(h(texto(e.getTel2())), "tel:" + texto(e.getTel2())));
		}
		return tela.toString();
	}

	/** The parts that are not empty, null or "0", joined. */
	private static String juntar(String separador, String... partes) {
		StringBuilder texto = new StringBuilder();
		for (String parte : partes) {
			if (!"".equals(texto(parte))) {
				// The separator goes only between kept parts: separator ", " with "a", null, "b"
				// gives "a, b".
				texto.append(texto.length() > 0 ? separador : "").append(parte);
			}
		}
		return texto.toString();
	}

	/** "" for null and for the "0" the server sends for an empty value. */
	private static String texto(String valor) {
		return valor == null || "0".equals(valor) || "null".equals(valor) ? "" : valor;
	}

	private static String h(String valor) {
		// TextUtils.htmlEncode escapes <, >, &, and double and single quotes, which is what keeps
		// the card free of single quotes.
		return TextUtils.htmlEncode(valor);
	}
}
