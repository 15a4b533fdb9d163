/*
 * Shows the deliveries stored on the device whose statusApp is 'E' or empty in a local HTML page
 * inside a WebView, and lets the courier cancel one of them. onCreate builds the markup for every
 * delivery through CriaLayout. Meanwhile the page reports over the chaveColetarEntrega bridge that
 * it has loaded, and the saberSePodeMostrarDadosTela flag lets whichever of the two finishes
 * second push the data into the page. A cancel tap on the page opens a confirmation dialog, then a
 * reason dialog, then calls CancelarEntregaControle, and on success the screen moves to
 * ListarEntregas. The page can also open the phone dialer and a map app.
 */
package com.obrelix.motoboy.exibirEntregaTela;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obrelix.buscarEntrega.ServicoXml;
import com.obrelix.controller.CancelarEntregaControle;
import com.obrelix.dao.ControllerEntrega;
import com.obrelix.motoboy.BuscarMensagem;
import com.obrelix.motoboy.ListarEntregas;
import com.obrelix.motoboy.MainActivity;
import com.obrelix.motoboy.R;
import com.obrelix.motoboy.Url;
import com.obrelix.util.JsHandler;
import com.obrelix.util.SharedPreferences;
import com.obrelix.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CancelarEntrega extends AppCompatActivity {

    WebView webView;
    private static final String TAG_DEBUG = "WEBVIEW";
    Button btVoltar;
      /**
       * Used to start activities from the error handler and to build the cancel controller;
       * cancelarEntrega sets it to the bridge's context, which is this activity.
       */
      Context contexto;

    /**
     * Id of the delivery being cancelled. Both dialog methods write it, and the reason dialog's
     * listeners read it when a button is pressed.
     */
    String idServico;

    /**
     * Markup for all listed deliveries joined in order; it stays null when no row matches.
     */
    String dadosEntrega;

    String idEndereco;
    Double la;
    Double lo;
    private JsHandler jsHandler;

     /**
      * Handshake flag that starts empty. The first of onCreate and metodoOuveSeCarregouPagina to
      * run sets it to S, and the second one sees S and calls carregarDadosTela.
      */
     String saberSePodeMostrarDadosTela ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dados_entrega);

        Log.d("APP_MAPP2"," Activity CancelarEntrega ");

        contexto = this;

        createActionBar();

        //Inicia o webView -----
        webView = (WebView) findViewById(R.id.webViewEntrega);
        // Set before loadUrl so the page's navigations and load errors go through MyBrowser.
        webView.setWebViewClient(new MyBrowser());

        webView.getSettings().setJavaScriptEnabled(true);

        // JavaScript is enabled first so the page can call WebAppInterface under the name
        // chaveColetarEntrega.
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");
        // JsHandler is the path carregarDadosTela uses to call functions inside the loaded page.
        jsHandler = new JsHandler(this, webView);
        webView.loadUrl("file:///android_asset/www/cadastrar.html");

        //Pega os pedidos ----

        List<ServicoXml> listaEntregas = new ArrayList<ServicoXml>();


        //Dados banco sqlite dispositivo -----



        ControllerEntrega controllerEntrega = new ControllerEntrega(CancelarEntrega.this);

        // A raw where clause is handed to the DAO; it keeps rows with statusApp E or with no
        // status at all.
        listaEntregas = controllerEntrega.buscarDadosEntrega("statusApp = 'E' or statusApp is null");


        // i marks the first pass so the first block replaces the null dadosEntrega instead of
        // being appended to it, which would otherwise start the markup with the text null.
        int i = 0;
        for (ServicoXml cadaEntrega : listaEntregas) {

            Log.i("mf", "buscou dados da entrega id = " + cadaEntrega.getId() +" corCliente "+cadaEntrega.getCorCliente());

            String demonstraDadosTela = "";
            CriaLayout criaLayout = new CriaLayout(CancelarEntrega.this);
            demonstraDadosTela = criaLayout.exibeEntregaTela(cadaEntrega,"cancelar");

            // Logs the accumulated markup as it stood before this delivery is added.
            Log.d("ce","dde = "+dadosEntrega);
            if (i > 0) {

                dadosEntrega = dadosEntrega + demonstraDadosTela;

            } else {
                dadosEntrega = demonstraDadosTela;
            }
            i++;
        }

        Log.i("cc", "saber se pode exibir na tela oncreate = " + saberSePodeMostrarDadosTela);

        // Os dados so sao exibidos quando a pagina e o onCreate estiverem prontos
        if("S".equals(saberSePodeMostrarDadosTela)){
            Log.i("cc","carregou pelo onCreate ");
            carregarDadosTela();
        }else {
            Log.i("cc","aguardar o ouvinte ");
            saberSePodeMostrarDadosTela = "S";
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        Log.i("ce", "MenuItem ==  " + item.getItemId());

        // The home arrow starts MainActivity and finishes this screen instead of only going back.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado CanecelarEntrega");
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " + Uri.parse(url).getHost() + " D " + new Url().getHost());
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " + Uri.parse(url).getScheme());
            // Returning true blocks the navigation. Any URL whose host is neither the Url host nor
            // one of its subdomains, or whose scheme is not https, is not loaded. Prefixing both
            // hosts with a dot makes sub.h match h while otherh does not.
            return !("." + Uri.parse(url).getHost()).endsWith("." + new Url().getHost()) || !Uri.parse(url).getScheme().equalsIgnoreCase("https");

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.i(TAG_DEBUG, "Metodo onPageFinished - MyBrowser inicializado");


        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {


            Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);

            // Replaces the WebView's built-in error page before the message activity opens. Every
            // branch below ends by starting BuscarMensagem and differs only in the toast text.
            view.loadUrl("about:blank");

            switch (errorCode) {

                case WebViewClient.ERROR_CONNECT:

                    Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + errorCode);
                    toast("Falhou ao conectar com o servidor");
                    contexto.startActivity((new Intent(contexto.getApplicationContext(), BuscarMensagem.class)));

                    break;

                case WebViewClient.ERROR_TIMEOUT:

                    Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + errorCode);
                    toast("Conexão expirou");
                    contexto.startActivity((new Intent(contexto.getApplicationContext(), BuscarMensagem.class)));

                    break;

                case WebViewClient.ERROR_HOST_LOOKUP:

                    Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + errorCode);
                    toast("Servidor ou o nome do proxy de pesquisa falhou");
                    contexto.startActivity((new Intent(contexto.getApplicationContext(), BuscarMensagem.class)));

                    break;

                default:
                    toast("Desculpe ocorreu algum erro");
                    contexto.startActivity((new Intent(contexto.getApplicationContext(), BuscarMensagem.class)));
            }
        }

    }


    //interface para chamar os metodos com o javaScript

    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context contexto) {
            mContext = contexto;

        }


        /**
         * Metodo metodoOuveSeCarregouPagina
         * void
         */
        @JavascriptInterface
        public void metodoOuveSeCarregouPagina(final String carregouP){

            // Mirrors the check at the end of onCreate. Bridge methods run on a WebView thread,
            // not the UI thread.
            Log.i("cc", "saber se pode exibir na tela ouvinte = " + saberSePodeMostrarDadosTela);

            if("S".equals(saberSePodeMostrarDadosTela)){
                Log.i("cc","carregou pelo ouvinte ");
                carregarDadosTela();
            }else {
                Log.i("cc","aguardar o onCreate ");
                saberSePodeMostrarDadosTela = "S";
            }

        }

        @JavascriptInterface
        public void cancelarEntrega(final String idServicoEntrega) {

            // Called from a cancel button on the page. Because bridge calls run off the UI thread,
            // the dialog is posted with runOnUiThread.
            Log.i("ce", "apertou botão cancelar = " + idServicoEntrega);
            Log.i("ce", "idServico = " + idServicoEntrega);
            contexto = mContext;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mensagemExibirConfirmacao("CANCELAR", "Deseja cancelar a entrega " + idServicoEntrega,idServicoEntrega);
                }
            });

        }

        @JavascriptInterface
        public void abrirTel(String tel) {

            Log.i("ce", "apertou o botão abrir telefone numero = " + tel);
            Intent intentTel;
            // No scheme is added here, so the page must pass a complete dial URI, such as tel:
            // followed by the number.
            intentTel = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
            startActivity(intentTel);

        }

        @JavascriptInterface
        public void abrirMaps(String acao) {

            Log.i("ce", "apertou o botão acao = " + acao + " ponto ");

            // Builds a geo search URI; for example, acao "Rua A 10" gives geo:0,0?q=Rua A 10. The
            // chooser below, with an empty title, lets the user pick the map app.
            String expressao = "geo:0,0?q=" + acao;

            Intent intentMap;
            intentMap = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(expressao));
            Intent shareIntent = Intent.createChooser(intentMap, "");
            startActivity(shareIntent);


        }

    }

    //AQUIII muda a barra

    private void createActionBar() {

        try{


            // Colors come from stored preferences, with these defaults when unset. Any exception
            // in the block, such as parseColor rejecting a stored value, is swallowed, and the bar
            // keeps whatever was applied up to that point.
            String corText = Util.getSharedPreferences("corTexto", "#4a4242", CancelarEntrega.this);
            String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", CancelarEntrega.this);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));
            // The tinted back arrow is applied only on API 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(corText), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(upArrow);
            }

            if (actionBar != null) {
                // Seta false o titulo da tela
                actionBar.setDisplayShowTitleEnabled(false);

                //  Seta o layout alterado pelo java
                actionBar.setDisplayShowCustomEnabled(true);


                // The custom title view takes the text color, and tapping it returns to
                // MainActivity just like the home arrow.
                View customView = getLayoutInflater().inflate(R.layout.actionbar_title, null);

                TextView textViewTitle
                        = (TextView) customView.findViewById(R.id.actionbarTitle);
                textViewTitle.setTextColor(Color.parseColor(corText));

                textViewTitle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(intent);
                        finish();

                    }
                });

                // Adiciona o title bar personalizado pelo java no actionbar
                actionBar.setCustomView(customView);

            }




        }catch (Exception e){

        }


    }

    /**
     * Sends the page its heading, then the delivery markup together with the background and text
     * colors. It relies on the page being loaded and on dadosEntrega being built, which the
     * handshake flag ensures. With no deliveries, dadosEntrega is null and the text null is sent.
     */
    public void carregarDadosTela(){

        SharedPreferences preferences = new SharedPreferences(CancelarEntrega.this);
        // These colors are read without defaults, unlike the Util lookups in createActionBar.
        String corFundo = preferences.RecuperaPreferencias("corFundo");
        String corTexto = preferences.RecuperaPreferencias("corTexto");

        //Método para preencher o topo, Entrega, Coleta
        jsHandler.javaFnCall("javascript:msgTopoPagina('Entregas passíveis de serem canceladas');");

        jsHandler.javaFnCall("javascript:metodoWebViewLaLo('" + dadosEntrega
                + "','" + corFundo + "','" + corTexto + "');");


    }

    /**
     * First step of cancelling: stores the id and asks for confirmation. Fechar only closes the
     * dialog, while Cancelar opens the reason dialog for the same id.
     */
    public void mensagemExibirConfirmacao(String titulo, String msg, String idServicoEntrega) {

        idServico = idServicoEntrega;


        AlertDialog.Builder dlg = new AlertDialog.Builder(this,R.style.caixaDialogo);
        dlg.setTitle(titulo);
        dlg.setMessage(msg);
        dlg.setNeutralButton("Fechar", null);
        dlg.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                mensagemCancelamento("ATENÇÃO", "Escolha o motivo",idServico);
            }
        });


        try {

            dlg.show();

        } catch (Exception e) {

        }

    }

    /**
     * Second step: each button sends a different reason code to the controller for idServico, and
     * Fechar is not offered here.
     */
    public void mensagemCancelamento(String titulo, String msg, String idServicoEntrega) {


        idServico = idServicoEntrega;

        AlertDialog.Builder dlg = new AlertDialog.Builder(CancelarEntrega.this,R.style.caixaDialogo);
        dlg.setTitle(titulo);
        dlg.setMessage(msg);
        dlg.setNeutralButton("Não vou poder fazer", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                // The controller is built with contexto, which cancelarEntrega set to the bridge's
                // context.
                CancelarEntregaControle cancelarEntregaControle = new CancelarEntregaControle(contexto);

                // Code 1 goes with "Não vou poder fazer". On success the screen moves to
                // ListarEntregas and finishes, so Back does not return to the old list.
                boolean confirmaCancelar = cancelarEntregaControle.cancelarEntrega(idServico, "1");

                if (confirmaCancelar) {

                    toast("Servico " + idServico + " cancelado com sucesso!");

                    Intent segundaActivity = new Intent(CancelarEntrega.this.getBaseContext(), ListarEntregas.class);
                    startActivity(segundaActivity);
                    finish();


                } else {

                    toast("Houve algum erro");

                }

            }
        });

        dlg.setNegativeButton("Cliente cancelou", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                CancelarEntregaControle cancelarEntregaControle = new CancelarEntregaControle(contexto);

                // Code 4 goes with "Cliente cancelou"; the success and failure handling match the
                // other button.
                boolean confirmaCancelar = cancelarEntregaControle.cancelarEntrega(idServico, "4");

                if (confirmaCancelar) {

                    toast("Servico " + idServico + " cancelado com sucesso!");

                    Intent segundaActivity = new Intent(CancelarEntrega.this.getBaseContext(), ListarEntregas.class);
                    startActivity(segundaActivity);
                    finish();


                } else {

                    toast("Houve algum erro");

                }

            }
        });


        // Any exception from show is ignored, and in that case no dialog appears.
        try {

            dlg.show();

        } catch (Exception e) {

        }

    }

    public void mensagemExibirOk(String titulo, String msg) {

        // Plain dialog with an OK button; unlike the other dialogs, it does not use the
        // caixaDialogo style.
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(titulo);
        dlg.setMessage(msg);
        dlg.setNeutralButton("OK", null);
        try {

            dlg.show();

        } catch (Exception e) {

        }

    }

    public void toast(String msg) {

        // Uses the application context, so the toast still shows when it is raised just before
        // finish in the cancel listeners.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

    }


}
