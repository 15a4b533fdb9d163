/*
 * Builds the HTML fragments, as plain strings, that make up one delivery entry on a web-rendered
 * screen; every button or link carries an onclick that calls a page script function such as
 * chegouEndereco, coletar, entregarEndereco or abrirMaps with the element id. Callers open an
 * entry with divEntregaInicio, append title, data, address and button pieces, and close it with
 * divEntregaFim. divDadosLinkMaps decides which action buttons follow an address, and throughout
 * it a setting from Util.configAppProfissionalPorCategoria for the service replaces the default
 * whenever it is non-empty. buscarExibeBotao and isExibirBtnEndereco supply the show-or-hide
 * checks it shares with the other button methods.
 */
package com.obrelix.motoboy.exibirEntregaTela;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrelix.buscarEntrega.ServicoEnderecoXml;
import com.obrelix.configuracao.BotaoChegueiEndereco;
import com.obrelix.configuracao.BotaoColetar;
import com.obrelix.configuracao.ConfiguracaoCliente;
import com.obrelix.configuracao.NomeBotao;
import com.obrelix.configuracao.botaoProtocolo;
import com.obrelix.controller.ControleEnderecoEntrega;
import com.obrelix.controller.ControleEntregarEntrega;
import com.obrelix.dao.ControllerEntrega;
import com.obrelix.util.SharedPreferences;
import com.obrelix.util.Util;

public class HtmlEntrega {

	/**
	 * Context handed to every configuration, preference and controller object that the methods
	 * below create.
	 */
	Context contexto;

	public HtmlEntrega(Context contexto) {
		this.contexto = contexto;
	}

	/**
	 * The colour is placed in an inline style as given; the opened div stays open until the string
	 * from divEntregaFim is appended.
	 */
	public String divEntregaInicio(final String bkglinha) {

		final String linhaEstilo = "style=\"background-color: " + bkglinha
				+ ";\"";

		String html = "<div class=\"entrega divAddressLine\" " + linhaEstilo
				+ ">";
		return html;

	}

	public String divLinhaCor() {

		String html = "<div class=" + "\"linhaCor\"" + "></div>";
		return html;

	}

	public String divLinhaCorFina() {

		String html = "<div class=" + "\"linhaCorFina\"" + "></div>";
		return html;

	}

	public String divTitulo(String titulo) {

		String html = "<div class=\"titulo\">" + titulo + "</div>";
		return html;

	}

	public String divDocumentosFiscais(String valor) {

		String html = "<div class=\"docFiscais\"><button type=\"button\" id="
				+ "\"" + valor + "\"" + " value=\"Documentos Fiscais\" "
				+ "  class=\"botaoDocFiscais\" onclick=\"chamarActivityDocFiscais(this.id);\" "
				+ ">Documentos Fiscais</button></div>";
		return html;

	}

	public String divTituloCliente(String titulo) {

		String html = "<div class=\"titulo tituloCliente\">" + titulo
				+ "</div>";
		return html;

	}

	public String divDados(String dados) {

		String html = "<div class=\"dados dados-desc\">" + dados + "</div>";
		return html;

	}

	public String divValorFrete(String dados) {

		String html = "<div class=\"valorFrete divValorFrete\">" + dados
				+ "</div>";
		return html;

	}

	public String divAgendamento(String dados) {

		String html = "<div class=\"valorFrete divAgendamento\">" + dados
				+ "</div>";
		return html;

	}

	/**
	 * Each phone link is appended only when its number is not null, not empty and not the literal
	 * text null; the link strings are built first, so for a null number escapeHtml returns null,
	 * the concatenation reads tel:null, and that text is then dropped.
	 */
	public String divDadosSolicitante(String dados, String telefone,
			String celular) {
		String linkTelefone = "<linkTel id=\"" + "tel:" + escapeHtml(telefone) + "\" "
				+ "onclick=\"abrirTel(this.id);\" " + ">" + escapeHtml(telefone)
				+ "</linkTel>";

		String linkCelular = "<linkTel id=\"" + "tel:" + escapeHtml(celular) + "\" "
				+ "onclick=\"abrirTel(this.id);\" " + ">" + escapeHtml(celular)
				+ "</linkTel>";

		// Example: telefone empty and celular 9999 yields the span, two spaces, nothing, two
		// spaces, then a single linkTel whose id is tel:9999.
		String html = "<div class=\"dados divCliente\"><span>" + dados
				+ "</span>  " + ("".equals(telefone) || "null".equals(telefone)||telefone==null  ? "" : linkTelefone) 
				+ "  "+("".equals(celular) || "null".equals(celular)||celular==null  ? "" : linkCelular) 

				+ "</div>";

		return html;

	}

