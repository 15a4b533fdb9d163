/*
 * Shows the new requests in a local WebView page and handles the courier's answer to each one.
 * onCreate loads the page and builds the cards, and the cards reach the page only after both
 * onCreate and the page's load callback have run, as tracked by saberSePodeMostrarDadosTela. A
 * card button calls aceitarRecusar through the bridge, which opens the choice dialog on the UI
 * thread. Network answers run through executar on a worker thread and then refresh the list from
 * the database.
 */
package com.obrelix.solicitacaoServico;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obrelix.R;
import com.obrelix.buscarEntrega.ServicoXml;
import com.obrelix.controller.ControleSolicitacao;
import com.obrelix.dao.ControllerEntrega;
import com.obrelix.dao.DeletarEntregaBanco;
import com.obrelix.motoboy.BuscarMensagem;
import com.obrelix.motoboy.ListarEntregas;
import com.obrelix.motoboy.Url;
import com.obrelix.motoboy.exibirEntregaTela.CriaLayout;
import com.obrelix.util.JsHandler;
import com.obrelix.util.Util;

import java.util.List;

/**
 * The new requests (bancoMotoboy.db entrega rows with statusApp 'N', stored by the background
 * service): each card's button calls aceitarRecusar(idServico), which offers to accept (the first
 * courier gets it), refuse, or answer the client's quote. Started by the home menu and by the
 * new-request notifications (extras mensagem_servico / mensagem_recebida: the text shown on top,
 * mensagem_idServico, notificarionId: the notification to cancel).
 */
public class SolicitacaoNova extends AppCompatActivity {

