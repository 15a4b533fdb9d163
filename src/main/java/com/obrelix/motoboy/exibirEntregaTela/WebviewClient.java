/*
 * Reacts to page-load failures in a WebView by showing a long toast and opening the BuscarMensagem
 * screen, using the context passed at construction for both.
 */
package com.obrelix.motoboy.exibirEntregaTela;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obrelix.motoboy.BuscarMensagem;

public class WebviewClient extends WebViewClient {

	/**
	 * Context kept from construction; the toast and the activity start both go through it or its
	 * application context.
	 */
	Context contexto;
	public WebviewClient(Context contexto){
		this.contexto = contexto;
	}
	
	@Override
	public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
		toast("Desculpe ocorreu algum erro");	
		this.contexto.startActivity(new Intent(this.contexto.getApplicationContext(), BuscarMensagem.class));
	}
	
	public boolean shoudOverridUrlLoading(WebView view, String url){
		view.loadUrl(url);
		return false;
	 }
	
	public void toast(String msg){
		Toast.makeText(this.contexto.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	} 
}
