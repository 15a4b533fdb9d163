/*
 * Shows incoming delivery requests to the rider and sends the rider's answer to the server. On
 * creation it reads the rider's id and status from the local SQLite table motoboy as one
 * "id-status" string, and it closes at once when the status is OF. Otherwise it parses the
 * intent's "mensagem" text: a count between asterisks followed by service blocks, each ending in
 * '#'. A summary dialog comes first; its OK button opens one accept/decline dialog per block. Each
 * answer is posted on a background thread through ResponderSimServico or ResponderNaoServico, and
 * the reply is handled back on the UI thread. An accepted service is stored in the entrega table
 * and handed to AgendaEntrega.
 */
package com.obrelix.motoboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obrelix.util.Util;

public class ReceberServico extends Activity {
	/**
	 * Raw text of the "mensagem" extra as it arrived, before any parsing.
	 */
	String dadosRecebidos;
	/**
	 * Filled from buscarIdMotoboy in onCreate; the dialog listeners read idMotoboy later, so it
	 * must be set before any dialog is shown.
	 */
	String idMotoboy, statusMotoboy, retornoMotoboy;
	TextView txtvcoleta, txtventrega, txtvServico, txtvsolicitante,  txtvidusuario;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.servico);
		
		Log.v("APP_MAPP2", " Activity ReceberServico ");
		
		Log.d("ReceberServiço","Chegou");
		txtvServico = (TextView) findViewById(R.id.txtvServico);
		txtvidusuario = (TextView) findViewById(R.id.txtvidusuario);
		
		// Busca ID e STATUS do motoboy no Sqlite
		retornoMotoboy = buscarIdMotoboy();
		// separa id
		idMotoboy = retornoMotoboy.substring(0, retornoMotoboy.indexOf("-"));		
		// separa status
		statusMotoboy = retornoMotoboy.substring(retornoMotoboy.indexOf("-") + 1, retornoMotoboy.length());		
		// retornoMotoboy is split at its first '-': "15-ON" gives id "15" and status "ON", and a
		// failed lookup "0-null" gives id "0" and status "null".
		Log.d("dados"," txtvServiço " + txtvServico + " txtvidusuario " + txtvidusuario +" idMotoboy " + retornoMotoboy 
				+ " statusMotooby " + statusMotoboy);
		// Only the exact text "OF" stops the screen; "null" or any other status goes on. The
		// return keeps the rest of onCreate from building dialogs on a finishing activity.
		if (statusMotoboy.equals("OF")) {
			Toast.makeText(this, "Seu status esta ofline. Faça login para receber e confirmar entregas", Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}
		txtvidusuario.setText(idMotoboy);
		
		Intent intent = getIntent();
		if (intent != null) {
			dadosRecebidos = intent.getStringExtra("mensagem");
			exibirMensagens(dadosRecebidos);
		}
	}
	
	public void exibirMensagens(String responseString) {
		Log.d("exibir Mensagem", " responseString " + responseString);
		String resposta = responseString;
		Log.d("exibir Mensagem", " resposta " + resposta);
		// Runs of spaces, tabs and newlines become one space, so a reply such as "*\n0\n*"
		// compares equal to " * 0 * " regardless of its line breaks.
		resposta = resposta.replaceAll("\\s+", " ");
		Log.d("exibir Mensagem", " resposta " + resposta);

		// The exact text " * 0 * " means there are no services, and nothing is shown.
		if (!" * 0 * ".equals(resposta) && resposta != null) {

			String ns = numeroDeServicos(resposta);
			Log.d("numeroServicos", " ns " + ns);
			final int qtdServicos;
			String titulo = "Solicitação de serviço";
			// The count is parsed with all whitespace removed: " * 3 * ^7^..." gives " 3 " and
			// then 3. Any non-numeric count makes Integer.parseInt throw NumberFormatException.
			String texto = "Você esta recebendo " + (qtdServicos=Integer.parseInt(ns.replaceAll("\\s+", ""))) + " solicitações";

			mensagemPararMusica(titulo, texto, resposta,qtdServicos);
		}
	}

	/**
	 * Returns the text between the first and the last '*' in the whole response, so a '*' inside a
	 * service block would widen the count field.
	 */
	public String numeroDeServicos(String resposta) { // * 3
		return resposta.substring(resposta.indexOf("*") + 1,resposta.lastIndexOf("*"));

	}

	/**
	 * Returns the prefix up to and including the first '#'. The first block therefore also carries
	 * the " * N * " header, which the marker-based parsers ignore. With no '#' left the result is
	 * empty.
	 */
	public String separarServicos(String resposta) {
		return resposta.substring(0, resposta.indexOf("#") + 1);
	}

	/**
	 * Drops as many leading characters as servicoSeparado has, so it relies on that value being a
	 * prefix of resposta, as separarServicos produces. An empty prefix returns the response
	 * unchanged.
	 */
	public String retirarUmServicoResposta(String resposta,
			String servicoSeparado) {
		// pega a resposta, depois na resposta pega o comprimento do servicoSeparado
		// para localizar quando tera que cortar a resposta 
		int comprimentoResposta = resposta.length();

		String retirar = resposta.substring(servicoSeparado.length(),	comprimentoResposta);
		return retirar;
	}

	/**
	 * Each field is the text between the first and last occurrence of its marker. For example,
	 * "^7^-Rua A-+Rua B+$15$30#" gives "COLETA : Rua A ENTREGA : Rua B  VALOR FRETE = 15 URGÊNCIA
	 * = 30 hora".
	 */
	public String organizarResposta(String servico) {
		String coleta = servico.substring(servico.indexOf("-") + 1,servico.lastIndexOf("-"));
		String entrega = servico.substring(servico.indexOf("+") + 1,servico.lastIndexOf("+"));
		String valor = servico.substring(servico.indexOf("$") + 1,servico.lastIndexOf("$"));
		String urgencia = servico.substring(servico.lastIndexOf("$") + 1,servico.lastIndexOf("#"));

		return "COLETA : " + coleta + " ENTREGA : " + entrega
				+ "  VALOR FRETE = " + valor + " URGÊNCIA = " + urgencia
				+ " hora";
	}

	/**
	 * For example, "* 2 * ^7^-A-+B+$15$30#" gives "7".
	 */
	public String pegarIdServico(String servico) {
		return servico.substring(servico.indexOf("^") + 1,
				servico.lastIndexOf("^"));
	}

	/**
	 * The dialog is not cancelable, so it closes only through Sim or Não. Because
	 * mensagensDeServicos calls this once per service, several of these dialogs can be open at the
	 * same time.
	 */
	public void mensagemExibirOpcao(final String idServico, String texto) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Serviço código = " + idServico);
		dialog.setMessage(texto)
		.setCancelable(false)
		.setPositiveButton("Sim",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// Built on the base context because ResponderSimServico reads its tokens through
				// Util with that context.
				ResponderSimServico responderSimServico = new ResponderSimServico(getBaseContext());
										
				// the answer goes over the network away from the UI thread, and comes back to it
				new Thread(new Runnable() { public void run() {
				// Blocking HTTP call. When the request throws, the result is "erro", which reaches
				// the generic error branch below.
				final String resposta = responderSimServico.responderSimServicoHttpCliente(idMotoboy,idServico);
				runOnUiThread(new Runnable() { public void run() {
				String retorno = resposta;
				
								
				retorno = retorno.replaceAll("\\s+", " ");
				// A reply holding a service block ('#') counts as acceptance and is parsed by
				// insereEntrega. "0" means another user already took the service; "3" (offline) or
				// any other reply is an error.
				if (retorno.contains("#")) {
					insereEntrega(retorno, idMotoboy, idServico);
				} else if (retorno.trim().equals("0")) {
					mensagemExibir("Atenção", "Entrega já aceita por\nusuário.",idServico);
				} else {			
					if (retorno.trim().equals("3")) {
						Log.d("urlPostRespondersms", "Vai deixar OF");
					    // A "3" reply also stops the background service before the same error
					    // dialog is shown.
					    Util.stopServicoFundoOff(getApplicationContext()); 								
					}
					// An empty idServico is passed, so the title is only "Atenção ".
					mensagemExibir("Atenção","Ocorreu um erro favor repetir\noperação", "");
				}
				}}); }}).start();
			}
		})
		 .setNegativeButton("Não",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				ResponderNaoServico responderNaoServico = new ResponderNaoServico();
				new Thread(new Runnable() { public void run() {
				final String resposta = responderNaoServico.responderNaoServicoHttpCliente(idMotoboy, idServico);
				runOnUiThread(new Runnable() { public void run() {
				String retorno = resposta;
			
				// Here all whitespace is removed rather than collapsed, so "0\n" compares equal to
				// "0".
				retorno = retorno.replaceAll("\\s+", "");
				// "0" means the server refused the cancellation, and "1" means it accepted it. Any
				// other reply, including "erro", shows the generic error.
				if (retorno.equals("0")) {
					mensagemExibir("Atenção","Entrega não pode\nser cancelada.",
									idServico);
				} else if (retorno.equals("1")) {
					mensagemExibir("Atenção","Entrega cancelada\ncom sucesso!",
									idServico);
				} else {
					mensagemExibir("Atenção","Ocorreu um erro favor repetir\noperação", "");
				}
				}}); }}).start();
			}
		});
		AlertDialog alerta = dialog.create();
		// Any exception from show() is swallowed, and no dialog appears.
		try {
			alerta.show();
		} catch (Exception e) {}
	}

	/**
	 * Parses the first '#'-terminated block of an acceptance reply. The requester is taken from
	 * whatever follows that block.
	 */
	private void insereEntrega(String retorno, String idMotoboy,
			String idservicoAceito) {

		// separa os serviços da resposta
		String servico = separarServicos(retorno);
		//VAI RETIRANDO DA RESPOSTA ATÉ ACABAR OS SERVIÇOS
		pegarIdServico(servico);
		retorno = retirarUmServicoResposta(retorno, servico);

		String coleta = servico.substring(servico.indexOf("-") + 1,
				servico.lastIndexOf("-"));
		String entrega = servico.substring(servico.indexOf("+") + 1,
				servico.lastIndexOf("+"));
		String valor = servico.substring(servico.indexOf("$") + 1,
				servico.lastIndexOf("$"));
		servico.substring(servico.lastIndexOf("$") + 1,
				servico.lastIndexOf("#"));
	
		// The remainder after the block loses its first two characters and is then trimmed, so it
		// must hold at least two characters.
		String solicitante = retorno.substring(2, retorno.length())	.trim();
		
		try { // salva no banco de dados sqlite
			// Uses the same motoboyM.db that buscarIdMotoboy reads, and creates the entrega table
			// on first use.
			SQLiteDatabase db = this.openOrCreateDatabase("motoboyM.db",MODE_PRIVATE, null);
			String CREATE_TABLE_ENTREGA = "CREATE TABLE IF NOT EXISTS [entrega]("
					+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "idservico INTEGER , "
					+ "idmotoboy varchar(50) , "
					+ "entrega varchar(255), "
					+ "coleta varchar(255), "
					+ "solicitante varchar(255), " + "status varchar(1), "
					+ "preco varchar(50));";
			db.execSQL(CREATE_TABLE_ENTREGA);

			// Values are bound through placeholders, and the status column is always written as
			// 'A'.
			String SQL = "INSERT INTO entrega(idservico,idmotoboy,entrega,coleta,solicitante,status,preco) VALUES(?,?,?,?,?,'A',?)";

			db.execSQL(SQL, new Object[] { idservicoAceito, idMotoboy, entrega, coleta, solicitante, valor });
			db.close();
		} catch (Exception e) {
			// A failed write only shows this toast; AgendaEntrega still opens below with the
			// parsed values.
			Toast toast = Toast.makeText(this, "Erro ao gravar mensagem no banco!",
					Toast.LENGTH_LONG);
			toast.show();
		}
		// Hands the addresses and requester to AgendaEntrega and closes this screen.
		Intent intent = new Intent(this,AgendaEntrega.class);
		intent.putExtra("endEntrega", entrega);
		intent.putExtra("endColeta", coleta);
		intent.putExtra("solicitante", solicitante);
		this.startActivity(intent);
		this.finish();
	}

	// aviso da quantidade de serviços recebidos; ao confirmar exibe cada serviço
	public void mensagemPararMusica(String titulo, String texto,final String resposta,final int qtdServicos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(titulo);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setMessage(texto).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {										
						// Only now are the per-service dialogs built, one after another, from the
						// same resposta and count.
						mensagensDeServicos(resposta, qtdServicos);
					}
				});
		AlertDialog alerta = builder.create();
		try {
			alerta.show();
		} catch (Exception e) {}
	}

	/**
	 * Each pass cuts the first '#'-terminated block off resposta. For "* 2 * ^7^...# ^8^...#", the
	 * first pass gets id 7 and the second pass gets id 8. The count must not exceed the number of
	 * blocks present.
	 */
	public void mensagensDeServicos(String resposta, int qtdServicos) {
		// tratar a resposta
		for (int y = 0; y < qtdServicos; y++) {// laço para exibir cada serviço contido na resposta				
			String servico = separarServicos(resposta);			
			String idServico = pegarIdServico(servico);			
			resposta = retirarUmServicoResposta(resposta, servico);
			servico = organizarResposta(servico);
			mensagemExibirOpcao(idServico,servico);
		}
	}// fim metodo mensagem

	/**
	 * Every row of motoboy is read and the last one wins. With no rows the result is "null-null".
	 * When an exception occurs, id becomes "0" and status keeps whatever was read, giving for
	 * example "0-null".
	 */
	public String buscarIdMotoboy() {
		String status = null;
		String id = null;
		SQLiteDatabase db;
		try {
			// cria o banco caso ele não exista e conecta a base
			db = this.openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

			Cursor listaMotoboy = db.rawQuery("SELECT * FROM motoboy ", null);
			while (listaMotoboy.moveToNext()) {
				id = listaMotoboy.getString(listaMotoboy.getColumnIndex("id"));
				status = listaMotoboy.getString(listaMotoboy.getColumnIndex("status"));
				Log.d("i", id);
			}
			// desconecta do banco de dados fim...
			db.close();
		} catch (Exception e) {
			id = "0";
		}
		return id + "-" + status;
	}
	
	/**
	 * The dialog is shown, and the activity finishes when the rider closes it.
	 */
	public void mensagemExibir(String titulo, String texto, String idServico){
		// The dismiss listener finishes the activity however the dialog closes, so every answer
		// result ends this screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titulo + " " + idServico);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setMessage(texto);
		builder.setNeutralButton("OK", null);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		
		try {
			builder.show();
		} catch (Exception e) {}
	}


	/**
	 * Closes the screen without answering any service.
	 */
	public void sair_Click(View v){
		this.finish();
	}


	 
	 
} // fim activity
