/*
 * Follows a motorcycle taxi ride from the notification posted once the ride is accepted into
 * CorridaMototaxi. That screen lists the open rides in a local HTML page and closes one through a
 * dialog. Bridge calls run on a separate thread, as the WebView makes them, and the main looper is
 * drained after each one. That way the dialogs and toasts they post exist before responder answers
 * them. The test checks that closing ride 14 leaves ride 15 untouched.
 */
package com.obrelix.solicitacaoServico;

import static com.obrelix.motoboy.ServicosGuardados.campo;
import static com.obrelix.motoboy.ServicosGuardados.endereco;
import static com.obrelix.motoboy.ServicosGuardados.guardar;
import static com.obrelix.motoboy.ServicosGuardados.responder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obrelix.motoboy.BuscarMensagem;
import com.obrelix.motoboy.Url;
import com.obrelix.notificacao.NotificacaoCorridaMototaxi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CorridaMototaxiTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The page's call, on a thread of its own as the WebView makes it. */
    private static void naPagina(Runnable chamada) throws InterruptedException {
        // Joining first guarantees the call has posted its work; idling the main looper then runs
        // that work, such as showing the dialog.
        Thread t = new Thread(chamada);
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNotificacaoAbreAsCorridasEFinalizarFechaUma() throws Exception {
        // Both rides are stored with statusApp M and the mototaxi flag, which is what lists them
        // on this screen.
        guardar(ctx, "14", "M", "<mototaxi>S</mototaxi>", endereco("51", "C", "Rua E", ""), endereco("52", "E", "Rua F", ""));
        guardar(ctx, "15", "M", "<mototaxi>S</mototaxi>", endereco("61", "C", "Rua G", ""), endereco("62", "E", "Rua H", ""));
        // what ControleSolicitacao posts once the ride is ours
        NotificacaoCorridaMototaxi.notCorridaMototaxi("Corrida para você", "Parabéns você foi o primeiro a aceitar a corrida", ctx);
        NotificationManager notificacoes = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's pending intent holds a stack of intents, and the last one is the
        // screen opened on top.
        Intent[] pilha = shadowOf(shadowOf(notificacoes).getNotification(337).contentIntent).getSavedIntents();
        Intent abrir = pilha[pilha.length - 1];

        CorridaMototaxi tela = Robolectric.buildActivity(CorridaMototaxi.class, abrir).setup().get();
        // Opening the screen cancels the notification. Its WebViewClient keeps the app's own
        // domain in the WebView and overrides a host that only ends with the app's host.
        assertNull(shadowOf(notificacoes).getNotification(337));
        WebView webView = tela.webView;
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new Url().getDominio() + "/corrida.php"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://outro" + new Url().getHost() + "/corrida.php"));
        assertEquals("file:///android_asset/www/servicoMototaxiFechado.html", shadowOf(webView).getLastLoadedUrl());
        CorridaMototaxi.WebAppInterface pagina = (CorridaMototaxi.WebAppInterface) shadowOf(webView).getJavascriptInterface("chaveColetarEntrega");
        // The rides arrive as JavaScript evaluated after the page reports loaded, one card per
        // ride, each with a finalizar button.
        pagina.metodoOuveSeCarregouPagina("S");
        String html = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(html, html.contains("Corrida : 14") && html.contains("Corrida : 15") && html.contains("finalizar(this.id)"));

        naPagina(() -> pagina.finalizar("14"));
        // The neutral button leaves the ride open, with statusApp still M.
        responder("Pagou em dinheiro", AlertDialog.BUTTON_NEUTRAL);
        assertEquals("M", campo(ctx, "statusApp", "entrega", "idServico = 14"));

        naPagina(() -> pagina.finalizar("14"));
        // The negative button finishes the ride: statusApp AC, status EN, and the typed text
        // form-encoded as entreguePara on destination 52. Pickup 51 gets no horaEntregue; a toast
        // confirms and BuscarMensagem is started.
        responder("Pagou em dinheiro", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("AC", campo(ctx, "statusApp", "entrega", "idServico = 14"));
        assertEquals("EN", campo(ctx, "status", "entrega", "idServico = 14"));
        assertEquals("Pagou+em+dinheiro", campo(ctx, "entreguePara", "endereco", "idEndereco = 52"));
        assertNull(campo(ctx, "horaEntregue", "endereco", "idEndereco = 51"));
        assertEquals("M", campo(ctx, "statusApp", "entrega", "idServico = 15"));
        assertEquals("Entrega 14 finalizada com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals(BuscarMensagem.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }
}
