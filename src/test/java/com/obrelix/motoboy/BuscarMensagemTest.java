/*
 * Tests the home screen BuscarMensagem against a local ServidorMotoboy. setUp writes the prefs and
 * courier row that a login leaves, and keeps the BuscarServico that PaginaGravada.servicoLigado
 * returns so its foreground notification can be checked. home() builds the activity, fires
 * onPageFinished and the page's loaded callback, and drains the main looper, so every script the
 * screen sends ends up in PaginaGravada.scripts. Tests read counters, greeting and status from
 * those scripts, open each menu code through the JavaScript bridge, and move the courier online,
 * offline and through logout, including a failed login on the way back online.
 */
package com.obrelix.motoboy;

import static com.obrelix.motoboy.PaginaGravada.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;

import com.obrelix.controller.ControleDadosMotoboy;
import com.obrelix.mensagemInformativa.MensagemInformativa;
import com.obrelix.maps.Mapa;
import com.obrelix.socketes.SocketService;
import com.obrelix.solicitacaoServico.CorridaMototaxi;
import com.obrelix.solicitacaoServico.SolicitacaoNova;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.Motoboy;
import servidor.ServidorMotoboy;

/** Jobs 7 to 9: the home screen, its menu, going online / offline and logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaginaGravada.class)
public class BuscarMensagemTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("PREFS_PRIVATE", 0);
    private ServidorMotoboy servidor;
    private Motoboy joao;
    private BuscarServico servico;

    @Before
    public void setUp() throws Exception {
        // scripts is a static list shared by every test, so it is emptied before each one.
        scripts.clear();
        servidor = ServidorMotoboy.iniciar();
        joao = servidor.addMotoboy("Joao", "joao@exemplo.com", "joao", "123");
        // Must match the tokenAut written to prefs below, or the server would refuse this
        // courier's calls.
        joao.tokenAut = "tok1";
        // what the login leaves (MainActivity): prefs and the courier 'OL'
        prefs.edit().putString("id", String.valueOf(joao.id)).putString("login", "joao").putString("senha", "123")
                .putString("ativo", "s").putString("tokenAut", "tok1").commit();
        ServicosGuardados.motoboy(app, joao.id, "joao", "123", "OL");
        // The service instance whose last foreground notification id the status tests read.
        servico = PaginaGravada.servicoLigado(app);
    }

    @After
    public void tearDown() {
        servidor.parar();
    }

    /** The home screen from the intent, its page loaded (onPageFinished, then the page's own call). */
    private BuscarMensagem home(Intent intent) {
        BuscarMensagem home = Robolectric.buildActivity(BuscarMensagem.class, intent).setup().get();
        WebView webView = home.findViewById(R.id.webViewDados);
        // Robolectric does not run the page load, so onPageFinished is called by hand with the
        // last loaded URL, and then the page's own loaded callback with "S".
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        ponte(home).metodoOuveSeCarregouPagina("S");
        // Runs the work posted to the main looper, so all scripts are recorded before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities(); // PermissaoActivity (background location) aside
        return home;
    }

    private static BuscarMensagem.WebAppInterface ponte(BuscarMensagem home) {
        return (BuscarMensagem.WebAppInterface) shadowOf((WebView) home.findViewById(R.id.webViewDados)).getJavascriptInterface("chaveColetarEntrega");
    }

    /**
     * The courier status as stored in motoboyM.db ("OL" or "OF").
     */
    private String status() {
        return new ControleDadosMotoboy(app).buscaStatusMotoboy();
    }

    /** A new request (N), a delivery and a moto-taxi ride (M), stored as the app stores them. */
    private void guardarServicos() throws Exception {
        // Each row feeds one counter on the home screen: 11 with statusApp "N" counts as
        // Solicitações (divChamados), 12 with null as a delivery (divEntregas), and 13 with "M"
        // and <mototaxi>S</mototaxi> as a moto-taxi ride (divMototaxi).
        ServicosGuardados.guardar(app, "11", "N", "", ServicosGuardados.endereco("1", "C", "Rua A", ""));
        ServicosGuardados.guardar(app, "12", null, "", ServicosGuardados.endereco("2", "C", "Rua B", ""));
        ServicosGuardados.guardar(app, "13", "M", "<mototaxi>S</mototaxi>", ServicosGuardados.endereco("3", "C", "Rua C", ""));
    }

    @Test
    public void homeSaudaComOCodigoContaOsServicosEMostraOStatus() throws Exception {
        servidor.configApp.put("nomeapp", "Rapido");
        // With logando "S" the screen fetches the app config and the courier's code; "nomeapp"
        // from the server config lands in prefs.
        BuscarMensagem primeira = home(new Intent(app, BuscarMensagem.class).putExtra("idMotoboy", String.valueOf(joao.id)).putExtra("logando", "S"));
        // first entry: the app config and the courier's code fetched
        assertEquals("Rapido", prefs.getString("nomeapp", ""));
        // The first two scripts come in fixed order: index 0 is the status button and index 1 the
        // greeting with the courier's code and the default suffix.
        assertEquals("javascript:btnOnOffLogin('OL');", scripts.get(0));
        assertEquals("javascript:boasVindasUsuarioLogado('USUÁRIO: " + joao.codigo + "<br />Você está apto a receber serviço ');", scripts.get(1));
        assertTrue(scripts.contains("javascript:nomeBotao('Solicitações(0)','divChamados');"));

        guardarServicos();
        // "voltarLogado" starts BuscarMensagem again, and that intent builds the second home,
        // which counts one of each service kind.
        ponte(primeira).menu("voltarLogado");
        scripts.clear();
        home(shadowOf(primeira).getNextStartedActivity());
        assertTrue(scripts.contains("javascript:nomeBotao('Solicitações(1)','divChamados');"));
        assertTrue(scripts.contains("javascript:nomeBotao('Serviços(1)','divMototaxi');"));
        assertTrue(scripts.contains("javascript:nomeBotao('Serviços(1)','divEntregas');"));

        SQLiteDatabase db = app.openOrCreateDatabase("motoboyM.db", 0, null);
        // The status is changed in the database behind the screen's back; a newly built home must
        // read it and show "OF".
        db.execSQL("UPDATE motoboy SET status = 'OF'");
        db.close();
        scripts.clear();
        home(new Intent(app, BuscarMensagem.class));
        assertTrue(scripts.contains("javascript:btnOnOffLogin('OF');"));
    }

    /** The courier table with no row yet: the settings checks (CheckPermission) pass over it and the home opens. */
    @Test
    public void homeAbreComATabelaDoMotoboySemLinha() throws Exception {
        SQLiteDatabase db = app.openOrCreateDatabase("motoboyM.db", 0, null);
        // With no courier row, the home still loads and sends its counter scripts.
        db.execSQL("DELETE FROM motoboy");
        db.close();
        home(new Intent(app, BuscarMensagem.class));
        assertTrue(scripts.contains("javascript:nomeBotao('Solicitações(0)','divChamados');"));
    }

    @Test
    public void saudacaoComAspasDoServidorChegaInteiraAPagina() throws Exception {
        servidor.configApp.put("msgsativo", "<br />Bom trabalho no 'Rapido'");
        home(new Intent(app, BuscarMensagem.class).putExtra("idMotoboy", String.valueOf(joao.id)).putExtra("logando", "S"));
        // The single quotes from the server text arrive as \' inside the JavaScript string
        // literal, so the greeting is not cut off at the first quote.
        assertTrue(scripts.contains("javascript:boasVindasUsuarioLogado('USUÁRIO: " + joao.codigo + "<br />Bom trabalho no \\'Rapido\\'');"));
    }

    @Test
    public void menuAbreCadaTelaEListaVaziaAvisa() throws Exception {
        BuscarMensagem vazia = home(new Intent(app, BuscarMensagem.class));
        // With nothing stored, each list code only shows "Nenhum registro" (trimmed before
        // comparing) and starts no activity.
        for (String codigo : new String[]{"chamados", "mototaxi", "entregas"}) {
            ShadowToast.reset();
            ponte(vazia).menu(codigo);
            assertEquals(codigo, "Nenhum registro", ShadowToast.getTextOfLatestToast().trim());
        }
        assertNull(shadowOf(vazia).getNextStartedActivity());

        guardarServicos();
        // Menu code and the activity it must start, checked one by one on a fresh home.
        Object[][] telas = {{"mensagem", MensagemInformativa.class}, {"chamados", SolicitacaoNova.class},
                {"mototaxi", CorridaMototaxi.class}, {"entregas", ListarEntregas.class}, {"mapa", Mapa.class},
                {"mapaSemServico", ActivityAceitaServicoProf.class}, {"indicar", IndicacaoActiviy.class},
                {"relatorios", RelatorioActivity.class}, {"tirarFotoMinha", FotoProfissional.class},
                {"voltarLogado", BuscarMensagem.class}, {"docsProf", FotosDocumentos.class},
                {"somNotificacao", ConfigSomNotificaoActivity.class}, {"privacidade", PrivacidadeActivity.class}};
        for (Object[] t : telas) {
            BuscarMensagem home = home(new Intent(app, BuscarMensagem.class));
            shadowOf(app).clearNextStartedActivities();
            ponte(home).menu((String) t[0]);
            Intent aberta = shadowOf(home).getNextStartedActivity();
            assertEquals((String) t[0], ((Class<?>) t[1]).getName(), aberta.getComponent().getClassName());
        }
        BuscarMensagem home = home(new Intent(app, BuscarMensagem.class));
        shadowOf(app).clearNextStartedActivities();
        ponte(home).menu("tirarFotoMinhaAbrirCamera");
        // This code opens the same photo screen as "tirarFotoMinha", but with the extra
        // abrirCamera set to "Sim".
        assertEquals("Sim", shadowOf(home).getNextStartedActivity().getStringExtra("abrirCamera"));
    }

    @Test
    public void ficarOnlineOfflineESairMudamOStatusEOServico() throws Exception {
        BuscarMensagem home = home(new Intent(app, BuscarMensagem.class));
        // Going offline stores "OF", shows a toast and stops SocketService.
        ponte(home).alteraStatusProf("OF");
        assertEquals("OF", status());
        assertEquals("Agora você está offline!", ShadowToast.getTextOfLatestToast());
        assertEquals(SocketService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // the password changed on the server: logging in again fails, offline, no service
        joao.senha = "nova";
        // Going back online logs in again with the stored password; the server now refuses it, so
        // the status stays "OF" and no foreground notification is recorded (id 0).
        ponte(home).alteraStatusProf("OL");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OF", status());
        assertEquals(0, shadowOf(servico).getLastForegroundNotificationId());

        joao.senha = "123";
        // With the right password, the new token from the server replaces the one in prefs, and
        // the service runs in the foreground with notification id 102.
        ponte(home).alteraStatusProf("OL");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OL", status());
        assertEquals(joao.tokenAut, prefs.getString("tokenAut", ""));
        assertEquals(102, shadowOf(servico).getLastForegroundNotificationId());
        assertEquals("Agora você está online!", ShadowToast.getTextOfLatestToast());

        // Logout is prepared and then confirmed in its dialog, which stores "OF", writes logout
        // "S" to prefs and finishes the home.
        ponte(home).createLogoutSharedpreferences();
        ponte(home).btnLogout();
        AlertDialog confirmar = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja realmente ficar offline?", shadowOf(confirmar).getMessage().toString());
        confirmar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OF", status());
        assertEquals("S", prefs.getString("logout", ""));
        assertTrue(home.isFinishing());

        // logged out: the launcher stays on the login page, the saved login filled in
        PaginaGravada.permitir(app);
        shadowOf(app).clearNextStartedActivities();
        // After logout the launcher starts no other activity; once its page reports it has loaded,
        // it fills in the saved login and password.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        ((MainActivity.WebAppInterface) shadowOf((WebView) main.findViewById(R.id.webViewDados))
                .getJavascriptInterface("chaveColetarEntrega")).metodoOuveSeCarregouPagina("S");
        assertTrue(scripts.contains("javascript:enviaLoginSenha('joao','123');"));
        assertFalse(main.isFinishing());
    }
}
