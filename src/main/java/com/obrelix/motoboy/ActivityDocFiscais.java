/*
 * Shows a server page about one service in a WebView with JavaScript on, and keeps navigation
 * inside it only for https links on the configured host. The service id and the caller's name come
 * from intent extras: the id goes into the page URL, and the caller's name later picks which
 * screen the action bar title leads back to. Any page load error blanks the view, shows a toast
 * and opens BuscarMensagem. Action bar colours come from shared preferences, with fixed fallbacks
 * when they are not stored.
 */
package com.obrelix.motoboy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obrelix.motoboy.exibirEntregaTela.ColetarEntrega;
import com.obrelix.motoboy.exibirEntregaTela.EntregarEntrega;
import com.obrelix.util.JsHandler;
import com.obrelix.util.Util;

public class ActivityDocFiscais extends AppCompatActivity {
    private final static String TAG_DEBUG = "WEBVIEW";
    private final static String TAG = "APP_MAPP";
    private WebView webView;
    /**
     * Both start empty so the URL and the title click comparison still work when no extras arrive;
     * an empty idServico gives a bare "idServico=" in the query.
     */
    private String idServico = "", fromActivity = "";
    private JsHandler jsHandler;


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doc_fiscais);
        // The title listener reads fromActivity only when clicked, so setting the listener up
        // before the extras are read below is fine.
        createActionBar();
        Log.v(TAG, " ActivityDocFiscais ");
        Log.v(TAG, " ActivityDocFiscais com.obrelix.motoboy");

        /**********************Recuperando dados passados *********************************************/
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // pegando valor de um dado especifico
            idServico = extras.getString("idServico", "");
            // getString with a default returns the default for a missing key, so fromActivity
            // stays non-null.
            fromActivity = extras.getString("fromActivity", "");
        }
        /**************************************************************************************************/

        /********************Carregando pagina para teste****************************************************************/
        webView = (WebView)findViewById(R.id.webViewDocFiscais);
        // MyBrowser decides which links may load here and handles load errors.
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setJavaScriptEnabled(true);
        // Page console output is copied to logcat under "we2" with its line and source; the
        // default handling still runs.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.v("we2", cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId() );

                return super.onConsoleMessage(cm);
            }
        });

        // The handler receives this activity and the WebView and is kept in a field for the
        // activity's lifetime.
        jsHandler = new JsHandler(this,webView);

        // idServico is put into the query without URL encoding, and whatever Util.token returns is
        // appended directly after it with no separator added here.
        webView.loadUrl(new Url().getDominio()+"/documentosFiscais.php?idServico="+idServico+Util.token(this));

    }

    private class MyBrowser extends WebViewClient {
        /**
         * Returning false lets the WebView load the link and true cancels it without opening it
         * elsewhere. Both hosts get a leading dot before the suffix test, so only the configured
         * host or its subdomains pass: with host "a.b", "c.a.b" becomes ".c.a.b" and ends with
         * ".a.b", while "xa.b" becomes ".xa.b" and does not. The scheme must also be https, in any
         * letter case.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado ColetarEntrega ");
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " + Uri.parse(url).getHost() + " D "+new Url().getHost());
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " +Uri.parse(url).getScheme() );
                /*Bloqueando as url fora do host */
            return (("." + Uri.parse(url).getHost()).endsWith("." + new Url().getHost()) && Uri.parse(url).getScheme().equalsIgnoreCase("https"))?false:true ;
        }

        /**
         * Only logs the finished URL; it has no effect on navigation.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG_DEBUG,"Metodo onPageFinished - MyBrowser inicializado :"+url);
        }

            /* Tratando os erros ao carregar a pagina */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Log.i(TAG_DEBUG,"Metodo onReceivedError - MyBrowser inicializado : errorCode"+errorCode);
            // Loading about:blank replaces the browser's own error page before the user is sent
            // elsewhere.
            view.loadUrl("about:blank");

            // Every branch does the same thing apart from the text: it shows a toast and starts
            // BuscarMensagem. This activity is not finished, so it stays in the back stack.
            switch (errorCode) {

                case WebViewClient.ERROR_TIMEOUT:
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode"+errorCode);
                    toast("Conexão expirou. " );
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));
                    break;

                case WebViewClient.ERROR_CONNECT:

                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode"+errorCode);
                    toast("Falhou ao conectar com o servidor.)");
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));
                    break;

                case WebViewClient.ERROR_HOST_LOOKUP:

                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode"+errorCode);
                    toast("Servidor ou o nome do proxy de pesquisa falhou.");
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));
                    break;

                // Any other error code gets the generic message.
                default:
                    toast("Desculpe ocorreu algum erro");
                    startActivity(new Intent(getApplicationContext(), BuscarMensagem.class));
                    break;


            }


        }
    }


    private class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

    }

    /**Metodo para configurar a actionbar*/
    private void createActionBar(){
        // The whole setup runs inside a catch that ignores everything. An unparseable colour
        // string from preferences, or any other exception, leaves the bar as far as it got, with
        // nothing logged.
        try {

            String cor = Util.getSharedPreferences("corTexto", "#4a4242", ActivityDocFiscais.this);
            String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", ActivityDocFiscais.this);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));

            //PINTAR A SETA DE VOLTAR
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later, SRC_ATOP tints only the arrow's opaque pixels with the text
                // colour.
                final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(cor), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(upArrow);
            }

            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                // The custom title view is inflated with no parent and then installed with
                // setCustomView.
                View v = getLayoutInflater().inflate(R.layout.actionbar_title, null);
                TextView tittle = (TextView) v.findViewById(R.id.actionbarTitle);
                tittle.setTextColor(Color.parseColor(cor));

                tittle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the exact value "EntregarEntrega" leads there; any other value,
                        // including the empty default, opens ColetarEntrega.
                        if(fromActivity.equals("EntregarEntrega"))
                            startActivity(new Intent(getBaseContext(),EntregarEntrega.class));
                        else
                            startActivity(new Intent(getBaseContext(),ColetarEntrega.class));


                        // Finishing keeps this page from staying under the screen just opened.
                        finish();
                    }
                });
                actionBar.setCustomView(v);

            }

        }catch(Exception e1){

        }
    }


    private void toast(String frase)
    {
        // The toast uses the application context and the long duration, so it can outlive this
        // activity.
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(getApplicationContext(), frase,  duration);
        toast.show();
    }

}
