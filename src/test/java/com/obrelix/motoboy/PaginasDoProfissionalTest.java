/*
 * Opens the reports, referral and privacy screens against a test server, checks the URL each
 * WebView loads and the HTML the server returns for it, then calls the page bridge's methods
 * directly as the page's buttons would. setUp registers a logged-in courier with token tk1, whose
 * id 1 appears in the expected URLs, and tearDown stops the server. Each bridge call is checked by
 * the activity it starts, the toast it shows, whether the screen finishes and the courier status
 * read back from the local database.
 */
package com.obrelix.motoboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrelix.mensagemInformativa.MensagemInformativa;
import com.obrelix.controller.ControleDadosMotoboy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import servidor.Motoboy;
import servidor.Servico;
import servidor.ServidorMotoboy;

/** Reports, referral and privacy: server pages whose buttons call the chaveColetarEntrega bridge. */
@RunWith(RobolectricTestRunner.class)
public class PaginasDoProfissionalTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServidorMotoboy servidor;
    private Motoboy eu;

    @Before
    public void setUp() throws Exception {
        servidor = ServidorMotoboy.iniciar();
        // Writes the courier's id and token into the app's preferences and local table, so the
        // screens build their URLs from them.
        eu = ServicosGuardados.ana(app, servidor);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so each test starts with its own server.
        servidor.parar();
    }

    private static <T extends Activity> T abrir(Class<T> tela) {
        // setup() drives the activity through create, start and resume, so onCreate has already
        // called loadUrl when it returns.
        return Robolectric.buildActivity(tela).setup().get();
    }

    private static WebView web(Activity tela, int id) {
        return tela.findViewById(id);
    }

    private String status() {
        return new ControleDadosMotoboy(app).buscaStatusMotoboy();
    }

    private static String proxima(Activity tela) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row read two
        // different starts; it throws if nothing was started.
        return shadowOf(tela).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void relatorioDosServicosEFicarOffline() throws Exception {
        for (String loja : new String[]{"Loja A", "Loja B"}) {
            // Two services of 12.50 assigned to this courier, so the report page must sum them:
            // 12.50 + 12.50 gives the Total: 25 checked below.
            Servico s = servidor.addServico(loja, "12.50");
            s.idMotoboy = eu.id;
        }
        RelatorioActivity tela = abrir(RelatorioActivity.class);
        String url = shadowOf(web(tela, R.id.webViewRelatorio)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(new Url().getRelatorios() + "?id=1&") && url.contains("&newActivity=S&tokenAut=tk1&idMotoboy=1"));
        // The session token travels in the URL but must not appear in any log line.
        for (ShadowLog.LogItem linha : ShadowLog.getLogs()) assertFalse(linha.msg, linha.msg.contains("tk1"));
        assertTrue(shadowOf(web(tela, R.id.webViewRelatorio)).getWebViewClient().shouldOverrideUrlLoading(web(tela, R.id.webViewRelatorio), "https://outro" + new Url().getHost() + "/relatorios.php"));
        String html = PaginaGravada.pagina(url);
        assertTrue(html, html.contains("Loja A") && html.contains("Loja B") && html.contains("Total: 25"));

        RelatorioActivity.WebAppInterface pagina = (RelatorioActivity.WebAppInterface) shadowOf(web(tela, R.id.webViewRelatorio)).getJavascriptInterface("chaveColetarEntrega");
        pagina.menu("mensagem");
        assertEquals(MensagemInformativa.class.getName(), proxima(tela));
        // Going offline shows a toast, finishes the screen and writes OF as the courier's local
        // status.
        pagina.ficarOff();
        assertEquals("Agora você está offline!", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
        assertEquals("OF", status());
    }

    @Test
    public void indicacaoEErroDeConexao() throws Exception {
        IndicacaoActiviy tela = abrir(IndicacaoActiviy.class);
        WebView webView = web(tela, R.id.webViewIndicacao);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(new Url().getIndicarCliente() + "?idProfissional=1&newActivity=S&tokenAut=tk1&idMotoboy=1"));
        // The referral page is expected to show the courier's own code as the server assigned it.
        assertTrue(PaginaGravada.pagina(url).contains("Seu código: <b>" + eu.codigo));
        IndicacaoActiviy.WebAppInterface pagina = (IndicacaoActiviy.WebAppInterface) shadowOf(webView).getJavascriptInterface("chaveColetarEntrega");
        pagina.menu("voltarLogado");
        assertEquals(BuscarMensagem.class.getName(), proxima(tela));

        // A load error is fed straight into the screen's WebViewClient, as if the server could not
        // be reached.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "falhou", url);
        assertEquals("Falhou ao conectar com o servidor.", ShadowToast.getTextOfLatestToast());
        // This start is read from the application's record, after the BuscarMensagem start above
        // was already consumed from the activity's.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacidadePelaTelaDePermissaoEFicarOffline() {
        PermissaoActivity permissao = abrir(PermissaoActivity.class);
        permissao.findViewById(R.id.button_privacidade).performClick();
        // The intent the permission screen's button started is passed on as is, so the privacy
        // screen receives the same extras.
        Intent abrir = shadowOf(permissao).getNextStartedActivity();
        PrivacidadeActivity tela = Robolectric.buildActivity(PrivacidadeActivity.class, abrir).setup().get();
        WebView webView = web(tela, R.id.webViewPrivacidade);
        assertEquals("https://" + new Url().getUrlPoliticaPrivacidade(), shadowOf(webView).getLastLoadedUrl());

        PrivacidadeActivity.WebAppInterface pagina = (PrivacidadeActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("chaveColetarEntrega");
        pagina.menu("mensagem");
        assertEquals(MensagemInformativa.class.getName(), proxima(tela));
        pagina.ficarOff();
        assertEquals("Agora você está offline!", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
        assertEquals("OF", status());
    }
}
