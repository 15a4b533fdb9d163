/*
 * Shows a client-referral web page inside a WebView and lets that page drive navigation back into
 * the app. onCreate styles the action bar and sets up the WebView. It attaches a client that
 * limits which links load, a chrome client that sends page console output to the log, and a
 * JavaScript bridge. It then builds the page address from the courier id stored in a local SQLite
 * table and an auth token, and loads it. The page calls the bridge to leave, open other screens or
 * log out. Load errors blank the view and send the user to MainActivity with a toast.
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
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.obrelix.mensagemInformativa.MensagemInformativa;
import com.obrelix.util.JsHandler;
import com.obrelix.util.MensagemToast;
import com.obrelix.util.Util;

public class IndicacaoActiviy extends AppCompatActivity {

    private WebView webView;
    private static final String TAG = "APP_MAPP2";
    private JsHandler jsHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_indicacao_activiy);

        // Get the support action bar
        createActionBar();

        this.webView =  findViewById(R.id.webViewIndicacao);
        this.webView.setWebViewClient(new MyBrowser());
        // Scripts must be enabled for the page to reach the bridge added on the next line.
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the WebAppInterface methods through this name, e.g.
        // chaveColetarEntrega.sair().
        this.webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");
        this.jsHandler = new JsHandler(this, this.webView);
        this.webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d(TAG, cm.message());
                // Returning true marks the message as handled, so the TAG log line is its only
                // output.
                return true;
            }
        });

        // May be null when the motoboy table has no rows, or "0" when reading it fails; either
        // value goes into the URL as is.
        String idMotoboy = buscarIdMotoboy();

        Log.d(TAG, "idMotoboy banco = " + idMotoboy);

        Url desto = new Url();

        String stringUrl = desto.getIndicarCliente();

        String params = "";

        Util.token(getApplicationContext());
        // The token is read only after Util.token has run with the same application context.
        params += "&tokenAut=" + Util.tokenAutencationProf(getApplicationContext()) + "&idMotoboy=" + idMotoboy;

        String pars = "";

        Log.d(TAG, "INDICA PROF");
        // pars begins the query string with "?", so the base address from Url is expected to carry
        // no query of its own.
        pars = "?idProfissional="+idMotoboy+"&newActivity=S";

        // Worked example: base B, id 7 and token T give
        // B?idProfissional=7&newActivity=S&tokenAut=T&idMotoboy=7.
        String url = stringUrl+pars+params;

        Log.d(TAG, "idMotoboy banco = " + idMotoboy);
        // The auth token is left out of the log
        Log.i(TAG, "url "+stringUrl+pars);

        this.webView.loadUrl(url);
    }

    /**
     * Walks every row of the motoboy table and overwrites the result each time, so the last row's
     * id wins. With no rows the result stays null. Any exception, such as a missing table or a
     * missing id column (getColumnIndex gives -1 and getString then throws), makes it "0".
     */
    private String buscarIdMotoboy(){
        String idMotoboy = null;
        try {


            // Opening creates an empty database file if none exists, in which case the query below
            // throws and the catch yields "0".
            SQLiteDatabase bancoDados = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);

            Cursor c = bancoDados.rawQuery("SELECT * FROM motoboy ", null);
            int id_motoboy = c.getColumnIndex("id");

            while (c.moveToNext()) {

                idMotoboy = c.getString(id_motoboy);

                Log.d("bm", "idMotoboy banco = "+idMotoboy);
            }

            bancoDados.close();
        }catch(Exception e){
            idMotoboy = "0";
        }

        return idMotoboy;
    }

    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        //MENU
        @JavascriptInterface
        public void sair() {

            Log.i("lg", "apertou botão sair");

            MensagemToast msg = new MensagemToast(mContext);
            msg.toastLongo("Até breve...");

            finish();
        }

        @JavascriptInterface
        public void menu(String tipo) {

            Log.i("bm", "apertou menu tipo = " +tipo);

            if("mensagem".equals(tipo)){

                Intent intent = new Intent(getBaseContext(), MensagemInformativa.class);
                startActivity(intent);

            }
            else if("voltar".equals(tipo)) {

                Intent intent = new Intent(getBaseContext(), BuscarMensagem.class);
                startActivity(intent);
                finish();
            }
            else if("voltarLogado".equals(tipo)){

                Intent intent = new Intent(getBaseContext(), BuscarMensagem.class);
                startActivity(intent);
                finish();
            }
        }
        //FIM MENU

        @JavascriptInterface
        public void voltarTelaLogarApp() {

            // The logout flag is written before MainActivity starts, so it is already stored when
            // that screen opens.
            Util.stopServicoFundoOff(getApplicationContext());

            Util.setSharedPreferences("logout", "S", getApplicationContext());

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);

            finish();
        }
    }

    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado ListaEntregas "+url );
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host "+ Uri.parse(url).getHost() + " D " + new Url().getHost());
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme "+ Uri.parse(url).getScheme() );

            // Links without host or scheme (tel:, mailto:, ...) are not loaded here
            if (Uri.parse(url).getHost() == null || Uri.parse(url).getScheme() == null) {
                return true;
            }
            // The configured host and its subdomains pass; of those,
            // only https links stay in this WebView (false). Every other link returns true and is
            // not opened anywhere.
            if (("." + Uri.parse(url).getHost()).endsWith("." + new Url().getHost())) {
                if ( Uri.parse(url).getScheme().equalsIgnoreCase("https") ) {
                    return false;
                }
                return true;
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "Metodo onPageFinished - MyBrowser inicializado");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode"+errorCode);
            view.loadUrl("about:blank");

            switch (errorCode) {

                case WebViewClient.ERROR_TIMEOUT: // -8
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode"+errorCode);
                    MensagemToast toast = new MensagemToast(getApplicationContext());
                    toast.toastLongo("Conexão expirou.");
                    // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an
                    // activity, starts the new screen.
                    getApplicationContext().startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;  // The connection timed out

                case WebViewClient.ERROR_CONNECT: // -6
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode"+errorCode);
                    MensagemToast toastc = new MensagemToast(getApplicationContext());
                    toastc.toastLongo("Falhou ao conectar com o servidor.");
                    getApplicationContext().startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;    // Failed to connect to the server

                case WebViewClient.ERROR_HOST_LOOKUP: // -2
                    Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode"+errorCode);
                    MensagemToast toastm = new MensagemToast(getApplicationContext());
                    toastm.toastLongo("Servidor ou o nome do proxy de pesquisa falhou.");
                    getApplicationContext().startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;    // Unable to resolve the host
                // name of the proxy server or the server hosting the resource

                default:

                    // Covers every error code other than the three above, with a generic
                    // slow-connection message.
                    MensagemToast toastd = new MensagemToast(getApplicationContext());
                    toastd.toastLongo("Sua internet pode está muito lenta.");
                    getApplicationContext().startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.i("ce", "MenuItem ==  "+item.getItemId() );

        // The home case has no break, but it is the last case, so control leaves the switch and
        // super is still called for every item.
        switch(item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button goes to MainActivity and closes this screen, the same as tapping
                // the custom title.
                startActivity(new Intent(getBaseContext(), MainActivity.class));
                finish();

        }
        return super.onOptionsItemSelected(item);
    }

    private void createActionBar(){

        try {
            // Both colors come from shared preferences and fall back to the given hex defaults
            // when unset.
            String colorTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
            String colorFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);

            ActionBar ab = getSupportActionBar();
            // If no action bar exists, or a stored color is a string parseColor rejects, an
            // exception ends the method in the empty catch. The bar then keeps whatever styling
            // was applied before that point.
            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorFundo)));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later the Up arrow is tinted with the text color so it matches the
                // title.
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(colorTexto), PorterDuff.Mode.SRC_ATOP);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
            }
            if (ab != null) {
                // Disable the default and enable the custom
                ab.setDisplayShowTitleEnabled(false);
                ab.setDisplayShowCustomEnabled(true);

                // Get the custom view and set the title
                LayoutInflater inflater = getLayoutInflater();
                // Inflated with no parent; the action bar takes it over through setCustomView
                // below.
                View customView = inflater.inflate(R.layout.actionbar_title, null);
                TextView textView = (TextView) customView.findViewById(R.id.actionbarTitle);
                textView.setTextColor(Color.parseColor(colorTexto));
                // Tapping the title goes to MainActivity and closes this screen.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                // Apply the custom view
                ab.setCustomView(customView);
            }
        }catch (Exception e){}
    }
}
