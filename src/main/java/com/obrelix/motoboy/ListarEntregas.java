/*
 * Builds the list once the page reports it has loaded. It counts the three stages separately for
 * the buttons, then renders every matching row as a CriaLayout card wrapped in a clickable div.
 * The HTML goes to the page through jsHandler. The bridge methods then only navigate, each by
 * replacing this screen, or open maps and the dialer.
 */
package com.obrelix.motoboy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.obrelix.buscarEntrega.ServicoXml;
import com.obrelix.dao.ControllerEntrega;
import com.obrelix.motoboy.exibirEntregaTela.CancelarEntrega;
import com.obrelix.motoboy.exibirEntregaTela.ColetarEntrega;
import com.obrelix.motoboy.exibirEntregaTela.CriaLayout;
import com.obrelix.motoboy.exibirEntregaTela.EntregarEntrega;
import com.obrelix.util.JsHandler;

import org.json.JSONObject;

import java.util.List;

/**
 * The stored deliveries: entrega rows with statusApp null (to collect), 'E' (to deliver) or 'A'
 * (to settle), rides left out, as the home screen counts them. Page www/listarEntregas.html, JS
 * bridge chaveColetarEntrega: the buttons divColetar / divEntregar / divAcertar carry the counts
 * (hidden when 0) and menu(coletar | entregar | acertar | cancelar | voltar) opens the pickup, the
 * delivery (deliver and settle), the cancel or the home screen; each card's
 * abrirEntrega(idServico) opens the pickup or the delivery screen of that service.
 */
public class ListarEntregas extends AppCompatActivity {

    /**
     * The union of the three per-stage filters in carregarDadosTela, with rides excluded.
     */
    static final String ENTREGAS = "(statusApp is null or statusApp = 'E' or statusApp = 'A') and mototaxi <> 'S'";

    WebView webView;
    JsHandler jsHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dados_webview);
        // The title returns to the home screen, as does the up arrow handled below.
        ColetarEntrega.barraTitulo(this, "Entregas", BuscarMensagem.class);
        webView = (WebView) findViewById(R.id.webViewDados);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(), "chaveColetarEntrega");
        jsHandler = new JsHandler(this, webView);
        webView.loadUrl("file:///android_asset/www/listarEntregas.html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ColetarEntrega.voltar(this, BuscarMensagem.class);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from the page's load callback on the bridge's thread, so the page's JavaScript
     * functions already exist when the calls below run.
     */
    void carregarDadosTela() {
        ControllerEntrega controllerEntrega = new ControllerEntrega(this);
        BuscarMensagemHtml botoes = new BuscarMensagemHtml(this, jsHandler);
        // The index order here matches divs below: 0 collect, 1 deliver, 2 settle.
        int[] quant = {controllerEntrega.buscarQuantEntregas("statusApp is null and mototaxi <> 'S'"),
                controllerEntrega.buscarQuantEntregas("statusApp = 'E' and mototaxi <> 'S'"),
                controllerEntrega.buscarQuantEntregas("statusApp = 'A' and mototaxi <> 'S'")};
        botoes.nomeiaBotaoListarEntregas(quant[0], quant[1], quant[2], webView);
        String[] divs = {"divColetar", "divEntregar", "divAcertar"};
        for (int i = 0; i < divs.length; i++) {
            // A stage with zero rows has its button hidden; counts {2, 0, 1} hide only
            // divEntregar.
            if (quant[i] == 0) {
                botoes.ocultaBotaoHtml(divs[i], webView);
            }
        }
        List<ServicoXml> entregas = controllerEntrega.buscarDadosEntrega(ENTREGAS);
        StringBuilder html = new StringBuilder();
        for (ServicoXml servicoXml : entregas) {
            // The div id is the service id, HTML-encoded, so the page's abrirEntrega(this.id) gets
            // it back as text. Each row gets a new CriaLayout and an empty stage, where the pickup
            // screen passes its estagio.
            html.append("<div id=\"").append(TextUtils.htmlEncode(servicoXml.getId())).append("\" onclick=\"abrirEntrega(this.id);\">")
                    .append(new CriaLayout(this).exibeEntregaTela(servicoXml, "")).append("</div>");
        }
        // JSONObject.quote turns each text into a JavaScript string literal, escaping quotes and
        // newlines. Three rows give "Serviços : 3", and none give "Nenhum registro".
        jsHandler.javaFnCall("javascript:msgTopoPagina(" + JSONObject.quote(entregas.isEmpty() ? "Nenhum registro" : "Serviços : " + entregas.size()) + ");");
        jsHandler.javaFnCall("javascript:metodoWebViewLaLo(" + JSONObject.quote(html.toString()) + ");");
    }

    public class WebAppInterface {

        @JavascriptInterface
        public void metodoOuveSeCarregouPagina(String carregou) {
            carregarDadosTela();
        }

        @JavascriptInterface
        public void menu(String tipo) {
            // Both entregar and acertar open the delivery screen; any other tipo is ignored.
            Class<?> tela = "coletar".equals(tipo) ? ColetarEntrega.class
                    : "entregar".equals(tipo) || "acertar".equals(tipo) ? EntregarEntrega.class
                    : "cancelar".equals(tipo) ? CancelarEntrega.class
                    : "voltar".equals(tipo) ? BuscarMensagem.class : null;
            if (tela != null) {
                ColetarEntrega.voltar(ListarEntregas.this, tela);
            }
        }

        @JavascriptInterface
        public void abrirEntrega(String idServico) {
            List<ServicoXml> servico = new ControllerEntrega(ListarEntregas.this)
                    .buscarDadosEntrega("idServico = ?", idServico);
            if (!servico.isEmpty()) {
                ColetarEntrega.voltar(ListarEntregas.this, servico.get(0).getStatusApp() == null ? ColetarEntrega.class : EntregarEntrega.class);
            }
        }

        @JavascriptInterface
        public void abrirMaps(String endereco) {
            // The address goes into a URI-encoded geo query, and a chooser lets the user pick the
            // maps app.
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(endereco))), ""));
        }

        @JavascriptInterface
        public void abrirTel(String tel) {
            // The page must pass the whole URI with its scheme, since the string is parsed exactly
            // as given.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(tel)));
        }
    }
}
