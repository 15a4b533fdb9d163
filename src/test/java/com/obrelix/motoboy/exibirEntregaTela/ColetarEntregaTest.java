/*
 * Robolectric tests that drive the collection screen ColetarEntrega through the JavaScript bridge
 * its WebView registers, then follow the intents it starts into ActivityMotivoCheguei, Mapa and
 * ListarEntregas. Outcomes are read back from the local database with campo, and from toasts,
 * dialogs and the WebView shadow. setUp stores services 12 and 20, each with a collection address
 * (type C) and a delivery address (type E). Every test checks that acting on one service leaves
 * the other untouched. The static helpers pagina and html are shared with the delivery and fiscal
 * document tests in this package.
 */
package com.obrelix.motoboy.exibirEntregaTela;

import static com.obrelix.motoboy.PaginaGravada.esperar;
import static com.obrelix.motoboy.ServicosGuardados.campo;
import static com.obrelix.motoboy.ServicosGuardados.endereco;
import static com.obrelix.motoboy.ServicosGuardados.guardar;
import static com.obrelix.motoboy.ServicosGuardados.mensagem;
import static com.obrelix.motoboy.ServicosGuardados.motivo;
import static com.obrelix.motoboy.ServicosGuardados.noEndereco;
import static com.obrelix.motoboy.ServicosGuardados.responder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.obrelix.dao.ServicoEnderecoProtocoloDB;
import com.obrelix.maps.Mapa;
import com.obrelix.maps.PegarLocalizacao;
import com.obrelix.motoboy.ActivityMotivoCheguei;
import com.obrelix.motoboy.ListarEntregas;
import com.obrelix.motoboy.ProfChegueiAutomatico;
import com.obrelix.motoboy.Url;
import com.obrelix.notificacao.NotificacaoEntrega;
import com.obrelix.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import servidor.ServidorMotoboy;

