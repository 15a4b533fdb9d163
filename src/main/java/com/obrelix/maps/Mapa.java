/*
 * Shows a server map page in a WebView. The extras on the launching Intent choose the page and its
 * query, and every load gets the courier id and session token appended. MyBrowser keeps only https
 * pages of the server host inside the view. On a load error it leaves for BuscarMensagem. The up
 * button opens MainActivity and closes this screen.
 */
package com.obrelix.maps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obrelix.controller.ControleDadosMotoboy;
import com.obrelix.motoboy.BuscarMensagem;
import com.obrelix.motoboy.MainActivity;
import com.obrelix.motoboy.R;
import com.obrelix.motoboy.Url;
import com.obrelix.util.Util;

/**
 * The server's map page in a WebView. With extra idServico (and idEndereco), as "Ver no mapa"
 * sends them: Url.getMapaMostrar() with that service's addresses. With none (home menu "mapa",
 * the background location notification): Url.getMapa() at the courier's last position (prefs
 * latAtual/logAtual).
 */
public class Mapa extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dados_webview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        webView = (WebView) findViewById(R.id.webViewDados);
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setJavaScriptEnabled(true);

        String idServico = getIntent().getStringExtra("idServico");
        String idEndereco = getIntent().getStringExtra("idEndereco");
        String url;
        // The service and address ids are URI-encoded, and idEndereco is added only when present.
        // Example: idServico 15 and idEndereco 3 give ?idServico=15&idEndereco=3.
        if (idServico != null) {
            url = new Url().getMapaMostrar() + "?idServico=" + Uri.encode(idServico)
                    + (idEndereco == null ? "" : "&idEndereco=" + Uri.encode(idEndereco));
        } else {
            // The stored coordinates go in as read. When the prefs are unset, both are empty,
            // giving ?la=&lo=.
            url = new Url().getMapa() + "?la=" + Util.getSharedPreferences("latAtual", "", this)
                    + "&lo=" + Util.getSharedPreferences("logAtual", "", this);
        }
        String idMotoboy = new ControleDadosMotoboy(this).retornaIdMotoboy();
        // Both branches already start the query with '?', so the courier id and token are appended
        // with '&'.
        webView.loadUrl(url + "&idMotoboy=" + idMotoboy + "&tokenAut=" + Util.tokenAutencationProf(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Opens MainActivity explicitly and finishes this screen, instead of relying on parent
            // navigation.
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class MyBrowser extends WebViewClient {

        /** Only https pages of the server's host (or a subdomain) open here. */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = Uri.parse(url).getHost();
            // A '.' is put in front of both strings, so the suffix match works on whole labels.
            // With server host h.com, both h.com and m.h.com match, and xh.com does not. Returning
            // true keeps the WebView from loading the URL; false lets it load here.
            return !(host != null && ("." + host).endsWith("." + new Url().getHost())
                    && "https".equalsIgnoreCase(Uri.parse(url).getScheme()));
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Blanks the view so the error page is not left showing, warns the user, opens
            // BuscarMensagem and closes the map.
            view.loadUrl("about:blank");
            Toast.makeText(getApplicationContext(), "Falhou ao conectar com o servidor.", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
            finish();
        }
    }
}
