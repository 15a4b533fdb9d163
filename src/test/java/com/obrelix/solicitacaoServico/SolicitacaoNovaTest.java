/*
 * Tests SolicitacaoNova, the screen listing new requests, against the local ServidorMotoboy:
 * accepting, losing a request already taken, refusing, and sending or rejecting a quote. Each test
 * starts a fresh server and creates the entrega and endereco tables. nova puts each request both
 * on the server and in the local table with statusApp N. The bridge's aceitarRecusar shows a
 * dialog: positive accepts, negative refuses and neutral opens the quote dialog. Server replies
 * arrive asynchronously, so outcomes that depend on them are awaited with esperar.
 */
package com.obrelix.solicitacaoServico;

import static com.obrelix.motoboy.PaginaGravada.esperar;
import static com.obrelix.motoboy.ServicosGuardados.mensagem;
import static com.obrelix.motoboy.ServicosGuardados.ana;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obrelix.dao.BancoEndereco;
import com.obrelix.dao.BancoEntrega;
import com.obrelix.dao.SelectGenerico;
import com.obrelix.motoboy.ListarEntregas;
import com.obrelix.motoboy.R;
import com.obrelix.notificacao.NotificacaoSolicitacaoNova;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import servidor.Servico;
import servidor.ServidorMotoboy;

@RunWith(RobolectricTestRunner.class)
public class SolicitacaoNovaTest {

    private final Context contexto = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp and stopped in tearDown, so each test sees only its own requests.
     */
    private ServidorMotoboy servidor;

    @Before
    public void setUp() throws Exception {
        servidor = ServidorMotoboy.iniciar();
        ana(contexto, servidor);
        servidor.addMotoboy("Beto", "beto@x.com", "beto", "2");
        new BancoEntrega(contexto).criarBancoEntrega();
        new BancoEndereco(contexto).criarBancoEndereco();
    }

    @After
    public void tearDown() {
        servidor.parar();
    }

    /** A request the background service stored: on the server, and here with statusApp 'N'. */
    private Servico nova(String solicitante, String mototaxi) {
        // The server copy and the local row share the id and the mototaxi flag. The local insert
        // binds its values through placeholders and closes its own connection.
        Servico sv = servidor.addServico(solicitante, "20.00");
        sv.campos.put("mototaxi", mototaxi);
        SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", 0, null);
        db.execSQL("INSERT INTO entrega (idServico, solicitante, valor, mototaxi, statusApp) VALUES (?, ?, '20.00', ?, 'N')",
                new Object[]{sv.id, solicitante, mototaxi});
        db.close();
        return sv;
    }

    private SolicitacaoNova abrir(Intent intent) {
        return Robolectric.buildActivity(SolicitacaoNova.class, intent).setup().get();
    }

    /** The page's bridge, as the page calls it once loaded. */
    private SolicitacaoNova.WebAppInterface pagina(SolicitacaoNova tela) {
        WebView webView = tela.findViewById(R.id.webViewEntrega);
        // Checks that the screen loaded the local page before its bridge is used.
        assertEquals("file:///android_asset/www/solicitacaoNova.html", shadowOf(webView).getLastLoadedUrl());
        SolicitacaoNova.WebAppInterface ponte =
                (SolicitacaoNova.WebAppInterface) shadowOf(webView).getJavascriptInterface("chaveColetarEntrega");
        // Reporting the page loaded makes the screen push the cards. Idling the main looper lets
        // that run before the test reads them.
        ponte.metodoOuveSeCarregouPagina("S");
        shadowOf(Looper.getMainLooper()).idle();
        return ponte;
    }

    private static String cards(SolicitacaoNova tela) {
        return shadowOf((WebView) tela.findViewById(R.id.webViewEntrega)).getLastEvaluatedJavascript();
    }

