/*
 * Uploads a photo for a registration form field on a background thread and reports the result to
 * the page's JavaScript through the JsHandler. Each upload method first stores the progress
 * dialog, field name and label in instance fields. It then builds the upload URL with a token from
 * Util.tokenPost and posts the body. A trimmed response with "jpg" after its first character
 * counts as the saved path. The thread reads the shared fields when it runs, so a second call made
 * before the first finishes changes what the first reports.
 */
package com.obrelix.motoboy;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.obrelix.util.JsHandler;
import com.obrelix.util.Util;

import java.util.ArrayList;

import okhttp3.RequestBody;

public class FotoDocumentoCadastro {
	String caminhoFoto = "";
	String nomeInput = "";
	WebView	webview;
	ProgressDialog progresDialogo;
	Context contexto;
	String labelInput = "";
	private JsHandler jsHandler;

	public FotoDocumentoCadastro(Context contexto, JsHandler jsHandler) {
		this.contexto = contexto;
		this.jsHandler = jsHandler;
	}

	// Escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String valor) {
		if (valor == null) {
			return null;
		}
		return valor.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Posts a list of pairs through ConexaoHttpClient and returns at once, before the upload
	 * completes.
	 */
	public String httpClienteEnviaImagemServidorUsuarioLogado(
			final ArrayList nameValuePairs,
			final ProgressDialog progresDial, String nomeCapo, WebView webVi,
			String labelInp) {
		webview = webVi;
		progresDialogo = progresDial;
		nomeInput = nomeCapo;
		labelInput = labelInp;

		Log.d("img", " nomeInput " + nomeInput);
        Log.d("img", " vai buscar url main foto cad prof");

		final Thread thread = new Thread(new Runnable() {
			public void run() {
				Log.i("img", "run ---- thread ");
				String url;
				try {

					url = new Url().getUploadFoto();
					url = url + "?token="
							+ Util.tokenPost(contexto);
					// Logs only the part before "?token=" so the token stays out of the log.
					Log.i("img", "url = " + url.substring(0, url.indexOf("?token=")));

					Log.i("img", "RECEBE IMG 2");

					String resposta = ConexaoHttpClient.executaHttpPost(
							url, nameValuePairs);
					Log.i("img", "vai pegar a resposta " + resposta);

					Log.i("img", "resposta = " + resposta);

					resposta = resposta.trim();

						int pos = resposta.indexOf("jpg");

						Log.i("img", "resposta 1 dar sequencia pos = " + pos);

						// pos > 0 rejects "jpg" at index 0 as well as absence: "fotos/a.jpg" gives
						// 8 and succeeds, while an empty response gives -1 and takes the error
						// path.
						if (pos > 0) {
							Log.i("img", "nome da imagem caminho =  " + resposta);

							progresDialogo.dismiss();

							Log.i("img", "nomedoImput =  " + nomeInput);
							// All three values are escaped because they sit inside single-quoted
							// JavaScript arguments.
							jsHandler.javaFnCall( "javascript:recebeCaminhoFotoAndroid('" + escapeJs(nomeInput)
									+ "','" + escapeJs(resposta) + "','" + escapeJs(labelInput)
									+ "');");

						} else {

							Log.i("img", "resposta = " + resposta
									+ " houve erro ao salvar foto");

							jsHandler.javaFnCall( "javascript:erroReceberCaminhoFoto('Erro ao enviar "
									+ escapeJs(labelInput) + "','" + escapeJs(nomeInput)
									+ "');");
							progresDialogo.dismiss();
						}

				} catch (Exception e) {
					// On any exception, such as a failed post or a null response reaching trim,
					// only the dialog is dismissed and the page gets no callback.
					Log.i("img", "run ---- erro " + e);
					progresDialogo.dismiss();
				}
			}
		});
		thread.start();
		return caminhoFoto;
	}

	/**
	 * Same flow as the list version, but posts an OkHttp RequestBody through ConexaoOkHttpClient.
	 */
	public String httpClienteEnviaImagemServidorUsuarioLogado(
			final RequestBody formBodys,
			final ProgressDialog progresDial, String nomeCapo, WebView webVi,
			String labelInp) {
		webview = webVi;
		progresDialogo = progresDial;
		nomeInput = nomeCapo;
		labelInput = labelInp;

		Log.d("img", " nomeInput " + nomeInput);
		Log.d("img", " vai buscar url main foto cad prof");

		final Thread thread = new Thread(new Runnable() {
			public void run() {
				Log.i("img", "run ---- thread ");
				String url;
				try {

					url = new Url().getUploadFoto();
					url = url + "?token="
							+ Util.tokenPost(contexto);

					Log.i("img", "RECEBE IMG 3");

					Log.i("img", "url = " + url.substring(0, url.indexOf("?token=")));

					String resposta = ConexaoOkHttpClient.executaHttpPost(
							url, formBodys);

					Log.i("img", "vai pegar a resposta " + resposta);

					Log.i("img", "resposta = " + resposta);

					resposta = resposta.trim();

						int pos = resposta.indexOf("jpg");

						Log.i("img", "resposta 1 dar sequencia pos = " + pos);

						if (pos > 0) {
							Log.i("img", "nome da imagem caminho =  " + resposta);

							progresDialogo.dismiss();

							Log.i("img", "nomedoImput =  " + nomeInput);
							jsHandler.javaFnCall( "javascript:recebeCaminhoFotoAndroid('" + escapeJs(nomeInput)
									+ "','" + escapeJs(resposta) + "','" + escapeJs(labelInput)
									+ "');");

						} else {

							Log.i("img", "resposta = " + resposta
									+ " houve erro ao salvar foto");

							// The message is "Erro ao enviar " followed by the label, and the
							// field name goes as the second argument.
							jsHandler.javaFnCall( "javascript:erroReceberCaminhoFoto('Erro ao enviar "
									+ escapeJs(labelInput) + "','" + escapeJs(nomeInput)
									+ "');");
							progresDialogo.dismiss();
						}

				} catch (Exception e) {
					Log.i("img", "run ---- erro " + e);
					progresDialogo.dismiss();
				}
			}
		});
		thread.start();
		return caminhoFoto;
	}

}
