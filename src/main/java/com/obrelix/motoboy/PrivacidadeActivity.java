/*
 * Shows a privacy-policy page in a WebView and connects that page to native actions. onCreate
 * styles the action bar from stored colours and wires MyBrowser so navigation stays on the app's
 * own https host. It exposes WebAppInterface to page scripts under the name "chaveColetarEntrega"
 * and loads the URL from Url over https. Load failures, the home button and taps on the custom
 * title all lead back to MainActivity. Script calls can close the screen, open message screens, or
 * switch the motoboy offline and stop SocketService.
 */
package com.obrelix.motoboy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

public class PrivacidadeActivity extends AppCompatActivity {

    private WebView webView;
    private JsHandler jsHandler;

    private static final String TAG = "APP_MAPP2";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacidade);

        createActionBar();
        Log.v(TAG, " Activity PrivacidadeActivity ");

        // JavaScript is enabled and the interface is added before loadUrl, so the page's scripts
        // can call the exposed methods from their first run.
        webView = (WebView) this.findViewById(R.id.webViewPrivacidade);
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");

        jsHandler = new JsHandler(this, webView);

        // Returning true from onConsoleMessage marks each console line as handled, so it is logged
        // only under the "TT2" tag here.
        webView.setWebChromeClient(new WebChromeClient() {

            public boolean onConsoleMessage(ConsoleMessage cm) {

                Log.d("TT2", cm.message());
                return true;
            }

        });

        Url u = new Url();
        String url = u.getUrlPoliticaPrivacidade();
        Log.v(TAG, " Activity PrivacidadeActivity URL "+url);
        webView.loadUrl("https://" + url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.i("ce","MenuItem ==  "+item.getItemId());

        // The up arrow does not just pop the back stack: it starts a new MainActivity and finishes
        // this one. super is still called for every item, including home.
        if(item.getItemId() == android.R.id.home) {
            Intent menu = new Intent(getBaseContext(), MainActivity.class);
            startActivity(menu);
            finish();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Decides which navigations stay inside the WebView and turns any load error into a toast and
     * a return to MainActivity.
     */
    private class MyBrowser extends WebViewClient {

        /**
         * Returning false lets the WebView load the URL itself; returning true cancels it. If the
         * URL has no host or scheme, Uri.parse yields null for it, the call on that null throws,
         * the catch swallows it, and the URL is blocked.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {

            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado ListaEntregas "+ url);
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host "+Uri.parse(url).getHost()+" D "+new Url().getHost());

            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme "+Uri.parse(url).getScheme());
            try {
                // Only https pages on the app's own host stay inside the WebView
                String host = Uri.parse(url).getHost();
                String appHost = new Url().getHost();
                if ( (host.equals(appHost) || host.endsWith("." + appHost))  && Uri.parse(url).getScheme().equalsIgnoreCase("https") ) {

                    return false;
                }
            }catch (Exception e){

            }
            return true;

        }


        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.i(TAG, "Metodo onPageFinished - MyBrowser inicializado");

        }

        /**
         * Any failed load ends here, whatever the error code.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode"+errorCode);

            // Blanking the view first hides the WebView's own error page before the user is sent
            // away.
            view.loadUrl("about:blank");

            // Only the toast text differs between branches; every error code, listed or not, ends
            // with a long toast and a fresh MainActivity.
            switch (errorCode) {
                case WebViewClient.ERROR_CONNECT: {
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode"+errorCode);

                    new MensagemToast(PrivacidadeActivity.this.getApplicationContext()).toastLongo("Falhou ao conectar com o servidor.");
                    Intent menu = new Intent(PrivacidadeActivity.this.getApplicationContext(), MainActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the
                    // application context rather than an activity; this activity itself is not
                    // finished here.
                    menu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PrivacidadeActivity.this.getApplicationContext().startActivity(menu);

                    break;
                }
                case WebViewClient.ERROR_TIMEOUT: {
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode"+errorCode);

                    new MensagemToast(PrivacidadeActivity.this.getApplicationContext()).toastLongo("Conexão expirou.");
                    Intent menu = new Intent(PrivacidadeActivity.this.getApplicationContext(), MainActivity.class);
                    menu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PrivacidadeActivity.this.getApplicationContext().startActivity(menu);

                    break;
                }
                case WebViewClient.ERROR_HOST_LOOKUP: {
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode"+errorCode);

                    new MensagemToast(PrivacidadeActivity.this.getApplicationContext()).toastLongo("Servidor ou o nome do proxy de pesquisa falhou.");
                    Intent menu = new Intent(PrivacidadeActivity.this.getApplicationContext(), MainActivity.class);
                    menu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PrivacidadeActivity.this.getApplicationContext().startActivity(menu);

                    break;
                }
                default: {
                    new MensagemToast(PrivacidadeActivity.this.getApplicationContext()).toastLongo("Sua internet pode está muito lenta.");
                    Intent menu = new Intent(PrivacidadeActivity.this.getApplicationContext(), MainActivity.class);
                    menu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PrivacidadeActivity.this.getApplicationContext().startActivity(menu);

                    break;
                }

            }

        }

    }

    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Closes only this screen after a farewell toast; no service or status is changed.
         */
        @JavascriptInterface
        public void sair(){
            Log.i("lg","apertou botão sair");

            new MensagemToast(mContext).toastLongo("Até breve...");
            PrivacidadeActivity.this.finish();

        }

        /**
         * Only three values act. "mensagem" opens MensagemInformativa on top of this screen, while
         * "voltar" and "voltarLogado" both replace this screen with BuscarMensagem; null or any
         * other value does nothing.
         */
        @JavascriptInterface
        public void menu(String tipo) {

            Log.i("bm","apertou menu tipo = "+tipo);

            if("mensagem".equals(tipo)){
                Intent menu = new Intent(getBaseContext(), MensagemInformativa.class);
                startActivity(menu);
            }else  if("voltar".equals(tipo)){

                Intent menu = new Intent(getBaseContext(), BuscarMensagem.class);
                startActivity(menu);
                finish();
            }else if("voltarLogado".equals(tipo)){
                Intent menu = new Intent(getBaseContext(), BuscarMensagem.class);
                startActivity(menu);
                finish();
            }


        }


        /**
         * Asks ControleFicarOff to set status "OF" for the id held in
         * BuscarMensagem.IDMOTOBOYBANCO. Only on success is SocketService stopped and the screen
         * closed; otherwise the user sees an error toast and stays.
         */
        @JavascriptInterface
        public void ficarOff() {

            Log.i("bm"," apertou ficar off ");
            ControleFicarOff controle = new ControleFicarOff(mContext);
            Boolean retorno = controle.alterarStatusMototoboy(BuscarMensagem.IDMOTOBOYBANCO,"OF");

            if(retorno) {
                new MensagemToast(mContext).toastLongo("Agora você está offline!");
                stopService(new Intent(mContext, SocketService.class));
                finish();

            }else{

                new MensagemToast(mContext).toastLongo("Desculpe houve algum erro");

            }
        }


    }

    /**
     * Colours come from shared preferences with defaults. Any exception, such as Color.parseColor
     * rejecting a stored colour, is swallowed, leaving the bar with whatever styling was applied
     * before the failure.
     */
    private void createActionBar() {
        try{

            String corTexto       = Util.getSharedPreferences("corTexto","#4a4242",PrivacidadeActivity.this);
            String corFundo       = Util.getSharedPreferences("corFundo", "#ffffff",PrivacidadeActivity.this);



            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));


            // The back arrow is tinted with the text colour only on Lollipop and later; older
            // versions keep the default arrow.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Drawable upArrow = ContextCompat.getDrawable(PrivacidadeActivity.this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                mActionBar.setHomeAsUpIndicator(upArrow);
            }



            if (mActionBar != null) {
                mActionBar.setDisplayShowTitleEnabled(false);
                mActionBar.setDisplayShowCustomEnabled(true);

                // A custom title view replaces the default title, so its colour can follow
                // corTexto and a tap on it can also return to MainActivity.
                View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_title, null);

                TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbarTitle);

                mTitleTextView.setTextColor(Color.parseColor(corTexto));

                mTitleTextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent menu = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(menu);
                        finish();
                    }
                });


                mActionBar.setCustomView(mCustomView);



            }
        }catch (Exception e){
        }


    }

}