	/**
	 * Returns the address link followed by the buttons allowed for estagio: coletarComBotao and
	 * entregarComBotao add arrival, finalize, signature, QR code and photo protocol buttons, and
	 * any other stage returns the bare link. valor is the id of every button and is expected as
	 * two parts joined by an underscore, which the return-leg checks split; without an underscore
	 * those checks throw ArrayIndexOutOfBoundsException. The sx argument is changed in place when
	 * the arrival button is off.
	 */
	public String divDadosLinkMaps(String dados, String abrir, String estagio,
			String valor, ServicoEnderecoXml sx, String idServico) {

		String btnCheguei = new BotaoChegueiEndereco(contexto)
				.getBotaoChegueiEndereco();

		String vaidadorbtnCheguei = "";
		// A non-empty bce category setting replaces the default from BotaoChegueiEndereco.
		vaidadorbtnCheguei = Util
				.configAppProfissionalPorCategoria(contexto, "", "bce",idServico);
		Log.d("CONFIG_APP", "1 vaidadorbtnCheguei ::: "+vaidadorbtnCheguei+" | btnCheguei :: "+btnCheguei);
		if(!"".equals(vaidadorbtnCheguei)){
			btnCheguei= vaidadorbtnCheguei;
		}
		// Any answer other than 0 forces the arrival button off, whatever the settings say.
		String validacaoEntregaFarmacia = new ControleEntregarEntrega(contexto).saberSeEntregaFarmacia(idServico);
		//Neste caso entrega não é farmacia e exibe o botão de -cheguei-
		if("0".equals(validacaoEntregaFarmacia)){
			Log.d("cf", "entrega farmacia nao");
		//neste caso é uma entrega de farmacia e não exibe o botão de -cheguei-
		}else{
			Log.d("cf", "entrega farmacia sim");
			btnCheguei = "N";
		}

		// With the arrival button off, a non-empty arrival time is written into sx so both stage
		// branches skip the arrival button and go straight to the finalize group; this also alters
		// the object the caller holds.
		if (!"S".equals(btnCheguei)) {
			sx.setHoraChegou("222");

		}

		if ("coletarComBotao".equals(estagio)) {
			Log.d("sms", "horaChegou = " + sx.getHoraChegou());
			String botao = "";

			// An empty or null arrival time means the address is not reached yet, so only the
			// arrival button is offered.
			if ("".equals(sx.getHoraChegou()) || sx.getHoraChegou() == null) {
				Log.d("cm", "entrou = " + sx.getHoraChegou());

				String rotulo = new NomeBotao(contexto).getBotaoIniciar();
				// A non-empty btnis category setting replaces the NomeBotao start label.
				String rotuloBtnCheguei = Util
						.configAppProfissionalPorCategoria(contexto, "",
								"btnis",idServico);
				Log.d("CONFIG_APP", " 1 rotuloCheguei ::: "+rotuloBtnCheguei+" | rotuloBotao :: "+rotulo);
				if(!"".equals(rotuloBtnCheguei)){
					rotulo = rotuloBtnCheguei;
				}	
				// Labels longer than nine characters get a button element at 11px; a
				// nine-character label still uses the input. Example: a ten-letter label produces
				// the button tag.
				if (rotulo.length() > 9) {

					botao = "<button type=\"button\" id="
							+ "\""
							+ valor
							+ "\""
							+ " value="
							+ "\""
							+ rotulo
							+ "\""
							+ "  style=\"font-size: 11px;\" class=\"botaoOcuparColetarFinalizar\" onclick=\"chegouEndereco(this.id);\" "
							+ ">" + rotulo + "</button>";

				} else {

					botao = "<input type=\"button\" id=" + "\"" + valor + "\""
							+ " value=" + "\"" + rotulo + "\""
							+ " class=\"botaoOcuparColetarFinalizar\" onclick=\"chegouEndereco(this.id);\" />";
				}

			} else {

				Log.d("cm", "não entrou---- = " + sx.getHoraChegou());

				Log.d("sms", "idServico " + idServico);

				BotaoColetar coletar = new BotaoColetar(contexto);

				String rotuloFinalizar = coletar.getBotaoColetar();

				// Configuração por categoria tem prioridade sobre a padrão
				String exibeFinalizar = Util.configAppProfissionalPorCategoria(contexto,
						"", "fin",idServico);
				if(!"".equals(exibeFinalizar)){
					rotuloFinalizar = exibeFinalizar;
				}

				// The finalize button appears only when the value, after the fin override, is
				// exactly S; otherwise botao stays empty and the extra buttons below are appended
				// to an empty string.
				if ("S".equals(rotuloFinalizar)) {

					String rotuloBotao = new NomeBotao(contexto)
							.getBotaoColetar();

					// A non-empty btnfs category setting replaces the NomeBotao collection label.
					String rotuloBtnColeta = Util.configAppProfissionalPorCategoria(contexto, "", "btnfs",idServico);
				
					Log.d("CONFIG_APP", "2 rotulofINALIZARcOLETA ::: "+rotuloBtnColeta+" | rotuloBotao :: "+rotuloBotao);
					if(!"".equals(rotuloBtnColeta)){
						rotuloBotao = rotuloBtnColeta;
					}		
					
					if (rotuloBotao.length() > 9) {
						botao = "<button type=\"button\" id="
								+ "\""
								+ valor
								+ "\""
								+ " value="
								+ "\""
								+ rotuloBotao
								+ "\""
								+ " style=\"font-size: 11px;\" class=\"botaoOcuparColetarFinalizar\" onclick=\"coletar(this.id);\" "
								+ ">" + rotuloBotao + "</button>";
					} else {
						botao = "<input type=\"button\" id=" + "\"" + valor
								+ "\"" + " value=" + "\"" + rotuloBotao + "\""
								+ " class=\"botaoOcuparColetarFinalizar\" onclick=\"coletar(this.id);\" />";
					}
				}

				// Signature, QR code and photo protocol buttons are appended after the finalize
				// button, each wrapped in its own divMetadeLinhaCentro div.
				String rotuloAssinatura = buscarExibeBotao("ASS", idServico);

				// Verifica se vai exibir o botão assinatura
				if ("S".equals(rotuloAssinatura)) {

					botao = botao + "<div class=\"divMetadeLinhaCentro\">"
							+ "<input type=\"button\" id="
							+ "\""
							+ valor
							+ "\""
							+ " value=\"Assinatura\" "
							+ "class=\"botaoAssinatura\" onclick=\"assinatura(this.id);\" /></div>";
				}

				String rotuloQrcode = buscarExibeBotao("QRCODE", idServico);

				// Verifica se vai exibir o botão QR code

				if ("S".equals(rotuloQrcode)) {
					Log.v("tag", "idServico_idEndereco " + valor+ "  -- idServico  "+idServico);
					String rotuloQr = new NomeBotao(contexto).getBotaoQRCode();
					
					// Label precedence: NomeBotao default, then a non-empty btncb category
					// setting.
					String rotuloQrc = Util.configAppProfissionalPorCategoria(contexto,
							"", "btncb",idServico);
					
					Log.d("CONFIG_APP", "rotuloQrc ::: "+rotuloQrc+" | rotuloBotao :: "+rotuloQr);

					if(!"".equals(rotuloQrc)){
						rotuloQr = rotuloQrc;
					}

					botao = botao + "<div class=\"divMetadeLinhaCentro\">"
							+ "<input type=\"button\" id=" + "\"" + valor
							+ "\"" + " value=\"" + rotuloQr + "\" "
							+ "class=\"botaoAssinatura\" onclick=\"btnQrcode(this.id);\" /></div>";
				}
				// Inclui o Botao Protocolo Foto caso esteja ativado
				String exibeBtnPro = new botaoProtocolo(contexto).getBotaoProtocoloEixbe();
				String exibeCOnfigBtnProt=Util.configAppProfissionalPorCategoria(contexto,"","pro",idServico) ;
					
				Log.d("CONFIG_APP", "1 exibeCOnfigBtnProt ::: "+exibeCOnfigBtnProt+" | btnProtocolo :: "+exibeBtnPro);
				if(!"".equals(exibeCOnfigBtnProt)){
					exibeBtnPro= exibeCOnfigBtnProt;
				}
				
				// The photo protocol needs two switches: the botaoProtocolo default or the pro
				// override must be S, and buscarExibeBotao for PT must also give S, which for PT
				// is only its starting value.
				if ("S".equals(exibeBtnPro)) {
					String rotuloBtnSemPro = buscarExibeBotao("PT", idServico);
					if ("S".equals(rotuloBtnSemPro)) {
						botao = botao
								+ "<div class=\"divMetadeLinhaCentro\">"
								+ "<input type=\"button\" id="
								+ "\""
								+ valor
								+ "\""
								+ " value=\"Foto Protocolo\" "
								+ "class=\"botaoProtocolo\" onclick=\"protocoloFoto(this.id);\" /></div>";

					}
				}

			}
			
			
			// abrir is escaped and used as the id passed to abrirMaps; dados is inserted into the
			// div as given.
			String link = "<div id=" + "\"" + escapeHtml(abrir) + "\""
					+ " class=\"addressLine linkEnderecoP\" "
					+ "onclick=\"abrirMaps(this.id);\">" + "" + dados
					+ " <i class=\"icon icon-pin-alt\"></i> </div>";

			String html = link + botao;
			Log.d("we", "entrega farmacia nao");
			Log.d("ce", "link =" + html);

			return html;

		} else if ("entregarComBotao".equals(estagio)) {

			String btnJavaScript = "";

			// A non-empty answer means some address was reached and not yet finalized; it only
			// blocks the start button further down, the log below being its sole other use.
			String validarVerificaBotaoCheguei = new ControleEnderecoEntrega(
					contexto)
					.verificarSeChegouAlgumEnderecoENaoFinalizou(idServico);

			Log.d("CONFIG_APP", "exibir ou não o botão de cheguei =" + valor);
			// Caso já tenha chegado em algum endereço e ainda não
			// finalizou a entrega, não exibe o botão de cheguei.
			if (!"".equals(validarVerificaBotaoCheguei)) {

				Log.d("CONFIG_APP", "não exibir o botão de cheguei ="
						+ validarVerificaBotaoCheguei);
			}
			// In this stage a null or empty arrival time leads to the start button, any other
			// value to the finalize group.
			if ("".equals(sx.getHoraChegou()) || sx.getHoraChegou() == null) {

				Log.d("cm", "entrou = " + sx.getHoraChegou());

				// Se não chegou em nenhum endereço, exibe o botão de
				// iniciar serviço
				if ("".equals(validarVerificaBotaoCheguei)) {
					String rotulo = new NomeBotao(contexto).getBotaoIniciar();

					// Label precedence: NomeBotao default, then the btniniciarserventrega
					// preference when non-empty, then a non-empty btnie category setting.
					if (Util.getSharedPreferences("btniniciarserventrega",
							rotulo, contexto) != null
							&& Util.getSharedPreferences(
									"btniniciarserventrega", rotulo,
									contexto).length() > 0) {
						rotulo = Util.getSharedPreferences(
								"btniniciarserventrega", rotulo,
								contexto);
					}

					String rotuloBtnCheguei = Util
							.configAppProfissionalPorCategoria(contexto, "",
									"btnie",idServico);
					Log.d("CONFIG_APP", "2 rotuloCheguei ::: "+rotuloBtnCheguei+" | rotuloBotao :: "+rotulo);
					if(!"".equals(rotuloBtnCheguei)){
						rotulo = rotuloBtnCheguei;
					}		
					
					
					
					// For return legs the start button is hidden once verificaExisteEndRetorno
					// reports true for this service and the second part of valor.
					if (sx.getResponsavel().contains("retorno")) {
						boolean verifica = new ControllerEntrega(contexto)
								.verificaExisteEndRetorno(idServico,
										valor.split("_")[1]);

						if (!verifica) {

							if (rotulo.length() > 9) {

								btnJavaScript = "<button type=\"button\" id="
										+ "\""
										+ valor
										+ "\""
										+ " value="
										+ "\""
										+ rotulo
										+ "\""
										+ "  style=\"font-size: 11px;\" class=\"botaoOcuparColetarFinalizar\" onclick=\"chegouEndereco(this.id);\" "
										+ ">" + rotulo + "</button>";

							} else {

								btnJavaScript = "<input type=\"button\" id="
										+ "\"" + valor + "\"" + " value=\""
										+ rotulo + "\""
										+ " class=\"botaoOcuparColetarFinalizar\" onclick=\"chegouEndereco(this.id);\" />";
							}
						}
					} else {
						if (rotulo.length() > 9) {
							btnJavaScript = "<button type=\"button\" id="
									+ "\""
									+ valor
									+ "\""
									+ " value="
									+ "\""
									+ rotulo
									+ "\""
									+ " style=\"font-size: 11px;\" class=\"botaoOcuparColetarFinalizar\" onclick=\"chegouEndereco(this.id);\" "
									+ ">" + rotulo + "</button>";
						} else {
							btnJavaScript = "<input type=\"button\" id="
									+ "\"" + valor + "\"" + " value=" + "\""
									+ rotulo + "\""
									+ " class=\"botaoOcuparColetarFinalizar\" onclick=\"chegouEndereco(this.id);\" />";
						}
					}
				}

			} else {
				// Finalize group: unlike the collection stage, every button here also needs
				// isExibirBtnEndereco to allow it.
				Log.d("CONFIG_APP","FINALIZAAAAAAAR");
				// Verificar se botão finalizar esta ativo

				String rotuloFinalizar = new BotaoColetar(contexto).getBotaoColetar();

				// Configuração por categoria tem prioridade sobre a padrão
				String exibeFinalizar = Util.configAppProfissionalPorCategoria(contexto,
						"", "fin",idServico);
				if(!"".equals(exibeFinalizar)){
					rotuloFinalizar = exibeFinalizar;
				}

				if ("S".equals(rotuloFinalizar)) {

					String rotuloBotao = new NomeBotao(contexto)
							.getBotaoColetar();

					BotaoColetar coletar = new BotaoColetar(contexto);

					// Label precedence mirrors the start button: NomeBotao default, then the
					// btnfinalizarendentrega preference, then the btnfe category setting.
					if (Util.getSharedPreferences("btnfinalizarendentrega",
							rotuloBotao, contexto) != null
							&& Util.getSharedPreferences(
									"btnfinalizarendentrega", rotuloBotao,
									contexto).length() > 0) {
						rotuloBotao = Util.getSharedPreferences(
								"btnfinalizarendentrega", rotuloBotao,
								contexto);
					}
					
										
					
					String rotuloFinalizarCleta = Util.configAppProfissionalPorCategoria(contexto,
							"", "btnfe",idServico);
					
					Log.d("CONFIG_APP", "1 rotuloFinalizarCleta ::: "+rotuloFinalizarCleta+" | rotuloBotao :: "+rotuloBotao);
					if(!"".equals(rotuloFinalizarCleta)){
						rotuloBotao = rotuloFinalizarCleta;
					}		
					
					// fin is read again and written into coletar, so the show check below sees the
					// category value; both rotuloFinalizar and coletar must report S.
					String exibeBtnFim =Util.configAppProfissionalPorCategoria(contexto,
							"", "fin",idServico);
					if(!"".equals(exibeBtnFim)){
						coletar.setBotaoColetar(exibeBtnFim);
					}
					if (isExibirBtnEndereco(sx.getResponsavel(),btnCheguei,valor) && "S".equals(coletar.getBotaoColetar())) {
						if (rotuloBotao.length() > 9) {
							btnJavaScript = "<button type=\"button\" id="
									+ "\""
									+ valor
									+ "\""
									+ " value="
									+ "\""
									+ rotuloBotao
									+ "\""
									+ " style=\"font-size: 11px;\" class=\"botaoOcuparColetarFinalizar\" onclick=\"entregarEndereco(this.id);\" "
									+ ">" + rotuloBotao + "</button>";
						} else {
							btnJavaScript = "<input type=\"button\" id="
									+ "\"" + valor + "\"" + " value="
									+ "\"" + rotuloBotao + "\""
									+ " class=\"botaoOcuparColetarFinalizar\" onclick=\"entregarEndereco(this.id);\" />";
						}
					}
					else{
						// Reset to empty so the later buttons are appended to a blank string.
						btnJavaScript = "";
					}
				}
				else{
					btnJavaScript = "";
				}

				String rotuloAssinatura = buscarExibeBotao("ASS", idServico);

				// Verifica se vai exibir o botão assinatura
				if ("S".equals(rotuloAssinatura)&& isExibirBtnEndereco(sx.getResponsavel(),btnCheguei,valor)) {
					btnJavaScript = btnJavaScript
							+ "<div class=\"divMetadeLinhaCentro\">"
							+ "<input type=\"button\" id="
							+ "\""
							+ valor
							+ "\""
							+ " value=\"Assinatura\" "
							+ "class=\"botaoAssinatura\" onclick=\"assinatura(this.id);\" /></div>";

				}

				String rotuloQrcode = buscarExibeBotao("QRCODE", idServico);

				// Verifica se vai exibir o botão QR code

				if ("S".equals(rotuloQrcode)&& isExibirBtnEndereco(sx.getResponsavel(),btnCheguei,valor)) {
					
					Log.v("tag", "idServico_idEndereco " + valor+ "  -- idServico  "+idServico);
					String rotuloQr = new NomeBotao(contexto).getBotaoQRCode();
					
					
					String rotuloQrc = Util.configAppProfissionalPorCategoria(contexto,
							"", "btncb",idServico);
					
					Log.d("CONFIG_APP", "rotuloQrc ::: "+rotuloQrc+" | rotuloBotao :: "+rotuloQr);
					if(!"".equals(rotuloQrc)){
						rotuloQr = rotuloQrc;
					}
					

					btnJavaScript = btnJavaScript
							+ "<div class=\"divMetadeLinhaCentro\">"
							+ "<input type=\"button\" id=" + "\"" + valor
							+ "\"" + " value=\"" + rotuloQr + "\" "
							+ "class=\"botaoAssinatura\" onclick=\"btnQrcode(this.id);\" /></div>";
				}
				// Inclui o Botao Protocolo Foto caso esteja ativado
				
				String exibeBtnPro = new botaoProtocolo(contexto).getBotaoProtocoloEixbe();
				String exibeCOnfigBtnProt=Util.configAppProfissionalPorCategoria(contexto,"","pro",idServico) ;
					
				Log.d("CONFIG_APP", "2 exibeCOnfigBtnProt ::: "+exibeCOnfigBtnProt+" | btnProtocolo :: "+exibeBtnPro);
				if(!"".equals(exibeCOnfigBtnProt)){
					exibeBtnPro= exibeCOnfigBtnProt;
				}

				if ("S".equals(exibeBtnPro) && isExibirBtnEndereco(sx.getResponsavel(),btnCheguei,valor)) {
					String rotuloBtnSemPro = buscarExibeBotao("PT", idServico);
					if ("S".equals(rotuloBtnSemPro)) {
						btnJavaScript = btnJavaScript
								+ "<div class=\"divMetadeLinhaCentro\">"
								+ "<input type=\"button\" id="
								+ "\""
								+ valor
								+ "\""
								+ " value=\"Foto Protocolo\" "
								+ "class=\"botaoProtocolo\" onclick=\"protocoloFoto(this.id);\" /></div>";

					}
				}

			}
			
			// Same link as the collection stage, with no space before the closing div.
			String link = "<div id=" + "\"" + escapeHtml(abrir) + "\""
					+ " class=\"addressLine linkEnderecoP\" "
					+ "onclick=\"abrirMaps(this.id);\">" + "" + dados
					+ " <i class=\"icon icon-pin-alt\"></i></div>";
			String html = link + btnJavaScript;
			Log.d("ce", "link =" + html);
			return html;
		} else {
			
			

			// Stages other than the two button stages get the link with class linkEndereco and no
			// buttons.
			String link = "<div id=" + "\"" + escapeHtml(abrir) + "\""
					+ " class=\"addressLine linkEndereco\" "
					+ "onclick=\"abrirMaps(this.id);\">" + "" + dados
					+ " <i class=\"icon icon-pin-alt\"></i></div>";
			String html = link;
			Log.d("ce", "link =" + link);
			return html;
		}

	}

