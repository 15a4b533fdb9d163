/*
 * Parses server reply strings whose fields sit between pairs of marker characters: a service count
 * between '*', an id between '^', pickup between '-', delivery between '+', freight between '$',
 * and a deadline from the last '$' to the '#' that closes a service. Each method catches its
 * exceptions and returns "" or 0 when a marker is missing or out of order.
 * organizarRespostaConfirmacao takes the first service with separarServicos and formats it the way
 * organizarResposta does.
 */
package com.obrelix.util;

public class ServicoRecebido {

	public int quantidadeServico(String respostaServidor) {
		int qtdServico = 0;
		try {
			// Collapsing each whitespace run to one space turns "  *   3  * " into " * 3 * "
			// before the zero check.
			respostaServidor = respostaServidor.replaceAll("\\s+"," ");
			if (" * 0 * ".equals(respostaServidor)) {
				
				return qtdServico;
			}
			
			if (respostaServidor == null) {

				return qtdServico;
			}

			// The text between the markers, here " 3 ", is stripped of spaces and parsed to 3; a
			// missing marker or non-numeric text ends in the catch, giving 0.
			String numero = numeroDeServicos(respostaServidor);
			qtdServico = Integer.parseInt(numero.replaceAll("\\s+",""));

		} catch (Exception ex) {
		}

		return qtdServico;

	}

	public String numeroDeServicos(String respostaServidor) {
		String numero = "";
		try {

			// With no '*' or only one, the end index falls below the start, substring throws and
			// "" is returned.
			int inicio = respostaServidor.indexOf("*");
			int fim = respostaServidor.lastIndexOf("*");

			numero = respostaServidor.substring(inicio + 1, fim);

		} catch (Exception ex) {

			return numero;
		}

		return numero;
	}

	public String organizarResposta(String servicoRecebido) {
		String servico = "";
		String coleta = "";
		String entrega = "";
		String valorFrete="", hora = "";

		try {
			int i = servicoRecebido.indexOf("-");
			int f = servicoRecebido.lastIndexOf("-");
			coleta = servicoRecebido.substring(i + 1, f);
			i = servicoRecebido.indexOf("+");
			f = servicoRecebido.lastIndexOf("+");
			entrega = servicoRecebido.substring(i + 1, f);
			i = servicoRecebido.indexOf("$");
			f = servicoRecebido.lastIndexOf("$");
			valorFrete = servicoRecebido.substring(i + 1, f);
			// The deadline runs from the last '$' to the last '#': "-A-+B+$10$12:00#" gives pickup
			// "A", delivery "B", freight "10" and deadline "12:00".
			f = servicoRecebido.lastIndexOf("#");
			i = servicoRecebido.lastIndexOf("$");
			hora = servicoRecebido.substring(i+1, f);
			servico = "COLETA : " + coleta + "\n" + "\n" + "ENTREGA : "
					+ entrega + "  \nVALOR FRETE = "
					+ valorFrete + " \nEntregar até = "+hora+"\n";

		} catch (Exception ex) {

			return servico;
		}

		return servico;

	}
	public String organizarRespostaConfirmacao(String servicoRecebido) {
		String servico = "";
		String coleta = "";
		String entrega = "";
		String valorFrete;
		String novoServicoRecebido = "";
		String hora = "";
		try {
			novoServicoRecebido = separarServicos(servicoRecebido);

			pegarIdServico(novoServicoRecebido);
			retirarUmServicoResposta(servicoRecebido, novoServicoRecebido);

			int i = novoServicoRecebido.indexOf("-");
			int f = novoServicoRecebido.lastIndexOf("-");
			coleta = novoServicoRecebido.substring(i + 1, f);
			i = novoServicoRecebido.indexOf("+");
			f = novoServicoRecebido.lastIndexOf("+");
			entrega = novoServicoRecebido.substring(i + 1, f);
			i = novoServicoRecebido.indexOf("$");
			f = novoServicoRecebido.lastIndexOf("$");
			valorFrete = novoServicoRecebido.substring(i + 1, f);
			f = novoServicoRecebido.lastIndexOf("#");
			i = novoServicoRecebido.lastIndexOf("$");
			hora = novoServicoRecebido.substring(i+1, f);
			servico = "COLETA : " + coleta + "\n" + "\n" + "ENTREGA : " + entrega
					+ "  \nVALOR FRETE = " + valorFrete + " \nEntregar até = "+hora+"\n";

		} catch (Exception ex) {

			return servico;
		}

		return servico;

	}

	public String pegarIdServico(String novoServicoRecebido) {

		String idServico = "";
		try {
			int i = novoServicoRecebido.indexOf("^");
			int f = novoServicoRecebido.lastIndexOf("^");
			idServico = novoServicoRecebido.substring(i + 1, f);

		} catch (Exception ex) {

		}
		return idServico;

	}

	public String retirarUmServicoResposta(String servicos, String umServico) {
		String umServicoRetirado = "";
		try {
			int tamanhoUmservico = umServico.length();
			int tamanhoTodosServicos = servicos.length();

			// Drops as many leading characters as umServico has, which leaves the remainder only
			// when umServico is the prefix of servicos; a longer umServico throws and gives "".
			umServicoRetirado = servicos.substring(tamanhoUmservico,
					tamanhoTodosServicos);

		} catch (Exception ex) {

		}

		return umServicoRetirado;
	}

	public String separarServicos(String servicos) {
		String requisicao = "";
		try {
			// Without a '#', fim is -1 and substring(0, 0) returns "" without throwing.
			int fim = servicos.indexOf("#");

			requisicao = servicos.substring(0, fim + 1);

		} catch (Exception ex) {

			return requisicao;
		}
		return requisicao;
	}
}
