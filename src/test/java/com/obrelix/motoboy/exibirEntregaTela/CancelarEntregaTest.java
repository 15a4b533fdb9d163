/*
 * Checks the cancel screen, whose page lists the locally stored services and calls the
 * chaveColetarEntrega bridge to cancel one. The first test runs three cancellations against a test
 * server: one for a service another courier holds, one with a stale token, and one that succeeds;
 * it reads the effects from toasts, the server's recorded calls and assignments, the local tables
 * through campo and the courier's status. The other two tests need no server: a bridge call from a
 * background thread must still show the confirmation dialog, and a load error must send the
 * courier back to the home screen.
 */
package com.obrelix.motoboy.exibirEntregaTela;

import static com.obrelix.motoboy.ServicosGuardados.campo;
import static com.obrelix.motoboy.ServicosGuardados.endereco;
import static com.obrelix.motoboy.ServicosGuardados.guardar;
import static com.obrelix.motoboy.ServicosGuardados.ana;
import static com.obrelix.motoboy.ServicosGuardados.mensagem;
import static com.obrelix.motoboy.ServicosGuardados.responder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.obrelix.controller.ControleDadosMotoboy;
import com.obrelix.motoboy.BuscarMensagem;
import com.obrelix.motoboy.ListarEntregas;
import com.obrelix.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import servidor.Servico;
import servidor.ServidorMotoboy;

@RunWith(RobolectricTestRunner.class)
public class CancelarEntregaTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void cancelaComMotivoOQueEstaComigoETiraDaLista() throws Exception {
        ServidorMotoboy servidor = ServidorMotoboy.iniciar();
        try {
            ana(ctx, servidor);
            servidor.addMotoboy("Beto", "beto@x.com", "beto", "2");
            Servico minha = servidor.addServico("Loja 1", "25.00"), tomada = servidor.addServico("Loja 2", "25.00");
            // One service is assigned to this courier on the server and the other to the second
            // courier, who gets id 2.
            minha.idMotoboy = 1;
            tomada.idMotoboy = 2;
            guardar(ctx, "1", null, "", endereco("31", "C", "Rua A", ""), endereco("32", "E", "Rua B", ""));
            // Both services are also stored locally, the second with statusApp E, so both appear
            // in the list.
            guardar(ctx, "2", "E", "", endereco("41", "C", "Rua C", ""), endereco("42", "E", "Rua D", ""));

            CancelarEntrega tela = Robolectric.buildActivity(CancelarEntrega.class).setup().get();
            CancelarEntrega.WebAppInterface pagina = (CancelarEntrega.WebAppInterface) shadowOf(tela.webView).getJavascriptInterface("chaveColetarEntrega");
            // S tells the bridge the page finished loading; it answers by sending the list HTML as
            // a script.
            pagina.metodoOuveSeCarregouPagina("S");
            String html = shadowOf(tela.webView).getLastEvaluatedJavascript();
            // Each entry carries the service id and a button that calls cancelarEntrega with it.
            assertTrue(html, html.contains("id=\"1\"") && html.contains("cancelarEntrega(this.id)") && html.contains("id=\"2\""));

            // the server has it with another courier: nothing is removed here
            pagina.cancelarEntrega("2");
            // The cancellation is answered through its two dialogs in turn.
            responder(null, AlertDialog.BUTTON_NEGATIVE);
            responder(null, AlertDialog.BUTTON_NEUTRAL);
            assertEquals("Houve algum erro", ShadowToast.getTextOfLatestToast());
            assertEquals("E", campo(ctx, "statusApp", "entrega", "idServico = 2"));
            // Nothing reached the server's cancellation record, and the courier stays online.
            assertTrue(servidor.recebidos("cancelamentos").isEmpty());
            assertEquals("OL", new ControleDadosMotoboy(ctx).buscaStatusMotoboy());

            // an expired session: not cancelled, and the courier goes offline
            Util.setSharedPreferences("tokenAut", "velho", ctx);
            pagina.cancelarEntrega("1");
            responder(null, AlertDialog.BUTTON_NEGATIVE);
            responder(null, AlertDialog.BUTTON_NEUTRAL);
            assertEquals("Houve algum erro", ShadowToast.getTextOfLatestToast());
            assertEquals("OF", new ControleDadosMotoboy(ctx).buscaStatusMotoboy());
            // The server still assigns the service to this courier.
            assertEquals(Integer.valueOf(1), minha.idMotoboy);
            // Restored so the next cancellation goes through; the local status stays at OF from
            // the step above.
            Util.setSharedPreferences("tokenAut", "tk1", ctx);

            pagina.cancelarEntrega("1");
            responder(null, AlertDialog.BUTTON_NEGATIVE);
            // This second NEGATIVE in place of NEUTRAL takes the path that completes the
            // cancellation.
            responder(null, AlertDialog.BUTTON_NEGATIVE);
            assertEquals("Servico 1 cancelado com sucesso!", ShadowToast.getTextOfLatestToast());
            // The server records the cancellation with opCancelamento 4.
            assertEquals("4", servidor.recebidos("cancelamentos").get(0).get("opCancelamento"));
            assertNull(minha.idMotoboy);
            assertEquals("", campo(ctx, "idServico", "entrega", "idServico = 1"));
            // Both the service row and its address rows are gone from the local database.
            assertEquals("", campo(ctx, "idEndereco", "endereco", "idServico = 1"));
            assertEquals(ListarEntregas.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
            // The other service, the one held by the second courier, stays stored.
            assertFalse(campo(ctx, "idServico", "entrega", "idServico = 2").isEmpty());
        } finally {
            servidor.parar();
        }
    }

    @Test
    public void oCancelarDaPaginaChegaPelaPonteEMostraAConfirmacao() throws Exception {
        guardar(ctx, "1", null, "", endereco("31", "C", "Rua A", ""), endereco("32", "E", "Rua B", ""));
        CancelarEntrega tela = Robolectric.buildActivity(CancelarEntrega.class).setup().get();
        CancelarEntrega.WebAppInterface pagina = (CancelarEntrega.WebAppInterface) shadowOf(tela.webView).getJavascriptInterface("chaveColetarEntrega");

        // the WebView calls the bridge on its own thread
        Thread ponte = new Thread(() -> pagina.cancelarEntrega("1"));
        ponte.start();
        ponte.join();
        // Runs the posted dialog; without this idle no dialog would be showing yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Deseja cancelar a entrega 1", mensagem());
    }

    @Test
    public void erroAoCarregarAntesDeCancelarVoltaAoInicio() {
        CancelarEntrega tela = Robolectric.buildActivity(CancelarEntrega.class).setup().get();
        WebViewClient cliente = shadowOf(tela.webView).getWebViewClient();
        // The error is fed straight to the screen's WebViewClient with a local asset URL, before
        // any cancellation starts.
        cliente.onReceivedError(tela.webView, WebViewClient.ERROR_CONNECT, "falhou", "file:///android_asset/www/cadastrar.html");
        assertEquals("Falhou ao conectar com o servidor", ShadowToast.getTextOfLatestToast());
        assertEquals(BuscarMensagem.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }
}