	/**
	 * Returns null for null; otherwise TextUtils.htmlEncode replaces characters such as less-than,
	 * greater-than, ampersand and quotes with entities so the text can sit inside an attribute.
	 */
	private static String escapeHtml(String texto) {
		return texto == null ? null : TextUtils.htmlEncode(texto);
	}

	/**
	 * True unless responsavel contains retorno and the controller reports that the return address
	 * already exists; dados is split on underscores and its first two parts go to the check, whose
	 * form is chosen by whether btnCheguei is S. Example: dados 12_34 passes 12 and 34.
	 */
	private boolean isExibirBtnEndereco(String responsavel, String btnCheguei, String dados) {
		
		
		boolean exibir = true;
		
		if(responsavel.contains("retorno")){
			
			ControllerEntrega ce = new ControllerEntrega(contexto);
			
			String dadosSeparado [] = dados.split("_");
			
			boolean verEntregaExiste =  false;
			
			// A verificação depende de o botão cheguei estar sendo exibido
						if("S".equals(btnCheguei)){
							verEntregaExiste = ce.verificaExisteEndRetorno(dadosSeparado[0], dadosSeparado[1]);
						}
						else
						{
							verEntregaExiste = ce.verificaExisteEndRetornoSemBtnCheguei(dadosSeparado[0], dadosSeparado[1]);
						}
			
		 if(verEntregaExiste){
			 exibir = false;
		 }
			
		}
		
		return exibir;
	}