	WebView webView;
	private JsHandler jsHandler;
	/**
	 * Default top text; an intent extra replaces it, HTML-encoded so that it can be inserted into
	 * the page.
	 */
	String mensagemTopo = "Solicitações novas";
	String dadosEntrega;
	List<ServicoXml> solicitacoes;
	/**
	 * Render handshake: whichever of onCreate and metodoOuveSeCarregouPagina runs first sets "S",
	 * and the second one calls carregarDadosTela, so the page's functions exist and dadosEntrega
	 * is filled before the script runs.
	 */
	String saberSePodeMostrarDadosTela = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solicitacao_nova);

		Button btVoltar = (Button) findViewById(R.id.btVoltar);
		btVoltar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
				finish();
			}
		});

		Intent intent = getIntent();
		// Cancels the notification that opened this screen; the 0 default is never used because
		// the extra is checked first.
		if (intent.hasExtra("notificarionId")) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(intent.getIntExtra("notificarionId", 0));
		}
		// mensagem_recebida takes precedence over mensagem_servico when both are present.
		String mensagem = intent.getStringExtra("mensagem_recebida") != null
				? intent.getStringExtra("mensagem_recebida") : intent.getStringExtra("mensagem_servico");
		if (mensagem != null && !"".equals(mensagem)) {
			mensagemTopo = TextUtils.htmlEncode(mensagem);
		}

		webView = (WebView) findViewById(R.id.webViewEntrega);
		webView.setWebViewClient(new MyBrowser());
		webView.getSettings().setJavaScriptEnabled(true);
		// The page reaches WebAppInterface under the name chaveColetarEntrega.
		webView.addJavascriptInterface(new WebAppInterface(), "chaveColetarEntrega");
		jsHandler = new JsHandler(this, webView);
		webView.loadUrl("file:///android_asset/www/solicitacaoNova.html");

		// loadUrl returns at once, so the rows are read while the page is still loading.
		buscarSolicitacoes();

		// the rows are shown once both this and the page are ready
		if ("S".equals(saberSePodeMostrarDadosTela)) {
			carregarDadosTela();
		} else {
			saberSePodeMostrarDadosTela = "S";
		}
	}

	/** The cards of the rows that are still new. */
	void buscarSolicitacoes() {
		solicitacoes = new ControllerEntrega(this).buscarDadosEntrega(" statusApp = 'N' ");
		StringBuilder html = new StringBuilder();
		for (ServicoXml servicoXml : solicitacoes) {
			html.append(new CriaLayout(this).exibeEntregaTela(servicoXml, "solicitacao"));
		}
		// An empty list shows a fixed text instead of cards.
		dadosEntrega = solicitacoes.isEmpty() ? "Nenhuma solicitação nova" : html.toString();
	}

	public void carregarDadosTela() {
		String corFundo = Util.getSharedPreferences("corFundo", "", this);
		String corTexto = Util.getSharedPreferences("corTexto", "", this);
		// Every value goes through CorridaMototaxi.textoJs before it is placed between single
		// quotes in the script; the colours are "" when none were saved.
		jsHandler.javaFnCall("javascript:msgTopoPagina('" + CorridaMototaxi.textoJs(mensagemTopo) + "');");
		jsHandler.javaFnCall("javascript:metodoWebViewLaLo('" + CorridaMototaxi.textoJs(dadosEntrega) + "','"
				+ CorridaMototaxi.textoJs(corFundo) + "','" + CorridaMototaxi.textoJs(corTexto) + "');");
	}

	/** Runs tarefa away from the UI thread, then shows its outcome and the rows left. */
	void executar(final Tarefa tarefa) {
		// rodar runs on a new thread and its result is handed to the UI thread, where mostrar runs
		// before the list is re-read, so mostrar still sees the rows as they were before the
		// answer.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int resposta = tarefa.rodar();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tarefa.mostrar(resposta);
						// The list is rebuilt after every outcome, success or failure, even after
						// mostrar has called finish.
						buscarSolicitacoes();
						carregarDadosTela();
					}
				});
			}
		}).start();
	}

	interface Tarefa {
		int rodar();

		void mostrar(int resposta);
	}

	public void aceitar(final String idServico) {
		executar(new Tarefa() {
			public int rodar() {
				return new ControleSolicitacao(SolicitacaoNova.this).aceitarSolicitacao(idServico);
			}

			public void mostrar(int resposta) {
				// Reply codes: 1 means accepted by this courier, 2 taken by another, 0 not stored,
				// and anything else no reply.
				if (resposta == 1) {
					toast("Parabéns! O serviço " + idServico + " é seu.");
					boolean corrida = false;
					// solicitacoes still holds the list from before acceptance, so the accepted
					// row can be found; a row with mototaxi "S" sends the courier to
					// CorridaMototaxi, and any other row to ListarEntregas.
					for (ServicoXml servicoXml : solicitacoes) {
						corrida |= idServico.equals(servicoXml.getId()) && "S".equals(servicoXml.getMototaxi());
					}
					startActivity(new Intent(getBaseContext(), corrida ? CorridaMototaxi.class : ListarEntregas.class));
					finish();
				} else if (resposta == 2) {
					mensagemExibirOk("Atenção", "O serviço " + idServico + " já foi aceito por outro profissional.");
				} else if (resposta == 0) {
					mensagemExibirOk("Erro", "Não foi possível gravar o serviço " + idServico + ", tente de novo.");
				} else {
					mensagemExibirOk("Erro", "Sem resposta do servidor, tente de novo.");
				}
			}
		});
	}

	public void recusar(String idServico) {
		// Unlike the other answers, the refusal runs directly on the calling thread, which is the
		// dialog's UI thread, and then reloads the list.
		if (new ControleSolicitacao(this).rejeitarSolicitacao(idServico)) {
			toast("Serviço " + idServico + " recusado.");
		} else {
			toast("Desculpe houve algum erro, favor repetir");
		}
		buscarSolicitacoes();
		carregarDadosTela();
	}

	public void enviarCotacao(final String idServico, final String valor, final String pedido) {
		executar(new Tarefa() {
			public int rodar() {
				return new ControleSolicitacao(SolicitacaoNova.this).httpEnviarCotacaoCliente(idServico, valor, pedido);
			}

			public void mostrar(int resposta) {
				mensagemExibirOk("Cotação " + idServico, resposta == 1 ? "Cotação enviada ao cliente."
						: "Não foi possível enviar a cotação.");
			}
		});
	}

	public void rejeitarCotacao(final String idServico, final String motivo) {
		executar(new Tarefa() {
			public int rodar() {
				int resposta = new ControleSolicitacao(SolicitacaoNova.this).httpRejeitarCotacaoCliente(idServico, motivo);
				// The local row is deleted only when the server confirms the refusal, and it is
				// deleted inside rodar, so it is gone before the list is re-read.
				if (resposta == 1) {
					new DeletarEntregaBanco(SolicitacaoNova.this).deletarEntregaBanco(idServico);
				}
				return resposta;
			}

			public void mostrar(int resposta) {
				mensagemExibirOk("Cotação " + idServico, resposta == 1 ? "Cotação recusada."
						: "Não foi possível recusar a cotação.");
			}
		});
	}

	/** Accept, refuse or quote the request idServico. */
	public void mensagemAceitarRecusar(final String idServico) {
		// The positive, negative and neutral buttons map to accept, refuse and the quote dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.caixaDialogo);
		builder.setTitle("Solicitação código : " + idServico);
		builder.setMessage("Deseja aceitar este serviço?");
		builder.setPositiveButton("Aceitar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				aceitar(idServico);
			}
		});
		builder.setNegativeButton("Recusar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				recusar(idServico);
			}
		});
		builder.setNeutralButton("Cotação", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mensagemCotacao(idServico);
			}
		});
		builder.show();
	}

	/** The client's quote: a value and a note to send, or the note as the reason to refuse it. */
	public void mensagemCotacao(final String idServico) {
		final EditText valor = new EditText(this);
		valor.setHint("Valor");
		// The keyboard is numeric with a decimal point, but the typed text is sent as it stands,
		// without parsing.
		valor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		final EditText pedido = new EditText(this);
		pedido.setHint("Observação / motivo");
		LinearLayout campos = new LinearLayout(this);
		campos.setOrientation(LinearLayout.VERTICAL);
		campos.addView(valor);
		campos.addView(pedido);

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.caixaDialogo);
		builder.setTitle("Cotação código : " + idServico);
		builder.setView(campos);
		builder.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				enviarCotacao(idServico, valor.getText().toString(), pedido.getText().toString());
			}
		});
		// Refusing a quote sends only the note field as the reason; the value field is ignored.
		builder.setNegativeButton("Recusar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				rejeitarCotacao(idServico, pedido.getText().toString());
			}
		});
		// A null listener only dismisses the dialog.
		builder.setNeutralButton("Fechar", null);
		builder.show();
	}

	public void mensagemExibirOk(String titulo, String mensagem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titulo);
		builder.setMessage(mensagem);
		builder.setNeutralButton("OK", null);
		builder.show();
	}

	public void toast(String msg) {
		// Uses the application context, so the toast is not tied to this activity.
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	private class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load the link itself, so only https links whose
			// host is the Url host or one of its subdomains are loaded and every other link is
			// blocked. Prefixing both with "." makes host "x.srv" match base "srv", while "xsrv"
			// does not.
			String host = Uri.parse(url).getHost();
			return !(host != null && ("." + host).endsWith("." + new Url().getHost())
					&& "https".equalsIgnoreCase(Uri.parse(url).getScheme()));
		}
	}

	/** Called by the page (on the WebView's own thread). */
	public class WebAppInterface {

		@JavascriptInterface
		public void metodoOuveSeCarregouPagina(String carregouP) {
			// The argument is ignored; only the fact of the call counts.
			if ("S".equals(saberSePodeMostrarDadosTela)) {
				carregarDadosTela();
			} else {
				saberSePodeMostrarDadosTela = "S";
			}
		}

		@JavascriptInterface
		public void aceitarRecusar(final String idServico) {
			Log.i("sn", "aceitarRecusar = " + idServico);
			// Dialogs must be built on the UI thread, so the call is posted there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mensagemAceitarRecusar(idServico);
				}
			});
		}

		@JavascriptInterface
		public void abrirTel(String tel) {
			// tel must be a full URI, which CriaLayout writes as "tel:" plus the number;
			// ACTION_DIAL only fills in the dialer and does not place the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(tel)));
		}

		@JavascriptInterface
		public void abrirMaps(String endereco) {
			// The address becomes the query of a geo URI centred at 0,0, so the chosen map app
			// searches for it; the chooser has an empty title.
			startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + endereco)), ""));
		}
	}
}