    private static void escolher(SolicitacaoNova.WebAppInterface ponte, String id, int botao) {
        ponte.aceitarRecusar(id);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // The title proves the dialog belongs to the chosen request. Idling after the click runs
        // the button's work before the next assertion.
        assertEquals("Solicitação código : " + id, shadowOf(dialogo).getTitle().toString());
        dialogo.getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String campo(String coluna, Servico sv) {
        // An empty idServico is how the tests detect that the request's local row was removed.
        return new SelectGenerico(contexto).selectCampoTabela(coluna, "entrega", "idServico = " + sv.id);
    }

    @Test
    public void aceitarOPrimeiroGanhaOTomadoSaiDaLista() throws Exception {
        Servico entrega = nova("Loja A", "N"), tomada = nova("Loja B", "N"), corrida = nova("Joana", "S");
        // Assigning motoboy 2 on the server makes this request already taken, so accepting it must
        // fail.
        tomada.idMotoboy = 2;
        NotificationManager notificacoes = (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);
        // each new request's notification opens the screen on that request
        Intent aberta = null;
        // Each notification replaces the previous one under the same id. After the loop, aberta
        // therefore opens the screen for the last request posted, entrega.
        for (Servico sv : new Servico[]{tomada, entrega}) {
            NotificacaoSolicitacaoNova.notSolicitacaoNova("Nova solicitação", "Solicitação nova - codigo : " + sv.id, "" + sv.id, contexto);
            aberta = shadowOf(shadowOf(notificacoes).getNotification(305).contentIntent).getSavedIntent();
            assertEquals("Solicitação nova - codigo : " + sv.id, aberta.getStringExtra("mensagem_servico"));
        }

        SolicitacaoNova tela = abrir(aberta);
        // Opening from the notification cancels it, and every new request is still listed, not
        // only the notified one.
        assertNull(shadowOf(notificacoes).getNotification(305));
        SolicitacaoNova.WebAppInterface ponte = pagina(tela);
        assertTrue(cards(tela).contains("Código : " + tomada.id));
        assertTrue(cards(tela).contains("aceitarRecusar(this.id)"));

        escolher(ponte, "" + tomada.id, AlertDialog.BUTTON_POSITIVE);
        // Losing the race shows a message, deletes the local row and drops the card.
        assertTrue(esperar(() -> mensagem().contains("já foi aceito por outro profissional")));
        assertEquals("", campo("idServico", tomada));
        assertFalse(cards(tela).contains("Código : " + tomada.id));

        // Winning sets the server's idMotoboy to 1, clears statusApp locally, posts the accept
        // notification and moves to ListarEntregas.
        escolher(ponte, "" + entrega.id, AlertDialog.BUTTON_POSITIVE);
        assertTrue(esperar(() -> shadowOf(tela).peekNextStartedActivity() != null));
        assertEquals(ListarEntregas.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Integer.valueOf(1), entrega.idMotoboy);
        assertNull(campo("statusApp", entrega));
        assertNotNull(shadowOf(notificacoes).getNotification(325));

        // A screen opened without a notification no longer lists the accepted request. Accepting
        // the ride (mototaxi S) leads to CorridaMototaxi instead, with statusApp M and the ride
        // notification.
        SolicitacaoNova outra = abrir(new Intent(contexto, SolicitacaoNova.class));
        ponte = pagina(outra);
        assertFalse(cards(outra).contains("Código : " + entrega.id));
        escolher(ponte, "" + corrida.id, AlertDialog.BUTTON_POSITIVE);
        assertTrue(esperar(() -> shadowOf(outra).peekNextStartedActivity() != null));
        assertEquals(CorridaMototaxi.class.getName(), shadowOf(outra).getNextStartedActivity().getComponent().getClassName());
        assertEquals("M", campo("statusApp", corrida));
        assertNotNull(shadowOf(notificacoes).getNotification(337));
    }

    @Test
    public void recusarECotacaoEnviadaERecusada() throws Exception {
        Servico entrega = nova("Loja A", "N"), cotacao = nova("Loja C", "N");
        cotacao.campos.put("cotacao", "S");
        SolicitacaoNova tela = abrir(new Intent(contexto, SolicitacaoNova.class));
        SolicitacaoNova.WebAppInterface ponte = pagina(tela);

        // Refusing needs no server reply: the row gets statusApp AC and mototaxiStatus N at once,
        // and its card disappears.
        escolher(ponte, "" + entrega.id, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("AC", campo("statusApp", entrega));
        assertEquals("N", campo("mototaxiStatus", entrega));
        assertFalse(cards(tela).contains("Código : " + entrega.id));

        escolher(ponte, "" + cotacao.id, AlertDialog.BUTTON_NEUTRAL);
        // A sent quote keeps the request listed with statusApp N, and the server receives the
        // value and the text.
        responderCotacao("30.00", "Chego em 20 min", AlertDialog.BUTTON_POSITIVE);
        assertTrue(esperar(() -> mensagem().equals("Cotação enviada ao cliente.")));
        Map<String, String> enviada = servidor.recebidos("cotacoes").get(0);
        assertEquals("30.00", enviada.get("valor"));
        assertEquals("Chego em 20 min", enviada.get("duvida"));
        assertEquals("N", campo("statusApp", cotacao));

        escolher(ponte, "" + cotacao.id, AlertDialog.BUTTON_NEUTRAL);
        // Rejecting the quote sends the reason with status N and deletes the local row. With
        // nothing left, the page shows its empty message.
        responderCotacao("", "Muito longe", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(esperar(() -> mensagem().equals("Cotação recusada.")));
        assertEquals("Muito longe", servidor.recebidos("cotacoesRejeitadas").get(0).get("motivo"));
        assertEquals("N", servidor.recebidos("cotacoesRejeitadas").get(0).get("status"));
        assertEquals("", campo("idServico", cotacao));
        assertTrue(cards(tela).contains("Nenhuma solicitação nova"));
    }

    private static void responderCotacao(String valor, String texto, int botao) {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // The quote dialog's view is a LinearLayout whose first field is the value and second is
        // the text; the value may be empty when rejecting.
        LinearLayout campos = (LinearLayout) shadowOf(dialogo).getView();
        ((EditText) campos.getChildAt(0)).setText(valor);
        ((EditText) campos.getChildAt(1)).setText(texto);
        dialogo.getButton(botao).performClick();
    }
}