	/**
	 * Returns S or N for a button name. The start value is S, or N when the client name matches
	 * the literal below and the service vehicle type is A. ASS takes the assinatura preference
	 * when usarConfig is set, then a non-empty ass category value. QRCODE ignores the start value:
	 * a non-empty cb setting wins, else the codigoBarras preference, else N. Any other name, such
	 * as PT, returns the start value.
	 */
	public String buscarExibeBotao(String nomeBotao,String idSevico) {

		ConfiguracaoCliente cliente = new ConfiguracaoCliente();
		String valor = "S";
		Log.d("CONFIG_APP", "BOTÕES INICIOOOOUU :: "+valor);
		if("central2000".equals(cliente.getNomeCliente())){
			String tipoVeiculo=new ControleEnderecoEntrega(contexto).buscarTipoVeiculoServico(idSevico);
			Log.d("sms", "tipoVeiculo = "+tipoVeiculo);
			if("A".equals(tipoVeiculo)){
				
				valor = "N";
			}
		}
		
		
		Log.d("CONFIG_APP", "1 INICIOOOOUU :: "+valor);

		// Holds the QR code preference with its N default; the other names never read it.
		String retorno ="N";

		if ("ASS".equals(nomeBotao)) {

			SharedPreferences preferences = new SharedPreferences(contexto);
			// The assinatura preference is consulted only when usarConfig holds something.
			if (!"".equals(preferences.RecuperaPreferencias("usarConfig"))) {

				valor = preferences
						.RecuperaPreferencias("assinatura");
			}
			// Verifica se os rotulos dos botões são próprios de cada app
			String validadorAss = Util.configAppProfissionalPorCategoria(
					contexto, "", "ass",idSevico);

			Log.d("CONFIG_APP", "validadorAss ::: "+validadorAss+" | retorno :: "+valor);
			
			if (!"".equals(validadorAss)) {
				valor = validadorAss;
			}

		}


		Log.d("CONFIG_APP", "2 INICIOOOOUU :: "+valor);
		
		if ("QRCODE".equals(nomeBotao)) {

			SharedPreferences preferences = new SharedPreferences(contexto);
			if (!"".equals(preferences.RecuperaPreferencias("codigoBarras"))) {

				retorno = preferences
						.RecuperaPreferencias("codigoBarras");
			}
						
			String validadorQrCode = Util.configAppProfissionalPorCategoria(
					contexto, "", "cb",idSevico);

			Log.d("CONFIG_APP", "validadorcb ::: "+validadorQrCode+" | retorno :: "+retorno);
			
			// Example: cb empty and codigoBarras empty give N even when the start value was S.
			if (!"".equals(validadorQrCode)) {
				valor = validadorQrCode;
			}else{
				valor = retorno;
			}

		}
		
		Log.d("CONFIG_APP", "3 INICIOOOOUU :: "+valor);

		return valor;
	}

