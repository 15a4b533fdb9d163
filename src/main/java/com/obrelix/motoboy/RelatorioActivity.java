/*
 * Loads the rider's reports page in a WebView. The URL comes from Url().getRelatorios() with the
 * rider id from SQLite and an auth token from Util. Navigation is limited to https pages on the
 * configured host, and load errors send the user back to MainActivity. The page controls the app
 * through a JavaScript bridge named "chaveColetarEntrega": it can close the screen, open other
 * screens, log out or go offline. The action bar takes its colors from shared preferences.
 */
package com.obrelix.motoboy;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obrelix.controller.ControleFicarOff;
import com.obrelix.mensagemInformativa.MensagemInformativa;
import com.obrelix.socketes.SocketService;
import com.obrelix.util.JsHandler;
import com.obrelix.util.MensagemToast;
import com.obrelix.util.Util;

public class RelatorioActivity extends AppCompatActivity {

    private static final String TAG = "APP_MAPP2";
    private WebView webView;

    private JsHandler jsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio);
        createActionBar();
        Log.v(TAG, " Activity RelatorioActivity ");

        // JavaScript must be enabled for the page to reach the bridge registered under
        // "chaveColetarEntrega".
        webView = (WebView) findViewById(R.id.webViewRelatorio);
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");
        jsHandler = new JsHandler(this, webView);
        // Page console output goes to logcat, and returning true marks each message as handled.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("TT2", cm.message());
                return true;
            }
        });

        String url = new Url().getRelatorios();
        
        Log.i("CDP","CADASTRO PROF 3");
        Log.i("cm","OPAA ENTROU AQUI 2");
        
        String tokenAut = Util.tokenAutencationProf(this);
        
        Log.i("relatorios","relatorios 1");
        
        String idMotoboy = buscarIdMotoboy();
        // For id 15 the query string is "?id=15&auto=auto&...&tokenAut=<token>&idMotoboy=15", with
        // the id sent twice. A failed lookup sends "0", and an empty table sends "null".
        url += "?id=" + idMotoboy + "&auto=auto&btnfoto=s&identificador=S&fotoDoc=S&newActivity=S&tokenAut="+tokenAut + "&idMotoboy="+idMotoboy;

        // Only the text before "&tokenAut=" is logged, so the token value does not reach the log.
        Log.i("relatorios","OPAA ENTROU AQUI" + url.split("&tokenAut=")[0]);
        
        Log.i(TAG, "url " + url.split("&tokenAut=")[0]);
        webView.loadUrl(url);
    }

    /**
     * Returns the id of the last row in motoboy. The result is null when the table is empty and
     * "0" when the query throws.
     */
    private String buscarIdMotoboy() {
        String idMotoboy = null;
        try {
            SQLiteDatabase db = this.openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor retorno = db.rawQuery("SELECT * FROM motoboy ", null);

            while (retorno.moveToNext()) {
                idMotoboy = retorno.getString(retorno.getColumnIndex("id"));
                Log.d("bm","idMotoboy banco = "+ idMotoboy);
            }
            db.close();
        } catch (Exception e) {
            idMotoboy = "0";
        }
        return idMotoboy;
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado ListaEntregas " + url);
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " + Uri.parse(url).getHost() + " D " + new Url().getHost());
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " + Uri.parse(url).getScheme());
            // The leading dots anchor the match at a label boundary. If getHost() is "h.x", then
            // "a.h.x" passes because ".a.h.x" ends with ".h.x", while "otherh.x" fails because
            // ".otherh.x" does not.
            try {
                // Only https links on Url().getHost() or one of its subdomains stay in the WebView.
                // A missing scheme throws and is caught, and the link is blocked.
                if (("." + Uri.parse(url).getHost()).endsWith("." + new Url().getHost()) && Uri.parse(url).getScheme().equalsIgnoreCase("https")) {
                    // This is my web site, so do not override; let my WebView load the page
                    return false;
                }
            } catch (Exception ex) {
                //Erro ao ler a url
            }
            // Otherwise, the link is not for a page on my site, so block it
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);            
            Log.i(TAG, "Metodo onPageFinished - MyBrowser inicializado");
        }

        /**
         * Each case shows its own toast and then opens MainActivity. The flag
         * FLAG_ACTIVITY_NEW_TASK is required because the start goes through the application
         * context, not an activity. This activity is not finished here.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Lidar com o erro
            Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);
            //Na primeira chamada limpa a pagina em branco para continuar as outras.
            view.loadUrl("about:blank");
            switch (errorCode) {
                case WebViewClient.ERROR_HOST_LOOKUP:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + errorCode);
                    new MensagemToast(getApplicationContext()).toastLongo("Servidor ou o nome do proxy de pesquisa falhou.");
                    Intent myUrlIntent = new Intent(getApplicationContext(), MainActivity.class);
                    myUrlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(myUrlIntent);
                    break;
                case WebViewClient.ERROR_CONNECT:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + errorCode);
                    new MensagemToast(getApplicationContext()).toastLongo("Falhou ao conectar com o servidor.");
                    Intent myUrlIntent2 = new Intent(getApplicationContext(), MainActivity.class);
                    myUrlIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(myUrlIntent2);
                    break;
                case WebViewClient.ERROR_TIMEOUT:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + errorCode);
                    new MensagemToast(getApplicationContext()).toastLongo("Conexão expirou.");
                    Intent myUrlIntent3 = new Intent(getApplicationContext(), MainActivity.class);
                    myUrlIntent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(myUrlIntent3);
                    break;
                default:
                    new MensagemToast(getApplicationContext()).toastLongo("Sua internet pode está muito lenta.");
                    Intent myUrlIntent4 = new Intent(getApplicationContext(), MainActivity.class);
                    myUrlIntent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(myUrlIntent4);
                    break;
            }
        }
    }

    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void sair() {
            Log.i("lg","apertou botão sair");
            new MensagemToast(mContext).toastLongo("Até breve...");
            // Closes the outer RelatorioActivity; the bridge has no screen of its own.
            finish();
        }

        @JavascriptInterface
        public void menu(String tipo) {
            // tipo recebe qual tela deseja abrir
            Log.i("bm","apertou menu tipo = " + tipo);
            // "mensagem" opens MensagemInformativa and keeps this screen. "voltar" and
            // "voltarLogado" both open BuscarMensagem and close this screen. Any other value does
            // nothing.
            if("mensagem".equals(tipo)){
                startActivity(new Intent(getBaseContext(), MensagemInformativa.class));
            }else if("voltar".equals(tipo)){
                startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
                finish();
            }else if("voltarLogado".equals(tipo)){
                startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
                finish();
            }
        }
        
        @JavascriptInterface
        public void voltarTelaLogarApp(){
        	// Stops the background service and stores logout = "S" before returning to the login
        	// screen.
        	Util.stopServicoFundoOff(mContext); //passa o contexto atual
        	Util.setSharedPreferences("logout", "S", mContext);
        	startActivity(new Intent(getApplicationContext(), MainActivity.class));
    		finish();
        }
        
        @JavascriptInterface
        public void ficarOff(){
            Log.i("bm"," apertou ficar off ");
            ControleFicarOff controleOff = new ControleFicarOff(mContext);
            // The status change uses the static BuscarMensagem.IDMOTOBOYBANCO, not the id read in
            // onCreate. Only on success are SocketService stopped and the screen closed.
            if(controleOff.alterarStatusMototoboy(BuscarMensagem.IDMOTOBOYBANCO, "OF")){
                new MensagemToast(mContext).toastLongo("Agora você está offline!");
                stopService(new Intent(mContext, SocketService.class));
                finish();
            }else{
                new MensagemToast(mContext).toastLongo("Desculpe houve algum erro");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("ce","MenuItem ==  " + item.getItemId());
        // The home arrow goes to MainActivity. The event is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home){
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);

    }
    private void createActionBar() {
        try {            
            // Missing preferences fall back to the given defaults. A value that Color.parseColor
            // cannot read throws and lands in the empty catch, leaving the bar as it was set up
            // until then.
            String corTexto = Util.getSharedPreferences("corTexto", "#4a4242",this); //if it's not there, use the default color value instead
            String corFundo = Util.getSharedPreferences("corFundo", "#ffffff",this); //if it's not there, use the default color value instead            
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));

            // aplica a cor do texto na seta de voltar
            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and above, the back arrow is tinted with the same color as the title
                // text.
                Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                backArrow.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                mActionBar.setHomeAsUpIndicator(backArrow);
            }

            if (mActionBar != null) {
                mActionBar.setDisplayShowTitleEnabled(false);
                mActionBar.setDisplayShowCustomEnabled(true);

                View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_title, null);
                TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbarTitle);
                mTitleTextView.setTextColor(Color.parseColor(corTexto));
                // Tapping the custom title returns to MainActivity and closes this screen.
                mTitleTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                mActionBar.setCustomView(mCustomView);
            }
        }catch (Exception ex){

        }
    }
}
