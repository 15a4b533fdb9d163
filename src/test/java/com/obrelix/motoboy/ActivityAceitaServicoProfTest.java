/*
 * Tests the screen that lists open services with no professional yet, and the path that turns one
 * of them into a courier's new request. Each test starts a local ServidorMotoboy and prepares the
 * logged-in courier, whose URLs carry idMotoboy=1 and tokenAut=tk1. It adds a second courier with
 * token tk2, creates the entrega and endereco tables, and registers three services: two near
 * central Sao Paulo and one in Campinas. The first test follows the whole path: refused
 * permission, the page URL built from position and token, claiming a service through the page
 * form, the background cycle that raises it as a new request, acceptance, and a refresh with no
 * connection. The second test feeds a fix through the activity's location callback, as on a
 * Wi-Fi-only device.
 */
package com.obrelix.motoboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.obrelix.dao.BancoEndereco;
import com.obrelix.dao.BancoEntrega;
import com.obrelix.solicitacaoServico.SolicitacaoNova;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import servidor.Servico;
import servidor.ServidorMotoboy;

@RunWith(RobolectricTestRunner.class)
public class ActivityAceitaServicoProfTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServidorMotoboy servidor;
    /**
     * Only these two services are kept in fields, because the test needs their ids; the third is
     * checked only by its name being absent.
     */
    private Servico perto, vizinha;

    @Before
    public void setUp() throws Exception {
        // A fresh server for every test; tearDown stops it, so no services or couriers carry over
        // to the next test.
        servidor = ServidorMotoboy.iniciar();
        // Sets up the courier the screen acts as; every expected URL below carries idMotoboy=1 and
        // tokenAut=tk1 from this setup.
        ServicosGuardados.ana(app, servidor);
        servidor.addMotoboy("Beto", "beto@x.com", "beto", "2").tokenAut = "tk2";
        // Both local tables must exist before the background cycle stores the claimed service and
        // before campo reads statusApp back from entrega.
        new BancoEntrega(app).criarBancoEntrega();
        new BancoEndereco(app).criarBancoEndereco();
        perto = servidor.addServico("Loja Perto", "20.00");
        perto.endereco("C", "Rua A", "1", "Centro", "Sao Paulo", "SP", -23.55, -46.63);
        vizinha = servidor.addServico("Loja Vizinha", "15.00");
        vizinha.endereco("C", "Rua B", "2", "Se", "Sao Paulo", "SP", -23.56, -46.64);
        // The Campinas service lies well away from the fix used below, and the listing is asserted
        // to leave it out.
        servidor.addServico("Loja Longe", "30.00").endereco("C", "Rua C", "3", "Centro", "Campinas", "SP", -22.90, -47.06);
    }

    @After
    public void tearDown() {
        servidor.parar();
    }

    @Test
    public void queroEsteTrazOServicoComoSolicitacaoNova() throws Exception {
        // Without ACCESS_FINE_LOCATION granted, the screen shows a toast and sends the courier to
        // BuscarMensagem; both are checked before the permission is given.
        ActivityAceitaServicoProf semPermissao = Robolectric.buildActivity(ActivityAceitaServicoProf.class).setup().get();
        assertTrue(ShadowToast.showedToast("Favor ativar permissão localização"));
        assertEquals(BuscarMensagem.class.getName(), shadowOf(semPermissao).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A second activity is built after the grant, because the first one already took the
        // no-permission branch.
        ActivityAceitaServicoProf tela = Robolectric.buildActivity(ActivityAceitaServicoProf.class).setup().get();
        WebView web = tela.findViewById(R.id.webViewAceitaServico);
        // the fused last location (Play services answer nothing here)
        tela.la = -23.5505;
        // The URL takes these fields as printed doubles, so -23.5505 and -46.6333 appear unchanged
        // in the expected query string.
        tela.lo = -46.6333;
        tela.findViewById(R.id.btAtualizarTelaSemProf).performClick();
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(new Url().getViewServicoSemProf() + "?idMotoboy=1&la=-23.5505&lo=-46.6333&tokenAut=tk1", url);
        // The page HTML served for that exact query, which must list both nearby stores and not
        // the far one.
        String html = PaginaGravada.pagina(url);
        assertTrue(html, html.contains("Loja Perto") && html.contains("Loja Vizinha"));
        assertFalse(html.contains("Loja Longe"));

        // "Quero este" on Loja Vizinha submits its form: the page's own query and idServico
        assertTrue(html, html.contains("<input type=\"hidden\" name=\"tokenAut\" value=\"tk1\"><input type=\"hidden\" name=\"idServico\" value=\"" + vizinha.id + "\"></form>"));
        // Appending idServico to the same query claims the service; the reply names it as this
        // courier's.
        assertTrue(PaginaGravada.pagina(url + "&idServico=" + vizinha.id).contains("O serviço " + vizinha.id + " é seu"));
        // The same listing as seen by the second courier (id 2, token tk2), used to show that a
        // claimed service drops out of other couriers' lists.
        String beto = new Url().getViewServicoSemProf() + "?idMotoboy=2&la=-23.5505&lo=-46.6333&tokenAut=tk2";
        assertFalse(PaginaGravada.pagina(beto).contains("Loja Vizinha"));

        // the next background cycle brings it as a new request, which Ana accepts
        assertTrue(Robolectric.buildService(BuscarServico.class).create().get().executarCiclo());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent aberta = shadowOf(shadowOf(nm).getNotification(305).contentIntent).getSavedIntent();
        SolicitacaoNova nova = Robolectric.buildActivity(SolicitacaoNova.class, aberta).setup().get();
        // The bridge registered under "chaveColetarEntrega" is called here the way the page's
        // JavaScript would call it.
        SolicitacaoNova.WebAppInterface ponte = (SolicitacaoNova.WebAppInterface)
                shadowOf((WebView) nova.findViewById(R.id.webViewEntrega)).getJavascriptInterface("chaveColetarEntrega");
        ponte.aceitarRecusar("" + vizinha.id);
        // Answers the acceptance confirmation with the positive button.
        ServicosGuardados.responder(null, AlertDialog.BUTTON_POSITIVE);
        // Acceptance finishes asynchronously, so the test polls with esperar until an activity
        // start is queued, and only then checks that it is ListarEntregas.
        assertTrue(PaginaGravada.esperar(() -> shadowOf(nova).peekNextStartedActivity() != null));
        assertEquals(ListarEntregas.class.getName(), shadowOf(nova).getNextStartedActivity().getComponent().getClassName());
        // After acceptance, campo reads null for this service's statusApp in entrega.
        assertNull(ServicosGuardados.campo(app, "statusApp", "entrega", "idServico = " + vizinha.id));
        // The server now holds the service for courier 1.
        assertEquals(Integer.valueOf(1), vizinha.idMotoboy);

        // Beto can no longer take it
        assertTrue(PaginaGravada.pagina(beto + "&idServico=" + vizinha.id).contains("O serviço " + vizinha.id + " já está com outro profissional."));
        // The second courier's claim attempt leaves the owner unchanged.
        assertEquals(Integer.valueOf(1), vizinha.idMotoboy);
        // The other nearby service is still free: the second courier claims it, and courier 1 is
        // then refused it on the next line.
        assertTrue(PaginaGravada.pagina(beto + "&idServico=" + perto.id).contains("é seu"));
        assertTrue(PaginaGravada.pagina(url + "&idServico=" + perto.id).contains("já está com outro profissional."));

        // With connectivity off, a refresh that would carry the new latitude -23.60 shows "Sem
        // internet" and loads nothing, so the last URL stays the old one.
        PaginaGravada.conexao(app, false);
        tela.la = -23.60;
        tela.findViewById(R.id.btAtualizarTelaSemProf).performClick();
        assertEquals("Sem internet", ShadowToast.getTextOfLatestToast());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void atualizarNumTabletSoComWifiLevaAPosicaoMaisRecente() throws Exception {
        // The device reports only a Wi-Fi network.
        PaginaGravada.soWifi(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityAceitaServicoProf tela = Robolectric.buildActivity(ActivityAceitaServicoProf.class).setup().get();
        // the courier has moved: a fix from the location updates, as Play services delivers it
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.5505);
        fix.setLongitude(-46.6333);
        // The private field locationCallback is read by reflection so that a LocationResult can be
        // delivered exactly as the location updates would deliver it; the next click must build
        // its URL from this fix.
        Field atualizacoes = ActivityAceitaServicoProf.class.getDeclaredField("locationCallback");
        atualizacoes.setAccessible(true);
        ((LocationCallback) atualizacoes.get(tela)).onLocationResult(LocationResult.create(Collections.singletonList(fix)));

        tela.findViewById(R.id.btAtualizarTelaSemProf).performClick();
        assertEquals(new Url().getViewServicoSemProf() + "?idMotoboy=1&la=-23.5505&lo=-46.6333&tokenAut=tk1",
                shadowOf((WebView) tela.findViewById(R.id.webViewAceitaServico)).getLastLoadedUrl());
    }
}