	/**
	 * Only dados and abrir shape the result; the link has class linkEndereco without the
	 * addressLine class or pin icon.
	 */
	public String divEnderecoSemBotao(String dados, String abrir,
			String estagio, String valor) {

		String link = "<div id=" + "\"" + escapeHtml(abrir) + "\""
				+ " class=\"linkEndereco\" "
				+ "onclick=\"abrirMaps(this.id);\">" + dados + "</div>";

		return link;
	}

	public String divBotaoAcertar(String dados) {

		// dados serves both as the id passed to acertarEntrega and as the btn_ class suffix, so
		// each entry's button has its own class.
		String linkDados = "<input type=\"button\" id=" + "\"" + dados + "\""
				+ " value=\"Informar acertei\" " + "class=\"botao btn_" + dados
				+ "\" onclick=\"acertarEntrega(this.id);\" />";

		String html = "<div class=\"dados\">" + linkDados + "</div>";
		Log.d("ac", "html =" + html);

		return html;
	}

	public String divBotaoCancelar(String dados) {

		String linkDados = "<input type=\"button\" id=" + "\"" + dados + "\""
				+ " value=\"Cancelar\" " + "class=\"botao\" "
				+ "onclick=\"cancelarEntrega(this.id);\" />";

		String html = "<div class=\"titulo\">" + linkDados + "</div>";
		Log.d("mf", "link =" + html);

		return html;
	}

