package com.obrelix.motoboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorMotoboy;

@RunWith(RobolectricTestRunner.class)
public class ActivityAceitaServicoProfTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServidorMotoboy servidor;

    @Before
    public void setUp() throws Exception {
        servidor = ServidorMotoboy.iniciar();
        ServicosGuardados.ana(app, servidor);
        servidor.addServico("Loja Perto", "20.00").endereco("C", "Rua A", "1", "Centro", "Sao Paulo", "SP", -23.55, -46.63);
        servidor.addServico("Loja Vizinha", "15.00").endereco("C", "Rua B", "2", "Se", "Sao Paulo", "SP", -23.56, -46.64);
        servidor.addServico("Loja Longe", "30.00").endereco("C", "Rua C", "3", "Centro", "Campinas", "SP", -22.90, -47.06);
    }

    @After
    public void tearDown() {
        servidor.parar();
    }

    @Test
    public void servicosSemProfissionalPertoDaPosicao() throws Exception {
        ActivityAceitaServicoProf semPermissao = Robolectric.buildActivity(ActivityAceitaServicoProf.class).setup().get();
        assertTrue(ShadowToast.showedToast("Favor ativar permissão localização"));
        assertEquals(BuscarMensagem.class.getName(), shadowOf(semPermissao).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityAceitaServicoProf tela = Robolectric.buildActivity(ActivityAceitaServicoProf.class).setup().get();
        WebView web = tela.findViewById(R.id.webViewAceitaServico);
        // the fused last location (Play services answer nothing here)
        tela.la = -23.5505;
        tela.lo = -46.6333;
        tela.findViewById(R.id.btAtualizarTelaSemProf).performClick();
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(new Url().getViewServicoSemProf() + "?idMotoboy=1&la=-23.5505&lo=-46.6333&tokenAut=tk1", url);
        String html = PaginaGravada.pagina(url);
        assertTrue(html, html.contains("Loja Perto") && html.contains("Loja Vizinha"));
        assertFalse(html.contains("Loja Longe"));

        PaginaGravada.conexao(app, false);
        tela.la = -23.60;
        tela.findViewById(R.id.btAtualizarTelaSemProf).performClick();
        assertEquals("Sem internet", ShadowToast.getTextOfLatestToast());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
