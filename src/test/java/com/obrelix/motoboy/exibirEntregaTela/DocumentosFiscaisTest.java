/*
 * Checks that the collection and delivery screens both open a service's fiscal documents page, and
 * that the page stays confined to the app's own domain. abrirDocumentos goes from the card button
 * through chamarActivityDocFiscais to ActivityDocFiscais, checks the loaded URL and the
 * WebViewClient's link policy, then uses the action bar title to go back. The test stores service
 * 12 with no statusApp, so it shows on ColetarEntrega, and service 20 with E, so it shows on
 * EntregarEntrega.
 */
package com.obrelix.motoboy.exibirEntregaTela;

import static com.obrelix.motoboy.ServicosGuardados.endereco;
import static com.obrelix.motoboy.ServicosGuardados.guardar;
import static com.obrelix.motoboy.exibirEntregaTela.ColetarEntregaTest.html;
import static com.obrelix.motoboy.exibirEntregaTela.ColetarEntregaTest.pagina;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrelix.motoboy.ActivityDocFiscais;
import com.obrelix.motoboy.R;
import com.obrelix.motoboy.Url;
import com.obrelix.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DocumentosFiscaisTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The fiscal documents page of the card's service, opened from tela; the title leads back to it. */
    private void abrirDocumentos(ColetarEntrega tela, String idServico) {
        // The documents button is keyed by the bare service id, unlike the address buttons, which
        // use service_address.
        assertTrue(html(tela).contains("id=\\\"" + idServico + "\\\" value=\\\"Documentos Fiscais\\\""));
        pagina(tela).chamarActivityDocFiscais(idServico);
        ActivityDocFiscais docs = Robolectric.buildActivity(ActivityDocFiscais.class, shadowOf(tela).getNextStartedActivity()).setup().get();
        WebView webView = docs.findViewById(R.id.webViewDocFiscais);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(new Url().getDominio() + "/documentosFiscais.php?idServico=" + idServico + "&token=" + Util.tokenPost(ctx), url);
        // the page's own links stay in the WebView, other hosts don't open
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url + "&idEndereco=32"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://outro.example/documentosFiscais.php"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://outro" + new Url().getHost() + "/documentosFiscais.php"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:suporte@exemplo.com"));

        ((TextView) docs.getSupportActionBar().getCustomView().findViewById(R.id.actionbarTitle)).performClick();
        assertEquals(tela.getClass().getName(), shadowOf(docs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void abreOsDocumentosDoServicoNaColetaENaEntrega() throws Exception {
        guardar(ctx, "12", null, "", endereco("31", "C", "Rua A", ""), endereco("32", "E", "Rua B", ""));
        guardar(ctx, "20", "E", "", endereco("41", "C", "Rua C", ""), endereco("42", "E", "Rua D", ""));
        abrirDocumentos(Robolectric.buildActivity(ColetarEntrega.class).setup().get(), "12");
        abrirDocumentos(Robolectric.buildActivity(EntregarEntrega.class).setup().get(), "20");
    }
}