	public String divBotaoAceitarRecusar(String dados) {

		String link = "<input type=\"button\" id=" + "\"" + dados + "\""
				+ " value=\"Aceitar / Recusar\" " + "class=\"botao\" "
				+ "onclick=\"aceitarRecusar(this.id);\" />";

		return link;
	}

	/**
	 * valor doubles as the service id for the fin category lookup and as the finalize button id;
	 * the button is returned only when the resulting setting is S, otherwise the empty string.
	 */
	public String divBotaoFinalizar(String valor) {

		new NomeBotao(contexto).getBotaoColetar();
		BotaoColetar coletar = new BotaoColetar(contexto);
		
		String btnFin = "";
		String exibeBtnFim =Util.configAppProfissionalPorCategoria(contexto,"", "fin",valor);
		// A non-empty fin setting replaces the BotaoColetar default before the check.
		if(!"".equals(exibeBtnFim)){
			coletar.setBotaoColetar(exibeBtnFim);
		}

		// Verificar se botão finalizar esta ativo
		String validar = coletar.getBotaoColetar();

		if ("S".equals(validar)) {

			String linkDados = "<input type=\"button\" id=" + "\"" + valor
					+ "\"" + " value=\"Finalizar\""
					+ " class=\"botaoOcuparColetarFinalizar\" "
					+ "onclick=\"finalizar(this.id);\" />";

			btnFin = linkDados;

		}

		return btnFin;
	}

	/**
	 * Empty dados gives an empty string so no blank phone row is drawn; null dados throws
	 * NullPointerException from equals. Only linkId is escaped.
	 */
	public String divDadosLinkTel(String dados, String linkId) {

		String link;
		if (!dados.equals("")) {
			link = "<div id=" + "\"" + escapeHtml(linkId) + "\""
					+ " class=\"linkTelefone\" "
					+ "onclick=\"abrirTel(this.id);\">" + dados + "</div>";
		} else {
			link = "";
		}

		return link;
	}

	public String divValores(String dados) {

		String html = "<div class=\"dados\">" + dados + "</div>";

		return html;

	}

	/**
	 * Closes the div opened by divEntregaInicio; callers must pair the two.
	 */
	public String divEntregaFim() {

		String html = "</div>";

		return html;
	}

}