@RunWith(RobolectricTestRunner.class)
public class ColetarEntregaTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The second argument of guardar becomes the service's statusApp, as the assertions show;
        // it is null here, and the tests expect null for a service nothing has acted on yet.
        guardar(ctx, "12", null, "", endereco("31", "C", "Rua A", ""), endereco("32", "E", "Rua B", ""));
        guardar(ctx, "20", null, "", endereco("41", "C", "Rua C", ""), endereco("42", "E", "Rua D", ""));
        noEndereco(ctx);
    }

    /**
     * Fetches the bridge object the screen registered on its WebView under chaveColetarEntrega, so
     * tests can call the page's callbacks directly, as the page's script would.
     */
    static ColetarEntrega.WebAppInterface pagina(ColetarEntrega tela) {
        return (ColetarEntrega.WebAppInterface) shadowOf(tela.webView).getJavascriptInterface("chaveColetarEntrega");
    }

    /** The cards the screen sends once its page has loaded. */
    static String html(ColetarEntrega tela) {
        // Signalling S (page loaded) makes the screen push its card markup by evaluating
        // JavaScript. The markup arrives with its quotes escaped, which is why the assertions
        // contain \\\".
        pagina(tela).metodoOuveSeCarregouPagina("S");
        return shadowOf(tela.webView).getLastEvaluatedJavascript();
    }

    /**
     * Opens the reason screen directly, with the extras coletar would send for address 31 of
     * service 12, so a test can skip the card step.
     */
    private ActivityMotivoCheguei abrirMotivo() {
        return Robolectric.buildActivity(ActivityMotivoCheguei.class, new Intent(ctx, ActivityMotivoCheguei.class)
                .putExtra("idServico", "12").putExtra("idServico_idEndereco", "12_31").putExtra("fromActivity", "ColetarEntrega"))
                .setup().get();
    }

    @Test
    public void chegueiEColetarPeloMotivo() throws Exception {
        ColetarEntrega tela = Robolectric.buildActivity(ColetarEntrega.class).setup().get();
        String html = html(tela);
        // Before arrival, each collection address gets a card whose button calls chegouEndereco,
        // and both services are listed.
        assertTrue(html, html.contains("id=\\\"12_31\\\"") && html.contains("chegouEndereco(this.id)"));
        assertTrue(html.contains("id=\\\"20_41\\\""));

        // Arriving stamps horaChegou on address 31 and reloads the page, so the card is rebuilt on
        // the next load.
        pagina(tela).chegouEndereco("12_31");
        assertNotEquals("", campo(ctx, "horaChegou", "endereco", "idEndereco = 31"));
        assertEquals(ColetarEntrega.PAGINA, shadowOf(tela.webView).getLastLoadedUrl());
        html = html(tela);
        // After arrival the same card reads Finalizar and calls coletar, while the card of service
        // 20 still offers Cheguei.
        assertTrue(html, html.contains("id=\\\"12_31\\\" value=\\\"Finalizar\\\" class=\\\"botaoOcuparColetarFinalizar\\\" onclick=\\\"coletar(this.id);\\\""));
        assertTrue(html.contains("id=\\\"20_41\\\" value=\\\"Cheguei\\\""));

        // Finishing does not close the collection here; it hands off to ActivityMotivoCheguei with
        // the address, the screen it came from and a printable address label.
        pagina(tela).coletar("12_31");
        Intent it = shadowOf(tela).getNextStartedActivity();
        assertEquals(ActivityMotivoCheguei.class.getName(), it.getComponent().getClassName());
        assertEquals("12_31", it.getStringExtra("idServico_idEndereco"));
        assertEquals("ColetarEntrega", it.getStringExtra("fromActivity"));
        assertEquals("Rua A, 10, Centro, Sao Paulo, SP", it.getStringExtra("endLabel"));

        ActivityMotivoCheguei motivo = Robolectric.buildActivity(ActivityMotivoCheguei.class, it).setup().get();
        // The reason is stored as a small JSON object holding the text and the type, as the
        // jsonMotivo assertion below shows.
        motivo(motivo, "recebeDadosMotivo", "Fechado", "3");
        // With this preference set, coletarEntrega asks who is handing over the pickup. An empty
        // answer is refused with a toast and leaves statusApp null.
        Util.setSharedPreferences("nomePessoaColetando", "O", ctx);
        motivo(motivo, "coletarEntrega", "12_31");
        responder("", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Precisa informar com quem esta coletando", ShadowToast.getTextOfLatestToast());
        assertNull(campo(ctx, "statusApp", "entrega", "idServico = 12"));
        motivo(motivo, "coletarEntrega", "12_31");
        responder("Joao", AlertDialog.BUTTON_NEGATIVE);

        // A named answer completes the collection: statusApp becomes E, status becomes CO and the
        // reason lands on address 31. Service 20 stays null, and the app returns to
        // ListarEntregas.
        assertEquals("E", campo(ctx, "statusApp", "entrega", "idServico = 12"));
        assertEquals("CO", campo(ctx, "status", "entrega", "idServico = 12"));
        assertEquals("{\"texto\": \"Fechado\", \"tipo\":\"3\"}", campo(ctx, "jsonMotivo", "endereco", "idEndereco = 31"));
        assertNull(campo(ctx, "statusApp", "entrega", "idServico = 20"));
        assertEquals(ListarEntregas.class.getName(), shadowOf(motivo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificacaoDeChegadaPedeConfirmacaoECancelaANotificacao() {
        NotificationManager notificacoes = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // the accept notification (325) opens the same screen with other extras
        NotificacaoEntrega.notEntrega("Entrega", " Parabéns você foi o primeiro", "20", "N", 1, "S", ctx);
        // Posts the arrival confirmation for address 41 of service 20; its notification carries
        // the intent that reopens ColetarEntrega on that address.
        new ProfChegueiAutomatico(ctx).notificarProfissional("Confirma que chegou - codigo : 20", "Você chegou?", "20_41", "C", "41");
        // The test opens the intent saved in notification 310, not the accept notification posted
        // just before, so the screen must take the address from this intent's extras.
        Intent it = shadowOf(shadowOf(notificacoes).getNotification(310).contentIntent).getSavedIntent();
        Robolectric.buildActivity(ColetarEntrega.class, it).setup();
        // Opening the screen cancels the notification it came from and shows a confirmation
        // dialog, whose negative button confirms the arrival.
        assertNull(shadowOf(notificacoes).getNotification(310));
        responder(null, AlertDialog.BUTTON_NEGATIVE);
        assertNotEquals("", campo(ctx, "horaChegou", "endereco", "idEndereco = 41"));
        // Only address 41 gets horaChegou; address 31 of service 12 is untouched.
        assertNull(campo(ctx, "horaChegou", "endereco", "idEndereco = 31"));
    }

    @Test
    public void semMotivoObrigatorioSemGpsSemPosicaoOuLongeNaoColeta() throws Exception {
        // This preference makes the reason mandatory for service 12. The first attempt therefore
        // stops on the missing reason, before any location check.
        Util.setSharedPreferences("servicoRegiao12", "{\"obg\":\"S\"}", ctx);
        ActivityMotivoCheguei motivo = abrirMotivo();
        motivo(motivo, "coletarEntrega", "12_31");
        assertEquals("Favor, informar MOTIVO!", ShadowToast.getTextOfLatestToast());

        motivo(motivo, "recebeDadosMotivo", "Fechado", "3");
        // With no location provider allowed, the attempt stops at the GPS toast even though a
        // reason is now set.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "");
        motivo(motivo, "coletarEntrega", "12_31");
        assertEquals("Precisa ligar o gps", ShadowToast.getTextOfLatestToast());

        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
        // A latitude of 0.0 counts as no fix yet: the attempt ends with a toast and, as asserted
        // below, no dialog.
        PegarLocalizacao.LA = 0.0;
        motivo(motivo, "coletarEntrega", "12_31");
        assertEquals("Favor aguardar o gps atualizar", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 1.11 km away with a radius of 0.5 km
        PegarLocalizacao.LA = -23.54;
        // Only now does the distance check run. Being beyond raiofinalizar, coletarEntrega shows a
        // dialog instead of collecting.
        Util.setSharedPreferences("raiofinalizar", "0.5", ctx);
        Util.setSharedPreferences("latAtual", "-23.5400", ctx);
        Util.setSharedPreferences("logAtual", "-46.6300", ctx);
        motivo(motivo, "coletarEntrega", "12_31");
        // The dialog's negative button opens Mapa on address 31, and nothing is recorded: no
        // statusApp and no reason.
        responder(null, AlertDialog.BUTTON_NEGATIVE);
        Intent mapa = shadowOf(motivo).getNextStartedActivity();
        assertEquals(Mapa.class.getName(), mapa.getComponent().getClassName());
        assertEquals("31", mapa.getStringExtra("idEndereco"));
        assertNull(campo(ctx, "statusApp", "entrega", "idServico = 12"));
        assertNull(campo(ctx, "jsonMotivo", "endereco", "idEndereco = 31"));
    }

    @Test
    public void assinaturaNaTelaDeColetaFinalizaAColeta() {
        ColetarEntrega tela = Robolectric.buildActivity(ColetarEntrega.class).setup().get();
        // 5.56 km away with a radius of 0.3 km: neither the signature page nor the photo opens
        Util.setSharedPreferences("raiofinalizar", "0.3", ctx);
        Util.setSharedPreferences("latAtual", "-23.6000", ctx);
        Util.setSharedPreferences("logAtual", "-46.6300", ctx);
        // The signature and photo actions both apply the radius check and report the distance in
        // one message. They leave the page as it is and start no activity.
        pagina(tela).assinatura("20_41");
        pagina(tela).protocoloFoto("20_41");
        assertEquals("Você está a 5.56 km do endereço. Aproxime-se (até 0.3 km) para continuar.", mensagem());
        assertEquals(ColetarEntrega.PAGINA, shadowOf(tela.webView).getLastLoadedUrl());
        assertNull(shadowOf(tela).getNextStartedActivity());

        // Moving latAtual by 0.05° of latitude, the 5.56 km reported above, brings the position
        // inside 0.3 km. assinatura then loads the signature page with service, address and token
        // in the query.
        Util.setSharedPreferences("latAtual", "-23.5500", ctx);
        pagina(tela).assinatura("20_41");
        assertEquals(new Url().getAssinatura() + "?idServico=20&idEndereco=41&token=" + Util.tokenPost(ctx),
                shadowOf(tela.webView).getLastLoadedUrl());

        // the signature page, once the drawing is stored
        ((ColetarEntrega.WebAppInterface) shadowOf(tela.webView).getJavascriptInterface("chaveMotivoCheguei"))
                .recebeOkAssinaturaSalva("assinaturas/1.png", "20", "41");
        // The screen also exposes a bridge under chaveMotivoCheguei for the signature page. Its
        // stored-signature callback finishes service 20 at once with statusApp E and entreguePara
        // form-encoded as Assinado+tela, then returns to ListarEntregas; service 12 is left alone.
        assertEquals("E", campo(ctx, "statusApp", "entrega", "idServico = 20"));
        assertEquals("Assinado+tela", campo(ctx, "entreguePara", "endereco", "idEndereco = 41"));
        assertNull(campo(ctx, "statusApp", "entrega", "idServico = 12"));
        assertEquals(ListarEntregas.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void protocoloDigitadoFicaGuardadoEOControleQRCodeEnvia() throws Exception {
        ColetarEntrega tela = Robolectric.buildActivity(ColetarEntrega.class).setup().get();
        ServicoEnderecoProtocoloDB protocolos = new ServicoEnderecoProtocoloDB(ctx);
        // btnQrcode opens a dialog for typing the code. A blank answer is refused with a toast,
        // and nothing is stored in ServicoEnderecoProtocoloDB.
        pagina(tela).btnQrcode("12_31");
        responder(" ", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Precisa informar o código", ShadowToast.getTextOfLatestToast());
        assertEquals(0, protocolos.getCountRegistre());

        // The local server runs only for the second attempt. It is stopped in finally, so later
        // tests start a fresh one.
        ServidorMotoboy servidor = ServidorMotoboy.iniciar();
        try {
            pagina(tela).btnQrcode("12_31");
            responder("ABC-123", AlertDialog.BUTTON_NEGATIVE);
            // sent at once, with no BuscarServico cycle
            assertTrue(esperar(() -> protocolos.getCountRegistre() == 0));
            // Sending empties the local protocol table, which is what esperar waits for. The
            // server then holds exactly one record with the code, the service, the address and the
            // address type C.
            List<Map<String, String>> recebidos = servidor.recebidos("protocolos");
            assertEquals(1, recebidos.size());
            assertEquals("ABC-123", recebidos.get(0).get("texto"));
            assertEquals("12", recebidos.get(0).get("idServico"));
            assertEquals("31", recebidos.get(0).get("idEndereco"));
            assertEquals("C", recebidos.get(0).get("tipo"));
        } finally {
            servidor.parar();
        }
    }
}
