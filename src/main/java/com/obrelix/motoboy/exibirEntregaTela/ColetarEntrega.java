/*
 * Loads the bundled page, waits for it to report it has loaded, then fills it with one CriaLayout
 * card per stored service matching condicao(). It acts on the buttons those cards call through the
 * bridge. An address first gets its arrival (registrarChegada stamps it and reloads the page). It
 * then takes one finish route: the reason screen, a signature page from the server, a protocol
 * photo in FotoProtocolo, or a typed protocol code. Signature and photo both end in
 * finalizarEndereco, and settling by the client's code writes the entrega table directly in
 * acertar.
 */
package com.obrelix.motoboy.exibirEntregaTela;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obrelix.buscarEntrega.ServicoXml;
import com.obrelix.configuracao.BotaoChegueiEndereco;
import com.obrelix.configuracao.NomeBotao;
import com.obrelix.controller.ControleEnderecoEntrega;
import com.obrelix.controller.ControleQRCode;
import com.obrelix.dao.ControllerEntrega;
import com.obrelix.dao.DataHora;
import com.obrelix.dao.ServicoEnderecoProtocoloDB;
import com.obrelix.maps.PegarLocalizacao;
import com.obrelix.model.ServicoEnderecoProtocolo;
import com.obrelix.motoboy.ActivityDocFiscais;
import com.obrelix.motoboy.ActivityMotivoCheguei;
import com.obrelix.motoboy.FotoProtocolo;
import com.obrelix.motoboy.ListarEntregas;
import com.obrelix.motoboy.R;
import com.obrelix.motoboy.Url;
import com.obrelix.util.JsHandler;
import com.obrelix.util.Util;

import org.json.JSONObject;

/**
 * Pickup screen: the stored services not collected yet (statusApp null, rides left out), as
 * CriaLayout cards with the buttons of their pickup addresses, on www/entregas.html (JS bridge
 * chaveColetarEntrega; the signature page calls recebeOkAssinaturaSalva on chaveMotivoCheguei).
 * EntregarEntrega is the same screen for the deliveries.
 * Extras, all optional: from NotificacaoEntrega mensagem_servico (the idServico, or the text of a
 * reminder when mensagem_urgente is "alerta") and notificarionId; from ProfChegueiAutomatico
 * mensagem_ (text), idServicoEndereco (idServico_idEndereco: asks to confirm the arrival there),
 * idEndereco and notificarionId. The notification is cancelled.
 */
public class ColetarEntrega extends AppCompatActivity {

    /**
     * Reloaded after load errors and after an arrival; each load makes the page call
     * metodoOuveSeCarregouPagina, which rebuilds the cards.
     */
    static final String PAGINA = "file:///android_asset/www/entregas.html";

    WebView webView;
    JsHandler jsHandler;
    /**
     * Text for the page's top line: the title, or a reminder's text taken from the extras.
     */
    String msgTopo;

    /**
     * The filter handed to buscarDadosEntrega: services not started yet (statusApp null), rides
     * excluded.
     */
    String condicao() {
        return "statusApp is null and mototaxi <> 'S'";
    }

    /**
     * Passed to CriaLayout.exibeEntregaTela as the stage of every card on this screen.
     */
    String estagio() {
        return "coletarComBotao";
    }

    /** "C" pickup, "E" delivery: how an address of this screen is finalized. */
    String identificador() {
        return "C";
    }

    /**
     * The button label from NomeBotao, used for the action bar, the page's top line and the reason
     * screen's dialog title.
     */
    String titulo() {
        return new NomeBotao(this).getColetar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dados_webview);
        // The title and the up arrow both return to ListarEntregas.
        barraTitulo(this, titulo(), ListarEntregas.class);
        msgTopo = titulo();

