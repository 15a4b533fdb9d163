/*
 * Shows the driver's pending services in a local HTML page inside a WebView and lets that page
 * call back into Java. onCreate cancels the push notification that opened the screen, loads the
 * asset page, and builds dadosEntrega by concatenating CriaLayout HTML for every service with
 * statusApp 'M'. Two events race: onCreate finishing, and the page calling
 * metodoOuveSeCarregouPagina. The shared flag saberSePodeMostrarDadosTela makes whichever arrives
 * second call carregarDadosTela, which pushes the data into the page. From the page, finalizar
 * opens a confirmation dialog whose Finalizar button sends the observation to ControllerEntrega
 * and returns to BuscarMensagem on success.
 */
package com.obrelix.solicitacaoServico;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrelix.R;
import com.obrelix.buscarEntrega.ServicoXml;
import com.obrelix.dao.ControllerEntrega;
import com.obrelix.motoboy.BuscarMensagem;
import com.obrelix.motoboy.Url;
import com.obrelix.motoboy.exibirEntregaTela.CriaLayout;
import com.obrelix.util.JsHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CorridaMototaxi extends ListActivity{
	
	WebView webView;
	private static final String TAG_DEBUG = "WEBVIEW";
	Button	btVoltar ;
	Context contexto;
	/**
	 * Holds the concatenated HTML of all services; it stays null when none match, and textoJs then
	 * sends the text "null".
	 */
	String dadosEntrega;
	/**
	 * Set by mensagemExibirConfirmacao and read by the dialog's button handler, so the most
	 * recently opened dialog decides which service gets finalized.
	 */
	String idServico;
	Double la;
	Double lo;
	String idEndereco;
	
	String idSolicitacaoAceitar = null;
	/**
	 * Handshake flag between onCreate and the page's load callback: it is "" until the first of
	 * the two runs and then "S"; whichever later finds "S" loads the data.
	 */
	String saberSePodeMostrarDadosTela = "";
	SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("sn", "Corrida mototaxi chegou ");
	
		setContentView(R.layout.corrida_mototaxi);
		Log.d("sn", "Corrida mototaxi 1 ");

		contexto = this;
		
		btVoltar = (Button) findViewById(R.id.btVoltar);
		// Going back starts BuscarMensagem and finishes this activity, so the activity does not
		// stay on the back stack.
		btVoltar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getBaseContext(), BuscarMensagem.class);
				startActivity(it);
				finish();
			}
		});

	    // receber dados da notificação push
		String dadosRecebidos = getIntent().getStringExtra("mensagem_idServico");
		Log.d("sn", "dados Recebidos "+dadosRecebidos);
		
		// The extra is present only when a notification started the activity; the id stored under
		// key "notificarionId" is then cancelled, and getInt yields 0 if that key is absent.
		if(dadosRecebidos != null){
		Log.d("sn", "cancelar notificação");
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent newIntent = getIntent();
		Bundle mybundle = newIntent.getExtras();
		int notifiId = mybundle.getInt("notificarionId");
		mNotificationManager.cancel(notifiId);
		Log.d("sn", "cancelou");
		}
		
		Log.d("sn", "ss chegou");
		
		webView = (WebView) findViewById(R.id.webViewEntrega);
		webView.setWebViewClient(new MyBrowser());
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes WebAppInterface to the page's JavaScript under the name chaveColetarEntrega; its
		// methods are what the page calls.
		webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");   
		// Instanciar o jsHadler
		jsHandler = new JsHandler(this, webView);
		// Carrega a tela
		webView.loadUrl("file:///android_asset/www/servicoMototaxiFechado.html");
		
		ArrayList<ServicoXml> servicoXmls = new ArrayList<ServicoXml>();

		ControllerEntrega controllerEntrega = 		new ControllerEntrega(this);

		// The string is passed as a where clause, selecting only services whose statusApp is 'M'.
		List<ServicoXml> corridas = controllerEntrega.buscarDadosEntrega(" statusApp = 'M' "); 
		
		int i = 0;
		for (ServicoXml servicoXml : corridas) {
			Log.i("sn", "buscou dados da entrega id = "+servicoXml.getId());
			String aux = new CriaLayout(this).exibeCorridaTela(servicoXml);
			
			Log.d("sn", "aux = "+aux);
			
			// The first item assigns instead of appending, so the initial null of dadosEntrega is
			// not glued in front of the HTML.
			if(i > 0 ){
				dadosEntrega = dadosEntrega + aux;
				Log.d("sn", "tem mais entrega acrescentando ");
			}else{
				dadosEntrega = aux;
				Log.d("sn", "tem somente uma "+dadosEntrega);
			}
			i++;
		}    

		
		Log.d("sn", "dadosEntrega = "+dadosEntrega);
		
		
		
		Log.i("sn", "saber se pode exibir na tela oncreate = "+saberSePodeMostrarDadosTela);
		
		// If the page has already reported loading, the data goes in now; otherwise the flag is
		// set so the page callback does it.
		if("S".equals(saberSePodeMostrarDadosTela)){
			Log.i("sn", "carregou pelo onCreate ");
			carregarDadosTela();
		}else{
			Log.i("ce", "aguardar o ouvinte ");
			saberSePodeMostrarDadosTela = "S";
		}
		
		
	} // fim onCreate	

	private class MyBrowser extends WebViewClient {
	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado CorridaMototaxi");
			Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host "+Uri.parse(url).getHost()+" D "+new Url().getHost());
			Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme "+Uri.parse(url).getScheme());
			return !("." + Uri.parse(url).getHost()).endsWith("." + new Url().getHost()) 
					|| 
					!Uri.parse(url).getScheme().equalsIgnoreCase("https");
	
		}
	
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.i(TAG_DEBUG, "Metodo onPageFinished - MyBrowser inicializado");
		}
	
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);
			
			view.loadUrl("about:blank");
			
			switch (errorCode) {
			case ERROR_HOST_LOOKUP:
				Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + errorCode);
				toast("Servidor ou o nome do proxy de pesquisa falhou.");
				contexto.startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
				break;
			case ERROR_CONNECT:
				Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + errorCode);
				toast("Falhou ao conectar com o servidor.");
				contexto.startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
				break;
			case ERROR_TIMEOUT:
				Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + errorCode);
				toast("Conexão expirou.");
				contexto.startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
				break;
			default:
				toast("Erro de conexão, sua conexão está muito lentau.");
				contexto.startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
				break;
			}
		}
	
	} // Fim classe MyBrowser
	
	
	private JsHandler jsHandler;
	
	/**
	 * Calls two page functions in order, first the heading and then the data. Both must already be
	 * defined by the page, which is why the call waits for the load handshake.
	 */
	public void carregarDadosTela(){
		jsHandler.javaFnCall("javascript:msgTopoPagina('Abaixo, serviços que você deve fazer<br />');");
		jsHandler.javaFnCall("javascript:metodoWebViewLaLo('"+textoJs(dadosEntrega)+"');");
	}
	
	/**
	 * Escapes text for a single-quoted JavaScript string literal. Backslashes are doubled first,
	 * quotes are escaped, and CR, LF, U+2028 and U+2029 are written as escapes because raw they
	 * would end the literal. For example it's<LF> becomes it\'s\n. A null input becomes "null"
	 * through String.valueOf.
	 */
	static String textoJs(String texto){
		StringBuilder sb = new StringBuilder();
		String s = String.valueOf(texto);
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public void toast(String toast) {    	
		Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
	}
	
	public void mensagemExibirConfirmacao(String titulo,String mensagem,String idServicoCorrida){
		idServico = idServicoCorrida;
		AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.caixaDialogo);
		builder.setTitle(titulo);
		builder.setMessage(mensagem);

		// Free-text observation field for the dialog; the neutral "Não" button only dismisses.
		final EditText input = new EditText(this);

		
		input.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 0.0f));

		builder.setView(input);

		builder.setNeutralButton("Não", null);
		
		builder.setNegativeButton("Finalizar",new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	String obs = input.getText().toString();	
		    	Log.d("sn","  obs = "+obs);
		    	
		    	if(obs == null ){
		    		obs ="0";
		    	}
		    	
		    	  // An empty observation is sent as "0"; the text is then URL-encoded as UTF-8,
		    	  // and if encoding throws, the raw text is kept.
		    	  if ("".equals(obs))
		    		  obs = "0";
		    	  String result = obs;
		    	  
		      try {
					result = URLEncoder.encode(obs, "utf-8");
				} catch (UnsupportedEncodingException e) {
					Log.i("ce", "erro = "+e);
				}
		    	
		    	
		    	
		    	// On success it shows a toast, returns to BuscarMensagem and finishes. On failure
		    	// it shows an error dialog and stays on this screen, so the driver can retry.
		    	if( new ControllerEntrega(contexto).entregarEntregaMototaxi(idServico, result) == true ){
		    		toast("Entrega "+idServico+" finalizada com sucesso!");
		    		Intent it = new Intent(getBaseContext(), BuscarMensagem.class);
		    		startActivity(it);
		    		finish();
		    	}else{
		    		mensagemExibirOk("Erro","Desculpe houve algum erro, favor repetir");	
		    	}
		    }
		});

		// Exceptions from show(), e.g. when the activity is no longer showing, are swallowed, so
		// no dialog appears.
		try {
			builder.show();
		} catch (Exception e) {
		}
	}
	
	public void mensagemExibirOk(String titulo,String mensagem){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(titulo);
		builder.setMessage(mensagem);
		
		builder.setNeutralButton("OK",null);

		try {
			builder.show();
		} catch (Exception e) {
		}
		
	}
	
	// Carrega a interface para javascript
	public class WebAppInterface {
		Context mContext;

		WebAppInterface(Context c) {
			mContext = c;
		}

	
			
			
			
			@JavascriptInterface
			public void finalizar(final String idServico){
				Log.i("ce","apertou botão finalizar = "+idServico);
				Log.i("ce","idServico = "+idServico);
				contexto = mContext;
				runOnUiThread(new Runnable() {
					public void run() {
						mensagemExibirConfirmacao("Finalizar corrida código : "+idServico,"Caso tenha alguma observação insira abaixo ",idServico);
					}
				});
			}
			
			@JavascriptInterface
			public void abrirTel(String numero){
				Log.i("ce","apertou o botão abrir telefone numero = "+numero);
				
				// The number string is handed to Uri.parse unchanged; no tel: scheme is added
				// here.
				Intent telefone = new Intent(Intent.ACTION_DIAL, Uri.parse(numero)); 
				startActivity(telefone);
			}
			
			@JavascriptInterface
			public void abrirMaps(String acao){
				Log.i("ce","apertou o botão "+"acao = "+acao + " ponto ");

				// saddr is left empty and acao becomes the daddr destination exactly as passed;
				// dirflg=d is appended, and setPackage restricts the intent to the Google Maps
				// app.
				String uri = "https://maps.google.com/maps?saddr="+ "&daddr="+acao+"&dirflg=d";

				Intent intentMap = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
				intentMap.setPackage("com.google.android.apps.maps");
				startActivity(intentMap);
			}
			
			@JavascriptInterface
			public void metodoOuveSeCarregouPagina(String carregouP){
				Log.i("sn", "saber se pode exibir na tela ouvinte = "+saberSePodeMostrarDadosTela);
				
				if("S".equals(saberSePodeMostrarDadosTela)){
					Log.i("sn", "carregou pelo ouvinte ");
					carregarDadosTela();
				}else{
					Log.i("sn", "aguardar o onCreate ");
					saberSePodeMostrarDadosTela = "S";
				}
			}
	}
	
}