        webView = (WebView) findViewById(R.id.webViewDados);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return uri.getHost() == null || !("." + uri.getHost()).endsWith("." + new Url().getHost()) || !"https".equalsIgnoreCase(uri.getScheme());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On any load error the user is told, and the bundled page is loaded again.
                toast("Desculpe ocorreu algum erro");
                view.loadUrl(PAGINA);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        WebAppInterface ponte = new WebAppInterface();
        webView.addJavascriptInterface(ponte, "chaveColetarEntrega");
        // One bridge object is registered under two names, so the signature page's call on
        // chaveMotivoCheguei reaches recebeOkAssinaturaSalva here.
        webView.addJavascriptInterface(ponte, "chaveMotivoCheguei");
        jsHandler = new JsHandler(this, webView);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(extras.getInt("notificarionId"));
            if ("alerta".equals(extras.getString("mensagem_urgente"))) {
                // Only a reminder ("alerta") replaces the top line; otherwise mensagem_servico is
                // not used here.
                msgTopo = extras.getString("mensagem_servico");
            }
            if (extras.getString("idServicoEndereco") != null) {
                // The dialog opens before the page loads; confirming stamps the arrival and
                // reloads the page.
                confirmarChegada(extras.getString("idServicoEndereco"), extras.getString("mensagem_", ""));
            }
        }
        webView.loadUrl(PAGINA);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            voltar(this, ListarEntregas.class);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One CriaLayout card per matching row. The page then gets the top line, the HTML, and the
     * corFundo and corTexto prefs ("" when unset), each quoted as a JavaScript string.
     */
    void carregarDadosTela() {
        StringBuilder html = new StringBuilder();
        for (ServicoXml servicoXml : new ControllerEntrega(this).buscarDadosEntrega(condicao())) {
            html.append(new CriaLayout(this).exibeEntregaTela(servicoXml, estagio()));
        }
        jsHandler.javaFnCall("javascript:msgTopoPagina(" + JSONObject.quote(msgTopo) + ");");
        jsHandler.javaFnCall("javascript:metodoWebViewLaLo(" + JSONObject.quote(html.toString()) + ","
                + JSONObject.quote(Util.getSharedPreferences("corFundo", "", this)) + ","
                + JSONObject.quote(Util.getSharedPreferences("corTexto", "", this)) + ");");
    }

    void confirmarChegada(final String idServicoEndereco, String mensagem) {
        // The id is idServico_idEndereco: for "12_34", ids[0] = 12 is the service and ids[1] = 34
        // the address. buscarEnderecoPeloId takes the address first.
        String[] ids = idServicoEndereco.split("_");
        AlertDialog.Builder dlg = new AlertDialog.Builder(this, R.style.caixaDialogo);
        dlg.setTitle("Confirma que chegou?");
        dlg.setMessage(mensagem + "\n" + new ControleEnderecoEntrega(this).buscarEnderecoPeloId(ids[1], ids[0]));
        // The neutral "Não" just closes the dialog; the negative button carries "Sim".
        dlg.setNeutralButton("Não", null);
        dlg.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                registrarChegada(idServicoEndereco);
            }
        });
        dlg.show();
    }

    /** The address gets its horaChegou; the page is reloaded, so its finish buttons show. */
    void registrarChegada(String idServicoEndereco) {
        String[] ids = idServicoEndereco.split("_");
        // The position stamped is PegarLocalizacao's current one. javaUrlCall on PAGINA makes the
        // page report loading again, which rebuilds the cards.
        if (new ControllerEntrega(this).chegouEndereco(ids[0], ids[1], String.valueOf(PegarLocalizacao.LA), String.valueOf(PegarLocalizacao.LO))) {
            jsHandler.javaUrlCall(PAGINA);
        } else {
            mensagem("Erro", "Desculpe houve algum erro, favor repetir");
        }
    }

    /** The reason / finish screen of the address (ActivityMotivoCheguei). */
    void abrirMotivo(String idServicoEndereco) {
        String[] ids = idServicoEndereco.split("_");
        Intent it = new Intent(this, ActivityMotivoCheguei.class);
        // ActivityMotivoCheguei gets the service id, the address label, this screen's title, the
        // reasons from the motivos pref filtered for this service's category, the caller's class
        // name and the full id.
        it.putExtra("idServico", ids[0]);
        it.putExtra("endLabel", new ControleEnderecoEntrega(this).buscarEnderecoPeloId(ids[1], ids[0]));
        it.putExtra("tituloCaixaDialogo", titulo());
        it.putExtra("motivos", Util.configAppProfissionalPorCategoria(this, Util.getSharedPreferences("motivos", "", this), "motivos", ids[0]));
        it.putExtra("fromActivity", getClass().getSimpleName());
        it.putExtra("idServico_idEndereco", idServicoEndereco);
        startActivity(it);
        // This screen is finished, so going back from the reason screen does not return here.
        finish();
    }

    /** A QR / protocol code typed for the address, kept and sent at once by ControleQRCode. */
    void lerProtocolo(final String idServicoEndereco) {
        final EditText input = new EditText(this);
        AlertDialog.Builder dlg = new AlertDialog.Builder(this, R.style.caixaDialogo);
        dlg.setTitle(new NomeBotao(this).getBotaoQRCode());
        dlg.setMessage("Digite o código do protocolo");
        dlg.setView(input);
        dlg.setNeutralButton("Cancelar", null);
        dlg.setNegativeButton("Salvar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String texto = input.getText().toString().trim();
                // An empty code only warns; AlertDialog buttons close the dialog anyway, so the
                // code must be typed again.
                if ("".equals(texto)) {
                    toast("Precisa informar o código");
                    return;
                }
                String[] ids = idServicoEndereco.split("_");
                ServicoEnderecoProtocolo protocolo = new ServicoEnderecoProtocolo();
                // Both ids must be numeric; parseInt throws NumberFormatException otherwise.
                protocolo.setIdServico(Integer.parseInt(ids[0]));
                protocolo.setIdEndereco(Integer.parseInt(ids[1]));
                protocolo.setTexto(texto);
                protocolo.setData(new DataHora(ColetarEntrega.this).retornaDataHoraAtual());
                protocolo.setTipo(identificador());
                // Stored in the local table first. The send to the server runs on its own thread
                // so the click does not wait on the network, and the toast shows before the send
                // finishes.
                new ServicoEnderecoProtocoloDB(ColetarEntrega.this).save(protocolo);
                new Thread(() -> new ControleQRCode(getApplicationContext()).enviarServicoEnderecoProtocolo(
                        protocolo.getIdServico(), protocolo.getIdEndereco(), new Url().getUrlPostRecebeServicoEnderecoProtocolo())).start();
                toast("Protocolo " + texto + " salvo");
            }
        });
        dlg.show();
    }

    /** EntregaAcertarCliente's dialog: the code the client gives settles the service. */
    void pedirCodigoAcerto(final String idServico) {
        final EditText input = new EditText(this);
        // A numeric keyboard, though acertar still compares whatever text comes back.
        input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder dlg = new AlertDialog.Builder(this, R.style.caixaDialogo);
        dlg.setTitle("Acertar serviço " + idServico);
        dlg.setMessage("Digite o código que o solicitante lhe fornecer");
        dlg.setView(input);
        dlg.setNeutralButton("Sair", null);
        dlg.setNegativeButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty result means the service is settled and the screen leaves for
                // ListarEntregas; otherwise the message is shown and the dialog can be opened
                // again.
                String erro = acertar(idServico, input.getText().toString());
                if ("".equals(erro)) {
                    toast("Serviço " + idServico + " Acertado com sucesso ");
                    voltar(ColetarEntrega.this, ListarEntregas.class);
                } else {
                    mensagem("Erro", erro);
                }
            }
        });
        dlg.show();
    }

    /**
     * EntregaAcertarCliente's rule: the code must equal entrega.codigoAcertar; then reserva2 = the
     * time and statusApp = 'AC'. A wrong code counts one more try in reserva1. "" when settled,
     * else the message to show.
     */
    String acertar(String idServico, String codigo) {
        codigo = codigo.trim();
        if ("".equals(codigo)) {
            return "Favor digitar o codigo que o solicitante lhe fornecer";
        }
        // Opens bancoMotoboy.db directly instead of going through ControllerEntrega; the finally
        // block closes it on every return path.
        SQLiteDatabase db = openOrCreateDatabase("bancoMotoboy.db", MODE_PRIVATE, null);
        try {
            Cursor c = db.rawQuery("SELECT codigoAcertar, reserva1 FROM entrega WHERE idServico = ?", new String[]{idServico});
            String codigoAcertar = "", tentativas = "";
            if (c.moveToNext()) {
                // A missing row leaves codigoAcertar empty. Because an empty codigo was rejected
                // above, an unknown service never matches.
                codigoAcertar = c.isNull(0) ? "" : c.getString(0).trim();
                // reserva1 counts as no tries when it is null or holds the literal "reserva1".
                // Otherwise only its digits are kept: "2x" gives "2", and "abc" gives "", which
                // counts as 0.
                tentativas = c.isNull(1) || "reserva1".equals(c.getString(1)) ? "" : c.getString(1).replaceAll("\\D", "");
            }
            // The cursor is closed before either UPDATE runs.
            c.close();
            // An exact, case-sensitive match of the trimmed strings: "0123" does not equal "123".
            if (codigo.equals(codigoAcertar)) {
                db.execSQL("UPDATE entrega SET reserva2 = ?, statusApp = 'AC' WHERE idServico = ?",
                        new Object[]{new DataHora(this).retornaHoraAtual(), idServico});
                return "";
            }
            // With reserva1 "2", vezes is 3, stored as "3" and reported as 3 tries; with no
            // earlier try the count starts at 1.
            int vezes = ("".equals(tentativas) ? 0 : Integer.parseInt(tentativas)) + 1;
            db.execSQL("UPDATE entrega SET reserva1 = ? WHERE idServico = ?", new Object[]{String.valueOf(vezes), idServico});
            return "Código não confere!\nVocê já tentou acertar o serviço " + idServico + " " + vezes + " vezes";
        } finally {
            db.close();
        }
    }

    /**
     * Finalizes an address as ActivityMotivoCheguei does: identificador "E" delivers it, otherwise
     * it is collected (coletarEntregaExibirBotaoCheguei while the "arrived" button is on).
     */
    public static boolean finalizarEndereco(Context contexto, String identificador, String idServico, String idEndereco,
                                            String obs, String la, String lo, String jsonMotivo) {
        ControllerEntrega entrega = new ControllerEntrega(contexto);
        // The reasons JSON is set before whichever finalizing call follows.
        entrega.setJsonMotivo(jsonMotivo);
        // The value returned is the result of the single controller call chosen here.
        if ("E".equals(identificador)) {
            return entrega.entregarEntregaEndereco(idServico, idEndereco, obs, la, lo);
        }
        if ("S".equals(new BotaoChegueiEndereco(contexto).getBotaoChegueiEndereco())) {
            return entrega.coletarEntregaExibirBotaoCheguei(idServico, idEndereco, obs, la, lo);
        }
        return entrega.coletarEntrega(idServico, idEndereco, obs, la, lo);
    }

    /**
     * The action bar of the service screens: colours from prefs corFundo / corTexto, and a title
     * that goes back to the screen voltar, as the up arrow does.
     */
    public static void barraTitulo(final AppCompatActivity tela, String titulo, final Class<?> voltar) {
        try {
            // Defaults apply when the prefs are unset: text #4a4242 on background #ffffff.
            String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", tela);
            ActionBar actionBar = tela.getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(Util.getSharedPreferences("corFundo", "#ffffff", tela))));
            Drawable upArrow = ContextCompat.getDrawable(tela, R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(upArrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            // The inflated title replaces the built-in one, hidden above, and takes the same
            // colour as the arrow.
            TextView textViewTitle = (TextView) tela.getLayoutInflater().inflate(R.layout.actionbar_title, null);
            textViewTitle.setText(titulo);
            textViewTitle.setTextColor(Color.parseColor(corTexto));
            textViewTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voltar(tela, voltar);
                }
            });
            actionBar.setCustomView(textViewTitle);
        } catch (Exception e) {
            Log.d("ce", "barra de titulo " + e);
        }
    }

    /**
     * Starts destino as a new activity and finishes tela, so every move replaces the current
     * screen instead of stacking on it.
     */
    public static void voltar(Activity tela, Class<?> destino) {
        tela.startActivity(new Intent(tela, destino));
        tela.finish();
    }

    void toast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    void mensagem(String titulo, String msg) {
        new AlertDialog.Builder(this, R.style.caixaDialogo).setTitle(titulo).setMessage(msg).setNeutralButton("OK", null).show();
    }

    /** The page's calls; each button passes its id (idServico_idEndereco, or idServico). */
    public class WebAppInterface {

        @JavascriptInterface
        public void metodoOuveSeCarregouPagina(String carregou) {
            carregarDadosTela();
        }

        @JavascriptInterface
        public void chegouEndereco(final String id) {
            // Bridge calls arrive off the UI thread, and registrarChegada may show a dialog, so it
            // is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    registrarChegada(id);
                }
            });
        }

        @JavascriptInterface
        public void coletar(String id) {
            // Collecting and delivering an address both go through the reason screen.
            abrirMotivo(id);
        }

        @JavascriptInterface
        public void entregarEndereco(String id) {
            abrirMotivo(id);
        }

        /** The server's signature page for the address, in this WebView, once ActivityMotivoCheguei's finish checks pass. */
        @JavascriptInterface
        public void assinatura(String id) {
            String[] ids = id.split("_");
            // When posicaoParaFinalizar returns null, the call stops here.
            if (ActivityMotivoCheguei.posicaoParaFinalizar(ColetarEntrega.this, ids[0], ids[1]) == null) {
                return;
            }
            // The signature page then loads in this WebView, which the URL filter above lets
            // through only from the Url host over https.
            jsHandler.javaUrlCall(new Url().getAssinatura() + "?idServico=" + ids[0] + "&idEndereco=" + ids[1]
                    + Util.token(ColetarEntrega.this));
        }

        /** Called by the signature page once the signature is stored: the address is finalized. */
        @JavascriptInterface
        public void recebeOkAssinaturaSalva(String imgNome, final String idS, final String idE) {
            // Finalization runs on the bridge thread with obs "Assinado+tela", the current
            // position and no reasons JSON. Only the outcome is shown on the UI thread.
            final boolean ok = finalizarEndereco(ColetarEntrega.this, identificador(), idS.trim(), idE.trim(), "Assinado+tela",
                    String.valueOf(PegarLocalizacao.LA), String.valueOf(PegarLocalizacao.LO), "");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ok) {
                        toast("Serviço " + idS.trim() + " finalizado com assinatura");
                        voltar(ColetarEntrega.this, ListarEntregas.class);
                    } else {
                        mensagem("Erro", "Desculpe houve algum erro, favor repetir");
                    }
                }
            });
        }

        @JavascriptInterface
        public void btnQrcode(final String id) {
            // Posted to the UI thread because lerProtocolo builds a dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lerProtocolo(id);
                }
            });
        }

        @JavascriptInterface
        public void protocoloFoto(String id) {
            String[] ids = id.split("_");
            // The same id split and check as assinatura. FotoProtocolo then finalizes with this
            // screen's identificador, obs "Protocolo" and the position read now.
            if (ActivityMotivoCheguei.posicaoParaFinalizar(ColetarEntrega.this, ids[0], ids[1]) == null) {
                return;
            }
            Intent it = new Intent(ColetarEntrega.this, FotoProtocolo.class);
            it.putExtra("idServico", ids[0]);
            it.putExtra("idEndereco", ids[1]);
            it.putExtra("obs", "Protocolo");
            it.putExtra("la", String.valueOf(PegarLocalizacao.LA));
            it.putExtra("lo", String.valueOf(PegarLocalizacao.LO));
            it.putExtra("identificador", identificador());
            it.putExtra("jsonMotivo", "");
            startActivity(it);
            // Finished here, so FotoProtocolo goes to ListarEntregas rather than back to this
            // screen.
            finish();
        }

        @JavascriptInterface
        public void acertarEntrega(final String idServico) {
            // Posted to the UI thread because pedirCodigoAcerto builds a dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pedirCodigoAcerto(idServico);
                }
            });
        }

        @JavascriptInterface
        public void chamarActivityDocFiscais(String idServico) {
            Intent it = new Intent(ColetarEntrega.this, ActivityDocFiscais.class);
            it.putExtra("idServico", idServico);
            // Not finished here, so going back returns to this screen; the class name tells
            // ActivityDocFiscais which screen called it.
            it.putExtra("fromActivity", ColetarEntrega.this.getClass().getSimpleName());
            startActivity(it);
        }

        @JavascriptInterface
        public void abrirMaps(String endereco) {
            // The address goes into a URI-encoded geo query, with a chooser for the maps app.
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(endereco))), ""));
        }

        @JavascriptInterface
        public void abrirTel(String tel) {
            // The page passes the whole URI, which is parsed exactly as given.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(tel)));
        }
    }
}
